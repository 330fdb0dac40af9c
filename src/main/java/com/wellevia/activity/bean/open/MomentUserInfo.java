/*
 * Holds the moments user id; clone's shallow copy is complete because the only field is a long.
 */
package com.wellevia.activity.bean.open;

/** The moments user after login. */
public class MomentUserInfo implements Cloneable {
    private long id;

    public long getId() {
        return id;
    }

    @Override
    public MomentUserInfo clone() throws CloneNotSupportedException {
        return (MomentUserInfo) super.clone();
    }
}
