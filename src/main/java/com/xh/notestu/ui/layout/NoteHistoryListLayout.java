/*
 * Full-screen panel that lists saved history versions of the student's note, loaded page by page,
 * for previewing or restoring. show attaches the view to a parent and reloads from page 0.
 * Pull-to-refresh reloads, and load-more fetches the next page. Item 0 stands for the current note
 * and is selected without a request; other items fetch their detail before the listener gets a
 * preview. Restoring asks for confirmation first, then sends the result to OnHistoryStatusListener
 * and hides the panel. Closing ends preview mode and asks the listener to revert to the latest
 * note.
 */
package com.xh.notestu.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteHistoryListBean;
import com.xh.notestu.ui.adapter.NoteHistoryAdapter;
import com.xh.notestu.viewmodel.task.NoteHistoryTask;

import frame.utils.ViewUtil;

import java.util.List;

public class NoteHistoryListLayout {

    private final String TAG = "NoteHistoryListLayout";

    /**
     * Set by show and cleared by hide, so it reflects whether the panel was last attached or
     * detached.
     */
    private boolean isShow;

    private NoteHistoryAdapter noteHistoryAdapter;

    private ImageView ivCloseHistory;

    private RecyclerView rvHistory;

    private SimpleRefreshLayout swipeRLayout;

    private TextView tvEmpty;

    private View contentView;

    private OnHistoryStatusListener mListener;

    /**
     * Page 0 is the first page. Load-more increments it before the request and decrements it again
     * on failure.
     */
    private int curPage = 0;//历史笔记列表展示的从第一页开始

    public NoteHistoryListLayout(Context context, OnHistoryStatusListener listener) {
        mListener = listener;
        // Inflated without a parent; show supplies full-size layout params when it attaches the
        // view.
        contentView = LayoutInflater.from(context).inflate(R.layout.note_history_layout, null);
        findView();
        initView();
        initListener();
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The view is detached before it is added, so it can be moved to a new parent. Every show also
     * reloads the list from page 0.
     */
    public void show(ViewGroup parentLayout) {
        isShow = true;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtil.removeFromParent(contentView);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, parentLayout);
        HLog.d(TAG, "show: 笔记本历史记录列表: ");
        getNoteHistoryList(true);
    }

    public void hide() {
        isShow = false;
        ViewUtil.removeFromParent(contentView);
    }

    public void clearAll(){
        hide();
    }

    private void findView() {
        ivCloseHistory = contentView.findViewById(R.id.ivCloseHistory);
        rvHistory = contentView.findViewById(R.id.rvHistory);
        swipeRLayout = contentView.findViewById(R.id.swipeRLayout);
        tvEmpty = contentView.findViewById(R.id.tvEmpty);
    }

    private void initView() {
        // The adapter and layout manager use the activity that is current when this layout is
        // built.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        noteHistoryAdapter = new NoteHistoryAdapter(activity, new NoteHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NoteHistoryListBean bean, int pos) {
                // Position 0 is the current note. It is selected right away, and the listener
                // receives a null list with isCurrentNote true instead of fetched data.
                if (pos == 0) {
                    noteHistoryAdapter.setmSelectedIndex(pos);
                    if (mListener != null) {
                        mListener.onPreviewSelected(null, true);
                    }
                } else {
                    getHistoryDetail(bean, pos);
                }
            }

            @Override
            public void onItemRestoreClick(NoteHistoryListBean noteBean, int pos) {
                CommonDialogHelper.getInstance()
                        .setMsgContent("确定将笔记本还原到该版本吗？")
                        .setFirstButtonText("取消")
                        .setSecButtonText("确定")
                        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        restoreHistoryDetail(noteBean);
                    }
                }).show(false);
            }
        });
        rvHistory.setAdapter(noteHistoryAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvHistory.setLayoutManager(layoutManager);
    }

    private void initListener() {
        // The listener is told to leave preview mode and then to revert to the latest note before
        // the panel hides.
        ivCloseHistory.setOnClickListener(v -> {
            HLog.d(TAG, "关闭笔记本历史列表");
            if (mListener != null) {
                mListener.onClosePreviewMode();
                mListener.onRevertCurrentNote();
            }
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        swipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Without a network, only the refresh spinner is stopped and the list is left as
                // it is; load-more has no such check.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRLayout.finishRefresh();
                    return;
                }
                getNoteHistoryList(true);
            }

            @Override
            public void onLoadMore() {
                getNoteHistoryList(false);
            }
        });
    }

    /**
     * 获取历史笔记列表分页数据
     */
    private void getNoteHistoryList(boolean isRefresh) {
        // A refresh shows the swipe spinner and a load-more shows the progress dialog; the
        // callback clears both, whichever was used.
        if (isRefresh) {
            curPage = 0;
            swipeRLayout.setRefreshing(true);
        } else {
            curPage++;
            CommonDialogHelper.getInstance().showProgress();
        }
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        NoteHistoryTask.getNoteHistoryList(studentId, classRoomId, curPage, (isSuccess, msg, data) -> {
            HLog.d(TAG, "分页获取笔记历史列表isSuccess： " + isSuccess + " msg: " + msg + " data: " + data);
            swipeRLayout.setRefreshing(false);
            swipeRLayout.finishRefresh();
            CommonDialogHelper.getInstance().hideProgress();
            if (isSuccess) {
                // A refresh replaces the adapter data and a load-more appends to it.
                if (isRefresh) {
                    noteHistoryAdapter.setData(data);
                } else {
                    noteHistoryAdapter.addData(data);
                }
                setCheckEmpty();
            } else {
                if (!isRefresh) {
                    // Example: with curPage at 2, load-more requests page 3; if that fails,
                    // curPage goes back to 2, so the next load-more asks for page 3 again.
                    curPage--;
                }
                ToastUtils.showShortSafe(msg);
                setCheckEmpty();
            }
        });
    }

    private void setCheckEmpty() {
        // Checked after both success and failure, so the empty label tracks whatever the adapter
        // holds.
        tvEmpty.setVisibility(noteHistoryAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取历史版本的预览数据
     *
     * @param historyListBean 历史笔记列表的选中项
     */
    private void getHistoryDetail(NoteHistoryListBean historyListBean, int pos) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        CommonDialogHelper.getInstance().showProgress();
        // The selection moves only after a successful fetch with a listener set, so a failed
        // request leaves the old item highlighted.
        NoteHistoryTask.getNoteHistoryDetail(studentId, classRoomId, historyListBean.getId(), (isSuccess, msg, noteBeans) -> {
            CommonDialogHelper.getInstance().hideProgress();
            HLog.d(TAG, "获取笔记历史详情预览数据 isSuccess： " + isSuccess + " msg: " + msg + " data: " + noteBeans);
            if (isSuccess) {
                if (mListener != null) {
                    noteHistoryAdapter.setmSelectedIndex(pos);
                    mListener.onPreviewSelected(noteBeans, false);
                }
            } else {
                ToastUtils.showShortSafe(msg);
            }
        });
    }

    /**
     * 还原历史版本笔记
     *
     * @param historyListBean 历史笔记的选中项
     */
    private void restoreHistoryDetail(NoteHistoryListBean historyListBean) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        CommonDialogHelper.getInstance().showProgress();
        // On success the panel hides only when a listener is set; preview mode is closed before
        // the restored notes are handed over.
        NoteHistoryTask.restoreNoteHistoryDetail(studentId, classRoomId, historyListBean.getId(), (isSuccess, msg, noteBeans) -> {
            CommonDialogHelper.getInstance().hideProgress();
            HLog.d(TAG, "还原历史详情数据 isSuccess： " + isSuccess + " msg: " + msg + " data: " + noteBeans);
            if (isSuccess) {
                if (mListener != null) {
                    mListener.onClosePreviewMode();
                    mListener.onRestoreSelected(noteBeans);
                    hide();
                }
            } else {
                ToastUtils.showShortSafe(msg);
            }
        });
    }

    /**
     * Call order used above: closing calls onClosePreviewMode and then onRevertCurrentNote, and
     * restoring calls onClosePreviewMode and then onRestoreSelected.
     */
    public interface OnHistoryStatusListener {

        void onClosePreviewMode();//结束预览状态

        void onPreviewSelected(List<NoteBean> previewNoteList, boolean isCurrentNote);//预览二级页面

        void onRestoreSelected(List<NoteBean> restoreNoteList);//还原二级页面

        void onRevertCurrentNote();//数据恢复到最新版本
    }
}
