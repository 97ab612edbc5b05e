/*
 * Binds note pages to a RecyclerView, each row with a thumbnail and a hook check box. Selection is
 * kept in two places that must stay in step: the isChecked flag on each bean and a separate list
 * of checked beans. A user toggle updates both, redraws the row, then reports the new count to the
 * observer if one is set. clearCheckedNotePageList resets both and redraws every row, and
 * onViewRecycled cancels the row's Glide load so a reused row does not show the old picture.
 */
package com.xh.new_wenda.stu.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.new_wenda.stu.bean.res.NotePageItemBean;
import com.xh.new_wenda.stu.weiget.HookCheckBox;
import com.xh.new_wenda_module.R;

import java.util.ArrayList;
import java.util.List;

public class TotalAskQuestionAdapter extends BaseQuickAdapter<NotePageItemBean, BaseViewHolder> {
    private IItemCheckedObserver mItemCheckedObserver;
    /**
     * Checked beans in the order they were ticked, always matching the beans whose isChecked is
     * true after user toggles.
     */
    private List<NotePageItemBean> mCheckedNotePageItemBeanList = new ArrayList<>();

    public TotalAskQuestionAdapter(List<NotePageItemBean> data) {
        super(R.layout.layout_item_total_ask_question, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NotePageItemBean noteBookItemBean) {
        ImageView ivCover = helper.getView(R.id.iv_thumbnail_item_note_list);
        //加载图片
        String thumbUrl = noteBookItemBean.getThumbUrl();
        // An empty or null URL falls back to the placeholder drawable.
        if (!TextUtils.isEmpty(thumbUrl) && thumbUrl != null) {
            SmartGlideUtil.getInstance().loadImageList(thumbUrl, ivCover);
        } else {
            ivCover.setImageResource(R.drawable.timg);
        }

        HookCheckBox mSelect = helper.getView(R.id.rb_select_item_note_list);
        // The box state is restored from the bean on every bind because the view is reused for
        // other rows.
        mSelect.setCheck(noteBookItemBean.isChecked());
        mSelect.setOnCheckChangeListener(new HookCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean ischeck) {
                // A change that arrives during layout is dropped, because RecyclerView does not
                // allow notifyItemChanged while it is computing layout; the bean is not updated in
                // that case.
                if (getRecyclerView().isComputingLayout()) {
                    return;
                }
                // Acts only on a real change, so setting the same state again neither adds a
                // duplicate nor notifies the observer.
                if (ischeck != noteBookItemBean.isChecked()) {
                    noteBookItemBean.setChecked(ischeck);
                    if (ischeck) {
                        if (!mCheckedNotePageItemBeanList.contains(noteBookItemBean)) {
                            mCheckedNotePageItemBeanList.add(noteBookItemBean);
                        }
                    } else {
                        mCheckedNotePageItemBeanList.remove(noteBookItemBean);
                    }
                    // Redraws this row so it is bound again from the updated bean.
                    notifyItemChanged(helper.getAdapterPosition());
                    if (mItemCheckedObserver != null) {
                        mItemCheckedObserver.isCheckNumChange(mCheckedNotePageItemBeanList.size());
                    }
                }
            }
        });
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder != null) {
            ImageView view = holder.getView(R.id.iv_thumbnail_item_note_list);
            if (view != null) {
                // Cancels any pending Glide request and shows the loading image until the row is
                // bound again.
                Glide.with(view).clear(view);
                view.setImageResource(R.drawable.item_image_loading);
            }
        }
        super.onViewRecycled(holder);
    }

    public List<NotePageItemBean> getCheckedNotePageList() {
        // Returns the live list, not a copy, so a caller that changes it also changes the
        // adapter's selection.
        return mCheckedNotePageItemBeanList;
    }

    /**
     * Resets every bean in the adapter data, not only those in the checked list, then redraws all
     * rows; the observer is not called here.
     */
    public void clearCheckedNotePageList() {
        mCheckedNotePageItemBeanList.clear();
        List<NotePageItemBean> mData = getData();
        for (NotePageItemBean notePageItemBean : mData) {
            notePageItemBean.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void setItemCheckedObserver(IItemCheckedObserver mItemCheckedObserver) {
        this.mItemCheckedObserver = mItemCheckedObserver;
    }

    /**
     * Receives the number of checked items after each user toggle that changes a bean's state.
     */
    public interface IItemCheckedObserver {
        void isCheckNumChange(int checkNum);
    }
}
