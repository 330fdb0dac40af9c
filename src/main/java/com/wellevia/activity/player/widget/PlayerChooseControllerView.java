/*
 * Transparent overlay with a right-aligned list for choosing either a playback rate or a play
 * line. The caller fills both lists and the current item, then show(type) hands the matching list
 * and that item to the PlayListAdapter and makes the view visible. Selections reach the listener
 * set through setItemCheckListener().
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放倍速/线路选择控制 View
 */
public class PlayerChooseControllerView extends FrameLayout {

    private List<PlayItem> mAddressList = new ArrayList<>();
    private List<PlayItem> mRateList = new ArrayList<>();

    PlayListAdapter mPlayerChooseAdapter;
    private PlayItem mCurrentBean;

    public PlayerChooseControllerView(Context context) {
        super(context);
        init();
    }

    public PlayerChooseControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerChooseControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), ResourceUtils2.getLayoutId(getContext(), "wp_vod_player_setting"), this);

        ListView lv_setting = (ListView) findViewById(ResourceUtils2.getViewId(getContext(), "wp_lv_setting"));
        View fl_float_container = findViewById(ResourceUtils2.getViewId(getContext(), "wp_fl_float_container"));
        int colorResId = Color.parseColor("#00000000");
        setBackgroundColor(colorResId);

        FrameLayout.LayoutParams layoutParams = (LayoutParams) fl_float_container.getLayoutParams();
        layoutParams.gravity = Gravity.RIGHT;
        fl_float_container.setLayoutParams(layoutParams);
        mPlayerChooseAdapter = new PlayListAdapter(getContext());
        // At this point the rate list is empty and the current item is null; the content is set
        // again on each show().
        mPlayerChooseAdapter.setItems(mRateList, mCurrentBean);
        lv_setting.setAdapter(mPlayerChooseAdapter);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Only stored here; it reaches the adapter at the next show() call.
     */
    public void setCurrentPlayVideoInfo(PlayItem currentBean) {
        mCurrentBean = currentBean;
    }

    public void setItemCheckListener(PlayListAdapter.ItemClickListener listener) {
        if (mPlayerChooseAdapter != null) {
            mPlayerChooseAdapter.setItemClickListener(listener);
        }
    }

    /**
     * Copies the items into this view's own list, replacing earlier content; a null list makes
     * addAll throw.
     */
    public void setPlayAddress(List<PlayItem> playAddress) {
        mAddressList.clear();
        mAddressList.addAll(playAddress);
    }

    public void setRateList(List<PlayItem> rateList) {
        mRateList.clear();
        mRateList.addAll(rateList);
    }

    public void show(int i) {
        if (mPlayerChooseAdapter != null) {
            // Type 0 shows rates; any other value shows play lines.
            mPlayerChooseAdapter.setItems(i == 0 ? mRateList : mAddressList, mCurrentBean);
        }
        if (mCurrentBean != null) {
            // The current item is relabelled with the shown type, so after show(1) a rate item
            // would report type 1.
            mCurrentBean.setType(i);
        }
        Logger.d("show mCurrent = " + mCurrentBean);
        setVisibility(VISIBLE);
    }
}
