/*
 * Wraps one list of brands, reusing the brand type nested in TypeBrandModel, and exposes it
 * read-only.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * The brands of every device class.
 */
public class DeviceResponseModel implements Serializable {
    private List<TypeBrandModel.BrandlistBean> brandList;

    public List<TypeBrandModel.BrandlistBean> getBrandList() {
        return brandList;
    }
}
