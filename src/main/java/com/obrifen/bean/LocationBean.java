package com.obrifen.bean;

/**
 * The answer of user/position: the city found for a place and whether the service runs there.
 */
public class LocationBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean is_agent_city;
        private int area_id;
        private int agent_id;
        private String city_name;

        public boolean isIs_agent_city() {
            return is_agent_city;
        }

        public int getArea_id() {
            return area_id;
        }

        public int getAgent_id() {
            return agent_id;
        }

        public String getCity_name() {
            return city_name;
        }
    }
}
