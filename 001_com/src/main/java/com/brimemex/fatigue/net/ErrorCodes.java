package com.brimemex.fatigue.net;

import com.brimemex.android.volley.AuthFailureError;
import com.brimemex.android.volley.NetworkError;
import com.brimemex.android.volley.NoConnectionError;
import com.brimemex.android.volley.ParseError;
import com.brimemex.android.volley.ServerError;
import com.brimemex.android.volley.TimeoutError;
import com.brimemex.android.volley.VolleyError;

/**
 * @desc error code
 */
public class ErrorCodes {
  /**
   * Maps a Volley error to a negative code; -1 covers null and any unlisted subtype.
   */
  public static int getErrorCode(final VolleyError error) {
    // NoConnectionError is tested before NetworkError because it is the more specific of the two
    // and would otherwise yield -3.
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
