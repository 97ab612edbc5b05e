/*
 * Drives a paged detail view of question posts inside a host activity. It takes the post list from
 * one of two singleton view models chosen by isMy, binds it to a ViewPager through QuesVpAdapter,
 * and keeps the previous/next buttons, the poster name label and the claim/edit button in step
 * with the current page. Dragging on the last page asks for the next page, tapping a recording
 * previews or downloads it, and claiming a post fetches it and then opens the editor. Results
 * arrive through listeners registered at construction and are posted to Utils.sHandler, so
 * clearAll must be called to unregister them and drop the load callback.
 */
package com.xh.question.ui.assist;

import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.microclass.RecordManager;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.question.ui.activity.QuesStuEditActivity;
import com.xh.question.ui.adapter.QuesVpAdapter;
import com.xh.questionstu.ui.listener.ILoadListener;
import com.xh.question.viewmodel.StuQuesMyViewModel;
import com.xh.question.viewmodel.StuQuesOpenViewModel;
import com.xh.question.viewmodel.StuQuestionViewModel;
import com.xh.question.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questionstu.viewmodel.listener.OnDataHelper;
import com.xh.questionstu.viewmodel.listener.OnDownSmallClassHelper;
import com.xh.statistics.StatisticsManager;

import frame.dialog.MsgDialog;
import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.view.InterceptViewPager;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.List;

/**
 * QuesDetailListAssist
 *
 */

public class QuesDetailListAssist {
    /**
     * Host screen used for dialogs, starting the editor and finishing; the result listeners check
     * it for null before acting.
     */
    BaseActivity mActivity;
    private MsgDialog msgDialog; //弹框
    private InterceptViewPager vpMain; //分页
    private CheckImageView civLeftBtn; //左方按钮
    private CheckImageView civRightBtn; //右方按钮
    private TextView tvName; //名称
    private CheckTextView ctvGetBtn; //按钮
    /**
     * Selects StuQuesMyViewModel or StuQuesOpenViewModel for every list, paging, download and
     * listener call, is forwarded to the editor, and changes the rule in mConfigChangeListener.
     */
    private boolean isMy; //是否是我的
    QuesVpAdapter mQuesVpAdapter; //适配器
    /**
     * Read once at construction and used for all bounds checks in paging, buttons and current-post
     * lookup; it may be null.
     */
    List<QuesStuNote> mQuesStuNoteList; //列表
    private ILoadListener onLoadListener; //监听
    /**
     * Post captured when the claim/edit button is tapped; mGetQuesNoteListener opens the editor
     * for it, so it must stay set between the click and that callback.
     */
    private QuesStuNote quesStuNoteLock; //锁

    /**
     * position is the page to show first and is applied only if it lies inside the list;
     * construction also registers all listeners, so each instance needs a matching clearAll.
     */
    public QuesDetailListAssist(BaseActivity mActivity, InterceptViewPager vpMain, CheckImageView civLeftBtn, CheckImageView civRightBtn, TextView tvName, CheckTextView ctvGetBtn, int position,boolean isMy) {
        this.mActivity = mActivity;
        this.vpMain = vpMain;
        this.civLeftBtn = civLeftBtn;
        this.civRightBtn = civRightBtn;
        this.tvName = tvName;
        this.ctvGetBtn = ctvGetBtn;
        this.isMy = isMy;

        init(position);
    }

    /**
     * 清空所有
     */
    public void clearAll(){
        // Closes an open dialog so it does not stay up after the screen is torn down.
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }

        // With the callback gone, setLoad becomes a no-op, so late results cannot touch the host's
        // loading indicator.
        onLoadListener = null;

        // Removal goes to the same view model that isMy chose when adding, keeping add and remove
        // paired.
        clearDataListener();
        StuQuestionViewModel.getInstance().removeOnGetQuesNoteListener(mGetQuesNoteListener);
        StuQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);
        clearDownSmallListener();
    }

    private void init(int position) {
        initView(position);
        initListener();
    }

    private void initView(int position) {
        mQuesStuNoteList = getQuesStuNoteList();

        mQuesVpAdapter = new QuesVpAdapter(mActivity, vpMain, mQuesStuNoteList);
        vpMain.setAdapter(mQuesVpAdapter);
        // Out-of-range positions are ignored: with 5 posts, 0 to 4 are applied, while -1 or 5
        // leave the pager on its default item.
        if (mQuesStuNoteList != null
                && position >= 0 && position <= mQuesStuNoteList.size()-1) {
            vpMain.setCurrentItem(position,false);
        }
        // Needed here because the page change listener is only added later in initListener, so
        // this jump does not refresh the controls by itself.
        refreshUI();
    }

    private void initListener() {
        addDataListener();
        StuQuestionViewModel.getInstance().addOnGetQuesNoteListener(mGetQuesNoteListener);
        StuQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);
        addDownSmallListener();
        // An empty file path means the recording is not local yet; loading is shown only if the
        // view model accepted the download, and mDownSmallClassListener clears it.
        mQuesVpAdapter.setOnRecordItemClickListener((quesStuNote, smallClass) -> {
            if (smallClass != null) {
                String path = smallClass.getFilePath();
                if (TextUtils.isEmpty(path)) {
                    if (requestDownSmall(quesStuNote, smallClass)) {
                        setLoad(true);
                    }
                } else {
                    RecordManager.getInstance().previewRecord(mActivity, false, path);
                }
            }
        });

        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Per-listener state: whether the selected page is the last one, whether a drag is in
            // progress, and whether this drag may still request more.
            private boolean isLastPage = false;
            private boolean isDragPage = false;
            private boolean canJumpPage = true;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Loads more only while the user drags on the last page and the scroll offset
                // reaches 0. After one request canJumpPage stays false until the next drag starts,
                // so each drag triggers at most one load.
                if (isLastPage && isDragPage) {
                    if (arg2 == 0 && canJumpPage) {
                        canJumpPage = false;
                        getNextPage();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Recomputed on every selection; with 10 posts, only index 9 sets it.
                isLastPage = mQuesStuNoteList != null && position == mQuesStuNoteList.size()-1;
                refreshUI();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING; each new drag re-arms canJumpPage so
                // one more load can fire.
                isDragPage = arg0 == 1;
                if (isDragPage) {
                    canJumpPage = true;
                }
            }
        });

        civLeftBtn.setOnClickListener(view -> {
            // The checked state set by refreshUI gates the click, so the button does nothing on
            // the first page.
            if (civLeftBtn.isChecked()) {
                int curItem = vpMain.getCurrentItem();
                if (curItem > 0) {
                    vpMain.setCurrentItem(curItem - 1,true);
                }
            }
        });

        civRightBtn.setOnClickListener(view -> {
            if (civRightBtn.isChecked()) {
                int curItem = vpMain.getCurrentItem();
                // Moves only when a later page exists: with 5 posts, from index 0 to 3.
                if (mQuesStuNoteList != null && curItem >= 0 && curItem < mQuesStuNoteList.size()-1) {
                    vpMain.setCurrentItem(curItem + 1, true);
                }
            }
        });

        ctvGetBtn.setOnClickListener(view -> {
            quesStuNoteLock = getCurQuesStuNote();
            if (quesStuNoteLock == null) {
                return;
            }

            StatisticsManager.onStatisticsClick("学生_点击_问贴详情页面_领贴/编辑");

            // An unchecked button means canGetQues is false; a dialog explains it when the post is
            // already claimed or replied to, otherwise the tap is silently ignored.
            if (!ctvGetBtn.isChecked()) {
                if (!quesStuNoteLock.canGetQues(StuQuestionViewModel.getInstance().getUserId())) {
                    if (quesStuNoteLock.isInGet()) {
                        showMsgDialog(mActivity, "本帖已被领取");
                    } else if (quesStuNoteLock.isInReply()) {
                        showMsgDialog(mActivity, "本帖已被回复");
                    }
                }
                return;
            }

            // The request is sent only when noNetWorkCheck returns false.
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                setLoad(true);

                // Tells the view model whether the post belongs to the current user; the outcome
                // arrives in mGetQuesNoteListener.
                boolean isOwn = quesStuNoteLock.getUserId() == StuQuestionViewModel.getInstance().getUserId();
                StuQuestionViewModel.getInstance().getQuesNote(quesStuNoteLock.getQuesId(),isOwn);
            }
        });
    }

    /**
     * One dialog is created lazily and reused, with its title replaced for each message.
     */
    private void showMsgDialog(BaseActivity activity, String msg) {
        if (msgDialog == null) {
            msgDialog = new MsgDialog(activity);
        }
        msgDialog.setTitle(msg).toShow();
    }

    /**
     * Re-derives every control from the current page; called after construction and after each
     * page selection.
     */
    final void refreshUI() {
        int curItem = vpMain.getCurrentItem();
        boolean isFirstPage = (curItem == 0);
        // A null or empty list counts as the last page, so the next button is disabled; index 0
        // still disables the previous button.
        boolean isLastPage = (mQuesStuNoteList == null || mQuesStuNoteList.size() == 0
                || (curItem == mQuesStuNoteList.size()-1));
        civLeftBtn.setCheck(!isFirstPage);
        civRightBtn.setCheck(!isLastPage);

        QuesStuNote quesStuNote = getCurQuesStuNote();
        String name = "";
        if (quesStuNote == null) {
            name = "";
        } else {
            // Label rule: the user's own post shows as mine, otherwise anonymous posts hide the
            // poster's name.
            if (quesStuNote.getUserId() == StuQuestionViewModel.getInstance().getUserId()) {
                name = "我的";
            } else {
                if (quesStuNote.isAnonymity()) {
                    name = "匿名";
                } else {
                    name = quesStuNote.getUserName();
                }
            }
        }
        tvName.setText(name);

        // Enabled state follows canGetQues for the current user; the text reads edit for the
        // user's own post and claim otherwise.
        ctvGetBtn.setCheck(quesStuNote != null && quesStuNote.canGetQues(StuQuestionViewModel.getInstance().getUserId()));
        ctvGetBtn.setText(
                (quesStuNote != null && quesStuNote.getUserId() == StuQuestionViewModel.getInstance().getUserId()) ? "编辑" : "领贴");
    }

    /**
     * Returns null when the list is null or the pager index lies outside it.
     */
    private QuesStuNote getCurQuesStuNote() {
        QuesStuNote quesStuNote = null;
        int curItem = vpMain.getCurrentItem();
        if (mQuesStuNoteList != null
                && curItem >= 0 && curItem <= mQuesStuNoteList.size()-1) {
            quesStuNote = mQuesStuNoteList.get(curItem);
        }
        return quesStuNote;
    }

    private void getNextPage() {
        // Loading is shown only when the view model reports a request was started; onGetMore
        // clears it.
        if (getNextQuesList()) {
            setLoad(true);
        }
    }

    private void openEditActivity(QuesStuNote quesStuNote) {
        if (quesStuNote == null || mActivity == null) {
            return;
        }

        // Hands the captured post to the view model chosen by isMy before the editor starts, then
        // passes the post id and isMy as extras.
        setQuesToEdit(quesStuNoteLock);

        Intent intent = new Intent(mActivity, QuesStuEditActivity.class);
        intent.putExtra("QUES_ID_TAG", quesStuNote.getQuesId());
        intent.putExtra("QUES_IS_MY", isMy);
        mActivity.startActivity(intent);
    }

    /**
     * 获取帖子列表
     * @return
     */
    private List<QuesStuNote> getQuesStuNoteList() {
        if (isMy) {
            return StuQuesMyViewModel.getInstance().getQuestionList();
        } else {
            return StuQuesOpenViewModel.getInstance().getQuestionList();
        }
    }

    /**
     * 获取下一页
     * @return
     */
    private boolean getNextQuesList() {
        if (isMy) {
            return StuQuesMyViewModel.getInstance().getNextQuesList();
        } else {
            return StuQuesOpenViewModel.getInstance().getNextQuesList();
        }
    }

    //----------------------------------------------------OnDataListener----------------------------------------------------
    //区分各自的监听
    private void addDataListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().addOnDataListener(mOnDataListener);
        } else {
            StuQuesOpenViewModel.getInstance().addOnDataListener(mOnDataListener);
        }
    }

    private void clearDataListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().removeOnDataListener(mOnDataListener);
        } else {
            StuQuesOpenViewModel.getInstance().removeOnDataListener(mOnDataListener);
        }
    }

    private void setQuesToEdit(QuesStuNote quesStuNote) {
        if (isMy) {
            StuQuesMyViewModel.getInstance().setQuesToEdit(quesStuNote);
        } else {
            StuQuesOpenViewModel.getInstance().setQuesToEdit(quesStuNote);
        }
    }

    /**
     * Reached after a next-page request; whatever the result, it hides loading, refreshes the
     * adapter and advances one page, for example from index 9 to 10 after new posts are appended.
     */
    private OnDataHelper.OnDataListener mOnDataListener = new OnDataHelper.OnDataListener() {
        public void onGetMore(boolean result, String errorMsg) {
            //如果已经退出，则return
            if (mActivity == null) {
                return;
            }

            Utils.sHandler.post(()->{
                setLoad(false);

                if (mQuesVpAdapter != null && vpMain != null) {
                    mQuesVpAdapter.notifyDataSetChanged();
                    vpMain.setCurrentItem(vpMain.getCurrentItem() + 1,true);
                }
            });
        }
    };
    //-----------------------------------------------------------------------------------------------------------

    //--------------------------------------------------------下载--------------------------------------------------------
    private void addDownSmallListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().addOnDownSmallClassListener(mDownSmallClassListener);
        } else {
            StuQuesOpenViewModel.getInstance().addOnDownSmallClassListener(mDownSmallClassListener);
        }
    }

    private void clearDownSmallListener() {
        if (isMy) {
            StuQuesMyViewModel.getInstance().removeOnDownSmallClassListener(mDownSmallClassListener);
        } else {
            StuQuesOpenViewModel.getInstance().removeOnDownSmallClassListener(mDownSmallClassListener);
        }
    }

    private boolean requestDownSmall(QuesStuNote quesStuNote, QuesStuNote.SmallClass smallClass) {
        if (isMy) {
            return StuQuesMyViewModel.getInstance().downSmallClassFile(quesStuNote, smallClass);
        } else {
            return StuQuesOpenViewModel.getInstance().downSmallClassFile(quesStuNote, smallClass);
        }
    }

    /**
     * Download outcome: a non-empty file path is previewed, with errorMsg toasted first when
     * quesId is false; an empty path shows a generic playback error instead.
     */
    private OnDownSmallClassHelper.OnDownSmallClassListener mDownSmallClassListener
            = (quesId, smallClass, errorMsg) -> {
        Utils.sHandler.post(()->{
            setLoad(false);

            String filePath = smallClass.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                if (!quesId) {
                    UnifiedToast.showError(errorMsg);
                }
                RecordManager.getInstance().previewRecord(mActivity, false, smallClass.getFilePath());
            } else {
                UnifiedToast.showError("播放文件异常");
            }
        });
    };
    //--------------------------------------------------------------------------------------------------------------------------

    final void setLoad(boolean b) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(b);
        }
    }

    public void setOnLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Fetch outcome for the claim/edit button: when quesId is true the editor opens for
     * quesStuNoteLock, otherwise errorMsg is shown in the dialog.
     */
    private OnNormalResultHelper.OnResultListener mGetQuesNoteListener = (quesId,errorMsg) -> {
        if (mActivity != null) {
            Utils.sHandler.post(()->{
                setLoad(false);
                if (quesId) {
                    if (quesStuNoteLock != null) {
                        openEditActivity(quesStuNoteLock);
                    }
                } else {
                    if (mActivity != null) {
                        showMsgDialog(mActivity, errorMsg);
                    }
                }
            });
        }
    };

    private OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener
            = (isShow,isOpen,isAnonymity) -> Utils.sHandler.post(()->{
        // The host closes when isShow is false, or when isOpen is false while browsing the open
        // list; with isShow true, isOpen false and isMy true the screen stays.
        boolean isFinish = !isShow || (!isOpen && !isMy);

        HLog.d("QuesDetailListAssist",
                "mConfigChangeListener : " +
                        "isCanSend = " + isShow + " isOpen = " + isOpen + " isMy = " + isMy +
                        " isFinish = " + isFinish);

        if (isFinish) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    });
}
