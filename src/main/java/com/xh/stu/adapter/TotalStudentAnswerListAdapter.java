/*
 * Binds each student answer to a list row. It sets the owner label, likes, tag mark, correction
 * score block and final score, then shows one of three contents. An online thumbnail takes
 * priority. Without one, the row shows either the last handwritten page with the teacher's reply
 * strokes drawn over it, or all text answers joined together. mIsHandwriting is fixed at
 * construction and picks the handwritten or text layout. mIsFinalScoreStart is changed through
 * three setters and decides whether final scores appear. onViewRecycled resets the handwriting
 * image when a row leaves the screen.
 */
package com.xh.stu.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.common.log.HLog;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.Utils;
import com.xh.tea.weiget.FinalStudentScoreView;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

public class TotalStudentAnswerListAdapter extends BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {
    /**
     * Chosen once in the constructor and never changed, so every row in this adapter uses the same
     * layout branch.
     */
    private boolean mIsHandwriting;
    /**
     * When false, every row hides its final score whatever the item holds.
     */
    private boolean mIsFinalScoreStart;

    public TotalStudentAnswerListAdapter(int layoutResId, List<SimpleStuAnswersBean> datas, boolean isHandwriting) {
        super(layoutResId, datas);
        mIsHandwriting = isHandwriting;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SimpleStuAnswersBean item) {
        // A null item returns early and leaves the row showing whatever it was last bound to.
        if (item == null) return;

        // Captured now so the asynchronous image callback can tell whether the row still belongs
        // to this item.
        final int adapterPosition = helper.getAdapterPosition();
        TextView tvKeyboard = helper.getView(R.id.tv_item_stu_keyboard_answer);
        FrameLayout flHandwriting = helper.getView(R.id.fl_item_stu_handwriting_answer);
        TextView mTvOwner = helper.getView(R.id.tv_item_stu_answer_name);
        ImageView thumbnail = helper.getView(R.id.thumbnail_item_stu_handwriting_answer);
        // A student id of 0 is treated the same as the signed-in student's own id.
        if (item.getStuId() == 0 || item.getStuId() == StudentClassRoomConfig.getInstance().getStudentId()) {
            mTvOwner.setText("我的");
            mTvOwner.setVisibility(View.VISIBLE);
        } else {
            mTvOwner.setText("");
            mTvOwner.setVisibility(View.GONE);
        }

        // 没有赞时隐藏赞的控件
        helper.setText(R.id.csb_item_stu_answer_like, item.getLikeCount() + "");
        helper.setGone(R.id.csb_item_stu_answer_like, item.getLikeCount() != 0);
        // setVisible toggles between VISIBLE and INVISIBLE, so the mark's space is kept even when
        // the item is not tagged.
        helper.setVisible(R.id.iv_item_stu_answer_mark, item.getIsTag() > 0);
        // The score block is shown only when the correction flag is non-zero.
        helper.setGone(R.id.cl_score_total_student_answer,item.getIsCorrected()!= 0);
        FinalStudentScoreView finalStudentScoreView = helper.getView(R.id.score_total_student_answer);
        // A final score of 0 is treated as no score and hides the view even while final scores are
        // on.
        if(mIsFinalScoreStart){
            int finalScore = item.getFinalScore();
            finalStudentScoreView.setScoreText(finalScore);
            finalStudentScoreView.setVisibility(finalScore==0?View.GONE:View.VISIBLE);
        }else{
            finalStudentScoreView.setVisibility(View.GONE);
        }
        String thumbnailUrl = item.getThumbnailUrl();
        // 使用缩略图
        if (Utils.isOnlineUrl(thumbnailUrl)) {
            tvKeyboard.setVisibility(View.GONE);
            flHandwriting.setVisibility(View.GONE);
            // 网络图片
            thumbnail.setVisibility(View.VISIBLE);
            // The handwriting frame and text view are hidden first, so only the thumbnail is
            // visible in this row.
            GlideUtils.getInstance().loadImageList(thumbnailUrl, DiskCacheStrategy.DATA, thumbnail);
        } else {
            thumbnail.setVisibility(View.GONE);
            // 使用作答内容
            List<SimpleAnswerInfoBean> answers = item.getAnswers();
            if (mIsHandwriting) {
                tvKeyboard.setVisibility(View.GONE);
                flHandwriting.setVisibility(View.VISIBLE);
                // 将图片画在HandWritingView上显示
                final ImageView ivStudentAnswer = helper.getView(R.id.iv_item_stu_handwriting_answer);
                final HandWritingView handwritingReply = helper.getView(R.id.handwriting_item_stu_handwriting_reply);
                // The reply view is display only here, so touches do not add strokes.
                handwritingReply.setCanDraw(false);
                handwritingReply.setVisibility(View.VISIBLE);
                if (answers != null && answers.size() > 0) {
                    SimpleAnswerInfoBean bean = answers.get(0);
                    List<SimpleAnswerUrlBean> answerBeans = bean.getAnswers();
                    if (answerBeans != null && answerBeans.size() > 0) {
                        // 对于多页作答只显示最后一个作答内容
                        final SimpleAnswerUrlBean answerUrlBean = answerBeans.get(answerBeans.size() - 1);

                        // The tag is written before the load starts, so a later bind of this
                        // recycled view overwrites it with the new position.
                        ivStudentAnswer.setTag(R.id.recycler_view_image_tag_key, adapterPosition);
                        Glide.with(com.xh.common.util.Utils.getContext()).load(answerUrlBean.getAnswer())
                                .thumbnail(0.2f)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .dontAnimate()
                                .error(R.drawable.item_image_loading)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        // The loading drawable is shown while the student's page
                                        // is fetched.
                                        handwritingReply.restoreToImage("");
                                        ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        // 比较集合中的position
                                        if (adapterPosition != (int) ivStudentAnswer.getTag(R.id.recycler_view_image_tag_key))
                                            return;

                                        // This is reached only when the tag still matches, so a
                                        // late result for a reused row is dropped.
                                        ivStudentAnswer.setImageDrawable(resource);
                                        int width = ivStudentAnswer.getWidth();
                                        HLog.d(TAG, "onLoadSuccess: width=" + width);
                                        // The reply stroke data is read from the reply and
                                        // download-reply values inside the callback, before it is
                                        // scaled.
                                        String teaReplyStrokes = Utils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
                                        int[] widthAndHeight=Utils.getWidthAndHeight(teaReplyStrokes);
                                        // Without a size from the stroke data, the student image
                                        // stays visible and no reply strokes are drawn.
                                        if(widthAndHeight==null) return;
                                        // Example: an image view 600 px wide and stroke data 1200
                                        // wide give a scale of 0.5.
                                        float scaleWidthSize=width*1.f/widthAndHeight[0];
                                        HLog.d(TAG, "teaReplyStrokes: scaleWidthSize=" + scaleWidthSize);
                                        handwritingReply.setStrokesScaleOffset(scaleWidthSize);
                                        handwritingReply.restoreToImage(teaReplyStrokes);
                                    }

                                    // Nothing is done on clear, so the image view keeps its last
                                    // drawable until recycling resets it.
                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }
                                });

                    }
                }

            } else {
                tvKeyboard.setVisibility(View.VISIBLE);
                flHandwriting.setVisibility(View.GONE);
                StringBuilder sb = new StringBuilder();
                if (answers != null && answers.size() > 0) {
                    for (SimpleAnswerInfoBean bean : answers) {
                        List<SimpleAnswerUrlBean> answers1 = bean.getAnswers();
                        // Every text answer of every page is appended with a trailing newline. For
                        // example, "A" and "B" become "A\nB\n".
                        for (SimpleAnswerUrlBean answer : answers1) {
                            sb.append(answer.getTextAnswer()).append("\n");
                        }
                    }
                }
                // With no answers the text view is set to an empty string, so no earlier row's
                // text remains.
                tvKeyboard.setText(sb.toString());
            }
        }

    }

    /**
     * Clears the Glide request on the handwriting image and restores the loading drawable before
     * the holder is reused.
     */
    @Override
    public void onViewRecycled(final BaseViewHolder holder) {
        if (holder != null) {
            ImageView iv_student_answer = holder.getView(R.id.iv_item_stu_handwriting_answer);
            if (iv_student_answer != null) {
                Glide.with(com.xh.common.util.Utils.getContext()).clear(iv_student_answer);
                iv_student_answer.setImageResource(R.drawable.item_image_loading);
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * Only sets the flag with no refresh, so it takes effect for rows bound later.
     */
    public void setFinalScoreStart(boolean finalScoreStart) {
        mIsFinalScoreStart = finalScoreStart;
    }

    /**
     * Turning scores off zeroes every item's final score and redraws the list. Turning them on
     * only sets the flag and does not redraw.
     */
    public void changeFinalScoreStart(boolean finalScoreStart) {
        mIsFinalScoreStart = finalScoreStart;
        if(!mIsFinalScoreStart){
            List<SimpleStuAnswersBean> simpleStuAnswersBeans=getData();
            for(SimpleStuAnswersBean item:simpleStuAnswersBeans){
                item.setFinalScore(0);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the final scores and redraws the rows.
     */
    public void setScoreIsOpen(boolean scoreIsOpen) {
        // Unlike changeFinalScoreStart, this leaves the stored final scores untouched in both
        // directions.
        mIsFinalScoreStart = scoreIsOpen;
        notifyDataSetChanged();
    }
}
