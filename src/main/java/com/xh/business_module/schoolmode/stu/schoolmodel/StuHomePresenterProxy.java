/*
 * Sits between the student home screen and the school-mode managers to open a classroom.
 * Classrooms with classroomWhere 2 go through SchoolModelStuManager, which checks and opens school
 * mode and then calls back the enter listener registered in the constructor. Other classrooms go
 * straight to enterClassRoom, which packs the classroom into a bundle and starts the detail screen
 * through an implicit intent limited to this app's package. Each instance registers its listener
 * on construction and must call clearAll when done so the singleton stops calling it.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.listener.OnEnterClassHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.util.XHAppUtil;

public class StuHomePresenterProxy {

    /**
     * Field initializers run before the constructor body, so mEnterClassListener is already set
     * when it is registered here.
     */
    public StuHomePresenterProxy() {
        SchoolModelStuManager.getInstance().addOnEnterClassListener(mEnterClassListener);
    }

    private final OnEnterClassHelper.OnEnterClassListener mEnterClassListener = new OnEnterClassHelper.OnEnterClassListener() {
        @Override
        public void onInSuccess(ClassRoomDetail classRoomDetail) {
            ClassRoomConfig.getInstance().setSchoolMode(true);
            int classId = 0;
            try {
                // A missing or non-numeric server class id is caught and leaves classId at 0, so
                // the classroom still opens in school mode with id 0.
                classId = Integer.valueOf(classRoomDetail.getServerClassId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            enterClassRoom(classRoomDetail, classId, true);
        }

        @Override
        public void onInFail() {
            // Hides the progress dialog opened before SchoolModelStuManager.enterClassRoom, then
            // shows the non-switching failure message with no click callback.
            CommonDialogHelper.getInstance().hideProgress();
            SchoolModelStuManager.getInstance().showOpenFail(false, null);
            StudentClassRoomConfig.getInstance().setSchoolMode(false);
        }
    };

    /**
     *  检查课堂状态
     * @param classRoomDetail
     */
    public void checkOutClassRoomStatus(final ClassRoomDetail classRoomDetail) {
        //先检查该课堂是否可用
        RefreshSingleClassRoomHelper.ICheckClassRoomListener iCheckClassRoomListener = new RefreshSingleClassRoomHelper.ICheckClassRoomListener() {

            @Override
            public void callBackCheckClassRoom(ClassRoomDetail classRoomDetail) {
                // The decision uses the freshly returned detail, which shadows the method
                // parameter; a value of 2 marks a box-hosted classroom that needs school mode.
                if (classRoomDetail.getClassroomWhere() == 2) {
                    // Without a server class id the school-mode path cannot run, so the user gets
                    // a toast and nothing opens.
                    if (TextUtils.isEmpty(classRoomDetail.getServerClassId())) {
                        ToastUtils.showShort("盒子服务Id为空");
                        return;
                    }

                    // The progress dialog stays up until the school-mode callback or the enter
                    // listener hides it.
                    CommonDialogHelper.getInstance().showProgress(false);
                    SchoolModelStuManager.getInstance().enterClassRoom(classRoomDetail);
                } else {
                    enterClassRoom(classRoomDetail, 0, false);
                }
            }

            @Override
            public void checkClassRoomHasError(int code, String message) {
                // Code and message are joined with no separator, so 500 and "error" show as
                // "500error".
                ToastUtils.showShort(code + message);
            }
        };
        // The teacher width and height are passed along with the classroom id in the refresh
        // request.
        RefreshSingleClassRoomHelper.getInstance().checkClassRoomStatus(classRoomDetail.getClassroomId(), classRoomDetail.getTeaWidth(), classRoomDetail.getTeaHeight(), iCheckClassRoomListener);
    }

    /**
     *   进入课堂
     * @param classRoomDetail
     */
    public void enterClass(final ClassRoomDetail classRoomDetail) {
        // Unlike checkOutClassRoomStatus, this path skips the server refresh and sets the flag
        // that enterClassRoom copies into the bundle as isFromRecentNewTask.
        classRoomDetail.setFromRecentNewTask(true);
        if (classRoomDetail.getClassroomWhere() == 2) {
            if (TextUtils.isEmpty(classRoomDetail.getServerClassId())) {
                ToastUtils.showShort("盒子服务Id为空");
                return;
            }

            CommonDialogHelper.getInstance().showProgress(false);
            SchoolModelStuManager.getInstance().enterClassRoom(classRoomDetail);
        } else {
            enterClassRoom(classRoomDetail, 0, false);
        }
    }

    /**
     * serverClassId and isSchoolModel come from the caller: 0 and false on the direct path, or the
     * parsed id and true after school mode opens.
     */
    public void enterClassRoom(ClassRoomDetail classRoomDetail, int serverClassId, boolean isSchoolModel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromRecentNewTask", classRoomDetail.isFromRecentNewTask());
        bundle.putInt("classroomForm", classRoomDetail.getClassroomForm());
        bundle.putInt("classroomType", classRoomDetail.getClassroomType());
        bundle.putString("classroomName", classRoomDetail.getClassroomName());
        int creatorId = classRoomDetail.getCreatorId();
        Long assistantId = classRoomDetail.getAssistantId();
        // The assistant id, when present, is sent as teacherId while presenterTeaId stays the
        // creator. For example, creator 7 with assistant 12 gives teacherId 12 and presenterTeaId
        // 7.
        if (assistantId != null) {
            bundle.putInt("teacherId", assistantId.intValue());
        } else {
            bundle.putInt("teacherId", creatorId);
        }

        bundle.putInt("presenterTeaId", creatorId);
        bundle.putString("teacherName", classRoomDetail.getCreator());
        bundle.putString("classRoomId", classRoomDetail.getClassroomId());
        bundle.putInt("serverClassId", serverClassId);
        bundle.putBoolean("isSchoolModel", isSchoolModel);
        bundle.putLong("startTime", classRoomDetail.getStartTime());
        bundle.putLong("endTime", classRoomDetail.getEndTime());
        bundle.putBoolean("assistant", classRoomDetail.isAssistant());
        Intent intent = new Intent();
        intent.setPackage(XHAppUtil.getPackageName());
        // classroomForm 6 opens the action "ai_stumain.classroom.detail"; every other form opens
        // "stumain.classroom.detail".
        if (classRoomDetail.getClassroomForm() == 6) {
            intent.setAction("ai_stumain.classroom.detail");
        } else {
            intent.setAction("stumain.classroom.detail");
        }
        intent.putExtra("bundle", bundle);
        Activity current = ContextMessage.getTopActivity();
        // With no top activity, the intent is dropped silently.
        if (null != current) {
            current.startActivity(intent);
        }
    }

    /**
     * Unregisters the listener added in the constructor; call it when the owning screen is
     * finished, or the singleton keeps calling back into this proxy.
     */
    public void clearAll() {
        SchoolModelStuManager.getInstance().removeOnEnterClassListener(mEnterClassListener);
    }

}
