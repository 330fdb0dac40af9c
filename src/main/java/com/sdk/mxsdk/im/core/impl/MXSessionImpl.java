/*
 * Bridges the session API to native request calls. Each operation first asks CorePlatform whether
 * the SDK is initialised and reports code -2 if not. Otherwise it wraps the caller's callback in
 * an MXResponseEvent and hands it, with MXSdkImpl.sContext, to a Native request. When the reply
 * arrives, the event logs it, parses the JSON body into a StandardBaseResult typed for that
 * operation and passes it to CorePlatform.callBack. As an InvocationHandler, the class also lets a
 * dynamic proxy log every API call before forwarding it here; session events flow the other way,
 * from a native listener into the app's MXSessionEventListener.
 */
package com.sdk.mxsdk.im.core.impl;

import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.api.MXSessionAPI;
import com.sdk.mxsdk.bean.MXSession;
import com.sdk.mxsdk.bean.MXSessionResult;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.MXSessionEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Only the static TAG is held, so an instance keeps no state between calls and each request's
 * callback lives only inside its own response event.
 */
public class MXSessionImpl implements MXSessionAPI, InvocationHandler {

    private static final String TAG = MXSessionImpl.class.getCanonicalName();

    @Override
    public void createSession(String accountId, boolean isGroup, boolean isTopMost,
                              int sessionType, String sessionExt,
                              final MXValueCallBack<MXSessionResult> callBack) {
        // Checked before the event is built, so nothing reaches the native layer while
        // uninitialised; the -2 error is routed through CorePlatform.onError, which is handed the
        // callback even when it is null.
        if(!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        MXResponseEvent event = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String body, Object extras) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + body);
                // The null check happens only when the reply arrives, so with a null callback the
                // native request is still sent and its reply is just logged and dropped.
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                // The anonymous TypeToken subclass keeps the full generic type
                // StandardBaseResult<MXSessionResult> available at runtime for JsonHelper, so the
                // payload can be built as MXSessionResult.
                StandardBaseResult<MXSessionResult> result = JsonHelper.fromJson(
                        body, new TypeToken<StandardBaseResult<MXSessionResult>>() {
                        }
                );
                CorePlatform.getInstance().callBack(callBack, result);
            }
        };
        // The native call takes its arguments in a different order from this method: sessionType
        // before isGroup and isTopMost, then a null, then sessionExt; keep this mapping when
        // either signature changes.
        Native.pwim_request_createSession(accountId, sessionType, isGroup, isTopMost, null, sessionExt, event, MXSdkImpl.sContext);
    }

    @Override
    public void deleteSession(int sessionType, String sessionId, boolean isGroup, final MXCallBack callBack) {
        if(!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        MXResponseEvent event = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String body, Object extras) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + body);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                // MXCallBack has no type parameter, so the raw StandardBaseResult type is used and
                // no payload type is fixed.
                StandardBaseResult result = JsonHelper.fromJson(body, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(callBack, result);

            }
        };
        // sessionId comes before sessionType here, the reverse of this method's parameter order.
        Native.pwim_request_deleteSession(sessionId, sessionType, isGroup, event, MXSdkImpl.sContext);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Logs the method name and arguments, then calls the same method on this object; anything
        // it throws comes back wrapped in InvocationTargetException.
        Logger.printMethodInfo(TAG,method,args);
        return method.invoke(this, args);
    }

    @Override
    public void querySession(int sessionType, String sessionId, boolean isGroup, final MXValueCallBack<MXSession> callBack) {
        // Unlike create and delete, a null callback is rejected here before the init check, so no
        // native request is sent and nothing is reported.
        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        if(!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        MXResponseEvent event = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String body, Object extras) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + body);
                // No null check is needed in the reply because the method already returned early
                // for a null callback.
                StandardBaseResult<MXSession> result = JsonHelper.fromJson(
                        body, new TypeToken<StandardBaseResult<MXSession>>() {
                        }
                );
                CorePlatform.getInstance().callBack(callBack, result);

            }
        };
        Native.pwim_request_sessionInfo(sessionId, sessionType, isGroup, event, MXSdkImpl.sContext);
    }

    @Override
    public void querySessionList(long beginTime, int sortType, boolean isGroup, boolean isTopSession, final MXValueCallBack<List<MXSession>> callBack) {
        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        if(!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        MXResponseEvent event = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String body, Object extras) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + body);
                // The body is parsed as a list of MXSession inside StandardBaseResult, with the
                // same TypeToken capture as the single-session query.
                StandardBaseResult<List<MXSession>> result = JsonHelper.fromJson(
                        body, new TypeToken<StandardBaseResult<List<MXSession>>>() {
                        }
                );
                CorePlatform.getInstance().callBack(callBack, result);

            }
        };
        // The native call takes isTopSession before isGroup and sortType last, unlike this
        // method's order of sortType, isGroup, isTopSession; swapping the two booleans would still
        // compile.
        Native.pwim_request_sessionList(beginTime, isTopSession, isGroup, sortType, event, MXSdkImpl.sContext);
    }

    @Override
    public void saveSessionDraft(int sessionType, String sessionId, String draftInfo, final MXCallBack callBack) {
        if(!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        MXResponseEvent event = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String body, Object extras) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + body);
                // As with delete, a null callback is detected only at reply time, so the draft is
                // still saved natively.
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult result = JsonHelper.fromJson(body, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(callBack, result);
            }
        };
        Native.pwim_request_save_draft(sessionId, sessionType, draftInfo, event, MXSdkImpl.sContext);
    }

    @Override
    public void setSessionAppExt(String sessionId, String appExt, int sessionType, final MXValueCallBack<MXSessionResult> callBack) {
        // Here the init error calls callBack.onError directly on the calling thread, and only when
        // the callback is non-null, instead of going through CorePlatform.onError.
        if(!CorePlatform.getInstance().isInitState()) {
            if(callBack != null)
                callBack.onError(-2, "MXSdk not init！");
            return;
        }
        MXResponseEvent event = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String body, Object extras) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + body);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult<MXSessionResult> result = JsonHelper.fromJson(body, new TypeToken<StandardBaseResult<MXSessionResult>>() {
                });
                CorePlatform.getInstance().callBack(callBack, result);
            }
        };
        // appExt follows sessionType in the native call but precedes it in this method's
        // parameters.
        Native.pwim_request_setSessionAppExt(sessionId, sessionType, appExt, event, MXSdkImpl.sContext);
    }

    @Override
    public void setSessionEventListener(final MXListener.MXSessionEventListener sessionListener) {
        // A null listener is logged and nothing is registered with the native side.
        if (sessionListener == null) {
            Logger.e(TAG, "sessionListener is null");
            return;
        }
        // The adapter captures sessionListener; itemType, subModule, resultJson and extras are
        // only logged, never forwarded.
        Native.pwim_set_session_listener(new MXSessionEvent() {
            @Override
            public void OnSessionEvent(String itemId, int itemType, int eventType, int subModule, final String resultJson, Object extras) {
                // Native events may arrive off the main thread; the listener is always called on
                // the main thread and gets eventType and the uid or gid of the session.
                Logger.d(TAG, "target = " + itemId + " type = " + itemType + " eventId = " + eventType + " cmd = " + subModule + " eventObject = " + resultJson);
                CorePlatform.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener receives (eventType, itemId), the reverse of the order in
                        // which the native callback supplies them.
                        sessionListener.onSessionEvent(eventType, itemId);
                    }
                });
            }
        }, MXSdkImpl.sContext);
    }

    @Override
    public void setSessionNotDisturb(String sessionId, boolean disturb, int sessionType, final MXValueCallBack<MXSessionResult> callBack) {
        if(!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        // Same reply handling as setSessionTop and setSessionAppExt: the null callback is checked
        // at reply time and the body is parsed into StandardBaseResult<MXSessionResult>.
        MXResponseEvent event = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String body, Object extras) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + body);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult<MXSessionResult> result = JsonHelper.fromJson(body, new TypeToken<StandardBaseResult<MXSessionResult>>() {});
                CorePlatform.getInstance().callBack(callBack, result);
            }
        };
        Native.pwim_request_setSessionDND(sessionId, sessionType, disturb, event, MXSdkImpl.sContext);
    }

    @Override
    public void setSessionTop(String sessionId, boolean isTopNow, int sessionType, final MXValueCallBack<MXSessionResult> callBack) {
        if(!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        MXResponseEvent event = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String body, Object extras) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + body);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult<MXSessionResult> result = JsonHelper.fromJson(body, new TypeToken<StandardBaseResult<MXSessionResult>>() {});
                CorePlatform.getInstance().callBack(callBack, result);
            }
        };
        // The native call takes sessionType before the isTopNow flag, unlike this method's order.
        Native.pwim_request_setSessionTop(sessionId, sessionType, isTopNow, event, MXSdkImpl.sContext);
    }
}
