/*
 * A clickable icon for one material item attached to an answer-sheet task, whose picture reflects
 * the material's type and whose tap opens the matching preview. initMaterialTaskData must be
 * called first: it stores the entity, its id and its type, and onClick branches on that stored
 * type. Audio starts a download service, pictures open a dialog or TeacherImageActivity, and text
 * opens a dialog. Each dialog is added to the activity's fragment manager under a fixed tag, with
 * the two ids passed as arguments.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.comm.weiget.PreviewRelevanceCharacterDialog;
import com.xh.comm.weiget.PreviewRelevancePictureDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.image.image.ui.impl.TeacherImageActivity;
import com.xh.tea.intentservice.DownloadIntentServiceManager;
import com.xh.xhcore.common.util.XHActivityUtil;

// 此类用来显示 相关资源佐证，使用的资源类型为（素域）
public class RelateMaterialTaskButton extends AppCompatImageView implements View.OnClickListener {
    private static final String TAG = "RelateMaterialTaskButton";
    /**
     * Stays -1 until data is set or when the entity is null, so no onClick branch matches and a
     * tap does nothing.
     */
    private int relevanceType = -1;// 相关资源的类型
    private FragmentManager mFragmentManager;// 管理器

    private String mAnswerSheetTaskId;// 答题单Id
    private String mMaterialTaskId;// 素域id,资料的id
    private MaterialInfoEntity mMaterialTask;// 资料


    public RelateMaterialTaskButton(Context context) {
        this(context, null);
    }

    public RelateMaterialTaskButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelateMaterialTaskButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The view must be created with an AppCompatActivity context; any other context makes this
        // cast throw.
        mFragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        this.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_icon_material_task_open));
        setOnClickListener(this);

    }

    /**
     * A null entity resets the type and id but leaves the current icon unchanged.
     */
    public void initMaterialTaskData(String answerSheetTaskId, MaterialInfoEntity materialTask) {
        mAnswerSheetTaskId = answerSheetTaskId;
        mMaterialTask = materialTask;
        if (mMaterialTask != null) {
            relevanceType = mMaterialTask.getType();
            mMaterialTaskId = mMaterialTask.getMaterialId();
            setIconDrawable(relevanceType);
        } else {
            relevanceType = -1;
            mMaterialTaskId = null;
        }

    }

    private void setIconDrawable(int taskType) {
        // Types outside 1 to 4 skip every case, so resource id 0 is still passed to
        // createDrawable.
        int openDrawable = 0;
        switch (taskType) {
            case 1:// 文字
                openDrawable = R.drawable.material_word_task_open;
                break;
            case 2:// 图片
                openDrawable = R.drawable.material_image_task_open;
                break;
            case 3:
                openDrawable = R.drawable.material_blank_task_open;
                break;
            case 4:// 语音
                openDrawable = R.drawable.material_audio_task_open;
                break;

        }
        setImageDrawable(OneDrawableUnits.getInstance().createDrawable(openDrawable));
    }

    @Override
    public void onClick(View v) {
        // Returns before any work when the helper reports that this click should be intercepted.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
            return;
        HLog.d(TAG, "onClickChanged: ");
        if (relevanceType == 4) {
            // Reloads the entity from the database by id instead of using the one passed to
            // initMaterialTaskData, and a null result shows a toast.
            mMaterialTask = MaterialInfoEntityDaoHelper.newInstance().query(mMaterialTaskId);
            if (mMaterialTask != null) {
                // Only the first audio entry is used; its remote URL, local path and length go to
                // the download service together with both ids.
                DownloadIntentServiceManager.getInstance().startDownloadService(mAnswerSheetTaskId, mMaterialTaskId,
                        mMaterialTask.getAudios().get(0).getAudioUrl(), mMaterialTask.getAudios().get(0).getLocalAudioPath(), mMaterialTask.getAudios().get(0).getTimeLength());
            } else {
                ToastUtils.showShort("任务未找到！");
            }
        } else if (relevanceType == 2 || relevanceType == 3) {
            // For example, type 2 with isFromPPT equal to 1 opens the picture dialog, while any
            // other value launches TeacherImageActivity with taskType 2 and the material id.
            if (mMaterialTask.getIsFromPPT() == 1) {//素域资源
                show_preview_relevance_picture_task_dialog();
            } else {
                Intent intent = new Intent();
                intent.putExtra("adapter_position_in_desktop", false);
                intent.putExtra("is_from_answer_list", true);
                intent.putExtra("taskType", relevanceType);
                intent.putExtra("taskId", mMaterialTaskId);
            XHActivityUtil.startActivity(getContext(), TeacherImageActivity.class, intent);
            }
        } else if (relevanceType == 1) {// 文本
            show_preview_relevance_character_task_dialog();
        }
    }

    /**
     * Builds the audio dialog the same way as the other dialogs, but also passes the given path
     * and duration, which onClick never supplies.
     */
    public void showPlayAudioDialog(String audioPath, int audioTime) {
        Fragment prev = mFragmentManager.findFragmentByTag("PreviewRelevanceAudioDialog");
        // Removes any earlier dialog with this tag before adding a new one, so at most one of each
        // kind is attached.
        if (prev != null) {
            mFragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        PreviewRelevanceAudioDialog previewRelevanceAudioDialog = new PreviewRelevanceAudioDialog();
        Bundle bundle = new Bundle();
        bundle.putString("AudioPath", audioPath);
        bundle.putInt("AudioTime", audioTime);
        bundle.putString("mAnswerSheetTaskId", mAnswerSheetTaskId);
        bundle.putString("mMaterialTaskId", mMaterialTaskId);
        previewRelevanceAudioDialog.setArguments(bundle);
        // The dialog is added as a tagged fragment, and commitAllowingStateLoss lets the commit
        // run even after the activity has saved its state.
        mFragmentManager.beginTransaction().add(previewRelevanceAudioDialog, "PreviewRelevanceAudioDialog").commitAllowingStateLoss();
    }

    // 显示相关资源佐证
    private void show_preview_relevance_picture_task_dialog() {
        Fragment prev = mFragmentManager.findFragmentByTag("PreviewRelevancePictureDialog");
        if (prev != null) {
            mFragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        PreviewRelevancePictureDialog previewRelevancePictureDialog = new PreviewRelevancePictureDialog();
        Bundle bundle = new Bundle();
        // The dialog gets only the two ids as arguments, so it must look up the material content
        // by id.
        bundle.putString("mAnswerSheetTaskId", mAnswerSheetTaskId);
        bundle.putString("mMaterialTaskId", mMaterialTaskId);
        previewRelevancePictureDialog.setArguments(bundle);
        mFragmentManager.beginTransaction().add(previewRelevancePictureDialog, "PreviewRelevancePictureDialog").commitAllowingStateLoss();
    }

    // 显示文本文字
    private void show_preview_relevance_character_task_dialog() {
        Fragment prev = mFragmentManager.findFragmentByTag("PreviewRelevanceCharacterDialog");
        if (prev != null) {
            mFragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        PreviewRelevanceCharacterDialog previewRelevanceTaskDialog = new PreviewRelevanceCharacterDialog();
        Bundle bundle = new Bundle();
        // As with the picture dialog, the text dialog receives only the two ids and not the loaded
        // entity.
        bundle.putString("mAnswerSheetTaskId", mAnswerSheetTaskId);
        bundle.putString("mMaterialTaskId", mMaterialTaskId);
        previewRelevanceTaskDialog.setArguments(bundle);
        mFragmentManager.beginTransaction().add(previewRelevanceTaskDialog, "PreviewRelevanceCharacterDialog").commitAllowingStateLoss();
    }
}
