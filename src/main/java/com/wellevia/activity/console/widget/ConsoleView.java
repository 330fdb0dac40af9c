/*
 * Overlays a log console on its parent. A floating button at the top right opens a hidden panel
 * that holds a module strip, a tab indicator, a ViewPager of logs, and clear and hide buttons. The
 * panel is inflated by name from "console_log_layout"; if that or initUI throws, a
 * ConsoleFallbackLayout supplies the module strip, pager and indicator instead. Entries reach the
 * screen only through a LogPagerAdapter created by the first setTabs call, so addLog and initData
 * drop entries before then. showConsole swaps the button and the panel, and it reports each change
 * to the optional OnConsoleClickListener.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.console.adapter.LogPagerAdapter;
import com.wellevia.activity.console.log.ConsoleLogger;
import com.wellevia.activity.console.model.LogEntry;
import com.wellevia.activity.console.utils.ConsoleDrawables;
import com.wellevia.activity.console.utils.DisplayHelper;
import com.wellevia.activity.console.utils.ResourceUtil;
import com.wellevia.activity.console.widget.viewpager.ViewPager;

import java.util.List;

/**
 * 日志界面
 */
public class ConsoleView extends RelativeLayout {
    // Context
    private Context mContext;
    // 日志打印内容区域
    private RelativeLayout mConsoleLayout;
    // 日志显示按钮
    private TextView mConsoleBtn;
    // 模块
    private ConsoleModuleView mConsoleModuleView;
    private ViewPager mViewPager;
    private ConsoleTabPagerIndicator mTabPagerIndicator;
    /**
     * This is null until the first setTabs, and addLog and initData do nothing while it is null.
     */
    private LogPagerAdapter mConsoleAdapter;
    /**
     * Only initUI wires these buttons; on the fallback path this class attaches no clear or hide
     * listener.
     */
    private TextView mClearBtn;
    private TextView mHideBtn;

    public interface OnConsoleClickListener {
        void onClear();

        void onVisibilityChanged(boolean visible);
    }

    private ConsoleView.OnConsoleClickListener onConsoleClickListener;

    public ConsoleView(Context context) {
        this(context, null);
    }

    public ConsoleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void switchTab(int position) {
    }

    private void init(Context context) {
        mContext = context;
        try {
            int id = ResourceUtil.getLayoutId(context, "console_log_layout");
            // With a null root, the layout's own layout_ attributes are dropped, and addView below
            // gives the panel RelativeLayout's default wrap_content params.
            mConsoleLayout = (RelativeLayout)LayoutInflater.from(context).inflate(id, null, false);
            initUI();
        } catch (Exception e) {
            ConsoleLogger.error(e.toString());
            mConsoleLayout = new ConsoleFallbackLayout(context);
            mConsoleModuleView = ((ConsoleFallbackLayout) mConsoleLayout).getModuleView();
            mViewPager = ((ConsoleFallbackLayout) mConsoleLayout).getViewPager();
            mTabPagerIndicator = ((ConsoleFallbackLayout) mConsoleLayout).getTabPagerIndicator();
        }
        mConsoleLayout.setVisibility(GONE);

        // The panel is added before the button, so the button is drawn above it.
        addView(mConsoleLayout);

        mConsoleBtn = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = DisplayHelper.getInstance().getDimensionPixels(context, "console_margin_left");
        // The button is pinned to the right edge, and with no vertical rule it sits at the top.
        params.addRule(ALIGN_PARENT_RIGHT, TRUE);
        mConsoleBtn.setLayoutParams(params);

        mConsoleBtn.setGravity(Gravity.CENTER);
        mConsoleBtn.setText(DisplayHelper.getInstance().getStringValue(context, "console_name"));
        mConsoleBtn.setTextColor(0xFFFFFFFF);
        mConsoleBtn.setTextSize(DisplayHelper.getInstance().getDimension(context, "log_console_text_size_btn", false));//16sp
        int pv = DisplayHelper.getInstance().getDimensionPixels(context, "console_padding_v");
        int ph = DisplayHelper.getInstance().getDimensionPixels(context, "console_padding_h");
        mConsoleBtn.setPadding(ph, pv, ph, pv);
        mConsoleBtn.setBackground(ConsoleDrawables.createButtonDrawable(context));
        addView(mConsoleBtn);
        mConsoleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(true);
            }
        });
    }

    private void initUI() {
        mConsoleModuleView = (ConsoleModuleView)mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(), "log_console_module"));
        mViewPager = (ViewPager)mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(), "console_viewpager"));
        mTabPagerIndicator = (ConsoleTabPagerIndicator)mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(), "console_tab_indicator"));

        // If either button id is not found, the setOnClickListener calls below throw and init
        // switches to the fallback layout.
        mClearBtn = (TextView)mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(), "console_clear"));
        mHideBtn = (TextView)mConsoleLayout.findViewById(ResourceUtil.getViewId(getContext(), "console_hide"));
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens only when a listener is set: the listener is told first, then
                // the adapter's logs are emptied.
                if (ConsoleView.this.onConsoleClickListener != null) {
                    ConsoleView.this.onConsoleClickListener.onClear();
                    LogPagerAdapter adapter = (LogPagerAdapter) mViewPager.getAdapter();
                    if (adapter != null) {
                        adapter.clearLogs();
                    }
                }
            }
        });
        mHideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide console
                showConsole(false);
            }
        });
    }

    private void showConsole(boolean visible) {
        // The button and the panel are never visible together, and the view itself turns opaque
        // gray while open and transparent when closed.
        mConsoleBtn.setVisibility(visible ? GONE : VISIBLE);
        mConsoleLayout.setVisibility(visible ? VISIBLE : GONE);
        setBackgroundColor(visible ? 0xFF888888 : 0x00000000);
        if (ConsoleView.this.onConsoleClickListener != null) {
            ConsoleView.this.onConsoleClickListener.onVisibilityChanged(visible);
        }
    }

    public void addLog(LogEntry log) {
        if (mConsoleAdapter != null) {
            mConsoleAdapter.addLog(log);
        }
    }

    public void initData(List<LogEntry> list) {
        if (mConsoleAdapter != null) {
            mConsoleAdapter.addLogs(list);
        }
    }

    public void setModules(String[] moduleNames) {
        // A null array throws here; empty names throw inside addModule, and repeated names are
        // skipped there.
        for (String moduleName : moduleNames) {
            if (mConsoleModuleView != null) {
                mConsoleModuleView.addModule(moduleName);
            }
        }
    }


    public void setOnConsoleClickListener(ConsoleView.OnConsoleClickListener listener) {
        onConsoleClickListener = listener;
    }

    public void setTabs(String[] consoleTabs) {
        // Only the first call builds the adapter and links the pager and the indicator, in that
        // order so selectTab finds an adapter. Later calls rebuild just the indicator's tabs,
        // while the adapter keeps the first array.
        if (mConsoleAdapter == null) {
            mConsoleAdapter = new LogPagerAdapter(mContext, consoleTabs);
            mViewPager.setAdapter(mConsoleAdapter);
            mTabPagerIndicator.setViewPager(mViewPager);
        }
        mTabPagerIndicator.setTabs(consoleTabs);
    }
}
