// Stands in for the maker's voice SDK (com.wellevia.voicesdk, GME backend): the room to join.
package com.wellevia.voicesdk.impl.gme;

public class GMERoomInfo {
    public final String roomId;
    public final int roomType;

    public GMERoomInfo(String roomId, int roomType) {
        this.roomId = roomId;
        this.roomType = roomType;
    }
}
