/*
 * Maps one row of the local check_result table through xUtils annotations. Each row has a fixed
 * code string, a display name and a status of 0, 1 or 2. The check items pass these codes, a name
 * resource and a status to saveTestResultToDb. Because code is the id column, each code identifies
 * a single row.
 */
package com.renralia.recycle.modelreflect;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地数据库检测结果表模型
 */
@Table(name = "check_result")
public class CheckResultTableModel {
    /**
     * These values are the row keys, so each must stay distinct, or two checks would share one
     * row.
     */
    public static final String CODE_MEMORY = "10000"; // 内存
    public static final String CODE_WIFI = "10010"; // WIFI
    public static final String CODE_CALL = "10100"; // 拨号
    public static final String CODE_CAMERA = "10060"; // 摄像头
    
    public static final String CODE_BLUETOOTH = "10070"; // 蓝牙
    public static final String CODE_GYRO = "10080"; // 陀螺仪
    public static final String CODE_MICRO = "10030";  // 麦克风
    public static final String CODE_LOUD = "10020"; // 扬声器/听筒
    
    public static final String CODE_SHAKE = "10090"; // 重力感应
    public static final String CODE_GANYING = "10050"; // 光线感应
    public static final String CODE_LOCK = "10040"; // 锁屏唤醒

    public static final String CODE_SCREEN = "10210"; // 屏幕测试
    public static final String CODE_PHONE_SCREEN = "10220";
    public static final String CODE_WATER = "10230"; // 进水检测
    public static final String CODE_FIX_PHONE = "10240"; // 修改手机


    /**
     * Values stored in checkResult; the check items here write only SUCCESS or FAIL.
     */
    public static final int STATUS_RESULT_INIT = 0; // 初始状态
    public static final int STATUS_RESULT_SUCCESS = 1; // 检测成功
    public static final int STATUS_RESULT_FAIL = 2; // 检测失败

    @Column(name = "checkName")
    private String checkName;

    /**
     * Holds one of the STATUS_RESULT_* values.
     */
    @Column(name = "checkResult")
    private int checkResult;

    @Column(isId = true, name = "code")
    private String code;

    public CheckResultTableModel(String code, String checkName, int checkResult) {
        this.code = code;
        this.checkName = checkName;
        this.checkResult = checkResult;
    }

    /**
     * Leaves name and code null and checkResult at 0, which equals STATUS_RESULT_INIT.
     */
    public CheckResultTableModel(){

    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
