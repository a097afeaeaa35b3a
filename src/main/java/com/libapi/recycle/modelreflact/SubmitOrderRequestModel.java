package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * An order to submit: its answers to the evaluation questions; for an order from the recycle cart, its
 * items (one per cart entry), the recycle type (1 post, 2 visit, 3 metro), the seller's phone and payway,
 * and for a visit or metro hand-over the region, place, day and time slot.
 */
public class SubmitOrderRequestModel implements Serializable {
    public static final int TYPE_POST = 1;
    public static final int TYPE_VISIT = 2;
    public static final int TYPE_METRO = 3;

    private String evaluateId;
    private String evaluateType;
    private List<AnswerListBean> answerList;
    private int recycleType;
    private String tel;
    private String realName;
    private Payway payway;
    private List<ItemBean> items;
    private String address;
    private String regionId;
    private String district;
    private String metroId;
    private String date;
    private String startTime;
    private String endTime;
    private int timeId;

    /** An order for one price quote (the older screens): the quote's id, how it was evaluated, the answers. */
    public void setEvaluateId(String evaluateId) {
        this.evaluateId = evaluateId;
    }

    public void setEvaluateType(String evaluateType) {
        this.evaluateType = evaluateType;
    }

    public void setAnswerList(List<AnswerListBean> answerList) {
        this.answerList = answerList;
    }

    public void setRecycleType(int recycleType) {
        this.recycleType = recycleType;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setPayway(Payway payway) {
        this.payway = payway;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setMetroId(String metroId) {
        this.metroId = metroId;
    }

    /** The day (yyyy-MM-dd) and the time slot (HH:mm:ss to HH:mm:ss, with its id). */
    public void setTime(String date, String startTime, String endTime, int timeId) {
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeId = timeId;
    }

    /** One phone of the order: the model, how it was evaluated, the price quoted and the answers given. */
    public static class ItemBean implements Serializable {
        private int productId;
        private String modelName;
        private String evaluateType;
        private int price;
        private List<AnswerListBean> answerList;

        public ItemBean(int productId, String modelName, String evaluateType, int price, List<AnswerListBean> answerList) {
            this.productId = productId;
            this.modelName = modelName;
            this.evaluateType = evaluateType;
            this.price = price;
            this.answerList = answerList;
        }
    }

    /** The answer chosen for one question. */
    public static class AnswerListBean implements Serializable {
        private int answerId;
        private int optionId;

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }
    }
}
