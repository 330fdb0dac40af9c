/*
 * Holds an int enableUserActionReport and a long logoutId, which Gson fills from JSON keys of the
 * same names. Both stay 0 when their keys are missing.
 */
package com.dorrevik.antiaddiction.data;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 用户登录行为对象
 * </pre>
 * 
 */
public class UserLoginActionTO
{
	@SerializedName("enableUserActionReport")
	private int enableUserActionReport;
	@SerializedName("logoutId")
	private long logoutId;
	
	public void setEnableUserActionReport(int enableUserActionReport) {
		this.enableUserActionReport = enableUserActionReport;
	}

	public void setLogoutId(long logoutId) {
		this.logoutId = logoutId;
	}

	public int getEnableUserActionReport() {
		return enableUserActionReport;
	}

	public long getLogoutId() {
		return logoutId;
	}

}
