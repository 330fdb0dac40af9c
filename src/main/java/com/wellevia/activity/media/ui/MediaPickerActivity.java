/*
 * Shows the device's media as folders and a four-column grid, lets the user pick up to the
 * session's maximum, and returns the pick to the session's listeners. onCreate claims the session
 * from MediaPicker, scans MediaStore once, and wires the folder list to swap the grid's items.
 * Every way out (confirm, back or destruction) ends in deliver, and a flag lets it run only once,
 * so listeners hear exactly one result.
 */
package com.wellevia.activity.media.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.adapter.FolderAdapter;
import com.wellevia.activity.media.adapter.ImageSelectorAdapter;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The picker screen: folders, a grid of the device's media (MediaStore) and a confirm button. */
public class MediaPickerActivity extends Activity {
    private MediaPicker picker;
    private ImageSelectorAdapter gridAdapter;
    private Button confirm;
    /**
     * Set on the first deliver; later calls, such as the one onDestroy makes after finish, return
     * at once.
     */
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = MediaPicker.take();
        // No session is waiting, for example when the screen is recreated after take cleared the
        // slot; closing here also leaves picker null, so onDestroy delivers nothing.
        if (picker == null) {
            finish();
            return;
        }
        final List<MediaFolder> folders = scan();
        gridAdapter = new ImageSelectorAdapter(this);
        gridAdapter.setMaxSelectable(picker.getMaxPickedNum());
        gridAdapter.setSelectionListener(this::updateConfirm);
        // The first folder is the all-media folder, so the grid opens on everything.
        gridAdapter.setMediaList(folders.isEmpty() ? new ArrayList<>() : folders.get(0).getMedias());
        final FolderAdapter folderAdapter = new FolderAdapter(this, folders);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView folderList = new ListView(this);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener((parent, view, position, id) -> {
            folderAdapter.setSelectedPosition(position);
            gridAdapter.setMediaList(folders.get(position).getMedias());
        });
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(gridAdapter);
        confirm = new Button(this);
        confirm.setOnClickListener(v -> deliver(new ArrayList<>(gridAdapter.getSelectedList())));
        root.addView(folderList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateConfirm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video preview may have changed the selection.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
            updateConfirm();
        }
    }

    private void updateConfirm() {
        confirm.setText("确定(" + gridAdapter.getSelectedList().size() + "/" + picker.getMaxPickedNum() + ")");
        confirm.setEnabled(!gridAdapter.getSelectedList().isEmpty());
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel: listeners get an empty list, and the screen closes without
        // calling the default handler.
        deliver(new ArrayList<>());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (picker != null) {
            // Covers leaving by any other route; if a result was already sent, the flag makes this
            // a no-op.
            deliver(new ArrayList<>());
        }
    }

    private void deliver(List<MediasInfo> result) {
        if (delivered) {
            return;
        }
        delivered = true;
        // Only images are cropped, and only at delivery, so the grid shows originals; a failed
        // crop leaves an empty crop path, which getShowPath treats as uncropped.
        if (picker.isCrop()) {
            for (MediasInfo info : result) {
                if (!info.isVideo()) {
                    info.setCropPath(cropSquare(info.getPath()));
                }
            }
        }
        picker.deliver(result);
        finish();
    }

    // Avatar crop: the centred square of the image, as a PNG in the cache.
    private String cropSquare(String path) {
        // A file that can't be decoded, or a write that throws, yields an empty string.
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            return "";
        }
        // For example, a 400x300 image gives a side of 300 and offsets (50, 0), keeping columns 50
        // to 349.
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("MediaPicker crop failed: " + e.getMessage());
            return "";
        }
    }

    // All media first, then one folder per directory, newest first; videos over the limits are left out.
    private List<MediaFolder> scan() {
        MediaType type = picker.getMediaType();
        MediaFolder all = new MediaFolder("全部");
        Map<String, MediaFolder> byDir = new LinkedHashMap<>();
        // Filters on the MediaStore media type: images alone, videos alone or both, matching the
        // session's type.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + (type == MediaType.IMAGE ? "=1"
                : type == MediaType.VIDEO ? "=3" : " IN (1,3)");
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION};
        try (Cursor c = getContentResolver().query(MediaStore.Files.getContentUri("external"), columns, selection,
                null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            // A null cursor reads nothing, leaving only the empty all-media folder.
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                boolean video = c.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                long size = c.getLong(2);
                long duration = c.getLong(3);
                // Limits apply to videos only, and a limit of 0 is off. With a 10,000,000-byte
                // limit, a 12,000,000-byte video is skipped, while an image of any size is kept.
                if (path == null || video && (picker.getVideoLimitSize() > 0 && size > picker.getVideoLimitSize()
                        || picker.getVideoLimitDuration() > 0 && duration > picker.getVideoLimitDuration())) {
                    continue;
                }
                MediasInfo info = new MediasInfo(path, video, duration, size);
                all.getMedias().add(info);
                File dir = new File(path).getParentFile();
                // Folders are keyed by the directory's name alone, so two directories with the
                // same last name share one folder; a path with no parent goes under an empty name.
                String name = dir == null ? "" : dir.getName();
                MediaFolder folder = byDir.get(name);
                if (folder == null) {
                    folder = new MediaFolder(name);
                    byDir.put(name, folder);
                }
                folder.getMedias().add(info);
            }
        } catch (RuntimeException e) {
            Logger.e("MediaPicker scan failed: " + e.getMessage());
        }
        List<MediaFolder> folders = new ArrayList<>();
        // The all-media folder always comes first, even when it is empty.
        folders.add(all);
        folders.addAll(byDir.values());
        return folders;
    }
}
