package com.renralia.phone_recycle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A kind of payway ("alipay" or "bankcard") with its title and its input rows.
 */
public class PayWayGroup implements Serializable {
    private final String type;
    private final String title;
    private final List<PayWayField> fields;

    public PayWayGroup(String type, String title, List<PayWayField> fields) {
        this.type = type;
        this.title = title;
        this.fields = fields;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<PayWayField> getFields() {
        return fields;
    }
}
