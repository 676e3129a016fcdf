package com.obrifen.bean;

/** common/upload: the address of the stored file. */
public class UpLoadBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
