/*
 * Holds the lazily created single PayAdapter returned by getInstance.
 */
package com.quicksdk.apiadapter.yueyou;

class PayAdapter$AdapterHolder {
    static PayAdapter instance = new PayAdapter();

    private PayAdapter$AdapterHolder() {
    }
}
