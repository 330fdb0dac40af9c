/*
 * Opens a URL in a separate title-less activity whose only content is an ActivityDialog. openUrl
 * reports the URL to DfgaManager and starts this activity with the URL as an extra. onCreate reads
 * the URL's query parameters to choose the screen orientation, immersive and cutout handling, and
 * the dialog's options. It then shows the dialog and finishes when the dialog is dismissed; when
 * no URL arrives, it finishes at once.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.biz.ActivityOptions;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.fragment.ActivityDialog;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;
import com.wellevia.activity.utils.UrlParamUtils;

import java.util.Map;

public class ActWebViewActivity extends Activity {

    /**
     * Dialog hosted by this activity; its dismissal ends the activity.
     */
    private ActivityDialog webFragment;

    /**
     * Open url.
     *
     * @param activity the activity
     * @param url      the url
     */
    public static void openUrl(Activity activity, String url) {
        DfgaManager.getInstance().actWebShowUrl(url, "sdkweb");
        Intent intent = new Intent(activity, ActWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        // The same bundle is passed both as the intent extras and as the start options.
        activity.startActivity(intent, bundle);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly rather than using the default handling.
        finish();
    }


    //当需要的屏幕方向改变的时候会调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout is looked up by its resource name at runtime.
        setContentView(ResourceUtils2.getLayoutId(this, "wp_act_webview_layout"));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Logger.d("ActWebViewActivity onCreate bundle = " + bundle);
        if (bundle != null) {
            String url = bundle.getString("url");
            Logger.d("ActWebViewActivity onCreate url = " + url);
            if (!TextUtils.isEmpty(url)) {
                // All options below come from the query parameters of the URL.
                Map<String, String> map = UrlParamUtils.getUrlParams(url);
                //设置横竖屏
                String orientation = ActivityOptions.getSetOrientation(map);
                // Only portrait, sensorLandScape and sensor are recognised; any other value leaves
                // the requested orientation unchanged.
                if (!TextUtils.isEmpty(orientation)) {
                    if (TextUtils.equals("portrait", orientation)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (TextUtils.equals("sensorLandScape", orientation)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (TextUtils.equals("sensor", orientation)) {
                        //监听手机物理方向自动旋转
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
                // The same flag enables cutout handling on the window and in the dialog.
                boolean isCutOutAdapter = ActivityOptions.isCutOutAdapt(map);

                setImmersiveMode(isCutOutAdapter);

                webFragment = ActivityDialog.newInstance(bundle.getString("url"));
                webFragment.setConfig(ActivitySDK.getInstance().getActivityConfig());
                webFragment.setOffScreenLoad(ActivityOptions.getOfflineCache(map), ActivityOptions.getTimeout(map));
                webFragment.setCutOutAdapt(isCutOutAdapter);
                webFragment.setHideNavigationBar(ActivityOptions.isHideNavigationBar(map));
                webFragment.setNewActivity(true);
                webFragment.setClosingNotice(ActivityOptions.isClosingNotice(map));
                webFragment.setWebViewId(map.get("webViewId"));
                // Finishing on dismissal keeps an empty activity from staying on screen.
                webFragment.setDismissCallback(new ActivityDialog.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        ActWebViewActivity.this.finish();
                    }
                });
                webFragment.show(getFragmentManager(), "activityDialog");
                // Skips the finish below once the dialog has been shown.
                return;
            }
        }
        // Reached when there are no extras or the URL is empty.
        finish();
    }

    //设置沉浸模式
    private void setImmersiveMode(boolean isCutOutAdapter) {
        final View decorView = getWindow().getDecorView();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Lays content out behind the system bars and hides the navigation bar; the IMMERSIVE flag
        // keeps it hidden until the user swipes.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (getWindow() != null) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // SYSTEM_UI_FLAG_FULLSCREEN is never among the flags set here, so this check
                    // passes whenever the system reports that bit clear, and the immersive flags
                    // are applied again after the bars are revealed.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This flag is needed for the transparent status bar colour to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        Logger.d("ActWebViewActivity Build.VERSION.SDK_INT = " + sdkVersion + ", cutOutAdapter = " + isCutOutAdapter);
        // layoutInDisplayCutoutMode exists from API 28; SHORT_EDGES lets content extend into the
        // cutout area along the short screen edges.
        if (sdkVersion >= 28 && isCutOutAdapter) {
            //当前版本适配刘海屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

    }


}
