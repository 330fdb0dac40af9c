/*
 * Decides whether the current user may enter a game server without an activation code, and
 * collects and redeems one when the server asks for it. The dialog path starts in
 * showCertifyDialog. It checks an in-memory pass cache, shows a loading dialog, builds the input
 * dialog and calls queryCdkey; each server answer sets uiState and calls switchUiState, which
 * renders that state. Submitting a code runs validateCdkey, which reports pass or fail to the
 * caller's callback. queryActCode, exchangeActCode and preQueryActCode make the same kinds of
 * requests with no UI and report only through their own callbacks; the first two read and write
 * the same cacheInfo as the dialog path. The instance keeps context, ids, views, uiState and
 * validating between asynchronous callbacks, and validating is cleared only in switchUiState or
 * when the activity is found dead.
 */
package com.brimemex.fatigue.cdkey;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.cdkey.net.bean.CdkeyCacheInfo;
import com.brimemex.fatigue.cdkey.net.bean.PreQueryCdkey;
import com.brimemex.fatigue.cdkey.net.bean.QueryCdkey;
import com.brimemex.fatigue.cdkey.open.IExchangeActCodeCallback;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.cdkey.open.IPreQueryActCodeCallback;
import com.brimemex.fatigue.cdkey.open.IQueryActCodeCallback;
import com.brimemex.fatigue.certify.channel.ToastHelper;
import com.brimemex.fatigue.request.ExchangeCodeTask;
import com.brimemex.fatigue.request.PreQueryCdkeyTask;
import com.brimemex.fatigue.request.QueryCdkeyTask;
import com.brimemex.fatigue.util.DeviceInfoUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.LoadingDialogFactory;
import com.brimemex.fatigue.util.NetworkStateHelper;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.ResourceUtil;

public class CdkeyCertifyDialog {
    /**
     * STATE_NORMAL shows the loading area inside the certify dialog while a request runs.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_USE = 1;
    /**
     * STATE_FAIL only dismisses the dialog. The pass paths in queryCdkey and validateCdkey also
     * set it, so it closes the dialog after success as well as after an empty sdkKey.
     */
    private static final int STATE_FAIL = 2;
    private static final int STATE_RETRY = 3;
    /**
     * STATE_CLOSE sends cdkeyFail(-1000, ...) to the callback and then takes the same dismiss
     * branch as STATE_FAIL.
     */
    private static final int STATE_CLOSE = 4;

    private Context context;
    private int gameId;
    private int serverId;
    private String sdkKey;
    private Dialog loadingDialog;
    private Dialog certifyDialog;
    private LinearLayout loadingLayout;
    private LinearLayout inputLayout;
    private ImageView closeView;
    private TextView titleView;
    private ImageView timeoutImage;
    private EditText codeInput;
    private TextView infoText;
    private Button confirmButton;
    /**
     * Read by switchUiState and by the confirm button's click handler. Each writer sets it before
     * calling switchUiState or showErrorMessage.
     */
    private int uiState;
    private String userId;
    private String token;
    /**
     * The trimmed text from the last confirm click. validateCdkey sends it and its callbacks pass
     * it to the event reports.
     */
    private String actCode;
    private IOpenCdkeyCetifyCallback certifyCallback;
    /**
     * Holds one user and server pair only, and a new pass replaces it. It matches a later call
     * only when the userId is non-empty and equal and the serverId is equal.
     */
    private CdkeyCacheInfo cacheInfo; // 认证通过后进行缓存，用户防止重复请求激活服务
    /**
     * Gates only the toasts in validateCdkey's success path and in notifyCertifyFail. The
     * no-network, empty-input and missing-SDK toasts ignore it.
     */
    private boolean showToast = true;
    /**
     * Set when showCertifyDialog starts a check. While it is true, a second showCertifyDialog call
     * returns at once and no callback is invoked for that call.
     */
    private boolean validating; // 是否正在走验证过程
    /**
     * Used by createCdkeyDialog only when both width and height are non-zero; they then replace
     * the size chosen by orientation.
     */
    private int dialogWidth;
    private int dialogHeight;

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * Shows the activation code dialog unless the current user already passed on this server.
     */
    public void showCertifyDialog(
            Context context,
            int gameId, int serverId, String sdkKey,
            IOpenCdkeyCetifyCallback callback
    ) {
        // A null callback is only logged. Every later callback use is null-checked, so the flow
        // still runs; it just reports to no one.
        if (callback == null) {
            FatigueLog.logError("FatiguePlatform", "showCertifyDialog IOpenCdkeyCetifyCallback can't be NULL!!!");
        }
        this.context = context;
        this.gameId = gameId;
        this.serverId = serverId;
        this.sdkKey = sdkKey;
        // The user id and token are read once here and reused by queryCdkey and validateCdkey for
        // the rest of this dialog session.
        this.userId = OneUtil.getUserId();
        this.token = OneUtil.getToken();
        this.certifyCallback = callback;
        FatigueLog.logDebug("FatiguePlatform", "showCertifyDialog cdkey mUserId=" + userId + " mServerId=" + this.serverId);
        if (this.cacheInfo != null) {
            FatigueLog.logError("FatiguePlatform", "showCertifyDialog has cache cdkey mUserId=" + cacheInfo.getUserId() + " mServerId=" + cacheInfo.getServerId());
        }
        // Cache hit: the call passes at once with code 0 and opens no dialog or request. Example:
        // the cache holds ("u1", 5), so a call for "u1" on server 5 passes here, while the same
        // user on server 6 goes to the else branch.
        if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.getUserId()) && cacheInfo.getUserId().equals(userId) && cacheInfo.getServerId() == this.serverId) {
            if (certifyCallback != null) {
                certifyCallback.cdkeyPass(0, "激活成功");
            }
        } else {
            // 加锁进行防护
            if (validating) {
                FatigueLog.logError("FatiguePlatform", "showCertifyDialog in validate!");
                return;
            }
            this.validating = true;
            // Drops any entry for another user or server, so the cache only ever holds the pair
            // from the latest pass.
            this.cacheInfo = null;
            loadingDialog = LoadingDialogFactory.createLoadingDialog(
                    this.context,
                    "正在加载，请稍后",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loading dialog's own click handler dismisses it only while the
                            // hosting activity is alive.
                            if (loadingDialog != null) {
                                if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", CdkeyCertifyDialog.this.context)) {
                                    FatigueLog.logError("FatiguePlatform", "showCertifyDialog dismiss context not invalid!!!");
                                    return;
                                }
                                loadingDialog.dismiss();
                            }
                        }
                    }
            );
            // The loading dialog is created before this check, but it is never shown on a dead
            // activity; validating is cleared so a later call can check again.
            if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
                FatigueLog.logError("FatiguePlatform", "showCertifyDialog show context not invalid!!!");
                validating = false;
                return;
            }
            // Only the loading dialog is visible now. createCdkeyDialog builds the certify dialog
            // without showing it, and the first switchUiState call shows it and hides the loader.
            loadingDialog.show();
            createCdkeyDialog();
            final NetworkStateHelper networkStateHelper = NetworkStateHelper.getInstance(context);
            // A network type of -1 is treated as no connection. The retry layout is shown directly
            // and no request is sent.
            if (networkStateHelper.getActiveNetworkType() == -1) {
                FatigueLog.logDebug("FatiguePlatform", "showCertifyDialog Network error");
                uiState = STATE_RETRY;
                // The text is set before switchUiState because the STATE_RETRY case does not write
                // infoText.
                infoText.setText("网络连接不可用，请检查您当前的网络连接是否正常.");
                switchUiState();
                CdKeyEventReporter.INSTANCE.reportOpenCdKeyRetryView(
                        context, "网络连接不可用，请检查您当前的网络连接是否正常.",
                        -1
                );
            } else {
                // requestForeground is only written to the logs in queryCdkey's callbacks.
                queryCdkey(true);
            }
        }
    }

    /**
     * Rebuilds the certify dialog from scratch on each call and rebinds every view field to the
     * new layout. It leaves uiState at STATE_NORMAL and does not show the dialog.
     */
    private void createCdkeyDialog() {
        try {
            // A dialog that is already showing is replaced. If the activity is dead, the method
            // returns before building, so the old dialog and its view fields stay in place.
            if (certifyDialog != null && certifyDialog.isShowing()) {
                if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
                    FatigueLog.logError("FatiguePlatform", "createCdkeyDialog context not invalid!!!");
                    return;
                }
                certifyDialog.dismiss();
                certifyDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        certifyDialog = new Dialog(context);
        certifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogMainView;
        /**
         *  支持定制的布局文件
         */
        int defaultResourceLayoutId = 0;
        try {
            defaultResourceLayoutId = ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_input_dialog_game", "layout");
            Log.d("FatiguePlatform", "showUserTermView customResourceLayoutId=" + defaultResourceLayoutId);
        } catch (Exception e) {
            Log.d("FatiguePlatform", "showUserTermView customEResourceLayoutId=" + defaultResourceLayoutId);
        }

        if (defaultResourceLayoutId <= 0) {
            // 没有定制的布局文件，加载默认的布局文件
            defaultResourceLayoutId = ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_input_dialog", "layout");
            Log.d("FatiguePlatform", "showUserTermView defaultResourceLayoutId=" + defaultResourceLayoutId);
        }
        // Inflating with a null parent ignores the root view's layout parameters; the window size
        // set further down decides the dialog size.
        dialogMainView = inflater.inflate(defaultResourceLayoutId, null);

        closeView = (ImageView) dialogMainView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_close", "id"));
        // Closing reports a cancel to the callback through STATE_CLOSE and dismisses the dialog.
        closeView.setOnClickListener(new View.OnClickListener() {
            /**
             * close
             */
            @Override
            public void onClick(View v) {
                uiState = STATE_CLOSE;
                switchUiState();
                CdKeyEventReporter.INSTANCE.reportClickCdKeyClose(context);
            }
        });
        titleView = (TextView) dialogMainView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_title", "id"));
        loadingLayout = (LinearLayout) dialogMainView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_loading", "id"));
        inputLayout = (LinearLayout) dialogMainView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_layout", "id"));
        timeoutImage = (ImageView) dialogMainView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_timeout_img", "id"));
        codeInput = (EditText) dialogMainView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_input_edit", "id"));
        infoText = (TextView) dialogMainView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_info_text", "id"));
        confirmButton = (Button) dialogMainView.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_cdkey_confirm_button", "id"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            /**
             * STATE_USE confirm
             * OR
             * STATE_RETRY
             */
            @Override
            public void onClick(View v) {
                // The button acts only in STATE_USE and STATE_RETRY; a click in any other state
                // does nothing.
                if (uiState == STATE_USE) {
                    actCode = codeInput.getText().toString().trim();
                    // Empty or whitespace-only input keeps STATE_USE and shows a toast. The submit
                    // event is reported in both cases.
                    if (!TextUtils.isEmpty(actCode)) {
                        // Switches to the loading layout before the exchange request, so the user
                        // cannot submit again while it runs.
                        uiState = STATE_NORMAL;
                        switchUiState();
                        validateCdkey();
                    } else {
                        ToastHelper.showShort(context, "请输入激活码");
                    }
                    CdKeyEventReporter.INSTANCE.reportClickCdKeySubmit(context);
                } else if (uiState == STATE_RETRY) {
                    CdKeyEventReporter.INSTANCE.reportClickCdKeyRetry(context);
                    final NetworkStateHelper networkStateHelper = NetworkStateHelper.getInstance(context);
                    // With no connection, a retry click only shows the retry layout and message
                    // again and sends no request.
                    if (networkStateHelper.getActiveNetworkType() == -1) {
                        FatigueLog.logDebug("FatiguePlatform", "STATE_RETRY click Network error");
                        uiState = STATE_RETRY;
                        infoText.setText("网络连接不可用，请检查您当前的网络连接是否正常.");
                        switchUiState();
                        return;
                    }
                    uiState = STATE_NORMAL;
                    switchUiState();
                    queryCdkey(true);

                }
            }
        });
        // The starting state. The caller's next switchUiState call decides what is shown.
        uiState = STATE_NORMAL;
        certifyDialog.setContentView(dialogMainView);
        certifyDialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot dismiss the dialog. It is dismissed by the close
        // button, by STATE_FAIL or STATE_CLOSE handling, or by a rebuild.
        certifyDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = certifyDialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            lp.copyFrom(window.getAttributes());
            // Landscape uses a fixed 400 x 270 dp window; portrait uses full width and 320 dp
            // height.
            if (context.getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowManager windowManager = (WindowManager) context.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                lp.width = ResourceUtil.dpToPx(context, 400);
                lp.height = ResourceUtil.dpToPx(context, 270);
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ResourceUtil.dpToPx(context, 320);
            }
            // Example: dialogWidth 0 and dialogHeight 500 is ignored, while 600 and 500 replaces
            // either orientation's size.
            if (dialogWidth != 0 && dialogHeight != 0) {
                FatigueLog.logDebug("FatiguePlatform", "mDialogWidth=" + dialogWidth + " mDialogHeight=" + dialogHeight);
                lp.width = dialogWidth;
                lp.height = dialogHeight;
            }
            FatigueLog.logDebug("FatiguePlatform", "lp.width=" + lp.width + " lp.height=" + lp.height);
            // Width and height take effect here. The background, gravity, fullscreen flag and
            // animation are applied after this call.
            window.setAttributes(lp);
            // 设置弹框背景为透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置弹框位置为居中
            window.setGravity(Gravity.CENTER);
            // 隐藏状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 弹框动画
            window.setWindowAnimations(ResourceUtil.getResourceId(context, "LibFatigueCdkeyDialog_EnterAnimationDialog", "style"));
        }
    }

    /**
     * 响应state返回开放闭测标记
     */
    private void queryCdkey(final boolean requestForeground) {
        // sdkKey does not exist when init failed.
        if (TextUtils.isEmpty(sdkKey)) {
            // With no sdkKey, a toast is shown and STATE_FAIL dismisses the dialog without sending
            // a request. Neither cdkeyPass nor cdkeyFail is called here.
            ToastHelper.showShort(context, "请先初始化SDK");
            uiState = STATE_FAIL;
            switchUiState();
            return;
        }
        QueryCdkeyTask queryCdkeyTask = QueryCdkeyTask.create(
                context, gameId, serverId, sdkKey, userId, token, new ResultCallback<QueryCdkey>() {
                    @Override
                    public void onSuccess(QueryCdkey queryCdkey, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "QueryCdkeyTask onSuccess code=" + JsonUtil2.toJson(queryCdkey) + ", msg=" + msg + ", requestForeground=" + requestForeground);
                        // A missing body or result is shown as a retry with code -1, so
                        // showErrorMessage displays msg or its fallback text. The event is
                        // reported with code 0.
                        if (queryCdkey == null || queryCdkey.getResult() == null) {
                            uiState = STATE_RETRY;
                            showErrorMessage(-1, msg);
                            CdKeyEventReporter.INSTANCE.reportOpenCdKeyRetryView(
                                    context, msg, 0
                            );
                        } else {
                            // An openActCode of 1 means the server wants a code, so the input
                            // layout is shown.
                            if (queryCdkey.getResult().getOpenActCode() == 1) {
                                uiState = STATE_USE;
                                msg = queryCdkey.getResult().getActCodePrompt();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "需要激活账号才可以登录，请输入激活码";
                                }
                                infoText.setText(msg);
                                CdKeyEventReporter.INSTANCE.reportOpenCdKeyView(context);
                            } else {
                                // Any other openActCode counts as a pass: the callback is told,
                                // the pair is cached and STATE_FAIL closes the dialog.
                                uiState = STATE_FAIL;
                                if (certifyCallback != null) {
                                    certifyCallback.cdkeyPass(0, "激活成功");
                                }
                                cacheCdkeyInfo(userId, serverId);
                            }
                        }
                        // One switchUiState call renders whichever branch ran above, including the
                        // retry branch, where showErrorMessage has already called it once.
                        switchUiState();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "QueryCdkeyTask onFail code=" + code + " msg=" + msg + " \n requestForeground=" + requestForeground);
                        // onFail and onError behave the same here: a retry layout with the
                        // server's message, and the raw code in the event report.
                        uiState = STATE_RETRY;
                        showErrorMessage(code, msg);
                        CdKeyEventReporter.INSTANCE.reportOpenCdKeyRetryView(
                                context, msg, code
                        );
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "QueryCdkeyTask onError code=" + code + " msg=" + msg + " \n requestForeground=" + requestForeground);
                        uiState = STATE_RETRY;
                        showErrorMessage(code, msg);
                        CdKeyEventReporter.INSTANCE.reportOpenCdKeyRetryView(
                                context, msg, code
                        );
                    }
                }
        );
        queryCdkeyTask.execute();
    }

    private void cacheCdkeyInfo(String userId, int serverId) {
        cacheInfo = new CdkeyCacheInfo(
                userId, serverId
        );
    }

    /**
     * Chooses the retry text and then renders the uiState the caller set before this call.
     * Example: code -5 with msg "x" shows the fixed timeout text; code 3 with an empty msg shows
     * the generic service-error text.
     */
    private void showErrorMessage(int code, String msg) {
        switch (code) {
            case -5:
                infoText.setText("网络链接超时");
                break;
            default:
                if (!TextUtils.isEmpty(msg)) {
                    infoText.setText(msg);
                } else {
                    infoText.setText("服务异常");
                }
                break;
        }
        switchUiState();
    }

    private void validateCdkey() {
        // The no-network toast ignores showToast. Returning to STATE_USE keeps the typed code and
        // clears validating through switchUiState.
        final NetworkStateHelper networkStateHelper = NetworkStateHelper.getInstance(context);
        if (networkStateHelper.getActiveNetworkType() == -1) {
            FatigueLog.logDebug("FatiguePlatform", "showCertifyDialog Network error");
            ToastHelper.showShort(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            uiState = STATE_USE;
            switchUiState();
            return;
        }
        // 校验激活码
        ExchangeCodeTask codeTask = ExchangeCodeTask.create(
                context, gameId, serverId, sdkKey, userId, token, actCode, new ResultCallback<BaseResponseCommon>() {
                    @Override
                    public void onSuccess(BaseResponseCommon exchangeCode, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "ExchangeCdkeyTask onSuccess code=" + JsonUtil2.toJson(exchangeCode) + " msg=" + msg);
                        // Order on success: notify pass, dismiss through STATE_FAIL, optional
                        // toast, event report, then cache so that later calls for this user and
                        // server skip the server.
                        if (certifyCallback != null) {
                            certifyCallback.cdkeyPass(0, "激活成功");
                        }
                        uiState = STATE_FAIL;
                        switchUiState();
                        if (showToast) {
                            ToastHelper.showShort(context, TextUtils.isEmpty(msg) ? "激活成功" : msg);
                        }
                        CdKeyEventReporter.INSTANCE.reportVerifyCdKeySuccess(context, userId, actCode);
                        cacheCdkeyInfo(userId, serverId);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "doCdkeyVadliate onFail code=" + code + " msg=" + msg);
                        notifyCertifyFail(code, msg);
                        CdKeyEventReporter.INSTANCE.reportVerifyCdKeyFail(context, userId, actCode);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "doCdkeyVadliate onError code=" + code + " msg=" + msg);
                        // Codes -5, -3 and -2 all become code 10000 with a fixed timeout message
                        // before the caller sees them. Example: onError(-3, "x") reaches
                        // cdkeyFail(10000, ...). Other codes pass through unchanged.
                        switch (code) {
                            case -5:
                            case -3:
                            case -2:
                                msg = "激活失败，验证超时，请稍后重试";
                                code = 10000;
                                break;
                        }
                        notifyCertifyFail(code, msg);
                        CdKeyEventReporter.INSTANCE.reportVerifyCdKeyFail(context, userId, actCode);
                    }
                }
        );
        codeTask.execute();
    }

    /**
     * Reports the failure, optionally shows a toast (empty text when msg is empty) and returns to
     * the input layout, so the dialog stays open for another try.
     */
    private void notifyCertifyFail(int code, String msg) {
        if (certifyCallback != null) {
            certifyCallback.cdkeyFail(code, msg);
        }
        if (showToast) {
            ToastHelper.showShort(context, TextUtils.isEmpty(msg) ? "" : msg);
        }
        uiState = STATE_USE;
        switchUiState();
    }

    /**
     * Runs after every state change. It clears validating first, dismisses the loader, shows the
     * certify dialog and then sets view visibility for uiState. If the activity is dead it returns
     * before any layout change; validating is already cleared and the dialog stays hidden.
     */
    private void switchUiState() {
        validating = false;
        /**
         * 关闭加载度条
         */
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (certifyDialog != null) {
            if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
                FatigueLog.logError("FatiguePlatform", "switchUiSate context not invalid!!!");
                return;
            }
            // show is called for every state, including STATE_FAIL and STATE_CLOSE; those two then
            // dismiss it in the switch below.
            certifyDialog.show();
        }
        switch (uiState) {
            case STATE_NORMAL:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("激活码");
                closeView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                break;
            case STATE_CLOSE:
                // A local copy is used for the null check and the call.
                IOpenCdkeyCetifyCallback certifyCallback = this.certifyCallback;
                if (certifyCallback != null) {
                    certifyCallback.cdkeyFail(-1000, "激活过程已取消，请稍后重试。");
                }
                // fall through: closing also dismisses the dialog
            case STATE_FAIL:
                // The isShowing check makes a second close or fail call a no-op for the dialog.
                if (certifyDialog != null && certifyDialog.isShowing()) {
                    if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
                        FatigueLog.logError("FatiguePlatform", "switchUiSate context not invalid!!!");
                        return;
                    }
                    certifyDialog.dismiss();
                }
                break;
            case STATE_USE:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("填写激活码");
                closeView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                codeInput.setVisibility(View.VISIBLE);
                timeoutImage.setVisibility(View.GONE);
                confirmButton.setText("确认");
                infoText.setText("需要激活账号才可以登录，请输入激活码");
                break;
            case STATE_RETRY:
                // INVISIBLE keeps the title's space in the layout. infoText keeps whatever message
                // the caller set before switching to this state.
                titleView.setVisibility(View.INVISIBLE);
                closeView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                codeInput.setVisibility(View.GONE);
                timeoutImage.setVisibility(View.VISIBLE);
                confirmButton.setText("重试");
                break;
        }
    }

    /**
     * Asks the server whether the current user still needs an activation code.
     */
    public void queryActCode(Context context, int gameId, String sdkKey, int serverId, IQueryActCodeCallback callback) {
        // The begin event is reported before the cache check, so cache hits are counted too.
        // Unlike showCertifyDialog, this method has no validating guard, does not clear the cache
        // and reads the user id and token fresh on each call.
        CdKeyEventReporter.INSTANCE.reportQueryActCodeBegin(context, OneUtil.getUserId());
        if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.getUserId()) && cacheInfo.getUserId().equals(OneUtil.getUserId()) && cacheInfo.getServerId() == serverId) {
            FatigueLog.logDebug("FatiguePlatform", "queryActCode cache query");
            if (callback != null) {
                // On a cache hit, false means no code is needed. The first argument is true only
                // when the server returns openActCode 1.
                callback.onQuerySuccess(false, 0, "激活成功");
            }
            return;
        }
        final NetworkStateHelper networkStateHelper = NetworkStateHelper.getInstance(context);
        if (networkStateHelper.getActiveNetworkType() == -1) {
            FatigueLog.logDebug("FatiguePlatform", "queryActCode Network error");
            if (callback != null) {
                callback.onQueryFail(-1, "网络连接不可用，请检查您当前的网络连接是否正常.");
            }
            return;
        }
        QueryCdkeyTask.create(
                context, gameId, serverId, sdkKey, OneUtil.getUserId(), OneUtil.getToken(), new ResultCallback<QueryCdkey>() {
                    @Override
                    public void onSuccess(QueryCdkey queryCdkey, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "queryActCode onSuccess code=" + JsonUtil2.toJson(queryCdkey) + ", msg=" + msg);
                        // A missing body or result is reported as a failure with code -1 and msg
                        // or the generic service-error text.
                        if (queryCdkey == null || queryCdkey.getResult() == null) {
                            if (callback != null) {
                                callback.onQueryFail(-1, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                            }
                            CdKeyEventReporter.INSTANCE.reportQueryActCodeError(
                                    context, OneUtil.getUserId(), -1,
                                    TextUtils.isEmpty(msg) ? "服务异常" : msg
                            );
                        } else {
                            if (queryCdkey.getResult().getOpenActCode() == 1) {
                                if (callback != null) {
                                    callback.onQuerySuccess(true, 0, TextUtils.isEmpty(msg) ? "需要激活账号才可以登录，请输入激活码" : msg);
                                }
                                CdKeyEventReporter.INSTANCE.reportQueryActCodeFail(
                                        context, OneUtil.getUserId()
                                );
                            } else {
                                // A pass here fills the same cache that showCertifyDialog and a
                                // later queryActCode check.
                                if (callback != null) {
                                    callback.onQuerySuccess(false, 0, TextUtils.isEmpty(msg) ? "激活成功" : msg);
                                }
                                cacheCdkeyInfo(OneUtil.getUserId(), serverId);
                                CdKeyEventReporter.INSTANCE.reportQueryActCodeSuccess(context, OneUtil.getUserId());
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "queryActCode onFail code=" + code + " msg=" + msg);
                        if (callback != null) {
                            callback.onQueryFail(code, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                        }
                        CdKeyEventReporter.INSTANCE.reportQueryActCodeError(
                                context, OneUtil.getUserId(), code,
                                TextUtils.isEmpty(msg) ? "服务异常" : msg
                        );
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "queryActCode onError code=" + code + " msg=" + msg);
                        if (callback != null) {
                            // Timeout codes -5, -3 and -2 get a fixed message but keep their
                            // original code, unlike validateCdkey, which changes the code to
                            // 10000.
                            switch (code) {
                                case -5:
                                case -3:
                                case -2:
                                    msg = "网络链接超时";
                                    break;
                            }
                            callback.onQueryFail(code, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                        }
                        CdKeyEventReporter.INSTANCE.reportQueryActCodeError(
                                context, OneUtil.getUserId(), code,
                                !TextUtils.isEmpty(msg) ? msg : "服务异常"
                        );
                    }
                }
        ).execute();
    }

    /**
     * Redeems an activation code for the current user.
     *
     * @param exchangeCode 兑换码
     */
    public void exchangeActCode(Context context, int gameId, String sdkKey, int serverId, String exchangeCode, IExchangeActCodeCallback callback) {
        // The begin event is reported before the empty check, so empty submissions are reported
        // too. An empty code fails with -1 and sends no request.
        CdKeyEventReporter.INSTANCE.reportVerifyCdKeyBegin(context, OneUtil.getUserId(), exchangeCode);
        if (TextUtils.isEmpty(exchangeCode)) {
            if (callback != null) {
                callback.onExchangeFail(-1, "请输入激活码后再试");
            }
            return;
        }
        final NetworkStateHelper networkStateHelper = NetworkStateHelper.getInstance(context);
        if (networkStateHelper.getActiveNetworkType() == -1) {
            FatigueLog.logDebug("FatiguePlatform", "showCertifyDialog Network error");
            if (callback != null) {
                callback.onExchangeFail(-1, "网络连接不可用，请检查您当前的网络连接是否正常.");
            }
            return;
        }
        // Uses the caller's context, ids and sdkKey with the current user id and token. It does
        // not touch the dialog fields or uiState.
        ExchangeCodeTask codeTask = ExchangeCodeTask.create(
                context, gameId, serverId, sdkKey, OneUtil.getUserId(), OneUtil.getToken(), exchangeCode,
                new ResultCallback<BaseResponseCommon>() {
                    @Override
                    public void onSuccess(BaseResponseCommon response, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "exchangeActCode onSuccess code=" + JsonUtil2.toJson(response) + " msg=" + msg);
                        if (callback != null) {
                            callback.onExchangeSuccess();
                        }
                        // A redeemed code caches the current user and this serverId, so
                        // showCertifyDialog and queryActCode then pass without a request.
                        cacheCdkeyInfo(OneUtil.getUserId(), serverId);
                        CdKeyEventReporter.INSTANCE.reportCdKeyVerifySucceeded(context, OneUtil.getUserId(), exchangeCode);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "exchangeActCode onFail code=" + code + " msg=" + msg);
                        if (callback != null) {
                            callback.onExchangeFail(code, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                        }
                        CdKeyEventReporter.INSTANCE.reportCdKeyVerifyFailed(
                                context, OneUtil.getUserId(), exchangeCode, code, msg
                        );
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "exchangeActCode onError code=" + code + " msg=" + msg);
                        // Timeout codes change only the message; the code stays the same for the
                        // callback and for the failure report.
                        switch (code) {
                            case -5:
                            case -3:
                            case -2:
                                msg = "激活失败，验证超时，请稍后重试";
                                break;
                        }
                        if (callback != null) {
                            callback.onExchangeFail(code, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                        }
                        CdKeyEventReporter.INSTANCE.reportCdKeyVerifyFailed(
                                context, OneUtil.getUserId(), exchangeCode, code, msg
                        );
                    }
                }
        );
        codeTask.execute();
    }

    /**
     * Asks the server for the user's activation qualification.
     */
    public void preQueryActCode(Context context, int gameId, String sdkKey, int serverId, IPreQueryActCodeCallback callback) {
        // Only the connection is checked first; there is no cache lookup and no event reporting.
        // The request sends no user id or token.
        final NetworkStateHelper networkStateHelper = NetworkStateHelper.getInstance(context);
        if (networkStateHelper.getActiveNetworkType() == -1) {
            FatigueLog.logDebug("FatiguePlatform", "queryUserActiveQualification Network error");
            if (callback != null) {
                callback.onQueryFail(-1, "网络连接不可用，请检查您当前的网络连接是否正常.");
            }
            return;
        }
        PreQueryCdkeyTask.create(
                context, gameId, serverId, sdkKey, new ResultCallback<PreQueryCdkey>() {
                    @Override
                    public void onSuccess(PreQueryCdkey queryCdkey, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "queryUserActiveQualification onSuccess code=" + JsonUtil2.toJson(queryCdkey) + ", msg=" + msg);
                        if (queryCdkey == null || queryCdkey.getResult() == null) {
                            if (callback != null) {
                                callback.onQueryFail(-1, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                            }
                        } else {
                            if (callback != null) {
                                // The server's result object is passed to the caller as it is,
                                // without checking any of its fields.
                                callback.onQuerySuccess(queryCdkey.getResult());
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "queryUserActiveQualification onFail code=" + code + " msg=" + msg);
                        if (callback != null) {
                            callback.onQueryFail(code, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "queryUserActiveQualification onError code=" + code + " msg=" + msg);
                        if (callback != null) {
                            switch (code) {
                                case -5:
                                case -3:
                                case -2:
                                    msg = "网络链接超时";
                                    break;
                            }
                            callback.onQueryFail(code, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                        }
                    }
                }
        ).execute();
    }

}
