/*
 * Callback that gets true when all checked permissions are granted, else false.
 */
package frame.activity;

/**
 * 描述    权限结果回调
 */
public interface OnPermissionResultListener {
    void permissionResult(boolean isAllow);
}
