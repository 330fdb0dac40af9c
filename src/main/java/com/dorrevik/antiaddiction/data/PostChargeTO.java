/*
 * Holds two int statuses, identityStatus and realNameStatus, which Gson fills from JSON keys of
 * the same names. A missing key leaves its field at 0, and the accessors pass values through
 * unchanged.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 付费后报告结果对象
 * </pre>
 * 
 */
public class PostChargeTO
{
	@SerializedName("identityStatus")
	private int identityStatus;
	@SerializedName("realNameStatus")
	private int realNameStatus;

	public void setIdentityStatus(int identityStatus) {
		this.identityStatus = identityStatus;
	}

	public void setRealNameStatus(int realNameStatus) {
		this.realNameStatus = realNameStatus;
	}

	public int getIdentityStatus() {
		return identityStatus;
	}

	public int getRealNameStatus() {
		return realNameStatus;
	}

}
