/*
 * Singleton that reports upload outcomes to registered listeners. Whoever performs the upload
 * calls doUpLoadFinish, and each listener receives the success flag, the finish flag and the
 * ServiceReportBean together in one onUpLoad call.
 */
package com.xh.calendar_service.helper;

import com.xh.calendar_service.bean.ServiceReportBean;

import java.util.ArrayList;
import java.util.List;

public class UploadHelper {

    public interface IUploadListener {

        void onUpLoad(boolean success, boolean isFinish, ServiceReportBean serviceReportBean);
    }

    private static volatile UploadHelper instance;

    public static UploadHelper getInstance(){
        if (instance == null){
            synchronized (UploadHelper.class){
                if (instance == null){
                    instance = new UploadHelper();
                }
            }
        }
        return instance;
    }

    private UploadHelper(){

    }

    private List<IUploadListener> iUploadListeners;

    /**
     * The parameter order differs from the callback's: isFinish comes first here but second in
     * onUpLoad. For example, doUpLoadFinish(true, bean, false) delivers success=false and
     * isFinish=true.
     */
    public void doUpLoadFinish(boolean isFinish ,ServiceReportBean model,boolean success){
        if (iUploadListeners != null) {
            List<IUploadListener>  listeners = new ArrayList<>(iUploadListeners);
            for (IUploadListener listener : listeners) {
                listener.onUpLoad(success,isFinish,model);
            }
        }
    }



    public void addUpLoadListener(IUploadListener listener){

        // The list is created on first use, and null or equal duplicate listeners are skipped.
        if (iUploadListeners == null) iUploadListeners = new ArrayList<>();
        if (listener != null && !iUploadListeners.contains(listener)){
            iUploadListeners.add(listener);
        }
    }

    public void removeUpLoadListener(IUploadListener listener){

        if (iUploadListeners != null && listener != null){
            iUploadListeners.remove(listener);
        }
    }

    public void clearListenerList(){
        iUploadListeners = null;
    }

}
