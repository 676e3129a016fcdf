package com.obrifen.bean.eventbean;

/**
 * Posted when an address was saved; "yes" asks the address list to reload.
 */
public class EventAddressBean {

    private String success;

    public EventAddressBean(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }
}
