/*
 * Lists screen recordings with name, size, duration, upload progress and report status, and
 * forwards pause, start and reset taps to an OnChooseStartListener. Each row's look is driven by
 * the bean's status code, from 0 to 7. The adapter keeps the holders that are currently bound in
 * mViewHolderList: onBindViewHolder adds them and onViewRecycled removes them. This lets
 * refreshRecordScreen redraw a visible row in place when its bean changes, without notifying the
 * adapter. The progress label is moved along the bar using the bar's measured width once it is
 * known.
 */
package com.xh.recordscreen.ui.adapter;

import android.content.Context;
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
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordScreenBean;

import frame.utils.MLog;
import frame.utils.MathUtil;
import frame.view.check.CheckImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadBackListAdapter extends RecyclerView.Adapter<UploadBackListAdapter.ViewHolder> {

    private static final String TAG = "UploadBackListAdapter";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private Context mContext;

    private List<RecordScreenBean> mScreenBeanList;
    private List<ViewHolder> mViewHolderList;

    /**
     * Starts as the dimension value and is replaced by the bar's measured width once the bar has
     * been laid out with a non-zero width.
     */
    private int progressBarWidth;
    /**
     * Subtracted from the progress position so the percent label sits before the filled end of the
     * bar rather than past it.
     */
    private int percentTextWidth;
    private Map<String, Boolean> checkMap;

    private OnChooseStartListener mChooseStartListener;

    public UploadBackListAdapter(Context context) {
        this.mContext = context;
        progressBarWidth = (int) context.getResources().getDimension(R.dimen.dp_289);
        percentTextWidth = (int) context.getResources().getDimension(R.dimen.dp_28);
        mViewHolderList = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, not a copy. This matters because refreshRecordScreen
     * matches rows by bean identity. checkMap is rebuilt with false for each file path, and beans
     * with the same path share one entry.
     */
    public void setScreenBeanList(List<RecordScreenBean> screenBeanList) {
        this.mScreenBeanList = screenBeanList;
        MLog.d(PARENT_TAG, TAG, "setScreenBeanList: screenBeanList = " + screenBeanList);
        checkMap = new HashMap<>();
        if (screenBeanList != null) {
            for (RecordScreenBean recordScreenBean : screenBeanList) {
                checkMap.put(recordScreenBean.getFilePath(), false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.record_back_item_layout,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecordScreenBean recordScreenBean = mScreenBeanList.get(position);
        LLog.d(TAG, "onBindViewHolder: recordScreenBean = " + recordScreenBean);
        // The same holder can be bound many times, so it is added only once. Otherwise a refresh
        // would redraw it repeatedly.
        if (!mViewHolderList.contains(holder)) {
            mViewHolderList.add(holder);
        }
        holder.setRecordScreenBean(recordScreenBean);
    }

    @Override
    public int getItemCount() {
        return mScreenBeanList == null ? 0 : mScreenBeanList.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Dropping recycled holders keeps refreshRecordScreen from writing into rows that no
        // longer show that bean.
        mViewHolderList.remove(holder);
    }

    /**
     * Matching uses ==, so the caller must pass the same instance that is held in the list; an
     * equal copy matches nothing. Only currently bound rows are redrawn; other rows show the
     * updated bean on their next bind.
     */
    public void refreshRecordScreen(RecordScreenBean recordScreenBean) {
        for (ViewHolder viewHolder : mViewHolderList) {
            if (viewHolder.getRecordScreenBean() == recordScreenBean) {
                viewHolder.setRecordScreenBean(recordScreenBean);
            }
        }
    }

    public void setOnChooseStartListener(OnChooseStartListener chooseStartListener) {
        this.mChooseStartListener = chooseStartListener;
    }

    /**
     * Clears the choose-start listener, so later taps on start/pause and reset no longer reach a
     * callback.
     */
    public void clearOnCheckChangedListener() {
        this.mChooseStartListener = null;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvTime;
        TextView tvReportStatus;
        TextView tvReset;
        TextView tvSize;
        TextView tvName;
        RelativeLayout rlUploadProgress;
        TextView tvUploadPercent;
        TextView tvUploadTip;
        ProgressBar pbUpload;
        CheckImageView civStartPause;

        /**
         * The bean last bound to this row. The click listeners read it when a tap happens.
         */
        RecordScreenBean recordScreenBean;//所保存的数据

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvTime = itemView.findViewById(R.id.tv_time);
            tvReset = itemView.findViewById(R.id.tv_reset);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvName = itemView.findViewById(R.id.tv_name);
            rlUploadProgress = itemView.findViewById(R.id.rl_upload_progress);
            tvUploadPercent = itemView.findViewById(R.id.tv_upload_percent);
            tvUploadTip = itemView.findViewById(R.id.tv_upload_tip);
            pbUpload = itemView.findViewById(R.id.pb_upload);
            civStartPause = itemView.findViewById(R.id.civ_start_pause);
            tvReportStatus = itemView.findViewById(R.id.tv_report_status);

            initListener();
        }

        public void setRecordScreenBean(RecordScreenBean recordScreenBean) {//所保存的数据
            this.recordScreenBean = recordScreenBean;
            tvName.setText(recordScreenBean.getName());
            tvSize.setText(recordScreenBean.getSize());
            // The stored time is divided by 1000 and then split into minutes and seconds. For
            // example, 125000 gives 125, which is 2 minutes and 5 seconds, shown as "2'05''"
            // because seconds below 10 get a leading zero.
            long time = recordScreenBean.getTime() / 1000;
            long minute = time / 60;
            long second = time % 60;
            String timeText = minute + "'" + (second < 10 ? "0" + second : second) + "''";
            tvTime.setText(timeText);
            // The colour is reset on every bind because status 3 turns the tip red, and a reused
            // holder would otherwise keep that colour.
            tvUploadTip.setTextColor(mContext.getResources().getColor(R.color.comm_btn_menu_text_color));
            // Statuses 0 to 4 show or hide the progress area and tip. Statuses 5 to 7 show the
            // report label instead of the progress area. Any other value leaves visibility as set
            // by the previous bind.
            switch (recordScreenBean.getStatus()) {
                case 0:
                    rlUploadProgress.setVisibility(View.GONE);
                    tvReportStatus.setVisibility(View.GONE);
                    tvUploadTip.setVisibility(View.GONE);
                    break;
                case 1:
                    rlUploadProgress.setVisibility(View.VISIBLE);
                    tvReportStatus.setVisibility(View.GONE);
                    tvUploadTip.setVisibility(View.VISIBLE);
                    tvUploadTip.setText("上传中");
                    break;
                case 2:
                    rlUploadProgress.setVisibility(View.VISIBLE);
                    tvReportStatus.setVisibility(View.GONE);
                    tvUploadTip.setVisibility(View.VISIBLE);
                    tvUploadTip.setText("暂停中");
                    civStartPause.setCheck(false);
                    break;
                case 3:
                    rlUploadProgress.setVisibility(View.VISIBLE);
                    tvReportStatus.setVisibility(View.GONE);
                    tvUploadTip.setVisibility(View.VISIBLE);
                    tvUploadTip.setText("失败了");
                    tvUploadTip.setTextColor(0xFFE70000);
                    break;
                case 4:
                    rlUploadProgress.setVisibility(View.VISIBLE);
                    tvReportStatus.setVisibility(View.GONE);
                    tvUploadTip.setVisibility(View.VISIBLE);
                    tvUploadTip.setText("已上传");
                    break;
                // These three statuses share the "已上传" tip and hand the code to setReportStatus
                // for the report label text.
                case 5:
                case 6:
                case 7:
                    tvReportStatus.setVisibility(View.VISIBLE);
                    rlUploadProgress.setVisibility(View.GONE);
                    tvUploadTip.setVisibility(View.VISIBLE);
                    tvUploadTip.setText("已上传");
                    setReportStatus(recordScreenBean.getStatus());
                    break;
                default:
                    break;
            }
            // Progress is treated as a percentage; the same value drives the bar and the label
            // text.
            int progress = recordScreenBean.getProgress();
            pbUpload.setProgress(progress);
            tvUploadPercent.setText(progress + "%");
            //百分比要动态计算
            if (pbUpload.getWidth() != 0) {
                //pbUpload远没有宽了之后就不动态获取了
                progressBarWidth = pbUpload.getWidth();
            }
            // Example: with a bar width of 600 and progress 50, the label offset is 300 minus
            // percentTextWidth. At progress 0 the raw value is negative (minus percentTextWidth),
            // which is why it is passed through MathUtil.limitValue with 0 and the bar width as
            // bounds.
            int translationX = (int) (progressBarWidth * progress * 1.0f / 100) - percentTextWidth;
            translationX = MathUtil.limitValue(0, progressBarWidth, translationX);
            tvUploadPercent.setTranslationX(translationX);
            // Only uploading (1) and paused (2) show the start/pause control, checked while
            // uploading and unchecked while paused. The reset view is made visible in every
            // status.
            if (recordScreenBean.getStatus() == 1) {
                //判断暂停/开始
                civStartPause.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                civStartPause.setCheck(true);
            } else if (recordScreenBean.getStatus() == 2) {
                civStartPause.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                civStartPause.setCheck(false);
            } else {
                tvReset.setVisibility(View.VISIBLE);
                civStartPause.setVisibility(View.GONE);
            }
        }

        RecordScreenBean getRecordScreenBean() {
            return recordScreenBean;
        }

        /**
         * Statuses 5 and 6 clear any end drawable, because a reused holder may still carry the
         * status 7 refresh icon. Status 7 adds that icon and red text.
         */
        public void setReportStatus(int reportStatus) {
            switch (reportStatus) {
                case 5:
                    tvReportStatus.setText("上报中...");
                    tvReportStatus.setTextColor(mContext.getResources().getColor(R.color.comm_btn_menu_text_color));
                    tvReportStatus.setCompoundDrawablesWithIntrinsicBounds
                            (null, null, null, null);
                    break;
                case 6:
                    tvReportStatus.setText("上报完成");
                    tvReportStatus.setTextColor(mContext.getResources().getColor(R.color.comm_btn_menu_text_color));
                    tvReportStatus.setCompoundDrawablesWithIntrinsicBounds
                            (null, null, null, null);
                    break;
                case 7:
                    tvReportStatus.setText("上报失败，请重试");
                    tvReportStatus.setTextColor(0xFFE70000);
                    tvReportStatus.setCompoundDrawablesWithIntrinsicBounds
                            (null, null,
                                    mContext.getResources().getDrawable(R.drawable.recordscreen_item_icon_report_refresh), null);
                    break;
                default:
                    break;
            }
        }

        private void initListener() {
            // The checked state is read before toggling: checked (uploading) calls onPause,
            // otherwise onStart. The icon flips only when a listener is set, so with no listener a
            // tap changes nothing but the click tracking.
            civStartPause.setOnClickListener(v -> {
                boolean isChecked = civStartPause.isChecked();
                if (mChooseStartListener != null) {
                    if (isChecked) {
                        mChooseStartListener.onPause(recordScreenBean);
                    } else {
                        mChooseStartListener.onStart(recordScreenBean);
                    }
                    civStartPause.setCheck(!isChecked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            tvReset.setOnClickListener(v -> {
                if (mChooseStartListener != null) {
                    mChooseStartListener.onReset(recordScreenBean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            tvReportStatus.setOnClickListener(v -> {
                // Only a failed report (status 7) starts a new report for this bean. Taps in other
                // statuses are only tracked.
                if (recordScreenBean.getStatus() == 7) {
                    ScreenRecordManager.getInstance().toReportMsg(recordScreenBean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Each callback receives the bean held by the tapped row at the moment of the tap.
     */
    public interface OnChooseStartListener {
        void onPause(RecordScreenBean recordScreenBean);

        void onStart(RecordScreenBean recordScreenBean);

        void onReset(RecordScreenBean recordScreenBean);
    }
}
