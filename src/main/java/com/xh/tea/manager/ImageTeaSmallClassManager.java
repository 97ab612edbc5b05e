/*
 * Sends a teacher's micro-lesson list for one material task to the server through
 * SingleCorrectReqManager.uploadMaterialSmallClass, both to add a record and to delete one.
 * Deleting parses the entity's wkJson, removes the first entry with a matching file URL and
 * uploads the rest. Uploading goes through upLoadTeaMaterialSmallClass, which counts failures and
 * shows a retry dialog before giving up. The listener given to each public call is stored in a
 * field for the asynchronous callbacks; clear() drops both listeners but leaves the failure count.
 */
package com.xh.tea.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.tea.bean.req.ImageRecordReqBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师端点开微课的管理类
 */
public class ImageTeaSmallClassManager {
    private BaseActivity mActivity;
    private String mTaskId;
    private UploadSmallClassListener mUploadSmallClassListener;
    private DeleteSmallClassListener mDeleteSmallClassListener;
    /**
     * Counts non-session failures over the life of this instance, and nothing here resets it. Once
     * three failures have occurred, every later failure goes straight to onUploadFailed when a
     * listener is set.
     */
    private int uploadCount = 0;
    private MessageDialogFragment uploadAgainDialog;

    public ImageTeaSmallClassManager(BaseActivity activity, String taskId) {
        mActivity = activity;
        mTaskId = taskId;
    }

    /**
     * materialInfoDetailEntity must be non-null, because getWkJson is called without a check. An
     * empty wkJson gives an empty list; otherwise Gson parses it as a JSON array of entries.
     */
    public List<ImageRecordReqBean.ImageSmallClassInfo> getImageSmallClassInfos(MaterialInfoDetailEntity materialInfoDetailEntity) {
        List<ImageRecordReqBean.ImageSmallClassInfo> imageSmallClassInfos = new ArrayList<>();
        String json = materialInfoDetailEntity.getWkJson();
        HLog.d("123","json: "+json);
        if (!TextUtils.isEmpty(json)) {
            imageSmallClassInfos = new Gson().fromJson(json,
                    new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                    }.getType());
        } else {
            imageSmallClassInfos = new ArrayList<ImageRecordReqBean.ImageSmallClassInfo>();
        }
        return imageSmallClassInfos;
    }

    /**
     * 上传老师微课数据
     */
    public void uploadTeaImageSmallClass(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, UploadSmallClassListener uploadSmallClassListener) {
        mUploadSmallClassListener = uploadSmallClassListener;
        upLoadTeaMaterialSmallClass(imageRecordReqBean, smallClassInfo);
    }

    /**
     * 老师端上传微课数据
     */
    private void upLoadTeaMaterialSmallClass(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
        // There is no activity check here, so the request is sent even when mActivity is null;
        // only the retry dialog depends on the activity.
        CommonDialogHelper.getInstance().showProgress(false);
        SingleCorrectReqManager.getInstance().uploadMaterialSmallClass(imageRecordReqBean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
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
                // Worked through for a fresh instance: failures one and two show the retry dialog,
                // and failure three calls onUploadFailed. Invalid-session failures only toast and
                // are not counted.
                if (!isSessionInvalid) {
                    uploadCount++;
                    if (uploadCount >= 3 && mUploadSmallClassListener != null) {
                        mUploadSmallClassListener.onUploadFailed(imageRecordReqBean, smallClassInfo);
                    } else {
                        //弹框提示重试
                        showTeaUploadFailedDialog(imageRecordReqBean, smallClassInfo);
                    }
                }
            }
        });
    }

    /**
     * 老师端微课上传失败，重新上传
     */
    private void showTeaUploadFailedDialog(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo) {
        // The confirm and cancel actions are bound whenever the dialog is not showing, so they
        // keep the latest failed call's bean and info.
        if (uploadAgainDialog == null || !uploadAgainDialog.isAdded()) {
            uploadAgainDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
            uploadAgainDialog.setIsSingleButton(false).setContentInfo("微课上传失败，是否重新上传？", R.color.color_333333, R.dimen.dp_24).setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24, R.string.cancel, R.color.color_666666, R.dimen.dp_24).setOnConfirmClickListener(() -> {
                uploadAgainDialog.dismiss();
                // The retry runs only when noNetWorkCheck() returns false. It goes back through
                // upLoadTeaMaterialSmallClass, so a further failure is counted again.
                if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    upLoadTeaMaterialSmallClass(imageRecordReqBean, smallClassInfo);
                }
            }).setOnCancelClickListener(() -> {
                // Cancelling reports the failure immediately, regardless of the count.
                if (mUploadSmallClassListener != null) {
                    mUploadSmallClassListener.onUploadFailed(imageRecordReqBean, smallClassInfo);
                }
            });
        }
        // The dialog is shown only if it is not already on screen and the activity is resumed and
        // not finishing; otherwise no prompt appears and no listener is called for this failure.
        if (!uploadAgainDialog.isAdded() && mActivity != null && mActivity.isResume && !mActivity.isFinishing()) {
            uploadAgainDialog.show(mActivity.getSupportFragmentManager(), "TeaUploadAgainDialog");
        }
    }

    public interface UploadSmallClassListener {
        void onUploadSuccess(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo);

        void onUploadFailed(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo);
    }

    /**
     * Matches by file URL: entries with an empty URL are skipped and only the first match is
     * removed. For example, URLs x, y, x with a target of x removes index 0 and leaves [y, x]. A
     * target with a null URL never matches and ends in the not-found toast.
     */
    public void confirmDeleteTeaRecord(MaterialInfoDetailEntity entity, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, int sortId, DeleteSmallClassListener deleteSmallClassListener) {
        mDeleteSmallClassListener = deleteSmallClassListener;
        List<ImageRecordReqBean.ImageSmallClassInfo> imageSmallClassInfos = getImageSmallClassInfos(entity);
        int deleteIndex = -1;
        boolean flag = false;
        for (int i = 0; i < imageSmallClassInfos.size(); i++) {
            ImageRecordReqBean.ImageSmallClassInfo videoSmallClassInfo = imageSmallClassInfos.get(i);
            String fileUrl = videoSmallClassInfo.getFileUrl();
            if (!TextUtils.isEmpty(fileUrl)) {
                if (fileUrl.equals(smallClassInfo.getFileUrl())) {
                    flag = true;
                    deleteIndex = i;
                    break;
                }
            }
        }
        if (flag) {
            imageSmallClassInfos.remove(deleteIndex);
            // The request carries type 0 and the shortened list as JSON, or an empty string when
            // no entry remains.
            ImageRecordReqBean uploadBean = new ImageRecordReqBean(mTaskId, sortId, 0,
                    imageSmallClassInfos.isEmpty() ? "" : new Gson().toJson(imageSmallClassInfos));
            deleteImageSmallClass(uploadBean, smallClassInfo, deleteIndex);
        } else {
            ToastUtils.showShort("未找到微课信息!");
        }
    }

    /**
     * Deletion reuses the material upload request with the shortened list. Progress comes from
     * CommonDialogHelper, so this path never touches mActivity; on failure the removed entry and
     * its former index are handed back.
     */
    private void deleteImageSmallClass(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, int recordIndex) {
        CommonDialogHelper.getInstance().showProgress();
        SingleCorrectReqManager.getInstance().uploadMaterialSmallClass(imageRecordReqBean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
            @Override
            public void successCallBack() {
                CommonDialogHelper.getInstance().hideProgress();
                if (mDeleteSmallClassListener != null) {
                    mDeleteSmallClassListener.onDeleteSuccess(imageRecordReqBean);
                }
            }

            @Override
            public void failedCallBack(int code, String msg, boolean isSessionInvalid) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("删除微课失败! code: " + code + " msg: " + msg);
                // An invalid session ends with the toast only, and the delete listener hears
                // nothing.
                if (!isSessionInvalid) {
                    if (mDeleteSmallClassListener != null) {
                        mDeleteSmallClassListener.onDeleteFailed(imageRecordReqBean, smallClassInfo, recordIndex);
                    }
                }
            }
        });
    }

    /**
     * Pending callbacks after this reach no listener; uploadCount is left unchanged.
     */
    public void clear() {
        mUploadSmallClassListener = null;
        mDeleteSmallClassListener = null;
    }

    public interface DeleteSmallClassListener {
        void onDeleteSuccess(ImageRecordReqBean imageRecordReqBean);

        void onDeleteFailed(ImageRecordReqBean imageRecordReqBean, ImageRecordReqBean.ImageSmallClassInfo smallClassInfo, int recordIndex);
    }
}
