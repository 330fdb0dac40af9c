/*
 * Maps a Volley failure to a fixed negative code: -2 through -7 by error type, and -1 for anything
 * unmatched, including null.
 */
package com.brimemex.fatigue.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * @desc error code
 */
public class ErrorCodes {
  public static int getErrorCode(final VolleyError error) {
    // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested first or it
    // would report -3.
    if (error instanceof NoConnectionError)
      return -2;
    else if (error instanceof NetworkError)
      return -3;
    else if (error instanceof ServerError)
      return -4;
    else if (error instanceof TimeoutError)
      return -5;
    else if (error instanceof AuthFailureError)
      return -6;
    else if (error instanceof ParseError)
      return -7;
    return -1;
  }
}
