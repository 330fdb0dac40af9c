/*
 * Hands the app's signaling listener to CorePlatform and, as an InvocationHandler, logs each
 * proxied API call before forwarding it to this object.
 */
package com.sdk.mxsdk.im.core.impl;

import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.api.MXSignalingAPI;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MXSignalingImpl implements MXSignalingAPI, InvocationHandler {
    private static final String TAG = MXSessionImpl.class.getCanonicalName();

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Logger.printMethodInfo(TAG, method, args);
        return method.invoke(this, args);
    }

    @Override
    public void setSignalingListener(final MXListener.MXSignalingListener sessionListener) {
        if (sessionListener == null) {
            Logger.e(TAG, "sessionListener is null");
            return;
        }
        // Storing the listener and dispatching signaling events are left to CorePlatform; a null
        // listener is logged and not registered.
        CorePlatform.getInstance().setOnSignalingListener(sessionListener);
    }
}
