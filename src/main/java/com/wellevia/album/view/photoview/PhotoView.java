/*
 * A plain ImageView that fits each preview image inside its bounds while keeping its aspect ratio.
 */
package com.wellevia.album.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view of the preview pages (plainest form: a fitted ImageView). */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        // Delegates to the two-argument constructor so both constructors set the scale type.
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
