package com.wellevia.album;

import com.wellevia.album.callback.AlbumCallback;

import com.wellevia.album.bean.MediaInfo;

import java.util.List;

/**
 * Callback for media selection; success delivers the chosen items as a list, failure an error code
 * and message.
 */
public interface OnSelectedCallback extends AlbumCallback {

    /**
     * 选择成功
     * @param mediaInfos 多媒体实体对象
     */
    void onSuccess(List<MediaInfo> mediaInfos);

    /**
     * 选择失败
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onFail(int errorCode, String errorMsg);
}
