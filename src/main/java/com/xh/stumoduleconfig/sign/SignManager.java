/*
 * Implements ISignManager with placeholder behaviour. Every page-start method does nothing, and
 * syncTimeOut reports false. Every activity-class getter returns SignManager.class itself, and the
 * teacher sign activity name is a fixed string.
 */
package com.xh.stumoduleconfig.sign;

import android.content.Context;
import android.content.Intent;

import com.xh.business_module.arouter.ISignManager;
import com.xh.common.base.BaseActivity;

public class SignManager implements ISignManager {
    public static SignManager getInstance() {
        // Builds a new object on each call, so callers never share one instance.
        return new SignManager();
    }

    @Override
    public boolean syncTimeOut(BaseActivity activity) {
        // False means no sync timeout is reported to the activity.
        return false;
    }

    @Override
    public void startTeaSignPage(Context context, Intent intent) {

    }

    @Override
    public void starStuFinishSignPage(Context context, Intent intent) {

    }

    @Override
    public void startStuUnFinishSignPage(Context context, Intent intent) {

    }

    @Override
    public void startFeedBackPage(Context context, Intent intent) {

    }

    @Override
    public void startTeaSignPreViewPage(Context context, Intent intent) {

    }

    @Override
    public Class getStuTakeCameraActivity() {
        return SignManager.class;
    }

    @Override
    public Class getTeaSignActivity() {
        return SignManager.class;
    }

    @Override
    public String getTeaSignActivityName() {
        // Fixed string, independent of what getTeaSignActivity returns.
        return "TeaSignActivity";
    }

    @Override
    public Class getStuFinishSignActivity() {
        return SignManager.class;
    }

    @Override
    public Class getStuUnFinishSignActivity() {
        return SignManager.class;
    }

    public void init() {
    }


    public void clear() {
    }
}
