/*
 * Holds the lazily created single ExtendAdapter returned by getInstance.
 */
package com.quicksdk.apiadapter.yueyou;

class ExtendAdapter$AdapterHolder {
    static ExtendAdapter instance = new ExtendAdapter();

    private ExtendAdapter$AdapterHolder() {
    }
}
