/*
 * Represents one cart entry stored in the "recycle_cart" table and passed between Android
 * components as a Parcelable. The evaluated option is kept as a JSON string and decoded on demand
 * by getSelectOption. isChecked has no column annotation but is carried through the parcel
 * together with the column fields.
 */
package com.renralia.phone_recycle.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.JsonUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "recycle_cart")
public class RecycleCartDataBean implements Parcelable{

    /**
     * Primary key of the cart row.
     */
    @Column(name = "id", isId = true)
    private int id;

    /**
     * JSON text of an EvaluateOption, not the object itself.
     */
    @Column(name = "option")
    private String mOption;

    @Column(name = "evaluate_type")
    private String mEvaluateType;

    @Column(name = "model_name")
    private String modelName;

    @Column(name = "price")
    private int price;

    /**
     * Selection flag with no column annotation; it travels in the parcel.
     */
    private boolean isChecked;

    public RecycleCartDataBean() {
    }

    /**
     * Serialises the option to JSON at construction, so later changes to that EvaluateOption
     * object are not reflected here.
     */
    public RecycleCartDataBean(EvaluateOption mOption, String mEvaluateType, String modelName, int price) {
        this.mOption = JsonUtils.toJson(mOption);
        this.mEvaluateType = mEvaluateType;
        this.modelName = modelName;
        this.price = price;
    }

    /**
     * Takes option JSON that is already serialised and stores it unchanged.
     */
    public RecycleCartDataBean(String mOption, String mEvaluateType, String modelName, int price) {
        this.mOption = mOption;
        this.mEvaluateType = mEvaluateType;
        this.modelName = modelName;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmOption() {
        return mOption;
    }

    /**
     * Decodes mOption on each call, so every call yields a separate object.
     */
    public EvaluateOption getSelectOption() {
        EvaluateOption selectOption;
        try {
            selectOption = JsonUtils.fromJson(mOption, EvaluateOption.class);
        } catch (Exception e) {
            e.printStackTrace();
            selectOption = new EvaluateOption();
        }
        return selectOption;
    }

    public void setmOption(String mOption) {
        this.mOption = mOption;
    }

    public String getmEvaluateType() {
        return mEvaluateType;
    }

    public void setmEvaluateType(String mEvaluateType) {
        this.mEvaluateType = mEvaluateType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back
        // identically; adding a field means changing both places.
        dest.writeInt(this.id);
        dest.writeString(this.mOption);
        dest.writeString(this.mEvaluateType);
        dest.writeString(this.modelName);
        dest.writeInt(this.price);
        // Parcel has no boolean writer here, so the flag is stored as byte 1 or 0.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field.
     */
    protected RecycleCartDataBean(Parcel in) {
        this.id = in.readInt();
        this.mOption = in.readString();
        this.mEvaluateType = in.readString();
        this.modelName = in.readString();
        this.price = in.readInt();
        // Any non-zero byte is read as true.
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<RecycleCartDataBean> CREATOR = new Creator<RecycleCartDataBean>() {
        @Override
        public RecycleCartDataBean createFromParcel(Parcel source) {
            return new RecycleCartDataBean(source);
        }

        @Override
        public RecycleCartDataBean[] newArray(int size) {
            return new RecycleCartDataBean[size];
        }
    };
}
