/*
 * Builds and drives the chat input panel (an EmotionKeyBoardBottomView) behind the PanelView
 * contract. The constructor sizes the view from ActivityConfig, sets its save key to the game role
 * id, and wires three things: text sending through ChatApi, the more-functions button through
 * MoreFunctionClickHandler, and closing through the reset listener. Lifecycle calls are forwarded
 * to the view, and the size getters return 0 if it is missing. For the camera, buildCameraIntent
 * records the output uri, and onActivityResult later turns the result, or that uri, into a file
 * path and sends it as an image.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.ImageUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UriPathUtils;

import java.io.File;

public class EmotionPanelImpl implements PanelView {
    /**
     * Written by buildCameraIntent and read by onActivityResult, so a new camera launch replaces
     * the uri of the previous one; onActivityResult also overwrites it with the result's data uri.
     */
    private Uri cameraPhotoUri;
    /**
     * Matches the 310 that CameraPermissionCallback passes when starting the camera; results with
     * any other code are ignored.
     */
    private final int cameraRequestCode = 310;
    /**
     * Package-visible so that AlbumCallback can hide the bottom view; every method here checks it
     * for null before use.
     */
    EmotionKeyBoardBottomView emotionView;

    public EmotionPanelImpl(final WebActivityDelegate delegate, View view, ActivityConfig config, ChatPanelController.ResetListener resetListener) {
        emotionView = new EmotionKeyBoardBottomView(delegate.getCurrentActivity());
        PanelLayoutInfo layoutInfo = new PanelLayoutInfo(
                config.mX,
                config.mY,
                config.mWidth,
                config.mHeight
        );
        GameUserInfo info = GameUserInfoHolder.getInstance().getGameUserInfoBean(delegate.getCurrentActivity());
        // A text send reports its outcome back through the view's callback, and a failure also
        // shows a toast with the error code.
        emotionView.setSaveKey(info.getRoleId())
                .init(delegate.getCurrentActivity(), null)
                .addViewWithConfig(view, layoutInfo)
                .setOnContentSendListener((content, callback) ->
                        ChatApi.getInstance().sendTextMessage(content, new ICustomerServiceSendMsgCallback() {
                            @Override
                            public void onFail(final int code, String message) {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                                Toast.makeText(delegate.getCurrentActivity(), code + "发送失败，请重试！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            }
                        }))
                .setOnMoreFunctionClickListener(new MoreFunctionClickHandler(this, delegate))
                .setOnCloseListener(resetListener);
    }

    @Override
    public void doAfterGetJsPicWidth(int picRightWidth) {
        if (emotionView != null) {
            emotionView.doAfterGetJsPicWidth(picRightWidth);
        }
    }

    @Override
    public int getEmotionViewHeight() {
        if (emotionView != null) {
            return emotionView.getEmotionViewHeight();
        }
        return 0;
    }

    @Override
    public int getLeftPicWidth() {
        if (emotionView != null) {
            return emotionView.getLeftPicWidth();
        }
        return 0;
    }

    @Override
    public void onDetach() {
        if (emotionView != null) {
            emotionView.onDetach();
        }
    }

    @Override
    public void onPageComplete(CustomerServicePage customerServicePage) {
        if (emotionView != null) {
            emotionView.onPageComplete(customerServicePage);
        }
    }

    @Override
    public void onShowCloseIcon() {
        if (emotionView != null) {
            emotionView.onShowCloseIcon();
        }
    }

    @Override
    public void onStop() {
        if (emotionView != null) {
            emotionView.onStop();
        }
    }

    /**
     * Both show paths mark the view attached before showing it, whether the host is a dialog
     * fragment or an activity.
     */
    @Override
    public void onViewShow(DialogFragment dialogFragment) {
        if (emotionView != null) {
            emotionView.onAttach();
            emotionView.onViewShow(dialogFragment);
        }
    }

    @Override
    public void onViewShowByActivity(Activity activity) {
        if (emotionView != null) {
            emotionView.onAttach();
            emotionView.onViewShowByActivity(activity);
        }
    }

    @Override
    public ViewGroup root() {
        return emotionView;
    }

    /**
     * From API 24 the photo target is a new MediaStore entry, and the camera is granted write
     * access to it, because plain file uris handed to another app fail from that level on. Earlier
     * levels use a file uri to a temporary JPEG instead.
     */
    Intent buildCameraIntent(final WebActivityDelegate delegate) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.cameraPhotoUri = insertImageUri(delegate.getCurrentActivity().getApplicationContext());
            Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraPhotoUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            File photoFile = ImageUtils2.createTempJpegFile(delegate.getCurrentActivity().getApplicationContext());
            if (photoFile != null) {
                this.cameraPhotoUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
            }
        }
        // If the temp file could not be created, cameraPhotoUri keeps its earlier value (maybe null).
        Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraPhotoUri);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looks for the image path in three places, in order: the data uri the camera returned,
        // then the recorded cameraPhotoUri on scoped-storage devices, then cameraPhotoUri again on
        // any device. A non-empty path hides the bottom view and is sent as an image; an empty
        // path sends nothing.
        String imgPath = "";
        if (requestCode != cameraRequestCode || resultCode != Activity.RESULT_OK) return;
        if (data != null && !TextUtils.isEmpty(data.getDataString()) && emotionView != null && emotionView.getContext() != null) {
            imgPath = UriPathUtils.getFilePath(emotionView.getContext(), Uri.parse(data.getDataString()));
            // A returned data uri replaces the recorded output uri, so the later fallbacks read
            // that same uri.
            cameraPhotoUri = Uri.parse(data.getDataString());
        }
        Logger.d("EmotionExternalImp onActivityResult imgPath = " + imgPath);
        // 如果在安卓Q的机型上，上面的方法拿不到地址可以使用此方法获取地址
        if (TextUtils.isEmpty(imgPath) && ImageUtils2.requiresScopedStorage() && cameraPhotoUri != null && emotionView != null && emotionView.getContext() != null) {
            imgPath = UriPathUtils.getFilePath(emotionView.getContext(), cameraPhotoUri);
            Logger.d("EmotionExternalImp onActivityResult AndroidQ imgPath = " + imgPath);
        }
        Logger.d("EmotionExternalImp chooseCamera uri = " + cameraPhotoUri);
        Logger.d("EmotionExternalImp onActivityResult final path = " + imgPath);
        // Final attempt with the recorded uri on any platform level, for cameras that return no
        // data but did write to the output uri.
        if (TextUtils.isEmpty(imgPath) && emotionView != null && emotionView.getContext() != null) {
            imgPath = UriPathUtils.getFilePath(emotionView.getContext(), cameraPhotoUri);
        }
        if (!TextUtils.isEmpty(imgPath)) {
            if (emotionView != null) {
                emotionView.hideBottomView();
            }
            // A failed image send only shows a toast; success needs no further step.
            ChatApi.getInstance().sendImageMessage(imgPath, new ICustomerServiceSendMsgCallback() {
                @Override
                public void onFail(final int code, String message) {
                    if (emotionView != null && emotionView.getContext() != null) {
                        Toast.makeText(emotionView.getContext(), code + "发送失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    /**
     * Creates a MediaStore image entry named JPEG_ plus the current milliseconds and .jpg. It goes
     * to external storage when that is mounted and to internal storage otherwise, and the returned
     * uri, which ContentResolver.insert may return as null, is where the camera writes the photo.
     */
    private Uri insertImageUri(Context context) {
        String storageState = Environment.getExternalStorageState();
        Uri resultUri;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "JPEG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            resultUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            resultUri = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
        return resultUri;
    }
}
