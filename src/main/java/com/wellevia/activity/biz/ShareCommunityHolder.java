/*
 * Process-wide holder that keeps one pending community share and its listener until a failure is
 * reported. setPendingShare replaces any earlier pair. notifyFail calls the listener once and then
 * drops both, so a second notifyFail only logs.
 */
package com.wellevia.activity.biz;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.utils.Logger;

public class ShareCommunityHolder {

    public static ShareCommunityHolder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The nested class is initialized on the first getInstance call, so the single instance is
     * created lazily.
     */
    private static abstract class SingletonHolder {
        private static ShareCommunityHolder instance = new ShareCommunityHolder();
    }


    private ActivitySDK.IOnOpenShareCommunityWithUrlListener listener = null;
    private SocialForumShareImgInfo shareInfo = null;

    public void setPendingShare(SocialForumShareImgInfo info, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
        this.shareInfo = info;
        this.listener = listener;
    }

    public ActivitySDK.IOnOpenShareCommunityWithUrlListener getListener() {
        return listener;
    }

    public void notifyFail(int errorCode, String msg) {
        Logger.d("shareCommunityWithFail mListener.");
        // With no listener set, the share info is left in place and nothing is called.
        if (listener != null) {
            listener.onFail(errorCode, msg);
            listener = null;
            shareInfo = null;
        }
    }


    public SocialForumShareImgInfo getShareInfo() {
        return shareInfo;
    }
}
