/*
 * Runs the student side of a live quick-answer session as one lazily created, shared object.
 * Session events come from QuickAnswerIMViewModel (connect, start, close, send, pause/resume) and
 * fetch results come from QuickAnswerViewModel; most of them are posted onto Utils.sHandler and
 * lead to start or close, which build or tear down a PlayerStuStuQuickAnswerLayout.
 * PageChangeHelper calls back through mPageChangeListener to show the full panel, collapse it to a
 * QuickFloatHelper floating button, or hide both. Every show, hide and close writes quickStatus
 * into the current QuickAnswer and passes it to the OnQuickAnswerHelper listeners. init(Activity,
 * ...) must run first, because show and hide do nothing while mPageChangeHelper is null; clearAll
 * undoes that registration and resets all session state.
 */
package com.xh.quickanswerstu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.QuickToolsStuStatusHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickanswerstu.bean.QuickAnswer;
import com.xh.quickanswerstu.bean.QuickAnswerInfoBean;
import com.xh.quickanswerstu.ui.button.QuickFloatHelper;
import com.xh.quickanswerstu.ui.layout.PlayerStuStuQuickAnswerLayout;
import com.xh.quickanswerstu.viewmodel.QuickAnswerIMViewModel;
import com.xh.quickanswerstu.viewmodel.QuickAnswerViewModel;
import com.xh.quickanswerstu.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswerstu.viewmodel.lister.OnSendQuickHelper;
import com.xh.quickanswerstu.viewmodel.utils.QuickAnswerUtil;

import frame.activity.PageChangeHelper;
import frame.toast.UnifiedToast;
import frame.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickAnswerManager {

    /**
     * volatile lets getInstance's double-checked locking work: no thread can see the reference
     * before the constructor has finished.
     */
    private static volatile QuickAnswerManager instance;
    private PlayerStuStuQuickAnswerLayout mQuickAnswerLayout;
    private QuickFloatHelper mQuickFloatHelper;
    private PageChangeHelper mPageChangeHelper;

    /**
     * Panel size in pixels, passed to each new layout; if either value is still 0 when start runs,
     * both are read again from SimpleCommonUtils.
     */
    private int mStuRealWidth;
    private int mStuRealHeight;

    /**
     * CLOSE means no session is open, SHOW means the panel is on screen, HIDE means the session is
     * open but collapsed to the floating button. Starting at CLOSE makes isOpenQuickAnswer false
     * and close a no-op until a session starts.
     */
    private int quickStatus = QUICK_STATUS_CLOSE;
    public static final int QUICK_STATUS_CLOSE = 1;
    public static final int QUICK_STATUS_SHOW = 2;
    public static final int QUICK_STATUS_HIDE = 3;
    private static final String TAG = "QuickAnswerManager";
    /**
     * Set by the floating-window listener; while it is true, isCanShow returns false for every
     * activity, so neither the panel nor the button is shown.
     */
    private boolean isStartPoint;
    private QuickAnswer mQuickAnswer;
    /**
     * Set only through setQuickAnswerStartTime and handed to the layout each time pageToShow runs.
     */
    private long quickAnswerStartTime = 0;
    private long quickCurrentTime = 0;

    /**
     * The callback may arrive on any thread. Posting it keeps the flag write and refreshShowStatus
     * on the handler thread, and the refresh makes PageChangeHelper ask isCanShow again with the
     * new flag.
     */
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isOpen -> Utils.sHandler.post(() -> {
        isStartPoint = isOpen;
        HLog.d(TAG, ": isOpen = " + isOpen);
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    });


    /**
     * The null check is repeated inside the lock so that two threads passing the outer check still
     * create only one instance.
     */
    public static QuickAnswerManager getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerManager.class) {
                if (instance == null) {
                    instance = new QuickAnswerManager();
                }
            }
        }
        return instance;
    }

    private QuickAnswerManager() {
    }

    /**
     * May be left unset; start then falls back to the real screen size.
     */
    public void init(int realWidth, int realHeight) {
        mStuRealWidth = realWidth;
        mStuRealHeight = realHeight;
    }

    public long getQuickAnswerStartTime() {
        return quickAnswerStartTime;
    }

    public long getQuickCurrentTime() {
        return quickCurrentTime;
    }

    /**
     * Zero means unknown. A start of 0 becomes the wall clock, and a current time of 0 becomes the
     * resolved start. With the clock at 1000: (0,0) stores 1000/1000, (500,0) stores 500/500,
     * (500,800) stores 500/800.
     */
    public void setQuickAnswerStartTime(long startTime, long currentTime) {
        long time = startTime == 0 ? System.currentTimeMillis() : startTime;
        long time2 = currentTime == 0 ? time : currentTime;
        this.quickAnswerStartTime = time;
        this.quickCurrentTime = time2;
    }

    /**
     * The class arrays feed isCanShow. The Activity is used only to reach the Application for
     * PageChangeHelper. The view model gets the student id, nickname and classroom id before any
     * listener is added, so callbacks can only arrive after it is set up.
     */
    public void init(Activity activity, Class[] hide, Class[] show) {
        this.hideClass = hide;
        this.showClass = show;
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), " 快答");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mPageChangeHelper.setRequestActivityFocus(false);
        QuickAnswerViewModel.getInstance().init(
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getNickName(),
                StudentClassRoomConfig.getInstance().getClassRoomId()
        );
        QuickAnswerIMViewModel.getInstance().init();
        QuickAnswerIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().addGetQuickListener(mGetQuickListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        QuickAnswerViewModel.getInstance().addSendQuickListener(mSendQuickListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }


    /**
     * Reverses init. It clears both view models, removes the five listeners, dismisses a visible
     * floating button with animation, releases the page helper and the layout, and returns to
     * CLOSE. After this, show and hide are no-ops until init runs again.
     */
    public void clearAll() {
        QuickAnswerViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().removeGetQuickListener(mGetQuickListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        QuickAnswerViewModel.getInstance().removeSendQuickListener(mSendQuickListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        if (mQuickFloatHelper != null) {
            if (mQuickFloatHelper.isShow()) {
                mQuickFloatHelper.dismiss(true);
            }
            mQuickFloatHelper.clearAll();
            mQuickFloatHelper = null;
        }
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.clearAll();
            mQuickAnswerLayout = null;
        }
        quickStatus = QUICK_STATUS_CLOSE;
        isStartPoint = false;
        mQuickAnswer = null;
        if (cacheList != null) {
            cacheList.clear();
        }
    }

    /**
     * The state is set to SHOW before the page is shown, so page-change callbacks that run during
     * showPage already see the new state. doQuickStatus then reports SHOW to the QuickAnswer and
     * to listeners.
     */
    public void show() {
        HLog.d(TAG, "show: quickStatus = " + quickStatus);
        if (mPageChangeHelper != null) {
            quickStatus = QUICK_STATUS_SHOW;
            mPageChangeHelper.hideBtn();
            mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
            doQuickStatus();
        }
    }

    /**
     * Also used as the layout's hide listener. PageChangeHelper's showBtn leads to showFloatBtn,
     * which places the button at the layout's hide position.
     */
    public void hide() {
        Log.d(TAG, "hide: ");
        if (mPageChangeHelper != null) {
            quickStatus = QUICK_STATUS_HIDE;
            mPageChangeHelper.hidePage();
            mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
            doQuickStatus();
        }
    }

    private boolean isPlayerQuick(QuickAnswer quickAnswer) {
        return RoleJudgmentHelper.getInstance().isBaiFenYunApp()
                || RoleJudgmentHelper.getInstance().isLianYunKeApp();

    }

    /**
     * Expects a non-null quickAnswer, because its parent answer id is read at the end. Any
     * previous layout is closed before the field is replaced, so two panels never stay open.
     * sendMsg(false) here is paired with sendMsg(true) in close. show() both displays the new
     * layout and sets quickStatus to SHOW.
     */
    private void start(QuickAnswer quickAnswer) {
        HLog.d(TAG, "start: quickStatus = " + quickStatus);
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.close();
        }
        if (mStuRealWidth == 0 || mStuRealHeight == 0) {
            mStuRealWidth = SimpleCommonUtils.getRealWidth();
            mStuRealHeight = SimpleCommonUtils.getRealHeight();
        }
        mQuickAnswerLayout = new PlayerStuStuQuickAnswerLayout(
                mStuRealWidth,
                mStuRealHeight);
        StuPlayerStatusHelper.sendMsg(false);
        mQuickAnswerLayout.init(AppManager.getAppManager().currentActivity());
        mQuickAnswerLayout.setOnHideListener(this::hide);
        mQuickAnswerLayout.setQuickAnswer(quickAnswer);
        QuickAnswerViewModel.getInstance().start();
        show();
        SynRecoverHelper.setToolInfo(8, quickAnswer.getParentAnswerId());

    }

    /**
     * Calling this twice is harmless because of the CLOSE guard. quickStatus becomes CLOSE before
     * hidePage, so if PageChangeHelper calls pageToHide back, that method closes the layout
     * instead of only hiding it.
     */
    private void close() {
        HLog.d(TAG, "close: quickStatus = " + quickStatus);
        if (quickStatus == QUICK_STATUS_CLOSE) {
            HLog.d(TAG, "close: 当前快答为关闭状态");
            return;
        }
        QuickAnswerViewModel.getInstance().close();

        StuPlayerStatusHelper.sendMsg(true);
        quickStatus = QUICK_STATUS_CLOSE;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            mPageChangeHelper.hideBtn();
        }
        if (mQuickAnswerLayout != null) {
            if (mQuickAnswerLayout instanceof PlayerStuStuQuickAnswerLayout) {
                mQuickAnswerLayout.restInputContent();
            }
        }
        if (mQuickFloatHelper != null) {
            mQuickFloatHelper.close();
        }
        if (cacheList != null) {
            cacheList.clear();
        }
        // This must run while mQuickAnswer is still set. doQuickStatus skips everything when it is
        // null, so clearing first would stop CLOSE from reaching the QuickAnswer and the
        // listeners.
        doQuickStatus();
        mQuickAnswer = null;
        mQuickAnswerLayout = null;
        SynRecoverHelper.clearToolInfo();
    }


    /**
     * Each time the page is shown, the layout gets the current sync flag (true for any state
     * except NOT_SYN) and the latest start and current times, because these may have changed while
     * it was hidden.
     */
    private void pageToShow(BaseActivity observerTarget) {
        HLog.d(TAG, "pageToShow: ");
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.show(observerTarget);
            mQuickAnswerLayout.setSync(OnSyncStatusHelper.getInstance().getSynState() != OnSyncStatusHelper.SynState.NOT_SYN);
            mQuickAnswerLayout.setQuickAnswerStartTime(getQuickAnswerStartTime(), getQuickCurrentTime());
        }
    }

    /**
     * initHidePosition runs first so that getHidePosition, read in showFloatBtn, returns where the
     * collapsed button should appear.
     */
    private void pageToHide() {
        HLog.d(TAG, "pageToHide: ");
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.initHidePosition();
            if (quickStatus == QUICK_STATUS_CLOSE) {
                mQuickAnswerLayout.close();
            } else {
                mQuickAnswerLayout.hide();
            }
        }
    }


    private boolean isShow() {
        if (mQuickAnswerLayout != null) {
            return mQuickAnswerLayout.isShow();
        }
        return false;
    }


    /**
     * Without a session object nothing is reported. Otherwise the page status and the
     * OnQuickAnswerHelper listeners both get the same state code.
     */
    private void doQuickStatus() {
        if (mQuickAnswer != null) {
            mQuickAnswer.setPageStatus(quickStatus);
            doQuickAnswer(quickStatus);

        }
    }

    /**
     * No button is shown without a session. The helper is created once and reused. The position is
     * null when there is no layout. The button is disabled while the session status is 2, and a
     * click runs mShowListener, which reopens the panel.
     */
    private void showFloatBtn(BaseActivity activity) {
        if (mQuickAnswer == null) {
            return;
        }
        if (mQuickFloatHelper == null) {
            mQuickFloatHelper = new QuickFloatHelper();
        }
        int[] hidePosition = null;
        if (mQuickAnswerLayout != null) {
            hidePosition = mQuickAnswerLayout.getHidePosition();
        }
        mQuickFloatHelper.show(activity, hidePosition);
        mQuickFloatHelper.setEnable(mQuickAnswer.getStatus() != 2);
        mQuickFloatHelper.setOnClickListener(mShowListener);

    }

    /**
     * Animated unless the caller asked for a forced hide (see hideBtn in mPageChangeListener).
     */
    private void hideFloatBtn(boolean isAnim) {
        if (mQuickFloatHelper != null) {
            mQuickFloatHelper.dismiss(isAnim);
        }
    }

    /**
     * True in both SHOW and HIDE; only CLOSE counts as not open.
     */
    public boolean isOpenQuickAnswer() {
        return quickStatus != QUICK_STATUS_CLOSE;
    }

    /**
     * Holds messages that onSend receives before the full session has been fetched.
     * mGetQuickListener merges them into the fetched list and clears the list. close and clearAll
     * also clear it, so messages from one session never reach the next.
     */
    private List<QuickAnswer.AnswerMsg> cacheList;
    private QuickAnswerIMViewModel.OnQuickMessageListener mMessageListener = new QuickAnswerIMViewModel.OnQuickMessageListener() {
        @Override
        protected void onConnect(boolean isSuccess, long startTime, long currentTime, String quickAnswerId, boolean isUseHttp) {
            super.onConnect(isSuccess, startTime, currentTime, quickAnswerId, isUseHttp);
            if (isSuccess) {
                QuickAnswerViewModel.getInstance().getQuick(true, quickAnswerId,isUseHttp);
                setQuickAnswerStartTime(startTime, currentTime);
            } else {
                close();
            }
        }

        @Override
        protected void onStart(QuickAnswer quickAnswer) {
            super.onStart(quickAnswer);
            setQuickAnswerStartTime(quickAnswer.getStartTime(), quickAnswer.getCurrentTime());
            HLog.d(TAG, "onStart: quickAnswer = " + quickAnswer);
            Utils.sHandler.post(() -> {
                quickAnswer.setPageStatus(QUICK_STATUS_SHOW);
                if (mQuickAnswer != null) {
                    if (mQuickAnswer.getPageStatus() != QUICK_STATUS_CLOSE) {
                        close();
                    }
                }

                mQuickAnswer = quickAnswer;
                HLog.d(TAG, "onStart: mQuickAnswer = " + mQuickAnswer);
                if (mQuickAnswer == null) {
                    return;
                }
                start(mQuickAnswer);

            });

        }

        @Override
        protected void onClose(String classroomId, String desktopId, String
                quickAnswerId) {
            super.onClose(classroomId, desktopId, quickAnswerId);
            HLog.d(TAG, "onClose: classroomId = " + classroomId +
                    " desktopId = " + desktopId +
                    " quickAnswerId = " + quickAnswerId);
            Utils.sHandler.post(() -> {
                if (mQuickAnswer == null) {
                    return;
                }
                if (!TextUtils.equals(mQuickAnswer.getDesktopId(), desktopId)) {
                    return;
                }
                mQuickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
                if (quickStatus == QUICK_STATUS_CLOSE) {
                    return;
                }
                close();
            });

        }

        @Override
        protected void onSend(String classroomId, String desktopId, String
                quickAnswerId, QuickAnswer.AnswerMsg answerMsg) {
            super.onSend(classroomId, desktopId, quickAnswerId, answerMsg);
            HLog.d(TAG, "onSend: classroomId = " + classroomId +
                    " desktopId = " + desktopId +
                    " quickAnswerId = " + quickAnswerId +
                    " answerMsg = " + answerMsg);

            Utils.sHandler.post(() -> {
                if (mQuickAnswer == null) {
                    return;
                }
                if (!TextUtils.equals(desktopId, mQuickAnswer.getDesktopId()) ||
                        !TextUtils.equals(quickAnswerId, mQuickAnswer.getQuickAnswerId())) {
                    return;
                }
                if (cacheList == null) {
                    cacheList = new ArrayList<>();
                }
                boolean isAddSuccess = QuickAnswerUtil.addAnswerMsgOrUpdate(mQuickAnswer, answerMsg, cacheList);
                HLog.d(TAG, "onSend: isAddSuccess = " + isAddSuccess);
                if (!isAddSuccess) {
                    return;
                }
                if (mQuickAnswerLayout != null) {
                    mQuickAnswerLayout.addAnswerMsg(mQuickAnswer, answerMsg);
                }
            });
        }

        @Override
        protected void onTogglePauseResume(QuickAnswerInfoBean quickAnswerInfoBean) {
            HLog.d(TAG, "onTogglePauseResume: quickAnswerInfoBean: " + quickAnswerInfoBean);

            if (mQuickAnswer != null && mQuickAnswerLayout != null) {
                if (!StudentClassRoomConfig.getInstance().isFormalToOne() && !StudentClassRoomConfig.getInstance().isAutoClass()) {
                    if (!TextUtils.equals(mQuickAnswer.getParentAnswerId(), quickAnswerInfoBean.getQuickAnswerId())) {
                        return;
                    }
                } else if (!TextUtils.equals(mQuickAnswer.getQuickAnswerId(), quickAnswerInfoBean.getQuickAnswerId())) {
                    return;

                }

                setQuickAnswerStartTime(quickAnswerInfoBean.getStartTime(), quickAnswerInfoBean.getCurrentTime());
                if (!mQuickAnswerLayout.isShow()) {
                    Log.d(TAG, "onTogglePauseResume: show");
                    show();
                }
                mQuickAnswerLayout.onTogglePauseResume(quickAnswerInfoBean.getCurrentStatus(), quickAnswerInfoBean.getCurrentTime());
            }
        }
    };

    /**
     * The refresh indicator is always ended first. A result is used only when no session exists or
     * its id matches the current one; a successful result for another id is dropped without
     * reporting failure. Only a failed or empty result calls openToolFailed.
     */
    private OnGetQuickHelper.OnGetQuickListener mGetQuickListener = (isSuccess, msg, quickAnswer, isWebSocket, isPause) -> {
        HLog.d(TAG, ": isSuccess = " + isSuccess + " msg = " + msg + " quickAnswer = " + quickAnswer + " isPause: "+ isPause);
        Utils.sHandler.post(() -> {
            if (mQuickAnswerLayout != null) {
                mQuickAnswerLayout.setRefreshEnd();
            }
            if (isSuccess && quickAnswer != null) {
                if (mQuickAnswer == null || TextUtils.equals(quickAnswer.getQuickAnswerId(), mQuickAnswer.getQuickAnswerId())) {
                    mQuickAnswer = quickAnswer;
                    //合并缓存的消息
                    List<QuickAnswer.AnswerMsg> mergeList = QuickAnswerUtil.mergeAnswerMsg(mQuickAnswer.getAnswerMsgList(), cacheList);
                    mQuickAnswer.setAnswerMsgList(mergeList);
                    if (cacheList != null) {
                        cacheList.clear();
                    }
                    // A WebSocket-driven result rebuilds the layout through start. The pause and
                    // setQuickAnswer calls below therefore act on the new layout.
                    if (isWebSocket) {
                        start(mQuickAnswer);
                    }
                    // Status 2 from the server or an explicit isPause are handled the same way:
                    // both pass 2 with the server's current time to the layout.
                    if ((mQuickAnswer.getStatus() == 2 || isPause) && mQuickAnswerLayout != null) {
                        HLog.d(TAG, "mGetQuickListener: 快答 暂停状态 quickAnswer: " + quickAnswer);
                        mQuickAnswerLayout.onTogglePauseResume(2, quickAnswer.getCurrentTime());
                    }
                    if (mQuickAnswerLayout != null) {
                        mQuickAnswerLayout.setQuickAnswer(mQuickAnswer);
                    }
                    if (StudentClassRoomConfig.getInstance().isFormalToOne() ||
                            StudentClassRoomConfig.getInstance().isAutoClass()) {
                        //刷新如果包括自己代表，说明已经提交了
                        boolean isAlready = checkToContentMsg(mQuickAnswer);
                        if (isAlready && isWebSocket) {
                            HLog.d(TAG, "学生快答已上交");
                            QuickToolsStuStatusHelper.getInstance().onAlreadySubmit(0);
                        }
                    }
                }
            } else {
                QuickToolsStuStatusHelper.getInstance().openToolFailed(0);
            }
        });
    };

    /**
     * Looks for a message whose user id equals the view model's user id. It returns false for a
     * null session, a null list or an empty list.
     */
    private boolean checkToContentMsg(QuickAnswer quickAnswer) {
        long userId = QuickAnswerViewModel.getInstance().getUserId();
        if (quickAnswer != null) {
            List<QuickAnswer.AnswerMsg> answerMsgList = quickAnswer.getAnswerMsgList();
            if (answerMsgList != null) {
                for (QuickAnswer.AnswerMsg answerMsg : answerMsgList) {
                    if (answerMsg.getUserId() == userId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //发送回调
    private OnSendQuickHelper.OnSendQuickListener mSendQuickListener = (isSuccess, msg) -> Utils.sHandler.post(() -> {
        // The progress dialog is hidden and any failure message is shown at once. The second post
        // moves the input reset, submit report and keyboard close to a later handler turn; the
        // keyboard closes whether or not sending succeeded.
        CommonDialogHelper.getInstance().hideProgress();
        if (!isSuccess) {
            UnifiedToast.showError(msg);
        }
        Utils.sHandler.post(() -> {
            if (mQuickAnswerLayout != null && isSuccess) {
                QuickToolsStuStatusHelper.getInstance().doSubmitRate(0, 1, 1);
                mQuickAnswerLayout.restInputContent();
            }
            KeyBoardUtils.closeKeyboard(AppManager.getAppManager().currentActivity());
        });
    });

    /**
     * Not posted to the handler. Every state other than NOT_SYN counts as synced. Dropping out of
     * sync while a session exists forces close, even when the panel is only collapsed.
     */
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void synState(OnSyncStatusHelper.SynState state) {
            super.synState(state);
            boolean isSync = state != OnSyncStatusHelper.SynState.NOT_SYN;
            if (mQuickAnswerLayout != null) {
                mQuickAnswerLayout.setSync(isSync);
            }
            if (!isSync && mQuickAnswer != null) {
                //强制关闭
                HLog.d(TAG, "msgListener: 当前退出了同步，强制关闭快答");
                close();
            }
        }

        @Override
        public void isSync(boolean isSync) {
        }
    };


    /**
     * Connects PageChangeHelper to this manager's private page and button methods and to its
     * visibility rules.
     */
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showPage(BaseActivity observerTarget) {
            pageToShow(observerTarget);
        }

        @Override
        public void hidePage() {
            pageToHide();
        }

        @Override
        public void showBtn(BaseActivity observerTarget) {
            showFloatBtn(observerTarget);
        }

        // A forced hide turns off the button's dismiss animation.
        @Override
        public void hideBtn(boolean isForce) {
            hideFloatBtn(!isForce);
        }

        // For the isBaiFenYunApp role, showClass works as an allow list: if it is null, nothing is
        // shown. Other roles use hideClass as a block list. In both cases isStartPoint blocks
        // showing. Example: showClass {A}, top A, flag false gives true; top B gives false.
        @Override
        public boolean isCanShow(Class topClass) {
            boolean canShow;
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                boolean isShowType = false;
                if (showClass != null) {
                    for (Class clazz : showClass) {
                        if (clazz == topClass) {
                            isShowType = true;
                            break;
                        }
                    }
                }
                canShow = !isStartPoint && isShowType;
            } else {
                //黑名单
                boolean isShowType = true;
                for (Class aClass : hideClass) {
                    if (aClass == topClass) {
                        isShowType = false;
                        break;
                    }
                }
                canShow = !isStartPoint && isShowType;
            }

            return canShow;
        }

        // Reports true while a session is open (SHOW or HIDE) and false only in CLOSE.
        @Override
        public boolean onBackInterpolator() {
            Log.d(TAG, "onBackInterpolator: quickStatus: " + quickStatus);
            return quickStatus != QUICK_STATUS_CLOSE;
        }
    };
    private Class[] hideClass;
    private Class[] showClass;

    /**
     * Passes state codes to listeners added through addQuickAnswerListener.
     */
    private OnQuickAnswerHelper mQuickAnswerHelper = new OnQuickAnswerHelper();
    /**
     * Reopens the full panel from the floating button and records the click with the Sensors Data
     * auto-track helper.
     */
    private View.OnClickListener mShowListener = v -> {
        HLog.d(TAG, ": 开启");
        show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };


    /**
     * Called by doQuickStatus with quickStatus; outside callers may also push a status code
     * directly.
     */
    public void doQuickAnswer(int status) {
        mQuickAnswerHelper.doQuickAnswer(status);
    }

    public void addQuickAnswerListener(OnQuickAnswerHelper.OnQuickAnswerListener listener) {
        mQuickAnswerHelper.addQuickAnswerListener(listener);
    }

    public void removeQuickAnswerListener(OnQuickAnswerHelper.OnQuickAnswerListener listener) {
        mQuickAnswerHelper.removeQuickAnswerListener(listener);
    }
}
