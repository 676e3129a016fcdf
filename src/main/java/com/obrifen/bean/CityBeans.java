package com.obrifen.bean;

import java.util.List;

import indexbar.bean.BaseIndexPinyinBean;

/**
 * The answer of area/list: the cities where the service runs, in groups. A city is sorted and
 * indexed in the city picker by the pinyin of its name.
 */
public class CityBeans {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<CityBean> city;

        public List<CityBean> getCity() {
            return city;
        }

        public static class CityBean extends BaseIndexPinyinBean {
            private int id;
            private String name;
            private String url;
            private int agent_id;
            private int is_hot;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public int getAgent_id() {
                return agent_id;
            }

            public int getIs_hot() {
                return is_hot;
            }

            @Override
            public String getTarget() {
                return name;
            }
        }
    }
}
