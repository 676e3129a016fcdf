/*
 * Holds one page of videos as DataBean rows, each with its counts and flags, its creator, and
 * optional shop and goods links. hasShop and hasGoods turn those links into yes/no checks. No
 * field has a setter, so a row keeps the values it was filled with.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * The answer of v/list: one page of short videos with their creator, and for search results the
 * goods or shop linked to each video.
 */
public class VideoListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gid;
        private String url;
        private String cover;
        private String title;
        private String created_at;
        /**
         * view_num is read-only here, unlike NewsListBean's, which has a setter.
         */
        private int view_num;
        private int is_top;
        private int like_num;
        private int comment_num;
        private int collection_num;
        private int is_like;
        private int is_collect;
        private int create_id;
        private CreateUserInfoBean create_user_info;
        /**
         * associated and goods are separate: goods is a single item, while associated.goods is a
         * list; hasGoods needs both.
         */
        private AssociatedBean associated;
        private GoodsBean goods;
        private ShopInfoBean shop_info;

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

        public String getCreated_at() {
            return created_at;
        }

        public int getView_num() {
            return view_num;
        }

        public int getIs_top() {
            return is_top;
        }

        public int getLike_num() {
            return like_num;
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

        public int getIs_collect() {
            return is_collect;
        }

        public int getCreate_id() {
            return create_id;
        }

        public CreateUserInfoBean getCreate_user_info() {
            return create_user_info;
        }

        public AssociatedBean getAssociated() {
            return associated;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public ShopInfoBean getShop_info() {
            return shop_info;
        }

        /** A shop is linked to the video. */
        public boolean hasShop() {
            // Checks only that shop_info is present; its id or name may still be 0 or null.
            return shop_info != null;
        }

        /** At least one goods item is linked to the video. */
        public boolean hasGoods() {
            // True only if goods is set and associated.goods is a non-null, non-empty list. For
            // example, goods set with associated.goods of two items gives true; the same with an
            // empty list, or with goods null, gives false.
            return goods != null && associated != null && associated.getGoods() != null
                    && !associated.getGoods().isEmpty();
        }
    }

    /**
     * Creator fields of a row; any of them may be null, and is_cert reads 0 when absent.
     */
    public static class CreateUserInfoBean {
        private String headimgurl;
        private String name;
        private String cert_name;
        private String mobile;
        private int is_cert;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getName() {
            return name;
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

    /** What the creator attached when publishing: the goods as type and id. */
    public static class AssociatedBean {
        /**
         * Null or empty when nothing was attached; hasGoods checks both.
         */
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }
    }

    /**
     * Serves both as the single goods link and as each element of associated.goods.
     */
    public static class GoodsBean {
        private int id;
        private String type;
        private String name;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Holds only id and name; a fuller shop lives in VideoDetailBean's ShopInfoBean.
     */
    public static class ShopInfoBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
