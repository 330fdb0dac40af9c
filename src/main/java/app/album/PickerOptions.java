/*
 * Serializable set of picker settings. By default it picks images only, up to 9 of them, in
 * single-select mode with crop and preview on, and with GIFs and video off.
 */
package app.album;

import com.wellevia.album.CropRatio;
import com.wellevia.album.bean.MediaType;

import java.io.Serializable;

/**
 *  选择图片配置
 */
public class PickerOptions implements Serializable  {
    public MediaType mediaType = MediaType.IMAGE;
    public int maxSelectCount=9;//最多选择
    public boolean showCamera = true;//是否显示拍照按钮
    public boolean allowGif = false;//是否允许gif
    public boolean allowVideo = false;//是否允许视频
    public CropRatio[] cropRatios = null;
    public CropRatio cropRatio = null;//裁剪比例
    public boolean showPreview = true;//是否显示预览
    public boolean enableCrop = true;//是否启用裁剪
    public boolean singleSelect = true;//单选
    public int minVideoSeconds = 30;//最小录制时间
    public int maxVideoSeconds = 60;//最大录制时间
    /**
     * Long.MAX_VALUE leaves video duration effectively uncapped.
     */
    public long maxDurationMillis=Long.MAX_VALUE;//最大视频选择时间
    public int  maxVideoRecordSeconds = 120;//最大视频拍摄时间
    /**
     * The cast applies to 3 before the multiplication, so the product 3145728 is computed as a
     * long.
     */
    public long maxFileSize = (long) 3*1024*1024;//最大文件大小
    public boolean keepOriginal = true;//是否保持原图
    public boolean autoCompress = false;//是否自动压缩
}
