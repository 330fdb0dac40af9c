/*
 * Declares the generic entry points of a JavaScript bridge implementation. These cover opening
 * pages, dialogs and share sheets with a caller-supplied Context, a string-keyed invokeAction, and
 * three perform variants that report through an ActivitySDK.OnJsActionListener. They also cover
 * binding to page Views and answering whether a module is supported. JsActions extends this
 * interface with typed handlers.
 */
package com.wellevia.activity.js;

import android.content.Context;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CacheEntry;
import com.wellevia.activity.models.DataOperation;
import com.wellevia.activity.models.PageActionParams;
import com.wellevia.activity.models.PageParams;
import com.wellevia.activity.models.ShareDialogParams;
import com.wellevia.activity.models.UploadImageInfo;
import com.wellevia.activity.jsbridge.BaseWebViewBridge.PageEventListener;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

public interface JsBaseActions {

    void openPage(Context context, UploadImageInfo uploadImageInfo, JsCallback jsCallback);

    void showDialog(Context context, CacheEntry cacheEntry);

    void openShare(Context context, ShareDialogParams shareDialogParams, JsCallback jsCallback);

    /**
     * JsActionProxy supplies its application Context here and an InvokeInfo as the BaseInfo; the
     * params map and strings arrive as the caller gave them.
     */
    void invokeAction(Context context, String action, BaseInfo baseInfo, Map<String, String> params, String data, String extra, JsCallback jsCallback);

    void attachView(View view);

    void handleInfo(BaseInfo info);

    void performAction(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener onJsActionListener);

    void performViewAction(DataOperation dataOperation, JsCallback jsCallback, View view);

    void handlePageParams(PageParams pageParams, PageEventListener pageEventListener);

    void handlePageActionParams(PageActionParams pageActionParams, PageEventListener pageEventListener);

    void bindView(JsCallback callback, View pageView, String moduleName);

    /**
     * Takes the same first three arguments as bindView, plus an action and an extra string.
     */
    void bindViewWithArgs(JsCallback callback, View pageView, String moduleName, String action, String extra);

    boolean isSupported(String moduleName);

    void openPageAlt(Context context, UploadImageInfo uploadImageInfo, JsCallback jsCallback);

    void performActionAlt(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener onJsActionListener);

    void performActionOther(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener onJsActionListener);

    /**
     * JsActions adds release beside this; the proxy exposes the two as separate calls.
     */
    void close();
}
