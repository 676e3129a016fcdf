/*
 * Event carrying one message string in msg, set by the constructor or setContent and read by
 * getContent.
 */
package com.obrifen.bean.eventbean;

/**
 * H5 消息事件
 */
public class H5EventBean {

    String  msg;
    public H5EventBean(){}
    public H5EventBean(String content) {
        this.msg = content;
    }

    public String getContent() {
        return msg;
    }

    public void setContent(String content) {
        this.msg = content;
    }
}
