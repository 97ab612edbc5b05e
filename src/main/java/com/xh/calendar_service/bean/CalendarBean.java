/*
 * Holds one class session's ordered plan list with its server report and tracks the playing plan
 * through progressIndex. init must run after setReportDTO: it reads the report, drops sign-in
 * plans (type 13) in automatic-class mode, and fixes maxSchemeSize and whether a closing sign plan
 * exists. getNextScheme and isLastOne walk the list against those values. changeTaskStatus resyncs
 * the index from the reported scheme and marks stored task details as shown. setSchemeStateBean
 * turns the current plan's type into a status-bar code.
 */
package com.xh.calendar_service.bean;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 课堂日历表Model类
 */
public class CalendarBean {
    private List<Scheme> taskInfoDTOS;
    private CalendarProgressBean calendarProgressBean;
    private ServiceReportBean reportDTO;
    private boolean signed;
    //计划进行中时标注哪一个
    private int progressIndex = -1;
    //记录计划的最大长度，便于对结尾计划进行过滤
    private int maxSchemeSize;

    private boolean haveEndTaskScheme;
    private String endSignTaskId="";

    private SchemeStateBean schemeStateBean;

    public void init() {
        if (taskInfoDTOS == null) {
            taskInfoDTOS = new ArrayList<>();
        }
        // reportDTO must already be set. A missing report bean falls back to an empty
        // CalendarProgressBean below.
        calendarProgressBean = reportDTO.getReportBean();
        signed = reportDTO.isSignIn();
        if (calendarProgressBean == null) {
            calendarProgressBean = new CalendarProgressBean();
        }
        boolean isAutoClass = StudentClassRoomConfig.getInstance().isAutoClass();
        int haveCount = 0;
        //统计签入与签出计划
        for (Iterator<Scheme> iterator = taskInfoDTOS.iterator(); iterator.hasNext(); ) {
            Scheme taskInfoDTO = iterator.next();
            if (taskInfoDTO.getTaskType() == 13) {
                if (isAutoClass) {
                    //自动上课下课时需要排除掉签入和签出的计划
                    iterator.remove();
                }
                // Counted even when the plan is removed, so haveCount reflects the sign plans
                // received rather than those kept; endSignTaskId likewise ends as the last type-13
                // plan in list order.
                haveCount++;
                this.endSignTaskId = taskInfoDTO.getTaskId();
            }
        }
        //仅非自动上课且存在两条签到计划时才有结尾计划
        haveEndTaskScheme = (haveCount==2)&&(!isAutoClass);
        maxSchemeSize = taskInfoDTOS.size();
    }

    /**
     * 更改已经播放过的计划状态，使能大体同步
     *
     * @param isSkip true 时沿用当前的progressIndex
     */
    public void changeTaskStatus(boolean isSkip) {
        Scheme scheme = calendarProgressBean.getScheme();
        if (scheme != null) {
            String taskId = scheme.getTaskId();
            // Re-finds the index by matching both taskId and index, since one task can appear more
            // than once in a class. If nothing matches, progressIndex keeps its old value.
            if (!isSkip) {
                int size = taskInfoDTOS.size();
                for (int i = 0; i < size; i++) {
                    Scheme taskInfoDTO = taskInfoDTOS.get(i);
                    if (TextUtil.equals(taskInfoDTO.getTaskId(), taskId) && taskInfoDTO.getIndex() == scheme.getIndex()) {
                        progressIndex = i;
                        break;
                    }
                }
            }
            int reportProgressIndex = progressIndex;
            // For an eye-care plan (type 26), the task shown is the nearest earlier non-26 plan.
            // For example, types [10,26,26] with progressIndex 2 scan positions 1 then 0 and use
            // the taskId at 0. At position 0, or with only type-26 plans before it, taskId becomes
            // empty and no details are updated.
            if (scheme.getTaskType() == 26) {
                //对休眠状态记录前一个计划，便于显示
                reportProgressIndex--;
                if (reportProgressIndex >= 0) {
                    //寻找非休眠任务，找不到时为空
                    taskId = "";
                    for (int i = reportProgressIndex; i >= 0; i--) {
                        Scheme taskInfo = taskInfoDTOS.get(i);
                        if (taskInfo.getTaskType() != 26) {
                            taskId = taskInfo.getTaskId();
                            break;
                        }
                    }
                }else {
                    taskId="";
                }
            }

            StuRelationManager.StuRelation stuRelation = StuRelationManager.getStuRelation();
            String desktopId = stuRelation != null ? stuRelation.getDesktopId() : "";
            //按照创建时间降序排列
            ArrayList<TaskDetail> taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTimeByStudent(desktopId, true);
            if (!Utils.isListEmpty(taskDetails) && !TextUtils.isEmpty(taskId)) {
                int size = taskDetails.size();
                //更新状态（提前显示后面的计划） 签到计划不需要
                boolean state = true;
                HLog.d("changeTaskStatus","realTaskId:"+taskId);
                // The query returns newest first, so walking from the end goes oldest to newest.
                // Every detail up to and including the one with taskId gets showStatus 1, and
                // every newer one gets 0. Type-13 details are left untouched, and if taskId is
                // never found, all get 1.
                for (int i = size - 1; i >= 0; i--) {
                    TaskDetail taskDetail = taskDetails.get(i);
                    if (taskDetail.getTaskType() != 13L) {
                        taskDetail.setShowStatus(state ? 1 : 0);
                    }
                    HLog.d("changeTaskStatus","taskId:"+taskDetail.getTaskId()+",index="+taskDetail.getIndex());
                    if (TextUtils.equals(taskDetail.getTaskId(), taskId)) {
                        state = false;
                    }
                }
            }
        }
    }

    /**
     * 获取下一个计划
     */
    public Scheme getNextScheme() {
        // Starting from -1, the first call returns element 0. At the last index it returns null
        // without advancing, which also covers an empty list (maxSchemeSize 0 with progressIndex
        // -1).
        if (progressIndex == maxSchemeSize - 1) {
            return null;
        }
        progressIndex += 1;
        return taskInfoDTOS.get(progressIndex);
    }

    /**
     * Example: with maxSchemeSize 5 and a closing sign plan, the last content plan is index 3;
     * without one, it is index 4.
     */
    public boolean isLastOne() {
        //主动下课与评价必须为最后一条，部分情况无
        return progressIndex == (haveEndTaskScheme ? maxSchemeSize - 2 : maxSchemeSize - 1);
    }

    public int getProgressIndex() {
        return progressIndex;
    }

    public void setProgressIndex(int progressIndex) {
        this.progressIndex = progressIndex;
    }

    //********************以下为顶部状态栏数据*****************************

    /**
     * 设置顶部状态栏数据
     */
    public void setSchemeStateBean() {
        schemeStateBean = new SchemeStateBean();
        schemeStateBean.setStatus(0);
        schemeStateBean.setLevel(1);
        // A negative index is clamped and written back to progressIndex, so a later getNextScheme
        // returns element 1, not 0. The list must hold an element at the resulting index.
        if (progressIndex < 0) {
            progressIndex = 0;
        }
        Scheme scheme = taskInfoDTOS.get(progressIndex);
        int taskType = scheme.getTaskType();
        int state = 0;
        if (taskType == 13) {
            state = 5;
        } else if (taskType == 10 || taskType == 24) {//微课播放
            state = 1;
        } else if (taskType == 23) {
            state = 2;
        } else if (taskType == 26) {
            state = 4;
        } else if (taskType == 18) {
            state = 6;
        } else if (taskType == 2 || taskType == 27 || taskType == 3 || taskType == 8 || taskType == 14 || taskType == 11 || taskType == 1 || taskType == 4) {
            state = 7;
        }
        schemeStateBean.setType(state);
    }

    public SchemeStateBean getSchemeStateBean() {
        return schemeStateBean;
    }

    public static SchemeStateBean getDefaultSchemeState() {
        SchemeStateBean schemeStateBean = new SchemeStateBean();
        schemeStateBean.setStatus(0);
        schemeStateBean.setLevel(1);
        schemeStateBean.setType(0);
        return schemeStateBean;
    }

    //********************以下为调用方法*****************************
    public List<Scheme> getTaskInfoDTOS() {
        return taskInfoDTOS;
    }

    public void setTaskInfoDTOS(List<Scheme> taskInfoDTOS) {
        this.taskInfoDTOS = taskInfoDTOS;
    }

    public CalendarProgressBean getCalendarProgressBean() {
        return calendarProgressBean;
    }

    public void setCalendarProgressBean(CalendarProgressBean calendarProgressBean) {
        this.calendarProgressBean = calendarProgressBean;
    }

    public ServiceReportBean getReportDTO() {
        return reportDTO;
    }

    public void setReportDTO(ServiceReportBean reportDTO) {
        this.reportDTO = reportDTO;
    }

    public boolean isSigned() {
        return signed;
    }

    /**
     * Scans from the end, so it returns the last type-13 plan, or null when there is none, as
     * after init in automatic-class mode.
     */
    public Scheme getSignScheme() {
        if (!Utils.isListEmpty(taskInfoDTOS)) {
            int size = taskInfoDTOS.size();
            for (int i = size - 1; i >= 0; i--) {
                Scheme scheme = taskInfoDTOS.get(i);
                if (scheme.getTaskType() == 13) {
                    return scheme;
                }
            }
        }
        return null;
    }

    public int getMaxSchemeSize() {
        return maxSchemeSize;
    }


    public String getEndSignTaskId() {
        return endSignTaskId;
    }
}
