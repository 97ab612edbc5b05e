package com.xh.tea.choice.bean.requestbean;

import com.xh.business_module.bean.BaseTaskReqBean;

import java.util.List;

/**
 * 老师端 选择题 布置任务 请求传输类 (task type 5). style: 1 ABCD, 2 true/false, 3 custom template.
 * fromPrepareDeskTop stays on the client: it tells the created task where it was made.
 */
public class ChoiceCreateReqBean extends BaseTaskReqBean {
    private String taskId;          //任务ID
    private int num;                //题目总数
    private int point;              // 分值
    private int time;               //最大时间
    private List<String> options;   //选项
    private int style;              //选项类型
    /**
     * transient, so Gson leaves it out of the request body. It is read back on the client through
     * isFromPrepareDeskTop.
     */
    private transient boolean fromPrepareDeskTop;

    /**
     * Every field is filled through its setter. An int left unset goes out as 0.
     */
    public ChoiceCreateReqBean() {
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isFromPrepareDeskTop() {
        return fromPrepareDeskTop;
    }

    public void setFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }

    /**
     * Prints only the payload fields, not fromPrepareDeskTop nor the inherited fields.
     */
    @Override
    public String toString() {
        return "ChoiceCreateReqBean{" +
                "taskId='" + taskId + '\'' +
                ", num=" + num +
                ", point=" + point +
                ", time=" + time +
                ", options=" + options +
                ", style=" + style +
                '}';
    }
}
