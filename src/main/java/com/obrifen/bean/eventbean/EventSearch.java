/*
 * Event carrying one search string, stored in name and exposed through getContent and setContent.
 */
package com.obrifen.bean.eventbean;

public class EventSearch {

    String  name;
    public EventSearch(){}
    public EventSearch(String content) {
        this.name = content;
    }

    public String getContent() {
        return name;
    }

    public void setContent(String content) {
        this.name = content;
    }
}
