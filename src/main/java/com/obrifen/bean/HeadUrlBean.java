package com.obrifen.bean;

/**
 * The answer of common/upload: the address of the stored file.
 */
public class HeadUrlBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
