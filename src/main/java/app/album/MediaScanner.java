/*
 * Queries the MediaStore Files table for images, videos or both, and builds the selection string
 * and its arguments from the requested media type. Rows are read newest first and filtered: the
 * file must exist and its name must be free of certain characters. Kept rows are grouped by parent
 * directory name into MediaFolder objects. The folders are sorted by item count, and a "全部" folder
 * holding every kept item is put in front. The result goes out through ScanCallback from inside
 * the task given to TaskExecutor. compressMedia uses the same executor to compress a list of items
 * and reports through CompressCallback.
 */
package app.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.album.bean.MediaFolder;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import compress.MediaCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 媒体扫描器
 */
public abstract class MediaScanner {

    // 扫描回调接口
    public interface ScanCallback {
        // 扫描结果
        void onResult(ArrayList<MediaFolder> mediaFolderList);
    }

    /**
     * maxDuration of 0 means no duration cap. maxFileSize is an exclusive upper bound that applies
     * only to video rows; images have no size cap. A null selectedImages leaves each isChecked at
     * its default.
     */
    public static void scanMedia(final Context context,final MediaType mediaType,
                                 final boolean allowGif,final int maxDuration,final long maxFileSize,
                                 final Set<String> selectedImages,final ScanCallback callback) {
        TaskExecutor.getInstance().execute( new Runnable() {
            @Override
            public void run() {

                String selection;
                String[] selectionArgs;
                if (mediaType == MediaType.IMAGE) {
                            // Zero-size rows are always excluded. GIFs are dropped by MIME type
                            // only when allowGif is false.
                            selection = allowGif ?
                                    "media_type=? AND _size>0" :
                                    "media_type=? AND _size>0 AND mime_type!='image/gif'";
                    selectionArgs = buildTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                }else if (mediaType == MediaType.VIDEO) {
                    //视频
                    String durationCondition = buildDurationFilter(maxDuration, 0);
                    // Video rows must have a size above 0 and below maxFileSize, and must also
                    // pass the duration condition.
                    selection = buildVideoSelection(maxFileSize, durationCondition);
                    selectionArgs = buildTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                }
                else{
                    String durationCondition = buildDurationFilter(maxDuration, 0);
                    // The mixed selection has two "=?" placeholders, image first and then video,
                    // so mediaTypeArgs must keep that order.
                    selection = buildMixedSelection(maxFileSize, durationCondition, allowGif);
                    selectionArgs = mediaTypeArgs;
                }

                // 保存扫描结果
                ArrayList<MediaFolder> folderList = new ArrayList<>();
                MediaFolder allMediaFolder = new MediaFolder();
                ArrayList<MediaInfo> allMediaList = new ArrayList<>();
                // 开始查询
                Cursor cursor = context.getContentResolver().query(filesUri, projection, selection, selectionArgs, SORT_ORDER, null);
                // Even a null cursor reaches the callback, with an empty list, so callers always
                // get an answer.
                if (cursor == null) {
                    callback.onResult(folderList);
                    return;
                }
                try {
                    // 如果没有图片，直接返回
                    if (cursor.getCount() <= 0) {
                        // The early return still runs the finally block, which closes the cursor.
                        callback.onResult(folderList);
                        return;
                    }
                    // Columns are fetched by their position in projection (1 path, 2 MIME type, 3
                    // width, 4 height, 5 duration, 6 size). Reordering projection changes which
                    // value lands in which field.
                    cursor.moveToFirst();
                    do {
                        // 获取图片路径
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));

                        // 获取图片类型
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));

                        // 获取图片宽高、时长及大小
                        int width = cursor.getInt(cursor.getColumnIndexOrThrow(projection[3]));
                        int height = cursor.getInt(cursor.getColumnIndexOrThrow(projection[4]));
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(projection[5]));
                        long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(projection[6]));

                        // 获取文件名
                        String fileName = getFileName(path);
                        // 如果文件不存在，或者文件名含特殊字符，跳过
                        File file = new File(path);
                        // A name containing any of # @ % { [ $ is skipped. Inside do-while,
                        // continue jumps to the moveToNext condition, so the cursor still
                        // advances. A path with no slash gives an empty name, which passes this
                        // check.
                        if (!file.exists()||
                                fileName.contains("#")||fileName.contains("@")||
                                fileName.contains("%")||fileName.contains("{")||fileName.contains("[")||fileName.contains("$")) {
                            continue;
                        }

                        // 创建媒体文件对象
                        MediaInfo mediaInfo = new MediaInfo();
                        mediaInfo.path = path;
                        mediaInfo.duration = duration;
                        mediaInfo.mediaType =
                                MediaType.ALL.isPictureType(mimeType).mediaType;
                        mediaInfo.isGif ="image/gif".equals(mimeType);
                        mediaInfo.width = width;
                        mediaInfo.height = height;
                        mediaInfo.fileSize = fileSize;

                        // 根据图片所在路径获取对应的文件夹
                        MediaFolder mediaFolder =
                                findOrCreateFolder(path, folderList);
                        // The same MediaInfo instance goes into its folder and into allMediaList,
                        // so a change to isChecked shows through both.
                        mediaFolder.images.add(mediaInfo);
                        allMediaList.add(mediaInfo);
                        // 判断是否被预选择
                        if (selectedImages != null) {
                            mediaInfo.isChecked = selectedImages.contains(path);
                        }
                    } while (cursor.moveToNext());
                    // 按文件夹下的图片数量对文件夹进行排序
                    if(allMediaList.size()>0){
                        // Sorting happens before the "全部" folder is inserted, so that folder
                        // always stays at index 0 whatever its size. If every row was skipped,
                        // folderList is empty and the callback gets an empty list.
                        sortFoldersByCount(folderList);
                        folderList.add(0, allMediaFolder);
                        allMediaFolder.name = "全部";
                        allMediaFolder.images = allMediaList;
                    }

                    // 回调
                    callback.onResult(folderList);
                } catch (Exception e) {
                    // Any exception discards the partial results and delivers a new empty list
                    // instead.
                    e.printStackTrace();
                    callback.onResult(new ArrayList<MediaFolder>());
                } finally {
                    // 释放资源
                    cursor.close();
                }
            }
        } );
    }


    /**
     * 按图片数量从多到少对文件夹排序
     *
     * @param folderList 文件夹列表
     */
    private static void sortFoldersByCount(ArrayList<MediaFolder> folderList) {
        Collections.sort(folderList, new Comparator<MediaFolder>() {
            @Override
            public int compare(MediaFolder o1, MediaFolder o2) {
                // Comparing o2 to o1 sorts in descending order. Collections.sort is stable, so
                // folders with equal counts keep the order in which they were first seen, which
                // follows _ID descending.
                return Integer.compare(o2.images.size(), o1.images.size());
            }
        });
    }

    /**
     * 根据路径查找文件夹，没有则创建
     *
     * @param path       图片路径
     * @param folderList 文件夹列表
     * @return 找到或新建的文件夹
     */
    private static MediaFolder findOrCreateFolder(String path, List<MediaFolder> folderList) {
        // 创建文件夹对象
        File folderFile = new File(path).getParentFile();

        // 根据图片所在路径获取对应的文件夹
        for (int i = 0; i < folderList.size(); i++) {
            // Folders are matched by directory name only. For example, /a/Camera/x.jpg and
            // /b/Camera/y.jpg both land in the first "Camera" folder created, and that folder's
            // path is the one seen first.
            if (folderList.get(i).name.equals(folderFile.getName())) {
                return folderList.get(i);
            }
        }
        // 没有找到就创建一个
        MediaFolder mediaFolder = new MediaFolder();
        mediaFolder.name = folderFile.getName();
        mediaFolder.path = folderFile.getAbsolutePath();
        folderList.add(mediaFolder);
        return mediaFolder;
    }

    /**
     * 从路径中解析出文件名
     *
     * @param path 图片路径
     * @return 文件名
     */
    private static String getFileName(String path) {
        // Returns an empty string when the path has no "/".
        String fileName = "";
        // 正斜杠
        int slashIndex = path.lastIndexOf("/");
        if (slashIndex != -1) {
            fileName = path.substring(slashIndex + 1);
        }
        return fileName;
    }

    /**
     * 视频过滤时长(ms)
     */
    private static String buildDurationFilter(long maxDuration, long minDuration) {
        // With no cap given, max stays Long.MAX_VALUE.
        long max = Long.MAX_VALUE;
        if (maxDuration != 0) {
            max = Math.min(max, maxDuration);
        }
        // For min 0 and max 60000 this gives "0 < duration and duration <= 60000". A min of 0
        // yields a strict "<", so zero-duration videos are excluded. A positive min yields "<=".
        return String.format(Locale.CHINA, "%d <%s " + DURATION + " and " + DURATION + " <= %d", Math.max(minDuration, 0), (Math.max(minDuration, 0) == 0) ? "" : "=", max);
    }
    /**
     * 图片或视频条件
     */
    private static String buildMixedSelection(long maxFileSize, String durationCondition, boolean allowGif) {
        // AND binds tighter than OR, so this reads as (image [not GIF] and size>0) OR (video and
        // duration and 0<size<maxFileSize). The outer parentheses keep the OR contained.
        return "(" + MEDIA_TYPE + "=?" + (allowGif ? "" : " AND " + MIME_TYPE + "!='image/gif'")
                + " AND " + SIZE + ">0" + " OR " + MEDIA_TYPE + "=? AND " + durationCondition + " AND " + SIZE + ">0 AND " + SIZE + "<" + maxFileSize
                + ")";
    }
    /**
     * 视频条件
     */
    private static String buildVideoSelection(long maxFileSize, String durationCondition) {
        return MEDIA_TYPE + "=? AND " + SIZE + ">0" +" AND "+ SIZE + "<" + maxFileSize + " AND " + durationCondition ;
    }
    private static String[] buildTypeArgs(int type) {
        return new String[] { String.valueOf(type) };
    }


    private static final Uri filesUri = MediaStore.Files.getContentUri("external");

    /**
     * Index 0 (_ID) is never read, but SORT_ORDER sorts by it.
     */
    private static final String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.Media.DURATION,
            MediaStore.Images.ImageColumns.SIZE

    };
    private static final String[] mediaTypeArgs = new String[] {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };
    /**
     * Descending _ID puts the most recently inserted rows first.
     */
    private static final String SORT_ORDER = MediaStore.Files.FileColumns._ID + " DESC";

    private static final String DURATION = MediaStore.Video.Media.DURATION;
    private static final String MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;
    private static final String SIZE = MediaStore.Images.ImageColumns.SIZE;
    private static final String MIME_TYPE = MediaStore.Files.FileColumns.MIME_TYPE;

    /**
     * 压缩多媒体文件
     */
    public static void compressMedia(final Context context, final ArrayList<MediaInfo> mediaList, final long targetSize, final CompressCallback callback) {
        // onStart runs synchronously on the caller's thread before the task is queued. onFinish
        // runs inside the task after every item has been visited.
        callback.onStart();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // GIF images are skipped. Items that are neither image nor video are left
                // untouched.
                for (MediaInfo media : mediaList) {
                    // 压缩照片
                    if (media.isImage()&&!media.isGif) {
                        MediaCompressor.compress(context,media,targetSize);
                    }else if (media.isVideo()){//压缩视频封面
                        String coverPath = "";
                        if (!TextUtils.isEmpty(media.cropPath)) {
                            coverPath = media.cropPath;
                        } else if (!TextUtils.isEmpty(media.coverPath)) {
                            coverPath = media.coverPath;
                        }
                        // The cover path only decides whether the call happens, and cropPath takes
                        // precedence over coverPath. MediaCompressor.compress receives the whole
                        // MediaInfo.
                        if(!TextUtils.isEmpty(coverPath))
                        MediaCompressor.compress(context,media,targetSize);
                    }
                 }
                // The same list that came in is handed back, including any changes the compressor
                // made to its items.
                callback.onFinish(mediaList);
            }
        });
    }
    /**
     * 压缩监听
     */
    public interface CompressCallback {
        void onStart();

        void onFinish(ArrayList<MediaInfo> mediaList);
    }
}
