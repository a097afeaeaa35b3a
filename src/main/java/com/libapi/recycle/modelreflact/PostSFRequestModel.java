package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * A pickup booking for a post order.
 */
public class PostSFRequestModel implements Serializable {
    private String orderId;
    private PostInfoBean postInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PostInfoBean getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(PostInfoBean postInfo) {
        this.postInfo = postInfo;
    }

    /** Who and where the courier picks up. */
    public static class PostInfoBean implements Serializable {
        private String cityId;
        private String name;
        private String tel;
        private String province;
        private String city;
        private String county;
        private String address;

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
