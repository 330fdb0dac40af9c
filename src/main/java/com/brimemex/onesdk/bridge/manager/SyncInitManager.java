/*
 * mInitResult is both the shared state and the lock. handleInitResponse records the result and
 * syncInit records the callback, and both then call deliver, which acts only when both are
 * present. Whichever of the two arrives second triggers the callback.
 */
package com.brimemex.onesdk.bridge.manager;

import com.brimemex.onesdk.bridge.bean.InitResult;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;

/**
 * Meets the SDK's init result and Unity's init call, whichever comes first: the result is kept
 * until a callback is there, and a callback waits until the result is.
 */
public final class SyncInitManager {
    private static final SyncInitManager INSTANCE = new SyncInitManager();
    private final InitResult mInitResult = new InitResult();

    private SyncInitManager() {
    }

    public static SyncInitManager getInstance() {
        return INSTANCE;
    }

    public void handleInitResponse(boolean success, String msg) {
        synchronized (mInitResult) {
            mInitResult.setInitialed(true);
            mInitResult.setInitializeSuccess(success);
            mInitResult.setMsg(msg);
        }
        deliver();
    }

    /** The callback hears the result once; a later call replaces a callback still waiting. */
    public void syncInit(IOneSDKAPICallback.IInitCallback callback) {
        synchronized (mInitResult) {
            mInitResult.setIInitCallback(callback);
        }
        deliver();
    }

    private void deliver() {
        IOneSDKAPICallback.IInitCallback callback;
        boolean success;
        String msg;
        synchronized (mInitResult) {
            callback = mInitResult.getIInitCallback();
            if (!mInitResult.isInitialed() || callback == null) {
                return;
            }
            // The callback is cleared inside the lock before it is called, so two concurrent
            // deliver calls cannot both fire it. The result is kept, so a later syncInit is
            // answered at once.
            mInitResult.setIInitCallback(null);
            success = mInitResult.isInitializeSuccess();
            msg = mInitResult.getMsg();
        }
        if (success) {
            callback.onInitSucceed();
        } else {
            callback.onInitFailed(msg);
        }
    }
}
