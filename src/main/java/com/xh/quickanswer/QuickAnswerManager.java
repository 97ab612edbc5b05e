/*
 * Drives the single student-side quick-answer panel and its floating button. quickStatus is the
 * live state: closed, shown or hidden. doQuickStatus copies that state into the current
 * QuickAnswer's pageStatus, so every answer in mQuickAnswerList remembers its own state across
 * desktop switches. Message, fetch, desktop-change and pen callbacks all post onto Utils.sHandler
 * before they touch mQuickAnswerList or mQuickAnswer. Each one then picks the answer for the
 * current desktop and passes its stored pageStatus with quickStatus to refreshPageStatus, which
 * calls start, show, hide or close. init must run before show and hide can work, because both do
 * nothing without mPageChangeHelper; clearAll undoes init.
 */
package com.xh.quickanswer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.DeskChangeHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.ui.button.QuickFloatHelper;
import com.xh.quickanswer.ui.layout.QuickAnswerLayout;
import com.xh.quickanswer.viewmodel.QuickAnswerIMViewModel;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;
import com.xh.quickanswer.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswer.viewmodel.lister.OnSendQuickHelper;
import com.xh.quickanswer.viewmodel.utils.QuickAnswerUtil;

import frame.activity.PageChangeHelper;
import frame.toast.UnifiedToast;
import frame.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickAnswerManager {
    private final static String TAG = "QuickAnswerManager";
    /**
     * These three values are stored both in quickStatus and in each QuickAnswer's pageStatus, and
     * refreshPageStatus switches on them.
     */
    public final static int QUICK_STATUS_CLOSE = 1; //快答关闭状态
    public final static int QUICK_STATUS_SHOW = 2;  //快答显示状态
    public final static int QUICK_STATUS_HIDE = 3;  //快答隐藏状态

    /**
     * Volatile, so double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile QuickAnswerManager instance;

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

    //页面显示隐藏辅助
    private PageChangeHelper mPageChangeHelper;
    // 默认关闭
    int quickStatus = QUICK_STATUS_CLOSE;

    // 当前快答数据
    QuickAnswer mQuickAnswer;
    // 所有的快答数据
    List<QuickAnswer> mQuickAnswerList;
    // UI
    QuickAnswerLayout mQuickAnswerLayout;
    // 快答悬浮球
    private QuickFloatHelper mQuickFloatHelper;
    // 是否正在开启画笔
    private boolean isStartPoint;
    // 不显示的activity
    private Class[] hideClass;

    private QuickAnswerManager() {

    }

    /**
     * Passing the Application keeps the helper free of this Activity's lifetime, and turning off
     * focus requests keeps the panel from taking focus. Every listener registered here is removed
     * in clearAll.
     */
    public void init(Activity activity, Class[] hideActivityList) {
        this.hideClass = hideActivityList;
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), " 快答");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mPageChangeHelper.setRequestActivityFocus(false);
        QuickAnswerViewModel.getInstance().init();
        QuickAnswerIMViewModel.getInstance().init();
        // 注意注册与销毁
        DeskChangeHelper.getInstance().addDeskChangeListener(mDeskChangeListener);
        QuickAnswerIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().addGetQuickListener(mGetQuickListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        QuickAnswerViewModel.getInstance().addSendQuickListener(mSendQuickListener);
    }

    /**
     * Unregisters the same listeners init added, dismisses the button, releases the layout, then
     * resets every state field so a later init starts from a closed panel.
     */
    public void clearAll() {
        QuickAnswerViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().clearAll();
        QuickAnswerIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        QuickAnswerViewModel.getInstance().removeGetQuickListener(mGetQuickListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        QuickAnswerViewModel.getInstance().removeSendQuickListener(mSendQuickListener);
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        DeskChangeHelper.getInstance().removeDeskChangeListener(mDeskChangeListener);
        if (mQuickFloatHelper != null) {
            if (mQuickFloatHelper.isShow()) {
                mQuickFloatHelper.dismiss(true);
            }
            // Dismiss runs only when the button is visible, but clearAll always runs so the
            // helper's resources are released.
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
        mQuickAnswerList = null;
    }

    /**
     * Builds a fresh layout on every call, so callers must close first if a panel already exists.
     * It does not set mQuickAnswer; callers do that before calling.
     */
    final void start(QuickAnswer quickAnswer) {
        HLog.d(TAG, "start: quickStatus = " + quickStatus);
        mQuickAnswerLayout = new QuickAnswerLayout();
        // Lets the panel's own hide action go through hide(), so quickStatus and the answer's
        // pageStatus stay in step.
        mQuickAnswerLayout.setOnHideListener(this::hide);
        mQuickAnswerLayout.setQuickAnswer(quickAnswer);
        show();
    }

    final void close() {
        HLog.d(TAG, "close: quickStatus = " + quickStatus);
        // Returning here skips the answer's pageStatus write, which is already closed in this
        // case.
        if (quickStatus == QUICK_STATUS_CLOSE) {
            HLog.d(TAG, "close: 异常，当前快答为关闭状态，却尝试再次关闭");
            return;
        }
        quickStatus = QUICK_STATUS_CLOSE;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            mPageChangeHelper.hideBtn();
        }
        // Writes CLOSE into the answer before the reference is dropped, so a later lookup of that
        // answer does not reopen it.
        doQuickStatus();
        mQuickAnswer = null;
    }

    // 显示快答
    public void show() {
        // Nothing changes when init has not run, including quickStatus.
        HLog.d(TAG, "show: quickStatus = " + quickStatus);
        if (mPageChangeHelper != null) {
            // The status must be set before doQuickStatus so the answer records SHOW.
            quickStatus = QUICK_STATUS_SHOW;
            mPageChangeHelper.hideBtn();
            mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
            doQuickStatus();
        }
    }

    // 隐藏快答
    public void hide() {
        // Swaps the panel for the floating button and records HIDE in both quickStatus and the
        // answer.
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
            quickStatus = QUICK_STATUS_HIDE;
            doQuickStatus();
        }
    }

    // 刷新快答各类状态
    final void refreshPageStatus(int nowQuickStatus, int lastQuickStatus) {
        HLog.d(TAG, "refreshPageStatus: nowQuickStatus = " + nowQuickStatus + " lastQuickStatus = " + lastQuickStatus);
        // Moves from the current state (last) to the target (now); equal states do nothing. For
        // example, target HIDE from CLOSE builds and shows the panel, then hides it at once, which
        // leaves only the floating button.
        switch (nowQuickStatus) {
            case QUICK_STATUS_CLOSE:
                switch (lastQuickStatus) {
                    case QUICK_STATUS_SHOW:
                    case QUICK_STATUS_HIDE:
                        close();
                        break;
                }
                break;
            case QUICK_STATUS_SHOW:
                switch (lastQuickStatus) {
                    case QUICK_STATUS_CLOSE:
                        // Uses whatever mQuickAnswer the caller has already set.
                        start(mQuickAnswer);
                        break;
                    case QUICK_STATUS_HIDE:
                        show();
                        break;
                }
                break;
            case QUICK_STATUS_HIDE:
                switch (lastQuickStatus) {
                    case QUICK_STATUS_CLOSE:
                        start(mQuickAnswer);
                        hide();
                        break;
                    case QUICK_STATUS_SHOW:
                        hide();
                        break;
                }
                break;
        }
    }

    // 桌面切换回调
    private DeskChangeHelper.OnDeskChangeListener mDeskChangeListener = () -> {
        // Picks the answer belonging to the new desktop; when none exists the target is CLOSE,
        // which closes any open panel.
        String desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        mQuickAnswer = QuickAnswerUtil.getQuickAnswer(desktopId, mQuickAnswerList);
        HLog.d(TAG, ": desktopId = " + desktopId + " mQuickAnswer = " + mQuickAnswer + " quickStatus = " + quickStatus);
        refreshPageStatus(mQuickAnswer == null ? QuickAnswerManager.QUICK_STATUS_CLOSE : mQuickAnswer.getPageStatus(), quickStatus);
        // Runs after the state change so the layout shows the new desktop's answer, which may be
        // null.
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.setQuickAnswer(mQuickAnswer);
        }
    };

    // 画笔开启监听器
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isOpen -> Utils.sHandler.post(() ->{
        // The pen state is written on the handler thread before refreshShowStatus, because
        // isCanShow reads it.
        isStartPoint = isOpen;
        HLog.d(TAG, ": isOpen = " + isOpen);
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    });

    // 显示隐藏相关监听器
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showPage(BaseActivity baseActivity) {
            pageToShow(baseActivity);
        }

        @Override
        public void hidePage() {
            pageToHide();
        }

        @Override
        public void showBtn(BaseActivity baseActivity) {
            showFloatBtn(baseActivity);
        }

        @Override
        public void hideBtn(boolean isRemoveResources) {
            // dismiss receives the negation of isRemoveResources.
            hideFloatBtn(!isRemoveResources);
        }

        @Override
        public boolean isCanShow(Class aClass) {
            boolean isRecord = true;
            // Activities are matched by class identity, so a subclass of a listed Activity is not
            // hidden.
            for (Class aClass1 : hideClass) {
                if (aClass1 == aClass) {
                    isRecord = false;
                    break;
                }
            }
            // 不在隐藏的页面当中，并且当前没有画笔显示标志
            return !isStartPoint && isRecord;
        }

        @Override
        public boolean onBackInterpolator() {
            // Consumes the back press only while the panel is visible, and turns it into hide so
            // the floating button remains.
            if (mQuickAnswerLayout != null && isShow()) {
                hide();
                return true;
            }
            return false;
        }
    };

    // 快答消息监听器
    private QuickAnswerIMViewModel.OnQuickMessageListener mMessageListener = new QuickAnswerIMViewModel.OnQuickMessageListener() {
        // 获取整个班级的快答，此时应该更新一下正在快答的学生名单
        @Override
        protected void onConnect(List<QuickAnswer> quickAnswers) {
            super.onConnect(quickAnswers);
            Utils.sHandler.post(() -> {
                // 沿用之前同一快答的页面状态
                if (mQuickAnswerList != null && quickAnswers != null) {
                    for (QuickAnswer oldQuickAnswer : mQuickAnswerList) {
                        for (QuickAnswer newQuickAnswer : quickAnswers) {
                            if (TextUtils.equals(oldQuickAnswer.getQuickAnswerId(), newQuickAnswer.getQuickAnswerId())) {
                                newQuickAnswer.setPageStatus(oldQuickAnswer.getPageStatus());
                            }
                        }
                    }
                }
                mQuickAnswerList = quickAnswers;
                mQuickAnswer = QuickAnswerUtil.getQuickAnswer(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), mQuickAnswerList);
                HLog.d(TAG, "onStart: mQuickAnswer = " + mQuickAnswer);
                // 还原状态
                int pageStatus = mQuickAnswer == null ? QuickAnswerManager.QUICK_STATUS_CLOSE : mQuickAnswer.getPageStatus();
                // Restores the current desktop's remembered state against the live quickStatus;
                // for example a remembered HIDE with live CLOSE rebuilds the panel and hides it.
                refreshPageStatus(pageStatus, quickStatus);
                if (mQuickAnswerLayout != null) {
                    mQuickAnswerLayout.setQuickAnswer(mQuickAnswer);
                }
                // Each answer is refetched in full; results arrive through mGetQuickListener,
                // which merges them into the list.
                if (quickAnswers != null) {
                    for (QuickAnswer quickAnswer : quickAnswers) {
                        QuickAnswerViewModel.getInstance().getQuick(quickAnswer);
                    }
                }
            });
        }

        // 更新快答状态为开始，老师开启快答
        @Override
        protected void onStart(QuickAnswer startQuickAnswer) {
            super.onStart(startQuickAnswer);
            HLog.d(TAG, "onStart: quickAnswer = " + startQuickAnswer);
            Utils.sHandler.post(() -> {
                // The new answer replaces any entry for the same classroom and desktop, and its
                // pageStatus becomes SHOW.
                addOrUpdateQuickAnswer(startQuickAnswer);
                // Closes the old panel first because start builds a new layout.
                if (mQuickAnswer != null && mQuickAnswer.getPageStatus() != QuickAnswerManager.QUICK_STATUS_CLOSE) {
                    close();
                }
                mQuickAnswer = QuickAnswerUtil.getQuickAnswer(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), mQuickAnswerList);
                HLog.d(TAG, "onStart: mQuickAnswer = " + mQuickAnswer);
                // The panel opens only when the current desktop has an answer; otherwise the new
                // one waits in the list until a desktop switch selects it.
                if (mQuickAnswer != null) {
                    start(mQuickAnswer);
                }
            });
        }

        // 结束快答
        @Override
        protected void onClose(String classroomId, String desktopId, String quickAnswerId) {
            super.onClose(classroomId, desktopId, quickAnswerId);
            HLog.d(TAG, "onClose: classroomId = " + classroomId + " desktopId = " + desktopId + " quickAnswerId = " + quickAnswerId);
            Utils.sHandler.post(() -> {
                List<QuickAnswer> quickAnswers = mQuickAnswerList;
                // Looked up by desktop and id, then dropped from the list so later desktop lookups
                // no longer find it.
                QuickAnswer operationQuickAnswer = QuickAnswerUtil.getQuickAnswer(desktopId, quickAnswerId, quickAnswers);
                if (operationQuickAnswer != null) {
                    operationQuickAnswer.setPageStatus(QUICK_STATUS_CLOSE);
                    mQuickAnswerList.remove(operationQuickAnswer);
                    // Only the displayed answer closes the panel; closing an answer on another
                    // desktop just removes it.
                    if (operationQuickAnswer == mQuickAnswer && quickStatus != QuickAnswerManager.QUICK_STATUS_CLOSE) {
                        close();
                    }
                }
            });
        }

        // 添加答案，老师接收答案，这里需要进行同步
        @Override
        protected void onSend(String classroomId, String desktopId, String quickAnswerId, QuickAnswer.AnswerMsg answerMsg) {
            super.onSend(classroomId, desktopId, quickAnswerId, answerMsg);
            HLog.d(TAG, "onSend: classroomId = " + classroomId + " desktopId = " + desktopId
                    + " quickAnswerId = " + quickAnswerId + " answerMsg = " + answerMsg);
            Utils.sHandler.post(() -> {
                List<QuickAnswer> quickAnswers = mQuickAnswerList;
                QuickAnswer operationQuickAnswer = QuickAnswerUtil.getQuickAnswer(desktopId, quickAnswerId, quickAnswers);
                // Applies the incoming answer to the stored answer whatever desktop it belongs to.
                // The layout is only told when that answer is displayed and the add reported
                // success.
                if (operationQuickAnswer != null && TextUtils.equals(operationQuickAnswer.getDesktopId(), desktopId)) {
                    boolean isAddSuccess = QuickAnswerUtil.addAnswerMsgOrUpdate(operationQuickAnswer, answerMsg);
                    HLog.d(TAG, "onSend: isAddSuccess = " + isAddSuccess);
                    // 更新后的快答
                    if (operationQuickAnswer == mQuickAnswer && isAddSuccess) {
                        mQuickAnswerLayout.addAnswerMsg(operationQuickAnswer, answerMsg);
                    }
                }
            });
        }
    };

    // 发送快答监听器
    private OnSendQuickHelper.OnSendQuickListener mSendQuickListener = (isSuccess, msg) -> Utils.sHandler.post(() -> {
        // Any send result ends the progress dialog, and failure shows its message.
        CommonDialogHelper.getInstance().hideProgress();
        if (!isSuccess) {
            UnifiedToast.showError(msg);
        }
        // 关闭键盘 不是从 Activity中获取到的键盘，需要从current中获取
        Utils.sHandler.post(() -> KeyBoardUtils.closeKeyboard(AppManager.getAppManager().currentActivity()));
    });

    // 获取快答监听器
    private OnGetQuickHelper.OnGetQuickListener mGetQuickListener = (isSuccess, msg, quickAnswer) -> {
        HLog.d(TAG, ": isSuccess = " + isSuccess + " msg = " + msg + " quickAnswer = " + quickAnswer);
        Utils.sHandler.post(() -> {
            // Results are merged only while a layout exists; otherwise the fetch result is
            // dropped.
            if (mQuickAnswerLayout != null) {
                mQuickAnswerLayout.setRefreshEnd();
                if (isSuccess && quickAnswer != null) {
                    QuickAnswer oldQuickAnswer = QuickAnswerUtil.getQuickAnswer(quickAnswer.getDesktopId(), quickAnswer.getQuickAnswerId(), mQuickAnswerList);
                    // addOrUpdateQuickAnswer forces SHOW, so the old state is copied back
                    // afterwards; an answer that was HIDE stays HIDE after a refresh.
                    addOrUpdateQuickAnswer(quickAnswer);
                    if (oldQuickAnswer != null) {
                        quickAnswer.setPageStatus(oldQuickAnswer.getPageStatus());
                    }
                    // 可能是当前的桌面
                    mQuickAnswer = QuickAnswerUtil.getQuickAnswer(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), mQuickAnswerList);
                    if (mQuickAnswer != null && TextUtils.equals(quickAnswer.getQuickAnswerId(), mQuickAnswer.getQuickAnswerId())) {
                        mQuickAnswerLayout.setQuickAnswer(mQuickAnswer);
                    }
                }
            }
        });
    };


    // 显示快答视图
    private void pageToShow(BaseActivity baseActivity) {
        HLog.d(TAG, "pageToShow: ");
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.show(baseActivity);
        }
    }

    // 隐藏快答视图
    private void pageToHide() {
        HLog.d(TAG, "pageToHide: ");
        if (mQuickAnswerLayout != null) {
            mQuickAnswerLayout.hide();
        }
    }

    // 是否正在显示
    private boolean isShow() {
        if (mQuickAnswerLayout != null) {
            return mQuickAnswerLayout.isShow();
        }
        return false;
    }

    /**
     * Keyed on classroom and desktop, not id, so each pair keeps at most one entry. The new answer
     * goes to the end of the list and always starts in SHOW.
     */
    final void addOrUpdateQuickAnswer(QuickAnswer quickAnswer) {
        if (quickAnswer == null) {
            return;
        }
        quickAnswer.setPageStatus(QUICK_STATUS_SHOW);
        if (mQuickAnswerList == null) {
            mQuickAnswerList = new ArrayList<>();
        }
        // Iterates over a copy so the removal below does not disturb the loop.
        List<QuickAnswer> oldQuickAnswers = new ArrayList<>(mQuickAnswerList);
        QuickAnswer hasQuickAnswer = null;
        for (QuickAnswer oldQuickAnswer : oldQuickAnswers) {
            if (TextUtils.equals(quickAnswer.getClassroomId(), oldQuickAnswer.getClassroomId())
                    && TextUtils.equals(quickAnswer.getDesktopId(), oldQuickAnswer.getDesktopId())) {
                hasQuickAnswer = oldQuickAnswer;
                break;
            }
        }
        if (hasQuickAnswer != null) {
            mQuickAnswerList.remove(hasQuickAnswer);
        }
        mQuickAnswerList.add(quickAnswer);
    }

    /**
     * Copies the live state onto the current answer; refreshPageStatus later reads it back to
     * restore the panel for that answer.
     */
    private void doQuickStatus() {
        if (mQuickAnswer != null) {
            mQuickAnswer.setPageStatus(quickStatus);
        }
    }

    // 打开快答悬浮球
    private void showFloatBtn(BaseActivity baseActivity) {
        // The helper is created lazily and then reused. The click listener is set again on every
        // show.
        if (mQuickFloatHelper == null) {
            mQuickFloatHelper = new QuickFloatHelper();
        }
        mQuickFloatHelper.show(baseActivity);
        mQuickFloatHelper.setOnClickListener(mShowListener);
    }

    /**
     * A null helper means the button was never shown, so there is nothing to dismiss.
     */
    private void hideFloatBtn(boolean isTouch) {
        if (mQuickFloatHelper != null) {
            mQuickFloatHelper.dismiss(isTouch);
        }
    }

    // 悬浮球点击后显示快答
    private View.OnClickListener mShowListener = view -> {
        HLog.d(TAG, ": 开启");
        show();
    };
}
