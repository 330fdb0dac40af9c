/*
 * Holds the lazily created single ActivityAdapter returned by getInstance.
 */
package com.quicksdk.apiadapter.yueyou;

class ActivityAdapter$AdapterHolder {
    static ActivityAdapter instance = new ActivityAdapter();

    private ActivityAdapter$AdapterHolder() {
    }
}
