/*
 * A teacher-side material task icon that opens or fetches the linked material when clicked.
 * initMaterialTaskData stores the task entity, ids, memo and preview flag and picks the icon, and
 * onClick relies on that state. A click is dropped if it is too quick, or handed wholly to an
 * OnSettingAnswerClickListener when one is set. Otherwise it is dispatched by type: audio (4)
 * starts a download service; image and blank types (2, 27, 3) open a preview dialog or the teacher
 * image activity; type 1 opens a character preview dialog. Each return path reports the click to
 * the analytics auto-track helper.
 */
package com.xh.comm.material.weiget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.comm.weiget.PreviewRelevanceCharacterDialog;
import com.xh.comm.weiget.PreviewRelevancePictureDialog;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.intentservice.DownLoadAudioIntentService;

/**
 * 老師按鈕
 */
public class TeacherMaterialTaskButton extends StudentMaterialTaskButton implements View.OnClickListener {

    private static final String TAG = "TeacherMaterialTaskButton";
    /**
     * The type code of the linked material. It stays -1 until a non-null entity is supplied, and
     * while it is -1 a click reaches none of the material branches.
     */
    private int relevanceType = -1;
    private String mMaterialTaskId;
    private String mAnswerSheetTaskId;
    /**
     * Set by initMaterialTaskData and replaced by a fresh database query on each audio click. The
     * image and blank branches read it directly, relying on it having been set.
     */
    private MaterialInfoEntity mMaterialTask;
    //是否在预制桌面中
    private boolean mIsPrepareDesktop;
    private FragmentManager mFragmentManager;
    private boolean mIsPreviewMode;
    private String taskMemo;

    public TeacherMaterialTaskButton(Context context) {
        this(context, null);
    }

    public TeacherMaterialTaskButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TeacherMaterialTaskButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an AppCompatActivity or this cast throws; its support fragment
        // manager hosts the preview dialogs opened in onClick.
        mFragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        setOnClickListener(this);
        mIsPrepareDesktop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
    }

    /**
     * A null entity leaves relevanceType, the material id and the current icon as they were from
     * any earlier call, while the other arguments are still overwritten.
     */
    public void initMaterialTaskData(boolean isPreviewMode, String answerSheetTaskId, MaterialInfoEntity materialInfoEntity,
                                     String taskMemo) {
        mIsPreviewMode = isPreviewMode;
        mAnswerSheetTaskId = answerSheetTaskId;
        mMaterialTask = materialInfoEntity;
        this.taskMemo = taskMemo;

        if (mMaterialTask != null) {
            relevanceType = mMaterialTask.getType();
            mMaterialTaskId = mMaterialTask.getMaterialId();
            // This calls the private one-argument overload below, not the inherited two-argument
            // one, so the base class's checkable images and stored ids are not updated.
            setMaterialTaskImage(relevanceType);
        }


    }

    /**
     * 加载素材图标
     *
     * @param taskType 素材类型
     */
    private void setMaterialTaskImage(int taskType) {
        // Uses the same type-to-icon mapping as the base class, but only for the open drawable. A
        // known type changes just the drawable and leaves visibility unchanged, while any other
        // type, including 1, hides the view.
        int showImage = 0;
        boolean isBlueApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        switch (taskType) {
            case 2:
            case 27: {
                showImage = isBlueApp ? R.drawable.material_image_task_open_blue : R.drawable.material_image_task_open_green;
                break;
            }
            case 3: {
                showImage = isBlueApp ? R.drawable.material_blank_task_open_blue : R.drawable.material_blank_task_open_green;
                break;
            }
            case 4: {
                showImage = isBlueApp ? R.drawable.material_audio_task_open_blue : R.drawable.material_audio_task_open_green;
                break;
            }
            default:
                break;
        }
        if (showImage != 0) {
            setImageDrawable(OneDrawableUnits.getInstance().createDrawable(showImage));
        } else {
            setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        //如果点击了快速点击则不做处理
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            // A click rejected as too quick is still tracked but triggers nothing else.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        HLog.d(TAG, "onClickChanged: ");
        // When a setting-answer listener is set, it takes over the click completely and no
        // material is opened.
        if (settingAnswerClickListener != null) {
            settingAnswerClickListener.settingAnswerClick();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } //如果为音频下载音频文件

        if (relevanceType == 4) {
            // Re-reads the entity by id so the download uses the stored audio details as they are
            // now. Only the first audio entry is used, and the list is expected to be non-empty.
            mMaterialTask = MaterialInfoEntityDaoHelper.newInstance().query(mMaterialTaskId);
            if (mMaterialTask != null) {

                MaterialInfoDetailEntity materialInfoDetailEntity = mMaterialTask.getAudios().get(0);
                //开启线程下载文件
                DownLoadAudioIntentService.startDownloadService(mAnswerSheetTaskId, mMaterialTaskId, "", materialInfoDetailEntity.getAudioUrl(), materialInfoDetailEntity.getLocalAudioPath(), materialInfoDetailEntity.getTimeLength());

            } else {
                ToastUtils.showShort("任务未找到！");
            }

        } else if (relevanceType == 2
                || relevanceType == 27
                || relevanceType == 3) {
            // Without a network connection the image and blank types stop here; the audio and
            // character branches make no such check.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // An isFromPPT value of 1 shows an in-place picture dialog; any other value launches
            // the full image activity.
            boolean isFromPPT = mMaterialTask.getIsFromPPT() == 1;
            if (isFromPPT) {
                // Any dialog already under this tag is removed first, so only one preview stays
                // open. commitAllowingStateLoss lets both transactions commit even after the
                // activity has saved its state, at the cost of that state possibly being lost.
                Fragment fragment = mFragmentManager.findFragmentByTag("PreviewRelevancePictureDialog");
                if (fragment != null) {
                    mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                PreviewRelevancePictureDialog dialog = new PreviewRelevancePictureDialog();
                Bundle args = new Bundle();
                args.putString("mAnswerSheetTaskId", mAnswerSheetTaskId);
                args.putString("mMaterialTaskId", mMaterialTaskId);
                dialog.setArguments(args);
                mFragmentManager.beginTransaction().add(dialog, "PreviewRelevancePictureDialog").commitAllowingStateLoss();
            } else {

                // The launch uses the app manager's current activity rather than this view's
                // context, and the target class is resolved by name through ActivityLaunchHelper.
                BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
                Intent imageIntent = new Intent();
                imageIntent.putExtra("adapter_position_in_desktop", false);
                imageIntent.putExtra("taskType", relevanceType);
                imageIntent.putExtra("taskMemo", taskMemo);

                imageIntent.putExtra("taskId", mMaterialTaskId);
                imageIntent.putExtra("is_from_answer_list", true);
                imageIntent.putExtra("class_task_preview", mIsPreviewMode);
                imageIntent.setClassName(baseActivity, ActivityLaunchHelper.getClassName("TeacherImageActivity"));
                baseActivity.startActivity(imageIntent);

            }

        } else if (relevanceType == 1) {
            // Follows the same remove-then-add pattern as the picture dialog, keyed by the
            // character dialog's tag.
            Fragment fragment = mFragmentManager.findFragmentByTag("PreviewRelevanceCharacterDialog");
            if (fragment != null) {
                mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            PreviewRelevanceCharacterDialog dialog = new PreviewRelevanceCharacterDialog();
            Bundle args = new Bundle();
            args.putString("mAnswerSheetTaskId", mAnswerSheetTaskId);
            args.putString("mMaterialTaskId", mMaterialTaskId);
            dialog.setArguments(args);
            mFragmentManager.beginTransaction().add(dialog, "PreviewRelevanceCharacterDialog").commitAllowingStateLoss();
        }
        // Reached by every branch that does not return early, unknown types included.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnSettingAnswerClickListener {
        void settingAnswerClick();
    }

    /**
     * An optional override for clicks; when it is null the normal material handling runs.
     */
    private OnSettingAnswerClickListener settingAnswerClickListener;


    public void setSettingAnswerClickListener(OnSettingAnswerClickListener settingAnswerClickListener) {
        this.settingAnswerClickListener = settingAnswerClickListener;
    }
}
