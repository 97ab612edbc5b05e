/*
 * Connects the recorder's callbacks to SingleCorrectActivity. The snapshot comes from the
 * activity's pager view group. A result is either saved to the answer sheet database as not
 * uploaded, or passed to the activity's sendSmallClass. A resend uploads the first list entry
 * under the task id, the record image index and the presenter's student id. Both result callbacks
 * call resetItemIndex on the pager view group first, so that group must exist by then; only
 * onGetImg checks it for null. UI work and uploads are posted to the main thread, while database
 * updates run on the calling thread.
 */
package com.xh.tea.simpletopic.ui.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.microclass.RecordManager;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;

/**
 * Recording callbacks for the single-answer correction screen. All results go to the activity's
 * micro-lesson list, which holds at most one entry after a result.
 */
class SingleCorrectRecordListener implements RecordManager.OnRecordListener {

    final SingleCorrectActivity activity;

    SingleCorrectRecordListener(SingleCorrectActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap onGetImg() {
        // This null check is the only one in the class; onResult and onReSend use the view group
        // without checking it.
        if (activity.mSingleCorrectPagerViewGroup != null) {
            return activity.mSingleCorrectPagerViewGroup.getBitmapByImg();
        }
        return null;
    }

    @Override
    public boolean canGetImg() {
        // Always false, whatever onGetImg could return.
        return false;
    }

    @Override
    public void onResult(String filePath, String fileUrl, int fileDuration) {
        // This runs before the current answer bean or the record image index is read further down.
        activity.mSingleCorrectPagerViewGroup.resetItemIndex();
        XHLog.d("SingleCorrectFragment", "返回微课地址:  filePath: " + filePath + " 远端地址: " + fileUrl + " time: " + fileDuration);
        // An empty remote URL with an existing list means the upload failed. The recording
        // replaces the list as a single entry marked not uploaded and is saved with the current
        // answer so it can be sent again later.
        if (TextUtils.isEmpty(fileUrl) && !Utils.isListEmpty(activity.mSmallClassList)) {
            // 没有远端地址时，把微课标记为未上传并保存到本地
            SimpleAnswerInfoBean bean = activity.mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
            ImageRecordReqBean.ImageSmallClassInfo info = new ImageRecordReqBean.ImageSmallClassInfo(fileUrl, fileDuration, filePath);
            info.setUnUpload(true);
            activity.mSmallClassList.clear();
            activity.mSmallClassList.add(info);
            // The whole list, now holding exactly one entry, is serialized into the current
            // answer's wkJson.
            bean.setWkJson(JsonUtil.toJsonString(activity.mSmallClassList));
            TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(bean);
        } else {
            // Any other result, including an empty URL with an empty list, is sent from the main
            // thread.
            ViewHandler.runOnMain(() -> activity.sendSmallClass(filePath, fileUrl, fileDuration));
        }
    }

    @Override
    public void onReSend(String filePath, String fileUrl) {
        activity.mSingleCorrectPagerViewGroup.resetItemIndex();
        // Only null counts as a missing URL here. An empty string goes on to the upload path,
        // unlike onResult, which tests with isEmpty.
        if (fileUrl != null) {
            // A resend only reuses the first list entry and updates its URL. With an empty list
            // there is nothing to attach it to, so it is reported as a failure.
            if (!Utils.isListEmpty(activity.mSmallClassList)) {
                ImageRecordReqBean.ImageSmallClassInfo info = activity.mSmallClassList.get(0);
                info.setFileUrl(fileUrl);
                // The JSON is built after setFileUrl, so it already carries the new URL. The page
                // index comes from getRecordImageIndex, which is read after resetItemIndex.
                ImageRecordReqBean bean = new ImageRecordReqBean(activity.mTaskId, activity.mSingleCorrectPagerViewGroup.getRecordImageIndex(),
                        activity.presenter.getStuId(), JsonUtil.toJsonString(activity.mSmallClassList));
                // info is the live first entry, passed along with the bean that holds the
                // serialized snapshot.
                ViewHandler.runOnMain(() -> activity.mImageStuSmallClassManager.uploadStuImageSmallClass(bean, info, activity.mUploadSmallClassListener));
            } else {
                ViewHandler.runOnMain(() -> ToastUtils.showShort("发送微课文件服务失败!"));
            }
        } else {
            // The failure toast is shown even when the entry is then saved below.
            ViewHandler.runOnMain(() -> ToastUtils.showShort("发送微课文件服务失败!"));
            // A resend with no URL keeps the entry, marks it not uploaded again and saves it to
            // the database.
            if (!Utils.isListEmpty(activity.mSmallClassList)) {
                SimpleAnswerInfoBean bean = activity.mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
                // The entry is marked in place, not cleared and replaced as in onResult, so its
                // stored local path and duration are kept.
                activity.mSmallClassList.get(0).setUnUpload(true);
                bean.setWkJson(JsonUtil.toJsonString(activity.mSmallClassList));
                TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(bean);
            }
        }
    }
}
