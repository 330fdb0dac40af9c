/*
 * Holds one text value that Gson fills from the JSON key underageLimitTip; it stays null when that
 * key is missing.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 全局规则配置对象
 * </pre>
 * 
 */
public class GlobalRuleConfigTO
{
	@SerializedName("underageLimitTip")
	private String underageLimitTip;
	
	public void setUnderageLimitTip(String underageLimitTip) {
		this.underageLimitTip = underageLimitTip;
	}

	public String getUnderageLimitTip() {
		return underageLimitTip;
	}

}
