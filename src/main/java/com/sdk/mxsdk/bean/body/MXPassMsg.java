/*
 * Pass-through message body whose payload is handled entirely by the Base64 base class. It has no
 * constructor of its own, so it starts empty and is filled through setData.
 */
package com.sdk.mxsdk.bean.body;

import com.sdk.mxsdk.bean.base.MXBaseMessageData;

public class MXPassMsg extends MXBaseMessageData {
}
