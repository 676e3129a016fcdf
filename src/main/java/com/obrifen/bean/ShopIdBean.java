package com.obrifen.bean;

/**
 * The shop linked to a new video, sent to v/add as the JSON {"shop_id":".."}.
 */
public class ShopIdBean {

    private String shop_id;

    public ShopIdBean(String shop_id) {
        this.shop_id = shop_id;
    }
}
