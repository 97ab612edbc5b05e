/*
 * Gives activities a base with a placeholder presenter, no layout resource, empty view and network
 * hooks, and a permission helper. checkPermission asks the system only when a permission is
 * missing and files the listener under a new request code. onRequestPermissionsResult looks that
 * code up and reports whether every permission was granted.
 */
package frame.activity;

import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 基础activity
 */


public class FrameActivity extends BaseActivity<Object, XhBasePresenter<Object>> {
    /**
     * Maps each request code passed to requestPermissions to the listener waiting for its answer;
     * it is created on the first request.
     */
    private SparseArray<OnPermissionResultListener> permissionMap;

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return new DefaultXhPresenter();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }

    //默认将view设为 content 对应的view
    @Override
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * 判断是否有权限，有就回调接口，没有就申请权限 已经自动回调
     *
     * @param permissions
     * @param listener
     */
    public void checkPermission(String[] permissions, OnPermissionResultListener listener) {
        // One missing permission is enough to request the whole array; an empty array skips the
        // request and reports true at once.
        boolean apply = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                //有没有允许的
                apply = true;
                break;
            }
        }
        if (apply) {
            // Codes start at 100 and then go one past the largest stored key: the first request
            // uses 100, the next sees key 100 and uses 101, the third 102.
            int requestCode = 100;
            if (permissionMap == null) {
                permissionMap = new SparseArray<>();
            } else {
                int size = permissionMap.size();
                for (int i = 0; i < size; i++) {
                    if (permissionMap.keyAt(i) > requestCode) {
                        requestCode = permissionMap.keyAt(i);
                    }
                }
                requestCode += 1;
            }
            permissionMap.put(requestCode, listener);
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            if (listener != null) {
                listener.permissionResult(true);
            }
        }
    }

    /**
     * 申请权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean res = true;
        // Any denied entry makes the result false; an empty grantResults array leaves it true.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                res = false;
            }
        }
        // Codes not filed by checkPermission are ignored, so requests made elsewhere never reach
        // these listeners.
        if (permissionMap != null && permissionMap.indexOfKey(requestCode) >= 0) {
            //处理该事件
            OnPermissionResultListener listener = permissionMap.get(requestCode);
            if (listener != null) {
                listener.permissionResult(res);
            }
        }
    }
}
