/*
 * Loads one page of quick-write messages for the current student with a GET. The path is built
 * from the student, classroom and desktop ids in StudentClassRoomConfig plus the quick-writer id,
 * and the page position and size go as parameters. A good response is split into three parts for
 * the listener: the page's message list, the current student's own message and the total count.
 * Any non-200 code or missing data goes to onFailed.
 */
package com.xh.quickhandwrite.stu.model.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.bean.QuickWriteStuListBean;
import com.xh.quickhandwrite.stu.bean.QuickWriteStuListResBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 学生获取快写列表
 */
public class QuickWriteGetListTask {


    public interface Listener {
        void onSuccess(List<QuickWriteDetail> list, QuickWriteDetail currentStudentMsg, int totalNum);
        void onFailed(int code, String msg);
    }

    /**
     * msgId fills the quickwriters path segment; QuickWriteModel passes its quickWriterId here.
     * The page is chosen only by index and pageSize.
     */
    public static void getList(String parentId,String msgId,int index,int pageSize, Listener listener) {
        String url = String.format(Locale.getDefault(), "/api/v4/students/%s/classrooms/%s/desktops/%s/quickwriters/%s/msgs/list", StudentClassRoomConfig.getInstance().getStudentId(), StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), msgId);
        Map<String, Object> map = new HashMap<>();
        // QuickWriteModel always sends pageSize 10, so index 2 asks the server for the page with
        // that index holding up to 10 entries.
        map.put("index",index);
        map.put("pageSize",pageSize);
        HLog.d("QuickWriteGetListTask","获取快写列表url "+url+"index: "+index);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, map, true, new BaseRequestCallBack<QuickWriteStuListResBean>() {
            @Override
            public void successCallBack(QuickWriteStuListResBean data) {
                HLog.d("QuickWriteGetListTask","学生获取快写列表信息: "+data.toString());
                // The list, the current-student entry and totalNum are taken straight from the
                // payload. The listener gets them as the server sent them, in this argument order.
                if (data.getCode() == 200 && data.getData()!=null) {
                    if (listener != null) {
                        QuickWriteStuListBean messageRespBean = data.getData();
                        QuickWriteDetail currentStudentMsgInfo = messageRespBean.getCurrentStudentMsgInfo();
                        List<QuickWriteDetail> stuMessages = messageRespBean.getQuickWriterMsgDTOS();
                        listener.onSuccess(stuMessages,currentStudentMsgInfo,messageRespBean.getTotalNum());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(data.getCode(), data.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String msg) {
                HLog.d("QuickWriteGetListTask","学生获取快写列表信息失败code： "+errorCode+" msg: "+msg);
                if (listener != null) {
                    listener.onFailed(errorCode, msg);
                }
            }
        });

    }

}
