package com.obrifen.bean.eventbean;

/**
 * Posted after a login or a change of the user or the city; an empty content means nothing to
 * change.
 */
public class MyBean {

    private String content = "";

    public MyBean() {
    }

    public MyBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
