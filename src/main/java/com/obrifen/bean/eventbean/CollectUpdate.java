package com.obrifen.bean.eventbean;

/**
 * Posted when a collect changed elsewhere; "0" (a news article un-collected) reloads the
 * collected news list.
 */
public class CollectUpdate {

    private String update;

    public CollectUpdate(String update) {
        this.update = update;
    }

    public String getUpdate() {
        return update;
    }
}
