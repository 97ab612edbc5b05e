/*
 * Finishes the upload of a restored micro-lesson recording for one corrected page and registers it
 * with the server. The entity's file url, duration and local path are wrapped as a single
 * small-class item and serialized to JSON, then sent through SingleCorrectReqManager. On success,
 * the dialog and toast are posted to the main handler. The recording is also copied into the
 * "record" directory, the matching local answer row gets the same JSON in its wkJson, and the
 * local restore record is deleted. On failure, the progress dialog is hidden and the server
 * message is logged and shown.
 */
package com.xh.simple.tea.server;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ftp.FtpManager;
import com.xh.greendao.SimpleAnswerInfoBeanDao;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.microclass.restore.service.IMicroRestoreService;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.xhcore.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 单页批改的微课还原服务类
 */
public class SingleCorrectRestoreService implements IMicroRestoreService {


    @Override
    public void onUpLoadEnd(MicroRestoreEntity entity) {


        sendSmallClass(entity);

    }

    private void sendSmallClass(MicroRestoreEntity entity) {

        // The entity's time is narrowed to int by the cast before it is stored as the item's
        // duration.
        ImageRecordReqBean.ImageSmallClassInfo info = new ImageRecordReqBean.ImageSmallClassInfo(entity.getFileUrl(), (int) entity.getTime(), entity.getFilePath());

        final List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassList = new ArrayList<>();
        mSmallClassList.add(info);

        // The request is keyed by business id, page position and student id, the same three values
        // later used to delete the restore record.
        ImageRecordReqBean bean = new ImageRecordReqBean(entity.getBussinessId(), entity.getVpPosition(), entity.getStuId(), JsonUtil.toJsonString(mSmallClassList));

        SingleCorrectReqManager.getInstance().uploadImageSmallClass(bean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
            @Override
            public void successCallBack() {
                // Only the dialog and toast go through Utils.sHandler. The file copy, query,
                // update and delete below run on whichever thread delivers the callback.
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showLong("微课创建成功");
                });
                //将存在力子音频文件拷贝到 record 目录下
                FtpManager.getInstance().justCopyFile("record", entity.getFilePath(), entity.getFileUrl());

                // The answer row is matched by answer id plus page index. greenDAO's unique()
                // returns null when no row matches and throws when more than one does.
                SimpleAnswerInfoBean answerInfoBean=DaoManager.getInstance().getDaoSession().getSimpleAnswerInfoBeanDao().queryBuilder()
                        .where(SimpleAnswerInfoBeanDao.Properties.StuAnswersBeanId.eq(entity.getAnswerId()),SimpleAnswerInfoBeanDao.Properties.UrlIndex.eq(entity.getVpPosition()))
                        .unique();


                // If no local row matches, wkJson is not written, but the restore record below is
                // still deleted.
                if (answerInfoBean!=null){
                    answerInfoBean.setWkJson(JsonUtil.toJsonString(mSmallClassList));
                    TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean);
                }

                //删除微课还原本地记录
                MicroClassRestoreManager.newInstance().deleteSingleCorrectRestoreBean(
                        entity.getBussinessId(), entity.getStuId(), entity.getVpPosition()
                );


            }

            @Override
            public void failedCallBack(int code, String message, boolean needHandToken) {
                // The restore record is not deleted on failure, so it stays stored locally.
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    HLog.d("文件上传失败", "code:" + code + ",msg：" + message);
                    ToastUtils.showLong(message);
                });
            }
        });
    }

}
