/*
 * Submits a student's quick-write note, either as a new submission or as an update of an existing
 * one, with a POST whose body carries the student name, note URL, thumbnail URL and flags. Success
 * requires code 200 and non-null data. The listener then also receives the request's update and
 * force flags, so QuickWriteModel can decide whether to clear cached strokes.
 */
package com.xh.quickhandwrite.stu.model.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.quickhandwrite.stu.bean.SendNoteResBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 发送快写信息
 */
public class QuickWriteSendNoteTask {

    public interface Listener {
        void onSuccess(SendNoteResBean.Data data, boolean isUpdate, boolean isForce);
        void onFailed(int code, String msg);
    }

    public static void sendNote(String quickWriterMsgId,long index,int studentId, String classId, String desktopId, String userName, String uri, String parentId,  String taskId, String notePath, String imagePath,boolean isDeleteWhiteSheet,boolean isUpdate, Listener listener) {
        // studentId is an int formatted with %s, so 42 yields "/api/v4/students/42/...". parentId
        // fills the quickwriters segment.
        String url = String.format(Locale.getDefault(), "/api/v4/students/%s/classrooms/%s/desktops/%s/quickwriters/%s", studentId, classId, desktopId, parentId);
        Map<String, Object> param = new HashMap<>();
        param.put("studentName", userName);
        // content is always sent as an empty string. The note itself travels only through msgUrl
        // and thumbnailUrl.
        param.put("content", "");
        // The caller's isDeleteWhiteSheet is sent under the key "isForce" and later echoed back to
        // the listener as isForce.
        param.put("isForce", isDeleteWhiteSheet);
        param.put("msgUrl", notePath);
        param.put("thumbnailUrl", imagePath);
        param.put("update",isUpdate);
        // Only update requests name the message and its index. A new submission omits both keys
        // and relies on the "update" flag being false.
        if (isUpdate){
            param.put("quickWriterMsgId",quickWriterMsgId);
            param.put("index",index);
        }
        HLog.d("QuickWriteSendNoteTask","发送快写url "+url+" body： "+param.toString());
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, param, true, new BaseRequestCallBack<SendNoteResBean>() {
            @Override
            public void successCallBack(SendNoteResBean sendLeavingMsgResBean) {
                HLog.d("QuickWriteSendNoteTask","发送快写sendLeavingMsgResBean: "+sendLeavingMsgResBean.toString());
                if (sendLeavingMsgResBean.getCode() == 200&&sendLeavingMsgResBean.getData()!=null) {
                    if (listener != null) {
                        SendNoteResBean.Data data = sendLeavingMsgResBean.getData();
                        // isUpdate and isDeleteWhiteSheet are the values captured from this call,
                        // not read from the response.
                        listener.onSuccess(data,isUpdate,isDeleteWhiteSheet);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(sendLeavingMsgResBean.getCode(), sendLeavingMsgResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String msg) {
                HLog.d("QuickWriteSendNoteTask","code: "+errorCode+" msg: "+msg);
                if (listener != null) {
                    listener.onFailed(errorCode, msg);
                }
            }
        });

    }


}
