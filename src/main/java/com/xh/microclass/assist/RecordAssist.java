/*
 * Launches an external recording app to record a lesson. Each enterImmediate overload first checks
 * that the app's package is installed, then asks MicroClassRestoreManager to store a restore
 * record; only inside that record's insertSuccess callback does a configAndEnter overload post
 * work to Utils.sHandler, register a start tag with RecordFinishReceiver and start the app's
 * activity with a bundle of path, video flag, courseware type, stored info and server address.
 * cropEnter puts an image-crop step in front of that path, and saveBitmap writes a bitmap to a
 * fixed temp file whose path can be passed in. Dialogs and the activity that last used them are
 * kept in fields, and onActivityDestroy releases them only when called with that same activity.
 */
package com.xh.microclass.assist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.imagecrop.ImageCropManager;
import com.xh.microclass.receiver.RecordFinishReceiver;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.microclass.restore.viewmodel.listener.OnInsertSuccessCallBack;
import com.xh.player.util.CWPVideoUrlUtils;
import com.xh.xhcore.common.http.XHMicroServer;

import frame.dialog.EditDialog;
import frame.dialog.SelectedDialog;
import frame.toast.UnifiedToast;
import frame.utils.AppUtil;
import frame.utils.BitmapUtil;
import frame.utils.UuidUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance keeps its own dialogs and mActivity, so the activity that opened a dialog must be
 * the one later passed to onActivityDestroy for cleanup to happen.
 */
public class RecordAssist
{
    /**
     * 私有相册用户id参数键
     */
    public static final String COURSEWARE_PRIVATE_USER_ID = "private_user_id";

    /**
     * 课件类型COURSE
     */
    public static final String COURSEWARE_TYPE_COURSE = "COURSE";
    /**
     * 课件类型IMAGE
     */
    private static final String COURSEWARE_TYPE_IMAGE = "IMAGE";
    /**
     * 课件类型NONE
     */
    private static final String COURSEWARE_TYPE_NONE = "NONE";
    /**
     * 课件类型PPT
     */
    private static final String COURSEWARE_TYPE_PPT = "PPT";
    /**
     * Bundle key carrying the text handed to insertSuccess by the restore record insert.
     */
    public static final String COURSE_EXTRA_DATA = "course_extra_data";

    /**
     * Together with CWP_MAKER_PACKAGE this names the activity that both configAndEnter overloads
     * start; the package alone is used for the install checks.
     */
    public static final String CWP_MAKER_CLASS = "com.zalnerex.cwpmaker.MainActivity";
    public static final String CWP_MAKER_PACKAGE = "com.zalnerex.cwpmaker";
    /**
     * 课件文件暂时存储子目录
     */
    private static final String RECORD_FILE_DIRECT = "";
    /**
     * 课件临时文件名称
     */
    private static final String RECORD_FILE_TEMP_NAME = "record_temp.jpg";
    private SelectedDialog mSelectCropDialog;
    /**
     * Bundle key for a boolean that both configAndEnter overloads set to true.
     */
    public static final String STICKY_BROADCAST = "courseware_sticky_broadcast";
    /**
     * 临时文件目录
     */
    private String tempFileDirPath;
    private SelectedDialog recordPicTipDialog;
    private ConfirmDialog recordDefaultTipDialog;
    private EditDialog recordRenameDialog;
    /**
     * Activity that last opened a dialog or started a blank recording here; onActivityDestroy
     * compares against it by reference.
     */
    private Activity mActivity;
    private String classroomId;
    private long userId;

    public RecordAssist(String classroomId, long userId) {
        // The directory path ends with a separator, and saveBitmap appends another separator
        // before the file name.
        this.tempFileDirPath = FilePathUtil.getZalneRexFileBasePath() + RECORD_FILE_DIRECT + File.separator;
        this.classroomId = classroomId;
        this.userId = userId;
    }


    /**
     * 点击课件按钮时，直接进入空白录课
     *
     * @param activity
     */
    public void showDefaultTipDialog(final BaseActivity activity, String startTag, final boolean isStartVideo,
                                     final String tag) {
        // A default dialog that is still showing is dismissed before the launch starts.
        if (recordDefaultTipDialog != null && recordDefaultTipDialog.isShowing()) {
            recordDefaultTipDialog.dismiss();
        }
        mActivity = activity;
        // Blank recording: empty path, fresh UUID as restore id, the default viewpager position as
        // index, empty group id, groupType 1, source and sourceType 0; the int configAndEnter then
        // gets taskType 0 and, with the empty path, sends courseware type NONE.
        enterImmediate(activity, "", isStartVideo, tag, UuidUtil.genUUID(),
                ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition(), "", 1, 0, 0);
    }

    /**
     * 显示名称编辑dialog
     *
     * @param activity
     */
    public void showNameDialog(final BaseActivity activity, String name, final OnSaveListener saveListener) {
        // A rename dialog still on screen is dismissed before the field is replaced by a new one,
        // so no orphaned dialog stays visible.
        if (recordRenameDialog != null && recordRenameDialog.isShowing()) {
            recordRenameDialog.dismiss();
        }
        mActivity = activity;
        recordRenameDialog = new EditDialog(activity);
        // The current name is prefilled, input is capped at 12 characters and kept on one line.
        recordRenameDialog.setEditText("请输入名称(限12字符)", name).setCancel("放弃").setConfirm("保存")
                .setMaxLength(12).setSingleLine(true);
        recordRenameDialog.setDialogListener(new IDialogListener() {

            @Override
            public void onConfirm(String... params) {
                super.onConfirm(params);
                // Only the first confirmed value is passed on; nothing is reported when there is
                // no listener or no values.
                if (saveListener != null && params != null && params.length > 0) {
                    saveListener.onSave(params[0]);
                }
            }
        });
        // Both outside-touch cancel and back are disabled, so the dialog closes only through its
        // cancel or save buttons.
        recordRenameDialog.setCancelable(false);
        recordRenameDialog.setBackAble(false);
        recordRenameDialog.toShow();
    }

    /**
     * 如果edittext还在显示，自动关闭dialog
     */
    public void dismissEditDialog() {
        if (recordRenameDialog != null && recordRenameDialog.isShowing()) {
            recordRenameDialog.dismiss();
        }
    }


    /**
     * 保存图片到本地临时文件
     *
     * @param bitmap
     * @return
     */
    public String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        // Every call writes the same file name at quality 100, so each saved bitmap replaces the
        // one before.
        BitmapUtil.saveBitmapFile(bitmap, tempFileDirPath, RECORD_FILE_TEMP_NAME, 100);
        // A null bitmap returns "" instead, which the int configAndEnter treats as no image
        // (courseware type NONE).
        return tempFileDirPath + File.separator + RECORD_FILE_TEMP_NAME;
    }

    public void onActivityDestroy(Activity activity) {
        // A destroy from any other activity leaves the dialogs alone, since they were opened on
        // mActivity.
        if (mActivity != activity) {
            return;
        }
        if (recordPicTipDialog != null && recordPicTipDialog.isShowing()) {
            recordPicTipDialog.dismiss();
        }
        if (recordDefaultTipDialog != null && recordDefaultTipDialog.isShowing()) {
            recordDefaultTipDialog.dismiss();
        }
        if (recordRenameDialog != null && recordRenameDialog.isShowing()) {
            recordRenameDialog.dismiss();
        }
        if (mSelectCropDialog != null && mSelectCropDialog.isShowing()) {
            mSelectCropDialog.dismiss();
        }
        // References are cleared after dismissing so the destroyed activity and its dialogs are no
        // longer held here.
        mActivity = null;
        recordPicTipDialog = null;
        recordDefaultTipDialog = null;
        recordRenameDialog = null;
        mSelectCropDialog = null;
    }

    /**
     * 图片裁剪后进入录课，走相同的录课流程
     *
     * @param activity
     * @param path
     * @param isStartVideo
     */
    public void cropEnter(Activity activity, String path, boolean isStartVideo, String tag, String restoreId,
                          int index, String groupId, int groupType, long source, int sourceType) {
        // The crop result's output URI becomes the path for enterImmediate, so the recording
        // starts from the cropped image; the ratio argument is not used.
        ImageCropManager.getInstance().startCrop(activity, path, null, true, (cropOutputUri, ratio) ->
                enterImmediate(activity, cropOutputUri, isStartVideo, tag, restoreId, index, groupId, groupType
                , source, sourceType));

    }

    /**
     * The install check comes first, so a missing app only shows a toast and no restore record is
     * written.
     */
    public void enterImmediate(final Activity activity, final String path, final boolean isStartVideo,
                               final String tag, String restoreId,
                               int index, String groupId, int groupType, long source, int sourceType) {
        if (!AppUtil.isAppInstalled(activity, CWP_MAKER_PACKAGE)) {
            UnifiedToast.showMsg("请先安装录课宝");
            return;
        }
        // The boolean argument is true when the default viewpager position is 0; the launch
        // happens only from insertSuccess, so no launch follows unless the insert reports success.
        MicroClassRestoreManager.newInstance().addRestoreAndReturnJson(restoreId, path, index,
                ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0, groupId,
                groupType, source, sourceType, new OnInsertSuccessCallBack() {

                    @Override
                    public void insertSuccess(String msg) {
                        // taskType 0 here, so the courseware type can only be NONE or IMAGE, never
                        // PPT.
                        configAndEnter(msg, tag, path, isStartVideo, activity,0);
                    }
                });

    }

    /**
     * Resource overload: it creates its own UUID restore id, passes source and sourceType 0 and no
     * video, and uses the String configAndEnter so sourceId can be turned into a video URL map.
     */
    public void enterImmediate(final Activity activity, final String path,String tag, int index,
                               int groupType, String title,String sourceId) {
        if (!AppUtil.isAppInstalled(activity, CWP_MAKER_PACKAGE)) {
            UnifiedToast.showMsg("请先安装录课宝");
            return;
        }
        // This value is passed where the other overloads pass groupId; for example, title "Lesson"
        // gives "Lesson2".
        String coursewareName = title+ "2";
        MicroClassRestoreManager.newInstance().addRestoreAndReturnJson(UuidUtil.genUUID(), path, index,
                ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0, coursewareName,
                groupType, 0, 0, new OnInsertSuccessCallBack() {
                    @Override
                    public void insertSuccess(String msg) {
                        configAndEnter(msg, tag, path, false, activity,sourceId);
                    }
                });

    }

    /**
     * Same flow as the ten-argument overload, but taskType is forwarded so that 8 selects
     * courseware type PPT.
     */
    public void enterImmediate(final Activity activity, final String path, final boolean isStartVideo,
                               final String tag, String restoreId,
                               int index, String groupId, int groupType, long source, int sourceType, int taskType) {
        if (!AppUtil.isAppInstalled(activity, CWP_MAKER_PACKAGE)) {
            UnifiedToast.showMsg("请先安装录课宝");
            return;
        }
        MicroClassRestoreManager.newInstance().addRestoreAndReturnJson(restoreId, path, index,
                ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0, groupId,
                groupType, source, sourceType, new OnInsertSuccessCallBack() {

                    @Override
                    public void insertSuccess(String msg) {
                        configAndEnter(msg, tag, path, isStartVideo, activity,taskType);
                    }
                });

    }

    /**
     * String overload: the courseware type is always COURSE, and the bundle also gets the video
     * URL map built from resourceId.
     */
    private void configAndEnter(String info, String tag, String path, boolean isStartVideo, Activity activity,String resourceId) {
        // The launch runs later on Utils.sHandler's thread, after insertSuccess has returned.
        Utils.sHandler.post(() -> {
            HLog.i("RecordManager", "插入数据库数据：" + info + " 传递文件: " + path);
            // The tag is paired with the current time in milliseconds as text and set before
            // startActivity, so it is in place before the recording app starts.
            RecordFinishReceiver.setStartTag(new Pair<>(tag, String.valueOf(System.currentTimeMillis())));
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(CWP_MAKER_PACKAGE, CWP_MAKER_CLASS));
            Bundle bundle = new Bundle();
            //传入私有相册参数
            bundle.putLong(COURSEWARE_PRIVATE_USER_ID, ClassRoomConfig.getInstance().getPrivateUserId());
            bundle.putString("path", path);
            bundle.putBoolean("extra_video", isStartVideo);
            Log.d("RecordManager", "enterImmediate: imgPath = " + path + " isStartVideo = " + isStartVideo +
                    " exist = " + (TextUtils.isEmpty(path) ? "" : new File(path).exists()));
            bundle.putString("courseware_type", COURSEWARE_TYPE_COURSE);
            // Sends the RecordFinishReceiver action string to the recording app.
            bundle.putString("upload_broadcast_receiver", RecordFinishReceiver.RECORD_RECEIVER_ACTION);
            bundle.putBoolean(STICKY_BROADCAST, true);
            bundle.putString(COURSE_EXTRA_DATA, info);
            bundle.putString("lyk_server_ip", XHMicroServer.getInstance().getActualIp(CommonConstant.APP_SERVICE_ID, CommonConstant.CLASS_ID));
            //下载云盘过来的视频映射关系对象
            bundle.putSerializable("videoUrlPathMap",getDownloadMap(resourceId));
            intent.putExtras(bundle);
            // CLEAR_TASK takes effect only together with NEW_TASK; it clears any existing task of
            // the started activity before it starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        });
    }

    /**
     * Maps each video URL listed for a downloaded resource to its local cloud download path; the
     * map stays empty when the resource is not found, has no download path, or lists no URLs.
     */
    private HashMap<String,String> getDownloadMap(String sourceId) {
        HashMap<String,String> map = new HashMap<>();
        ResourceInfo resourceById = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
        if (resourceById != null) {
            String downloadFilePath = resourceById.getDownloadFilePath();
            if (!TextUtils.isEmpty(downloadFilePath)) {
                // Takes the name between the last "/" and the last "."; for example,
                // "/x/y/lesson.cwp" gives "lesson", which is then looked up under the download
                // directory.
                String fileName = downloadFilePath.substring(downloadFilePath.lastIndexOf("/") + 1,
                        downloadFilePath.lastIndexOf("."));
                String videoListPath = FilePathUtil.getDownLoadPath() + fileName;
                List<String> videoUrlsList = CWPVideoUrlUtils.getVideoUrlsList(videoListPath);
                if (videoUrlsList != null && videoUrlsList.size()>0) {
                   for (String url : videoUrlsList) {
                       String s = url.substring(url.lastIndexOf("/"));
                       String downloadVideoPath = FilePathUtil.getCloudBeanDownloadPath(Uri.parse(s).getPath());
                       // Keyed by the full URL, so a URL listed twice keeps a single entry.
                       map.put(url,downloadVideoPath);
                   }
                }
            }
        }
        return map;
    }

    /**
     * int overload: no video map is sent, and the courseware type is chosen from taskType and
     * path.
     */
    private void configAndEnter(String info, String tag, String path, boolean isStartVideo, Activity activity,int taskType) {
        Utils.sHandler.post(() -> {
            HLog.i("RecordManager", "插入数据库数据：" + info);
            RecordFinishReceiver.setStartTag(new Pair<>(tag, String.valueOf(System.currentTimeMillis())));
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(CWP_MAKER_PACKAGE, CWP_MAKER_CLASS));
            Bundle bundle = new Bundle();
            //传入私有相册参数
            bundle.putLong(COURSEWARE_PRIVATE_USER_ID, ClassRoomConfig.getInstance().getPrivateUserId());
            bundle.putString("path", path);
            bundle.putBoolean("extra_video", isStartVideo);
            Log.d("RecordManager", "enterImmediate: imgPath = " + path + " isStartVideo = " + isStartVideo +
                    " exist = " + (TextUtils.isEmpty(path) ? "" : new File(path).exists()));
            // taskType 8 gives PPT whatever the path; otherwise an empty path gives NONE and any
            // other path gives IMAGE; for example, taskType 0 with "/a.jpg" sends IMAGE.
            bundle.putString("courseware_type", 8== taskType ? COURSEWARE_TYPE_PPT : TextUtils.isEmpty(path) ? COURSEWARE_TYPE_NONE : COURSEWARE_TYPE_IMAGE);
            bundle.putString("upload_broadcast_receiver", RecordFinishReceiver.RECORD_RECEIVER_ACTION);
            bundle.putBoolean(STICKY_BROADCAST, true);
            bundle.putString(COURSE_EXTRA_DATA, info);

            bundle.putString("lyk_server_ip", XHMicroServer.getInstance().getActualIp(CommonConstant.APP_SERVICE_ID, CommonConstant.CLASS_ID));
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        });
    }

    /**
     * Receives the text confirmed in the rename dialog.
     */
    public interface OnSaveListener {
        void onSave(String name);
    }
}
