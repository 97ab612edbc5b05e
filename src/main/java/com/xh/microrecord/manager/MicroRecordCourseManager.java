/*
 * Connects one task's micro-course list to the recording engine, the local database and the
 * server. The constructor builds a list layout and a TeaMicroRecordManager, then loads the list
 * from the database, or from the server when nothing is stored. It registers itself for
 * list-change and download callbacks, so adds, deletes, reorders and downloads made in the UI come
 * back here to update the server, then the database, then the list. Drawing, PDF and scroll events
 * from the hand-writing views go to the record manager through the listener rebinding below. If
 * the constructor returns early, microRecordManager stays null and every public method is a no-op
 * or returns a default.
 */
package com.xh.microrecord.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MicroRecordCourseDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppModeManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.microrecord.bean.res.MicroRecordRes;
import com.xh.microrecord.ui.MicroRecordListLayout;
import com.xh.microrecord.utils.StringUtils;
import com.xh.microrecord.utils.file.FileUtils;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPDFView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicroRecordCourseManager implements TeaMicroRecordManager.OnMicroCourseListChangeListener,
        TeaMicroRecordManager.OnRequestDownloadListener {

    public static final String TAG = "MicroRecordCourseManager";
    private MicroRecordCourseDaoHelper courseDaoHelper;
    private TeaMicroRecordManager microRecordManager;
    private MicroRecordListLayout layout;
    private String taskId;
    private String courseType;
    private MicroRecordReqManager microRecordReqManager;

    /**
     * True while an upload is in flight. startRecord refuses to start while it is set, and the
     * upload callbacks clear it on success or failure.
     */
    private boolean isUploading;

    private boolean persistence; //微课是否存储数据
    private boolean isDeleted;
    private int pageIndex = 0; //  当前业务页索引

    /**
     * Types 1 and 2 get special handling below. Type 1 always persists and is never fetched from
     * the server when the stored list is empty, and the answer-record queries count type 2.
     */
    private int recordType = 0; //微课条目类型

    /**
     * Only stored and returned for callers; nothing in this class reads it.
     */
    private boolean isShowingConfirmDialog;

    /**
     * Holds one placeholder listener per hand-writing view, created the first time that view is
     * bound and reused afterwards. Keys are View, so both transformListener overloads share this
     * map.
     */
    private final HashMap<View, RecordHandWritingListener> recordHandWritingListenerHashMap = new HashMap<>();

    /**
     * courseType must not be null, since equals is called on it. persistence is set before the
     * possible early return, but taskId, layout and the managers are not.
     */
    public MicroRecordCourseManager(String taskId, boolean editable, ViewGroup courseLayout, boolean persistence, String courseType, String projectId) {
        courseDaoHelper = MicroRecordCourseDaoHelper.getInstance();
        this.persistence = persistence;

        String resourceUrl="";
        // Only a teacher client with a PDF course needs the task's resource zip URL. In every
        // other case the record manager gets an empty URL.
        if (RoleJudgmentHelper.getInstance().isTeacherClient() && courseType.equals("PDF")) {
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
            if(taskDetail == null){
                // Returning here leaves microRecordManager null, which turns every public method
                // into a no-op. isDeleted lets callers detect this.
                isDeleted = true;
                return;
            }
            ResourceInfo resourceInfo = taskDetail.getResourceInfo();
            if(resourceInfo == null){
                isDeleted = true;
                return;
            }
            resourceUrl = resourceInfo.getZipUrl();
        }

        Context context = courseLayout.getContext();
        this.taskId = taskId;
        this.courseType = courseType;
        // The third argument switches the list layout into PDF mode when courseType is "PDF".
        layout = new MicroRecordListLayout(courseLayout.getContext(), editable, courseType.equals("PDF"));
        microRecordManager = new TeaMicroRecordManager(context, layout, resourceUrl, getMicroRecordPath(taskId), editable, courseType, projectId);
        // This is the default per-task note folder. setRecordType can later switch teachers to the
        // answer-handwriting folder for type 2.
        microRecordManager.setPdfHandWritingNoteDir(FilePathUtil.getNotePath() + File.separator + taskId);

        microRecordReqManager = new MicroRecordReqManager();
        ViewUtil.addView(courseLayout, layout, ViewUtil.ViewLevel.HIGH_2);
        // Both listeners are set before the first load, so list and download callbacks reach this
        // manager from the start.
        microRecordManager.setOnMicroCourseListChangeListener(this);
        microRecordManager.setOnRequestDownloadListener(this);

        // With persistence, the database is queried on a background task and the list is filled in
        // onResult. Without it, the request goes straight to the server.
        loadMicroRecordCourseList();
    }
    // pdf
    public void setResourceLocalPath(String resourceLocalPath) {
        if (microRecordManager == null) return;
        microRecordManager.setResourceLocalPath(resourceLocalPath);
    }

    /**
     * Checks layout itself rather than microRecordManager, so it still works on a manager whose
     * constructor stopped early, where layout is null.
     */
    public void removeBefore(){
        if(layout != null) ViewUtil.removeFromParent(layout);
    }

    public void bindViews(RecordPdfHandWritingView handWritingView, RecordPDFView pdfView) {
        if(microRecordManager == null) return;
        // Unlike the bing/bind image methods, this attaches the manager's main listeners directly,
        // with no transformListener placeholder step.
        handWritingView.setHandWritingListener(microRecordManager.obtainHandWritingListener());
        pdfView.setRecordPdfListener(microRecordManager.obtainPdfListener());
    }

    /**
     * Returns true when the manager's main hand-writing listener has no PDF hand-writing view
     * attached, and false when there is no manager.
     */
    public boolean isUnBindPDFHandWritingView() {
        if (microRecordManager == null) return false;
        return microRecordManager.obtainHandWritingListener().getRecordPdfHandWritingView() == null;
    }

    public void bindPDfDraftViews(RecordPdfHandWritingView minorHandWritingView) {
        if(microRecordManager == null) return;
        minorHandWritingView.setHandWritingListener(microRecordManager.obtainMinorHandWritingListener());
    }

    /**
     * Reads the list only from the database, never from the server. The DAO query already filters
     * by page and type, and convertFormat filters again on the pageIndex stored here.
     */
    public void onPageChanged(int pageIndex) {
        if(microRecordManager == null) return;
        this.pageIndex = pageIndex;
        microRecordManager.reSetMicroCourseBeanList(convertFormat(MicroRecordCourseDaoHelper.getInstance().findAllByTaskId(taskId, pageIndex, recordType)));
    }

    /**
     * Rebinds the main listener, then climbs to the top of the view tree and searches it
     * depth-first for the first RecordScrollView to attach the scroll recorder to.
     */
    public void bingLargeImageView(final RecordPdfHandWritingView handWritingView) {
        if (microRecordManager == null) return;
        transformListener(handWritingView, microRecordManager.obtainHandWritingListener());

        //因为我们的手画只存储的平铺没有缩放后的数据的，所以在缩放时不需要监听缩放事件，只需要处理删除和增加事件
        View scrollView = findRecordScrollView((ViewGroup) findRootView(handWritingView));
        if (scrollView instanceof RecordScrollView) {
            ((RecordScrollView) scrollView).setScrollRecorder(microRecordManager.obtainScrollRecordListener());
        }
    }

    /**
     * Binds the secondary (draft) listener only. No scroll recorder is attached for the draft
     * view.
     */
    public void bingLargeDraftImageView(final RecordPdfHandWritingView minorHandWritingView) {
        if (microRecordManager == null) return;
        transformListener(minorHandWritingView, microRecordManager.obtainMinorHandWritingListener());
    }

    public void onHandWritingParamChange(int penType, int penColor, int penWidth, int penAlpha) {
        if (microRecordManager == null) return;
        microRecordManager.onHandWritingParamChange(penType, penColor, penWidth, penAlpha);
    }

    public void bindImageViews(final MakerHandWritingView handWritingView) {
        if (microRecordManager == null) return;
        transformListener(handWritingView, microRecordManager.obtainHandWritingListener());

        View scrollView = findRecordScrollView((ViewGroup) findRootView(handWritingView));
        if (scrollView instanceof RecordScrollView) {
            ((RecordScrollView) scrollView).setScrollRecorder(microRecordManager.obtainScrollRecordListener());
        }
    }

    /**
     * Looks up or creates this view's placeholder listener. It then detaches the shared listener
     * from its previous view, points the view at the placeholder, and finally sets the shared
     * listener. The steps run in that order on every call, including repeated calls for the same
     * view.
     */
    private void transformListener(MakerHandWritingView handWritingView, RecordHandWritingListener handWritingListener) {
        RecordHandWritingListener oldListener = recordHandWritingListenerHashMap.get(handWritingView);
        if (oldListener == null) {
            oldListener = new RecordHandWritingListener();
            recordHandWritingListenerHashMap.put(handWritingView, oldListener);
        }
        //防止重复添加,但是保存着旧的绑定监听器
        handWritingListener.clearHandWritingView();
        //防止双层回调
        handWritingView.setHandWritingListener(oldListener);
        handWritingView.setHandWritingListener(handWritingListener);
    }

    /**
     * Same steps as the MakerHandWritingView overload, applied to a PDF hand-writing view, with
     * the placeholder kept in the same map.
     */
    private void transformListener(RecordPdfHandWritingView handWritingView, RecordHandWritingListener handWritingListener) {
        RecordHandWritingListener oldListener = recordHandWritingListenerHashMap.get(handWritingView);
        if (oldListener == null) {
            oldListener = new RecordHandWritingListener();
            recordHandWritingListenerHashMap.put(handWritingView, oldListener);
        }
        //防止重复添加
        handWritingListener.clearHandWritingView();
        //防止双层回调
        handWritingView.setHandWritingListener(oldListener);
        handWritingView.setHandWritingListener(handWritingListener);

    }

    public void binderDraftHandWritingView(final MakerHandWritingView handWritingView) {
        if (microRecordManager == null) return;
        transformListener(handWritingView, microRecordManager.obtainMinorHandWritingListener());
    }

    public void recordImageScale(float scaleAdd, float currentXFix, float currentYFix) {
        if (microRecordManager == null) return;
        microRecordManager.recordPageScale(scaleAdd, currentXFix, currentYFix);
    }

    public void recordDraftAction(boolean add) {
        if (microRecordManager == null) return;
        microRecordManager.recordDraftAction(add);
    }

    /**
     * Adds the current pageIndex, so a stroke load is attributed to whichever page onPageChanged
     * last set.
     */
    public void recordStrokeLoad(boolean success, String pagePath) {
        if (microRecordManager == null) return;
        microRecordManager.recordStrokeLoad(success, pagePath, pageIndex);
    }

    public void recordClear(boolean clearLoadPath) {
        if (microRecordManager == null) return;
        microRecordManager.clear(clearLoadPath);
    }

    public void recordRevoke() {
        if (microRecordManager == null) return;
        microRecordManager.recordRevoke();
    }

    /**
     * Stores the type, recomputes persistence and reloads the list. For teachers it also picks the
     * note folder. Example: a student choosing type 2 gets persistence false, so the list comes
     * from the server, while a teacher always gets true.
     */
    public void setRecordType(int type, String projectId) {
        if (microRecordManager == null) return;
        HLog.d(TAG, "更改微录类型了type： " + type);
        this.recordType = type;
        microRecordManager.setRecordType(type);
        //老师端才会存储微课,或者是作业的微课列表，其余用原列表不存储
        persistence = (type == 1) || RoleJudgmentHelper.getInstance().isTeacherClient();
        // The reload starts before the paging and note-folder settings below change. In
        // persistence mode the query result arrives later, on the async task's result callback.
        loadMicroRecordCourseList();

        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (type == 2) { //老师批注需要设置写判存储的文件夹
                // Type 2 (teacher annotation) turns PDF paging off and writes notes under the
                // project's answer-handwriting folder. Any other type restores paging and the
                // per-task note folder.
                microRecordManager.setPdfTypeIsNeedPaging(false);
                microRecordManager.setPdfHandWritingNoteDir(FilePathUtil.getTeacherHandwritingAnswerFileRootDir(projectId));
            } else {
                microRecordManager.setPdfTypeIsNeedPaging(true);
                microRecordManager.setPdfHandWritingNoteDir(FilePathUtil.getNotePath() + File.separator + taskId);
            }
        }
    }

    /**
     * 覆写模式，没有笔迹
     */
    public void setNoPathPenStatus() {
        if (microRecordManager != null)
            microRecordManager.setNoPathPenStatus();
    }

    /**
     * Reports false when there is no manager.
     */
    public boolean isMaxCount() {
        return microRecordManager != null ? microRecordManager.isMaxCount() : false;
    }

    public void recordImage(Bitmap bitmap, Rect newRect, int pagePos) {
        if (microRecordManager == null) return;
        microRecordManager.recordImage(bitmap, newRect, pagePos);
    }

    public void recordLargeImage(String imagePath, Rect newRect, int pagePos) {
        if (microRecordManager == null) return;
        microRecordManager.recordLargeImage(imagePath, newRect, pagePos);
    }

    /**
     * 用递归方法找到画板的最顶部布局
     */
    private View findRootView(View view) {
        // Climbs parents while each parent is itself a View and returns the last one. Callers cast
        // the result to ViewGroup, so the starting view must sit inside a ViewGroup tree.
        return view.getParent() instanceof View ? findRootView((View) view.getParent()) : view;
    }

    /**
     * 找到滚动布局根布局
     */
    private View findRecordScrollView(ViewGroup viewGroup) {
        // Depth-first pre-order search that returns the first RecordScrollView found. It returns
        // null when none exists, and callers' instanceof checks then skip the binding.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof RecordScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View view = findRecordScrollView((ViewGroup) child);
                if (view != null) return view;
            }
        }
        return null;
    }

    /**
     * Ignored without any notice if a recording is already running, an upload is in flight or
     * packing is in progress. The cover data is set before the recording starts.
     */
    public void startRecord(String coverListData) {
        if (microRecordManager == null) return;
        if (microRecordManager.isRecording()) return;
        if (isUploading) return; //正在上传的时候不能录制
        if (microRecordManager.isPacking()) return; //打包的时候不能录制
        microRecordManager.setCoverListData(coverListData);
        microRecordManager.startRecord();
    }

    public void stopRecord(boolean isSave) {
        if (microRecordManager == null) return;
        // Stops only a recording that is running or paused. isSave is passed through unchanged.
        if (!microRecordManager.isRecording() && !microRecordManager.isPausing()) return;
        microRecordManager.stopRecord(isSave);
    }

    @Override
    public void onAddCourse(MicroCourseBean bean) {
        insertCourse(bean.getThumbnail(), bean.getPath(), bean.getDuration());
    }

    @Override
    public void onDeleteCourse(MicroCourseBean bean) {
        deleteCourseRecord(bean);
    }

    @Override
    public void onSwapCourse(Map<Long, Integer> map, TeaMicroRecordManager.OnMicroCourseListChangeListener.OnSwapResultListener listener) {

        // The map is keyed by database id and gives each entity its new index. Only entities for
        // the current page and type are re-indexed and sorted here.
        List<MicroRecordCourseEntity> entityList = courseDaoHelper.findAllByTaskId(taskId, pageIndex, recordType);
        for (MicroRecordCourseEntity entity : entityList) {
            entity.setIndex(map.get(entity.getId()));
        }
        Collections.sort(entityList);

        // The server is updated first. The database and the on-screen list change only on success,
        // so a failure leaves the stored order as it was.
        microRecordReqManager.updateMicroCourse(taskId, pageIndex, entityList, new MicroRecordReqManager.OnMicroRecordResultListener() {
            @Override
            public void onSuccess(MicroRecordRes microRecordRes) {
                courseDaoHelper.insertOrReplaceByType(entityList, recordType);
                microRecordManager.setMicroCourseBeanList(convertFormat(entityList));
                listener.onSwapSuccess();
            }

            @Override
            public void onFail(String msg) {
                listener.onSwapFail();
            }
        });
    }

    /**
     * 从数据库中加载微课列表,没有则请求服务器
     */
    private void loadMicroRecordCourseList() {
        // Persistent mode reads the database on a background task, then shows the page's list and
        // lets a teacher client resume one pending upload. Non-persistent mode always asks the
        // server.
        if (persistence) {
            new AbstractRxAsyncTask<List<MicroRecordCourseEntity>>() {
                @Override
                protected List<MicroRecordCourseEntity> call() {

                    return courseDaoHelper.findAllByTaskId(taskId, pageIndex, recordType);
                }

                @Override
                protected void onResult(List<MicroRecordCourseEntity> microCourseList) {
                    HLog.d(TAG, "数据库微课列表数：" + microCourseList.size());
                    // Picks only the first entry not yet uploaded, so at most one upload is
                    // restarted per load.
                    MicroRecordCourseEntity item = checkAllUpload(microCourseList);
                    microRecordManager.setMicroCourseBeanList(convertFormat(microCourseList));
                    if (item != null && RoleJudgmentHelper.getInstance().isTeacherClient()) {
                        upload(item);
                    }

                    //数据库没有的条目，则向服务器请求
                    if (microCourseList.isEmpty() && recordType != 1) {
                        requestMicroRecordListAndInsert();
                    } else if (recordType == 1 && RoleJudgmentHelper.getInstance().isTeacherClient()) {
                        sendAnswerRecordChangedMsg();
                    }
                }
            }.execute();
        } else {
            requestMicroRecordListAndInsert();
        }
    }

    /**
     * Marks uploading, then on success copies the server's index, type, id and URLs into the
     * entity, saves it and refreshes the page list. On failure the retry dialog calls upload again
     * with the same entity.
     */
    private void upload(MicroRecordCourseEntity entity) {
        isUploading = true;
        microRecordReqManager.upLoadMicroCourse(entity, new MicroRecordReqManager.MicroRecordResultListener() {
            @Override
            public void onSuccess(MicroRecordRes microRecordRes) {
                entity.setIndex(microRecordRes.getBizIndex());
                entity.setType(microRecordRes.getType());
                entity.setMicroRecordId(microRecordRes.getMicroRecordId());
                entity.setThumbnailUrl(microRecordRes.getThumbnailUrl());
                entity.setCourseUrl(microRecordRes.getMicroRecordUrl());
                MicroRecordCourseDaoHelper.getInstance().insertOrReplace(entity);
                // Passes the whole current page list from the database together with the uploaded
                // item, so the manager can refresh both.
                microRecordManager.refreshUploadFinishItem(convertFormat(MicroRecordCourseDaoHelper.getInstance().findAllByTaskId(taskId,
                        pageIndex, recordType)), convertFormat(entity));
                microRecordManager.hideProgress();
                isUploading = false;
            }

            @Override
            public void onProgress(final double progress) {
                if(microRecordManager == null || entity == null) return;
                // Progress is truncated to int, so 42.7 shows as 42.
                microRecordManager.setUploadProgress((int) progress, convertFormat(entity));
            }

            @Override
            public void onFail(String msg) {
                microRecordManager.hideProgress();
                isUploading = false;
                microRecordManager.showUploadFailDialog(() -> upload(entity));
            }
        });
    }

    /**
     * Returns the first entity whose isUploaded is false, or null when the list is empty or every
     * entry is uploaded.
     */
    private MicroRecordCourseEntity checkAllUpload(List<MicroRecordCourseEntity> microCourseList) {
        for (MicroRecordCourseEntity entity : microCourseList) {
            if (!entity.isUploaded()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Keeps only entries whose page index equals the current pageIndex and preserves their order.
     * Example: with pageIndex 2 and entries on pages 1, 2 and 2, two beans come back. Empty input
     * gives an empty list.
     */
    private List<MicroCourseBean> convertFormat(List<MicroRecordCourseEntity> microCourseList) {
        List<MicroCourseBean> list = new ArrayList<>();
        for (MicroRecordCourseEntity entity : microCourseList) {
            if (entity.getPageIndex() == pageIndex) {
                list.add(convertFormat(entity));
            }
        }
        return list;
    }

    private MicroCourseBean convertFormat(MicroRecordCourseEntity entity) {
        MicroCourseBean bean = new MicroCourseBean();
        bean.setId(entity.getId());
        bean.setIndex(entity.getIndex());
        bean.setType(entity.getType());
        bean.setDuration(entity.getDuration());
        bean.setPath(entity.getCoursePath());
        bean.setUrl(entity.getCourseUrl());
        // Uses the local thumbnail path when StringUtils reports it non-empty, otherwise falls
        // back to the server thumbnail URL.
        if (StringUtils.isEmpty(entity.getThumbnailPath())) {
            bean.setThumbnail(entity.getThumbnailUrl());
        } else {
            bean.setThumbnail(entity.getThumbnailPath());
        }
        return bean;
    }

    /**
     * Builds an entity from a server record under this manager's taskId. It carries only URLs, so
     * no local course or thumbnail path and no database id are set here.
     */
    private MicroRecordCourseEntity convertFormat(MicroRecordRes microRecordRes) {
        MicroRecordCourseEntity entity = new MicroRecordCourseEntity();
        entity.setTaskId(taskId);
        entity.setIndex(microRecordRes.getBizIndex());
        entity.setPageIndex(microRecordRes.getPageIndex());
        entity.setType(microRecordRes.getType());
        entity.setMicroRecordId(microRecordRes.getMicroRecordId());
        entity.setCourseUrl(microRecordRes.getMicroRecordUrl());
        entity.setThumbnailUrl(microRecordRes.getThumbnailUrl());
        entity.setDuration(microRecordRes.getDuration());
        return entity;
    }

    /**
     * The DAO insert returns the stored entity with its id, which is shown and then uploaded at
     * once. Unlike the resume in loadMicroRecordCourseList, this does not check the client role.
     */
    private void insertCourse(String thumb, String coursePath, long duration) {
        MicroRecordCourseEntity entity = courseDaoHelper.insertMicroRecordCourse(taskId, pageIndex, thumb, coursePath, duration, recordType);
        microRecordManager.addMicroCourseBean(convertFormat(entity));
        upload(entity);
    }

    private void sendAnswerRecordChangedMsg() {
        // Only PDF courses send this. The flag is true when the current page has at least one
        // type-2 record.
        if (courseType.equals("PDF")) {
            ContextMessage.sendMsg("tea_doc_answer_record_count_changed",  //发送解析记录改变消息
                    MicroRecordCourseDaoHelper.getInstance().findAllByTaskId(taskId, pageIndex, 2).size() > 0);//如果有解析记录显示，没有隐藏
        }
    }

    /**
     * 是否存在微课
     */
    public boolean isHasMicroRecordAnswerList() {
        // Runs the same type-2 query for the current page as sendAnswerRecordChangedMsg, but
        // without the PDF check.
        return MicroRecordCourseDaoHelper.getInstance().findAllByTaskId(taskId, pageIndex, 2).size() > 0;
    }

    private void deleteCourseRecord(MicroCourseBean bean) {
        // Does nothing, and shows no message, when the database has no row for this bean id.
        MicroRecordCourseEntity entity = courseDaoHelper.findById(bean.getId());
        if (entity == null) return;
        // The server delete comes first. The database row, the list item and the local files are
        // removed only on success, and on failure only a toast is shown.
        microRecordReqManager.deleteMicroCourse(taskId, entity.getMicroRecordId(), new MicroRecordReqManager.OnMicroRecordResultListener() {
            @Override
            public void onSuccess(MicroRecordRes microRecordRes) {
                courseDaoHelper.deleteMicroRecordCourse(bean.getId());
                microRecordManager.removeMicroCourseBean(bean.getId());
                microRecordManager.showToast("微课已删除！");
                microRecordManager.hideProgress();
                // Deleting the record with this id also notifies the document layer with the task
                // id.
                if (entity.getMicroRecordId().equals("wk-10000")) {
                    ContextMessage.sendMsg("old_wk_json_delete", taskId); //通知文档层旧微课json已删除
                }
                clearMicroCourseResource(entity.getCoursePath());
            }

            @Override
            public void onFail(String msg) {
                microRecordManager.hideProgress();
                microRecordManager.showToast("删除失败，请检查网络后重试");
            }
        });
    }

    /**
     * Acts only on paths ending in ".mcwp". It deletes that file and the folder named by the path
     * without its 5-character suffix, so "/x/a.mcwp" removes "/x/a.mcwp" and "/x/a". The work runs
     * on Utils.singleThread.
     */
    private void clearMicroCourseResource(final String localPath) {
        if (StringUtils.isEmpty(localPath)) return;
        if (localPath.endsWith(".mcwp")) {
            Utils.singleThread.submit(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFile(new File(localPath));
                    FileUtil.deleteDirectoryFile(localPath.substring(0, localPath.length() - 5)); //文件夹名称去除后缀
                }
            });
        }
    }

    /**
     * Returns at once when offline, without showing progress. Otherwise it shows progress and
     * fetches the task's whole list.
     */
    private void requestMicroRecordListAndInsert() {
        if (AppModeManager.getInstance().isOffLine()) return;
        microRecordManager.showProgress(false);
        microRecordReqManager.getMicroCourseList(taskId, new MicroRecordReqManager.OnGetMicroRecordListListener() {
            @Override
            public void onGetMicroRecordList(List<MicroRecordRes> microRecordList) {
                if (microRecordList == null) {
                    HLog.d(TAG, "服务端拉取微课列表为空");
                    courseDaoHelper.deleteByTaskId(taskId);
                } else {
                    HLog.d(TAG, "服务端微课列表数：" + microRecordList.size());
                }
                // A null or empty server list deletes every stored row for the task.
                if (microRecordList == null || microRecordList.isEmpty()) {
                    courseDaoHelper.deleteByTaskId(taskId);
                } else {
                    List<MicroRecordCourseEntity> list = new ArrayList<>();
                    for (MicroRecordRes res : microRecordList) {
                        list.add(convertFormat(res));
                    }
                    // Rows for every page are stored, but only the current page and type are
                    // re-read, sorted and shown.
                    courseDaoHelper.insertOrReplace(list);
                    List<MicroRecordCourseEntity> listByTaskId = MicroRecordCourseDaoHelper.getInstance().findAllByTaskId(taskId, pageIndex, recordType);
                    Collections.sort(listByTaskId);
                    microRecordManager.setMicroCourseBeanList(convertFormat(listByTaskId));
                }
                // Runs whether the server list was empty or not, so the answer-record indicator
                // follows the refreshed database.
                sendAnswerRecordChangedMsg();
                microRecordManager.hideProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                try {
                    microRecordManager.hideProgress();
                    // Shows a single-button dialog whose retry shows progress and calls this
                    // method again. Any exception while building the dialog is caught and printed.
                    CommonDialogHelper.getInstance().setTitle("").setMsgContent("微课下载失败: " + errorMsg).setFirstButtonText("重试").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            CommonDialogHelper.getInstance().showProgress(false);
                            requestMicroRecordListAndInsert();
                        }

                        @Override
                        public void secButtonClick() {

                        }
                    }).showSingleDialog(DensityUtil.dp2px(360.0F), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String getMicroRecordPath(String taskId) {
        // The path ends with a separator, giving the micro-record root, then the task id, then
        // "/".
        return FilePathUtil.getMicroRecordPath() + File.separator + taskId + File.separator;
    }

    @Override
    public void onRequestDownload(long microId, TeaMicroRecordManager.OnRequestDownloadListener.OnDownloadResultListener listener) {
        // An unknown id fails the download at once with a log entry, so the listener always gets
        // exactly one result.
        MicroRecordCourseEntity entity = courseDaoHelper.findById(microId);
        if (entity == null) {
            LogUtils.e("错误，播放时数据库无此微课,id: " + microId);
            listener.onFail("数据库无此微课");
            return;
        }
        microRecordReqManager.downloadMicroCourse(taskId, entity.getCourseUrl(), new MicroRecordReqManager.OnDownloadResultListener() {
            @Override
            public void onSuccess(String path) {
                // Stores the downloaded local path on the entity, so later conversions give the
                // bean that path.
                entity.setCoursePath(path);
                courseDaoHelper.insertOrReplace(entity);
                listener.onSuccess(path);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });

    }

    public void setOnRecordStatusListener(TeaMicroRecordManager.OnRecordStatusListener listener) {
        if (microRecordManager == null) return;
        microRecordManager.setOnRecordStatusListener(listener);
    }

    public boolean isRecording(){
        return microRecordManager == null ? false:microRecordManager.isRecording();
    }

    /**
     * Delegates only to the record manager. The layout stays attached, and the listener map is not
     * cleared.
     */
    public void onDestroy() {
        if (microRecordManager == null) return;
        microRecordManager.onDestroy();
    }

    //控制layout的显示与隐藏
    public void show(boolean show) {
        if (microRecordManager == null) return;
        microRecordManager.show(show);
    }

    /**
     * 是否全部上传成功
     */
    public boolean isAllUpload() {
        // Reports true when there is no manager, so a manager whose constructor stopped early
        // counts as fully uploaded.
        return microRecordManager == null ? true : microRecordManager.isAllUpload();
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isShowingConfirmDialog() {
        return isShowingConfirmDialog;
    }

    public void setShowingConfirmDialog(boolean showingConfirmDialog) {
        isShowingConfirmDialog = showingConfirmDialog;
    }

    public boolean isEmpty(){
        // Reports true when there is no manager.
        return microRecordManager == null ? true : microRecordManager.isEmpty();
    }

    public boolean isRecordPausing() {
        return microRecordManager == null ? false : microRecordManager.isPausing();
    }
}
