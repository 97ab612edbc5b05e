/*
 * Shows a list of answer strings for a fill-in-the-blank question in a popup placed next to a tap
 * point. isEnable decides whether presses, the back key and outside taps are swallowed or allowed.
 * initData must run before any show call: it inflates the content, builds the RecyclerView with
 * LimitAdapter, sizes the window and wires the dismiss, back-key and scroll listeners. show(Point,
 * int, int) rescales the point when a scale factor is active and then calls show(), which opens
 * the popup above or below the point depending on the screen height left. clickX, clickY,
 * popHeight, width, dataList and isEnable are the state these steps share.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.headtoast.R;
import com.uilib.mentitem.Display;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  //同步课堂填空题答案集
 */
public class SetAnswerSynPopupWindow extends PopupWindow {
    private static final String TAG = "SetAnswerSynPopupWindow";

    private Context mContext;

    /**
     * Item点击的监听
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    /**
     * 点击位置横坐标
     */
    private int clickX;
    /**
     * 点击位置纵坐标
     */
    private int clickY;
    /**
     * 弹出的view
     */
    private View view;
    /**
     * 弹出项目宽度
     */
    private int width;
    /**
     * 弹出项目高度
     */
    private int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * 设备屏幕的宽高
     */
    private Point screenPoint;

    /**
     * Starts empty, so a show() before initData gets a height of only the 40dp and 35dp terms;
     * initData replaces it with the caller's list itself, not a copy.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * 弹出项目的偏移量
     */
    private final int VERTICAL_OFFSET;

    /**
     * 是否属于背景
     */
    private boolean isEnable;

    //答案列表的RecycleView
    private RecyclerView mRecyclerView;

    /**
     * Popup-Window滚动监听
     */
    private OnScrollPositionListenter mScrollPositionListenter;

    /**
     * Only fires when isEnable is false; it receives the first visible position and that row's
     * top, the same pair that smoothMoveToPosition accepts.
     */
    public void setScrollPositionListenter(OnScrollPositionListenter mScrollPositionListenter) {
        this.mScrollPositionListenter = mScrollPositionListenter;
    }

    /**
     * The anchor gets a touch listener that records raw tap coordinates. When isEnable is true,
     * the interceptor consumes every ACTION_DOWN reaching the popup, so the rows get no presses,
     * while other actions pass through. initData later replaces the outside-touch flag and
     * background set here.
     */
    public SetAnswerSynPopupWindow(Context context, View view, boolean isEnable) {
        super(context);
        this.mContext = context;
        this.isEnable = isEnable;
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new MenuTouchListener());
        this.view = view;
        VERTICAL_OFFSET = Display.dip2px(context, 0);
        // The screen size is stored once here, and every placement decision in show() compares
        // against it.
        screenPoint = Display.getScreenMetrics(context);
        setTouchInterceptor((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                return isEnable;
            }
            return false;
        });
    }


    /**
     * 显示位置
     *
     * @param point
     */
    public void show(Point point,int width,int height) {
        clickX = point.x;
        clickY = point.y;
        // Rescaling only runs for isEnable true and a scale other than 1. One branch handles
        // screens whose width is not 1024 and one handles screens that are 1024 wide; with a scale
        // of 1 the point passes through unchanged.
        if (isEnable) {
            //课堂题目是否被放大缩小
            float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
            Log.d(TAG, "show test scareSize: " + scareSize);
            //屏幕不一样的时候
            if (screenPoint.x != 1024 && scareSize != 1f) {
                // For example, a 1280px screen with scale 1.25 and x 100 gives 125 + (1280 -
                // 1024×1.25)/2 = 125. Y is handled the same way, with 768 minus 54dp as the scaled
                // height.
                clickX = (int) (clickX * scareSize + ((screenPoint.x - 1024f * scareSize) / 2f));
                clickY = (int) (clickY * scareSize + ((screenPoint.y - (768 - (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(54)) * scareSize) / 2f));
            } else if (screenPoint.x == 1024 && scareSize != 1f){
                //屏幕尺寸一样
                clickX = (int)((int)(clickX-(width-1024f/scareSize)/2)*scareSize);
                // Here width and height are the parameters, not the fields. For example, with
                // scale 2, width 1024 and x 600, X becomes (600 - (1024 - 512)/2)×2 = 688. i is
                // the matching vertical margin, which is removed before scaling Y.
                int i = (int)((height-(768- (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(54))/scareSize)/2);
                clickY = (int)((clickY-i)*scareSize);
            }
        }

        Log.d(TAG, "show test: " + " clickX: " + clickX + " clickY: " + clickY);
        this.show();
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // A call while the popup is already showing does nothing, so new coordinates take effect
        // only after a dismiss.
        if (isShowing()) {
            return;
        }
        // Height is 48dp per row for at most 7 rows, plus 40dp and 35dp. With 3 answers that is
        // 3×48+40+35 = 219dp in px; 10 answers cap at 411dp and the rest scroll. This overwrites
        // the value initData computed, using dpSpToPxForcePrecision in both branches.
        if (dataList.size() >= 7) {
            popHeight = (int) ((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(48) * 7 + TextViewAdaptationUtil.dpSpToPxForcePrecision(40)
                    + TextViewAdaptationUtil.dpSpToPxForcePrecision(35));
        } else {
            popHeight = (int) ((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(48) * dataList.size() + TextViewAdaptationUtil.dpSpToPxForcePrecision(40)
                    + TextViewAdaptationUtil.dpSpToPxForcePrecision(35));
        }
        this.setHeight(popHeight);
        // This is the field from initData (maxWidth plus 20dp); the width argument of show(Point,
        // int, int) never reaches it.
        this.setWidth(width);
        //当点击位置在屏幕左半部分时
        if (clickX <= screenPoint.x / 2) {
            //底部空间充足时
            if (clickY + popHeight < screenPoint.y) {
                Log.d(TAG, "show test: 1");
                setAnimationStyle(R.style.Animation_top_left);
                showAtLocation(view, Gravity.NO_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else {
                Log.d(TAG, "show test: 2");
                setAnimationStyle(R.style.Animation_bottom_left);
                showAtLocation(view, Gravity.NO_GRAVITY, clickX, clickY - popHeight - VERTICAL_OFFSET);
            }
        } else {
            //底部空间充足时
            if (clickY + popHeight < screenPoint.y) {
                Log.d(TAG, "show test: 3");
                setAnimationStyle(R.style.Animation_top_right);
                showAtLocation(view, Gravity.NO_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else {
                Log.d(TAG, "show test: 4");
                setAnimationStyle(R.style.Animation_bottom_right);
                showAtLocation(view, Gravity.NO_GRAVITY, clickX, clickY - popHeight - VERTICAL_OFFSET);
            }
        }
    }

    /**
     * Setting a listener here replaces the one initData installs, so onDialogDismiss stops being
     * forwarded.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    // 最多按7项计算高度，超过的部分滚动显示
    public void initData(List<String> dataList, int maxWidth) {
        this.dataList = dataList;
        // For example, maxWidth 200px gives 200px plus 20dp converted to px.
        width = (int) (maxWidth + TextViewAdaptationUtil.dpSpToPxForcePrecision(20));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(com.xh.sync_module.R.layout.popup_window_syn_completion_set_answer_layout, null);
        mRecyclerView = layout.findViewById(com.xh.sync_module.R.id.popup_window_rv);
        AdaptationTextView setTv = (AdaptationTextView) layout.findViewById(com.xh.sync_module.R.id.set_answer_title_tv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) setTv.getLayoutParams();
        // The title height is forced to 60dp and its text to 16dip with single line spacing,
        // whatever the XML says.
        layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(60);
        setTv.setLineSpacing(0, 1);
        setTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        this.setContentView(layout);
        // For 7 or more answers the height comes from dimension resources, otherwise from
        // dpSpToPxForcePrecision; show() recomputes it with the latter in both cases.
        if (dataList.size() >= 7) {
            popHeight = (int) (mContext.getResources().getDimension(com.xh.sync_module.R.dimen.dp_48) * 7 + mContext.getResources().getDimension(com.xh.sync_module.R.dimen.dp_40)
                    + mContext.getResources().getDimension(com.xh.sync_module.R.dimen.dp_35));
        } else {
            popHeight = (int) ((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(48) * this.dataList.size() + TextViewAdaptationUtil.dpSpToPxForcePrecision(40)
                    + TextViewAdaptationUtil.dpSpToPxForcePrecision(35));
        }
        //设置popwindow显示消失监听
        this.setOnDismissListener(() -> {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onDialogDismiss();
            }
        });
        LimitAdapter layoutHelper = new LimitAdapter(dataList);
        mRecyclerView.setAdapter(layoutHelper);
        // Each call to initData adds one more scroll listener to the new list.
        initRecycleView();
        this.setHeight(popHeight);
        this.setWidth(width);
        // This overrides the constructor's setting: with isEnable true, outside taps are not
        // treated as outside touches; with false they are.
        this.setOutsideTouchable(!isEnable);
        layout.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key is consumed while isEnable is true; other keys fall through.
                return isEnable;
            }
            return false;
        });
        this.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 滑动到指定位置
     *
     * @param position
     */
    public void smoothMoveToPosition(int position, int top) {
        // The name aside, this jumps without animation, putting position's row top pixels below
        // the list top. It needs initData to have run first, because mRecyclerView is created
        // there.
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.scrollToPositionWithOffset(position, top);
    }

    /**
     * Recycle-View初始化
     */
    private void initRecycleView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a popup with isEnable false reports, and only when scrolling settles, so
                // one drag produces one callback.
                if (!isEnable && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int scrollItem = layoutManager.findFirstVisibleItemPosition();
                    View view = layoutManager.findViewByPosition(scrollItem);
                    if (mScrollPositionListenter != null) {
                        // getTop is negative when the first row is partly scrolled off, for
                        // example -20 when 20px are hidden, and smoothMoveToPosition takes it back
                        // as the offset.
                        mScrollPositionListenter.onScroll(scrollItem, view.getTop());
                    }
                }
            }
        });
    }

    /**
     * 限制
     */
    public class LimitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public LimitAdapter(List<String> data) {
            super(com.xh.sync_module.R.layout.popup_window_syn_completion_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            RelativeLayout relativeLayout = (RelativeLayout) helper.getView(com.xh.sync_module.R.id.pop_list_item_rl);
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            // Row and text heights are forced to 48dp to match the per-row term in the window
            // height.
            layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(48);
            relativeLayout.setLayoutParams(layoutParams);
            TextView answer = (TextView) helper.getView(com.xh.sync_module.R.id.popup_window_item_answer_tv);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) answer.getLayoutParams();
            layoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(48);
            answer.setLineSpacing(0, 1);
            answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            answer.setLayoutParams(layoutParams1);
            answer.setText(item);
        }
    }

    /**
     * item选择
     */
    public interface OnItemSelectedListener {
        /**
         * 回调用户选择
         *
         * @param strings
         */
        void itemSelected(List<String> strings);

        /**
         * 显示消失的监听
         */
        void onDialogDismiss();
    }

    /**
     * popup-Window滚动位置监听
     */
    public interface OnScrollPositionListenter {
        void onScroll(int scrollItem, int top);
    }

    /**
     * menu is touch listener
     */
    class MenuTouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            //getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickX = (int) event.getRawX();
                clickY = (int) event.getRawY();
            }
            return false;
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
