/*
 * Holds the album's global settings in static fields set by init and read by the actions and
 * screens. Each do* method returns a fresh builder, so the options set for one action never carry
 * over to the next. Nothing here stops init being called again; a later call simply replaces all
 * three values.
 */
package com.wellevia.album;

import android.content.Context;

import com.wellevia.album.action.CameraAction;
import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;

/** Entry of the album: init once with the video licence and an image loader, then start one action per call. */
public class AlbumManager {
    /**
     * Null until init runs, and AlbumActivity then loads no thumbnails at all.
     */
    private static ImageLoaderInterface imageLoader;
    private static String licence;
    private static String licenceKey;

    public static void init(Context context, String licence, String licenceKey, ImageLoaderInterface imageLoader) {
        AlbumManager.licence = licence;
        AlbumManager.licenceKey = licenceKey;
        AlbumManager.imageLoader = imageLoader;
    }

    public static ImageLoaderInterface getImageLoader() {
        return imageLoader;
    }

    /** Video editing needs the video licence that init was given. */
    public static boolean hasVideoLicence() {
        // Both values must be non-null and non-empty. A licence given without its key, or an empty
        // string, counts as no licence.
        return licence != null && !licence.isEmpty() && licenceKey != null && !licenceKey.isEmpty();
    }

    public static SelectedAction doSelected() {
        return new SelectedAction();
    }

    public static CameraAction doCamera() {
        return new CameraAction();
    }

    public static CropAction doCrop() {
        return new CropAction();
    }

    public static CoverAction doCover() {
        return new CoverAction();
    }

    public static VideoEditAction doVideoEdit() {
        return new VideoEditAction();
    }
}
