/*
 * Drives the chat input bar that sits beside a web content area. It finds the bar's views, sizes
 * them from the host width, and wires a PanelSwitchHelper so the keyboard and the emotion panel
 * swap places. The helper's callbacks build the emotion tabs and pager lazily, and emotion
 * resources are downloaded in the background and redrawn on the main thread. Text goes out through
 * a SendTextListener, voice clips go through the SDK recorder and ChatApi, and each draft is kept
 * in SharedPreferences under a per-key name. Call bindViews first, then initPanelLayout, then one
 * of the attach methods, because each step reads fields the earlier ones set.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.emoji.EmojiDataManager;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.panel.view.panel.emotion.EmotionCache;
import com.wellevia.activity.panel.view.panel.emotion.EmotionData;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPagerView;
import com.wellevia.activity.panel.view.panel.emotion.EmotionSpan;
import com.wellevia.activity.panel.view.panel.emotion.EmotionSpanBuilder;
import com.wellevia.activity.panel.view.panel.interfaces.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.interfaces.KeyboardVisibilityListener;
import com.wellevia.activity.panel.view.panel.interfaces.PanelStateListener;
import com.wellevia.activity.panel.view.panel.interfaces.ViewClickListener;
import com.wellevia.activity.panel.view.panel.utils.DensityUtils;
import com.wellevia.activity.panel.view.panel.utils.EmotionUtil;
import com.wellevia.activity.panel.view.panel.utils.ImageViewHelper;
import com.wellevia.activity.panel.view.panel.utils.KeyboardUtil;
import com.wellevia.activity.panel.view.panel.view.Indicator;
import com.wellevia.activity.panel.view.panel.view.PanelSwitchLayout;
import com.wellevia.activity.panel.view.panel.view.VoiceAnimationView;
import com.wellevia.activity.panel.view.panel.view.VoiceTouchImageView;
import com.wellevia.activity.panel.view.panel.view.XEditText;
import com.wellevia.activity.panel.view.panel.view.content.RelativeContentContainer;
import com.wellevia.activity.utils.DeviceInfoUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatPanelController {

    /**
     * Matches on the lowercased Build.MANUFACTURER. The catch covers a null manufacturer string,
     * which would throw on toLowerCase, and in that case the device is treated as not Samsung.
     */
    public static boolean isSamsungDevice() {
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            return manufacturer.contains("samsung");
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reset button placed just past the right edge of the content area by initPanelLayout and
     * shown by showWebRightButton; tapping it raises ResetListener.onReset.
     */
    private ImageView webRightButton;


    /**
     * Used by the emotion panel's delete button. deleteEmotionSpan may first trim an emotion span,
     * and then a DEL down/up pair is fed straight to the edit box so it deletes one character
     * before the cursor, the same as a keyboard backspace.
     */
    private void sendBackspaceKey() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        // The span delete first, as XEditText's input connection runs it for the keyboard's delete.
        if (deleteEmotionSpan()) {
            return;
        }
        // Both events are dispatched so the edit box sees a complete key press; a down event with
        // no matching up event would leave the key state half finished.
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, upEvent);
    }

    /**
     * Hooks the keyboard's own delete key so it trims emotion spans the same way the on-panel
     * delete button does.
     */
    private void setupDelKeyListener() {
        editText.setDelKeyEventListener(new XEditText.DelKeyEventListener() {
            @Override
            public boolean onDelKeyPressed() {
                // Whatever deleteEmotionSpan returns is passed back to XEditText; on every path
                // shown here that value is false.
                return deleteEmotionSpan();
            }
        });
    }

    /**
     * Height of the input bar in dp, worked out by setPanelSize. It is 41 whenever the
     * width-derived height falls below the default minimum.
     */
    private int emotionViewHeight;

    public int getEmotionViewHeight() {
        return emotionViewHeight;
    }

    /**
     * Left offset of the input bar in dp. initPanelLayout converts it from pixels, while
     * applyPicWidth stores the dp value it was given.
     */
    private int viewPositionX;

    public int getViewPositionX() {
        return viewPositionX;
    }

    private PanelSwitchLayout panelSwitchLayout;
    private ViewGroup chatContainer;
    private View emotionDividerLine;
    private View emotionButton;
    private XEditText editText;
    private VoiceTouchImageView voiceButton;
    private FrameLayout voiceTipsLayout;
    private VoiceAnimationView voiceAnimationView;
    private TextView voiceTipsText;
    private View albumButton;
    private View cameraButton;
    private ImageView sendButton;
    private EmotionPagerView emotionPagerView;
    private Indicator indicator;
    private LinearLayout emotionContainers;
    /**
     * EmotionData entries, one per emotion category. Later lists are appended to this one by
     * setItemInfos, and the list order decides both tab order and the index used by
     * buildEmotionPagerAt.
     */
    private List itemInfos = new ArrayList();
    /**
     * Tab that currently carries the rounded highlight background; it starts as the first tab and
     * is swapped on each tab click.
     */
    private View selectedTabView;
    private RelativeContentContainer contentContainer;
    private View addButton;
    private Activity activity;
    private View panelRootView;
    /**
     * Set from outside through setAttached. Emotion resources that finish loading only redraw the
     * pager while this is true.
     */
    private boolean attached = false;
    /**
     * Built once by whichever attach method runs first; later attach calls skip the build and only
     * redo the bottom-strip setup.
     */
    private PanelSwitchHelper inputPanel;

    /**
     * 清理输入框内容
     */
    private ClearTextCallback clearTextCallback = new ClearTextCallback() {
        @Override
        public void onResult(boolean result) {
            // Runs once the send listener reports its result. Only a true result clears the box,
            // and clearing also writes an empty draft so the sent text is not restored later.
            if (result && editText != null) {
                editText.setText(null);
                saveEditText(null);
            }
        }
    };

    /**
     * 构建编辑框存本地的key
     * @return
     */
    private String buildEditKey() {
        // Drafts are stored per editKey, so setEditKey must run before restoreEditText or
        // saveEditText for the draft to reach the right slot.
        return "edit_content_" + editKey;
    }

    /**
     * Suffix for the draft key, provided by the host through setEditKey.
     */
    private String editKey;

    public void setEditKey(String editKey) {
        this.editKey = editKey;
    }

    /**
     * Makes sure the emoji item list is only added to itemInfos once, however often the emotion
     * button is pressed.
     */
    private boolean emojiLoaded;
    /**
     * Stops restoreEditText from adding a second TextWatcher when it is called again.
     */
    private boolean draftWatched;

    /**
     * Reloads the saved draft for the current editKey from the "wp_edit_resource" preferences. An
     * empty or missing draft clears the box; otherwise EmotionSpanBuilder turns the stored text
     * back into a spannable with emotion spans. bindViews calls this at its end, and the host can
     * call it again after changing editKey.
     */
    public void restoreEditText() {
        if (editText != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
            String picJson = sharedPreferences.getString(buildEditKey(), "");
            if (TextUtils.isEmpty(picJson)) {
                editText.setText(null);
            } else {
                // 恢复EditText的内容
                CharSequence buildEmotionSpannable = EmotionSpanBuilder.buildEmotionSpannable(editText.getContext(), picJson, false);
                // On calls after the first, the watcher is already attached, so this setText also
                // saves the draft straight back and refreshes the send button.
                editText.setText(buildEmotionSpannable);
            }
            // One watcher per box, added on the first restore. From then on every edit saves the
            // draft and updates the send button.
            if (draftWatched) {
                return;
            }
            draftWatched = true;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each keystroke writes the whole text back with a synchronous commit, keeping
                    // the stored draft in step with the box.
                    saveEditText(editable);
                    // The send button's selected state is its enabled look: selected when there is
                    // text, not selected when the box is empty.
                    updateSendButton(editable);
                }

            });
        }
    }

    /**
     * Runs when the emotion button is clicked. The first call copies the manager's emoji items
     * into itemInfos, which hides the emotion button if there are none. Every call then asks the
     * manager to check local emoji data, and its callbacks move onto the main thread before they
     * touch any views.
     */
    private void loadEmojiData() {
        if (!emojiLoaded) {
            emojiLoaded = true;
            setItemInfos(activity, EmojiDataManager.getInstance().getEmojiItems());
        }
        // The callbacks may arrive on a worker thread, which is why each one posts a Runnable
        // through SdkConfig.runOnMainThread.
        EmojiDataManager.getInstance().checkoutLocalEmojiData(new EmojiDataManager.EmojiCallback() {

            @Override
            public void onEmojiFailed(final EmotionData zipItemInfo, final String msg) {
                SdkConfig.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onFail zipItemInfo = " + zipItemInfo + ", msg = " + msg);
                        onEmotionFailed(zipItemInfo, msg);
                    }
                });
            }

            @Override
            public void onEmojiReady(final EmotionData zipItemInfo) {
                SdkConfig.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onSuccess zipItemInfo = " + zipItemInfo);
                        // Ready data is passed on to the resource loader; when that finishes,
                        // emotionResourceLoader's callback may refresh the pager.
                        requestEmotionResource(zipItemInfo);
                    }
                });
            }
        });
    }

    /**
     * Dialog version of the panel setup, with listeners identical to those in attachActivityPanel.
     * The helper comes from createPanelBuilder so that the builder constructor used depends on the
     * Android version. bindViews must have run first, because the listeners use editText,
     * emotionButton and chatContainer.
     */
    public void attachDialogPanel(final DialogFragment dialogFragment) {

        if (inputPanel == null) {
            // All three are checked because a DialogFragment has no dialog before it is created,
            // and a dialog may not have a window yet.
            if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().getWindow() != null) {
                // Everywhere except Samsung devices the dialog window stops being full screen,
                // most likely so the window can react to the soft keyboard; on Samsung the flag is
                // left as it is.
                if (!isSamsungDevice()) {
                    dialogFragment.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            inputPanel = createPanelBuilder(dialogFragment)
                    .setKeyboardVisibilityListener(new KeyboardVisibilityListener() {
                        @Override
                        public void onKeyboardVisibilityChanged(boolean visible, int height) {
                            Logger.d("系统键盘是否可见 : " + visible + " 高度为：" + height);
                        }
                    })
                    .setFocusChangeListener(new FocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            Logger.d("输入框是否获得焦点 : " + hasFocus + ":" + view.getId());
                            // Emotion tabs are built when the edit box gains focus.
                            // buildEmotionTabs returns early once the tab row already has
                            // children, so refocusing adds nothing.
                            boolean isEditText = (view.getId() == editText.getId());
                            if (isEditText && hasFocus) {
                                buildEmotionTabs(activity, itemInfos);
                            }
                        }
                    }).setViewClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            int viewId = view.getId();
                            // Of the two ids checked, only the emotion button leads to any work:
                            // it loads emoji data and builds the tabs. A click on the edit box is
                            // only logged.
                            if (viewId == ResourceUtils2.getViewId(activity, "wp_act_panel_edit_text")
                                    || viewId == ResourceUtils2.getViewId(activity, "wp_act_panel_emotion_btn")) {
                                if (viewId == ResourceUtils2.getViewId(activity, "wp_act_panel_emotion_btn")) {
                                    loadEmojiData();
                                    buildEmotionTabs(activity, itemInfos);
                                }
                            }
                            Logger.d("点击了View : " + view);
                        }
                    }).setPanelStateListener(new PanelStateListener() {
                        @Override
                        public void onHideAllPanel() {
                            Logger.d("隐藏所有面板");
                            if (chatContainer != null && chatContainer.getVisibility() == View.VISIBLE) {
                            }
                            emotionButton.setSelected(false);
                        }

                        @Override
                        public void onKeyboardShow() {
                            Logger.d("唤起系统输入法");
                            // Only INVISIBLE is undone here, so a container that was set to GONE
                            // stays hidden when the keyboard appears.
                            if (chatContainer.getVisibility() == View.INVISIBLE) {
                                Logger.d("setVisible");
                                chatContainer.setVisibility(View.VISIBLE);
                            }
                            emotionButton.setSelected(false);
                        }

                        @Override
                        public void onPanelShow(BasePanel basePanel) {
                            Logger.d("唤起面板 : " + basePanel);
                            // Keeps the emotion button's selected look tied to whether the open
                            // panel is the emotion panel; any other panel clears it.
                            if (basePanel instanceof EmotionPanelView) {
                                emotionButton.setSelected(true);
                            } else {
                                emotionButton.setSelected(false);
                            }
                        }

                        @Override
                        public void onPanelSizeChange(BasePanel panel, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
                            Logger.d("onPanelSizeChange : " + panel);
                            if (panel instanceof EmotionPanelView) {
                                // Only the emotion panel's size is passed on, and the pager is
                                // built from it. Later size changes do nothing, because
                                // buildEmotionPager only runs while the pager field is null.
                                ChatPanelController.this.onPanelSizeChanged(width, height);
                            }
                        }
                    })
                    .setPanelSwitchEnabled(true)
                    .setInputTriggerEnabled(true)
                    .build();
        }
        //解决点击事件向下传递
        if (panelRootView != null) {
            // A bottom strip taken from the panel root that absorbs taps. Its height is set to
            // 25dp when the device has a navigation bar.
            View panel_view_group_bottom = panelRootView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_view_group_bottom"));
            // The empty click listener makes the strip clickable, so taps on it are consumed and
            // never reach the views behind it.
            if (panel_view_group_bottom != null) {
                if (activity != null && DensityUtils.hasNavigationBar(activity)) {
                    panel_view_group_bottom.getLayoutParams().height = DensityUtils.dp2px(activity, 25.0F);
                }
                //过滤添加点击事件
                panel_view_group_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("setOnClickListener ignore");
                    }
                });
            }
        }
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /**
     * Shared sizing state created by initPanelLayout and changed again by applyPicWidth;
     * setPanelSize reads panelLeft and panelWidth from it.
     */
    private PanelLayoutInfo panelLayoutInfo;

    /**
     * 设置输入面板样式
     *
     * @param chatPanelStyle
     */
    public void applyPanelStyle(CustomerServicePage chatPanelStyle) {
        // Does nothing before bindViews has found the container. A null style still makes the
        // container visible, and only the colours are skipped.
        if (chatContainer == null) {
            return;
        }
        chatContainer.setVisibility(View.VISIBLE);
        if (chatPanelStyle == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(chatPanelStyle.backgroundColor)) {
                // The drawable must be a GradientDrawable; any other type throws
                // ClassCastException, which the catch below handles so the default background
                // stays.
                Drawable drawableN = chatContainer.getContext().getResources().getDrawable(ResourceUtils2.getDrawableId(chatContainer.getContext(), "wp_act_panel_edit_text_copy_bg"));
                GradientDrawable gradientDrawable = (GradientDrawable) drawableN;
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything else, leaving the remaining style steps
                // undone.
                gradientDrawable.setColor(Color.parseColor(chatPanelStyle.backgroundColor));
                editText.setBackground(gradientDrawable);
            }
            if (!TextUtils.isEmpty(chatPanelStyle.textColor)) {
                editText.setTextColor(Color.parseColor(chatPanelStyle.textColor));
            }
        } catch (Exception e) {
            // Colour errors are only logged; the panel stays visible with whichever colours were
            // applied before the error.
            Logger.e("onPageComplete Exception e =" + e.getMessage());
        }
    }

    /**
     * 设置发送消息输入面板位置
     *
     * @param picWidth
     */
    public void applyPicWidth(int picWidth) {
        // Moves the input bar to start picWidth dp from the left of the content area. It needs
        // bindViews and initPanelLayout to have run, and a negative width is ignored. Zero is
        // accepted and places the bar at the left edge.
        if (chatContainer == null) {
            return;
        }
        if (picWidth < 0) {
            return;
        }
        if (panelLayoutInfo == null) {
            return;
        }
        Logger.d("doAfterGetJsPicWidth.picWidth=" + picWidth);
        // Example: with totalWidth 1080px and density 3, picWidth 100 gives panelLeft 300px and
        // panelWidth 780px.
        panelLayoutInfo.panelLeft = ScreenUtils.dp2px(chatContainer.getContext(), picWidth);
        panelLayoutInfo.panelWidth = (int) (panelLayoutInfo.totalWidth - panelLayoutInfo.panelLeft);
        RelativeLayout.LayoutParams chatContainerLayoutParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        chatContainerLayoutParams.leftMargin = (int) panelLayoutInfo.panelLeft;
        // Stored in dp as given, which matches the dp value initPanelLayout keeps.
        viewPositionX = picWidth;
        // Resizes the bar and its placeholder for the new width; the layout params changed above
        // take effect in the same layout pass.
        setPanelSize(panelLayoutInfo.panelWidth, panelLayoutInfo.placeholderView);
    }

    /**
     * Looks up every panel view by resource name through ResourceUtils2 and wires the voice, send,
     * album and camera controls. It ends by hooking delete handling and restoring the draft, so
     * editKey should already be set. Every later method assumes this has run, and a missing view
     * id would fail here with a NullPointerException.
     */
    public void bindViews(View panelView, Activity activity) {
        this.activity = activity;
        panelRootView = panelView;
        //初始化输入面板
        panelSwitchLayout = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_panel_panel_switch_layout"));
        emotionDividerLine = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_emotion_d_line"));
        addButton = panelView.findViewById(ResourceUtils2.getViewId(activity, "ap_act_panel_add_btn"));
        sendButton = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_emotion_send"));
        contentContainer = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_content_view"));
        webRightButton = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_web_right"));
        chatContainer = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_chat_container"));
        // The empty listener makes the container clickable, so taps on its background are consumed
        // and do not reach the content behind.
        chatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        indicator = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_indicator"));
        emotionContainers = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_ll_emotion_containers"));
        //初始化编辑框
        emotionButton = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_emotion_btn"));
        editText = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_edit_text"));
        voiceButton = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_iv_voice"));
        voiceTipsLayout = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_voice_tips"));
        voiceAnimationView = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_voice_animation"));
        voiceTipsText = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_voice_txt"));
        albumButton = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_ll_album"));
        cameraButton = panelView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_ll_camera"));

        contentContainer.setHookTouchChanged(true);
        // Press-and-hold voice input. onStart records, onSend stops the recorder so its onComplete
        // can send the clip, onCancel and onTooShort hide the tips, and the two move callbacks
        // swap the hint text between slide-up-to-cancel and release-to-cancel.
        voiceButton.setButtonTouchCallback(new VoiceTouchImageView.TouchCallback() {

            @Override
            public void onCancel() {
                Logger.d("voiceImageView onCancel");
                voiceTipsLayout.setVisibility(View.GONE);
                // Cancel stops the recorder with true, while onSend passes false; only the
                // recorder's onComplete sends anything.
                ActivitySDK.getInstance().voiceAPI().stopRecording(true);
            }

            @Override
            public void onStart() {
                Logger.d("voiceImageView onStart");
                // 10: 麦克风权限，0: 已授权
                if (ActivitySDK.getInstance().checkPermissionStatus(activity, 10) == 0) {
                    // Gestures are only enabled after permission is confirmed, so the first press
                    // on a device without permission only asks for it.
                    voiceButton.setGestureOpen(true);
                    voiceTipsLayout.setVisibility(View.VISIBLE);
                    // Only one callback path sends audio: onComplete with code 0, a non-empty file
                    // path and a positive duration.
                    ActivitySDK.getInstance().voiceAPI().startRecording(activity, false, new IAudioRecordCallback() {
                        @Override
                        public void onComplete(int code, String filePAth, int durationMs) {
                            Logger.d("startRecording onComplete code = " + code + ", duration = " + durationMs);
                            if (code != 0) {
                                return;
                            }
                            if (TextUtils.isEmpty(filePAth) || durationMs <= 0) {
                                return;
                            }
                            // Milliseconds are rounded to whole seconds: 1499ms becomes 1s and
                            // 1500ms becomes 2s, because Math.round rounds a half up.
                            int sendDurationSec = Math.round(((float) durationMs) / 1000F);
                            ChatApi.getInstance().sendSoundMessage(filePAth, sendDurationSec, new ICustomerServiceSendMsgCallback() {
                                @Override
                                public void onSuccess() {
                                    Logger.d("sendNewVoiceMessage onSuccess");
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    Logger.d("sendNewVoiceMessage onFail code = " + code + ", msg = " + msg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Logger.d("startRecording onFail code = " + code + ", msg = " + msg);
                        }

                        @Override
                        public void onProgress(String curProcess, String totalProcess) {

                        }

                        @Override
                        public void onMicVolume(int micVolume) {
                            Logger.d("voiceImageView onMicVolume volume = " + micVolume);
                            // Each volume sample drives the recording animation.
                            voiceAnimationView.addVoiceSize(micVolume);
                        }
                    });
                } else {
                    // A grant is only logged, so the user must press the button again to record
                    // once permission is given.
                    PermissionRequester.getInstance().requestMicrophonePermission(activity, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onPermissionResult(List grantedList, List deniedList, List deniedForeverList) {
                            if (grantedList != null && grantedList.size() > 0) {
                                // 已授权
                                Logger.d("requestMicrophonePermission");
                            }
                        }
                    });
                }
            }

            @Override
            public void onSend() {
                Logger.d("voiceImageView onFinish");
                voiceTipsLayout.setVisibility(View.GONE);
                ActivitySDK.getInstance().voiceAPI().stopRecording(false);

            }

            @Override
            public void onMoveInside() {
                Logger.d("voiceImageView onRestoreNormalTouchArea");
                voiceTipsText.setText("手指上滑 取消发送");
            }

            @Override
            public void onMoveOutside() {
                Logger.d("voiceImageView onTouchCancelArea");
                voiceTipsText.setText("松开取消发送");
            }

            @Override
            public void onTooShort() {
                Logger.d("voiceImageView onTouchIntervalTimeSmall");
                voiceTipsLayout.setVisibility(View.GONE);
            }
        });
        // Sets the starting gesture state from the permission status when the panel is bound.
        voiceButton.setGestureOpen(ActivitySDK.getInstance().checkPermissionStatus(activity, 10) == 0);
        // The keyboard's done action sends like the send button does; the whole text, emotion
        // placeholder text included, goes to sendListener, and empty text is not sent.
        editText.setOnImeActionDoneListener(new XEditText.ImeActionDoneListener() {
            @Override
            public void onImeActionDone() {
                // Nothing is cleared here. The box only empties when the listener reports true
                // through clearTextCallback.
                String content = editText.getText().toString();
                Logger.d("send content=" + content);
                if (!TextUtils.isEmpty(content)) {
                    if (sendListener != null) {
                        sendListener.onSend(content, clearTextCallback);
                    }
                }
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreFunctionListener != null) {
                    moreFunctionListener.onMoreFunction(ChatPanelController.MoreFunctionType.MORE_FUNCTION_ALBUM);
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreFunctionListener != null) {
                    moreFunctionListener.onMoreFunction(ChatPanelController.MoreFunctionType.MORE_FUNCTION_CAMERA);
                }
            }
        });
        // Same send path as the IME done action, so both entry points follow the same empty-text
        // and clearing rules.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                Logger.d("send content=" + content);
                if (!TextUtils.isEmpty(content)) {
                    if (sendListener != null) {
                        sendListener.onSend(content, clearTextCallback);
                    }
                }
            }
        });
        // With a navigation bar present, the emotion button gets a 10dp right margin.
        if (DensityUtils.hasNavigationBar(activity.getApplicationContext())) {
            ((RelativeLayout.LayoutParams) emotionButton.getLayoutParams()).rightMargin = DensityUtils.dp2px(activity.getApplicationContext(), 10.0F);
        }
        // Delete handling must be hooked before any text exists, so emotion spans restored just
        // below already get span-aware deletion.
        setupDelKeyListener();
        restoreEditText();
    }

    /**
     * Called from the reset button, and only while panelSwitchLayout reports the reset state.
     */
    public ResetListener resetListener;

    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    /**
     * Hands the reset to whatever action the content container holds; nothing happens when there
     * is none.
     */
    public void resetContent() {
        if (contentContainer != null && contentContainer.getResetActionImpl() != null) {
            contentContainer.getResetActionImpl().reset(); // 确认执行reset
        }
    }

    /**
     * Which extra function the user picked from the more menu: the photo album or the camera.
     */
    public enum MoreFunctionType {
        MORE_FUNCTION_ALBUM,
        MORE_FUNCTION_CAMERA,

    }

    /**
     * Set by the host to open the album or camera when those buttons are tapped.
     */
    public interface MoreFunctionListener {
        void onMoreFunction(ChatPanelController.MoreFunctionType functionType);
    }

    public MoreFunctionListener moreFunctionListener;

    public void setMoreFunctionListener(MoreFunctionListener moreFunctionListener) {
        this.moreFunctionListener = moreFunctionListener;
    }

    /**
     * Appends to the existing list instead of replacing it, and also updates the stored activity.
     * If the combined list is still empty the emotion button is hidden, so call bindViews first or
     * emotionButton is null.
     */
    public void setItemInfos(Activity activity, List itemInfos) {
        this.activity = activity;
        Logger.d("itemInfos=" + this.itemInfos);
        if (itemInfos != null && itemInfos.size() > 0) {
            // Null or empty input adds nothing, but the hide check below still runs.
            this.itemInfos.addAll(itemInfos);
        }
        if (this.itemInfos.size() == 0) {
            emotionButton.setVisibility(View.GONE);
        }
    }

    /**
     * 表情面板大小设置
     */
    public void initPanelLayout(View view, PanelLayoutInfo panelLayoutInfo) {
        this.panelLayoutInfo = panelLayoutInfo;
        // The bar starts at 164/718 of the total width, about 22.8%; with a 1080px screen and
        // width -1, panelLeft is about 246.7px, totalWidth 1080 and panelWidth 833.
        float defaultWidthScale = 164.0F / 718;
        // A width of -1 means the full screen width; otherwise the given dp width is converted to
        // pixels.
        if (panelLayoutInfo.width != -1) {
            panelLayoutInfo.panelLeft = defaultWidthScale * ((float) ScreenUtils.dp2px(contentContainer.getContext(), panelLayoutInfo.width));
            panelLayoutInfo.totalWidth = ScreenUtils.dp2px(contentContainer.getContext(), panelLayoutInfo.width);
        } else {
            panelLayoutInfo.panelLeft = defaultWidthScale * ((float) ScreenUtils.getScreenWidth(contentContainer.getContext()));
            panelLayoutInfo.totalWidth = ScreenUtils.getScreenWidth(contentContainer.getContext());
        }
        // The bar fills what is left of the width after its left offset; the cast drops the
        // fraction.
        panelLayoutInfo.panelWidth = (int) (panelLayoutInfo.totalWidth - panelLayoutInfo.panelLeft);
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so without a set height both the content
        // view and its placeholder fill the parent's height.
        int minHeight = -1;
        if (panelLayoutInfo.height != -1) {
            minHeight = ScreenUtils.dp2px(contentContainer.getContext(), panelLayoutInfo.height);
        }
        // Margins given as -1 mean unset and count as zero.
        if (panelLayoutInfo.marginLeft == -1) {
            panelLayoutInfo.marginLeft = 0.0F;
        }
        if (panelLayoutInfo.marginTop == -1) {
            panelLayoutInfo.marginTop = 0.0F;
        }
        // The content view and the placeholder get matching sizes and margins so that the
        // placeholder covers exactly the area of the content view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(panelLayoutInfo.totalWidth, minHeight);
        layoutParams.topMargin = ScreenUtils.dp2px(contentContainer.getContext(), panelLayoutInfo.marginTop);
        layoutParams.leftMargin = ScreenUtils.dp2px(contentContainer.getContext(), panelLayoutInfo.marginLeft);
        RelativeLayout.LayoutParams placeholderLayoutParams = new RelativeLayout.LayoutParams(panelLayoutInfo.totalWidth, minHeight);
        placeholderLayoutParams.topMargin = ScreenUtils.dp2px(contentContainer.getContext(), panelLayoutInfo.marginTop);
        placeholderLayoutParams.leftMargin = ScreenUtils.dp2px(contentContainer.getContext(), panelLayoutInfo.marginLeft);
        // A 21dp by 66dp button centred vertically, sitting just right of the content area because
        // its left margin is the full content width.
        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(contentContainer.getContext(), 21.0f), ScreenUtils.dp2px(contentContainer.getContext(), 66.0f));
        webViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        webViewLayoutParams.leftMargin = panelLayoutInfo.totalWidth;
        webRightButton.setLayoutParams(webViewLayoutParams);
        webRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless the switch layout says it is in the reset state and a listener is
                // set.
                if (resetListener != null && panelSwitchLayout.isResetState()) {
                    resetListener.onReset();
                }
            }
        });
        // Stored in panelLayoutInfo so applyPicWidth can resize it later through setPanelSize.
        final View placeholderView = new View(contentContainer.getContext());
        panelLayoutInfo.placeholderView = placeholderView;
        // The content view goes at index 0 and the placeholder at index 1, so in this
        // RelativeLayout the placeholder lies above the content and sees touches first.
        contentContainer.addView(view, 0, layoutParams);
        contentContainer.addView(placeholderView, 1, placeholderLayoutParams);
        placeholderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the content area closes any open panel or keyboard. Returning false
                // lets the same touch carry on to the content view underneath.
                panelSwitchLayout.checkoutPanelNoneWhenShow();
                return false;
            }
        });
        ViewGroup.LayoutParams chatContainerLayoutParams = chatContainer.getLayoutParams();
        RelativeLayout.LayoutParams chatContainerLayoutParam = (RelativeLayout.LayoutParams) chatContainerLayoutParams;
        // The bar starts at the computed left offset and the same top margin as the content view.
        chatContainerLayoutParam.leftMargin = (int) panelLayoutInfo.panelLeft;
        // Stored in dp for getViewPositionX; applyPicWidth stores dp as well.
        viewPositionX = ScreenUtils.px2dp(contentContainer.getContext(), panelLayoutInfo.panelLeft);
        chatContainerLayoutParam.topMargin = ScreenUtils.dp2px(contentContainer.getContext(), panelLayoutInfo.marginTop);
        Logger.d("viewPositionInfo =" + viewPositionX);
        // The first sizing pass, which also fixes the placeholder's bottom margin so the content
        // above ends where the bar begins.
        setPanelSize(panelLayoutInfo.panelWidth, placeholderView);
    }
    /**
     * 保存输入框内容
     *
     * @param editable
     */
    private void saveEditText(CharSequence editable) {
        // Uses the same preferences file and key as restoreEditText. commit writes synchronously,
        // because this runs on every text change.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
        if (editable != null) {
            sharedPreferences.edit().putString(buildEditKey(), editable.toString()).commit();
        } else {
            // Null is stored as an empty string, which restoreEditText reads back as no draft.
            sharedPreferences.edit().putString(buildEditKey(), "").commit();
        }
    }

    /**
     * 切换发送按钮
     *
     * @param editable
     */
    private void updateSendButton(Editable editable) {
        // The isSelected checks skip setSelected calls that would not change the state.
        if (TextUtils.isEmpty(editable)) {
            if (sendButton.isSelected()) {
                sendButton.setSelected(false);
            }
        } else {
            if (!sendButton.isSelected()) {
                sendButton.setSelected(true);
            }
        }
    }

    /**
     * Derives the bar height from its width and sizes the edit box, emotion button and add button
     * to match. Example at density 2: width 700px gives 100px, which is 50dp and back to 100px;
     * the minimum is 0.9 of 41dp, 82px, which is 73px, so 100px is kept. The edit box becomes
     * 100*25/41 = 60px tall, the buttons 100-32 = 68px square, and the emotion button top margin
     * (int)(100*1.5/41) = 3px.
     */
    private void setPanelSize(int viewWidth, View placeholderView) {
        // A zero or negative width skips all sizing, leaving earlier sizes in place.
        if (viewWidth <= 0) {
            return;
        }
        // The bar is as wide as the area given to it, and its height is worked out from that same
        // width.
        chatContainer.getLayoutParams().width = viewWidth;
        int viewHeight = viewWidth;
        // The height is one seventh of the width, turned into whole dp and back into pixels so it
        // falls on a dp boundary.
        int panelDpHeight = ScreenUtils.px2dp(chatContainer.getContext(), viewHeight / 7.0F);
        int panelHeight = ScreenUtils.dp2px(chatContainer.getContext(), panelDpHeight);
        // The minimum height is 90% of 41dp in pixels, cut down to an int.
        int baseDefaultHeight = ScreenUtils.dp2px(chatContainer.getContext(), 41.0f);
        baseDefaultHeight = (int) (baseDefaultHeight * 0.9f);
        this.emotionViewHeight = panelDpHeight;
        Logger.d("width=" + viewHeight + ",defaultHeightPx=" + baseDefaultHeight + ",heightPx=" + panelHeight + ",height=" + panelDpHeight);
        // 高度低于默认值时使用默认高度
        if (panelHeight < baseDefaultHeight) {
            // Below the minimum, the reported dp height becomes 41 while the pixel height uses the
            // 90% minimum.
            this.emotionViewHeight = 41;
            panelHeight = baseDefaultHeight;
        }
        ((RelativeLayout.LayoutParams) placeholderView.getLayoutParams()).bottomMargin = panelHeight;
        Logger.d("setLocalViewSize success,defaultHeightPx=" + baseDefaultHeight + ",heightPx=" + panelHeight + ",emotionViewHeight=" + emotionViewHeight);
        // The placeholder's bottom margin above and this container height hold the same value, so
        // the content area stops where the bar begins.
        chatContainer.getLayoutParams().height = panelHeight;
        ViewGroup.MarginLayoutParams layoutParamsVT = (ViewGroup.MarginLayoutParams) voiceTipsLayout.getLayoutParams();
        // Centres the voice tips over the bar: the bar's left offset plus half of the space left
        // once the tips' width is taken away.
        layoutParamsVT.leftMargin = (int) (panelLayoutInfo.panelLeft + ((panelLayoutInfo.panelWidth - layoutParamsVT.width) / 2));
        //按钮大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        // The edit box takes 25/41 of the bar height.
        layoutParams.height = panelHeight * 25 / 41;
        // Buttons are the bar height minus 16dp, 8dp on each side.
        int buttonSize = panelHeight - ScreenUtils.dp2px(activity, 16.0f);
        layoutParams.leftMargin = DensityUtils.dp2px(activity, 8.0f);
        //图标大小
        editText.setPadding(ScreenUtils.dp2px(editText.getContext(), 8.0f), 0, ScreenUtils.dp2px(editText.getContext(), 6.0f) + buttonSize, 0);
        // The edit box's right padding leaves room for one button plus 6dp, so typed text does not
        // run under the emotion button.
        RelativeLayout.LayoutParams emotionButtonParams = (RelativeLayout.LayoutParams) emotionButton.getLayoutParams();
        int pading = ScreenUtils.dp2px(editText.getContext(), 2.0f);
        emotionButtonParams.height = buttonSize;
        emotionButtonParams.width = buttonSize;
        // The top margin scales with height at 1.5/41 of the bar, for example 3px for a 100px bar.
        int defaultTopMargin = (int) (panelHeight * 1.5 / 41.0);
        emotionButtonParams.topMargin = defaultTopMargin;
        emotionButton.setPadding(pading, pading, pading, pading);
        //加号
        addButton.getLayoutParams().width = buttonSize;
        addButton.getLayoutParams().height = buttonSize;
        addButton.setPadding(pading, pading, pading, pading);
    }

    /**
     * 删除表情文字
     *
     * @return
     */
    private boolean deleteEmotionSpan() {
        // Cuts an emotion span that ends right at the cursor down to its first character.
        // Returning false lets the caller's ordinary delete remove that character, so the whole
        // emotion disappears in one press. For example, with a span over characters 2 to 9 and the
        // cursor at 9, characters 3 to 9 are deleted and the DEL event then removes character 2.
        Editable edit = editText.getText();
        // Text shorter than two characters is left to the ordinary delete, since there is nothing
        // to trim.
        if (TextUtils.isEmpty(edit) || edit.length() < 2) {
            return false;
        }
        // 获取光标位置
        int selStart = editText.getSelectionStart();
        // A cursor at position 0 has nothing before it, so no span is looked for.
        if (selStart > 0) {
            // 光标前面字符
            EmotionSpan[] emotionSpans = edit.getSpans(0, selStart, EmotionSpan.class);
            // Only the last span found is checked, the one nearest the cursor, and it counts only
            // when it ends exactly at the cursor; a cursor inside or after other text leaves the
            // span alone.
            if (emotionSpans != null && emotionSpans.length > 0) {
                EmotionSpan last = emotionSpans[emotionSpans.length - 1];
                if (edit.getSpanEnd(last) == selStart) {
                    // Keeps the first character of the span; the DEL key event that follows in
                    // sendBackspaceKey deletes it.
                    edit.delete(edit.getSpanStart(last) + 1, edit.getSpanEnd(last));
                }
            }
        }
        // False on every path, so sendBackspaceKey always goes on to send the DEL key events.
        return false;
    }

    /**
     * 创建弹框面板构建器
     *
     * @param dialogFragment
     * @return
     */
    private PanelSwitchHelper.PanelBuilder createPanelBuilder(final DialogFragment dialogFragment) {
        // Android P and later use the plain dialog constructor; older versions pass an extra true
        // flag to the builder.
        if (DeviceInfoUtils2.isAndroidPOrLater()) {
            return new PanelSwitchHelper.PanelBuilder(dialogFragment);
        } else {
            return new PanelSwitchHelper.PanelBuilder(dialogFragment, true);
        }
    }

    /*
     * 激活面板事件监听
     * @param hostActivity
     */
    public void attachActivityPanel(final Activity hostActivity) {
        // Activity version of attachDialogPanel, with the same listeners and the same bottom-strip
        // handling but no window flag change; the helper is likewise built only once.
        if (inputPanel == null) {
            inputPanel = new PanelSwitchHelper.PanelBuilder(hostActivity)
                    .setKeyboardVisibilityListener(new KeyboardVisibilityListener() {
                        @Override
                        public void onKeyboardVisibilityChanged(boolean visible, int height) {
                            Logger.d("系统键盘是否可见 : " + visible + " 高度为：" + height);
                        }
                    })
                    .setFocusChangeListener(new FocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            Logger.d("输入框是否获得焦点 : " + hasFocus + ":" + view.getId());
                            // As in the dialog setup, focus on the edit box builds the tab row the
                            // first time only.
                            boolean isEditText = (view.getId() == editText.getId());
                            if (isEditText && hasFocus) {
                                buildEmotionTabs(activity, itemInfos);
                            }
                        }
                    }).setViewClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            int viewId = view.getId();
                            if (viewId == ResourceUtils2.getViewId(activity, "wp_act_panel_edit_text")
                                    || viewId == ResourceUtils2.getViewId(activity, "wp_act_panel_emotion_btn")) {
                                // Only emotion button clicks load emoji data and build tabs;
                                // clicks on the edit box are just logged.
                                if (viewId == ResourceUtils2.getViewId(activity, "wp_act_panel_emotion_btn")) {
                                    loadEmojiData();
                                    buildEmotionTabs(activity, itemInfos);
                                }
                            }
                            Logger.d("点击了View : " + view);
                        }
                    }).setPanelStateListener(new PanelStateListener() {
                        @Override
                        public void onHideAllPanel() {
                            Logger.d("隐藏所有面板");
                            if (chatContainer != null && chatContainer.getVisibility() == View.VISIBLE) {
                            }
                            emotionButton.setSelected(false);
                        }

                        @Override
                        public void onKeyboardShow() {
                            Logger.d("唤起系统输入法");
                            // Makes the container visible again if it was INVISIBLE when the
                            // keyboard opens; GONE is left as it is.
                            if (chatContainer.getVisibility() == View.INVISIBLE) {
                                Logger.d("setVisible");
                                chatContainer.setVisibility(View.VISIBLE);
                            }
                            emotionButton.setSelected(false);
                        }

                        @Override
                        public void onPanelShow(BasePanel basePanel) {
                            Logger.d("唤起面板 : " + basePanel);
                            if (basePanel instanceof EmotionPanelView) {
                                emotionButton.setSelected(true);
                            } else {
                                emotionButton.setSelected(false);
                            }
                        }

                        @Override
                        public void onPanelSizeChange(BasePanel panel, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
                            Logger.d("onPanelSizeChange : " + panel);
                            // Only the emotion panel's size is forwarded to build the pager.
                            if (panel instanceof EmotionPanelView) {
                                ChatPanelController.this.onPanelSizeChanged(width, height);
                            }
                        }
                    })
                    .setPanelSwitchEnabled(true)
                    .setInputTriggerEnabled(true)
                    .build();
        }
        //解决点击事件向下传递
        if (panelRootView != null) {
            // The same tap-absorbing bottom strip as in the dialog setup, set to 25dp tall when a
            // navigation bar is present.
            View panel_view_group_bottom = panelRootView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_view_group_bottom"));
            if (panel_view_group_bottom != null) {
                if (activity != null && DensityUtils.hasNavigationBar(activity)) {
                    panel_view_group_bottom.getLayoutParams().height = DensityUtils.dp2px(activity, 25.0F);
                }
                //过滤添加点击事件
                panel_view_group_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("setOnClickListener ignore");
                    }
                });
            }
        }
    }

    /**
     * 面板大小改变
     *
     * @param width
     * @param height
     */
    private void onPanelSizeChanged(int width, int height) {
        // Forwards the emotion panel's new size; only the first call builds anything.
        buildEmotionPager(editText, itemInfos, width, height);
    }

    /**
     * Index into itemInfos of the category on screen; tab clicks compare against it to skip
     * reloading the same page.
     */
    private int selectedEmotionIndex;

    /**
     * Width and height the first pager build used, which tab switches and refreshes reuse. They
     * stay zero until that first build runs.
     */
    private int pageWidth;

    private int pageHeight;


    /**
     * 构建单页表情
     *
     * @param editText
     * @param itemInfos
     * @param width
     * @param height
     */
    private void buildEmotionPager(EditText editText, List itemInfos, int width, int height) {
        // Runs once: after the pager field is set, later calls do nothing, even with a new size.
        // It wires the delete button, saves the page size and shows the first category.
        if (emotionPagerView == null) {
            emotionPagerView = panelRootView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_view_pager"));
            ImageView backspaceButton = panelRootView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_delete_btn"));
            // Only when no navigation bar is reported but a positive bar height is measured is the
            // pager narrowed by twice that height and shifted right by it, so it stays clear of
            // the bar on both sides.
            boolean hasNavigationBar = DensityUtils.hasNavigationBar(activity.getApplicationContext());
            if (!hasNavigationBar) {
                int navigationBarHeight = DensityUtils.getNavigationBarHeight(activity, activity.getWindow());
                if (navigationBarHeight > 0) {
                    Logger.d("pageView.navigationBarHeight=" + navigationBarHeight);
                    ViewGroup.LayoutParams layoutParams = emotionPagerView.getLayoutParams();
                    ViewGroup.MarginLayoutParams layoutParamsPV = (ViewGroup.MarginLayoutParams) layoutParams;
                    layoutParamsPV.width = width - navigationBarHeight * 2;
                    layoutParamsPV.leftMargin = navigationBarHeight;
                }
                Logger.d("pageView.width=" + width);
            }
            backspaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBackspaceKey();
                }
            });
            // The page is the panel height minus 70dp and 2px more; at density 3 a 600px panel
            // gives 600-210-2 = 388px.
            int pageHeight = height - DensityUtils.dp2px(activity, 70.0F) - 2;
            pageWidth = width;
            this.pageHeight = pageHeight;
            // With no categories the pager stays empty; the delete button and page size are still
            // set up.
            if (itemInfos != null && itemInfos.size() > 0) {
                EmotionData info = (EmotionData) itemInfos.get(0);
                selectedEmotionIndex = 0;
                lastEmotionKey = info.localPath;
                // The cache key combines the category's localPath and size; lastEmotionKey holds
                // only the localPath, which is what the resource loader reports.
                String emotionKey = EmotionUtil.appendIndex(info.localPath, info.size);
                List emotions = EmotionCache.getEmotionsForCategory(emotionKey);
                emotionPagerView.buildEmotionViews(emotionKey, indicator, editText, emotions, width, pageHeight);
            }
        }
    }

    /**
     * 构建单页表情
     *
     * @param editText
     * @param itemInfos
     * @param width
     * @param height
     */
    private void buildEmotionPagerAt(EditText editText, List itemInfos, int width, int height, int index) {
        // Shows the category at index, setting up the pager first if needed. That setup differs
        // from buildEmotionPager's: it removes only one navigation-bar height from the width and
        // moves the delete button clear of the bar instead of shifting the pager. The height
        // passed in is used as it is, so callers pass the stored pageHeight.
        if (emotionPagerView == null) {
            emotionPagerView = panelRootView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_view_pager"));
            ImageView backspaceButton = panelRootView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_delete_btn"));
            boolean hasNavigationBar = DensityUtils.hasNavigationBar(activity.getApplicationContext());
            if (!hasNavigationBar) {
                int navigationBarHeight = DensityUtils.getNavigationBarHeight(activity, activity.getWindow());
                if (navigationBarHeight > 0) {
                    Logger.d("pageView.navigationBarHeight=" + navigationBarHeight);
                    // Only the width shrinks here; the pager's left margin is not changed.
                    emotionPagerView.getLayoutParams().width = width - navigationBarHeight;
                    ((ViewGroup.MarginLayoutParams) backspaceButton.getLayoutParams()).rightMargin = navigationBarHeight
                            + DensityUtils.dp2px(activity, 15.0F);
                }
                Logger.d("pageView.width=" + width);
            }
            backspaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBackspaceKey();
                }
            });
        }
        // An index past the end of the list is ignored and the current page stays on screen.
        if (itemInfos != null && itemInfos.size() > index) {
            EmotionData info = (EmotionData) itemInfos.get(index);
            selectedEmotionIndex = index;
            lastEmotionKey = info.localPath;
            // Records the new selection before building, so a resource that loads later for this
            // category can match lastEmotionKey and trigger a redraw.
            String emotionKey = EmotionUtil.appendIndex(info.localPath, info.size);
            List emotions = EmotionCache.getEmotionsForCategory(emotionKey);
            emotionPagerView.buildEmotionViews(emotionKey, indicator, editText, emotions, width, height);
        }
    }

    /**
     * 构造表情列表
     *
     * @param activity
     * @param itemInfos
     */
    private void buildEmotionTabs(Activity activity, List itemInfos) {
        // Builds the tab row only once: a missing container or one that already has children
        // returns at once.
        if (emotionContainers == null || emotionContainers.getChildCount() != 0) {
            return;
        }
        // With a positive navigation-bar height, the tab row, send button, delete button and
        // divider are all pushed in by that height plus 15dp.
        int navigationBarHeight = DensityUtils.getNavigationBarHeight(activity, activity.getWindow());
        ImageView backspaceButton = panelRootView.findViewById(ResourceUtils2.getViewId(activity, "wp_act_panel_delete_btn"));
        if (navigationBarHeight > 0) {
            emotionContainers.setPadding(navigationBarHeight, 0, 0, 0);
            ((ViewGroup.MarginLayoutParams) sendButton.getLayoutParams()).rightMargin = navigationBarHeight
                    + DensityUtils.dp2px(activity, 15.0F);
            ((ViewGroup.MarginLayoutParams) backspaceButton.getLayoutParams()).rightMargin = navigationBarHeight
                    + DensityUtils.dp2px(activity, 15.0F);
            ((ViewGroup.MarginLayoutParams) emotionDividerLine.getLayoutParams()).leftMargin = navigationBarHeight
                    + DensityUtils.dp2px(activity, 15.0F);
            ((ViewGroup.MarginLayoutParams) emotionDividerLine.getLayoutParams()).rightMargin = navigationBarHeight
                    + DensityUtils.dp2px(activity, 15.0F);
        }
        // One tab per category, added in list order, so child index i of the container always
        // matches itemInfos index i; tab clicks depend on this.
        for (int i = 0; i < itemInfos.size(); i++) {
            // The category's code is used as the icon image source passed to ImageViewHelper.
            String previewUrl = ((EmotionData) itemInfos.get(i)).code;
            String emotionKey = ((EmotionData) itemInfos.get(i)).localPath;
            final RelativeLayout itemLayout = createEmotionTab(activity, i, emotionKey);
            ImageView iconView = createEmotionIcon(activity, previewUrl, emotionKey, itemLayout, i);
            itemLayout.addView(iconView);
            emotionContainers.addView(itemLayout);
        }
    }

    /**
     * localPath of the category on screen; refreshEmotionPage compares loaded keys against it.
     */
    private String lastEmotionKey;

    /**
     * 创建表情切换按钮
     *
     * @param activity
     * @param index
     * @return
     */
    private RelativeLayout createEmotionTab(final Context activity, final int index, final String emotionKey) {
        // Makes a 40dp square tab with a 20dp right margin. The first tab also gets a 20dp left
        // margin and starts highlighted.
        RelativeLayout itemLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 40.0F),
                DensityUtils.dp2px(activity, 40.0F));
        itemLayout.setLayoutParams(itemLayoutParams);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayoutParams.rightMargin = DensityUtils.dp2px(activity, 20.0F);
        // Tab 0 matches the category that buildEmotionPager shows first, so it starts as the
        // selected tab.
        if (index == 0) {
            itemLayoutParams.leftMargin = DensityUtils.dp2px(activity, 20.0F);
            selectedTabView = itemLayout;
            selectedTabView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "wp_act_drawable_round_5"));
        }
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing; any other tab rebuilds
                // the pager for its category and moves the highlight.
                if (selectedEmotionIndex != index) {
                    //切换表情数据源
                    buildEmotionPagerAt(editText, itemInfos, pageWidth, pageHeight, index);
                    if (emotionContainers != null) {
                        // Looks up the tab by the same index it was created with, which holds
                        // because tabs are added in list order.
                        View emotionTabView = emotionContainers.getChildAt(index);
                        selectedTabView.setBackground(null);
                        selectedTabView = emotionTabView;
                        selectedTabView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "wp_act_drawable_round_5"));
                    }
                }
            }
        });
        return itemLayout;
    }

    /**
     * 创建设置表情图标
     *
     * @param activity
     * @param previewUrl
     * @return
     */
    private ImageView createEmotionIcon(Context activity, String previewUrl, String emotionKey, View
            itemLayout, int index) {
        // A 30dp icon centred inside its 40dp tab by the tab's CENTER gravity.
        ImageView iconView = new ImageView(activity);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 30.0F),
                DensityUtils.dp2px(activity, 30.0F));
        iconView.setLayoutParams(iconLayoutParams);
        // Loading of the image is left to ImageViewHelper.
        ImageViewHelper.loadEmotionImage(iconView, previewUrl);
        return iconView;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Does nothing before bindViews has found the edit box.
        if (editText != null) {
            KeyboardUtil.hideSoftInput(activity, editText);
        }
    }

    /**
     * 显示切换重置resetIcon按钮
     */
    public void showWebRightButton() {
        if (webRightButton != null) {
            webRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a background load for the category's resource under its localPath key; the loader's
     * callback may then refresh the pager.
     */
    public void requestEmotionResource(EmotionData info) {
        if (emotionResourceLoader != null) {
            emotionResourceLoader.loadResource(info.localPath, info.src, info.size);
        }
    }

    /**
     * Called on the main thread after a failed emoji check, which is already logged by the caller.
     */
    public void onEmotionFailed(EmotionData info, String msg) {

    }

    public void onEmotionSelected(EmotionData info, String text) {
    }

    /**
     * 刷新原生表情分页
     *
     * @param key
     */
    private void refreshEmotionPage(String key) {
        // Only a load for the category on screen rebuilds the pager; loads for other categories
        // are shown when their tab is selected.
        if (key.equals(lastEmotionKey)) {
            buildEmotionPagerAt(editText, itemInfos, pageWidth, pageHeight, selectedEmotionIndex);
        }
    }

    /**
     * When a resource finishes loading, the pager is refreshed on the main thread. attached is
     * checked before posting and again inside the Runnable, because it may change in between.
     */
    private EmotionResourceLoader emotionResourceLoader =
            new EmotionResourceLoader(new EmotionResourceLoader.ResourceLoadCallback() {
                @Override
                public void onLoadSuccess(final String key) {
                    Logger.d("onLoadResourceSuccess,isAttach=" + attached + "pageView is null" + (emotionPagerView == null));
                    if (attached) {
                        SdkConfig.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("pagerView notifyChange");
                                //通知刷新
                                if (emotionPagerView != null && attached) {
                                    // The pager may still be unbuilt when a load completes; in
                                    // that case the refresh is skipped and the first build picks
                                    // up the cached emotions.
                                    refreshEmotionPage(key);
                                }
                            }
                        });
                    }
                }
            });

    /**
     * 发送消息接口
     */
    public interface SendTextListener {
        /**
         * Receives the full text and the callback that clears the box; reporting true empties both
         * the box and its stored draft.
         */
        void onSend(String msg, ClearTextCallback callback);
    }

    /**
     * Used by both the send button and the IME done action; with no listener set, sending does
     * nothing.
     */
    public SendTextListener sendListener;

    public void setSendListener(SendTextListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * 清理输入框内容接口
     */
    public interface ClearTextCallback {
        /**
         * 清理输入框内容回调
         *
         * @param result true成功、false失败
         */
        void onResult(boolean result);
    }

    /**
     * 重置配置接口
     */
    public interface ResetListener {
        /**
         * Raised by the reset button, and only while the switch layout is in the reset state.
         */
        void onReset();
    }

}
