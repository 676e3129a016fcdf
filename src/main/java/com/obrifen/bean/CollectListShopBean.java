/*
 * Holds one page of the user's collected shops, each DataBean a shop with its logo, name, average
 * price, rating, discount, address and distance. The distance is split into a number and a unit in
 * a DistanceBean, so both parts are joined to show it. All values are read-only.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * One page of collected shops (coll/shop).
 */
public class CollectListShopBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int agent_id;
        /**
         * An int flag, paired with the discount text.
         */
        private int is_vip_discount;
        private String logo;
        private String name;
        /**
         * avg_price, discount and score are text, not numbers.
         */
        private String avg_price;
        private int comment_num;
        private String discount;
        private DistanceBean distance;
        private String address;
        private String score;

        public int getId() {
            return id;
        }

        public int getAgent_id() {
            return agent_id;
        }

        public int getIs_vip_discount() {
            return is_vip_discount;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getAvg_price() {
            return avg_price;
        }

        public int getComment_num() {
            return comment_num;
        }

        public String getDiscount() {
            return discount;
        }

        public DistanceBean getDistance() {
            return distance;
        }

        public String getAddress() {
            return address;
        }

        public String getScore() {
            return score;
        }
    }

    /**
     * It is declared directly in the outer class rather than in DataBean, so name it
     * CollectListShopBean.DistanceBean. Both parts are strings, so "1.2" and "km" join into
     * "1.2km".
     */
    public static class DistanceBean {
        private String number;
        private String unit;

        public String getNumber() {
            return number;
        }

        public String getUnit() {
            return unit;
        }
    }
}
