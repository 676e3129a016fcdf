/*
 * Models one page of the selected feed: a list of mixed items and the offset for the next request.
 * Each DataBean implements MultiItemEntity, so a multi-type list picks a row layout from
 * getItemType, which returns the itemType field as read. News, video and circle-post rows share
 * one class, so a field that belongs to one kind may be left unset on the others. cover must be
 * checked at runtime as a list or a string. The like count, the like flag and the expanded state
 * can be changed on the client after loading.
 */
package com.obrifen.bean;

import java.util.ArrayList;
import java.util.List;

import recycle.entity.MultiItemEntity;

/**
 * homepage/choice: the selected feed, mixing news (item types 1 to 3: no, one or several
 * pictures), videos (4) and circle posts (5). offset is where the next page starts.
 */
public class ChoiceBean {

    private int offset;
    private List<DataBean> data;

    public int getOffset() {
        return offset;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements MultiItemEntity {
        /**
         * There is no setter, so the row kind comes only from the answer.
         */
        private int itemType;
        private String gid;
        private int a_id;
        private String type;
        private String source;
        private int is_top;
        /**
         * Text here, while is_top is an int, so compare it as a string.
         */
        private String is_hot;
        private String created_at;
        private String title;
        private int view_num;
        /** A list of picture addresses for news, one address for a video. */
        private Object cover;
        private String url;
        private int like_num;
        private int comment_num;
        private int collection_num;
        private int is_like;
        private int create_id;
        /**
         * Filled for videos; circle posts carry their author in u_info instead.
         */
        private CreateUserInfoBean create_user_info;
        private int u_id;
        /**
         * Reuses the circle feed's author type, so a post shows the same author fields here and on
         * the circle list.
         */
        private CircleBean.DataBean.UInfoBean u_info;
        private ArrayList<String> images;
        private String description;
        private String topic_name;
        /**
         * transient keeps it out of serialization, so it starts false on each load and only the
         * client sets it. It lets a reused row show the text expanded or collapsed as before.
         */
        private transient boolean isExpand;

        @Override
        public int getItemType() {
            return itemType;
        }

        public String getGid() {
            return gid;
        }

        public int getA_id() {
            return a_id;
        }

        public String getType() {
            // Null becomes an empty string so callers can compare or show it without a null check.
            return type == null ? "" : type;
        }

        public String getSource() {
            return source;
        }

        public int getIs_top() {
            return is_top;
        }

        public String getIs_hot() {
            return is_hot;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getTitle() {
            return title;
        }

        public int getView_num() {
            return view_num;
        }

        /**
         * Returns the raw Object, so callers test its runtime type: a list of addresses for a news
         * row, or a single string for a video.
         */
        public Object getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * Change this together with is_like when a like is toggled, so that the count and the
         * state agree without reloading the page.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getCollection_num() {
            return collection_num;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getCreate_id() {
            return create_id;
        }

        public CreateUserInfoBean getCreate_user_info() {
            return create_user_info;
        }

        public int getU_id() {
            return u_id;
        }

        public CircleBean.DataBean.UInfoBean getU_info() {
            return u_info;
        }

        /**
         * The field is declared as ArrayList, but callers see only a List.
         */
        public List<String> getImages() {
            return images;
        }

        public String getDescription() {
            return description;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        /** The author of a video. */
        public static class CreateUserInfoBean {
            private String headimgurl;
            private String nickname;
            private String cert_name;
            private String mobile;
            private int is_cert;

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getNickname() {
                return nickname;
            }

            public String getCert_name() {
                return cert_name;
            }

            public String getMobile() {
                return mobile;
            }

            public int getIs_cert() {
                return is_cert;
            }
        }
    }
}
