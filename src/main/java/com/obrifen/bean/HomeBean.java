/*
 * Holds one homepage/index answer: four lists and a flag, all read-only except two fields.
 * RecommendGoodsBean and RecommendNewsBean implement MultiItemEntity, so mixed lists pick a row
 * layout from getItemType. For news that value is itemType from the answer. For goods it is
 * type_layout, which starts at 0 until setType_layout is called, and 0 matches neither card.
 * RecommendVideoBean keeps its author in the CreateUserInfoBean declared in this class. The
 * view_num of a news row has a setter, so the count shown can be raised on the client.
 */
package com.obrifen.bean;

import java.util.List;

import recycle.entity.MultiItemEntity;

/**
 * The answer of homepage/index: the unread-message flag and the city's recommended goods, videos
 * and news, plus the texts of the notice ticker (distribution).
 */
public class HomeBean {

    /**
     * Only a flag, not a count of unread messages.
     */
    private boolean has_unread_message;
    private List<RecommendGoodsBean> recommend_goods;
    private List<RecommendVideoBean> recommend_video;
    private List<RecommendNewsBean> recommend_news;
    /**
     * Plain strings, one per ticker text.
     */
    private List<String> distribution;

    public boolean isHas_unread_message() {
        return has_unread_message;
    }

    public List<RecommendGoodsBean> getRecommend_goods() {
        return recommend_goods;
    }

    public List<RecommendVideoBean> getRecommend_video() {
        return recommend_video;
    }

    public List<RecommendNewsBean> getRecommend_news() {
        return recommend_news;
    }

    public List<String> getDistribution() {
        return distribution;
    }

    /** A goods card; type_layout (set by the home tab) picks the full-width (1) or half-width (2) card. */
    public static class RecommendGoodsBean implements MultiItemEntity {
        /**
         * Defaults to 0. Because getItemType returns it, set 1 or 2 on each item before a list
         * reads it.
         */
        private int type_layout;
        private int id;
        private String name;
        private String thumbnail;
        private int saled_count;
        private int is_vip_price;
        private String vip_price;
        /**
         * current_price, price and vip_price are text, so parse them before doing any arithmetic.
         */
        private String current_price;
        private String price;
        private String type_name;

        @Override
        public int getItemType() {
            // This returns the client-set type_layout rather than a field from the answer.
            return type_layout;
        }

        /**
         * Setting 2 makes getItemType return 2, the half-width card; leaving it unset keeps 0.
         */
        public void setType_layout(int type_layout) {
            this.type_layout = type_layout;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getSaled_count() {
            return saled_count;
        }

        public int getIs_vip_price() {
            return is_vip_price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public String getCurrent_price() {
            return current_price;
        }

        public String getPrice() {
            return price;
        }

        public String getType_name() {
            return type_name;
        }
    }

    public static class RecommendVideoBean {
        private String gid;
        private String url;
        /**
         * One string here, while a news cover is a list.
         */
        private String cover;
        private String title;
        private int view_num;
        private int like_num;
        private int collection_num;
        private int create_id;
        private CreateUserInfoBean create_user_info;

        public String getGid() {
            return gid;
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public int getView_num() {
            return view_num;
        }

        public int getLike_num() {
            return like_num;
        }

        public int getCollection_num() {
            return collection_num;
        }

        public int getCreate_id() {
            return create_id;
        }

        public CreateUserInfoBean getCreate_user_info() {
            return create_user_info;
        }
    }

    /**
     * In this class only RecommendVideoBean uses it. It has nickname, unlike CircleBean's
     * UInfoBean, which has name.
     */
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

    /** A news row; itemType 1 text only, 2 one picture, 3 several pictures. */
    public static class RecommendNewsBean implements MultiItemEntity {
        private int itemType;
        private String gid;
        private int a_id;
        private String title;
        private String source;
        private String type;
        private int is_top;
        /**
         * An int here but a string in ChoiceBean's items.
         */
        private int is_hot;
        private String created_at;
        private int view_num;
        /**
         * Check its size before reading, because a type 1 row has no picture to show.
         */
        private List<String> cover;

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

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getType() {
            return type;
        }

        public int getIs_top() {
            return is_top;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getView_num() {
            return view_num;
        }

        /**
         * This raises the count shown without reloading, for example from 120 to 121.
         */
        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public List<String> getCover() {
            return cover;
        }
    }
}
