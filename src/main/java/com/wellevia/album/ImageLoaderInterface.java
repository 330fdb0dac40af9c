/*
 * The album grid calls loadImage once for each visible cell, passing the media file path.
 */
package com.wellevia.album;

import android.widget.ImageView;

/** Loads the thumbnails of the album screens; the host app gives its image loader at init. */
public interface ImageLoaderInterface {
    void loadImage(ImageView imageView, String url);
}
