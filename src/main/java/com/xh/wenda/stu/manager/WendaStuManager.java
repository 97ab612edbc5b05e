/*
 * Manages the student's Q&A handwriting overlay and the screenshot flow that turns a bitmap into
 * notes. init stores the task id and subscribes to ContextMessage actions; setWH stores the screen
 * size and may show the writing layout; clear hides and drops the layout and unsubscribes. Lock
 * messages and the public show and hide methods toggle the handwriting, and isHide lets an
 * explicit hide win over a lock-driven show. screenShot saves the bitmap and then a copy with
 * strokes drawn in, and passes both URLs plus the strokes to the module callback. A separate path
 * writes the strokes to a file and uploads the files once each is ready.
 */
package com.xh.wenda.stu.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.wenda.common.bean.WendaScreenshotBean;
import com.xh.wenda.stu.bean.StuScreenshootResBean;
import com.xh.wenda.stu.model.StuWendaModel;
import com.xh.wenda.stu.ui.view.StuWendaWritingLayout;
import com.zalnerex.provider.core.db.CPVDUserData;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WendaStuManager {

    private final String TAG = "WendaStuManager";
    /**
     * These keys index pathMap and also the uploaded URL list, since startUpload adds paths in
     * this same 0, 1, 2 order.
     */
    private static final int BASEIMAGE = 0;      //原图（不带笔迹）
    private static final int THUMBNAIL = 1;      //压缩图（带笔迹）
    private static final int STROKES = 2;        //笔迹点

    private  String mTaskId;
    private  StuWendaWritingLayout mStuWendaWritingLayout;
    private  int mRealWidth;
    private  int mRealHeight;
    /**
     * Holds local paths or URLs by key until as many entries exist as uploadCount expects.
     */
    private HashMap<Integer, String> pathMap = new HashMap<>();
    /**
     * Number of entries startUpload waits for: 3 with strokes, 2 without, and -1 after screenShot
     * resets it, so no map size can match.
     */
    private int uploadCount = -1;

    /**
     * True after an explicit hide; while set it blocks lock-driven shows until init, setWH, clear,
     * a disconnect action or stuShowHandWriting resets it.
     */
    private boolean isHide=false;


    private static class WendaStuManagerHolder {
        private static WendaStuManager INSTANCE = new WendaStuManager();
    }

    public static WendaStuManager getInstance() {
        return WendaStuManagerHolder.INSTANCE;
    }

    public StuWendaWritingLayout getmStuWendaWritingLayout() {
        return mStuWendaWritingLayout;
    }

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {

        @Override
        public void onMessage(String action, Object object) {
            // Either disconnect action clears the explicit-hide flag, so the next unlock can show
            // the handwriting again.
            if ("teacher_outline_action".equals(action)
                    || "update_student_noconnection_status".equals(action)) {
                HLog.d("WendaStuManager", "收到掉线 action: " + action);
                isHide=false;
            } else if ("action_syn_lock".equals(action)) {
                // The cast needs a String payload for this action; any other type throws
                // ClassCastException.
                String data = (String) object;
                onLockChange(data);
            }
        }
    };

    private void onLockChange(String data) {
        HLog.d(TAG, "同步解锁的状态data： " + data);
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread and only in the BaiFenYun or LianYunKe app; other apps
                // ignore lock changes.
                if ((!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) && (!RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // Only the first character decides: "0" or "01" hide the handwriting, while "1" or
                // any other leading character shows it, subject to isHide.
                if (data.charAt(0) == '0') {
                    stuLockHideHandWriting();
                } else {
                    stuLockShowHandWriting();
                }
            }
        });
    }


    public void init(String taskId) {
        this.mTaskId=taskId;
        ContextMessage.addMessageListener(messageListener);
        isHide=false;
    }
    /**
     * The size must be set here before the layout is first built, because showView reads it only
     * on creation; a later call with new sizes reuses the existing layout.
     */
    public void setWH(int realWidth, int realHeight){

        this.mRealWidth=realWidth;
        this.mRealHeight=realHeight;
        showWritingView();
        isHide=false;
    }
    public void clear() {
        isHide=false;
        HLog.d(TAG, "学生问答清除");
        if (this.mStuWendaWritingLayout != null) {
            this.mStuWendaWritingLayout.hide();
            this.mStuWendaWritingLayout = null;
        }
        ContextMessage.removeMessageListener(messageListener);
    }

    private void showWritingView() {
        ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();

        // The layout appears only when the class switch info enables listen notes; the LianYunKe
        // branch also needs ScreenConfig.needWxLogin() to be false and a non-teacher client.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && switchInfo.isShowListenNote()) {
            showView();
        }

        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && switchInfo.isShowListenNote() && !ScreenConfig.needWxLogin()) {
            CPVDUserData.getUser(AppManager.getAppManager().currentActivity());
            if (!RoleJudgmentHelper.getInstance().isTeacherClient()) {
                showView();
            }
        }
    }

    private void showView() {
        // Created lazily once with the stored size; clear sets it to null, so the next show builds
        // a new one.
        if (mStuWendaWritingLayout == null) {
            mStuWendaWritingLayout = new StuWendaWritingLayout(mRealWidth, mRealHeight);
        }
        mStuWendaWritingLayout.show();
    }

    /**
     * 录制快照
     *
     * @param bmp
     */
    public void screenShot(final Bitmap bmp) {
        // Reset before any async work so stale entries from an earlier run cannot make
        // startUpload's size check pass.
        uploadCount = -1;
        pathMap.clear();
        CommonDialogHelper.getInstance().showProgress(false);
        final String finalStrokes;
        // Strokes are read once here, before saving, so the callback gets them as they were when
        // the shot started; they are empty when no writing layout exists.
        if (mStuWendaWritingLayout != null) {
            finalStrokes = mStuWendaWritingLayout.getStrokes();
        } else {
            finalStrokes = "";
        }
        ScreenshotViewUtil.getInstance().saveScreenBitmap(100, bmp, new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String webpUrl) {
                HLog.d(TAG, "onSuccessResult: 截图url webpUrl=" + webpUrl + " mStuWendaWritingLayout : " + mStuWendaWritingLayout);
                // Without a layout only the plain image is saved, and its URL is passed as both
                // the image and the thumbnail.
                if (mStuWendaWritingLayout == null) {//没有开关不需要截带笔记的图
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShortSafe("截图成功!");
                    if (StuWenDaModuleHelper.getInstance().getStuWenDaCallback() != null) {
                        StuWenDaModuleHelper.getInstance().getStuWenDaCallback().addNote(finalStrokes, webpUrl, webpUrl);
                    }
                    return;
                }

                // The thumbnail bitmap reads the layout's current strokes at callback time, which
                // may differ from finalStrokes if the student kept writing.
                Bitmap BitmapWithStrokes = SimpleHandWritingViewHelper.getBitmapWithStrokes(bmp, mStuWendaWritingLayout.getStrokes());
                pathMap.put(BASEIMAGE, webpUrl);
                ScreenshotViewUtil.getInstance().saveScreenBitmap(100, BitmapWithStrokes, new IScreenshotAndParseWebpResultObserver() {
                    @Override
                    public void onSuccessResult(String thumbUrl) {
                        HLog.d(TAG, "onSuccessResult: 缩略截图url thumbUrl=" + thumbUrl);
                        pathMap.put(THUMBNAIL, thumbUrl);
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShortSafe("截图成功!");
                        if (StuWenDaModuleHelper.getInstance().getStuWenDaCallback() != null) {
                            StuWenDaModuleHelper.getInstance().getStuWenDaCallback().addNote(finalStrokes, webpUrl, thumbUrl);
                        }
                    }

                    // Either save failure hides the progress dialog, shows the reason and
                    // broadcasts stu_screen_shoot_fail.
                    @Override
                    public void onFailedResult(String failedReason) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("截图失败，请稍后再试，" + failedReason);
                        ContextMessage.sendMsg("stu_screen_shoot_fail", "");
                    }
                });
            }

            @Override
            public void onFailedResult(String failedReason) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("截图失败，请稍后再试，" + failedReason);
                ContextMessage.sendMsg("stu_screen_shoot_fail", "");
            }
        });
    }

    /**
     * With strokes it writes them to a timestamped file on a background task and sets uploadCount
     * to 3; with none it only sets uploadCount to 2 and starts no upload itself.
     */
    private void saveStrokes(final String strokes) {
        if (!TextUtils.isEmpty(strokes)) {
            uploadCount = 3;
            new AbstractRxAsyncTask<String>() {

                @Override
                protected String call() {
                    String path = FilePathUtil.getWendaStrokesFilePath(mTaskId, System.currentTimeMillis() + "");
                    File file = new File(path);
                    // Any file already at that path is deleted first, so nothing left over there
                    // is kept.
                    if(file.exists()) {
                        file.delete();
                    }
                    if(FileUtil.writeFile(path, strokes)) {
                        HLog.d("xhhyj", "问答笔迹成功写入，path：" + path);
                        return path;
                    } else {
                        HLog.d("xhhyj", "问答笔迹写入失败，path：" + path);
                        return "";
                    }
                }

                @Override
                protected void onResult(String path) {
                    // An empty path marks a failed write: the progress is hidden and STROKES is
                    // never added, so the upload for this run never starts.
                    if (!TextUtils.isEmpty(path)) {
                        pathMap.put(STROKES, path);
                        startUpload();
                    } else {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("问答笔迹文件写入失败！");
                    }

                }
            }.execute();
        } else {
            uploadCount = 2;
        }
    }

    private void startUpload() {
        // Waits until every expected file is in pathMap. For example, with strokes uploadCount is
        // 3 and the upload goes ahead only once keys 0, 1 and 2 are present; at -1 it never does.
        if (pathMap.size() == uploadCount) {
            List<String> paths = new ArrayList<>();
            paths.add(pathMap.get(BASEIMAGE));
            paths.add(pathMap.get(THUMBNAIL));
            if (uploadCount == 3) {
                paths.add(pathMap.get(STROKES));
            }
            StuWendaModel.uploadStorkes(paths, new StuWendaModel.OnUploadListener() {
                @Override
                public void onSuccess(List<String> urls) {
                    CommonDialogHelper.getInstance().hideProgress();
                    // The server must return one URL per uploaded path, because urls.get below
                    // uses the same 0, 1, 2 order as the paths list.
                    if (urls == null || urls.size() != uploadCount) {
                        ContextMessage.sendMsg("stu_screen_shoot_fail", "");
                        ToastUtils.showShort("问答文件上传失败!");
                        return;
                    }
                    WendaScreenshotBean bean = new WendaScreenshotBean();
                    // The record carries the student id and nickname from the classroom config
                    // plus the URLs, with an empty handwriting URL when only two files were
                    // uploaded.
                    bean.setUserId(StudentClassRoomConfig.getInstance().getStudentId());
                    bean.setUserName(StudentClassRoomConfig.getInstance().getNickName());
                    if (uploadCount == 3) {
                        bean.setHandwritingUrl(urls.get(STROKES));
                    } else {
                        bean.setHandwritingUrl("");
                    }
                    bean.setPicUrl(urls.get(BASEIMAGE));
                    bean.setThumbnailUrl(urls.get(THUMBNAIL));
                    StuWendaModel.stuScreenshoot(mTaskId, bean, new StuWendaModel.OnStuScreenshootListener() {
                        @Override
                        public void onStuScreenshootSuccess(StuScreenshootResBean.StuScreenshootBean bean) {
                            ToastUtils.showShortSafe("截图已保存，问答环节可提问!");
                        }

                        @Override
                        public void onStuScreenshootFailed(int code, String msg) {
                            ContextMessage.sendMsg("stu_screen_shoot_fail", "");
                            ToastUtils.showShort("保存截图失败! code:" + code + ",msg:" + msg);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    ContextMessage.sendMsg("stu_screen_shoot_fail", "");
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort("问答文件上传失败！code:" + code + ",msg:" + msg);
                }
            });
        }
    }



    /**
     * The public show clears isHide, undoing an explicit hide, then shows the handwriting if a
     * layout exists.
     */
    public void stuShowHandWriting() {
        isHide=false;
        if (mStuWendaWritingLayout != null) {
            HLog.d(TAG, "显示学生的问答书写");
            mStuWendaWritingLayout.showHandWriting();
        }
    }

    /**
     * A lock-driven show does nothing while isHide is set, so an unlock cannot reveal handwriting
     * the student hid.
     */
    private void stuLockShowHandWriting() {
        if (isHide) {
            return;
        }
        if (mStuWendaWritingLayout != null) {
            HLog.d(TAG, "显示学生的问答书写");
            mStuWendaWritingLayout.showHandWriting();
        }
    }

    /**
     * isHide is set even with no layout, so the hide still blocks later lock-driven shows.
     */
    public void stuHideHandWriting() {
        isHide=true;
        if (mStuWendaWritingLayout != null) {
            HLog.d(TAG, "隐藏学生的问答书写");
            mStuWendaWritingLayout.hideHandWriting();
        }
    }

    /**
     * A lock-driven hide leaves isHide unchanged, so a later unlock can show the handwriting
     * again.
     */
    private void stuLockHideHandWriting() {
        if (mStuWendaWritingLayout != null) {
            HLog.d(TAG, "隐藏学生的问答书写");
            mStuWendaWritingLayout.hideHandWriting();
        }
    }

    public void clearStrokes() {
    }

    public void stuGetScreenshootNum() {
    }
}
