// Stand-in for the maker's permission SDK (com.wellevia.permission.newapi): only the result callback type, which
// the activity SDK fills from OnePermissionUtil's answers.
package com.wellevia.permission.newapi;

import java.util.List;

public class PermissionUtil {

    public interface PermissionCallback {
        void onPermissionResult(List<String> grantPermissions, List<String> denyPermissions, List<String> alwaysDenyPermissions);
    }
}
