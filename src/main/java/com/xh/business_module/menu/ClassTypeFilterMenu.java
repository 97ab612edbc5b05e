/*
 * Shows a popup with two tabs, class id and class type, that share one RecyclerView and one
 * adapter. initData must run before show, because it inflates the layout, sets the content view
 * and computes menuWidth. A one-slot array records the active tab, and each tab click swaps the
 * adapter's data, highlight and height together. Choosing a row dismisses the popup and reports
 * the tab, position and item to the listener, which is also told about every dismissal. show
 * places the popup either above or below the anchor view, or at the right screen edge at the
 * clicked y.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.mentitem.Display;
import com.xh.business_module.R;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.Log;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBaseApplication;

import frame.utils.ScreenUtil;

import java.util.List;

/**
 * 班级 / 班级类型筛选弹窗
 */

public class ClassTypeFilterMenu extends PopupWindow {
    private OnItemSelectedListener mOnItemSelectedListener;
    private static int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;
    private View menuLayout;
    private Point screenPoint;
    private RecyclerView mRecyclerView;
    private int menuWidth;
    private View llRoot;

    private int clickX;
    private int clickY;
    private final View view;
    private final int screenWidth;
    private final int screenHeight;

    public ClassTypeFilterMenu(Context context, View view) {
        super(context);
        this.view = view;

        setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the popup. initData later replaces it
        // with a ColorDrawable.
        setBackgroundDrawable(new BitmapDrawable());
        screenPoint = Display.getScreenMetrics(context);
        screenHeight = ScreenUtil.getRealScreenHeight(context);
        screenWidth = ScreenUtil.getRealScreenHeight(context);
    }

    public void initData(int classTypeDefaultPos, int classIdFilterTypePos) {
        // A one-element array, so the lambdas below can change the captured tab: 0 is the class id
        // tab and 1 is the class type tab.
        int[] type = new int[]{0};
        List<FilterItem> classTypeFilterItems = FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems();
        List<FilterItem> data = FilterItemsAbilitiesHelper.getInstance().getFilterItems();

        LayoutInflater mLayoutInflater = (LayoutInflater) XhBaseApplication.mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        menuLayout = mLayoutInflater.inflate(R.layout.popup_window_layout_class_type, null);


        mRecyclerView = menuLayout.findViewById(R.id.popup_window_rv);
        llRoot = menuLayout.findViewById(R.id.ll_root);
        TextView classId = menuLayout.findViewById(R.id.tv_class_id);
        TextView classType = menuLayout.findViewById(R.id.tv_class_type);

        // When isLianYunKeApp is false this tab is GONE, so only the class id list can be reached.
        classType.setVisibility(RoleJudgmentHelper.getInstance().isLianYunKeApp() ? View.VISIBLE : View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(XhBaseApplication.mContext,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(XhBaseApplication.mContext, DividerItemDecoration
                .VERTICAL));
        setContentView(menuLayout);

        //监听PopupWindow关闭
        setOnDismissListener(() -> {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onDialogDismiss();
            }
        });

        LimitAdapter allAdapter = new LimitAdapter(data, classIdFilterTypePos);
        // position indexes whichever list matches type[0]. This holds because each tab handler
        // swaps the adapter's data in the same step that changes type[0].
        allAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            FilterItem filterItem;
            if (type[0] == 0) {
                filterItem = data.get(position);
            } else {
                filterItem = classTypeFilterItems.get(position);
            }
            // The popup is dismissed before the listener hears the selection, so the dismiss
            // callback also fires on every pick.
            dismiss();
            if (mOnItemSelectedListener != null)
                mOnItemSelectedListener.itemSelected(type[0], position, filterItem);
        });

        classId.setOnClickListener(v -> {
            // Tapping the tab that is already active changes nothing, apart from the analytics
            // tracking below.
            if (type[0] != 0) {
                type[0] = 0;
                classId.setSelected(true);
                classType.setSelected(false);
                // The highlight is reset to the default passed into initData. The default must be
                // set before setNewData, because setNewData is what redraws the rows.
                allAdapter.setDefaultPosition(classIdFilterTypePos);
                allAdapter.setNewData(data);
                setViewHeight(classIdFilterTypePos, type[0], XhBaseApplication.mContext);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        classType.setOnClickListener(v -> {
            if (type[0] != 1) {
                type[0] = 1;
                classId.setSelected(false);
                classType.setSelected(true);
                allAdapter.setDefaultPosition(classTypeDefaultPos);
                allAdapter.setNewData(classTypeFilterItems);
                setViewHeight(classTypeDefaultPos, type[0], XhBaseApplication.mContext);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The class id tab starts selected, which matches the initial value type[0] = 0.
        classId.setSelected(true);

        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable());

        // The initial size is for tab 0, and this is also where menuWidth is first set for show.
        setViewHeight(classIdFilterTypePos, 0, XhBaseApplication.mContext);

        mRecyclerView.setAdapter(allAdapter);
    }


    /**
     * Fixes the root view at 320dp wide, and 304dp tall for the class id tab or 180dp for the
     * class type tab. The popup then wraps that size; at density 2.0 that is 640 by 608 px.
     */
    private void setViewHeight(int pos, int type, Context context) {
        mRecyclerView.scrollToPosition(pos);
        this.menuWidth = DisplayUtil.dp2px(context, 320);
        int height = type == 0 ? DisplayUtil.dp2px(context, 304) : DisplayUtil.dp2px(context, 180);
        ViewGroup.LayoutParams params = llRoot.getLayoutParams();
        params.width = menuWidth;
        params.height = height;
        llRoot.setLayoutParams(params);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void show(Point point) {
        this.clickX = point.x;
        this.clickY = point.y;
        show();
    }

    /**
     * Calling this while the popup is already showing does nothing.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        // 根据锚点位置与屏幕一半高度比较，决定显示在上方还是下方
        if (ScreenConfig.isShowWxQrCode()) {
            Rect outRect = new Rect();
            view.getGlobalVisibleRect(outRect);

            int topX = outRect.left;
            int topY = outRect.top;
            int bottomY = outRect.bottom;

            Log.e("123", "screenHeight:" + screenHeight);
            Log.e("123", "top:" + topY);
            Log.e("123", "bottom:" + bottomY);
            Log.e("123", "result:" + (screenHeight - topY));

            // Example: with screenHeight 1080 and an anchor top of 700, 700 > 540, so the popup is
            // bottom-anchored with offset 380 and its lower edge sits on the anchor's top edge.
            // Otherwise its top edge sits on the anchor's bottom edge.
            if (topY > screenHeight / 2) {
                showAtLocation(view, Gravity.START | Gravity.BOTTOM, topX, screenHeight - topY);
            } else {
                showAtLocation(view, Gravity.START | Gravity.TOP, topX, bottomY);
            }
        } else {
            // This right-aligns the popup against the screen width. It depends on menuWidth from
            // initData; without it the offset is 0 and x is the full screen width.
            showAtLocation(view, ANCHORED_GRAVITY, screenPoint.x - menuWidth, clickY);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Highlights the row whose adapter position equals defaultPosition. setDefaultPosition does
     * not refresh the rows by itself.
     */
    public static class LimitAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
        private int defaultPosition;

        LimitAdapter(List<FilterItem> data, int defaultPos) {
            super(R.layout.layout_class_type_limit, data);
            this.defaultPosition = defaultPos;
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterItem item) {
            TextView tvLimit = helper.getView(R.id.popup_window_item_selection_tv);
            tvLimit.setText(item.getContent());

            if (defaultPosition == helper.getAdapterPosition()) {
                tvLimit.setSelected(true);
            } else {
                tvLimit.setSelected(false);
            }
        }

        public void setDefaultPosition(int defaultPosition) {
            this.defaultPosition = defaultPosition;
        }
    }

    public interface OnItemSelectedListener {
        /**
         * @param tabType  当前选择的tab，0：classId，1：classType
         * @param position item的位置索引
         * @param item     item
         */
        void itemSelected(int tabType, int position, FilterItem item);

        void onDialogDismiss();
    }
}
