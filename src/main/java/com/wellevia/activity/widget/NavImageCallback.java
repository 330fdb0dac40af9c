/*
 * Receives a downloaded navigation-bar image for one slot of a Brower and applies it to that slot
 * on the view's message queue. A failed download only logs the image URL, so the slot keeps its
 * current image.
 */
package com.wellevia.activity.widget;

import android.graphics.Bitmap;

import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.utils.Logger;

class NavImageCallback implements ResultCallback<Bitmap> {
    final Brower brower;
    /**
     * Slot number passed to setNavImage, using the same numbering as configBarStyle.
     */
    final int index;
    final String url;

    NavImageCallback(final Brower brower, final int index, final String url) {
        super();
        this.brower = brower;
        this.index = index;
        this.url = url;
    }

    @Override
    public void onResult(final Bitmap result) {
        // 在主线程设置导航图片
        this.brower.post(new Runnable() {
            @Override
            public void run() {
                brower.setNavImage(index, result);
            }
        });
    }

    @Override
    public void onError(final Throwable t) {
        Logger.e("onError: url = " + this.url + ", throwable = " + t.toString());
    }
}
