// Stands in for the device's screen capture (Robolectric shadow of MediaProjection): a virtual display of the
// screen that draws into the surface it is given, until stop().
package standin;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    private Context context;
    /** The surface the screen is drawn into, or null once stopped. */
    public Surface surface;
    public boolean stopped;
    private final java.util.List<MediaProjection.Callback> callbacks = new java.util.ArrayList<>();

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl) {
        this.context = context;
    }

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        this.context = context;
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        this.surface = surface;
        return context.getSystemService(DisplayManager.class).createVirtualDisplay(name, width, height, dpi, surface,
                flags, callback, handler);
    }

    /** The system's projection token: it may capture the app's playback audio. */
    @Implementation
    protected IMediaProjection getProjection() {
        return (IMediaProjection) java.lang.reflect.Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) ->
                        method.getName().equals("canProjectAudio") ? Boolean.TRUE : null);
    }

    @Implementation
    protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        // The handler is ignored, and stop() calls onStop at once on its caller's thread, where
        // Android delivers callbacks through the given handler.
        callbacks.add(callback);
    }

    @Implementation
    protected void unregisterCallback(MediaProjection.Callback callback) {
        callbacks.remove(callback);
    }

    @Implementation
    protected void stop() {
        stopped = true;
        surface = null;
        for (MediaProjection.Callback callback : new java.util.ArrayList<>(callbacks)) {
            callback.onStop();
        }
    }
}
