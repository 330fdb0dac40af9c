/*
 * Bridges JavaScript requests to native media uploads and a few other native actions.
 * handleUploadNativeFile stamps a new identifier and first answers the one-shot JsCallback with
 * that identifier. It then starts MediaUploader uploads, whose per-file failures and final result
 * are pushed later as serialized JsAction messages through ActivitySDK.nativeToJs. The uploading
 * flag and the identifier are static, so every call and every pending callback shares them. The
 * JSON reply builders give every JsCallback answer the shape {code, message[, result]}. Helpers
 * add, detect and strip the custom path prefix that marks a file as uploadable.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.models.UploadFileParams;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class JsUploadUtils {

    /**
     * readFileAsBase64 calls this with the encoded file, or with "" when reading or encoding
     * fails.
     */
    public interface ResultCallback{
        void onResult(String path);
    }

    /**
     * Set to true when an upload is started and back to false when the final result event is sent.
     * It is shared by all calls, so a second upload can overwrite the first one's state.
     */
    private static boolean uploading = false;
    /**
     * Holds the timestamp of the most recent handleUploadNativeFile call. Callbacks read this
     * value when they fire, so the events they send carry whichever identifier was set last.
     */
    private static String identifier = "";

    public static String stripProtocol(String relativePath){
        return isCustomProtocol(relativePath) ? relativePath.replace("actcustomprotocol://".toLowerCase(), "") : relativePath;
    }

    public static boolean isLocalFile(String filePath){
        // The comparison is case-insensitive and does not depend on the locale of the input. A
        // null or empty path gives false.
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().startsWith("actlocalfile://".toLowerCase());
    }

    public static boolean isCustomProtocol(String filePath){
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().startsWith("actcustomprotocol://".toLowerCase());
    }

    public static void readFileAsBase64(final String path, final ResultCallback callback){
        // The file is read and encoded inside the task handed to ThreadHelper.execute. The
        // callback is therefore invoked from that task, not before this method returns.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                String base64 = "";
                byte[] fileContent = null;
                try {
                    fileContent = FileUtils2.readFileBytes(path);
                    // NO_WRAP yields a single line with no inserted line breaks. Any exception
                    // thrown here or by the read falls through to the empty-string result.
                    base64 = Base64.encodeToString(fileContent, Base64.NO_WRAP);
                    if(callback != null){
                        callback.onResult(base64);
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                    if(callback != null){
                        callback.onResult("");
                    }
                }
            }
        });
    }

    public static String addProtocol(String path) {
        if(!TextUtils.isEmpty(path)){
            path = "actcustomprotocol://" + path;
        }
        return path;
    }

    public static boolean isUploading(){
        return uploading;
    }


    /**
     * Sends the immediate success answer {code:0, message, result:{identifier}}. The same
     * identifier is carried in every later nativeToJs event of this upload, as long as no newer
     * call has replaced it.
     */
    private static void callbackUploadIdentifier(JsCallback callback){
        JSONObject callbackJsonAll = new JSONObject();
        JSONObject callbackJsonRes = new JSONObject();
        try {
            callbackJsonAll.put("code", 0);
            callbackJsonAll.put("message", "成功");

            callbackJsonRes.put("identifier", JsUploadUtils.getIdentifier());
            callbackJsonAll.put("result", callbackJsonRes);

        } catch (Exception e) {
            Logger.e("onUploadNativeFile catch :" + e.getMessage());
        }

        if(callback != null){
            callback.call(callbackJsonAll.toString());
        }
    }


    public static String getIdentifier() {
        return identifier;
    }

    public static void handleUploadNativeFile(final Context context,
                                              final UploadFileParams uploadFileParams, JsCallback callback) {
        // The identifier is renewed before the type is checked, so even rejected requests replace
        // the identifier of an upload still in progress.
        identifier = String.valueOf(System.currentTimeMillis());

        // 1: several files uploaded one by one
        if (uploadFileParams.uploadType == 1) {

            // For type 1, imageCounts counts entries that are finished: uploaded, failed or
            // skipped. When it reaches count, the list rewritten in place is sent as the final
            // result. Example: three paths where the second has no prefix. The second slot becomes
            // "" at once and the count is 1. The two uploads then bring it to 3, and the final
            // list is [url0, "", url2].
            final int count = uploadFileParams.filePaths.size();
            final AtomicInteger imageCounts = new AtomicInteger(0);

            if (count > 0) {
                // The identifier reply goes out before the loop. If every path lacks the prefix,
                // the final event is sent synchronously inside the loop, and JavaScript still
                // receives the identifier first.
                callbackUploadIdentifier(callback);

                // Each result is written back at its own index, so the final list keeps the input
                // order whatever order the uploads finish in.
                for (int i = 0; i < uploadFileParams.filePaths.size(); i++){
                    final String tempFilePath = uploadFileParams.filePaths.get(i);
                    final int finalI = i;
                    Logger.d("onUploadNativeFile dealUploadNativeFileInfo tempFilePath = " + tempFilePath +", finalI = "+finalI);
                    if(isCustomProtocol(tempFilePath)){
                        Logger.d("onUploadNativeFile uploadImage finalI = "+finalI);

                        uploading = true;

                        MediaUploader.uploadImage(context, i, uploadFileParams.mediaType, tempFilePath.replace("actcustomprotocol://".toLowerCase(), ""), new MediaUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String url) {
                                Logger.d("dealUploadNativeFileInfo onSuccess timeInteger.get() = " + imageCounts.get());
                                imageCounts.incrementAndGet();

                                uploadFileParams.filePaths.set(finalI, url);

                                if (imageCounts.get() == count) {
                                    uploading = false;

                                    markUploadFinished(uploadFileParams, "");
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                Logger.d("dealUploadNativeFileInfo onFail errorCode = "+errorCode+", errorMsg = "+errorMsg);

                                imageCounts.incrementAndGet();

                                // For error code 7004, and only when a fallbackUrl is supplied,
                                // that URL takes the failed slot. Every other failure leaves "".
                                if(errorCode == 7004 && !TextUtils.isEmpty(uploadFileParams.fallbackUrl)){
                                    uploadFileParams.filePaths.set(finalI, uploadFileParams.fallbackUrl);
                                }else{
                                    uploadFileParams.filePaths.set(finalI, "");
                                }

                                // The per-file failure event is always sent before any final
                                // event, including when this failure is the last file to finish.
                                sendJsActionResult(JsActionResult.uploadFileOnFail(finalI, getIdentifier(), tempFilePath, "", errorCode, errorMsg));

                                if (imageCounts.get() == count) {
                                    uploading = false;

                                    markUploadFinished(uploadFileParams, "");
                                }
                            }
                        });
                    }else{
                        // A path without the custom prefix is not uploaded. It still counts as
                        // finished and its slot is emptied.
                        imageCounts.incrementAndGet();
                        uploadFileParams.filePaths.set(finalI, "");

                        if (imageCounts.get() == count) {
                            uploading = false;

                            markUploadFinished(uploadFileParams, "");
                        }
                    }
                }
            } else {
                // An empty list gets code -2 and no identifier reply. No event is sent through
                // nativeToJs.
                callbackFail(-2, "UploadNativeFileInfo : info error.", callback);
            }
        // 2: one file, the uploader also returns a cover url
        } else if (uploadFileParams.uploadType == 2) {
            // Types 2 and 3 need at least one path and use only the first one; any extra paths are
            // ignored.
            final String tempFilePath = uploadFileParams.filePaths.get(0);

            Logger.d("onUploadNativeFile dealUploadNativeFileInfo 2 tempFilePath = "+tempFilePath);

            if(isCustomProtocol(tempFilePath)) {

                callbackUploadIdentifier(callback);

                uploading = true;

                MediaUploader.uploadWithCover(context, tempFilePath.replace("actcustomprotocol://".toLowerCase(), ""), new MediaUploader.DualUploadCallback() {
                    @Override
                    public void onSuccess(String url, String coverUrl) {
                        Logger.d("dealUploadNativeFileInfo onSuccess url = "+url+", coverUrl = "+coverUrl);

                        List<String> uploadFiles = new ArrayList<String>();
                        uploadFiles.add(url);
                        // Success sends one final event with a one-element list and the cover URL
                        // returned by uploadWithCover.
                        JsAction jsActionResult = JsActionResult.createUploadAllFinishedResult(uploadFiles, getIdentifier(), coverUrl);
                        sendJsActionResult(jsActionResult);

                        uploading = false;
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Logger.d("dealUploadNativeFileInfo 2 onFail errorCode = "+errorCode+", errorMsg = "+errorMsg);

                        // Failure sends two events: the per-file failure, then a final event with
                        // [""] and an empty cover URL. JavaScript therefore always gets a final
                        // event.
                        sendJsActionResult(JsActionResult.uploadFileOnFail(0, getIdentifier(), tempFilePath, "", errorCode, errorMsg));

                        List<String> uploadFiles = new ArrayList<String>();
                        uploadFiles.add("");
                        JsAction jsActionResult = JsActionResult.createUploadAllFinishedResult(uploadFiles, getIdentifier(), "");
                        sendJsActionResult(jsActionResult);

                        uploading = false;
                    }
                });
            }else{
                callbackIllegalPath(callback);
            }
        // 3: one file without cover
        } else if (uploadFileParams.uploadType == 3) {
            final String tempFilePath = uploadFileParams.filePaths.get(0);
            Logger.d("onUploadNativeFile dealUploadNativeFileInfo 3 tempFilePath = "+tempFilePath);

            if(isCustomProtocol(tempFilePath)) {
                callbackUploadIdentifier(callback);

                uploading = true;

                // This is the same flow as type 2, but uploadFile passes the mediaType and returns
                // no cover, so the final event always carries an empty cover URL.
                MediaUploader.uploadFile(context, uploadFileParams.mediaType, tempFilePath.replace("actcustomprotocol://".toLowerCase(), ""), new MediaUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        Logger.d("dealUploadNativeFileInfo onSuccess url = "+url);

                        List<String> uploadFiles = new ArrayList<String>();
                        uploadFiles.add(url);
                        JsAction jsActionResult = JsActionResult.createUploadAllFinishedResult(uploadFiles, getIdentifier(), "");
                        sendJsActionResult(jsActionResult);

                        uploading = false;
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Logger.d("dealUploadNativeFileInfo 3 onFail errorCode = "+errorCode+", errorMsg = "+errorMsg);

                        sendJsActionResult(JsActionResult.uploadFileOnFail(0, getIdentifier(), tempFilePath, "", errorCode, errorMsg));

                        List<String> uploadFiles = new ArrayList<String>();
                        uploadFiles.add("");
                        JsAction jsActionResult = JsActionResult.createUploadAllFinishedResult(uploadFiles, getIdentifier(), "");
                        sendJsActionResult(jsActionResult);

                        uploading = false;
                    }
                });
            }else{
                callbackIllegalPath(callback);
            }
        // 4: one file plus a separately supplied cover, finished once both uploads return
        } else if (uploadFileParams.uploadType == 4) {
            // The counter reaches 2 only once both the cover callback and the file callback have
            // returned, in either order. The cover URL lives in a one-element array so the
            // anonymous callbacks can assign it.
            final AtomicInteger uploadFileCounts = new AtomicInteger(0);
            final String[] coverUrlg = {""};
            final String fileTempPathg = uploadFileParams.filePaths.get(0);
            // A URL is added here only when the file upload succeeds. After a file failure the
            // final list is empty, unlike the [""] sent by types 2 and 3.
            final List<String> uploadFiles = new ArrayList<String>();

            // Both the cover path and the file path must carry the prefix. Otherwise nothing is
            // uploaded and only the -2 path error is returned.
            if (!isCustomProtocol(uploadFileParams.coverPath) || !isCustomProtocol(fileTempPathg)) {
                callbackIllegalPath(callback);
                return;
            }
            callbackUploadIdentifier(callback);

            uploading = true;

            // An empty mediaType defaults to "video". The same type is passed to both the cover
            // upload and the file upload.
            String uploadMediaType = TextUtils.isEmpty(uploadFileParams.mediaType) ? "video" : uploadFileParams.mediaType;
            MediaUploader.uploadImage(context, 0, uploadMediaType, uploadFileParams.coverPath.replace("actcustomprotocol://".toLowerCase(), ""), new MediaUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    uploadFileCounts.incrementAndGet();

                    coverUrlg[0] = url;

                    if (uploadFileCounts.get() == 2) {
                        uploading = false;

                        JsAction jsActionResult = JsActionResult.createUploadAllFinishedResult(uploadFiles, getIdentifier(), coverUrlg[0]);
                        sendJsActionResult(jsActionResult);
                    }

                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    uploadFileCounts.incrementAndGet();

                    coverUrlg[0] = "";

                    // A cover failure reports "" as the file path and puts the cover path in the
                    // next argument. A file failure reports both paths.
                    sendJsActionResult(JsActionResult.uploadFileOnFail(0, getIdentifier(), "", uploadFileParams.coverPath, errorCode, errorMsg));

                    if (uploadFileCounts.get() == 2) {
                        uploading = false;

                        JsAction jsActionResult = JsActionResult.createUploadAllFinishedResult(uploadFiles, getIdentifier(), coverUrlg[0]);
                        sendJsActionResult(jsActionResult);
                    }
                }
            });

            MediaUploader.uploadFile(context, uploadMediaType, fileTempPathg.replace("actcustomprotocol://".toLowerCase(), ""), new MediaUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    uploadFileCounts.incrementAndGet();

                    uploadFiles.add(url);

                    if (uploadFileCounts.get() == 2) {
                        uploading = false;

                        JsAction jsActionResult = JsActionResult.createUploadAllFinishedResult(uploadFiles, getIdentifier(), coverUrlg[0]);
                        sendJsActionResult(jsActionResult);
                    }

                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    uploadFileCounts.incrementAndGet();

                    sendJsActionResult(JsActionResult.uploadFileOnFail(0, getIdentifier(), fileTempPathg, uploadFileParams.coverPath, errorCode, errorMsg));

                    if (uploadFileCounts.get() == 2) {
                        uploading = false;

                        JsAction jsActionResult = JsActionResult.createUploadAllFinishedResult(uploadFiles, getIdentifier(), coverUrlg[0]);
                        sendJsActionResult(jsActionResult);
                    }
                }
            });
        }else{
            // Any uploadType other than 1 to 4 gets code -1 and leaves the uploading flag
            // unchanged.
            Logger.d("dealUploadNativeFileInfo uploadNativeFileInfo.uploadType = "+uploadFileParams.uploadType);
            JSONObject callbackJson = new JSONObject();
            try {
                callbackJson.put("code", -1);
                callbackJson.put("message", "not support this uploadType.");
            } catch (Exception e) {
                Logger.e("dealUploadNativeFileInfo catch :" + e.getMessage());
            }

            if(callback != null){
                callback.call(callbackJson.toString());
            }
        }
    }

    private static void sendJsActionResult(JsAction jsActionBean) {
        // All asynchronous upload events travel through this channel, serialized by GsonUtils. The
        // JsCallback is answered only once, synchronously.
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(jsActionBean));
    }

    private static void markUploadFinished(UploadFileParams uploadFileParams, String coverUrl) {
        // Sends the caller's filePaths list itself. By this point its entries have been replaced
        // with URLs, fallbacks or empty strings.
        sendJsActionResult(JsActionResult.createUploadAllFinishedResult(uploadFileParams.filePaths, getIdentifier(), coverUrl));
    }

    /**
     * Builds an ACTION_VIEW intent with the default category for the given URI. Any exception,
     * such as no activity handling the URI, is answered with code -502. The success reply is sent
     * only after startActivity returns.
     */
    public static void openDeeplink(Activity activity, String deeplink, JsCallback callback) {
        Logger.d("deeplink scheme = "+deeplink);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(deeplink));
            activity.startActivity(intent);

            JSONObject callbackJson = new JSONObject();
            try {
                callbackJson.put("code", 0);
                callbackJson.put("message", "成功");
            } catch (Exception e) {
                Logger.e("deeplink catch :" + e.getMessage());
            }

            if(callback != null){
                callback.call(callbackJson.toString());
            }
        } catch (Exception e) {
            callbackFail(-502, "not support this scheme.", callback);
        }
    }


    private static void callbackIllegalPath(JsCallback callback) {
        Logger.d("dealUploadNativeFileInfo illegalFilePathCallback");

        // Code -2 is also used for the empty-list case of type 1, but with a different message.
        callbackFail(-2, "error path.", callback);
    }

    /**
     * Builds a reply with only code and message and no result object. With a null callback the
     * message is still logged, but nothing is sent.
     */
    public static void callbackFail(int code, String message, JsCallback callback) {
        Logger.d("onFailCall message = " + message);
        JSONObject callbackJsonAll = new JSONObject();
        try {
            callbackJsonAll.put("code", code);
            callbackJsonAll.put("message", message);
        } catch (Exception e) {
            Logger.e("onFailCall catch :" + e.getMessage());
        }

        if(callback != null){
            callback.call(callbackJsonAll.toString());
        }
    }

    public static void callbackSuccess(String key, String value, JsCallback callback) {
        Logger.d("onSuccess key = " + key + ", value = " + value);
        JSONObject callbackJsonAll = new JSONObject();
        JSONObject callbackJsonRes = new JSONObject();
        try {
            callbackJsonAll.put("code", 0);
            callbackJsonAll.put("message", "成功");

            // Only one key/value pair goes under result. With org.json, putting a null value
            // removes the key, which leaves result empty.
            callbackJsonRes.put(key, value);
            callbackJsonAll.put("result", callbackJsonRes);

        } catch (Exception e) {
            Logger.e("onUploadNativeFile catch :" + e.getMessage());
        }

        if(callback != null){
            callback.call(callbackJsonAll.toString());
        }
    }

}
