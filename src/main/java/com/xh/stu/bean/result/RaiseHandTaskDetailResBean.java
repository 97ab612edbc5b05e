package com.xh.stu.bean.result;

/**
 * The answer of /api/v1/stu/classroom/taskDetail for a raise-hand task: {code, msg, data}.
 */
public class RaiseHandTaskDetailResBean extends CommonResBean<RaiseHandTaskDataBean> {
}
