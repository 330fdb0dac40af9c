/*
 * Plays one video full screen, with a button that toggles it in a selection list owned by the
 * caller. launch passes the list and the item through static fields rather than the Intent, so
 * onCreate edits the very list the caller holds. The picker screen picks up the change when it
 * resumes.
 */
package com.wellevia.activity.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.wellevia.activity.media.bean.MediasInfo;

import java.util.List;

/** Plays a video of the picker; its button adds the video to (or takes it out of) the picker's live selection. */
public class VideoPreviewActivity extends Activity {
    private static List<MediasInfo> pendingSelected;
    private static MediasInfo pendingItem;

    public static void launch(Context context, List<MediasInfo> selected, MediasInfo item) {
        pendingSelected = selected;
        pendingItem = item;
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<MediasInfo> selected = pendingSelected;
        final MediasInfo item = pendingItem;
        // Nothing was handed over, so there is nothing to play.
        if (selected == null || item == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        VideoView video = new VideoView(this);
        video.setVideoPath(item.getPath());
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button select = new Button(this);
        select.setText(selected.contains(item) ? "取消选择" : "选择");
        select.setOnClickListener(v -> {
            // remove reports whether the item was there, matched by path; if it was not, it is
            // added. One click therefore flips the state, and the screen then closes.
            if (!selected.remove(item)) {
                selected.add(item);
            }
            finish();
        });
        root.addView(select, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
        video.start();
    }
}
