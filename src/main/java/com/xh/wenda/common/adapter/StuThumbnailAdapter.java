/*
 * Fills the student-side thumbnail cell with the image, who asked and who answered, the quality
 * and thanks tags, and an icon for the question's status. Labels switch to first-person text when
 * the current student, read from StudentClassRoomConfig, is the asker or the answerer.
 * itemStatusChanged finds the item by picId, writes the new status into the adapter's list and
 * asks for that row to be rebound, which runs setData again.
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
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.view.ToastUtil;
import com.xh.wenda.common.bean.AnswerStatusBean;
import com.xh.wenda.common.bean.WendaListBean;

import java.util.List;

public class StuThumbnailAdapter extends BaseThumbnailAdapter {

    public StuThumbnailAdapter(List<WendaListBean> data) {
        super(data);
    }

    @Override
    protected void setData(BaseViewHolder holder, WendaListBean item) {
        // Returns without touching any view when either argument is null.
        if (holder == null || item == null){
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
            // Clearing the drawable stops a recycled holder from showing the previous item's
            // picture when this item has no URL.
            ivThumbnail.setImageDrawable(null);
        }
        String nickName = item.getUserName();
        // The asker's name is replaced only for the current student: anonymousTag 0 gives 我的提问 and
        // any other value gives 我的匿名提问. Other students' questions keep the user name.
        if (StudentClassRoomConfig.getInstance().getStudentId() == item.getUserId()) {
            if (item.getAnonymousTag() == 0) {
                nickName = "我的提问";
            } else {
                nickName = "我的匿名提问";
            }
        }
        //设置提问同学姓名
       tvAsk.setVisibility(View.VISIBLE);
       tvAsk.setText(nickName);
        //设置提问优秀提问标签
        ivQuestionQuality.setVisibility(item.getAskTag() == 0 ? View.GONE : View.VISIBLE);
        ivAnswerQuality.setVisibility(item.getAnswerTag() == 0 ? View.GONE : View.VISIBLE);
        //隐藏ll
        llQA.setVisibility((item.getAskTag() == 0 && item.getAnswerTag() == 0) ? View.INVISIBLE : View.VISIBLE);

        //设置回答同学
        if (!TextUtils.isEmpty(item.getAnswerUserName())) {
            //设置回答同学姓名
           tvAnswer.setVisibility(View.VISIBLE);
            String answerName = item.getAnswerUserName() + "回答";
            // An answerer named A gets the label A回答, and when the answerer is the current student
            // the label becomes 我的回答.
            if (StudentClassRoomConfig.getInstance().getStudentId() == item.getAnswerUserId()) {
                answerName = "我的回答";
            }
            tvAnswer.setText(answerName);
        } else {
            tvAnswer.setVisibility(View.GONE);
        }

        //设置当前同学的状态（待回答，回答中的双方，待检查，检查完）
        setCurStatus(item, ivStatus);

        //设置回答优秀满意点赞标签
        ivThanks.setVisibility(item.getThanksTag() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void itemStatusChanged(AnswerStatusBean bean) {
        int position = isItemExist(bean);
        if (position >= 0) {
            // The item in the adapter's own list is updated before notifying, so the rebind reads
            // the new status.
            mData.get(position).setStatus(bean.getStatus());
            notifyItemChanged(position);
        }
    }

    /**
     * Searches the list in order by picId and returns the first matching index, or -1 when the
     * list is null, empty or has no match.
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

    private void setCurStatus(WendaListBean item, ImageView ivStatus) {
        //答疑状态 0 未发送 1 待回答 2回答中 3待检查 其他 已检查
        switch (item.getStatus()) {
            case 0:
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.tag_un_send);
                break;
            case 1:
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.tag_to_answer);
                break;
            case 2:
                ivStatus.setVisibility(View.VISIBLE);
                // In the answering state, the current student gets a separate icon when they are
                // the answerer; other students see the plain answering tag.
                if (StudentClassRoomConfig.getInstance().getStudentId() == item.getAnswerUserId()) {
                    ivStatus.setImageResource(R.drawable.answering_contine);
                } else {
                    ivStatus.setImageResource(R.drawable.tag_answering);
                }
                break;
            case 3:
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.tag_to_check);
                break;
            // Any status outside 0 to 3 is drawn as checked.
            default:
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.stu_checked);
                break;
        }
    }

    /**
     * Passes the target view to the loader. The success callback does nothing, while a failure
     * shows a retry toast and logs the URL.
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
                        HLog.d("xhhyj", "学生端问答图片加载失败，url：" + url);
                    }
                }, imageView);
    }
}
