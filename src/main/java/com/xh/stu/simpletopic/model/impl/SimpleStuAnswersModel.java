package com.xh.stu.simpletopic.model.impl;

import com.xh.stu.bean.request.StuGetTaskDetailBean;
import com.xh.stu.simpletopic.model.ISimpleStuAnswersModel;
import com.xh.tea.intentservice.StudentGetTaskDetailIntentService;

public class SimpleStuAnswersModel implements ISimpleStuAnswersModel {

    @Override
    public void getTaskDetail(String id) {
        // Starts task-detail loading for an id with the second flag set to true and the cache flag
        // fixed to false.
        StudentGetTaskDetailIntentService.startGetTaskDetail(new StuGetTaskDetailBean(id), true,false);
    }
}
