/*
 * Holds the user's goods grouped into three lists, bargain, commodity and groupbuy, which all
 * share the CommodityBean type. Because the groups share one type, each item's own type field
 * tells which group it came from once the lists are merged. A list that the answer leaves out
 * stays null. An item's type string and id match the two fields of GoodsUpload.GoodsBean.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * The answer of v/getgoods: the user's goods that a video may be linked to, by activity type.
 */
public class GetGoods {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Any of the three lists may be null; check before iterating.
         */
        private List<CommodityBean> bargain;
        private List<CommodityBean> commodity;
        private List<CommodityBean> groupbuy;

        public List<CommodityBean> getBargain() {
            return bargain;
        }

        public List<CommodityBean> getCommodity() {
            return commodity;
        }

        public List<CommodityBean> getGroupbuy() {
            return groupbuy;
        }

        public static class CommodityBean {
            private int id;
            /** "commodity", "bargain" or "groupbuy". */
            private String type;
            private String name;
            private String thumbnail;
            private int is_vip_price;
            private String vip_price;
            private String act_price;
            /**
             * The price fields are text, so parse them before comparing or adding.
             */
            private String price;
            private int saled_count;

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
        }
    }
}
