/*
 * Runs a singleton HTTP file-sharing server over a share directory on external storage and keeps
 * student devices informed of whether it is open. init checks the saved on/off preference, starts
 * bandwidth sampling, restores the last port and calls startFtp. Start and stop work runs on one
 * shared single-thread executor, which resolves the Wi-Fi address, sets isOpenFtp, broadcasts OPEN
 * or CLOSE over the socket layer and creates or stops the HttpServer. Server errors stop it, move
 * to the next port and schedule a restart with a growing delay. Each speed sample resets the
 * server's rate limit, and clearAll undoes init when the main screen finishes.
 */
package com.xh.ftp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.listener.MainFinishInterceptHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileUtil;
import frame.utils.MathUtil;
import frame.utils.PhoneUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FtpManager {
    private static volatile FtpManager instance;
    /**
     * Guards init against running twice. It must stay true until clearAll has called stopFtp,
     * because startFtp, stopFtp and restartFtp all return early when it is false.
     */
    private boolean isInit;

    public static FtpManager getInstance(){
        if (null == instance){
            synchronized (FtpManager.class){
                if (null == instance){
                    instance = new FtpManager();
                }
            }
        }
        return instance;
    }

    private FtpManager() {
    }

    /** 共享根目录 */
    private static final String SHARE_PATH = Environment.getExternalStorageDirectory() + File.separator + "zalnerex" + File.separator + "share";

    /**
     * Does nothing unless sharing was enabled through setCanOpenFtp(true) or was already
     * initialised. restartTimes is reset here only, so the restart delay grows across errors until
     * the next init.
     */
    public void init(){
        if (!canOpenFtp()){
            return;
        }
        if (isInit){
            return;
        }
        initNetSpeed();
        isInit = true;
        restartTimes = 0;
        // Resumes from the port saved by the last error restart, falling back to MIN_PORT, so a
        // port that failed before is not tried first.
        FTP_PORT = XHSPUtil.get(PORT_KEY, MIN_PORT);
        ContextMessage.addMessageListener(mMessageListener);
        // The server is started only if the share directory can be prepared; otherwise a toast is
        // shown, but isInit stays true.
        if (FileUtil.initHideDirectory(SHARE_PATH)) {
            startFtp();
        } else {
            ToastUtils.showShort("开启文件共享失败！");
        }
        MainFinishInterceptHelper.getInstance().addFinishIntercept(mFinishInterceptListener);
    }

    //===============================网速工具类===================================
    private void initNetSpeed() {
        FTPConfig.init();
        NetSpeedUtil.getInstance().startSpeedTimer();
        NetSpeedUtil.getInstance().addNetSpeedListener(mNetSpeedListener);
    }

    private int restartTimes;
    /**
     * Posted on the main handler by the error listener and cancelled by clearAll, so a pending
     * restart does not fire after teardown.
     */
    private Runnable restartRunnable = () -> {
        HLog.d("FtpManager", "文件共享服务异常，正在重启..");
        startFtp();
    };

    /**
     * Acts only while the server is meant to be open, so errors after stopFtp or clearAll cause no
     * restart. Each failure stops the server, moves to the next port (wrapping 60000 to 10000),
     * saves that port and waits restartTimes × 200 ms. For example, the third failure since init
     * waits 600 ms, and if the first try used 10000, the restart uses 10003.
     */
    private HttpServer.OnErrorListener mOnErrorListener = ioe -> {
        HLog.d("FtpManager", ": mOnErrorListener = " + ioe + " now isOpenFtp = " + this.isOpenFtp);
        if (this.isOpenFtp) {
            OperationLogHelper.getInstance().startOperationLogService("FtpManager mOnErrorListener ioe = " + ioe);
            stopFtp();
            restartTimes++;
            FTP_PORT++;
            if (FTP_PORT > MAX_PORT) {
                FTP_PORT = MIN_PORT;
            }
            XHSPUtil.put(PORT_KEY, FTP_PORT);
            int restartDelayTime = restartTimes * 200;
            HLog.d("FtpManager", "文件共享服务异常，" + restartTimes * 0.2 + "秒后重启");
            Utils.sHandler.postDelayed(restartRunnable, restartDelayTime);
        }
    };

    /**
     * Tells the finish helper whether to hold back closing the main screen. When sharing is open,
     * it tears everything down and returns true; clearAll then reports the result to the listener
     * 2 seconds later.
     */
    private MainFinishInterceptHelper.OnFinishInterceptListener mFinishInterceptListener = listener -> {
        if (this.isOpenFtp) {
            clearAll(listener);
            return true;
        }
        return false;
    };

    /** 下载限速 */
    private static final int DOWNLOAD_LIMIT_SPEED = 3 * 1024;
    /** 倒计时几秒后开始打开下载界面 */
    private static final int DOWNLOAD_WAIT_TIME = 3;
    /** 开始倒计时占进度条的百分比 */
    private static final float START_TIME_RATE = 0.015f;

    /**
     * Runs on the NetSpeedUtil timer thread for each sample, measured in KB/s. Bandwidth left =
     * configured maximum − this app's current traffic; with a maximum of 100 and a measured 30,
     * that is 70. This value is bounded by the configured minimum and maximum useful speeds
     * through MathUtil.limitValue and passed to the server as its limit.
     */
    private NetSpeedUtil.OnNetSpeedListener mNetSpeedListener = new NetSpeedUtil.OnNetSpeedListener() {
        @Override public void onNetSpeed(long netSpeed) {
            long maxSpeed = FTPConfig.getMaxSpeed();
            long canUsefulSpeed = maxSpeed - netSpeed;
            long setNetSpeed = MathUtil.limitValue(FTPConfig.getMinUsefulSpeed(), FTPConfig.getMaxUsefulSpeed(), canUsefulSpeed);
            String s = " netSpeed = " + netSpeed
                    + " getMaxSpeed = " + FTPConfig.getMaxSpeed()
                    + " canUsefulSpeed = " + canUsefulSpeed
                    + " setNetSpeed = " + setNetSpeed
                    + " minUsefulSpeed = " + FTPConfig.getMinUsefulSpeed()
                    + " maxUsefulSpeed = " + FTPConfig.getMaxUsefulSpeed();
            LLog.d("FtpManager", ": " + s);
            // The 30 threshold applies to the measured traffic, not the limit; only these samples
            // reach HLog, while every sample goes to LLog.
            if (netSpeed > 30) {
                HLog.d("FtpManager", "FtpManager OnNetSpeedListener netSpeed > 30 msg = " + s);
            }
            if (mHttpServer != null) {
                mHttpServer.setNetSpeedLimit((int) setNetSpeed);
            }
        }
    };

    /**
     * Answers a sync request from the students named in the message with the current OPEN or CLOSE
     * status, instead of broadcasting to everyone.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, o) -> {
        if (TextUtils.equals(action, "action_socket_stu_get_sync_task_action")) {
            if (o instanceof ClassRoomTaskSyncRecovery) {
                ClassRoomTaskSyncRecovery syncTaskBean = (ClassRoomTaskSyncRecovery) o;
                String studentUserId = syncTaskBean.getUserIds();
                sendOneStuStatus(studentUserId);
            }
        }
    };

    public static final String OPEN_KEY = "OPEN_KEY";
    /**
     * Saves the preference that init reads. Turning it off while the server is open stops the
     * server; turning it on starts nothing until init runs.
     */
    public void setCanOpenFtp(boolean canOpen){
        XHSPUtil.put(OPEN_KEY,canOpen);
        if (!canOpen && isOpenFtp){
            stopFtp();
        }
    }
    public boolean canOpenFtp(){
        return XHSPUtil.get(OPEN_KEY,false);
    }

    /**
     * Refreshes the Wi-Fi address first. If the server is already open, it only broadcasts OPEN
     * again with the new host. Otherwise it starts the server the same way startFtp does.
     */
    public void restartFtp(){
        if (!isInit){
            return;
        }
        singleExecutor.execute(() -> {
            Context context = Utils.getContext();
            if (context != null) {
                InetAddress inetAddress = findIp(context);
                if (inetAddress != null) {
                    hostName = inetAddress.getHostName();
                    hostAddress = inetAddress.getHostAddress();
                }
            }
            if (isOpenFtp) {
                sendMsgToStu();
            } else {
                try {
                    isOpenFtp = true;
                    sendMsgToStu();
                    HLog.d("FtpManager", "startFtp: FTP_PORT = " + FTP_PORT);
                    mHttpServer = new HttpServer(FTP_PORT, SHARE_PATH, FTPConfig.getMaxFileSize(), FTPConfig.getUseThreadNum(), DOWNLOAD_LIMIT_SPEED, mOnErrorListener);
                } catch (IOException e) {
                    e.printStackTrace();
                    mOnErrorListener.onError(e);
                }
            }
        });
    }
    /**
     * Order matters: stopFtp runs before isInit is cleared, since stopFtp returns early when
     * isInit is false. Removing restartRunnable cancels a restart that is still pending. stopFtp's
     * executor task may not have run yet, so the server's error callback is also detached here if
     * a server is still referenced.
     */
    public void clearAll(MainFinishInterceptHelper.BaseBusinessFinishListener listener){
        if (!isInit){
            return;
        }
        NetSpeedUtil.getInstance().stopSpeedTimer();
        NetSpeedUtil.getInstance().removeNetSpeedListener(mNetSpeedListener);
        MainFinishInterceptHelper.getInstance().removeFinishIntercept(mFinishInterceptListener);
        stopFtp();
        // The finish listener is answered 2 seconds later on the main handler, whatever happens to
        // the server.
        Utils.sHandler.postDelayed(() -> listener.onBusinessResult(true), 2000);
        ContextMessage.removeMessageListener(mMessageListener);
        Utils.sHandler.removeCallbacks(restartRunnable);
        if (mHttpServer != null) {
            mHttpServer.clearOnErrorListener();
        }
        isInit = false;
    }

    /**
     * OPEN_FTP_CODE 开启共享目录服务
     * CLOSE_FTP_CODE 关闭共享目录服务
     */
    private static final int BASE_TYPE = 50000;
    /**
     * Message types for the socket layer: 50001 announces the server with its connection details,
     * 50002 announces that it is closed.
     */
    public static final int OPEN_FTP_CODE = BASE_TYPE + 1;
    public static final int CLOSE_FTP_CODE = BASE_TYPE + 2;
    /** 端口 */
    private static int FTP_PORT = 10000;
    public static final String PORT_KEY = "PORT_KEY";
    private static final int MIN_PORT = 10000;
    private static final int MAX_PORT = 60000;

    private boolean isOpenFtp;
    /**
     * One worker thread runs start, restart and stop tasks in the order they are submitted, so a
     * stop queued after a start always runs after it.
     */
    public static Executor singleExecutor = Executors.newSingleThreadExecutor();
    private String hostName;
    private String hostAddress;
    private HttpServer mHttpServer;
    private Thread mThread;

    /**
     * isOpenFtp is set and OPEN is broadcast before the HttpServer is built. If the constructor
     * throws IOException, the error listener stops the server, which broadcasts CLOSE, and
     * schedules a retry on the next port.
     */
    public void startFtp() {
        if (!isInit){
            return;
        }
        singleExecutor.execute(() -> {
            Context context = Utils.getContext();
            if (context != null) {
                InetAddress inetAddress = findIp(context);
                if (inetAddress != null) {
                    // getHostName may do a reverse lookup on a literal address; this runs on the
                    // executor thread, not the caller's.
                    hostName = inetAddress.getHostName();
                    hostAddress = inetAddress.getHostAddress();
                }
            }
            try {
                isOpenFtp = true;
                sendMsgToStu();
                HLog.d("FtpManager", "startFtp: FTP_PORT = " + FTP_PORT);
                mHttpServer = new HttpServer(FTP_PORT, SHARE_PATH, FTPConfig.getMaxFileSize(), FTPConfig.getUseThreadNum(), DOWNLOAD_LIMIT_SPEED, mOnErrorListener);
            } catch (IOException e) {
                e.printStackTrace();
                mOnErrorListener.onError(e);
            }
        });
    }

    public void stopFtp() {
        if (!isInit){
            return;
        }
        HLog.d("FtpManager", "stopFtp: ");
        // The flag is cleared and CLOSE is sent at once on the caller's thread. The server itself
        // is stopped later on the executor, after any start task already queued; if such a task
        // reopened the state, it is cleared and CLOSE is sent again there.
        isOpenFtp = false;
        sendMsgToStu();
        singleExecutor.execute(() -> {
            if (isOpenFtp) {
                isOpenFtp = false;
                sendMsgToStu();
            }
            if (mHttpServer != null) {
                mHttpServer.stop();
                OperationLogHelper.getInstance().startOperationLogService("FtpManager 关闭文件共享");
            }
            mHttpServer = null;
        });
    }

    /**
     * Before any address has been resolved, hostName is null and this returns, for example,
     * "null:10000".
     */
    public String getAddress() {
        return hostName + ":" + FTP_PORT;
    }

    /**
     * Joins the three parts with the path separator, so ("a", "b") gives SHARE_PATH/a/b.
     */
    public String getSharePath(String fileName, String postfix) {
        return SHARE_PATH + File.separator + fileName + File.separator + postfix;
    }

    public String getSharePath() {
        return SHARE_PATH;
    }

    /**
     * Moves the source file, so localPath no longer holds it afterwards. It returns the built
     * target path under SHARE_PATH/sharePath, or "" when localPath or newName is empty.
     */
    public String copyToShareDir(String sharePath, String localPath, String newName) {
        if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(newName)) {
            String fileName = FileUtil.getFileNameWithExtension(newName);
            String targetPath = SHARE_PATH + File.separator + sharePath + File.separator + fileName;
            FileUtil.moveFile(localPath, targetPath);
            return targetPath;
        }
        return "";
    }

    /**
     * Same as copyToShareDir, but copies, so the source stays in place.
     */
    public String justCopyFile(String sharePath,String localPath, String newName) {
        if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(newName)) {
            String fileName = FileUtil.getFileNameWithExtension(newName);
            String targetPath = SHARE_PATH + File.separator + sharePath + File.separator + fileName;
            FileUtil.copyFile(localPath, targetPath);
            return targetPath;
        }
        return "";
    }

    /**
     * OPEN messages carry the connection details from addParam; CLOSE messages carry an empty JSON
     * object "{}". The message goes to every student.
     */
    private void sendMsgToStu() {
        SocketMessage socketMsg = new SocketMessage();
        JSONObject json = new JSONObject();
        if (isOpenFtp) {
            addParam(json);
            socketMsg.setMessageType(OPEN_FTP_CODE);
        } else {
            socketMsg.setMessageType(CLOSE_FTP_CODE);
        }
        socketMsg.setDataString(json.toString());
        socketMsg.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(socketMsg);
    }

    private void sendOneStuStatus(String userIds) {
        SocketMessage socketMsg = new SocketMessage();
        JSONObject json = new JSONObject();
        if (isOpenFtp) {
            addParam(json);
            socketMsg.setMessageType(OPEN_FTP_CODE);
        } else {
            socketMsg.setMessageType(CLOSE_FTP_CODE);
        }
        socketMsg.setDataString(json.toString());
        socketMsg.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMsg,userIds);
    }

    /**
     * Students read the host, port, root path, countdown seconds and the share of the progress bar
     * used by the countdown from these keys.
     */
    private void addParam(JSONObject json) {
        try {
            json.put("hostName", hostName);
            json.put("port", FTP_PORT);
            json.put("rootPath", SHARE_PATH);
            json.put("downloadWaitTime", DOWNLOAD_WAIT_TIME);
            json.put("startLimitRate", START_TIME_RATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找连接的ip地址
     */
    private InetAddress findIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // WifiInfo gives the IPv4 address with the lowest byte first, so each byte is masked out
        // from the low end: 0x0A01A8C0 becomes 192.168.1.10. With no connection, the value is 0,
        // giving 0.0.0.0.
        int ip = info.getIpAddress();
        try {
            return InetAddress.getByName(String.format(Locale.CHINA, "%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff)));
        } catch (UnknownHostException e) {
            HLog.e("IpFindTask", "findIp: e = " + e);
            return null;
        }
    }

    /**
     * Logs device and network details, then starts one background thread that logs device-wide and
     * per-uid traffic in KB every 300 ms in an endless loop. The mThread check means a second call
     * starts no second thread.
     */
    private void testStatus() {
        LLog.d("FtpManager", "testStatus: 基带版本 " + PhoneUtil.getBasebandVersion());
        LLog.d("FtpManager", "testStatus: 数据链接类型 " + PhoneUtil.getConnectTypeName(Utils.getContext()));
        LLog.d("FtpManager", "testStatus: User-Agent " + PhoneUtil.getUserAgent());
        LLog.d("FtpManager", "testStatus: 手机网络运营商名称 " + PhoneUtil.getNetWorkOperatorName(Utils.getContext()));
        LLog.d("FtpManager", "testStatus: 网络制式 " + PhoneUtil.getPhoneType(Utils.getContext()));
        int uid = getUid(Utils.getContext());
        if (mThread == null) {
            mThread = new Thread(() -> {
                //获取Android设备从开机到目前总的接受字节数
                while (true) {
                    try {
                        Thread.sleep(300);
                        LLog.d("FtpManager", "testStatus: 总接受字节数 = " + TrafficStats.getTotalRxBytes() / 1024);
                        LLog.d("FtpManager", "testStatus: 总发送字节数 = " + TrafficStats.getTotalTxBytes() / 1024);
                        //获取某个网络UID的接受字节数
                        LLog.d("FtpManager", "testStatus: 获取某个网络UID的接受字节数 = " + TrafficStats.getUidRxBytes(uid) / 1024);
                        //获取某个网络UID的发送字节数
                        LLog.d("FtpManager", "testStatus: 获取某个网络UID的发送字节数 = " + TrafficStats.getUidTxBytes(uid) / 1024);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.start();
        }

    }

    /**
     * Returns this app's uid, or 0 when the package lookup fails.
     */
    public static int getUid(Context context) {
        int uid = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }
}
