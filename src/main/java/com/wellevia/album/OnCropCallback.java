package com.wellevia.album;

import com.wellevia.album.callback.AlbumCallback;

import com.wellevia.album.bean.MediaInfo;

/**
 * Callback for an image crop; a caller gets the cropped result or an error code with message.
 */
public interface OnCropCallback extends AlbumCallback {

   /**
    * 裁剪成功回调
    * @param mediaInfo 图片裁剪后的资源信息
    */
   void onSuccess(MediaInfo mediaInfo);

   /**
    * 裁剪失败回调
    * @param errorCode 错误码
    * @param errorMsg 错误信息
    */
   void onFail(int errorCode, String errorMsg);
}
