/*
 * Holds one page of announcements as DataBean rows, each read only through getters.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * One page of system announcements (announce/list).
 */
public class SystemMsgBean {

    /**
     * Null when the answer carries no data; check before using the list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String description;
        /**
         * created_at is kept as the string the answer sent; no date parsing happens here.
         */
        private String created_at;
        private String thumbnail;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
