package com.libapi.recycle.bean;

import java.io.Serializable;

/**
 * Where a recycled phone is shipped from: the contact's telephone and address.
 */
public class ShippingInfo implements Serializable {
    private String tel;
    private String address;

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }
}
