/*
 * Groups the callback shapes passed between the engine bridge and the activity SDK. Callbacks that
 * carry a name deliver messages to an engine object, while the result-style interfaces report
 * either success data or a failure code with a message. OnActivityDataCallback is the one
 * ActivityPlatformTool answers through, always with a generateResult string. Interfaces without a
 * name, such as OnWebCompleteListener, are wrapped by the tools as plain lambdas or method
 * references.
 */
package com.wellevia.unity.activity;

import com.wellevia.activity.bean.open.SingleMediaInfo;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

/**
 * Callbacks the engine hands to ActivityUnityAgent (C# proxies). "name" is the engine object that
 * receives the message; results of engine requests are {"id","value"} JSON from BridgeParamsTool.
 */
public interface OnActivitySDKCallback {

    interface OnJsActionCallback {
        void onJsAction(String name, String json);
    }

    interface OnWebCloseCallback {
        void onWebClose(String name);
    }

    /**
     * Takes no arguments, so the tools adapt it with a method reference or with a lambda that
     * checks for null first.
     */
    interface OnWebCompleteListener {
        void onComplete();
    }

    interface OnSurveyFinishCallback {
        void onSurveyFinish(String name, String json);
    }

    interface OnNativeToJsCallback {
        void onNativeToJs(String name, String json);
    }

    /** Answer of a data query or list request; result is {"id","value"} JSON. */
    interface OnActivityDataCallback {
        /**
         * When success is false, the value field holds the failure message. For the show-list
         * calls, a success carries an empty value.
         */
        void onActivityData(boolean success, String result);
    }

    interface OnCommonCallback {
        void onSuccess(String result);

        void onFail(int code, String message);
    }

    interface ICommonEventCallback {
        void onSuccess();

        void onFail(int code, String message);
    }

    interface IImageEditorListener {
        void onSuccess(String base64);

        void onFail(int code, String message);
    }

    interface IOpenDeeplinkUrlListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    interface ISaveAlbumPhotoListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    interface ISaveAlbumVideoListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    interface IVodShowListener {
        void onComplete();

        void onFail(int code, String message);
    }

    interface OnGetArticleMaterialActIdListListener {
        void onSuccess(String jsonArray);

        void onFail(int code, String message);
    }

    interface OnGetArticleMaterialStatusListListener {
        void onSuccess(boolean exist);

        void onFail(int code, String message);
    }

    interface ICustomerServiceOnlineListener {
        void onStatus(boolean online);
    }

    interface ICustomerServiceInfoBeanCallback {
        void onSuccess(String json);

        void onFail(int code, String message);
    }

    interface ICustomerServiceReceiveMsgListener {
        void onReceiveMsg(int type, int status, String json);
    }

    interface IOutOfServerTipsListener {
        void onSuccess(String boardContent, String errorContent, int serverStatus);

        void onFail(int code, String message);
    }

    interface IRequestPermissionListener {
        void onRequestResult(int permissionType, int result);
    }

    interface IOpenActivityCallback {
        void onSuccess(List<MediaInfo> mediaInfoList);

        void onFail(int code, String message);
    }

    interface IOpenAlbumSingleCallback {
        void onSuccess(SingleMediaInfo singleMediaInfo);

        void onFail(int code, String message);
    }

    interface IStartRecordScreenCallback {
        void onSuccess(String filePath);

        void onStartRecord();

        void onFail(int code, String message);
    }
}
