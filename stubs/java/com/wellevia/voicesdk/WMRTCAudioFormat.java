// Stands in for the maker's voice SDK (com.wellevia.voicesdk, GME backend): the audio formats of speech recognition.
package com.wellevia.voicesdk;

public enum WMRTCAudioFormat {
    Format16kHz16bitMonoPcm
}
