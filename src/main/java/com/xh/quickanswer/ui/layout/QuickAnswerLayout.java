/*
 * Builds the quick-answer panel, a message list with load-more, a text input and a send button,
 * and places it over an activity's content view. Each show removes the previous view tree and
 * inflates a new one through init, so the view fields and the QuickAnswerAssist are rebuilt, while
 * mQuickAnswer survives and is handed to the new assist. Sending and loading older messages both
 * go to QuickAnswerViewModel. Results come back through setQuickAnswer, addAnswerMsg and
 * setRefreshEnd, which pass them to the assist or the refresh view when those exist.
 */
package com.xh.quickanswer.ui.layout;

import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.quickanswer.R;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.ui.assist.QuickAnswerAssist;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;

import frame.toast.UnifiedToast;
import frame.utils.EditFilterUtil;
import frame.utils.KeyBoardListenerUtil;
import frame.utils.KeyBoardUtils;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;

public class QuickAnswerLayout {

    /**
     * Fraction of the screen width the panel takes outside portrait, e.g. 1280 px × 0.390625 = 500
     * px.
     */
    private static final float WIDTH_SCREEN_RATE = 0.390625f;
    private View contentView;

    private BaseActivity mActivity;

    private RelativeLayout rlMain;
    private ImageView ivHide;
    private EditText etInput;
    private RelativeLayout rlEdit;
    private DirectRecyclerView rvMain;
    private RelativeLayout rlInput;
    private TextView tvSend;
    private BGARefreshLayout refreshView;

    private OnHideListener onHideListener;
    private QuickAnswerAssist mQuickAnswerAssist;

    /**
     * Kept across show calls so that a freshly built assist starts with the latest data.
     */
    private QuickAnswer mQuickAnswer;
    /**
     * Maximum number of characters the input filter accepts; reaching it triggers a toast.
     */
    private static final int MAX_INPUT_SIZE = 200;

    /**
     * Must run before any view field is used; show calls it every time, replacing each view and
     * listener set up by the previous call.
     */
    public void init(BaseActivity activity) {
        mActivity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.quickanswer_layout, null);
        findView();
        initView();
        initRefreshLayout();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    private boolean isShow;

    public void show(BaseActivity activity) {
        HLog.d("BtnLayout", "show: activity = " + activity);
        // Detaches any earlier panel first, so a repeated show leaves only the newly inflated copy
        // attached.
        hide();
        init(activity);
        isShow = true;
        ViewGroup mContentView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        // Any orientation other than portrait counts as full screen, which narrows rlMain to
        // WIDTH_SCREEN_RATE of the screen width; in portrait it fills the parent.
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isFullScreen = (orientation != Configuration.ORIENTATION_PORTRAIT);
        ViewGroup.LayoutParams params1 = rlMain.getLayoutParams();
        params1.width = isFullScreen ? (int) (ScreenUtil.getScreenWidth(activity) * WIDTH_SCREEN_RATE) : ViewGroup.LayoutParams.MATCH_PARENT;
        rlMain.setLayoutParams(params1);
        ViewUtil.addView(mContentView, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    public void hide() {
        KeyBoardUtils.closeKeyboard(contentView);
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    /**
     * Before init this only stores the value; afterwards the value is also passed to the current
     * assist.
     */
    public void setQuickAnswer(QuickAnswer quickAnswer) {
        this.mQuickAnswer = quickAnswer;
        if (null != mQuickAnswerAssist) {
            mQuickAnswerAssist.setQuickAnswer(mQuickAnswer);
        }
    }

    /**
     * 添加一条新的消息
     */
    public void addAnswerMsg(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg) {
        this.mQuickAnswer = quickAnswer;
        if (null != mQuickAnswerAssist) {
            mQuickAnswerAssist.addAnswerMsg(mQuickAnswer, answerMsg);
        }
    }

    public boolean isShow() {
        return isShow;
    }

    private void findView() {
        rlMain = (RelativeLayout) contentView.findViewById(R.id.rl_main);
        ivHide = (ImageView) contentView.findViewById(R.id.iv_hide);
        etInput = (EditText) contentView.findViewById(R.id.et_input);
        rlEdit = (RelativeLayout) contentView.findViewById(R.id.rl_edit);
        rvMain = (DirectRecyclerView) contentView.findViewById(R.id.rv_main);
        rlInput = (RelativeLayout) contentView.findViewById(R.id.rl_input);
        tvSend = (TextView) contentView.findViewById(R.id.tv_send);
        refreshView = (BGARefreshLayout) contentView.findViewById(R.id.refresh_view);
    }

    private void initView() {
        // The assist gets the list, the refresh view and the edit area; setQuickAnswer then hands
        // it data that may have been set before this view tree existed.
        mQuickAnswerAssist = new QuickAnswerAssist(mActivity, rvMain, refreshView, rlEdit);
        setQuickAnswer(mQuickAnswer);
    }

    private void initRefreshLayout() {
        refreshView.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                HLog.d("QuickAnswerLayout", "onBGARefreshLayoutBeginRefreshing: 刷新中");
                if (null != mQuickAnswer) {
                    QuickAnswerViewModel.getInstance().getQuick(mQuickAnswer);
                }
                return true;
            }
        });
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        refreshViewHolder.setPullDownRefreshText("下拉加载更多");
        refreshViewHolder.setLoadingMoreText("刷新中...");
        refreshView.setRefreshViewHolder(refreshViewHolder);
        refreshView.setPullDownRefreshEnable(false);
    }

    /**
     * Does nothing before init, while refreshView is still null.
     */
    public void setRefreshEnd() {
        if (null != refreshView) {
            refreshView.endLoadingMore();
        }
    }

    private void initListener() {
        ivHide.setOnClickListener(v -> {
            if (null != onHideListener) {
                onHideListener.onHide();
            }
        });
        // Caps etInput at MAX_INPUT_SIZE characters and shows a toast when input reaches the cap.
        EditFilterUtil.LengthFilter lengthFilter = new EditFilterUtil.LengthFilter(MAX_INPUT_SIZE);
        lengthFilter.setOnLengthOverListener(isOver -> {
            if (isOver) {
                UnifiedToast.showMsg("当前文字已达上限！");
            }
        });
        etInput.setFilters(new InputFilter[]{lengthFilter});
        // Keeps the cursor visible only while the soft keyboard is up.
        KeyBoardListenerUtil.setListener(mActivity, new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                setShowKeyBoard(true);
            }

            @Override
            public void keyBoardHide(int height) {
                setShowKeyBoard(false);
            }
        });
        // Consumes only the IME send action; other actions return false and keep their default
        // handling.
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
        });

        // Taps that reach the root view close the keyboard.
        contentView.setOnClickListener(v -> {
            KeyBoardUtils.closeKeyboard(etInput);
        });
    }

    /**
     * QuickClickCheckHelper drops rapid repeats and empty input is ignored. Otherwise a progress
     * dialog is shown and the text is sent with the current mQuickAnswer, which may be null if
     * none was set. The input is not cleared here.
     */
    private void sendMsg() {
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            String content = etInput.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                CommonDialogHelper.getInstance().showProgress();
                QuickAnswerViewModel.getInstance().sendQuick(content, mQuickAnswer);
            }
        }
    }

    private void setShowKeyBoard(boolean isShow) {
        if (isShow) {
            etInput.setCursorVisible(true);
        } else {
            etInput.setCursorVisible(false);
        }
    }

    public void setOnHideListener(OnHideListener listener) {
        this.onHideListener = listener;
    }

    public void clearAll() {

    }

    public interface OnHideListener {
        void onHide();
    }

}
