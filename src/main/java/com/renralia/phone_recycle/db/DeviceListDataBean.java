/*
 * Holds the device catalogue as a list of brand entries, mapped to the "device_list" table. It is
 * built from a network DeviceResponseModel by serialising the model to JSON and parsing that text
 * back into this class.
 */
package com.renralia.phone_recycle.db;

import com.libapi.recycle.JsonUtils;
import com.libapi.recycle.modelreflact.DeviceResponseModel;

import org.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "device_list")
public class DeviceListDataBean {

    private List<BrandListDataBean> brandList;

    public List<BrandListDataBean> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<BrandListDataBean> brandList) {
        this.brandList = brandList;
    }

    /**
     * Returns null when the response, its brand list, or an empty brand list is given, so callers
     * must handle null.
     */
    public static DeviceListDataBean transfromByResponseModel(DeviceResponseModel responseModel) {
        if (responseModel == null || responseModel.getBrandList() == null || responseModel.getBrandList().size() <= 0) {
            return null;
        }
        // The JSON round-trip copies fields whose JSON names match, which fills brandList from the
        // response's brand list.
        return JsonUtils.fromJson(JsonUtils.toJson(responseModel), DeviceListDataBean.class);
    }
}
