/*
 * Maps the push extras onto a wrapper whose DataBean holds the title and jump_url; both are null
 * when the push leaves them out.
 */
package com.obrifen.bean;

/**
 * The extras of a "UserNotification" push: {"type":"UserNotification","data":{"title","jump_url"}}.
 */
public class PushNewsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String jump_url;

        public String getTitle() {
            return title;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
