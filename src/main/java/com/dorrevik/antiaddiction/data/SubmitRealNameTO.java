/*
 * Holds an identity status, a verify value, a tip and an optional nested
 * RemainForbidOnLineTimeResultTO, all parsed by Gson. When a key is missing, its int field stays 0
 * and the tip or nested object stays null, so check for null before reading the nested object.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 提交实名结果对象
 * </pre>
 * 
 */
public class SubmitRealNameTO
{
	@SerializedName("identityStatus")
	private int identityStatus;
	@SerializedName("verify")
	private int verify;
	@SerializedName("tip")
	private String tip;
	/**
	 * As in OnlineTimeResultTO, the JSON key drops the TO suffix that the field name carries, so
	 * it must be kept as written for Gson to fill the field.
	 */
	@SerializedName("remainForbidOnLineTimeResult")
	private RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO;

	public void setIdentityStatus(int identityStatus) {
		this.identityStatus = identityStatus;
	}

	public void setVerify(int verify) {
		this.verify = verify;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setRemainForbidOnLineTimeResultTO(RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
		this.remainForbidOnLineTimeResultTO = remainForbidOnLineTimeResultTO;
	}

	public int getIdentityStatus() {
		return identityStatus;
	}

	public RemainForbidOnLineTimeResultTO getRemainForbidOnLineTimeResultTO() {
		return remainForbidOnLineTimeResultTO;
	}

	public String getTip() {
		return tip;
	}

	public int getVerify() {
		return verify;
	}

}
