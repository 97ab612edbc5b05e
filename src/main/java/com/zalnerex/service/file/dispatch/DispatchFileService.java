/*
 * Forwards every file request to a wrapped FileService after first sending a broadcast that asks
 * for the box to be checked. Downloads, uploads and address requests send the auto-check action.
 * checkStatus sends the force-check action and then reports the current status at once, without
 * waiting for any reply. When a refresh broadcast arrives, the shared receiver clears the cached
 * addresses in DispatchFileAddressLoader.
 */
package com.zalnerex.service.file.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.file.AbsFileService;
import com.zalnerex.service.file.FileService;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;
import com.zalnerex.service.log.ServiceLog;
import com.zalnerex.service.utils.ServiceLoader;

import java.util.List;

/**
 * @description : 发送盒子检测广播后, 把请求转交给 FileService 处理
 */

public class DispatchFileService extends AbsFileService {

    private static final String TAG = "DispatchFileService";

    private FileService fileService;

    private static CheckBoxReceiver receiver;

    public DispatchFileService(ServiceConfig config) {
        super(config);
    }

    @Override
    protected void init(ServiceConfig config) {
        //初始化
        config.updateLoaderIfNull(new ServiceLoader(new DispatchFileStatusLoader(), new DispatchFileAddressLoader()));
        // Built after the dispatch loaders are offered to the config, so the wrapped service gets
        // the same config object that may now carry them.
        fileService = new FileService(config);
        // Static and created on the first init in the process; later instances share it, so the
        // refresh receiver is registered only once.
        if (receiver == null) {
            receiver = new CheckBoxReceiver();
        }
    }

    @Override
    public void checkStatus(int classId, ServiceCallback.ServerCheck check) throws Exception {
        ServiceLog.i(TAG, "平台支持检测, 转由平台处理 : " + getServiceType() + " >> " + classId);
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_FORCE_CHECK);
        // The callback gets what getServiceStatus returns right now, not the outcome of the check
        // the broadcast asked for.
        check.onFinish(getServiceStatus(classId));
    }

    @Override
    @Deprecated
    public void reqDownloadUrlList(List<FileServiceStatus.TransformRequest> reqs, int classId, FileServiceCallback.MultiTransform transform) {
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_AUTO_CHECK);
        fileService.reqDownloadUrlList(reqs, classId, transform);
    }

    @Override
    public void reqDownloadUrl(FileServiceStatus.TransformRequest req, FileServiceCallback.Transform transform) {
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_AUTO_CHECK);
        fileService.reqDownloadUrl(req, transform);
    }

    @Override
    public void upload(FileServiceStatus.UploadRequest req, FileServiceCallback.Upload upload) {
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_AUTO_CHECK);
        fileService.upload(req, upload);
    }

    @Override
    public void download(FileServiceStatus.DownRequest req, FileServiceCallback.Download download) {
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_AUTO_CHECK);
        fileService.download(req, download);
    }

    private void sendCheckBoxBroadCast(String action) {
        Intent i = new Intent(action);
        // Sent through the application context held by XhBaseApplication, so it does not depend on
        // any activity being alive.
        XhBaseApplication.mContext.sendBroadcast(i);
    }

    public class CheckBoxReceiver extends BroadcastReceiver {
        public static final String ACTION_REFRESH = "com.zalnerex.service.box.refresh";

        public CheckBoxReceiver() {
            // Registering inside the constructor means creating the receiver is what starts
            // listening for the refresh action.
            XhBaseApplication.mContext.registerReceiver(this, new IntentFilter(ACTION_REFRESH));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ServiceLog.i(TAG, "盒子重新检测完成");
            // With both addresses and positions gone, address lookups return null until the
            // addresses are loaded again.
            DispatchFileAddressLoader.clearUrl();
        }
    }

}
