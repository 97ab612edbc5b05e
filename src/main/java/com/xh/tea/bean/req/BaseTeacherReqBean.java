package com.xh.tea.bean.req;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * Teacher request ids for a task. With isUnDividerClass the desktop is the one of the whole
 * (undivided) class, as the class-wide lists use it; otherwise the desktop of the shown page.
 */
public class BaseTeacherReqBean extends BaseTeaReqBean {

    public BaseTeacherReqBean(String taskId, boolean isUnDividerClass) {
        super(taskId);
        // When false, desktopId is left as the superclass constructor set it.
        if (isUnDividerClass) {
            // Class-wide lists need the undivided class's desktop, not the one of the shown page.
            desktopId = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
        }
    }
}
