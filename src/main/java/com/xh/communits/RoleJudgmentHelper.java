/*
 * Answers which client build and which app variant is running. The student and teacher checks
 * compare the application package name, taken from Utils.getContext(), with two fixed names. The
 * prepare-desktop check combines the teacher check with the classroom pager's default position.
 * The app-variant methods return fixed values, and nothing here stores any state apart from the
 * shared instance.
 */
package com.xh.communits;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.Utils;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

public class RoleJudgmentHelper {
    /**
     * Lazily created shared instance, set once by getInstance and never cleared.
     */
    private static RoleJudgmentHelper roleJudgmentHelper;

    /**
     * The instance is created on the first call only; because the method is synchronized, two
     * threads calling at once cannot each create one.
     */
    public static synchronized RoleJudgmentHelper getInstance() {
        if (roleJudgmentHelper == null) {
            synchronized (RoleJudgmentHelper.class) {
                if (roleJudgmentHelper == null) {
                    roleJudgmentHelper = new RoleJudgmentHelper();
                }
            }
        }
        return roleJudgmentHelper;
    }

    /**
     * 判断是否是学生端
     */
    public boolean isStudentClient() {
        if ("com.xh.smartclassstu".equals(Utils.getContext().getPackageName())) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否是老师端
     */
    public boolean isTeacherClient() {
        if ("com.xh.smartclasstch".equals(Utils.getContext().getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 是否是老师端备课面板
     */
    public boolean isTeacherPrepareDesktop() {
        // True only in the teacher build when the classroom pager's default page is index 0; in
        // the student build it is always false.
        if (isTeacherClient() && ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前用户角色，目前总是返回false
     */
    private boolean getCpvUserRole() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user != null) {
            int personType = user.getUserType();
            if (personType == 1) {
                return false;
            } else if (personType == 4) {
                return false;
            }
        }
        return false;
    }

    /**
     * Fixed answers with no runtime check: this variant is false, isSmartClassApp is true and
     * isYfdApp is false.
     */
    public boolean isAiCloudApp() {
        return false;
    }

    public boolean isSmartClassApp() {
        return true;
    }


    public boolean isYfdApp() {
        return false;
    }
}
