/*
 * Holds one page of the user's collected videos. Each DataBean carries the video's own fields and
 * its links: the author in create_user_info, one shop in shop_info, one goods item in goods, and a
 * further list of goods under associated. The nested types sit directly in the outer class, so one
 * GoodsBean type serves both the single link and the associated list. Everything is read-only.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * One page of collected videos (coll/video), each with its author and its linked shop or goods.
 */
public class CollectListVideoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gid;
        private String title;
        /**
         * One string address here, unlike the choice feed's Object cover.
         */
        private String cover;
        private String url;
        private int view_num;
        private String created_at;
        private int create_id;
        private CreateUserInfoBean create_user_info;
        /**
         * An object field that the answer leaves out stays null, so check shop_info, goods and
         * associated before reading them.
         */
        private ShopInfoBean shop_info;
        private GoodsBean goods;
        private AssociatedBean associated;

        public String getGid() {
            return gid;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public int getView_num() {
            return view_num;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getCreate_id() {
            return create_id;
        }

        public CreateUserInfoBean getCreate_user_info() {
            return create_user_info;
        }

        public ShopInfoBean getShop_info() {
            return shop_info;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public AssociatedBean getAssociated() {
            return associated;
        }
    }

    /**
     * This has name rather than nickname and no head picture, unlike the author types of the home
     * and choice feeds.
     */
    public static class CreateUserInfoBean {
        private String name;
        private String mobile;
        private int is_cert;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public int getIs_cert() {
            return is_cert;
        }
    }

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

    public static class GoodsBean {
        private int id;
        private String name;
        /**
         * Text here, whereas the collected goods list uses an int type.
         */
        private String type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    public static class AssociatedBean {
        /**
         * A list of the same GoodsBean type, kept apart from the single goods field.
         */
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }
    }
}
