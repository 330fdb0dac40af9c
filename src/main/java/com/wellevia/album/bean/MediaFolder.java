/*
 * Groups the media items of one folder by name and path; images starts as an empty list.
 */
package com.wellevia.album.bean;

import java.util.ArrayList;

/** A folder of the device's media. */
public class MediaFolder {
    public String name;
    public String path;
    public ArrayList<MediaInfo> images = new ArrayList<>();
}
