/*
 * Event carrying one string: the constructor and setContent write the name field, and getContent
 * reads it.
 */
package com.obrifen.bean.eventbean;

/**
 * event事件的基类，事件通用基类
 */
public class EventBase {

    String  name;
    public EventBase(){}
    public EventBase(String content) {
        this.name = content;
    }

    public String getContent() {
        return name;
    }

    public void setContent(String content) {
        this.name = content;
    }
}
