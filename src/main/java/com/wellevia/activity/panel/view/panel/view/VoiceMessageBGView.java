/*
 * Paints a filled rounded rectangle over the view's width and all but the bottom TRIANGLE_HEIGHT
 * pixels, plus a filled path that reaches the bottom edge at the horizontal centre, all in one
 * colour.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellevia.activity.utils.Logger;

/**
 * 语音点击文案底部，绘制一个下三角提示
 *
 */
public class VoiceMessageBGView extends View
{
    private Paint mDrawPaint;

    /**
     * Pixels reserved below the rectangle. The rectangle's height is the measured height minus
     * this.
     */
    private int TRIANGLE_HEIGHT = 10;

    /**
     * Horizontal offset on each side of the centre for the path's points on the rectangle's bottom
     * edge.
     */
    private int TRIANGLE_HALF_WIDTH = 12;

    public VoiceMessageBGView(Context context)
    {
        super(context);
        init();
    }

    public VoiceMessageBGView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public VoiceMessageBGView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors so the paint exists whichever one is used.
     */
    private void init()
    {
        mDrawPaint = new Paint();
        mDrawPaint.setColor(Color.parseColor("#93E291"));
        mDrawPaint.setStyle(Paint.Style.FILL);
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // 绘制矩形
        int rectWidthValue = getMeasuredWidth();
        // Example: a measured height of 100 gives a rectangle spanning 0..90 and a pointer tip at
        // 100.
        int rectHeightValue = getMeasuredHeight() - TRIANGLE_HEIGHT;

        RectF rectF = new RectF(0f, 0f, rectWidthValue, rectHeightValue);
        canvas.drawRoundRect(rectF, 16f, 16f, mDrawPaint);

        // 绘制三角形
        int halfWidth = getMeasuredWidth() / 2;
        Path path = new Path();
        Logger.d("onDraw halfWidth = " + halfWidth + ", TRIANGLE_HALF_WIDTH = " + TRIANGLE_HALF_WIDTH);
        Logger.d("onDraw bottomValue = " + rectHeightValue + ", measuredHeight = " + getMeasuredHeight());
        // For width 200, the points are x=88 at y=rectHeightValue, then x=100 at the bottom edge,
        // then x=112 at y=rectHeightValue.
        path.lineTo(halfWidth - TRIANGLE_HALF_WIDTH, rectHeightValue);
        path.lineTo(halfWidth, getMeasuredHeight());
        path.lineTo(halfWidth + TRIANGLE_HALF_WIDTH, rectHeightValue);
        path.close();
        canvas.drawPath(path, mDrawPaint);
    }
}
