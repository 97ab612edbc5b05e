/*
 * Recomputes who is online in the classroom on each intent. Online ids come from two sources,
 * merged without duplicates: the JSON array ClassRoomConfig holds for teacher-side sockets, and
 * the user ids attached to open LAN WebSocket connections. The result is broadcast and compared
 * with the previous run's set in offLine to report who dropped out. It is then intersected with
 * the roster of the desktop matching the begin-class desktop id before PersonStatisticsHelper
 * receives the result. An exception, such as malformed JSON or a non-numeric user id, ends the run
 * early.
 */
package com.xh.business_module.pushmsgservice;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.ZhLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.WsRequestBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.java_websocket.WebSocket;

public class OnLinePersonIntentService extends IntentService {
    public OnLinePersonIntentService(String name) {
        super(name);
    }

    public OnLinePersonIntentService() {
        super("");
    }

    /**
     * Holds the ids that were online after the last run; removing the current ids leaves those who
     * went offline. Example: last run {1,2,3}, now [2,3,4] reports {1} offline, and the set
     * becomes {2,3,4}.
     */
    public static HashSet<Integer> offLine=new HashSet<>();

    /**
     * After this, the next run reports nobody as offline.
     */
    public static  void  clearLastOnline(){
        offLine.clear();

    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            ArrayList<Integer> tempOnLine;
            ArrayList<Integer> tempOnLineTeaching;
            ArrayList<ClassRoomStuListBean> tempOnLineStudents;
            tempOnLine=new  ArrayList<>();
            tempOnLineTeaching=new  ArrayList<>();
            tempOnLineStudents=    new  ArrayList<>();
             //获取Socket在线人员
            String   onLineString= ClassRoomConfig.getInstance().getTeacherOnline();
            // An empty string or an empty JSON array skips parsing.
            if (!TextUtils.isEmpty(onLineString)&&!"[]".equals(onLineString)){
                Gson  gson=new Gson();
                ArrayList<Integer>    tempOnLineArr= gson.fromJson(onLineString, new TypeToken<ArrayList<Integer>>() {}.getType());
               tempOnLine.addAll(tempOnLineArr);
                ZhLog.log("Socket online:"+tempOnLineArr.size());
            }
              //获取学生 或者老师等端链接 局域网服务
            Collection<WebSocket> collection= TeacherWebSocketHelper.getInstance().getLanWebSockets();
            if (collection!=null&&collection.size()>0){
                ZhLog.logws("Socket lanServer  :"+collection.size());
                  Iterator iterator=collection.iterator();
                while (iterator!=null&&iterator.hasNext()){
                    WebSocket  webSocket= (WebSocket) iterator.next();
                    if (webSocket.isOpen()){
                        Object   object= webSocket.getAttachment();
                        // The attachment's string form is parsed as a WsRequestBean;
                        // Integer.valueOf needs a numeric userId, otherwise the exception ends the
                        // whole run.
                        if (object!=null&&!TextUtils.isEmpty(object.toString())){
                            WsRequestBean bean=GsonUtil.fromJson( WsRequestBean.class,object.toString());
                            if (bean!=null){
                                String   stuUserId=bean.getUserId();
                                if (!TextUtils.isEmpty(stuUserId)){
                                    // Skips ids already taken from the JSON list, so each user
                                    // appears once.
                                    if (!tempOnLine.contains(Integer.valueOf(stuUserId))){
                                        tempOnLine.add(Integer.valueOf(stuUserId));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ZhLog.log("online users size:"+tempOnLine.size());
            ArrayList<ClassRoomShowBean> lists=   DeskTopRelationHelper.getInstance().getLists();
            int  deskTopSize=lists.size();
            for (int i =0 ;i<deskTopSize;i++){
                ZhLog.logNoToSave("Socket人员变化循环所有桌面"+i);
                ClassRoomShowBean   bean=   lists.get(i);
                // Only the first desktop matching the begin-class desktop id supplies the class
                // roster; the loop stops there.
                if (ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId().equals(bean.getDeskTopId())){
                    String  deskTopName=bean.getTitle();
                    ArrayList<ClassRoomStuListBean> subItems=(ArrayList<ClassRoomStuListBean>)bean.getSubItems();
                    if (subItems!=null&&subItems.size()>0){
                        int size=subItems.size();
                        for (int j=0;j<size;j++){
                            tempOnLineTeaching.add((int)subItems.get(j).getStuUserId());
                        }
                    }
                    break;
                }
            }

            ZhLog.log("Socket人员变化当前在线人数:"+tempOnLine.toString()+"  总人数:"+tempOnLineTeaching.toString());
            // Sends a copy because tempOnLine is narrowed and cleared below.
            ContextMessage.sendMsg("action_online_user",new  ArrayList<Integer>(tempOnLine));
             offLine.removeAll(tempOnLine);
             ContextMessage.sendMsg("action_service_offline",new  HashSet(offLine));
             offLine.clear();
             offLine.addAll(tempOnLine);
            // Keeps only online users on the class roster: online [2,3,4] with roster [3,4,5]
            // leaves [3,4].
            tempOnLine.retainAll(tempOnLineTeaching);
            // This count is the roster size, not the number of users online.
            ContextMessage.sendMsg("update_count_student_info",tempOnLineTeaching.size());
            ArrayList<ClassRoomStuListBean>  allStuLists= RelationManager.getInstance().getAllStudentClassItems();
            if (allStuLists!=null&&allStuLists.size()>0){
                    for (ClassRoomStuListBean bean:allStuLists){
                         if ( tempOnLine.contains((int)bean.getStuUserId())){
                             tempOnLineStudents.add(bean);
                         }
                    }
            }
            PersonStatisticsHelper.getInstance().setServerOnline(tempOnLine,tempOnLineTeaching,tempOnLineStudents);
            tempOnLine.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
