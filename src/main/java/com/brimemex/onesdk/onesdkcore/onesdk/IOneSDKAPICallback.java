/*
 * Groups the result interfaces: init, login, logout and pay each have separate success and failure
 * paths, and ICompleteCallback only signals that a forwarded event was handled.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

/**
 * The callbacks through which the SDK answers the game.
 */
public interface IOneSDKAPICallback {

    interface IInitCallback {
        void onInitSucceed();

        void onInitFailed(String msg);
    }

    interface ILoginCallback {
        void onLoginSucceed(String sessionId, String payload);

        void onLoginFailed(String msg);

        /**
         * A third outcome besides success and failure, so a cancelled login is not reported as an
         * error.
         */
        void onLoginCancelled();
    }

    interface ILogoutCallback {
        void onLogoutSucceed();

        void onLogoutFailed(String msg);
    }

    interface ICompleteCallback {
        void onComplete();
    }

    interface IExitCallback {
        void onGameHasExitView();

        void onChannelHasExitView();
    }

    /**
     * Every outcome carries the order id, so one callback can follow several orders.
     */
    interface IPayCallback {
        void onPaySucceed(String orderId);

        void onPayFailed(String orderId, String msg);

        void onPayCancelled(String orderId);

        void onPayUnkown(String orderId, String msg);
    }
}
