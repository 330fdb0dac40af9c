/*
 * Holds a local timestamp, a seconds count and a tip, which Gson reads from the matching JSON
 * keys. The two numbers are long, so they accept values beyond int range, and missing keys leave
 * them at 0.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 剩余禁止在线时间结果对象
 * </pre>
 * 
 */
public class RemainForbidOnLineTimeResultTO
{
	@SerializedName("localTimestamp")
	private long localTimestamp;
	@SerializedName("seconds")
	private long seconds;
	@SerializedName("tip")
	private String tip;

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setLocalTimestamp(long localTimestamp) {
		this.localTimestamp = localTimestamp;
	}

	public long getLocalTimestamp() {
		return localTimestamp;
	}

	public long getSeconds() {
		return seconds;
	}

	public String getTip() {
		return tip;
	}

}
