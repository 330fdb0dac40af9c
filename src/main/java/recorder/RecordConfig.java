package recorder;

/**
 *
 * 拍摄配置
 */


public class RecordConfig {

    // 小于0时，走的自定义拍摄配置；否则，走的是，简单拍摄配置
    public int videoQuality = 3;

    // 比特率
    public int videoBitrate = 9600;
    // 分辨率
    public int videoResolution = 3;
    // 关键帧间隔
    public int videoGop = 3;
    // 帧率
    public int videoFps = 20;

    // 是否关闭声音
    public boolean mute = false;

    // 是否需要编辑 true;不编辑false；
    public boolean needEdit = true;

    // 下面的可以共有
    // 最小录制时长
    // 最大录制时长
    // 前置 OR 后置
    // 点击拍摄区域是否触发聚焦 true;启用false；
    public int minDuration = 0;

    // 最大值 2 mins
    public int maxDuration = 2 * 60 * 1000;
    /**
     * A negative videoQuality selects the custom branch, which uses bitrate, resolution, GOP and
     * fps; otherwise those four are ignored.
     */
    public int homeOrientation = 1;//手机方向设置
    public int renderRotation = 270;
    public int recordSpeed = 2;
    public boolean isFront = false;
    public boolean touchFocus = false;
    public int aspectRatio = 0; // 宽高比
    public int videoRenderMode = 3; //预览画面显示方式
}
