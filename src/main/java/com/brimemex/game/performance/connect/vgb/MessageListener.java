/*
 * One callback per message, each carrying its payload in a Bundle.
 */
package com.brimemex.game.performance.connect.vgb;

import android.os.Bundle;

/**
 * Receives each message of the platform service; the JSON text is under "value".
 */
public interface MessageListener {
    void onMessage(Bundle message);
}
