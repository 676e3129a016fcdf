/*
 * Holds one banner/list answer: a list of banners for the city plus flags about the current user.
 * Each DataBean is one banner with its picture address, title, target link and need_login value.
 * The fields carry the answer's own key names and have no setters, so they are filled only by
 * reading the answer.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * The answer of banner/list: the city's banners, and the red-packet and pusher flags of the user.
 */
public class BannerList {

    private List<DataBean> data;
    private boolean is_receive_redenvelope;
    private boolean is_exist_redenvelope;
    /**
     * An int, unlike the two boolean flags above, so test it against a number rather than as true
     * or false.
     */
    private int is_pusher;

    public List<DataBean> getData() {
        return data;
    }

    public boolean isIs_receive_redenvelope() {
        return is_receive_redenvelope;
    }

    public boolean isIs_exist_redenvelope() {
        return is_exist_redenvelope;
    }

    public int getIs_pusher() {
        return is_pusher;
    }

    public static class DataBean {
        private String image_url;
        private String name;
        private String link;
        /**
         * Kept as the answer's int rather than a boolean.
         */
        private int need_login;

        public String getImage_url() {
            return image_url;
        }

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public int getNeed_login() {
            return need_login;
        }
    }
}
