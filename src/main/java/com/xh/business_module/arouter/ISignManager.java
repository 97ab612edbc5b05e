package com.xh.business_module.arouter;

import android.content.Context;
import android.content.Intent;

import com.xh.common.base.BaseActivity;

/**
 * The sign-in module's entry: its screens (teacher sign, student camera / finished / unfinished
 * sign, feedback) and the sync time-out check.
 */
public interface ISignManager {

    Class getTeaSignActivity();

    String getTeaSignActivityName();

    void startTeaSignPage(Context context, Intent intent);

    /** The teacher's sign preview (only some clients have it). */
    default void startTeaSignPreViewPage(Context context, Intent intent) {
    }

    Class getStuTakeCameraActivity();

    Class getStuUnFinishSignActivity();

    void startStuUnFinishSignPage(Context context, Intent intent);

    Class getStuFinishSignActivity();

    void starStuFinishSignPage(Context context, Intent intent);

    void startFeedBackPage(Context context, Intent intent);

    boolean syncTimeOut(BaseActivity activity);
}
