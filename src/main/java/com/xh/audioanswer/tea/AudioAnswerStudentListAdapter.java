/*
 * Binds each student row of the answering and answer-history lists from an AudioAnswerStudentBean:
 * the name, the answer count, the raised-hand and invite icons, a looping upload animation and an
 * audio preview bar. The preview bar appears only when the bean's audioPath points to an existing
 * local file. Tapping the bar forwards the bean to the one observer registered through
 * registerPlayAudioObserver. Binding also writes back to the bean: a row that has play progress is
 * marked as previewed.
 */
package com.xh.audioanswer.tea;

import android.graphics.drawable.AnimationDrawable;
import androidx.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;
import com.xh.audioanswer.tea.weiget.TeacherPreviewProgressGroup;
import com.xh.audioanswer_module.R;

import frame.utils.FileUtil;

import java.util.List;

/**
 * 展开列表中正在回答和回答历史列表适配器
 */
public class AudioAnswerStudentListAdapter extends BaseQuickAdapter<AudioAnswerStudentBean, BaseViewHolder> {

    private IPlayAudioObserver mIPlayAudioObserver;

    public AudioAnswerStudentListAdapter(int layoutResId, @Nullable List<AudioAnswerStudentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AudioAnswerStudentBean bean) {
        helper.setText(R.id.tv_name_item_audio_answer_student_list, bean.getStuChineseName());
        helper.setText(R.id.tv_count_item_audio_answer_student_list, String.valueOf(bean.getAnswerCount()));
        helper.setVisible(R.id.iv_hand_item_audio_answer_student_list, bean.isHand());
        helper.setGone(R.id.iv_ask_play_item_audio_answer_student_list, bean.isInvite());
        //语音上传
        boolean isRecording = bean.isRecording();
        View view = helper.getView(R.id.iv_loading_item_audio_answer_student_list);
        // The loading view's background must be an AnimationDrawable, because the cast is
        // unchecked and anything else throws ClassCastException.
        final AnimationDrawable anim = (AnimationDrawable) view.getBackground();
        if (isRecording) {
            view.setVisibility(View.VISIBLE);
            // Rows are rebound often, so the check keeps a running animation from restarting on
            // each bind.
            if (!anim.isRunning()) {
                anim.start();
            }
        } else {
            anim.stop();
            view.setVisibility(View.INVISIBLE);
        }
        String audioPath = bean.getAudioPath();
        TeacherPreviewProgressGroup previewProgress = helper.getView(R.id.progress_bar_item_audio_answer_student_list);
        if (FileUtil.isFileExist(audioPath)) {
            previewProgress.setVisibility(View.VISIBLE);
            boolean isPreviewed = bean.isPreviewed();
            long playProgress = bean.getPlayProgress();
            // The row counts as previewed once it has been flagged or has any play progress. For
            // example, previewed false with progress 1500 gives true, and the flag is then saved
            // so the state holds even if progress later returns to 0.
            boolean isPreview = isPreviewed || playProgress > 0;
            if (isPreviewed != isPreview) {
                bean.setPreviewed(true);
            }
            previewProgress.setAudioTime(bean.getAudioTime(), isPreview, playProgress);
        } else {
            previewProgress.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind. It reads the observer field at click time, so an
        // observer registered after binding still gets the clicks, and with no observer a click
        // does nothing.
        previewProgress.setOnClickListener((v) -> {
            if (mIPlayAudioObserver != null) {
                mIPlayAudioObserver.onPlayAudio(bean);
            }
        });
    }

    /**
     * Only one observer is kept, and each call replaces the one before it.
     */
    public void registerPlayAudioObserver(IPlayAudioObserver observer) {
        this.mIPlayAudioObserver = observer;
    }

    public interface IPlayAudioObserver {
        void onPlayAudio(AudioAnswerStudentBean bean);
    }
}
