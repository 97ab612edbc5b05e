/*
 * Maps short screen keys to fully qualified activity class names and starts those activities from
 * whichever activity is currently in front. getClassName is a chain of exact string comparisons. A
 * few student sync screens choose a simplified activity when the app is a simple app that is not
 * the assistant, which it reads from the shared RoleJudgmentHelper flags. jump resolves the key,
 * puts the class name into the caller's intent and starts it, so the role flags must be set before
 * jumping for the variant choice to apply.
 */
package com.xh.common.constants;

import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;

public class ActivityLaunchHelper {
    /**
     * Each constant is a lookup key for getClassName, not a class name itself; the type passed to
     * jump must equal one of these strings exactly.
     */
    public static final String STUDENT_CLOUD_CORRECT_ACTIVITY = "student_cloud_correct_activity";
    public static final String STU_RECORD_VOICE_SYNC_VIEW = "StuRecordSoundActivity";//老师端发布录音到学生端

    public static final String TEA_SYN_AI_COLLECT_VIEW = "TeaAiQACollectActivity";//老师端Ai问答收藏
    public static final String TEA_SYN_AI_LIST_VIEW = "SynTeaAiQAListActivity";//老师端Ai问答列表
    public static final String TEA_SYN_AI_DETAIL_VIEW = "TeaAiQADetailActivity";//老师端Ai问答详情

    public static final String STU_SYN_RECORD_ACTIVITY = "SynStuPlayerActivity";//语音同步学生端
    public static final String STU_PDF_SYNC_VIEW = "SynStuPdfActivity";
    public static final String STU_BLACKBOARD_ACTIVITY = "StuBlackboardSyncActivity";
    public static final String STUDENT_CORRECT_ACTIVITY = "StudentCorrectActivity";
    public static final String STU_SYN_AI_LIST_ACTIVITY = "SynStuAiQAListActivity";//学生端Ai的问答列表
    public static final String STU_SYNCHRONOUS_ACTIVITY = "SynStuActivity";
    public static final String STU_PPT_SYNC_VIEW = "SyncPptDisplayActivity";
    public static final String STU_PPT_VIEW = "StuPptDisplayActivity";
    public static final String TEA_SYNCHRONOUS_ACTIVITY = "SynTeaActivity";
    public static final String STU_CLOUD_BEAN_VIEW = "StuCloudBeanActivity";
    public static final String STU_PDF_VIEW = "StuPdfActivity";
    public static final String TEA_PDF_VIEW = "TeaPdfActivity";
    public static final String TEA_PPT_VIEW = "TeaPptDisplayActivity";
    public static final String TEA_CLOUD_BEAN_VIEW = "TeaCloudBeanActivity";//云存课本
    public static final String TEA_PREVIEW_STU_CLOUD_VIEW = "TeaPreviewStuCloudActivity";//老师预览
    public static final String TEA_HOMEWORK_DOC_VIEW = "TeaHomeworkDocActivity";
    public static final String STU_PREVIEW_STU_CLOUD_VIEW = "StuHomeworkDocActivity";
    public static final String TEA_TASK_PAPER_CORRECT_PREPARE = "PreparePagerActivity";
    public static final String TEA_TASK_PAPER_CORRECT = "TotalPagerActivity";
    public static final String STU_TASK_PAPER = "StuPagerActivity";
    public static final String STU_UN_FINISH_SIGN_ACTIVITY = "/sign/StuUnFinishSignActivity";
    public static final String TEACHER_IMAGE_ACTIVITY = "TeacherImageActivity";

    /**
     * Target for STU_UN_FINISH_SIGN_ACTIVITY; unlike the other targets it is mutable static state,
     * replaced through setSignActivityName, so the last value set applies to every later lookup.
     */
    private static String signName = "com.xh.sign.stu.ui.impl.StuUnFinishSignActivity";

    /**
     * Checks the keys in order and returns on the first match; TextUtils.equals treats two nulls
     * as equal, but every key is non-null, so a null type matches nothing and ends at the empty
     * string.
     */
    public static String getClassName(String type) {
        if (TextUtils.equals(TEACHER_IMAGE_ACTIVITY, type))
            return "com.xh.simple.tea.ui.impl.TeacherImageActivity";
        if (TextUtils.equals(STUDENT_CORRECT_ACTIVITY, type))
            return "com.xh.simple.stu.ui.impl.StudentCorrectActivity";
        if (TextUtils.equals(STUDENT_CLOUD_CORRECT_ACTIVITY, type))
            return "com.xh.pdf.cloudbean.ui.StuCorrectCloudBeanActivity";
        if (TextUtils.equals(TEA_SYNCHRONOUS_ACTIVITY, type))
            return "com.xh.synchronous.ui.impl.SynTeaActivity";
        if (TextUtils.equals(STU_SYNCHRONOUS_ACTIVITY, type))
            return "com.xh.synchronous.ui.impl.SynStuActivity";
        if (TextUtils.equals(TEA_PPT_VIEW, type))
            return "com.xh.ppt.ui.impl.tea.TeaPptDisplayActivity";
        if (TextUtils.equals(STU_PPT_VIEW, type))
            return "com.xh.ppt.ui.impl.stu.StuPptDisplayActivity";
        if (TextUtils.equals(STU_PPT_SYNC_VIEW, type)){
            // Example: simpleApp true and assistant false picks SimplePPTActivity, while with
            // assistant also true the regular SyncPptDisplayActivity is used.
            if(isOnlyBigSimpleApp()){
                return "com.xh.ppt.ui.impl.sync.SimplePPTActivity";
            }else{
                return "com.xh.ppt.ui.impl.sync.SyncPptDisplayActivity";
            }
        }
        if (TextUtils.equals(TEA_PDF_VIEW, type))
            return "com.xh.pdf.ui.impl.tea.TeaPdfActivity";
        if (TextUtils.equals(STU_PDF_VIEW, type))
            return "com.xh.pdf.ui.impl.stu.StuPdfActivity";
        if (TextUtils.equals(STU_PDF_SYNC_VIEW, type)){
            if(isOnlyBigSimpleApp()){
                return "com.xh.pdf.ui.impl.stu.SimplePdfActivity";
            }
            return "com.xh.pdf.ui.impl.stu.SynStuPdfActivity";
        }
        if (TextUtils.equals(STU_SYN_RECORD_ACTIVITY, type)){
            if(isOnlyBigSimpleApp()){
                return "com.xh.stusynplayer.stu.ui.SynSimplePlayerActivity";
            }
            return "com.xh.stusynplayer.stu.ui.SynStuPlayerActivity";
        }
        if (TextUtils.equals(STU_UN_FINISH_SIGN_ACTIVITY, type))
            return signName;
        if (TextUtils.equals(TEA_CLOUD_BEAN_VIEW, type))
            return "com.xh.pdf.cloudbean.ui.TeaCloudBeanActivity";
        if (TextUtils.equals(TEA_HOMEWORK_DOC_VIEW, type))
            return "com.xh.pdf.doc.homework.ui.TeaHomeworkDocActivity";
        if (TextUtils.equals(TEA_TASK_PAPER_CORRECT, type))
            return "com.xh.pdf.papercorrect.ui.TotalPagerActivity";
        if (TextUtils.equals(TEA_TASK_PAPER_CORRECT_PREPARE, type))
            return "com.xh.pdf.papercorrect.ui.PreparePagerActivity";
        if (TextUtils.equals(STU_PREVIEW_STU_CLOUD_VIEW, type))
            return "com.xh.pdf.doc.homework.ui.StuHomeworkDocActivity";
        if (TextUtils.equals(STU_TASK_PAPER, type))
            return "com.xh.pdf.papercorrect.ui.StuPagerActivity";
        if (TextUtils.equals(STU_CLOUD_BEAN_VIEW, type)) {
            // Only isSimpleApp is checked here, so a simple app acting as assistant also gets
            // SimpleCloudBeanActivity, whereas the PPT, PDF, record and voice branches use
            // isOnlyBigSimpleApp.
            if(RoleJudgmentHelper.getInstance().isSimpleApp()){
                return "com.xh.pdf.cloudbean.ui.SimpleCloudBeanActivity";
            }
            return "com.xh.pdf.cloudbean.ui.StuCloudBeanActivity";
        }
        if (TextUtils.equals(STU_RECORD_VOICE_SYNC_VIEW, type))
            if(isOnlyBigSimpleApp()){
                return "com.xh.record_sound.ui.impl.simple.SimpleRecordSoundActivity";
            }else{
                return "com.xh.record_sound.ui.impl.stu.StuRecordSoundActivity";
            }
        if (TextUtils.equals(STU_BLACKBOARD_ACTIVITY, type))
            return "com.xh.blackboard.stu.ui.StuBlackboardSyncActivity";
        if (TextUtils.equals(TEA_PREVIEW_STU_CLOUD_VIEW, type))
            return "com.xh.pdf.cloudbean.ui.TeaPreviewStuCloudActivity";
        if (TextUtils.equals(STU_SYN_AI_LIST_ACTIVITY, type))
            return "com.xh.aiqa.qalist.ui.SynStuAiQAListActivity";
        if (TextUtils.equals(TEA_SYN_AI_LIST_VIEW, type))
            return "com.xh.aiqa.qalist.ui.SynTeaAiQAListActivity";
        // Reached for any type that matched no branch above.
        return "";
    }

    public static void setSignActivityName(String activityName) {
        signName = activityName;
    }

    public static void jump(String type, Intent intent) {
        // Launches from the activity AppManager reports as current, so the new screen opens on top
        // of whatever is in front, not necessarily on the code that asked.
        BaseActivity currActivity = AppManager.getAppManager().currentActivity();
        // With no current activity the call returns silently and the intent is left untouched.
        if (currActivity == null)
            return;
        // Replaces any component already set on the caller's intent; extras the caller added are
        // kept and travel with it.
        intent.setClassName(currActivity, getClassName(type));
        currActivity.startActivity(intent);
    }

    /**
     * 是否是单独的简版App，不是助手端
     */
    public static boolean isOnlyBigSimpleApp(){
        // Example: simpleApp true with assistant false gives true; assistant also true, or
        // simpleApp false, gives false.
        return RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant();
    }
}
