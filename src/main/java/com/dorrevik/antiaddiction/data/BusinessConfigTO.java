/*
 * Holds business configuration that Gson reads from JSON. Gson matches each field to the key in
 * its @SerializedName annotation, not to the Java field name. All fields but one are ints, so a
 * key missing from the JSON leaves that field at 0, while a missing touristLimitTip stays null.
 * The class only stores values: its setters and getters copy them in and out unchanged, with no
 * checks on range or null.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 业务配置对象
 * </pre>
 * 
 */
public class BusinessConfigTO
{
	/**
	 * The annotation strings are the wire names. Renaming a Java field does no harm, but editing a
	 * string here stops Gson from filling the field from existing JSON.
	 */
	@SerializedName("touristLimitTip")
	private String touristLimitTip;
	@SerializedName("enableGlobalTouristOnline")
	private int enableGlobalTouristOnline;
	@SerializedName("enableGlobalTouristCharge")
	private int enableGlobalTouristCharge;
	@SerializedName("enableGlobalUnderageOnline")
	private int enableGlobalUnderageOnline;
	@SerializedName("enableGlobalUnderageCharge")
	private int enableGlobalUnderageCharge;
	@SerializedName("enableUnderageOnlineTip")
	private int enableUnderageOnlineTip;
	@SerializedName("enableTouristOnlineTip")
	private int enableTouristOnlineTip;
	@SerializedName("touristLimitHandle")
	private int touristLimitHandle;
	@SerializedName("realNameStatus")
	private int realNameStatus;
	@SerializedName("enableUserActionReport")
	private int enableUserActionReport;
	
	public void setRealNameStatus(int realNameStatus) {
		this.realNameStatus = realNameStatus;
	}

	public void setTouristLimitHandle(int touristLimitHandle) {
		this.touristLimitHandle = touristLimitHandle;
	}

	public void setTouristLimitTip(String touristLimitTip) {
		this.touristLimitTip = touristLimitTip;
	}

	public void setEnableGlobalTouristOnline(int enableGlobalTouristOnline) {
		this.enableGlobalTouristOnline = enableGlobalTouristOnline;
	}

	public void setEnableGlobalTouristCharge(int enableGlobalTouristCharge) {
		this.enableGlobalTouristCharge = enableGlobalTouristCharge;
	}

	public void setEnableGlobalUnderageOnline(int enableGlobalUnderageOnline) {
		this.enableGlobalUnderageOnline = enableGlobalUnderageOnline;
	}

	public void setEnableGlobalUnderageCharge(int enableGlobalUnderageCharge) {
		this.enableGlobalUnderageCharge = enableGlobalUnderageCharge;
	}

	public void setEnableUnderageOnlineTip(int enableUnderageOnlineTip) {
		this.enableUnderageOnlineTip = enableUnderageOnlineTip;
	}

	public void setEnableTouristOnlineTip(int enableTouristOnlineTip) {
		this.enableTouristOnlineTip = enableTouristOnlineTip;
	}
	
	/**
	 * The parameter is named enable rather than after the field, and the value is stored as given.
	 */
	public void setEnableUserActionReport(int enable) {
		this.enableUserActionReport = enable;
	}

	public int getEnableGlobalTouristCharge() {
		return enableGlobalTouristCharge;
	}

	public int getEnableGlobalTouristOnline() {
		return enableGlobalTouristOnline;
	}

	public int getEnableGlobalUnderageCharge() {
		return enableGlobalUnderageCharge;
	}

	public int getEnableGlobalUnderageOnline() {
		return enableGlobalUnderageOnline;
	}

	public int getEnableTouristOnlineTip() {
		return enableTouristOnlineTip;
	}

	public int getEnableUnderageOnlineTip() {
		return enableUnderageOnlineTip;
	}
	public int getEnableUserActionReport(){
		return enableUserActionReport;
	}

	public int getRealNameStatus() {
		return realNameStatus;
	}

	public int getTouristLimitHandle() {
		return touristLimitHandle;
	}

	public String getTouristLimitTip() {
		return touristLimitTip;
	}

}
