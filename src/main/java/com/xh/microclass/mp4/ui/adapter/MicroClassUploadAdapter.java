/*
 * Binds a list of MicroClassBean recordings to RecyclerView rows. Each row shows the name, size,
 * duration, a selection check, upload progress and a status label, and the adapter reports user
 * actions through OnChooseStartListener. setMicroClassBeanList resets checkMap, which holds
 * selection state keyed by video path. That map is shared by onBindViewHolder, setAllChecked,
 * refreshCheckedList and the row click handlers. Each selection change rebuilds the selected list
 * and passes it to onChoose, and the start/pause button calls onPause or onStart. A tap on a row
 * in report-failed status resends the report through MicroClassViewModel.
 */
package com.xh.microclass.mp4.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.log.LLog;
import com.xh.microclass.mp4.data.bean.MicroClassBean;
import com.xh.microclass.mp4.viewmodel.MicroClassViewModel;

import frame.utils.MathUtil;
import frame.view.check.CheckImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : 录屏记录上传面板-->列表Adapter
 */

public class MicroClassUploadAdapter extends RecyclerView.Adapter<MicroClassUploadAdapter.ViewHolder> {

    private Context mContext;
    private List<MicroClassBean> mMicroClassBeanList;
    /**
     * Selection state keyed by getVideoPath(), so beans that share a video path share one check
     * state. The whole map is replaced on each setMicroClassBeanList.
     */
    private Map<String, Boolean> checkMap;
    private OnChooseStartListener mChooseStartListener;
    /**
     * Pixel widths read once from dimension resources; onBindViewHolder uses them to place the
     * percent label along the progress bar.
     */
    private int progressBarWidth;
    private int percentTextWidth;

    public MicroClassUploadAdapter(Context context) {
        mContext = context;
        progressBarWidth = (int) context.getResources().getDimension(R.dimen.dp_370);
        percentTextWidth = (int) context.getResources().getDimension(R.dimen.dp_48);
    }

    /**
     * Replaces the list and resets every checkMap entry to unchecked, so earlier selections are
     * dropped. A null list gives an empty map and zero items. onChoose is not called here.
     */
    public void setMicroClassBeanList(List<MicroClassBean> microClassBeanList) {
        mMicroClassBeanList = microClassBeanList;
        Log.d("UploadListAdapter", "setScreenBeanList: microClassBeanList = " + microClassBeanList);
        checkMap = new HashMap<>();
        if (microClassBeanList != null) {
            for (MicroClassBean microClassBean : microClassBeanList) {
                checkMap.put(microClassBean.getVideoPath(), false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.microclass_item_layout, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MicroClassBean microClassBean = mMicroClassBeanList.get(position);
        LLog.d("UploadListAdapter", "onBindViewHolder: microClassBean = " + microClassBean);
        holder.setMicroClassBean(microClassBean);
        holder.tvName.setText(microClassBean.getName());
        holder.tvSize.setText(microClassBean.getSize());
        // getTime() is treated as seconds: 125 gives min 2 and sec 5, formatted as 2'05'' with the
        // seconds padded to two digits.
        long videoTime = microClassBean.getTime();
        long min = videoTime / 60;
        long sec = videoTime % 60;
        String time = min + "'" +
                (sec < 10 ? "0" + sec : sec) + "''";
        holder.tvTime.setText(time);
        holder.civChoose.setCheck(checkMap.get(microClassBean.getVideoPath()));

        // The tip colour is reset on every bind because status 3 turns it red, and a recycled view
        // would otherwise keep red for other statuses.
        holder.tvUploadTip.setTextColor(mContext.getResources().getColor(R.color.comm_btn_menu_text_color));
        // Status 0 hides the progress area, tip and report label. Statuses 1 to 4 show progress
        // with a tip of uploading, paused, failed or uploaded. Statuses 5 to 7 hide progress and
        // show the report label instead. Other values leave visibilities as the recycled view had
        // them.
        switch (microClassBean.getStatus()) {
            case 0:
                holder.rlUploadProgress.setVisibility(View.GONE);
                holder.tvReportStatus.setVisibility(View.GONE);
                holder.tvUploadTip.setVisibility(View.GONE);
                break;
            case 1:
                holder.rlUploadProgress.setVisibility(View.VISIBLE);
                holder.tvReportStatus.setVisibility(View.GONE);
                holder.tvUploadTip.setVisibility(View.VISIBLE);
                holder.tvUploadTip.setText("上传中");
                break;
            case 2:
                holder.rlUploadProgress.setVisibility(View.VISIBLE);
                holder.tvReportStatus.setVisibility(View.GONE);
                holder.tvUploadTip.setVisibility(View.VISIBLE);
                holder.tvUploadTip.setText("暂停中");
                holder.civStartPause.setCheck(false);
                break;
            case 3:
                holder.rlUploadProgress.setVisibility(View.VISIBLE);
                holder.tvReportStatus.setVisibility(View.GONE);
                holder.tvUploadTip.setVisibility(View.VISIBLE);
                // Status 3 reads "file missing" rather than "failed" when either the video path or
                // the cwp path is empty.
                boolean isMicroClassFileValid = !TextUtils.isEmpty(microClassBean.getVideoPath())
                        && !TextUtils.isEmpty(microClassBean.getCwpPath());
                holder.tvUploadTip.setText(isMicroClassFileValid ? "失败了" : "文件丢失");
                holder.tvUploadTip.setTextColor(0xffE70000);
                break;
            case 4:
                holder.rlUploadProgress.setVisibility(View.VISIBLE);
                holder.tvReportStatus.setVisibility(View.GONE);
                holder.tvUploadTip.setVisibility(View.VISIBLE);
                holder.tvUploadTip.setText("已上传");
                break;
            case 5:
            case 6:
            case 7:
                holder.tvReportStatus.setVisibility(View.VISIBLE);
                holder.rlUploadProgress.setVisibility(View.GONE);
                holder.tvUploadTip.setVisibility(View.VISIBLE);
                holder.tvUploadTip.setText("已上传");
                holder.setReportStatus(microClassBean.getStatus());
                break;
        }
        int progress = microClassBean.getProgress();
        holder.pbUpload.setProgress(progress);
        holder.tvUploadPercent.setText(progress + "%");
        // The percent label is shifted to end near the filled part of the bar. For a 370-pixel
        // bar, a 48-pixel label and progress 50, percentX is 185 and the shift is 137. At low
        // progress the difference is negative, hence the bounds of 0 and the bar width.
        int percentX = (int) (progressBarWidth * progress * 1.0f / 100);
        int lastPercentX = MathUtil.limitValue(0, progressBarWidth, percentX - percentTextWidth);
        holder.tvUploadPercent.setTranslationX(lastPercentX);
        // The start/pause button is shown only while uploading (checked, so a tap pauses) or
        // paused (unchecked, so a tap starts).
        if (microClassBean.getStatus() == 1) {
            holder.civStartPause.setVisibility(View.VISIBLE);
            holder.civStartPause.setCheck(true);
        } else if (microClassBean.getStatus() == 2) {
            holder.civStartPause.setVisibility(View.VISIBLE);
            holder.civStartPause.setCheck(false);
        } else {
            holder.civStartPause.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mMicroClassBeanList == null ? 0 : mMicroClassBeanList.size();
    }


    /**
     * Sets every checkMap value, sends the resulting selection to the listener, then rebinds all
     * rows so the checks match. Needs a prior setMicroClassBeanList, which creates checkMap.
     */
    public void setAllChecked(boolean isChoose) {
        Log.d("UploadListAdapter", "setAllChecked: isChoose = " + isChoose);
        for (Map.Entry<String, Boolean> entry : checkMap.entrySet()) {
            entry.setValue(isChoose);
        }
        refreshCheckedList();
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the row of the given bean, found with indexOf, so the bean must equal an
     * element of the current list.
     */
    public void refreshMicroClass(MicroClassBean bean) {
        if (mMicroClassBeanList != null && bean != null)
            notifyItemChanged(mMicroClassBeanList.indexOf(bean));
    }

    /**
     * Collects the beans whose video path is checked, in list order, and passes them to onChoose.
     * Returns without calling the listener when the list or map is unset.
     */
    private void refreshCheckedList() {
        if (mMicroClassBeanList == null || checkMap == null) return;
        List<MicroClassBean> chooseList = new ArrayList<>();
        for (MicroClassBean bean : mMicroClassBeanList) {
            if (checkMap.get(bean.getVideoPath())) {
                chooseList.add(bean);
            }
        }
        if (mChooseStartListener != null) mChooseStartListener.onChoose(chooseList);
    }

    public void setOnChooseStartListener(OnChooseStartListener chooseStartListener) {
        mChooseStartListener = chooseStartListener;
    }

    public void clearOnCheckChangedListener() {
        mChooseStartListener = null;
    }

    /**
     * Receives selection changes and start/pause taps from the rows.
     */
    public interface OnChooseStartListener {
        void onChoose(List<MicroClassBean> list);

        void onPause(MicroClassBean microClassBean);

        void onStart(MicroClassBean microClassBean);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        CheckImageView civChoose;

        RelativeLayout rlUploadProgress;
        TextView tvUploadPercent;
        TextView tvUploadTip;
        ProgressBar pbUpload;
        CheckImageView civStartPause;

        TextView tvReportStatus;
        /**
         * Bean bound to this holder, replaced on every bind. The click handlers read it because
         * their listeners are attached once, in the constructor.
         */
        MicroClassBean mMicroClassBean;

        TextView tvTime;
        TextView tvSize;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            civChoose = itemView.findViewById(R.id.civ_choose);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvName = itemView.findViewById(R.id.tv_name);
            rlUploadProgress = itemView.findViewById(R.id.rl_upload_progress);
            tvUploadPercent = itemView.findViewById(R.id.tv_upload_percent);
            tvUploadTip = itemView.findViewById(R.id.tv_upload_tip);
            pbUpload = itemView.findViewById(R.id.pb_upload);
            civStartPause = itemView.findViewById(R.id.civ_start_pause);
            tvReportStatus = itemView.findViewById(R.id.tv_report_status);
            civChoose.setCheck(false);
            initListener();
        }

        public void setMicroClassBean(MicroClassBean microClassBean) {
            mMicroClassBean = microClassBean;
        }

        /**
         * Sets the report label for statuses 5 to 7. Only 7 (report failed) shows red text and a
         * refresh icon at the end; 5 and 6 clear the icon because the view may be recycled.
         */
        public void setReportStatus(int status) {
            switch (status) {
                case 5:
                    tvReportStatus.setText("上报中...");
                    tvReportStatus.setTextColor(mContext.getResources().getColor(R.color.comm_btn_menu_text_color));
                    tvReportStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
                case 6:
                    tvReportStatus.setText("上报完成");
                    tvReportStatus.setTextColor(mContext.getResources().getColor(R.color.comm_btn_menu_text_color));
                    tvReportStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
                case 7:
                    tvReportStatus.setText("上报失败，请重试");
                    tvReportStatus.setTextColor(0xffE70000);
                    tvReportStatus.setCompoundDrawablesWithIntrinsicBounds(null, null
                            , mContext.getResources().getDrawable(R.drawable.recordscreen_item_icon_report_refresh), null);
                    break;
            }
        }

        /**
         * Each handler acts on whichever bean is bound at tap time, not the one bound when the
         * listener was made.
         */
        private void initListener() {
            itemView.setOnClickListener(v -> {
                boolean newCheck = !civChoose.isChecked();
                // Toggles the selection for this bean's video path and updates the check directly
                // without rebinding, then sends the new selection list to the listener.
                String key = mMicroClassBean.getVideoPath();
                checkMap.put(key, newCheck);
                civChoose.setCheck(newCheck);
                refreshCheckedList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Checked means uploading, so a tap pauses; unchecked means paused, so a tap starts.
            civStartPause.setOnClickListener(v -> {
                boolean oldCheck = civStartPause.isChecked();
                if (mChooseStartListener != null) {
                    if (oldCheck) mChooseStartListener.onPause(mMicroClassBean);
                    else mChooseStartListener.onStart(mMicroClassBean);
                    // The button flips immediately only when a listener is set; with none, the tap
                    // changes nothing.
                    civStartPause.setCheck(!oldCheck);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // 上报失败时点击重新上报
            tvReportStatus.setOnClickListener(v -> {
                // Only status 7 resends the report; taps in the other report states have no effect
                // here.
                if (mMicroClassBean.getStatus() == 7) {
                    MicroClassViewModel.getInstance().toReportMsg(mMicroClassBean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
