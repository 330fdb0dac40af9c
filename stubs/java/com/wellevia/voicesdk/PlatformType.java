// Stands in for the maker's voice SDK (com.wellevia.voicesdk, GME backend): the voice platforms.
package com.wellevia.voicesdk;

public enum PlatformType {
    WMRTCDefault, WMRTCGME
}
