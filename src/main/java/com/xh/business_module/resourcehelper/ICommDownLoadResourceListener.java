/*
 * Declares the callbacks a resource download reports through: resource lookup, dialog display and
 * progress, download success or error, decode progress and result, exceptions, an already-present
 * file, and a changed resource id. SimpleCommDownLoadResourceListener gives every callback an
 * empty body, so a caller can extend it and override only the ones it needs.
 */
package com.xh.business_module.resourcehelper;

import com.xh.business_module.db.ResourceInfo;
import com.xh.commbean.MsgInfo;

public interface ICommDownLoadResourceListener {

    void getResourceSuccess(ResourceInfo ResoureDb);

    /**
     * The varargs lets a caller pass no value or several; ResourceDownLoadService forwards the
     * array unchanged to the dialog helper.
     */
    void showDownLoadDialog(int... hasDecodeProgress);

    void downLoadProgress(int value);

    void downLoadSuccess(boolean needDecode);

    void downLoadHasError(int code, String msg);

    void showDecodeProgress();

    void setDecodeProgressMsg(MsgInfo msgInfo);

    void callBackDecodeSuccessOrFaild(MsgInfo msgInfo);

    void callBackException(String stackTrace);

    void resourceFileHasExit(ResourceInfo resourceInfo);

    void resourceChangeUpdateSourceId(String newResourceId);

    /**
     * Every method here is a no-op, so any event a subclass does not override is silently dropped.
     */
    class SimpleCommDownLoadResourceListener implements ICommDownLoadResourceListener {

        @Override
        public void getResourceSuccess(ResourceInfo ResoureDb) {

        }

        @Override
        public void showDownLoadDialog(int... hasDecodeProgress) {

        }

        @Override
        public void downLoadProgress(int value) {

        }

        @Override
        public void downLoadSuccess(boolean needDecode) {

        }

        @Override
        public void downLoadHasError(int code, String msg) {

        }

        @Override
        public void showDecodeProgress() {

        }

        @Override
        public void setDecodeProgressMsg(MsgInfo msgInfo) {

        }

        @Override
        public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {

        }

        @Override
        public void callBackException(String stackTrace) {

        }

        @Override
        public void resourceFileHasExit(ResourceInfo resourceInfo) {

        }

        @Override
        public void resourceChangeUpdateSourceId(String newResourceId) {

        }
    }


}
