package com.obrifen.bean.eventbean;

/**
 * Asks the interesting tab to show one of its pages.
 */
public class EventViewPager {

    private int event;

    public EventViewPager(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
