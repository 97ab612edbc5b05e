/*
 * Turns a list of beans into item views for a FlowLayoutScrollView. The view links itself through
 * attach and calls createItemView per position, which inflates the subclass's layout, binds it
 * through a ViewHolder and routes clicks to onItemClick. notifyDataSetChanged rebuilds every item
 * through that view and does nothing before attach.
 */
package com.xh.tea.completion.widget.cyflowlayoutlibrary;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Feeds a FlowLayoutScrollView: one item view per bean, laid out in rows. Subclasses give each
 * item's layout and bind its views; the list is the adapter's own (changes show after
 * notifyDataSetChanged).
 */
public abstract class AbstractFlowLayoutAdapter<T> {

    protected List<T> listBean;
    protected OnItemSelectedListener<T> mOnItemSelectedListener;
    /** The input length limit of an item, from the number of items a row holds. */
    protected int mLength = 6;

    private FlowLayoutScrollView mFlowLayoutScrollView;

    public AbstractFlowLayoutAdapter(List<T> listBean) {
        this.listBean = listBean;
    }

    public abstract int getItemLayoutID(int position, T bean);

    public abstract void bindDataToView(ViewHolder holder, int position, T item);

    public abstract void onItemClick(int pos, T bean);

    /**
     * Maps columns to a limit: 1 gives 18, 2 gives 15, 3 gives 9, and any other value gives 6. It
     * does not rebuild, so call notifyDataSetChanged for bound items to use it.
     */
    public void setEachRowNum(int eachRowNum) {
        switch (eachRowNum) {
            case 1:
                mLength = 18;
                break;
            case 2:
                mLength = 15;
                break;
            case 3:
                mLength = 9;
                break;
            default:
                mLength = 6;
                break;
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    public List<T> getData() {
        return listBean;
    }

    public int getCount() {
        return listBean == null ? 0 : listBean.size();
    }

    /**
     * Empties the list passed to the constructor, which is the caller's own list object, then
     * rebuilds to show nothing.
     */
    public void clear() {
        if (listBean != null) {
            listBean.clear();
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mFlowLayoutScrollView != null) {
            mFlowLayoutScrollView.refreshViews();
        }
    }

    void attach(FlowLayoutScrollView flowLayoutScrollView) {
        mFlowLayoutScrollView = flowLayoutScrollView;
    }

    /**
     * Inflating with the parent but unattached keeps the XML margins as the flow layout's params.
     * The click listener keeps this position and bean until the next rebuild.
     */
    View createItemView(ViewGroup parent, final int position) {
        final T bean = listBean.get(position);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutID(position, bean), parent, false);
        bindDataToView(new ViewHolder(itemView), position, bean);
        itemView.setOnClickListener(v -> onItemClick(position, bean));
        return itemView;
    }

    public interface OnItemSelectedListener<T> {
        void itemSelected(T bean, boolean isDelete);
    }

    public static class ViewHolder {

        private final View mItemView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View itemView) {
            mItemView = itemView;
        }

        public View getItemView() {
            return mItemView;
        }

        /**
         * Finds each id once and caches it, so later binds skip findViewById.
         */
        public View getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mItemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }
    }
}
