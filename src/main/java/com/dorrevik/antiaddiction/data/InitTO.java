/*
 * Groups a uid, an identity status, a report interval and three nested objects. Gson builds
 * BusinessConfigTO, OnlineTimeResultTO and GlobalRuleConfigTO from the JSON objects under their
 * keys. Any of the three is null when its key is missing, so callers must check before chaining
 * getters.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * Anti-Addiction初始化对象
 * </pre>
 * 
 */
public class InitTO
{
	@SerializedName("uid")
	private String uid;
	@SerializedName("identityStatus")
	private int identityStatus;
	@SerializedName("businessConfig")
	private BusinessConfigTO businessConfig;
	@SerializedName("onlineTimeResult")
	private OnlineTimeResultTO onlineTimeResult;
	/**
	 * OnlineTimeResultTO has the same JSON key in a separate field, and nothing here keeps the two
	 * values in step.
	 */
	@SerializedName("onLineTimeReportInterval")
	private int onLineTimeReportInterval;
	/**
	 * Unlike its siblings, this JSON key keeps the TO suffix, so it must match the sender's
	 * spelling exactly.
	 */
	@SerializedName("globalRuleConfigTO")
	private GlobalRuleConfigTO globalRuleConfigTO;
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setIdentityStatus(int identityStatus) {
		this.identityStatus = identityStatus;
	}

	public void setBusinessConfig(BusinessConfigTO businessConfig) {
		this.businessConfig = businessConfig;
	}

	public void setOnlineTimeResult(OnlineTimeResultTO onlineTimeResult) {
		this.onlineTimeResult = onlineTimeResult;
	}

	public void setGlobalRuleConfigTO(GlobalRuleConfigTO globalRuleConfigTO) {
		this.globalRuleConfigTO = globalRuleConfigTO;
	}

	public void setOnLineTimeReportInterval(int onLineTimeReportInterval) {
		this.onLineTimeReportInterval = onLineTimeReportInterval;
	}

	public BusinessConfigTO getBusinessConfig() {
		return businessConfig;
	}

	public GlobalRuleConfigTO getGlobalRuleConfigTO() {
		return globalRuleConfigTO;
	}

	public int getIdentityStatus() {
		return identityStatus;
	}

	public int getOnLineTimeReportInterval() {
		return onLineTimeReportInterval;
	}

	public OnlineTimeResultTO getOnlineTimeResult() {
		return onlineTimeResult;
	}

	public String getUid() {
		return uid;
	}

}
