/*
 * Opens the synchronized-screen views. Each teacher method first checks the box connection through
 * TeacherWebSocketHelper and, when it is down, only logs and returns. Otherwise it fills an intent
 * with the task id, a synchronousType value and the extras that view needs, and starts
 * SynTeaActivity. Five methods fix synchronousType themselves (2, 4, 3, 5 and 6) and the other
 * four take it from the caller. student2SynActivity instead checks the network, passes its data as
 * a parcelable bundle, marks the student as syncing and starts SynStuActivity.
 */
package com.xh.business_module.synchronous.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.sockethelper.TeacherWebSocketHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.ui.impl.SynStuActivity;
import com.xh.business_module.synchronous.ui.impl.SynTeaActivity;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.ZhLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.xhcore.common.util.XHActivityUtil;

public class SynchronousManager {

    private static SynchronousManager instance;

    /**
     * One instance is created lazily on the first call; because the whole method is synchronized,
     * concurrent first calls cannot create two.
     */
    public static synchronized SynchronousManager getInstance() {
        if (instance == null) {
            synchronized (SynchronousManager.class) {
                if (instance == null) {
                    instance = new SynchronousManager();
                }
            }
        }
        return instance;
    }

    /**
     * 批量-单题-->统计-->查看学情的同屏
     *
     * @param context
     * @param taskId
     * @param studentAnswerNumber
     * @param orderByPercent
     */
    public void choiceTotal2Syn(BaseActivity context, String taskId, int studentAnswerNumber, boolean orderByPercent) {
        // With the box disconnected nothing opens and the caller gets no result, only a log entry;
        // the same check guards every teacher method below.
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("\u76d2\u5b50\u8fd8\u6ca1\u6709\u8fde\u63a5\u4e0a");
            return;
        }
        Intent intent = new Intent();
        // Besides type 2, this statistics view receives the answering student count and whether to
        // sort by percentage.
        intent.putExtra("synchronousType", 2);
        intent.putExtra("taskId", taskId);
        intent.putExtra("type_tea_all_or_single_answer", 1);
        intent.putExtra("student_count", studentAnswerNumber);
        intent.putExtra("sortByPercent", orderByPercent);
        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    /**
     * 批量-单题-->统计-->查看学生答案的同屏
     *
     * @param context
     * @param taskId
     * @param studentName
     * @param className
     * @param answerId
     * @param order
     */
    public void choiceSingle2Syn(BaseActivity context, String taskId, String studentName, String className, int answerId, int order) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("\u76d2\u5b50\u8fd8\u6ca1\u6709\u8fde\u63a5\u4e0a");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", 4);
        intent.putExtra("taskId", taskId); //任务id
        intent.putExtra("student_name", studentName);
        intent.putExtra("sort", order); //下标
        // A null or empty class name is stored as an empty string, so the screen always finds the
        // extra set; for example, a null className arrives as an empty string.
        if (!TextUtils.isEmpty(className)) {
            intent.putExtra("student_class_name", className);
        } else {
            intent.putExtra("student_class_name", "");
        }
        // answerId goes under the same student_id key that completionSingle2Syn uses for its
        // student id.
        intent.putExtra("student_id", answerId);
        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    /**
     * 批量-综合统计的图表同屏
     *
     * @param activity
     * @param taskId
     * @param chartType 图表类型
     */
    public void choiceChart2Syn(BaseActivity activity, String taskId, int chartType) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("\u76d2\u5b50\u8fd8\u6ca1\u6709\u8fde\u63a5\u4e0a");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", 3);
        // Chart views receive the chart type under this key in addition to type 3.
        intent.putExtra("choice_topice_type", chartType);
        intent.putExtra("taskId", taskId); //任务id
        XHActivityUtil.startActivity(activity, SynTeaActivity.class, intent);
    }

    /**
     * 批量-填空题-->统计
     *
     * @param activity
     * @param taskId
     */
    public void completionTotal2Syn(BaseActivity activity, String taskId) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("\u76d2\u5b50\u8fd8\u6ca1\u6709\u8fde\u63a5\u4e0a");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId); //任务id
        // Only the task id and type 5 are passed for this view.
        intent.putExtra("synchronousType", 5);
        XHActivityUtil.startActivity(activity, SynTeaActivity.class, intent);
    }

    /**
     * 批量--填空题--》答案
     *
     * @param context
     * @param taskId
     * @param studentName
     * @param className
     * @param studentId
     * @param order
     */
    public void completionSingle2Syn(BaseActivity context, String taskId, String studentName, String className, int studentId, int order) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("\u76d2\u5b50\u8fd8\u6ca1\u6709\u8fde\u63a5\u4e0a");
            return;
        }
        Intent intent = new Intent();
        // Same extras as choiceSingle2Syn, but with type 6 and the student id passed directly.
        intent.putExtra("synchronousType", 6);
        intent.putExtra("taskId", taskId); //任务id
        intent.putExtra("student_name", studentName); //学生姓名
        intent.putExtra("sort", order); //当前批改答案的下标
        if (!TextUtils.isEmpty(className)) {
            intent.putExtra("student_class_name", className);
        } else {
            intent.putExtra("student_class_name", "");
        }
        intent.putExtra("student_id", studentId);
        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    /**
     * desc:学生详情同屏
     *
     * @param context
     * @param synchronousType
     * @param taskId
     * @param desktopId
     */
    public void objectiveItem2syn(Context context, int synchronousType, String taskId, String desktopId) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("\u76d2\u5b50\u8fd8\u6ca1\u6709\u8fde\u63a5\u4e0a");
            return;
        }
        Intent intent = new Intent();
        // The caller chooses the type, and the desktop id passes through unchanged.
        intent.putExtra("synchronousType", synchronousType);
        intent.putExtra("desktopId", desktopId);
        intent.putExtra("taskId", taskId); //任务id
        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    /**
     * 学生详情，打点
     *
     * @param context
     * @param rawType
     * @param synchronousType
     * @param taskId
     * @param desktopId
     */
    public void objectiveItem2syn(Context context, int rawType, int synchronousType, String taskId, String desktopId) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("\u76d2\u5b50\u8fd8\u6ca1\u6709\u8fde\u63a5\u4e0a");
            return;
        }
        Intent intent = new Intent();
        // Same extras as the four-argument overload, plus the RAW_TYPE value from the caller.
        intent.putExtra("RAW_TYPE", rawType); //原始类型
        intent.putExtra("synchronousType", synchronousType);
        intent.putExtra("desktopId", desktopId);
        intent.putExtra("taskId", taskId); //任务id
        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    /**
     * 批改详情--->同屏选中的学生的批改内容
     *
     * @param context
     * @param sort
     * @param synchronousType
     * @param taskId
     * @param desktopId
     * @param studentId
     * @param studentName
     * @param className
     * @param replyChange
     */
    public void startSynFromSingleCorrect(Context context, int sort, int synchronousType, String taskId, String desktopId, int studentId, String studentName, String className, boolean replyChange) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("\u76d2\u5b50\u8fd8\u6ca1\u6709\u8fde\u63a5\u4e0a");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", synchronousType);
        intent.putExtra("desktopId", desktopId);
        intent.putExtra("taskId", taskId); //任务id
        intent.putExtra("student_id", studentId);
        // Unlike choiceSingle2Syn, the class name is put as given, so a null value reaches the
        // screen as null.
        intent.putExtra("student_class_name", className);
        intent.putExtra("student_name", studentName);
        intent.putExtra("sort", sort);
        /*判断是不是编辑过*/
        intent.putExtra("reply_change", replyChange);
        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    public void startSynFromCollect(Context context, int synchronousType, String taskId, String desktopId, String questionId, String stuName) {
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            ZhLog.log("\u76d2\u5b50\u8fd8\u6ca1\u6709\u8fde\u63a5\u4e0a");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("synchronousType", synchronousType);
        intent.putExtra("desktopId", desktopId);
        intent.putExtra("taskId", taskId); //任务id
        // Marks the view as opened from the collection, with the question id passed under
        // simple_favoid.
        intent.putExtra("is_from_collect", true);
        intent.putExtra("simple_favoid", questionId);
        intent.putExtra("student_name", stuName);
        XHActivityUtil.startActivity(context, SynTeaActivity.class, intent);
    }

    /**
     * 学生同屏
     *
     * @param activity
     * @param synchronousBean
     */
    public void student2SynActivity(Activity activity, SynchronousBean synchronousBean) {

        // When the check reports no network, the method returns before the sync flag is set.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("syn_basic_data", synchronousBean); //同屏基础数据
        // Setting the class loader lets the receiving side unparcel SynchronousBean from the
        // extras.
        intent.setExtrasClassLoader(SynchronousBean.class.getClassLoader());
        intent.putExtras(bundle);

        // The student sync flag is set only after the network check passes, just before the screen
        // starts.
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        XHActivityUtil.startActivity(activity, SynStuActivity.class, intent);

    }
}
