package com.libapi.recycle.bean;

import java.io.Serializable;

/**
 * Where a recycled phone is shipped: the seller's telephone and the address to send the phone to.
 */
public class ShippingInfo implements Serializable {
    private String tel;
    private String address;

    public ShippingInfo(String tel, String address) {
        this.tel = tel;
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }
}
