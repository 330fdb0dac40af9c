/*
 * Shows the device's images and videos from MediaStore in a grid to pick from, or, in camera-only
 * mode, goes straight to the system camera. The action travels in a static field set by open or
 * openCamera and is taken once in onCreate. Every way out goes through answer, or through the
 * guarded error and onDestroy paths. The answered flag makes sure the action gets exactly one
 * reply: finish with a result, cancel, or a callback failure.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.ImageLoaderInterface;
import com.wellevia.album.R;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The album screen: a grid of the device's media (MediaStore) to pick from, a camera button and a confirm button. */
public class AlbumActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    /**
     * The action is handed over in static fields because it cannot go into the Intent. It is read
     * once in onCreate and then cleared, so a second open before onCreate replaces the first.
     */
    private static SelectedAction pending;
    private static boolean pendingCamera;
    private SelectedAction action;
    private final List<MediaInfo> medias = new ArrayList<>();
    private final List<MediaInfo> picked = new ArrayList<>();
    private Button confirm;
    /**
     * Set before any reply, so onDestroy, the back key and a late camera result can never answer a
     * second time.
     */
    private boolean answered;
    private boolean cameraOnly;

    static void open(Activity activity, SelectedAction action) {
        pending = action;
        pendingCamera = false;
        activity.startActivity(new Intent(activity, AlbumActivity.class));
    }

    static void openCamera(Activity activity, SelectedAction action) {
        pending = action;
        pendingCamera = true;
        activity.startActivity(new Intent(activity, AlbumActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = pending;
        pending = null;
        // With no pending action, for example on an activity rebuilt by the system, there is no
        // one to answer, so the screen just closes.
        if (action == null) {
            finish();
            return;
        }
        if (action.landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        cameraOnly = pendingCamera;
        // Camera-only mode never calls setContentView, so confirm stays null. This path must end
        // in onActivityResult or in the failure branch and never reach updateConfirm.
        if (cameraOnly) {
            openSystemCamera();
            return;
        }
        // The scan must fill medias before the adapter is attached; the grid does not rescan
        // later.
        scan();
        setContentView(R.layout.wellevia_album_activity_image_selector_layout);
        GridView grid = findViewById(R.id.image_grid_view);
        grid.setAdapter(new GridAdapter());
        View camera = findViewById(R.id._album_takePhoto);
        camera.setVisibility(action.showCamera ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(v -> openSystemCamera());
        confirm = findViewById(R.id._album_tv_finish);
        // The list is copied so the reply does not share the list that this screen keeps changing.
        confirm.setOnClickListener(v -> answer(new ArrayList<>(picked)));
        updateConfirm();
    }

    /**
     * Unchecking always works. Checking stops at maxSelectImageCount: with a limit of 9 and 9
     * items picked, a tenth tap only shows a toast naming the limit.
     */
    private void toggle(MediaInfo info) {
        if (info.isChecked) {
            info.isChecked = false;
            picked.remove(info);
        } else if (picked.size() >= action.maxSelectImageCount) {
            Toast.makeText(this, "不超过" + action.maxSelectImageCount + "张", Toast.LENGTH_SHORT).show();
        } else {
            info.isChecked = true;
            picked.add(info);
        }
        updateConfirm();
    }

    private void updateConfirm() {
        confirm.setText("确定(" + picked.size() + "/" + action.maxSelectImageCount + ")");
        // Confirm is disabled while nothing is picked, so answer is never reached from this button
        // with an empty list.
        confirm.setEnabled(!picked.isEmpty());
    }

    // The system camera hands back its photo as a bitmap in the result's "data" extra (some camera apps: as a uri).
    private void openSystemCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (RuntimeException e) {
            // The flag is set before onFail so that onDestroy, which follows finish, does not also
            // call cancel.
            answered = true;
            action.callback.onFail(-502, "no camera app.");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        try {
            // A uri is read only when no bitmap came in the extra and the result is OK.
            if (photo == null && resultCode == RESULT_OK && data != null && data.getData() != null) {
                photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            }
            // No photo means the user backed out or the camera gave nothing. In camera-only mode
            // that is answered as a cancel. From the grid, the user simply returns to the picker.
            if (photo == null) {
                if (cameraOnly) {
                    answer(Collections.emptyList());
                }
                return;
            }
            // The photo is saved as a JPEG at quality 95 in the app cache, then described as an
            // image and returned as the only result.
            String path = MediaEditor.save(this, photo, "camera", 95);
            answer(Collections.singletonList(MediaEditor.describe(path, false)));
        } catch (Exception e) {
            answered = true;
            action.callback.onFail(-502, "save photo error. " + e.getMessage());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always cancels, even with items picked; only the confirm button returns them.
        answer(Collections.emptyList());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This covers the screen being closed without any reply, for example when the system
        // finishes it.
        if (action != null && !answered) {
            answered = true;
            action.cancel();
        }
    }

    private void answer(List<MediaInfo> result) {
        if (answered) {
            return;
        }
        answered = true;
        // An empty result becomes cancel rather than finish with an empty list.
        if (result.isEmpty()) {
            action.cancel();
        } else {
            action.finish(getApplicationContext(), new ArrayList<>(result));
        }
        finish();
    }

    private void scan() {
        // The values 1 and 3 are MediaStore's image and video media types. IMAGE gives "=1", VIDEO
        // gives "=3", and any other type asks for both.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + (action.mediaType == MediaType.IMAGE ? "=1"
                : action.mediaType == MediaType.VIDEO ? "=3" : " IN (1,3)");
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        try (Cursor c = getContentResolver().query(MediaStore.Files.getContentUri("external"), columns, selection, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            // query may return null, and the null check ends the loop with an empty grid rather
            // than failing.
            while (c != null && c.moveToNext()) {
                MediaInfo info = new MediaInfo();
                info.path = c.getString(0);
                String mime = c.getString(1);
                info.mediaType = MediaType.ALL.isPictureType(mime).mediaType;
                info.isGif = "image/gif".equals(mime);
                info.fileSize = c.getLong(2);
                info.duration = c.getLong(3);
                info.width = c.getInt(4);
                info.height = c.getInt(5);
                // Rows with no path or a media type of 0 are skipped, and the action can filter
                // the rest through accepts.
                if (info.path != null && info.mediaType != 0 && action.accepts(info)) {
                    medias.add(info);
                }
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "can't read the album.", Toast.LENGTH_SHORT).show();
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public Object getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is, so the click listener and the badge are set
            // again on every call to match the current position.
            View cell = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.wellevia_album_image_selector_item, parent, false);
            ImageView image = cell.findViewById(R.id.iv_img);
            MediaInfo info = medias.get(position);
            ImageLoaderInterface loader = AlbumManager.getImageLoader();
            if (loader != null) {
                loader.loadImage(image, info.path);
            }
            image.setOnClickListener(v -> {
                toggle(info);
                // The whole grid is redrawn because unchecking one item renumbers the badges of
                // every item picked after it.
                notifyDataSetChanged();
            });
            // The badge is the pick order plus one: the third item picked shows "3", and an
            // unpicked item shows nothing.
            int index = picked.indexOf(info);
            ((TextView) cell.findViewById(R.id._album_tv_checked)).setText(index < 0 ? "" : String.valueOf(index + 1));
            return cell;
        }
    }
}
