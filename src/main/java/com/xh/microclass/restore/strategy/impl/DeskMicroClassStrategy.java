/*
 * Handles the step after a desktop micro-class has been uploaded. It asks the server to create a
 * resource task that points at the uploaded file URL. On success it copies the local recording
 * into the display folder, stores a resource row and removes the entry from the restore list. The
 * file URL reaches onEndUpdateDb through onUpFinishDeal in the base class, which sets it on the
 * entity first.
 */
package com.xh.microclass.restore.strategy.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ftp.FtpManager;
import com.xh.microclass.restore.strategy.AbstractUpMicroClassStrategy;
import com.xh.microclass.restore.viewmodel.RestoreViewModel;
import com.xh.requestbean.CreateResRequestBean;

public class DeskMicroClassStrategy extends AbstractUpMicroClassStrategy {
    @Override
    protected void onEndUpdateDb(MicroRestoreEntity entity) {
        sendToDeskTask(entity.getFilePath(),entity.getName(),entity.getFileUrl(),entity);
    }

    private void sendToDeskTask(String filePath, String fileName, String fileNetUrl,MicroRestoreEntity entity) {
        final CreateResRequestBean createResRequestBean = new CreateResRequestBean();
        createResRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());//classroomId
        createResRequestBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        createResRequestBean.setFileName(fileName);
        createResRequestBean.setSourceId("");
        createResRequestBean.setMediaTime(entity.getTime());
        createResRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        createResRequestBean.setCwpUrl(fileNetUrl);
        createResRequestBean.setType(1);
        // UI work, such as hiding the progress dialog the caller opened and showing a toast, is
        // posted to Utils.sHandler. The copy and the database writes stay on the callback's own
        // thread.
        CreateTaskHelper.getInstance().createTask(10, createResRequestBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showLong("微课创建成功");
                });
                //拷贝至 需要显示的内文件
                String targetPath = FtpManager.getInstance().justCopyFile(RECORD_TEMP, filePath, fileNetUrl);
                // Without a task detail there is no source id, so only the resource row is
                // skipped; the copy and the removal from the restore list still happen.
                if (taskDetail != null) {
                    //插入一条资源数据
                    ResourceInfoDaoHelper.getInstance().insertResource(taskDetail.getSourceId(), fileNetUrl, targetPath, fileName);
                }
                RestoreViewModel.getInstance().deleteRestoreBean(entity,true,false);
             }

            @Override
            public void createTaskFailed(int code, String msg) {
                // On failure the entity is left in the restore list, so the user can start the
                // upload again from the list.
                Utils.sHandler.post(() -> {
                    HLog.d("文件上传失败", "code:" + code + ",msg：" + msg);
                    ToastUtils.showLong(msg);
                    CommonDialogHelper.getInstance().hideProgress();
                });
            }
        });
    }
}
