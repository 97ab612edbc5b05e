// Stand-in for XXPermissions (com.hjq.permissions, not on Maven Central): the members this app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every asked permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: a permission was denied for good (the system will not ask again). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
