/*
 * Holds an identity status, a verify value and a tip, which Gson fills from JSON keys of the same
 * names. Missing keys leave the ints at 0 and the tip null.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 预付费报告结果对象
 * </pre>
 * 
 */
public class PreChargeTO
{
	@SerializedName("identityStatus")
	private int identityStatus;
	@SerializedName("tip")
	private String tip;
	@SerializedName("verify")
	private int verify;

	public void setIdentityStatus(int identityStatus) {
		this.identityStatus = identityStatus;
	}

	public void setVerify(int verify) {
		this.verify = verify;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getIdentityStatus() {
		return identityStatus;
	}

	public String getTip() {
		return tip;
	}

	public int getVerify() {
		return verify;
	}

}
