/*
 * Creates one link-movement instance on the first call and hands the same instance to every later
 * caller.
 */
package com.dorrevik.antiaddiction.util;

import android.text.method.LinkMovementMethod;

/**
 * 提示内容的链接点击, 共用一个实例
 */
public class MyLinkMovementMethod extends LinkMovementMethod {
    private static MyLinkMovementMethod sInstance;

    public static MyLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new MyLinkMovementMethod();
        }
        return sInstance;
    }
}
