/*
 * A named list of scanned media, kept in the order items were added. Its first item's shown path
 * serves as the folder's cover, or an empty string when the list is empty.
 */
package com.wellevia.activity.media.bean;

import java.util.ArrayList;
import java.util.List;

/** A folder of the picker: its name and its media, newest first. */
public class MediaFolder {
    private final String name;
    /**
     * Returned as is by getMedias, which is how callers add items to it.
     */
    final List<MediasInfo> medias = new ArrayList<>();

    public MediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return medias.isEmpty() ? "" : medias.get(0).getShowPath();
    }

    public int getImageNum() {
        return medias.size();
    }

    public List<MediasInfo> getMedias() {
        return medias;
    }
}
