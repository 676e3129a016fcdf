package com.obrifen.bean;

import java.util.List;

/**
 * The goods linked to a new video, sent to v/add as the JSON {"goods":[{"type":..,"id":..}]}.
 */
public class GoodsUpload {

    private List<GoodsBean> goods;

    public GoodsUpload(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public static class GoodsBean {
        private String type;
        private int id;

        public GoodsBean(String type, int id) {
            this.type = type;
            this.id = id;
        }
    }
}
