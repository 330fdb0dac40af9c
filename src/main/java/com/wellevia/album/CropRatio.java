/*
 * Each value holds a width-to-height pair; MediaEditor.aspect divides x by y, so RATIO_3_4 gives
 * 0.75, and a y of 0 gives 0, which means no crop.
 */
package com.wellevia.album;

/** Crop aspect ratios; RATIO_0_0 is a free crop (the whole image). */
public enum CropRatio {
    RATIO_0_0(0, 0), RATIO_1_1(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3);

    public final int x;
    public final int y;

    CropRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
