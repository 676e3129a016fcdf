/*
 * Holds one comment/list answer. total counts all comments, while data holds only the current
 * page, so total can be larger than the size of data. Each DataBean is a comment with its author's
 * name, picture and phone, its like count and its like flag. The two like fields have setters so
 * that a toggle can be shown without reloading.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * The answer of comment/list: the total count and one page of comments, newest first.
 */
public class CommentListBean {

    /**
     * For example, total may be 37 while data holds 10; show total as the count, not the size of
     * data.
     */
    private int total;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gid;
        private String content;
        private String u_name;
        private String u_headimgurl;
        private String mobile;
        private int like_num;
        private int is_like;
        /** Unix seconds, as text. */
        private String created_at;

        public String getGid() {
            return gid;
        }

        public String getContent() {
            return content;
        }

        public String getU_name() {
            return u_name;
        }

        public String getU_headimgurl() {
            return u_headimgurl;
        }

        public String getMobile() {
            return mobile;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * Change this together with is_like: on a like, like_num 4 and is_like 0 become 5 and 1.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
