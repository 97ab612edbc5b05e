/*
 * Sends a student's clicked-open micro-lesson records for one task to the server through
 * SingleCorrectReqManager.uploadImageSmallClass, both to add a record and to delete one. Deleting
 * parses the entity's wkJson list, removes the first entry whose file URL matches, and uploads the
 * shortened list. Uploading goes through upLoadStuRecord, which counts failures and offers a retry
 * dialog until the third one. Results reach the caller through the listener passed to each public
 * call, which is kept in a field so the asynchronous callbacks can find it; clear() drops both
 * listeners and resets the failure count.
 */
package com.xh.tea.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.xhcore.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端点开微课的管理类
 */
public class ImageStuSmallClassManager {
    private BaseActivity mActivity;
    private String mTaskId;
    /**
     * Counts failures, not counting invalid-session ones, across all uploads through this instance
     * since construction or the last clear(); from the third failure on, the caller is told
     * instead of being shown the dialog.
     */
    private int uploadCount = 0;
    private UploadSmallClassListener mUploadSmallClassListener;
    private DeleteSmallClassListener mDeleteSmallClassListener;
    /**
     * Kept so that a retry prompt already on screen is reused instead of stacked.
     */
    private MessageDialogFragment uploadAgainDialog;

    public ImageStuSmallClassManager(BaseActivity activity, String taskId) {
        mActivity = activity;
        mTaskId = taskId;
    }

    /**
     * Matches by file URL only: entries with an empty URL are skipped and the first equal one is
     * removed, so duplicates lose only their first copy. For example, URLs a, b, b with a target
     * URL of b removes index 1 and uploads [a, b]. A null URL on smallClassInfo never matches and
     * ends in the not-found toast.
     */
    public void confirmDeleteStuRecord(SimpleAnswerInfoBean entity, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, int sortId, int stuRecordType, DeleteSmallClassListener deleteSmallClassListener) {
        mDeleteSmallClassListener = deleteSmallClassListener;
        int deleteIndex = -1;
        List<ImageRecordReqBean.ImageSmallClassInfo> imageSmallClassInfos = getImageSmallClassInfo(entity);
        boolean isFound = false;
        for (int i = 0; i < imageSmallClassInfos.size(); i++) {
            ImageRecordReqBean.ImageSmallClassInfo videoSmallClassInfo = imageSmallClassInfos.get(i);
            String fileUrl = videoSmallClassInfo.getFileUrl();
            if (!TextUtils.isEmpty(fileUrl)) {
                if (fileUrl.equals(smallClassInfo.getFileUrl())) {
                    isFound = true;
                    deleteIndex = i;
                    break;
                }
            }
        }
        if (isFound) {
            imageSmallClassInfos.remove(deleteIndex);
            // The request carries the whole remaining list, not the removed entry; stuRecordType
            // is passed through as given.
            ImageRecordReqBean uploadBean = new ImageRecordReqBean(mTaskId, sortId, stuRecordType, JsonUtil.toJsonString(imageSmallClassInfos));
            deleteImageSmallClass(uploadBean, smallClassInfo, deleteIndex);
        } else {
            ToastUtils.showShort("未找到微课信息!");
        }
    }

    /**
     * Returns an empty list for a null entity or an empty wkJson; otherwise Gson parses wkJson as
     * a JSON array of entries.
     */
    public List<ImageRecordReqBean.ImageSmallClassInfo> getImageSmallClassInfo(SimpleAnswerInfoBean entity) {
        if (entity == null) {
            return new ArrayList<ImageRecordReqBean.ImageSmallClassInfo>();
        }
        String json = entity.getWkJson();
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json,
                    new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                    }.getType());
        } else {
            return new ArrayList<ImageRecordReqBean.ImageSmallClassInfo>();
        }
    }

    /**
     * Uses the same upload request as adding a record. On failure, recordIndex, the position the
     * entry was removed from, is handed back together with the removed entry.
     */
    private void deleteImageSmallClass(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, int recordIndex) {
        mActivity.showProgress();
        SingleCorrectReqManager.getInstance().uploadImageSmallClass(imageRecordReqBean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
            @Override
            public void successCallBack() {
                if (mActivity != null) {
                    mActivity.hideProgress();
                }
                if (mDeleteSmallClassListener != null) {
                    mDeleteSmallClassListener.onDeleteSuccess(imageRecordReqBean);
                }
            }

            @Override
            public void failedCallBack(int code, String msg, boolean isSessionInvalid) {
                if (mActivity != null) {
                    mActivity.hideProgress();
                }
                ToastUtils.showShort("删除微课失败! code: " + code + " msg: " + msg);
                // On an invalid session the toast is all that happens, and the delete listener
                // gets no callback.
                if (!isSessionInvalid) {
                    if (mDeleteSmallClassListener != null) {
                        mDeleteSmallClassListener.onDeleteFailed(imageRecordReqBean, smallClassInfo, recordIndex);
                    }
                }
            }
        });
    }

    /**
     * 上传学生点开微课数据
     */
    public void uploadStuImageSmallClass(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, UploadSmallClassListener uploadSmallClassListener) {
        mUploadSmallClassListener = uploadSmallClassListener;
        upLoadStuRecord(imageRecordReqBean, smallClassInfo);
    }

    /**
     * 上传学生点开微课数据，失败时弹框提示重试
     */
    private void upLoadStuRecord(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
        // Without an activity nothing is sent, no progress is shown and neither listener method is
        // called.
        if (mActivity == null) return;
        CommonDialogHelper.getInstance().showProgress(false);
        SingleCorrectReqManager.getInstance().uploadImageSmallClass(imageRecordReqBean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
            @Override
            public void successCallBack() {
                CommonDialogHelper.getInstance().hideProgress();
                if (mUploadSmallClassListener != null) {
                    mUploadSmallClassListener.onUploadSuccess(imageRecordReqBean, smallClassInfo);
                }
            }

            @Override
            public void failedCallBack(int code, String msg, boolean isSessionInvalid) {
                ToastUtils.showShort("msg: " + msg + " code: " + code);
                CommonDialogHelper.getInstance().hideProgress();
                if (!isSessionInvalid) {
                    ToastUtils.showShort("上传失败!");
                    // Worked through: the first and second failures show the retry dialog, and the
                    // third calls onUploadFailed. If no listener is set, the dialog keeps being
                    // shown instead.
                    uploadCount++;
                    if (uploadCount >= 3 && mUploadSmallClassListener != null) {
                        mUploadSmallClassListener.onUploadFailed(imageRecordReqBean, smallClassInfo);
                    } else {
                        //弹框提示重试
                        showUploadFailedDialog(imageRecordReqBean, smallClassInfo);
                    }
                }
            }
        });
    }

    /**
     * Shows the prompt only while the activity is resumed and not finishing; otherwise this
     * failure produces no dialog and no listener callback.
     */
    private void showUploadFailedDialog(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
        // The confirm and cancel actions are bound whenever the dialog is not showing, so they
        // keep the latest failed call's bean and info.
        if (uploadAgainDialog == null || !uploadAgainDialog.isAdded()) {
            uploadAgainDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
            uploadAgainDialog.setIsSingleButton(false).setContentInfo("微课上传失败，是否重新上传？", R.color.color_333333, R.dimen.dp_24).setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24, R.string.cancel, R.color.color_666666, R.dimen.dp_24).setOnConfirmClickListener(() -> {
                uploadAgainDialog.dismiss();
                // The retry runs only when noNetWorkCheck() returns false; otherwise the dialog is
                // already gone and nothing further happens for this record.
                if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    upLoadStuRecord(imageRecordReqBean, smallClassInfo);
                }
            }).setOnCancelClickListener(() -> {
                // Cancelling reports the failure at once, whatever the value of uploadCount.
                if (mUploadSmallClassListener != null) {
                    mUploadSmallClassListener.onUploadFailed(imageRecordReqBean, smallClassInfo);
                }
            });
        }
        if (!uploadAgainDialog.isAdded() && mActivity != null && mActivity.isResume && !mActivity.isFinishing()) {
            uploadAgainDialog.show(mActivity.getSupportFragmentManager(), "StuUploadAgainDialog");
        }
    }

    public interface UploadSmallClassListener {
        void onUploadSuccess(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo);

        void onUploadFailed(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo);
    }

    public interface DeleteSmallClassListener {
        void onDeleteSuccess(ImageRecordReqBean imageRecordReqBean);

        void onDeleteFailed(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, int recordIndex);
    }

    /**
     * Pending callbacks after this reach no listener. uploadCount goes back to 0, so the next two
     * failures again show the dialog.
     */
    public void clear() {
        mUploadSmallClassListener = null;
        mDeleteSmallClassListener = null;
        uploadCount = 0;
    }
}
