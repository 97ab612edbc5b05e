/*
 * Implements ISignManager with fixed answers: each activity getter returns SignManager.class, the
 * name getter returns "TeaSignActivity", every start method does nothing and syncTimeOut reports
 * false.
 */
package com.xh.moduleconfig.sign;

import android.content.Context;
import android.content.Intent;

import com.xh.business_module.arouter.ISignManager;
import com.xh.common.base.BaseActivity;

public class SignManager implements ISignManager {

    /**
     * Builds a new object on each call rather than caching one; since the class has no fields,
     * separate instances behave identically.
     */
    public static SignManager getInstance(){
        return new SignManager();
    }

    @Override
    public Class getTeaSignActivity() {
        return SignManager.class;
    }

    @Override
    public String getTeaSignActivityName() {
        return "TeaSignActivity";
    }

    @Override
    public void startTeaSignPage(Context context, Intent business) {

    }

    @Override
    public Class getStuTakeCameraActivity() {
        return SignManager.class;
    }

    @Override
    public Class getStuUnFinishSignActivity() {
        return SignManager.class;
    }

    @Override
    public void startStuUnFinishSignPage(Context context, Intent business) {

    }

    @Override
    public Class getStuFinishSignActivity() {
        return SignManager.class;
    }

    @Override
    public void starStuFinishSignPage(Context context, Intent business) {

    }

    @Override
    public void startFeedBackPage(Context context, Intent business) {

    }

    /**
     * Returning false means callers never see a sync timeout from this implementation.
     */
    @Override
    public boolean syncTimeOut(BaseActivity context) {
        return false;
    }
}
