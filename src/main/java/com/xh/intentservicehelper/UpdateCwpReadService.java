/*
 * Adds the "userId" extra to the comma-separated viewed-id list of the task named by the "taskId"
 * extra, saves the task and broadcasts it. Tasks that do not exist, or whose classroom id differs
 * from the current one in ClassRoomConfig, are left alone. A user already in the list causes no
 * write and no message.
 */
package com.xh.intentservicehelper;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.util.ContextMessage;

import java.util.Arrays;

public class UpdateCwpReadService extends IntentService
{
    public UpdateCwpReadService(String name)
    {
        super(name);
    }

    public UpdateCwpReadService()
    {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Any exception from the lookup, the classroom comparison or the update is only printed,
        // and the intent is dropped.
        try
        {
            String taskId = intent.getStringExtra("taskId");
            // A missing extra gives 0, which is then recorded like any other id.
            int userId = intent.getIntExtra("userId",0);
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
            if (taskDetail == null)
            {
                return;
            }
            if (!taskDetail.getClassroomId().equals(ClassRoomConfig.getInstance().getClassRoomId()))
            {
                return;
            }
            String viewedIds = taskDetail.getViewedIds();
            if (TextUtils.isEmpty(viewedIds))
            {
                taskDetail.setViewedIds(""+userId);
                TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                ContextMessage.sendMsg("update_content_remarkes_task",taskDetail);
            } else
            {
                // viewedIds is a comma-separated list of user ids
                if (!Arrays.asList(viewedIds.split(",")).contains(userId+""))
                {
                    // Example: "12,7" with userId 5 becomes "12,7,5"; with userId 7 the split
                    // finds "7" and nothing is written. Matching is by whole token, so "17" does
                    // not count as 7.
                    taskDetail.setViewedIds(viewedIds+","+userId);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                    ContextMessage.sendMsg("update_content_remarkes_task",taskDetail);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
