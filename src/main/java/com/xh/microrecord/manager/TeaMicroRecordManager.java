/*
 * Coordinates the teacher-side recording of micro-courses with a course list view and a course
 * player. The constructor links three parts: the recording controller, the list layout and the
 * player controller. Recording progress drives a countdown and an automatic save at the time cap.
 * A finished package is turned into a MicroCourseBean and handed to the list-change listener; the
 * list itself only grows through addMicroCourseBean. Playing an item either unzips a local package
 * or requests a download first, then starts the player once it reports it is prepared. The layout
 * shows mMicroCourseBeanList, and the setters below replace it, reindex it or change it in place.
 */
package com.xh.microrecord.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.microrecord.lisener.DetachFromWindowCallBack;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.lisener.UnZipObserver;
import com.xh.microrecord.ui.MicroRecordListLayout;
import com.xh.microrecord.utils.StringUtils;
import com.xh.microrecord.utils.file.FileUtils;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.util.UnZipCwpUtil;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPdfListener;
import com.xh.view.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * “教师”端 教学资源融合 相关业务交互管理
 */
public class TeaMicroRecordManager implements IPlayerProgressChangeListener, IPlayerPrepareListener {
    /**
     * 微课播放音量
     */
    public static final int COURSE_VOLUME = 6;
    /**
     * 15 * 60 * 1000 = 900000 ms; calculateCountDown measures the remaining time against this cap.
     */
    private static final int MAX_RECORD_TIME_MS = 15 * 60 * 1000;
    /**
     * Saving a recording shorter than 3000 ms is refused in stopRecord.
     */
    private static final int MIN_RECORD_TIME_MS = 3 * 1000;
    /**
     * 倒计时状态区间
     */
    private static final int COUNT_DOWN_TIME = 10000;
    private MicroRecordController mController;
    private MicroRecordListLayout layout;
    /**
     * Starts empty and is given to the layout in the constructor. setMicroCourseBeanList,
     * reSetMicroCourseBeanList and refreshUploadFinishItem swap the reference, while
     * addMicroCourseBean and removeMicroCourseBean change it in place.
     */
    private List<MicroCourseBean> mMicroCourseBeanList = new ArrayList<>();
    private OnRecordStatusListener mOnRecordStatusListener;
    private OnMicroCourseListChangeListener mOnMicroCourseListChangeListener;
    private OnRequestDownloadListener mOnRequestDownloadListener;
    private IPlayerController playerController;
    private UnZipCwpUtil unZipCwpUtil;
    /**
     * Latest elapsed time reported by the controller, used by the minimum-length check.
     * startRecord does not reset it, so it keeps the previous value until the first progress
     * callback.
     */
    private long mRecordTimeMs;
    private OnUpToMaxRecordTimeListener mOnUpToMaxRecordTimeListener;
    /**
     * Makes sure the cap handling in calculateCountDown runs once per recording; startRecord
     * clears it.
     */
    private boolean upToMaxRecordTime;
    /**
     * Set by onPackageCourseStart, cleared by onPackageCourseComplete, and read through isPacking.
     */
    private boolean packing;
    /**
     * Passed as the second argument to playerController.initCourse whenever a course is started.
     */
    private String resourceLocalPath;
    /**
     * 记录每个草稿页的笔迹是否已录制
     */
    private final SparseBooleanArray draftPageStrokesRecordState = new SparseBooleanArray();

    /**
     * Links the layout, player and recording controller, then installs the recording, detach and
     * list callbacks. The layout must already be able to supply its player controller.
     */
    public TeaMicroRecordManager(Context context,
                                 MicroRecordListLayout layout,
                                 String rootPath,
                                 String microRecordPath,
                                 boolean isTeacher, String courseType, String subCourseType) {
        unZipCwpUtil = UnZipCwpUtil.getInstance();
        this.layout = layout;
        this.layout.setTeacher(isTeacher);
        this.playerController = layout.getPlayerController();
        // Registering this object means player events arrive at onProgressChange, onPlayComplete
        // and onPrepareComplete.
        this.playerController.setPlayerProgressChangeCallBack(this);
        this.playerController.setPlayerPrepareCallBack(this);
        this.layout.setData(mMicroCourseBeanList);
        this.mController = new MicroRecordController.Builder(context)
                .setMicroRecordPath(microRecordPath)
                .setCourseType(courseType)
                .setSubCourseType(subCourseType)
                .setResourcePath(rootPath)
                .build();

        // If the layout leaves the window, any ongoing recording is stopped without saving.
        this.layout.addOnAttachStateChangeListener(new DetachFromWindowCallBack() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                mController.stopRecord(false);
            }
        });


        this.mController.setRecordListener(new MicroRecordListener() {
            @Override
            public void onRecordProgress(long currentTime) {
                // Stored before the countdown check, so a stopRecord(true) triggered by the cap
                // sees the current time and passes the minimum-length check.
                mRecordTimeMs = currentTime;
                calculateCountDown(currentTime);
                if (TeaMicroRecordManager.this.layout != null) {
                    TeaMicroRecordManager.this.layout.updateRecordProgress(currentTime);
                }
            }

            @Override
            public void onPackageCourseProgress(int progress) {

            }

            @Override
            public void onPackageCourseStart() {
                packing = true;
            }

            @Override
            public void onPackageCourseComplete(String path, String thumb, long duration) {
                // The new bean's index equals the current list size, so with two beans it gets
                // index 2. The bean reaches the list only if the listener passes it on to
                // addMicroCourseBean.
                MicroCourseBean bean = new MicroCourseBean();
                bean.setDuration(duration);
                bean.setThumbnail(thumb);
                bean.setPath(path);
                bean.setIndex(mMicroCourseBeanList.size());
                if (mOnMicroCourseListChangeListener != null) {
                    mOnMicroCourseListChangeListener.onAddCourse(bean);
                }
                packing = false;
            }
        });

        this.layout.setOnListStatusListener(new OnListStatusListener() {
            @Override
            public void onStartPlay(int position, OnPlaySuccessListener listener) {
                // position indexes the manager's current list directly.
                MicroCourseBean bean = mMicroCourseBeanList.get(position);
                // A bean whose package file exists locally plays with a cancelable progress shown;
                // otherwise it is fetched by id through download.
                if (!StringUtils.isEmpty(bean.getPath())
                        && new File(bean.getPath()).exists()) {
                    TeaMicroRecordManager.this.layout.showProgress(true);
                    uncompressForPlay(bean, listener);
                } else {
                    download(bean, listener);
                }
            }

            @Override
            public void onResumePlay() {
                resumePlayer();
            }

            @Override
            public void onStopPlay(int position) {
                stopPlayer();
            }

            @Override
            public void onDelete(int position) {
                // The size check ignores stale positions. The listener performs the actual
                // deletion; the list only changes when removeMicroCourseBean is called.
                if (mOnMicroCourseListChangeListener != null && position < mMicroCourseBeanList.size()) {
                    mOnMicroCourseListChangeListener.onDeleteCourse(mMicroCourseBeanList.get(position));
                }
            }

            @Override
            public void onPositionChanged(List<MicroCourseBean> microCourseBeans) {
                notifySortChanged(microCourseBeans);
            }

            @Override
            public void onPauseRecord() {
                mController.pauseRecord();
            }

            @Override
            public void onResumeRecord() {
                mController.resumeRecord();
            }
        });
    }

    public void setResourceLocalPath(String resourceLocalPath) {
        this.resourceLocalPath = resourceLocalPath;
    }

    public void setPdfHandWritingNoteDir(String pdfHandWritingNoteDir) {
        mController.setPdfHandWritingNoteDir(pdfHandWritingNoteDir);
    }

    public void setPdfTypeIsNeedPaging(boolean pdfTypeIsNeedPaging) {
        mController.setPdfTypeIsNeedPaging(pdfTypeIsNeedPaging);
    }

    /**
     * 判断是否已录制达到10条
     */
    public boolean isMaxCount() {
        // True at 10 or more beans; a null list counts as not full.
        return mMicroCourseBeanList != null && mMicroCourseBeanList.size() >= 10;
    }

    public void setRecordType(int recordType) {
        if (layout != null) {
            layout.setRecordType(recordType);
        }

    }

    public void setCoverListData(String data) {
        this.mController.setCoverListData(data);
    }

    public void recordPageScale(float scaleValue, float focusX, float focusY) {
        mController.obtainPageCanvasMatrixAction(scaleValue, focusX, focusY);
    }

    public void recordDraftAction(boolean visible) {
        mController.obtainHandwritingLayerAction(visible);
    }

    /**
     * Clears the secondary handwriting layer when isNeedMinor is set, and the main layer
     * otherwise.
     */
    public void clear(boolean isNeedMinor) {
        if (isNeedMinor) {
            obtainMinorHandWritingListener().onClear();
        } else {
            obtainHandWritingListener().onClear();
        }
    }

    public void recordRevoke() {
        obtainHandWritingListener().onRevoke();
    }

    /**
     * Stroke chains starting with "http" are dropped. A draft page's strokes are recorded at most
     * once per recording: loading page 3 twice records only the first load, because the page flag
     * is set and only startRecord clears it. Strokes not from a draft are always passed on.
     */
    public void recordStrokeLoad(boolean isFromDraft, String strokePathChain, int pageIndex) {
        if (!checkStrokeValid(strokePathChain)) {
            return;
        }
        if (isFromDraft) {
            if (draftPageStrokesRecordState.get(pageIndex)) {
                return;
            }
            draftPageStrokesRecordState.put(pageIndex, true);
        }
        mController.createPowerPointStrokeAction(strokePathChain, 0);
    }

    private boolean checkStrokeValid(String paths) {
        // Null or empty chains count as valid, since TextUtils.isEmpty is true for both.
        return TextUtils.isEmpty(paths) || !paths.startsWith("http");
    }

    public void setNoPathPenStatus() {
        mController.setNoPathPenStatus();
    }

    public void recordImage(Bitmap bitmap, Rect rect, int pageIndex) {
        // The integer Rect is widened to RectF; recordLargeImage passes a file path instead of a
        // Bitmap.
        mController.insertImage(new RectF(rect), bitmap, pageIndex);
    }

    public void recordLargeImage(String path, Rect rect, int pageIndex) {
        mController.insertImage(new RectF(rect), path, pageIndex);
    }

    public void onHandWritingParamChange(int action, int size, int color, int type) {
        mController.onHandWritingParamChange(0, action, size, color, type);
    }

    /**
     * Shows a non-cancelable progress indicator while the listener saves the new order. On failure
     * the manager's own list is pushed back to the layout through setMicroCourseBeanList, which
     * reindexes items by position.
     */
    private void notifySortChanged(List<MicroCourseBean> microCourseBeans) {
        if (mOnMicroCourseListChangeListener != null) {
            showProgress(false);
            mOnMicroCourseListChangeListener.onSwapCourse(generateIdIndexMap(microCourseBeans),
                    new OnMicroCourseListChangeListener.OnSwapResultListener() {
                        @Override
                        public void onSwapSuccess() {
                            TeaMicroRecordManager.this.hideProgress();
                        }

                        @Override
                        public void onSwapFail() {
                            TeaMicroRecordManager.this.hideProgress();
                            TeaMicroRecordManager.this.layout.showToast("排序修改失败，请检查网络后重试");
                            setMicroCourseBeanList(mMicroCourseBeanList);
                        }
                    });
        }
    }

    /**
     * Maps each bean id to its index; if two beans share an id, the later one overwrites the
     * earlier.
     */
    private Map<Long, Integer> generateIdIndexMap(List<MicroCourseBean> microCourseBeans) {
        Map<Long, Integer> map = new HashMap<>();
        for (MicroCourseBean microCourseBean : microCourseBeans) {
            map.put(microCourseBean.getId(), microCourseBean.getIndex());
        }
        return map;
    }

    /**
     * Does nothing when no download listener is set. On success the downloaded path is stored on
     * the bean before unzipping. On failure the progress is hidden and a dialog is shown whose
     * retry calls download again with the same bean and listener.
     */
    private void download(MicroCourseBean courseInfo, OnListStatusListener.OnPlaySuccessListener listener) {
        if (mOnRequestDownloadListener != null) {
            layout.showProgress(false);
            mOnRequestDownloadListener.onRequestDownload(courseInfo.getId(), new OnRequestDownloadListener.OnDownloadResultListener() {
                @Override
                public void onSuccess(String path) {
                    courseInfo.setPath(path);
                    uncompressForPlay(courseInfo, listener);
                }

                @Override
                public void onFail(String errorMsg) {
                    layout.hideProgress();
                    layout.showDownloadFailDialog(()-> download(courseInfo, listener));
                }
            });
        }
    }

    /**
     * The extract directory is the package path minus its last extension: "/x/c.cwp" becomes
     * "/x/c". The path must contain a dot, because lastIndexOf returning -1 would make substring
     * throw.
     */
    private void uncompressForPlay(MicroCourseBean bean, OnListStatusListener.OnPlaySuccessListener listener) {
        final String pkgPath = bean.getPath();
        final String localPath = pkgPath.substring(0, pkgPath.lastIndexOf("."));
        // An existing directory is reused without unzipping again.
        if (new File(localPath).exists()) {
            listener.onPlaySuccess();
            startPlayer(localPath);
        } else {
            unZipCwpUtil.unZip(pkgPath, localPath, new UnZipObserver() {
                @Override
                public void onUnZipCwpComplete(String localPath) {
                    listener.onPlaySuccess();
                    startPlayer(localPath);
                }

                @Override
                public void onUnZipCwpError() {
                    super.onUnZipCwpError();
                    if (layout != null) {
                        layout.hideProgress();
                    }
                    // The partly extracted directory is deleted on a background thread; otherwise
                    // the next attempt would find it at the exists check and skip unzipping.
                    Executors.newSingleThreadExecutor().execute(() -> FileUtils.deleteDir(localPath));
                }
            });
        }
    }

    private void startPlayer(String localPath) {
        layout.showPlayerView();
        // resourceLocalPath is null unless setResourceLocalPath was called first.
        playerController.initCourse(localPath, resourceLocalPath);
    }

    private void resumePlayer() {
        layout.showPlayerView();
        playerController.resumePlayer();
    }

    private void stopPlayer() {
        playerController.pausePlayer();
    }


    /**
     * Remaining time is 900000 minus the elapsed time. From 0 to 9999 ms remaining, the countdown
     * shows whole seconds plus one: at 891500 elapsed, 8500 remains and 9 is shown, and at exactly
     * 0 it shows 1. Once the remaining time goes negative, the latch makes the toast, listener
     * call and automatic save happen only once.
     */
    private void calculateCountDown(long currentTime) {
        long remindTime = MAX_RECORD_TIME_MS - currentTime;
        if (remindTime < COUNT_DOWN_TIME && remindTime >= 0) {
            if (layout != null) {
                layout.showCountDown((int) (remindTime / 1000) + 1);
            }
        } else if (remindTime < 0 && !upToMaxRecordTime) {
            upToMaxRecordTime = true;
            layout.showToast("时长已达上限");
            if (mOnUpToMaxRecordTimeListener != null) {
                mOnUpToMaxRecordTimeListener.onUpToMaxRecordTime();
            }
            // Elapsed time is past 15 minutes here, so the minimum-length check passes and the
            // recording is saved.
            stopRecord(true);
        }
    }

    /**
     * Order matters: the listener is told first, then per-recording state is cleared, then the
     * layout gets a recording item, and only then does the controller start. Without the resets,
     * draft pages from the previous recording would be skipped and the cap would not fire again.
     */
    public void startRecord() {
        if (mOnRecordStatusListener != null) {
            mOnRecordStatusListener.onStartRecord();
        }
        draftPageStrokesRecordState.clear();
        upToMaxRecordTime = false;
        layout.addRecordingItem();
        this.mController.startRecord();
    }

    public void stopRecord(boolean isSave) {
        // Does nothing unless the controller is recording or paused.
        if (!isRecording() && !isPausing()) {
            return;
        }
        if (isSave) {
            // A recording that is too short only shows a toast and returns. Recording continues
            // and onStopRecord is not fired.
            if (isRecordTimeTooShort(mRecordTimeMs)) {
                ToastUtil.showLong(layout.getContext(), "录制时间过短");
                return;
            }
            layout.stopRecord();
            this.mController.stopRecord();
        } else {
            // When discarding, the layout is reset to the manager's list before the controller
            // drops the recording.
            layout.setData(mMicroCourseBeanList);
            this.mController.stopRecord(false);
        }
        if (mOnRecordStatusListener != null) {
            mOnRecordStatusListener.onStopRecord();
        }
    }

    private boolean isRecordTimeTooShort(long mRecordTimeMs) {
        return mRecordTimeMs < MIN_RECORD_TIME_MS;
    }

    public RecordHandWritingListener obtainHandWritingListener() {
        return mController.obtainHandWritingListener();
    }

    public RecordHandWritingListener obtainMinorHandWritingListener() {
        return mController.obtainMinorHandWritingListener();
    }

    public RecordScrollView.IScrollRecorder obtainScrollRecordListener() {
        return mController.obtainScrollRecordListener();
    }

    public RecordPdfListener obtainPdfListener() {
        return mController.obtainPdfListener();
    }


    public void setOnUpToMaxRecordTimeListener(OnUpToMaxRecordTimeListener onUpToMaxRecordTimeListener) {
        mOnUpToMaxRecordTimeListener = onUpToMaxRecordTimeListener;
    }

    public void setOnMicroCourseListChangeListener(OnMicroCourseListChangeListener onMicroCourseListChangeListener) {
        mOnMicroCourseListChangeListener = onMicroCourseListChangeListener;
    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onProgressChange(int progress) {
        layout.updatePlayProgress(progress);
    }

    @Override
    public void onPlayComplete() {
        layout.onPlayOver();
    }

    public void onPageChanged(int index) {

    }

    /**
     * Waits 800 ms, checks that the player and layout still exist, sets the course volume unless
     * the role helper reports the YunKeTang app, then starts playback, shows the duration and
     * hides the progress.
     */
    @Override
    public void onPrepareComplete() {
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playerController == null || layout == null) {
                    return;
                }
                if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    playerController.setVolume(COURSE_VOLUME);
                }
                playerController.startPlayer();
                layout.updateDuration(playerController.getDuration());
                layout.hideProgress();
            }
        }, 800);
    }

    /**
     * 重置列表数据源并重置卡片状态
     */
    public void reSetMicroCourseBeanList(List<MicroCourseBean> microCourseBeanList) {
        this.mMicroCourseBeanList = microCourseBeanList;
        for (int i = 0; i < this.mMicroCourseBeanList.size(); i++) {
            this.mMicroCourseBeanList.get(i).setIndex(i);
            this.mMicroCourseBeanList.get(i).setStatus(0);
        }
        HLog.d("MicroRecord", "数量mMicroCourseBeanList： " + mMicroCourseBeanList.size());
        layout.resetAllStatusAndData(microCourseBeanList);
    }

    public void setMicroCourseBeanList(List<MicroCourseBean> microCourseBeanList) {
        this.mMicroCourseBeanList = microCourseBeanList;
        for (int i = 0; i < this.mMicroCourseBeanList.size(); i++) {
            this.mMicroCourseBeanList.get(i).setIndex(i);
            this.mMicroCourseBeanList.get(i).setStatus(0);
        }
        HLog.d("MicroRecord", "数量mMicroCourseBeanList： " + mMicroCourseBeanList.size());
        layout.setData(mMicroCourseBeanList);
    }

    /**
     * 刷新之前正在上传条目
     */
    public void refreshUploadFinishItem(List<MicroCourseBean> microCourseBeanList, MicroCourseBean microCourseBean) {
        this.mMicroCourseBeanList = microCourseBeanList;
        layout.refreshUploadFinishItem(microCourseBean);
    }

    public void setUploadProgress(int progress, MicroCourseBean bean) {
        // The progress is stored on the bean even when there is no layout.
        bean.setProgress(progress);
        if (layout != null) {
            layout.setUploadProgress(bean);
        }
    }

    /**
     * 添加一条录制微课数据
     */
    public void addMicroCourseBean(MicroCourseBean microCourseBean) {
        addOrReplace(mMicroCourseBeanList, microCourseBean);
        layout.refreshPackageFinishItem(mMicroCourseBeanList);
    }

    /**
     * 删除一条录制微课数据
     */
    public void removeMicroCourseBean(long microCourseId) {
        MicroCourseBean microCourseBean = null;
        for (MicroCourseBean bean : mMicroCourseBeanList) {
            if (bean.getId() == microCourseId) {
                microCourseBean = bean;
                break;
            }
        }
        mMicroCourseBeanList.remove(microCourseBean);
        setMicroCourseBeanList(mMicroCourseBeanList);
    }

    private void addOrReplace(List<MicroCourseBean> list, MicroCourseBean item) {
        if (list.contains(item)) {
            list.set(list.indexOf(item), item);
        } else {
            item.setIndex(list.size());
            list.add(item);
        }
    }

    public void showProgress(boolean ableCancel) {
        layout.showProgress(ableCancel);
    }

    public void hideProgress() {
        layout.hideProgress();
    }

    public void showUploadFailDialog(MicroRecordListLayout.OnRetryListener listener) {
        layout.showUploadFailDialog(listener);
    }

    public void addRecordingItem() {
        layout.addRecordingItem();
    }

    public void setOnRequestDownloadListener(
            OnRequestDownloadListener onRequestDownloadListener) {
        mOnRequestDownloadListener = onRequestDownloadListener;
    }

    public void showToast(String toastContent) {
        layout.showToast(toastContent);

    }

    public void setOnRecordStatusListener(OnRecordStatusListener onRecordStatusListener) {
        mOnRecordStatusListener = onRecordStatusListener;
    }

    public boolean isRecording() {
        return mController.isRecording();
    }

    public boolean isPausing() {
        return mController.isPausing();
    }

    public void onDestroy() {
        this.mController.onDestroy();
    }

    public void show(boolean show) {
        // Playback is paused before the panel is hidden.
        if (!show) {
            layout.pausePlay();
        }
        layout.show(show);
    }

    public boolean isAllUpload() {
        // With no layout, there is nothing pending, so it reports true.
        if (layout == null) {
            return true;
        }
        return layout.isAllUpload();
    }

    public boolean isEmpty() {
        return mMicroCourseBeanList.isEmpty();
    }

    public boolean isPacking() {
        return packing;
    }

    /**
     * Implemented outside this class; receives new packages, delete requests and reorder requests.
     * onSwapCourse reports its outcome through OnSwapResultListener.
     */
    public interface OnMicroCourseListChangeListener {
        void onDeleteCourse(MicroCourseBean microCourseBean);

        void onAddCourse(MicroCourseBean microCourseBean);

        void onSwapCourse(Map<Long, Integer> idIndexMap, OnSwapResultListener listener);

        interface OnSwapResultListener {
            void onSwapSuccess();

            void onSwapFail();
        }
    }

    /**
     * Fetches a course package by id and returns its local path or an error message.
     */
    public interface OnRequestDownloadListener {
        void onRequestDownload(long courseId, OnDownloadResultListener listener);

        interface OnDownloadResultListener {
            void onSuccess(String path);

            void onFail(String errorMsg);
        }
    }

    /**
     * Notified when startRecord begins and when stopRecord actually stops.
     */
    public interface OnRecordStatusListener {
        void onStartRecord();

        void onStopRecord();
    }

    public interface OnUpToMaxRecordTimeListener {
        void onUpToMaxRecordTime();
    }

    /**
     * Implemented in the constructor; the layout uses it to report play, delete, reorder and pause
     * or resume actions.
     */
    public interface OnListStatusListener {
        void onStartPlay(int position, OnPlaySuccessListener listener);

        void onResumePlay();

        void onStopPlay(int position);

        void onDelete(int position);

        void onPositionChanged(List<MicroCourseBean> microCourseBeans);

        void onPauseRecord();

        void onResumeRecord();

        interface OnPlaySuccessListener {
            void onPlaySuccess();
        }
    }
}
