/*
 * Holds, as one shared instance, the presentation currently offered by a show/hide button, with
 * the task, desktop and source ids and page total that go with it, and tells registered listeners
 * whenever the shown flag changes. A click routed through doPptOnClick runs the handler the
 * constructor installs. If the classroom config already reports the same page URL, it only shows a
 * short toast. Otherwise it packs the stored fields into a Bundle and navigates to the
 * presentation display route. clearAllData resets every field and pushes a hidden state to
 * listeners.
 */
package com.xh.business_module.desktophelper;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PptBtnHelper {
    /**
     * Last visibility state, replayed to each listener as it is added, so late registrants start
     * in step with it.
     */
    private boolean isShow;
    private List<IPptBtnListener> pptBtnListenerList;
    private static volatile PptBtnHelper instance;
    private String pptUrl="";
    private String taskId="";
    private String desktopId="";
    private String sourceId="";
    private int originTotalNumber;
    /**
     * Defaults to the navigation handler installed by the constructor. A later call to
     * setPptOnclickListener replaces it, and a null value makes doPptOnClick do nothing.
     */
    private IPptOnclickListener pptOnclickListener;

    public String getPptUrl(){
        return pptUrl;
    }

    public void setPptOnclickListener(IPptOnclickListener clickListener){
        pptOnclickListener = clickListener;
    }
    private PptBtnHelper(){
        final PptBtnHelper helper = this;
        setPptOnclickListener(() -> {
            // Compares the URL the classroom config reports as open with this helper's URL as it
            // stands at click time.
            if (ClassRoomConfig.getInstance().getCurrentPptPageUrl().equals(helper.getPptUrl())){
                ToastUtils.showShort("正在浏览该份PPT…");
            }else {
                // Field values are read when the click happens, not when the handler was created,
                // so setters called after construction still take effect.
                Bundle bundle = EnterPptDataHelper.getInstance().makeBundleData(helper.getPptUrl(),
                        false,helper.getTaskId(),helper.getOriginTotalNumber(),helper.getDesktopId(),helper.getSourceId());
                ARouter.getInstance().build("/pptmoudle/TeaPptDisplayActivity")
                        .withBundle("bundle", bundle).navigation();
            }
        });
    }
    /**
     * Double-checked lazy creation. The volatile field makes the fully built instance visible to
     * other threads.
     */
    public static PptBtnHelper getInstance(){
        if (instance == null){
            synchronized (PptBtnHelper.class){
                if (instance==null){
                    instance = new PptBtnHelper();
                }
            }
        }
        return instance;
    }

    public boolean isShow(){
        return isShow;
    }
    public void setPptStatus(boolean isShow){
        // The flag is stored before notifying, so a listener that calls isShow during onChange
        // sees the new value.
        this.isShow = isShow;
        if (pptBtnListenerList!=null){
            for (IPptBtnListener listener:pptBtnListenerList){
                listener.onChange(isShow);
            }
        }
    }

    public void clearAll(){
        // The list is dropped before clearAllData runs, so its final setPptStatus(false) reaches
        // no listener. The list is rebuilt lazily on the next add.
        pptBtnListenerList = null;
        clearAllData();
    }

    public void addPptBtnListener(IPptBtnListener pptBtnListener){
        if (pptBtnListenerList==null){
            pptBtnListenerList = new ArrayList<>();
        }
        // Null and duplicate listeners are not stored, but a non-null duplicate is still called
        // with the current state just below.
        if (pptBtnListener != null && !pptBtnListenerList.contains(pptBtnListener))
            pptBtnListenerList.add(pptBtnListener);

        if (pptBtnListener!=null)
            pptBtnListener.onChange(isShow);
    }

    public void doPptOnClick(){
        if (pptOnclickListener!=null)
            pptOnclickListener.pptClick();
    }

    public void removePptBtnListener(IPptBtnListener pptBtnListener){
        if (pptBtnListenerList!=null && pptBtnListener != null)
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

    public interface IPptBtnListener{
        void onChange(boolean isShow);
    }
    public interface IPptOnclickListener{
        void pptClick();
    }
    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void clearAllData(){
        setPptUrl("");
        setSourceId("");
        setTaskId("");
        setDesktopId("");
        setOriginTotalNumber(0);
        // Runs last, so listeners see the hidden state only after every field has been reset.
        setPptStatus(false);
    }
}
