/*
 * Application entry point that first runs the parent channel Application's version of each
 * lifecycle step, then records a TestLog entry, and then forwards the event to the DalsaBex
 * singleton.
 */
package com.dalsabex;

import android.content.Context;
import android.content.res.Configuration;

import com.dalsabex.channel.sample.TestLog;
import com.dalsabex.utils.CrashUtils;

public class RhApplication extends com.dalsabex.channel.new92hwan.RhApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		TestLog.put(new TestLog.TestRecord("RhApplication_onCreate", ""));
		DalsaBex.getInstance().onAppCreate(this);
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		TestLog.put(new TestLog.TestRecord("RhApplication_attachBaseContext", ""));
		// The crash handler is set up with the base context before DalsaBex receives
		// attachBaseContext, so it is initialised during that call.
		CrashUtils.getInstance().initCrashHandler(base);
		DalsaBex.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		TestLog.put(new TestLog.TestRecord("RhApplication_onConfigurationChanged", ""));
		DalsaBex.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		DalsaBex.getInstance().onTerminate();
	}
}
