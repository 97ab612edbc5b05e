/*
 * Keeps the super-role type and a notify-teacher flag in static fields, and combines the role type
 * with RoleJudgmentHelper to decide whether interactive actions are blocked.
 */
package com.xh.business_module.classroomconfig;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ToastUtils;

public class SuperRoleConfig {


    /**
     * Stored and returned exactly as given; nothing here derives it from the role type.
     */
    private static boolean notifyTea;

    //超级角色类型，1：超级学生
    private static int superRoleType;

    //设置超级角色类型
    public static void setSuperRoleType(int roleType) {
        superRoleType = roleType;
    }

    public static void setNotifyTea(boolean notify) {
        notifyTea = notify;
    }

    public static boolean isSuperStu() {
        return superRoleType == 1;
    }

    //是否需要通知老师
    public static boolean needNotifyTea() {
        return notifyTea;
    }

    //跟互动有关的功能都规定禁止超级学生操作
    public static boolean isInterceptInteractive(boolean isAnswer) {

        // Assistants are blocked first, with no toast. Super students are blocked with a toast
        // whose text depends on isAnswer, and every other user passes.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            return true;
        }

        if (isSuperStu()) {
            if (RoleJudgmentHelper.getInstance().isAssistant()) {
                ToastUtils.showShort("助教不能使用此功能");
            } else {
                if (isAnswer) {
                    ToastUtils.showShort("超级学生无法提交答案");
                } else {
                    ToastUtils.showShort("超级学生，不能使用此功能");
                }
            }
            return true;
        }

        return false;
    }

    //获取角色名称
    public static String getRoleName() {
        return isSuperStu() ? "超级学生" : "";
    }

}
