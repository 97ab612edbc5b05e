/*
 * Routes a student's tap on a desktop task to the screen that shows it. jumpToTask first stores
 * the task's desktop, classroom, user and task ids in the shared classroom config singletons and
 * stops any audio preview. It then branches on the item type: text, question, choice, completion,
 * record and paper tasks open their module at once, while material types go through
 * checkPptHasDownLoad. That method asks ResourceHelper whether the resource is stored locally and
 * starts the download service if it is not; otherwise it checks the lock status, loads note cache
 * data off the main thread and builds the launch Intent. jumpMaterial then picks the activity by
 * item type; packed courseware (resource type 3) is unzipped first by cwpUnZipDownload.
 */
package com.xh.studesktop.helper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.business_module.autodownload.MyResourceHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.AppManager;
import com.xh.common.base.AppModeManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.classrecord.ClassRecordManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.simple.SimpleModuleManager;
import com.xh.pdf.cloudbean.ui.StuCloudBeanActivity;
import com.xh.pdf.doc.document.ui.StuReadDocActivity;
import com.xh.pdf.doc.homework.ui.StuHomeworkDocActivity;
import com.xh.pdf.papercorrect.ui.StuPagerActivity;
import com.xh.ppt.ui.impl.stu.StuPptDisplayActivity;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.Map;

public class StuTaskJumpHelper {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile StuTaskJumpHelper mTaskJumpHelper;

    private StuTaskJumpHelper() {
    }


    /**
     * Lazily creates the single shared helper; the second null check inside the lock stops two
     * threads that both passed the first check from each building one.
     */
    public static StuTaskJumpHelper getInstance() {
        if (mTaskJumpHelper == null) {
            synchronized (StuTaskJumpHelper.class) {
                if (mTaskJumpHelper == null) {
                    mTaskJumpHelper = new StuTaskJumpHelper();
                }
            }
        }
        return mTaskJumpHelper;
    }

    /**
     * Entry point for a task tap; nothing is returned, and every outcome is an activity launch, a
     * download, a dialog or a toast.
     */
    public void jumpToTask(TaskDetail taskDetail) {
        final int itemType = taskDetail.getItemType();
        // In offline mode, item types that DeskTopTaskHelper.isSubject accepts are refused with a
        // toast before any config is changed.
        if (AppModeManager.getInstance().isOffLine() && DeskTopTaskHelper.isSubject(itemType)) {
            ToastUtils.showLong("离线模式只能查看已下载的材料任务哦");
            return;
        }
        // The ids are written to the shared configs before branching, so whichever screen opens
        // next reads the tapped task's desktop, classroom, student and task ids rather than the
        // previous task's.
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId(taskDetail.getDesktopId());
        StudentClassRoomConfig.getInstance().setClassRoomId(taskDetail.getClassroomId());
        ClassRoomConfig.getInstance().setUserId(StudentClassRoomConfig.getInstance().getStudentId());
        StudentClassRoomConfig.getInstance().setTaskId(taskDetail.getTaskId());
        // The dialog reference is read before the stop broadcast goes out; it is dismissed only in
        // the formal class mode, while the broadcast is sent in every mode.
        final PreviewRelevanceAudioDialog previewRelevanceAudioDialog = PreviewRelevanceAudioDialog.getPreviewAudioDialog();
        ContextMessage.sendMsg("action_stu_stop_audio_preview", "");
        if (StudentClassRoomConfig.getInstance().isFormalToClass() && previewRelevanceAudioDialog != null) {
            LogUtils.e("cb", "任务跳转前先销毁录音dialog!!!");
            previewRelevanceAudioDialog.dismiss();
        }

        // Item type 1 carries its text in the task content, which is passed under "key" to the
        // text detail screen.
        if (itemType == 1) {
            Intent i = new Intent();
            i.putExtra("key", taskDetail.getContent());
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TopicTxtDetailActivity.class, i);
        } else if (itemType == 2 || itemType == 27 ||
                itemType == 3 || itemType == 7 || itemType == 12) {
            // These five item types share the simple answer screen; the item type itself is
            // forwarded as the taskType extra.
            startSimpleTopicActivity(taskDetail.getTaskId(), taskDetail.getItemType(), taskDetail.getMemo());
        } else if (itemType == 4) {
            checkPptHasDownLoad(taskDetail);
        } else if (itemType == 24) {
            // Item type 24 uses the same material path as type 4, but only outside class;
            // checkUpClass returning true blocks it with a toast.
            boolean upClassDialog = UpClassStateHelper.checkUpClass();
            if (upClassDialog) {
                ToastUtils.showShort("上课中不支持打开该任务");
            } else {
                checkPptHasDownLoad(taskDetail);
            }
        } else if (itemType == 5) {
            Intent intent = new Intent();
            intent.putExtra("taskId", taskDetail.getTaskId());
            // Choice and completion tasks need only the task id; their module managers start the
            // student screens.
            ChoiceModuleManager.getInstance().startChoiceStudentActivity(intent);
        } else if (itemType == 6) {
            Intent intent = new Intent();
            intent.putExtra("taskId", taskDetail.getTaskId());
            CompletionModuleManager.getInstance().startCompletionStudentActivity(intent);
        } else if (itemType == 15) {
            Intent intent = new Intent();
            // The record screen is told whose record to show through the current student id,
            // together with the task id and task type.
            intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
            intent.putExtra("taskId", taskDetail.getTaskId());
            intent.putExtra("taskType", taskDetail.getTaskType());
            ClassRecordManager.getInstance().enterStuClassRecord(intent);
        } else if (itemType == 29) {
            // Answer sheet tasks start StuPagerActivity with an Intent built from the task id,
            // answer sheet id and the teacher's width and height.
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StuPagerActivity.class,
                    StuPagerActivity.initIntent(taskDetail.getTaskId(), taskDetail.getAnswerSheetId(),
                            taskDetail.getTeaWidth(), taskDetail.getTeaHeight()));
        } else if ((itemType == 8) || (itemType == 10) || (itemType == 11) || (itemType == 14) || (itemType == 18) || (itemType == 28)) {
            // Material item types need a task id to look up and open their resource, so an empty
            // id ends the tap silently.
            if (taskDetail == null || TextUtils.isEmpty(taskDetail.getTaskId())) {
                return;
            }
            ZhLog.log("点击操作了:" + itemType + " " + taskDetail.getTaskId());
            checkPptHasDownLoad(taskDetail);
        } else {
            // Any item type not listed above only shows a toast.
            ToastUtils.showShort("暂不支持该任务");
        }
    }

    /**
     * Makes sure the task's resource is on the device and opens it; otherwise the download service
     * is started. The result arrives through the callback, so the screen may open after this
     * method returns.
     */
    public void checkPptHasDownLoad(final TaskDetail taskDetail) {
        // Task type 4 with no source id gets one derived from its content by MyResourceHelper, so
        // the lookup below has a key.
        if (taskDetail.getTaskType() == 4L && TextUtils.isEmpty(taskDetail.getSourceId())) {
            taskDetail.setSourceId(MyResourceHelper.mockAudioSourceId(taskDetail.getContent()));
        }
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        if (resourceInfo != null) {
            String downloadFilePath = resourceInfo.getDownloadFilePath();
            // A stored resource whose file ends in .doc or .docx is removed from the database
            // before the existence check runs, and a toast tells the user an update is being
            // requested.
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }
        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(final ResourceInfo resourceInfo) {
                // Types 5, 8, 6, 2 and 1 open through the note cache path below, type 3 is
                // unzipped first, and any other type is ignored.
                int type = resourceInfo.getType();
                if (type == 5 ||
                        type == 8 ||
                        type == 6 ||
                        type == 2 ||
                        type == 1) {

                    // Task status 2 blocks opening; the toast names the material kind from the
                    // resource type, for example type 5 gives the PPT message.
                    if (taskDetail.getTaskStatus() == 2) {
                        HLog.i("ggg", "任务被锁定 " + resourceInfo.getType());
                        switch (resourceInfo.getType()) {
                            case 8:
                                ToastUtils.showShort("该PDF已被老师锁定，无法查看。");
                                break;
                            case 5:
                                ToastUtils.showShort("该PPT已被老师锁定，无法查看。");
                                break;
                            case 6:
                                ToastUtils.showShort("该Word已被老师锁定，无法查看。");
                                break;

                            case 2:
                                ToastUtils.showShort("该音频已被老师锁定，无法查看。");
                                break;
                            case 1:
                                ToastUtils.showShort("该视频已被老师锁定，无法查看。");
                                break;
                            default:
                        }
                    } else {
                        // The ids are copied into final locals so the background task can read
                        // them after this callback returns.
                        final String taskId = taskDetail.getTaskId();
                        final String subTaskId = taskDetail.getStuCurrentTaskId();
                        // The progress dialog shown here is hidden in onResult, once the note
                        // cache request finishes.
                        CommonDialogHelper.getInstance().showProgress();
                        new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                            @Override
                            protected GetNoteCacheDataResponseBean call() {
                                // Runs off the main thread; a null response is replaced by an
                                // empty bean so onResult can read its size and scale fields
                                // without a null check.
                                GetNoteCacheDataResponseBean responseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                                if (responseBean == null) {
                                    responseBean = new GetNoteCacheDataResponseBean();
                                }
                                return responseBean;
                            }

                            @Override
                            protected void onResult(GetNoteCacheDataResponseBean responseBean) {
                                // Task types 18 and 28 close the cloud bean downloading dialog
                                // before the material opens.
                                if (taskDetail.getTaskType() == 18L || taskDetail.getTaskType() == 28L) {
                                    DialogFragmentManager.INSTANCE.removeFragmentDialog2("CloudBeanDownloadingDialog");
                                }

                                CommonDialogHelper.getInstance().hideProgress();
                                String downloadPath = resourceInfo.getDownloadFilePath();
                                // The extension is cut from the download path, for example
                                // "/data/res/abc.zip" becomes "/data/res/abc". Unless the app sub
                                // type is 1, the resource's local path is appended to give the
                                // folder the viewer reads from.
                                String rootPath = downloadPath.substring(0, downloadPath.lastIndexOf("."));
                                if (resourceInfo.getAppSubType() != 1) {
                                    rootPath = rootPath + resourceInfo.getLocalPath();

                                }
                                // The bundle carries the task ids, the teacher's drawing area size
                                // and scale from the note cache, and the task memo; each material
                                // branch below adds its url and taskType.
                                Bundle bundle = new Bundle();
                                bundle.putString("taskId", taskId);
                                bundle.putString("subTaskId", subTaskId);
                                bundle.putInt("teaAreaHeight", responseBean.getTeaAreaHeight());
                                bundle.putInt("teaAreaWidth", responseBean.getTeaAreaWidth());
                                bundle.putString("taskMemo", taskDetail.getMemo());
                                bundle.putFloat("teaScale", responseBean.getTeaScale());
                                Intent intent = new Intent();
                                intent.putExtra("bundle", bundle);
                                // Resource type 5 opens from the root folder with taskType 8, and
                                // the app sub type is passed as pptType.
                                if (resourceInfo.getType() == 5) {
                                    bundle.putString("url", rootPath);
                                    bundle.putInt("taskType", 8);
                                    bundle.putInt("pptType", resourceInfo.getAppSubType());
                                    jumpMaterial(taskDetail.getItemType(), intent);
                                } else if (resourceInfo.getType() == 6) {
                                    bundle.putString("url", rootPath);
                                    bundle.putInt("taskType", 11);
                                    //云豆
                                    if (taskDetail.getTaskType() == 18L) {
                                        bundle.putInt("taskType", 18);
                                        jumpMaterial(taskDetail.getItemType(), intent);
                                    } else if (taskDetail.getTaskType() == 28L) {//分页批阅走看卷模式
                                        bundle.putInt("taskType", 28);
                                        bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
                                        jumpMaterial(taskDetail.getItemType(), intent);
                                    } else {
                                        jumpMaterial(taskDetail.getItemType(), intent);
                                    }
                                } else if (resourceInfo.getType() == 8) {//预览pdf
                                    bundle.putString("url", resourceInfo.getDownloadFilePath());
                                    //云豆
                                    if (taskDetail.getTaskType() == 18L) {
                                        bundle.putInt("taskType", 18);
                                        jumpMaterial(taskDetail.getItemType(), intent);
                                    } else if (taskDetail.getTaskType() == 28L) {//分页批阅走看卷模式
                                        bundle.putInt("taskType", 28);
                                        bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
                                        jumpMaterial(taskDetail.getItemType(), intent);
                                    } else {//普通pdf预览
                                        bundle.putInt("taskType", 14);
                                        jumpMaterial(taskDetail.getItemType(), intent);
                                    }
                                } else if (resourceInfo.getType() == 2) {
                                    StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
                                    if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && UpClassStateHelper.isUpClass() && (config.isFormalToOne() || config.isAutoClass() || config.isFormalToClass())) {
                                        //播放音频
                                        PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.getMemo(), resourceInfo.getDownloadFilePath(), taskDetail.getTimeLength(), taskDetail.getTaskId());
                                    } else {
                                        PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.getMemo(), resourceInfo.getDownloadFilePath(), taskDetail.getTimeLength(), taskDetail.getTaskId());
                                    }
                                } else if (resourceInfo.getType() == 1) {
                                    intent.putExtra("taskId", resourceInfo.getTaskId());
                                    intent.putExtra("taskType", resourceInfo.getType());
                                    intent.putExtra("path", resourceInfo.getDownloadFilePath());
                                    intent.putExtra("sourceId", resourceInfo.getSourceId());
                                    intent.putExtra("collectionTask", true);
                                    intent.putExtra("taskMemo", resourceInfo.getName());
                                    jumpMaterial(taskDetail.getItemType(), intent);
                                }
                            }
                        }.execute();
                    }
                } else if (resourceInfo.getType() == 3) {
                    // Locked courseware stops here with a toast, before any unzip work starts.
                    if (taskDetail.getTaskStatus() == 2) {
                        ToastUtils.showShort("该微课已被老师锁定，无法查看。");
                        return;
                    }
                    cwpUnZipDownload(resourceInfo);
                }
            }

            @Override
            public void resourceNotExists() {
                ZhLog.log("资源不存在.............");
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, true, false, false);
            }
        });
    }

    /**
     * Opens the simple answer screen. Offline mode always proceeds, but when online,
     * noNetWorkCheck returning true ends the call without opening anything.
     */
    private void startSimpleTopicActivity(String taskId, int taskType, String taskMemo) {
        if (!AppModeManager.getInstance().isOffLine() && NetWorkCheckHelper.getInstance().noNetWorkCheck())
            return;
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("taskMemo", taskMemo);
        intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
        SimpleModuleManager.getInstance().startSimpleStudentAnswerActivity(intent);
    }


    /**
     * Unzips the courseware file at the resource's download path and opens it when that succeeds.
     * The progress dialog is hidden in each callback shown below.
     */
    private void cwpUnZipDownload(final ResourceInfo resourceInfo) {
        CommonDialogHelper.getInstance().showProgress();
        CloudBeanBatchDownloadManager batchDownloadManager = new CloudBeanBatchDownloadManager();
        String localPath = resourceInfo.getDownloadFilePath();
        // The manager is created for this one unzip and cleared in each callback shown below.
        batchDownloadManager.unzipCwpFile(localPath, new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
            @Override
            public void onDownloadSuccess(Map<String, String> downloadResultMap) {
                HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadSuccess");
                CommonDialogHelper.getInstance().hideProgress();
                Intent intent = new Intent();
                intent.putExtra("taskId", resourceInfo.getTaskId());
                intent.putExtra("taskType", resourceInfo.getType());
                intent.putExtra("path", resourceInfo.getDownloadFilePath());
                intent.putExtra("sourceId", resourceInfo.getSourceId());
                intent.putExtra("collectionTask", true);
                intent.putExtra("taskMemo", resourceInfo.getName());
                // The resource type is passed as the item type here, so a type 3 resource opens
                // StuPreviewRecordActivity through the type 3 branch of jumpMaterial.
                jumpMaterial(resourceInfo.getType(), intent);
                batchDownloadManager.clear();
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + msg);
                // A download failure is shown to the user with its code and message.
                ToastUtils.showLong("视频文件下载失败，code:" + code + ",msg:" + msg);
                batchDownloadManager.clear();
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void onUnZipFailed(int code, String msg) {
                HLog.d("StudentDeskTopPresenter CloudBeanBatchDownloadManager", "onUnZipFailed code:" + code + ",msg:" + msg);
                batchDownloadManager.clear();
                // After an unzip failure the resource record is deleted from the database; no
                // message is shown to the user here.
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * Starts the viewer for an item type from the top activity. Types 8, 1, 3, 24, 10, 14, 18, 11
     * and 28 each have a target, and any other type opens nothing.
     */
    private void jumpMaterial(int itemType, Intent intent) {

        if (itemType == 8) {
            XHActivityUtil.startActivity(ContextMessage.getTopActivity(), StuPptDisplayActivity.class, intent);
        } else if (itemType == 1 || itemType == 3 || itemType == 24 || itemType == 10) {
            // These item types share the record preview screen, so the class is set on the given
            // Intent and the top activity starts it directly.
            intent.setClass(ContextMessage.getTopActivity(), StuPreviewRecordActivity.class);
            ContextMessage.getTopActivity().startActivity(intent);
        } else if (itemType == 14) {//预览
            // Item types 14 and 11 both open the document reader; the taskType in the bundle sets
            // the mode.
            XHActivityUtil.startActivity(ContextMessage.getTopActivity(), StuReadDocActivity.class, intent);
        } else if (itemType == 18) {
            XHActivityUtil.startActivity(ContextMessage.getTopActivity(), StuCloudBeanActivity.class, intent);
        } else if (itemType == 11) {
            XHActivityUtil.startActivity(ContextMessage.getTopActivity(), StuReadDocActivity.class, intent);
        } else if (itemType == 28) {
            // Item type 28 opens the homework document screen, which receives the answer sheet id
            // that the type 28 branches put in the bundle.
            XHActivityUtil.startActivity(ContextMessage.getTopActivity(), StuHomeworkDocActivity.class, intent);
        }
    }
}
