package com.obrifen.bean;

/**
 * A session as login/bind answers it, once a phone is bound to a WeChat account.
 */
public class BindPhoneBean {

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

        public int getArea_id() {
            return area_id;
        }
    }
}
