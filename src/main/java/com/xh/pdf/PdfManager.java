/*
 * Holds one process-wide record of the current item's id and whether it is submitted, and relays
 * status changes to listeners through an OnPdfStatusHelper. init sets the id and resets the flag
 * to false, and setPdfStatus stores the flag and broadcasts it with the id from the last init.
 */
package com.xh.pdf;

/**
 * pdf状态管理
 * item对于pdf是否是查看状态还是提交状态的管理类
 */
public class PdfManager {

    private String pdfId;

    private boolean isSubmit;

    private PdfManager() {

    }

    /**
     * Holder class: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class PdfManagerInstance {
        private static final PdfManager INSTANCE = new PdfManager();
    }

    public static PdfManager getInstance() {
        return PdfManagerInstance.INSTANCE;
    }

    private OnPdfStatusHelper mPdfStatusHelper = new OnPdfStatusHelper();

    public void init(String id) {
        pdfId = id;
        isSubmit = false;
    }

    public void setPdfStatus(boolean isSubmit) {
        this.isSubmit = isSubmit;
        doPdfStatus(pdfId, isSubmit);
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    /**
     * Only the listeners are dropped; pdfId and isSubmit keep their values.
     */
    public void clearAll() {
        mPdfStatusHelper.clearListenerList();
    }


    public void doPdfStatus(String id, boolean close) {
        mPdfStatusHelper.doPdfStatus(id, close);
    }

    public void addPdfStatusListener(OnPdfStatusHelper.OnPdfStatusListener onResultListener) {
        mPdfStatusHelper.addPdfStatusListener(onResultListener);
    }

    public void removePdfStatusListener(OnPdfStatusHelper.OnPdfStatusListener onResultListener) {
        mPdfStatusHelper.removePdfStatusListener(onResultListener);
    }

}
