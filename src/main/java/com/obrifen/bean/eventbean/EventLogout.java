/*
 * Marker event with no fields; its type alone signals a logout.
 */
package com.obrifen.bean.eventbean;

/**
 * 退出登录事件
 */
public class EventLogout {

    public EventLogout(){}
}
