/*
 * Describes one video: the wrapper holds a single DataBean with its ids, its counts and the
 * viewer's follow, like and collect state. It also holds a list of linked goods, an optional shop
 * and the creator. The nested GoodsBeanX, ShopInfoBean and CreateUserInfoBean are separate types
 * from the same-named classes in the other beans, so values cannot pass between them without
 * copying. Only a goods item's collect flag has a setter; every other value is read-only once
 * filled.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * The answer of v/index: one video with its counts, the viewer's like/collect/follow state, its
 * creator and the goods or shop linked to it.
 */
public class VideoDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * vid is a string id, unlike the int create_id beside it.
         */
        private String vid;
        private String cover;
        private String title;
        private int create_id;
        /**
         * Counts read as 0 when absent; there are no setters for them, so a like or collect the
         * viewer makes does not change them here.
         */
        private int like_num;
        private int collection_num;
        private int comment_num;
        /**
         * is_follow, is_like and is_collect are ints; absent ones read as 0.
         */
        private int is_follow;
        private int is_like;
        private int is_collect;
        /**
         * May be null or empty when no goods are linked.
         */
        private List<GoodsBeanX> goods;
        /**
         * Null when no shop is linked; check before reading its fields.
         */
        private ShopInfoBean shop_info;
        private CreateUserInfoBean create_user_info;

        public String getVid() {
            return vid;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public int getCreate_id() {
            return create_id;
        }

        public int getLike_num() {
            return like_num;
        }

        public int getCollection_num() {
            return collection_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_like() {
            return is_like;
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

        public CreateUserInfoBean getCreate_user_info() {
            return create_user_info;
        }

        /**
         * Has the same fields as InformationBean's GoodsBeanX but is a different type, so one
         * cannot be passed where the other is expected.
         */
        public static class GoodsBeanX {
            private int id;
            /** "commodity", "bargain" or "groupbuy". */
            private String type;
            private String name;
            private String thumbnail;
            private int is_vip_price;
            private String vip_price;
            private String act_price;
            /**
             * Three prices are kept side by side as strings; which one is shown is left to the
             * caller, with is_vip_price read beside them.
             */
            private String price;
            private int saled_count;
            private int is_collect;

            public int getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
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
             * Lets one goods item's collect state change in place, so the shown list can follow a
             * change without reloading the video.
             */
            public void setIs_collect(int is_collect) {
                this.is_collect = is_collect;
            }
        }

        public static class ShopInfoBean {
            private int id;
            private String name;
            private String logo;
            private String discount;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getDiscount() {
                return discount;
            }
        }

        /**
         * The creator's display name is name here, while MyFollowBean rows call it nickname.
         */
        public static class CreateUserInfoBean {
            private String name;
            private String cert_name;
            private String mobile;
            private String headimgurl;
            private int is_cert;

            public String getName() {
                return name;
            }

            public String getCert_name() {
                return cert_name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public int getIs_cert() {
                return is_cert;
            }
        }
    }
}
