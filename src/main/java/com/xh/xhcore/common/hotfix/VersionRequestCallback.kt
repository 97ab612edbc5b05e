/*
 * A subclass whose overrides only delegate to UploadRequestCallback, so failures get the same
 * parent handling and log upload.
 */
package com.xh.xhcore.common.hotfix

class VersionRequestCallback: UploadRequestCallback() {

    override fun onPatchSyncFail(exception: Exception?) {
        super.onPatchSyncFail(exception)
    }

    override fun onPatchDownloadFail(exception: Exception?, newPatchVersion: Int?, currentPatchVersion: Int?) {
        super.onPatchDownloadFail(exception, newPatchVersion, currentPatchVersion)
    }

}
