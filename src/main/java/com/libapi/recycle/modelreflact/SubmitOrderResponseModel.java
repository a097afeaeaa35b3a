/*
 * Returned after an order is submitted: the order's id and number, and one AddressBean slot per
 * hand-over kind, post, visit and metro. The three slots share one type, so a caller reads the one
 * that matches the order's recycle type.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * A submitted order and where the phone goes: post, visit or metro.
 */
public class SubmitOrderResponseModel implements Serializable {
    private OrderInfoBean orderInfo;
    private AddressBean postInfo;
    private AddressBean visitInfo;
    private AddressBean metroInfo;

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public AddressBean getPostInfo() {
        return postInfo;
    }

    public AddressBean getVisitInfo() {
        return visitInfo;
    }

    public AddressBean getMetroInfo() {
        return metroInfo;
    }

    /** The order's id and number. */
    public static class OrderInfoBean implements Serializable {
        private String orderId;
        private String orderNumber;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }
    }

    /** Where and when. */
    public static class AddressBean implements Serializable {
        private String address;
        /**
         * Date and time as one ready string, not split into a day and a slot the way the request's
         * setTime takes them.
         */
        private String dateTime;

        public String getAddress() {
            return address;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
