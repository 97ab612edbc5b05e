/*
 * Shows a dropdown PopupWindow under an anchor view that lists the given strings, and reports the
 * tapped row index and every dismissal to one listener. The content view, its RecyclerView and the
 * divider are inflated once and reused. Each initPopupWindow call builds a new PopupWindow and a
 * new adapter for the list it is given. The listener is read only when a row is tapped or the
 * popup closes, so it can be set or replaced between calls.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.simple_module.R;

import java.util.List;

/**
 * 选择列表类型弹窗管理
 */

public class ChoiceListTypePopupManager {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private PopupWindow mPopupWindow;

    private RecyclerView mRecyclerView;
    private View mRootLayout;

    /**
     * The listener may be null: both callbacks check for null before using it.
     */
    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.mItemSelectedListener = itemSelectedListener;
    }

    private OnItemSelectedListener mItemSelectedListener;

    public ChoiceListTypePopupManager(Context context) {

        this.mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initPopupWindow(View parentView, List<String> stringList) {

        // Only the first call inflates the layout, so later calls reuse the same RecyclerView.
        if (mRootLayout == null) {
            //PopupWindow浮动下拉框布局
            mRootLayout = mLayoutInflater.inflate(R.layout.layout_total_correct_choice_list_type_popup_window, null);

            mRecyclerView = (RecyclerView) mRootLayout.findViewById(R.id.recycler_view_total_correct_choice);
            LinearLayoutManager mOrderLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mOrderLayoutManager);

            // The divider is added only on first inflation, so repeated calls don't stack
            // decorations on the reused RecyclerView.
            RecyclerViewDivider itemDecoration = new RecyclerViewDivider.Builder(mContext).
                    setOrientation(1).setStyle(3).setColorRes(R.color.color_E4E4E4)
                    .setSize(1)
                    .build();
            //添加分割线
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        // A fresh window is created on every call and replaces the previous reference. The
        // computed width is never applied to the window and only serves the centring offset at
        // show time.
        mPopupWindow = new PopupWindow(mContext);
        //设置PopupWindow的View
        mPopupWindow.setContentView(mRootLayout);
        //PopupWindow呈现的大小
        int width = Utils.getDimension(R.dimen.dp_250);

        // This fires for outside touches and also for the dismiss() that a row tap triggers.
        mPopupWindow.setOnDismissListener(() -> {
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onDialogDismiss();
            }
        });

        // 设置列表
        final ChooseAdapter chooseAdapter = new ChooseAdapter(stringList);
        chooseAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }

            // The popup is closed before the index is reported, so a selection also leads to
            // onDialogDismiss.
            mPopupWindow.dismiss();
            if (mItemSelectedListener != null) {
                mItemSelectedListener.itemSelected(position);
            }
        });

        mRecyclerView.setAdapter(chooseAdapter);
        //点击外部可消失
        mPopupWindow.setOutsideTouchable(true);
        //设置PoPupWindow背景为透明，解决布局在PopupWindow未铺满时出现背景颜色的问题
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        // With clipping off, the popup may extend past the screen edges instead of being pushed
        // inside them.
        mPopupWindow.setClippingEnabled(false);

        // The x offset centres the popup width under the anchor. For example, an anchor 400 wide
        // and a width of 500 give (400 - 500) / 2 = -50, so the popup starts 50 left of the
        // anchor's left edge.
        mPopupWindow.showAsDropDown(parentView, (parentView.getWidth() - width) / 2, 0);//显示不同方向PopupWindow，要注意去控制坐标以固定的形式在某一个位置显示。
    }

    /**
     * Binds each string to the single text view of a row layout.
     */
    private class ChooseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ChooseAdapter(List<String> data) {
            super(R.layout.layout_item_choice_list_type, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView textView = helper.getView(R.id.tv_item_choice_list_type);
            textView.setText(item);
        }
    }

    /**
     * itemSelected receives the position within the list passed to initPopupWindow.
     */
    public interface OnItemSelectedListener {
        void itemSelected(int position);

        void onDialogDismiss();
    }
}
