/*
 * Creates a blank-board task: it loads a locally saved draft list, uploads the chosen image files,
 * turns the returned URLs into numbered image entries and asks CreateTaskHelper to create the
 * task. A successful upload feeds doCreateTask directly, and a successful create deletes the draft
 * file and closes the view. init must run first, because the request bean takes the user,
 * classroom and desktop ids from fields that stay 0 or null until then. Every callback checks
 * mView first, so results that arrive after the view is gone change nothing.
 */
package com.xh.simple.tea.presenter.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.simple.tea.presenter.ICreateBlankBoardPresenter;
import com.xh.simple.tea.ui.ICreateBlankBoardView;
import com.xh.tea.blankboard.bean.BlankCreateReqBean;
import com.xh.tea.blankboard.bean.BlankImageReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateBlankBoardPresenter extends XhBasePresenter<ICreateBlankBoardView> implements ICreateBlankBoardPresenter {

    private int mUserId;
    private String mClassroomId;
    private String mDesktopId;
    /**
     * Replaced, not appended, on each successful upload and each doCreateTask call.
     */
    private List<String> mFileServiceImagePathList = new ArrayList<>();   //  文件服务返回的图片地址

    private final String TAG = "xiaoer";
    private Gson mGson = new Gson();

    /**
     * Reads the classroom and desktop ids from ClassRoomConfig and the saved teacher user id;
     * these feed the create request.
     */
    public void init() {
        mClassroomId = ClassRoomConfig.getInstance().getClassRoomId();
        mDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        mUserId = XHSPUtil.getInt("teacher_userId");
    }

    public void getLocalData() {
        new AbstractRxAsyncTask<List<BlankImageReqBean>>() {

            @Override
            protected List<BlankImageReqBean> call() {
                // A missing draft file, or any exception while reading or parsing it, yields an
                // empty list, so an unreadable draft shows as an empty list.
                String mPath = FilePathUtil.getBlankTempFilePath(ClassRoomConfig.getInstance().getClassRoomId());
                if (XHFileUtil.isFileExists(mPath)) {
                    try {
                        String result = XHFileUtil.readFile2String(mPath, null);
                        return mGson.fromJson(result, new TypeToken<List<BlankImageReqBean>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new ArrayList<>();
                    }
                }
                return new ArrayList<>();
            }

            @Override
            protected void onResult(final List<BlankImageReqBean> result) {
                // The progress indicator is hidden only when a view is still attached.
                if (mView != null) {
                    mView.hideProgress();
                    mView.showBlankList(result);
                }
            }
        }.execute();
    }

    public void doUploadFileService(List<String> mAttachmentPathList) {
        // Uploads all given paths in one batch; progress updates are ignored.
        HttpBaseUpload.batchUpload("http://upload.example/XHFileServer/file/upload/CA104004", mAttachmentPathList, null, "", new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String localFilePath, String fileServiceId, String fileServiceName, String... fileServiceUrl) {
                if (mView != null) {
                    HLog.d(TAG, "上传文件服务成功：" + fileServiceId + " url: " + fileServiceUrl);
                    // The URLs replace the list in the order they were returned, and that order
                    // becomes the page order in doCreateTask.
                    mFileServiceImagePathList = new ArrayList<>(Arrays.asList(fileServiceUrl));
                    doCreateTask(mFileServiceImagePathList);
                }
            }

            @Override
            public void onFailed(String localFilePath, int code, String msg) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.createTaskFailed();
                    HLog.d(TAG, "上传文件服务失败： " + msg + "  code: " + code);
                    ToastUtils.showShort("上传文件服务器失败！code： " + code + " msg:" + msg);
                }
            }
        });
    }

    public List<String> getFileServiceImagePathList() {
        // Replaces null with an empty list, so the return value is never null.
        if (mFileServiceImagePathList == null) {
            mFileServiceImagePathList = new ArrayList<>();
        }
        return mFileServiceImagePathList;
    }

    public void doCreateTask(List<String> mImagePathList) {
        mFileServiceImagePathList = mImagePathList;
        List<BlankImageReqBean> mBlankImageReqBeanList = new ArrayList<>();
        for (int i = 0; i < mFileServiceImagePathList.size(); i++) {
            // Sequence numbers start at 1: URLs [a, b] become entries (a, 1) and (b, 2).
            mBlankImageReqBeanList.add(new BlankImageReqBean(mFileServiceImagePathList.get(i), i + 1));
        }
        BlankCreateReqBean mBlankCreateReqBean = new BlankCreateReqBean(mUserId, mClassroomId, mDesktopId, mBlankImageReqBeanList);
        boolean isPaperTask = false;
        if (mView != null) {
            String paperWorkTaskId = mView.getPaperTaskId();
            // A null or empty paper task id means this is not a paper task; the id is still set on
            // the bean in either case.
            isPaperTask = paperWorkTaskId != null && !paperWorkTaskId.isEmpty();
            mBlankCreateReqBean.setPaperWorkTaskId(paperWorkTaskId);
        }
        // The flag is true only for non-paper tasks; with no view attached no paper id is read, so
        // it stays true.
        CreateTaskHelper.getInstance().createTask(3, mBlankCreateReqBean,
                !isPaperTask, new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail taskDetail) {
                        if (mView != null) {
                            // The draft file is removed only after the server accepts the task, so
                            // a failed create keeps the draft for the next getLocalData.
                            XHFileUtil.deleteFile(FilePathUtil.getBlankTempFilePath(ClassRoomConfig.getInstance().getClassRoomId()));
                            mView.hideProgress();
                            mView.finishView();
                        }
                    }

                    @Override
                    public void createTaskFailed(int code, String msg) {
                        if (mView != null) {
                            mView.createTaskFailed();
                            HLog.d(TAG, "创建白板任务失败： code:" + code + " msg:" + msg);
                            mView.hideProgress();
                            ToastUtils.showShort("msg: " + msg + " code: " + code);
                        }
                    }
                });
    }
}
