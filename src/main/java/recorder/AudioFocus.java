/*
 * Holds one music-stream audio focus request. requestFocus fetches the AudioManager from the first
 * Context it is given and creates a single listener, then asks for full focus. abandonFocus hands
 * that same listener back. The listener takes no action on any focus change, so losing focus to
 * another app triggers nothing here.
 */
package recorder;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocus {
    private AudioManager audioManager = null;
    private AudioManager.OnAudioFocusChangeListener focusListener = null;

    interface AudioFocusCallback {

    }

    public AudioFocus(){

    }

    public void requestFocus(Context context) {
        // The manager and listener are created once and reused, so later calls ignore the new
        // Context and abandonFocus releases the listener that was actually registered.
        if (audioManager == null){
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusListener == null){
            focusListener = new AudioManager.OnAudioFocusChangeListener()
            {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange){
                        case AudioManager.AUDIOFOCUS_GAIN:
                            break;
                        default:
                            try {
                                // 失去焦点时不做处理
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        }
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonFocus(){
        // Before any requestFocus there is no manager, so the call does nothing.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
