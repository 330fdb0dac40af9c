/*
 * Connects a Unity game to Android and to the OneSDK and OneFunction SDKs. Unity calls the static
 * jniCall with a function name and a parameter string. doCall wraps them in a Message for the
 * Handler built in init, and onFuncCall then runs a Runnable on the UI thread that dispatches by
 * name to a feature method: sharing, gallery saves, voice recording and playback, screen
 * recording, permissions, certification or exit. Results go back through
 * UnityPlayer.UnitySendMessage, mostly to the "AndroidHelper" object. The static instance,
 * activity and role fields are shared state, so init must run before any jniCall.
 */
package com.wm.shh.zx;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPIAdvanced;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.pwr.R;
import com.sdk.mxsdk.bean.MXMessage;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.unity3d.player.UnityPlayer;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKService {
    public static final String TAG = "Unity SDKService";
    /**
     * Assigned in init. jniCall and stopScreenRecord reach the object through this field, so a
     * call that arrives before init throws NullPointerException.
     */
    public static SDKService instance;

    private static final int ACTIVITY_APPID = 0;
    private static final String ACTIVITY_APPKEY = "YOUR_ACTIVITY_APPKEY";
    private static final int COMMON_APPID = 0;
    private static final String COMMON_APPKEY = "YOUR_COMMON_APPKEY";
    public static final int WMKEFU_APPID = 0;
    public static final String WMKEFU_APPKEY = "YOUR_WMKEFU_APPKEY";

    /**
     * Function key that OpenOppoUserCenter first checks for support through the OneSDK advanced
     * API and then calls.
     */
    private static final String KEY_DO_GET_FORUM_URL = "doGetForumUrl";

    public static int IsBluestack;
    public static String userId;
    /**
     * The role and server fields are static, so every instance sees one copy. OnRoleCreat,
     * SubmitRoleInfo, onAccountLogin and ShowActivity write them from Unity parameters.
     */
    public static String serverID = "";
    public static String roleId = "";
    public static String level = "";
    public static String roleName = "";
    public static String roleinfo = "";
    public static String prof = "";
    public static String guildId = "";
    public static String laohuuid = "";
    public static String evdavanToken = "";
    public static String serverName = "";

    /**
     * Taken from the application context in init. IsWifiEnable treats a null manager as Wi-Fi off.
     */
    private WifiManager mWifiManager;

    /**
     * createVirtualDisplay and the pre-API-29 branch of stopScreenRecord dereference this, so it
     * must hold a started projection before startRecord runs.
     */
    public MediaProjection mediaProjection;
    /**
     * One recorder is created in init and reused. initRecorder configures it for each recording,
     * and stopScreenRecord stops and resets it to the idle state so it can be configured again.
     */
    public MediaRecorder mediaRecorder;
    public MediaProjectionManager mediaProjectionManager;
    public VirtualDisplay virtualDisplay;

    /**
     * Real metrics of the default display, captured once in init, including areas used by system
     * bars.
     */
    public DisplayMetrics metrics;

    private static Activity unity3DActivity;
    /**
     * Null until init runs, and doCall dereferences it. It is bound to the looper of the thread
     * that called init.
     */
    public Handler handler = null;

    /**
     * At most one voice player is held. TheVoiceStartPlay releases the previous one, and
     * TheVoiceStopPlay releases it and sets this field back to null.
     */
    private MediaPlayer mVoiceMediaPlayer = null;
    /**
     * Lives from TheVoiceStartRecord until TheVoiceStopRecord releases it and sets this field to
     * null.
     */
    private MediaRecorder mVoiceMediaRecorder = null;
    private boolean mIsVoiceRecording = false;
    private boolean mIsVoicePlaying = false;
    private MXMessage firstMessage = null;

    //mediaprojection

    public boolean isRecording = false;

    /**
     * Request code passed with the system screen-capture consent intent. The activity result
     * handling must check for this same value.
     */
    public static final int RECORD_REQUEST_CODE =15001;
    /**
     * screenWidth, screenHeight and screenDpi come from setConfig. They start at 0, so setConfig
     * must run before startRecord.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenDpi;

    /**
     * Bundle keys that doCall writes and the Handler in init reads back.
     */
    public static final String ParamJson = "paramJson";
    public static final String FunctionName = "FunctionName";


    /**
     * Timestamped file name chosen in initRecorder. stopScreenRecord reuses it to rebuild the path
     * it registers with MediaStore.
     */
    private String videoName;

    private boolean mIsCashBoxLoading = false;
    private boolean mIsRefineGiftLoading = false;
    private boolean mIsJingXuanLoading = false;
    private boolean mIsReturnBackLoading = false;

    void InitCos(Context context)
    {

    }

    /**
     * Message.what value. The Handler from init ignores messages with any other code.
     */
    public static final int MSG_FUNC_CALL = 301;


    /**
     * Static entry point for Unity. It only logs and queues the call, then returns before any work
     * is done.
     */
    public static void jniCall(String funcName, String paramJson) {
        Log.d(TAG, "jniCall:" + funcName + ", paramJson:" + paramJson);
        instance.doCall(funcName, paramJson);

    }

    /**
     * Sending through the Handler queue means calls run one at a time, in the order Unity issued
     * them, on the looper thread chosen in init.
     */
    private void doCall(String funcName, String paramJson) {
        Message msg = new Message();
        msg.what = MSG_FUNC_CALL;
        Bundle bundle = new Bundle();
        bundle.putString(ParamJson, paramJson);
        bundle.putString(FunctionName, funcName);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    /**
     * 初始化SDK相关
     *
     * @param activity 用于与Unity交互的activity
     */
    public void init(final Activity activity) {
        // Set first, so that jniCall has a target as soon as init has started.
        instance = this;
        unity3DActivity = activity;
        // PlatformHelper is set up before the next line reads the MAC address and media ID from
        // it.
        PlatformHelper.getInstance().init(activity);
        Log.e(TAG, "channelId = " + ";" + "channelName = " + ";" + "mac = " + PlatformHelper.getInstance().getLocalMacAddress() + ";" + "PwrdID = " + PlatformHelper.getInstance().GetMediaID());
        // Using the application context keeps the manager from holding a reference to the
        // activity.
        mWifiManager = (WifiManager) unity3DActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        InitCos(activity);
        // A Handler built without a Looper argument uses the looper of the thread running init.
        // handleMessage catches every Throwable, so one failing call does not stop later messages
        // from being handled.
        handler = new Handler() {
            public void handleMessage(Message message) {
                try {
                    if (message.what == MSG_FUNC_CALL) {
                        Bundle bundle = message.getData();
                        String funcName = bundle.getString(FunctionName);
                        String paramJson = bundle.getString(ParamJson);
                        // onFuncCall posts to the UI thread again, so the feature methods always
                        // run there.
                        onFuncCall(funcName, paramJson);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        mediaRecorder = new MediaRecorder();
        metrics = new DisplayMetrics();
        // getRealMetrics reports the full panel size, including space taken by the status and
        // navigation bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    }



    //获取当前游戏版本号
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = unity3DActivity.getPackageManager();
        PackageInfo packInfo = null;
        // Default returned when the package lookup throws. When the lookup succeeds, versionName
        // is returned unchanged, even if it is null.
        String version = "1.0.0";
        try {
            packInfo = packageManager.getPackageInfo(unity3DActivity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Unity 到 Android 的通信接口
     *
     * @param func      调用的接口名称
     * @param paramJson 参数
     */
    public void onFuncCall(final String func, final String paramJson) {

        // Tests run top to bottom, and the first match wins. Some branches use equals and others
        // use endsWith, so a suffix branch also matches longer names: "MyCopyToClipboard" reaches
        // CopyToClipboard.
        Runnable task = new Runnable() {
            public void run() {

                // paramJson must not be null. The toString call would throw here, and this
                // Runnable has no catch of its own.
                Log.d(TAG, "----onFuncCall: func=" + func + "  -----paramJson:" + paramJson.toString());
                if (func.equals("notification")) {
                    // 不处理
                } else if (func.equals("cleanNotification")) {
                    // 不处理
                } else if (func.equals("pickImage")) {
                    pickImage(paramJson);
                } else if (func.equals("pickImageOnly")) {
                    pickImageOnly(paramJson);
                } else if (func.equals("ShareMoments")) {
                    ShareMoments(paramJson);
                } else if (func.equals("ShareWeiChat")) {
                    ShareWeiChat(paramJson);
                } else if (func.equals("ShareWeiBo")) {
                    ShareWeiBo(paramJson);
                } else if (func.equals("ShareQQZone")) {
                    ShareQQZone(paramJson);
                } else if (func.equals("ShareFacebook")) {
                    ShareFacebook(paramJson);
                } else if (func.equals("ShareLine")) {
                    ShareLine(paramJson);
                } else if (func.equals("ShareInstagram")) {
                    ShareInstagram(paramJson);
                } else if (func.equals("ShareVK")) {
                    ShareVK(paramJson);
                } else if (func.equals("SaveImageToGallery")) {
                    // Passes the activity as the Context used for the ContentResolver or the
                    // media-scanner broadcast.
                    SaveImageToGallery(unity3DActivity, paramJson);
                } else if (func.equals("OnRoleCreat")) {
                    OnRoleCreat(paramJson);
                } else if (func.endsWith("CopyToClipboard")) {
                    CopyToClipboard(paramJson);
                } else if (func.endsWith("seeQRCode"))//查看QRCode
                {
                    seeQRCode();
                } else if (func.endsWith("AnchorDoStart"))//开始推流（使用上次的设置）
                {
                    AnchorDoStart(paramJson);
                } else if (func.endsWith("AnchorDoStop"))//停止推流
                {
                    AnchorDoStop();
                } else if (func.endsWith("AnchorDoStartByRoomId"))//开始推流（根据房间号）
                {
                    AnchorDoStartByRoomId(paramJson);
                } else if (func.endsWith("AnchorGetRoomList"))//获取直播间列表
                {
                    AnchorGetRoomList(paramJson);
                } else if (func.endsWith("AnchorSendChat"))//发送评论
                {
                    AnchorSendChat(paramJson);
                } else if (func.endsWith("AnchorSendGift"))//发送礼物
                {
                    AnchorSendGift(paramJson);
                } else if (func.endsWith("IsWifiEnable"))//wifi是否开启
                {
                    IsWifiEnable();
                } else if (func.endsWith("OpenWifiSetting"))//打开wifi设置
                {
                    OpenWifiSetting();
                } else if (func.endsWith("TheVoiceStartRecord"))//开始录制
                {
                    TheVoiceStartRecord(paramJson);
                } else if (func.endsWith("TheVoiceStopRecord"))//停止录制
                {
                    TheVoiceStopRecord();
                } else if (func.endsWith("TheVoiceStartPlay"))//开始播放
                {
                    TheVoiceStartPlay(paramJson);
                } else if (func.endsWith("TheVoiceStopPlay"))//停止播放
                {
                    TheVoiceStopPlay();
                } else if (func.endsWith("TheVoicePausePlay"))//暂停播放
                {
                    TheVoicePausePlay();
                } else if (func.endsWith("TheVoiceContinuePlay"))//继续播放
                {
                    TheVoiceContinuePlay();
                } else if (func.endsWith("TheVoiceGetDuration"))//获取音频时长
                {
                    TheVoiceGetDuration();
                } else if (func.endsWith("CosUpload")) {
                    CosUpload(paramJson);
                } else if (func.endsWith("CosDownload")) {
                    CosDownload(paramJson);
                } else if (func.endsWith("CosDeleteFile")) {
                    CosDeleteFile(paramJson);
                } else if (func.endsWith("CosCreateDir")) {
                    CosCreateDir(paramJson);
                } else if (func.endsWith("CosDeleteDir")) {
                    CosDeleteDir(paramJson);
                } else if (func.endsWith("BeginScreenRecord")) {
                    beginScreenRecord();
                } else if (func.endsWith("StopScreenRecord")) {
                    stopScreenRecord();
                } else if (func.equals("onRoleLogout")) {
                    roleLogout();
                } else if (func.equals("OnRoleReconnect")) {
                    // 不处理
                } else if (func.equals("enterUserCenter")) {

                    enterUserCenter();
                } else if (func.equals("ShowActivity")) {
                    ShowActivity(paramJson);
                } else if (func.equals("CheckCameraPermmision")) {
                    CheckCameraPermmision();
                } else if (func.equals("CheckStorePermmision")) {

                    CheckStorePermmision();

                } else if (func.equals("DoScanMediaPath")) {
                    DoScanMediaPath(unity3DActivity, paramJson);
                } else if (func.equals("ShowContact")) {
                    ShowContact(paramJson);
                } else if (func.equals("SetSDKLanguage")) {
                    SetSDKLanguage(paramJson);
                }
                else if (func.equals("ShowRefineGiftBag"))
                {
                    ShowRefineGiftBag(paramJson);
                }
                else if (func.equals("GetProductsInfo"))
                {
                    GetProductsInfo(paramJson);
                }
                else if (func.equals("ShowJingXuan"))
                {
                    // ShowJingXuan and ShowReturnBack get an empty string; the parameter from
                    // Unity is not passed on.
                    ShowJingXuan("");
                }
                else if (func.equals("ShowReturnBack"))
                {
                    ShowReturnBack("");
                }
                else if (func.equals("openAIHelp"))
                {
                    OpenAIHelp(paramJson);
                }
                else if (func.equals("getStoragePermission"))
                {
                    GetStoragePermission();
                }
                else if (func.equals("OpenUrl"))
                {
                    OpenUrl(paramJson);
                }
                else if (func.equals("translateBySDK"))
                {
                    TranslateByGlobalSDK(paramJson);
                }
                else if (func.equals("ShareTwitter"))
                {
                    ShareTwitter(paramJson);
                }
                else if (func.equals("openRealNameCheck"))
                {
                    OpenRealNameCheck();
                }
                else if (func.equals("openCompliance"))
                {
                    openCompliance();
                }
                else if (func.equals("bindPhone"))
                {
                    BindPhone();
                }
                else if (func.equals("getCertificationInfo"))
                {
                    GetCertificationInfo();
                }
                else if (func.equals("OpenOppoUserCenter"))
                {
                    OpenOppoUserCenter();
                }
                else if (func.equals("OpenOppoGameCenter"))
                {
                    OpenVivoGameCenter();
                }
                else if (func.equals("RequestClipBoard"))
                {
                    RequestClipBoard();
                }
                else if (func.equals("CloseClipBoardPermission"))
                {
                    CloseClipBoardPermission();
                }
                else if (func.equals("OpenSystemSetup"))
                {
                    OpenSystemSetup();
                }
                else if (func.equals("OpenTapTapUpdate"))
                {
                    OpenTapTapUpdateGame();
                }
                else if(func.equals("showQuit"))
                {
                    // The boolean result of OnSDKShowQuit is discarded here.
                    OnSDKShowQuit();

                }
                else {
                    // Unknown names are only logged, and nothing is sent back to Unity.
                    Log.e(TAG, "error jni call: func=" + func);
                }
            }
        };
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        unity3DActivity.runOnUiThread(task);
    }

    /**
     * Builds a back-key ACTION_UP event and passes it to the OneSDK onKeyDown, then returns that
     * call's result. The SDK answers through one of two callbacks: onGameHasExitView shows the
     * game's own confirm dialog, and onChannelHasExitView finishes and exits straight away.
     */
    private boolean OnSDKShowQuit()
    {
        Log.e(TAG,"onSDKShowQuit Call");
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        boolean exitCalled = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onKeyDown(
            KeyEvent.KEYCODE_BACK, keyEvent, new IOneSDKAPICallback.IExitCallback() {
                @Override
                public void onGameHasExitView() {
                    // Dialog texts come from the app's string resources, so they follow the device
                    // language.
                    String exit_title = unity3DActivity.getResources().getString(R.string.exit_title);
                    String exit_info = unity3DActivity.getResources().getString(R.string.exit_info);
                    String ok_str = unity3DActivity.getResources().getString(R.string.exit_ok);
                    String cancel_str = unity3DActivity.getResources().getString(R.string.exit_cancel);

                    AlertDialog.Builder builder = new AlertDialog.Builder(unity3DActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(exit_title);
                    builder.setMessage(exit_info);
                    builder.setPositiveButton(ok_str, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The process is ended only inside onComplete, so OneSDK's release
                            // finishes before the activity is finished and System.exit(0) stops
                            // the VM.
                            OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRelease(new IOneSDKAPICallback.ICompleteCallback() {
                                @Override
                                public void onComplete() {
                                    dialog.dismiss();
                                    unity3DActivity.finish();
                                    System.exit(0);
                                }
                            });
                        }
                    });
                    // Cancel only dismisses the dialog, and the game keeps running.
                    builder.setNegativeButton(cancel_str, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                @Override
                public void onChannelHasExitView() {
                    // Exits without calling onRelease, unlike the positive button in the game's
                    // own dialog.
                    unity3DActivity.finish();
                    System.exit(0);
                }
            });

        return exitCalled;
    }
    /**
     * Sends "1" to AndroidHelper.OnGetClipBoardResult when the permission is granted and "0"
     * otherwise. The cast requires the activity from init to be a UnityPlayerActivity, or it
     * throws ClassCastException.
     */
    public void RequestClipBoard()
    {
        OnePermissionUtil.requestPermission((UnityPlayerActivity)unity3DActivity, "android.permission.CLIPBOARD", new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean isPermit) {
                if(isPermit)
                {
                    UnityPlayer.UnitySendMessage("AndroidHelper","OnGetClipBoardResult","1");
                }
                else {
                    UnityPlayer.UnitySendMessage("AndroidHelper","OnGetClipBoardResult","0");
                }
            }
        });
    }
    public void CloseClipBoardPermission()
    {
        OnePermissionUtil.closeClipboardPermission((UnityPlayerActivity)unity3DActivity);
    }
    public void OpenSystemSetup()
    {
        OnePermissionUtil.openApplicationSettings((UnityPlayerActivity)unity3DActivity);
    }
    /**
     * Uses the clipboard's plain-text setter, so any earlier clip is replaced by this string.
     */
    public void CopyToClipboard(String value)
    {
        ClipboardManager cmb = (ClipboardManager) unity3DActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(value);
    }

    /**
     * onLogin, onLogout, onChangeAccount and onExit each forward their string to a callback that
     * ends in unity3dCallback.
     */
    public void onLogin(String paramJson) {
        onLoginCallback(paramJson);
    }

    /**
     * 角色登出
     */

    public void onLogout(String paramJson) {
        onLogoutCallback(paramJson);
    }


    public void onExit(String paramJson) {
        // Exit is reported to Unity under the "onLogout" name, through onLogoutCallback.
        onExitCallback(paramJson);
    }

    public void onChangeAccount(String paramJson) {
        onChangeAccountCallback(paramJson);
    }

    /**
     * The JSON argument is not used: onPayCallback always sends "1".
     */
    public void onPay(JSONObject json) {
        onPayCallback(json);
    }

    public void onPaymentGoodInfoList(String paramJson) {
        onPaymentGoodInfoListCallback(paramJson);
    }

    public void enterUserCenter() {



    }



    public void roleLogout() {


    }


    /**
     * 角色创建，记录角色信息
     */
    private void OnRoleCreat(String paramJson) {
        // Each getString throws JSONException if its key is missing. Fields assigned before the
        // failing key keep their new values, and later ones keep their old values. For example, a
        // payload without "prof" updates serverName, serverID, roleId and level but leaves prof
        // and guildId unchanged. level is always reset to "0" and guildId cleared, and roleName is
        // never touched.
        try {

            JSONObject dataJson = new JSONObject(paramJson);
            serverName = dataJson.getString("gameServerName");
            serverID = dataJson.getString("gameServerId");
            roleId = dataJson.getString("roleId");
            level = "0";
            prof = dataJson.getString("prof");
            guildId = "";
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.getMessage(), t);
        }
    }

    private void SubmitRoleInfo(String paramJson) {
        // Same partial-update rule as OnRoleCreat. A missing "lv" updates serverName, serverID and
        // roleId and leaves level, roleName, prof and guildId as they were.
        try {

            JSONObject dataJson = new JSONObject(paramJson);
            serverName = dataJson.getString("gameServerName");
            serverID = dataJson.getString("gameServerId");
            roleId = dataJson.getString("roleId");
            level = dataJson.getString("lv");
            roleName = dataJson.getString("roleName");
            prof = dataJson.getString("prof");
            guildId = dataJson.getString("guildId");

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    private void RecordEvent(String paramJson) {

        try {
            // "EventName" must be present or parsing stops here. JsonToMap then copies every
            // field, EventName included, into the map that is logged.
            JSONObject dataJson = new JSONObject(paramJson);
            String eventName = dataJson.getString("EventName");
            Log.e(TAG, eventName);
            Map<String,String> infoMap = JsonToMap(dataJson);
            Log.e(TAG, "RecordEvent "+eventName+" " + infoMap.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择单个图片
     */

    private void pickImageOnly(String filePath) {

        // Writes the static UnityPlayerActivity.TMP_PATH with ".jpg" appended before the picker
        // opens. For example, "cache/avatar" becomes "cache/avatar.jpg". startCapture reads the
        // same field.
        UnityPlayerActivity.TMP_PATH = filePath+".jpg";
        startPickImage();
    }

    public void startPickImage() {
        Log.e(TAG, "startPickImage");
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 400 tells this result apart from startAlbum (100) and startCapture
            // (200).
            unity3DActivity.startActivityForResult(intent, 400);
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
            return;
        }
    }

    private void pickImage(String filePath) {

        // Same TMP_PATH rule as pickImageOnly, but the picker is opened with request code 100.
        UnityPlayerActivity.TMP_PATH = filePath+".jpg";
        startAlbum();
    }

    public void startAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            unity3DActivity.startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照获取图片
     */
    public void startCapture() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The capture output file is TMP_PATH resolved inside the app's internal files
            // directory, so pickImage or pickImageOnly must have set it first.
            Uri photo_uri = Uri.fromFile(new File(unity3DActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/", UnityPlayerActivity.TMP_PATH));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);
            unity3DActivity.startActivityForResult(intent, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoginCallback(String jsonStr) {
        // Unity receives this as {"func":"onLogin","json":<jsonStr>} through unity3dCallback.
        unity3dCallback("onLogin", jsonStr);
    }

    public void onLogoutCallback(String msg) {
        unity3dCallback("onLogout", msg);
    }

    public void onExitCallback(String jsonStr) {
        onLogoutCallback(jsonStr);
    }

    public String onRoleCreate(String paramJson)
    {
        return "";
    }
    public void onChangeAccountCallback(String jsonStr) {
        unity3dCallback("onChangeAccount", jsonStr);
    }

    public void onPayCallback(JSONObject json)
    {
        // Always reports "1", whatever the json argument holds.
        unity3dCallback("onPay","1");
    }


    public void onPaymentGoodInfoListCallback(String paramJson)
    {
        try {
            JSONObject paramJsonObj = new JSONObject(paramJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param func     方法名
     * @param jsonData json数据
     */
    public static void unity3dCallback(String func, String jsonData) {
        try {
            JSONObject params = new JSONObject();
            params.put("func", func);
            params.put("json", jsonData);
            Log.d(TAG, "Send message to Unity3D, " + params.toString());
            UnityPlayer.UnitySendMessage("AndroidHelper", "OnCallResult", params.toString());
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Both keys are read before either field is written, so a payload missing "UserID" leaves
     * serverID and userId unchanged. The result is always an empty string.
     */
    public String onAccountLogin(String paramJson) {
        try {
            JSONObject tempJson = new JSONObject(paramJson);
            String serverID = tempJson.getString("ServerID");
            String userID = tempJson.getString("UserID");

            this.serverID = serverID;
            this.userId = userID;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    //查找可处理该链接的默认浏览器
    private Intent GetUpdateBrowser(Uri uri) {
        PackageManager pm = unity3DActivity.getPackageManager();
        if (pm == null) {
            return null;
        }
        //获取匹配应用列表
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(uri);

        List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        //只保留与第一个浏览器优先级相同的浏览器
        if (resolveList != null && resolveList.size() > 0) {
            //默认设置为第一个浏览器
            ResolveInfo defaultInfo = resolveList.get(0);
            Iterator<ResolveInfo> iterator = resolveList.iterator();
            while (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                // The first entry always equals itself, so it is never removed, and a non-empty
                // list stays non-empty. With A(priority 0), B(priority 0) and C(priority -1), C is
                // removed and A is chosen.
                if (defaultInfo.priority == info.priority && defaultInfo.isDefault == info.isDefault) {
                    continue;
                }
                iterator.remove();
            }
            if (resolveList.size() > 0) {
                ResolveInfo info = resolveList.get(0);
                String packageName = info.activityInfo.packageName;
                String className = info.activityInfo.name;
                intent.setClassName(packageName, className);

                return intent;
            }
        }
        return null;
    }

    /**
     * Decodes the image and, if it is wider than 2000 pixels, writes a half-size JPEG copy at
     * quality 90 and uses that instead. It then builds a content uri through the FileProvider
     * authority "<package>.globalSDK.fileProvider". A 2400x1350 image becomes 1200x675 in
     * share.jpg.
     */
    public void SaveShareImage(final int shareType, String imagePath, String uri) {
        FileOutputStream out = null;
        try {
            // Returns at once when the storage permission check fails, so nothing is written. From
            // API 33 the permission no longer exists (the manifest asks for it up to 32 only).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && CheckStorePermmision() == false) {
                return;
            }
            // decodeFile returns null for a missing or undecodable file, and getWidth would then
            // throw. Only I/O exceptions are caught below.
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            Bitmap compressed;
            if (width > 2000) {
                //缩小图片尺寸
                final File f = new File(unity3DActivity.getFilesDir().getPath(), "share.jpg");
                if (f.exists())
                    f.delete();

                out = new FileOutputStream(f);
                compressed = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                compressed.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                imagePath = unity3DActivity.getFilesDir().getPath() + "/share.jpg";
            }

            final File f = new File(imagePath);
            final Uri uriForFile = FileProvider.getUriForFile(unity3DActivity, unity3DActivity.getPackageName() + ".globalSDK.fileProvider", f);
            // Only the local parameter is reassigned; the caller's string does not change.
            uri = uriForFile.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //分享到朋友圈
    public void ShareMoments(String paramJson) {
        // Only the first '#'-separated field is used, as the image path. "a.png#hello" yields
        // "a.png". Since split returns at least one element, the length check always passes, even
        // for an empty string. Share type 1.
        String[] strArray = paramJson.split("#");
        if (strArray.length > 0) {
            SaveShareImage(1, strArray[0], "");
        }
    }

    //分享到微信好友
    public void ShareWeiChat(String paramJson) {
        // Share type 2, with the same '#' parsing as ShareMoments.
        String[] strArray = paramJson.split("#");
        if (strArray.length > 0) {
            SaveShareImage(2, strArray[0], "");
        }
    }

    //分享到微博
    public void ShareWeiBo(String paramJson) {
        // Share type 3, with the same '#' parsing.
        String[] strArray = paramJson.split("#");
        if (strArray.length > 0) {
            SaveShareImage(3, strArray[0], "");
        }
    }

    //分享到QQ空间
    public void ShareQQZone(String paramJson) {
        // Share type 4, with the same '#' parsing.
        String[] strArray = paramJson.split("#");
        if (strArray.length > 0) {
            SaveShareImage(4, strArray[0], "");
        }
    }

    //分享到Facebook
    public void ShareFacebook(String paramJson) {
        // Share type 5. The full parameter and the extracted path are both logged.
        Log.e(TAG, "ShareFacebook paramJson = " + paramJson);
        String[] strArray = paramJson.split("#");
        if (strArray.length > 0) {
            Log.e(TAG, "ShareFacebook paramJson = " + strArray[0]);
            SaveShareImage(5, strArray[0], "");
        }
    }

    //分享到Line
    public void ShareLine(String paramJson) {
        Log.e(TAG, "ShareLine paramJson = " + paramJson);
        String[] strArray = paramJson.split("#");
        if (strArray.length > 0) {
            Log.e(TAG, "ShareLine paramJson = " + strArray[0]);
            // Share type 6.
            SaveShareImage(6, strArray[0], "");
        }
    }

    //分享到Instagram
    public void ShareInstagram(String paramJson) {
        Log.e(TAG, "ShareInstagram paramJson = " + paramJson);
        String[] strArray = paramJson.split("#");
        if (strArray.length > 0) {
            Log.e(TAG, "ShareInstagram paramJson = " + strArray[0]);
            // Share type 7.
            SaveShareImage(7, strArray[0], "");
        }
    }

    //分享到vk
    public void ShareVK(String paramJson) {
        Log.e(TAG, "ShareInstagram paramJson = " + paramJson);
        String[] strArray = paramJson.split("#");
        if (strArray.length > 0) {
            Log.e(TAG, "ShareInstagram paramJson = " + strArray[0]);
            // Share type 8.
            SaveShareImage(8, strArray[0], "");
        }
    }

    //分享到Twitter
    public void ShareTwitter(String paramJson) {
        Log.e(TAG, "ShareInstagram paramJson = " + paramJson);
        String[] strArray = paramJson.split("#");
        if (strArray.length > 0) {
            Log.e(TAG, "ShareInstagram paramJson = " + strArray[0]);
            // Share type 9, dispatched from the "ShareTwitter" name.
            SaveShareImage(9, strArray[0], "");
        }
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, or returns the milliseconds alone for
        // a null type. "img" at 12345 ms gives "img12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * From API 29, inserts a MediaStore row under Pictures/ named "<millis>.jpg" and writes the
     * bitmap through the returned uri. Below 29, it requires the storage permission, writes to the
     * external storage root and broadcasts a media-scanner request. Either way,
     * PlatformListener.OnSaveImageToGallery gets "1" only when an output stream was opened and
     * closed.
     */
    public void SaveImageToGallery(Context context, String filePath) {

        OutputStream output = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            String timestamp = System.currentTimeMillis() + ".jpg";
            ContentResolver resolver = context.getContentResolver();
            //第一步 获取Content Uri  ，这里是一个图片的uri
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            //设置要保存的文件名  和 DCIM同级的
            final String RELATIVE_PATH = Environment.DIRECTORY_PICTURES+File.separator;
            //10以上使用 ContentValues

            ContentValues values = new ContentValues();
            // RELATIVE_PATH places the new item in the shared Pictures directory instead of giving
            // a file path.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, RELATIVE_PATH);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, timestamp);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
            values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
            //注意：  10以上好像没有 ，MediaStore.Images.Media.DATA 而是要配合 MediaStore.Images.Media.RELATIVE_PATH
            //第二步   获取Uri
            uri = resolver.insert(uri, values);
            // A failed insert returns without any message to Unity.
            if (uri == null) {
                return;
            }
            try {
                // If opening the stream throws, output stays null, so the finally block sends no
                // success message.
                output = resolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        //写完
                        output.flush();
                        output.close();
                        Log.i("SaveImageToGallery", "Success");
                        UnityPlayer.UnitySendMessage("PlatformListener", "OnSaveImageToGallery", "1");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Before API 29, writing to shared external storage needs WRITE_EXTERNAL_STORAGE, so
            // the method stops when the check fails.
            if (CheckStorePermmision() == false) {
                Log.i("SaveImageToGallery", "Permmision failed");
                return;
            }
            final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            String timestamp = System.currentTimeMillis() + ".jpg";
            File file = new File(Environment.getExternalStorageDirectory() + "/", timestamp);
            try {
                output = new FileOutputStream(file);
                //压缩
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                //写完
                output.flush();
                //更新相册
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                context.sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                        Log.i("SaveImageToGallery", "Success");
                        UnityPlayer.UnitySendMessage("PlatformListener", "OnSaveImageToGallery", "1");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static. Each call builds a new UploadManager from the static activity, so init must have run
     * first. The listener reports the uploaded fileId to AndroidHelper.OnUTPicUploadSuccess and
     * the error text to OnUTPicUploadFailed. processName becomes the remote file id, and signal is
     * the auth string.
     */
    public static void UTUpdloadPic(final String appId, final String filePath, final String bucketName, final String processName, final String signal)
    {
        final UploadManager mUploadManager = new UploadManager(unity3DActivity, appId, Const.FileType.Photo, "qcloudphoto");

        com.tencent.upload.task.IUploadTaskListener cb = new com.tencent.upload.task.IUploadTaskListener() {
            @Override
            public void onUploadStateChange(ITask.TaskState taskState) {
            }
            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // The long product sendSize*100 is divided as a float and truncated. 512 of 2048
                // bytes gives 51200/2048.0 = 25. A totalSize of 0 makes the quotient infinite
                // (cast to Long.MAX_VALUE) or NaN when nothing was sent (cast to 0).
                long progress = (long) (sendSize * 100 / (1.0F * totalSize));
                Log.i("TecentUT", "上传进度: " + progress + "%");
            }
            @Override
            public void onUploadSucceed(FileInfo result) {
                Log.i("TecentUT", "upload succeed: " + result.url);
                UnityPlayer.UnitySendMessage("AndroidHelper", "OnUTPicUploadSuccess", result.fileId);
            }
            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                Log.i("TecentUT", "上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);
                UnityPlayer.UnitySendMessage("AndroidHelper", "OnUTPicUploadFailed", errorMsg);
            }
        };
        PhotoUploadTask uploadTask = new PhotoUploadTask(filePath, cb);
        Log.i("TecentUT", "after new task: " + filePath);
        uploadTask.setBucket(bucketName);
        uploadTask.setFileId(processName);
        uploadTask.setAuth(signal);
        mUploadManager.upload(uploadTask);
    }

    /**
     * Deletes the photo with id processName in bucketName through sendCommand. Success sends an
     * empty string to OnUTPicDelSuccess, and failure sends the error text to OnUTPicDelFailed.
     */
    public static void UTDlePic(final String appId, final String processName, final String bucketName, final String signal)
    {
        final UploadManager mUploadManager = new UploadManager(unity3DActivity, appId, Const.FileType.Photo, "qcloudphoto");

        FileDeleteTask task =
                new FileDeleteTask(bucketName, Const.FileType.Photo, processName, new FileDeleteTask.IListener() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e("TecentUT", "删除结果:成功!");
                        UnityPlayer.UnitySendMessage("AndroidHelper", "OnUTPicDelSuccess", "");
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Log.e("TecentUT", "删除结果:失败! ret:" + i + " msg:" + s);
                        UnityPlayer.UnitySendMessage("AndroidHelper", "OnUTPicDelFailed", s);
                    }
                });
        task.setAuth(signal);
        mUploadManager.sendCommand(task);
    }

    public void IsWifiEnable() {
        // Sends "1" when the manager exists and Wi-Fi is on, and "0" in every other case.
        UnityPlayer.UnitySendMessage("AndroidHelper", "OnWifiEnable", "" + ((mWifiManager != null && mWifiManager.isWifiEnabled()) ? 1 : 0));
    }

    public void OpenWifiSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (unity3DActivity != null) {
            unity3DActivity.startActivity(intent);
        }
    }

    /**
     * The Check methods call the activity's CheckMyPerssion, and the Granted methods call its
     * PermissionGranted. All of them cast the activity and throw ClassCastException if it is not a
     * UnityPlayerActivity.
     */
    public boolean CheckMicPermmision() {
        return ((UnityPlayerActivity) unity3DActivity).CheckMyPerssion(Manifest.permission.RECORD_AUDIO);
    }

    public boolean CheckStorePermmision() {
        return ((UnityPlayerActivity) unity3DActivity).CheckMyPerssion(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean CheckCameraPermmision() {
        return ((UnityPlayerActivity) unity3DActivity).CheckMyPerssion(Manifest.permission.CAMERA);
    }

    public boolean StorePermissionGranted() {
        return ((UnityPlayerActivity) unity3DActivity).PermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean MicPermissionGranted() {
        return ((UnityPlayerActivity) unity3DActivity).PermissionGranted(Manifest.permission.RECORD_AUDIO);
    }

    public boolean CameraPermissionGranted() {
        return ((UnityPlayerActivity) unity3DActivity).PermissionGranted(Manifest.permission.CAMERA);
    }

    /**
     * Passes the three recording-related permissions to the activity at once, with request code
     * 1001.
     */
    public boolean CheckRecordPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        return ((UnityPlayerActivity) unity3DActivity).CheckMyPerssion(permissions, 1001);
    }

    /**
     * Stops quietly when either permission check fails. Otherwise it launches the system consent
     * screen, whose result comes back to the activity's onActivityResult with RECORD_REQUEST_CODE.
     */
    private void startScreenCapture() {
        if (!CheckMicPermmision()) return;
        if (!CheckStorePermmision()) return;
        mediaProjectionManager = (MediaProjectionManager) unity3DActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        unity3DActivity.startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
    }

    public void setConfig(int width, int height, int dpi) {
        this.screenWidth = width;
        this.screenHeight = height;
        this.screenDpi = dpi;
    }
    /**
     * The order is required. initRecorder must prepare the recorder before createVirtualDisplay
     * asks for its surface, because MediaRecorder only provides the surface after prepare. Only
     * after that may start be called. Returns false, without touching the recorder, when a
     * permission check fails.
     */
    public boolean startRecord()
    {
        if (!CheckMicPermmision()) return false;
        if (!CheckStorePermmision()) return false;
        initRecorder();
        createVirtualDisplay();
        mediaRecorder.start();
        return true;
    }

    private void createVirtualDisplay() {
        // AUTO_MIRROR mirrors the default display into the recorder's input surface at the
        // configured size and dpi. No callback or handler is registered.
        virtualDisplay = mediaProjection.createVirtualDisplay(
                "MainScreen",
                screenWidth,
                screenHeight,
                screenDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(),
                null,
                null
        );


    }

    private void initRecorder() {
        // MediaRecorder only accepts this order: sources, then output format, then output file,
        // sizes, encoders and rates, then prepare. Calling a setter out of order throws
        // IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The output file is named after the current time in milliseconds, inside
        // getSaveDirectory.
        videoName =  System.currentTimeMillis() + ".mp4" ;
        mediaRecorder.setOutputFile(getSaveDirectory() + videoName);
        // Width and height are rounded down to even numbers before use, since H.264 encoders
        // usually require even dimensions. A width of 1081 becomes 1080. The rounded values are
        // stored back, so createVirtualDisplay uses them too.
        screenWidth = (screenWidth / 2) * 2;
        screenHeight = (screenHeight / 2) * 2;
        mediaRecorder.setVideoSize(screenWidth, screenHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 5 * 1024 * 1024 = 5,242,880 bits per second.
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mediaRecorder.setVideoFrameRate(30);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            // A failed prepare is only logged; the mediaRecorder.start() call in startRecord would
            // then throw IllegalStateException.
            e.printStackTrace();
        }
    }

    /**
     * isRecording is set as soon as consent is requested, before any frame is recorded, and stays
     * set if the user declines.
     */
    public void beginScreenRecord() {
        if(!CheckMicPermmision()) return;
        if(!CheckStorePermmision())return;
        if (isRecording == false)
        {
            startScreenCapture();
            isRecording = true;
        }



    }

    public void stopScreenRecord() {
        Log.e(TAG,"stopScreenRecord");
        // From API 29, stopping is handed to the activity's StopScreenRecorder, and only when a
        // recording is marked active. The flag is cleared on the shared instance either way.
        if(Build.VERSION.SDK_INT >= 29)
        {
            UnityPlayerActivity context = (UnityPlayerActivity)unity3DActivity;
            if(context!=null && isRecording)
            {
                Log.e(TAG,"stopScreenRecord, invoke stop");
                context.StopScreenRecorder();
            }
            instance.isRecording = false;
            return;
        }
        if(mediaRecorder == null)
        {
            Log.e(TAG,"stopScreenRecord mediaRecorder is null");
            return;
        }
        if (isRecording)
        {
            // The flag is cleared before stopping, so it stays false even if a later step throws.
            isRecording = false;
            try {
                // Runs in this order: stop the recorder so the file is finalized, reset it to
                // idle, stop the projection, release the display, then register the file. The
                // first exception skips the remaining steps. For example, if stop throws, the file
                // is never registered.
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaProjection.stop();
                virtualDisplay.release();
                insertVideoToMediaStore(getSaveDirectory() + videoName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public String getSaveDirectory() {
        Log.e(TAG,"getSaveDirectory 1111111");
        // This is the app-specific movies directory, with a trailing separator for the file name
        // that callers add; getExternalFilesDir can return null when
        // external storage is unavailable.
        return unity3DActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator;
    }

    /**
     * Registers the file by path in the DATA column. The returned uri is ignored, and an insert
     * failure is not reported to Unity.
     */
    public void insertVideoToMediaStore(String filePath) {
        Log.e(TAG,"insertVideoToMediaStore filePath = "+filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DATA, filePath);
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        unity3DActivity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Records microphone audio as AAC in an ADTS stream to filePath. The calls must keep this
     * order: source, format, file, encoder, prepare, start. Without RECORD_AUDIO, it returns
     * before creating a recorder.
     */
    private void TheVoiceStartRecord(String filePath) {
        if (!CheckMicPermmision()) return;

        mVoiceMediaRecorder = new MediaRecorder();
        try {
            mVoiceMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mVoiceMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mVoiceMediaRecorder.setOutputFile(filePath);
            mVoiceMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mVoiceMediaRecorder.prepare();
            mVoiceMediaRecorder.start();
            // Set only after start succeeded. If any earlier step throws, the flag stays false,
            // but the field still refers to the new recorder.
            mIsVoiceRecording = true;
            Log.i("TheVoiceStartRecord", "TheVoiceStartRecord path is: " + filePath);
        } catch (IOException e) {
            Log.e("Unity SDKService", e.toString());
        } catch (Exception e) {
            Log.e("Unity SDKService", e.toString());
        }
    }

    private void TheVoiceStopRecord() {
        if (mVoiceMediaRecorder == null) {
            return;
        }
        // Cleared before stopping, so the flag reads false even if stop throws.
        mIsVoiceRecording = false;
        // stop throws RuntimeException when no valid data was recorded; release and the reset to
        // null still run.
        try {
            mVoiceMediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e("TheVoiceStopRecord", e.toString());
        } finally {
            mVoiceMediaRecorder.release();
            mVoiceMediaRecorder = null;
        }
        Log.i("TheVoiceStopRecord", "TheVoiceStopRecord is stop ");
    }

    private void TheVoiceStartPlay(String filePath) {
        // Listeners are attached before setDataSource so errors raised during prepare are reported
        // too. An earlier player is released before it is replaced.
        if (mVoiceMediaPlayer != null) {
            mVoiceMediaPlayer.release();
        }
        // Listeners are attached by TheVoiceSetMediaPlayerListener, which must run after this
        // assignment because each setter returns early on a null player.
        mVoiceMediaPlayer = new MediaPlayer();
        TheVoiceSetMediaPlayerListener();
        try {
            mVoiceMediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so start follows only after the file has been opened and
            // parsed. An I/O failure leaves the playing flag false.
            mVoiceMediaPlayer.prepare();
            mVoiceMediaPlayer.start();
            mIsVoicePlaying = true;
        } catch (IOException e) {
            Log.e("Unity SDKService", "\u00b2\u00a5\u00b7\u00c5\u00ca\u00a7\u00b0\u00dc");
        } catch (Exception e) {
            Log.e("Unity SDKService", e.toString());
        }
    }

    private void TheVoiceStopPlay() {
        if (mVoiceMediaPlayer == null) {
            return;
        }
        // After stop and release, the field is set to null, so later pause, continue or duration
        // calls do nothing.
        mIsVoicePlaying = false;
        mVoiceMediaPlayer.stop();
        mVoiceMediaPlayer.release();
        mVoiceMediaPlayer = null;
    }

    private void TheVoiceSetLooping(boolean looping) {
        if (mVoiceMediaPlayer == null) {
            return;
        }
        // No effect when no player exists. Looping must be set on each new player, because
        // TheVoiceStartPlay creates a fresh one.
        mVoiceMediaPlayer.setLooping(looping);
    }

    private void TheVoicePausePlay() {
        if (mVoiceMediaPlayer == null) {
            return;
        }
        // Pauses but keeps the player, so TheVoiceContinuePlay can resume from the same position.
        mVoiceMediaPlayer.pause();
    }

    private void TheVoiceContinuePlay() {
        if (mVoiceMediaPlayer == null) {
            return;
        }
        // start on a paused player resumes from the paused position instead of restarting.
        mVoiceMediaPlayer.start();
    }

    /**
     * Playback position in milliseconds, or 0 when there is no player.
     */
    private int TheVoiceGetCurrentPosition() {
        if (mVoiceMediaPlayer == null) {
            return 0;
        }
        return mVoiceMediaPlayer.getCurrentPosition();
    }

    private void TheVoiceGetDuration() {
        if (mVoiceMediaPlayer == null) {
            return;
        }
        // Sends the duration in milliseconds as a decimal string. Nothing is sent when there is no
        // player, so Unity gets no reply in that case.
        UnityPlayer.UnitySendMessage("AndroidHelper", "OnTheVoicePlayerGetDuration", "" + mVoiceMediaPlayer.getDuration());
    }

    /**
     * Synchronous form of TheVoiceGetDuration. Returns "0" when no player exists.
     */
    public String TheVoiceGetDurationWithReturn() {
        if (mVoiceMediaPlayer == null) {
            return "0";
        }
        return "" + mVoiceMediaPlayer.getDuration();
    }

    private void TheVoiceSetMediaPlayerListener() {
        TheVoiceSetOnPlayerCompletionListener();
        TheVoiceSetOnPlayerErrorListener();
    }

    private void TheVoiceSetOnPlayerCompletionListener() {
        if (mVoiceMediaPlayer == null) {
            return;
        }
        mVoiceMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Unity receives an empty payload when playback reaches its end.
                UnityPlayer.UnitySendMessage("AndroidHelper", "OnTheVoicePlayerComplete", "");
            }
        });
    }

    private void TheVoiceSetOnPlayerErrorListener() {
        if (mVoiceMediaPlayer == null) {
            return;
        }
        mVoiceMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, final int extra) {
                // Sends {"what":w,"extra":e} to AndroidHelper.OnTheVoicePlayerError.
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("what", what);
                    errorJson.put("extra", extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("AndroidHelper", "OnTheVoicePlayerError", errorJson.toString());
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // the completion listener too. Unity receives OnTheVoicePlayerComplete right after
                // the error message.
                return false;
            }
        });
    }

    public void CosUpload(String paramJson)
    {

    }

    public void CosDownload(String paramJson)
    {

    }
    public void CosDeleteFile(String paramJson)
    {

    }
    public void CosCreateDir(String paramJson)
    {

    }
    public void CosDeleteDir(String paramJson)
    {

    }


    void ShowActivity(String paramJson) {
        // The parameter needs at least one '#'. With "img.png" alone the array has length 1, and
        // aInfo[1] throws ArrayIndexOutOfBoundsException. With "img.png#role" the static roleinfo
        // becomes "role".
        String[] aInfo = paramJson.split("#");
        if (aInfo.length > 0) {
            String imagePath = aInfo[0];

            roleinfo = aInfo[1];
        }
    }

    /**
     * Same storage steps as SaveImageToGallery: MediaStore insert from API 29, a file in external
     * storage plus a scanner broadcast below it. Completion goes to
     * PlatformListener.OnScanMediaPathComplete with an empty string.
     */
    private void DoScanMediaPath(Context context, String filePath) {
        OutputStream output = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            String timestamp = System.currentTimeMillis() + ".jpg";
            ContentResolver resolver = context.getContentResolver();
            //第一步 获取Content Uri  ，这里是一个图片的uri
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            //设置要保存的文件名  和 DCIM同级的
            final String RELATIVE_PATH = Environment.DIRECTORY_PICTURES + File.separator;
            //10以上使用 ContentValues

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, RELATIVE_PATH);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, timestamp);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
            values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
            //注意：  10以上好像没有 ，MediaStore.Images.Media.DATA 而是要配合 MediaStore.Images.Media.RELATIVE_PATH
            //第二步   获取Uri
            uri = resolver.insert(uri, values);
            // A failed insert returns without sending OnScanMediaPathComplete.
            if (uri == null) {
                return;
            }
            try {
                output = resolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        //写完
                        output.flush();
                        output.close();
                        Log.i("OnScanMediaPathComplete", "Success");
                        UnityPlayer.UnitySendMessage("PlatformListener", "OnScanMediaPathComplete", "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Below API 29 the storage permission is required, and without it Unity gets no
            // completion message.
            if (CheckStorePermmision() == false) {
                Log.i("DoScanMediaPath", "Permmision failed");
                return;
            }
            final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            String timestamp = System.currentTimeMillis() + ".jpg";
            File file = new File(Environment.getExternalStorageDirectory() + "/", timestamp);
            try {
                output = new FileOutputStream(file);
                //压缩
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                //写完
                output.flush();
                //更新相册
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                context.sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                        Log.i("OnScanMediaPathComplete", "Success");
                        UnityPlayer.UnitySendMessage("PlatformListener", "OnScanMediaPathComplete", "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void ShowContact(String paramJson)
    {
        try
        {
            JSONObject dataJson = new JSONObject(paramJson);
            String roleName = dataJson.getString("roleName");
            String serverId = dataJson.getString("gameServerId");
            String roleId = dataJson.getString("roleId");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void OpenAIHelp(String paramJson)
    {

    }
    private void SetSDKLanguage(String paramJson)
    {

    }
    public void OpenRealNameCheck()
    {
        // Asks the fatigue API for the certification state. Code 1 returns without sending
        // anything. Any other code opens the certification flow, which sends "1" to
        // ReturnCertificationInfo on result 0 and a failure text to OnFatigueBanned otherwise.
        OneFunctionSDK.fatigueAPI().getCertifyInfo(unity3DActivity, new IFatigueCallback.IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int code, String data) {
                Log.d("getCertifyInfo", "getCertifyInfo status=" + code + " msg=" + data);
                if (code == 1) {
                    return;
                } else {
                    //调起实名认证
                    OneFunctionSDK.fatigueAPI().setCertifyIntent(unity3DActivity, new IFatigueCallback.ISetCertifyIntentCallback() {
                        @Override
                        public void setCertifyIntent(int code) {
                            Log.d("setCertifyIntent", "setCertifyIntent code=" + code);
                            if (code == 0) {
                                UnityPlayer.UnitySendMessage("AndroidHelper", "ReturnCertificationInfo","1");
                            } else {
                                UnityPlayer.UnitySendMessage("AndroidHelper", "OnFatigueBanned","实名认证失败");
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Each of these Show methods only logs and returns "1". onFuncCall discards the returned
     * value.
     */
    public String ShowRefineGiftBag(String paramJson)
    {
        Log.e(TAG,"ShowCashBox OK");
        return "1";
    }
    public String ShowCashBox(String paramJson)
    {
        Log.e(TAG,"ShowCashBox OK");
        return "1";
    }
    public String ShowJingXuan(String paramJson)
    {
        Log.e(TAG,"ShowJingXuan OK");
        return "1";
    }
    public String ShowReturnBack(String paramJson)
    {
        Log.e(TAG,"ShowReturnBack OK");
        return "1";
    }
    public void GetProductsInfo(String paramJson)
    {
        Log.e(TAG,"getProductList OK");
    }
    /**
     * The result of the storage check is discarded, and nothing is sent back to Unity.
     */
    public void GetStoragePermission()
    {
        CheckStorePermmision();
    }
    public void TranslateByGlobalSDK(String paramJson)
    {

    }
    public void OpenUrl(String paramJson)
    {
    }
    /**
     * Real size of the default display in pixels, including system decoration areas.
     */
    public Point GetActivityRealSize()
    {
        Point sp = new Point();
        Display display = unity3DActivity.getWindowManager().getDefaultDisplay();
        display.getRealSize(sp);
        return sp;
    }
    /**
     * GetWidth, GetHeight and GetDensityDpi read fresh metrics on every call instead of the
     * metrics field cached in init, so they follow rotation. A 1080x2400 portrait panel reports
     * width 2400 after turning to landscape.
     */
    public int GetWidth()
    {

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = unity3DActivity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }
    public int GetHeight()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = unity3DActivity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }
    public int GetDensityDpi()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = unity3DActivity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics.densityDpi;
    }
    /**
     * Maps lowercase keys onto a OneSDKUserInfo. getInt also accepts a numeric string for
     * "serverid", such as "12". A missing key skips the remaining setters, and the partly filled
     * object is returned; the result is never null.
     */
    private OneSDKUserInfo GetOneSDKUserInfo(String paramJson)
    {
        OneSDKUserInfo oneSDKUserInfo = new OneSDKUserInfo();
        try {
            JSONObject dataJson = new JSONObject(paramJson);
            oneSDKUserInfo.setRoleId(dataJson.getString("roleid"));
            oneSDKUserInfo.setRoleName(dataJson.getString("rolename"));
            oneSDKUserInfo.setLv(dataJson.getString("level"));
            oneSDKUserInfo.setZoneId(dataJson.getInt("serverid"));

            oneSDKUserInfo.setZoneName(dataJson.getString("servername"));
            oneSDKUserInfo.setPartyName(dataJson.getString("guildname"));
            oneSDKUserInfo.setBalance(dataJson.getString("balance"));
            oneSDKUserInfo.setVip(dataJson.getString("vip"));
            oneSDKUserInfo.setRoleCreateTime(dataJson.getString("rolecreatetime"));



        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oneSDKUserInfo;
    }
    /**
     * Turns each value into its toString text and drops entries whose key or text is empty.
     * {"a":1,"b":"","c":{"x":2}} becomes {"a":"1","c":"{\"x\":2}"}. A JSON null is kept as the
     * text "null". A null object gives an empty map, and HashMap keeps no key order.
     */
    public static Map<String,String> JsonToMap(JSONObject jsonObject)
    {
        Map<String,String> infoMap = new HashMap<>();
        if(jsonObject==null)
        {
            return infoMap;
        }
        try {

            Iterator<String> iterator = jsonObject.keys();
            Object key;
            Object value;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.get((String)key).toString();

                if (key != null&&((String) key).length()>0&&value!=null&&((String)value).length()>0) {
                    infoMap.put((String) key, (String)value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoMap;
    }

    public void OpenTapTapUpdateGame()
    {
        // Called with null parameters and a null listener, so no result reaches the game.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("evdavan_updateGameInTapTap", null, (IOneSDKListener) null);
    }

    public void OpenOppoUserCenter()
    {
        IOneSDKAPIAdvanced advancedAPI = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();

        // The call is made only when the SDK reports the function as supported. Otherwise the
        // method does nothing.
        if(advancedAPI.onesdkCommonIsSupportFunction(KEY_DO_GET_FORUM_URL))
        {
            advancedAPI.onesdkCommonCallFunction(KEY_DO_GET_FORUM_URL, null, new IOneSDKListener() {
                @Override
                public void onOneSDKListenerCallBack(int i, String s) {

                }
            });
        }
    }
    public void OpenVivoGameCenter()
    {
        IOneSDKAPIAdvanced advancedAPI = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();

        // Runs only when the SDK supports "funLaunchGameStore". A non-zero result code shows a
        // short toast asking the user to install the game center app.
        if(advancedAPI.onesdkCommonIsSupportFunction("funLaunchGameStore"))
        {
            advancedAPI.onesdkCommonCallFunction("funLaunchGameStore", null, new IOneSDKListener() {
                @Override
                public void onOneSDKListenerCallBack(int i, String s) {
                    Log.d(TAG, "funLaunchGameStore code=" + i + " data=" + s);

                    if (i != 0) {
                        Toast.makeText(unity3DActivity, "请下载并安装vivo游戏中心", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    public void CodeScan() {
        UnityPlayerActivity activity = (UnityPlayerActivity) unity3DActivity;
        // Only codeLink is sent to AndroidHelper.OnGetQRCodeScanResult; codeType is just logged.
        OneFunctionSDK.extensionAPI().getQRCodeScanResult(activity, new IExtensionCallback.IScanResultCallback() {
            @Override
            public void onScanResult(String codeType, String codeLink) {
                Log.d(TAG, "iScanLoginCallback codeType=" + codeType + ", codeLink=" + codeLink);
                UnityPlayer.UnitySendMessage("AndroidHelper", "OnGetQRCodeScanResult", codeLink);
            }
        });
    }

    public void BindPhone()
    {
        // First asks the SDK for the bound phone. A null or empty answer starts the bind flow,
        // whose result is sent to OnBindPhoneSuccess only when its code is 0. A non-empty answer
        // is sent straight to OnBindPhoneSuccess, whatever the outer code was.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("evdavan_getPhone", null,
                                                         new IOneSDKListener() {
                                                                               @Override
                                                                               public void onOneSDKListenerCallBack(int i, String s) {
                                                                                   if(s==null||s.isEmpty()) {
                                                                                       OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("evdavan_startBindOrChangeBindPhone", null,
                                                                                                                                                                  new IOneSDKListener() {
                                                                                                                                                                      @Override
                                                                                                                                                                      public void onOneSDKListenerCallBack(int i, String s) {
                                                                                                                                                                          if(i==0)
                                                                                                                                                                          {
                                                                                                                                                                              UnityPlayer.UnitySendMessage("AndroidHelper", "OnBindPhoneSuccess",s);
                                                                                                                                                                          }
                                                                                                                                                                      }
                                                                                                                                                                  });
                                                                                   }
                                                                                   else
                                                                                   {
                                                                                       UnityPlayer.UnitySendMessage("AndroidHelper", "OnBindPhoneSuccess",s);
                                                                                   }

                                                                               }
                                                                           });
    }

    public void openCompliance() {
        UnityPlayerActivity activity = (UnityPlayerActivity)unity3DActivity;
        // Opens the compliance page in a web view through the OneFunction extension API. The cast
        // requires a UnityPlayerActivity.
        OneFunctionSDK.extensionAPI().openComplianceOnWebView(activity);
    }
    public  void GetCertificationInfo()
    {
        // Reports the certification state as a single flag: code 1 sends "1" to
        // ReturnCertificationInfo, and any other code sends "0".
        OneFunctionSDK.fatigueAPI().getCertifyInfo(unity3DActivity, new IFatigueCallback.IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int code, String data) {
                Log.d("getCertifyInfo", "getCertifyInfo status=" + code + " msg=" + data);
                if (code == 1) {

                    UnityPlayer.UnitySendMessage("AndroidHelper", "ReturnCertificationInfo","1");
                }
                else
                {
                    UnityPlayer.UnitySendMessage("AndroidHelper", "ReturnCertificationInfo","0");
                }

            }
        });
    }

    /**
     * Reads the whole file in 1024-byte chunks into memory. Any exception, such as a missing file,
     * is logged, and the method returns null.
     */
    public static byte[] FileConvertToByteArray(File file) {
        byte[] data = null;
        try {
            //file为希望转换为byte的文件
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            data = baos.toByteArray();
            fis.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public void seeQRCode() {
    }

    public void AnchorDoStart(String paramJson) {
    }

    public void AnchorDoStartByRoomId(String paramJson) {
    }

    public void AnchorDoStop() {
    }

    public void AnchorGetRoomList(String paramJson) {
    }

    public void AnchorPause() {
    }

    public void AnchorSendChat(String paramJson) {
    }

    public void AnchorSendGift(String paramJson) {
    }

    public void AnchorSetInfoListener() {
    }

    /**
     * Nested interface with the same four callbacks as the upload library's listener. UTUpdloadPic
     * implements the library's own com.tencent.upload.task.IUploadTaskListener, not this one.
     */
    public static interface IUploadTaskListener {
        void onUploadStateChange(ITask.TaskState taskState);

        void onUploadProgress(long totalSize, long sendSize);

        void onUploadSucceed(FileInfo result);

        void onUploadFailed(int errorCode, String errorMsg);
    }
}
