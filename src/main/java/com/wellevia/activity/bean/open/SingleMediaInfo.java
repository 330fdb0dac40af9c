/*
 * Pairs the picked image's path with its bytes; the constructor keeps the array reference it is
 * given.
 */
package com.wellevia.activity.bean.open;

/** The picked image: its path and bytes. */
public class SingleMediaInfo {
    public String path;
    public byte[] data;

    public SingleMediaInfo(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }
}
