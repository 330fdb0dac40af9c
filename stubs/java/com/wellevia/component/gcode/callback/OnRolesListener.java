// Stands in for the maker's GCode SDK (com.wellevia.component.gcode): role list result (RoleBean items).
package com.wellevia.component.gcode.callback;

import java.util.List;

public interface OnRolesListener {
    void onSuccess(List rolesBeans);

    void onFail(int code, String message);
}
