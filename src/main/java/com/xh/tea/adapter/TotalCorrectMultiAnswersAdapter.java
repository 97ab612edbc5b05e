/*
 * Drives a list whose rows are either a header summarising a marking session or student answer
 * rows, picked by each item's view type (1 header, 0 answer). The header maps the session state to
 * a title, two or three round counters, and a clock. The clock either ticks from a start time or
 * shows a fixed duration, capped at thirty minutes either way. Answer rows show the student's
 * name, likes, markers and either handwriting with the teacher's overlay or keyboard text,
 * matching async image results to rows through the view's tag. Two outside flags pick the answer
 * display and final-comment icons; onViewRecycled drops row bitmaps.
 */
package com.xh.tea.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import androidx.annotation.DimenRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.util.Utils;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;
import com.xh.tea.weiget.TimeClockView;
import com.xh.tea.weiget.TotalCorrectHeadRoundGroup;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import java.util.List;

/**
 * 全部批阅列表：头部统计 + 学生答案条目
 */
public class TotalCorrectMultiAnswersAdapter extends BaseMultiItemQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {

	private boolean isHandWriting;
	// 是否开启终评
	private boolean mFinalCommentIsOpen;

	public TotalCorrectMultiAnswersAdapter(Context context, List data) {
		super(data);
		// 1: 头部，0: 学生答案
		addItemType(1, R.layout.layout_total_correct_head);
		addItemType(0, R.layout.layout_total_correct_item);
	}

	@Override
	protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
		// The view type comes from the item, so header and answer items share one data list; any
		// other type binds nothing.
		switch (helper.getItemViewType()) {
			case 1:
				TotalCorrectAnswerHeadBean headBean = item.getTotalCorrectAnswerHeadBean();
				if (headBean != null) {
					int correctState = headBean.getCorrectState();
					// The submit and unsubmit counts fill the first two rounds in states 0 to 2
					// and for unknown states; state 3 shows the comment counts instead.
					int round1Num = headBean.getSubmitNum();
					int round2Num = headBean.getUnSubmitNum();
					TotalCorrectHeadRoundGroup tcRound1 = helper.getView(R.id.tv_total_correct_head_round1);
					TotalCorrectHeadRoundGroup tcRound2 = helper.getView(R.id.tv_total_correct_head_round2);
					TotalCorrectHeadRoundGroup tcRound3 = helper.getView(R.id.tv_total_correct_head_round3);
					TimeClockView timeClockView = helper.getView(R.id.tcv_total_correct_head_time);

					int imageContentRes;
					// States 0, 2 and unknown values start a ticking clock from the head's current
					// time; states 1 and 3 show the fixed cost time.
					switch (correctState) {
						case 0:
							imageContentRes = R.string.total_correct_state_answering;
							// Every two-round branch goes through setTextRound, which hides the
							// third round and restores the larger size and margin, undoing what
							// state 3 set on the same header views.
							setTextRound(tcRound1, tcRound2, tcRound3, R.string.submited_answer, R.string.unsubmit_answer, round1Num, round2Num);
							setTimeClockViewData(timeClockView, headBean.getCurrentTime());
							break;
						case 1:
							imageContentRes = R.string.total_correct_state_answered;
							setTextRound(tcRound1, tcRound2, tcRound3, R.string.submited_answer, R.string.unsubmit_answer, round1Num, round2Num);
							setCostTimeClockViewData(timeClockView, headBean.getCostTime());
							break;
						case 2:
							imageContentRes = R.string.total_correct_state_amending;
							setTextRound(tcRound1, tcRound2, tcRound3, R.string.amended_answer, R.string.unamend_answer, round1Num, round2Num);
							setTimeClockViewData(timeClockView, headBean.getCurrentTime());
							break;
						case 3:
							imageContentRes = R.string.total_correct_state_final_commenting;
							// State 3 shows three smaller rounds with icons and the all, part and
							// none comment counts. The first round keeps its earlier left margin
							// because a margin of 0 skips that change.
							tcRound3.setVisibility(View.VISIBLE);
							setRoundGroupWidth(tcRound1, R.dimen.dp_94, 0);
							setRoundGroupWidth(tcRound2, R.dimen.dp_94, R.dimen.dp_10);
							setRoundGroupWidth(tcRound3, R.dimen.dp_94, R.dimen.dp_10);
							tcRound1.setImageContent(headBean.getAllComment(), R.drawable.simple_icon_total_correct_comment_all);
							tcRound2.setImageContent(headBean.getPartComment(), R.drawable.simple_icon_total_correct_comment_part);
							tcRound3.setImageContent(headBean.getNoneComment(), R.drawable.simple_icon_total_correct_comment_none);
							setCostTimeClockViewData(timeClockView, headBean.getCostTime());
							break;
						default:
							imageContentRes = R.string.total_correct_state_answering;
							setTextRound(tcRound1, tcRound2, tcRound3, R.string.submited_answer, R.string.unsubmit_answer, round1Num, round2Num);
							setTimeClockViewData(timeClockView, headBean.getCurrentTime());
							break;
					}

					helper.setText(R.id.tv_total_correct_head_state, imageContentRes);
				}
				break;
			case 0:
				CommonShapeButton commonShapeButton = helper.getView(R.id.csb_total_correct_item_name);
				commonShapeButton.setText(item.getStuName());
				int colorRes = R.color.color_999999;
				switch (item.getSelfComment()) {
					case 0:
						colorRes = R.color.color_666666;
						break;
					case 1:
						colorRes = R.color.color_CA5959;
						break;
					case 2:
						colorRes = R.color.color_C5863B;
						break;
					case 3:
						colorRes = R.color.color_53B450;
						break;
				}
				int textColor = Utils.getContext().getResources().getColor(colorRes);
				commonShapeButton.setNormalTextColor(textColor, textColor);

				helper.setText(R.id.csb_total_correct_item_like, item.getLikeCount() + "");
				// setGone shows the view when its flag is true, so the counter appears only for a
				// non-zero like count and the invite marker only when isCorrecting is 1.
				helper.setGone(R.id.csb_total_correct_item_like, item.getLikeCount() != 0);
				helper.setGone(R.id.iv_total_correct_item_invite, item.getIsCorrecting() == 1);

				TextView keyboardAnswer = helper.getView(R.id.tv_total_correct_keyboard_answer);
				FrameLayout handwritingLayout = helper.getView(R.id.fl_total_correct_handwriting_answer);

				List<SimpleAnswerInfoBean> answerInfoBeans = item.getAnswers();
				if (isHandWriting) {
					keyboardAnswer.setVisibility(View.GONE);
					handwritingLayout.setVisibility(View.VISIBLE);

					// A reused row drops the earlier binding's url and images first.
					ImageView ivStuAnswer = helper.getView(R.id.iv_total_correct_handwriting_answer);
					ImageView ivTeaAnswer = helper.getView(R.id.iv_total_correct_handwriting_reply);
					// Clearing the tag makes a pending load for the previous url fail the match in
					// its callback, so a late result cannot land here. A row without an answer url
					// then stays blank.
					ivStuAnswer.setTag(null);
					ivStuAnswer.setImageBitmap(null);
					ivTeaAnswer.setImageBitmap(null);
					if (answerInfoBeans != null && answerInfoBeans.size() > 0) {
						List<SimpleAnswerUrlBean> answerUrlBeans = answerInfoBeans.get(0).getAnswers();
						if (answerUrlBeans != null && answerUrlBeans.size() > 0) {
							// Only the last url entry of the first answer group is shown.
							SimpleAnswerUrlBean answerUrlBean = answerUrlBeans.get(answerUrlBeans.size() - 1);

							// 用 tag 记录当前 url，避免复用的条目显示旧图片
							String answerUrl = answerUrlBean.getAnswer();
							ivStuAnswer.setTag(answerUrl);
							GlideUtils.getInstance().loadImage(answerUrl, ivStuAnswer, DiskCacheStrategy.DATA, new GlideUtils.ILoadImageResult() {
								@Override
								public void onLoadSuccess(Bitmap resource) {
									if (answerUrl.equals(ivStuAnswer.getTag())) {
										ivStuAnswer.setImageBitmap(resource);
										// The reply strokes are read and rendered only once the
										// student image is in, because the overlay is sized from
										// it.
										String replyPath = com.xh.comm.utils.Utils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
										final HandWritingView handWriteViewByStroke = HandWritingViewHelper.getHandWriteViewByStroke(Utils.getContext(), replyPath);
										if (handWriteViewByStroke == null || handWriteViewByStroke.getBitmap() == null) {
											ivTeaAnswer.setImageBitmap(null);
										} else {
											int dstLeft=0;
											int dstTop=0;
											int dstRight=resource.getWidth();
											int dstBottom=resource.getHeight();
											// The stroke bitmap is scaled to the student image's
											// size and drawn at (0, 0) on a cleared ARGB canvas,
											// so a 600x800 answer gets a 600x800 overlay with the
											// same origin.
											Bitmap bitmap = Bitmap.createBitmap(dstRight, dstBottom, Bitmap.Config.ARGB_8888);
											Canvas canvas=new Canvas(bitmap);
											canvas.drawColor(0, PorterDuff.Mode.CLEAR);
											canvas.drawBitmap(ImageUtils.scale(handWriteViewByStroke.getBitmap(),dstRight,dstBottom),dstLeft,dstTop,new Paint());
											ivTeaAnswer.setImageBitmap(bitmap);
										}
									}

								}

								@Override
								public void onLoadFailed() {

								}
							});
						}
					}
				} else {
					keyboardAnswer.setVisibility(View.VISIBLE);
					handwritingLayout.setVisibility(View.GONE);

					StringBuilder sb = new StringBuilder();
					// Null lists are skipped, and each text answer ends with a newline. Groups [A]
					// and [B, C] give "A\nB\nC\n", and no answers give an empty string.
					if (answerInfoBeans != null) {
						for (SimpleAnswerInfoBean answerInfoBean : answerInfoBeans) {
							if (answerInfoBean.getAnswers() == null) {
								continue;
							}
							for (SimpleAnswerUrlBean test : answerInfoBean.getAnswers()) {
								sb.append(test.getTextAnswer());
								sb.append("\n");
							}
						}
					}
					keyboardAnswer.setText(sb.toString());

				}

				// setVisible hides with INVISIBLE rather than GONE, so the mark keeps its space;
				// it shows only for a positive isTag.
				helper.setVisible(R.id.iv_total_correct_item_mark, item.getIsTag() > 0);
				helper.setGone(R.id.cl_total_correct_item_final_comment, item.getIsCorrected() != 0);
				if (mFinalCommentIsOpen) {
					int commentImageRes;
					// Scores 1, 2 and 3 pick the none, part and all icons, 0 hides the icon, and
					// other scores change nothing.
					switch (item.getFinalScore()) {
						case 1:
							commentImageRes = R.drawable.simple_icon_single_correct_comment_none_normal;
							setFinalCommentShow(helper, commentImageRes);
							break;
						case 2:
							commentImageRes = R.drawable.simple_icon_single_correct_comment_part_normal;
							setFinalCommentShow(helper, commentImageRes);
							break;
						case 3:
							commentImageRes = R.drawable.simple_icon_single_correct_comment_all_normal;
							setFinalCommentShow(helper, commentImageRes);
							break;
						case 0:
							helper.setGone(R.id.iv_total_correct_item_final_comment, false);
							break;
						default:
							break;
					}
				} else {
					helper.setGone(R.id.iv_total_correct_item_final_comment, false);
				}
				break;
		}
	}

	/**
	 * Lays out the two-round header: the third round is hidden, and both rounds take the dp_108
	 * size with a dp_24 left margin on the second. Each round shows its count with the given label
	 * string.
	 */
	private void setTextRound(TotalCorrectHeadRoundGroup tcRound1, TotalCorrectHeadRoundGroup tcRound2, TotalCorrectHeadRoundGroup tcRound3, int content1, int content2, int round1Num, int round2Num) {
		tcRound3.setVisibility(View.GONE);
		setRoundGroupWidth(tcRound1, R.dimen.dp_108, 0);
		setRoundGroupWidth(tcRound2, R.dimen.dp_108, R.dimen.dp_24);

		tcRound1.setTextContent(round1Num, Utils.getString(content1));
		tcRound2.setTextContent(round2Num, Utils.getString(content2));
	}

	/**
	 * Sets the round's width and height to the same dimension in pixels. A leftMargin of 0 means
	 * "keep the current margin"; any other value is read as a dimension resource id.
	 */
	private void setRoundGroupWidth(TotalCorrectHeadRoundGroup tcRound1, @DimenRes int dimenWidth, int leftMargin) {
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tcRound1.getLayoutParams();
		layoutParams.width = layoutParams.height = Utils.getContext().getResources().getDimensionPixelOffset(dimenWidth);
		if (leftMargin != 0) {
			layoutParams.leftMargin = Utils.getContext().getResources().getDimensionPixelOffset(leftMargin);
		}
		tcRound1.setLayoutParams(layoutParams);
	}

	/**
	 * Elapsed time runs from beginTime to now. At 30 minutes (1,800,000 ms) or more, the clock is
	 * fixed at 30 minutes in grey; otherwise it ticks from beginTime in dark text. A start 10
	 * minutes ago gives 600,000 ms, under the cap, so the clock runs.
	 */
	private void setTimeClockViewData(TimeClockView timeClockView, long beginTime) {
		if (System.currentTimeMillis() - beginTime >= 30 * 60 * 1000) {
			timeClockView.setRegularTime(30 * 60 * 1000);
			timeClockView.setTextColor(R.color.color_AAAAAA);
		} else {
			timeClockView.setBaseTime(beginTime);
			timeClockView.setTextColor(R.color.color_333333);
			timeClockView.start();
		}
	}

	/**
	 * Stops any running tick, then shows the cost time capped at 30 minutes: 2,400,000 ms shows as
	 * 1,800,000, while 900,000 ms shows unchanged.
	 */
	private void setCostTimeClockViewData(TimeClockView timeClockView, long costTime) {
		timeClockView.stop();
		timeClockView.setRegularTime(costTime >= 30 * 60 * 1000 ? 30 * 60 * 1000 : costTime);
		timeClockView.setTextColor(R.color.color_AAAAAA);
	}

	private void setFinalCommentShow(BaseViewHolder helper, int commentImageRes) {
		helper.setGone(R.id.iv_total_correct_item_final_comment, true);
		helper.setImageResource(R.id.iv_total_correct_item_final_comment, commentImageRes);
	}

	/**
	 * Both setters only store their flag; rows already on screen keep their look until bound
	 * again.
	 */
	public void setHandWriting(boolean handWriting) {
		isHandWriting = handWriting;
	}

	public void setFinalCommentIsOpen(boolean finalCommentIsOpen) {
		mFinalCommentIsOpen = finalCommentIsOpen;
	}

	@Override
	public void onViewRecycled(BaseViewHolder holder) {
		// Rows being recycled drop both answer bitmaps; the null checks cover rows whose layout
		// lacks these views.
		ImageView ivStuAnswer = holder.getView(R.id.iv_total_correct_handwriting_answer);
		ImageView ivTeaAnswer = holder.getView(R.id.iv_total_correct_handwriting_reply);
		if (ivStuAnswer != null) {
			ivStuAnswer.setImageBitmap(null);
		}

		if (ivTeaAnswer != null) {
			ivTeaAnswer.setImageBitmap(null);
		}
		super.onViewRecycled(holder);
	}
}
