/*
 * Shows a list of screen recordings with per-item selection, upload progress and report status,
 * and forwards user actions to a listener. The adapter owns a selection map keyed by file path,
 * which setScreenBeanList rebuilds, item clicks and setAllChecked change, and refreshCheckedList
 * turns into the list of checked beans passed to onChoose. Each ViewHolder draws its bean in
 * setRecordScreenBean, and the adapter keeps the holders that are currently bound so
 * refreshRecordScreen can redraw one bean's row without a full dataset change. Start, pause and
 * reset clicks go to the listener, while a report retry goes to ScreenRecordManager.
 */
package com.xh.recordscreen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.ui.view.ProgressChangedBar;

import frame.utils.ListUtil;
import frame.utils.MLog;
import frame.utils.MathUtil;
import frame.view.check.CheckImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadListAdapter extends RecyclerView.Adapter<UploadListAdapter.ViewHolder> {

    private static final String TAG = "UploadListAdapter";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private Context mContext;
    private List<RecordScreenBean> mScreenBeanList;
    /**
     * Selection state keyed by file path, not by position, so it survives reordering; two beans
     * with the same path share one entry.
     */
    private Map<String, Boolean> checkMap;
    private OnChooseStartListener mChooseStartListener;
    /**
     * Holders currently bound to a bean, added in onBindViewHolder and removed in onViewRecycled;
     * refreshRecordScreen searches only these.
     */
    private List<ViewHolder> mViewHolderList;
    /**
     * Starts from a dimension resource and is overwritten with the measured bar width by the
     * size-change callback, so later binds place the percent label using the real width.
     */
    private int progressBarWidth;
    private int percentTextWidth;

    /**
     * Inner, non-static class, so it reads and writes the adapter's checkMap, mContext, listener
     * and width fields directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        CheckImageView civChoose;
        TextView tvReset;
        TextView tvTime;
        TextView tvSize;
        TextView tvName;
        RelativeLayout rlUploadProgress;
        TextView tvUploadPercent;
        TextView tvUploadTip;
        ProgressChangedBar pbUpload;
        CheckImageView civStartPause;
        TextView tvReportStatus;

        RecordScreenBean recordScreenBean;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            civChoose = itemView.findViewById(R.id.civ_choose);
            tvReset = itemView.findViewById(R.id.tv_reset);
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

        /**
         * Redraws every view of the row from the bean and the shared checkMap, and is called both
         * on bind and on targeted refreshes, so it must set every view's state rather than only
         * change it.
         */
        public void setRecordScreenBean(RecordScreenBean recordScreenBean) {
            LLog.d(TAG, "setRecordScreenBean: this: " + this + " recordScreenBean: " + recordScreenBean);
            this.recordScreenBean = recordScreenBean;
            tvName.setText(recordScreenBean.getName());
            tvSize.setText(recordScreenBean.getSize());
            // Time is in milliseconds and is shown as minutes'seconds'' with the seconds padded to
            // two digits, e.g. 125000 ms gives 125 s, so minute 2 and second 5, and the text is
            // 2'05''.
            long duringTime = recordScreenBean.getTime();
            duringTime /= 1000;
            long minute = duringTime / 60;
            long second = duringTime % 60;
            String timeSring = minute + "'" + (second < 10 ? ("0" + second) : second) + "''";
            tvTime.setText(timeSring);
            // A path missing from the map counts as unchecked.
            Boolean isChoose = checkMap.get(recordScreenBean.getFilePath());
            civChoose.setCheck(isChoose == null ? false : isChoose);
            // The tip colour is reset on every bind because status 3 turns it red, and a reused
            // holder would otherwise keep the red colour.
            tvUploadTip.setTextColor(mContext.getResources().getColor(R.color.comm_btn_menu_text_color));

            // Statuses 1 to 4 show the progress row with a different tip text; 5 to 7 hide the
            // progress row and show the report status instead; 0 hides all three views; any other
            // value leaves the visibility from the previous bind.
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
                    tvUploadTip.setTextColor(0xffe70000);
                    break;
                case 4:
                    rlUploadProgress.setVisibility(View.VISIBLE);
                    tvReportStatus.setVisibility(View.GONE);
                    tvUploadTip.setVisibility(View.VISIBLE);
                    tvUploadTip.setText("已上传");
                    break;
                case 5:
                case 6:
                case 7:
                    tvReportStatus.setVisibility(View.VISIBLE);
                    rlUploadProgress.setVisibility(View.GONE);
                    tvUploadTip.setVisibility(View.VISIBLE);
                    tvUploadTip.setText("已上传");
                    setReportStatus(recordScreenBean.getStatus());
                    break;
            }
            int progress = recordScreenBean.getProgress();
            pbUpload.setProgress(progress);
            tvUploadPercent.setText(progress + "%");
            // The listener captures this bind's progress and moves the percent label once the
            // bar's real width is known; it also updates the shared progressBarWidth used by later
            // binds.
            pbUpload.setOnSizeChangedListener((w, h, oldw, oldh) -> {
                progressBarWidth = w;
                int translationX = (int) (progressBarWidth * progress * 1.0f / 100) - percentTextWidth;
                int limitValue = MathUtil.limitValue(0, progressBarWidth, translationX);
                tvUploadPercent.setTranslationX(limitValue);
            });
            // The label's left edge is placed at the progress point minus the label width, then
            // bounded by 0 and the bar width through MathUtil.limitValue. With a 300 px bar, a 30
            // px label and 50 % progress, the raw value is 150 − 30 = 120.
            int translationX = (int) (progressBarWidth * progress * 1.0f / 100) - percentTextWidth;
            int limitValue = MathUtil.limitValue(0, progressBarWidth, translationX);
            tvUploadPercent.setTranslationX(limitValue);

            // Only statuses 1 and 2 show the start/pause toggle and the reset button; the toggle
            // is checked while status is 1 and unchecked at 2, which the toggle's click handler
            // relies on.
            if (recordScreenBean.getStatus() == 1) {
                civStartPause.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                civStartPause.setCheck(true);
            } else if (recordScreenBean.getStatus() == 2) {
                civStartPause.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                civStartPause.setCheck(false);
            } else {
                tvReset.setVisibility(View.GONE);
                civStartPause.setVisibility(View.GONE);
            }
        }

        RecordScreenBean getRecordScreenBean() {
            return recordScreenBean;
        }

        /**
         * Covers statuses 5 to 7 only; only status 7 uses red text and adds the refresh icon, and
         * statuses 5 and 6 clear the icon so a reused row does not keep it.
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
                    tvReportStatus.setTextColor(0xffe70000);
                    tvReportStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.recordscreen_item_icon_report_refresh), null);
                    break;
            }
        }

        private void initListener() {
            // Toggles this row's selection in checkMap and the check view, then reports the whole
            // checked list; clicks rejected by the quick-click helper change nothing but are still
            // tracked.
            itemView.setOnClickListener(v -> {
                if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    boolean isChecked = !civChoose.isChecked();
                    String key = recordScreenBean.getFilePath();
                    checkMap.put(key, isChecked);
                    civChoose.setCheck(isChecked);

                    refreshCheckedList();
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The toggle is read before it flips: checked means the upload is running, so the
            // click sends onPause, otherwise onStart. The toggle flips only when a listener is
            // set, so without one the icon does not change.
            civStartPause.setOnClickListener(v -> {
                if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    boolean isChecked = civStartPause.isChecked();
                    if (mChooseStartListener != null) {
                        if (isChecked) {
                            mChooseStartListener.onPause(recordScreenBean);
                        } else {
                            mChooseStartListener.onStart(recordScreenBean);
                        }
                        civStartPause.setCheck(!isChecked);
                    }
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            tvReset.setOnClickListener(v -> {
                if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent() && mChooseStartListener != null) {
                    mChooseStartListener.onReset(recordScreenBean);
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            tvReportStatus.setOnClickListener(v -> {
                // only a failed report can be retried
                if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent() && recordScreenBean.getStatus() == 7) {
                    ScreenRecordManager.getInstance().toReportMsg(recordScreenBean);
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * The two dimensions are converted to pixels once and serve as the initial bar and label
     * widths until the bar reports its measured size.
     */
    public UploadListAdapter(Context context) {
        mContext = context;
        progressBarWidth = (int) mContext.getResources().getDimension(R.dimen.dp_289);
        percentTextWidth = (int) mContext.getResources().getDimension(R.dimen.dp_28);

        mViewHolderList = new ArrayList<>();
        checkMap = new HashMap<>();
    }

    /**
     * A null list keeps the previous bean list but still replaces checkMap with an empty map. For
     * a non-null list, the map is rebuilt to hold only that list's paths, carrying over earlier
     * choices, so entries for removed recordings are dropped and new ones start unchecked.
     */
    public void setScreenBeanList(List<RecordScreenBean> list) {
        if (list != null) {
            mScreenBeanList = new ArrayList<>(list);
        }
        MLog.d(PARENT_TAG, TAG, "setScreenBeanList: screenBeanList = " + list);
        Map<String, Boolean> tempMap = new HashMap<>();
        if (list != null) {
            for (RecordScreenBean recordScreenBean : list) {
                String path = recordScreenBean.getFilePath();
                Boolean isChecked = checkMap.get(path);
                boolean isCheck = isChecked == null ? false : isChecked;
                tempMap.put(path, isCheck);
            }
        }
        checkMap = tempMap;

        // A full rebind is needed because both the rows and their selection can change.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.record_item_layout, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // If the bean is null, the holder is neither tracked nor redrawn and keeps showing
        // whatever it showed before.
        RecordScreenBean recordScreenBean = ListUtil.INSTANCE.getListObject(mScreenBeanList, position);

        LLog.d(TAG, "onBindViewHolder: recordScreenBean = " + recordScreenBean);
        if (recordScreenBean == null) {
            return;
        }

        // The contains check keeps a holder that is bound again from being added twice.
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
        // Dropping recycled holders keeps refreshRecordScreen from redrawing a holder that no
        // longer shows the bean.
        mViewHolderList.remove(holder);
    }

    /**
     * Only paths already in checkMap are set, so beans never passed to setScreenBeanList or
     * clicked are not affected; the listener gets the new checked list before the rows are
     * redrawn.
     */
    public void setAllChecked(boolean isChoose) {
        MLog.d(PARENT_TAG, TAG, "setAllChecked: isChoose = " + isChoose);
        Set<Map.Entry<String, Boolean>> entrySet = checkMap.entrySet();
        for (Map.Entry<String, Boolean> entry : entrySet) {
            entry.setValue(isChoose);
        }

        refreshCheckedList();

        notifyDataSetChanged();
    }

    /**
     * The map is changed, but no row is redrawn here. The listener is told only when the entry was
     * checked before, whatever the new value is.
     */
    public void setDataChecked(RecordScreenBean recordScreenBean, boolean isChoose) {
        Boolean oldChecked = checkMap.get(recordScreenBean.getFilePath());
        checkMap.put(recordScreenBean.getFilePath(), isChoose);
        if (oldChecked != null && oldChecked) {
            refreshCheckedList();
        }
    }

    /**
     * Matching uses reference identity, so only a holder bound to this same bean instance is
     * redrawn; an equal but different object, or a bean whose row is not bound, changes nothing.
     */
    public void refreshRecordScreen(RecordScreenBean recordScreenBean) {
        for (ViewHolder viewHolder : mViewHolderList) {
            if (viewHolder.getRecordScreenBean() == recordScreenBean) {
                viewHolder.setRecordScreenBean(recordScreenBean);
            }
        }
    }

    /**
     * The checked list follows the order of mScreenBeanList, not the order of clicks, and beans
     * whose path has no true entry are left out; nothing is sent while the list is null or no
     * listener is set.
     */
    public void refreshCheckedList() {
        if (mScreenBeanList != null && checkMap != null) {
            List<RecordScreenBean> checkedList = new ArrayList<>();
            for (RecordScreenBean recordScreenBean : mScreenBeanList) {
                Boolean checked = checkMap.get(recordScreenBean.getFilePath());
                if (checked != null && checked) {
                    checkedList.add(recordScreenBean);
                }
            }

            if (mChooseStartListener != null) {
                mChooseStartListener.onChoose(checkedList);
            }
        }
    }

    public void setOnChooseStartListener(OnChooseStartListener checkListener) {
        mChooseStartListener = checkListener;
    }

    public void clearOnCheckChangedListener() {
        mChooseStartListener = null;
    }

    /**
     * Callback for selection changes and for per-row start, pause and reset actions; onChoose
     * always receives a new list built by refreshCheckedList.
     */
    public interface OnChooseStartListener {
        void onChoose(List<RecordScreenBean> dataList);

        void onStart(RecordScreenBean recordScreenBean);

        void onPause(RecordScreenBean recordScreenBean);

        void onReset(RecordScreenBean recordScreenBean);
    }
}
