/*
 * Second step of sending an album video. Once VideoUtils reports the video's duration and size, it
 * sends the first picked item as a video message through ChatApi, and failures go to
 * VideoSendFailCallback.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.VideoUtils;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

class VideoResultListener implements VideoUtils.VideoInfoCallback {
    final AlbumCallback albumCallback;
    final List mediaList;

    VideoResultListener(AlbumCallback albumCallback, List mediaList) {
        this.albumCallback = albumCallback;
        this.mediaList = mediaList;
    }

    @Override
    public void onVideoInfo(VideoUtils.VideoInfo videoInfo) {
        Logger.d("EmotionExternalImp onResult videoInfo = " + videoInfo);
        // With null info nothing is sent and nothing is shown to the user.
        if (videoInfo != null) {
            // The cover comes from the album's cover path and the type (extension) from the file path.
            ChatApi.getInstance().sendVideoMessage(((MediaInfo) this.mediaList.get(0)).path, ((MediaInfo) this.mediaList.get(0)).coverPath, videoInfo.duration, videoInfo.width, videoInfo.height, VideoUtils.getFileExtension(((MediaInfo) this.mediaList.get(0)).path), new VideoSendFailCallback(this));
        }
    }
}
