// Stand-in for the Rh channel SDK core (closed SDK): the channel's application base; it adds
// nothing to Application.
package com.dalsabex.channel.new92hwan;

import android.app.Application;

public class RhApplication extends Application {
}
