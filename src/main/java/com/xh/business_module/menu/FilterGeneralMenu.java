/*
 * Shows a single-choice list of FilterItem rows in a popup placed next to a screen point. The
 * constructor puts a touch listener on the parent view that stores each ACTION_DOWN raw position
 * in clickX/clickY. initData inflates the list, connects row taps and dismissal to the
 * OnItemSelectedListener, and measures the content into menuWidth/menuHeight. show() reads those
 * shared fields to choose which corner of the menu sits at the point, so initData must run before
 * show() or placement uses sizes of 0. Tapping a row dismisses the popup and then reports the
 * position and item.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.headtoast.R;
import com.uilib.mentitem.Display;
import com.xh.responsebean.FilterItem;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class FilterGeneralMenu extends PopupWindow {

    private View view;
    private Point screenPoint;
    private static final int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;

    /**
     * Pixel gap between the anchor point and the menu's near edge. It is built from 0 dip, so here
     * the menu edge sits exactly on the point.
     */
    private final int VERTICAL_OFFSET;

    /**
     * Raw screen coordinates of the anchor. MenuTouchListener writes them on every ACTION_DOWN,
     * show(Point) writes them directly, and show() reads them.
     */
    private int clickX;
    private int clickY;

    /**
     * Natural content size set by initData. show() uses it to move the menu left of or above the
     * anchor. Both stay 0 until initData runs.
     */
    private int menuWidth;
    private int menuHeight;


    private RecyclerView mRecyclerView;
    private OnItemSelectedListener mOnItemSelectedListener;


    public FilterGeneralMenu(Context mContext, View parent) {
        super(mContext);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Replaces any touch listener already set on the parent. This listener is the only source
        // of the anchor when show() is called without a point.
        parent.setOnTouchListener(new MenuTouchListener());
        this.view = parent;
        VERTICAL_OFFSET = Display.dip2px(mContext, 0);
        // show() treats x as the screen width and y as the screen height.
        screenPoint = Display.getScreenMetrics(mContext);
    }


    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    /**
     * 显示PopupWindow,需要手动传入显示的坐标点
     */
    public void show(Point clickPoint) {
        this.clickX = clickPoint.x;
        this.clickY = clickPoint.y;
        show();
    }

    /**
     * 显示PopupWindow,使用最后一次onTouch的event(右键显示)坐标点
     */
    public void show() {
        // A second show() while visible is ignored, so a newer touch point does not move an open
        // menu.
        if (isShowing()) {
            return;
        }
        // In the left half (x <= width/2) the menu's left edge goes at the point; otherwise its
        // right edge does, shifted left by menuWidth. Example: screen width 1080, touch x 800,
        // menuWidth 380 gives a menu x of 420.
        if (clickX <= (screenPoint.x / 2)) {
            // The menu opens downward only if it ends above the screen bottom; otherwise its
            // bottom edge sits at the point. Example: height 1920, clickY 1700, menuHeight 400
            // gives 2100, which is not below 1920, so y becomes 1300.
            if ((clickY + menuHeight) < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(R.style.Animation_bottom_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET);
            }
        } else {
            if ((clickY + menuHeight) < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(R.style.Animation_bottom_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET);
            }
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }


    class MenuTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                clickX = (int) event.getRawX();
                clickY = (int) event.getRawY();
            }
            // Returning false leaves the event unconsumed, so the parent still handles its own
            // clicks and scrolling.
            return false;
        }
    }

    private int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Height, in raw pixels, applied to the list when there are 7 or more items, so long lists
     * scroll inside a fixed box.
     */
    private final int MAX_HEIGHT = 320;

    public void initData(ArrayList<FilterItem> dataLimit, int defaultPosition) {
        // The view is inflated with no parent. Casting the list's params to
        // LinearLayout.LayoutParams below requires the list's direct parent in this layout to be a
        // LinearLayout.
        View view = ((LayoutInflater) XhBaseApplication.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.xh.business_module.R.layout.popup_window_layout, null);
        mRecyclerView = view.findViewById(com.xh.business_module.R.id.popup_window_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(XhBaseApplication.mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(XhBaseApplication.mContext, DividerItemDecoration.VERTICAL));
        setContentView(view);
        // Example: 7 items give a fixed 320 px list, while 3 items give a list that wraps its
        // rows.
        if (dataLimit.size() >= 7) {
            popHeight = MAX_HEIGHT;
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            linearParams.height = popHeight;
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(linearParams);
        } else {
            popHeight = 40 * dataLimit.size() + 40;
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(linearParams);
        }

        // Runs on every dismissal, whether from an outside touch or after a row is picked.
        setOnDismissListener(() -> {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onDialogDismiss();
            }
        });

        LimitAdapter adapter = new LimitAdapter(dataLimit, defaultPosition);
        // clickPosition indexes the same dataLimit list the adapter shows. The popup is dismissed
        // before itemSelected is called.
        adapter.setOnItemClickListener((adapterClick, clickView, clickPosition) -> {
            FilterItem filterItem = dataLimit.get(clickPosition);
            dismiss();
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.itemSelected(clickPosition, filterItem);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Brings the preselected row into view when the list is capped at MAX_HEIGHT.
        mRecyclerView.scrollToPosition(defaultPosition);
        setWidth((int) XhBaseApplication.mContext.getResources().getDimension(com.xh.business_module.R.dimen.dp_190));
        setFocusable(false);
        setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable());
        // The content is measured with no constraints so the window can take its natural size and
        // show() has the sizes before the window exists.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        menuWidth = view.getMeasuredWidth();
        menuHeight = view.getMeasuredHeight();
        setContentView(view);
        this.setWidth(menuWidth);
        this.setHeight(menuHeight);
    }


    /**
     * onDialogDismiss fires for every dismissal. itemSelected gets the tapped index into the list
     * passed to initData.
     */
    public interface OnItemSelectedListener {
        void onDialogDismiss();

        void itemSelected(int position, FilterItem limitBean);
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }


    /**
     * Binds each FilterItem's content to the row text and marks only the row at defaultPosition as
     * selected.
     */
    public static class LimitAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

        private int defaultPosition;

        /**
         * The raw List is accepted as is. Its elements must be FilterItem, or binding them in
         * convert fails with a cast error.
         */
        public LimitAdapter(List data, int defaultPosition) {
            super(com.xh.business_module.R.layout.xhgeneral_menu_item, data);
            this.defaultPosition = defaultPosition;
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterItem item) {
            TextView tv_dialog_limit_content = helper.getView(com.xh.business_module.R.id.popup_window_item_selection_tv);
            tv_dialog_limit_content.setText(item.getContent());
            // Both branches are needed because recycled rows keep their old selected state. The
            // selection is fixed at construction and does not follow taps.
            if (defaultPosition == helper.getAdapterPosition()) {
                tv_dialog_limit_content.setSelected(true);
            } else {
                tv_dialog_limit_content.setSelected(false);
            }
        }

    }
}
