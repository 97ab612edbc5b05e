/*
 * Copies the prepare-class desktop id into task request beans, but only for a linked classroom
 * whose view pager opens at position 1; in every other case the bean is left unchanged.
 */
package com.xh.business_module.helper;

import com.xh.business_module.bean.BaseCreateTaskReqBean;
import com.xh.business_module.bean.BaseTaskReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * 联动课堂桌面id的工具类
 */
public class LinkOfficeSubjectHelper {
    /**
     * 判断是否是联动课堂且默认页位置为1（从桌面进入）
     */
    public static boolean isLinkBeginDesktop() {
        // Both conditions are read from ClassRoomConfig on every call, so the result follows the
        // current classroom config and not a cached value.
        return ClassRoomConfig.getInstance().isLinkClass() && ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1;
    }

    /**
     * 从桌面进入联动课堂时，为请求设置备课桌面id
     */
    public static void setLinkOfficeSubjectDesktopId(BaseTaskReqBean bean) {
        if (isLinkBeginDesktop()) {
            bean.setDesktopId(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        }
    }

    /**
     * 从桌面进入联动课堂时，为请求设置备课桌面id
     */
    public static void setLinkOfficeSubjectDesktopId(BaseCreateTaskReqBean bean) {
        if (isLinkBeginDesktop()) {
            bean.setDesktopId(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        }
    }
}
