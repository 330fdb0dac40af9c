/*
 * Draws count dots centred in a row: radius is a quarter of the view height, dots sit four radii
 * apart, the current one is dark gray and the rest light gray. The view hides itself when there is
 * only one page or none.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots of the emoji pager: one dot per page, the current one highlighted.
 */
public class Indicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        current = 0;
        // INVISIBLE rather than GONE keeps the view's space reserved, so the layout does not shift
        // when the page count changes.
        setVisibility(count > 1 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f;
        float step = r * 4;
        // The start x centres the row; for example, height 40 gives r 10 and step 40, so 3 dots in
        // a 200 px width start at (200 - 80) / 2 = 60 and sit at 60, 100 and 140.
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
