package com.wellevia.album.bean;

import java.util.ArrayList;

/**
 * A folder of the album: its name, its directory and the media in it.
 */
public class MediaFolder {
    public String name;
    public String path;
    public ArrayList<MediaInfo> images = new ArrayList<>();
}
