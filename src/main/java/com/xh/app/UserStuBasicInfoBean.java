package com.xh.app;

import android.content.Context;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

/**
 * The signed-in student's basic info, read from the platform's user provider at start. The
 * fields stay at their defaults until initUserInfo has found a user.
 */
public class UserStuBasicInfoBean {

    /**
     * Static, and kept from the last successful initUserInfo. A later call that finds no user does
     * not clear them.
     */
    public static int mUserId;
    public static int mSchoolId;
    /** True when the student signed in with a dynamic (one-time) code; the platform user carries no such flag, so it stays false. */
    public static boolean mDynamicCodeLogin;

    /**
     * Loads the platform's signed-in user. Returns false when there is none, so the caller can
     * send the student to log in on the platform.
     */
    public static boolean initUserInfo(Context context) {
        CPVDUser user = CPVDUserData.getUser(context);
        if (user == null) {
            return false;
        }
        mUserId = user.getUserId();
        mSchoolId = user.getSchoolId();
        // the student's requests and socket read the ids from StudentClassRoomConfig
        StudentClassRoomConfig.getInstance().setStudentId(mUserId);
        StudentClassRoomConfig.getInstance().setStuSchoolId(mSchoolId);
        // the name the desk's frames give the teacher (enter/exit tip, hands up)
        StudentClassRoomConfig.getInstance().setNickName(user.getUsername());
        return true;
    }
}
