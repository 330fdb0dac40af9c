/*
 * Maps a message body between its typed object on MXMessage and the JSON string carried by the
 * native layer, using msgType to pick the body field. Writing reads the getter for that type and
 * passes a non-null body to JsonHelper. Reading parses with the matching body class and calls the
 * matching setter. The case lists of both methods must stay in step, or a type written by one
 * cannot be read back by the other.
 */
package com.sdk.mxsdk.im.core.util;

import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.body.MXCustomMsg;
import com.sdk.mxsdk.bean.body.MXFaceMsg;
import com.sdk.mxsdk.bean.body.MXFileMsg;
import com.sdk.mxsdk.bean.body.MXImageMsg;
import com.sdk.mxsdk.bean.body.MXLocationMsg;
import com.sdk.mxsdk.bean.body.MXPassMsg;
import com.sdk.mxsdk.bean.body.MXSoundMsg;
import com.sdk.mxsdk.bean.body.MXTextMsg;
import com.sdk.mxsdk.bean.body.MXVideoMsg;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;

/**
 * Converts a message body to and from the JSON the native layer carries; msgType (see
 * MXPlatform.MessageType) picks the body field.
 */
public class MessageUtils {

    /**
     * Returns "" when the message holds no body for msgType. The event body (8) is already text.
     */
    public static String messageBodyToJson(MXMessage message, int msgType) {
        Object body;
        // Only the getter for msgType is read, so a message with msgType 1 that holds only an
        // image body yields "".
        switch (msgType) {
            case 1: body = message.getTextMsg(); break;
            case 2: body = message.getFaceMsg(); break;
            case 3: body = message.getImageMsg(); break;
            case 4: body = message.getLocationMsg(); break;
            case 5: body = message.getSoundMsg(); break;
            case 6: body = message.getVideoMsg(); break;
            case 7: body = message.getFileMsg(); break;
            case 8: body = message.getEventMsg(); break;
            case 9: body = message.getPassMsg(); break;
            case 100: body = message.getCustomMsg(); break;
            // An unknown type such as 0 or 10 ends here and yields "" without logging, unlike
            // jsonToMessageBody, which logs it.
            default: body = null;
        }
        if (body == null) {
            return "";
        }
        // Only the event body is stored as a String, so it is returned verbatim while every other
        // body goes through JsonHelper.
        return body instanceof String ? (String) body : JsonHelper.toJson(body);
    }

    /**
     * Sets the body field for msgType from bodyJson and returns the same message; an unknown type
     * leaves the message as it is.
     */
    public static MXMessage jsonToMessageBody(MXMessage message, String bodyJson, int msgType) {
        // The message is changed in place and only the field for msgType is replaced; body fields
        // set earlier keep their values.
        switch (msgType) {
            case 1: message.setTextMsg(JsonHelper.fromJson(bodyJson, MXTextMsg.class)); break;
            case 2: message.setFaceMsg(JsonHelper.fromJson(bodyJson, MXFaceMsg.class)); break;
            case 3: message.setImageMsg(JsonHelper.fromJson(bodyJson, MXImageMsg.class)); break;
            case 4: message.setLocationMsg(JsonHelper.fromJson(bodyJson, MXLocationMsg.class)); break;
            case 5: message.setSoundMsg(JsonHelper.fromJson(bodyJson, MXSoundMsg.class)); break;
            case 6: message.setVideoMsg(JsonHelper.fromJson(bodyJson, MXVideoMsg.class)); break;
            case 7: message.setFileMsg(JsonHelper.fromJson(bodyJson, MXFileMsg.class)); break;
            // Event text is stored verbatim with no parsing, so an empty string stays empty.
            case 8: message.setEventMsg(bodyJson); break;
            case 9: message.setPassMsg(JsonHelper.fromJson(bodyJson, MXPassMsg.class)); break;
            case 100: message.setCustomMsg(JsonHelper.fromJson(bodyJson, MXCustomMsg.class)); break;
            // An unknown type is logged as an error and the message is returned untouched.
            default: Logger.e("MessageUtils", "unknown msgType " + msgType);
        }
        return message;
    }
}
