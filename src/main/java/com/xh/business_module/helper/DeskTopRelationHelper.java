/*
 * Builds and keeps, in one shared instance, the desktop entries of a classroom from a class-detail
 * response. doHandleRelation resets all state, then a background task puts an "all students" entry
 * first and adds one entry per class relation. It also saves students, classes and class-student
 * links it has not seen through the DAO helpers, then hands the result to DivisionClassManager,
 * broadcasts it and calls back with the first entry. classStuChange later adds a class's students
 * into these same collections, and the query methods read them. Both expect doHandleRelation to
 * have run first, since they rely on the stored response and the all-students entry in lists.
 */
package com.xh.business_module.helper;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassDetailResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeskTopRelationHelper {
    /**
     * 桌面关系回调函数
     */
    private IRelationCallBackListener relationCallBackListener;


    /**
     * Entries shown as desktops: the all-students entry at index 0, then each class entry, which
     * is added only in small-class mode; with no relations it holds only the empty all-students
     * entry.
     */
    private ArrayList<ClassRoomShowBean> lists = new ArrayList<>();
    /**
     * Same all-students entry first, then class entries, which are added only when ClassRoomConfig
     * reports a linked class.
     */
    private ArrayList<ClassRoomShowBean> connectList = new ArrayList<>();
    /**
     * Holds the all-students entry plus every class entry whatever the mode, which is why
     * desktop-id lookups search this list rather than lists.
     */
    private ArrayList<ClassRoomShowBean> agentVoiceClassList = new ArrayList<>();
    /**
     * Maps the big-screen user id to the all-students desktop id, and, in small-class mode, an
     * assistant teacher id with "001" appended to that class's desktop id; resetData does not
     * clear it, so entries stay until the same key is written again.
     */
    private HashMap<Long, String> assistTeaSubDesktopId = new HashMap<>();
    private Set<String> deskTopIds = new HashSet<>();//保存所有桌面id
    private Set<String> subDeskTopIds = new HashSet<>();//保存所有班级id
    /**
     * Students already placed in the all-students entry, so each user id is added to it once, in
     * order of first appearance.
     */
    private ArrayList<Long> userIds = new ArrayList<>();//存放所有学生ID
    private ClassDetailResponseBean classDetailResponseBean;//班级信息实体
    private ClassStudentRelationDaoHelper classStudentRelationDaoHelper = ClassStudentRelationDaoHelper.getInstance();
    private StudentDaoHelper studentDaoHelper = StudentDaoHelper.getInstance();
    /**
     * True only when the response's classroomMode is 1; addShowBean2list reads it to decide
     * whether class entries join lists and the desktop-id sets.
     */
    boolean isSmallClass = false;

    private static DeskTopRelationHelper deskTopRelationHelper;


    public ArrayList<ClassRoomShowBean> getLists() {
        return lists;
    }


    public ArrayList<ClassRoomShowBean> getAgentVoiceClassList() {
        return agentVoiceClassList;
    }

    /**
     * Stores the listener used by onResult and returns the static instance, so a call chained
     * after getInstance() keeps working on the same object.
     */
    public DeskTopRelationHelper setRelationCallBackListener(IRelationCallBackListener relationCallBackListener) {
        this.relationCallBackListener = relationCallBackListener;
        return deskTopRelationHelper;
    }

    /**
     * 获取单例
     */
    public static synchronized DeskTopRelationHelper getInstance() {
        // Checks for null again inside the class lock, so the instance is created only once even
        // though the method is also synchronized.
        if (deskTopRelationHelper == null) {
            synchronized (DeskTopRelationHelper.class) {
                if (deskTopRelationHelper == null) {
                    deskTopRelationHelper = new DeskTopRelationHelper();
                }
            }
        }
        return deskTopRelationHelper;
    }

    /**
     * 处理班级关系
     */
    public void doHandleRelation(ClassDetailResponseBean ClassDetailResponseBean) {
        // Builds every list off the calling flow: resetData runs first, then the async task fills
        // the collections, and onResult publishes them; relations of type 1 become class entries
        // and type 0 become single students.
        ZhLog.logNoToSave("处理关系doHandleRelation");
        // Has to run before the task starts, because call() reads the stored response field and
        // appends to lists that must be empty first.
        resetData(ClassDetailResponseBean);
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // getData() is used without a null check here and again in onResult, so the
                // response must carry data.
                ArrayList<ClassDetailRelationResponseBean> relations = classDetailResponseBean.getData()
                        .getRelations();
                if (relations != null && relations.size() > 0) {//有关系 去重数据
                    ArrayList<ClassDetailRelationResponseBean> personRelations = new ArrayList<>();
                    ArrayList<ClassDetailRelationResponseBean> classRelations = new ArrayList<>();
                    // Relations whose type is neither 0 nor 1 fall into neither list and are
                    // ignored.
                    initPersonAndClassList(relations, classRelations, personRelations);
                    ClassRoomShowBean allStudentClassRoomShowBean = new ClassRoomShowBean();
                    allStudentClassRoomShowBean.setTitle("全部");
                    allStudentClassRoomShowBean.setAllStudent(true);
                    String allDesktopId = classDetailResponseBean.getData().getAllDesktopId();
                    allStudentClassRoomShowBean.setDeskTopId(allDesktopId);
                    // Set before the class loop because addShowBean2list, called inside that loop,
                    // depends on it.
                    isSmallClass = classDetailResponseBean.getData().getClassroomMode() == 1;
                    // The all-students desktop id is always registered, even when no class entry
                    // is added to the sets.
                    deskTopIds.add(allDesktopId);
                    //班级关系map
                    if (classRelations.size() > 0) {
                        for (ClassDetailRelationResponseBean classDetailRelationResponseBean : classRelations) {
                            // Saves the class record before its students are linked to it in
                            // dealSingleClassRelation.
                            checkClassRelation(classDetailRelationResponseBean);
                            ClassRoomShowBean addClassRoomShowBean = getNewClassRoomShowBean(classDetailRelationResponseBean);
                            // Adds the class's students to the new entry and, skipping ids already
                            // in userIds, to the all-students entry.
                            dealSingleClassRelation(userIds, allStudentClassRoomShowBean, addClassRoomShowBean, classDetailRelationResponseBean);
                            addShowBean2list(addClassRoomShowBean);
                        }
                    }
                    //个人关系map
                    if (personRelations.size() > 0) {
                        for (ClassDetailRelationResponseBean classDetailRelationResponseBean : personRelations) {
                            // For a person relation the labelId is used as the student's user id;
                            // a missing student is created from labelName and letters and stored.
                            Student students = studentDaoHelper.queryStudentByStudentId(classDetailRelationResponseBean.getLabelId());
                            if (students == null) {
                                students = new Student(classDetailRelationResponseBean.getLabelId(),
                                        classDetailRelationResponseBean.getLabelName(), "", "", 0, 0, "", false,
                                        0L, classDetailRelationResponseBean.getLetters(), "");
                                studentDaoHelper.insert(students);
                            }
                            // A student already added through a class is not added again, so
                            // person relations never duplicate class members in the all-students
                            // entry.
                            if (!userIds.contains(students.getUserId())) {
                                ClassRoomStuListBean classRoomStuListBean = new ClassRoomStuListBean();
                                classRoomStuListBean.setStuName(students.getUserName());
                                classRoomStuListBean.setStuUserId(students.getUserId());
                                classRoomStuListBean.setLetters(students.getLetters());
                                userIds.add(students.getUserId());
                                allStudentClassRoomShowBean.addSubItem(classRoomStuListBean);
                            }
                        }
                    }
                    // Subtitle and total are set only after both loops, so they count every unique
                    // student gathered from classes and individuals.
                    setClassSubTitle(allStudentClassRoomShowBean);
                    setTotalNum(allStudentClassRoomShowBean);
                    // Inserting at index 0 keeps the all-students entry ahead of the class entries
                    // already added, which is the entry the callback and getAllStuClassShowBean
                    // find first.
                    lists.add(0, allStudentClassRoomShowBean);
                    connectList.add(0, allStudentClassRoomShowBean);
                    agentVoiceClassList.add(0, allStudentClassRoomShowBean);//所有班级才可以代与语音
                    // The cast widens the config's big-screen user id to the Long key type of the
                    // map.
                    assistTeaSubDesktopId.put((long) ClassRoomConfig.getInstance().getBigScreenUserId(), allDesktopId);
                } else {
                    //没有关系--生成一个班级
                    ClassRoomShowBean aClassWhenNull = getAClassWhenNull();
                    lists.add(aClassWhenNull);
                    connectList.add(aClassWhenNull);
                    agentVoiceClassList.add(aClassWhenNull);//所有班级才可以代与语音
                }
                return "success";
            }

            @Override
            protected void onResult(String s) {
                int classroomMode = classDetailResponseBean.getData().getClassroomMode();
                // Hands the finished lists, desktop-id sets and all-students desktop id to
                // DivisionClassManager before anything is broadcast.
                DivisionClassManager.getInstance().init(classroomMode, lists, deskTopIds, subDeskTopIds, classDetailResponseBean.getData().getAllDesktopId(), agentVoiceClassList);
                // lists is non-empty after either branch of call(), so the broadcast and callback
                // run whenever the task finishes normally.
                if (lists.size() > 0) {
                    ContextMessage.sendMsg("get_all_desktop_relation_list", lists);
                    if (relationCallBackListener != null) {
                        relationCallBackListener.callBackRelation(lists.get(0));//班级关系回调函数
                    }
                }
            }
        }.execute();
    }

    /**
     * 如果 isSmallClass
     * 添加桌面关系 到 list
     */
    private void addShowBean2list(ClassRoomShowBean addClassRoomShowBean) {
        // In small-class mode the class desktop is registered in both id sets and in lists;
        // otherwise it appears only in agentVoiceClassList and, if linked, connectList.
        if (isSmallClass) {
            deskTopIds.add(addClassRoomShowBean.getDeskTopId());
            subDeskTopIds.add(addClassRoomShowBean.getDeskTopId());
            lists.add(addClassRoomShowBean);
            if (!addClassRoomShowBean.isPresenterClass()) {
                // The key is the assistant teacher id with the text "001" appended, then parsed:
                // id 42 gives "42001", which becomes 42001L; presenter classes, whose assistant id
                // is 0, get no entry.
                assistTeaSubDesktopId.put(Long.parseLong(addClassRoomShowBean.getAssistantTeacherId() + "001"), addClassRoomShowBean.getDeskTopId());
            }
        }
        if(ClassRoomConfig.getInstance().isLinkClass()){
            connectList.add(addClassRoomShowBean);
        }
        // Every class entry lands here whatever the mode, so getClassShowBeanByDesktopId can
        // always find it.
        agentVoiceClassList.add(addClassRoomShowBean);
    }

    /**
     * 获取助教学生ID对应当前桌面的earyId
     * 主要是语音时获取的时候用
     */
    public HashMap<Long, String> getAssistTeaSubDesktopId() {
        return assistTeaSubDesktopId;
    }

    /**
     * 某个班级人员变化
     */
    public void classStuChange(ClassDetailRelationResponseBean classDetailRelationResponseBean) {
        // A change that carries no students is logged and dropped, so it neither creates a desktop
        // nor touches the totals.
        if (Utils.isListEmpty(classDetailRelationResponseBean.getStudents())) {
            HLog.d("DeskTopRelationHelper", "classStuChange is null");
            return;
        }
        checkClassRelation(classDetailRelationResponseBean);
        String desktopId = classDetailRelationResponseBean.getDesktopId();
        ClassRoomShowBean allStuClassShowBean = getAllStuClassShowBean();
        // deskTopIds, or a bean already held in agentVoiceClassList, decides whether this desktop
        // is reused or created. The existing bean gets the new students appended, and only a newly
        // created bean is registered through addShowBean2list.
        boolean clsContains = deskTopIds.contains(desktopId) || getClassShowBeanByDesktopId(desktopId) != null;
        ClassRoomShowBean addShowBean = null;
        if (clsContains) {
            addShowBean = getClassShowBeanByDesktopId(desktopId);
        } else {
            addShowBean = getNewClassRoomShowBean(classDetailRelationResponseBean);
        }
        // The per-class list does not skip duplicates, so a student sent again is listed twice on
        // that desktop; the subtitle becomes this batch's size while totalNum counts all
        // sub-items, so 3 existing plus 2 new gives subtitle "2" and total 5.
        dealSingleClassRelation(userIds, allStuClassShowBean, addShowBean, classDetailRelationResponseBean);
        if (!clsContains) {
            addShowBean2list(addShowBean);
        }
        // Recounted after the merge because dealSingleClassRelation may have appended new students
        // to the all-students entry.
        setTotalNum(allStuClassShowBean);
        setClassSubTitle(allStuClassShowBean);
        // Passes the reused or newly built entry on so DivisionClassManager can update its own
        // view of that desktop.
        DivisionClassManager.getInstance().classStuChange(desktopId, addShowBean);
    }

    /**
     * 生成新的桌面
     */
    private ClassRoomShowBean getNewClassRoomShowBean(ClassDetailRelationResponseBean classDetailRelationResponseBean) {
        ClassRoomShowBean addShowBean = new ClassRoomShowBean();
        addShowBean.setTitle(classDetailRelationResponseBean.getLabelName());
        // An assistant teacher id of 0 marks the entry as the presenter's own class, which
        // getPresenterAllStudents and addShowBean2list check.
        addShowBean.setPresenterClass(classDetailRelationResponseBean.getAssistantTeacherId() == 0);
        addShowBean.setAssistantTeacherId(classDetailRelationResponseBean.getAssistantTeacherId());
        addShowBean.setDeskTopId(classDetailRelationResponseBean.getDesktopId());
        return addShowBean;
    }

    /**
     * 查询全部学生的桌面
     */
    public ClassRoomShowBean getAllStuClassShowBean() {
        // Returns the first entry flagged as all-students, which doHandleRelation puts at index 0;
        // null until lists has been filled.
        int size = lists.size();
        ClassRoomShowBean cls;
        for (int i = 0; i < size; i++) {
            cls = lists.get(i);
            if (cls.isAllStudent()) {
                return cls;
            }
        }
        return null;
    }

    /**
     * 根据桌面id查询桌面关系
     */
    private ClassRoomShowBean getClassShowBeanByDesktopId(String key) {
        // Compares ids with TextUtils.equals, so two null desktop ids also match.
        int size = agentVoiceClassList.size();
        ClassRoomShowBean cls;
        for (int i = 0; i < size; i++) {
            cls = agentVoiceClassList.get(i);
            if (TextUtils.equals(cls.getDeskTopId(), key)) {
                return cls;
            }
        }
        return null;
    }

    /**
     * 处理關係
     */
    private void dealSingleClassRelation(ArrayList<Long> userIds, ClassRoomShowBean allStudentClassRoomShowBean, ClassRoomShowBean classRoomShowBean, ClassDetailRelationResponseBean classDetailRelationResponseBean) {
        // Saves unknown students, links each student to the class and fills both the class entry
        // and the all-students entry; an empty or null student list leaves both entries unchanged.
        ArrayList<Student> students = classDetailRelationResponseBean.getStudents();
        if (Utils.isListEmpty(students)) {
            return;
        }
        int stuSize = students.size();
        long classId = classDetailRelationResponseBean.getLabelId();
        for (int j = 0; j < stuSize; j++) {
            Student student = students.get(j);
            // Null items in the student list are skipped without counting against anything except
            // the subtitle, which still uses the full list size.
            if (student == null) {
                continue;
            }
            long userId = student.getUserId();
            //查询如果已经存在 不做保存处理
            if (!studentDaoHelper.hasExit(userId)) {
                studentDaoHelper.insert(new Student(student.getUserId(),
                        student.getUserName(), "", "", 0, 0, "",
                        false, 0L, student.getLetters(), ""));
            }
            // A labelId of -1 skips the class-student link, matching checkClassRelation, which
            // also skips saving that class.
            if (classId != -1) {
                ClassStudentRelation classStudentRelation = new ClassStudentRelation();
                classStudentRelation.setStuId(userId);
                classStudentRelation.setClassId(classId);
                classStudentRelation.setOperate(0);
                ArrayList<ClassStudentRelation> classStudentRelationArrayList = new ArrayList<>();
                classStudentRelationArrayList.add(classStudentRelation);
                // Each link is sent on its own as a one-item list with operate 0 to
                // insertOrDelete.
                classStudentRelationDaoHelper.insertOrDelete(classStudentRelationArrayList);
            }
            //for Desktop
            ClassRoomStuListBean classRoomStuListBean = new ClassRoomStuListBean();
            classRoomStuListBean.setStuName(student.getUserName());
            classRoomStuListBean.setStuUserId(student.getUserId());
            classRoomStuListBean.setLetters(student.getLetters());
            // The same item object is shared by the class entry and, when the student is new, the
            // all-students entry.
            classRoomShowBean.addSubItem(classRoomStuListBean);
            //for All
            if (!userIds.contains(student.getUserId())) {
                userIds.add(student.getUserId());
                allStudentClassRoomShowBean.addSubItem(classRoomStuListBean);
            }
        }
        // Subtitle is the raw size of this response's list, while setTotalNum below counts what
        // the entry now holds.
        classRoomShowBean.setSubTitle(stuSize + "");
        setTotalNum(classRoomShowBean);
    }

    /**
     * 查询关系;
     */
    private void dealSingleClassRelationOthers(ArrayList<Long> userIds, ClassRoomShowBean allStudentClassRoomShowBean, ClassRoomShowBean classRoomShowBean, ClassDetailRelationResponseBean classDetailRelationResponseBean) {
        //连接数据库查询关系
        ArrayList<ClassStudentRelation> relations = classStudentRelationDaoHelper.queryList(classDetailRelationResponseBean.getLabelId());
        // Builds the same two lists as dealSingleClassRelation but reads students from the stored
        // class-student links instead of the response; students missing from the student table are
        // skipped.
        if (relations != null && relations.size() > 0) {
            Student student;
            for (ClassStudentRelation classStudentRelation : relations) {
                student = studentDaoHelper.queryStudentByStudentId(classStudentRelation.getStuId());
                if (student == null) {
                    continue;
                }
                //for Desktop
                ClassRoomStuListBean classRoomStuListBean = new ClassRoomStuListBean();
                classRoomStuListBean.setStuName(student.getUserName());
                classRoomStuListBean.setStuUserId(student.getUserId());
                classRoomStuListBean.setLetters(student.getLetters());
                classRoomShowBean.addSubItem(classRoomStuListBean);
                //for All
                if (!userIds.contains(student.getUserId())) {
                    userIds.add(student.getUserId());
                    allStudentClassRoomShowBean.addSubItem(classRoomStuListBean);
                }

            }
            // Subtitle uses the number of stored links, including links whose student was skipped.
            classRoomShowBean.setSubTitle(relations.size() + "");
        }
    }

    //矫正关系
    private void checkClassRelation(ClassDetailRelationResponseBean classDetailRelationResponseBean) {
        ClassDetailDaoHelper classDetailDaoHelper = ClassDetailDaoHelper.getInstance();
        long labelId = classDetailRelationResponseBean.getLabelId();
        // Saves a class only when it is not stored yet and its labelId is not -1; the count is the
        // size of the response's student list, or 0 when that is empty.
        if (!classDetailDaoHelper.hasExit(labelId) && labelId != -1) {
            int sum = 0;
            ArrayList<Student> students = classDetailRelationResponseBean.getStudents();
            if (!Utils.isListEmpty(students)) {
                sum = students.size();
            }
            int assistantTeacherId = classDetailRelationResponseBean.getAssistantTeacherId();
            // The last argument is true whenever an assistant teacher id is set, the opposite of
            // the presenter flag in getNewClassRoomShowBean.
            ClassDetail classDetail = new ClassDetail(labelId,
                    classDetailRelationResponseBean.getLabelName(), classDetailRelationResponseBean.getClassType(),
                    0, sum, "", assistantTeacherId != 0);
            ArrayList<ClassDetail> classDetails = new ArrayList<>();
            classDetails.add(classDetail);
            classDetailDaoHelper.insertOrDelete(classDetails);
        }
    }

    private void initPersonAndClassList(ArrayList<ClassDetailRelationResponseBean> relations, ArrayList<ClassDetailRelationResponseBean> classRelations, ArrayList<ClassDetailRelationResponseBean> personRelations) {
        int type;
        for (ClassDetailRelationResponseBean relation : relations) {
            type = relation.getType();
            if (type == 1) {
                classRelations.add(relation);
            } else if (type == 0) {
                personRelations.add(relation);
            }
        }
    }

    private ClassRoomShowBean getAClassWhenNull() {
        // Same shape as the all-students entry built in doHandleRelation, but with no students and
        // a fixed subtitle of "0".
        ClassRoomShowBean allStudentClassRoomShowBean = new ClassRoomShowBean();
        allStudentClassRoomShowBean.setTitle("全部");
        allStudentClassRoomShowBean.setAllStudent(true);
        allStudentClassRoomShowBean.setDeskTopId(classDetailResponseBean.getData().getAllDesktopId());
        allStudentClassRoomShowBean.setSubTitle("0");
        return allStudentClassRoomShowBean;
    }

    /**
     * 重置数据
     */
    private void resetData(ClassDetailResponseBean responseBean) {
        this.classDetailResponseBean = responseBean;
        // Reads the newly stored response, so the field assignment above must come first.
        ClassRoomConfig.getInstance().setExtraStudents(classDetailResponseBean.getData().getExtraStudents());
        lists.clear();
        connectList.clear();
        agentVoiceClassList.clear();
        deskTopIds.clear();
        subDeskTopIds.clear();
        userIds.clear();
        // Cleared so that a response with no relations keeps the default false.
        isSmallClass = false;
    }

    public ArrayList<ClassRoomShowBean> getConnectList() {
        return connectList;
    }

    /**
     * 设置班级俄标题关系
     */
    private void setClassSubTitle(ClassRoomShowBean classRoomShowBean) {
        // Subtitle shows the number of sub-items, or "0" when the entry has none yet.
        if (classRoomShowBean.getSubItems() != null) {
            classRoomShowBean.setSubTitle(classRoomShowBean.getSubItems().size() + "");
            return;
        }
        classRoomShowBean.setSubTitle("0");
    }

    //重新计算学生总数
    private void setTotalNum(ClassRoomShowBean allStudentClassRoomShowBean) {
        // Total is the current sub-item count, or 0 when the list is null.
        List<ClassRoomStuListBean> subItems = allStudentClassRoomShowBean.getSubItems();
        if (subItems != null) {
            allStudentClassRoomShowBean.setTotalNum(subItems.size());
            return;
        }
        allStudentClassRoomShowBean.setTotalNum(0);
    }

    public ClassDetailResponseBean getClassDetailResponseBean() {
        return classDetailResponseBean;
    }

    /**
     * 回調函數
     */
    public interface IRelationCallBackListener {
        /**
         * 返回第一个桌面关系
         */
        void callBackRelation(ClassRoomShowBean classRoomShowBean);
    }

    /**
     * 根据上课桌面ID查询桌面关系
     */
    public ClassRoomShowBean queryAllStudentClassRoomShowBean() {
        // Returns the entry in lists whose desktop id equals the configured start desktop id,
        // which need not be the all-students entry; null when none matches.
        String learnClassSelectId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        for (int i = 0; i < lists.size(); i++) {
            ClassRoomShowBean crsb = lists.get(i);
            if (learnClassSelectId.equals(crsb.getDeskTopId())) {
                return crsb;
            }
        }
        return null;
    }

    /**
     * 获取主讲老师所有学生
     */
    public ArrayList<ClassRoomStuListBean> getPresenterAllStudents() {
        ArrayList<ClassRoomStuListBean> crsbList = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            ClassRoomShowBean crsb = lists.get(i);
            // Collects students from every presenter entry in lists; a student in several such
            // entries appears once per entry.
            if (crsb.isPresenterClass()) {
                if (Utils.isListEmpty(crsb.getSubItems())) {
                    continue;
                }
                crsbList.addAll(crsb.getSubItems());
            }
        }
        return crsbList;
    }

    /**
     * 获取助教所有学生
     */
    public ArrayList<ClassRoomStuListBean> getAssistAllStudents() {
        ArrayList<ClassRoomStuListBean> crsbList = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            ClassRoomShowBean crsb = lists.get(i);
            // Picks entries whose assistant teacher id equals the current user's id from
            // ClassRoomConfig, so the result is empty outside small-class mode, where lists holds
            // no class entries.
            if (crsb.getAssistantTeacherId() == ClassRoomConfig.getInstance().getUserId()) {
                if (Utils.isListEmpty(crsb.getSubItems())) {
                    continue;
                }
                crsbList.addAll(crsb.getSubItems());
            }
        }
        return crsbList;
    }


    /**
     * 查询所有学生字段
     */
    public String queryAllStudentIds() {
        // Joins the user ids of the start desktop's students with commas, with none at the end:
        // ids 11, 12, 13 give "11,12,13"; no matching entry or no students gives an empty string.
        StringBuilder sb = new StringBuilder();
        ClassRoomShowBean allStudentClassRoomShowBean = queryAllStudentClassRoomShowBean();
        if (allStudentClassRoomShowBean != null) {
            if (Utils.isListEmpty(allStudentClassRoomShowBean.getSubItems())) {
                return sb.toString();
            }
            List<ClassRoomStuListBean> subItems = allStudentClassRoomShowBean.getSubItems();
            int size = subItems.size();
            int lastOne = size - 1;
            for (int i = 0; i < size; i++) {
                ClassRoomStuListBean classRoomStuListBean = subItems.get(i);
                sb.append(classRoomStuListBean.getStuUserId());
                if (i != lastOne) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

}
