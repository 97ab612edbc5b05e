/*
 * Gathers the students of the current class from the desktop relation data and, for one task,
 * splits them into a finished answer list and an unfinished answer list. getAllStudentClassItems
 * is the common source: the class-size, id-list and answer-list methods all start from it.
 * getTeaAllStudents switches to assistant or presenter lists when the class is linked.
 * getStudentInfoList reads the task's stored answers by type, matches them to students by id, then
 * sorts both lists. The results stay in the singleton's two fields until the next call, and
 * getFinishStuList and getUnFinishStuList hand out those same lists, so read them only after
 * getStudentInfoList has run for the wanted task.
 */
package com.xh.common.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.dbhelper.SingleStuChoiceAnswerDaoHelper;
import com.xh.business_module.dbhelper.SingleStuCompletionAnswerDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 上课期间班群、班组关系管理类
public class RelationManager {

    /**
     * Single shared instance, created on the first getInstance call; the finish and unfinish lists
     * live on it, so every caller sees the same results.
     */
    private static RelationManager instance;

    private RelationManager() {

    }

    public static synchronized RelationManager getInstance() {
        if (instance == null) {
            synchronized (RelationManager.class) {
                if (instance == null) {
                    instance = new RelationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the sub-items of the whole-class show bean into a new list. When the bean is null or
     * has no sub-items the result is empty but never null, so callers can iterate it or call
     * size() directly.
     */
    public ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        ClassRoomShowBean classRoomShowBean = DeskTopRelationHelper.getInstance().queryAllStudentClassRoomShowBean(); //获取所有学生集合
        ArrayList<ClassRoomStuListBean> result = new ArrayList<>();
        if (classRoomShowBean != null && !Utils.isListEmpty(classRoomShowBean.getSubItems())) {
            result.addAll(classRoomShowBean.getSubItems());
        }
        return result;
    }

    /**
     * In a linked class the student set depends on the role: an assistant gets the assistant's
     * students and any other role gets the presenter's. Outside a linked class it falls back to
     * the whole-class list.
     */
    public ArrayList<ClassRoomStuListBean> getTeaAllStudents() {
        if (ClassRoomConfig.getInstance().isLinkClass()) {
            if (RoleJudgmentHelper.getInstance().isAssistant()) {
                return DeskTopRelationHelper.getInstance().getAssistAllStudents();
            } else {
                return DeskTopRelationHelper.getInstance().getPresenterAllStudents();
            }
        } else {
            return getAllStudentClassItems();
        }
    }

    /**
     * Scans only the group entries, skipping the whole-class one that would contain every student.
     * It returns the title of the first group whose sub-items hold the id; if no group holds it,
     * the fixed unknown-class text is returned instead of null.
     */
    public String getClassNameByStuId(long stuUserId) {
        for (ClassRoomShowBean classRoomShowBean : DeskTopRelationHelper.getInstance().getLists()) {
            if (!classRoomShowBean.isAllStudent()) { //不是全班
                List<ClassRoomStuListBean> subItems = classRoomShowBean.getSubItems();
                if (!Utils.isListEmpty(subItems)) {
                    for (ClassRoomStuListBean studentlistBean : subItems) {
                        if (studentlistBean.getStuUserId() == stuUserId) { //找到班级
                            return classRoomShowBean.getTitle();
                        }
                    }
                }
            }
        }
        return "班级未知";
    }

    /**
     * Ids are stored as long in the beans and cast to int here; the list keeps the order of the
     * whole-class list.
     */
    public ArrayList<Integer> getStudentsIdList() {
        ArrayList<ClassRoomStuListBean> allStudentClassItems = getAllStudentClassItems();
        ArrayList<Integer> studentsId = new ArrayList<>();
        if (allStudentClassItems != null) {
            for (ClassRoomStuListBean classRoomStuListBean : allStudentClassItems) {
                studentsId.add((int) classRoomStuListBean.getStuUserId());
            }
        }
        return studentsId;
    }

    /**
     * Both lists are filled only by getStudentInfoList, which clears them first; a student is
     * placed in one list or the other, never both.
     */
    private ArrayList<StudentAnswerInfo> mFinishStuList = new ArrayList<>(); //完成集合
    private ArrayList<StudentAnswerInfo> mUnFinishStuList = new ArrayList<>(); //未完成集合

    /**
     * Rebuilds the finish and unfinish lists for one task: taskType 5 reads choice answers, 6
     * completion answers and 7 picture answers. Any other value shows an error toast and returns
     * with both lists empty. A student counts as finished when any answer row carries their id,
     * and that row's cost time and score (final score for type 7) are copied onto a new
     * StudentAnswerInfo. Nothing is returned; read the results through getFinishStuList and
     * getUnFinishStuList.
     */
    public void getStudentInfoList(String taskId, int taskType) {
        ArrayList<StudentAnswerInfo> studentsId = new ArrayList<>();
        // Cleared before any early return, so a rejected call leaves both lists empty rather than
        // holding the previous task's results.
        mFinishStuList.clear();
        mUnFinishStuList.clear();
        int defalultPosition = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition();
        LogUtils.e("cb", "defaultposition:" + defalultPosition);
        ArrayList<ClassRoomStuListBean> allStudentClassItems = getAllStudentClassItems();
        // With no students but a view-pager position above 0, the method toasts that scores are
        // still being computed and stops before touching the database. With position 0 or below it
        // goes on and simply finds no one to place.
        if (Utils.isListEmpty(allStudentClassItems) && defalultPosition > 0) {
            // The toast is posted to the main thread, so this method can be called from another
            // thread.
            ViewHandler.runOnMain(() -> ToastUtils.showShort("正在计算学生成绩!"));
            return;
        }
        //选择题
        List<SingleStuChoiceAnswerEntity> choiceList = null;
        //填空题
        List<SingleStuCompletionAnswerEntity> completionList = null;
        //图片题
        List<SimpleStuAnswersBean> pictureList = null;
        switch (taskType) {
            case 5:  //选择
                choiceList = SingleStuChoiceAnswerDaoHelper.newInstance().queryAllByTaskId(taskId);
                break;
            case 6:  //填空
                completionList = SingleStuCompletionAnswerDaoHelper.newInstance().queryAllByTaskId(taskId);
                break;
            case 7:  //图片
                List<SimpleStuAnswersBean> totalAnswerses = TeacherAnswerSheetDaoHelper.getInstance().queryAllStudentAnswersList(taskId, false);
                // A null or empty picture result becomes an empty list, so the picture loop below
                // can iterate it directly.
                pictureList = Utils.isListEmpty(totalAnswerses) ? new ArrayList<>() : totalAnswerses;
                break;
            default:
                ViewHandler.runOnMain(() -> ToastUtils.showShort("任务类型传递错误!"));
                return;
        }

        if (!Utils.isListEmpty(allStudentClassItems)) {
            for (ClassRoomStuListBean classRoomStuListBean : allStudentClassItems) {
                StudentAnswerInfo studentAnswerInfo = new StudentAnswerInfo();
                studentAnswerInfo.setTaskId(taskId);
                studentAnswerInfo.setStuName(classRoomStuListBean.getStuName());
                // The id is cast to int and compared against each answer row's student id.
                int stuId = (int) classRoomStuListBean.getStuUserId();
                studentAnswerInfo.setStuUserId(stuId);
                studentAnswerInfo.setLetters(classRoomStuListBean.getLetters());
                switch (taskType) {
                    case 5:  //选择
                        boolean isFound1 = false;
                        // The loop does not stop at the first match. A student with several rows
                        // for the task is added to the finish list once per row, and each entry is
                        // the same object, which ends up with the last row's time and score.
                        for (SingleStuChoiceAnswerEntity choiceBean : choiceList) {
                            if (stuId == choiceBean.getStuId()) {
                                studentAnswerInfo.setCostTime(choiceBean.getCostTime());
                                studentAnswerInfo.setFinish(true);
                                studentAnswerInfo.setStuScore(choiceBean.getTotalPoints());
                                mFinishStuList.add(studentAnswerInfo);
                                isFound1 = true;
                            }
                        }
                        if (!isFound1) {
                            studentAnswerInfo.setFinish(false);
                            mUnFinishStuList.add(studentAnswerInfo);
                        }
                        break;
                    case 6:  //填空
                        boolean isFound2 = false;
                        //在所有学生里找答案
                        for (SingleStuCompletionAnswerEntity completionBean : completionList) {
                            if (stuId == completionBean.getStuId()) {
                                studentAnswerInfo.setCostTime(completionBean.getCostTime());
                                studentAnswerInfo.setStuScore(completionBean.getTotalPoints());
                                studentAnswerInfo.setFinish(true);
                                mFinishStuList.add(studentAnswerInfo);
                                isFound2 = true;
                            }
                        }
                        if (!isFound2) {
                            studentAnswerInfo.setFinish(false);
                            mUnFinishStuList.add(studentAnswerInfo);
                        }
                        break;
                    case 7:  //图片
                        boolean isFound3 = false;
                        for (SimpleStuAnswersBean studentAnswersBean : pictureList) {
                            if (stuId == studentAnswersBean.getStuId()) {
                                studentAnswerInfo.setCostTime(studentAnswersBean.getCostTime());
                                studentAnswerInfo.setStuScore(studentAnswersBean.getFinalScore());
                                studentAnswerInfo.setFinish(true);
                                mFinishStuList.add(studentAnswerInfo);
                                isFound3 = true;
                            }
                        }
                        if (!isFound3) {
                            studentAnswerInfo.setFinish(false);
                            mUnFinishStuList.add(studentAnswerInfo);
                        }
                        break;
                    default:
                        ViewHandler.runOnMain(() -> ToastUtils.showShort("任务类型传递错误!"));
                        return;
                }
            }
        }
        // Picture tasks skip the score sort. For the others, Collections.sort is stable, so
        // sorting by score and then by time leaves time as the main key and score (highest first)
        // as the tie-breaker. Example: time/score pairs 10/60, 10/90 and 5/70 end up as 5/70,
        // 10/90, 10/60.
        if (taskType != 7) {
            sortByScore();
        }
        sortByTime();
        sortByName();
        if (!Utils.isListEmpty(mFinishStuList)) {
            studentsId.addAll(mFinishStuList);
        }
        if (!Utils.isListEmpty(mUnFinishStuList)) {
            studentsId.addAll(mUnFinishStuList);
        }
    }

    /**
     * 分数排序
     */
    private void sortByScore() {
        // Descending by score: the arguments are swapped in Integer.compare so higher scores come
        // first; a pair with a null element compares as equal.
        Collections.sort(mFinishStuList, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                return Integer.compare(o2.getStuScore(), o1.getStuScore());
            }
            return 0;
        });
    }

    /**
     * 时间排序
     */
    private void sortByTime() {
        // A time of 0 sorts ahead of every other value and the rest follow in ascending order, so
        // times 30, 0, 10 become 0, 10, 30.
        Collections.sort(mFinishStuList, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                if (o1.getTime() == o2.getTime()) {
                    return 0;
                } else if (o2.getTime() == 0) {
                    return 1;
                } else if (o1.getTime() == 0) {
                    return -1;
                } else {
                    return Long.compare(o1.getTime(), o2.getTime());
                }
            }
            return 0;
        });
        // After the time sort, each finished entry's index is set to its position, starting at 0,
        // so the ranks follow time first and score second.
        for (int i = 0; i < mFinishStuList.size(); i++) {
            mFinishStuList.get(i).setIndex(i);
        }
    }

    /**
     * 姓名排序
     */
    private void sortByName() {
        // Entries with null letters go to the end. Among the rest '#' comes before everything,
        // then plain string comparison applies. Example: letters B, #, null, A sort to #, A, B,
        // null.
        Collections.sort(mUnFinishStuList, (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return -1;
            }
            if (o1.getLetters() == null || o2.getLetters() == null) {
                return o1.getLetters() == null ? (o2.getLetters() == null ? 0 : 1) : -1;
            }
            // 按照 # 号规则进行排序
            if ("#".equals(o1.getLetters()) && "#".equals(o2.getLetters())) {
                return 0;
            } else if ("#".equals(o2.getLetters())) {
                return 1;
            } else if ("#".equals(o1.getLetters())) {
                return -1;
            } else {
                return o1.getLetters().compareTo(o2.getLetters());
            }
        });
    }


    /**
     * Returns the live field rather than a copy, so a later getStudentInfoList call clears and
     * refills the list the caller already holds.
     */
    public ArrayList<StudentAnswerInfo> getFinishStuList() {
        if (mFinishStuList == null) {
            mFinishStuList = new ArrayList<>();
        }
        return mFinishStuList;
    }

    /**
     * Like getFinishStuList, returns the unfinished list itself, ordered by sortByName.
     */
    public ArrayList<StudentAnswerInfo> getUnFinishStuList() {
        if (mUnFinishStuList == null) {
            mUnFinishStuList = new ArrayList<>();
        }
        return mUnFinishStuList;
    }

    /**
     * Re-queries the whole-class data on every call; returns 0 when there is no whole-class entry
     * or it has no students.
     */
    public int getStuTotalCount() {
        return getAllStudentClassItems().size();
    }
}
