/*
 * Binds one row per student answer in a list. Each row gets a fixed label when the answer is the
 * current student's, a like count that is hidden at zero, and a mark icon. The answer is shown
 * either as plain text or as a handwriting image with reply strokes drawn over it, and the mode is
 * chosen once for the whole adapter at construction. Images load asynchronously, and the URL is
 * stored as the view's tag to discard results for rows that were rebound meanwhile. onViewRecycled
 * clears both images so reused rows start empty.
 */
package com.xh.stu.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.utils.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import java.util.List;

public class StuAnswersListAdapter extends BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {

    private boolean mIsHandwriting;//上课方式是否是手写

    /**
     * isHandwriting is fixed for the adapter's life, so every row is bound in the same mode.
     */
    public StuAnswersListAdapter(int layoutResId, List<SimpleStuAnswersBean> data, boolean isHandwriting) {
        super(layoutResId, data);
        mIsHandwriting = isHandwriting;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {

        if (item == null) {
            return;
        }
        TextView keyboardTv = helper.getView(R.id.tv_item_stu_keyboard_answer);//键盘模式答案
        FrameLayout handwritingLayout = helper.getView(R.id.fl_item_stu_handwriting_answer);//手写模式布局

        TextView stuNameTv = helper.getView(R.id.tv_item_stu_answer_name);
        // A stuId of 0 is treated the same as the current student's id, so those rows also get the
        // label.
        if (item.getStuId() == 0 ||
                item.getStuId() == StudentClassRoomConfig.getInstance().getStudentId()) {//如果是自己的 则显示我的
            stuNameTv.setText("\u6211\u7684");
            stuNameTv.setVisibility(View.VISIBLE);
        } else {
            stuNameTv.setText("");
            stuNameTv.setVisibility(View.GONE);
        }

        //设置点赞数据
        helper.setText(R.id.csb_item_stu_answer_like, item.getLikeCount() + "");
        // In BaseViewHolder the flag means visible, so any non-zero count shows the badge and zero
        // hides it with GONE.
        helper.setGone(R.id.csb_item_stu_answer_like, item.getLikeCount() == 0 ? false : true);//设置点赞数

        // setVisible falls back to INVISIBLE, so the mark keeps its space in the layout even when
        // hidden.
        helper.setVisible(R.id.iv_item_stu_answer_mark, item.getIsTag() > 0);//设置是否有标记

        //设置答案信息
        List<SimpleAnswerInfoBean> answerInfoBeanList = item.getAnswers();

        if (mIsHandwriting) {
            keyboardTv.setVisibility(View.GONE);
            handwritingLayout.setVisibility(View.VISIBLE);
            ImageView imageAnswer = helper.getView(R.id.iv_item_stu_handwriting_answer);
            ImageView imageReply = helper.getView(R.id.iv_item_stu_handwriting_reply);

            //展示手写
            if (answerInfoBeanList != null && answerInfoBeanList.size() > 0) {
                // Handwriting mode uses only the first answer entry, and within it only the last
                // URL item.
                List<SimpleAnswerUrlBean> answerUrlBeans = answerInfoBeanList.get(0).getAnswers();
                if (answerUrlBeans.size() > 0) {
                    SimpleAnswerUrlBean answerUrlBean = answerUrlBeans.get(answerUrlBeans.size() -1);
                    final String answerUrl = answerUrlBean.getAnswer();
                    // The URL stored here is what onLoadSuccess compares against before it touches
                    // the view.
                    imageAnswer.setTag(answerUrl);
                    GlideUtils.getInstance().loadImage(answerUrl, imageAnswer, DiskCacheStrategy.DATA, new GlideUtils.ILoadImageResult() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap) {
                            // A stale result is ignored rather than showing another
                            // student's answer in this row.
                            if (!answerUrl.equals(imageAnswer.getTag())){
                                return;
                            }
                            imageAnswer.setImageBitmap(bitmap);

                            // The reply strokes are read only after the answer image arrives, so
                            // the overlay can be sized to that bitmap.
                            String stokes = Utils.readOnlineFileContent(
                                    answerUrlBean.getReply(),
                                    answerUrlBean.getDownloadReply());
                            HandWritingView handWriteViewByStroke = HandWritingViewHelper.getHandWriteViewByStroke(
                                    com.xh.common.util.Utils.getContext(),
                                    stokes);
                            // The overlay is a transparent bitmap the size of the answer image,
                            // with the stroke bitmap scaled onto it at 0,0; for example, an
                            // 800x600 image gets an 800x600 overlay. Without strokes the reply
                            // view is cleared so it shows no earlier overlay.
                            if (handWriteViewByStroke != null && handWriteViewByStroke.getBitmap() != null) {
                                int imageWidth = bitmap.getWidth();
                                int imageHeight = bitmap.getHeight();
                                Bitmap createBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(createBitmap);
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除

                                Bitmap handWriteViewBitmap = ImageUtils.scale(handWriteViewByStroke.getBitmap()
                                        , imageWidth, imageHeight);
                                if (handWriteViewBitmap != null) {
                                    canvas.drawBitmap(handWriteViewBitmap, 0, 0, new Paint());
                                }
                                imageReply.setImageBitmap(createBitmap);
                            } else {
                                imageReply.setImageBitmap(null);
                            }
                        }

                        @Override
                        public void onLoadFailed() {
                        }
                    });
                }
            }
        } else {
            keyboardTv.setVisibility(View.VISIBLE);
            handwritingLayout.setVisibility(View.GONE);

            //答案内容
            if (answerInfoBeanList != null && answerInfoBeanList.size() > 0) {
                StringBuilder contentAppend = new StringBuilder();
                // Every text answer of every entry is joined in order; entries [[A],[B,C]] give
                // the text A, B and C on separate lines.
                for (SimpleAnswerInfoBean item1 : answerInfoBeanList) {
                    List<SimpleAnswerUrlBean> answers = item1.getAnswers();
                    for (SimpleAnswerUrlBean answer : answers) {
                        contentAppend
                                .append(answer.getTextAnswer())
                                .append("\n");
                    }
                }
                // Every answer is followed by a newline, so the text ends with one. A null or
                // empty list clears the text.
                keyboardTv.setText(contentAppend.toString());
            } else {
                keyboardTv.setText("");
            }
        }

    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // Clearing the bitmaps when a row is recycled keeps a reused row from briefly showing the
        // previous student's images before its new load completes.
        if (holder != null) {
            ImageView imageAnswer = holder.getView(R.id.iv_item_stu_handwriting_answer);
            ImageView imageReply = holder.getView(R.id.iv_item_stu_handwriting_reply);

            if (imageAnswer != null) {
                imageAnswer.setImageBitmap(null);
            }
            if (imageReply != null) {
                imageReply.setImageBitmap(null);
            }
        }
        super.onViewRecycled(holder);
    }
}
