/*
 * Coordinates image, video and file uploads and downloads for the current game user, in front of
 * CosManager and the CosUploader kept in configManager. Public entry points check their bean and
 * context first and report bad arguments to the caller's callback, mostly with code -501. A signed
 * request, meaning a non-empty signature with a CosUploadSignatureBean, goes straight to
 * CosUploader; an unsigned one first fetches an upload URL and then continues in a callback class
 * that holds this manager. Downloads get a URL from the bean, from a business type plus custom
 * file name, or from a uuid lookup over HTTP, then fetch bytes or a local file. File downloads are
 * grouped per path by CosDownloadTaskMap.
 */
package com.wellevia.activity.cos;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosBatchDownloadBean;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.bean.open.DownloadListResult;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadImageListCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Base64Utils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.FileCommonInfo;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.config.RuleConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CosUploadDownloadManager {

    /**
     * Holder idiom: the JVM builds the single instance the first time getInstance reads this
     * field, and class initialization makes that creation thread-safe without explicit locking.
     */
    private abstract static class InstanceHolder {
        private static final CosUploadDownloadManager instance = new CosUploadDownloadManager();
    }

    public static CosUploadDownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Zero-length array used as a shared lock object; both file-download paths pass it to
     * fileCacheManager.onTaskSuccess when a download finishes.
     */
    final byte[] lock = new byte[0];
    final private int typeUnset = -1;
    final private int typeDefault = 0;
    final private int maxRetryCount = 3;
    /**
     * cos上传下载管理类
     */
    CosUploader configManager;
    /**
     * 下载管理类
     */
    CosDownloadTaskMap fileCacheManager;

    /**
     * Private so the holder stays the only creator; both collaborators are built once and live as
     * long as the singleton.
     */
    private CosUploadDownloadManager() {
        configManager = new CosUploader();
        fileCacheManager = new CosDownloadTaskMap();
    }

    /**
     * 选择头像并上传，先申请权限
     *
     * @param activity activity
     * @param callback 回调
     */
    public void chooseAvatarUpload(Activity activity, final ICosUploadParamCallback callback) {
        // The activity is checked first because both the role lookup and the permission request
        // need it; the failure carries an empty uuid because no name is known yet.
        if (activity == null) {
            if (callback != null) {
                callback.onFail("", -501, "activity must be not null.");
            }
            return;
        }

        // The role id is read before the permission prompt and handed to the callback object, so
        // the value is fixed at the moment of the request.
        String uuid = GameUserInfoHolder.getInstance()
                .getGameUserInfoBean(activity.getApplicationContext()).getRoleId();
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission");
        // Nothing is uploaded here: AvatarPermissionCallback gets this manager, the caller's
        // callback, the role id and the activity, and any further work runs from it once the
        // storage permission request answers.
        PermissionRequester.getInstance().requestReadStorage(activity,
                new AvatarPermissionCallback(this, callback, uuid, activity));
    }


    /**
     * 选择相册图片并上传，先申请权限
     *
     * @param activity activity
     * @param callback 回调
     */
    public void chooseImageUpload(Activity activity, final ICosSelectImgUploadParamCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onFail(-501, "activity must be not null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager chooseImageUpload requestPermission");
        // As with the avatar flow, this method returns right away; ImagePermissionCallback holds
        // this manager, the activity and the callback, and continues after the permission result.
        PermissionRequester.getInstance().requestReadStorage(activity,
                new ImagePermissionCallback(this, activity, callback));
    }

    /**
     * 调用该方法上传文件。
     *
     * @param context  context
     * @param signature 签名
     * @param bean     bean
     * @param callback 回调
     */
    public void uploadFile(final Context context, final String signature, final CosUploadBean bean, final ICosUploadCallback callback) {
        // The bean is checked before anything else so that every later failure can report
        // bean.uuid. The order of checks decides which message a caller sees when several fields
        // are wrong.
        if (bean == null) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }
        // The upload timer starts before the remaining checks, so even a request rejected below
        // has a start time on the bean.
        bean.startUploadTime();

        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.e("UploadAndDownloadManager businessType is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // A request counts as signed only when a non-empty signature comes with a
        // CosUploadSignatureBean. A signature passed with a plain CosUploadBean falls through to
        // the unsigned path below, and the signature is then not used.
        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {
            //带签名的上传
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }

            if (TextUtils.isEmpty(bean.filePath) && (bean.data == null || bean.data.length == 0)) {
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }
            // The instanceof test above makes the cast hold. The bean's precomputed contentMD5 and
            // contentLength go to CosUploader, which does the signed upload without fetching an
            // upload URL first.
            CosUploadSignatureBean uploadSignatureBean = (CosUploadSignatureBean)bean;
            configManager.uploadFile(context, signature, bean, uploadSignatureBean.contentMD5, uploadSignatureBean.contentLength, callback);
            return;
        }

        // Unsigned uploads need a name for the object: uuid wins when present, otherwise
        // customFileName. For example, uuid "" and customFileName "a.png" gives the name "a.png".
        if (TextUtils.isEmpty(bean.uuid) && TextUtils.isEmpty(bean.customFileName)) {
            Logger.e("UploadAndDownloadManager both uuid and customFileName are null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "both uuid and customFileName are null.");
            }
            return;
        }

        // filePath wins over data when both are set; the byte array is used only when the path is
        // empty. Each branch first fetches an upload URL for the business type and appId, then
        // continues asynchronously.
        if (!TextUtils.isEmpty(bean.filePath)) {
            //filePath上传
            uploadFilePath(context, TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid, bean.filePath, bean, callback);
        } else if (bean.data != null && bean.data.length > 0) {
            //字节数组上传
            uploadFileBytes(context, TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid, bean.data, bean, callback);
        } else {
            Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "both uuid and customFileName are null.");
            }
        }
    }

    /**
     * 调用该方法上传图片，不支持带签名的方式。
     *
     * @param context   context
     * @param signature 签名
     * @param bean      bean
     * @param callback  回调
     */
    public void uploadImage(final Context context, final String signature, final CosUploadBean bean, final ICosUploadParamCallback callback) {
        // Validates the same way as uploadFile but reports through ICosUploadParamCallback. Signed
        // requests are always refused here once their fields pass, so signed images must go
        // through uploadImageBySignature.
        if (bean == null) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }
        bean.startUploadTime();

        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.e("UploadAndDownloadManager bean.businessType is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // customFileName and content are checked before the refusal so that a signed bean with
        // missing fields gets the specific message instead of the generic "not support this way".
        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {
            //带签名的上传在这里不支持
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }

            if (TextUtils.isEmpty(bean.filePath) && (bean.data == null || bean.data.length == 0)) {
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }
            Logger.e("UploadAndDownloadManager call uploadImageBySignature error.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
            }
            return;
        }
        
        if (TextUtils.isEmpty(bean.uuid) && TextUtils.isEmpty(bean.customFileName)) {
            Logger.e("UploadAndDownloadManager both uuid and customFileName are null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "both uuid and customFileName are null.");
            }
            return;
        }

        // Same choice as in uploadFile: path first, then bytes. The image helpers differ from the
        // file helpers only in the callback classes that continue the upload.
        if (!TextUtils.isEmpty(bean.filePath)) {
            //filePath上传
            uploadImageFile(context, TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid, bean.filePath, bean, callback);
        } else if (bean.data != null && bean.data.length > 0) {
            //字节数组上传
            uploadImageBytes(context, TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid, bean.data, bean, callback);
        } else {
            Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
            }
        }
    }
    /**
     * 调用该方法上传签名图片。
     *
     * @param context         context
     * @param signature 签名
     * @param bean            bean
     * @param callback        回调
     */
    public void uploadImageBySignature(final Context context, final String signature, final CosUploadBean bean, final ICosUploadCallback callback) {
        // Mirror of uploadImage: only the signed path is accepted, and any unsigned request
        // reaches the "not support this way" failure at the end.
        if (bean == null) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }
        bean.startUploadTime();

        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.e("UploadAndDownloadManager bean.businessType is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {
            //带签名的上传
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }

            if (TextUtils.isEmpty(bean.filePath) && (bean.data == null || bean.data.length == 0)) {
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }
            CosUploadSignatureBean uploadSignatureBean = (CosUploadSignatureBean)bean;
            // The image variant on CosUploader receives the same bean, MD5 and length as the
            // signed file upload in uploadFile.
            configManager.uploadImage(context, signature, bean, uploadSignatureBean.contentMD5, uploadSignatureBean.contentLength, callback);
            return;
        }

        Logger.e("UploadAndDownloadManager call uploadImage method error.");
        if (callback != null) {
            callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
        }
    }

    /**
     * 上传图片文件
     *
     * @param uuid    uuid
     * @param path    图片路径
     */
    private void uploadImageFile(final Context context, final String uuid, String path, final CosUploadBean bean, final ICosUploadParamCallback callback) {
        // The current user is needed for the upload that follows, so without one the request fails
        // with -501 before any network call.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo == null) {
            Logger.e("UploadAndDownloadManager uploadImage : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCosUploadUrl filePath start.");
        // fetchUploadUrl works asynchronously; CosUploadUrlCallback gets the bean, caller
        // callback, object name, context, user and path, so the upload continues from its result
        // while this method returns at once.
        configManager.fetchUploadUrl(context, bean.businessType, bean.appId,
                new CosUploadUrlCallback(this, bean, callback, uuid, context, gameUserInfo, path));
    }

    /**
     * 上传图片字节数组
     *
     * @param uuid      uuid
     * @param data      图片数据
     */
    private void uploadImageBytes(final Context context, final String uuid, final byte[] data, final CosUploadBean bean, final ICosUploadParamCallback callback) {
        // Same as uploadImageFile, but it carries the byte array instead of a path.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("UploadAndDownloadManager CosManager uploadImage data = " + data);
        if (gameUserInfo == null) {
            Logger.e("UploadAndDownloadManager uploadImage : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager CosManager uploadImage getCosUploadUrl data start.");
        // ImageUploadUrlCallback holds the data array, so the caller must not change the array
        // until the callback has finished with it.
        configManager.fetchUploadUrl(context, bean.businessType, bean.appId,
                new ImageUploadUrlCallback(this, bean, callback, uuid, context, gameUserInfo, data));
    }

    /**
     * 上传文件
     *
     * @param uuid    uuid
     * @param path    文件路径
     */
    private void uploadFilePath(final Context context, final String uuid, String path, final CosUploadBean bean, final ICosUploadCallback callback) {
        // File counterpart of uploadImageFile: the same user check, reporting through
        // ICosUploadCallback.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo == null) {
            Logger.e("UploadAndDownloadManager uploadFile : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl filePath start.");
        // FileUploadUrlCallback continues the path-based file upload once the upload URL lookup
        // answers.
        configManager.fetchUploadUrl(context, bean.businessType, bean.appId,
                new FileUploadUrlCallback(this, bean, callback, uuid, context, gameUserInfo, path));
    }

    /**
     * 上传文件字节数组
     *
     * @param uuid      uuid
     * @param bean bean
     */
    private void uploadFileBytes(final Context context, final String uuid, final byte[] data, final CosUploadBean bean, final ICosUploadCallback callback) {

        // Byte-array file upload; the user check and URL lookup match uploadFilePath.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.e("UploadAndDownloadManager CosManager uploadFile data = " + data);
        if (gameUserInfo == null) {
            Logger.e("UploadAndDownloadManager uploadFile : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl data start.");
        // DataUploadUrlCallback gets the raw bytes in place of a path.
        configManager.fetchUploadUrl(context, bean.businessType, bean.appId,
                new DataUploadUrlCallback(this, bean, callback, uuid, context, gameUserInfo, data));
    }

    /**
     * 选择视频并上传，先申请权限
     */
    public void chooseVideoUpload(Activity activity, final ICosUploadVideoParamCallback callback) {
        // Same pattern as the image pickers: check the activity, then request read-storage
        // permission; VideoPermissionCallback carries on from there.
        if (activity == null) {
            if (callback != null) {
                callback.onFail("", -501, "activity must be not null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadVideo requestPermission");
        // No role id is captured here, unlike the avatar flow; only this manager, the callback and
        // the activity are handed over.
        PermissionRequester.getInstance().requestReadStorage(activity,
                new VideoPermissionCallback(this, callback, activity));
    }

    /**
     * 调用该方法上传视频，不支持带签名的方式。
     *
     * @param context             context
     * @param signature           签名
     * @param bean                bean
     * @param callback            回调
     */
    public void uploadVideo(final Context context, final String signature, final CosUploadBean bean, final ICosUploadVideoParamCallback callback) {
        // Unsigned video uploads only. The current user is looked up before the signature checks,
        // so a missing user fails even a request that would otherwise be refused as signed.
        if (bean == null) {
            Logger.e("UploadAndDownloadManageruploadVideo bean is null.");
            if (callback != null) {
                callback.onFail("", -501, "uploadVideo bean is null.");
            }
            return;
        }
        bean.startUploadTime();

        if (context == null) {
            Logger.e("UploadAndDownloadManageruploadVideo context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        // getApplicationContext is used for the lookup here, while the image and file helpers pass
        // the context as given.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e("UploadAndDownloadManager uploadVideo : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }


        // Signed videos are refused after their fields pass; uploadSignatureVideo is the entry
        // point for those.
        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {
            //带签名的上传在这里不支持
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }

            if (TextUtils.isEmpty(bean.filePath) && (bean.data == null || bean.data.length == 0)) {
                Logger.e("UploadAndDownloadManager both filePath and bean.data are null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }

            Logger.e("UploadAndDownloadManager call uploadVideoBySignature error.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
            }
            return;
        }

        // A name is required even though uploadVideoFromBean could generate one; names are
        // generated only for callers that enter through uploadVideoFromPath or call
        // uploadVideoFromBean directly.
        if (TextUtils.isEmpty(bean.uuid) && TextUtils.isEmpty(bean.customFileName)) {
            Logger.e("UploadAndDownloadManager both uuid and customFileName are null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, " both uuid and customFileName are null");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadVideo bean.filePath = " + bean.filePath);
        // Only file paths are accepted for video. uploadVideoFromBean checks the path and context
        // again and restarts the upload timer.
        if (!TextUtils.isEmpty(bean.filePath)) {
            uploadVideoFromBean(context, bean, callback);
        } else {
            //暂不支持Video类型的byte数组上传
            if (bean.data != null && bean.data.length > 0) {
                Logger.e("UploadAndDownloadManager uploadVideo : Not support data array.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "Not support data array.");
                }
            } else {
                Logger.e("UploadAndDownloadManager uploadVideo : both filePath and data are empty.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "both filePath and data are empty.");
                }
            }
        }
    }

    /**
     * 调用该方法上传签名视频。
     *
     * @param context         context
     * @param signature      签名
     * @param bean           bean
     * @param callback       回调
     */
    public void uploadSignatureVideo(final Context context, final String signature, final CosUploadBean bean, final ICosUploadVideoCallback callback) {
        // Signed counterpart of uploadVideo; any request that is not signed ends in the generic
        // "not support this way" failure at the bottom.
        if (bean == null) {
            Logger.e("UploadAndDownloadManageruploadSignatureVideo bean is null.");
            if (callback != null) {
                callback.onFail("", -501, "uploadVideo bean is null.");
            }
            return;
        }
        bean.startUploadTime();

        if (context == null) {
            Logger.e("UploadAndDownloadManageruploadSignatureVideo context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e("UploadAndDownloadManager uploadSignatureVideo : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {
            //带签名的上传
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }

            // Unlike signed image and file uploads, a data array is not enough here: filePath is
            // required.
            if (TextUtils.isEmpty(bean.filePath)) {
                Logger.e("UploadAndDownloadManager  filePath is null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "filePath is null.");
                }
                return;
            }

            Logger.d("UploadAndDownloadManageruploadSignatureVideo start.");

            CosUploadSignatureBean uploadSignatureBean = (CosUploadSignatureBean)bean;
            // CosUploader does the signed video upload with the bean's precomputed MD5 and length,
            // without fetching an upload URL first.
            configManager.uploadVideo(context, signature, bean, uploadSignatureBean.contentMD5, uploadSignatureBean.contentLength, callback);
        } else {
            Logger.e("UploadAndDownloadManager call uploadImage method error.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
            }
        }
    }


    /**
     * 按路径上传视频
     *
     * @param videoPath      文件路径
     * @param callback       回调
     */
    public void uploadVideoFromPath(Context context, String videoPath, ICosUploadVideoParamCallback callback) {
        // Builds a minimal bean with business type "video" and neither uuid nor customFileName, so
        // uploadVideoFromBean will generate both names from the role id and the current time.
        CosUploadBean cosUploadBean = new CosUploadBean.Builder()
                .setBusinessType("video")
                .setFilePath(videoPath).build();
        // startUploadTime returns a bean, and that result is what gets uploaded;
        // uploadVideoFromBean calls startUploadTime again.
        uploadVideoFromBean(context, cosUploadBean.startUploadTime(), callback);
    }

    /**
     * 上传视频
     */
    public void uploadVideoFromBean(final Context context, final CosUploadBean bean, final ICosUploadVideoParamCallback callback) {

        // The path is checked before the timer starts and before the context check, so a request
        // without a path fails without its timer being touched.
        if (TextUtils.isEmpty(bean.filePath)) {
            Logger.e("UploadAndDownloadManager videoPath is empty.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "videoPath is empty.");
            }
            return;
        }
        bean.startUploadTime();

        if (context == null) {
            Logger.e("UploadAndDownloadManager context is empty.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is empty.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.d("UploadAndDownloadManager businessType is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // Every generated name starts with the role id, so the user lookup must succeed before the
        // names can be built.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e("UploadAndDownloadManager uploadVideoFromPath : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        // Two names are built, finalUUID for a cover photo and finalUUID2 for the video. With role
        // "r1", no uuid or customFileName, and time T, they are "r1_T" and "r1_video_T", and the
        // two clock reads can differ by a millisecond. With uuid "clip" they are "clip_coverPhoto"
        // and "clip". With only customFileName "m" they are "m_coverPhoto" and "m".
        final String finalUUID;
        final String finalUUID2;

        if (TextUtils.isEmpty(bean.uuid) && TextUtils.isEmpty(bean.customFileName)) {
            finalUUID = gameUserInfo.getRoleId() + "_" + System.currentTimeMillis();
            finalUUID2 = gameUserInfo.getRoleId() + "_video_" + System.currentTimeMillis();
        } else if (!TextUtils.isEmpty(bean.uuid)) {
            finalUUID2 = bean.uuid;
            finalUUID = bean.uuid + "_coverPhoto";
        } else {
            finalUUID2 = bean.customFileName;
            finalUUID = bean.customFileName + "_coverPhoto";
        }

        Logger.d("UploadAndDownloadManager coverUuid = " + finalUUID + ", uuid = " + finalUUID2);
        Logger.d("UploadAndDownloadManager uploadVideoFromPath getCosUploadUrl start.");
        // VideoUploadUrlCallback receives the video name finalUUID2 together with the bean,
        // callback, context and user once the upload URL lookup answers.
        configManager.fetchUploadUrl(context, bean.businessType, bean.appId,
                new VideoUploadUrlCallback(this, bean, callback, finalUUID2, context, gameUserInfo));
    }

    /**
     * The cache key comes from ImageCacheManager.getPath over both the URL and the cut rule, so
     * one source URL with two cut rules maps to two entries. A signature counts as present only
     * when non-empty.
     */
    private void downloadImageUrl(final CountDownLatch countDownLatch, final Context context, final CosDownloadBean bean, final int bucketAcl, final String token, final String signature, final ICosDownloadCallback callback) {
        final String key = ImageCacheManager.getInstance().getPath(bean.url, bean.cutRule);
        final String finalCutRule = bean.cutRule;
        Logger.d("UploadAndDownloadManagerdownloadImageUrl bucketAcl bucketAcl = " + bucketAcl + ", key = " + key + ", finalCutRule = " + finalCutRule + ", bean.url = " + bean.url);
        final boolean isSignature = !TextUtils.isEmpty(signature);

        // A bucketAcl of 0 goes through the image cache's getAsync with ImageDownloadCallback. Any
        // other value skips the cache and downloads straight through downloadImageFromCos with the
        // same key, rule, credentials and latch.
        if (bucketAcl == 0) {
            ImageCacheManager.getInstance().getAsync(key, bean.url, new ImageDownloadCallback(this, bean, context,
                    callback, isSignature, countDownLatch, key, finalCutRule, bucketAcl, signature, token));
        } else {
            Logger.d("UploadAndDownloadManager bucketAcl key = " + key + ", bean.url = " + bean.url);
            downloadImageFromCos(context, key, bean.url, finalCutRule, bucketAcl, bean, signature, token, callback, countDownLatch);
        }

        // When a latch is given, the calling thread blocks for up to 10 seconds until
        // callbackOnSuccess or callbackOnFail counts it down, and a timeout just ends the wait.
        // With a null latch, as from downloadImageInternal, the method returns once the request is
        // issued. An interrupt ends the wait without further action.
        try {
            Logger.e("UploadAndDownloadManager countDownLatch await ---- thread name = " + Thread.currentThread().getName());
            if (countDownLatch != null) {
                countDownLatch.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            // do nothing
        }
    }

    /**
     * Package-visible so that the callback classes can call back into it. The reported id is
     * bean.uuid, else the URL, else customFileName; for example, an empty uuid and URL "a/b.png"
     * give "a/b.png".
     */
    void downloadImageFromCos(final Context context, final String key, String url, String resultCutRule,
                                      int bucketAcl, final CosDownloadBean bean, String signature, String token,
                                      final ICosDownloadCallback callback, final CountDownLatch countDownLatch) {

        final String uuid = !TextUtils.isEmpty(bean.uuid)
                ? bean.uuid
                : (TextUtils.isEmpty(url)
                ? bean.customFileName : url);

        final String resultUrl = url;
        final String finalCutRule = resultCutRule;
        boolean isSignature = !TextUtils.isEmpty(signature);
        Logger.d("UploadAndDownloadManager downloadImageFromCos resultUrl = " + resultUrl + ", cutRule = " + finalCutRule);

        // With a URL the bytes are fetched at once. Without one, a URL is resolved from
        // businessType and customFileName through BusinessDownloadCallback, which gets all the
        // same parameters; if those fields or the user are missing, the request fails with -503.
        if (!TextUtils.isEmpty(resultUrl)) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos resultUrl downloadBytes start. ");
            DownloadRequestParam downloadRequestParam;
            // When the business type has a path rule, that rule's spam and default pictures and
            // the interface type "photo" go into the request. Otherwise buildDownloadParam leaves
            // both pictures empty and uses interface type "0".
            if (configManager != null && null != configManager.getPathRule(bean.businessType)) {
                Logger.d("UploadAndDownloadManager mUploadBySignature getPath bean.businessType = " + bean.businessType);
                downloadRequestParam = buildDownloadParamFull(context, bucketAcl, bean.businessType, signature, token, bean.uniqueIdentifier,
                        configManager.getPathRule(bean.businessType).getSpamPicture(), configManager.getPathRule(bean.businessType).getDefaultPicture(), "photo");
            } else {
                downloadRequestParam = buildDownloadParam(context, bucketAcl, bean.businessType, signature, token, bean.uniqueIdentifier);
            }
            // ImageDownloadCallback2 receives the cache key and the latch, so its result can be
            // stored under the same key used for the cache lookup and can release any waiting
            // caller.
            CosManager.getInstance().downloadBytes(context, downloadRequestParam, resultUrl, finalCutRule,
                    new ImageDownloadCallback2(this, bean, uuid, context, callback, isSignature, countDownLatch, key));

        } else {
            if (!TextUtils.isEmpty(bean.businessType) && !TextUtils.isEmpty(bean.customFileName) && GameUserInfoHolder.getInstance().getGameUserInfoBean(context) != null) {
                Logger.d("UploadAndDownloadManager downloadImageFromCos getDownloadUrl start. ");
                configManager.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix,
                        new BusinessDownloadCallback(this, callback, uuid, bean, context, bucketAcl, signature, token, finalCutRule, key, isSignature, countDownLatch));
            } else {
                Logger.d("UploadAndDownloadManager CosRequestQueue both url onFail");
                // callbackOnFail counts down the latch as well as reporting, so a caller blocked
                // in downloadImageUrl is released right away instead of waiting out the 10
                // seconds.
                callbackOnFail(callback, bean, -503, "CosManager.downloadBytes uniFileName onFail, GameUserInfo is empty. ", isSignature, countDownLatch);
            }
        }
    }

    /**
     * Unsigned download used by downloadImageWithFlags: signature and token are always empty, and
     * timing reports use type 3 when isDeploy is set and 2 otherwise, with the signed flag false.
     */
    private void downloadFileFromCos(final Context context, final CosDownloadBean bean, final boolean isDeploy, final int bucketAcl, final ICosDownloadCallback callback) {
        final String uuid = bean.uuid;
        // Results are keyed by uuid when present, otherwise by the URL itself.
        final String finalUUID = TextUtils.isEmpty(uuid) ? bean.url : uuid;
        Logger.d("UploadAndDownloadManager downloadFileFromCos finalUUID = " + finalUUID);
        // needFilePath chooses between saving to a local file, with results sent through the task
        // map, and returning bytes straight to the callback.
        if (bean.needFilePath) {
            // fullPath is the task-map key built from the URL and the local file name; for
            // example, URL "x/y.png" with file name "y.png" gives "x/y.png/y.png", so two requests
            // for the same URL and file share one entry.
            final String fileName = fileCacheManager.getLocalPath(context, bean.filePath, bean.url);
            final String fullPath = bean.url + File.separator + fileName;
            Logger.d("UploadAndDownloadManager downloadFileFromCos downloadFile start.");
            // A download starts only when executeTask returns true. The callback is given to the
            // task map either way, and file results reach it through onTaskSuccess or onTaskFail
            // rather than directly.
            boolean canExecute = fileCacheManager.executeTask(fullPath, callback);
            if (canExecute) {
                CosManager.getInstance().downloadFile(context, buildDownloadParam(context, bucketAcl,
                        bean.businessType, "", "", bean.uniqueIdentifier), bean.url, fileName, new CosTaskCallBack() {
                    @Override
                    public void onSuccess(Object downloadResult) {
                        Logger.d("UploadAndDownloadManager downloadFileFromCos downloadFile onSuccess. downloadResult = " + downloadResult);
                        // The success value is read as a String path; an empty one counts as
                        // failure -502 and is reported through the task map like a transport
                        // failure.
                        if (!TextUtils.isEmpty((String) downloadResult)) {
                            Logger.d("UploadAndDownloadManager downloadFileFromCos onSuccess getData = " + downloadResult);
                            fileCacheManager.onTaskSuccess(fullPath, finalUUID, fileName, lock);
                            if (bean.isEnableCalculateTime()) {
                                configManager.reportDownloadSuccess(bean, isDeploy ? 3 : 2, false);
                            }
                        } else {
                            fileCacheManager.onTaskFail(fullPath, finalUUID, -502, "downloadResult is wrong.");
                            if (bean.isEnableCalculateTime()) {
                                configManager.reportDownloadFailure(bean, isDeploy ? 3 : 2, false, -502, "downloadResult is wrong.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onFail i = " + i + ", s = " + s + ", uuid = " + finalUUID);
                        fileCacheManager.onTaskFail(fullPath, finalUUID, i, "CosManager.downloadFile onFail, cos :" + s);
                        if (bean.isEnableCalculateTime()) {
                            configManager.reportDownloadFailure(bean, isDeploy ? 3 : 2, false, i, s);
                        }
                    }

                    @Override
                    public void onProgress(long l, long l1) {
                        Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onProgress complete = " + l + ", target = " + l1 + ", uuid = " + finalUUID);

                    }
                });
            }
        } else {
            Logger.d("UploadAndDownloadManager downloadFileFromCos downloadBytes start.");
            // The bytes branch passes an empty cut rule and calls the caller's callback directly
            // from CosManager's callback, without the handler post used by callbackOnSuccess.
            CosManager.getInstance().downloadBytes(context, buildDownloadParam(context, bucketAcl,
                    bean.businessType, "", "", bean.uniqueIdentifier), bean.url, "", new CosTaskCallBack() {
                @Override
                public void onSuccess(Object bytes) {
                    Logger.d("UploadAndDownloadManager downloadBytes onSuccess bytes = " + bytes);
                    // A null or zero-length result counts as failure -502, so callers never
                    // receive an empty array as success.
                    if (bytes != null && ((byte[]) bytes).length > 0) {
                        Logger.d("UploadAndDownloadManager downloadFileFromCos onSuccess getData = " + bytes);
                        if (callback != null) {
                            callback.onSuccess(finalUUID, "", (byte[]) bytes);
                        }
                        if (bean.isEnableCalculateTime()) {
                            configManager.reportDownloadSuccess(bean, isDeploy ? 3 : 2, false);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(finalUUID, -502, "downloadResult is wrong");
                        }
                        if (bean.isEnableCalculateTime()) {
                            configManager.reportDownloadFailure(bean, isDeploy ? 3 : 2, false, -502, "downloadResult is wrong.");
                        }
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onFail i = " + i + ", s = " + s + ", uuid = " + finalUUID);
                    if (callback != null) {
                        callback.onFail(finalUUID, i, "CosManager.downloadBytes onFail, cos : " + s);
                    }
                    if (bean.isEnableCalculateTime()) {
                        configManager.reportDownloadFailure(bean, isDeploy ? 3 : 2, false, i, s);
                    }
                }

                @Override
                public void onProgress(long l, long l1) {
                    Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onProgress complete = " + l + ", target = " + l1 + ", uuid = " + finalUUID);
                }
            });
        }
    }


    /**
     * 下载图片
     * @param context          context
     * @param bean       bean
     * @param callback 回调
     */
    public void downloadImage(final Context context, final CosDownloadBean bean, final ICosDownloadCallback callback) {
        // Unsigned image download with bucketAcl 0 and isDeploy false.
        downloadImageWithAcl(context, bean, 0, callback);
    }

    /**
     * Signed variant with bucketAcl 0; token and signature are sent on every CosManager request it
     * leads to.
     */
    public void downloadImageWithSignature(final Context context, final String token, final String signature, final CosDownloadBean bean, final ICosDownloadCallback callback) {
        downloadImageWithCutRule(context, token, signature, bean, 0, callback);
    }

    /**
     * 下载图片
     * 1. 优先使用url字段
     * 2. 否则通过businessType和customFileName获取url，或通过uuid查询url
     *
     * @param context          context
     * @param bean       bean
     * @param bucketAcl        bucketAcl
     * @param callback 回调
     */
    public void downloadImageWithAcl(final Context context, final CosDownloadBean bean, final int bucketAcl, final ICosDownloadCallback callback) {
        // Fixes isDeploy to false, which is also the path taken on re-entry after a business-type
        // URL lookup.
        downloadImageWithFlags(context, bean, false, bucketAcl, callback);
    }

    /**
     * Goes through downloadSignatureImage with empty token and signature, which is the path that
     * applies path-rule cut rules and uses the image cache.
     */
    public void downloadImageDefault(final Context context, final CosDownloadBean bean, final ICosDownloadCallback callback) {
        downloadSignatureImage(context, bean, 0, "", "", callback);
    }

    /**
     * Tries the URL sources in order: bean.url, then businessType with customFileName when the
     * user is known, then a uuid lookup over HTTP. Each successful lookup writes bean.url, so the
     * bean ends up holding the resolved URL.
     */
    public void downloadImageWithFlags(final Context context, final CosDownloadBean bean, final boolean isDeploy, final int bucketAcl, final ICosDownloadCallback callback) {
        if (bean == null) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }
        bean.startDownloadTime();

        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager bean.url = " + bean.url);
        // A bean that already has a URL skips every lookup and keeps the bucketAcl it was called
        // with.
        if (!TextUtils.isEmpty(bean.url)) {
            downloadFileFromCos(context, bean, isDeploy, bucketAcl, callback);
            return;
        }

        // The uuid lookup is a fallback used only when the business-type route is not possible; a
        // bean with neither route fails with -501.
        if (TextUtils.isEmpty(bean.businessType)
                || TextUtils.isEmpty(bean.customFileName)
                || GameUserInfoHolder.getInstance().getGameUserInfoBean(context) == null) {
            if (!TextUtils.isEmpty(bean.uuid)) {
                Logger.d("UploadAndDownloadManager getDownloadHttpEngine start. bean.uuid = " + bean.uuid);
                ActivityApiRequests.createAssetGetCall(context, bean.uuid).enqueue(new Callback<BaseHttpResponse<DownloadResult>>() {
                    @Override
                    public void onResponse(Call<BaseHttpResponse<DownloadResult>> call, Response<BaseHttpResponse<DownloadResult>> response) {
                        Logger.d("UploadAndDownloadManager downloadImage getDownloadHttpEngine onResponse = " + response);
                        if (response != null
                                && response.body() != null) {
                            if (response.body().getCode() == 0
                                    && response.body().getResult() != null
                                    && !TextUtils.isEmpty(response.body().getResult().getUrl())) {
                                // Writing the URL into the bean before continuing means the same
                                // bean will skip the lookup if it is passed in again.
                                bean.url = response.body().getResult().getUrl();
                                downloadFileFromCos(context, bean, isDeploy, bucketAcl, callback);
                            } else {
                                if (callback != null) {
                                    // A non-zero body code from the server is passed through as
                                    // the failure code; a null body or response gives -502.
                                    callback.onFail(bean.uuid, response.body().getCode(), "getDownloadHttpEngine onFail. response = " + response);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(bean.uuid, -502, "getDownloadHttpEngine result is wrong");
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseHttpResponse<DownloadResult>> call, Throwable throwable) {
                        if (callback != null) {
                            // A transport failure in this variant reports -501 together with the
                            // throwable's message.
                            callback.onFail(bean.uuid, -501, "params are illegal. throwable = " + throwable.getMessage());
                        }
                    }
                });
                return;
            }
            Logger.e("UploadAndDownloadManager params are illegal.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "params are illegal.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager downloadImage getDownloadUrl.");
        configManager.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix, new CosUploader.DownloadUrlCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(bean.uuid, code, msg);
                }
            }

            @Override
            public void onResult(String fullPath) {
                if (TextUtils.isEmpty(fullPath)) {
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501, "getDownloadUrl error.");
                    }
                    return;
                }

                // The resolved URL is stored, timing is turned on or off by the path rule, and the
                // method re-enters through downloadImageWithAcl with the rule's bucketAcl. The
                // bean now has a URL, so the second pass goes straight to downloadFileFromCos and
                // restarts the download timer; isDeploy becomes false on that pass.
                bean.url = fullPath;
                bean.setEnableCalculateTime(configManager.getPathRule(bean.businessType).isEnableLog());
                downloadImageWithAcl(context, bean, configManager.getPathRule(bean.businessType).getBucketAcl(), callback);
            }
        });

    }
    /**
     * 带签名的下载图片
     * 1. 优先使用url字段
     * 2. 否则通过businessType和customFileName获取url，或通过uuid查询url
     * @param context          context
     * @param token           token
     * @param signature         签名
     * @param bean      bean
     * @param bucketAcl        bucketAcl
     * @param callback 回调
     */
    public void downloadImageWithCutRule(final Context context, final String token, final String signature, final CosDownloadBean bean, final int bucketAcl, final ICosDownloadCallback callback) {
        // Same resolution order as downloadImageWithFlags, but the final download is the signed
        // downloadFromCos.
        if (bean == null) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }
        bean.startDownloadTime();

        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager bean.url = " + bean.url);
        // With a URL present the signed download starts at once, using the bucketAcl it was called
        // with.
        if (!TextUtils.isEmpty(bean.url)) {
            downloadFromCos(context, bean, signature, token, bucketAcl, callback);
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)
                || TextUtils.isEmpty(bean.customFileName)
                || GameUserInfoHolder.getInstance().getGameUserInfoBean(context) == null) {
            if (!TextUtils.isEmpty(bean.uuid)) {
                Logger.d("UploadAndDownloadManager getDownloadHttpEngine start. bean.uuid = " + bean.uuid);
                ActivityApiRequests.createAssetGetCall(context, bean.uuid).enqueue(new Callback<BaseHttpResponse<DownloadResult>>() {
                    @Override
                    public void onResponse(Call<BaseHttpResponse<DownloadResult>> call, Response<BaseHttpResponse<DownloadResult>> response) {
                        Logger.d("UploadAndDownloadManager downloadImage getDownloadHttpEngine onResponse = " + response);
                        if (response != null
                                && response.body() != null) {
                            if (response.body().getCode() == 0
                                    && response.body().getResult() != null
                                    && !TextUtils.isEmpty(response.body().getResult().getUrl())) {
                                // The looked-up URL is stored on the bean before the signed
                                // download, just as in the unsigned variant.
                                bean.url = response.body().getResult().getUrl();
                                downloadFromCos(context, bean, signature, token, bucketAcl, callback);
                            } else {
                                if (callback != null) {
                                    callback.onFail(bean.uuid, response.body().getCode(), "getDownloadHttpEngine onFail. response = " + response);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(bean.uuid, -502, "getDownloadHttpEngine result is wrong");
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseHttpResponse<DownloadResult>> call, Throwable throwable) {
                        Logger.e("UploadAndDownloadManager getDownloadHttpEngine onError.");
                        if (callback != null) {
                            // A transport failure here reports -502, while the unsigned variant
                            // reports -501 for the same case.
                            callback.onFail(bean.uuid, -502, "getDownloadHttpEngine onError. throwable = " + throwable.getMessage());
                        }
                    }
                });
                return;
            }
            Logger.e("UploadAndDownloadManager params are illegal.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "params are illegal.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager downloadImage getDownloadUrl.");
        configManager.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix, new CosUploader.DownloadUrlCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(bean.uuid, code, msg);
                }
            }

            @Override
            public void onResult(String fullPath) {
                if (TextUtils.isEmpty(fullPath)) {
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501, "getDownloadUrl error.");
                    }
                    return;
                }

                bean.url = fullPath;
                bean.setEnableCalculateTime(configManager.getPathRule(bean.businessType).isEnableLog());
                // The re-entry keeps the token and signature and takes the rule's bucketAcl, then
                // follows the URL branch because bean.url is now set.
                downloadImageWithCutRule(context, token, signature, bean, configManager.getPathRule(bean.businessType).getBucketAcl(), callback);
            }
        });

    }

    /**
     * 使用签名时调用的下载接口
     * @param context             context
     * @param apiType             token
     * @param result              签名
     * @param bean                bean
     */
    public void downloadImageByPath(final Context context, final String apiType, final String result, final CosDownloadBean bean, final ICosDownloadCallback callback) {
        // The parameters are passed on under other names: apiType becomes the token and result
        // becomes the signature.
        downloadSignatureImage(context, bean, 0, apiType, result, callback);
    }

    /**
     * Image download that applies the business type's cut rule and timing flag and then goes
     * through downloadImageInternal, which uses the cache when bucketAcl is 0.
     */
    private void downloadSignatureImage(final Context context, final CosDownloadBean bean, final int bucketAcl, final String token, final String signature,
                                        final ICosDownloadCallback callback) {
        if (bean == null) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (callback != null) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }
        bean.startDownloadTime();

        // A signature counts as present only when non-empty; the flag is used in the uuid branch's
        // failure and success reporting.
        final boolean isSignature = !TextUtils.isEmpty(signature);
        if (context == null) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManagerdownloadSignatureImage bean.url = " + bean.url);
        // When a URL is already set and a business type exists, getDownloadUrl is called only to
        // load the path rule. Both outcomes continue with the existing bean.url, and fullPath is
        // not used in this branch.
        if (!TextUtils.isEmpty(bean.url)) {
            Logger.d("UploadAndDownloadManagerdownloadSignatureImage bean.businessType = " + bean.businessType);
            if (!TextUtils.isEmpty(bean.businessType)) {
                configManager.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix, new CosUploader.DownloadUrlCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (configManager != null && null != configManager.getPathRule(bean.businessType)) {
                            // A non-empty cutRule from the path rule replaces the bean's own; an
                            // empty rule leaves the bean's value in place.
                            if (!TextUtils.isEmpty(configManager.getPathRule(bean.businessType).getCutRule())) {
                                bean.cutRule = configManager.getPathRule(bean.businessType).getCutRule();
                            }
                            bean.setEnableCalculateTime(configManager.getPathRule(bean.businessType).isEnableLog());
                        }
                        downloadImageInternal(context, bean, bucketAcl, token, signature, callback);
                    }

                    @Override
                    public void onResult(String fullPath) {
                        if (configManager != null && null != configManager.getPathRule(bean.businessType)) {
                            if (!TextUtils.isEmpty(configManager.getPathRule(bean.businessType).getCutRule())) {
                                bean.cutRule = configManager.getPathRule(bean.businessType).getCutRule();
                            }
                            bean.setEnableCalculateTime(configManager.getPathRule(bean.businessType).isEnableLog());
                        }
                        downloadImageInternal(context, bean, bucketAcl, token, signature, callback);
                    }
                });
            } else {
                // Without a business type there is no path rule to apply, so the bean's own
                // cutRule and timing flag are used as they are.
                downloadImageInternal(context, bean, bucketAcl, token, signature, callback);
            }

        } else {
            // With no URL, businessType plus customFileName resolves one first; an empty result
            // fails with -502 before any download.
            if (!TextUtils.isEmpty(bean.businessType) && !TextUtils.isEmpty(bean.customFileName)) {
                configManager.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix, new CosUploader.DownloadUrlCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(bean.uuid, code, msg);
                        }
                    }

                    @Override
                    public void onResult(String fullPath) {
                        if (TextUtils.isEmpty(fullPath)) {
                            if (callback != null) {
                                callback.onFail(bean.uuid, -502, "getDownloadUrl error.");
                            }
                            return;
                        }

                        bean.url = fullPath;
                        if (configManager.getPathRule(bean.businessType) != null) {
                            if (!TextUtils.isEmpty(configManager.getPathRule(bean.businessType).getCutRule())) {
                                bean.cutRule = configManager.getPathRule(bean.businessType).getCutRule();
                            }
                            bean.setEnableCalculateTime(configManager.getPathRule(bean.businessType).isEnableLog());
                        }
                        downloadImageInternal(context, bean, bucketAcl, token, signature, callback);
                    }
                });

            } else if (!TextUtils.isEmpty(bean.uuid)) {
                // For a uuid-only bean a fresh one-count latch goes to DownloadRequestCallback
                // through CosRequestQueue. This method does not wait on it; the waiting happens
                // later in downloadImageUrl.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                Logger.d("UploadAndDownloadManagerdownloadSignatureImage CosRequestQueue request start.");
                CosRequestQueue.getInstance().request(bean, new DownloadRequestCallback(this, bean, context, bucketAcl, token, signature, callback, isSignature, countDownLatch));
            } else {
                Logger.e("UploadAndDownloadManager params error : bean.url = " + bean.url + ", bean.uuid = " + bean.uuid + ", bean.businessType = " + bean.businessType);
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "params error.");
                }
            }
        }
    }

    /**
     * 按图片缓存或cos下载图片
     * @param context       context
     * @param bean                   bean
     * @param callback              回调
     */
    void downloadImageInternal(final Context context, final CosDownloadBean bean, final int bucketAcl, final String token, final String signature, final ICosDownloadCallback callback) {
        // Passes a null latch, so downloadImageUrl issues the request and returns without
        // blocking.
        downloadImageUrl(null, context, bean, bucketAcl, token, signature, callback);
    }

    /**
     * 带签名的下载
     * @param context             context
     * @param bean                   bean
     * @param signature             签名
     * @param token          token
     * @param callback              callback
     */
    private void downloadFromCos(final Context context, final CosDownloadBean bean,
                               final String signature, final String token,
                               final int bucketAcl, final ICosDownloadCallback callback) {
        // Signed counterpart of downloadFileFromCos: signature and token go into every request,
        // and timing reports use type 1 with the signed flag set.
        final String uuid = bean.uuid;
        final String finalUUID = TextUtils.isEmpty(uuid) ? bean.url : uuid;
        Logger.d("UploadAndDownloadManager downloadFileFromCos finalUUID = " + finalUUID);
        final boolean isSignature = !TextUtils.isEmpty(signature);

        // Same split as the unsigned path: a local file goes through the task map keyed by URL
        // plus file name, and bytes go straight to the callback.
        if (bean.needFilePath) {
            final String fileName = fileCacheManager.getLocalPath(context, bean.filePath, bean.url);
            Logger.d("UploadAndDownloadManager downloadFileFromCos downloadFile start.");
            final String fullPath = bean.url + File.separator + fileName;
            // A false result from executeTask starts no second download for the same fullPath; the
            // callback is already registered with the task map.
            boolean canExecute = fileCacheManager.executeTask(fullPath, callback);
            if (canExecute) {
                CosManager.getInstance().downloadFile(context, buildDownloadParam(context, bucketAcl,
                        bean.businessType, signature, token, bean.uniqueIdentifier), bean.url, fileName, new CosTaskCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String downloadResult = (String) o;
                        Logger.d("UploadAndDownloadManager downloadFileFromCos downloadFile onSuccess. downloadResult = " + downloadResult);
                        if (!TextUtils.isEmpty(downloadResult)) {
                            Logger.d("UploadAndDownloadManager downloadFileFromCos onSuccess getData = " + downloadResult);
                            fileCacheManager.onTaskSuccess(fullPath, finalUUID, fileName, lock);
                            if (bean.isEnableCalculateTime()) {
                                configManager.reportDownloadSuccess(bean, 1, isSignature);
                            }
                        } else {
                            fileCacheManager.onTaskFail(fullPath, finalUUID, -502, "downloadResult is wrong.");
                            if (bean.isEnableCalculateTime()) {
                                configManager.reportDownloadFailure(bean, 1, isSignature, -502, "downloadResult is wrong.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onFail i = " + i + ", s = " + s + ", uuid = " + finalUUID);
                        fileCacheManager.onTaskFail(fullPath, finalUUID, i, "CosManager.downloadFile onFail, cos :" + s);
                        if (bean.isEnableCalculateTime()) {
                            configManager.reportDownloadFailure(bean, 1, isSignature, i, s);
                        }
                    }

                    @Override
                    public void onProgress(long l, long l1) {
                        Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onProgress complete = " + l + ", target = " + l1 + ", uuid = " + finalUUID);

                    }
                });
            }
        } else {
            Logger.d("UploadAndDownloadManager downloadFileFromCos downloadBytes start.");
            CosManager.getInstance().downloadBytes(context, buildDownloadParam(context, bucketAcl, bean.businessType, signature, token, bean.uniqueIdentifier), bean.url, "", new CosTaskCallBack() {
                @Override
                public void onSuccess(Object bytes) {
                    Logger.d("UploadAndDownloadManager downloadBytes onSuccess bytes = " + bytes);
                    // A null or zero-length result is reported as -502 rather than as an empty
                    // success.
                    if (bytes != null && ((byte[]) bytes).length > 0) {
                        Logger.d("UploadAndDownloadManager downloadFileFromCos onSuccess getData = " + bytes);
                        if (callback != null) {
                            callback.onSuccess(finalUUID, "", (byte[]) bytes);
                        }

                        if (bean.isEnableCalculateTime()) {
                            configManager.reportDownloadSuccess(bean, 1, isSignature);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(finalUUID, -502, "downloadResult is wrong");
                        }

                        if (bean.isEnableCalculateTime()) {
                            configManager.reportDownloadFailure(bean, 1, isSignature, -502, "downloadResult is wrong.");
                        }
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onFail i = " + i + ", s = " + s + ", uuid = " + finalUUID);
                    if (callback != null) {
                        callback.onFail(finalUUID, i, "CosManager.downloadBytes onFail, cos : " + s);
                    }

                    if (bean.isEnableCalculateTime()) {
                        configManager.reportDownloadFailure(bean, 1, isSignature, i, s);
                    }
                }

                @Override
                public void onProgress(long l, long l1) {
                    Logger.e("UploadAndDownloadManager CosManager downloadFileFromCos onProgress complete = " + l + ", target = " + l1 + ", uuid = " + finalUUID);
                }
            });
        }
    }

    /**
     * An empty or null list still produces exactly one callback: a one-element list whose result
     * carries -501. The signature argument is not forwarded; uploadMultiImageList uploads each
     * bean with an empty signature.
     */
    public void uploadImageList(Context context, String signature, List<CosUploadBean> beanList, final ICosUploadImageListCallback callback) {
        if (beanList == null || beanList.size() == 0) {
            //错误的请求
            if (callback != null) {
                List<CosUploadImageResult> results = new ArrayList<>();
                CosUploadImageResult result = new CosUploadImageResult();
                result.setCode(-501);
                result.setMsg("beanList is empty.");
                results.add(result);
                callback.onResult(results);
            }
            return;
        }
        uploadMultiImageList(context, beanList, callback);
    }


    /**
     * 上传多图接口
     * @param context    context
     * @param callback callback
     */
    public void uploadMultiImageList(final Context context, final List<CosUploadBean> beans, final ICosUploadImageListCallback callback) {
        // Uploads every bean through uploadImage and collects one result per bean, success or
        // failure. The callback fires once, when the counter reaches the list size. Results appear
        // in completion order, not input order. For example, with three beans where the second
        // fails, the list holds three entries, one with a non-zero code. An empty list never calls
        // back, and uploadImageList screens that case out.
        final AtomicInteger countInteger = new AtomicInteger(0);
        final List<CosUploadImageResult> results = new ArrayList<>();
        for (final CosUploadBean bean : beans) {
            Logger.e("UploadAndDownloadManager uploadMultiImageList bean = " + bean);
            uploadImage(context, "", bean, new ICosUploadParamCallback() {
                @Override
                public void onSuccess(String uuid, String url, String extendInfo) {
                    Logger.d("UploadAndDownloadManager uploadMultiImageList onSuccess timeInteger.get() = " + countInteger.get());
                    CosUploadImageResult result = new CosUploadImageResult();
                    result.setUrl(url);
                    result.setExtendJson(extendInfo);
                    result.setBusinessType(bean.businessType);
                    result.setCustomFileName(bean.customFileName);
                    result.setCode(0);
                    results.add(result);

                    // incrementAndGet gives each completion a distinct count, so exactly one
                    // completion sees the final size and delivers the list.
                    int finalCount = countInteger.incrementAndGet();
                    if (finalCount == beans.size() && callback != null) {
                        callback.onResult(results);
                    }
                }

                @Override
                public void onFail(String uuid, int code, String msg) {
                    Logger.e("UploadAndDownloadManager uploadMultiImageList onFail code = " + code + ", msg = " + msg + ", bean.customFileName = " + bean.customFileName + ", countInteger.get() = " + countInteger.get());
                    CosUploadImageResult result = new CosUploadImageResult();
                    result.setUrl("");
                    result.setBusinessType(bean.businessType);
                    result.setCustomFileName(bean.customFileName);
                    result.setCode(code);
                    result.setMsg(msg);
                    results.add(result);
                    int finalCount = countInteger.incrementAndGet();
                    if (finalCount == beans.size() && callback != null) {
                        callback.onResult(results);
                    }
                }
            });
        }
    }

    /**
     * 多选相册上传，全部成功后回调所有url，任一失败即回调失败
     *
     * @param context               context
     * @param mediasInfoList        选择的图片
     * @param callback              回调
     */
    public void uploadMultiImage(final Context context, final List<MediasInfo> mediasInfoList, final ICosSelectImgUploadParamCallback callback) {
        // All-or-nothing: the callback gets the URL and extendInfo arrays only if every upload
        // succeeds, and the first failure is reported once instead.
        if (mediasInfoList != null && !mediasInfoList.isEmpty()) {
            final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
            final AtomicInteger timeInteger = new AtomicInteger(0);
            // Results are stored by position, so the output arrays line up with the input list
            // whatever order uploads finish in.
            final String[] url = new String[mediasInfoList.size()];
            final String[] extendInfo = new String[mediasInfoList.size()];

            for (int i = 0; i < mediasInfoList.size(); i++) {
                Logger.d("UploadAndDownloadManager uploadMultiImage i = " + i);
                String fullPath = mediasInfoList.get(i).getPath();
                // An empty path is skipped but still counted, leaving its url slot null, so the
                // others can complete the batch.
                if (TextUtils.isEmpty(fullPath)) {
                    if (timeInteger.incrementAndGet() == mediasInfoList.size() && callback != null) {
                        callback.onSuccess(url, extendInfo);
                    }
                    continue;
                }
                // Names take the form roleId_time_position, with position counted from 1; for
                // example, role "r1" at time T gives "r1_T_1" for the first item. Position keeps
                // names within one loop distinct even when the clock has not moved.
                final String fileName = gameUserInfo.getRoleId() + "_" + System.currentTimeMillis() + "_" + (i + 1);
                CosUploadBean uploadBean = new CosUploadBean.Builder()
                        .setUuid(fileName)
                        .setBusinessType("albumPicture")
                        .setFilePath(mediasInfoList.get(i).getPath())
                        .build();
                final int index = i;
                // Every item is uploaded unsigned under the business type "albumPicture".
                uploadImage(context, "", uploadBean, new ICosUploadParamCallback() {
                    @Override
                    public void onSuccess(String uuid, String s, String jobId) {
                        Logger.d("UploadAndDownloadManager uploadMultiImage onSuccess timeInteger.get() = " + timeInteger.get());
                        // A counter of -1 marks the batch as failed, so a success that arrives
                        // after a failure is dropped instead of adding to the count.
                        if (timeInteger.get() < 0) {
                            return;
                        }
                        url[index] = s;
                        extendInfo[index] = jobId;
                        int finalCount = timeInteger.incrementAndGet();
                        if (finalCount == mediasInfoList.size() && callback != null) {
                            callback.onSuccess(url, extendInfo);
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        Logger.e("UploadAndDownloadManager uploadMultiImage onFail code = " + code + ", msg = " + msg);
                        // Only the first failure reports: it sets the counter to -1, and later
                        // failures see -1 and stay silent.
                        int finalCount = timeInteger.get();
                        if (finalCount != -1) {
                            timeInteger.set(-1);
                            if (callback != null) {
                                callback.onFail(code, msg);
                            }
                        }
                    }
                });
            }
        } else {
            // A null or empty selection counts as cancelled and reports -502.
            if (callback != null) {
                callback.onFail(-502, "cancel.");
            }
        }
    }

    /**
     * 按uuid批量下载图片，查不到url的uuid会逐个回调失败
     */
    public void downloadBatchImageByUuid(final Context context, final CosBatchDownloadBean batchBean, final ICosDownloadCallback callback) {
        // One HTTP batch lookup maps uuids to URLs. Each uuid found is removed from
        // batchBean.uuids, which changes the caller's list, and is downloaded through
        // downloadSignatureImage with bucketAcl 0 and no signature. Any uuid left over fails with
        // -502. For example, with uuids [a, b, c] and a response for a and c, a and c are
        // downloaded and b fails.
        if (context == null) {
            if (callback != null) {
                callback.onFail("", -501, "context is null.");
            }
            return;
        }
        if (batchBean != null && batchBean.uuids != null && batchBean.uuids.size() != 0) {
            Logger.d("UploadAndDownloadManager downloadBatchImageByUuid bean = " + batchBean);
            ActivityApiRequests.createAssetGetBatchCall(context, batchBean.uuids).enqueue(new Callback<BaseHttpResponse<List<DownloadListResult>>>() {
                @Override
                public void onResponse(Call<BaseHttpResponse<List<DownloadListResult>>> call, Response<BaseHttpResponse<List<DownloadListResult>>> response) {
                    if (response != null && response.body() != null) {
                        // A code of 0 with an empty result list fails each uuid with code 0, since
                        // the body code is passed through unchanged.
                        if (response.body().getCode() == 0
                                && response.body().getResult() != null
                                && response.body().getResult() != null
                                && response.body().getResult().size() > 0) {
                            List<DownloadListResult> result = response.body().getResult();
                            Logger.d("UploadAndDownloadManager downloadBatchImageByUuid list.size = " + result.size());
                            for (int i = 0; i < result.size(); i++) {
                                // Removing by uuid before building the bean means whatever remains
                                // in the list after the loop is exactly the set of uuids the
                                // server did not return.
                                batchBean.uuids.remove(result.get(i).getUuid());
                                CosDownloadBean bean = new CosDownloadBean.Builder()
                                        .setUuid(result.get(i).getUuid())
                                        .setUrl(result.get(i).getUrl())
                                        .setBusinessType(batchBean.businessType).build();
                                downloadSignatureImage(context, bean, 0, "", "", callback);
                            }
                            Logger.d("UploadAndDownloadManager downloadBatchImageByUuid bean.uuids.size() = " + batchBean.uuids.size());
                            if (batchBean.uuids.size() > 0) {
                                batchOnFailCall(batchBean.uuids, -502, "can't query url by this uuid.", callback);
                            }
                            return;
                        }
                        batchOnFailCall(batchBean.uuids, response.body().getCode(),
                                "getBatch getDownloadHttpEngine onFail. response = " + response, callback);
                        return;
                    }
                    batchOnFailCall(batchBean.uuids, -502, "getBatch getDownloadHttpEngine result is wrong", callback);
                }

                @Override
                public void onFailure(Call<BaseHttpResponse<List<DownloadListResult>>> call, Throwable throwable) {
                    batchOnFailCall(batchBean.uuids, -503, "getBatch interface error. msg = " + throwable.getMessage(), callback);
                }
            });
            return;
        }
        if (callback != null) {
            callback.onFail("", -501, "params error.");
        }
    }

    /**
     * Sends one onFail per uuid with the same code and message; an empty list sends nothing.
     */
    private void batchOnFailCall(List<String> uuids, int code, String msg, ICosDownloadCallback callback) {
        Logger.d("UploadAndDownloadManager downloadBatchImageByUuid batchOnFailCall code = " + code + ", msg = " + msg);
        for (String uuid : uuids) {
            if (callback != null) {
                callback.onFail(uuid, code, msg);
            }
        }
    }

    public void getUploadUrl(Context context, String businessType, final ICosGetUploadUrlCallback callback) {
        // The appId comes from SdkConfig rather than from a bean, and the caller's callback
        // receives the URL lookup result directly.
        configManager.fetchUploadUrl(context, businessType, SdkConfig.getInstance().getAppId(), callback);
    }

    /**
     * Encodes in-memory data through CosManager.getFileInfo without uploading it. It returns the
     * base64 content, the length and the processed bytes; isCompress is passed through unchanged.
     */
    public void getEncryptContentWithData(Context context, byte[] data, String businessType, boolean isCompress, final ICosGetEncryptContentWithDataCallback callback) {

        if (context == null) {
            Logger.e("UploadAndDownloadManager context is empty.");
            if (callback != null) {
                callback.onFail(-501, "context is empty.");
            }
            return;
        }

        if (TextUtils.isEmpty(businessType)) {
            Logger.d("UploadAndDownloadManager businessType is null.");
            if (callback != null) {
                callback.onFail(-501, "bean.businessType is null.");
            }
            return;
        }

        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e("UploadAndDownloadManager getContentWithData : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(-501, "gameUserInfo is empty.");
            }
            return;
        }

        CosManager.getInstance().getFileInfo(context, buildUploadParam(businessType, gameUserInfo),
        data, new CosEncodeCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A null result means the encoding produced nothing and is reported as -502;
                // CosManager's own failure codes are passed through.
                EncodeResult result = (EncodeResult) o;
                if (result != null) {
                    if (callback != null) {
                        callback.onSuccess(result.getFileBase64(), result.getFileLength(), result.getFileBytes());
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-502, "getContentWithData : encodeFile result is empty.");
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (callback != null) {
                    callback.onFail(i, s);
                }
            }
        }, isCompress);
    }

    /**
     * Same checks and encoding as getEncryptContentWithData, but reads from filePath, and success
     * returns a path instead of bytes.
     */
    public void getEncryptContentWithFilePath(Context context, String filePath, String businessType, boolean isCompress, final ICosGetEncryptContentWithFilePathCallback callback) {

        if (context == null) {
            Logger.e("UploadAndDownloadManager context is empty.");
            if (callback != null) {
                callback.onFail(-501, "context is empty.");
            }
            return;
        }

        if (TextUtils.isEmpty(businessType)) {
            Logger.d("UploadAndDownloadManager businessType is null.");
            if (callback != null) {
                callback.onFail(-501, "bean.businessType is null.");
            }
            return;
        }

        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e("UploadAndDownloadManager getContentWithFilePath : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(-501, "gameUserInfo is empty.");
            }
            return;
        }

        CosManager.getInstance().getFileInfo(context,
                buildUploadParam(businessType, gameUserInfo),
                filePath, new CosEncodeCallBack() {
            @Override
            public void onSuccess(Object o) {
                EncodeResult result = (EncodeResult) o;
                if (result != null) {
                    if (callback != null) {
                        callback.onSuccess(result.getFileBase64(), result.getFileLength(), result.getFilePath());
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-502, "getContentWithData : encodeFile result is empty.");
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (callback != null) {
                    callback.onFail(i, s);
                }
            }
        }, isCompress);
    }

    String buildWatermarkUrl(String resultUrl, String suffix, CosUploadPathRule cosUploadPathRule) {
        if (!TextUtils.isEmpty(resultUrl)) {
            if (resultUrl.startsWith("https")) {
                resultUrl = resultUrl.replace("https://", "http://");
            }

            StringBuilder waterMark = new StringBuilder();
            waterMark.append("watermark/1/image/").append(Base64Utils2.encode(resultUrl))
                    .append("/gravity/").append(cosUploadPathRule.getGravity())
                    .append("/dx/").append(cosUploadPathRule.getDx())
                    .append("/dy/").append(cosUploadPathRule.getDy())
                    .append("/blogo/").append(cosUploadPathRule.getBlogo())
                    .append("/dissolve/").append(cosUploadPathRule.getDissolve());
            if (!TextUtils.isEmpty(suffix)) {
                waterMark.append(suffix);
            }
            return waterMark.toString();
        }
        return "";
    }

    /**
     * Minimal request for encoding only: the user's uid, the business folder and an empty api
     * type.
     */
    private UploadRequestParam buildUploadParam(String businessFolder, GameUserInfo userInfo) {
        return new UploadRequestParam.Builder(userInfo.getUid(), "")
                .setBusinessFolder(businessFolder)
                .setApiType("")
                .build();
    }

    /**
     * Defaults for plain downloads: no spam or default picture, and interface type "0".
     */
    DownloadRequestParam buildDownloadParam(Context context, int bucketAcl,
                                                    String businessFolder, String signature, String token, String uniqueIdentifier) {
        return buildDownloadParamFull(context, bucketAcl, businessFolder, signature, token, uniqueIdentifier, "", "", "0");
    }

    /**
     * The uid and business folder are set only when a user is known; otherwise the builder keeps
     * the empty values it was created with. Empty optional arguments are left off the builder.
     */
    final DownloadRequestParam buildDownloadParamFull(Context context, int bucketAcl,
                                                String businessFolder, String signature, String token, String uniqueIdentifier,
                                                String spamPicture, String defaultPicture, String interfaceType) {

        int finalBucketAcl = bucketAcl;
        // The signature is masked in the log; only whether one is present shows.
        Logger.d("UploadAndDownloadManager bucketAcl = " + bucketAcl + ", signature = " + (TextUtils.isEmpty(signature) ? "" : "***"));

        DownloadRequestParam.Builder builder = new DownloadRequestParam.Builder("", "");
        if (GameUserInfoHolder.getInstance().getGameUserInfoBean(context) != null) {
            builder.setUid(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid())
                    .setBusinessFolder(businessFolder);
        }

        // 带签名时固定使用私有读
        if (!TextUtils.isEmpty(signature)) {
            builder.setSignResult(signature);
            builder.setBucketAcl(1);
        } else {
            builder.setBucketAcl(finalBucketAcl);
        }

        if (!TextUtils.isEmpty(token)) {
            builder.setToken(token);
        }

        if (!TextUtils.isEmpty(uniqueIdentifier)) {
            builder.setUniqueIdentifier(uniqueIdentifier);
        }

        Logger.d("UploadAndDownloadManager spamPicture = " + spamPicture + ", defaultPicture = " + defaultPicture);

        if (!TextUtils.isEmpty(spamPicture)) {
            builder.setSpamPicture(spamPicture);
        }

        if (!TextUtils.isEmpty(defaultPicture)) {
            builder.setDefaultPicture(defaultPicture);
        }
        builder.setApiType(interfaceType);
        return builder.build();
    }

    /**
     * Defaults for an upload without watermark and with bucketAcl 0.
     */
    UploadRequestParam buildUploadRequest(CosUploadBean cosUploadBean, GameUserInfo userInfo, String signResult, String absolutePath,
                                          String contentMD5, long contentLength, int cloudType, RuleConfig ruleConfig) {
        return buildUploadRequestFull(cosUploadBean, userInfo, signResult, absolutePath, "", contentMD5, contentLength, 0, cloudType, ruleConfig);
    }

    /**
     * The uid, business folder and empty api type are always set; each optional argument is added
     * only when non-empty or otherwise usable.
     */
    UploadRequestParam buildUploadRequestFull(CosUploadBean cosUploadBean, GameUserInfo userInfo, String signResult,
                                                String absolutePath, String markWaterUrl, String contentMD5, long contentLength, int bucketAcl,
                                                int cloudType, RuleConfig ruleConfig) {
        UploadRequestParam.Builder builder = new UploadRequestParam.Builder(userInfo.getUid(), "")
                .setBusinessFolder(cosUploadBean.businessType)
                .setApiType("");
        Logger.d("generateUploadParam info.getUid() = " + userInfo.getUid());
        Logger.d("generateUploadParam businessType = " + cosUploadBean.businessType);
        Logger.d("generateUploadParam fileName = " + cosUploadBean.customFileName);
        // As with downloads, only the presence of the signature is logged, never its value.
        Logger.d("generateUploadParam signature = " + (TextUtils.isEmpty(signResult) ? "" : "***"));
        Logger.d("generateUploadParam absolutePath = " + absolutePath);
        Logger.d("generateUploadParam contentMD5 = " + contentMD5);
        Logger.d("generateUploadParam contentLength = " + contentLength);
        Logger.d("generateUploadParam ruleConfig = " + ruleConfig);
        Logger.d("generateUploadParam waterMark = " + markWaterUrl);
        Logger.d("generateUploadParam appId = " + cosUploadBean.appId);
        Logger.d("generateUploadParam cloudType = " + cloudType);
        if (!TextUtils.isEmpty(cosUploadBean.customFileName)) {
            builder.setUniFileName(cosUploadBean.customFileName);
        }

        if (!TextUtils.isEmpty(signResult)) {
            builder.setTmpSecret(signResult);
        }

        if (!TextUtils.isEmpty(absolutePath)) {
            builder.setAbsolutePath(absolutePath);
        }

        if (!TextUtils.isEmpty(markWaterUrl)) {
            builder.setWaterMark(markWaterUrl);
        }

        // A non-empty bean appId first runs applySignatureConfig with that appId, then the builder
        // reads the app id and key from SdkConfig. The bean's appId itself is not put on the
        // builder.
        if (!TextUtils.isEmpty(cosUploadBean.appId)) {
            ActivityApiRequests.applySignatureConfig(cosUploadBean.appId);
            builder.setAppId(SdkConfig.getInstance().getAppId());
            builder.setAppKey(SdkConfig.getInstance().getAppKey());
        }

        // Only cloudType 2 turns on setIsAswMode; any other value leaves the builder's default.
        if (cloudType == 2) {
            builder.setIsAswMode(true);
        }

        if (ruleConfig != null) {
            builder.setRuleConfig(ruleConfig);
        }

        builder.setBucketAcl(bucketAcl);

        // The MD5 and length are attached only together: an empty MD5 or a length of 0 or less
        // leaves out the whole FileCommonInfo. The MD5 is carried in the fileBase64 field.
        if (!TextUtils.isEmpty(contentMD5) && contentLength > 0) {
            FileCommonInfo fileCommonInfo = new FileCommonInfo();
            fileCommonInfo.setFileBase64(contentMD5);
            fileCommonInfo.setFileLength(contentLength);
            builder.setFileCommonInfo(fileCommonInfo);
        }

        return builder.build();
    }

    /**
     * The caller's callback is posted to the SdkConfig handler and runs later on that handler's
     * thread. The latch countdown and timing report happen at once on the current thread, so a
     * caller blocked in downloadImageUrl can resume before the callback has run.
     */
    void callbackOnSuccess(final ICosDownloadCallback callback, final CosDownloadBean bean, final String key, final byte[] data,
                                   final boolean isSignature, final CountDownLatch countDownLatch) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(bean.uuid, key, data);
                }

            }
        });
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
        if (bean.isEnableCalculateTime()) {
            configManager.reportDownloadSuccess(bean, 1, isSignature);
        }
        Logger.e("UploadAndDownloadManager callbackOnSuccessCountDown countDown ---- thread name = " + Thread.currentThread().getName());
    }


    /**
     * Same ordering as callbackOnSuccess: the failure is posted to the handler, and the latch and
     * report are handled immediately on the calling thread.
     */
    void callbackOnFail(final ICosDownloadCallback callback, final CosDownloadBean bean, final int code, final String msg,
                                final boolean isSignature, final CountDownLatch countDownLatch) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.e("UploadAndDownloadManager onFail code = " + code + ", msg = " + msg + ", uuid = " + bean.uuid);
                if (callback != null) {
                    callback.onFail(bean.uuid, code, msg);
                }
            }
        });

        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
        if (bean.isEnableCalculateTime()) {
            configManager.reportDownloadFailure(bean, 1, isSignature, code, msg);
        }
    }
}
