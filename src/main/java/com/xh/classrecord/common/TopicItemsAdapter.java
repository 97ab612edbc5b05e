/*
 * Binds one grid cell per class-record event. Each cell shows a background image loaded from the
 * event's URL and a two-digit question number taken from the cell position. When student detail
 * data is present, it also shows either a no-score icon or a score label. The score comes from
 * matching the event's parentEventId against the answers in the detail object the adapter holds,
 * which the setter can replace. Image loads go through a helper that calls itself again on each
 * failure, and recycled cells have their pending Glide request cleared.
 */
package com.xh.classrecord.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.classrecord.common.bean.ClassRecordBean;
import com.xh.classrecord_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.view.ToastUtil;

import java.util.List;

public class TopicItemsAdapter extends BaseQuickAdapter<ClassRecordBean.Data.EventListBean, BaseViewHolder> {
    /**
     * Detail record whose answers are matched to events; may be null. convert reads it on every
     * bind, so a value set later only affects cells bound after that.
     */
    private StuClassRecordDetailBean.Data mStuClassRecordDetail;

    public TopicItemsAdapter(List<ClassRecordBean.Data.EventListBean> data, StuClassRecordDetailBean.Data stuClassRecordDetail) {
        super(R.layout.adapter_topic_item, data);
        this.mStuClassRecordDetail = stuClassRecordDetail;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRecordBean.Data.EventListBean item) {

        ImageView iv_BG = helper.getView(R.id.iv_bg);
        ImageView iv_no_score = helper.getView(R.id.iv_no_score);
        TextView txt_score = helper.getView(R.id.txt_score);
        TextView txt_index = helper.getView(R.id.txt_index);
        LinearLayout ll_load_fail = helper.getView(R.id.ll_load_fail);

        // Adapter position of this holder, so question numbers follow list order rather than
        // anything stored in the item.
        int layoutPosition = helper.getLayoutPosition();


        //加载背景图
        String backgroudImg = item.getBackgroudImg();
        if (!TextUtils.isEmpty(backgroudImg)) {
            // The attempt counter starts at 0; loadImg raises it on each failure.
            loadImg(backgroudImg, iv_BG, 0);
            ll_load_fail.setVisibility(View.GONE);
        } else {
            ll_load_fail.setVisibility(View.VISIBLE);
        }

        //加载题号
        txt_index.setText(getIndexStr(layoutPosition));

        //获取学生的得分情况
        StuClassRecordDetailBean.Data record = mStuClassRecordDetail;
        // Without detail data, or without a matching answer, only the image and index are bound,
        // and the score views are hidden.
        iv_no_score.setVisibility(View.GONE);
        txt_score.setVisibility(View.GONE);
        if (record == null) {
            return;
        }
        StuClassRecordDetailBean.Data.AnswersBean answerbeans = getAnswer(item.getParentEventId());
        if (answerbeans == null) {
            HLog.e("TopicItemsAdapter", "课堂记录详情 answerbeans == null");
            return;
        }
        // Status 0 shows the no-score icon and hides the text; any other status shows the numeric
        // score.
        if (answerbeans.getStatus() == 0) {
            iv_no_score.setVisibility(View.VISIBLE);
            txt_score.setVisibility(View.GONE);
        } else {
            iv_no_score.setVisibility(View.GONE);
            txt_score.setVisibility(View.VISIBLE);
            // The score is followed by one unit character. For example, score 8 gives "8分" of
            // length 2, so the span covers index 1 to 2 and only the unit is drawn at 20 px.
            String str = answerbeans.getScore() + "分";
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            style.setSpan(new AbsoluteSizeSpan(20), str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_score.setText(style);
        }
    }

    /**
     * i counts failed attempts, and each failure calls back with i + 1. So the URL is requested at
     * most five times (i = 0 to 4), and the call with i = 5 only shows a toast and stops. Retries
     * are recursive calls from the failure callback, not a loop.
     */
    private void loadImg(final String url, final ImageView imageView, final int i) {
        if (i > 0) {
            LLog.d("xhhyj", "加载失败，重试次数：" + i + ",url:" + url);
        }
        if (i >= 5) {
            ToastUtil.showShort(Utils.getContext(), "图片加载失败，请重试！");
            return;
        }

        Activity activity = AppManager.getAppManager().currentActivity();
        Context context = activity == null ? Utils.getContext() : activity;
        SmartGlideUtil.getInstance()
                .loadImage(url, DiskCacheStrategy.RESOURCE, DecodeFormat.PREFER_ARGB_8888,0.1f,235, 180, new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object... obj) {

                    }

                    @Override
                    public void onLoadFailed(String msg) {
                        // 失败后递增次数重试
                        loadImg(url, imageView, i + 1);
                    }
                }, imageView);
    }

    /**
     * Turns a zero-based position into a one-based label padded to two digits: 0 gives "01", 8
     * gives "09", 9 gives "10" and 99 gives "100".
     */
    private String getIndexStr(int position) {

        return position < 9 ? "0" + (position + 1) : "" + (position + 1);
    }

    //获取分数
    private StuClassRecordDetailBean.Data.AnswersBean getAnswer(String parentEventId) {
        StuClassRecordDetailBean.Data.AnswersBean answerbeans = null;
        if (mStuClassRecordDetail != null) {
            //学生总回答信息
            List<StuClassRecordDetailBean.Data.AnswersBean> answers = mStuClassRecordDetail.getAnswers();
            if (answers != null && answers.size() > 0) {
                for (StuClassRecordDetailBean.Data.AnswersBean temp : answers) {
                    if (parentEventId.equals(temp.getParentEventId())) {
                        answerbeans = temp;
                    }
                }
            }
        }
        return answerbeans;
    }

    public StuClassRecordDetailBean.Data getmStuClassRecordDetail() {
        return mStuClassRecordDetail;
    }

    public void setmStuClassRecordDetail(StuClassRecordDetailBean.Data mStuClassRecordDetail) {
        this.mStuClassRecordDetail = mStuClassRecordDetail;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder != null) {
            ImageView iv_BG = holder.getView(R.id.iv_bg);
            // Cancels any in-flight request for the recycled view, so a late result cannot land in
            // a cell now showing another event, then drops the displayed drawable.
            Glide.with(iv_BG).clear(iv_BG);
            iv_BG.setImageDrawable(null);
        }
        super.onViewRecycled(holder);
    }
}
