/*
 * Popup list of answer strings that opens at the last touch point on an anchor view. initData must
 * run before show: it builds the RecyclerView content, fixes the width and height, and applies the
 * mode flags. show then positions the window from coordinates recorded by MenuTouchListener or
 * passed to show(Point). The isTeacher flag, kept as isEnable, switches between two modes. In one,
 * the popup consumes touch-downs and the back key events that reach its content. In the other, it
 * reports the list's resting scroll position through OnScrollPositionListenter, which
 * smoothMoveToPosition can reapply.
 */
package com.xh.tea.completion.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.mentitem.Display;
import com.xh.business_module.R;
import com.xh.common.itemdecoration.SimplePaddingDecoration;

import java.util.ArrayList;
import java.util.List;

public class SetAnswerPopupWindow extends PopupWindow {

    private Context mContext;

    private RecyclerView mRecyclerView;

    private int width;
    /**
     * Starts as WRAP_CONTENT but is replaced by a pixel height in initData and again in show.
     */
    private int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private List<String> dataList = new ArrayList<>();

    /**
     * Raw screen coordinates of the last touch-down on the anchor view, or of the point passed to
     * show(Point); show places the popup from these.
     */
    private int clickX;
    private int clickY;
    private View view;
    private final int VERTICAL_OFFSET;
    private Point screenPoint;

    private OnItemSelectedListener mOnItemSelectedListener;

    private OnScrollPositionListenter mScrollPositionListenter;

    /**
     * Copy of the constructor's isTeacher flag; initData reads it to choose focus, outside-touch
     * and back-key behaviour, and the scroll listener reports only when it is false.
     */
    private boolean isEnable;

    public SetAnswerPopupWindow(Context context, View locationView, boolean isTeacher) {
        super(context);
        this.mContext = context;
        this.isEnable = isTeacher;
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Replaces any touch listener already set on the anchor view; it only records coordinates
        // and returns false, so the anchor still handles the touch.
        locationView.setOnTouchListener(new MenuTouchListener());
        this.view = locationView;
        VERTICAL_OFFSET = Display.dip2px(context, 0);
        // show treats x as the screen width and y as the screen height when choosing the side and
        // the vertical direction.
        screenPoint = Display.getScreenMetrics(context);


        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A PopupWindow touch interceptor that returns true consumes the event before
                    // the popup's content receives it, so when isTeacher is true every touch-down
                    // is blocked; all other actions pass through.
                    return isTeacher;
                }

                return false;
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }


    public void setScrollPositionListenter(OnScrollPositionListenter scrollPositionListenter) {
        this.mScrollPositionListenter = scrollPositionListenter;
    }

    /**
     * 带点击屏幕的触摸点坐标的Show
     */
    public void show(Point point) {
        clickX = point.x;
        clickY = point.y;
        show();
    }


    public void show() {
        // Calls made while the popup is visible leave it where it is, even if show(Point) has just
        // stored a new click point.
        if (isShowing()) {
            return;
        }
        // Shows at most seven dp_48 rows, plus the dp_40 and dp_35 dimensions for the rest of the
        // layout; e.g. 3 items give three row heights, while 10 items are capped at seven and the
        // rest scroll. This repeats initData's calculation for the current dataList.
        if (dataList.size() >= 7) {
            popHeight = (int) ((mContext.getResources().getDimension(R.dimen.dp_48)) * 7 + mContext.getResources().getDimension(R.dimen.dp_40) + mContext.getResources().getDimension(R.dimen.dp_35));
        } else {
            popHeight = (int) ((mContext.getResources().getDimension(R.dimen.dp_48)) * dataList.size() + mContext.getResources().getDimension(R.dimen.dp_40) + mContext.getResources().getDimension(R.dimen.dp_35));
        }

        setHeight(popHeight);
        // width stays 0 until initData sets it.
        setWidth(width);

        Log.d("wwww", "show test: clickX: " + clickX + " clickY： " + clickY + " screenPoint.x:  " + screenPoint.x + "  screenPoint.y： " + screenPoint.y);
        // The left or right half only selects the animation style; in both halves the popup's left
        // edge is placed at clickX.
        if (clickX <= screenPoint.x / 2) {//左边
            // Opens below the touch if its full height ends above the screen bottom; otherwise its
            // top is placed popHeight above the touch, so it ends at the touch point.
            if (clickY + popHeight < screenPoint.y) {//在Y屏幕点击位置下方显示
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_left);
                showAtLocation(view, Gravity.NO_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else { //在Y屏幕点击位置上方显示
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_left);
                showAtLocation(view, Gravity.NO_GRAVITY, clickX, clickY - popHeight - VERTICAL_OFFSET);
            }
        } else {//右边
            if (clickY + popHeight < screenPoint.y) {//在Y屏幕点击位置下方显示
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_right);
                showAtLocation(view, Gravity.NO_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else {//在Y屏幕点击位置上方显示
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_right);
                showAtLocation(view, Gravity.NO_GRAVITY, clickX, clickY - popHeight - VERTICAL_OFFSET);
            }
        }
    }



    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Must run before show and smoothMoveToPosition, because it creates mRecyclerView and the
     * content view. The given list becomes dataList and the adapter's data, and the stored width
     * is the caller's width plus dp_20.
     */
    public void initData(List<String> list, int width) {
        this.dataList = list;
        this.width = (int) (width + mContext.getResources().getDimension(R.dimen.dp_20));
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = layoutInflater.inflate(R.layout.popup_window_completion_set_answer_layout, null);

        mRecyclerView = contentView.findViewById(R.id.popup_window_rv);
        TextView dialogTitleTv = contentView.findViewById(R.id.set_answer_title_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        setContentView(contentView);
        if (list.size() >= 7) {
            popHeight = (int) ((mContext.getResources().getDimension(R.dimen.dp_48)) * 7 + mContext.getResources().getDimension(R.dimen.dp_40) + mContext.getResources().getDimension(R.dimen.dp_35));
        } else {
            popHeight = (int) ((mContext.getResources().getDimension(R.dimen.dp_48)) * list.size() + mContext.getResources().getDimension(R.dimen.dp_40) + mContext.getResources().getDimension(R.dimen.dp_35));
        }
        // Every dismissal is forwarded to the item listener's onDialogDismiss when one is set.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onDialogDismiss();
                }
            }
        });

        LimitAdapter adapter = new LimitAdapter(list);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration());
        mRecyclerView.setAdapter(adapter);
        initRecycleView();
        setHeight(popHeight);
        setWidth(this.width);
        // These override the constructor's true values: with isEnable the popup neither takes
        // focus nor closes on outside taps, and without it the popup does both.
        setFocusable(!isEnable);
        setOutsideTouchable(!isEnable);
        contentView.setFocusable(isEnable);
        // Consumes BACK key events that reach the content view while isEnable is true; other keys
        // are not consumed.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return isEnable;
                }
                return false;
            }
        });

        // Replaces the BitmapDrawable background set in the constructor with a ColorDrawable.
        setBackgroundDrawable(new ColorDrawable());
    }


    /**
     * Attached to the anchor view; it records raw screen coordinates on each touch-down and
     * returns false, so it never consumes the touch.
     */
    class MenuTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickX = (int) event.getRawX();
                clickY = (int) event.getRawY();
            }
            return false;
        }
    }

    /**
     * Binds each answer string to popup_window_item_answer_tv in the item layout.
     */
    public class LimitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private List<String> setAnswerList = new ArrayList<>();

        public LimitAdapter(List<String> data) {
            super(R.layout.popup_window_completion_item_layout, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView setAnswerNumTv = helper.getView(R.id.popup_window_item_answer_tv);
            setAnswerNumTv.setText(item);
        }
    }


    /**
     * onDialogDismiss is called from the dismiss listener that initData installs.
     */
    public interface OnItemSelectedListener {
        void itemSelected(List<String> selectList);

        void onDialogDismiss();//dialog消失回调
    }

    public interface OnItemClickListener {
        void onClick(View v, int pos);
    }


    public interface OnScrollPositionListenter {
        void onScroll(int position, int top);
    }

    /**
     * Called from initData, after the adapter is attached.
     */
    private void initRecycleView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports only after scrolling stops and only while isEnable is false. It sends
                // the first visible item's position and that item's top offset, which is negative
                // when the item is partly scrolled off; this is the pair smoothMoveToPosition
                // accepts.
                if (!isEnable && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int position = layoutManager.findFirstVisibleItemPosition();
                    View firstVisiableChildView = layoutManager.findViewByPosition(position);

                    if (null != mScrollPositionListenter) {
                        mScrollPositionListenter.onScroll(position, firstVisiableChildView.getTop());
                    }
                }
            }
        });
    }


    /**
     * scrollToPositionWithOffset jumps directly to the item and places its top offset pixels below
     * the list's top, so a pair reported through OnScrollPositionListenter can be passed back here
     * to restore the same view. initData must have run first.
     */
    public void smoothMoveToPosition(int position, int offset) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

}
