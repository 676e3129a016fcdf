/*
 * Holds one page of the user's collected goods, with one read-only DataBean per item. Prices
 * arrive as text, and is_vip_price is an int flag next to the vip_price text.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * One page of collected goods (coll/goods); type 4 flash sale, 6 group buy, 7 bargain.
 */
public class CollectListGoodsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * Only 4, 6 and 7 are described by the class comment; no other value has a meaning given
         * here.
         */
        private int type;
        private int agent_id;
        private int is_vip_price;
        private String name;
        private int saled_count;
        /**
         * price, act_price and vip_price are all text as the answer gives them, so parse them
         * before doing any arithmetic.
         */
        private String price;
        private String act_price;
        private String vip_price;
        private String thumbnail;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getAgent_id() {
            return agent_id;
        }

        public int getIs_vip_price() {
            return is_vip_price;
        }

        public String getName() {
            return name;
        }

        public int getSaled_count() {
            return saled_count;
        }

        public String getPrice() {
            return price;
        }

        public String getAct_price() {
            return act_price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
