/*
 * Hosts a full-size Brower web view inside a dialog window and sets that window up for immersive
 * display. The dialog is a CustomActivityDialog. On Android 7.0 and later it is configured as it
 * is created; on older versions onCreateDialog returns it bare and onCreateView configures it
 * through createDialog. onCreate picks the theme from the dark-theme check, createDialog sets
 * system UI flags and back-key handling, and onViewCreated keeps the window unfocusable until it
 * is shown, then applies focus and touch flags. Subclasses size and place the window with
 * setDialogSize and setDialogPos and react through shouldDispatchToActivity, shouldApplyUiFlags,
 * onDialogShow, onExit and onWebBack.
 */
package com.wellevia.activity.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.utils.DeviceUtils3;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.activity.widget.Brower;

public class BaseDialogFragment extends DialogFragment {

    protected Brower webView;
    /**
     * Any value above 0 makes setDialogSize turn a negative width or height into a full-screen
     * layout.
     */
    protected int offScreenLoad = 0;

    /*============= for Dialog ============*/
    // 是否全屏
    protected boolean fullScreen = false;
    // 是否顶部对齐
    protected boolean topAligned = false;

    // 是否深色模式
    private boolean darkTheme = false;
    // 是否允许触摸事件传到dialog外部
    protected boolean canTouchOutside = false;

    // 禁止输入框获取焦点
    protected boolean notFocusable = false;

    protected final int styleNormal = DialogFragment.STYLE_NORMAL;
    protected final int styleNoTitle = DialogFragment.STYLE_NO_TITLE;
    protected final int sizeWrapContent = -1;
    protected final int sizeMatchParent = Integer.MAX_VALUE;

    // 根据内容大小，自动调整dialog的大小
    protected boolean autoSize = true;
    // 最大高度
    protected int maxHeight = Integer.MAX_VALUE;
    /*============= for Dialog ============*/

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.d("SDK_INT = " + Build.VERSION.SDK_INT);
        // Below 7.0 the dialog is returned unconfigured and set up later in onCreateView; from 7.0
        // createDialog builds and configures it here, before any dialog is attached to the
        // fragment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // canTouchOutside is passed as the dialog's focus-forwarding switch, not as a touch
            // switch.
            return new CustomActivityDialog(getActivity(),
                    getTheme(), shouldDispatchToActivity(), canTouchOutside);
        } else {
            // Android7.0及以后版本在这里创建
            return createDialog(savedInstanceState);
        }
    }

    /**
     * 是否将点击事件转发到Activity
     *
     * @return
     */
    protected boolean shouldDispatchToActivity() {
        // Off by default; a subclass returns true so that touches the dialog does not consume
        // reach the Activity.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onViewCreated and createDialog both branch on this value.
        darkTheme = DeviceUtils3.isDarkTheme(getActivity());

        // The dark branch keeps a title-less Material Light theme (with a light status bar from
        // Android 6.0), while the other branch uses a frameless translucent theme.
        if (darkTheme) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_LightStatusBar);
            } else {
                setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light);
            }
        } else {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A new Brower per view creation; it fills the dialog and is the target of back-key
        // handling.
        webView = new Brower(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        // Below 7.0 the fragment's dialog already exists by the time the view is created, so
        // createDialog finds it through getDialog and configures that instance; the return value
        // is not needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Android7.0以下版本，在这个方法调用中创建
            createDialog(savedInstanceState);
        }

        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a dialog or a window there is nothing to adjust.
        if (getDialog() == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        int systemUiFlag;
        // Light mode always hides the status and navigation bars. Dark mode hides nothing unless
        // shouldApplyUiFlags is true, and then hides the navigation bar only when fullScreen is
        // set.
        if (!darkTheme) {
            // 浅色模式
            systemUiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            // 深色模式
            if (!shouldApplyUiFlags()) {
                systemUiFlag = 0;
            } else if (!fullScreen) {
                systemUiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                systemUiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }
        // 显示之前暂时不可获取焦点，显示后再恢复
        if (systemUiFlag != 0) {
            // onDialogShow is reached only through this listener, so with systemUiFlag 0 (dark
            // mode with the default shouldApplyUiFlags) it is never called.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Once shown, focus is restored and window fullscreen is forced; notFocusable
                    // then puts the focus block back, and otherwise canTouchOutside lets touches
                    // outside the dialog pass to the windows behind it.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    if (notFocusable) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    } else {
                        if (canTouchOutside) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        }
                    }
                    window.getDecorView().setSystemUiVisibility(systemUiFlag);

                    onDialogShow();
                }
            });
        }
    }

    /**
     * 设置dialog的大小
     *
     * @param width
     * @param height
     */
    protected void setDialogSize(int width, int height) {
        Logger.d("setDialogSize width = " + width + ", height = " + height);
        Logger.d("setDialogSize mOffScreenLoad=" + offScreenLoad);
        // 当加载在屏幕外，且宽高小于0时，
        // 重新设置大小为全屏
        if (offScreenLoad > 0 && (width < 0 || height < 0)) {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            Logger.d("setDialogSize width = " + width + ", height = " + height);
            return;
        }

        Dialog dialog = getDialog();
        if (dialog == null) {
            Logger.e("setDialogSize dialog is null!");
            return;
        }
        Logger.d("setDialogSize dialog = " + dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            // Sizes are in dp and converted with dipToPx; zero or negative becomes MATCH_PARENT.
            // Example: (300, 0) gives a width of 300 dp in pixels and a height that fills the
            // parent.
            int w = width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ScreenManager.getInstance().dipToPx(getActivity(), width);
            int h = height <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ScreenManager.getInstance().dipToPx(getActivity(), height);
            Logger.d("setDialogSize w = " + w + ", h = " + h);
            window.setLayout(w, h);
        }
    }

    /**
     * x and y are dp offsets converted to pixels, and height is used only for the tablet test.
     * When topAligned, gravity becomes START|TOP so the offsets count from the top-left; otherwise
     * the window keeps its existing gravity.
     */
    protected void setDialogPos(int x, int y, int height) {
        Logger.d("x = " + x + ", y = " + y);
        Dialog dialog = getDialog();
        if (dialog == null) {
            Logger.e("dialog is null!");
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            int offset = 0;
            if (topAligned) {
                params.gravity = Gravity.START | Gravity.TOP;
            } else {
                // 平板
                if (DeviceUtils3.isTablet(getActivity())) {
                    // 当内容高度小于屏幕高度时，才能用这种方式。
                    if (height > 0 && ScreenManager.getInstance().dipToPx(getActivity(), height)
                            < ScreenUtils.getScreenHeight(getActivity())) {
                        try {
                            int[] location = new int[2];
                            getActivity().getWindow().getDecorView().getLocationOnScreen(location);
                            // Half of the host decor view's on-screen x is added to x; a decor
                            // view starting at 400 px shifts the dialog 200 px to the right.
                            offset = location[0] / 2;
                        } catch (Exception e) {
                            Logger.e("setDialogPos e = " + e.getMessage());
                        }
                    }

                }
            }

            int realX =
                    ScreenManager.getInstance().dipToPx(getActivity(), x);
            int realY = ScreenManager.getInstance().dipToPx(getActivity(), y);
            Logger.d("xPos = " + realX + ", yPos = " + realY + ", xDelta = " + offset);
            params.x = realX + offset;
            params.y = realY;
            window.setAttributes(params);
        }
    }

    private Dialog createDialog(Bundle savedInstanceState) {
        Dialog mDialog = null;
        // Below 7.0 this finds the dialog made by onCreateDialog; from 7.0 none is attached yet,
        // so a new one is built with the same arguments.
        if (getDialog() != null) {
            mDialog = getDialog();
        } else {
            mDialog = new CustomActivityDialog(getActivity(), getTheme(), shouldDispatchToActivity(), canTouchOutside);
        }
        Logger.d("createDialog getDialog() = " + getDialog());
        if (mDialog == null) {
            Logger.e("dialog is null!!!");
            return null;
        }

        Window window = mDialog.getWindow();
        if (window != null) {
            // Window features must be requested before content is set, and both call sites run
            // before the fragment puts its view into the dialog.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // 监听物理返回按键
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.d("event.getKeyCode() = " + event.getKeyCode() + ", event.getAction() = " + event.getAction());
                // Acts on key release only, so each press is handled once; other keys and
                // ACTION_DOWN return false.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP && webView != null) {
                    // onBack reports whether the page handled the back step. If not, onExit runs
                    // and the key is consumed only when WebViewRegistry holds an SDK, while
                    // returning false lets the dialog's own back handling run. If it did,
                    // onWebBack runs and the key is consumed.
                    boolean goBack = webView.onBack();
                    Logger.d("BaseFragment onBackKey goBack=" + goBack);
                    if (!goBack) {
                        if (WebViewRegistry.getInstance().getSdk() != null) {
                            goBack = true;
                        }
                        onExit();
                    } else {
                        onWebBack();
                    }
                    return goBack;

                }
                return false;
            }
        });

        int flags;
        // Same light/dark split as onViewCreated, but with layout and sticky-immersive flags; a
        // value of 0 leaves system UI alone.
        if (darkTheme) {
            if (!shouldApplyUiFlags()) {
                flags = 0;
            } else if (!fullScreen) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        } else {
            // 浅色模式
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // 设置全屏显示的状态栏隐藏属性
        if (flags != 0) {
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(flags);
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(final int visibility) {
                            // Whenever the status bar comes back (the FULLSCREEN bit is cleared),
                            // the saved flags are applied again to hide it.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(flags);
                            }
                        }
                    });
        }

        window.setNavigationBarColor(Color.WHITE);
        return mDialog;
    }

    /**
     * 是否应用UiFlags
     *
     * @return
     */
    protected boolean shouldApplyUiFlags() {
        // False by default, so dark-theme dialogs leave the system bars alone unless a subclass
        // opts in.
        return false;
    }

    /**
     * Called from the on-show listener after the window flags have been applied.
     */
    protected void onDialogShow() {
    }

    /**
     * Called when the back key is released and the web view has nothing to go back to.
     */
    protected void onExit() {

    }

    /**
     * Called after the web view has handled a back step.
     */
    protected void onWebBack() {

    }
}
