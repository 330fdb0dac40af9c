/*
 * Shows the general tips dialog: a title, an HTML message, an optional remark, an optional cancel
 * button and a confirm button, and reports the pressed button to an OnCompleteListener. The main
 * show creates the fragment through BaseFragment.show and then attaches an anonymous
 * TipsLayoutViewBinder that fills the views and can run a ten-second countdown that presses one
 * button by itself. When the fragment cannot be created or shown, pendingShow tries the same call
 * again two seconds later on the main looper. The shorter show overloads supply an empty remark
 * and no countdown.
 */
package com.dorrevik.antiaddiction.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorrevik.antiaddiction.util.Resource;
import com.dorrevik.antiaddiction.util.Util;

public class CommonTipsFragment extends AbstractTipsFragment {

  public static final int COUNT_DOWN_FOR_CONFIRM = 1;
  public static final int COUNT_DOWN_FOR_CANCEL = 2;

  /**
   * Shared by every pending retry and created on first use; it is bound to the main looper, so
   * retries run on the UI thread.
   */
  private static Handler sHandler = null;
  private static void pendingShow(
          final Activity activity, final String titleText,
          final String msg,
          final String cancelText,
          final String confirmText,
          final CharSequence remarkText,
          final int countDown,
          final OnCompleteListener completeListener) {
      // No retry is queued while the screen is on and the app is in the foreground. Otherwise the
      // call is repeated after 2000 ms, and a retry that fails again queues another one under the
      // same rule.
      if (Util.isScreenOn(activity) && Util.isAppForeground(activity)) {
          return;
      }
      if (sHandler == null) {
          sHandler = new Handler(Looper.getMainLooper());
      }
      Runnable runnable = new Runnable() {
          @Override
          public void run() {
              Log.d("CommonTipsFrg", "execute pendingShow");
              CommonTipsFragment.show(activity, titleText, msg, cancelText, confirmText, remarkText, countDown, completeListener);
          }
      };
      sHandler.postDelayed(runnable, 2000);
  }

  /**
   * 快捷提示弹窗，只有提示文字和按钮
   *
   * @param activity         activity
   * @param titleText        title
   * @param msg              message
   * @param cancelText       can close if not null
   * @param confirmText      confirm text
   * @param remarkText       remark text
   * @param countDown        0 for none, COUNT_DOWN_FOR_CONFIRM or COUNT_DOWN_FOR_CANCEL
   * @param completeListener listener
   */
  public static CommonTipsFragment show(final Activity activity, final String titleText,
      final String msg,
      final String cancelText,
      final String confirmText,
      final CharSequence remarkText,
      final int countDown,
      final OnCompleteListener completeListener) {
    Bundle args = new Bundle();
    args.putInt(BaseFragment.KEY_CONTENT_LAYOUT_ID, Resource.layout.daa_tips_layout);
    // BaseFragment.show commits its transaction asynchronously, so the binder set below is in
    // place before onViewCreated binds the views; a null result means nothing was shown.
    CommonTipsFragment fragment = show(activity, CommonTipsFragment.class, args);
    if (fragment == null) {
      Log.d("CommonTipsFrg", "schedule pendingShow");
      pendingShow(activity, titleText, msg, cancelText, confirmText, remarkText, countDown, completeListener);
      return null;
    }
    ViewBinder viewBinder = new TipsLayoutViewBinder() {
      private static final int MSG_COUNT_DOWN = 1024;
      private volatile int timeRemain;
      private Handler countDownHandler;

      @Override
      void onBind(View dialogLayout) {
        // title
        if (TextUtils.isEmpty(titleText)) {
          // An empty or null title, remark or cancel text hides that view, so without cancel text
          // the dialog has no negative button at all.
          title.setVisibility(View.GONE);
        } else {
          title.setText(titleText);
          title.setVisibility(View.VISIBLE);
        }

        // remark
        if (TextUtils.isEmpty(remarkText)) {
          remark.setVisibility(View.GONE);
        } else {
          remark.setVisibility(View.VISIBLE);
          remark.setText(remarkText);
        }

        // negative
        if (TextUtils.isEmpty(cancelText)) {
          negative.setVisibility(View.GONE);
        } else {
          negative.setText(cancelText);
          negative.setVisibility(View.VISIBLE);
          negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Both buttons stop the countdown before dismissing, so no pending tick can press a
              // button on a dismissed dialog; each then reports NEGATIVE or POSITIVE.
              stopCountDown();
              fragment.dismiss();
              if (completeListener != null) {
                completeListener.onComplete(OnCompleteListener.NEGATIVE);
              }
            }
          });
        }

        // The listener does nothing, so links in msg are drawn without underline but clicking them
        // has no effect.
        setContentHtml(msg, new OnUrlClickListener() {
          @Override
          public void onClick(View v, String url) {
          }
        });

        // The confirm button is always shown, even when confirmText is empty or null.
        positive.setText(confirmText);
        positive.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            stopCountDown();
            fragment.dismiss();
            if (completeListener != null) {
              completeListener.onComplete(OnCompleteListener.POSITIVE);
            }
          }
        });

        if (countDown != 0) {
          startCountDown();
        }
      }

      private void startCountDown() {  // "取消(10s)"
        // Trace: the first tick runs at once with tmp 10 and shows, for example, "OK(10s)". Each
        // later tick, a second apart, shows 9 down to 1. The eleventh tick sees tmp 0 and presses
        // the button, about ten seconds after the start.
        timeRemain = 10;
        countDownHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
          @Override
          public boolean handleMessage(Message msg) {
            // Messages other than MSG_COUNT_DOWN are left for default handling.
            if (msg.what != MSG_COUNT_DOWN) {
              return false;
            }
            int tmp = timeRemain--;

            if (tmp > 0) {
              // A nonzero countDown other than the two constants still ticks for ten seconds but
              // changes no label and presses nothing.
              if (countDown == COUNT_DOWN_FOR_CONFIRM) {
                positive.setText(confirmText + "(" + tmp + "s)");
              } else if (countDown == COUNT_DOWN_FOR_CANCEL) {
                negative.setText(cancelText + "(" + tmp + "s)");
              }
              countDownHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
            } else {// 倒数结束自动关闭弹窗
              if (countDown == COUNT_DOWN_FOR_CONFIRM) {
                positive.performClick();
              } else if (countDown == COUNT_DOWN_FOR_CANCEL) {
                negative.performClick();
              }
            }
            return true;
          }
        });
        countDownHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 0);
      }

      private void stopCountDown() {
        if (countDownHandler != null) {
          // Removes every pending tick; if no countdown has started, the handler is null and
          // nothing happens.
          countDownHandler.removeCallbacksAndMessages(null);
        }
      }

    };
    fragment.setViewBinder(viewBinder);
    return fragment;
  }

  /**
   * 显示提示
   *
   * @param activity         the activity
   * @param title            dialog title
   * @param content          dialog message
   * @param negativeStr      negative button name
   * @param positiveStr      positive button name
   * @param completeListener the dialog complete listener
   */
  public static CommonTipsFragment show(Activity activity, String title, String content,
                                        String negativeStr, String positiveStr,
                                        OnCompleteListener completeListener) {
    // The empty remark hides the remark view.
    return show(activity, title, content, negativeStr, positiveStr, "", completeListener);
  }

  /**
   * 显示提示
   *
   * @param activity         the activity
   * @param title            dialog title
   * @param content          dialog message
   * @param negativeStr      negative button name
   * @param positiveStr      positive button name
   * @param remarkText       remark text
   * @param completeListener the dialog complete listener
   */
  public static CommonTipsFragment show(Activity activity, String title, String content,
                                        String negativeStr, String positiveStr, CharSequence remarkText,
                                        OnCompleteListener completeListener) {
    // A countDown of 0 shows the dialog without any countdown.
    return show(activity, title, content, negativeStr, positiveStr, remarkText, 0, completeListener);
  }
}
