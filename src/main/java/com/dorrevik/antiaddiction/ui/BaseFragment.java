/*
 * Provides the shared dialog behaviour for the SDK's popups: a window with no title whose layout
 * id comes from the arguments, sized by an overridable getWindowSize and dimmed behind by default.
 * onAttach swaps in the SDK plugin context when one exists, and onCreateView inflates the layout
 * once and then reuses it. onActivityCreated styles the window, mirrors the activity's system UI
 * flags, blocks cancelling by a touch outside and routes the Back key-up to onBackPressed. The
 * window starts out not focusable and gains focus only once it is shown. The static show helper
 * replaces any earlier dialog of the same class and returns null when creating or showing fails.
 */
package com.dorrevik.antiaddiction.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorrevik.antiaddiction.AntiAddictionSdk;
import com.dorrevik.antiaddiction.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseFragment extends DialogFragment {
  /**
   * layout id的key
   */
  public static final String KEY_CONTENT_LAYOUT_ID = "KEY_CONTENT_LAYOUT_ID";
  protected int contentId;
  protected View contentView;
  protected Context context;

  /**
   * Resolved once by reflection; it stays null when the framework lacks the field, and onDetach
   * then skips its reset.
   */
  private static final Field sAppChildFragmentManagerField;

  static {
    Field f = null;
    try {
      f = Fragment.class.getDeclaredField("mChildFragmentManager");
      f.setAccessible(true);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
    sAppChildFragmentManagerField = f;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    // A non-null plugin context overrides the host context in both onAttach overloads, so the
    // context field may not be the activity.
    Context pluginContext = AntiAddictionSdk.getPluginContext();
    if (pluginContext != null) {
      this.context = pluginContext;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    context = activity;
    Context pluginContext = AntiAddictionSdk.getPluginContext();
    if (pluginContext != null) {
      this.context = pluginContext;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    // no title bar
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    /*
     * FLAG_NOT_FOCUSABLE: 使得对话框的touch out可以触发, 并且不会导致activity失去焦点
     */
    final int setFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    // The flag is set here and cleared in the show listener below, so the dialog window takes
    // focus only after it is on screen.
    dialog.getWindow().setFlags(setFlags, setFlags);
    return dialog;
  }

  @Override public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    // contentId keeps its previous value when there are no arguments; with an id of 0 no view is
    // created, and the framework then does not call onViewCreated.
    if (getArguments() != null) {
      contentId = getArguments().getInt(KEY_CONTENT_LAYOUT_ID, 0);
    }
    // check content view container
    if (contentId == 0) {
      return null;
    }
    // reuse the content view if it already exists
    if (contentView == null) {
      // The SDK's inflater takes precedence over the one passed in; inflating with a null root
      // drops the layout params of the layout's root element.
      LayoutInflater tmpInflater = AntiAddictionSdk.getLayoutInflater();
      if (tmpInflater != null) {
        contentView = tmpInflater.inflate(contentId, null);
      } else {
        contentView = inflater.inflate(contentId, null);
      }
    }
    // detach it from a previous parent before returning it again
    ViewGroup parent = (ViewGroup) contentView.getParent();
    if (parent != null) {
      parent.removeView(contentView);
    }

    return contentView;
  }

  @Override
  public abstract void onViewCreated(View v, Bundle p);

  /**
   * Width and height of the dialog window.
   */
  protected int[] getWindowSize() {
    return new int[] {ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT};
  }

  /**
   * Whether the dialog is shown full screen. Default is false.
   */
  protected boolean isFullScreen() {
    return false;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    // The flag is added only when Util reports the host activity as full screen, which matches the
    // dialog window to the activity.
    if (getDialog() != null && Util.isFullScreen(getActivity())) {
      getDialog().getWindow().addFlags(0x400/*WindowManager.LayoutParams.FLAG_FULLSCREEN*/);
    }
    super.onActivityCreated(savedInstanceState);

    if (getDialog() == null || getDialog().getWindow() == null) {
      return;
    }
    final Window window = getDialog().getWindow();
    // The activity's system UI visibility is captured once here and reapplied each time the dialog
    // window regains focus, so the dialog keeps the flags the activity had at this call.
    final int activitySystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
    window.getDecorView().setSystemUiVisibility(activitySystemUiVisibility);
    window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
      @Override
      public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
          window.getDecorView().setSystemUiVisibility(activitySystemUiVisibility);
        }
      }
    });

    WindowManager.LayoutParams lp = window
        .getAttributes();
    // With the defaults, the area behind the dialog is dimmed by 0.5; subclasses turn this off
    // through dimBehind or change the amount through getDimAmount.
    if (dimBehind()) {
      lp.dimAmount = getDimAmount();
      lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }
    window.setAttributes(lp);
    // A fully transparent window background leaves the inflated layout to draw the visible dialog
    // shape.
    window.setBackgroundDrawable(new ColorDrawable(0));

    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of Back reaches onBackPressed, and a true result consumes it so the
        // dialog is not cancelled. Every other key, and the Back key-down, returns false and gets
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          return onBackPressed();
        }
        return false;
      }
    });

    // 默认不能通过触屏外界把dialog关闭
    getDialog().setCanceledOnTouchOutside(false);

    getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialog) {
        // make the window focusable once it is shown
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }
    });
  }

  /**
   * Whether the back key is processed.
   *
   * @return default is false: not consume
   */
  protected boolean onBackPressed() {
    return false;
  }

  /**
   * Open the specify dialog
   *
   * @param activity the activity
   * @param fragmentClazz the fragment class
   * @param args the arguments
   * @param <T> extend from {@link BaseFragment}
   * @return the instance of {@code T}
   */
  protected static <T extends BaseFragment> T show(Activity activity,
      Class<T> fragmentClazz, Bundle args) {
    // The class name serves as the tag, so at most one dialog per class is kept: an earlier one is
    // removed in the same transaction that adds the new one.
    String tag = fragmentClazz.getName();
    FragmentManager manager = activity.getFragmentManager();
    FragmentTransaction ft = manager.beginTransaction();
    Fragment prev = manager.findFragmentByTag(tag);
    if (prev != null) {
      ft.remove(prev);
    }
    try {
      // Needs an accessible no-argument constructor. Any failure here or in show, such as
      // committing after the state is saved, is printed and yields null, which callers must check.
      T f = fragmentClazz.getDeclaredConstructor().newInstance();
      if (args != null) {
        f.setArguments(args);
      }
      f.show(ft, tag);
      return f;
    } catch (java.lang.InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * default true
   *
   * @return true if the background should be dimmed
   */
  protected boolean dimBehind() {
    return true;
  }

  /**
   * 0.5(50%) default
   *
   * @return The amount of background to be DIM if dimBehind() does not return false
   */
  protected float getDimAmount() {
    return 0.5f;
  }

  @Override public void onDetach() {
    super.onDetach();
    // Clears the framework's private child fragment manager field on each detach by reflection;
    // failures are only printed.
    if (sAppChildFragmentManagerField != null) {
      try {
        sAppChildFragmentManagerField.set(this, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onStart() {
    super.onStart();
    if (getDialog() != null) {
      // The size is applied in onStart and again on configuration changes, so an orientation
      // change runs getWindowSize again and resizes the window.
      int[] size = getWindowSize();
      //noinspection ConstantConditions
      getDialog().getWindow().setLayout(size[0], size[1]);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (getDialog() != null) {
      int[] size = getWindowSize();
      getDialog().getWindow().setLayout(size[0], size[1]);
    }
  }
}
