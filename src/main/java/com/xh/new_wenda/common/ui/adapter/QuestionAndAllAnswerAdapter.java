/*
 * Renders one question-detail list with three row kinds: the original question header, the
 * teacher's answer with a voice-recording control, and student answers with like, pin and save
 * actions. convert sets the shared selection state and background, then branches on the item type.
 * A single playState field drives the recording button for the whole adapter. convert reads it to
 * choose the icon, and the click handler advances it and calls notifyDataSetChanged so the row is
 * drawn again. All user actions (play, pause, save, like, pin) go out through the PlayCallback set
 * by setPlayCallback, and each is skipped while no callback is set.
 */
package com.xh.new_wenda.common.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.new_wenda.common.bean.WendaDetailBean;
import com.xh.new_wenda.common.util.NewWendaStringHelper;
import com.xh.new_wenda_module.R;

public class QuestionAndAllAnswerAdapter extends BaseMultiItemQuickAdapter<WendaDetailBean.Data.Answer, BaseViewHolder> {
    /**
     * Recording button states. Zero (not a constant) means idle, and the button then shows the
     * recording length.
     */
    static final int PLAY_LAST_FRAME = 1;
    static final int PLAYING = 2;
    static final int PAUSE = 3;
    static final int RESUME = 4;

    /**
     * One value is shared by every row, so binding any row that resets it, such as an unselected
     * teacher answer or an edited row in setSaveListener, also resets the state the button click
     * reads.
     */
    int playState = 0; // 录音播放状态
    PlayCallback mPlayCallback;

    /**
     * The adapter starts with a null data list. Each item's getItemType picks its layout: -2 maps
     * to the original-question header, 1 to the teacher answer and 2 to a student answer.
     */
    public QuestionAndAllAnswerAdapter() {
        super(null);
        addItemType(-2, R.layout.item_raw_question);
        addItemType(1, R.layout.item_tea_answer);
        addItemType(2, R.layout.item_all_stu_answers);
    }

    @Override
    protected void convert(BaseViewHolder holder, WendaDetailBean.Data.Answer item) {
        // Selection and background are set before the type switch, so they apply to every row
        // kind.
        holder.itemView.setSelected(item.isSelect());
        holder.itemView.setBackgroundResource(setBgColor(holder));
        switch (item.getItemType()) {
            case -2: // 原题
                TextView tvQuestion = holder.itemView.findViewById(R.id.tv_question);
                tvQuestion.setText(NewWendaStringHelper.getInstance().getString(R.string.wenda_old_question));
                break;
            case 1: // teacher answer
                holder.setText(R.id.tv_user_name, "老师"); // TODO 老师名字
                setSaveListener(holder, item, false);
                TextView tvMicroRecord1 = holder.getView(R.id.tv_micro_record);
                if (!TextUtils.isEmpty(item.getMicroRecordUrl())) {
                    tvMicroRecord1.setVisibility(View.VISIBLE);
                    tvMicroRecord1.setSelected(item.isSelect());
                    if (item.isSelect()) {
                        // A finished recording is treated as paused, so the play icon shows and
                        // the next click resumes. For example, duration 30 and progress 30 sets
                        // PAUSE. Both values being 0 also matches.
                        if (item.getDuration() == item.getCurrentProgress()) playState = PAUSE;
                        if (playState == 0) { // 未播放，显示录音时长
                            setDrawable(tvMicroRecord1, R.drawable.ic_micro_record_white, item.getDuration(), false, false);
                        }
                        if (playState == PLAYING || playState == RESUME) { // 显示播放暂停按钮，播放背景音乐，音乐可能是播放恢复状态，所以图标和文字要通过item获取
                            setDrawable(tvMicroRecord1, R.drawable.icon_stop_micro_record, item.getCurrentProgress(), false, true);
                        }
                        if (playState == PAUSE) { // 显示播放暂停按钮，背景音乐暂停
                            setDrawable(tvMicroRecord1, R.drawable.icon_play_micro_record, item.getCurrentProgress(), false, true);
                        }
                        // While the answer has unsaved stroke edits, playback is blocked and a
                        // click only shows the "save first" toast.
                        if (!item.isStrokeChange()) holder.setOnClickListener(R.id.tv_micro_record, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    return;
                                }
                                // Clicks cycle through idle → PLAY_LAST_FRAME → PLAYING → PAUSE →
                                // RESUME → PAUSE and so on. The first click only asks the callback
                                // to show the answer image's last frame, and the second click
                                // starts playback. The first step does not call
                                // notifyDataSetChanged.
                                if (playState == 0) { // 先显示最后一帧图片
                                    playState = PLAY_LAST_FRAME;
                                    if (mPlayCallback != null) {
                                        mPlayCallback.showLastFrame(item.getImage());
                                    }
                                } else if (playState == PLAY_LAST_FRAME) {
                                    playState = PLAYING;
                                    if (mPlayCallback != null) {
                                        mPlayCallback.startPlay();
                                        notifyDataSetChanged();
                                    }
                                } else if (playState == PLAYING || playState == RESUME) { // 播放中或者恢复状态均属于播放状态，所以可以暂停
                                    playState = PAUSE;
                                    if (mPlayCallback != null) {
                                        mPlayCallback.pausePlay();
                                        notifyDataSetChanged();
                                    }
                                } else if (playState == PAUSE) {
                                    playState = RESUME;
                                    if (mPlayCallback != null) {
                                        mPlayCallback.resumePlay();
                                        notifyDataSetChanged();
                                    }
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        else holder.setOnClickListener(R.id.tv_micro_record, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastUtils.showShort("请先保存");
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    } else {
                        // An unselected teacher row shows the gray icon with no text and no click
                        // action. It also resets progress and the shared playState, so moving
                        // selection away stops the play cycle.
                        setDrawable(tvMicroRecord1, R.drawable.ic_micro_record_gray, 0, true, false);
                        holder.setOnClickListener(R.id.tv_micro_record, null);
                        item.setCurrentProgress(0);
                        playState = 0;
                    }
                } else {
                    // When there is no recording URL, the button is shown only for an edited
                    // answer with a nonzero duration. That button shows the duration and only
                    // prompts the user to save. Otherwise the button is removed from the layout.
                    if (item.isStrokeChange() && item.getDuration() != 0) {
                        holder.setGone(R.id.tv_micro_record, true);
                        setDrawable(tvMicroRecord1, R.drawable.ic_micro_record_white, item.getDuration(), false, false);
                        holder.setOnClickListener(R.id.tv_micro_record, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastUtils.showShort("请先保存");
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    } else {
                        holder.setGone(R.id.tv_micro_record, false);
                    }
                }
                break;
            case 2: // student answers
                TextView tvUsername = holder.getView(R.id.tv_user_name);
                String name = item.getUserName();
                // Names longer than three characters are cut to three plus an ellipsis, so "ABCDE"
                // becomes "ABC…".
                tvUsername.setText(name.length() > 3 ? (name.substring(0, 3) + "…") : name);
                holder.getView(R.id.tv_zan).setVisibility(item.isSelect() ? View.GONE : View.VISIBLE);
                // With a like count of 0 the text is empty, and with 5 it reads "5赞".
                holder.setText(R.id.tv_zan, item.getLikeNum() > 0 ? item.getLikeNum() + "赞" : "");
                if (item.isSelect() && RoleJudgmentHelper.getInstance().isTeacherClient()) {
                    // Decides whether this row is already pinned by checking the role of the item
                    // at position 1. Role 2 there means the pinned answer sits at position 1, and
                    // role 1 means it sits at position 2. The list must hold at least two items
                    // when this runs.
                    if ((getItem(1).getRole() == 2 && holder.getAdapterPosition() == 1)
                            || (getItem(1).getRole() == 1 && holder.getAdapterPosition() == 2)) { // 该位置的答案已经置顶
                        holder.setGone(R.id.iv_top, false);
                    } else {
                        holder.setVisible(R.id.iv_top, true);
                        holder.setOnClickListener(R.id.iv_top, new View.OnClickListener() { // 置顶
                            @Override
                            public void onClick(View view) {
                                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    return;
                                }
                                if (mPlayCallback != null) mPlayCallback.topAnswer(item.getAnswerId());
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    }
                } else {
                    holder.setGone(R.id.iv_top, false);
                }
                // The comment icon shows only on an unselected row that has at least one comment.
                holder.setGone(R.id.iv_comment, item.getComments() != null && item.getComments().size() > 0 && !item.isSelect());
                setSaveListener(holder, item, true);
                ImageView ivZan = holder.getView(R.id.iv_zan);
                ivZan.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
                // The like icon's selected state mirrors likeStatus == 1. The click then sends the
                // opposite state, so a liked answer sends false (unlike).
                ivZan.setSelected(item.getLikeStatus() == 1);
                holder.setOnClickListener(R.id.iv_zan, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        if (mPlayCallback != null) mPlayCallback.praiseAnswer(!ivZan.isSelected(), item.getAnswerId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                break;
        }
    }

    /**
     * Draws the recording button. It sets the left icon, then picks the play/pause or recording
     * background, then shows either the formatted duration or no text when isChangeStroke is true.
     */
    private void setDrawable(TextView tvMicroRecord, int id, int duration, boolean isChangeStroke, boolean isPlayOrPause) {
        Drawable drawable = mContext.getResources().getDrawable(id);
        // setCompoundDrawables draws using the drawable's own bounds, so without these bounds the
        // icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMicroRecord.setCompoundDrawables(drawable, null, null, null);
        if (isPlayOrPause) { // 播放或者暂停状态
            tvMicroRecord.setBackgroundResource(R.drawable.selector_micro_play_pause_bg);
        } else { // 录音状态
            tvMicroRecord.setBackgroundResource(R.drawable.selector_micro_record_bg);
        }
        if (isChangeStroke) {
            tvMicroRecord.setText("");
        } else {
            tvMicroRecord.setText(TimeUtil.getGapTime(duration));
        }
    }

    /**
     * Switches a row between the edited and normal modes. An edited row (isStrokeChange) swaps the
     * user name for a save button and resets the shared playState to idle. Saving calls
     * saveComment with the answer id for student rows, or saveTeaAnswer with the whole item for
     * the teacher row.
     */
    private void setSaveListener(BaseViewHolder holder, WendaDetailBean.Data.Answer item, boolean isComment) {
        if (item.isStrokeChange()) {
            playState = 0;
            holder.setGone(R.id.tv_user_name, false);
            holder.setGone(R.id.tv_save, true);
            holder.setOnClickListener(R.id.tv_save, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (mPlayCallback != null) {
                        if (isComment) mPlayCallback.saveComment(item.getAnswerId());
                        else mPlayCallback.saveTeaAnswer(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            holder.setGone(R.id.tv_user_name, true);
            holder.setGone(R.id.tv_save, false);
        }
    }

    /**
     * Only the last row gets the end background. This depends on the holder's current adapter
     * position when the row is bound.
     */
    private int setBgColor(BaseViewHolder holder) {
        if (holder.getAdapterPosition() == getItemCount() - 1) return R.drawable.bg_wenda_answer_item_end;
        else return R.drawable.bg_wenda_answer_item;
    }

    public void setPlayCallback(PlayCallback callback) {
        mPlayCallback = callback;
    }

    /**
     * The host must implement this to handle playback and answer actions. The adapter only changes
     * its own state and calls these methods, so with no callback set the clicks update playState
     * but nothing plays or saves.
     */
    public interface PlayCallback {
        void pausePlay();

        void startPlay();

        void resumePlay();

        void showLastFrame(String bgUrl);

        void saveComment(String answerId);

        void saveTeaAnswer(WendaDetailBean.Data.Answer item);

        void praiseAnswer(boolean isLike, String answerId);

        void topAnswer(String answerId);
    }
}
