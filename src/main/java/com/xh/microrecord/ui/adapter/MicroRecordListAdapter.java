/*
 * Binds MicroCourseBean rows, using each bean's status (0 to 7) to choose which views, icons and
 * colours the row shows, and recordType to choose the normal or answer colour set. Full binds go
 * through convert. Partial binds with payloads refresh only the progress bar and time text. During
 * a drag, the drag callback calls onMove for each step, which swaps the beans' index fields and
 * list slots, notifies the view and informs the OnMoveListener; onMoveCompleted reports where the
 * drag ended. The setters only change fields or bean data, so the caller must trigger a rebind for
 * rows to show the change.
 */
package com.xh.microrecord.ui.adapter;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.Utils;
import com.xh.microrecord.R;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.xhcore.common.util.DensityUtil;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 微录录音列表
 */
public class MicroRecordListAdapter extends BaseQuickAdapter<MicroCourseBean, BaseViewHolder> {

    /**
     * Applied to a Number, format treats it as milliseconds, so a duration of 75000 shows as
     * "1:15".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("m:ss", Locale.CHINA);
    private OnMoveListener mOnMoveListener;
    /**
     * Shared by the whole adapter rather than held per row.
     */
    private ObjectAnimator animator;
    /**
     * Only affects how status-2 rows are drawn: true shows the drag hint instead of the normal
     * content.
     */
    private boolean isEnableDrag = true;
    private int recordType = 0;
    /**
     * Shown in rows with status 3 or 6 while greater than 0; 0 or less hides the countdown block.
     */
    private int mCountDownSec;

    public MicroRecordListAdapter() {
        super(R.layout.item_micro_record_list);
    }

    public void setEnableDrag(boolean enableDrag) {
        isEnableDrag = enableDrag;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, which BaseQuickAdapter routes to convert.
        // Otherwise only "upload_progress" refreshes the bar, and any payload rewrites the
        // duration text.
        if (payloads.isEmpty()) {
            //如果payloads是空的，那就直接调用onBindViewHolder
            onBindViewHolder(holder, position);
        } else {
            if (payloads.contains("upload_progress")) {
                ProgressBar pb = holder.getView(R.id.uploadPb);
                pb.setProgress(getData().get(position).getProgress());
            }

            TextView textView = holder.getView(R.id.tv_time);
            textView.setText(simpleDateFormat.format(getData().get(position).getDuration()));
        }
    }

    private void startPackingAnim(BaseViewHolder helper) {
        // Returns early while an animation runs, so only one view rotates at a time.
        if (animator != null && animator.isRunning()) return;
        // Spins ivPackage from 0 to 360 degrees every 500 ms and repeats indefinitely; the linear
        // interpolator keeps the speed even across each loop.
        animator = ObjectAnimator.ofFloat(helper.getView(R.id.ivPackage), "rotation", 0f, 360f);
        animator.setDuration(500);
        animator.setRepeatCount(ObjectAnimator.INFINITE); //无限循环
        animator.setRepeatMode(ObjectAnimator.RESTART); //无缝衔接
        animator.setInterpolator(new LinearInterpolator()); //无缝衔接 匀速旋转
        animator.start();
    }

    private void stopPackingAnim() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator.removeAllListeners();
        }
        // Cleared even when not running, so the next start always builds a new animator on the
        // view it is given.
        animator = null;
    }

    @Override
    protected void convert(BaseViewHolder holder, MicroCourseBean item) {
        FrameLayout fl = holder.getView(R.id.fl_item_root);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) fl.getLayoutParams();
        // Only the first row gets a 4dp top margin; the else branch resets it to 0 because
        // recycled holders keep their old margin.
        if (holder.getAdapterPosition() == 0) {
            layoutParams.topMargin = DensityUtil.dp2px(4);
        } else {
            layoutParams.topMargin = 0;
        }
        fl.setLayoutParams(layoutParams);

        TextView tvTime = holder.getView(R.id.tv_time);
        tvTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));

        String time;
        // Status 6 and 7 show fixed text at the smaller 15dp size; every other status shows the
        // formatted duration at 18dp, in pixel units taken from the dimension resources.
        if (item.getStatus() == 6) {
            time = "暂停中";
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.dp_15));
        } else if (item.getStatus() == 7) {
            time = "打包中";
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.dp_15));
        } else {

            time = simpleDateFormat.format(item.getDuration());
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.dp_18));
        }

        tvTime.setText(time);


        TextView tvIndex = holder.getView(R.id.tv_index);
        tvIndex.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        // The bean index starts at 0, so index 0 is shown as "1".
        holder.setText(R.id.tv_index, String.valueOf(item.getIndex() + 1));


        // Used by statuses 2 to 7; statuses 0 and 1 use fixed grey text and the plain background.
        int textColor = Utils.getColor(recordType == 2 ? R.color.color_58D4CC : R.color.comm_btn_menu_text_color);
        int backgroundRes = recordType == 2 ? R.drawable.icon_record_item_bg_answer : R.drawable.icon_record_item_bg_normal;

        // Each case sets every toggled view, because a recycled holder keeps what the previous
        // bean set. setGone(id, true) makes the view visible and false removes it from layout,
        // while setVisible(id, false) hides it but keeps its space. A status outside 0 to 7 leaves
        // the views as they were.
        switch (item.getStatus()) {
            case 0:
                //未处于编辑中（播放状态的item）
                holder.setAlpha(R.id.fl_background, 1);
                holder.setTextColor(R.id.tv_time, Utils.getColor(R.color.color_666666));
                holder.setImageResource(R.id.iv_status, R.drawable.icon_play_green_micro_record_1);
                holder.setBackgroundRes(R.id.fl_background, R.drawable.icon_record_item_bg_1);
                holder.setVisible(R.id.ll_normal, true);
                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, false);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.ivPackage, false);
                holder.setGone(R.id.iv_status, false);
                holder.setVisible(R.id.tv_index, true);
                break;
            case 1:
                //处于编辑中 但不是选中那条（播放状态的item）
                holder.setAlpha(R.id.fl_background, 0.3f);
                holder.setTextColor(R.id.tv_time, Utils.getColor(R.color.color_666666));
                holder.setImageResource(R.id.iv_status, R.drawable.icon_play_green_micro_record_1);
                holder.setBackgroundRes(R.id.fl_background, R.drawable.icon_record_item_bg_1);
                holder.setVisible(R.id.ll_normal, true);
                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, false);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.ivPackage, false);
                holder.setGone(R.id.iv_status, false);
                holder.setVisible(R.id.tv_index, true);
                break;
            case 2:
                //处于编辑中 选中那条 但不是正在拖动（播放状态的item）
                holder.setAlpha(R.id.fl_background, 1);
                holder.setTextColor(R.id.tv_time, textColor);
                holder.setImageResource(R.id.iv_status, recordType == 2 ? R.drawable.icon_play_green_micro_record_answer : R.drawable.icon_play_green_micro_record_normal);
                holder.setBackgroundRes(R.id.fl_background, backgroundRes);
                // Clicks on iv_right, which shows the delete icon here, reach the adapter's
                // child-click listener.
                holder.addOnClickListener(R.id.iv_right);
                if (isEnableDrag) {
                    holder.setVisible(R.id.ll_normal, false);
                    holder.setVisible(R.id.tv_drag, true);
                    holder.setTextColor(R.id.tv_drag, textColor);
                } else {
                    holder.setVisible(R.id.ll_normal, true);
                    holder.setVisible(R.id.tv_drag, false);
                }
                holder.setGone(R.id.iv_right, true);
                holder.setImageResource(R.id.iv_right, recordType == 2 ? R.drawable.icon_delete_circle_micro_record_answer : R.drawable.icon_delete_circle_micro_record_normal);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.ivPackage, false);
                holder.setGone(R.id.iv_status, false);
                holder.setGone(R.id.tv_index, false);
                break;
            case 3:
                //录音中
                holder.setAlpha(R.id.fl_background, 1);
                holder.setTextColor(R.id.tv_time, textColor);
                holder.setImageResource(R.id.iv_status, recordType == 2 ? R.drawable.icon_record_on_micro_record_answer : R.drawable.icon_record_on_micro_record_normal);
                holder.setBackgroundRes(R.id.fl_background, backgroundRes);
                holder.setVisible(R.id.ll_normal, true);
                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, false);
                holder.setGone(R.id.ivPackage, false);
                holder.setVisible(R.id.iv_status, true);
                holder.setGone(R.id.tv_index, false);
                //设置倒计时
                if (mCountDownSec > 0) {
                    TextView tvCountDown = holder.getView(R.id.tv_count_down);
                    tvCountDown.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                    tvCountDown.setText(String.valueOf(mCountDownSec));
                    holder.setGone(R.id.ll_countDown, true);
                } else {
                    holder.setGone(R.id.ll_countDown, false);
                }

                break;
            case 4:
                //处于回答状态
                holder.setAlpha(R.id.fl_background, 1);
                holder.setTextColor(R.id.tv_time, textColor);
                holder.setImageResource(R.id.iv_status, recordType == 2 ? R.drawable.icon_play_green_micro_record_answer : R.drawable.icon_play_green_micro_record_normal);
                holder.setBackgroundRes(R.id.fl_background, backgroundRes);
                holder.setVisible(R.id.ll_normal, true);
                // Here iv_right shows the quit icon and is clickable, as in status 5.
                holder.addOnClickListener(R.id.iv_right);
                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, true);
                holder.setImageResource(R.id.iv_right, recordType == 2 ? R.drawable.icon_quit_micro_record_answer : R.drawable.icon_quit_micro_record_normal);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.ivPackage, false);
                holder.setGone(R.id.tv_index, false);
                holder.setVisible(R.id.iv_status, true);
                break;
            case 5:
                //处于回答中
                holder.setAlpha(R.id.fl_background, 1);
                holder.setTextColor(R.id.tv_time, textColor);
                holder.setImageResource(R.id.iv_status, recordType == 2 ? R.drawable.icon_stop_green_micro_record_answer : R.drawable.icon_stop_green_micro_record_normal);
                holder.setBackgroundRes(R.id.fl_background, backgroundRes);
                holder.setVisible(R.id.fl_background, true);
                holder.setVisible(R.id.ll_normal, true);
                holder.addOnClickListener(R.id.iv_right);
                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, true);
                holder.setImageResource(R.id.iv_right, recordType == 2 ? R.drawable.icon_quit_micro_record_answer : R.drawable.icon_quit_micro_record_normal);
                holder.setGone(R.id.ll_countDown, false);
                holder.setGone(R.id.ivPackage, false);
                holder.setGone(R.id.tv_index, false);
                holder.setVisible(R.id.iv_status, true);
                break;

            case 6:
                //处于回答暂停中
                holder.setAlpha(R.id.fl_background, 1);
                holder.setTextColor(R.id.tv_time, textColor);
                holder.setImageResource(R.id.iv_status, recordType == 2 ? R.drawable.icon_record_off_micro_record_answer : R.drawable.icon_record_off_micro_record_normal);
                holder.setBackgroundRes(R.id.fl_background, backgroundRes);
                holder.setVisible(R.id.ll_normal, true);
                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, false);
                holder.setGone(R.id.ivPackage, false);
                holder.setVisible(R.id.iv_status, true);
                holder.setGone(R.id.tv_index, false);
                //设置倒计时
                if (mCountDownSec > 0) {
                    TextView tvCountDown = holder.getView(R.id.tv_count_down);
                    tvCountDown.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                    tvCountDown.setText(String.valueOf(mCountDownSec));
                    holder.setGone(R.id.ll_countDown, true);
                } else {
                    holder.setGone(R.id.ll_countDown, false);
                }
                break;
            case 7:
                //打包中
                holder.setAlpha(R.id.fl_background, 1);
                holder.setTextColor(R.id.tv_time, textColor);
                holder.setImageResource(R.id.iv_status, recordType == 2 ? R.drawable.icon_play_green_micro_record_answer : R.drawable.icon_play_green_micro_record_normal);
                holder.setBackgroundRes(R.id.fl_background, backgroundRes);
                holder.setVisible(R.id.ll_normal, true);
                holder.setVisible(R.id.tv_drag, false);
                holder.setGone(R.id.iv_right, false);
                holder.setGone(R.id.ll_countDown, false);
                holder.setVisible(R.id.iv_status, true);
                holder.setGone(R.id.tv_index, false);
                holder.setGone(R.id.ivPackage, false);
                break;
            default:
                break;
        }

        String url = item.getUrl();
        // Status 7 always hides the upload bar. Otherwise a URL that is empty or lacks an "http"
        // prefix shows the bar with the bean's progress, and an http URL hides it.
        if (item.getStatus() == 7) {//打包中

            holder.setGone(R.id.uploadPb, false);
        } else if (TextUtils.isEmpty(url) || !url.startsWith("http")) {//未上传
            holder.setGone(R.id.ivPackage, false);
            holder.setVisible(R.id.uploadPb, true);
            ProgressBar pb = holder.getView(R.id.uploadPb);
            pb.setProgress(item.getProgress());
        } else {
            holder.setGone(R.id.uploadPb, false);
        }
    }

    /**
     * 开始播放暂停录音或答题时，修改所有item的状态,及时同步
     */
    public void setAllStatus(int status) {
        for (MicroCourseBean datum : getData()) {
            datum.setStatus(status);
        }
    }

    /**
     * Called once per step of a drag. Example: moving from 1 to 2 sets the bean at 1 to index 2
     * and the bean at 2 to index 1, swaps them in the list, then notifyItemMoved(1, 2) animates
     * the rows.
     */
    void onMove(int srcPosition, int targetPosition) {
        getData().get(srcPosition).setIndex(targetPosition);
        getData().get(targetPosition).setIndex(srcPosition);
        Collections.swap(getData(), srcPosition, targetPosition);
        // 更新UI
        notifyItemMoved(srcPosition, targetPosition);
        if (mOnMoveListener != null) {
            mOnMoveListener.onMoved();
        }
    }

    /**
     * Only forwards the final position; the list was already reordered step by step in onMove.
     */
    void onMoveCompleted(int currentPositon) {
        if (mOnMoveListener != null) {
            mOnMoveListener.onMoveCompleted(currentPositon);
        }
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        mOnMoveListener = onMoveListener;
    }

    /**
     * Stores the value without notifying; it appears in status 3 and 6 rows on their next bind.
     */
    public void setCountDownSec(int countDownSec) {
        mCountDownSec = countDownSec;
    }

    /**
     * Set through setOnMoveListener; when none is set, both callbacks are skipped.
     */
    public interface OnMoveListener {

        //表示拖动位置发生改变，这里可以做拖动过程中的操作
        void onMoved();

        //拖动完毕
        void onMoveCompleted(int currentPositon);
    }
}
