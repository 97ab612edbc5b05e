/*
 * A dialog fragment offers to send a resource as a classroom task, or to delete its local copy and
 * download it again; static helpers build and submit the task request. sendTask picks a path by
 * resource type. Images go through sendImgTask, which either submits the server URL directly or
 * converts the image, uploads each resulting piece and submits once all pieces are back. Audio
 * builds its own request using the local file's duration, and other supported types fill one
 * generic request. Submission paths show a shared progress indicator and hide it on success or
 * failure, and failures open a retry dialog that calls sendTask again with the same arguments.
 */
package com.xh.business_module.customview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.glide.SmartGlideUtil2;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.manager.BatchUploadFileManager;
import com.xh.comm.utils.ImageTaskCreateHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilePathCheckToos;
import com.xh.requestbean.CreateResRequestBean;
import com.xh.stu.bean.request.AudioBean;
import com.xh.stu.bean.request.CreateAudioReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.manager.MediaPlayerManager;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 片段 发送任务
 */
public class SendTaskDialog extends BaseDialogFragment {
    /**
     * Used as the log tag and also passed as the caller tag when restarting the download service.
     */
    static final String TAG = SendTaskDialog.class.getSimpleName();
    private TextView tvDialogTitle;//标题
    private TextView tvDialogContent;//内容
    private TextView tvSend;//发送
    private LinearLayout llReplace;//替换
    private TextView tvReplaceAndSend;//替换并发送
    private TextView tvCancel;//取消

    /**
     * Must be non-null by initView; it comes from the setter in newInstance or is restored from
     * the arguments in initArguments.
     */
    private ResourceInfo resourceInfo;

    /**
     * Copied from resourceInfo in initView; the replace action uses it both to delete the database
     * record and to restart the download.
     */
    private String resourceId;//每个文件拥有唯一的id

    private boolean showReplace;//是否显示替换功能

    /**
     * When non-empty, it is attached to the request and the boolean passed to
     * CreateTaskHelper.createTask becomes false.
     */
    private String paperTaskId;

    /**
     * The resource, replace flag and review task id are kept in fields through setters and, for a
     * dialog the system re-creates, in the Bundle passed as arguments.
     */
    public static SendTaskDialog newInstance(ResourceInfo resourceInfo, boolean showReplace, String paperTaskId) {
        // The resource is stored as a JSON string so the system can rebuild the dialog from the
        // Bundle alone.
        Bundle args = new Bundle();
        args.putString("resourceInfo", GsonUtil.toJsonStr(resourceInfo));
        args.putBoolean("showReplace", showReplace);
        args.putString("paperTaskId", paperTaskId);
        SendTaskDialog fragment = new SendTaskDialog();
        // Fields are filled directly as well, so a freshly created dialog never parses its
        // arguments; initArguments reads them only while resourceInfo is still null.
        fragment.setResourceInfo(resourceInfo);
        fragment.setShowReplace(showReplace);
        fragment.setPaperTaskId(paperTaskId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getRootViewLayout() {
        return R.layout.send_task_dialog;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initArguments() {
        // A re-created dialog has lost its fields; they come back from the arguments
        if (resourceInfo == null && getArguments() != null) {
            resourceInfo = GsonUtil.fromJson(ResourceInfo.class, getArguments().getString("resourceInfo"));
            // Bundle.getBoolean returns false when the key is absent, so a missing flag hides the
            // replace row.
            showReplace = getArguments().getBoolean("showReplace");
            paperTaskId = getArguments().getString("paperTaskId");
        }
    }

    @Override
    protected void initView() {
        // Throws if resourceInfo is still null, so newInstance or restored arguments are a
        // precondition for showing the dialog.
        resourceId = resourceInfo.getSourceId();
        // Views must be bound before the listeners below are attached, because the fields are null
        // until then.
        findView(mRootView);
        //是否显示替换功能
        if (showReplace) {
            llReplace.setVisibility(View.VISIBLE);
        } else {
            llReplace.setVisibility(View.GONE);
        }

        //发送
        tvSend.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // sendTask is static and its callbacks hold only the resource and task id, so the
                // send keeps running after the dialog is dismissed.
                sendTask(resourceInfo, paperTaskId);
                SendTaskDialog.this.dismiss();
            }
        });
        //替换并发送
        tvReplaceAndSend.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The dialog closes first; none of the cleanup below touches its views.
                SendTaskDialog.this.dismiss();
                //删除数据库资源和本地文件，然后启动下载服务重新下载资源
                ResourceInfoDaoHelper.getInstance()
                        .deleteResourceById(resourceId);
                //删除资源文件
                String downloadFilePath = resourceInfo.getDownloadFilePath();
                // Without a download path, only the database record is removed before the download
                // restarts.
                if (!TextUtils.isEmpty(downloadFilePath)) {
                    //删除文件源文件
                    File file = new File(downloadFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    //删除去掉扩展名后的同名路径
                    int dotIndex = downloadFilePath
                            .lastIndexOf(".");//获取.的最后一个位置
                    String savePath = downloadFilePath
                            .substring(0, dotIndex);
                    FilePathCheckToos.getInstance()
                            .deleteFile(new File(savePath));
                }

                //吊起下载服务，重新下载资源
                StartServiceHelper.getInstance()
                        .startDownLoadResourceService(resourceId, TAG);
            }
        });
        //取消
        tvCancel.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                SendTaskDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onMsgEvent(String event, Object o) {
        // Only forwards to the base class; this dialog reacts to no events itself.
        super.onMsgEvent(event, o);

    }

    public void show() {
        // The top activity must be a FragmentActivity, otherwise the cast throws
        // ClassCastException; the tag is an empty string.
        show(((FragmentActivity) ContextMessage.getTopActivity())
                .getSupportFragmentManager(), "");
    }

    private void findView(View v) {
        // Binds every view from send_task_dialog; initView calls this before any field is used.
        tvDialogTitle = v.findViewById(R.id.tvDialogTitle);
        tvDialogContent = v.findViewById(R.id.tvDialogContent);
        tvSend = v.findViewById(R.id.tvSend);
        llReplace = v.findViewById(R.id.llReplace);
        tvReplaceAndSend = v.findViewById(R.id.tvReplaceAndSend);
        tvCancel = v.findViewById(R.id.tvCancel);
    }

    /**
     * 发送Image任务
     */
    private static void sendImgTask(ResourceInfo resourceInfo, String paperTaskId) {
        // Exceptions thrown while building the request are logged and not rethrown, so the caller
        // gets no signal.
        try {
            String zipUrl = resourceInfo.getZipUrl();//从资源表的这个字段获得服务器地址
            String downloadFilePath = resourceInfo.getDownloadFilePath();
            // An empty URL returns before the progress indicator is shown, so there is nothing to
            // hide.
            if (TextUtils.isEmpty(zipUrl)) {
                ToastUtils.showShort("\u56fe\u7247\u5730\u5740\u4e3a\u7a7a");
                HLog.d(TAG, "\u56fe\u7247\u5730\u5740\u4e3a\u7a7a");
                return;
            }
            // Stays visible until createImageTask reports a result or a conversion or upload
            // failure hides it.
            CommonDialogHelper.getInstance().showProgress();
            //如果是大图就走上传老逻辑
            if (SmartGlideUtil2.INSTANCE.isLargeImage(downloadFilePath)) {
                List<MaterialInfoDetailEntity> imageList = new ArrayList<>();
                MaterialInfoDetailEntity imageDataBean = new MaterialInfoDetailEntity();
                //规定index = 0
                imageDataBean.setImageUrl(zipUrl);
                imageDataBean.setIndex(0);
                imageList.add(imageDataBean);
                ImageCreateReqBean imageCreateReqBean = new ImageCreateReqBean(imageList);

                if (!TextUtils.isEmpty(resourceInfo.getName())) {
                    imageCreateReqBean.setName(resourceInfo.getName());
                }

                //如果从作业点评的互评过来的，要单独处理
                imageCreateReqBean.setPaperWorkTaskId(paperTaskId);
                // This path uses tool type 27, while the converted path in convertBitmap uses 2.
                int toolType = 27;

                createImageTask(toolType, resourceInfo, imageCreateReqBean);
            } else {
                convertBitmap(resourceInfo, paperTaskId);
            }
        } catch (Exception e) {
            HLog.d(TAG, "createResourceTask: e=" + e);
            e.printStackTrace();
        }
    }

    /**
     * 转换图片后上传并创建图片任务
     */
    private static void convertBitmap(ResourceInfo resourceInfo, String paperReviewTaskId) {

        List<String> imagePaths = new ArrayList<>();
        // Only one source, the server URL, goes in; the callback may still return several paths.
        imagePaths.add(resourceInfo.getZipUrl());
        // The first callback gets a SparseArray of result paths keyed by position; the second
        // lambda runs on conversion failure.
        ImageTaskCreateHelper.INSTANCE.saveBitmapToFullScreenBitmap(false, imagePaths,
                new Function1<SparseArray<String>, Unit>() {
                    // Fields of the anonymous callback, shared by invoke and uploadBitmapSuccess,
                    // collect entries across upload results that arrive one by one.
                    private List<MaterialInfoDetailEntity> mDetailEntityList;
                    private int mImagePathSize;

                    @Override
                    public Unit invoke(SparseArray<String> sparseArray) {
                        // The list is reset and mImagePathSize fixes how many entries must arrive
                        // before the task is created.
                        mDetailEntityList = new ArrayList<>();
                        mImagePathSize = sparseArray.size();
                        for (int i = 0; i < mImagePathSize; i++) {
                            // Stored indexes are keyIndex + 1, so key 0 becomes index 1, unlike
                            // the large-image path, which uses 0.
                            int keyIndex = sparseArray.keyAt(i);
                            String imagePath = sparseArray.get(keyIndex);
                            HLog.d(TAG, "onResultSuccess: keyIndex=" + keyIndex + " imagePath=" + imagePath);
                            // An existing local file is uploaded and the returned result stands as
                            // its URL; any other string is recorded directly as the URL.
                            if (FileUtil.isFileExist(imagePath)) {
                                //拿到切片以后上传到服务器
                                BatchUploadFileManager.getInstance()
                                        .singleUploadWithIndex(imagePath, false, new BatchUploadFileManager.UploadFileResultWithIndexObserver() {
                                            @Override
                                            public void onSuccessCallBackWithIndex(String result, Object[] obj) {
                                                // The index comes back as obj[0] because it was
                                                // passed in as the extra Object array below.
                                                int resultIndex = (int) obj[0];
                                                uploadBitmapSuccess(resultIndex, result);
                                            }

                                            @Override
                                            public void onFailedCallBack(String url, int failedCode, String msg, Object[] obj) {
                                                // A failed piece hides the progress and offers a
                                                // retry, which restarts the whole send including
                                                // conversion.
                                                CommonDialogHelper.getInstance()
                                                        .hideProgress();
                                                showErrorDialog(resourceInfo, msg, paperReviewTaskId);
                                            }
                                        }, new Object[]{keyIndex + 1});
                            } else {
                                uploadBitmapSuccess(keyIndex + 1, imagePath);
                            }
                        }
                        return null;
                    }

                    /**
                     * 上传切片成功
                     *
                     * @param keyIndex 索引id
                     * @param result   上传结果
                     */
                    private void uploadBitmapSuccess(int keyIndex, String result) {
                        MaterialInfoDetailEntity dataBean = new MaterialInfoDetailEntity();
                        dataBean.setImageUrl(result);
                        dataBean.setIndex(keyIndex);
                        mDetailEntityList.add(dataBean);
                        //全部切片都完成后再创建任务
                        if (mDetailEntityList.size() >= mImagePathSize) {
                            ImageCreateReqBean imageCreateReqBean1 = new ImageCreateReqBean(mDetailEntityList);
                            if (!TextUtils.isEmpty(resourceInfo.getName())) {

                                imageCreateReqBean1.setName(resourceInfo.getName());
                            }
                            //如果从作业点评的互评过来的，要单独处理
                            imageCreateReqBean1.setPaperWorkTaskId(paperReviewTaskId);
                            // Converted images are sent with tool type 2.
                            createImageTask(2, resourceInfo, imageCreateReqBean1);
                        }
                    }
                }, msg -> {
                    //切片失败，关闭对话框
                    CommonDialogHelper.getInstance().hideProgress();
                    return null;
                });
    }

    /**
     * 创建图片类的任务
     */
    private static void createImageTask(int toolType, ResourceInfo resourceInfo, ImageCreateReqBean imageCreateReqBean) {
        String paperWorkTaskId = imageCreateReqBean.getPaperWorkTaskId();
        // A null or "" review id gives false here, so true is passed to createTask; "abc" gives
        // true, so false is passed.
        boolean isShowReviewDesk = paperWorkTaskId != null && !paperWorkTaskId.isEmpty();
        CreateTaskHelper.getInstance()
                .createTask(toolType, imageCreateReqBean, !isShowReviewDesk, new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail taskDetail) {
                        HLog.d("PicLayout", "\u521b\u5efa\u56fe\u7247\u4efb\u52a1\u6210\u529f: ");
                        ToastUtils.showShort("\u53d1\u9001\u6210\u529f");
                        // Hiding is posted through Utils.sHandler here, whereas the audio and
                        // generic paths hide the progress directly in their callbacks.
                        Utils.sHandler.post(() -> CommonDialogHelper.getInstance().hideProgress());
                    }

                    @Override
                    public void createTaskFailed(int code, String msg) {
                        HLog.e("PicLayout", "\u521b\u5efa\u56fe\u7247\u4efb\u52a1\u5931\u8d25: code:" + code + " msg:" + msg);
                        Utils.sHandler.post(() -> {
                            CommonDialogHelper.getInstance().hideProgress();
                            // The retry takes the review id back from the request bean, so it
                            // keeps the same review context.
                            showErrorDialog(resourceInfo, msg, imageCreateReqBean.getPaperWorkTaskId());
                        });
                    }
                });
    }

    /**
     * 发送任务，不带互评任务id
     */
    public static void sendTask(ResourceInfo resourceInfo) {
        // A null review id makes the generic and image paths pass true as createTask's flag.
        sendTask(resourceInfo, null);
    }

    /**
     * 发送任务
     */
    public static void sendTask(ResourceInfo resourceInfo, String paperReviewTaskId) {
        // Set only on the generic path below; the image and audio paths return before it is used.
        boolean isShowReviewDesk;
        if (resourceInfo.getType() == 7) {//图片资源
            // Images return here, before any classroom, desktop or user id is read.
            sendImgTask(resourceInfo, paperReviewTaskId);
            return;
        }

        // Classroom, desktop and user ids are read from ClassRoomConfig at the moment of sending.
        CreateResRequestBean createResRequestBean = new CreateResRequestBean();
        createResRequestBean.setClassroomId(ClassRoomConfig
                .getInstance()
                .getClassRoomId());
        createResRequestBean.setDesktopId(ClassRoomConfig
                .getInstance()
                .getDesktopIdByViewPagerPosition());
        createResRequestBean.setFileName(resourceInfo.getName());
        createResRequestBean.setSourceId(resourceInfo.getSourceId());
        createResRequestBean.setToolType(resourceInfo.getType());
        createResRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        //如果从作业点评的互评过来的，要单独处理
        createResRequestBean.setPaperWorkTaskId(paperReviewTaskId);

        // Each supported type maps to a tool type and a URL field: 5 gives 8 with zipUrl, 3 gives
        // 10 with cwpUrl and type 1, 6 gives 11 and 8 gives 14 with fileUrl, and 1 gives 24 with
        // fileUrl.
        int toolType;
        if (resourceInfo.getType() == 5) {
            toolType = 8;
            createResRequestBean.setZipUrl(resourceInfo.getZipUrl());
        } else if (resourceInfo.getType() == 3) {//cwp课件
            toolType = 10;
            createResRequestBean.setCwpUrl(resourceInfo.getZipUrl());
            createResRequestBean.setType(1);
        } else if (resourceInfo.getType() == 6) {
            toolType = 11;
            //文件链接
            createResRequestBean.setFileUrl(resourceInfo.getZipUrl());
        } else if (resourceInfo.getType() == 8) {
            toolType = 14;
            //文件链接
            createResRequestBean.setFileUrl(resourceInfo.getZipUrl());
        } else if (resourceInfo.getType() == 2) {//音频
            //文件链接
            createResRequestBean.setFileUrl(resourceInfo.getZipUrl());

            // The duration is read from the local downloaded file, not from the server URL.
            int duration = getMediaPlayerDuration(resourceInfo.getDownloadFilePath());
            // The audio request uses the prepare-classroom desktop id instead of the view-pager
            // desktop id used by the generic request, and holds a single AudioBean built from
            // zipUrl and the duration.
            CreateAudioReqBean createAudioReqBean = new CreateAudioReqBean(
                    ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),
                    new AudioBean[]{
                            new AudioBean(resourceInfo.getZipUrl(), 0, duration, "")
                    }, resourceInfo.getName());
            CommonDialogHelper.getInstance().showProgress();
            // Uses the createTask overload without the boolean flag; the review id is not in this
            // request, but a retry still passes it to sendTask.
            CreateTaskHelper.getInstance()
                    .createTask(4, createAudioReqBean,
                            new CreateTaskHelper.ICreateTaskCallBackListener() {
                                @Override
                                public void createTaskSuccess(TaskDetail taskDetail) {
                                    ToastUtils.showShort("\u53d1\u9001\u6210\u529f");
                                    CommonDialogHelper.getInstance().hideProgress();
                                }

                                @Override
                                public void createTaskFailed(int code, String msg) {
                                    CommonDialogHelper.getInstance()
                                            .hideProgress();
                                    showErrorDialog(resourceInfo, msg, paperReviewTaskId);
                                }
                            });
            // Returns so the generic submission below is not reached for audio.
            return;

        } else if (resourceInfo.getType() == 1) {
            toolType = 24;
            //文件链接
            createResRequestBean.setFileUrl(resourceInfo.getZipUrl());
        } else {
            //此刻发送的材料有问题
            ToastUtils.showShort("\u6682\u4e0d\u652f\u6301\u8be5\u6750\u6599");
            // Unsupported types stop after the toast and before any progress is shown.
            return;
        }
        // Shown only once a supported type has picked its tool type.
        CommonDialogHelper.getInstance().showProgress();
        isShowReviewDesk = paperReviewTaskId != null && !paperReviewTaskId.isEmpty();
        CreateTaskHelper.getInstance()
                .createTask(toolType,
                        createResRequestBean,
                        !isShowReviewDesk,
                        new CreateTaskHelper.ICreateTaskCallBackListener() {
                            @Override
                            public void createTaskSuccess(TaskDetail taskDetail) {
                                ToastUtils.showShort("\u53d1\u9001\u6210\u529f");
                                CommonDialogHelper.getInstance().hideProgress();
                            }

                            @Override
                            public void createTaskFailed(int code, String msg) {
                                CommonDialogHelper.getInstance()
                                        .hideProgress();

                                // A retry runs sendTask again with the same resource and review
                                // id.
                                showErrorDialog(resourceInfo, msg, paperReviewTaskId);
                            }
                        });
    }


    /**
     * 获取音频时长s
     */
    private static int getMediaPlayerDuration(String audioPath) {
        // Builds a player over the local path, initializes it and returns the duration it reports.
        MediaPlayerManager mediaPlayerManager = new MediaPlayerManager(audioPath, null);
        mediaPlayerManager.initPlayer();
        return mediaPlayerManager.getMediaPlayerDuration();
    }

    public void setResourceInfo(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public void setShowReplace(boolean showReplace) {
        this.showReplace = showReplace;
    }

    public String isPaperTaskId() {
        return paperTaskId;
    }

    public void setPaperTaskId(String paperTaskId) {
        this.paperTaskId = paperTaskId;
    }

    private static void showErrorDialog(ResourceInfo resourceInfo, String msg, String paperReviewTaskId) {
        // A null or empty message falls back to a default text.
        String showMsg = TextUtils.isEmpty(msg) ? "\u53d1\u9001\u4efb\u52a1\u5931\u8d25" : msg;
        CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent(showMsg)
                .setFirstButtonText("\u53d6\u6d88")
                .setSecButtonText("\u91cd\u8bd5")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        // A retry repeats the full send, so images are converted and uploaded
                        // again.
                        sendTask(resourceInfo, paperReviewTaskId);
                    }
                })
                .show(false);
    }
}
