/*
 * Decodes incoming socket messages for the canvas feature and routes each to an app-wide
 * broadcast, a database update, or a registration with SendHelper. The choice depends on the
 * message's integer type. The data string is parsed as JSON into a type-specific bean, or used as
 * plain text, or split on commas. Task revoke also deletes the task's local micro-record
 * directory, and the PPT/PDF source switch updates the database on the main thread. Types not
 * listed are ignored.
 */
package com.xh.business_module.socketmsg;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.PhraseInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.SendHelper;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.CoverBlockStatusBean;
import com.xh.commbean.CwpTimeBean;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewUtils;
import com.xh.player.util.FileUtils;
import com.xh.responsebean.PhraseResponseBean;
import com.xh.stu.bean.other.DocHomeworkSetInfo;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * Registered under the "canvas_tag" tag returned by getCreateTag; all routing happens in
 * doHandleMsg.
 */
public class MessageHandleForCanvasHelper implements SocketMsgDoHandAction {
    private static final String TAG = "MessageHandleForCanvasH";

    @Override
    public void doHandleMsg(Object msg) {
        // The cast assumes the caller passes a SocketMessage; any other object throws
        // ClassCastException here.
        final SocketMessage socketMessage = (SocketMessage) msg;
        int type = socketMessage.getType();
        String dataStr = socketMessage.getData();
        // 根据传递过来的type进行分类处理
        if (type == 0) {
            // 老师创建任务
            TaskDetail taskDetail = GsonUtil.fromJson(TaskDetail.class, dataStr);
            // No null check on the parsed task, unlike the phrase, PPT and PDF branches.
            ContextMessage.sendMsg("action_socket_create_new_task", taskDetail);
        } else if (type == 1) {
            // 任务撤销
            try {
                TaskDetail taskDetail = GsonUtil.fromJson(TaskDetail.class, dataStr);
                // The row is deleted before listeners are told of the revoke, so receivers no
                // longer find the task in the database.
                TaskDetailDaoHelper.getInstance().deleteTaskByTaskId(taskDetail.getTaskId());
                ContextMessage.sendMsg("action_socket_task_revoke", taskDetail);
                // The record folder is deleted only when the task id, as text, passes isPlainName;
                // for example id 123 gives "123" and is deleted, otherwise only a log line is
                // written.
                if (isPlainName(String.valueOf(taskDetail.getTaskId()))) {
                    FileUtils.deleteDir(FilePathUtil.getMicroRecordPath(taskDetail.getTaskId()));
                } else {
                    HLog.d(TAG, "doHandleMsg: invalid task id for record path");
                }

            } catch (Exception e) {
                // Any parse, database or file error is only printed; if it happens before the
                // broadcast, no revoke broadcast is sent.
                e.printStackTrace();
            }
        } else if (type == 2) {
            // 备注修改
            try {
                TaskDetail taskDetail = GsonUtil.fromJson(TaskDetail.class, dataStr);
                // Overwrites the stored task with the received body, then broadcasts the same
                // object.
                TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                ContextMessage.sendMsg("action_socket_update_remarker", taskDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            // 发送短语
            PhraseInfo srcPhraseInfo = GsonUtil.fromJson(PhraseInfo.class, dataStr);
            // Broadcasts only when parsing produced an object.
            if (srcPhraseInfo != null) {
                ContextMessage.sendMsg("action_socket_send_phrase", srcPhraseInfo);
            }
        } else if (type == 4) {
            // ppt同步
            PptSyncBean pptSyncBean = GsonUtil.fromJson(PptSyncBean.class, dataStr);

            if (pptSyncBean != null) {
                ContextMessage.sendMsg("action_socket_ppt_sync", pptSyncBean);
            }
        } else if (type == 204) {
            // pdf列表同步
            PdfSyncBean pdfSyncBean = GsonUtil.fromJson(PdfSyncBean.class, dataStr);

            if (pdfSyncBean != null) {
                ContextMessage.sendMsg("action_socket_pdf_sync", pdfSyncBean);
            }
        } else if (type == 625) {
            //同步录音列表
            RecordSoundSyncBean recordSoundSyncBean = GsonUtil.fromJson(RecordSoundSyncBean.class, dataStr);

            if (recordSoundSyncBean != null) {
                ContextMessage.sendMsg("action_socket_record_sound_sync", recordSoundSyncBean);
            }
        } else if (type == 5) {
            // 学生同步到该节点才接收老师请求保持同步头部状态
            SendHelper.getInstance().addUser(5, Integer.valueOf(dataStr));
        } else if (type == 216) {
            LogUtils.e("cb", "学生通知的id是：" + dataStr);
            // 学生切换pdf权限
            ContextMessage.sendMsg("action_socket_notifi_teacher_pdf_has_entry", dataStr);
            // The broadcast above goes out with the raw string first; Integer.valueOf then needs
            // decimal digits or it throws, uncaught here.
            SendHelper.getInstance().addUser(216, Integer.valueOf(dataStr));
        } else if (type == 100000) {
            // 分屏pdf 切换权限
            HLog.d(TAG, "doHandleMsg: 学生通知的id是：" + dataStr);
            // Same registration pattern as types 5 and 216, keyed by type 100000 and a numeric
            // student id in the data.
            SendHelper.getInstance().addUser(100000, Integer.valueOf(dataStr));
        } else if (type == 6) {
            ZhLog.logws("*******重要信息 学生端获取到老师本地ip:并保存到本地:" + dataStr);
            // The raw data string is saved as the teacher's local address without parsing.
            StudentClassRoomConfig.getInstance().setStudentForTeacherLocalAddress(dataStr);
        } else if (type == 8) {
            // 学生向老师发起同步任务的请求
            final ClassRoomTaskSyncRecovery request = GsonUtil.fromJson(ClassRoomTaskSyncRecovery.class, dataStr);
            // Unlike types 5 and 216, the student id comes from a parsed JSON body rather than
            // plain text.
            SendHelper.getInstance().addUser(8, request.getStudentId());
        } else if (type == 100101) {
            // 获取全部数据
            ContextMessage.sendMsg("action_get_all_data", dataStr);
        } else if (type == 9) {
            // 单独发送消息给个人
            PhraseResponseBean phraseResponse = GsonUtil.fromJson(PhraseResponseBean.class, dataStr);
            ContextMessage.sendMsg("action_send_single_msgto_personal", phraseResponse);
        } else if (type == 10) {
            // 老师上锁ppt的通知
            TaskDetail task = GsonUtil.fromJson(TaskDetail.class, dataStr);
            ContextMessage.sendMsg("action_ppt_lock_toall_student", task);
        } else if (type == 11) {
            // 学生发送作业所耗时通知
            CwpTimeBean cwpTime = GsonUtil.fromJson(CwpTimeBean.class, dataStr);
            ContextMessage.sendMsg("action_stu_cwptimeto_teacher", cwpTime);
        } else if (type == 12) {
            // 心跳，保持同步
            Heartbeat heartbeat = GsonUtil.fromJson(Heartbeat.class, dataStr);

            if (heartbeat != null) {
                ContextMessage.sendMsg("action_teacher_keepsync", heartbeat);
            }
        } else if (type == 13) {
            // 教师解锁学生机
            ContextMessage.sendMsg("action_teacher_unlockppt", "");
        } else if (type == 2256) {
            //pdf讲评滚动事件
            PdfScrollBean pdfScrollBean = GsonUtil.fromJson(PdfScrollBean.class, dataStr);
            // A failed parse is logged and the method returns, so nothing is broadcast.
            if (pdfScrollBean == null) {
                //数据解析错误
                LogUtils.d("cb", "数据解析错误");
                return;
            }

            ContextMessage.sendMsg("action_pdf_page_scroll", pdfScrollBean);
        } else if (type == 2257) {
            //pdf 讲评缩放事件
            PdfScrollBean pdfScrollBean = GsonUtil.fromJson(PdfScrollBean.class, dataStr);
            if (pdfScrollBean == null) {
                //数据解析错误
                LogUtils.d("cb", "数据解析错误");
                return;
            }

            ContextMessage.sendMsg("action_pdf_zoom", pdfScrollBean);
        } else if (type == 2259) {
            //pdf 讲评遮盖遮罩事件
            CoverBlockStatusBean coverBlockStatusBean = GsonUtil.fromJson(CoverBlockStatusBean.class, dataStr);
            if (coverBlockStatusBean == null) {
                //数据解析错误
                LogUtils.d("cb", "数据解析错误");
                return;
            }

            ContextMessage.sendMsg("action_pdf_cover_change", coverBlockStatusBean);
        } else if (type == 1011000) {
            // Types 1011000, 1011003, 1011004 and 1011005 ignore the data and broadcast with a
            // null payload.
            ContextMessage.sendMsg("action_tea_cloud_bean_continue", null);
        } else if (type == 1011002) {
            //云课堂-画板-PDF点评功能
            CommentMsgBean commentMsgBean = GsonUtil.fromJson(CommentMsgBean.class, dataStr);
            if (commentMsgBean == null) {
                //数据解析错误
                LogUtils.d("cb", "数据解析错误");
                return;
            }

            ContextMessage.sendMsg("action_tea_cloud_bean_start_comment", commentMsgBean);
        } else if (type == 1011003) {
            ContextMessage.sendMsg("action_tea_cloud_bean_stop_comment", null);
        } else if (type == 1011004) {
            ContextMessage.sendMsg("action_tea_cloud_bean_pause", null);
        } else if (type == 1011005) {
            ContextMessage.sendMsg("action_tea_cloud_bean_resume", null);
        } else if (type == 2302) {
            ContextMessage.sendMsg("ACTION_SYN_PERMISSION_CHANGE", dataStr);
        } else if (type == 1011017) {
            // Types 1011017 and 1011019 pass the parse result directly, with no null check.
            ContextMessage.sendMsg("action_tea_studying_comment_start", GsonUtil.fromJson(CommentMsgBean.class, dataStr));
        } else if (type == 1011019) {
            ContextMessage.sendMsg("action_study_comment_switch_stu", GsonUtil.fromJson(CommentMsgBean.class, dataStr));
        } else if (type == 1011018) {
            // Type 1011018 forwards the raw string, not a parsed bean.
            ContextMessage.sendMsg("action_tea_studying_comment_stop", dataStr);
        } else if (type == 1111) {
            //pdf滚动停止事件
            ContextMessage.sendMsg("ACTION_PDF_SCROLL_STOP", socketMessage.getData());
        } else if (type == 1102) {
            //切换 PPT pdf
            ViewUtils.runOnMain(new Runnable() {
                // The database update and broadcast run on the main thread, after doHandleMsg has
                // returned.
                @Override
                public void run() {
                    // Expects at least "taskId,sourceType", for example "123,2" gives taskId "123"
                    // and sourceType 2; a non-numeric second part throws NumberFormatException.
                    String[] strings = socketMessage.getData().split(",");
                    String taskId = strings[0];
                    int sourceType = Integer.parseInt(strings[1]);
                    TaskDetailDaoHelper.getInstance().switchPptSource(taskId, sourceType);
                    // Listeners receive the unsplit string only after the source type has been
                    // stored.
                    ContextMessage.sendMsg("ACTION_SWITCH_PPT_TYPE", socketMessage.getData());
                }
            });
        } else if (type == 11001){
            ContextMessage.sendMsg("action_refresh_task_list", socketMessage.getData());
        }else if (type == 1008){
            DocHomeworkSetInfo docHomeworkSetInfo = GsonUtil.fromJson(DocHomeworkSetInfo.class, dataStr);
            ContextMessage.sendMsg("action_code_tea_doc_homework_info",docHomeworkSetInfo);
        }
    }

    @Override
    public String getCreateTag() {
        // Tag under which this handler is identified.
        return "canvas_tag";
    }

    /**
     * Returns true only for non-null, non-empty text without "/" or "\" that is not exactly "." or
     * ".."; "12" passes, "../12" and "a/b" fail.
     */
    private static boolean isPlainName(String name) {
        return name != null && !name.isEmpty()
                && !name.contains("/") && !name.contains("\\")
                && !".".equals(name) && !"..".equals(name);
    }
}
