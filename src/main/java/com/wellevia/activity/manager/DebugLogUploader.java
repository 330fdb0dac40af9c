/*
 * Uploads debug logs in three asynchronous steps, each started from the previous step's callback.
 * First it fetches a path rule from the server to learn the Android log subfolder. Then it zips
 * that folder together with any attachments and uploads the zip through the SDK's COS API. Finally
 * it posts the returned uuid and url, plus the caller's text content, to a put-and-check endpoint.
 * Any failure ends the chain and reports a code and message to the JsCallback, while success
 * reports the uuid. The singleton keeps no fields, so every value travels through callback
 * closures.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.DebugLogUploadPathRule;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.models.DebugLogInfo;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.JsUploadUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ZipUtils;
import com.wellevia.jsbridge.JsCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试日志上传
 */
public class DebugLogUploader {

    private DebugLogUploader() {
    }

    public static DebugLogUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Starts the chain with the path-rule request. Transport errors, a null response or a missing
     * result are reported with code -502.
     */
    public void uploadLogFile(final Context context, final DebugLogInfo info, final JsCallback callback) {
        Logger.d("uploadLogFile info=" + GsonUtils.toJson(info));
        final String businessType = "LaunchlogFile";
        final String appId = SdkConfig.getInstance().getAppId();

        Call<BaseHttpResponse<DebugLogUploadPathRule>> call = ActivityApiRequests.createDebugPathRuleCall(businessType, appId);
        call.enqueue(new Callback<BaseHttpResponse<DebugLogUploadPathRule>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<DebugLogUploadPathRule>> call, Response<BaseHttpResponse<DebugLogUploadPathRule>> response) {
                Logger.d("uploadLogFile onResponse = " + response);
                // A null response or null body means the path rule cannot be read, so the chain
                // stops here.
                if (response == null || response.body() == null) {
                    Logger.d("uploadLogFile onResponse is wrong.");
                    if (callback != null) {
                        JsUploadUtils.callbackFail(-502, "api/app/pathRule interface response is null.", callback);
                    }
                } else {
                    Logger.d("uploadLogFile response.body() = " + GsonUtils.toJson(response.body()));
                    // A non-zero business code passes the server's own code and message straight
                    // to the callback.
                    if (response.body().getCode() == 0) {
                        if (response.body().getResult() != null) {
                            DebugLogUploadPathRule pathRuleBean = response.body().getResult();
                            if (pathRuleBean != null) {
                                // The rule's logPath is itself a JSON string. It is parsed a
                                // second time into LogPath, and only its Android entry is used as
                                // the subfolder.
                                DebugLogUploadPathRule.LogPath logPathBean = GsonUtils.fromJson(pathRuleBean.getLogPath(), DebugLogUploadPathRule.LogPath.class);
                                if (logPathBean != null) {
                                    zipLogAndUpload(context, info, logPathBean.getAndroid(), callback);
                                } else {
                                    Logger.e("DebugLogUploadPathRule.LogPath is null.");
                                    if (callback != null) {
                                        // The body code was already checked to be 0 on this
                                        // branch, so this failure is reported with code 0.
                                        JsUploadUtils.callbackFail(response.body().getCode(), "DebugLogUploadPathRule.LogPath is null.", callback);
                                    }
                                }
                            } else {
                                Logger.e("DebugLogUploadPathRule is null.");
                                if (callback != null) {
                                    JsUploadUtils.callbackFail(response.body().getCode(), "DebugLogUploadPathRule is null.", callback);
                                }
                            }
                        } else if (callback != null) {
                            JsUploadUtils.callbackFail(-502, "DebugLogUploadPathRule is null.", callback);
                        }
                    } else {
                        if (callback != null) {
                            JsUploadUtils.callbackFail(response.body().getCode(), response.body().getMessage(), callback);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse<DebugLogUploadPathRule>> call, Throwable t) {
                Logger.d("uploadLogFile onResponse throwable = " + t.getMessage());
                if (callback != null) {
                    JsUploadUtils.callbackFail(-502, "throwable = " + t.getMessage(), callback);
                }
            }
        });
    }

    /**
     * subPath is the folder name searched for under each candidate base directory. A null context
     * returns without ever calling the callback.
     */
    private void zipLogAndUpload(final Context context, final DebugLogInfo info, String subPath, final JsCallback callback) {
        Logger.d("zipLogAndUpload subPath=" + subPath);
        if (context != null) {
            // getDebugLogDir returns "" when no candidate contains subPath. logPath then becomes
            // the separator plus subPath, for example "/logs", and goes through the existence
            // check below.
            String logDir = getDebugLogDir(context, subPath);
            String logPath = logDir + File.separator + subPath;
            final File logParent = new File(logPath);
            // A missing folder, or a path that is a plain file, is reported with code -1.
            if (!logParent.exists() || !logParent.isDirectory()) {
                Logger.e("zipLogAndUpload logPath is not exist.");
                if (callback != null) {
                    JsUploadUtils.callbackFail(-1, "日志文件不存在", callback);
                }
            } else {
                //压缩日志文件
                Logger.d("zipLogAndUpload logPath=" + logPath);

                // The name has the form "log_<millis>_<random UUID>". It serves both as the zip
                // file name and as the uuid given to the upload.
                final String uuid = "log_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
                // The zip is written into the base directory, beside the log folder rather than
                // inside it.
                final String zipFilePath = logParent.getParent() + File.separator + uuid + ".zip";
                Logger.d("zipLogAndUpload zipFilePath=" + zipFilePath);
                try {
                    List<String> imageList = new ArrayList<>();
                    if (info != null && info.attachPaths != null && !info.attachPaths.isEmpty()) {
                        for (String filePath : info.attachPaths) {
                            if (!TextUtils.isEmpty(filePath) && filePath.startsWith("actcustomprotocol://")) {
                                imageList.add(filePath.replace("actcustomprotocol://", ""));
                            }
                        }

                    }

                    Logger.d("zipLogAndUpload zip attachPathList=" + imageList);
                    // Any exception thrown while zipping or starting the upload is caught below
                    // and reported with code -1.
                    ZipUtils.zipDirectories(logPath, imageList, zipFilePath);
                    Logger.d("zipLogAndUpload zip succeed.");
                    //上传压缩包
                    CosUploadBean cosUploadBean = new CosUploadBean.Builder().setBusinessType("LaunchlogFile").setFilePath(zipFilePath).setUuid(uuid).build();
                    ActivitySDK.getInstance().cosAPI().uploadFile(context, cosUploadBean, new ICosUploadCallback() {
                        @Override
                        public void onSuccess(String uuid, String url) {
                            //删除压缩的日志文件
                            FileUtils2.deleteFileOrDir(new File(zipFilePath));

                            Logger.d("zipLogAndUpload uploadFile onSuccess uuid=" + uuid + ", url=" + url);
                            //上传日志内容
                            uploadAssetContent(context, info, uuid, url, callback);
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            if (callback != null) {
                                JsUploadUtils.callbackFail(code, message, callback);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.e("zipLogAndUpload error:" + e.getMessage());
                    if (callback != null) {
                        JsUploadUtils.callbackFail(-1, "zipLogAndUpload error:" + e.getMessage(), callback);
                    }
                }
            }
        }
    }

    /**
     * Wraps the caller's text as {"content": ...}. With org.json, putting a null value removes the
     * key, so a null content is sent as "{}".
     */
    private void uploadAssetContent(Context context, DebugLogInfo info, final String uuid, String url, final JsCallback callback) {
        final String businessType = "LaunchlogFile";
        final String appId = SdkConfig.getInstance().getAppId();
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("content", info.content);
        } catch (JSONException e) {
            Logger.e("assetPutAndCheck content error:" + e.getMessage());
        }
        String content = contentJson.toString();
        Call<BaseHttpResponse<List<String>>> call = ActivityApiRequests.createPutAndCheckCall(context, uuid, url, businessType, appId, content);
        call.enqueue(new Callback<BaseHttpResponse<List<String>>>() {
            @Override
            public void onFailure(Call<BaseHttpResponse<List<String>>> call, Throwable t) {
                Logger.e("assetPutAndCheck onFailure = " + t.getMessage());
                if (callback != null) {
                    JsUploadUtils.callbackFail(-502, "throwable = " + t.getMessage(), callback);
                }
            }

            @Override
            public void onResponse(Call<BaseHttpResponse<List<String>>> call, Response<BaseHttpResponse<List<String>>> response) {
                Logger.d("assetPutAndCheck getUploadHttpEngine onResponse = " + response);
                if (response == null || response.body() == null) {
                    if (callback != null) {
                        JsUploadUtils.callbackFail(-502, "api/asset/putAnCheck interface response is null.", callback);
                    }
                } else {
                    Logger.d("assetPutAndCheck response.body() = " + GsonUtils.toJson(response.body()));
                    if (response.body().getCode() == 0) {
                        if (callback != null) {
                            // On success the callback receives the key "uuid" paired with the uuid
                            // from the COS upload.
                            JsUploadUtils.callbackSuccess("uuid", uuid, callback);
                        }
                    } else {
                        // A non-zero code from the put-and-check endpoint is forwarded as-is,
                        // together with the server's message.
                        if (callback != null) {
                            JsUploadUtils.callbackFail(response.body().getCode(), response.body().getMessage(), callback);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the first base directory that contains subPath. If external storage is mounted or
     * not removable, it tries the external files dir and then the external cache dir. Otherwise it
     * tries the internal files dir and then the cache dir. The internal dirs are never tried on
     * the external branch, and "" means no candidate matched.
     */
    private String getDebugLogDir(Context context, String subPath) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalFilesDir = context.getExternalFilesDir("");
            Logger.d("getDebugLogDir filePath1=" + externalFilesDir);
            if (hasLogDir(externalFilesDir, subPath)) {
                Logger.d("getDebugLogDir filePath2=" + externalFilesDir.getAbsolutePath());
                return externalFilesDir.getAbsolutePath();
            }

            File externalCacheDir = context.getExternalCacheDir();
            Logger.d("getDebugLogDir filePath3=" + externalCacheDir);
            if (hasLogDir(externalCacheDir, subPath)) {
                Logger.d("getDebugLogDir filePath4=" + externalCacheDir.getAbsolutePath());
                return externalCacheDir.getAbsolutePath();
            }
        } else {
            File filesDir = context.getFilesDir();
            Logger.d("getDebugLogDir filePath5=" + filesDir.getAbsolutePath());
            if (hasLogDir(filesDir, subPath)) {
                Logger.d("getDebugLogDir filePath6=" + filesDir.getAbsolutePath());
                return filesDir.getAbsolutePath();
            }


            File cacheDir = context.getCacheDir();
            Logger.d("getDebugLogDir filePath7=" + cacheDir.getAbsolutePath());
            if (hasLogDir(cacheDir, subPath)) {
                Logger.d("getDebugLogDir filePath8=" + cacheDir.getAbsolutePath());
                return cacheDir.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * True only when base/subPath exists and is a directory. A null base, which the external dir
     * getters can return, counts as absent.
     */
    private boolean hasLogDir(File file, String subPath) {
        if (file == null) {
            return false;
        } else {
            String filePathStr = file.getAbsolutePath() + File.separator + subPath;
            File logDir = new File(filePathStr);
            if (logDir.exists() && logDir.isDirectory()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call.
     */
    private static abstract class InstanceHolder {
        private static final DebugLogUploader INSTANCE = new DebugLogUploader();
    }
}
