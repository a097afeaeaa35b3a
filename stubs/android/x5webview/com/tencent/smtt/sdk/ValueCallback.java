package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's (TBS, com.tencent.smtt.sdk) value callback: the same as android.webkit's.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
