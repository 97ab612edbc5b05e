/*
 * Popup menu that lists StringLevelItem rows of five types and places itself relative to an anchor
 * view. The constructor attaches a touch listener to the anchor that records the raw press point.
 * setData must be called before show: it inflates the content once, sizes the popup and installs a
 * fresh adapter on each call. show places the menu from the anchor's visible rectangle on big
 * screens, or from the last press point on small ones. Item clicks are dispatched by type: titles
 * are ignored, sort options become an exclusive choice, and most others close the menu before the
 * listener receives the type, string id and select flag.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.uilib.mentitem.Display;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.ScreenConfig;
import com.xh.common.base.XHApplication;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.simple.tea.bean.StringLevelItem;
import com.xh.simple_module.R;
import com.xh.view.util.DisplayUtil;

import java.util.List;

public class SimpleExtendMenu extends PopupWindow {

    /**
     * 显示菜单的位置
     */
    private static final int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;
    //底部停靠开始位置
    private static final int BOTTOM_START = Gravity.START | Gravity.BOTTOM;
    /**
     * These values serve as the adapter's view types and as the switch keys for click handling.
     */
    public static final int TYPE_LEVEL_TITLE = 0;
    public static final int TYPE_LEVEL_OTHER = 1;
    public static final int TYPE_LEVEL_SORT_METHOD = 2;
    public static final int TYPE_LEVEL_PERMISSION_SWITCH = 3;
    public static final int TYPE_LEVEL_SINGLE_CORRECT = 4;
    /**
     * Raw screen coordinates of the last press on the anchor, or those passed to show(Point); read
     * only by the small-screen placement.
     */
    private int clickX;
    private int clickY;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mRootView;
    private MoreAdapter mMoreAdapter;
    /**
     * 10dp converted to pixels; the gap between the press point and the menu on small screens.
     */
    private final int VERTICAL_OFFSET;       //菜单的上下偏移
    private Point screenPoint;
    /**
     * menuWidth and menuHeight feed only the placement math; the popup itself is sized in setData
     * with WRAP_CONTENT or 400dp.
     */
    private int menuWidth;
    private int menuHeight;
    /**
     * Anchor passed to showAtLocation; it also owns the touch listener set in the constructor.
     */
    private View view;

    private RecyclerView mRecyclerView;
    private OnItemSelectedListener mOnItemSelectedListener;

    public SimpleExtendMenu setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
        return this;
    }

    /**
     * Updates only the first item with this string id and then stops; it does nothing before
     * setData has created an adapter.
     */
    public void setOtherPermission(int textStringId, boolean isSelect) {
        if (mMoreAdapter != null) {
            List<StringLevelItem> data = mMoreAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                StringLevelItem item = data.get(i);
                if (item.getTextStringId() == textStringId) {
                    item.setSelect(isSelect);
                    mMoreAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Unlike setOtherPermission, this loop keeps going and updates every item that carries the
     * same string id.
     */
    public void updateSingleItem(int textStringId, boolean isSelect) {
        if (mMoreAdapter != null) {
            List<StringLevelItem> data = mMoreAdapter.getData();

            for (int i = 0; i < data.size(); i++) {
                StringLevelItem item = data.get(i);
                if (item.getTextStringId() == textStringId) {
                    //更新当前item
                    item.setSelect(isSelect);
                    //刷新当前item
                    mMoreAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 构造方法
     *
     * @param context 上下文对象
     * @param view    需要把菜单popupwindow基于那个界面两侧进行显示出来;<p>
     *                注意：把当前显示在屏幕上的item传进来.
     */
    public SimpleExtendMenu(Context context, View view) {
        super(context);
        mContext = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        //给view设置触摸监听事件，监听点击的位置坐标
        view.setOnTouchListener(new MenuTouchListener());
        this.view = view;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        VERTICAL_OFFSET = Display.dip2px(context, 10);
        screenPoint = Display.getScreenMetrics(context);
    }

    /**
     * 创建POPUPWINDOW
     */
    public SimpleExtendMenu setData(List<StringLevelItem> datas, int width, int height, boolean isLimitHeight) {
        // The content is inflated only once, so later setData calls reuse the same RecyclerView
        // and do not stack extra dividers.
        if (null == mRootView) {
            mRootView = mLayoutInflater.inflate(R.layout.layout_total_correct_choice_list_type_popup_window, null);
            setContentView(mRootView);
            mRecyclerView = mRootView.findViewById(R.id.recycler_view_total_correct_choice);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            RecyclerViewDivider divider = new RecyclerViewDivider.Builder(mContext).setOrientation(1).setStyle(3).setColorRes(R.color.color_E4E4E4).setSize(1).build();
            mRecyclerView.addItemDecoration(divider);
        }
        // width and height are dimension resource ids, not pixels.
        menuWidth = Utils.getDimension(width);
        menuHeight = Utils.getDimension(height);
        // Re-registered on each setData call; it forwards every dismissal to the listener's
        // onDialogDismiss.
        setOnDismissListener(() -> {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onDialogDismiss();
            }
        });
        // A new adapter is installed each time, so setOtherPermission and updateSingleItem act on
        // the data from the most recent setData.
        mMoreAdapter = new MoreAdapter(datas);
        mMoreAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A click arriving too soon after the previous one is dropped before any item is read.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            StringLevelItem item = mMoreAdapter.getItem(position);
            if (null != item) {
                int type = item.getItemType();
                switch (type) {
                    // Titles return before the listener runs, so selecting a title reports
                    // nothing.
                    case TYPE_LEVEL_TITLE:
                        //标题不响应点击
                        return;
                    case TYPE_LEVEL_SORT_METHOD: {
                        // The select flags are updated before dismissal, so the listener
                        // afterwards receives true for the chosen option.
                        changeSortMethod(item.getTextStringId());
                        dismiss();
                    }
                    break;
                    case TYPE_LEVEL_OTHER: {
                        dismiss();
                    }
                    break;
                    case TYPE_LEVEL_PERMISSION_SWITCH: {
                        dismiss();
                    }
                    break;
                    // TYPE_LEVEL_SINGLE_CORRECT lands here: the menu stays open and the listener
                    // receives the item's unchanged select flag, leaving it to call
                    // updateSingleItem.
                    default:
                        break;
                }

                if (null != mOnItemSelectedListener) {
                    mOnItemSelectedListener.itemSelected(type, item.getTextStringId(), item.isSelect());
                }
            }
        });
        mRecyclerView.setAdapter(mMoreAdapter);

        //setting touchable must invoked ,otherwise outside can`t be touched
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Without clipping, the popup may be placed partly past the screen edges.
        setClippingEnabled(false);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // isLimitHeight caps the popup at 400dp so long lists scroll; otherwise the height follows
        // the content.
        setHeight(isLimitHeight ? DisplayUtil.dp2px(XHApplication.mContext, 400) : WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public SimpleExtendMenu setData(List<StringLevelItem> datas, int width, int height) {
        return setData(datas, width, height, false);
    }

    /**
     * 显示POPUPWINDOW
     */
    public void show(Point point) {
        // Coordinates given here override the ones recorded from the last touch.
        clickX = point.x;
        clickY = point.y;
        show();
    }

    /**
     * 显示POPUPWINDOW
     */
    public void show() {
        // A second show while the menu is open is ignored.
        if (isShowing()) {
            return;
        }
        if (ScreenConfig.isBigScreen()) {
            showOnBigScreen();
        } else {
            showOnSmallScreen();
        }

    }

    /**
     * 大屏上基于锚点view的位置显示
     */
    private void showOnBigScreen() {

        Rect rect = new Rect();
        // The anchor's visible bounds in screen coordinates; its top and bottom decide whether the
        // menu opens above or below.
        view.getGlobalVisibleRect(rect);

        int startX = rect.left;
        int startYTop = rect.top;
        int startYbottom = rect.bottom;

        int maxX = SimpleCommonUtils.getRealWidth();
        int maxY = SimpleCommonUtils.getRealHeight();

        // Example: with maxY 1200 and an anchor top of 800, 800 > 600, so BOTTOM_START with y =
        // 1200 - 800 = 400 puts the menu's bottom at the anchor's top. With startX 900, menuWidth
        // 300 and maxX 1080, 1200 > 1080 gives x = 780, keeping the right edge on screen.
        if (startYTop > (maxY / 2)) { //超过一半屏幕
            if (startX + menuWidth > maxX) {
                showAtLocation(view, BOTTOM_START, maxX - menuWidth, maxY - startYTop);
            } else {
                showAtLocation(view, BOTTOM_START, startX, maxY - startYTop);
            }

        } else {
            // In the upper half the menu's top is placed at the anchor's bottom, shifted left the
            // same way when it would overflow.
            if (startX + menuWidth > maxX) {
                showAtLocation(view, ANCHORED_GRAVITY, maxX - menuWidth, startYbottom);
            } else {
                showAtLocation(view, ANCHORED_GRAVITY, startX, startYbottom);
            }
        }
    }

    /**
     * The half of the screen that holds the press decides the side: left-half presses open to the
     * right of the point, and right-half presses end at it. The menu opens below unless it would
     * reach the bottom. Example: on a 1080x1920 screen, a press at (800, 1700) with menuHeight 400
     * gives 2100 ≥ 1920, so the menu sits at (800 - menuWidth, 1700 - 400 - offset).
     */
    private void showOnSmallScreen() {
        if (isShowing()) {
            return;
        }
        //点击的横坐标超过屏幕的一半则显示到左侧
        if (clickX <= screenPoint.x / 2) {
            //弹出是否超过下边界
            if (clickY + menuHeight < screenPoint.y) {
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_left);
                showAtLocation(view, Gravity.TOP | Gravity.START, clickX, clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_left);
                showAtLocation(view, Gravity.TOP | Gravity.START, clickX, clickY - menuHeight - VERTICAL_OFFSET);
            }
        } else {
            if (clickY + menuHeight < screenPoint.y) {
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_right);
                showAtLocation(view, Gravity.TOP | Gravity.START, clickX - menuWidth,
                        clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_right);
                showAtLocation(view, Gravity.TOP | Gravity.START, clickX - menuWidth,
                        clickY - menuHeight - VERTICAL_OFFSET);
            }
        }
    }

    /**
     * Only delegates to PopupWindow.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    //region private method
    private void changeSortMethod(int stringId) {
        // Makes sort options mutually exclusive: only the option matching stringId stays selected,
        // and other item types are left untouched.
        if (null != mMoreAdapter) {
            List<StringLevelItem> data = mMoreAdapter.getData();
            for (StringLevelItem item : data) {
                if (item.getItemType() == TYPE_LEVEL_SORT_METHOD) {
                    item.setSelect(item.getTextStringId() == stringId);
                }
            }
            mMoreAdapter.notifyDataSetChanged();
        }
    }
    //endregion

    //region inner class

    /**
     * 记录按下时的点击坐标
     */
    class MenuTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // getRawX and getRawY are screen-relative, matching showAtLocation
                    // coordinates. Returning false lets the anchor still handle the touch
                    // normally.
                    clickX = (int) event.getRawX();
                    clickY = (int) event.getRawY();
                    break;

                default:
                    break;
            }

            return false;
        }
    }

    public class MoreAdapter extends BaseMultiItemQuickAdapter<StringLevelItem, BaseViewHolder> {

        /**
         * Each type constant is mapped to its row layout; an item whose type is not listed here
         * has no layout.
         */
        public MoreAdapter(List<StringLevelItem> data) {
            super(data);
            addItemType(TYPE_LEVEL_TITLE, R.layout.layout_item_more_type_level_title);
            addItemType(TYPE_LEVEL_OTHER, R.layout.layout_item_more_type_level_common_content);
            addItemType(TYPE_LEVEL_SORT_METHOD, R.layout.layout_item_more_type_sort_method);
            addItemType(TYPE_LEVEL_PERMISSION_SWITCH, R.layout.layout_item_more_type_level_permission_switch);
            addItemType(TYPE_LEVEL_SINGLE_CORRECT, R.layout.layout_item_more_type_single_correct);
        }

        @Override
        protected void convert(BaseViewHolder helper, StringLevelItem item) {
            int position = helper.getAdapterPosition();
            boolean select = item.isSelect();
            boolean clickEnable = item.isClickEnable();
            // clickEnable sets the row's clickability and, for common and sort rows, switches the
            // text to grey when disabled.
            helper.getConvertView().setClickable(clickEnable);
            switch (helper.getItemViewType()) {
                case TYPE_LEVEL_TITLE:
                    helper.setText(R.id.tv_item_more_level_title, item.getTextStringId());
                    break;
                case TYPE_LEVEL_OTHER:
                    TextView textView = helper.getView(R.id.tv_item_more_level_content);
                    textView.setText(item.getTextStringId());
                    textView.setTextColor(Utils.getColor(clickEnable ? R.color.comm_btn_menu_text_color : R.color.color_999999));
                    break;
                case TYPE_LEVEL_SORT_METHOD:
                    TextView textView_sort_content = helper.getView(R.id.tv_item_more_sort_content);
                    textView_sort_content.setText(item.getTextStringId());
                    if (select) {
                        textView_sort_content.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
                    } else {
                        textView_sort_content.setTextColor(Utils.getColor(clickEnable ? R.color.color_666666 : R.color.color_999999));
                    }
                    // The check icon is shown only on the selected sort option.
                    helper.setVisible(R.id.iv_item_more_sort_content, select);
                    break;
                case TYPE_LEVEL_PERMISSION_SWITCH:
                    TextView switchView = helper.getView(R.id.tv_item_more_level_permission_switch);
                    switchView.setText(Utils.getString(item.getTextStringId()));
                    switchView.setTextColor(Utils.getColor(select ? R.color.comm_btn_menu_text_color : R.color.color_666666));
                    SwitchCompat switchCompat = helper.getView(R.id.switch_item_more_level_permission_switch);
                    switchCompat.setChecked(select);
                    break;
                case TYPE_LEVEL_SINGLE_CORRECT:
                    ImageView correctImage = helper.getView(R.id.iv_item_more_correct_content);
                    TextView correctText = helper.getView(R.id.tv_item_more_correct_content);
                    // Single-correct rows take their label and icon from their adapter position, 0
                    // to 2; at any other position this code sets no text or icon.
                    switch (position) {
                        case 0:
                            correctText.setText(select ? "已收藏" : Utils.getString(item.getTextStringId()));
                            correctImage.setBackgroundResource(R.drawable.single_correct_collect_selector);
                            break;
                        case 1:
                            correctText.setText(select ? "已点赞" : Utils.getString(item.getTextStringId()));
                            correctImage.setBackgroundResource(R.drawable.single_correct_like_selector);
                            break;
                        case 2:
                            correctText.setText(select ? "已标记" : Utils.getString(item.getTextStringId()));
                            correctImage.setBackgroundResource(R.drawable.single_correct_mark_selector);
                            break;
                        default:
                            break;
                    }
                    // The selected state drives the selector drawable chosen above.
                    correctImage.setSelected(select);
                    break;
                default:
                    break;
            }
        }
    }
    //endregion

    //region Listener
    public interface OnItemSelectedListener {
        /**
         * selected is the item's flag after any change made by the click handler.
         */
        void itemSelected(int type, int textStringId, boolean selected);

        void onDialogDismiss();
    }
    //endregion
}
