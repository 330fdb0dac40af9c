// Stand-in for the maker's permission SDK (com.wellevia.permission): the result listener.
package com.wellevia.permission.open;

public interface OnePermissionListener {
    void onPermissionResult(String permission, boolean isPermit);
}
