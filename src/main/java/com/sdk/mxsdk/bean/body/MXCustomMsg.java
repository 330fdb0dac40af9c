/*
 * Custom message body whose arbitrary bytes are stored as Base64 by the base class.
 */
package com.sdk.mxsdk.bean.body;

import com.sdk.mxsdk.bean.base.MXBaseMessageData;

public class MXCustomMsg extends MXBaseMessageData {

    public MXCustomMsg(byte[] data) {
        setData(data);
    }
}
