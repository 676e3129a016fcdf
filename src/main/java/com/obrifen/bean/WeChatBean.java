package com.obrifen.bean;

/**
 * A session as login/weixin and login/register answer it: the token and the user who now holds it.
 */
public class WeChatBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }
    }

    public static class UserBean {
        private int id;
        private String nickname;
        private String phone;
        private String headimgurl;
        private String unionid;
        private int is_cert;
        private int area_id;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getUnionid() {
            return unionid;
        }

        public int getIs_cert() {
            return is_cert;
        }

        public int getArea_id() {
            return area_id;
        }
    }
}
