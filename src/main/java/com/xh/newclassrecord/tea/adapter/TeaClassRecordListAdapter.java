/*
 * Binds class-record events as thumbnails, each with an event-type label, a submission count and
 * an unchecked count. setParams shows the left and right dividers by position in groups of three.
 * The image loads through SmartGlideUtil; a failed load shows a label, a toast and a log line. The
 * thumbnail, the submit count and the unchecked count each open TeaNewClassrecordActivity with the
 * constructor's taskId, the event id, the background URL and a list copy. The first two send all
 * records, the unchecked count sends only what getUncorrent returns.
 */
package com.xh.newclassrecord.tea.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.classrecord_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.newclassrecord.tea.bean.ClassRecordBean;
import com.xh.newclassrecord.tea.ui.TeaNewClassrecordActivity;
import com.xh.view.ToastUtil;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class TeaClassRecordListAdapter extends BaseQuickAdapter<ClassRecordBean,BaseViewHolder> {
    /**
     * Put into every intent started from this adapter's click handlers.
     */
    String taskId;
    public TeaClassRecordListAdapter(List<ClassRecordBean> data,String taskId) {
        super(R.layout.adapter_class_record_thumbnail,data);
        this.taskId = taskId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRecordBean item) {
        // Runs on every bind before anything else, because divider visibility depends on the
        // adapter position and recycled holders keep the old visibility.
        setParams(helper);
        ImageView iv_thumbnail = helper.getView(R.id.iv_thumbnail);
        TextView tv_status = helper.getView(R.id.tv_status);
        TextView tv_submit_count = helper.getView(R.id.tv_submit_count);
        TextView tv_uncorrect_count = helper.getView(R.id.tv_uncorrect_count);
        TextView tv_load_fail = helper.getView(R.id.tv_load_fail);
        LinearLayout ll_bottom = helper.getView(R.id.ll_bottom);
        // 绑定数据
        if (item!=null){
            loadImg(item.getBackgroudImgUrl(),iv_thumbnail,tv_load_fail);
            tv_status.setText(getEventText(item.getEventType()));
            // Both counts are written only when the record list is non-null.
            if (item.getList()!=null){
                tv_submit_count.setText("上交"+item.getList().size());
                if (item.getList().size()>0){
                    tv_submit_count.setTextColor(Utils.getColor(R.color.color_333333));
                }else {
                    tv_submit_count.setTextColor(Utils.getColor(R.color.color_cccccc));
                }

                // Event type 2, labelled 快选 by getEventText, shows the set-answer text in grey
                // instead of an unchecked count.
                if (item.getEventType() == 2){
                    tv_uncorrect_count.setText("设置答案");
                    tv_uncorrect_count.setTextColor(
                            ContextCompat.getColor(Utils.getContext(), R.color.color_cccccc));
                } else {
                    // getUncorrent builds a new filtered list here only to take its size. For
                    // example, 5 records with 2 checked show "未批3" in the darker colour.
                    int uncorrect = getUncorrent(item.getList()).size();
                    tv_uncorrect_count.setText("未批"+uncorrect);
                    if (uncorrect>0){
                        tv_uncorrect_count.setTextColor(Utils.getColor(R.color.color_333333));
                    }else {
                        tv_uncorrect_count.setTextColor(Utils.getColor(R.color.color_cccccc));
                    }
                }

            }

        }
        // Opens the detail screen only for a non-empty list, but the click is tracked either way.
        iv_thumbnail.setOnClickListener(view -> {
            if (item.getList() != null && item.getList().size() != 0) {
                Intent intent = new Intent();
                intent.putExtra("taskId",taskId);
                intent.putExtra("singleId",item.getEventId());
                intent.putExtra("backgroudImgUrl",item.getBackgroudImgUrl());
                intent.putExtra("data",new ArrayList(item.getList()));
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaNewClassrecordActivity.class, intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tv_submit_count.setOnClickListener(view -> {
            if (item.getList() != null && item.getList().size() != 0) {
                Intent intent = new Intent();
                intent.putExtra("singleId",item.getEventId());
                intent.putExtra("backgroudImgUrl",item.getBackgroudImgUrl());
                intent.putExtra("taskId",taskId);
                intent.putExtra("data",new ArrayList(item.getList()));
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaNewClassrecordActivity.class, intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });


        tv_uncorrect_count.setOnClickListener(view -> {
            if (item.getList() != null && item.getList().size() != 0) {
                // The filtered records are copied again so the intent's list is separate from the
                // one getUncorrent returned.
                List<ClassRecordBean.ClassRecordListBean> uncorrect = new ArrayList<>(getUncorrent(item.getList()));
                // When every record is checked, nothing opens. Tracking is called before the
                // return, since returning skips the call at the end of the handler.
                if (uncorrect.size() == 0){
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("singleId",item.getEventId());
                intent.putExtra("backgroudImgUrl",item.getBackgroudImgUrl());
                intent.putExtra("taskId",taskId);
                intent.putExtra("data",new ArrayList(uncorrect));
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaNewClassrecordActivity.class, intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
    /**
     * Returns a new list of the entries whose isChecked is false, in their original order. Null or
     * empty input gives an empty list, never null.
     */
    private List<ClassRecordBean.ClassRecordListBean> getUncorrent(List<ClassRecordBean.ClassRecordListBean> itemList){
        List<ClassRecordBean.ClassRecordListBean> result=new ArrayList<>();
        if (itemList!=null && itemList.size()>0){
            for (ClassRecordBean.ClassRecordListBean item : itemList){
                if (!item.isChecked()){
                    result.add(item);
                }
            }
        }
        return result;
    }
    private void setParams(BaseViewHolder helper) {
        TextView tv_split_left = helper.getView(R.id.tv_split_left);
        TextView tv_split_right = helper.getView(R.id.tv_split_right);

        // Uses (position + 1) % 3 to pick the divider pattern. Position 0 gives 1: left hidden,
        // right shown only if another item follows. Position 1 gives 2: left shown, right
        // conditional. Position 2 gives 0: left shown, right kept invisible. With 5 items,
        // position 4 gives 2, and since 5 < 5 is false its right divider is hidden.
        if ((helper.getAdapterPosition() + 1) % 3 == 0) {
            tv_split_left.setVisibility(View.VISIBLE);
            tv_split_right.setVisibility(View.INVISIBLE);
        } else if ((helper.getAdapterPosition() + 1) % 3 == 1) {
            tv_split_left.setVisibility(View.INVISIBLE);
            // A null mData counts as having a following item, so the right divider shows.
            // INVISIBLE rather than GONE keeps the divider's space in the layout.
            tv_split_right.setVisibility(mData == null || (helper.getAdapterPosition() + 1 < mData.size()) ? View.VISIBLE : View.INVISIBLE);
        } else {
            tv_split_left.setVisibility(View.VISIBLE);
            tv_split_right.setVisibility(mData == null || (helper.getAdapterPosition() + 1 < mData.size()) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void loadImg(String url, ImageView imageView, TextView tv_load_fail) {
        // The failure label is reset before each load so a recycled holder does not keep the label
        // from an earlier failed image.
        tv_load_fail.setVisibility(View.GONE);
        SmartGlideUtil.getInstance().loadImage(url, DiskCacheStrategy.RESOURCE, DecodeFormat.PREFER_ARGB_8888, 0.1f, 235, 180, new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap resource, Object[] extras) {
            }

            @Override
            public void onLoadFailed(String msg) {
                // On failure the user gets a toast, the URL is logged, and the failure label is
                // shown over the thumbnail.
                ToastUtil.showShort(Utils.getContext(), "图片加载失败，请重试！");
                HLog.d("xhhyj", "学生端问答图片加载失败，url：" + url);
                tv_load_fail.setVisibility(View.VISIBLE);

            }
        }, imageView);
    }

    private String getEventText(int eventType){
        // Maps event types 0, 1 and 2 to their labels; any other value gives an empty string.
        return eventType == 0 ? "快答" : (eventType == 1 ? "快写" : (eventType == 2 ? "快选" : ""));
    }
}
