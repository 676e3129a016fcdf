package com.obrifen.bean;

/** circle/partnum: how many people take part in a topic and how many posts it has. */
public class CircleNumBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int members;
        private int circles;

        public int getMembers() {
            return members;
        }

        public int getCircles() {
            return circles;
        }
    }
}
