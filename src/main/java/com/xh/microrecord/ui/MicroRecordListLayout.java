/*
 * Shows a list of micro-course items together with a player, a thumbnail image and a seek bar, and
 * runs one integer status that mirrors the status codes stored on each item. An outside manager
 * pushes recording, countdown, upload, packaging and playback events into the public methods. Taps
 * on items move the item and the layout between idle, selected, playing, paused, recording and
 * drag states, and report play, record, delete and reorder actions back through
 * OnListStatusListener. Most recording and upload methods treat the last list item as the item
 * being recorded or uploaded. Selected, paused and dragged positions are kept as indices, and
 * setStatus copies each status change into the drag callback.
 */
package com.xh.microrecord.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.microrecord.R;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.microrecord.manager.TeaMicroRecordManager;
import com.xh.microrecord.ui.adapter.MicroRecordItemDragCallback;
import com.xh.microrecord.ui.adapter.MicroRecordListAdapter;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * upload、record progress、record position、record status
 */
public class MicroRecordListLayout extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Called by the upload-failed and download-failed dialogs when the user asks to try again.
     */
    public interface OnRetryListener {
        void onReTry();
    }

    /**
     * Value the three index fields hold when no item is being dragged, selected or paused.
     */
    private static final int INDEX_NONE = -1;

    private final String TAG ="MicroRecordLayout";

    private IPlayerController playerController;
    private PlayerView playerView;
    private SeekBar seekBar;
    private ImageView mThumbnailImageView;

    private boolean isTeacher=false;

    private RecyclerView mRecyclerView;
    private MicroRecordListAdapter mAdapter;

    private ItemTouchHelper mItemTouchHelper;
    private MicroRecordItemDragCallback mItemDragCallback;

    private TeaMicroRecordManager.OnListStatusListener mOnListStatusListener;
    /**
     * Layout-wide status, changed only through setStatus so the drag callback sees the same value.
     * Codes used below: 2 while an item is in drag mode, 3 while recording, 4 for a selected or
     * paused item, 5 while playing, 6 while recording is paused, 7 once recording is stopped.
     */
    private int status = 0;

    /**
     * Set by onMoved when a drag actually moves an item; onMoveCompleted reports a new order only
     * when this is true.
     */
    private boolean isMoved = false;

    private int mDraggingIndex = INDEX_NONE;
    private int mSelectedIndex = INDEX_NONE;
    /**
     * Position whose playback was paused. When it is set, the next tap on the selected item
     * resumes playback instead of starting it again.
     */
    private int mPausingIndex = INDEX_NONE;
    /**
     * Full duration of the selected item. During playback the item's own duration field is
     * overwritten with the remaining time, so this value restores it on deselect, stop or
     * play-over.
     */
    private long mSelectedDuration;

    private boolean isEnableDrag;//是否支持拖拽排序

    /**
     * isTeacher decides in init whether the teacher or the student adapter setup runs, so it has
     * to be known here; setTeacher later does not redo that setup.
     */
    public MicroRecordListLayout(Context context, boolean isTeacher, boolean isEnableDrag) {
        super(context);
        this.isTeacher=isTeacher;
        this.isEnableDrag=isEnableDrag;
        init();
    }

    /**
     * 设置录制类型
     */
    public void setRecordType(int recordType){
        if(mAdapter!=null){
            mAdapter.setRecordType(recordType);
        }
        // The drag callback exists only when the teacher setup runs with drag sort enabled, so it
        // can be null.
        if(mItemDragCallback!=null){
            mItemDragCallback.setRecordType(recordType);
        }
    }

    /**
     * 重置所有状态并设置数据
     */
    public void resetAllStatusAndData(List<MicroCourseBean> data){
        // Unlike setData alone, this also clears the dragged, selected and paused indices and the
        // countdown flag.
        status = 0;
        mDraggingIndex = INDEX_NONE;
        mSelectedIndex = INDEX_NONE;
        mPausingIndex = INDEX_NONE;

        isShowCountDown=false;
        setData(data);
    }

    public void setData(List<MicroCourseBean> data){
        // 重置上传状态
        setStatus(0);
        isMoved = false;
        // 拷贝一份新列表再设置
        ArrayList<MicroCourseBean> newData = new ArrayList<>(data);
        MicroRecordListAdapter adapter = (MicroRecordListAdapter) mRecyclerView.getAdapter();
        adapter.setNewData(newData);
        // 所有的Item都重置状态
        adapter.setAllStatus(0);
        mAdapter.setCountDownSec(0);
    }

    /**
     * 上传完成，刷新对应的item
     */
    public void refreshUploadFinishItem(MicroCourseBean data) {
        if (mAdapter == null) {
            return;
        }
        isMoved = false;
        List<MicroCourseBean> dataList = mAdapter.getData();
        // 清除倒计时
        mAdapter.setCountDownSec(0);
        // 更新上传完成的item，其余item重置状态
        for (MicroCourseBean bean : dataList) {
            // Items are matched by id. The matching item takes the new type, duration, path, url
            // and thumbnail and keeps its status; every other item is reset to 0.
            if (bean.getId()==data.getId()) {
                bean.setType(data.getType());
                bean.setDuration(data.getDuration());
                bean.setPath(data.getPath());
                bean.setUrl(data.getUrl());
                bean.setThumbnail(data.getThumbnail());
            }else{
                bean.setStatus(0);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 上传进度，最多显示到95
     *
     * @param data data
     */
    public void setUploadProgress(MicroCourseBean data) {
        if (mAdapter == null) {
            return;
        }
        // Only the last item is checked, and its progress only rises. Example: an update of 97 is
        // stored as 95. A later 98 is still above 95, so it is stored and capped again, and the
        // item is refreshed with the "upload_progress" payload.
        MicroCourseBean itemBean =
            mAdapter.getItem(mAdapter.getData().size() - 1);
        if (itemBean != null && itemBean.getId() == data.getId()&&itemBean.getProgress()<data.getProgress()) {
            itemBean.setProgress(data.getProgress());
            if(data.getProgress()>95){
                itemBean.setProgress(95);
            }
            mAdapter.notifyItemChanged(mAdapter.getData().size() - 1,"upload_progress");
        }
    }

    /**
     * 打包完成，刷新最后一个item
     */
    public void refreshPackageFinishItem(List<MicroCourseBean> data) {

        setStatus(0);
        isMoved = false;
        // 清除倒计时
        mAdapter.setCountDownSec(0);
        if (mAdapter == null || mAdapter.getData().size() == 0) {
            return;
        }
        // The new values come from the same last index in the incoming list, so that list needs at
        // least as many entries as the adapter. The existing bean object is updated in place
        // rather than replaced.
        MicroCourseBean frontData =
            mAdapter.getItem(mAdapter.getData().size() - 1);
        MicroCourseBean backData =
            data.get(mAdapter.getData().size() - 1);
        if (frontData != null) {
            frontData.setStatus(0);
            frontData.setId(backData.getId());
            frontData.setIndex(backData.getIndex());
            frontData.setType(backData.getType());
            frontData.setDuration(backData.getDuration());
            frontData.setPath(backData.getPath());
            frontData.setUrl(backData.getUrl());
            frontData.setThumbnail(backData.getThumbnail());

        }
        mAdapter.notifyItemChanged(mAdapter.getData().size() - 1);
    }

    /**
     * 开始录屏，添加正在录制的item
     */
    public void addRecordingItem() {
        // Existing items are set to status 1 before the new item is added with status 3. The new
        // item's index is the old count; with 3 items it gets index 3 at position 3.
        mAdapter.setAllStatus(1);
        MicroCourseBean recordBean = new MicroCourseBean();
        recordBean.setStatus(3);
        setStatus(3);
        // A new list is built and passed to setNewData rather than changing the adapter's list in
        // place.
        List<MicroCourseBean> list = new ArrayList<>(mAdapter.getData());
        recordBean.setIndex(list.size());
        list.add(recordBean);
        mAdapter.setNewData(list);
        mRecyclerView.smoothScrollToPosition(list.size() - 1);
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        isShowCountDown=false;
        // The last item is taken to be the recording item; it and the layout move to status 7.
        MicroCourseBean bean = mAdapter.getItem(mAdapter.getData().size() - 1);
        if (bean != null) {
            bean.setStatus(7);
            setStatus(7);
        }
        mAdapter.notifyItemChanged(mAdapter.getData().size() - 1);
    }

    /**
     * Any item whose url is empty or does not start with "http" counts as not uploaded. A toast is
     * shown for the first such item and false is returned. An empty list or a missing adapter
     * returns true.
     */
    public boolean isAllUpload() {
        if (mAdapter == null) {
            return true;
        }
        List<MicroCourseBean> dataList = mAdapter.getData();
        for (MicroCourseBean bean : dataList) {
            String url = bean.getUrl();
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                ToastUtils.showShortSafe("微录处理中，请稍后");
                return false;
            }
        }
        return true;
    }



    /**
     * Set after the first countdown tick scrolls to the last item, so later ticks do not scroll
     * again. stopRecord and resetAllStatusAndData clear it.
     */
    private boolean isShowCountDown;

    /**
     * 显示倒计时
     */
    public void showCountDown(int second){
        // The countdown is shown only while the layout status is recording (3). The scroll is
        // posted to the view's queue instead of being run at once.
        if(getStatus()== 3){
            if (mAdapter == null) {
                return;
            }
            mAdapter.setCountDownSec(second);
            mAdapter.notifyItemChanged(mAdapter.getData().size()-1,"updateCountDown");
            if(!isShowCountDown){
                mRecyclerView.post(()->
                    mRecyclerView.smoothScrollToPosition(mAdapter.getData().size()-1));

            }
            isShowCountDown=true;
        }else{
            //加保险措施，录制结束，状态就不是正在录制，不让显示倒计时
            mAdapter.setCountDownSec(0);
        }
    }

    /**
     * 更新录屏进度
     */
    public void updateRecordProgress(long duration){
        // Only the last item is updated, and only while its own status is recording (3); otherwise
        // the mismatch is logged.
        if(!mAdapter.getData().isEmpty()){
            MicroCourseBean recordBean = mAdapter.getData().get(mAdapter.getData().size() - 1);
            if(recordBean.getStatus()== 3){
                recordBean.setDuration(duration);
                mAdapter.notifyItemChanged(mAdapter.getData().size() - 1,"updateRecordProgress");
            }else{
                LogUtils.d(TAG,"error，找不到正在录制的item");
            }
        }
    }

    /**
     * Order matters: the root is inflated without being attached, findView needs mRoot,
     * initAdapter needs mRecyclerView, and only then is the root added.
     */
    private void init() {
        removeAllViews();
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.microrecord_layout, this,false);
        findView();
        initAdapter();
        initListener();
        addView(mRoot);
    }

    private void initListener() {
        setOnTouchListener((v, event) -> {
            v.performClick();
            // A press on the layout itself while in drag mode passes INDEX_NONE, which never
            // equals the dragged position. This leaves drag mode, and the event is consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN && checkDragStatus(INDEX_NONE)) {
                return true;
            }
            return false;
        });
    }

    /**
     * Returns true for any tap while the status is drag (2), so callers drop the tap. Only a tap
     * on a different position clears the dragged item; tapping the dragged item again keeps drag
     * mode.
     */
    private boolean checkDragStatus(int pos) {
        if (getStatus() == 2) {
            // 如果点击的Item位置不是正在拖动的位置，取消拖动状态
            if (pos != mDraggingIndex) {
                mAdapter.getData().get(mDraggingIndex).setStatus(0);
                mAdapter.notifyItemChanged(mDraggingIndex);
                setStatus(0);
                mDraggingIndex = INDEX_NONE;
                isMoved = false;
            }

            return true;
        }
        return false;
    }

    /**
     * The player's parent view is shown or hidden, not the player itself; showing it also hides
     * the thumbnail.
     */
    public void showPlayerView() {
        ((View)playerView.getParent()).setVisibility(View.VISIBLE);
        showThumbnail(null);
    }
    public void hidePlayerView() {
        ((View)playerView.getParent()).setVisibility(View.GONE);
    }
    public void updateDuration(int max) {
        seekBar.setMax(max);
    }


    private void initAdapter() {
        mAdapter = new MicroRecordListAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(checkDragStatus(position)){
                return;
            }
            MicroCourseBean bean = mAdapter.getData().get(position);
            //正在录制，除了录制item，都不能点击
            if(getStatus()== 3&&bean.getStatus()!= 3){
                return;
            }

            if(getStatus()== 7){
                return;
            }

            if(getStatus()== 5&&bean.getStatus()!= 5){
                return;
            }

            //拦截重复点击
            if(this.mSelectedIndex == position&&QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()){
                return;
            }
            this.mSelectedIndex = position;
            // An idle item (0) becomes selected (4): the player is hidden and its thumbnail is
            // shown.
            if (bean.getStatus() == 0) {
                String videoUrl = bean.getUrl();
                // All other items are reset when the tapped item has a remote (http) url; otherwise
                // only a previously selected item is reset.
                if(!TextUtils.isEmpty(videoUrl)&&videoUrl.startsWith("http")){
                    mAdapter.setAllStatus(0);
                }else{
                    for (MicroCourseBean item : mAdapter.getData()) {
                        if (item.getStatus() == 4) {
                            item.setStatus(0);
                        }
                    }
                }
                bean.setStatus(4);
                hidePlayerView();
                setStatus(4);
                // The previously paused item gets its full duration back before mSelectedDuration
                // is replaced. Example: item A (60) was paused showing 45 remaining; selecting B
                // writes 60 back to A and stores B's duration.
                if (mPausingIndex != INDEX_NONE) {
                    mAdapter.getData().get(mPausingIndex).setDuration(mSelectedDuration);
                }
                mSelectedDuration = bean.getDuration();
                mPausingIndex = INDEX_NONE;
                showThumbnail(bean.getThumbnail());
                mAdapter.notifyDataSetChanged();
            } else if (bean.getStatus() == 4) {
                // 开始或继续播放
                if(mOnListStatusListener!=null){
                    // A paused item resumes at once and the item is redrawn as playing. Otherwise
                    // the layout becomes 5 right away, but the item turns 5 only when the listener
                    // runs the start callback. Nothing happens if no listener is set.
                    if(mPausingIndex!=INDEX_NONE){
                        mOnListStatusListener.onResumePlay();
                        hideProgress();
                        bean.setStatus(5);
                        mAdapter.notifyItemChanged(mSelectedIndex);
                        setStatus(5);
                    }else{
                        setStatus(5);
                        mOnListStatusListener.onStartPlay(position,()->{
                            bean.setStatus(5);
                            mAdapter.notifyItemChanged(position);
                        });
                    }
                }
            }else if(bean.getStatus() == 5){
                // 暂停
                pausePlay(bean, mSelectedIndex);
            }else if(bean.getStatus() == 3){
                // 暂停录制
                setStatus(6);
                bean.setStatus(6);
                if(mOnListStatusListener!=null){
                    mOnListStatusListener.onPauseRecord();
                }
                mAdapter.notifyDataSetChanged();
            }else if(bean.getStatus() == 6){
                // 继续录制
                setStatus(3);
                bean.setStatus(3);
                if(mOnListStatusListener!=null){
                    mOnListStatusListener.onResumeRecord();
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // The setup is chosen once and has to run before the adapter is attached to the list.
        if (isTeacher) {
            setUpTeacherAdapter();
        } else {
            setUpStudentAdapter();
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The item goes back to status 4 and its position is kept as the paused index, so the next tap
     * resumes; the listener is then told to stop playback.
     */
    private void pausePlay(MicroCourseBean bean, int position) {
        bean.setStatus(4);
        setStatus(4);
        mPausingIndex = position;
        mAdapter.notifyItemChanged(position);
        if (mOnListStatusListener != null) {
            mOnListStatusListener.onStopPlay(position);
        }
    }

    /**
     * Pauses only the first item found playing (status 5).
     */
    public void pausePlay(){
        for(int i=0;i<mAdapter.getData().size();i++){
            MicroCourseBean bean = mAdapter.getData().get(i);
            if(bean.getStatus()== 5){
                pausePlay(bean,i);
                return;
            }
        }
    }

    /**
     * 播放完成
     */
    public void onPlayOver() {
        // Clearing the paused index makes the next tap start from the beginning. The item's full
        // duration is restored from mSelectedDuration.
        mPausingIndex = INDEX_NONE;
        MicroCourseBean bean = mAdapter.getItem(mSelectedIndex);
        if (bean != null) {
            bean.setDuration(mSelectedDuration);
            bean.setStatus(4);
            setStatus(4);
            mAdapter.notifyItemChanged(mSelectedIndex);
        }
    }

    /**
     * 更新播放进度
     */
    public void updatePlayProgress(int progress) {
        // Shows the remaining time on the item. Example: duration 60 and progress 15 show 45. If
        // progress is above the duration, the seek bar still moves but the item is left unchanged.
        if(getStatus()!=5){
            return;
        }
        seekBar.setProgress(progress);
        MicroCourseBean bean = mAdapter.getItem(mSelectedIndex);
        if (bean == null) {
            return;
        }
        // 剩余时长不能为负
        if(mSelectedDuration<progress){
            return;
        }
        bean.setDuration(mSelectedDuration - progress);
        mAdapter.notifyItemChanged(mSelectedIndex, "update_time");
    }

    private void setUpTeacherAdapter() {
        mAdapter.setEnableDrag(isEnableDrag);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // 防止重复点击
            if (mSelectedIndex == position && QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                return;
            }
            // The right icon asks for delete confirmation only on the item in drag mode. The
            // delete goes to the listener only after the second button is pressed.
            if (view.getId() == R.id.iv_right) {
                if (getStatus() == 2 && position == mDraggingIndex) {
                    CommonDialogHelper.getInstance()
                        .setMsgContent("是否删除")
                        .setFirstButtonText("否")
                        .setSecButtonText("是")
                        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                            }

                            @Override
                            public void secButtonClick() {
                                if (mOnListStatusListener != null) {
                                    mOnListStatusListener.onDelete(position);
                                }
                            }
                        })
                        .show();
                } else if (getStatus() == 4 || getStatus() == 5) {
                    showThumbnail(null);
                    //正在播放状态，不能直接删，需要播放器清理资源
                    mAdapter.getData().get(position).setStatus(0);
                    mPausingIndex = INDEX_NONE;
                    if (mOnListStatusListener != null) {
                        mOnListStatusListener.onStopPlay(position);
                        hidePlayerView();
                    }
                    setStatus(0);
                    mAdapter.getData().get(position).setDuration(mSelectedDuration);
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        mAdapter.setOnMoveListener(new MicroRecordListAdapter.OnMoveListener() {
            @Override
            public void onMoveCompleted(int position) {
                // A drag that ends where it started without moving is ignored. Otherwise the item
                // returns to 0, and a copy of the new order is reported only if something moved.
                if (mDraggingIndex == position && !isMoved) {
                    return;
                }
                mAdapter.getData().get(position).setStatus(0);
                mAdapter.notifyItemChanged(position);
                if (isMoved && mOnListStatusListener != null) {
                    mOnListStatusListener.onPositionChanged(new ArrayList<>(mAdapter.getData()));
                }
                setStatus(0);
                isMoved = false;
            }

            @Override
            public void onMoved() {
                isMoved = true;
            }
        });

        if(!isEnableDrag){
            mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // Without drag sort, a long press while idle puts the item into drag mode (2).
                    // This is what makes the delete confirmation and the drag-cancel tap possible.
                    if(status ==0){
                        mDraggingIndex = position;
                        MicroCourseBean bean = mAdapter.getData().get(position);
                        if(bean.getStatus()!=2){
                            bean.setStatus(2);
                            setStatus(2);
                            mAdapter.notifyItemChanged(position);
                        }
                    }
                    return false;
                }
            });
        }else{
            // With drag sort, ItemTouchHelper drives the drag. The start listener marks the item
            // as status 2 but does not redraw it.
            mItemDragCallback = new MicroRecordItemDragCallback(mAdapter);
            mItemDragCallback.setOnStartDragListener(position -> {
                mDraggingIndex = position;
                MicroCourseBean bean = mAdapter.getData().get(position);
                if(bean.getStatus()!=2){
                    bean.setStatus(2);
                    setStatus(2);
                }
            });
            mItemTouchHelper = new ItemTouchHelper(mItemDragCallback);
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        }
    }

    private void setUpStudentAdapter() {
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // 防止重复点击
            if (mSelectedIndex == position && QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                return;
            }
            // Students cannot delete; the right icon only stops playback while an item is selected
            // or playing, just as on the teacher side.
            if (view.getId() == R.id.iv_right && (getStatus() == 4 || getStatus() == 5)) {
                showThumbnail(null);
                mAdapter.getData().get(position).setStatus(0);
                if (mOnListStatusListener != null) {
                    mOnListStatusListener.onStopPlay(position);
                    hidePlayerView();
                }
                setStatus(0);
                mAdapter.getData().get(position).setDuration(mSelectedDuration);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private View mRoot;

    private void findView() {
        // Views are looked up only when the root is inflated. The seek bar reports to this layout
        // and is always visible.
        if (mRoot != null) {
            mRecyclerView = mRoot.findViewById(R.id.rv_micro_courses);
            mThumbnailImageView = mRoot.findViewById(R.id.iv_thumbnail_micro_record);
            playerView = mRoot.findViewById(R.id.player_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRoot.getContext()));
            playerController = playerView.getPlayerController();
            seekBar = mRoot.findViewById(R.id.seek_bar);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setVisibility(VISIBLE);
        }
    }

    public IPlayerController getPlayerController() {
        return playerController;
    }

    public void setOnListStatusListener(TeaMicroRecordManager.OnListStatusListener listener) {
        mOnListStatusListener = listener;
    }

    private int getStatus() {
        return status;
    }

    /**
     * The drag callback is kept in step with the layout status when it exists.
     */
    private void setStatus(int status) {
        this.status = status;
        if (mItemDragCallback != null) {
            mItemDragCallback.setStatus(status);
        }
    }

    public void showUploadFailDialog(OnRetryListener onRetryListener) {
        // The message is an HTML-styled string with a single retry button, and the dialog is 360dp
        // wide.
        String msg = "<font color='#333333' font-size='20px'>微课上传失败，请重新上传后进行录制 </font> ";
        CommonDialogHelper.getInstance().setTitle("")
            .setMsgContent(msg)
            .setFirstButtonText("重新上传")
            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {
                    if (onRetryListener != null) {
                        onRetryListener.onReTry();
                    }
                }

                @Override
                public void secButtonClick() {
                }
            })
            .showSingleDialog(DensityUtil.dp2px(360.0F), false);
    }

    public void showDownloadFailDialog(OnRetryListener onRetryListener) {
        CommonDialogHelper.getInstance()
                .setTitle("微课下载失败，请检查网络后重新下载")
                .setFirstButtonText("稍后重试")
                .setSecButtonText("重新下载")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        // Unlike the upload dialog, this calls the listener without checking it
                        // for null.
                        onRetryListener.onReTry();
                    }
                })
                .show();
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showProgress(boolean disableClick) {
        CommonDialogHelper.getInstance().showProgress(disableClick);
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The cast assumes the seek bar's parent is a RelativeLayout; the same params are set back
        // unchanged.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.seekBar.getLayoutParams();
        this.seekBar.setLayoutParams(layoutParams);
        this.seekBar.setProgressDrawable(getContext().getDrawable(R.drawable.player_stu_seekbar_6_bg));
        this.seekBar.setThumb(getContext().getDrawable(R.drawable.player_tea_seekbar_thumb_bg));
        // The status from when the drag began is saved in the seek bar's tag so
        // onStopTrackingTouch can restore it; the player is then paused.
        seekBar.setTag(getStatus());
        //停播
        playerController.pausePlayer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.seekBar.getLayoutParams();
        this.seekBar.setLayoutParams(layoutParams);
        this.seekBar.setProgressDrawable(getContext().getDrawable(R.drawable.player_stu_seekbar_bg));
        this.seekBar.setThumb(null);
        //之前的状态不是播放就停播
        if((int)seekBar.getTag()==5){
            playerController.startPlayer(seekBar.getProgress());
        }else{
            playerController.pausePlayer(seekBar.getProgress());
        }
        // Reports the seek to Sensors analytics as a click.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    public void setTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    private void showThumbnail(String thumbnail) {
        // A null or empty thumbnail hides the image and removes its touch blocker. A real
        // thumbnail is shown and takes every touch so nothing underneath gets it. Glide is asked
        // to load the image in both cases.
        if (thumbnail == null || thumbnail.isEmpty()) {
            mThumbnailImageView.setVisibility(View.INVISIBLE);
            mThumbnailImageView.setOnTouchListener(null);
        } else {
            mThumbnailImageView.setVisibility(View.VISIBLE);
            mThumbnailImageView.setOnTouchListener((v, event) -> true);
        }
        SmartGlideUtil.getInstance().loadImage(thumbnail, R.drawable.image_loading_icon, R.drawable.image_load_failed, mThumbnailImageView);
    }

    public void show(boolean show) {
        HLog.d(TAG,"是否显示微课列表:"+show+" mRoot:"+mRoot.getWidth()+"x"+mRoot.getHeight()+" recyclerView:"+mRecyclerView.getWidth()+"x"+mRecyclerView.getHeight()+"数量:"+mAdapter.getData().size());
        // INVISIBLE keeps the list's space in the layout while it is hidden.
        mRoot.setVisibility(show ? VISIBLE : INVISIBLE);
    }

}
