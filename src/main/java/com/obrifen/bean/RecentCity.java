package com.obrifen.bean;

/**
 * The answer of area/index: the user's city (or the default one), or no data.
 */
public class RecentCity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private int agent_id;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAgent_id() {
            return agent_id;
        }

        public String getUrl() {
            return url;
        }
    }
}
