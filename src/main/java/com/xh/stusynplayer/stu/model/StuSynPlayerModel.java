/*
 * Fetches the markpoint list for a task from the student classroom API and returns it sorted by
 * offset. The URL is built from the student, classroom and desktop ids in StudentClassRoomConfig
 * plus the task id. A response whose code is 200 is sorted and passed to onDotListSuccess. Any
 * other code, or a request failure, goes to onDotListFailed. If the listener is null, results are
 * only logged.
 */
package com.xh.stusynplayer.stu.model;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.stusynplayer.stu.bean.DotListStuBean;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class StuSynPlayerModel {

    /**
     * 获取打点列表
     * @param taskId 任务id
     */
    public static void getDotList(String taskId,OnDotListListener onDotListListener) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        // Every placeholder is %s, so the int studentId is written with its toString and the
        // locale does not change the path.
        String url = String.format(
                Locale.getDefault(),
                "/api/v1/student/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points",
                studentId,
                classroomId,
                desktopId,
                taskId
        );
        HLog.d("StuSynPlayerModel", "学生 获取打点列表请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                url,
                null,
                new BaseRequestCallBack<DotListStuBean>() {
                    @Override
                    public void successCallBack(DotListStuBean dotListStuBean) {
                        HLog.d("StuSynPlayerModel", "学生 获取打点列表成功： "+ dotListStuBean.toString());
                        // A request that succeeds can still carry an error code in its body;
                        // anything other than 200 is reported as a failure with that body's code
                        // and message.
                        if(dotListStuBean.getCode()==200){
                            if (onDotListListener != null) {
                                onDotListListener.onDotListSuccess(sortList(dotListStuBean));
                            }
                        }else {
                            HLog.d("StuSynPlayerModel", "学生  获取打点列表失败： code: " + dotListStuBean.getCode()+ " msg: "+dotListStuBean.getMsg());
                            if (onDotListListener != null) {
                                onDotListListener.onDotListFailed(dotListStuBean.getCode(),dotListStuBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.d("StuSynPlayerModel", "学生  获取打点列表失败： code: " + errCode+ " msg: "+errMsg);
                        if (onDotListListener != null) {
                            onDotListListener.onDotListFailed(errCode,errMsg);
                        }
                    }
                });
    }

    /**
     * 对打点列表按offset排序
     */
    public static DotListStuBean sortList(DotListStuBean dotListStuBean){
        // Sorts the data list in place by ascending offset and returns the same bean; null or
        // empty data is returned unchanged. Collections.sort is stable, so markpoints with equal
        // offsets keep the server's order. Example: offsets 30, 10, 20 become 10, 20, 30.
        if(dotListStuBean.getData()!=null&&dotListStuBean.getData().size()!=0){
            Collections.sort(dotListStuBean.getData(), new Comparator<MarkpointStuRes>() {
                @Override
                public int compare(MarkpointStuRes o1, MarkpointStuRes o2) {
                    return o1.getOffset() - o2.getOffset();
                }
            });
        }
        return dotListStuBean;
    }

    /**
     * Exactly one of the two methods is called per request, and only if the listener passed in is
     * not null.
     */
    public interface OnDotListListener{
        void onDotListSuccess(DotListStuBean dotListStuBean);
        void onDotListFailed(int code, String msg);
    }
}
