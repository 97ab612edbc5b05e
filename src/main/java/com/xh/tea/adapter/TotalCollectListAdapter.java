/*
 * Binds each collected student answer to a list row. A keyboard answer (type 2) is parsed from
 * JSON text and shown as lines of text. Any other type loads the answer image instead. The
 * student's name is set either way. Tapping the row's cancel button passes the item and its
 * current adapter position to the observer given to the constructor.
 */
package com.xh.tea.adapter;

import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.utils.GlideUtils;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.stu.bean.request.CollectStuAnswer;

import java.util.List;

/**
 * 收藏学生答案列表
 */
public class TotalCollectListAdapter extends BaseQuickAdapter<CollectAnswerBean, BaseViewHolder> {

	/**
	 * May be null; cancel clicks are then ignored.
	 */
	private CancelCollectObserver mCancelCollectObserver;
	private Drawable mCancelCollectionDrawable;

	public TotalCollectListAdapter(int layoutResId, @Nullable List<CollectAnswerBean> data, CancelCollectObserver cancelCollectObserver) {
		super(layoutResId, data);
		mCancelCollectObserver = cancelCollectObserver;
		mCancelCollectionDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.total_collect_cancel_collect);
	}

	@Override
	protected void convert(BaseViewHolder helper, CollectAnswerBean item) {

		ImageView imageView = helper.getView(R.id.iv_collection);
		TextView textView = helper.getView(R.id.tv_item_keyboard_answer_collection);

		ImageView btn_cancel_collection = helper.getView(R.id.btn_cancel_collection);

		// Only the first entry of the item's image list is read and cast to CollectStuAnswer, so
		// that list must be non-empty and hold that type.
		CollectStuAnswer answer = ((CollectStuAnswer) item.getImages2().get(0));
		// 2: 键盘作答，显示文字答案；否则显示图片答案
		if (item.getAnswerType() == 2) {
			textView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			SimpleAnswerInfoBean answers = GsonUtil.fromJson(SimpleAnswerInfoBean.class, answer.getText());
			if (answers != null) {
				List<SimpleAnswerUrlBean> list = answers.getAnswers();
				StringBuilder sb = new StringBuilder();
				// Each text answer is preceded by a newline, so answers "A" and "B" give "\nA\nB"
				// and the shown text starts with an empty line.
				for (SimpleAnswerUrlBean bean : list) {
					sb.append("\n");
					sb.append(bean.getTextAnswer());
				}
				textView.setText(sb.toString());
			}

		} else {
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			GlideUtils.getInstance().loadImage(answer.getImageUrl(), DiskCacheStrategy.DATA, imageView);
		}
		helper.setText(R.id.csb_collection_student_name, item.getUserName());

		// The listener is replaced on every bind. The position is read at click time, not bind
		// time, so it follows a row that moved after binding.
		btn_cancel_collection.setOnClickListener(view -> {
			if (mCancelCollectObserver != null) {
				mCancelCollectObserver.onCancelClick(item, helper.getAdapterPosition());
			}
		});
	}

	public interface CancelCollectObserver {
		void onCancelClick(CollectAnswerBean item, int position);
	}
}
