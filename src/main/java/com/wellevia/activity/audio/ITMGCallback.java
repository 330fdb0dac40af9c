/*
 * One method receives every engine event, so an implementation branches on the event type to know
 * which extras to read.
 */
package com.wellevia.activity.audio;

import android.content.Intent;

import com.gme.TMG.ITMGContext;

/** Receives the voice engine's events (GME ITMGDelegate shape); the extras carry the result. */
public interface ITMGCallback {
    void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data);
}
