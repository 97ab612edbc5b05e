/*
 * Fetches the student's mark-point list for a task over HTTP and hands it to a listener sorted by
 * offset. getDotList reads the student, classroom and desktop ids from the shared classroom config
 * and builds a GET path from them. A result counts as success only when the transport succeeds and
 * the body's code is 200; any other body code, or a transport failure, goes to onDotListFailed.
 * sortList orders the data by ascending offset before delivery.
 */
package com.xh.calendar_secondary.model;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.stusynplayer.stu.bean.DotListStuBean;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CalendarSecondaryModel {

    /**
     * Each request invokes one of these two callbacks, or neither when the listener passed in is
     * null.
     */
    public interface OnDotListListener {
        void onDotListSuccess(DotListStuBean res);
        void onDotListFailed(int code, String msg);
    }


    /**
     * 获取打点列表
     */
    public static void getDotList(String taskId, OnDotListListener onDotListListener){

        // The ids are read from the singleton config at call time, so the path uses whichever
        // classroom and desktop are current at that moment.
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        String classId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();

        // Example: student 7, classroom "c1", desktop "d2" and task "t3" give
        // /api/v1/student/7/classrooms/c1/desktops/d2/tasks/t3/cwp_mark_points.
        String urlStr = String.format(Locale.getDefault(), "/api/v1/student/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points",
                stuId, classId, desktopId, taskId);

        HLog.d("StuSynPlayerModel", "学生 获取打点列表请求url: " + urlStr);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, urlStr, null, new BaseRequestCallBack<DotListStuBean>() {
            @Override
            public void successCallBack(DotListStuBean o) {
                HLog.d("StuSynPlayerModel", "学生 获取打点列表成功： " + o.toString());
                // A transport-level success still carries a business code; only 200 is treated as
                // success, and any other code and msg are forwarded as a failure.
                if(o.getCode() == 200){
                    if(onDotListListener!=null){
                        onDotListListener.onDotListSuccess(sortList(o));
                    }
                }else{
                    HLog.d("StuSynPlayerModel", "学生  获取打点列表失败： code: " +  o.getCode() + " msg: " + o.getMsg());

                    if(onDotListListener!=null){
                        onDotListListener.onDotListFailed(o.getCode(), o.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int rspCode, String rspContent) {
                HLog.d("StuSynPlayerModel", "学生  获取打点列表失败： code: " + rspCode + " msg: " + rspContent);

                if(onDotListListener!=null){
                    onDotListListener.onDotListFailed(rspCode, rspContent);
                }
            }
        });
    }

    /**
     * Sorts the bean's data list and returns the same bean instance; null or empty data is
     * returned unchanged without sorting.
     */
    public static DotListStuBean sortList(DotListStuBean list) {

        if(list.getData() == null || list.getData().size() == 0)
            return list;

        Collections.sort(list.getData(), new Comparator<MarkpointStuRes>() {
            @Override
            public int compare(MarkpointStuRes o1, MarkpointStuRes o2) {

                // Ascending by offset: offsets 30, 10 and 20 come out as 10, 20, 30. Equal offsets
                // keep their relative order because Collections.sort is stable.
                return o1.getOffset() - o2.getOffset();
            }
        });
        return list;
    }
}
