/*
 * Splits one category's emoji list into fixed-size pages, adds one full-size EmotionView per page
 * as a child, and keeps only the current page visible, with the optional Indicator kept in step. A
 * horizontal drag beyond three touch slops is taken from the grids, and its release turns one page
 * in the drag's direction. buildEmotionViews must run first, because before it there are no pages
 * to show.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.wellevia.activity.panel.view.panel.view.Indicator;

import java.util.List;

/**
 * Pages the emoji of one category: as many per page as EmotionView.calSizeForContainEmotion
 * allows, one EmotionView grid per page, a horizontal swipe turns the page.
 */
public class EmotionPagerView extends FrameLayout {
    private Indicator indicator;
    private float downX;
    private int current;

    public EmotionPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void buildEmotionViews(String categoryKey, Indicator indicator, EditText editText,
                                  List<EmotionItem> emotions, int width, int height) {
        removeAllViews();
        this.indicator = indicator;
        // The first item's size stands for the whole list when sizing a page; an empty list gives
        // 0 and no pages are built.
        int size = emotions.isEmpty() ? 0 : emotions.get(0).size;
        // Clamped to at least 1 so the loop always advances; for example, 20 items at 8 per page
        // give pages of 8, 8 and 4.
        int perPage = Math.max(1, EmotionView.calSizeForContainEmotion(getContext(), width, height, size));
        for (int from = 0; from < emotions.size(); from += perPage) {
            EmotionView page = new EmotionView(getContext(), editText);
            page.buildEmotions(categoryKey, emotions.subList(from, Math.min(from + perPage, emotions.size())));
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) {
            indicator.setCount(getChildCount());
        }
        // With no pages, showPage rejects 0 and nothing changes.
        showPage(0);
    }

    private void showPage(int page) {
        // Out-of-range requests, such as swiping past the last page, are ignored so current always
        // names an existing page.
        if (page < 0 || page >= getChildCount()) {
            return;
        }
        current = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
        }
        if (indicator != null) {
            indicator.setCurrent(page);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A release left of the recorded downX moves forward and any other release moves back;
            // showPage drops a move past either end.
            showPage(ev.getX() < downX ? current + 1 : current - 1);
        }
        return true;
    }
}
