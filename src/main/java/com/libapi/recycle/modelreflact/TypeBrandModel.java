/*
 * A device class with an id and a name, plus its brands. The nested BrandlistBean is also the
 * element type of DeviceResponseModel's list and of BrandMenuAdapter's rows.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * A device class (phone, pad, laptop) with its brands.
 */
public class TypeBrandModel implements Serializable {
    private String classid;
    private String classname;
    private List<BrandlistBean> brandlist;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public List<BrandlistBean> getBrandlist() {
        return brandlist;
    }

    /** A brand of the class. */
    public static class BrandlistBean implements Serializable {
        /**
         * Brand id and name are both strings; BrandMenuAdapter shows only the name.
         */
        private String brandid;
        private String brandname;

        public String getBrandid() {
            return brandid;
        }

        public String getBrandname() {
            return brandname;
        }
    }
}
