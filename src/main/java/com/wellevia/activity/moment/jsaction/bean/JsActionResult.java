/*
 * Builds the replies that native code hands back to the JavaScript side. A JsActionResult carries
 * a code, a message and a generic result, and static factories wrap it, or a CropImageBean
 * directly, in a JsAction tagged with one of the string type constants. Success factories set code
 * 0 and message "OK"; cancel and failure factories use a fixed code or the caller's code and
 * message. The nested beans are plain holders that the factories fill: UploadResultBean goes with
 * finishUploadingFiles, AlbumUploadBean with the start, finish and cancel album types, and the
 * UploadAllFiles beans with the native upload success and failure types. Each call builds new
 * objects, and the factories share nothing but the static type constants, which are read whenever
 * a factory runs.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.moment.AppGameInfo;
import com.wellevia.album.bean.MediaInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * NativeSDK -> JS 方法
 *
 * @see JsActionResult#CANCEL_UPLOAD_FILES  取消选择多个文件
 * @see JsActionResult#FINISH_UPLOAD_FILES 上传多个文件成功，网络文件地址， 有可能包含视频信息
 */
public final class JsActionResult<T> {

    // 错误码
    @Expose
    private int code;

    // 错误信息
    @Expose
    private String message;

    // 结果数据
    @Expose
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    /**
     * Every success factory here sets 0 with "OK". Nonzero codes come from callers, or the fixed
     * cancel code in cancelUploadingFiles.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * createFailFinishResult and cancelUploadingFiles never call this, so getResult returns null
     * on those replies and readers must handle that.
     */
    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // A null message or result prints as the text null; the result prints through its own
        // toString.
        return "JsActionResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Payload of finishUploadingFiles replies. The image and video builders set from to
     * FROM_CIRCLE and the avatar builder sets FROM_AVATAR. mediaType says which of images or video
     * is filled, and the other one stays null.
     */
    public static final class UploadResultBean {
        /**
         * FROM_ and TYPE_ values both use 1 and 2, but they go into separate fields (from and
         * mediaType), so the same number means different things in each.
         */
        public final static int FROM_CIRCLE = 1;
        public final static int FROM_AVATAR = 2;
        public final static int TYPE_IMAGE = 1;
        public final static int TYPE_VIDEO = 2;

        private int from;

        private int mediaType;

        /**
         * Filled only when mediaType is TYPE_IMAGE: one entry per uploaded image, in input order,
         * and exactly one entry for an avatar.
         */
        private List<ImageBean> images;

        /**
         * Filled only when mediaType is TYPE_VIDEO, by createVideoResult.
         */
        private VideoBean video;

        public int getFrom() {
            return from;
        }

        public List<ImageBean> getImages() {
            return images;
        }

        public int getMediaType() {
            return mediaType;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setImages(List<ImageBean> images) {
            this.images = images;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        @Override
        public String toString() {
            // Labels itself ResultData. Images print through each ImageBean's toString, so a
            // two-image list prints both entries in brackets.
            return "ResultData{" +
                    "from=" + from +
                    ", mediaType=" + mediaType +
                    ", images=" + images +
                    ", video=" + video +
                    '}';
        }
    }

    /**
     * Video entry of an UploadResultBean. createVideoResult fills only url and cover, so key stays
     * null and coverWidth and coverHeight stay 0.
     */
    public static final class VideoBean {
        private String key;

        private String url;

        private String cover;

        private int coverWidth;

        private int coverHeight;

        public String getCover() {
            return cover;
        }

        public int getCoverHeight() {
            return coverHeight;
        }

        public int getCoverWidth() {
            return coverWidth;
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCoverHeight(int coverHeight) {
            this.coverHeight = coverHeight;
        }

        public void setCoverWidth(int coverWidth) {
            this.coverWidth = coverWidth;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "VideoBean{" +
                    "key='" + key + '\'' +
                    ", url='" + url + '\'' +
                    ", cover='" + cover + '\'' +
                    ", coverWidth=" + coverWidth +
                    ", coverHeight=" + coverHeight +
                    '}';
        }
    }

    /**
     * One uploaded image. The builders copy url, width and height from the media result and never
     * set key, so key stays null.
     */
    public static final class ImageBean {

        private String key;

        private String url;

        private int width;

        private int height;

        public int getHeight() {
            return height;
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return "ImageBean{" +
                    "key='" + key + '\'' +
                    ", url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    // 取消选择多个文件 action.type = cancelUploadingFiles
    public static String CANCEL_UPLOAD_FILES = "cancelUploadingFiles";

    // 上传多个文件成功, 原生返回网络文件的唯一下载地址。action.type = finishUploadingFiles
    public static String FINISH_UPLOAD_FILES = "finishUploadingFiles";

    // 相册文件上传成功, 封面为空。action.type = onFinishedLoadFiles
    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String identifier, int mediaType, int uploadType, int resourceType, MediaInfo info,
                                                                              String fileUrl, String filePath, String imageBase64) {
        // Differs from the nine-argument overload below only in that cover is fixed to the empty
        // string. The reply is typed onFinishedLoadFiles with code 0.
        JsAction<JsActionResult<AlbumUploadBean>> jsAction = new JsAction<>();
        JsActionResult<AlbumUploadBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        AlbumUploadBean albumUploadBean = new AlbumUploadBean();
        albumUploadBean.setIdentifier(identifier);
        albumUploadBean.setUploadType(uploadType);
        albumUploadBean.setMediaType(mediaType);
        AlbumUploadFileBean fileBean = new AlbumUploadFileBean();
        fileBean.setBase64(imageBase64);
        fileBean.setUrl(fileUrl);
        fileBean.setFilePath(filePath);
        // Cover is set to an empty string rather than left null.
        fileBean.setCover("");
        // info must not be null. Reading its height or width on null throws NullPointerException
        // before any reply exists.
        fileBean.setHeight(info.height);
        fileBean.setWidth(info.width);
        fileBean.setResourceType(resourceType);
        albumUploadBean.setFile(fileBean);
        result.setResult(albumUploadBean);
        jsAction.setType(NEW_FINISH_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    // 取消相册的选择多个文件 action.type = onCancelSelectingFiles
    public static JsAction<JsActionResult<AlbumUploadBean>> cancelAlbumStartUploading(String identifier, int mediaType, int uploadType, int code, String message) {
        // Carries the same identifier, mediaType and uploadType fields as the start and finish
        // album replies. code and message come from the caller, and file stays null.
        JsAction<JsActionResult<AlbumUploadBean>> jsAction = new JsAction<>();
        JsActionResult<AlbumUploadBean> result = new JsActionResult<>();
        result.setCode(code);
        result.setMessage(message);
        AlbumUploadBean albumUploadBean = new AlbumUploadBean();
        albumUploadBean.setIdentifier(identifier);
        albumUploadBean.setMediaType(mediaType);
        albumUploadBean.setUploadType(uploadType);
        result.setResult(albumUploadBean);
        jsAction.setType(NEW_CANCEL_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    // 通知相册开始上传
    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumStartUploading(String identifier, int mediaType, int uploadType) {
        // Start reply of the album sequence. Like the cancel reply, it leaves file null; only the
        // two createAlbumResult overloads attach an AlbumUploadFileBean.
        JsAction<JsActionResult<AlbumUploadBean>> jsAction = new JsAction<>();
        JsActionResult<AlbumUploadBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        jsAction.setType(NEW_START_UPLOAD_FILES);
        AlbumUploadBean albumUploadBean = new AlbumUploadBean();
        albumUploadBean.setIdentifier(identifier);
        albumUploadBean.setMediaType(mediaType);
        albumUploadBean.setUploadType(uploadType);
        result.setResult(albumUploadBean);
        jsAction.setData(result);
        return jsAction;
    }

    /**
     * Older cancel reply. It always uses code -508 and "User cancel", carries no identifier, and
     * leaves the result null.
     */
    public static JsAction<JsActionResult<Object>> cancelUploadingFiles() {
        JsAction<JsActionResult<Object>> jsAction = new JsAction<>();

        JsActionResult<Object> result = new JsActionResult<>();
        result.setCode(-508);
        result.setMessage("User cancel");

        jsAction.setData(result);
        jsAction.setType(CANCEL_UPLOAD_FILES);

        return jsAction;
    }


    /**
     * Returns a bare JsActionResult with no JsAction around it, so there is no type tag and the
     * caller decides how to deliver it. appGameInfo is stored as given, null included.
     */
    public static JsActionResult<AppGameInfo> createGetLoginDataResult(AppGameInfo appGameInfo) {
        JsActionResult<AppGameInfo> loginInfoActionResult = new JsActionResult<>();
        loginInfoActionResult.setCode(0);
        loginInfoActionResult.setMessage("OK");
        loginInfoActionResult.setResult(appGameInfo);
        return loginInfoActionResult;
    }

    /**
     * Uses the same finishUploadingFiles type as the success builders, so only the nonzero code
     * and the null result tell this failure apart from a success.
     */
    public static JsAction<JsActionResult<UploadResultBean>> createFailFinishResult(int code, String message) {
        JsAction<JsActionResult<UploadResultBean>> jsAction = new JsAction<>();
        jsAction.setType(FINISH_UPLOAD_FILES);

        JsActionResult<UploadResultBean> result = new JsActionResult<>();
        result.setCode(code);
        result.setMessage(message);

        jsAction.setData(result);
        return jsAction;
    }

    /**
     * Example: with two MediasInfo entries, images holds two ImageBeans in the same order. An
     * empty list still produces code 0 with an empty images list. A null list throws at
     * urls.size().
     */
    public static JsAction<JsActionResult<UploadResultBean>> createImagesResult(List<MediasInfo> urls) {
        JsAction<JsActionResult<UploadResultBean>> jsAction = new JsAction<>();
        JsActionResult<UploadResultBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");

        UploadResultBean resultBean = new UploadResultBean();
        resultBean.setFrom(UploadResultBean.FROM_CIRCLE);
        resultBean.setMediaType(UploadResultBean.TYPE_IMAGE);
        // Presized to the input count, since exactly one ImageBean is added per entry.
        List<ImageBean> imageBeans = new ArrayList<>(urls.size());
        ImageBean imageBean;
        for (MediasInfo url : urls) {
            imageBean = new ImageBean();
            // getMediaResult is called three times per entry. A null media result throws
            // NullPointerException, and no reply is returned.
            imageBean.setWidth(url.getMediaResult().getWidth());
            imageBean.setHeight(url.getMediaResult().getHeight());
            imageBean.setUrl(url.getMediaResult().getSourceUrl());
            imageBeans.add(imageBean);
        }

        resultBean.setImages(imageBeans);
        result.setResult(resultBean);
        jsAction.setType(FINISH_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    /**
     * Copies only the source URL and the video cover from the media result. Cover dimensions and
     * key are not filled.
     */
    public static JsAction<JsActionResult<UploadResultBean>> createVideoResult(MediasInfo url) {
        JsAction<JsActionResult<UploadResultBean>> jsAction = new JsAction<>();
        JsActionResult<UploadResultBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");

        UploadResultBean resultBean = new UploadResultBean();
        resultBean.setFrom(UploadResultBean.FROM_CIRCLE);
        resultBean.setMediaType(UploadResultBean.TYPE_VIDEO);

        VideoBean videoBean = new VideoBean();
        videoBean.setUrl(url.getMediaResult().getSourceUrl());
        videoBean.setCover(url.getMediaResult().getVideoCover());

        resultBean.setVideo(videoBean);
        result.setResult(resultBean);
        jsAction.setType(FINISH_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    /**
     * Same shape as createImagesResult for a single item, but from is FROM_AVATAR, so the reply
     * holds a one-element images list.
     */
    public static JsAction<JsActionResult<UploadResultBean>> createAvatarResult(MediasInfo url) {
        JsAction<JsActionResult<UploadResultBean>> jsAction = new JsAction<>();
        JsActionResult<UploadResultBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");

        UploadResultBean resultBean = new UploadResultBean();
        resultBean.setFrom(UploadResultBean.FROM_AVATAR);
        resultBean.setMediaType(UploadResultBean.TYPE_IMAGE);
        // Capacity 1 matches the single ImageBean added below.
        List<ImageBean> imageBeans = new ArrayList<>(1);
        ImageBean imageBean = new ImageBean();
        imageBean.setWidth(url.getMediaResult().getWidth());
        imageBean.setHeight(url.getMediaResult().getHeight());
        imageBean.setUrl(url.getMediaResult().getSourceUrl());
        imageBeans.add(imageBean);
        resultBean.setImages(imageBeans);

        result.setResult(resultBean);
        jsAction.setType(FINISH_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    //上传文件状态更新成功
    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String identifier, int mediaType, int uploadType, int resourceType, MediaInfo
            info, String url, String path, String base64, String cover) {
        // Same as the eight-argument overload except that cover is passed through from the caller.
        // A null cover stays null here instead of becoming an empty string.
        JsAction<JsActionResult<AlbumUploadBean>> jsAction = new JsAction<>();
        JsActionResult<AlbumUploadBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        AlbumUploadBean albumUploadBean = new AlbumUploadBean();
        albumUploadBean.setIdentifier(identifier);
        albumUploadBean.setUploadType(uploadType);
        albumUploadBean.setMediaType(mediaType);
        AlbumUploadFileBean fileBean = new AlbumUploadFileBean();
        fileBean.setBase64(base64);
        fileBean.setUrl(url);
        fileBean.setFilePath(path);
        fileBean.setCover(cover);
        // As in the other overload, info must not be null or this line throws.
        fileBean.setHeight(info.height);
        fileBean.setWidth(info.width);
        fileBean.setResourceType(resourceType);
        albumUploadBean.setFile(fileBean);
        result.setResult(albumUploadBean);
        jsAction.setType(NEW_FINISH_UPLOAD_FILES);
        jsAction.setData(result);
        return jsAction;
    }

    // 原生侧裁剪结果Bean
    public static class CropImageBean {
        /**
         * shareType is 1 from createImgCropResult and 2 from createVideoCropResult. Only the video
         * builder sets cover and duration, so image crop replies carry a null cover and duration
         * 0.
         */
        private String filePath;
        private String cover;
        private int shareType;
        private int width;
        private int height;
        /**
         * Holds the value createVideoCropResult receives, divided by 1000.
         */
        private int duration;

        public String getCover() {
            return cover;
        }

        public int getDuration() {
            return duration;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getHeight() {
            return height;
        }

        public int getShareType() {
            return shareType;
        }

        public int getWidth() {
            return width;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * File details of a finished album upload. Both createAlbumResult overloads pass base64, url,
     * filePath and resourceType through unchanged and take width and height from the MediaInfo.
     */
    public static final class AlbumUploadFileBean {
        private int height;
        private int width;
        private String base64;
        private String url;
        private String cover;
        private String filePath;
        private int resourceType;

        public String getBase64() {
            return base64;
        }

        public String getCover() {
            return cover;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getHeight() {
            return height;
        }

        public int getResourceType() {
            return resourceType;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * The three album builders always set identifier, mediaType and uploadType. file is set only
     * by the two createAlbumResult overloads.
     */
    public static final class AlbumUploadBean {
        private AlbumUploadFileBean file;
        private int mediaType;
        private String identifier;
        private int uploadType;
        public AlbumUploadFileBean getFile() {
            return file;
        }

        public String getIdentifier() {
            return identifier;
        }

        public int getMediaType() {
            return mediaType;
        }

        public int getUploadType() {return uploadType;}

        public void setFile(AlbumUploadFileBean file) {
            this.file = file;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }
        public void setUploadType(int uploadType) { this.uploadType = uploadType; }
    }

    // 裁剪照片返回状态
    public static String SHARE_IMG_CLIPPING = "onShareGraphicClipping";

    // native sdk 上传文件成功后返回，
    public static String UPLOAD_NATIVE_FILE_FINISHED = "onUploadNativeFileSuccess";


    // 上传多个文件成功, url文件地址。action.type = onFinishedLoadFiles
    public static String NEW_FINISH_UPLOAD_FILES = "onFinishedLoadFiles";

    // started select action.type = onStartLoadingFiles
    public static String NEW_START_UPLOAD_FILES = "onStartLoadingFiles";

    // 取消相册的选择多个文件并回调 action.type = onCancelSelectingFiles
    public static String NEW_CANCEL_UPLOAD_FILES = "onCancelSelectingFiles";

    //native sdk 上传文件失败回调
    public static String UPLOAD_NATIVE_FILE_FAIL = "onUploadNativeFileFail";

    /***
     * 裁剪后回调封装
     * @param path 本地裁剪文件路径
     * @return JsAction<CropImageBean>
     */
    public static JsAction<CropImageBean> createImgCropResult(String path, int width, int height) {
        // Unlike the upload replies, this has no JsActionResult layer, so there is no code or
        // message; the CropImageBean is the data itself.
        JsAction<CropImageBean> jsAction = new JsAction<>();
        CropImageBean cropImageBean = new CropImageBean();
        cropImageBean.setFilePath(path);
        cropImageBean.setWidth(width);
        cropImageBean.setHeight(height);
        // 1 marks an image crop; the video builder uses 2.
        cropImageBean.setShareType(1);
        jsAction.setData(cropImageBean);
        jsAction.setType(SHARE_IMG_CLIPPING);
        return jsAction;
    }

    /***
     * 视频裁剪回调
     * @param path 本地裁剪后视频文件路径
     * @param cover 视频帧
     * @return JsAction<CropImageBean>
     */
    public static JsAction<CropImageBean> createVideoCropResult(String path, int width, int height, int
            duration, String cover) {
        // Same reply type as the image crop. Cover and duration are filled in addition to path and
        // size.
        JsAction<CropImageBean> jsAction = new JsAction<>();
        CropImageBean cropImageBean = new CropImageBean();
        cropImageBean.setFilePath(path);
        cropImageBean.setCover(cover);
        cropImageBean.setWidth(width);
        cropImageBean.setHeight(height);
        cropImageBean.setShareType(2);
        // Integer division truncates toward zero. For example, 2500 becomes 2, 999 becomes 0, and
        // -1500 becomes -1.
        cropImageBean.setDuration(duration / 1000);
        jsAction.setData(cropImageBean);
        // Both crop builders use onShareGraphicClipping, so shareType is what separates image from
        // video.
        jsAction.setType(SHARE_IMG_CLIPPING);
        return jsAction;
    }



    /**
     * Result of createUploadAllFinishedResult: the identifier, a copy of the file list, and a
     * cover image string.
     */
    public static class UploadAllFilesFinishedBean {
        private String identifier;
        private ArrayList<String> files;
        private String coverImg;

        public String getCoverImg() {
            return coverImg;
        }

        public ArrayList<String> getFiles() {
            return files;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setFiles(ArrayList<String> files) {
            this.files = files;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }
    }

    /**
     * Result of uploadFileOnFail. index is the caller's position value for the failing file,
     * stored as given.
     */
    public static class UploadAllFilesFailBean {
        private String identifier;
        private String filePath;
        private int    index;
        private String coverImg;

        public String getCoverImg() {
            return coverImg;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getIdentifier() {
            return identifier;
        }

        public int getIndex() {
            return index;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static JsAction<JsActionResult<UploadAllFilesFailBean>> uploadFileOnFail(int index, String
            identifier, String filePath, String coverImg, int code, String message) {
        // All four bean fields and the code and message are passed through unchanged, and the
        // reply is typed onUploadNativeFileFail.
        JsAction<JsActionResult<UploadAllFilesFailBean>> jsAction = new JsAction<>();
        jsAction.setType(UPLOAD_NATIVE_FILE_FAIL);
        JsActionResult<UploadAllFilesFailBean> result = new JsActionResult<>();
        result.setCode(code);
        result.setMessage(message);
        UploadAllFilesFailBean bean = new UploadAllFilesFailBean();
        bean.setFilePath(filePath);
        bean.setCoverImg(coverImg);
        bean.setIdentifier(identifier);
        bean.setIndex(index);
        result.setResult(bean);
        jsAction.setData(result);
        return jsAction;
    }

    public static JsAction<JsActionResult<UploadAllFilesFinishedBean>> createUploadAllFinishedResult(List<String> files, String identifier, String coverImg) {
        JsAction<JsActionResult<UploadAllFilesFinishedBean>> jsAction = new JsAction<>();
        // Typed onUploadNativeFileSuccess with code 0.
        jsAction.setType(UPLOAD_NATIVE_FILE_FINISHED);
        JsActionResult<UploadAllFilesFinishedBean> result = new JsActionResult<>();
        result.setCode(0);
        result.setMessage("OK");
        UploadAllFilesFinishedBean bean = new UploadAllFilesFinishedBean();
        bean.setCoverImg(coverImg);
        // identifier is a String, so this resolves to String.valueOf(Object). A null identifier
        // therefore becomes the four-character text null, not a null field.
        bean.setIdentifier(String.valueOf(identifier));
        // Copies the list, so changes the caller makes to files afterwards do not reach the reply.
        // A null files list throws NullPointerException here.
        bean.setFiles(new ArrayList<>(files));
        result.setResult(bean);
        jsAction.setData(result);
        return jsAction;
    }
}
