/*
 * Routes in-app messages about quick writing to QuickWriteStuManger. One listener, registered by
 * init and removed by clearAll, matches the action string, parses the payload (JSON text in all
 * branches but one, which receives a TaskDetail object) and calls the matching manager method.
 * Before any action is examined, two guards can drop the message: one when the big screen is
 * online and this is not the simple app, and one when neither sync status nor the YunKeTang app
 * role applies. Exceptions inside a branch are caught and printed, so a bad payload skips only
 * that message.
 */
package com.xh.quickhandwrite.stu.manger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.quickhandwrite.common.QuickStatustMsgBean;
import com.xh.quickhandwrite.common.QuickWriteMarkStatus;
import com.xh.quickhandwrite.common.QuickWriteSubmitBean;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;

import java.util.List;

public class QuickWriteStuIMManager {
    private final static String TAG = "StuQuickWriteIMManager";

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile QuickWriteStuIMManager instance;

    /**
     * Package-private, so only classes in this package reach the shared instance; the first caller
     * creates it under the class lock.
     */
    static QuickWriteStuIMManager getInstance() {
        if (null == instance) {
            synchronized (QuickWriteStuIMManager.class) {
                if (null == instance) {
                    instance = new QuickWriteStuIMManager();
                }
            }
        }
        return instance;
    }

    private QuickWriteStuIMManager() {
    }

    /**
     * Must run before any message is handled here; clearAll undoes it by removing the same
     * listener object.
     */
    public void init() {
        HLog.d(TAG, "init: ");
        ContextMessage.addMessageListener(mIMessageListener);
    }

    /**
     * Kept in a field so the same instance can be given to both addMessageListener and
     * removeMessageListener.
     */
    private ContextMessage.IMessageListener mIMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object obj) {
            // First guard: while the big screen reports online and this is not the simple app,
            // every action is dropped, including the submission handling further down.
            if (BigScreenOnLineStatusHelper.getInstance().isOnLine() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
                HLog.d(TAG, "大屏在线,小屏屏蔽消息");
                return;
            }
            // Second guard: outside sync status, only the YunKeTang app keeps handling messages.
            if (!SynRecoverHelper.isSynStatus() && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                return;
            }

            if ("action_stu_send_quick_write_strokes_to_other".equals(action)) {//学生保存笔记后，推送路径给其他端
                try {
                    // The payload must be a JSON string; any other object type throws
                    // ClassCastException, which the catch below absorbs.
                    QuickWriteUpdateStrokesBean bean = GsonUtil.fromJson(QuickWriteUpdateStrokesBean.class, (String) obj);
                    HLog.d(TAG, "老师收到学生快写笔记更新完成 消息：" + obj);
                    if (bean == null) {
                        return;
                    }
                    QuickWriteStuManger.getInstance().handleStuStrokesUpdate(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("code_tea_send_msg_to_save_explain_strokes".equals(action)) {//学生收到老师通知后，保存讲解笔记
                try {
                    HLog.d(TAG, "学生收到老师通知学生保存讲解笔记 消息：" + obj);
                    Integer index = GsonUtil.fromJson(Integer.class, (String) obj);
                    // An index of 0 is treated like a missing value, and nothing is saved.
                    if (index == null || index == 0) {
                        return;
                    }
                    QuickWriteStuManger.getInstance().saveExplainStrokes(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_code_tea_send_syn_quick_write_detail_to_stu".equals(action)) {
                try {
                    QuickWriteDetail bean = GsonUtil.fromJson(QuickWriteDetail.class, (String) obj);
                    if (bean == null) {
                        return;
                    }
                    HLog.d(TAG, " 接收老师发送快写详情数据: userName: " + bean.getStudentName() + "userId: " + bean.getStudentId());
                    // The false flag here and true in the single-student branch below are the only
                    // difference between the two detail actions.
                    QuickWriteStuManger.getInstance().showSynStuDetailInfo(bean, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_code_tea_send_syn_quick_write_detail_to_single_stu".equals(action)) {
                try {
                    QuickWriteDetail bean = GsonUtil.fromJson(QuickWriteDetail.class, (String) obj);
                    HLog.d(TAG, "单独 接收快写详情数据: " + (bean == null ? " null" : " name: " + bean.getStudentName() + " quickWriterMsgId:  " + bean.getQuickWriterMsgId()));
                    if (bean == null) {
                        return;
                    }
                    QuickWriteStuManger.getInstance().showSynStuDetailInfo(bean, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_changed_quick_write_status".equals(action)) {//快写状态变化
                try {
                    // The local status messages posted by QuickWriteStuSendHelper also arrive
                    // here, but only if the two guards above let them through.
                    QuickStatustMsgBean beanList = GsonUtil.fromJson(QuickStatustMsgBean.class, (String) obj);
                    if (beanList == null) {
                        return;
                    }
                    QuickWriteStuManger.getInstance().handQuickStatus(beanList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("update_student_noconnection_status".equals(action)
                    || "teacher_outline_action".equals(action)) {
                HLog.d(TAG, "老师或者学生掉线 保存笔记action：" + action);
                // Offline note saving is skipped in the classroom modes that ignore reports.
                if (ignore()) return;
                try {
                    QuickWriteStuManger.getInstance().saveNotSendNote();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_code_tea_send_mark_msg".equals(action)) {
                HLog.d(TAG, "学生收到推送 mark 消息：" + action);
                try {
                    QuickWriteMarkStatus bean = GsonUtil.fromJson(QuickWriteMarkStatus.class, (String) obj);
                    if (bean == null) {
                        return;
                    }
                    QuickWriteStuManger.getInstance().setMarkStatus(bean.getStuId(), bean.isMark());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("update_content_remarkes_task".equals(action) || "action_ppt_lock_toall_student".equals(action)) {
                try {
                    // Unlike the other branches, this payload is a TaskDetail object rather than
                    // JSON text, and only its task status is passed on as the lock state.
                    TaskDetail beanList = (TaskDetail) obj;
                    if (beanList == null) {
                        return;
                    }
                    QuickWriteStuManger.getInstance().setLockStatus(beanList.getTaskStatus());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A separate if rather than part of the chain above; its action string differs from
            // every earlier one, so it runs only for submission messages.
            if (action.equals("action_code_stu_submit_quick_write_answer")) {
                HLog.d(TAG, "老师收到学生提交 消息：" + action);
                try {
                    String str = (String) obj;
                    if (str == null) {
                        return;
                    }
                    // A leading '[' means a JSON array. Each element goes through addSubmitNum
                    // separately, so a three-element array makes three calls and an empty array
                    // makes none.
                    if (str.startsWith("[")) {
                        Gson gson = new Gson();
                        List<QuickWriteSubmitBean> lists = gson.fromJson(str, new TypeToken<List<QuickWriteSubmitBean>>() {
                        }.getType());
                        if (lists == null || lists.size() == 0) {
                            return;
                        }
                        for (QuickWriteSubmitBean list : lists) {
                            QuickWriteStuManger.getInstance().addSubmitNum(list);
                        }

                    } else {
                        // Any other text is parsed as a single submission object.
                        QuickWriteSubmitBean bean = GsonUtil.fromJson(QuickWriteSubmitBean.class, obj.toString());
                        if (bean == null) {
                            return;
                        }
                        QuickWriteStuManger.getInstance().addSubmitNum(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns true in the formal one-to-one and auto class modes, and in those modes the offline
     * branch above returns without saving.
     */
    private boolean ignore() {

        StudentClassRoomConfig classRoomConfig = StudentClassRoomConfig.getInstance();
        if (classRoomConfig.isFormalToOne()
                || classRoomConfig.isAutoClass()) {
            return true;
        }
        return false;
    }

    /**
     * Removes the listener added in init, so messages arriving afterwards no longer reach
     * QuickWriteStuManger.
     */
    public void clearAll() {
        HLog.d(TAG, "clearAll: ");
        ContextMessage.removeMessageListener(mIMessageListener);
    }
}
