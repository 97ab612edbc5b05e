/*
 * Sends socket messages on the IntentService worker thread, which handles one intent at a time. A
 * caller parks a SocketMessage in the CacheHelper memory cache under a long key and starts the
 * service with that key plus routing extras. The message is taken out of the cache and sent
 * through the student or teacher websocket helper. A positive toUserId targets that user directly;
 * otherwise isStudent, toTag, msgSendType, deskTopId and morestuKey choose the send call. Any
 * exception is logged and the intent is dropped.
 */
package com.xh.business_module.socketmsg;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.GsonUtil;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;

public class SocketSendMsgIntentService extends IntentService {
    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public SocketSendMsgIntentService(String name) {
        super(name);
    }

    /**
     * The system needs this public no-argument constructor to create the service; it uses an empty
     * worker name.
     */
    public SocketSendMsgIntentService() {
        super("");
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Long key = intent.getLongExtra("key", 0);
            if (key == null) {
                return;
            }
            // Only positive keys are looked up. A missing key extra defaults to 0, so such an
            // intent does nothing.
            if (key > 0) {
                Object msg = CacheHelper.getInstance().getDataFromMemCache(key);
                // The entry is removed right after the read, so each cached message is sent at
                // most once. A repeated intent with the same key finds null and exits.
                CacheHelper.getInstance().removeDataFromMemory(key);
                if (msg == null) {
                    return;
                }
                // A cached object that is not a SocketMessage throws ClassCastException, which the
                // catch at the end absorbs.
                SocketMessage remoteSocketObj = (SocketMessage) msg;
                GsonUtil.toJsonStr(remoteSocketObj);
                if (remoteSocketObj == null) {
                    return;
                }
                int userId = intent.getIntExtra("toUserId", 0);
                boolean isStudent = intent.getBooleanExtra("isStudent", false);
                boolean isClient = intent.getBooleanExtra("morestuKey", false);
                boolean toServerCache = intent.getBooleanExtra("toServerCache", false);
                String toTag = intent.getStringExtra("toTag");

                int msgSendType = intent.getIntExtra("msgSendType", 0);
                String deskTopID = intent.getStringExtra("deskTopId");

                // With no user id, routing depends on the tag. An empty toTag means a broadcast,
                // and a non-empty one names the target.
                if (userId <= 0) {//没有指定用户
                    if (isStudent) {
                        if (TextUtils.isEmpty(toTag)) {
                            StudentWebSocketHelper.getInstance().sendMsgStudentToAll(remoteSocketObj);
                        } else {
                            // When msgSendType is 3, the tag is wrapped in a one-element list for
                            // a send by tag. Any other value sends to the teacher named by toTag.
                            if(msgSendType==3) {
                                ArrayList<String> tags = new ArrayList<>();
                                tags.add(toTag);
                                StudentWebSocketHelper.getInstance().sendMsgStudentByTag(remoteSocketObj,tags);
                            }else {
                                StudentWebSocketHelper.getInstance().sendMsgStudentToTeacher(remoteSocketObj, toTag);
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(toTag)) {
                            // With no tag, a non-empty deskTopId selects the broadcast overload
                            // that also takes the desktop id.
                            if(TextUtils.isEmpty(deskTopID)) {
                                TeacherWebSocketHelper.getInstance().sendMsgAll(remoteSocketObj);
                            }else{
                                TeacherWebSocketHelper.getInstance().sendMsgAll(remoteSocketObj,deskTopID);
                            }
                        } else {
                            // The morestuKey extra picks the multi-student send, which passes
                            // toTag through as one string.
                            if (isClient) {
                                TeacherWebSocketHelper.getInstance().sendMsgTeacherToMoreStudent(remoteSocketObj, toTag);
                            }else{
                                TeacherWebSocketHelper.getInstance().sendMsgTeacherToStudent(remoteSocketObj, toTag);
                            }
                        }
                    }
                } else {
                    // The toServerCache flag is used only on this student-to-teacher path; the
                    // teacher path ignores it.
                    if (isStudent) {
                        StudentWebSocketHelper.getInstance().sendMsgStudentToTeacher(remoteSocketObj, userId, toServerCache);
                    } else {
                        TeacherWebSocketHelper.getInstance().sendMsgTeacherToStudent(remoteSocketObj, userId);
                    }
                }
            }
        } catch (Exception e) {
            // Logs only the exception message; the message is not retried.
            ZhLog.logNoToSave("通道异常:" + e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
