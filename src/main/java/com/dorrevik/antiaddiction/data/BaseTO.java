/*
 * Gson response envelope: the annotations bind the JSON keys, and a missing key leaves code 0 and
 * msg and data null.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 接口返回的公共结构, code 200 为成功
 * </pre>
 */
public class BaseTO<T>
{
	@SerializedName("code")
	private int code;

	@SerializedName("msg")
	private String msg;

	@SerializedName("data")
	private T data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
