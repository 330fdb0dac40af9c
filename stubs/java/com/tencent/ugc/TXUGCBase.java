// Stand-in for Tencent's UGC/player SDK (com.tencent.ugc): the licence is only handed over; nothing here checks
// or grants it.
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase {
    private static final TXUGCBase INSTANCE = new TXUGCBase();

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
    }
}
