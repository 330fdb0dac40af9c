/*
 * Static holder for one controller, one view and one click listener. showFloatWindow closes any
 * current ball, then builds a new controller on the activity's WindowManager and shows the view.
 * ensureFloatWindow does this only when no controller exists. closeFloatWindow removes the view
 * and clears both references, but only while the view is attached.
 */
package app.album.ui.floating.ball;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.kyzh.sdk2.floatview.FloatView;
import com.kyzh.sdk2.listener.EmptyListener;

/**
 * 悬浮窗管理控制
 */
public class FloatWindowManager {
    public static FloatWindowController controller;
    public static FloatView floatView;
    /**
     * Read when showFloatWindow runs, so setListener must be called first.
     */
    public static View.OnClickListener clickListener;

    public static WindowManager getWindowManager(Activity activity) {
        Log.e("xuanfuqiu", "getWindowManager: ");
        if (activity != null) {
            Log.e("xuanfuqiu", "getWindowManager: 1");
            WindowManager windowManager = activity.getWindowManager();
            return windowManager;
        } else {
            Log.e("xuanfuqiu", "getWindowManager: 2");
            return null;
        }
    }


    /**
     * 关闭悬浮球
     */
    public static void closeFloatWindow() {
        Log.e("xuanfuqiu", "closeFloatWindow");
        // A controller that exists but is not attached keeps its references, so ensureFloatWindow
        // will not replace it.
        if (controller != null && controller.isAttached()) {
            controller.hide(floatView);
            controller = null;
            floatView = null;
        }
    }

    /**
     * 悬浮球点击事件,
     *
     * @param clickListener 点击事件
     */
    public static void setListener(View.OnClickListener clickListener) {
        Log.e("xuanfuqiu", "setListener: ");
        FloatWindowManager.clickListener = clickListener;
    }

    /**
     * 显示悬浮球,先关闭已显示的悬浮球
     */
    public static void showFloatWindow(Activity activity) {
        //关闭悬浮窗,重新显示
        closeFloatWindow();
        FloatView leftChatHead = FloatView.getInstance(activity);
        leftChatHead.setVisibility(View.VISIBLE);
        controller = new FloatWindowController(activity, FloatWindowManager.getWindowManager(activity));
        floatView = FloatView.getInstance(activity);
        controller.show(floatView);
        // Must follow show, because the controller installs the listener only once floatView is
        // set.
        controller.setClickListener(clickListener, new EmptyListener() {
            @Override
            public void notice() {
                Log.e("xuanfuqiu", "g: ");
            }
        });
    }

    /**
     * 悬浮球未显示时打开悬浮球
     *
     * @param context context
     */
    public static void ensureFloatWindow(Activity context) {
        Log.e("xuanfuqiu", "打开悬浮球: ");
        // Only a null controller triggers creation; an existing one is left as it is.
        if (controller == null) {
            Log.e("xuanfuqiu", "打开悬浮球: 11");
            showFloatWindow(context);
        }
    }
}
