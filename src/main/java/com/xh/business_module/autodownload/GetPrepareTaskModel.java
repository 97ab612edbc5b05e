/*
 * Requests the classroom's desktop backup task list with a GET and hands it to a callback only on
 * success. Each type 4 task first gets a sourceId derived from its content through
 * mockAudioSourceId and is inserted through TaskDetailDaoHelper. A non-200 code or a request
 * failure ends in the empty failedCallBack, so the caller hears nothing.
 */
package com.xh.business_module.autodownload;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.TaskDetailResponseBean;

import java.util.List;
import java.util.Locale;

public class GetPrepareTaskModel {

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface Callback {
        void onSuccess(List<TaskDetail> taskDetails);
    }

    public void getPrepareTask(Callback callback) {
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktop_backup/tasks", StudentClassRoomConfig.getInstance().getClassRoomId());
        // Asks for page 0 with size 1000 in one request; no further pages are fetched.
        url += "?page=0&size=1000";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
            @Override
            public void failedCallBack(int code, String errorMsg) {

            }

            @Override
            public void successCallBack(TaskDetailResponseBean bean) {
                if (bean.getCode() == 200)  {
                    if (callback != null && bean.getData() != null) {
                        for (TaskDetail taskDetail : bean.getData().getPage()) {
                            if (taskDetail.getTaskType() == 4) {
                                String sourceId = MyResourceHelper.mockAudioSourceId(taskDetail.getContent());
                                taskDetail.setSourceId(sourceId);
                                TaskDetailDaoHelper.getInstance().insert(taskDetail);
                            }
                        }
                        // The callback gets the same list the loop changed, so type 4 entries
                        // already carry their derived sourceId.
                        callback.onSuccess(bean.getData().getPage());
                    }
                }else{
                    failedCallBack(bean.getCode(),bean.getMsg());
                }
            }
        });
    }
}
