/*
 * Holds the places as ResultBean rows, filled from the answer or built by hand.
 */
package com.obrifen.bean;

import java.util.List;

/** circle/nearby: the places around a point (the list comes under "result"). */
public class NearbyBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private String address;
        private String lng;
        private String lat;

        /**
         * Sets only name and address; lng and lat stay null for a row built this way.
         */
        public ResultBean(String name, String address) {
            this.name = name;
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            // Gives an empty string for a missing address, so callers skip a null check; name has
            // no such guard.
            return address == null ? "" : address;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }
    }
}
