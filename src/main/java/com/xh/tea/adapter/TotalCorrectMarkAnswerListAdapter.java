/*
 * Binds each student's answer to a marking-list row: the name tinted by self-comment level, a like
 * counter, an invite marker, and either the handwritten answer with the teacher's strokes laid
 * over it or the joined keyboard text. Two flags set from outside pick handwriting or keyboard
 * mode and decide whether final-comment icons show; both are read only at bind time. Handwriting
 * images load asynchronously, so each row tags its image view with the url it requested and drops
 * results whose url no longer matches. onViewRecycled clears both images when a row is recycled.
 */
package com.xh.tea.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.comm.utils.GlideUtils;
import com.xh.comm.utils.ImageUtils;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import java.util.List;

/**
 * 批阅学生答案适配器
 */
public class TotalCorrectMarkAnswerListAdapter extends BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {

	/**
	 * Read in convert; the setter only stores it, so rows already shown change only when bound
	 * again.
	 */
	private boolean isHandWriting;
	// 是否开启终评
	private boolean mFinalCommentIsOpen;

	public TotalCorrectMarkAnswerListAdapter(int layoutResId, @Nullable List<SimpleStuAnswersBean> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
		CommonShapeButton commonShapeButton = helper.getView(R.id.csb_total_correct_item_name);
		commonShapeButton.setText(item.getStuName());
		int colorRes = R.color.color_999999;
		// Levels 0 to 3 each pick a colour; any other value keeps the grey default.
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
		// setGone shows the view when its flag is true and hides it otherwise. So the counter
		// appears only for a non-zero count, and the invite marker only when isCorrecting is 1.
		helper.setGone(R.id.csb_total_correct_item_like, item.getLikeCount() != 0);
		helper.setGone(R.id.iv_total_correct_item_invite, item.getIsCorrecting() == 1);

		TextView keyboardAnswer = helper.getView(R.id.tv_total_correct_keyboard_answer);
		FrameLayout handwritingLayout = helper.getView(R.id.fl_total_correct_handwriting_answer);

		List<SimpleAnswerInfoBean> answerInfoBeans = item.getAnswers();
		if (isHandWriting) {
			keyboardAnswer.setVisibility(View.GONE);
			handwritingLayout.setVisibility(View.VISIBLE);
			// Only the last url entry of the first answer group is shown, so both lists must be
			// non-empty here.
			List<SimpleAnswerUrlBean> answerUrlBeans = answerInfoBeans.get(0).getAnswers();
			SimpleAnswerUrlBean answerUrlBean = answerUrlBeans.get(answerUrlBeans.size() - 1);
			ImageView ivStuAnswer = helper.getView(R.id.iv_total_correct_handwriting_answer);
			ImageView ivTeaAnswer = helper.getView(R.id.iv_total_correct_handwriting_reply);

			// 用 tag 记录当前 url，避免复用的条目显示旧图片
			String answerUrl = answerUrlBean.getAnswer();
			ivStuAnswer.setTag(answerUrl);
			GlideUtils.getInstance().loadImage(answerUrl, ivStuAnswer, DiskCacheStrategy.DATA, new GlideUtils.ILoadImageResult() {
				@Override
				public void onLoadSuccess(Bitmap resource) {
					// If the url no longer matches the tag, the row was reused for another url, and
					// this late result is dropped so it cannot touch the images of the new url.
					if (answerUrl.equals(ivStuAnswer.getTag())) {
						ivStuAnswer.setImageBitmap(resource);
						// The teacher's reply strokes are read and rendered only after the student
						// image has loaded, because the overlay takes that image's size.
						String replyPath = com.xh.comm.utils.Utils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
						final HandWritingView handWriteViewByStroke = HandWritingViewHelper.getHandWriteViewByStroke(Utils.getContext(), replyPath);
						if (handWriteViewByStroke == null || handWriteViewByStroke.getBitmap() == null) {
							ivTeaAnswer.setImageBitmap(null);
						} else {
							int dstLeft=0;
							int dstTop=0;
							int dstRight=resource.getWidth();
							int dstBottom=resource.getHeight();
							// A cleared ARGB canvas the size of the student image receives the
							// stroke bitmap scaled to that size and drawn at (0, 0). With a
							// 600x800 answer the strokes become 600x800 as well, sharing the
							// answer's size and origin.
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
		} else {
			keyboardAnswer.setVisibility(View.VISIBLE);
			handwritingLayout.setVisibility(View.GONE);

			StringBuilder sb = new StringBuilder();
			// Every text answer of every group ends with a newline, so groups [A, B] and [C] give
			// "A\nB\nC\n".
			for (SimpleAnswerInfoBean answerInfoBean : answerInfoBeans) {
				for (SimpleAnswerUrlBean test : answerInfoBean.getAnswers()) {
					sb.append(test.getTextAnswer());
					sb.append("\n");
				}
			}
			keyboardAnswer.setText(sb.toString());

		}

		helper.setVisible(R.id.iv_total_correct_item_mark, true);
		// The final-comment container shows for any non-zero isCorrected value.
		helper.setGone(R.id.cl_total_correct_item_final_comment, item.getIsCorrected() != 0);
		if (mFinalCommentIsOpen) {
			int commentImageRes;
			// Scores 1, 2 and 3 pick the none, part and all icons, 0 hides the icon, and any other
			// score changes nothing here.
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

	}

	public void setHandWriting(boolean handWriting) {
		isHandWriting = handWriting;
	}

	/**
	 * Makes the final-comment icon visible and sets its drawable; each scored case in convert uses
	 * it.
	 */
	private void setFinalCommentShow(BaseViewHolder helper, int commentImageRes) {
		helper.setGone(R.id.iv_total_correct_item_final_comment, true);
		helper.setImageResource(R.id.iv_total_correct_item_final_comment, commentImageRes);
	}

	public void setFinalCommentIsOpen(boolean finalCommentIsOpen) {
		mFinalCommentIsOpen = finalCommentIsOpen;
	}

	@Override
	public void onViewRecycled(BaseViewHolder holder) {
		// Clearing both images on recycle releases the old bitmaps and keeps them from showing on
		// the next binding. The null checks let a layout without these views pass.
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
