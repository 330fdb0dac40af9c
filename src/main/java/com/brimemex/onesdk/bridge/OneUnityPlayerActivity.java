/*
 * Unity player activity that initializes the OneSDK when it is created and forwards Activity
 * lifecycle, window, input and result events to the OneSDK API. onCreate reads the init config,
 * sets debug mode and calls onesdkInit. On success it reports to SyncInitManager, configures
 * OneFunctionSDK and may hide the float view; on failure it reports only the message. Most
 * forwarders call super first and then the SDK with an empty completion callback, and onStart and
 * onStop also notify OneFunctionSDK. The back key is handed to the SDK, which relays exit-view
 * events to Unity when an object name is cached.
 */
package com.brimemex.onesdk.bridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.config.FunExtensionConfig;
import com.brimemex.onefunction.open.config.FunFatigueConfig;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onesdk.bridge.manager.InternalCache;
import com.brimemex.onesdk.bridge.manager.SyncInitManager;
import com.brimemex.onesdk.bridge.onecore.OneSDKAPIBridge;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;
import com.brimemex.onesdk.onesdkcore.config.OneSDKInitConfig;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.unity3d.player.UnityPlayerActivity;

public class OneUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The config is built with no arguments, and its debug flag, app id and app key feed both
        // the OneSDK init and the later OneFunctionSDK setup.
        OneSDKInitConfig oneSDKInitConfig = new OneSDKInitConfig();
        // initOneSDKAPI must run before any getOneSDKAPI call below, because every later SDK call
        // goes through the API it sets up.
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(this);
        // Debug mode is applied before onesdkInit is called, so the init call already runs with
        // it.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSetDebug(oneSDKInitConfig.isDebug());
        OneBridgeLog.d("OneUnityPlayerActivity Init Start ");
        OneBridgeLog.d(String.format("%s : isDebug = %s, appId = %s", "config", oneSDKInitConfig.isDebug(), oneSDKInitConfig.getOneAppID()));
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkInit(oneSDKInitConfig.getOneAppID(), oneSDKInitConfig.getOneAppKey(),
                new IOneSDKAPICallback.IInitCallback() {
                    @Override
                    public void onInitSucceed() {
                        OneBridgeLog.d("OneUnityPlayerActivity InitSucceed");
                        // Success is reported with an empty message, which keeps the success and
                        // failure paths of handleInitResponse in the same shape.
                        SyncInitManager.getInstance().handleInitResponse(true, "");
                        // OneFunctionSDK is configured only after the OneSDK init succeeds, and it
                        // reuses the same app id and key.
                        initFunctionSDK(oneSDKInitConfig);
                        // The float view check runs only on this success path, after the function
                        // SDK setup has been requested.
                        hideFloatView();
                    }

                    @Override
                    public void onInitFailed(String msg) {
                        OneBridgeLog.d("OneUnityPlayerActivity InitFailed: msg = " + msg);
                        // On failure the SDK message is passed through unchanged, and neither
                        // OneFunctionSDK nor the float view step runs.
                        SyncInitManager.getInstance().handleInitResponse(false, msg);
                    }
                }, new IOneSDKAPICallback.ILoginCallback() {
                    // The login and logout callbacks handed to init are empty, so this activity
                    // does not act on those events.
                    @Override
                    public void onLoginSucceed(String sessionId, String payload) {

                    }

                    @Override
                    public void onLoginFailed(String msg) {

                    }

                    @Override
                    public void onLoginCancelled() {

                    }
                }, new IOneSDKAPICallback.ILogoutCallback() {
                    @Override
                    public void onLogoutSucceed() {

                    }

                    @Override
                    public void onLogoutFailed(String msg) {

                    }
                });
        // This is called as soon as onesdkInit returns, without waiting for the init callback to
        // fire.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onCreate(bundle, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds the function SDK config from the OneSDK app id and key, turns fatigue toasts off and
     * uses a default extension config.
     */
    private void initFunctionSDK(OneSDKInitConfig oneSDKInitConfig) {
        OneFunctionSDK.initConfig(this, FunctionConfig.newBuilder()
                .setAppId(oneSDKInitConfig.getOneAppID())
                .setAppKey(oneSDKInitConfig.getOneAppKey())
                .setFatigueConfig(FunFatigueConfig.newBuilder().setHasToast(false).build())
                .setExtensionConfig(FunExtensionConfig.newBuilder().build())
                .build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // OneFunctionSDK receives only start and stop. All other lifecycle events go to the OneSDK
        // alone.
        OneFunctionSDK.onStart();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onResume(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onPause(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        OneFunctionSDK.onStop();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStop(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDestroy(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onAttachedToWindow(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDetachedFromWindow(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The bundle reaches the SDK after super has written the activity's own state into it.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onSaveInstanceState(bundle, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestoreInstanceState(bundle, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onConfigurationChanged(configuration, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onNewIntent(intent, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only the back key is routed to the SDK, and the SDK's boolean becomes this method's
        // result, which decides whether the key is consumed.
        if (i == KeyEvent.KEYCODE_BACK) {
            return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onKeyDown(i, keyEvent, new IOneSDKAPICallback.IExitCallback() {
                @Override
                public void onGameHasExitView() {
                    // A non-empty cached object name is the condition for sending the event to
                    // Unity. Without one, the only effect is a log line.
                    if (!TextUtils.isEmpty(InternalCache.getInstance().getObjectName())) {
                        OneBridgeLog.d("onGameHasExitView sendMsgToUnity");
                        OneSDKAPIBridge.sendMsgToUnity("OnGameHasExitView", "");
                    } else {
                        OneBridgeLog.d("onGameHasExitView showExitTheAlertDialog");
                    }
                }

                @Override
                public void onChannelHasExitView() {
                    // Uses the same rule as the game exit view: send to Unity when an object name
                    // is cached, otherwise only log.
                    if (!TextUtils.isEmpty(InternalCache.getInstance().getObjectName())) {
                        OneBridgeLog.d("onChannelHasExitView sendMsgToUnity");
                        OneSDKAPIBridge.sendMsgToUnity("OnChannelHasExitView", "");
                    } else {
                        OneBridgeLog.d("onChannelHasExitView killProcess");
                    }
                }
            });
        }
        // This is reached only for keys other than back.
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onActivityResult(requestCode, resultCode, data, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees each touch before super dispatches it, and the SDK call does not change the
        // returned value.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().dispatchTouchEvent(ev, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 仅渠道 9（老虎）且支持该功能时隐藏悬浮窗
     */
    private void hideFloatView() {
        // The && short-circuits, so the support query runs only when the channel id matches, and
        // the function is then invoked with a null argument.
        if (OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkGetChannelId() == 9 &&
                OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction("evdavan_hideFloatView")) {
            OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("evdavan_hideFloatView", null);
        }
    }

}
