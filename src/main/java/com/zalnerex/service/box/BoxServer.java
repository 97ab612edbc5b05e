/*
 * Lazily created singleton that fronts whichever file service a FileServiceDispatcher, built from
 * the box file service config, currently reports. Every operation asks the dispatcher for its
 * actual service again, so uploads, downloads, URL requests and enablement checks all go to the
 * service it returns at call time. A status check first registers that service with ServiceManager
 * and then requests an asynchronous cluster check by the service's type, delivering the result to
 * the caller's callback.
 */
package com.zalnerex.service.box;

import com.zalnerex.service.ServerConfig;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceManager;
import com.zalnerex.service.ServiceRequest;
import com.zalnerex.service.file.AbsFileService;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;
import com.zalnerex.service.file.dispatch.FileServiceDispatcher;

import java.util.List;

public class BoxServer {

    private FileServiceDispatcher fileServiceDispatcher;
    /**
     * It is volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BoxServer boxServer;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two racing
     * threads from both constructing one.
     */
    public static BoxServer getInstance() {
        if (boxServer == null) {
            synchronized (BoxServer.class) {
                if (boxServer == null) {
                    boxServer = new BoxServer();
                }
            }
        }
        return boxServer;
    }

    private BoxServer() {
        // ServerConfig is read on first getInstance, so its config must be ready before then.
        fileServiceDispatcher = new FileServiceDispatcher(ServerConfig.getConfig().boxFileServiceConfig());
    }

    public AbsFileService getFileService() {
        return fileServiceDispatcher.actualService();
    }

    public boolean isBoxEnable() {
        // Enablement is queried with the argument 0.
        return getFileService().isServerEnable(0);
    }

    @Deprecated
    public void checkBoxEnable(ServiceCallback.ServerClusterCheck callback) {
        checkBoxStatus(callback);
    }

    public void checkBoxStatus(ServiceCallback.ServerClusterCheck callback) {
        AbsFileService fileService = getFileService();
        // The service is registered before the check, whose request is built from this same
        // service's type.
        ServiceManager.getInstance().addCustomService(fileService);
        ServiceManager.getInstance().asyncCheckServiceCluster(new ServiceRequest.Builder()
                        .serviceType(fileService.getServiceType()).build(),
                callback);
    }

    public void requestDownloadUrl(FileServiceStatus.TransformRequest request,
                                   FileServiceCallback.Transform callback) {
        getFileService().reqDownloadUrl(request, callback);
    }

    @Deprecated
    public void requestDownloadUrlList(List<FileServiceStatus.TransformRequest> requestList,
                                       FileServiceCallback.MultiTransform callback) {
        // The list request passes 0 as its middle argument.
        getFileService().reqDownloadUrlList(requestList, 0, callback);
    }

    public void upload(FileServiceStatus.UploadRequest request,
                       FileServiceCallback.Upload callback) {
        getFileService().upload(request, callback);
    }

    public void download(FileServiceStatus.DownRequest request,
                         FileServiceCallback.Download callback) {
        getFileService().download(request, callback);
    }
}
