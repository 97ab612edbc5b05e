/*
 * Collects this app's log files into a zip, uploads it to a file server and then posts the
 * returned file path to a feedback endpoint for the current user. One shared instance, reached
 * through getInstance, holds the upload state: isUploading blocks overlapping uploads and
 * lastReportTime enforces a two-minute gap between attempts. The upload result comes back through
 * Utils.sHandler, and within uploadLog only the success path calls report, which picks teacher or
 * student identity from the role helper. showReportDialog(View) offers a popup whose upload button
 * starts the same flow.
 */
package com.xh.business_module.log;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.app.BusinessApp;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.okhttp.upload.UploadOkHttp;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.FileUtil;
import frame.utils.ScreenUtil;

import io.agora.rtc.internal.DeviceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

public class LogReportHelper {
    /**
     * Completion callback for the running upload; it is cleared after it is called once on success
     * or failure.
     */
    private Listener listener;
    /**
     * Set true when an upload starts, and set back to false only in the upload success or failure
     * callback.
     */
    private boolean isUploading;
    /**
     * Time in ms of the last accepted start. It is set before the upload runs, so a failed upload
     * still blocks the next one for two minutes.
     */
    private long lastReportTime;
    /**
     * Extra paths from addLogPath are added to every later zip, and the set drops repeats.
     */
    private Set<String> customPath = new HashSet<>();

    public static void showReportDialog(View anchor) {

        View contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.layout_report_dialog, null);

        PopupWindow popupWindow = new PopupWindow(anchor.getContext());

        // The width is 264dp converted to pixels, and the height follows the content.
        popupWindow.setWidth(DensityUtil.dp2px(132 * 2));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);

        int screenHeight = ScreenUtil.getRealScreenHeight(anchor.getContext());


        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);

        int startX = rect.left;
        int startY = rect.top;
        int endY = rect.bottom;
        int h = screenHeight - startY;
        Log.e("123", "result:" + h);
        // When the anchor's top is in the lower half, the popup is placed from the screen bottom
        // with offset screenHeight - top + 20dp, so it sits 20dp above the anchor; screenHeight
        // 1920 and top 1500 give 420 plus 20dp. Otherwise it opens 20dp below the anchor's bottom
        // edge.
        if (startY > screenHeight / 2) {
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.BOTTOM, startX,  h + DensityUtil.dp2px(20));
        } else {
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, startX, endY +  DensityUtil.dp2px(20));
        }

        // The popup closes before the upload starts, and the upload runs on the shared instance
        // without a listener.
        contentView.findViewById(R.id.tvUpload).setOnClickListener(v -> {
            popupWindow.dismiss();
            getInstance().uploadLog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Holder's static field is created when Holder is first loaded, which the JVM does once, on
     * the first call here.
     */
    public static LogReportHelper getInstance() {
        return Holder.helper;
    }

    public void addLogPath(String path) {
        customPath.add(path);
    }

    /**
     * uploadLog("") sets isUploading before returning, so the listener is kept only if this call
     * really started an upload. A call refused as busy or too soon leaves any earlier listener in
     * place, and this one is never called.
     */
    public void uploadLog(Listener listener) {
        boolean wasUploading = isUploading;
        uploadLog("");
        if (!wasUploading && isUploading) {
            this.listener = listener;
        }
    }


    /**
     * 上报日志
     */
    public void uploadLog() {
        uploadLog("");
    }

    /**
     * 上传日志
     * @param logName 压缩包文件名，为空时按用户id和时间生成
     */
    public void uploadLog(@Nullable String logName) {

        // While an upload is running, repeat calls return silently.
        if (isUploading) {
            return;
        }

        long current = System.currentTimeMillis();
        // Within two minutes of the last accepted start, the call is refused with a countdown:
        // 30,000 ms elapsed gives 120 - 30 = 90 seconds. lastReportTime starts at 0, so the first
        // call passes.
        if (current - lastReportTime < 2 * 60 * 1000) {
            long l = current - lastReportTime;
            long time = 2 * 60 - l / 1000;
            ToastUtils.showShortSafe("请在" + time + "秒后上传");
            return;
        }
        lastReportTime = current;
        isUploading = true;

        long start = System.currentTimeMillis();
        HLog.i("chf", "开始日志上报");
        // call builds the zip and returns its path, which onResult passes to the upload.
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
                // A set, so a path listed twice, for example also in customPath, is zipped once.
                Set<String> logs = new HashSet<>();

                String buryPoint = FilePathUtil.getOperationLogPath() + "/operlog.txt";
                String buryPoint1 = FilePathUtil.getOperationLogPath() + "/operlog.1.txt";
                // The catch log directory is created if missing before its two log paths are
                // listed.
                File file = new File(FilePathUtil.getZalneRexPath(), "log");
                if (!file.exists()) {
                    file.mkdirs();
                }

                final String catchLog = "catch" + "#" + BusinessApp.getXhBaseApplication().getPackageName()  + "#.log";
                final String catchLog1 = "catch" + "#" + BusinessApp.getXhBaseApplication().getPackageName()  + "#.log" + ".1";

                logs.add(buryPoint);
                logs.add(buryPoint1);
                logs.add(file + "/" + catchLog);
                logs.add(file + "/" + catchLog1);
                // Teachers add only the teacher RTC log; students add the student RTC log plus
                // every file in the base folder whose name starts with Agora.
                if (isTeacher) {
                    logs.add(FilePathUtil.getZalneRexFileBasePath() + "/tea_agora-rtc.log");
                } else {
                    logs.add(FilePathUtil.getZalneRexFileBasePath()  + "/stu_agora-rtc.log");
                    File[] files = new File(FilePathUtil.getZalneRexFileBasePath()).listFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (f.isFile() && f.getName().startsWith("Agora")) {
                                logs.add(f.getAbsolutePath());
                            }
                        }
                    }
                }
                logs.addAll(customPath);

                String path;
                // Without a given name, the zip is named from the user or student id and the
                // current hour, such as 1024_yyyyMMdd_HH.zip for id 1024, so uploads in the same
                // hour reuse one name.
                if (TextUtils.isEmpty(logName)) {
                    int username = isTeacher ? ClassRoomConfig.getInstance().getUserId() : StudentClassRoomConfig.getInstance().getStudentId();
                    String fileName2 = username + "_" + new SimpleDateFormat("yyyyMMdd_HH").format(new Date()) + ".zip";
                    path = fileName2;
                } else {
                    path = logName;
                }

                File zipFile = new File(FilePathUtil.getZalneRexPath(), path);
                // An older zip with the same name is removed before zipping.
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                // The array is sized from the set and filled in the set's iteration order.
                File[] f = new File[logs.size()];
                int j = 0;
                for (String s : logs) {
                    f[j] = new File(s);
                    j++;
                }
                HLog.i("chf", "logs to report " + logs.toString());
                FileUtil.zipFiles(f, zipFile);
                return zipFile.getAbsolutePath();

            }

            @Override
            protected void onResult(String path) {

                httpUploadNativeUseLocalName("http://fileserver.example/XHFileServer/file/upload/CA104004", path
                        , new RequestCallBack.UploadListener() {
                            @Override
                            public void onSuccess(String fileKey, String suffix, String filePath, String... ext) {
                                // Success clears the flag, removes the local zip, registers the
                                // uploaded path with the feedback endpoint, and then notifies and
                                // drops the listener.
                                isUploading = false;
                                FileUtil.deleteFile(path);
                                HLog.i("chf", "日志上传成功 " + (System.currentTimeMillis() - start) + "ms "+ filePath);

                                report(filePath, listener);
                                if (listener != null) {
                                    listener.onUploadComplete(filePath);
                                    listener = null;
                                }

                            }

                            @Override
                            public void onProgress(double progress) {

                            }

                            @Override
                            public void onFailed(String fileKey, int code, String msg) {
                                // Failure keeps the local zip and passes an empty path to the
                                // listener.
                                isUploading = false;
                                HLog.i("chf", "日志上传失败");
                                ToastUtils.showShortSafe("日志上传失败");
                                if (listener != null) {
                                    listener.onUploadComplete("");
                                    listener = null;
                                }
                            }
                        });

            }
        }.execute();

    }


    /**
     * Uploads only when both url and path are non-empty, with the extra path segment yktlog and
     * the Rename and Bucket headers. Both outcomes are re-posted through Utils.sHandler; success
     * passes the server file path as the third onSuccess argument, with the other fields empty.
     */
    private static void httpUploadNativeUseLocalName(String url, String localPath, RequestCallBack.UploadListener listener) {
        HLog.d("LogReportHelper", "httpUploadNative: url = " + url + " localPath = " + localPath);

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localPath)) {
            XHUploadOkHttpProxy uploadProxy = ((XHUploadOkHttpProxy) XHUploadProxy.createOkHttp().setLocalPath(localPath).setUrl(url).setExchangeToMainThread(true)).setAliyunExtraPath(new ArrayList<String>() {
                {
                    add("yktlog");
                }
            }).setCallback(new XHRequestCallBack.XHUploadCallBack() {
                public void success(int code, final String filePath) {
                    HLog.d("LogReportHelper", "IDC上传成功: filePath = " + filePath + " listener = " + String.valueOf(listener));
                    Utils.sHandler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess("", "", filePath, "");
                            }

                        }
                    });
                }

                public void failed(int code, final String msg) {
                    HLog.e("LogReportHelper", "IDC上传失败: code = " + code + " msg = " + msg);
                    Utils.sHandler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onFailed("", code, msg);
                            }

                        }
                    });
                }
            });
            ((UploadOkHttp) uploadProxy.getBaseRequest()).addHeader("Rename", false);
            ((UploadOkHttp) uploadProxy.getBaseRequest()).addHeader("Bucket", "xhfs5");
            uploadProxy.request();
        }
    }

    /**
     * An empty log path shows a failure toast and sends nothing.
     */
    private static void report(String logUrl, Listener listener) {
        if (TextUtils.isEmpty(logUrl)) {
            ToastUtils.showShort("日志上传失败");

            return;
        }
        // Creator and user are the same id, taken from the teacher or the student config by client
        // role. The problem text holds the time as MM/dd HH:mm, the user's nickname and the device
        // id.
        Bean bean = new Bean();
        bean.logUrl = logUrl;
        String name;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            bean.creatorId = ClassRoomConfig.getInstance().getUserId();
            bean.userId = ClassRoomConfig.getInstance().getUserId();
            name = ClassRoomConfig.getInstance().getNickName();
        } else {
            bean.creatorId = StudentClassRoomConfig.getInstance().getStudentId();
            bean.userId = StudentClassRoomConfig.getInstance().getStudentId();
            name = StudentClassRoomConfig.getInstance().getNickName();
        }
        bean.problem = new SimpleDateFormat("MM/dd HH:mm").format(
                        new Date())  + "，" + name + "上报，设备id " + DeviceUtils.buildDeviceId();


        // The user id is placed into the endpoint path through %d.
        String url = String.format("/api/v1/repair/users/%d/feedback/log", bean.userId);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, bean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                // A response code other than 200 is routed to failedCallBack, which shows the
                // server message.
                if (bean.getCode() == 200) {
                    ToastUtils.showShort("日志上报成功");

                } else {
                    failedCallBack(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Hides the given icon in every case.
     */
    public void setReportIcon(View iconView) {
        iconView.setVisibility(View.GONE);
    }

    /**
     * Asks for confirmation, then uploads with a listener that forwards the result path to report,
     * which shows a failure toast if the path is empty.
     */
    private static void showReportDialog(Listener listener) {
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("取消").setSecButtonText("上报").setTitle("上报日志")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        // 进行确认上报操作
                        LogReportHelper.getInstance().uploadLog(new Listener() {
                            @Override
                            public void onUploadComplete(String logUrl) {
                                report(logUrl, listener);
                            }
                        });
                    }
                }).show();
    }

    /**
     * Request body posted to the feedback endpoint.
     */
    private static class Bean {
        public int creatorId;
        public String logUrl;
        public String problem;
        public int userId;
    }

    private static class Holder {
        static LogReportHelper helper = new LogReportHelper();
    }


    /**
     * Called once per started upload, with the uploaded file path on success and an empty string
     * on failure.
     */
    public interface Listener {
        void onUploadComplete(String logUrl);
    }
}
