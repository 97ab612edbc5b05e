/*
 * Builds and runs the student's quick-answer overlay. show inflates the layout once, then attaches
 * a full-screen clickable mask and the content view to the activity root; close detaches both,
 * while hide only collapses the inner content. setQuickAnswer and addAnswerMsg fill the answer
 * list, and checkToContentMsg picks whether the input area or the list is visible. A keyboard
 * listener, rebuilt per activity, moves the input bar above the soft keyboard by recomputing its
 * top margin. Sending passes the trimmed text and handwriting strokes to the view model, and a
 * teacher pause status hides the panel and stops its timer.
 */
package com.xh.quickanswerstu.ui.layout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.regularclass.RegularClassLayoutManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.CountTimeTextView;
import com.xh.common.widget.swipetoloadlayout.OnRefreshListener;
import com.xh.common.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.quickanswerstu.R;
import com.xh.quickanswerstu.bean.QuickAnswer;
import com.xh.quickanswerstu.ui.adapter.QuickItemAdapter;
import com.xh.quickanswerstu.viewmodel.QuickAnswerViewModel;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import frame.toast.UnifiedToast;
import frame.utils.EditFilterUtil;
import frame.utils.KeyBoardUtils;
import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;
import frame.view.InterceptHandWritingView;

public class PlayerStuStuQuickAnswerLayout extends BaseStuQuickAnswerLayout implements OnRefreshListener {
    private static final String TAG = "PlayerStuStuQuickAnswer";
    /**
     * Character cap used by the input box's length filter; reaching it shows a toast.
     */
    private static final int MAX_INPUT_SIZE = 100;
    private static final float WIDTH_SCREEN_RATE = 375 / 960f;
    /**
     * Trimmed text saved from the input box on close or hide; findView writes it back into the box
     * and then clears this copy.
     */
    private String inputContent = "";
    private View contentView;
    private View rlContent;
    private RelativeLayout rlMain;
    private EditText etInput;
    private ImageView ivHide;
    private TextView tvDefault;
    private RelativeLayout rlEdit;
    private RelativeLayout rlInput;
    private TextView tvSend;
    private CountTimeTextView tvStatisticTime;
    // 是否已初始化
    private boolean isInit;
    // 遮罩层
    private View mask;
    //学生答案列表
    private DirectRecyclerView rvMain;
    private HandWritingToolView mHandWritingToolsView;
    private InterceptHandWritingView handWritingView;
    private QuickItemAdapter mQuickItemAdapter;
    private KeyBoardListenerUtil boardListenerUtil;
    /**
     * Current soft keyboard height in pixels, 0 when hidden; close and hide reset it, and the
     * one-shot layout listener reapplies it.
     */
    private int lastKeyboardHeight;
    /**
     * Height of the input bar from the dp_52 dimension, subtracted when placing the bar above the
     * keyboard.
     */
    private int rlInputHeight;
    private QuickAnswer mQuickAnswer;
    /**
     * Cached screen center of the hide button; null until initHidePosition runs.
     */
    private int[] localPosition;
    /**
     * isScrollBottom records whether the list rests at its end, so new messages auto-scroll only
     * if the user has not scrolled away.
     */
    private boolean isShow, isScrollBottom;
    private int mStuRealWidth,mStuRealHeight;//学生快答手写的真实宽高
    //上拉刷新
    private SwipeToLoadLayout refreshView;
    /**
     * These sizes replace the handwriting view's layout width and height in findView.
     */
    public PlayerStuStuQuickAnswerLayout(int stuRealWidth,int stuRealHeight){
        mStuRealWidth = stuRealWidth;
        mStuRealHeight = stuRealHeight;
    }

    @Override
    public void init(BaseActivity activity) {
        isInit = true;
        contentView = LayoutInflater.from(activity).inflate(R.layout.stuplayer_quickanswer_layout, null);
        mask = new View(activity);
        findView();
        initView();
        initRefreshLayout();
        initListener();
    }

    /**
     * Null until init runs.
     */
    public View getContentView() {
        return contentView;
    }

    @Override
    public void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity);
        // close runs first so the mask and content are never attached twice and the old keyboard
        // listener is cleared; on the very first show it runs before any view exists.
        close();
        if (!isInit) {
            init(activity);
        }
        rlContent.setVisibility(View.VISIBLE);
        // The timer stays paused while the teacher is explaining (status 2).
        if (!isPause()) {
            tvStatisticTime.onResume();
        }
        // Rebuilds the keyboard listener against this activity, since close cleared the previous
        // one.
        refreshActivity(activity);
        isShow = true;
        ViewGroup root = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams parent = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        contentView.setLayoutParams(parent);
        ViewGroup.LayoutParams parent1 = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        mask.setLayoutParams(parent1);
        mask.setClickable(true);
        mask.setBackgroundColor(Color.TRANSPARENT);
        // The mask is full screen and clickable, so it consumes touches meant for views beneath;
        // setSync may tint it white.
        ViewUtil.removeFromParent(mask);
        ViewUtil.addView(root, mask, ViewUtil.ViewLevel.NONE);  //触摸层
        ViewUtil.addView(root, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    @Override
    public void close() {
        // Saves the typed text, resets the bar position, pauses the timer and detaches both views;
        // the null checks cover the call show makes before init has inflated anything.
        lastKeyboardHeight = 0;
        if (etInput != null) {
            inputContent = etInput.getText().toString().trim();
            setMarginBottom(lastKeyboardHeight);
        }
        if (tvStatisticTime != null ) {
            tvStatisticTime.onPause();
        }
        KeyBoardUtils.closeKeyboard(contentView);
        ViewUtil.removeFromParent(mask);
        ViewUtil.removeFromParent(contentView);
        if (boardListenerUtil != null) {
            boardListenerUtil.clearAll();
        }
        isShow = false;
    }

    @Override
    public void hide() {//隐藏动作
        // In this app mode setSync may have painted the mask white; resetting it keeps the screen
        // beneath visible.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            mask.setBackgroundColor(Color.TRANSPARENT);
        }
        if (etInput != null) {
            inputContent = etInput.getText().toString().trim();
        }
        KeyBoardUtils.closeKeyboard(contentView);
        if (rlContent != null) {
            rlContent.setVisibility(View.GONE);
        }
        lastKeyboardHeight = 0;
        setMarginBottom(lastKeyboardHeight);
        if (boardListenerUtil != null) {
            boardListenerUtil.clearAll();
        }
        isShow = false;
    }

    /**
     * 刷新抢答页面
     *
     * @param quickAnswer
     */
    @Override
    public void setQuickAnswer(QuickAnswer quickAnswer) {
        // Stored even before inflation so initView can render it later.
        mQuickAnswer = quickAnswer;
        if (contentView == null) {
            return;
        }
        checkToContentMsg(quickAnswer);
        refreshNumber();
        // A null answer empties the list; otherwise the adapter gets the answer's message list.
        if (quickAnswer == null) {
            mQuickItemAdapter.setData(null);
        } else {
            mQuickItemAdapter.setData(mQuickAnswer.getAnswerMsgList());
        }
    }

    /**
     * 刷新抢答页面
     *
     * @param quickAnswer
     */
    @Override
    public void addAnswerMsg(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsgContent) {
        // Stored first so the panel can show it once init runs.
        mQuickAnswer = quickAnswer;
        if (contentView == null) {
            return;
        }
        checkToContentMsg(quickAnswer);
        refreshNumber();
        mQuickItemAdapter.addAnswerMsg(answerMsgContent);
        // Jumps to the last item only when the user was already at the end; otherwise the adapter
        // is notified and the scroll position is left alone.
        if (isScrollBottom) {
            int count = mQuickItemAdapter.getItemCount();
            rvMain.scrollToPosition(MathUtil.limitValue(0, count, count - 1));
        } else {
            mQuickItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setQuickAnswerStartTime(long startTime, long currentTime) {
        super.setQuickAnswerStartTime(startTime, currentTime);
        // Timer values are dropped if the layout is not inflated yet.
        if (contentView != null) {
            tvStatisticTime.setStartTime(startTime);
            tvStatisticTime.setCurrentTime(currentTime);
        }
    }

    @Override
    public void onTogglePauseResume(int status, long currentTime) {
        super.onTogglePauseResume(status, currentTime);
        Log.d(TAG, "onTogglePauseResume: currentTime: " + currentTime);
        // Status is kept even before inflation, so isPause reflects it on the next show.
        if (mQuickAnswer != null) {
            mQuickAnswer.setStatus(status);
            if (contentView == null) {
                return;
            }
            tvStatisticTime.setCurrentTime(currentTime);
            // Status 2 means the teacher is explaining: the typed text stays in the box, the
            // keyboard closes, the content hides and the timer stops. Any other status shows the
            // content and resumes the timer.
            if (mQuickAnswer.getStatus() == 2) {
                ToastUtils.showShort("老师开启讲解，内容已保留请稍后发送");
                KeyBoardUtils.closeKeyboard(contentView);
                contentView.setVisibility(View.GONE);
                tvStatisticTime.onPause();
                isShow = false;
            } else {
                ToastUtils.showShort("讲解已结束");
                contentView.setVisibility(View.VISIBLE);
                tvStatisticTime.onResume();
            }
            Log.d("onUpdateInfo", "quickAnswerInfoBean:" + status);
        }
    }

    @Override
    public boolean isShow() {
        return isShow;
    }

    /**
     * True only while a quick answer exists and its status is 2, the same value
     * onTogglePauseResume hides the panel for.
     */
    public boolean isPause() {
        return mQuickAnswer != null && mQuickAnswer.getStatus() == 2;
    }


    private void findView() {
        rlContent = contentView.findViewById(R.id.rl_content);
        rlMain = contentView.findViewById(R.id.rl_main);
        tvDefault = contentView.findViewById(R.id.tv_default);
        ivHide = contentView.findViewById(R.id.iv_hide);
        etInput = contentView.findViewById(R.id.et_input);
        rlEdit = contentView.findViewById(R.id.rl_edit);
        rvMain = contentView.findViewById(R.id.swipe_target);
        rlInput = contentView.findViewById(R.id.rl_input);
        tvSend = contentView.findViewById(R.id.tv_send);
        refreshView = contentView.findViewById(R.id.swipeToLoadLayout);
        tvStatisticTime = contentView.findViewById(R.id.tv_statistic_time);
        // In auto-class and formal one-to-one modes the timer is hidden and the interaction block
        // is registered with RegularClassLayoutManager.
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            tvStatisticTime.setVisibility(View.GONE);
            RegularClassLayoutManager.getInstance().register(contentView.findViewById(R.id.layout_interaction));
        }
        handWritingView = contentView.findViewById(R.id.hand_writing_view);
        mHandWritingToolsView = contentView.findViewById(R.id.toolsView);
        // Restores previously saved text, then clears the saved copy.
        etInput.setText(inputContent);
        restInputContent();
        // Sizes the handwriting area to the real handwriting dimensions given to the constructor.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) handWritingView.getLayoutParams();
        layoutParams.height = mStuRealHeight;
        layoutParams.width = mStuRealWidth;
        layoutParams.addRule(RelativeLayout.END_OF);
        HLog.d("","快答手写的宽高: mStuRealWidth: " +mStuRealWidth + "  mStuRealHeight: " +mStuRealHeight);
        handWritingView.setLayoutParams(layoutParams);
    }


    private void initView() {
        // Resources come from AppManager's current activity, not the activity passed to init.
        rlInputHeight = (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_52);
        initView(getContentView().getContext());
        // Renders any quick answer that arrived before inflation.
        setQuickAnswer(mQuickAnswer);
        mHandWritingToolsView.setHandWritingView(handWritingView);
        tvStatisticTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        setMarginBottom(lastKeyboardHeight);
        // One-shot listener that recomputes the input margin once rlContent has real screen
        // coordinates.
        rlContent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }
    private void initView(Context context) {
        // The adapter receives the current user id along with the messages.
        mQuickItemAdapter = new QuickItemAdapter(context, mQuickAnswer == null ? null : mQuickAnswer.getAnswerMsgList(),
                QuickAnswerViewModel.getInstance().getUserId());
        rvMain.setLayoutManager(new LinearLayoutManager(context));
        rvMain.setAdapter(mQuickItemAdapter);
        isScrollBottom = true;
        // isScrollBottom becomes true only when scrolling stops with no more content below; any
        // other state change, including starting a drag, clears it.
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!rvMain.canScrollVertically(1)) {
                        isScrollBottom = true;
                        return;
                    }
                }
                isScrollBottom = false;
            }
        });
    }

    //初始化刷新布局
    private void initRefreshLayout() {
        refreshView.setOnRefreshListener(this);
    }
    private void refreshNumber() {

    }

    /**
     * Computed lazily on first request; later calls return the cached value until initHidePosition
     * runs again, which the hide click does.
     */
    public int[] getHidePosition() {
        if (localPosition == null) {
            initHidePosition();
        }
        return localPosition;
    }

    /**
     * Adds half the size to the top-left screen location to get the center; for example, a 40x40
     * button at (100, 200) yields (120, 220).
     */
    public void initHidePosition() {
        localPosition = new int[2];
        ivHide.getLocationOnScreen(localPosition);
        localPosition[0] += ivHide.getWidth() / 2;
        localPosition[1] += ivHide.getHeight() / 2;
    }

    @Override
    public void setRefreshEnd() {
        if (refreshView != null) {
            refreshView.setRefreshing(false);
            refreshView.setLoadingMore(false);
        }
    }

    @Override
    public void setSync(boolean sync) {
        // Only in this app mode: unsynced paints the mask white and covers the screen, while
        // synced leaves it transparent.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            sync &= RoleJudgmentHelper.getInstance().isYunKeTangApp();
            mask.setBackgroundColor(sync ? Color.TRANSPARENT : mask.getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public void clearOnHideListener() {
        onHideListener = null;
    }

    private void initListener() {
        // Refreshes the cached center before notifying the listener, so a listener that reads
        // getHidePosition gets current coordinates.
        ivHide.setOnClickListener(view -> {
            initHidePosition();
            performClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Caps input at MAX_INPUT_SIZE characters and shows a toast when the filter reports the
        // limit was reached.
        EditFilterUtil.LengthFilter fillter = new EditFilterUtil.LengthFilter(MAX_INPUT_SIZE);
        fillter.setOnLengthOverListener(isOver -> {
            if (isOver) {
                UnifiedToast.showMsg("当前文字已达上限！");
            }
        });
        etInput.setFilters(new InputFilter[]{fillter});
        // When called from show, this listener is replaced right away, because show calls
        // refreshActivity again after init.
        refreshActivity(AppManager.getAppManager().currentActivity());
        // The keyboard's send action and the send button both go through sendMsg.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                HLog.d("QuickAnswerLayout", "initListener: event = " + event);
                sendMsg();
                return true;
            }
            return false;
        });
        tvSend.setOnClickListener(v -> {
            sendMsg();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Tapping empty space in the overlay dismisses the keyboard.
        contentView.setOnClickListener(v -> {
            KeyBoardUtils.closeKeyboard(etInput);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }


    /**
     * Clears the old listener before creating a new one so only one keyboard callback moves the
     * bar.
     */
    private void refreshActivity(Activity activity) {
        if (boardListenerUtil != null) {
            boardListenerUtil.clearAll();
        }
        boardListenerUtil = new KeyBoardListenerUtil(activity);
        boardListenerUtil.setOnSoftKeyBoardChangeListener(new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.d(TAG, "keyBoardShow: height: " + height + " this: " + this);
                setShowKeyBoard(true);
                lastKeyboardHeight = height;
                setMarginBottom(lastKeyboardHeight);
            }

            @Override
            public void keyBoardHide(int height) {
                Log.d(TAG, "keyBoardHide: height: " + height + " this: " + this);
                setShowKeyBoard(false);
                lastKeyboardHeight = 0;
                setMarginBottom(lastKeyboardHeight);
            }
        });
    }

    /**
     * Places the input bar with a top margin equal to the screen height minus rlContent's top, the
     * keyboard height and the bar height. For example, screen 1080, top 0, keyboard 400 and bar 52
     * give 628, so the bar ends at 680 where the keyboard begins. This needs rlInput and rlContent
     * to be bound.
     */
    private void setMarginBottom(int keyboardHeight) {
        lastKeyboardHeight = keyboardHeight;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlInput
                .getLayoutParams();
        int[] locals = new int[2];
        rlContent.getLocationOnScreen(locals);
        int screenHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());
        int marginBottom = screenHeight - locals[1] - keyboardHeight - rlInputHeight;
        Log.d(TAG, "setMarginBottom: keyboardHeight: " + keyboardHeight
        + " screenHeight: " + screenHeight
        + " locals[1]: " + locals[1]
        + " rlInputHeight: " + rlInputHeight);
        layoutParams.setMargins(layoutParams.leftMargin, marginBottom, layoutParams.rightMargin, layoutParams.bottomMargin);
        rlInput.setLayoutParams(layoutParams);
    }

    private void performClick() {
        if (onHideListener != null) {
            onHideListener.onHideContent();
        }
    }

    /**
     * 首次布局完成后按当前键盘高度调整输入框位置
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            rlContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            setMarginBottom(lastKeyboardHeight);
        }
    };

    private void sendMsg() {
        // Rapid repeated taps are dropped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        String content = etInput.getText().toString().trim();
        // Blank text or no active quick answer shows a prompt and sends nothing.
        if (TextUtils.isEmpty(content) || mQuickAnswer == null) {
            UnifiedToast.showMsg("请输出内容！");
            return;
        }
        // Shows a progress dialog, then hands the text, handwriting strokes and quick answer to
        // the view model.
        CommonDialogHelper.getInstance().showProgress(false);
        String strokes = handWritingView.getStrokes();
        QuickAnswerViewModel.getInstance().sendQuick(content, strokes, mQuickAnswer);
    }

    /**
     * The cursor is visible only while the keyboard is up.
     */
    private void setShowKeyBoard(boolean showKeyBoard) {
        if (showKeyBoard) {
            etInput.setCursorVisible(true);
        } else {
            etInput.setCursorVisible(false);
        }
    }

    /**
     * Only one listener is kept; a new one replaces the old, and clearOnHideListener drops it.
     */
    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    private OnHideListener onHideListener;


    private void checkToContentMsg(QuickAnswer quickAnswer) {
        // Super students only watch: the list appears once anyone has answered; until then a
        // waiting message replaces it and the input bar stays hidden.
        if (SuperRoleConfig.isSuperStu()) {
            int answerCount = (quickAnswer != null && quickAnswer.getAnswerMsgList() != null) ? quickAnswer.getAnswerMsgList().size() : 0;
            if (answerCount != 0) {
                rlEdit.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            } else {
                rlEdit.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                rlInput.setVisibility(View.GONE);
                tvDefault.setText("学生作答中...");
            }
        } else {
            // Regular students see the input area until a reply carrying their own user id
            // appears, then only the list; the search stops at the first match.
            long userId = QuickAnswerViewModel.getInstance().getUserId();
            boolean hasReplyQuick = false;
            if (quickAnswer != null && quickAnswer.getAnswerMsgList() != null) {
                for (QuickAnswer.AnswerMsg reply : quickAnswer.getAnswerMsgList()) {
                    if (reply.getUserId() == userId) {
                        hasReplyQuick = true;
                        break;
                    }
                }
            }
            if (hasReplyQuick) {
                rlEdit.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            } else {
                rlEdit.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears only the saved copy, not the text in the box.
     */
    public void restInputContent() {
        inputContent = "";
    }

    /**
     * 上拉刷新响应
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh re-requests this quick answer's messages; nothing is requested when no
        // quick answer is set.
        HLog.d("QuickAnswerLayout", "onBGARefreshLayoutBeginRefreshing: 刷新中");
        if (mQuickAnswer != null) {
            QuickAnswerViewModel.getInstance()
                    .getQuick(false, mQuickAnswer.getQuickAnswerId(), false);
        }
    }

    @Override
    public void clearAll() {

    }
}
