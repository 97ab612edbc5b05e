package com.zalnerex.service.file;

import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceConfig;

import java.util.List;

/**
 * A file service (the classroom box or the platform's dispatcher): turns file urls into box urls,
 * uploads to it and downloads through it.
 */
public abstract class AbsFileService extends BaseService {

    /**
     * Status, addresses and timeout come from the config as in BaseService. Subclasses supply the
     * file operations.
     */
    public AbsFileService(ServiceConfig config) {
        super(config);
    }

    @Deprecated
    public abstract void reqDownloadUrlList(List<FileServiceStatus.TransformRequest> requests, int classId,
                                            FileServiceCallback.MultiTransform callback);

    /**
     * Each file operation answers through its callback rather than returning a result.
     */
    public abstract void reqDownloadUrl(FileServiceStatus.TransformRequest request, FileServiceCallback.Transform callback);

    public abstract void upload(FileServiceStatus.UploadRequest request, FileServiceCallback.Upload callback);

    public abstract void download(FileServiceStatus.DownRequest request, FileServiceCallback.Download callback);
}
