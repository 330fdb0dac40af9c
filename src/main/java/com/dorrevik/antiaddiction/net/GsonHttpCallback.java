/*
 * Adapts a raw string response to a typed callback: it parses the JSON into the target type with
 * Gson and passes the object to onSuccess(R).
 */
package com.dorrevik.antiaddiction.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json解析统一处理类
 *
 * @param <R> 泛型 对象
 */
public abstract class GsonHttpCallback<R> implements IHttpCallback {
    private Type rType;

    /**
     * @param typeRef 解析的目标类型
     */
    public GsonHttpCallback(Type typeRef) {
        this.rType = typeRef;
    }

    @Override
    public final void onSuccess(String response) {
        try {
            Gson gson = new Gson();
            // A parse failure, or any exception thrown by the subclass's onSuccess(R), is reported
            // as onFailure(402, "parse error").
            R objResult = gson.fromJson(response, rType);
            onSuccess(objResult);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(402, "parse error");
        }
    }

    /**
     * @param result 返回数据类型
     */
    public abstract void onSuccess(R result);
}
