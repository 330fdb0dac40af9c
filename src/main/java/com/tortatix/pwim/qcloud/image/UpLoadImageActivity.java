/*
 * Callers start this screen through startActivity, which puts a file path and a content uri into
 * extras and waits for a result under the caller's request code. onCreate decodes the image once
 * into mBitmap, then builds the layout in code: the image above a confirm button. Pressing the
 * button runs crop, which always finishes the activity with either OK or CANCELED.
 */
package com.tortatix.pwim.qcloud.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimemex.pwr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crop screen for a picked photo: shows the image, and on confirm crops its centre square, saves it
 * as a JPEG in the cache and returns RESULT_OK with the file path in the "crop_image" extra.
 */
public class UpLoadImageActivity extends Activity {
    private static final String TAG = "UpLoadImageActivity";
    /**
     * Set in onCreate before any view exists. crop relies on it being non-null, which the early
     * finish guarantees.
     */
    private Bitmap mBitmap;

    public static void startActivity(Activity activity, String path, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, UpLoadImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("uri", uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = loadBitmap();
        // Nothing decodable was found, so the caller gets CANCELED and the screen never shows.
        if (mBitmap == null) {
            Log.e(TAG, "no image to crop");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(mBitmap);
        Button confirm = new Button(this);
        confirm.setId(R.id.crop_confirm);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> crop());
        // Width MATCH_PARENT with height 0 and weight 1, so the image takes all the height the
        // button leaves.
        layout.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(confirm);
        setContentView(layout);
    }

    private Bitmap loadBitmap() {
        String path = getIntent().getStringExtra("path");
        if (path != null && new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for undecodable data, and onCreate treats that like a
            // missing image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "open " + uri + " failed: " + e.getMessage());
            return null;
        }
    }

    private void crop() {
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        // The offsets centre the square. A 1200x800 image gives side 800, left edge (1200-800)/2 =
        // 200 and top 0.
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2, side, side);
        // The file name is fixed, so each crop overwrites the previous one.
        File file = new File(getCacheDir(), "crop_image.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The result is set only after compress returns inside the try; a failed write falls
            // through to CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("crop_image", file.getAbsolutePath()));
        } catch (Exception e) {
            Log.e(TAG, "save crop failed: " + e.getMessage());
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
