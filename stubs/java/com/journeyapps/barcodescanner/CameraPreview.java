// Stand-in for zxing-android-embedded's camera preview (the served versions differ from the API the
// code calls): a view that reports its preview starting and stopping to the state listeners.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends FrameLayout {

    public interface StateListener {
        void previewSized();

        void previewStarted();

        void previewStopped();

        void cameraError(Exception error);
    }

    private final List<StateListener> stateListeners = new ArrayList<>();

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void resume() {
        for (StateListener listener : stateListeners) {
            listener.previewStarted();
        }
    }

    public void pause() {
        for (StateListener listener : stateListeners) {
            listener.previewStopped();
        }
    }
}
