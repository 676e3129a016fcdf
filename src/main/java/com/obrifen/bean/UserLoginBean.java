/*
 * Wraps one DataBean with the user's id, name, contact, avatar, certification and place fields,
 * read only through getters.
 */
package com.obrifen.bean;

/**
 * The current user as login/getuser answers it (the mine tab, the profile, the video list).
 */
public class UserLoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String nickname;
        private String phone;
        private String headimgurl;
        private int is_cert;
        /**
         * is_pusher is a string while is_cert is an int, so the two flags need different checks.
         */
        private String is_pusher;
        /**
         * sex is kept as a raw int; an absent value reads as 0.
         */
        private int sex;
        /**
         * Province, city and country stay null when the answer leaves them out.
         */
        private String province;
        private String city;
        private String country;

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

        public int getIs_cert() {
            return is_cert;
        }

        public String getIs_pusher() {
            return is_pusher;
        }

        public int getSex() {
            return sex;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }
    }
}
