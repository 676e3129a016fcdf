/*
 * A parsed answer holding a list of saved addresses. Each address has an id, a default flag, the
 * receiver's name and phone, an area and a street address, all read only through getters.
 */
package com.obrifen.bean;

import java.util.List;

/**
 * The user's shipping addresses (address/list); defaulted 1 is the default one.
 */
public class AddressBean {

    /**
     * May be null if the answer carried no list; callers read it as given.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One saved address.
     */
    public static class DataBean {
        private int id;
        private int defaulted;
        private String realname;
        private String mobile;
        private String area;
        private String address;

        public int getId() {
            return id;
        }

        public int getDefaulted() {
            return defaulted;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }
    }
}
