// Stands in for the maker's voice SDK (com.wellevia.voicesdk, GME backend): the languages of speech recognition.
package com.wellevia.voicesdk;

public enum LanguageType {
    CHINESE_SIMPLE
}
