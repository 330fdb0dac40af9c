// Stand-in for zxing-android-embedded's decorated scanner (the view the scan layouts name): a frame
// around one BarcodeView that it drives.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {

    private final BarcodeView barcodeView;

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Holds only the BarcodeView; the library's view adds a viewfinder and status text.
        barcodeView = new BarcodeView(context, null);
        addView(barcodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }

    public void decodeContinuous(BarcodeCallback callback) {
        barcodeView.decodeContinuous(callback);
    }

    public void resume() {
        barcodeView.resume();
    }

    public void pause() {
        barcodeView.pause();
    }
}
