// Stands in for the maker's GCode SDK (com.wellevia.component.gcode): redeem result.
package com.wellevia.component.gcode.callback;

public interface OnRedeemListener {
    void onSuccess();

    void onFail(int code, String message);
}
