// Stand-in for zxing-android-embedded's scanning view: a camera preview that keeps the callback for
// the codes it decodes.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class BarcodeView extends CameraPreview {

    protected BarcodeCallback callback;

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void decodeContinuous(BarcodeCallback callback) {
        this.callback = callback;
    }
}
