package com.dalsabex;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 对第三方扩展的 Application 监听，在此监听的生命周期
 */
public interface IApplicationListener {

    /**
     * Application attachBaseContext
     */
    void onProxyAttachBaseContext(Context context);

    /**
     * Application onCreate
     */
    void onProxyCreate();

    /**
     * Application onTerminate
     */
    void onProxyTerminate();

    /**
     * Application onConfigurationChanged
     */
    void onProxyConfigurationChanged(Configuration configuration);
}
