/*
 * Holds, in one shared instance, which course document button to show (hidden, PPT, PDF or Word),
 * the URL and ids needed to open that document, and the listeners to tell when the status changes.
 * The click handler installed by the constructor reads the status and stored data at click time.
 * If the document is already the one open in the classroom, it shows a toast. Otherwise it builds
 * a bundle through EnterPptDataHelper and starts the matching activity from the current activity.
 * Callers therefore set the URL, ids and status before doPptOnClick(); clearAllData() resets them
 * and hides the button.
 */
package com.xh.business_module.desktophelper;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PptPdfBtnHelper {
    /**
     * Values stored in status; only 1 counts as PPT, while 2 and 3 both count as PDF in
     * isShowPdf().
     */
    public static final int STATUS_HIDE = 0;
    public static final int STATUS_SHOW_PPT = 1;
    public static final int STATUS_SHOW_PDF = 2;
    public static final int STATUS_SHOW_WORD = 3;

    public interface IPptBtnListener {
        void onChange(int status);
    }

    private static volatile PptPdfBtnHelper instance;

    /**
     * Starts hidden; setStatus accepts any int, and a value outside 1 to 3 leaves the click
     * handler's name and destination empty.
     */
    private int status = 0;
    private String pptUrl = "";
    private String taskId = "";
    private String desktopId = "";
    private String sourceId = "";
    private int originTotalNumber;
    private IPptOnclickListener pptOnclickListener;

    /**
     * Created lazily by addPptBtnListener and set to null by clearAll(); while null, status
     * changes notify nobody.
     */
    private List<IPptBtnListener> pptBtnListenerList;

    private int taskType;

    public int getTaskType() {
        return taskType;
    }

    /**
     * 任务类型
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public interface IPptOnclickListener {
        void pptClick();
    }

    public String getPptUrl() {
        return pptUrl;
    }

    private PptPdfBtnHelper() {
        // The handler reads status and the stored fields when clicked, not when constructed, so
        // setters called later take effect.
        setPptOnclickListener(() -> {
            String pdfName=""; //提示的文件名称
            String des = "";//点击跳转的界面
            switch (status) {
                case STATUS_SHOW_PPT:
                    pdfName="PPT";
                    des="TeaPptDisplayActivity";
                    break;
                case STATUS_SHOW_PDF:
                    pdfName="PDF";
                    des="TeaPdfActivity";
                    break;
                case STATUS_SHOW_WORD:
                    pdfName="WORD";
                    des="TeaPdfActivity";
                    break;
            }

            // Equal URLs mean this document is already being viewed, so only the "already
            // browsing" toast appears and no second viewer is opened.
            if (ClassRoomConfig.getInstance().getCurrentPptPageUrl().equals(getPptUrl())) {
                ToastUtils.showShort("正在浏览该份" + pdfName + "…");
            } else {
                Bundle bundle = EnterPptDataHelper.getInstance()
                        .makeBundleData(getPptUrl(), false, getTaskId(), getOriginTotalNumber(),getDesktopId(),getSourceId());
                // PDF and Word viewers also receive the task type; the PPT viewer does not.
                if(status!=STATUS_SHOW_PPT){
                    //非PPT（PDF/WORD）需要带上任务类型
                    bundle.putInt("taskType", getTaskType());
                }
                startActivity(des, bundle);
            }

        });
    }

    public void setPptOnclickListener(IPptOnclickListener pptOnclickListener) {
        this.pptOnclickListener = pptOnclickListener;
    }

    public static PptPdfBtnHelper getInstance() {
        if (instance == null) {
            synchronized (PptPdfBtnHelper.class) {
                if (instance == null) {
                    instance = new PptPdfBtnHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when there is no current activity; the bundle travels as the "bundle" extra,
     * and ActivityLaunchHelper resolves the class name from the destination key.
     */
    private void startActivity(String des, Bundle data) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) return;
        Intent intent = new Intent();
        intent.putExtra("bundle", data);
        intent.setClassName(activity, ActivityLaunchHelper.getClassName(des));
        activity.startActivity(intent);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Notifies every registered listener, even when the value is unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
        if (pptBtnListenerList != null) {
            for (IPptBtnListener pptBtnListener : pptBtnListenerList) {
                pptBtnListener.onChange(status);
            }
        }
    }

    public boolean isShowPpt() {
        return status == STATUS_SHOW_PPT;
    }

    public boolean isShowPdf() {
        return status == STATUS_SHOW_PDF || status == STATUS_SHOW_WORD;
    }

    /**
     * Only switches between PPT and hidden, so a PDF or Word status is replaced; listeners are
     * notified either way.
     */
    public void setPptStatus(boolean needShow) {
        status = needShow ? STATUS_SHOW_PPT : STATUS_HIDE;
        if (pptBtnListenerList != null) {
            for (IPptBtnListener pptBtnListener : pptBtnListenerList) {
                pptBtnListener.onChange(status);
            }
        }
    }

    /**
     * Listeners are dropped before the data is cleared, so the hidden status set by clearAllData()
     * reaches no one.
     */
    public void clearAll() {
        pptBtnListenerList = null;

        clearAllData();
    }

    /**
     * A null or duplicate listener is not added again, but any non-null listener, a duplicate
     * included, is called at once with the current status so its button matches.
     */
    public void addPptBtnListener(IPptBtnListener pptBtnListener) {
        if (pptBtnListenerList == null) {
            pptBtnListenerList = new ArrayList<>();
        }
        if (pptBtnListener != null && !pptBtnListenerList.contains(pptBtnListener)) {
            pptBtnListenerList.add(pptBtnListener);
        }
        if (pptBtnListener != null) {
            pptBtnListener.onChange(status);
        }
    }

    public void doPptOnClick() {
        if (pptOnclickListener != null) {
            pptOnclickListener.pptClick();
        }
    }

    /**
     * A missing list or a null listener is ignored.
     */
    public void removePptBtnListener(IPptBtnListener pptBtnListener) {
        if (pptBtnListenerList == null)
            return;
        if (pptBtnListener == null)
            return;
        pptBtnListenerList.remove(pptBtnListener);
    }


    public int getOriginTotalNumber() {
        return originTotalNumber;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }

    public void setPptUrl(String pptUrl) {
        this.pptUrl = pptUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * taskType is not reset here; the final setPptStatus(false) hides the button and notifies any
     * listeners still registered.
     */
    public void clearAllData() {
        setPptUrl("");
        setSourceId("");
        setTaskId("");
        setDesktopId("");
        setOriginTotalNumber(0);
        setPptStatus(false);
    }
}
