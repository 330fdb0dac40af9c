package com.wellevia.activity.bean.open;

/** The moments user after login. */
public class MomentUserInfo {
    private long id;

    public long getId() {
        return id;
    }
}
