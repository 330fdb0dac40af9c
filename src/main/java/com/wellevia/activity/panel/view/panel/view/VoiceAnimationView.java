/*
 * Draws a row of rounded vertical bars, one per entry in ratios, centred in the view, with heights
 * driven by the last voice level passed in. The two-argument constructor sets up the paint and
 * builds one DrawLine per ratio. addVoiceSize rewrites each bar's rectangle and requests a redraw,
 * and onDraw paints the rectangles side by side.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoiceAnimationView extends View
{

    public VoiceAnimationView(Context context)
    {
        super(context);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        linePaint = new Paint();

        linePaint.setColor(Color.parseColor("#478755"));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);

        buildDrawLines();
    }

    /**
     * Scale for each bar's maxSize, which is 100 * ratio: 25 for 0.25 and 100 for 1.0.
     */
    private final int MIN_VOICE_SIZE = 100;

    /**
     * 默认比例设置
     */
    float ratios[] = new float[] { 0.25f, 0.45f, 0.65f, 0.55f, 0.35f, 0.5f, 1.0f, 0.5f, 0.35f, 0.55f, 0.65f, 0.45f, 0.25f };

    // 每条绘线
    List<DrawLine> drawLines = new ArrayList<DrawLine>();

    /**
     * 填充单位的宽度和间隔
     */
    private int LINE_WIDTH = 8;

    private int LINE_SPACE = 6;

    private int DURATION = 400;

    private void buildDrawLines()
    {
        // Clearing first means a rebuild yields exactly one line per ratio.
        drawLines.clear();
        // 构造出所有的绘制点
        for (float ratio : ratios)
        {
            int maxSize = (int) (MIN_VOICE_SIZE * ratio);
            // Each bar starts 20px tall and LINE_WIDTH wide, centred on x=0 of its own slot.
            RectF rectF = new RectF(-LINE_WIDTH / 2f, -10f, LINE_WIDTH / 2f, 10f);
            DrawLine drawLine = new DrawLine();
            drawLine.maxSize = maxSize;
            Logger.d("buildDrawLines maxSize = " + maxSize);
            drawLine.rect = rectF;
            // Picks a value in [0, maxSize). With the default ratios maxSize is at least 25, so
            // the bound is positive.
            drawLine.currentSize = new Random().nextInt(maxSize);
            drawLine.ratio = ratio;
            // Lower ratios get longer durations, e.g. 400/0.25 = 1600.
            drawLine.duration = (int) (DURATION * (1 / ratio));
            drawLines.add(drawLine);
        }
    }

    public void addVoiceSize(int voiceSize)
    {
        // 计算所有线条的上下边界
        for (DrawLine drawLine : drawLines)
        {
            RectF rectF = drawLine.rect;
            // Half-height is ratio*voiceSize/2 but never less than 10, so a bar stays at least
            // 20px tall. Example: voiceSize 80 with ratio 0.5 gives top -20 and bottom 20; ratio
            // 0.25 with voiceSize 60 gives 7.5, which is held at 10.
            rectF.top = Math.min((drawLine.ratio * (-voiceSize)) / 2f, -10f);
            rectF.bottom = Math.max((drawLine.ratio * voiceSize) / 2f, 10f);
            Logger.d("addVoiceSize voiceSize = " + voiceSize + ", rectF.top = " + rectF.top + ", getMeasuredHeight() = " + getMeasuredHeight() + ", drawLine.rotas = "
                    + drawLine.ratio);
        }
        invalidate();
    }

    Paint linePaint;

    private static class DrawLine
    {
        // 绘制线
        RectF rect;

        // 最大值
        int maxSize;

        // 随机初始值
        int currentSize;

        boolean increasing = true;

        // 系数
        float ratio = 1f;

        // 已经绘制的时间
        float elapsedTime = 0f;

        // 当前绘制的总时间
        int duration = 0;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.save();
        canvas.translate(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        Logger.d("onDraw getWidth = " + getWidth() + ", getHeight() = " + getHeight());
        // After moving the origin to the view centre, this shifts left by half the row span,
        // (13-1)/2*(8+6) = 84 with the defaults, so the middle bar lands on the centre.
        canvas.translate(-(1f * (drawLines.size() - 1) / 2f * (LINE_WIDTH + LINE_SPACE)), 0f);

        for (DrawLine drawLine : drawLines)
        {
            canvas.drawRoundRect(drawLine.rect, 8f, 8f, linePaint);
            Logger.d("buildDrawLines drawLine. left = " + drawLine.rect.left + ", right = " + drawLine.rect.right + ", top = " + drawLine.rect.top + ", bottom = " + drawLine.rect.bottom);
            // Every rectangle is drawn around x=0 of the current origin, so shifting by width plus
            // gap positions the next bar.
            canvas.translate(LINE_WIDTH + LINE_SPACE, 0f);
        }
        // Undoes both translations and all per-bar shifts, so the next draw starts from the
        // untransformed canvas.
        canvas.restore();
    }

}
