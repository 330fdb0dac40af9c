package com.wellevia.activity.net;

/**
 * Success carries the body plus an extra string; failure carries a code and message.
 */
public interface ResponseCallback {

    /**
     * 请求成功
     *
     * @param data 响应的具体内容
     */
    void onSuccess(String data,String extra);

    /**
     * 请求失败
     *
     * @param code 错误的编号
     * @param msg  错误的具体的信息
     */
    void onFail(int code, String msg);

}
