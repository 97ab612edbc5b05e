/*
 * Binds each question-and-answer item into a thumbnail cell of a grid with three cells per row,
 * and leaves the item content to subclasses. For every bound row, convert first sets the left and
 * right separators from the row's adapter position, then calls setData. Subclasses also implement
 * itemStatusChanged to apply status updates to the list.
 */
package com.xh.wenda.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.new_wenda_module.R;
import com.xh.wenda.common.bean.AnswerStatusBean;
import com.xh.wenda.common.bean.WendaListBean;

import java.util.List;

public abstract class BaseThumbnailAdapter extends BaseQuickAdapter<WendaListBean, BaseViewHolder> {
    public BaseThumbnailAdapter(List<WendaListBean> data) {
        super(R.layout.adapter_thumbnail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WendaListBean item) {
        setParams(helper);
        setData(helper,item);
    }

    /**
     * Treats positions as a grid of three columns. Position 0 gives (0+1)%3 = 1, a row start, so
     * only the right separator can show. Position 2 gives 3%3 = 0, a row end, so only the left one
     * shows.
     */
    private void setParams(BaseViewHolder viewHolder) {
        TextView tvSplitLeft=viewHolder.getView(R.id.tv_split_left);
        TextView tvSplitRight=viewHolder.getView(R.id.tv_split_right);

        int spanCount=3;

        if ((viewHolder.getAdapterPosition()+1)%spanCount==0){
            //缩略图一行的最后一个item
            tvSplitLeft.setVisibility(View.VISIBLE);
            tvSplitRight.setVisibility(View.INVISIBLE);
        }else if ((viewHolder.getAdapterPosition()+1)%spanCount==1){
            //缩略图一行的第一个item
            tvSplitLeft.setVisibility(View.INVISIBLE);
            // The right separator shows only when another item follows. For example, position 4 in
            // a list of 5 gives 5 < 5, which is false, so it is hidden.
            tvSplitRight.setVisibility(mData == null||viewHolder.getAdapterPosition()+1 < mData.size() ? View.VISIBLE : View.INVISIBLE);
        }else {
            //缩略图一行的中间一个item
            tvSplitLeft.setVisibility(View.VISIBLE);
            tvSplitRight.setVisibility(mData == null||viewHolder.getAdapterPosition()+1 < mData.size() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected abstract void setData(BaseViewHolder holder, WendaListBean item);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        return viewHolder;
    }

    public abstract void itemStatusChanged(AnswerStatusBean bean);
}
