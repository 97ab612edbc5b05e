/*
 * Builds and shows two kinds of popups anchored to a clicked view: a two-choice panel and a list
 * of strings with the current value highlighted. Each layout is inflated once and kept. Each show
 * creates a new PopupWindow and stores it in one field, so isDialogShow and dismissDialog act on
 * the popup shown most recently. Choices and dismissals go back through two listener interfaces.
 * Each click and dismiss checks its listener for null when it happens, so listeners can be set
 * before or after showing.
 */
package com.xh.common.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.QuickClickCheckHelper;

import java.util.List;

public class PopupWindowManager {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    private View mSameScreenLayout;
    private PopupWindow mPopupWindow;
    private OnItemSelectedListener mOnItemSelectedListener;
    private View mLimitLayout;
    private OnLimitItemSelectedListener mOnLimitItemSelectedListener;

    public void setOnLimitItemSelectedListener(OnLimitItemSelectedListener onLimitItemSelectedListener) {
        mOnLimitItemSelectedListener = onLimitItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * The inflater is fetched once from the context and reused by both popup methods.
     */
    public PopupWindowManager(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }


    /*
     * 同屏显示
     * */
    public void getSameScreenWindow(View clickView) {
        // Inflated only the first time; later calls reuse this view and attach fresh click
        // listeners to it.
        if (mSameScreenLayout == null) {
            mSameScreenLayout = mLayoutInflater.inflate(R.layout.same_screen_dialog_layout, null);
        }
        RelativeLayout topRl = mSameScreenLayout.findViewById(R.id.same_screen_dialog_top_rl);
        RelativeLayout bottomRl = mSameScreenLayout.findViewById(R.id.same_screen_dialog_bottom_rl);

        // Tags 1 for the top row and 2 for the bottom row; the click handlers pass the tag to
        // itemSelected as the position.
        topRl.setTag(1);
        bottomRl.setTag(2);
        topRl.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (mOnItemSelectedListener != null) {
                    int position = (int) view.getTag();
                    mOnItemSelectedListener.itemSelected(position);
                }
            }
        });
        bottomRl.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (mOnItemSelectedListener != null) {
                    int position = (int) view.getTag();
                    mOnItemSelectedListener.itemSelected(position);
                }
            }
        });

        // Created non-focusable at wrap-content size; each call makes a new window and replaces
        // mPopupWindow.
        mPopupWindow = new PopupWindow(mSameScreenLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        mPopupWindow.setOnDismissListener(() -> {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onDialogDismiss();
            }
        });
        // 设置popwindow窗口外边可点击
        mPopupWindow.setOutsideTouchable(true);
        // The background drawable is set alongside outside-touchable so that a touch outside the
        // window dismisses it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] window_pos = new int[2];
        clickView.getLocationOnScreen(window_pos);
        int buttonWidth = clickView.getMeasuredWidth();
        // The view has not been laid out yet, so it is measured with unspecified specs to get its
        // natural width before showing.
        mSameScreenLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = mSameScreenLayout.getMeasuredWidth();
        // An x offset of minus (popupWidth - buttonWidth) lines up the popup's right edge with the
        // button's right edge; a 300 px popup and a 100 px button give -200.
        mPopupWindow.showAsDropDown(clickView, -(popupWidth - buttonWidth), 0);
    }

    /*
     * 下拉选择列表显示
     * */
    public void getLimitPopupWindow(View clickView, List<String> dataList, String curSelected) {
        if (mLimitLayout == null) {
            // Inflated only once; the same RecyclerView gets a new layout manager and adapter on
            // every call.
            mLimitLayout = mLayoutInflater.inflate(R.layout.popup_window_layout, null);
        }
        RecyclerView recyclerView = mLimitLayout.findViewById(R.id.popup_window_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // 布局复用，分割线只添加一次
        if (recyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(mLimitLayout);
        int height;
        // Height is counted in dp_40 rows. Fewer than 7 items give one row per item plus one
        // extra, so 3 items give 4 rows. 7 or more items are capped at 8 rows.
        if (dataList.size() >= 7) {
            height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_40) * 8;
        } else {
            height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_40) * dataList.size() + mContext.getResources().getDimensionPixelSize(R.dimen.dp_40);
        }
        mPopupWindow.setOnDismissListener(() -> {
            if (mOnLimitItemSelectedListener != null) {
                mOnLimitItemSelectedListener.onDialogDismiss();
            }
        });
        LimitAdapter limitAdapter = new LimitAdapter(dataList, curSelected);
        limitAdapter.setOnItemClickListener((adapter1, view, position) -> {
            // Rapid repeat taps are dropped through the shared quick-click check.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            // The value is read by adapter position from dataList, the same list the adapter was
            // built with.
            String selectedValue = dataList.get(position);
            mPopupWindow.dismiss();
            if (mOnLimitItemSelectedListener != null) {
                mOnLimitItemSelectedListener.itemSelected(selectedValue);
            }
        });
        recyclerView.setAdapter(limitAdapter);

        mPopupWindow.setHeight(height);
        mPopupWindow.setWidth((int) mContext.getResources().getDimension(R.dimen.dp_190));
        // 设置popwindow窗口外边可点击
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Clipping is off, so the window can be placed partly outside the screen bounds.
        mPopupWindow.setClippingEnabled(false);
        int[] window_pos = new int[2];
        clickView.getLocationOnScreen(window_pos);
        int buttonWidth = clickView.getMeasuredWidth();
        int buttonHeight = clickView.getMeasuredHeight();
        int popupHeight = mPopupWindow.getHeight();
        int popupWidth = mPopupWindow.getWidth();
        // These offsets place the popup above the button. The x offset puts its right edge 20 px
        // past the button's right edge. The y offset lifts it so its bottom overlaps the button's
        // top by 10 px; a 400 px popup on a 60 px button gives y = -450.
        mPopupWindow.showAsDropDown(clickView, -(popupWidth - buttonWidth - 20), -(popupHeight + buttonHeight - 10));
    }

    /**
     * Reports only on the popup created last, whichever kind it was.
     */
    public boolean isDialogShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismissDialog() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnItemSelectedListener {
        /**
         * 选择页面
         */
        void itemSelected(int position);

        /**
         * dialog消失
         */
        void onDialogDismiss();
    }

    public interface OnLimitItemSelectedListener {
        void itemSelected(String value);

        void onDialogDismiss();
    }

    /**
     * Row adapter that highlights rows whose text equals the value passed to the constructor; that
     * value stays fixed for the adapter's life.
     */
    public static class LimitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private String mCurSelected;

        public LimitAdapter(List<String> data, String defaultSelected) {
            super(R.layout.popup_window_limit_select, data);
            mCurSelected = defaultSelected;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            final TextView tvSelection = helper.getView(R.id.popup_window_item_selection_tv);
            tvSelection.setText(item);
            // Selected state is set in both branches because rows are recycled and could otherwise
            // keep the highlight from an earlier item.
            if (item.equals(mCurSelected)) {
                tvSelection.setSelected(true);
            } else {
                tvSelection.setSelected(false);
            }
        }
    }
}
