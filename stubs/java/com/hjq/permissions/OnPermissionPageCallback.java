// Stand-in for XXPermissions (com.hjq.permissions, not on Maven Central): the members this app calls.
package com.hjq.permissions;

public interface OnPermissionPageCallback {
    void onGranted();

    default void onDenied() {
    }
}
