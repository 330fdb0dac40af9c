/*
 * Singleton facade over the album library, with entry points for picking media, picking and
 * cropping one image, taking a photo, editing an image and saving a video to the album. The
 * album-opening entries and the private editor first call init. init checks that the SDK is ready
 * and that the album library and Glide can be loaded, then registers a Glide image loader once,
 * and mIsInit gates the rest. Each entry asks for a storage or camera permission through
 * PermissionRequester and only configures and starts the album action inside the permission
 * callback. Failures reach the caller's callback as negative codes: -500 SDK not ready, -501 or
 * -502 missing input or an empty or unreadable result, -504 permission denied, -505 album library
 * unavailable.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.bean.open.SingleAlbumBean;
import com.wellevia.activity.bean.open.SingleMediaInfo;
import com.wellevia.activity.callback.ImagePathCallback;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.open.callback.IOpenAlbumSingleCallback;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.ImageUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.VideoUtils;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.ImageLoaderInterface;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.bumptech.glide.Glide;
import com.wellevia.permission.newapi.PermissionUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑API
 */
public class AlbumAPI {

    /**
     * Value of AlbumBean.openType that selects videos only. Together with TYPE_IMAGE it is matched
     * in openActAlbum, and any other openType value shows images and videos together
     * (MediaType.ALL).
     */
    public final int TYPE_VIDEO = 2;                // 视频

    public final int TYPE_IMAGE = 1;                // 图片

    /**
     * Set once AlbumManager.init has run, either by init or by a successful licence response. The
     * album entry points check it right after calling init and fail with -505 while it is false.
     */
    private boolean mIsInit = false;

    /**
     * Becomes true only after the licence fetched by initCropVideoLicence was passed to
     * AlbumManager.init without an exception. init alone never sets it, and nothing here resets
     * it.
     */
    private boolean mHasLicense = false;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily on the first getInstance call, and class
     * initialization makes that creation happen once, even across threads.
     */
    private static class AlbumApiHolder {
        public static final AlbumAPI INSTANCE = new AlbumAPI();
    }

    // Lets the image edit callback classes reach the private editor method.
    static void openImageEditor(AlbumAPI api, Activity activity, File file, ImagePathCallback callback) {
        // Overload resolution picks the private File-taking editor, since the arguments are an
        // Activity, a File and an ImagePathCallback.
        api.openImageEditWithImageData(activity, file, callback);
    }

    public static AlbumAPI getInstance() {
        return AlbumApiHolder.INSTANCE;
    }

    /**
     * Returns false when the SDK is not set up or when either class cannot be loaded; otherwise it
     * returns true. Repeated calls also return true but skip the setup once mIsInit is set.
     */
    public boolean init(Context context) {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return false;
        }

        if (!mIsInit) {
            // Class.forName probes for the album library and Glide up front, so a missing
            // dependency becomes a false result instead of an error thrown later from the first
            // album call.
            try {
                Class.forName("com.wellevia.album.AlbumManager");
                Class.forName("com.bumptech.glide.Glide");
            } catch (Exception e) {
                Logger.e("AlbumApi init exception. e = " + e.getMessage());
                return false;
            }

            // Registers the album library without a licence, passing empty licence and key
            // strings. The loader draws each URL into its ImageView with Glide and ignores a null
            // view.
            AlbumManager.init(context, "", "", new ImageLoaderInterface() {
                @Override
                public void loadImage(ImageView imageView, String url) {
                    if (imageView != null) {
                        Glide.with(imageView.getContext())
                                .load(url)
                                .into(imageView);

                    }
                }
            });
            mIsInit = true;
        }
        Logger.d("AlbumManager init.");
        return true;
    }

    /**
     * Licence pair cached from the server response. While either is empty initCropVideoLicence
     * sends a request; once both are filled, later calls do nothing.
     */
    private String licence = "";

    private String licenceKey = "";

    // 获取视频证书
    public void initCropVideoLicence() {
        Logger.d("AlbumManager initCropVideoLicence.");
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }

        // Until a response has filled both fields, each call starts a new request, so several
        // calls made before the first answer arrives each send one.
        try {
            if (TextUtils.isEmpty(licence) || TextUtils.isEmpty(licenceKey)) {
                Class.forName("com.wellevia.album.AlbumManager");
                Class.forName("com.bumptech.glide.Glide");
                // The request is queued with enqueue, so this method returns before any licence is
                // known and reports nothing to its caller.
                Call<BaseHttpResponse<AlbumLicenseResult>> call = ActivityApiRequests.createTencentLicenseCall("0");
                call.enqueue(new Callback<BaseHttpResponse<AlbumLicenseResult>>() {

                    @Override
                    public void onFailure(Call<BaseHttpResponse<AlbumLicenseResult>> call, Throwable ex) {
                        // A network failure is only logged. The fields stay empty, so a later call
                        // asks again.
                        Logger.e("ActivityAlbumManager onError. throwable = " + ex.getMessage());
                    }

                    @Override
                    public void onResponse(Call<BaseHttpResponse<AlbumLicenseResult>> call,
                                           Response<BaseHttpResponse<AlbumLicenseResult>> response) {
                        Logger.d("ActivityAlbumManager onResponse. response = " + response);
                        // The licence is accepted only when the body exists, its code is 0 and its
                        // result is non-null. Any other response is just logged, and a later call
                        // tries again.
                        if (response != null && response.body() != null && response.body().getCode() == 0) {
                            Logger.d("ActivityAlbumManager onResponse. response.getResult() = " + response.body().getResult());
                            if (response.body().getResult() != null) {
                                licence = response.body().getResult().getLicense();
                                licenceKey = response.body().getResult().getLicenseKey();

                                // Re-runs AlbumManager.init, now with the licence and the same
                                // Glide loader. The fields were stored just above, so even if this
                                // init throws, later calls will not fetch again.
                                try {
                                    AlbumManager.init(SdkConfig.getInstance().getContext(), licence, licenceKey, new ImageLoaderInterface() {
                                        @Override
                                        public void loadImage(ImageView imageView, String url) {
                                            if (imageView != null) {
                                                Glide.with(imageView.getContext())
                                                        .load(url)
                                                        .into(imageView);

                                            }
                                        }
                                    });
                                    mIsInit = true;
                                    mHasLicense = true;
                                } catch (Exception e) {
                                    Logger.e("AlbumApi initLicence AlbumManager.init exception. e = " + e.getMessage());
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.e("AlbumApi initLicence exception. e = " + e.getMessage());
        }
    }

    /**
     * Reports whether the licensed AlbumManager.init succeeded; it is false until a licence
     * response has been applied.
     */
    public boolean ismHasLicense() {
        return mHasLicense;
    }

    /**
     * 拍照或相册API
     */
    public void openActAlbum(Activity activity, AlbumBean bean, IOpenAlbumCallback callback) {
        // init runs on every call, so callers need not call it first. It returns at once after the
        // first success, and its false result is seen here only through mIsInit.
        init(activity);

        if (mIsInit) {
            if (bean == null) {
                if (callback != null) {
                    callback.onFail(-501, "AlbumBean is empty.");
                }
                return;
            }

            Logger.d("openAlbum bean = " + bean.toString());

            // All album setup waits for the permission result. A non-empty granted list counts as
            // success, even if only some of the requested permissions were granted.
            PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> presentPermissionList, List<String> absentPermissionList,
                                               List<String> lackedDescPermissionList) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + presentPermissionList);
                    if (presentPermissionList != null && presentPermissionList.size() > 0) {
                        SelectedAction selectedAction = AlbumManager.doSelected();
                        selectedAction.setShowGif(false);
                        // useSystemCamera is applied only when the camera entry is shown.
                        if (bean.showCamera) {
                            selectedAction.setShowCamera(true);
                            selectedAction.setUseSystemCamera(bean.useSystemCamera);
                        } else {
                            selectedAction.setShowCamera(false);
                        }
                        if (bean.openType == TYPE_IMAGE) {
                            selectedAction.setMediaType(MediaType.IMAGE);
                        } else if (bean.openType == TYPE_VIDEO) {
                            selectedAction.setMediaType(MediaType.VIDEO);
                        } else {
                            selectedAction.setMediaType(MediaType.ALL);
                        }
                        // imageLimitSize is scaled by 1024 before being passed on, e.g. 500 gives
                        // 512000. Without needCompress no limit is set at all.
                        if (bean.needCompress) {
                            selectedAction.setUseCompress(true);
                            selectedAction.setImageLimitSize(bean.imageLimitSize * 1024L);
                        } else {
                            selectedAction.setUseCompress(false);
                        }
                        selectedAction.setMaxSelectImageCount(bean.maxCount);
                        // Follows the calling activity's current orientation, so the picker opens
                        // in landscape when the caller is in landscape.
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            selectedAction.useScreenOrientationLandscape();
                        }
                        // With needCut, cropping offers the ratios named RATIO_0_0, 3_4, 4_3 and
                        // 1_1. Without it cropping is off and setOpenCropDirectly(true) is set
                        // alongside.
                        if (bean.needCut) {
                            selectedAction.setUseCrop(true);
                            CropRatio[] cropRatio = {CropRatio.RATIO_0_0, CropRatio.RATIO_3_4,
                                    CropRatio.RATIO_4_3, CropRatio.RATIO_1_1};
                            selectedAction.setCropRatio(cropRatio);
                        } else {
                            selectedAction.setOpenCropDirectly(true);
                            selectedAction.setUseCrop(false);
                        }
                        // Video limits are set only when positive, so 0 or a negative value leaves
                        // them unset here.
                        if (bean.videoLimitDuration > 0) {
                            selectedAction.setVideoLimitDuration(bean.videoLimitDuration);
                        }
                        if (bean.videoLimitSize > 0) {
                            // videoLimitSize is scaled by 1024 * 1024, e.g. 20 gives 20971520
                            // bytes.
                            selectedAction.setVideoLimitSize(bean.videoLimitSize * 1024L * 1024);
                        }
                        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
                            @Override
                            public void onFail(int code, String errorMsg) {
                                Logger.d("onFail i = " + code + ", s = " + errorMsg);
                                if (callback != null) {
                                    callback.onFail(code, errorMsg);
                                }
                            }

                            @Override
                            public void onSuccess(List<MediaInfo> mediaInfoList) {
                                Logger.d("onSuccess mediaInfoList = " + mediaInfoList);
                                // A null or empty selection becomes a -502 failure instead of a
                                // success with no items.
                                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                                    callback.onSuccess(mediaInfoList);
                                } else {
                                    if (callback != null) {
                                        callback.onFail(-502,
                                                "media info is empty.");
                                    }
                                }
                            }
                        });
                        selectedAction.start(activity);
                    } else {
                        if (callback != null) {
                            callback.onFail(-504, "permission denied.");
                        }
                    }
                }
            };
            // With the camera shown, both read and write storage are requested; otherwise only
            // read access is requested.
            if (bean.showCamera) {
                PermissionRequester.getInstance().requestReadAndWriteStorage(activity, permissionCallback);
            } else {
                PermissionRequester.getInstance().requestReadStorage(activity, permissionCallback);
            }
        } else {
            if (callback != null) {
                callback.onFail(-505,
                        "can't find AlbumManager.");
            }

        }
    }

    /**
     * 单传图片API
     */
    public void openAlbumSingle(Activity activity, SingleAlbumBean bean, IOpenAlbumSingleCallback callback) {
        // Same init, -505 and -501 handling as openActAlbum.
        init(activity);

        if (mIsInit) {
            if (bean == null) {
                if (callback != null) {
                    callback.onFail(-501, "AlbumBean is empty.");
                }
                return;
            }

            Logger.d("openAlbum bean = " + bean.toString());

            PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> presentPermissionList, List<String> absentPermissionList,
                                               List<String> lackedDescPermissionList) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + presentPermissionList);
                    // The picker is fixed to one image, with no camera, no GIFs and no
                    // compression. Cropping is always on, and forceEdit decides whether the crop
                    // screen opens directly.
                    if (presentPermissionList != null && presentPermissionList.size() > 0) {
                        SelectedAction selectedAction = AlbumManager.doSelected();
                        selectedAction.setShowGif(false);
                        selectedAction.setShowCamera(false);
                        selectedAction.setMediaType(MediaType.IMAGE);
                        selectedAction.setUseCompress(false);
                        selectedAction.setMaxSelectImageCount(1);
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            selectedAction.useScreenOrientationLandscape();
                        }

                        selectedAction.setUseCrop(true);
                        selectedAction.setOpenCropDirectly(bean.forceEdit);
                        // Crop ratio choice: a positive cropRatio fixes a single ratio. Otherwise
                        // the cropRatios list is passed, together with defaultCropRatio when that
                        // is non-null.
                        if (bean.cropRatio > 0) {
                            selectedAction.setCropRatio(bean.cropRatio);
                        } else {
                            if (bean.defaultCropRatio != null) {
                                selectedAction.setCropRatio(bean.cropRatios, bean.defaultCropRatio);
                            } else {
                                selectedAction.setCropRatio(bean.cropRatios);
                            }
                        }
                        selectedAction.setShowOriginalCropRatio(bean.showOriginalCropRatio);
                        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
                            @Override
                            public void onFail(int code, String errorMsg) {
                                Logger.d("openAlbumSingle onFail i = " + code + ", s = " + errorMsg);
                                if (callback != null) {
                                    callback.onFail(code, errorMsg);
                                }
                            }

                            @Override
                            public void onSuccess(List<MediaInfo> mediaInfoList) {
                                Logger.d("onSuccess mediaInfoList = " + GsonUtils.toJson(mediaInfoList));
                                if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
                                    // Only the first item is used, since the selection count is
                                    // limited to 1.
                                    MediaInfo mediaInfo = mediaInfoList.get(0);
                                    String path = mediaInfo.getShowPath();
                                    // Resizing happens only when both output width and height are
                                    // positive. In that case ImageUtils2 writes a compressed copy,
                                    // and its path and bytes are returned; otherwise the picked
                                    // file's own path and bytes are returned. For example, 800 by
                                    // 600 goes through compressImageToFile, while 800 by 0 returns
                                    // the original.
                                    if (bean.outputWidth > 0 && bean.outputHeight > 0) {
                                        String compressPath =
                                                ImageUtils2.compressImageToFile(activity.getApplicationContext(), path,
                                                        bean.outputWidth, bean.outputHeight, bean.compress);
                                        try {
                                            Logger.d("openAlbumSingle compressPath: " + compressPath);
                                            // The whole file is read into memory. An IOException
                                            // becomes -502 "read image fail." and no path is
                                            // returned.
                                            callback.onSuccess(new SingleMediaInfo(compressPath, FileUtils2.readFileBytes(compressPath)));
                                        } catch (IOException e) {
                                            Logger.e("openAlbumSingle file2byteArray: " + e.getMessage());
                                            callback.onFail(-502, "read image fail.");
                                        }
                                    } else {
                                        try {
                                            Logger.d("openAlbumSingle path: " + path);
                                            callback.onSuccess(new SingleMediaInfo(path, FileUtils2.readFileBytes(path)));
                                        } catch (IOException e) {
                                            Logger.e("openAlbumSingle file2byteArray: " + e.getMessage());
                                            callback.onFail(-502, "read image fail.");
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail(-502,
                                                "media info is empty.");
                                    }
                                }
                            }
                        });
                        selectedAction.start(activity);
                    } else {
                        if (callback != null) {
                            callback.onFail(-504, "permission denied.");
                        }
                    }
                }
            };
            // Only read storage is requested, since no camera is offered.
            PermissionRequester.getInstance().requestReadStorage(activity, permissionCallback);
        } else {
            if (callback != null) {
                callback.onFail(-505,
                        "can't find AlbumManager.");
            }
        }
    }

    /**
     * 打开相机API
     */
    public void openCamera(Activity activity, IOpenAlbumCallback callback) {
        // Needs the camera permission and always crops with the same four ratios as openActAlbum.
        // It wraps the single cropped result in a one-item list to fit IOpenAlbumCallback.
        init(activity);

        if (mIsInit) {
            Logger.d("openCamera");
            PermissionRequester.getInstance().requestCamera(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> presentPermissionList, List<String> absentPermissionList,
                                               List<String> lackedDescPermissionList) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + presentPermissionList);
                    if (presentPermissionList != null && presentPermissionList.size() > 0) {
                        AlbumManager.doCamera()
                                .setUseCrop(true)
                                .setCropRatio(
                                        new CropRatio[]{CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3,
                                                CropRatio.RATIO_1_1})
                                .setOnCropCallback(new OnCropCallback() {
                                    @Override
                                    public void onFail(int i, String s) {
                                        if (callback != null) {
                                            callback.onFail(i, s);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(MediaInfo mediaInfo) {
                                        // A null cropped result becomes -502 rather than an empty
                                        // list.
                                        if (mediaInfo != null) {
                                            if (callback != null) {
                                                List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
                                                mediaInfos.add(mediaInfo);
                                                callback.onSuccess(mediaInfos);
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onFail(-502,
                                                        "media info is empty.");
                                            }
                                        }
                                    }
                                })
                                .start(activity);
                    } else {
                        if (callback != null) {
                            callback.onFail(-504, "permission denied.");
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-505,
                        "can't find AlbumManager.");
            }
        }
    }

    /**
     * 打开图片编辑器API二
     */
    public void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumEditorInfo,
                                           ActivitySDK.IImageEditorListener imageEditorListener) {
        // Unlike the album entries, this method does not call init and checks only the SDK. The
        // private File-taking editor calls init itself.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-500, "not init activity sdk.");
            }
            return;
        }

        if (activity == null) {
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-502, "activity is null.");
            }
            return;
        }
        if (albumEditorInfo == null) {
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-502, "albumEditorInfo is empty.");
            }
            return;
        }
        // Byte data wins when both are given: a non-empty imageData is used and imagePath is
        // ignored. A non-empty imagePath is used only when imageData is null or empty, and if
        // neither is present the call fails with -502.
        final boolean isByteData;
        if (albumEditorInfo.imageData != null && albumEditorInfo.imageData.length > 0) {
            isByteData = true;
        } else if (!TextUtils.isEmpty(albumEditorInfo.imagePath)) {
            isByteData = false;
        } else {
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-502,
                        "albumEditorInfo: imageData or imagePath is empty.");
            }
            return;
        }
        Logger.d("openImageEditWithImageData. isByteData = " + isByteData);
        // The rest runs in ImageEditPermissionCallback once write storage is answered. isByteData
        // travels with it, so a temporary file made from the bytes can be deleted after the result
        // is delivered.
        PermissionRequester.getInstance().requestWriteStorage(activity,
                new ImageEditPermissionCallback(this, isByteData, activity, albumEditorInfo, imageEditorListener));
    }

    /**
     * 存视频到相册
     */
    public void saveVideoToPhotoAlbum(Activity activity, final String videoFile,
                                      final ActivitySDK.ISaveAlbumVideoListener listener) {

        Logger.d("saveVideoToPhotoAlbum videoFile = " + videoFile);

        // A null activity or an empty path fails with -501 before any permission is asked.
        if (activity == null || TextUtils.isEmpty(videoFile)) {
            if (listener != null) {
                Logger.e("saveVideoToPhotoAlbum onFail");
                listener.onFail(-501, "context or videoFile is empty.");
            }
            return;
        }

        PermissionRequester.getInstance().requestWriteStorage(activity, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> presentPermissionList, List<String> absentPermissionList,
                                           List<String> lackedDescPermissionList) {
                if (presentPermissionList != null && presentPermissionList.size() > 0) {
                    // The copy into the album runs off the main thread. Its boolean result is then
                    // posted to the UI thread, so the listener is called there.
                    ThreadHelper.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("saveVideoAlbum start.");
                            final boolean isSuccessSave = VideoUtils.saveVideoToAlbum(activity, videoFile);
                            // Without a listener the video is still saved; only the result posting
                            // is skipped.
                            if (listener != null) {
                                ThreadHelper.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isSuccessSave) {
                                            listener.onSuccess();
                                        } else {
                                            listener.onFail(-502,
                                                    "save video to album fail.");
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onFail(-504, "permission denied.");
                    }
                }

            }
        });
    }

    /**
     * Private so that the holder's INSTANCE stays the only AlbumAPI.
     */
    private AlbumAPI() {
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                   private methods                                                          //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 打开图片编辑器
     */
    private void openImageEditWithImageData(Activity activity, File file, ImagePathCallback callback) {
        // Reached through openImageEditor. file must be non-null, since its absolute path is read
        // without a check.
        init(activity);

        if (mIsInit) {
            Logger.d("openImageEditWithImageData");
            CropAction cropAction = AlbumManager.doCrop();

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cropAction.useScreenOrientationLandscape();
            }
            cropAction.setCropPath(file.getAbsolutePath());
            // The editor lists the ratios with 1_1 first, in a different order from the picker
            // entries, and compression is switched off.
            CropRatio[] cropRatios =
                    {CropRatio.RATIO_1_1, CropRatio.RATIO_4_3, CropRatio.RATIO_3_4, CropRatio.RATIO_0_0};
            cropAction.setCropRatio(cropRatios);
            cropAction.setUseCompress(false);
            cropAction.setOnCropCallback(new OnCropCallback() {
                @Override
                public void onFail(int i, String s) {
                    if (callback != null) {
                        callback.onFail(i, s);
                    }
                }

                @Override
                public void onSuccess(MediaInfo mediaInfo) {
                    Logger.d("openImageEditWithImageData onSuccess. mediaInfo = " + mediaInfo);
                    // Only the edited file's show path is handed on; a null MediaInfo becomes -502
                    // "album data error.".
                    if (mediaInfo != null) {
                        if (callback != null) {
                            callback.onSuccess(mediaInfo.getShowPath());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(-502, "album data error.");
                        }
                    }
                }
            });
            cropAction.start(activity);
        } else {
            if (callback != null) {
                callback.onFail(-505,
                        "can't find AlbumManager.");
            }
        }
    }
}
