/*
 * Holds the list of users who follow the current user, each DataBean with an id, nickname, picture
 * and certification name and flag, all read-only. This answer carries no offset or total for
 * paging.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * The users who follow me (homepage/fans).
 */
public class FansBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String nickname;
        private String headimgurl;
        private String cert_name;
        /**
         * An int flag; cert_name holds its text.
         */
        private int is_cert;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getCert_name() {
            return cert_name;
        }

        public int getIs_cert() {
            return is_cert;
        }
    }
}
