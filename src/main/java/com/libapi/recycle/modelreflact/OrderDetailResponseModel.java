/*
 * Wraps one order's details. The outer object holds a single OrderDetailBean, which holds a
 * StatusBean, a list of DetailedListBean phones and a Payway. After creation only the status can
 * be replaced, through setStatus; every other field is read through getters.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * An order as the server details it.
 */
public class OrderDetailResponseModel implements Serializable {
    private OrderDetailBean orderDetail;

    public OrderDetailBean getOrderDetail() {
        return orderDetail;
    }

    /** The order: number, status, phones, prices in cents, recycle type (1 = post), payment. */
    public static class OrderDetailBean implements Serializable {
        private String orderId;
        private String orderNumber;
        private StatusBean status;
        private long createTime;
        private List<DetailedListBean> detailedList;
        private int price;
        private int transPrice;
        /**
         * 1 marks a post order, the same value as SubmitOrderRequestModel.TYPE_POST.
         */
        private int recycleType;
        /**
         * Carries the Payway's server id as well; Payway.equalsWithoutId compares two payways
         * while ignoring that id.
         */
        private Payway paywayInfo;
        private String qualityReportUrl;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public StatusBean getStatus() {
            return status;
        }

        /**
         * The only setter of the order, letting the status be replaced while every other field
         * stays as loaded.
         */
        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<DetailedListBean> getDetailedList() {
            return detailedList;
        }

        public int getPrice() {
            return price;
        }

        public int getTransPrice() {
            return transPrice;
        }

        public int getRecycleType() {
            return recycleType;
        }

        public Payway getPaywayInfo() {
            return paywayInfo;
        }

        public String getQualityReportUrl() {
            return qualityReportUrl;
        }
    }

    /** An order status: id (10 = submitted) and name. */
    public static class StatusBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** One phone of an order. */
    public static class DetailedListBean implements Serializable {
        private String picture;
        private String name;
        /**
         * The estimate is kept as a ready string, while the order's prices are plain ints.
         */
        private String estimateString;

        public String getPicture() {
            return picture;
        }

        public String getName() {
            return name;
        }

        public String getEstimateString() {
            return estimateString;
        }
    }
}
