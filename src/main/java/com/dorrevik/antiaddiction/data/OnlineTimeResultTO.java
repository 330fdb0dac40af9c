/*
 * Holds identity and verify statuses, a tip, a re-login value, a report interval, remaining
 * minutes and an optional nested RemainForbidOnLineTimeResultTO, all parsed by Gson. InitTO embeds
 * one of these objects under its onlineTimeResult key. When a key is missing, its int field stays
 * 0 and the String or nested object stays null.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 在线时长结果对象
 * </pre>
 * 
 */
public class OnlineTimeResultTO
{
	@SerializedName("identityStatus")
	private int identityStatus;
	@SerializedName("verify")
	private int verify;
	@SerializedName("tip")
	private String tip;
	@SerializedName("needReLogin")
	private int needReLogin;
	@SerializedName("onLineTimeReportInterval")
	private int onLineTimeReportInterval;
	@SerializedName("remainOnLineTimeMinutes")
	private int remainOnLineTimeMinutes;
	/**
	 * The Java field name ends in TO but the JSON key does not. Gson reads the annotation, so the
	 * key must stay remainForbidOnLineTimeResult, and a null here means the object was absent from
	 * the JSON.
	 */
	@SerializedName("remainForbidOnLineTimeResult")
	private RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO;
	@SerializedName("enableUserActionReport")
	private int enableUserActionReport;

	public void setVerify(int verify) {
		this.verify = verify;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setIdentityStatus(int identityStatus) {
		this.identityStatus = identityStatus;
	}

	public void setRemainOnLineTimeMinutes(int remainOnLineTimeMinutes) {
		this.remainOnLineTimeMinutes = remainOnLineTimeMinutes;
	}

	public void setRemainForbidOnLineTimeResultTO(RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
		this.remainForbidOnLineTimeResultTO = remainForbidOnLineTimeResultTO;
	}

	public void setNeedReLogin(int needReLogin) {
		this.needReLogin = needReLogin;
	}

	public void setOnLineTimeReportInterval(int onLineTimeReportInterval) {
		this.onLineTimeReportInterval = onLineTimeReportInterval;
	}
	/**
	 * The parameter is named enable, not after the field, and it is stored without change like the
	 * other setters.
	 */
	public void setEnableUserActionReport(int enable) {
		this.enableUserActionReport = enable;
	}
	public int getEnableUserActionReport(){
		return enableUserActionReport;
	}

	public int getIdentityStatus() {
		return identityStatus;
	}

	public int getNeedReLogin() {
		return needReLogin;
	}

	public int getOnLineTimeReportInterval() {
		return onLineTimeReportInterval;
	}

	public RemainForbidOnLineTimeResultTO getRemainForbidOnLineTimeResultTO() {
		return remainForbidOnLineTimeResultTO;
	}

	public int getRemainOnLineTimeMinutes() {
		return remainOnLineTimeMinutes;
	}

	public String getTip() {
		return tip;
	}

	public int getVerify() {
		return verify;
	}

}
