/*
 * Fills the teacher-side thumbnail cell with the same layout as the student adapter but without
 * first-person labels, so the asker's user name and the answerer's name followed by 回答 are shown
 * as given. Status icons come from the teacher's set, and status 0 hides the icon entirely.
 * itemStatusChanged finds the item by picId, stores the new status in the list and rebinds that
 * row.
 */
package com.xh.wenda.common.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.view.ToastUtil;
import com.xh.wenda.common.bean.AnswerStatusBean;
import com.xh.wenda.common.bean.WendaListBean;

import java.util.List;

public class TeaThumbnailAdapter extends BaseThumbnailAdapter {

    public TeaThumbnailAdapter(List<WendaListBean> data) {
        super(data);
    }

    @Override
    protected void setData(BaseViewHolder holder, WendaListBean item) {
        // Skips binding when either argument is null.
        if (holder == null || item == null) {
            return;
        }

        ImageView ivThumbnail = holder.getView(R.id.iv_thumbnail);
        TextView tvAsk = holder.getView(R.id.tv_ask);
        TextView tvAnswer = holder.getView(R.id.tv_answer);
        ImageView ivThanks = holder.getView(R.id.iv_thanks);
        ImageView ivStatus = holder.getView(R.id.iv_status);
        ImageView ivQuestionQuality = holder.getView(R.id.iv_question_quality);
        ImageView ivAnswerQuality = holder.getView(R.id.iv_answer_quality);
        LinearLayout llQA = holder.getView(R.id.ll_qa);

        //设置缩略图
        if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
            loadImg(item.getThumbnailUrl(), ivThumbnail);
        } else {
            // Clearing the drawable stops a recycled holder from keeping the previous item's
            // picture.
            ivThumbnail.setImageDrawable(null);
        }

        //设置提问同学姓名
        tvAsk.setVisibility(View.VISIBLE);

        tvAsk.setText(item.getUserName());

        //设置提问优秀提问标签
        ivQuestionQuality.setVisibility(item.getAskTag() == 0 ? View.GONE : View.VISIBLE);
        ivAnswerQuality.setVisibility(item.getAnswerTag() == 0 ? View.GONE : View.VISIBLE);
        //隐藏ll
        llQA.setVisibility((item.getAskTag() == 0 && item.getAnswerTag() == 0) ? View.INVISIBLE : View.VISIBLE);

        //设置回答同学
        if (!TextUtils.isEmpty(item.getAnswerUserName())) {
            tvAnswer.setVisibility(View.VISIBLE);
            tvAnswer.setText(item.getAnswerUserName() + "回答");
        } else {
            // When there is no answerer name, the answer label is taken out of the layout.
            tvAnswer.setVisibility(View.GONE);
        }

        //设置当前同学的状态（待回答，回答中的双方，待检查，检查完）
        setCurStatus(item.getStatus(), ivStatus);

        //设置回答优秀满意点赞标签
        ivThanks.setVisibility(item.getThanksTag() == 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void itemStatusChanged(AnswerStatusBean bean) {
        int position = isItemExist(bean);
        if (position >= 0) {
            // The list is changed before notifyItemChanged so that the rebind of that position
            // reads the new status.
            mData.get(position).setStatus(bean.getStatus());
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the first index whose picId equals the bean's, or -1 for a null or empty list or
     * when nothing matches.
     */
    private int isItemExist(AnswerStatusBean bean) {
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                String picId = mData.get(i).getPicId();
                if (picId.equals(bean.getPicId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void setCurStatus(int status, ImageView ivStatus) {
        //答疑状态 0 未发送 1 待回答 2回答中 3待检查 其他 已检查
        switch (status) {
            case 0:
                // Unsent questions show no status icon on this side.
                ivStatus.setVisibility(View.GONE);
                break;
            case 1:
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.tag_to_answer);
                break;
            case 2:
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.tag_answering);
                break;
            case 3:
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.tea_go_check);
                break;
            // Any status other than 0 to 3 is shown as checked.
            default:
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.tag_checked);
                break;
        }
    }

    /**
     * Hands the image view to the loader. Only failure is handled, with a retry toast and a log
     * line that carries the URL.
     */
    private void loadImg(String url, ImageView imageView) {
        SmartGlideUtil.getInstance().loadImage(url,
                DiskCacheStrategy.RESOURCE, DecodeFormat.PREFER_ARGB_8888, 0.1F,
                235, 180, new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap resource, Object[] p) {
                    }

                    @Override
                    public void onLoadFailed(String msg) {
                        ToastUtil.showShort(Utils.getContext(), "图片加载失败，请重试！");
                        HLog.d("xhhyj", "老师端问答图片加载失败，url：" + url);
                    }
                }, imageView);
    }
}
