/*
 * Event carrying the chosen tab's index in its public position field.
 */
package com.obrifen.bean.eventbean;

/**
 * 底部 tab 选中事件
 */
public class TabSelectedEvent {

    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
