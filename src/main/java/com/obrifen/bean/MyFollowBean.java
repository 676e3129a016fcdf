/*
 * Wraps one page as a list of DataBean rows, one per followed user, each read only through
 * getters.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * One page of the users I follow (homepage/myfollow); followed is their fan count.
 */
public class MyFollowBean {

    /**
     * Null when the answer has no data; an empty list means a page with no rows.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String nickname;
        private String mobile;
        private String cert_name;
        /**
         * Read as an int, so an absent value shows as 0.
         */
        private int followed;
        private String headimgurl;
        private int is_cert;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCert_name() {
            return cert_name;
        }

        public int getFollowed() {
            return followed;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public int getIs_cert() {
            return is_cert;
        }
    }
}
