/*
 * Maps the SDK's negative error codes, -1 to -7, to localized texts, and wraps a code with its
 * text into a JSON string. initMessages must run before getErrorMessage for the text to be
 * present; otherwise the JSON carries the code with a null message.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.SparseArray;

import com.wellevia.activity.models.JsonResult;
import com.wellevia.activity.utils.Logger;

/**
 * 错误信息管理器
 */
public class ErrorMessages {
    
    /**
     * Raw SparseArray keyed by error code, holding String values; it stays null until initMessages
     * runs.
     */
    private SparseArray errorMessages;
    
    private static class ErrorMessagesHolder {
        private static final ErrorMessages instance = new ErrorMessages();
    }
    
    public static ErrorMessages getInstance() {
        return ErrorMessagesHolder.instance;
    }
    
    private ErrorMessages() {
    }
    
    /**
     * 初始化错误信息
     */
    public void initMessages(Context context) {
        // Filled only once, so later calls keep the first texts even when given a different
        // context.
        if (errorMessages == null) {
            errorMessages = new SparseArray();
            errorMessages.put(-1, ActivityStringRes.getTextOrDefault(context, "wp_act_error_function_not_exist"));
            errorMessages.put(-2, ActivityStringRes.getTextOrDefault(context, "wp_act_error_param"));
            errorMessages.put(-3, ActivityStringRes.getTextOrDefault(context, "wp_act_error_net"));
            errorMessages.put(-4, ActivityStringRes.getTextOrDefault(context, "wp_act_error_app_not_implement"));
            errorMessages.put(-5, ActivityStringRes.getTextOrDefault(context, "wp_act_error_cancel"));
            errorMessages.put(-6, ActivityStringRes.getTextOrDefault(context, "wp_act_error_no_permission"));
            errorMessages.put(-7, ActivityStringRes.getTextOrDefault(context, "wp_act_error_wrong_extension"));
        }
    }

    /**
     * 获取错误信息JSON字符串
     */
    public String getErrorMessage(int code) {
        String errMsg = null;
        if (null != errorMessages) {
            try {
                // A code with no entry, such as -8, yields null here rather than an exception, so
                // it reaches JsonResult as a null message.
                errMsg = (String) errorMessages.get(code);
            } catch (NullPointerException e) {
                Logger.e(e.getMessage());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        JsonResult bean = new JsonResult(code, errMsg);
        return bean.toJson();
    }
}
