/*
 * Models one page of the local circle feed, with one DataBean per post and nested types for its
 * author, place, likers and comments. When the answer leaves out the likes or comments, their
 * getters create an empty list on the first call and keep it, so callers can add to it at once.
 * hasFavort and hasComment only read the fields and never create a list. The like state, the like
 * count and the expanded flag can be changed on the client after loading. The nested author type
 * is also used by the selected feed's items.
 */
package com.obrifen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of circle/list: the local circle's posts, each with its author, place, photos, the names
 * of those who liked it and its comments.
 */
public class CircleBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gid;
        /**
         * The author's id is an int, while the post id gid is a string.
         */
        private int u_id;
        private UInfoBean u_info;
        private String create_at;
        private int like_num;
        private int is_like;
        private LocationInfoBean location_info;
        private ArrayList<String> images;
        private String description;
        private int topic_id;
        private String topic_name;
        private List<LikesBean> likes;
        private List<CommentsBean> comments;
        /** Whether the text is shown whole; kept on the post so a reused row shows it the same. */
        private transient boolean isExpand;

        public String getGid() {
            return gid;
        }

        public int getU_id() {
            return u_id;
        }

        public UInfoBean getU_info() {
            return u_info;
        }

        public String getCreate_at() {
            return create_at;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public LocationInfoBean getLocation_info() {
            return location_info;
        }

        public List<String> getImages() {
            return images;
        }

        public String getDescription() {
            return description;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public List<LikesBean> getLikes() {
            // The empty list is stored, not just returned, so a like added to it stays on the
            // post. For example, on a post with no likes hasFavort() is false, and after
            // getLikes().add(new LikesBean(name)) it is true.
            if (likes == null) {
                likes = new ArrayList<>();
            }
            return likes;
        }

        /**
         * This replaces the whole list; passing null makes the next getLikes call create a new
         * empty one.
         */
        public void setLikes(List<LikesBean> likes) {
            this.likes = likes;
        }

        public List<CommentsBean> getComments() {
            // As with likes, the created list is kept, so comments added to it stay on the post.
            if (comments == null) {
                comments = new ArrayList<>();
            }
            return comments;
        }

        /**
         * This replaces the whole list; passing null makes the next getComments call create a new
         * empty one.
         */
        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * This reads the field directly rather than calling getLikes, so asking does not create a
         * list; null and empty both give false.
         */
        public boolean hasFavort() {
            return likes != null && likes.size() > 0;
        }

        /**
         * This reads the field directly rather than calling getComments, so no list is created;
         * null and empty both give false.
         */
        public boolean hasComment() {
            return comments != null && comments.size() > 0;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        /** The author; the same shape as in the selected feed. */
        public static class UInfoBean {
            private int is_cert;
            private String headimgurl;
            private String name;
            private String mobile;

            public int getIs_cert() {
                return is_cert;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getName() {
                // A null name becomes an empty string, so it can be shown directly.
                return name == null ? "" : name;
            }

            public String getMobile() {
                return mobile;
            }
        }

        public static class LocationInfoBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /** One like, shown by the name of the one who gave it. */
        public static class LikesBean {
            private String u_name;

            /**
             * This lets a like be built on the client, not only read from an answer.
             */
            public LikesBean(String u_name) {
                this.u_name = u_name;
            }

            public String getU_name() {
                // A null name becomes an empty string.
                return u_name == null ? "" : u_name;
            }
        }

        /** One comment: its text and the commenter's name. */
        public static class CommentsBean {
            private String content;
            private String nickname;

            /**
             * This lets a comment be built on the client; unlike LikesBean, neither of its getters
             * turns null into an empty string.
             */
            public CommentsBean(String content, String nickname) {
                this.content = content;
                this.nickname = nickname;
            }

            public String getContent() {
                return content;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
