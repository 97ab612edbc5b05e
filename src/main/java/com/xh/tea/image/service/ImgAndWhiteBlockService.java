/*
 * Runs when a micro-class recording upload finishes. It registers the recording against one page
 * of a material item, then updates local state. The request carries a one-element list serialized
 * to JSON. On success it copies the file, marks the stored list entry as uploaded, rewrites the
 * page's JSON in the database and deletes the restore record. UI feedback on either outcome is
 * posted to the main-thread handler.
 */
package com.xh.tea.image.service;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ftp.FtpManager;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.microclass.restore.service.IMicroRestoreService;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.xhcore.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgAndWhiteBlockService implements IMicroRestoreService {
    @Override
    public void onUpLoadEnd(MicroRestoreEntity data) {
        // The only entry point. The restore framework calls it with the finished upload's data.
        sendSmallClass(data);
    }

    private void sendSmallClass(MicroRestoreEntity mMicroEntity) {
        // The recording time is narrowed from long to int here.
        ImageRecordReqBean.ImageSmallClassInfo mSmallClassInfo = new ImageRecordReqBean.ImageSmallClassInfo(mMicroEntity.getFileUrl(), (int) mMicroEntity.getTime(), mMicroEntity.getFilePath());
        List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassList = new ArrayList<>();
        mSmallClassList.add(mSmallClassInfo);
        // The page is sent one-based. A vpPosition of 0 becomes page 1 both here and in the
        // database query below.
        ImageRecordReqBean imageRecordBean = new ImageRecordReqBean(mMicroEntity.getBussinessId(), mMicroEntity.getVpPosition()+1, 0,JsonUtil.toJsonString(mSmallClassList));
        SingleCorrectReqManager.getInstance().uploadMaterialSmallClass(imageRecordBean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
            @Override
            public void successCallBack() {
                // Dialog, toast and broadcast go through the main handler. The steps after this
                // block run directly on the callback's thread.
                Utils.sHandler.post(()->{
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showLong("微课创建成功");
                    ContextMessage.sendMsg("action_restore_micro_class_success_change",mMicroEntity);
                });
                FtpManager.getInstance().justCopyFile("record",mMicroEntity.getFilePath(),mMicroEntity.getFileUrl());
                //修改数据库
                MaterialInfoDetailEntity infoDetailEntity = MaterialInfoDetailEntityDaoHelper.newInstance().query(mMicroEntity.getBussinessId(), mMicroEntity.getVpPosition() + 1);
                // The request JSON was built before the flag changes. So the setUnUpload(false)
                // value only reaches the stored wkJson, not what was sent.
                if (infoDetailEntity != null && !Utils.isListEmpty(mSmallClassList)) {
                    ImageRecordReqBean.ImageSmallClassInfo info = mSmallClassList.get(0);
                    info.setUnUpload(false);
                    infoDetailEntity.setWkJson(JsonUtil.toJsonString(mSmallClassList));
                    MaterialInfoDetailEntityDaoHelper.newInstance().update(infoDetailEntity);
                }
                // Unlike the request and the query, this uses the raw zero-based vpPosition.
                MicroClassRestoreManager.newInstance().deleteImageBlockOrQuestion(mMicroEntity.getBussinessId(), mMicroEntity.getVpPosition(), mMicroEntity.getTag());
            }

            @Override
            public void failedCallBack(int code, String erromsg, boolean needRetry) {
                // On failure no file is copied, no database row is changed and the restore record
                // is kept.
                Utils.sHandler.post(()->{
                    CommonDialogHelper.getInstance().hideProgress();
                    HLog.d("文件上传失败","code:"+code+",msg："+erromsg);
                    ToastUtils.showLong(erromsg);
                });

            }
        });
    }

}
