// Stand-in for zxing-android-embedded's camera preview (the served versions differ from the API the
// code calls). The camera is a device: its frames come from the image file that the system property
// "standin.camera.image" names, read anew for each frame; no such file is a camera that fails to open.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class CameraPreview extends FrameLayout {

    public interface StateListener {
        void previewSized();

        void previewStarted();

        void previewStopped();

        void cameraError(Exception error);
    }

    private static final long FRAME_MS = 200;
    private final List<StateListener> stateListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean previewing;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!previewing) {
                return;
            }
            try {
                BufferedImage image = ImageIO.read(new File(System.getProperty("standin.camera.image", "")));
                int w = image.getWidth();
                int h = image.getHeight();
                onPreviewFrame(image.getRGB(0, 0, w, h, null, 0, w), w, h);
            } catch (IOException | RuntimeException e) {
                previewing = false;
                for (StateListener listener : new ArrayList<>(stateListeners)) {
                    listener.cameraError(e);
                }
                return;
            }
            if (previewing) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    /** Opens the camera; its frames arrive on the main thread, the first one after the listeners are set. */
    public void resume() {
        if (previewing) {
            return;
        }
        previewing = true;
        // previewStarted is told at once, before any frame, and previewSized never; the library
        // tells both only after the camera has opened and its preview size is known.
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.previewStarted();
        }
        handler.post(frame);
    }

    public void pause() {
        previewing = false;
        handler.removeCallbacks(frame);
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.previewStopped();
        }
    }

    /** One camera frame as ARGB pixels. */
    protected void onPreviewFrame(int[] argb, int width, int height) {
    }
}
