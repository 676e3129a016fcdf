/*
 * Describes one article: the outer bean wraps a single DataBean holding the text, the counts and
 * the collect flag, a list of linked goods and an optional shop. Every field is read through a
 * getter. The only setter is on a goods item's collect flag, so that item's state can change in
 * place while the rest stays as received.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * The answer of news/index: one article with its comment count, collect state and the goods or
 * shop linked to it.
 */
public class InformationBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String title;
        private String author;
        /**
         * Numeric fields fall back to 0 when unset, so a 0 comment count cannot be told apart from
         * a missing one.
         */
        private int comment_num;
        private int is_collect;
        /**
         * May be null or empty when no goods are linked; check both before showing a goods row.
         */
        private List<GoodsBeanX> goods;
        private ShopInfoBean shop_info;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getIs_collect() {
            return is_collect;
        }

        public List<GoodsBeanX> getGoods() {
            return goods;
        }

        public ShopInfoBean getShop_info() {
            return shop_info;
        }

        public static class GoodsBeanX {
            private int id;
            private String name;
            private String type;
            private String thumbnail;
            private int is_vip_price;
            private String vip_price;
            private String act_price;
            private String price;
            private int saled_count;
            private int is_collect;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public int getIs_vip_price() {
                return is_vip_price;
            }

            public String getVip_price() {
                return vip_price;
            }

            public String getAct_price() {
                return act_price;
            }

            public String getPrice() {
                return price;
            }

            public int getSaled_count() {
                return saled_count;
            }

            public int getIs_collect() {
                return is_collect;
            }

            /**
             * Lets a caller change one goods item's collect state in place, so the list can show
             * it without reloading the article.
             */
            public void setIs_collect(int is_collect) {
                this.is_collect = is_collect;
            }
        }

        public static class ShopInfoBean {
            /**
             * Carries only the shop id; no other shop detail is held here.
             */
            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
