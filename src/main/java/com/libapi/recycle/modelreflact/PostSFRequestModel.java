/*
 * Request body for booking a courier pickup: set the order id and a PostInfoBean with the contact
 * and address, then send the whole object. Both classes have setters only, so nothing in them
 * reads the values back, and each field stays null until it is set.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * A pickup booking for a post order.
 */
public class PostSFRequestModel implements Serializable {
    private String orderId;
    private PostInfoBean postInfo;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPostInfo(PostInfoBean postInfo) {
        this.postInfo = postInfo;
    }

    /** Who and where the courier picks up. */
    public static class PostInfoBean implements Serializable {
        /**
         * The city is given twice, as an id here and as a name in the city field, each through its
         * own setter.
         */
        private String cityId;
        private String name;
        private String tel;
        private String province;
        private String city;
        private String county;
        private String address;

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
