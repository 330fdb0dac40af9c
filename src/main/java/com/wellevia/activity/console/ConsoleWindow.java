/*
 * Keeps one process-wide floating log console: a PopupWindow holding a ConsoleView, anchored to a
 * view the caller passes to show. show builds the view and sizes the popup, then places it at the
 * right screen edge after a 500 ms delay. The listener's onVisibilityChanged switches between that
 * small box and a full-width panel half the screen high. Entries come in through log, logTo or
 * addEntry. While no ConsoleView exists they are buffered; once a view exists and SdkConfig has a
 * handler, the buffer goes to the view on the main thread with the new entry, and the new entry is
 * also appended to LogStorage.
 */
package com.wellevia.activity.console;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.wellevia.activity.console.log.ConsoleLogger;
import com.wellevia.activity.console.model.LogEntry;
import com.wellevia.activity.console.utils.DisplayHelper;
import com.wellevia.activity.console.utils.LogStorage;
import com.wellevia.activity.console.widget.ConsoleView;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志控制台悬浮窗体控件
 */
public class ConsoleWindow {

    /**
     * PopWindow
     */
    private PopupWindow popupWindow;

    /**
     * Activity分配的View
     */
    private View anchorView;

    /**
     * 实际视图
     */
    private ConsoleView consoleView;

    /**
     * 窗体高度默认值
     */
    private int defaultHeight = 0;


    /**
     * 窗体宽度
     */
    private int windowWidth = 0;

    /**
     * Distance in pixels from the bottom edge for the small window, converted in show from the dp
     * value the caller passes.
     */
    private int marginBottom = 0;


    /**
     * Passed to ConsoleView.setTabs; "Info", "Debug", "Warn" and "Error" match the names
     * LogPagerAdapter turns into level filters.
     */
    private static final String[] tabNames =
            new String[]{"All", "Info",
                    "Debug", "Warn", "Error"};

    private static final String[] moduleNames =
            new String[]{"Apk", "Act",
                    "Js", "Dfga", "Push",
                    "Space", "Fairy", "Apk"};
    /**
     * Raw list of LogEntry objects held while no ConsoleView exists, or while SdkConfig has no
     * handler; null when nothing is buffered.
     */
    private List pendingLogs;

    // 是否显示状态
    private static boolean visible = false;

    /**
     * 单例模式
     */
    private static class SingletonHolder {
        private static final ConsoleWindow instance = new ConsoleWindow();
    }

    /**
     * 单例模式
     *
     * @return ConsoleWindow 单例
     */
    public static ConsoleWindow getInstance() {
        return SingletonHolder.instance;
    }


    private ConsoleWindow() {
    }

    public boolean isShowing(){
        // visible is static, so this reads the shared flag; it turns true at the end of show,
        // before the delayed display happens, and false at the start of dismiss.
        return this.visible;
    }
    

    public void dismiss() {
        this.visible = false;
        // The flag drops at once, while the popup is dismissed and released on the UI thread;
        // popupWindow then stays null until the next show.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConsoleLogger.debug("consoleWindow " + (popupWindow == null ? "= null" : "!= null"));
                try {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }

                } catch (Exception e) {
                    ConsoleLogger.error(e.toString());
                }

            }
        });


    }

    /**
     * 显示悬浮窗体
     *
     * @param anchor 布局View
     */
    public void show(View anchor, int marginBottom) {
        // Dismisses any popup still marked visible before the view and popup fields are rebuilt
        // below.
        dismissWindow();
        anchorView = anchor;
        Context activityRef = anchor.getContext();
        DisplayHelper.getInstance().init(activityRef);
        consoleView = new ConsoleView(activityRef);
        // 设置样式
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 100;
        consoleView.setLayoutParams(params);
        // 设置监听
        consoleView.setOnConsoleClickListener(clickListener);
        consoleView.setModules(moduleNames);
        consoleView.setTabs(tabNames);
        popupWindow = new PopupWindow(consoleView);
        // The box is 120 dp wide and 50 dp high, and its bottom offset is the caller's
        // marginBottom, all converted from dp to pixels.
        this.windowWidth = DisplayHelper.getInstance().dpToPx(anchorView.getContext(), 120);
        this.defaultHeight = DisplayHelper.getInstance().dpToPx(activityRef, 50);
        this.marginBottom = DisplayHelper.getInstance().dpToPx(activityRef, marginBottom);
        ConsoleLogger.debug("marginBottom = " + marginBottom + ", mMarginBottom = " + this.marginBottom);
        popupWindow.setWidth(this.windowWidth);
        ConsoleLogger.debug("mDefaultHeight = " + this.defaultHeight);
        popupWindow.setHeight(this.defaultHeight);
        // Posting through the anchor runs positionWindow 500 ms later on the anchor's thread; x =
        // screenWidth - windowWidth puts the box flush with the right edge, e.g. a 1080-pixel
        // screen and a 360-pixel width give x = 720.
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟显示窗口
                positionWindow(DisplayHelper.getInstance().getScreenWidth() - windowWidth, ConsoleWindow.this.marginBottom);
            }
        }, 500);
        // Set before the delayed display runs, so isShowing already reports true during the 500 ms
        // gap.
        visible = true;
    }


    /**
     * 显示Window
     *
     * @param x x坐标
     * @param y y坐标
     */
    private void positionWindow(int x, int y) {

        try {
            // With Gravity.BOTTOM the y value is the offset up from the bottom of the screen; a
            // failure from showAtLocation is logged, not thrown.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, x, y);
        } catch (Exception e) {
            ConsoleLogger.error(e.toString());
        }
    }

    /**
     * 隐藏当前的悬浮窗口
     */
    private void dismissWindow() {
        // Only the PopupWindow is dismissed; the field keeps its object, so the click listener can
        // resize it and show it again.
        if (visible && popupWindow != null) {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConsoleLogger.debug("dissmiss");
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {

                        ConsoleLogger.error(e.toString());
                    }

                }
            });

        }
    }

    /**
     * 控制台监听器
     */
    private ConsoleView.OnConsoleClickListener clickListener = new ConsoleView.OnConsoleClickListener() {
        @Override
        public void onClear() {
        }

        @Override
        public void onVisibilityChanged(boolean autoFlip) {
            // Hides the current popup, then reapplies size and position for the new mode: true
            // gives a full-width panel half the screen high at the bottom edge, e.g. 960 pixels on
            // a 1920-pixel screen, and false restores the small box.
            dismissWindow();
            ConsoleLogger.debug("screenHeight = " + DisplayHelper.getInstance().getScreenHeight());
            if (autoFlip) {
                // 翻转
                popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(DisplayHelper.getInstance().getScreenHeight() / 2);
                positionWindow(0, 0);
            } else {
                // 恢复
                popupWindow.setWidth(ConsoleWindow.this.windowWidth);
                popupWindow.setHeight(ConsoleWindow.this.defaultHeight);
                positionWindow(DisplayHelper.getInstance().getScreenWidth() - windowWidth, ConsoleWindow.this.marginBottom);
            }
        }
    };


    /**
     * synchronized so that checking and swapping pendingLogs is one step for callers on different
     * threads.
     */
    public synchronized void addEntry(final LogEntry entry) {
        List handoff = null;
        if (consoleView != null) {
            // The buffer is handed off only when a handler exists to run the main-thread task
            // below; otherwise entries keep collecting in it.
            if (pendingLogs != null && SdkConfig.getInstance().getHandler() != null) {
                //全部赋值给实体类
                handoff = pendingLogs;
                pendingLogs = null;
            }
        } else {
            // 1.如果控制台没有初始化，放在缓存
            if (pendingLogs == null) {
                pendingLogs = new ArrayList();
            }
        }

        // After a handoff pendingLogs is null, so the new entry is not buffered and is delivered
        // right after the handed-off list.
        if (pendingLogs != null) {
            pendingLogs.add(entry);
        }
        if (SdkConfig.getInstance().getHandler() != null) {
            final List initialLogs = handoff;
            // initData receives the earlier entries before addLog adds this one, so order is kept.
            // Storage also happens inside this task, so entries that arrive while SdkConfig has no
            // handler are never written to LogStorage.
            SdkConfig.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // 3.添加所有日志
                    if (consoleView != null) {
                        if (initialLogs != null) {
                            consoleView.initData(initialLogs);
                        }
                        consoleView.addLog(entry);
                    }
                    // 4.保存日志
                    if (SdkConfig.getInstance().getContext() != null) {
                        LogStorage.getInstance().appendLog(SdkConfig.getInstance().getContext(), entry);
                    }

                }
            });
        }


    }


    /**
     * Entries logged here carry the module "sdk", which is the module LogPagerAdapter filters on.
     */
    public void log(String msg, String level) {
        logTo(msg, level, "sdk");
    }

    public void logTo(String msg, String level, String module) {
        // Null or empty messages are dropped before any entry is created.
        if (!TextUtils.isEmpty(msg)) {
            addEntry(new LogEntry(msg, module, level));
        }
    }
}
