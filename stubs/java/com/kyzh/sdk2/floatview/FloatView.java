// Stand-in for the kyzh channel SDK's floating ball view: one plain round view per activity.
package com.kyzh.sdk2.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.util.WeakHashMap;

public class FloatView extends View {
    private static final WeakHashMap<Activity, FloatView> views = new WeakHashMap<>();

    private FloatView(Activity activity) {
        super(activity);
        GradientDrawable ball = new GradientDrawable();
        ball.setShape(GradientDrawable.OVAL);
        ball.setColor(Color.GRAY);
        setBackground(ball);
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public static synchronized FloatView getInstance(Activity activity) {
        FloatView view = views.get(activity);
        if (view == null) {
            view = new FloatView(activity);
            views.put(activity, view);
        }
        return view;
    }
}
