/*
 * Declares the operations a host screen offers to its embedded web content: closing it, reaching
 * the current Activity, Fragment, Window and browser view, showing or hiding the web view, reading
 * keyboard and layout sizes, playing audio, and attaching or closing VOD and live players and an
 * image preview list.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.app.Fragment;
import android.view.Window;
import android.widget.RelativeLayout;

import com.wellevia.activity.models.AudioFileInfo;
import com.wellevia.activity.models.ChatPageLayoutParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.widget.Brower;
import com.wellevia.jsbridge.JsCallback;

public interface WebActivityDelegate {

    void setClosingNotice(boolean closingNotice);

    void close();

    Activity getCurrentActivity();

    Fragment getCurrentFragment();

    Window getCurrentWindow();

    Brower getBrower();

    int getChatPageLeftPicWidth();

    void setChatPageLeftPicWidth(ChatPageLayoutParams chatPageLayoutParams);

    ActivityConfig getConfig();

    void hideWebView();

    void showWebView();

    int getKeyboardInputHeight();

    /**
     * Takes a JsCallback alongside the audio description, so the result can be delivered back
     * through the JS bridge.
     */
    void customPlayAudioFile(AudioFileInfo audioFileInfo, JsCallback callback);

    void customStopPlayingAudio();

    String getWebViewId();

    boolean isCurrentCutOutAdapt();

    /**
     * Receives the player, its settings and the RelativeLayout placement together; callers get a
     * boolean result back.
     */
    boolean setVodPlayer(WMVodPlayer vodPlayer, VodPlayerInfo vodPlayerInfo, RelativeLayout.LayoutParams layoutParams);

    void closeVodPlayer();

    /**
     * Mirrors setVodPlayer for live playback, using VideoConfig for the settings.
     */
    boolean setLivePlayer(WMLivePlayer livePlayer, VideoConfig videoConfig, RelativeLayout.LayoutParams layoutParams);

    void renderCustomerServicePageComplete(CustomerServicePage customerServicePage);

    boolean setPreViewList(ImagePreviewInfo imagePreviewInfo);

    void removeCloseArea();

    void closeLivePlayer();

}
