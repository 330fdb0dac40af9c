/*
 * Shows a modal tips dialog whose views are filled in by a pluggable ViewBinder once the
 * fragment's view exists. A caller gets the fragment through show, which supplies a default layout
 * argument, and then hands it a binder with setViewBinder. onViewCreated passes that binder to
 * bindView, which posts binder.bind onto the UI thread with the inflated contentView.
 * TipsLayoutViewBinder looks up the tips layout's title, content, remark and button views before
 * calling the subclass's onBind, and offers setContentHtml for messages that carry links. The
 * binder must be set before onViewCreated runs, or the dialog stays unbound.
 */
package com.dorrevik.antiaddiction.ui;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.antiaddiction.util.MyLinkMovementMethod;
import com.dorrevik.antiaddiction.util.Resource;
import com.dorrevik.antiaddiction.util.Util;

public abstract class AbstractTipsFragment extends BaseFragment {

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Without a binder nothing is bound, and a binder set after this point is never applied to
    // this view.
    if (viewBinder != null) {
      bindView(viewBinder);
    }
  }

  @Override
  protected int[] getWindowSize() {
    if (getActivity() == null) {
      return super.getWindowSize();
    }
    Configuration conf = getActivity().getResources().getConfiguration();
    boolean portrait = conf.orientation == Configuration.ORIENTATION_PORTRAIT;
    // Width is capped at 320dp in portrait and 560dp in landscape. For example, a 1080px-wide
    // portrait screen at density 3 gets min(1080, 960) = 960px, while a narrower screen uses its
    // full width.
    int MAX_WIDTH = Util.dip2px(getActivity(), portrait ? 320 : 560);
    int width = Util.getScreenWidth(getActivity());
    width = Math.min(width, MAX_WIDTH);

    int MAX_HEIGHT = (int) ((double) Util.getScreenHeight(getActivity()) * 0.5);
    // The height wraps the content, so a longer message makes the dialog taller instead of fitting
    // a fixed size.
    return new int[] {width, ViewGroup.LayoutParams.WRAP_CONTENT};
  }

  public interface OnCompleteListener {
    int NEGATIVE = -1;
    int POSITIVE = 1;

    void onComplete(int which);
  }

  /**
   * Binds the views of the tips layout.
   */
  protected abstract static class TipsLayoutViewBinder implements ViewBinder {
    TextView negative;
    TextView positive;
    TextView title;
    TextView content;
    TextView remark;
    TextView remark2;

    @Override
    public final void bind(View dialogLayout) {
      negative = (TextView) dialogLayout.findViewById(Resource.id.daa_tips_negative);
      positive = (TextView) dialogLayout.findViewById(Resource.id.daa_tips_positive);
      title = (TextView) dialogLayout.findViewById(Resource.id.daa_tips_title);
      content = (TextView) dialogLayout.findViewById(Resource.id.daa_tips_content);
      remark = (TextView) dialogLayout.findViewById(Resource.id.daa_tips_remark);
      remark2 = (TextView) dialogLayout.findViewById(Resource.id.daa_tips_remark2);
      content.setMovementMethod(MyLinkMovementMethod.getInstance());
      // From API 16, enabling CHANGING makes the parent's existing LayoutTransition animate layout
      // changes such as a new content length; below that level this step is skipped.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        ViewGroup parent = (ViewGroup) content.getParent();
        LayoutTransition lt = parent.getLayoutTransition();
        lt.enableTransitionType(LayoutTransition.CHANGING);
      }
      onBind(dialogLayout);
    }

    abstract void onBind(View dialogLayout);

    /**
     * 设置带HTML语法的内容
     *
     * @param html               with html tag
     * @param onUrlClickListener on urlSpan click
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected final void setContentHtml(String html, final OnUrlClickListener onUrlClickListener) {
      Spanned spanned;
      // API 24 and later use the overload with flags, and FROM_HTML_MODE_LEGACY keeps the older
      // rendering so both branches produce the same spans.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, null);
      } else {
        spanned = Html.fromHtml(html, null, null);
      }
      SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
      URLSpan[] spans = ssb.getSpans(0, ssb.length(), URLSpan.class);

      if (spans != null) {
        // URLSpan 作为ClickableSpan的子类，默认的风格效果TextView支持的有限，比如不能改变下划线，颜色等
        // 所以这里通过替换URLSpan为ClickableSpan的方式来自定义效果
        for (final URLSpan span : spans) {
          // Each replacement takes the same start and end as its URLSpan before the old span is
          // removed, so the link text keeps its range; with a null listener, links are styled but
          // do nothing when clicked.
          final int start = ssb.getSpanStart(span);
          final int end = ssb.getSpanEnd(span);
          ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              if (onUrlClickListener != null) {
                onUrlClickListener.onClick(widget, span.getURL());
              }
            }

            /**
             * 去掉下划线
             *
             * @param ds draw style
             */
            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              ds.setUnderlineText(false);
            }
          }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          ssb.removeSpan(span);
        }
      }
      // BufferType.SPANNABLE keeps the clickable spans usable by the movement method set in bind,
      // and resetting scrollY returns a message that was scrolled before to its top.
      content.setText(ssb, TextView.BufferType.SPANNABLE);
      content.requestLayout();
      content.invalidate();
      content.setScrollY(0);
    }

    interface OnUrlClickListener {
      /**
       * On click
       *
       * @param v   view
       * @param url clicked url
       */
      void onClick(View v, String url);
    }

    /**
     * 转半角的函数 DBC case
     */
    private static String toDBC(CharSequence input) {
      // Maps full-width forms to half-width: U+3000 becomes an ASCII space, and each char from
      // U+FF01 to U+FF5E is shifted down by 65248, so 65281 (full-width '!') becomes 33 ('!'). All
      // other chars are copied unchanged, and the length stays the same.
      char[] c = new char[input.length()];
      for (int i = 0; i < c.length; i++) {
        char cur = input.charAt(i);
        if (cur == 12288) {
          c[i] = (char) 32;
        } else if (cur > 65280 && cur < 65375) {
          c[i] = (char) (cur - 65248);
        } else {
          c[i] = cur;
        }
      }
      return new String(c);
    }
  }

  /**
   * Bind view by view
   *
   * @param viewBinder view binder
   */
  private void bindView(final ViewBinder viewBinder) {
    if (getActivity() == null) {
      return;
    }
    // Binding is posted to the UI thread because the binder touches views; contentView is checked
    // inside the posted task, so a fragment that produced no view is left alone.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (contentView != null) {
          viewBinder.bind(contentView);
        }
      }
    });
  }

  public void setViewBinder(ViewBinder viewBinder) {
    this.viewBinder = viewBinder;
  }

  private ViewBinder viewBinder;

  /**
   * A null args bundle is replaced, and a missing or zero layout id falls back to the tips layout
   * while keeping any other arguments the caller set.
   */
  protected static BaseFragment show(Activity activity, Bundle args) {
    if (args == null) {
      args = new Bundle();
    }
    String contentLayoutId = BaseFragment.KEY_CONTENT_LAYOUT_ID;
    if (args.getInt(contentLayoutId, 0) == 0) {
      args.putInt(contentLayoutId, Resource.layout.daa_tips_layout);
    }

    // The abstract class cannot be instantiated, so its one concrete subclass is shown.
    return show(activity, CommonTipsFragment.class, args);
  }

  public interface ViewBinder {
    /**
     * dialogLayout相当于布局根容器，要绑定控件建议使用dialogLayout.findViewById(...)；而非context.findViewById(...)
     *
     * @param dialogLayout view
     */
    void bind(View dialogLayout);
  }

  /**
   * Returning true makes BaseFragment's key listener swallow the Back key-up, so this dialog
   * closes only through its own controls or a dismiss call.
   */
  @Override
  protected boolean onBackPressed() {
    // 消费Back事件
    return true;
  }
}
