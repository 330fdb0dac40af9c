/*
 * Drives a dialog's bottom input panel, which holds a text field, pages of emotions, a row of
 * category tabs, a delete button and a send button. bindView finds the views by resource name,
 * wires sending and restores the saved draft; initEmotions or setupEmotions supplies the
 * categories, and setupEmotions also starts loading their resources. bindDialog builds the panel
 * switch helper, whose callbacks build the tabs on input focus or emotion-button clicks and build
 * the pager when the emotion panel gets its size. After restoreEditContent has run, each edit is
 * saved to SharedPreferences, and sending clears the saved draft. bindView must run first, because
 * the other methods use the activity and views it stores.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.manager.SdkConfig;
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
import com.wellevia.activity.panel.view.panel.view.XEditText;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;

import java.util.ArrayList;
import java.util.List;

public class EmotionPanelController {

  private Activity activity;
  private PanelSwitchHelper panelSwitchHelper;
  private LinearLayout chatContainer;
  private Indicator indicator;
  private LinearLayout emotionContainers;
  private XEditText editText;
  private EmotionPagerView emotionPagerView;
  private View navigationView;
  private View rootView;
  private View emotionButton;
  /**
   * Categories gathered from initEmotions and setupEmotions. Each call appends to this list, so a
   * category passed twice is shown twice.
   */
  private List emotionList = new ArrayList<EmotionData>();

  private VisibilityListener sendListener;
  private DismissListener dismissListener;
  private EmotionResourceLoader emotionResourceLoader;
  /**
   * Gates the loader callback. While this is false, finished resource loads are dropped, and no
   * pager rebuild happens.
   */
  private boolean attached = false;
  /**
   * Makes sure only one draft-saving TextWatcher is attached, however often restoreEditContent is
   * called.
   */
  private boolean draftWatched;

  /**
   * Grid height and full width from the first emotion panel size. Tab clicks and resource
   * refreshes reuse them, so both stay 0 until buildPager has run.
   */
  private int pageHeight;
  private int pageWidth;
  /**
   * localPath and position of the category shown in the pager. refreshPager compares against
   * currentPath, and tab clicks compare against selectedIndex.
   */
  private String currentPath;
  private int selectedIndex;
  /**
   * The tab that carries the highlight background. It starts as the first tab and moves on each
   * tab click.
   */
  private View selectedView;

  public EmotionPanelController() {
    // The loader can report on another thread. The callback therefore checks attachment, then
    // posts to the main thread, and checks the pager again inside the Runnable, since the pager
    // may still be null when the post runs.
    emotionResourceLoader =
        new EmotionResourceLoader(new EmotionResourceLoader.ResourceLoadCallback() {
          @Override
          public void onResourceLoaded(final String path) {
            Logger.d("onLoadResourceSuccess,isAttach=" + attached + ("pageView is null" + (
                emotionPagerView == null)));
            if (!attached) {
              return;
            }
            if (null != emotionPagerView) {
              SdkConfig.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  Logger.d("pagerView notifyChange");
                  if (null != emotionPagerView) {
                    refreshPager(path);
                  }
                }
              });
            }
          }
        });
  }

  /**
   * Backs the panel's delete button. It first trims a trailing emotion span, then sends a DEL down
   * and up pair to the field, so the field deletes as a hardware key would.
   */
  private void sendDeleteKey() {
    KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
    KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
    // The span delete first, as XEditText's input connection runs it for the keyboard's delete.
    if (handleDelKey()) {
      // handleDelKey returns false on every path, so the code always goes on to send the key
      // events.
      return;
    }
    editText.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
    editText.onKeyUp(KeyEvent.KEYCODE_DEL, upEvent);
  }

  /**
   * Sizes the navigation placeholder view to the navigation bar height. It changes the existing
   * params only when the bar reports a positive height that differs from the current one.
   */
  public void resetBottomViewHeight() {
    if (null == activity || activity.getWindow() == null) {
      return;
    }
    if (DensityUtils.hasNavigationBar(activity)) {
      int deltaHeight = DensityUtils.getNavigationBarHeight(activity, activity.getWindow());
      Logger.d("resetBottomViewHeight," + deltaHeight);
      if (deltaHeight > 0) {
        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        if (params.height != deltaHeight) {
          params.height = deltaHeight;
        }
      }
    }
  }

  /**
   * The 50 ms post lets the field settle before the keyboard is requested. The Runnable reads
   * activity when it runs, so activity must be set by then.
   */
  public void showKeyboard() {
    if (editText != null) {
      editText.postDelayed(new Runnable() {
        @Override
        public void run() {
          KeyboardUtil.showKeyboard(activity.getApplicationContext(), editText);
        }
      }, 50L);
    }
  }

  /**
   * The field calls this listener when a delete key reaches it. handleDelKey may shorten a span
   * first, and its false result leaves the key to be handled as usual.
   */
  private void bindDelKeyListener() {
    editText.setDelKeyEventListener(new XEditText.DelKeyEventListener() {

      @Override
      public boolean onDelKeyPressed() {
        return handleDelKey();
      }
    });
  }

  public void hideKeyboard() {
    if (editText != null) {
      KeyboardUtil.hideKeyboard(activity, editText);
    }
  }

  /**
   * The saved draft is set before the watcher is added, so restoring it does not write it back.
   * The watcher is added on the first call only.
   */
  public void restoreEditContent() {
    // When the editText is null, nothing is restored and no watcher is added. An empty draft
    // clears the field instead of building a spannable from "".
    if (editText != null) {
      SharedPreferences preferences =
          activity.getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
      String content = preferences.getString("edit_content", "");
      if (TextUtils.isEmpty(content)) {
        editText.setText(null);
      } else {
        // The draft is stored as plain text. buildEmotionSpannable turns the emotion codes back
        // into images before the text is shown.
        editText.setText(
            EmotionSpanBuilder.buildEmotionSpannable(editText.getContext(), content, false));
      }
      if (draftWatched) {
        return;
      }
      draftWatched = true;
      editText.addTextChangedListener(new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          // This runs on every change, so each keystroke makes a synchronous commit to
          // SharedPreferences.
          saveEditContent(s);
        }
      });
    }
  }

  /**
   * Adds the categories without loading any resources. With an empty or null list and nothing
   * stored from earlier calls, the emotion button is hidden. That needs emotionButton, so bindView
   * must have run.
   */
  public void initEmotions(Activity activity, List emotionList) {
    this.activity = activity;
    if (emotionList != null && emotionList.size() > 0) {
      this.emotionList.addAll(emotionList);
    }
    if (this.emotionList.size() == 0) {
      emotionButton.setVisibility(View.GONE);
    }
  }

  /**
   * Does the same as initEmotions, then hands only the list passed in, not the gathered list, to
   * the resource loader.
   */
  public void setupEmotions(Activity activity, List emotionList) {
    this.activity = activity;
    if (emotionList != null && emotionList.size() > 0) {
      this.emotionList.addAll(emotionList);
    }
    if (this.emotionList.size() == 0) {
      emotionButton.setVisibility(View.GONE);
    }
    emotionResourceLoader.load(activity, emotionList);
  }

  /**
   * Asks the loader for one category's resource, identified by its local path, source and size.
   */
  public void loadEmotion(EmotionData emotion) {
    if (null != emotionResourceLoader) {
      emotionResourceLoader.loadResource(emotion.localPath, emotion.src, emotion.size);
    }
  }

  /**
   * Rebuilds only when the finished load belongs to the category now on screen. It reuses the
   * stored page size and index; loads for other categories are ignored here.
   */
  private void refreshPager(String path) {
    if (path.equals(currentPath)) {
      buildPagerAt(editText, emotionList, pageWidth, pageHeight, selectedIndex);
    }
  }

  public void setAttached(boolean attached) {
    this.attached = attached;
  }

  /**
   * Stores the activity and root view that later lookups, preference access and pager building
   * depend on. Then it resolves every view by resource name.
   */
  public void bindView(View rootView, Activity mActivity) {
    this.activity = mActivity;
    this.rootView = rootView;

    View emotionSendBt = rootView.findViewById(ResourceUtils2.getResourceId(activity,
        "wp_act_panel_emotion_send"));
    if (emotionSendBt != null) {
      emotionSendBt.setVisibility(View.GONE);
    }

    this.navigationView = rootView.findViewById(ResourceUtils2.getResourceId(activity,
        "wp_act_panel_navigation_view"));

    this.chatContainer = (LinearLayout) rootView.findViewById(ResourceUtils2.getResourceId(activity,
        "wp_act_panel_chat_container"));
    this.indicator = (Indicator) rootView.findViewById(ResourceUtils2.getResourceId(activity,
        "wp_act_panel_indicator"));
    this.emotionContainers =
        (LinearLayout) rootView.findViewById(ResourceUtils2.getResourceId(activity,
            "wp_act_panel_ll_emotion_containers"));
    this.emotionButton = rootView.findViewById(ResourceUtils2.getResourceId(activity,
        "wp_act_panel_emotion_btn"));
    TextView sendBt = (TextView) rootView.findViewById(ResourceUtils2.getResourceId(activity,
        "wp_act_panel_send"));
    this.editText = (XEditText) rootView.findViewById(ResourceUtils2.getResourceId(activity,
        "wp_act_panel_edit_text"));
    sendBt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sends the raw text, then clears the field and the saved draft, then dismisses. Clearing
        // the field also fires the draft watcher, and saveEditContent(null) then writes "" again.
        String content = editText.getText().toString();
        Logger.d("send content=" + content);
        if (null != sendListener) {
          sendListener.onSend(content);
        }
        editText.setText(null);
        saveEditContent(null);
        if (dismissListener != null) {
          dismissListener.onDismiss();
        }
      }
    });

    // An empty listener makes the container clickable. Taps on it are consumed here instead of
    // reaching the views behind it.
    chatContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    if (DensityUtils.hasNavigationBar(mActivity.getApplicationContext())) {
      ((LinearLayout.LayoutParams) emotionButton.getLayoutParams()).rightMargin =
          DensityUtils.dp2px(mActivity.getApplicationContext(), 10.0F);
    }
    // These calls need editText, navigationView and activity, so they must come after the lookups
    // above.
    bindDelKeyListener();
    resetBottomViewHeight();
    restoreEditContent();
  }


  /**
   * When the cursor sits right after an emotion span, this shortens the span text to its first
   * character so the delete key that follows removes what is left. For example, with "ab" followed
   * by a 6-character span over 2..8 and the cursor at 8, it deletes 3..8 and leaves 3 characters.
   * The key event then removes index 2, which leaves "ab".
   */
  private boolean handleDelKey() {
    Editable editable = editText.getText();
    // Text shorter than 2 characters is skipped. A 1-character emotion is removed by the plain
    // delete key alone.
    if (!TextUtils.isEmpty(editable) && editable.length() >= 2) {
      int selIndex = editText.getSelectionStart();
      if (selIndex > 0) {
        // Takes the last span that getSpans returns within 0..cursor. A span that ends before the
        // cursor is left alone.
        EmotionSpan[] spans = editable.getSpans(0, selIndex, EmotionSpan.class);
        if (null != spans && spans.length > 0) {
          EmotionSpan span = spans[spans.length - 1];
          int end = editable.getSpanEnd(span);
          if (end == selIndex) {
            // leave one character so the pending delete key removes the whole emotion
            editable.delete(editable.getSpanStart(span) + 1, end);
            return false;
          }
        }
      }
    }
    return false;
  }

  /**
   * The helper is built only on the first call. Later calls with another dialog keep the first
   * helper but still rewire the top and bottom areas of rootView.
   */
  public void bindDialog(final EmotionDialogFragment dialog) {
    if (panelSwitchHelper == null) {
      panelSwitchHelper = new PanelSwitchHelper.PanelBuilder(dialog)
          .setKeyboardVisibilityListener(new KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisibility, int height) {
              Logger.d("系统键盘是否可见 : " + keyboardVisibility + " 高度为：" + height);
            }
          }).setFocusChangeListener(new FocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
              Logger.d("输入框是否获得焦点 : " + hasFocus + ":" + v.getId());
              if (v.getId() == editText.getId() && hasFocus) {
                Logger.d("指定输入框是否获得焦点" + KeyboardUtil.getFocusInfo(v.getContext()));
                // Tabs are also built when the input gains focus, not only on an emotion-button
                // click. addEmotionTabs ignores repeat calls.
                addEmotionTabs(activity, emotionList);
              }
            }
          }).setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
              int id = view.getId();

              if ((id == ResourceUtils2.getResourceId(activity,
                  "wp_act_panel_edit_text")) || (id
                  == ResourceUtils2.getResourceId(activity,
                  "wp_act_panel_emotion_btn"))) {
                // A click on the edit text passes the outer check but adds no tabs. Only the
                // emotion button builds them.
                if (id == ResourceUtils2.getResourceId(activity,
                    "wp_act_panel_emotion_btn")) {
                  addEmotionTabs(activity, emotionList);
                }
              }
              Logger.d("点击了View : " + view);
            }
          }).setPanelStateListener(new PanelStateListener() {
            @Override
            public void onPanelHidden() {
              Logger.d("隐藏所有面板");
              // Hiding every panel dismisses the host only when the input row is visible.
              if ((chatContainer != null)) {
                if (chatContainer.getVisibility() == View.VISIBLE) {
                  if ((null != dismissListener)) {
                    dismissListener.onDismiss();
                  }
                }
              }
            }

            @Override
            public void onKeyboardShown() {
              Logger.d("唤起系统输入法");
              // An INVISIBLE input row is shown again when the keyboard opens. Opening the
              // keyboard always clears the emotion button's selected state.
              if (chatContainer.getVisibility() == View.INVISIBLE) {
                Logger.d("setVisible");
                chatContainer.setVisibility(View.VISIBLE);
              }
              emotionButton.setSelected(false);
            }

            @Override
            public void onPanelShown(BasePanel panel) {
              Logger.d("唤起面板 : " + panel);
              if (panel instanceof EmotionPanelView) {
                // The button's selected state follows whether the shown panel is the emotion
                // panel.
                emotionButton.setSelected(((EmotionPanelView) panel).getId() == ResourceUtils2
                    .getResourceId(activity, "wp_act_panel_panel_emotion"));
              }
            }

            @Override
            public void onPanelSizeChanged(BasePanel basePanel, boolean sameLandscapeChange,
                                           int oldWidth, int oldHeight, int width, int height) {
              Logger.d("onPanelSizeChange : " + basePanel);
              if (basePanel instanceof EmotionPanelView) {
                if (((EmotionPanelView) basePanel).getId() == ResourceUtils2.getResourceId(activity,
                    "wp_act_panel_panel_emotion")) {
                  // The emotion panel's first size report builds the pager. buildPager does
                  // nothing once the pager exists, so later size changes do not resize it.
                  refreshEmotionSize(width, height);
                }
              }
            }
          }).setCancelable(true).build();
    }
    if (rootView != null) {
      View viewGroupBottom = rootView.findViewById(ResourceUtils2.getResourceId(activity,
          "wp_act_panel_view_group_bottom"));
      if (viewGroupBottom != null) {
        if (activity != null && DensityUtils.hasNavigationBar(activity)) {
          ViewGroup.LayoutParams params = viewGroupBottom.getLayoutParams();
          // With a navigation bar, the bottom area is fixed at 25 dp. Its empty click listener
          // consumes taps, so they do not reach the top area's dismiss handler.
          params.height =
              DensityUtils.dp2px(activity, 25.0F);
        }
        viewGroupBottom.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Logger.d("setOnClickListener ignore");
          }
        });
      }

      View viewGroupTop = rootView.findViewById(ResourceUtils2.getResourceId(activity,
          "wp_act_panel_view_group_top"));
      if (viewGroupTop != null) {
        // A tap in the area above the panel dismisses the dialog.
        viewGroupTop.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (null != dialog) {
              dialog.dismiss();
            }
          }
        });
      }
      if (null != dialog) {
        Dialog dialog2 = dialog.getDialog();
        if (null != dialog2) {
          dialog2.getWindow();
        }
      }
    }
  }

  private void refreshEmotionSize(int width, int height) {
    buildPager(editText, emotionList, width, height);
  }

  /**
   * Every step runs only while the pager is still null, so the pager is set up once and shows the
   * first category. Height loses 70 dp plus 2 px for the tab row and margins. For example, 800 px
   * at density 2 gives 800 - 140 - 2 = 658.
   */
  private void buildPager(final EditText editText, List emotionSetList, final int width,
                          final int height) {
    if (emotionPagerView == null) {
      emotionPagerView =
          (EmotionPagerView) rootView.findViewById(ResourceUtils2.getResourceId(activity,
              "wp_act_panel_view_pager"));
      ImageView deleteBt = (ImageView) rootView.findViewById(ResourceUtils2.getResourceId(activity,
          "wp_act_panel_delete_btn"));
      // When hasNavigationBar is false but a positive bar height is reported, the pager is
      // narrowed by that height. The delete button's right margin is bar height plus 15 dp, which
      // is 15 dp alone when the height is 0.
      if (!DensityUtils.hasNavigationBar(activity.getApplicationContext())) {
        int deltaHeight = DensityUtils.getNavigationBarHeight(activity, activity.getWindow());
        if (deltaHeight > 0) {
          Logger.d("pageView.navigationBarHeight=" + deltaHeight);
          emotionPagerView.getLayoutParams().width = width - deltaHeight;
        }
        ((ViewGroup.MarginLayoutParams) deleteBt.getLayoutParams()).rightMargin =
            deltaHeight + DensityUtils.dp2px(activity, 15.0F);
        Logger.d("pageView.width=" + width);
      }
      deleteBt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          sendDeleteKey();
        }
      });
      int gridHeight = height - DensityUtils.dp2px(activity, 70.0F) - 2;
      // pageWidth keeps the full width, not the narrowed one, so later rebuilds at other tabs use
      // the full width.
      pageWidth = width;
      pageHeight = gridHeight;
      if (emotionSetList != null && emotionSetList.size() > 0) {
        EmotionData emotionSet = (EmotionData) emotionSetList.get(0);
        selectedIndex = 0;
        currentPath = emotionSet.localPath;
        List displayList = EmotionCache.getEmotionsForCategory(
            EmotionUtil.appendIndex(emotionSet.localPath, emotionSet.size));
        emotionPagerView.buildEmotionViews(
            EmotionUtil.appendIndex(emotionSet.localPath, emotionSet.size), indicator,
            editText, displayList, width, gridHeight);
      }
    }
  }

  /**
   * Shares buildPager's one-time setup, but the margin change here is applied only for a positive
   * bar height. It then rebuilds the pager for the chosen category on every call. The height
   * passed in is already the grid height.
   */
  private void buildPagerAt(final EditText editText, List emotionSetList, final int width,
                            final int height, int selectedIndex) {
    if (emotionPagerView == null) {
      emotionPagerView =
          (EmotionPagerView) rootView.findViewById(ResourceUtils2.getResourceId(activity,
              "wp_act_panel_view_pager"));
      ImageView deleteBt = (ImageView) rootView.findViewById(ResourceUtils2.getResourceId(activity,
          "wp_act_panel_delete_btn"));
      if (!DensityUtils.hasNavigationBar(activity.getApplicationContext())) {
        int deltaHeight = DensityUtils.getNavigationBarHeight(activity, activity.getWindow());
        if (deltaHeight > 0) {
          Logger.d("pageView.navigationBarHeight=" + deltaHeight);
          emotionPagerView.getLayoutParams().width = width - deltaHeight;
          ((ViewGroup.MarginLayoutParams) deleteBt.getLayoutParams()).rightMargin =
              deltaHeight + DensityUtils.dp2px(activity, 15.0F);
        }
        Logger.d("pageView.width=" + width);
      }
      deleteBt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          sendDeleteKey();
        }
      });
    }
    // An index past the end of the list does nothing, and it leaves selectedIndex and currentPath
    // unchanged.
    if (emotionSetList != null && emotionSetList.size() > selectedIndex) {
      EmotionData emotionSet = (EmotionData) emotionSetList.get(selectedIndex);
      this.selectedIndex = selectedIndex;
      currentPath = emotionSet.localPath;
      List displayList = EmotionCache.getEmotionsForCategory(
          EmotionUtil.appendIndex(emotionSet.localPath, emotionSet.size));
      emotionPagerView.buildEmotionViews(
          EmotionUtil.appendIndex(emotionSet.localPath, emotionSet.size), indicator, editText,
          displayList, width, height);
    }
  }

  /**
   * Builds one tab per category, but only while the container is empty, so repeated focus or
   * clicks do not add duplicates. The category code is used as the tab's image source.
   */
  private void addEmotionTabs(Context context, List emotionList) {
    if (emotionContainers != null && emotionContainers.getChildCount() == 0) {
      for (int i = 0; i < emotionList.size(); i++) {
        String url = ((EmotionData) emotionList.get(i)).code;
        String path = ((EmotionData) emotionList.get(i)).localPath;
        RelativeLayout tabLl = createTabLayout(context, i, path);
        ImageView tab_image = createTabIcon(context, url, path, tabLl, i);
        tabLl.addView(tab_image);
        emotionContainers.addView(tabLl);
      }
    }
  }

  /**
   * Each tab is 40 dp square with a 20 dp right margin. The first tab also gets a 20 dp left
   * margin and starts out highlighted.
   */
  private RelativeLayout createTabLayout(final Context context, final int index, String path) {
    RelativeLayout tabLl = new RelativeLayout(context);
    LinearLayout.LayoutParams ll_param =
        new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 40.0F),
            DensityUtils.dp2px(context, 40.0F));

    tabLl.setLayoutParams(ll_param);
    tabLl.setGravity(Gravity.CENTER);
    // ll_param is the same object already set on the view, so margins set after setLayoutParams
    // still take effect.
    ll_param.rightMargin = DensityUtils.dp2px(context, 20.0F);

    if (index == 0) {
      ll_param.leftMargin = DensityUtils.dp2px(context, 20.0F);
      selectedView = tabLl;
      tabLl.setBackgroundResource(ResourceUtils2.getDrawableResourceId(context,
          "wp_act_drawable_round_5"));
    }

    tabLl.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Clicking the selected tab does nothing. Any other tab rebuilds the pager at its index,
        // then moves the highlight from the old tab to this one.
        if (selectedIndex != index) {
          buildPagerAt(editText, emotionList, pageWidth, pageHeight, index);
          if (emotionContainers != null) {
            View childView = emotionContainers.getChildAt(index);
            selectedView.setBackground(null);
            selectedView = childView;
            selectedView.setBackgroundResource(ResourceUtils2.getDrawableResourceId(context,
                "wp_act_drawable_round_5"));
          }
        }
      }
    });
    return tabLl;
  }

  /**
   * The icon is 30 dp square, centred in its 40 dp tab, and its image is loaded from url.
   */
  private ImageView createTabIcon(Context context, String url, String path, View parent, int index) {
    ImageView tab_image = new ImageView(context);
    RelativeLayout.LayoutParams image_param =
        new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 30.0F),
            DensityUtils.dp2px(context, 30.0F));
    tab_image.setLayoutParams(image_param);
    ImageViewHelper.loadEmotionImage(tab_image, url);
    return tab_image;
  }

  /**
   * Uses the same preference file and key that restoreEditContent reads. A null content is saved
   * as "", which restore treats as no draft, and commit writes synchronously.
   */
  private void saveEditContent(CharSequence content) {
    SharedPreferences preferences =
        activity.getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
    if (null != content) {
      preferences.edit().putString("edit_content", content.toString()).commit();
    } else {
      preferences.edit().putString("edit_content", "").commit();
    }
  }

  public void setSendListener(VisibilityListener listener) {
    this.sendListener = listener;
  }

  public void setDismissListener(DismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  public void onEmotionSelected(EmotionData obj, String s) {

  }

  public interface DismissListener {
    public void onDismiss();
  }

  /** Text to send; its user implements it as onTextSelected. */
  public interface VisibilityListener {
    void onTextSelected(String content);

    /**
     * The send button calls onSend, and by default that passes the content to onTextSelected.
     */
    default void onSend(String content) {
      onTextSelected(content);
    }
  }
}
