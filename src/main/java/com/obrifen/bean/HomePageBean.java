/*
 * Holds one user's home page, shaped the same for the current user and for others: a single
 * DataBean with the fan count, the follow state, the owner's info and their videos. On a video,
 * only like_num and is_like have setters, so a like toggle can be shown in place while the collect
 * fields stay as loaded.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * A user's home page (homepage/my, homepage/others): the owner, the fan count, whether I follow
 * them, and their videos.
 */
public class HomePageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * fansNum and isFollow are camel case, unlike the snake-case fields around them.
         */
        private int fansNum;
        /**
         * An int, not a boolean.
         */
        private int isFollow;
        private InfoBean info;
        private List<VideosBean> videos;

        public int getFansNum() {
            return fansNum;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public InfoBean getInfo() {
            return info;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        /**
         * It has the same fields as HomeBean.CreateUserInfoBean, in a different order.
         */
        public static class InfoBean {
            private String nickname;
            private String mobile;
            private String cert_name;
            private int is_cert;
            private String headimgurl;

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getCert_name() {
                return cert_name;
            }

            public int getIs_cert() {
                return is_cert;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }
        }

        public static class VideosBean {
            /**
             * Both id and gid are strings here, whereas the collected and recommended video beans
             * have only gid.
             */
            private String id;
            private String gid;
            private String title;
            private String created_at;
            private int view_num;
            private int like_num;
            private int comment_num;
            /**
             * Named collect_num here but collection_num in ChoiceBean and HomeBean, so the name
             * differs between answers.
             */
            private int collect_num;
            private int is_like;
            /**
             * Unlike is_like, this has no setter, so a collect toggle cannot be stored on this
             * object.
             */
            private int is_collect;
            private String cover;
            private String url;

            public String getId() {
                return id;
            }

            public String getGid() {
                return gid;
            }

            public String getTitle() {
                return title;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getView_num() {
                return view_num;
            }

            public int getLike_num() {
                return like_num;
            }

            /**
             * Change this together with is_like: on an unlike, like_num 9 and is_like 1 become 8
             * and 0.
             */
            public void setLike_num(int like_num) {
                this.like_num = like_num;
            }

            public int getComment_num() {
                return comment_num;
            }

            public int getCollect_num() {
                return collect_num;
            }

            public int getIs_like() {
                return is_like;
            }

            public void setIs_like(int is_like) {
                this.is_like = is_like;
            }

            public int getIs_collect() {
                return is_collect;
            }

            public String getCover() {
                return cover;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
