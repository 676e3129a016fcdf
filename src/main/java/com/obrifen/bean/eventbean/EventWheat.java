/*
 * Event holding a name and an int type. Only the two-argument constructor sets type, and this
 * class has no getter for it.
 */
package com.obrifen.bean.eventbean;

public class EventWheat {

    String  name;
    int type;

    public EventWheat(){}

    public EventWheat(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public EventWheat(String content) {
        this.name = content;
    }

    public String getContent() {
        return name;
    }

    public void setContent(String content) {
        this.name = content;
    }
}
