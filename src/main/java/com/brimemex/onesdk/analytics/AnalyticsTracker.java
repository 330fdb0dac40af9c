/*
 * Static-only helper. Every public method names a funnel event and passes its details to track as
 * alternating keys and values, which become a map for InnerAnalyticsAPI.
 */
package com.brimemex.onesdk.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Login and pay funnel events, sent through the SDK's event log.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    private static void track(String event, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Pairs are read two at a time and a trailing odd key is dropped, so trackPayFail("p1",
        // "E2", "x") builds {productId=p1, code=E2, msg=x}. A repeated key keeps its last value,
        // and null values are stored as given.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        InnerAnalyticsAPI.getInstance().track(event, params);
    }

    public static void trackLoginStart() {
        track("funnel_login_start");
    }

    public static void trackLoginSuccess() {
        track("funnel_login_success");
    }

    public static void trackLoginFail(int code, String msg) {
        track("funnel_login_fail", "code", String.valueOf(code), "msg", msg);
    }

    public static void trackLoginCancel() {
        track("funnel_login_cancel");
    }

    public static void trackPayStart(String productId) {
        track("funnel_pay_start", "productId", productId);
    }

    public static void trackPaySuccess(String productId) {
        track("funnel_pay_success", "productId", productId);
    }

    public static void trackPayFail(String productId, String code, String msg) {
        track("funnel_pay_fail", "productId", productId, "code", code, "msg", msg);
    }

    public static void trackPayCancel(String productId) {
        track("funnel_pay_cancel", "productId", productId);
    }
}
