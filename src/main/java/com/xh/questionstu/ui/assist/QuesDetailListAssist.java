/*
 * Drives a pager of student question notes, showing either the user's own list or the open list as
 * chosen once by isMy. The constructor builds the adapter from the matching singleton view model,
 * moves to the requested page, and then registers data, claim-result, config and download
 * listeners; clearAll unregisters them. Page changes and list updates both end in refreshUI, which
 * rebuilds the arrow states, author label and claim/edit button from the current item. Requests
 * for claiming, paging and downloading report busy state through the optional ILoadListener, and
 * their results are posted to a handler before they touch views.
 */
package com.xh.questionstu.ui.assist;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.MsgDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.microclass.RecordManager;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.ui.activity.QuesStuEditActivity;
import com.xh.questionstu.ui.adapter.QuesVpAdapter;
import com.xh.questionstu.ui.listener.ILoadListener;
import com.xh.questionstu.viewmodel.StuQuesMyViewModel;
import com.xh.questionstu.viewmodel.StuQuesOpenViewModel;
import com.xh.questionstu.viewmodel.StuQuestionViewModel;
import com.xh.questionstu.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questionstu.viewmodel.listener.OnDataHelper;
import com.xh.questionstu.viewmodel.listener.OnDownSmallClassHelper;
import com.xh.statistics.StatisticsManager;

import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.view.InterceptViewPager;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.List;

//问答我的或开放讲解列表详情页面
public class QuesDetailListAssist {

    private BaseActivity mActivity;
    private ILoadListener onLoadListener;

    private InterceptViewPager vpMain;
    private CheckImageView civLeftBtn;
    private CheckImageView civRightBtn;

    private TextView tvName;
    private CheckTextView ctvGetBtn;

    /**
     * Set only in the constructor; every delegating helper below branches on it, so each
     * add/remove pair reaches the same view model.
     */
    private boolean isMy;
    /**
     * Note captured when the claim button is tapped, so the asynchronous result in
     * mGetQuesNoteListener acts on that note even if the user pages away meanwhile.
     */
    private QuesStuNote quesStuNoteLock;
    /**
     * Starts as the view model's list and is replaced wholesale in onDataChange.
     */
    private List<QuesStuNote> mQuesStuNoteList;
    private QuesVpAdapter mQuesVpAdapter;

    /**
     * Created lazily on first message and reused for later ones.
     */
    private MsgDialog msgDialog;

    public QuesDetailListAssist(BaseActivity activity, InterceptViewPager interceptViewPager
            , CheckImageView leftBtn, CheckImageView rightBtn, TextView nameText
            , CheckTextView getBtn, int itemSelect, boolean isMy) {
        mActivity = activity;
        vpMain = interceptViewPager;
        civLeftBtn = leftBtn;
        civRightBtn = rightBtn;
        tvName = nameText;
        ctvGetBtn = getBtn;

        this.isMy = isMy;

        // Must run after the fields above are assigned, because initView reads the pager, the
        // buttons and isMy.
        init(itemSelect);
    }

    /**
     * Unregisters from the singleton view models, which would otherwise keep calling into this
     * object and its activity; nulling onLoadListener turns later setLoad calls into no-ops.
     */
    public void clearAll() {
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }
        onLoadListener = null;
        clearDataListener();
        StuQuestionViewModel.getInstance().removeOnGetQuesNoteListener(mGetQuesNoteListener);
        StuQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);
        clearDownSmallListener();
    }

    private void init(int select) {
        initView(select);
        initListener();
    }

    private void initView(int select) {
        mQuesStuNoteList = getQuesStuNoteList();
        mQuesVpAdapter = new QuesVpAdapter(mActivity, vpMain, mQuesStuNoteList);
        vpMain.setAdapter(mQuesVpAdapter);
        // An out-of-range select or a null list leaves the pager on the adapter's default item;
        // for example, select 5 with 3 notes does not move it.
        if (mQuesStuNoteList != null && select >= 0 && select <= mQuesStuNoteList.size() - 1) {
            vpMain.setCurrentItem(select, false);
        }
        // Called directly because the page listener is only added later in initListener, so this
        // setCurrentItem never reaches onPageSelected.
        refreshUI();
    }

    private void initListener() {
        addDataListener();
        StuQuestionViewModel.getInstance().addOnGetQuesNoteListener(mGetQuesNoteListener);
        StuQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);
        addDownSmallListener();

        // An item with no local file starts a download and shows loading only if the view model
        // accepted the request; mDownSmallClassListener handles the result. An item with a local
        // path is previewed at once.
        mQuesVpAdapter.setOnRecordItemClickListener((quesStuNote, smallClass) -> {
            if (smallClass != null) {
                String filePath = smallClass.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    boolean isSuccess = requestDownSmall(quesStuNote, smallClass);
                    if (isSuccess) {
                        setLoad(true);
                    }
                } else {
                    RecordManager.getInstance().previewRecord(mActivity, false, filePath);
                }
            }
        });

        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Set only in onPageSelected.
            private boolean isLastPage = false;
            private boolean isDragPage = false;
            private boolean canJumpPage = true;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                //在最后一页继续向后拖动时加载下一页，只触发一次
                if (isLastPage && isDragPage && i1 == 0 && canJumpPage) {
                    // A zero pixel offset while dragging on the last page means the user is
                    // pulling past the end; the flag stops repeat loads until a new drag begins
                    // and resets it below.
                    canJumpPage = false;
                    getNextPage();
                }
            }

            @Override
            public void onPageSelected(int i) {
                // A null list counts as not being on the last page.
                isLastPage = (mQuesStuNoteList != null && i == mQuesStuNoteList
                        .size() - 1);
                refreshUI();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                isDragPage = i == ViewPager.SCROLL_STATE_DRAGGING;
                if (isDragPage) {
                    canJumpPage = true;
                }
            }
        });
        // Arrows act only when refreshUI has checked them; the index bounds checks keep a stale
        // state from moving past either end.
        civLeftBtn.setOnClickListener(v -> {
            if (civLeftBtn.isChecked()) {
                int curItem = vpMain.getCurrentItem();
                if (curItem > 0) {
                    vpMain.setCurrentItem(curItem - 1, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        civRightBtn.setOnClickListener(v -> {
            if (civRightBtn.isChecked()) {
                int curItem = vpMain.getCurrentItem();
                if (mQuesStuNoteList != null && curItem >= 0 && curItem < mQuesStuNoteList.size() - 1) {
                    vpMain.setCurrentItem(curItem + 1, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ctvGetBtn.setOnClickListener(v -> {
            // Every early return still records the click, so each tap is tracked exactly once.
            if (SuperRoleConfig.isInterceptInteractive(false)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            quesStuNoteLock = getCurQuesStuNote();
            if (quesStuNoteLock == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            StatisticsManager.onStatisticsClick("学生_点击_问贴详情页面_领贴/编辑");
            if (ctvGetBtn.isChecked()) {
                //请求领贴，若领贴成功，则编辑
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                setLoad(true);
                // isEdit is true for the user's own note and is sent with the id; the outcome
                // arrives in mGetQuesNoteListener, which clears loading.
                boolean isEdit = quesStuNoteLock.getUserId() == StuQuestionViewModel
                        .getInstance().getUserId();
                StuQuestionViewModel.getInstance().getQuesNote(quesStuNoteLock.getQuesId()
                        , isEdit);
            } else {
                //领了或被回复判断
                if (!quesStuNoteLock.canGetQues(StuQuestionViewModel
                        .getInstance().getUserId())) {
                    // The claimed state is tested before the replied one, so a note that is both
                    // shows the claimed message. If canGetQues is true, the button is unchecked
                    // only because the user is a super student, and no dialog appears.
                    if (quesStuNoteLock.isInGet()) {
                        showMsgDialog(mActivity, "本帖已被领取");
                    } else if (quesStuNoteLock.isInReply()) {
                        showMsgDialog(mActivity, "本帖已被回复");
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 展示弹框提示
     */
    private void showMsgDialog(BaseActivity baseActivity, String resultInfo) {
        if (msgDialog == null) {
            msgDialog = new MsgDialog(baseActivity);
        }
        msgDialog.setTitle(resultInfo).toShow();
    }

    private void refreshUI() {
        int index = vpMain.getCurrentItem();
        // For example, 3 notes at index 2 give left on and right off; an empty list at index 0
        // gives both off.
        boolean leftCheck = index != 0;
        boolean rightCheck = mQuesStuNoteList != null
                && mQuesStuNoteList.size() != 0
                && index != mQuesStuNoteList.size() - 1;

        civLeftBtn.setCheck(leftCheck);
        civRightBtn.setCheck(rightCheck);

        QuesStuNote quesStuNote = getCurQuesStuNote();
        // The user's own note is labelled before anonymity is tested, so the user's own anonymous
        // note still shows "我的".
        String name = "";
        if (quesStuNote == null) {
            name = "";
        } else if (quesStuNote.getUserId() == StuQuestionViewModel.getInstance().getUserId()) {
            name = "我的";
        } else if (quesStuNote.isAnonymity()) {
            name = "匿名";
        } else {
            name = quesStuNote.getUserName();
        }
        tvName.setText(name);

        // Enabled only for a claimable note and never for a super student; the text depends only
        // on ownership, "编辑" for the user's own note and "领贴" otherwise.
        ctvGetBtn.setCheck(quesStuNote != null
                && quesStuNote.canGetQues(StuQuestionViewModel
                .getInstance().getUserId())
                && !SuperRoleConfig.isSuperStu());
        ctvGetBtn.setText(quesStuNote != null
                && quesStuNote.getUserId() == StuQuestionViewModel
                .getInstance().getUserId() ? "编辑" : "领贴");

    }

    /**
     * Returns null for a null or empty list, or when the pager index is outside the current list.
     */
    private QuesStuNote getCurQuesStuNote() {
        int index = vpMain.getCurrentItem();
        if (mQuesStuNoteList != null && index >= 0 && index <= mQuesStuNoteList.size() - 1) {
            return mQuesStuNoteList.get(index);
        }
        return null;
    }

    /**
     * Loading is shown only when the view model reports that it started a request; onDataChange or
     * onDataFail clears it.
     */
    private void getNextPage() {
        if (getNextQuesList()) {
            setLoad(true);
        }
    }

    /**
     * The view model receives the note through setQuesToEdit before the editor starts; the editor
     * itself gets only the id and isMy as extras.
     */
    private void openEditActivity(QuesStuNote quesStuNote) {
        if (quesStuNote == null || mActivity == null) {
            return;
        }
        setQuesToEdit(quesStuNoteLock);
        Intent intent = new Intent(mActivity, QuesStuEditActivity.class);
        intent.putExtra("QUES_ID_TAG", quesStuNote.getQuesId());
        intent.putExtra("QUES_IS_MY", isMy);
        mActivity.startActivity(intent);
    }

    /**
     * This helper and the ones below pick the same view model by isMy.
     */
    private List<QuesStuNote> getQuesStuNoteList() {
        if (isMy) {
            return StuQuesMyViewModel.getInstance().getQuestionList();
        }
        return StuQuesOpenViewModel.getInstance().getQuestionList();
    }

    private boolean getNextQuesList() {
        if (isMy) {

            return StuQuesMyViewModel.getInstance().getNextQuesList();
        }
        return StuQuesOpenViewModel.getInstance().getNextQuesList();
    }

    private void addDataListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().addOnDataListener(mOnDataListener);
            return;
        }
        StuQuesOpenViewModel.getInstance().addOnDataListener(mOnDataListener);
    }

    private void clearDataListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().removeOnDataListener(mOnDataListener);
            return;
        }
        StuQuesOpenViewModel.getInstance().removeOnDataListener(mOnDataListener);

    }

    private void setQuesToEdit(QuesStuNote quesStuNote) {
        if (isMy) {
            StuQuesMyViewModel.getInstance().setQuesToEdit(quesStuNote);
            return;
        }
        StuQuesOpenViewModel.getInstance().setQuesToEdit(quesStuNote);
    }

    private void addDownSmallListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().addOnDownSmallClassListener(mDownSmallClassListener);
            return;
        }
        StuQuesOpenViewModel.getInstance().addOnDownSmallClassListener(mDownSmallClassListener);
    }

    private void clearDownSmallListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().removeOnDownSmallClassListener(mDownSmallClassListener);
            return;
        }
        StuQuesOpenViewModel.getInstance().removeOnDownSmallClassListener(mDownSmallClassListener);
    }

    private boolean requestDownSmall(QuesStuNote quesStuNote, QuesStuNote.SmallClass smallClass) {
        if (isMy) {
            return StuQuesMyViewModel.getInstance().downSmallClassFile(quesStuNote, smallClass);
        }
        return StuQuesOpenViewModel.getInstance().downSmallClassFile(quesStuNote, smallClass);
    }

    /**
     * No-op when no listener was set or after clearAll.
     */
    private void setLoad(boolean isLoad) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(isLoad);
        }
    }

    public void setOnLoadListener(ILoadListener loadListener) {
        onLoadListener = loadListener;
    }

    //<editor-fold desc="监听事件">
    //获取数据监听事件
    private OnDataHelper.OnDataListener mOnDataListener = new OnDataHelper.OnDataListener() {
        @Override
        public void onDataSingleChange(QuesStuNote quesStuNote) {
            // The view only refreshes when the changed note is in the current list, matched by
            // equals through indexOf.
            super.onDataSingleChange(quesStuNote);
            if (mActivity == null) {
                return;
            }
            // Callbacks may arrive off the main thread, so view work is marshalled onto the UI
            // thread.
            mActivity.runOnUiThread(() -> {
                if (mQuesStuNoteList != null && mQuesVpAdapter != null
                        && mQuesStuNoteList.indexOf(quesStuNote) != -1) {
                    refreshUI();
                    mQuesVpAdapter.notifyDataSetChanged();
                    return;
                }
            });
        }

        @Override
        public void onDataChange(List<QuesStuNote> noteList) {
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                // Replaces the list reference, clears loading, refreshes controls and feeds the
                // adapter; a null or empty result then finishes the activity.
                mQuesStuNoteList = noteList;
                setLoad(false);

                refreshUI();
                //数据变更
                if (mQuesVpAdapter != null) {
                    mQuesVpAdapter.setViewList(noteList);
                }
                if (noteList == null || noteList.size() == 0) {
                    //列表空了，关闭页面
                    mActivity.finish();
                    return;
                }
            });
        }

        @Override
        public void onDataFail(String error) {
            // A failure only clears the loading state; no message is shown.
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                setLoad(false);
            });
        }
    };

    //领取监听
    private OnNormalResultHelper.OnResultListener mGetQuesNoteListener = (isSuccess, resultInfo) -> {
        // Success opens the editor for the note captured at tap time; failure shows the returned
        // resultInfo in the dialog.
        if (mActivity == null) {
            return;
        }
        Utils.sHandler.post(() -> {
            setLoad(false);
            if (isSuccess) {
                if (quesStuNoteLock != null) {
                    openEditActivity(quesStuNoteLock);
                }
            } else if (mActivity != null) {
                showMsgDialog(mActivity, resultInfo);
            }
        });
    };

    //下载小讲解监听
    private OnDownSmallClassHelper.OnDownSmallClassListener mDownSmallClassListener = (isSuccess, smallClassInfo, errorInfo) -> {
        // An empty path after the download shows an error and stops. If the download reports
        // failure but a path exists, errorInfo is shown and the file at that path is still
        // previewed.
        Utils.sHandler.post(() -> {
            setLoad(false);
            if (TextUtils.isEmpty(smallClassInfo.getFilePath())) {
                UnifiedToast.showError("播放文件异常");
                return;
            }
            if (!isSuccess) {
                UnifiedToast.showError(errorInfo);
            }
            //本地路径
            RecordManager.getInstance().previewRecord(mActivity, false
                    , smallClassInfo.getFilePath());
        });
    };

    //配置变更监听
    private OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener
            = (isCanSend, isOpenApply, code) -> {
        // Finishes when sending is disabled, or when open applying is off and this is the open
        // list. For example, isCanSend true, isOpenApply false and isMy true keeps the page open,
        // and the same values with isMy false close it.
        Utils.sHandler.post(() -> {
            boolean isFinish = true;
            if (!isCanSend || (!isOpenApply && !isMy)) {
                isFinish = true;
            } else {
                isFinish = false;
            }
            HLog.d("QuesDetailListAssist", "mConfigChangeListener : isCanSend = " + isCanSend + " isOpen = " + isOpenApply + " isMy = " + isMy
                    + " isFinish = " + isFinish);
            if (isFinish) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });

    };
    //</editor-fold>
}
