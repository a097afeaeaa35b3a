package com.umeng.message.inapp;

/** Stand-in for Umeng in-app messages: called when a card message is closed (the SDK spells it onColse). */
public interface IUmengInAppMsgCloseCallback {
    void onColse();
}
