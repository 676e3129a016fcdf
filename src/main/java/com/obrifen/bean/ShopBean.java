package com.obrifen.bean;

/**
 * The answer of v/getshop: the shop bound to the user.
 */
public class ShopBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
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
