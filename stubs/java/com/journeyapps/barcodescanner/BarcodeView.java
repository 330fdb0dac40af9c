// Stand-in for zxing-android-embedded's scanning view: decodes each camera frame with the zxing core
// and hands every code it finds to the callback, until paused.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class BarcodeView extends CameraPreview {

    protected BarcodeCallback callback;

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void decodeContinuous(BarcodeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreviewFrame(int[] argb, int width, int height) {
        if (callback == null) {
            return;
        }
        // Decodes on the main thread within the frame call; the library decodes frames on a
        // separate decoder thread.
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb)));
            callback.barcodeResult(new BarcodeResult(new MultiFormatReader().decode(bitmap)));
        } catch (NotFoundException e) {
            // no code in this frame
        }
    }
}
