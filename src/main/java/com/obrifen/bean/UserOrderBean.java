/*
 * Wraps one DataBean of counters. The order counts are ints, while the sign-in, money and credit
 * values stay strings as received.
 */
package com.obrifen.bean;

/**
 * The mine tab's counters from user/info: membership, order badges, balance, points, sign-in.
 */
public class UserOrderBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_member;
        /**
         * Order counts read as 0 when absent, which cannot be told apart from a real 0.
         */
        private int order_pay;
        private int order_verification;
        private int order_comment;
        private int order_count;
        private String credit_sign;
        /**
         * is_sign is a string, not an int like is_member, so it is compared as text.
         */
        private String is_sign;
        /**
         * money and credit are strings; parse them before any arithmetic.
         */
        private String money;
        private String credit;

        public int getIs_member() {
            return is_member;
        }

        public int getOrder_pay() {
            return order_pay;
        }

        public int getOrder_verification() {
            return order_verification;
        }

        public int getOrder_comment() {
            return order_comment;
        }

        public int getOrder_count() {
            return order_count;
        }

        public String getCredit_sign() {
            return credit_sign;
        }

        public String getIs_sign() {
            return is_sign;
        }

        public String getMoney() {
            return money;
        }

        public String getCredit() {
            return credit;
        }
    }
}
