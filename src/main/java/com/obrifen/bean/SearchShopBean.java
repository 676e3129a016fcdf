/*
 * Holds the search result as a list of DataBean shops. Each shop keeps most of its numbers as
 * strings, plus nested beans for distance and discount. It also holds two lists of OfferBean, one
 * class serving both the group-buy and the bargain offers since each needs only a title.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * The answer of search/shop: the city's shops matching a keyword, with rating, distance, discount
 * and their group-buy and bargain offers.
 */
public class SearchShopBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String thumb;
        /**
         * Rating and average price are strings, so any arithmetic needs a parse first.
         */
        private String avg_score;
        private int comment_num;
        private String avg_price;
        private String address;
        /**
         * Split into a number and a unit, so a label is built by joining the two, e.g. "1.2" and
         * "km" give 1.2km.
         */
        private DistanceBean distance;
        private DiscountInfoBean discount_info;
        /**
         * Either offer list may be null or empty; check before showing an offer row.
         */
        private List<OfferBean> groupbuy;
        private List<OfferBean> bargains;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getAvg_score() {
            return avg_score;
        }

        public int getComment_num() {
            return comment_num;
        }

        public String getAvg_price() {
            return avg_price;
        }

        public String getAddress() {
            return address;
        }

        public DistanceBean getDistance() {
            return distance;
        }

        public DiscountInfoBean getDiscount_info() {
            return discount_info;
        }

        public List<OfferBean> getGroupbuy() {
            return groupbuy;
        }

        public List<OfferBean> getBargains() {
            return bargains;
        }
    }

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

    public static class DiscountInfoBean {
        private String scale;

        public String getScale() {
            return scale;
        }
    }

    /** A group-buy or bargain offer, shown by its title. */
    public static class OfferBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
