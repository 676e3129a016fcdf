/*
 * Holds one list of topics, each a plain set of values read through getters; no field has a
 * setter, so once filled the beans are read-only to the rest of the code.
 */
package com.obrifen.bean;

import java.util.List;

/** circle/topic: the topics a post can belong to, with the colours of their page header. */
public class HotTopicBean {

    /**
     * Null unless the answer fills it, so callers must check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String description;
        private String cover;
        private String bgimage;
        private String textcolor;
        private String bgcolor;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCover() {
            return cover;
        }

        public String getBgimage() {
            return bgimage;
        }

        public String getTextcolor() {
            return textcolor;
        }

        public String getBgcolor() {
            return bgcolor;
        }
    }
}
