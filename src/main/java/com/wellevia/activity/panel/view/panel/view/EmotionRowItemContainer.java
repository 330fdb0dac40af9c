/*
 * Fills a horizontal row with as many square emotion item views as fit a given width, spreading
 * the leftover space as equal right margins.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellevia.activity.panel.view.panel.utils.DensityUtils;
import com.wellevia.activity.utils.ResourceUtils2;

public class EmotionRowItemContainer extends LinearLayout
{
    public EmotionRowItemContainer(Context context)
    {
        super(context);
    }

    public EmotionRowItemContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 根据缩略图大小和容器宽度，自动添加当前空间容纳下的数量
     */
    public void addViewBySizeWidth(int containerWidth, int itemSize)
    {
        setOrientation(LinearLayout.HORIZONTAL);
        int horizontalPadding = DensityUtils.dip2px(getContext(), 5.0f);
        containerWidth -= horizontalPadding * 2;
        // One item is placed first, and each further item needs its size plus at least the
        // padding. Example: padding 10px and width 720 give 700; item 100 leaves 600; 600/110
        // gives 5 more, so 6 items; spacing is (700-600)/5 = 20.
        int sizePadding = containerWidth - itemSize;
        int lagNum = sizePadding / (itemSize + horizontalPadding);
        int maxMum = lagNum + 1;

        int itemSpacing = (containerWidth - itemSize * maxMum) / lagNum;

        for (int i = 0; i < maxMum; i++)
        {
            View v = inflate(getContext(), ResourceUtils2.getLayoutId(getContext(), "wp_act_emotion_item_layout"), null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            // The right margin is applied to every item, including the last one.
            params.rightMargin = itemSpacing;

            addView(v, params);
        }
    }
}
