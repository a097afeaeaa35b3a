package com.renralia.phone_recycle.model;

/**
 * One line of the device information page: what it is and its value.
 */
public class DeviceInfo {
    private final String name;
    private final String value;

    public DeviceInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
