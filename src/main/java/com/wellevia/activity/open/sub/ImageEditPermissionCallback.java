/*
 * Permission callback for the public image editor entry. It holds the activity, the editor input,
 * the byte-or-path choice and the caller's listener, and later stages reach all of them through
 * PrepareImageTask's parent field. When at least one permission is granted, it starts
 * PrepareImageTask on a background thread; otherwise it reports -504 to the listener. It does no
 * file work itself.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class ImageEditPermissionCallback implements PermissionUtil.PermissionCallback {
    final AlbumAPI owner;
    final Activity activity;
    final AlbumEditorInfo albumEditorInfo;
    final boolean isByteData;
    final ActivitySDK.IImageEditorListener imageEditorListener;

    ImageEditPermissionCallback(AlbumAPI owner, boolean isByteData, Activity activity, AlbumEditorInfo albumEditorInfo, ActivitySDK.IImageEditorListener imageEditorListener) {
        this.owner = owner;
        this.isByteData = isByteData;
        this.activity = activity;
        this.albumEditorInfo = albumEditorInfo;
        this.imageEditorListener = imageEditorListener;
    }

    @Override
    public void onPermissionResult(List<String> list, List<String> list2, List<String> list3) {
        Logger.d("openImageEditWithImageData onPermissionResult list = " + list);
        if (list != null && list.size() > 0) {
            Runnable runnable = new PrepareImageTask(this);
            ThreadHelper.runInBackground(runnable);
        } else {
            if (this.imageEditorListener != null) {
                this.imageEditorListener.onFail(-504, "permission denied.");
            }
        }
    }
}
