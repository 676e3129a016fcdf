/*
 * Holds one page of news as DataBean rows that a multi-type list reads through getItemType to
 * choose a layout. Each row carries its counts and flags plus three optional links: a shop, a
 * single goods item and an associated goods list. hasShop and hasGoods turn those links into the
 * yes/no answers a row needs. setView_num is the only setter, letting a row's view count be
 * updated in place.
 */
package com.obrifen.bean;

import java.util.List;

import recycle.entity.MultiItemEntity;

/**
 * The answer of news/list and search/news: one page of news. A row's itemType picks its layout:
 * 1 text only, 2 one picture, 3 several pictures.
 */
public class NewsListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements MultiItemEntity {
        private int itemType;
        private String gid;
        private int a_id;
        private int agent_id;
        private String type;
        private String source;
        private int is_top;
        private int is_hot;
        private String created_at;
        private String title;
        private int view_num;
        private List<String> cover;
        private int create_id;
        private ShopInfoBean shop_info;
        private GoodsBean goods;
        private AssociatedBean associated;

        /**
         * Implements MultiItemEntity; an answer without itemType leaves 0, which matches none of
         * the three layouts.
         */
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

        public int getAgent_id() {
            return agent_id;
        }

        public String getType() {
            return type;
        }

        public String getSource() {
            return source;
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

        public String getTitle() {
            return title;
        }

        public int getView_num() {
            return view_num;
        }

        /**
         * Changes the count in place, e.g. from 10 to 11, so the shown number updates without
         * reloading the page.
         */
        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public List<String> getCover() {
            return cover;
        }

        public int getCreate_id() {
            return create_id;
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

        /** A shop is linked to the article. */
        public boolean hasShop() {
            // Checks only that shop_info is present; a shop with id 0 or a null name still counts.
            return shop_info != null;
        }

        /** At least one goods item is linked to the article. */
        public boolean hasGoods() {
            // Needs all three: goods present, and associated.goods both non-null and non-empty.
            // With goods set but associated.goods an empty list, the answer is false; with
            // associated filled but goods null, it is also false.
            return goods != null && associated != null && associated.getGoods() != null
                    && !associated.getGoods().isEmpty();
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
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }
    }
}
