package com.xh.business_module.autodownload;

import com.xh.business_module.db.TaskDetail;

/**
 * A downloader of one kind of task resource that AutoDownloadManager runs one task at a time.
 */
interface IDownloader {

    /**
     * Starts one task; the manager starts the next only after isFinish() returns true.
     */
    void startDownload(TaskDetail taskDetail);

    /** Shows the download progress for the task being downloaded. */
    void showLoading();

    void cancel();

    /** True when idle, so the next task may start. */
    boolean isFinish();
}
