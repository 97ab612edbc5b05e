/*
 * Routes lesson events and timer ticks to one of three aside dispatchers (material, answer,
 * cloud-bean), chosen by the current task's type. It is a lazily created singleton. init builds a
 * CalendarSedModel, forwards that model's progress JSON to CalendarServiceManager, and registers a
 * scheme listener and a message listener. clear releases the model and both registrations, so init
 * must run before clear. When a scheme opens, the matching dispatcher is initialised with the task
 * and the sorted aside list. On each model tick, the same type mapping passes the accumulated task
 * time to that dispatcher.
 */
package com.xh.calendar_sed;

import com.xh.business_module.db.TaskDetail;
import com.xh.calendar_aside.AnswerAsideDispatcher;
import com.xh.calendar_aside.CloudBeanAsideDispatcher;
import com.xh.calendar_aside.MaterialAsideDispatcher;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.calendar_sed.viewmodel.CalendarSedModel;
import com.xh.calendar_service.CalendarServiceManager;
import com.xh.calendar_service.bean.ServiceReportBean;
import com.xh.calendar_service.helper.OpenSchemeHelper;
import com.xh.common.util.ContextMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarSedServiceManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile CalendarSedServiceManager instance;

    /**
     * Each dispatcher is created once with the singleton and reused for every task; both listeners
     * below pick among them by task type.
     */
    CloudBeanAsideDispatcher cloudBeanAsideDispatcher = new CloudBeanAsideDispatcher();
    AnswerAsideDispatcher mAnswerAsideDispatcher = new AnswerAsideDispatcher();
    MaterialAsideDispatcher materialAsideDispatcher = new MaterialAsideDispatcher();

    private CalendarSedModel calendarSedModel;
    /**
     * Handed to whichever dispatcher is initialised in openScheme; it stays null until
     * setAsideList is called.
     */
    private List<ClassroomAsideDetailBean> asideList;
    private ServiceReportBean monitorReportBean;

    /**
     * These flags only ever become true, and neither init nor clear resets them, so each update
     * passes the pair accumulated so far.
     */
    boolean hasAnswer;
    boolean hasQusetion;

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static CalendarSedServiceManager getInstance() {
        if (instance == null) {
            synchronized (CalendarSedServiceManager.class) {
                if (instance == null) {
                    instance = new CalendarSedServiceManager();
                }
            }
        }
        return instance;
    }

    private CalendarSedServiceManager() {
    }

    public void init() {
        // Each call builds a new model, whose constructor registers its own scheme and class-state
        // listeners; clear releases only the model currently held.
        calendarSedModel = new CalendarSedModel();
        calendarSedModel.setIUploadProgressListener(new CalendarSedModel.IUploadProgressListener() {
            @Override
            public void onUpLoadProgress(String sedProgressJson) {
                // Each progress JSON the model produces on every third tick is forwarded here
                // unchanged.
                CalendarServiceManager.getInstance().upLoadProgress(null, sedProgressJson);
            }
        });
        OpenSchemeHelper.getInstance().addOpenSchemeListener(mIOpenSchemeListener);
        ContextMessage.addMessageListener(mIMessageListener);
        calendarSedModel.setTaskTimeUpdateListener(new CalendarSedModel.ITaskTimeUpdateListener() {
            @Override
            public void onTimeUpdate(TaskDetail taskDetail, long l) {
                // The value l is the model's restored base time plus the current timer count. Task
                // types outside this switch are ignored. For example, a type-11 task at total 125
                // sends 125 to materialAsideDispatcher.
                switch ((int) taskDetail.getTaskType()) {
                    case 8:
                    case 11:
                    case 14:
                        materialAsideDispatcher.onTimeUpdate(l);
                        break;
                    case 23:
                        mAnswerAsideDispatcher.onTimeUpdate(l);
                        break;
                    case 18:
                        cloudBeanAsideDispatcher.onTimeUpdate(l);
                        break;
                }
            }
        });
    }

    ContextMessage.IMessageListener mIMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            // A null action throws NullPointerException here, because equals is called on action.
            if (action.equals("action_stu_submit_first_homework_success")) {
                //喂豆豆
                cloudBeanAsideDispatcher.update(1);
            } else if (action.equals("action_wenda_has_question")) {
                // The flag is set before update so the dispatcher sees the combined state; a
                // question followed by an answer makes the second call update(true, true).
                hasQusetion = true;
                mAnswerAsideDispatcher.update(hasAnswer, hasQusetion);
            } else if (action.equals("action_wenda_has_answer")) {
                hasAnswer = true;
                mAnswerAsideDispatcher.update(hasAnswer, hasQusetion);
            } else if (action.equals("action_sign_out_success_timing_class")) {
                // The report has empty first two fields and a fixed label. It is uploaded with the
                // model's last progress JSON, which is null if no upload tick has happened yet.
                monitorReportBean = new ServiceReportBean("", "", "下课签退结束");
                CalendarServiceManager.getInstance().upLoadProgress(true, monitorReportBean, calendarSedModel.getJsonStr());
            }
        }
    };

    OpenSchemeHelper.IOpenSchemeListener mIOpenSchemeListener = new OpenSchemeHelper.IOpenSchemeListener() {
        @Override
        public void openScheme(TaskDetail currentTaskDetail) {
            // Both messages go out for every task type, including types that reach no dispatcher
            // below.
            ContextMessage.sendMsg("action_stu_stop_audio_preview", "");
            ContextMessage.sendMsg("action_close_task_narrator", null);
            // Same type-to-dispatcher mapping as the timer listener in init, so a task's ticks
            // reach the dispatcher that was initialised for it.
            switch ((int) currentTaskDetail.getTaskType()) {
                case 8:
                case 11:
                case 14:
                    materialAsideDispatcher.init(currentTaskDetail, getAsideList());
                    break;
                case 23:
                    mAnswerAsideDispatcher.init(currentTaskDetail, getAsideList());
                    break;
                case 18:
                    cloudBeanAsideDispatcher.init(currentTaskDetail, getAsideList());
                    break;
            }
        }
    };

    /**
     * Must follow init; otherwise calendarSedModel is null and this line throws
     * NullPointerException.
     */
    public void clear() {
        calendarSedModel.clear();
        OpenSchemeHelper.getInstance().removeOpenSchemeListener(mIOpenSchemeListener);
        ContextMessage.removeMessageListener(mIMessageListener);
    }

    public List<ClassroomAsideDetailBean> getAsideList() {
        return asideList;
    }

    public void setAsideList(List<ClassroomAsideDetailBean> asideList) {
        this.asideList = asideList;
        // Sorts the caller's own list in place, since the same reference is stored, in ascending
        // order of rule offset. Collections.sort is stable, so equal offsets keep their input
        // order. A null list, or an element with a null rule, throws. Example: offsets 30, -1, 10
        // become -1, 10, 30.
        Collections.sort(asideList, new Comparator<ClassroomAsideDetailBean>() {
            @Override
            public int compare(ClassroomAsideDetailBean o1, ClassroomAsideDetailBean o2) {
                return Integer.compare(o1.getAsideRule().getOffset(), o2.getAsideRule().getOffset());
            }
        });
    }
}
