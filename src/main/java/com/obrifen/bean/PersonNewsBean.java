/*
 * Holds one page of notifications as DataBean rows read only through getters.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * One page of the user's own notifications (announce/user/notifications); status 2 is read.
 */
public class PersonNewsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * An absent status reads as 0, so such a row never counts as read.
         */
        private int status;
        private String title;
        private String content;
        private String created_at;
        /**
         * Null when the answer gives no jump_url.
         */
        private String jump_url;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
