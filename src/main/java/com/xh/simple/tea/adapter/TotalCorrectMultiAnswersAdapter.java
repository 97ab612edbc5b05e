/*
 * Binds a RecyclerView list with two row kinds: a header row (adapter type 1) and one card per
 * student answer (type 0). The header shows a state label, an elapsed-time clock capped at 30
 * minutes, and one or two round summaries built from the header bean's maps. Each student card
 * shows the name coloured by self-comment, a tappable like count, the answer, marks and an
 * optional score. The answer is shown as an online thumbnail, a handwriting image with the
 * teacher's reply strokes drawn over it, or joined keyboard text. The three mode flags are read
 * only inside convert, so changing them affects rows bound afterwards; only closing the score
 * triggers a refresh by itself.
 */
package com.xh.simple.tea.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.simple.comm.IStudentLikeDetailClickObserver;
import com.xh.simple.tea.weiget.StudentScorePreviewView;
import com.xh.simple.tea.weiget.TimeClockView;
import com.xh.simple.tea.weiget.TotalCorrectHeadRoundGroup;
import com.xh.simple_module.R;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

public class TotalCorrectMultiAnswersAdapter extends BaseMultiItemQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {
    /**
     * When true and no online thumbnail exists, cards show the last handwriting image plus reply
     * strokes instead of joined keyboard text.
     */
    private boolean mIsHandWriting;
    /**
     * Controls the score badge on cards; see setScoreIsOpen for the side effect of closing it.
     */
    private boolean mScoreIsOpen;
    /**
     * Selects the single-round header (amended answers only) instead of the submit and correct
     * pair.
     */
    private boolean mIsModifyList;
    /**
     * May be null; the like-count click handler checks before notifying it.
     */
    private IStudentLikeDetailClickObserver mLikeDetailClickObserver;

    public TotalCorrectMultiAnswersAdapter(Context context, List<SimpleStuAnswersBean> datas,
                                           IStudentLikeDetailClickObserver observer) {
        super(datas);
        mLikeDetailClickObserver = observer;
        // BaseMultiItemQuickAdapter picks the layout from the type each bean reports, so beans
        // reporting 1 become the header and beans reporting 0 become student cards; any other type
        // has no layout registered here.
        addItemType(1, R.layout.layout_total_correct_head);
        addItemType(0, R.layout.layout_total_correct_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
        // Captured as final so the asynchronous image callback can compare it against the tag
        // stored on the recycled ImageView.
        final int adapterPosition = helper.getAdapterPosition();
        final int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 1:
                TotalCorrectAnswerHeadBean headBean = item.getTotalCorrectAnswerHeadBean();
                if (headBean != null) {
                    final TimeClockView timeClockView = helper.getView(R.id.tcv_total_correct_head_time);
                    // States 0 and 2, and any unknown value, show the answering label with a live
                    // clock from getCurrentTime; states 1 and 3 show the amended label with a
                    // frozen cost time.
                    switch (headBean.getCorrectState()) {
                        case 0:
                            helper.setText(R.id.tv_total_correct_head_state, R.string.total_correct_state_answering);
                            setTimeClockViewData(timeClockView, headBean.getCurrentTime());
                            break;
                        case 1:
                            helper.setText(R.id.tv_total_correct_head_state, R.string.total_correct_state_amended);
                            setCostTimeClockViewData(timeClockView, headBean.getCostTime());
                            break;
                        case 2:
                            helper.setText(R.id.tv_total_correct_head_state, R.string.total_correct_state_answering);
                            setTimeClockViewData(timeClockView, headBean.getCurrentTime());
                            break;
                        case 3:
                            helper.setText(R.id.tv_total_correct_head_state, R.string.total_correct_state_amended);
                            setCostTimeClockViewData(timeClockView, headBean.getCostTime());
                            break;
                        default:
                            helper.setText(R.id.tv_total_correct_head_state, R.string.total_correct_state_answering);
                            setTimeClockViewData(timeClockView, headBean.getCurrentTime());
                            break;
                    }
                    // BaseViewHolder.setGone(id, false) makes the view GONE, so the modify list
                    // hides the second round group and reuses the first for amended answers.
                    if (mIsModifyList) {
                        helper.setGone(R.id.tv_total_correct_head_round2, false);
                        TotalCorrectHeadRoundGroup roundView = helper.getView(R.id.tv_total_correct_head_round1);
                        roundView.setTextContent(R.string.amended_answer, headBean.getSubmitMap());
                    } else {
                        helper.setGone(R.id.tv_total_correct_head_round2, true);
                        TotalCorrectHeadRoundGroup roundView1 = helper.getView(R.id.tv_total_correct_head_round1);
                        roundView1.setTextContent(R.string.submit, headBean.getSubmitMap());
                        TotalCorrectHeadRoundGroup roundView2 = helper.getView(R.id.tv_total_correct_head_round2);
                        roundView2.setTextContent(R.string.correct, headBean.getCorrectMap());
                    }
                }
                break;
            case 0:
                CommonShapeButton nameButton = helper.getView(R.id.csb_total_correct_item_name);
                nameButton.setText(item.getStuName());
                // Stays grey 999999 when the self-comment value falls outside 0 to 3.
                int colorId = R.color.color_999999;
                switch (item.getSelfComment()) {
                    case 0:
                        colorId = R.color.color_666666;
                        break;
                    case 1:
                        colorId = R.color.color_CA5959;
                        break;
                    case 2:
                        colorId = R.color.color_C5863B;
                        break;
                    case 3:
                        colorId = R.color.color_53B450;
                        break;
                    default:
                        break;
                }
                int colorInt = Utils.getColor(colorId);
                nameButton.setNormalTextColor(colorInt, colorInt);
                TextView likeView = helper.getView(R.id.csb_total_correct_item_like);
                // Negative counts are clamped to 0, and a zero count hides the like view entirely.
                int likeCount = Math.max(item.getLikeCount(), 0);
                likeView.setText(String.valueOf(likeCount));
                likeView.setVisibility(likeCount == 0 ? View.GONE : View.VISIBLE);
                // The listener is replaced on every bind so it captures the item currently shown
                // in this recycled view.
                likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps are swallowed without notifying the observer, but the
                        // click is still passed to the tracking helper on both paths.
                        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (mLikeDetailClickObserver != null) {
                            mLikeDetailClickObserver.onLikeDetailClick(item.getStuId(), item.getStuName());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The invite icon is visible only while getIsCorrecting is exactly 1.
                helper.setGone(R.id.iv_total_correct_item_invite, item.getIsCorrecting() == 1);
                helper.setGone(R.id.csb_total_correct_item_hide, item.getHidden());
                TextView keyboardAnswerView = helper.getView(R.id.tv_total_correct_keyboard_answer);
                FrameLayout handWritingContainer = helper.getView(R.id.fl_total_correct_handwriting_answer);
                ImageView thumbnailView = helper.getView(R.id.thumbnail_total_correct);
                String thumbnail = item.getThumbnailUrl();
                // An online thumbnail takes priority and hides both the keyboard text and the
                // handwriting container, whatever mIsHandWriting says.
                if (SimpleCommonUtils.isOnlineUrl(thumbnail)) {
                    keyboardAnswerView.setVisibility(View.GONE);
                    handWritingContainer.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.VISIBLE);
                    SmartGlideUtil.getInstance().loadImageList(thumbnail, thumbnailView);
                } else {
                    thumbnailView.setVisibility(View.GONE);
                    List<SimpleAnswerInfoBean> answersBeans = item.getAnswers();
                    if (mIsHandWriting) {
                        keyboardAnswerView.setVisibility(View.GONE);
                        handWritingContainer.setVisibility(View.VISIBLE);
                        ImageView studentAnswer = helper.getView(R.id.iv_total_correct_handwriting_answer);
                        HandWritingView teaReplyStrokes = helper.getView(R.id.handwriting_total_correct_handwriting_reply);
                        // The reply overlay is display-only; drawing is disabled each bind because
                        // the view may come from any recycled row.
                        teaReplyStrokes.setCanDraw(false);
                        teaReplyStrokes.setVisibility(View.VISIBLE);
                        // Only the first answer group is used, and within it only the last URL
                        // bean, so earlier handwriting attempts are ignored.
                        if (answersBeans != null && answersBeans.size() > 0) {
                            List<SimpleAnswerUrlBean> urlBeans = answersBeans.get(0).getAnswers();
                            if (urlBeans != null && urlBeans.size() > 0) {
                                final SimpleAnswerUrlBean urlBean = urlBeans.get(urlBeans.size() - 1);
                                // remember the bound position so a recycled view ignores stale loads
                                studentAnswer.setTag(R.id.recycler_view_image_tag_key, adapterPosition);
                                SmartGlideUtil.getInstance().loadImageList(urlBean.getAnswer(), studentAnswer, new ILoadResultObserver() {
                                    @Override
                                    public void onLoadSuccess(Bitmap resource, Object... objects) {
                                        // If the view was rebound to another position before the
                                        // image arrived, the tag no longer matches and the reply
                                        // strokes are left alone.
                                        if (adapterPosition == (int) studentAnswer.getTag(R.id.recycler_view_image_tag_key)) {
                                            int canvasWidth = studentAnswer.getWidth();
                                            HLog.d(TAG, "onLoadSuccess: width=" + canvasWidth);
                                            // The reply strokes are read from the reply source and
                                            // sized against the recorded canvas width, so they
                                            // line up with the image as actually laid out. For
                                            // example, an ImageView 900 px wide and a recorded
                                            // width of 600 give a scale of 1.5.
                                            final String replyContent = SimpleCommonUtils.readOnlineFileContent(urlBean.getReply(), urlBean.getDownloadReply());
                                            int[] widthHeight = SimpleHandWritingViewHelper.getWidthAndHeight2(replyContent);
                                            if (widthHeight != null) {
                                                final int baseWidth = widthHeight[0];
                                                // A zero recorded width would make the float
                                                // division infinite, so the overlay is cleared
                                                // instead of scaled.
                                                if (baseWidth != 0) {
                                                    float scaleWidthSize = (canvasWidth * 1.0f) / baseWidth;
                                                    HLog.d(TAG, "teaReplyStrokes: scaleWidthSize=" + scaleWidthSize);
                                                    teaReplyStrokes.setStrokesScaleOffset(scaleWidthSize);
                                                    teaReplyStrokes.restoreToImage(replyContent);
                                                } else {
                                                    //宽度解析出问题，采用后者
                                                    teaReplyStrokes.restoreToImage("");
                                                }
                                            } else {
                                                teaReplyStrokes.restoreToImage("");
                                            }
                                        }
                                    }

                                    // A failed load leaves the ImageView and overlay as they were;
                                    // nothing is redrawn.
                                    @Override
                                    public void onLoadFailed(String errorMessage) {

                                    }
                                });
                            }
                        }

                    } else {
                        keyboardAnswerView.setVisibility(View.VISIBLE);
                        handWritingContainer.setVisibility(View.GONE);
                        // Every text answer from every group is appended, each followed by a
                        // newline, so a card with two answers shows two lines and ends with a
                        // trailing newline.
                        StringBuilder answerValue = new StringBuilder();
                        if (answersBeans != null) {
                            for (SimpleAnswerInfoBean simpleAnswerInfoBean : answersBeans) {
                                List<SimpleAnswerUrlBean> simpleAnswerUrlBeans = simpleAnswerInfoBean.getAnswers();
                                if (simpleAnswerUrlBeans == null) {
                                    continue;
                                }
                                for (SimpleAnswerUrlBean simpleAnswerUrlBean : simpleAnswerUrlBeans) {
                                    String textAnswer = simpleAnswerUrlBean.getTextAnswer();
                                    answerValue.append(textAnswer).append("\n");
                                }
                            }

                        }
                        keyboardAnswerView.setText(answerValue.toString());
                    }
                }
                // setVisible uses INVISIBLE rather than GONE, so the mark keeps its space even
                // when the tag count is 0.
                helper.setVisible(R.id.iv_total_correct_item_mark, item.getIsTag() > 0);
                // The final-score block is shown when getIsCorrected is non-zero.
                helper.setGone(R.id.cl_total_correct_item_final_score, item.getIsCorrected() != 0);
                StudentScorePreviewView scoreView = helper.getView(R.id.cssv_total_correct_item_score);
                if (mScoreIsOpen) {
                    // With scores open, a score of 0 or below keeps its space but is invisible;
                    // this also covers the -1 written by setScoreIsOpen(false).
                    scoreView.setVisibility(item.getFinalScore() <= 0 ? View.INVISIBLE : View.VISIBLE);
                    scoreView.setScoreText(item.getFinalScore());
                } else {
                    scoreView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    // the clock stops at 30 minutes
    private void setTimeClockViewData(TimeClockView timeClockView, long currentTime) {
        if (System.currentTimeMillis() - currentTime >= 30 * 60 * 1000) {
            timeClockView.setRegularTime(30 * 60 * 1000);
            timeClockView.setTextColor(R.color.color_AAAAAA);
        } else {
            timeClockView.setBaseTime(currentTime);
            timeClockView.setTextColor(R.color.color_333333);
            timeClockView.start();
        }
    }

    /**
     * Stops first because a recycled header view may still have a running clock. The cost is
     * capped at 30 minutes, so 2,700,000 ms (45 minutes) displays as 1,800,000.
     */
    private void setCostTimeClockViewData(TimeClockView timeClockView, long costTime) {
        timeClockView.stop();
        long time = Math.min(costTime, 30 * 60 * 1000);
        timeClockView.setRegularTime(time);
        timeClockView.setTextColor(R.color.color_AAAAAA);
    }

    /**
     * Does not refresh the list; call a notify method afterwards for bound rows to switch display.
     */
    public void setHandWriting(boolean handWriting) {
        mIsHandWriting = handWriting;
    }

    /**
     * Closing overwrites every item's final score with -1 and refreshes the list. Opening only
     * sets the flag, so scores cleared earlier are not restored here.
     */
    public void setScoreIsOpen(boolean scoreIsOpen) {
        mScoreIsOpen = scoreIsOpen;
        if (!scoreIsOpen) {
            for (SimpleStuAnswersBean item : getData()) {
                item.setFinalScore(-1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Like setHandWriting, this takes effect only when the header is next bound.
     */
    public void setIsModifyList(boolean modifyList) {
        mIsModifyList = modifyList;
    }

    public boolean isModifyList() {
        return mIsModifyList;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder != null) {
            try {
                ImageView imageView = holder.getView(R.id.iv_total_correct_handwriting_answer);
                if (imageView != null) {
                    Glide.with(imageView).clear(imageView);
                    imageView.setImageResource(R.drawable.item_image_loading);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The base adapter's recycling still runs after the cleanup, even if the cleanup threw and
        // the exception was only printed.
        super.onViewRecycled(holder);
    }
}
