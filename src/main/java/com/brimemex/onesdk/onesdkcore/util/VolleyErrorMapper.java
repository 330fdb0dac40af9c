/*
 * Checks the error's class against a fixed list in order and returns the first match's code.
 */
package com.brimemex.onesdk.onesdkcore.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Maps a Volley error to the SDK's network error code. Timeout (-2), no connection (-3), server
 * error (-5) and other network errors (-6) are the host's fault, so requests switch domain on
 * them.
 */
public final class VolleyErrorMapper {

    private VolleyErrorMapper() {
    }

    public static int getErrorCode(VolleyError error) {
        if (error instanceof TimeoutError) {
            return -2;
        } else if (error instanceof NoConnectionError) {
            return -3;
        } else if (error instanceof AuthFailureError) {
            // -4 and -7 lie outside the host-fault codes the class comment lists.
            return -4;
        } else if (error instanceof ServerError) {
            return -5;
        } else if (error instanceof NetworkError) {
            return -6;
        } else if (error instanceof ParseError) {
            return -7;
        }
        // Null and any other error type give -1.
        return -1;
    }
}
