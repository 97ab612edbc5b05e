/*
 * Shows the text content of one material, named by the "mMaterialTaskId" argument, in a
 * full-screen dialog. initView first looks the material up in the local store through
 * MaterialInfoEntityDaoHelper. On a miss it requests the detail from CreateTaskHelper, using the
 * current desktop id and the stored teacher user id, and shows a progress indicator meanwhile. On
 * success the entity is saved locally, so later opens read it from the store without a request.
 * The back icon dismisses the dialog.
 */
package com.xh.comm.weiget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * 预览作文素材dialog
 */

public class PreviewRelevanceCharacterDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView mTvPreviewRelevanceCharacter;
    private String mMaterialTaskId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required here; a dialog created without them throws on this line.
        mMaterialTaskId = getArguments().getString("mMaterialTaskId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_preview_relevance_character_dialog;
    }

    @Override
    protected void initView() {
        mTvPreviewRelevanceCharacter = (TextView) mRootView.findViewById(R.id.tv_preview_relevance_character);
        ImageView backIv = mRootView.findViewById(R.id.character_back_iv);
        backIv.setOnClickListener(this);
        MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mMaterialTaskId);
        if (materialInfoEntity == null) {
            String desktopIdByViewPagerPosition = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
            // The user id comes from shared preferences under "teacher_userId" and is sent with
            // the task id and desktop id.
            int userId = XHSPUtil.getInt("teacher_userId");
            BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(mMaterialTaskId, userId, desktopIdByViewPagerPosition);
            showProgress();
            CreateTaskHelper.getInstance().getMaterialDetail(baseTaskDetailReqBean, new CreateTaskHelper.IGetMaterialDetailListener() {
                @Override
                public void getMaterialDetailSuccess(MaterialInfoEntity materialInfoEntity) {
                    // The request may finish after the dialog has been detached; the result is
                    // then ignored, including the progress hide and the cache insert.
                    if (!isAdded()) {
                        return;
                    }
                    hideProgress();
                    // Storing the entity under its type lets the query in initView hit the cache
                    // on the next open.
                    MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
                    mTvPreviewRelevanceCharacter.setText(materialInfoEntity.getContent());
                }

                @Override
                public void getMaterialDetailFailed(int code, String msg, String data) {
                    if (!isAdded()) {
                        return;
                    }
                    hideProgress();
                    // On failure the text stays empty and a toast shows the error code and
                    // message.
                    ToastUtils.showShort("获取失败！code: " + code + " msg: " + msg);
                }
            });
        } else {
            mTvPreviewRelevanceCharacter.setText(materialInfoEntity.getContent());
        }
    }

    @Override
    protected int getWindowAnimations() {
        return com.xh.business_module.R.style.image_folder_dialog_fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the id after dismissal means a reuse without new arguments queries with an
        // empty id.
        mMaterialTaskId = "";
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int connType) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.character_back_iv) {
            // Unlike the audio dialog, this uses a plain dismiss, which requires the activity
            // state not to have been saved yet.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
