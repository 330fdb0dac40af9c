package com.wellevia.album;

/**
 * Width to height ratios a crop can be held to; RATIO_0_0 is a free crop.
 */
public enum CropRatio {
    RATIO_0_0, RATIO_1_1, RATIO_3_4, RATIO_4_3
}
