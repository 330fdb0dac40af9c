/*
 * Places a floating view through WindowManager and runs its timing through a Handler on the main
 * looper. Message 1 records which side the view is on and schedules 0 after 3 s. Message 0 dims
 * the view to 0.7 alpha and schedules 3 after 3 s. Message 3 slides the view two-thirds off its
 * edge. Touch handling cancels pending messages, and message 2, posted 100 ms after a press,
 * enables dragging. Release snaps the window to the left or right edge. lock guards adding and
 * removing the view.
 */
package app.album.ui.floating.ball;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.kyzh.sdk2.floatview.FloatView;
import com.kyzh.sdk2.listener.EmptyListener;

/**
 *悬浮球控制 通过WindowManager实现
 */
public class FloatWindowController implements Handler.Callback, View.OnTouchListener {
    public static final String TAG =FloatWindowController.class.getSimpleName();
    public final WindowManager windowManager;

    /**
     * 悬浮球是否已添加到屏幕
     */
    public volatile boolean attached = false;
    /**
     * 是否处于拖动状态
     */
    public volatile boolean dragging = false;

    /**
     * 当前展示位置是否左侧
     */
    public boolean onLeftSide = true;
    /**
     * The same params object is passed to addView and updateViewLayout, so drag and snap changes
     * go straight into it.
     */
    public final WindowManager.LayoutParams layoutParams;
    public FloatView floatView;
    public final Handler handler;
    /**
     * A zero-length array used only as a monitor.
     */
    public byte[] lock = new byte[0];
    public Point startPosition = new Point();

    /**
     * 是否已移到边缘隐藏一部分
     */
    public boolean shifted;

    public FloatWindowController(Context context, WindowManager wm) {
        this.windowManager = wm;
        layoutParams = new WindowManager.LayoutParams();
        handler = new Handler(Looper.getMainLooper(), this);
        initLayoutParams();
    }

    /**
     * 初始化布局参数
     */
    public void initLayoutParams() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;

        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW; // 应用窗口类型
        layoutParams.format = PixelFormat.TRANSLUCENT; // 支持透明
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值
        layoutParams.x = 0;
        // Starts at the left edge, a quarter of the way down: on a 2400-pixel-high screen y is
        // 600.
        layoutParams.y = screenHeight / 4;
        // 设置悬浮窗口长宽数据
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }


    /**
     * 添加悬浮球点击事件
     *
     * @param onClickListener 点击事件
     * @param noticeListener  通知监听
     */
    public void setClickListener(final View.OnClickListener onClickListener, EmptyListener noticeListener) {
        // Nothing is installed unless show has already set floatView and noticeListener is
        // non-null.
        if (floatView != null && noticeListener != null) {
            this.noticeListener = noticeListener;
            floatView.setOnClickListener(onClickListener);
        }
    }

    public EmptyListener noticeListener;

    /**
     * 移除图标
     */
    public void hide(View floatView) {
        synchronized (lock) {
            shifted = true;
            // Clearing the translation before removal means a re-added view starts unshifted.
            this.floatView.setTranslationX((long) 0);
            windowManager.removeView(floatView);
            attached = false;
        }
    }

    /**
     * @param floatView 悬浮球
     */
    public void show(FloatView floatView) {
        // The view is added at once; only the first auto-dock message waits 1000 ms.
        showDelayed(floatView, 1000L);
    }

    /**
     * @param floatView 悬浮球
     * @param millis    delay millis
     */
    public void showDelayed(FloatView floatView, long millis) {
        synchronized (lock) {
            this.floatView = floatView;
            floatView.setOnTouchListener(this);
            windowManager.addView(this.floatView, layoutParams);
            attached = true;
        }
        // Posted outside the lock; handleMessage reads floatView, so show must run before any
        // message.
        handler.sendMessageDelayed(handler.obtainMessage(1), millis);
    }

    /**
     * 是否已显示在屏幕上
     */
    public boolean isAttached() {
        return attached;
    }

    /**
     * 重置自动移动到边缘的时间. 1秒后吸附到边缘
     */
    public void scheduleAutoDock() {
        handler.sendMessageDelayed(handler.obtainMessage(1), 1000L);
    }

    /**
     * 消息处理事件
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Measured width is read for every message but is used only by case 3.
        int floatViewWidth = floatView.getMeasuredWidth();
        switch (msg.what) {
            case 0:
                floatView.setAlpha((float) 0.7);
                Log.e(TAG, "handleMessage: 0");
                // 3秒后移到边缘
                handler.sendMessageDelayed(handler.obtainMessage(3), 3000L);
                return true;
            case 1:
                Log.e(TAG, "handleMessage:1");
                // After a release, x is either 0 or pushed far right, so any positive x counts as
                // the right side.
                if (layoutParams.x > 0) {
                    Log.e(TAG, "handleMessage:4");
                    onLeftSide = false;
                } else {
                    Log.e(TAG, "handleMessage:5---"+ layoutParams.x);
                    onLeftSide = true;
                }
                // Clearing pending 1 and 0 before posting a new 0 restarts the 3 s dim timer
                // instead of stacking timers.
                handler.removeMessages(1);
                handler.removeMessages(0);
                handler.sendMessageDelayed(handler.obtainMessage(0), 3000L);
                return true;
            case 2:
                Log.e(TAG, "handleMessage:2");
                // 按下一段时间后进入拖动状态
                dragging = true;
                return true;
            case 3:
                shifted = true;
                if (onLeftSide) {
                    // Integer division comes first: a width of 100 gives 33*2 = 66 pixels off
                    // screen, leaving 34 visible.
                    floatView.setTranslationX(-(floatViewWidth / 3 * 2));
                } else {
                    floatView.setTranslationX(floatViewWidth / 3 * 2);
                }
                // ACTION_DOWN resets dragging to false and re-arms message 2, so a move still
                // needs the 100 ms press.
                dragging = true;
                return true;
            default:
                return true;
        }
    }

    public float touchDownX, touchDownY;
    public float lastRawX, lastRawY;

    /**
     * 悬浮球 OnTouch
     *
     * @param v     悬浮球控件
     * @param event 动作
     * @return 是否处理事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 恢复已移到边缘的悬浮球
                if (shifted) {
                    floatView.setTranslationX((long) 0);
                    shifted = false;
                }
                // Cancels the dock chain and any earlier press timer, then arms message 2, so a
                // press held 100 ms turns into a drag. Earlier moves leave the window still.
                handler.removeMessages(1);
                handler.removeMessages(0);
                handler.removeMessages(2);
                dragging = false;
                handler.sendEmptyMessageDelayed(2, 100L);
                startPosition.x = layoutParams.x;
                startPosition.y = layoutParams.y;
                touchDownX = event.getRawX(); // 用于检测是否为点击事件
                touchDownY = event.getRawY(); // 用于检测是否为点击事件
                // Returning false lets the view's own click handling see the press.
                return false; // 不拦截
            case MotionEvent.ACTION_MOVE:
                Log.e(TAG, "onTouch: 1111111");
                // 只有在 dragging 的情况下才移动悬浮球
                if (dragging) {
                    int floatViewWidth = v.getMeasuredWidth() / 2;
                    // Centers the view under the finger: rawX 500 with width 100 gives x 450.
                    layoutParams.x = (int) event.getRawX() - floatViewWidth;
                    layoutParams.y = (int) event.getRawY() - v.getMeasuredHeight() / 2;
                    windowManager.updateViewLayout(floatView, layoutParams);
                    DisplayMetrics metrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    onLeftSide = layoutParams.x + floatViewWidth / 2 <= screenWidth / 2;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cancels any pending shift off the edge.
                handler.removeMessages(3);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Any finger movement restarts auto-dock after 1 s. A perfectly still tap leaves
                // no dock timer running, since ACTION_DOWN removed 0 and 1 and this line removes
                // 3.
                if (Math.abs(lastRawX - touchDownX) != 0 || Math.abs(lastRawY - touchDownY) != 0) {
                    handler.sendMessageDelayed(handler.obtainMessage(1), 1000L);
                }
                handler.removeMessages(2);
                dragging = false;
                /*获取屏幕宽和高*/
                DisplayMetrics metrics1 = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics1);
                int widthPixels = metrics1.widthPixels;
                int heightPixels = metrics1.heightPixels;
                int floatWidth = v.getMeasuredWidth();
                // A center on the left half snaps to x 0. Otherwise x becomes the larger screen
                // dimension, which is at least the screen width in either orientation.
                if (layoutParams.x + floatWidth / 2 <= widthPixels / 2) {
                    //靠左侧
                    layoutParams.x = 0;
                } else {
                    //靠右侧
                    layoutParams.x = Math.max(widthPixels, heightPixels);
                }
                //刷新
                windowManager.updateViewLayout(floatView, layoutParams);
                // 位置变化较大时拦截事件，否则当成点击处理
                int deltaX = Math.abs(startPosition.x - layoutParams.x);
                // The deltas compare the press position with the snapped position, not with the
                // finger path. A drag that ends back at the same edge and height counts as a
                // click.
                int deltaY = Math.abs(startPosition.y - layoutParams.y);
                // Returning true consumes the release, so the click listener does not fire after a
                // real move.
                return deltaX >= 5 || deltaY >= 5; // 微小移动当成点击处理
        }
        return false;
    }
}
