/*
 * Holds, as one lazily created instance, the class groups of a divided classroom and keeps each
 * group's online counts current. init copies the given beans into lists and desktop-id sets,
 * keeping only groups that have students or are flagged all-student, and registers a listener with
 * PersonStatisticsHelper. Each online update is posted to Utils.sHandler, recomputes every group's
 * online and sync-online lists, and passes classList to DivisionClassOnLineChangeHelper, which
 * calls the registered listeners. clear unregisters that listener, nulls both lists and drops all
 * listeners, so init must run again before classStuChange or getClassShowBeanByDesktopId, which
 * read classList without a null check.
 */
package com.xh.business_module.division_class;

import android.text.TextUtils;

import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DivisionClassManager {

    private static final String TAG = "DivisionClassManager";
    /**
     * 班级在线状态变化的分发器
     */
    private DivisionClassOnLineChangeHelper onLineChangeHelper = new DivisionClassOnLineChangeHelper();
    /**
     * Mode values stored by init and setClassroomMode; among the methods here only isSmallClass
     * tests one of them.
     */
    public static final int TYPE_BIG_CLASS = 0; //大班课
    public static final int TYPE_SMALL_CLASS = 1; //小班课
    public static final int TYPE_LINK_CLASS = 2; //互动小班课
    /**
     * Groups kept by initData, namely those with non-empty subItems or isAllStudent true; null
     * before init and again after clear.
     */
    private List<ClassRoomShowBean> classList;
    /**
     * 举手模式classList
     */
    private List<ClassRoomShowBean> agentVoiceClassList;
    private String parentDesktopId;
    private Set<String> allDeskTopIds;
    private Set<String> allSubDeskTopIds;
    /**
     * Desktop ids of kept groups that are not flagged all-student, filled by initData and
     * classStuChange.
     */
    private Set<String> stuNotNullSubDeskTopIds;
    private int classroomMode;
    /**
     * volatile, so the double-checked locking in getInstance never publishes a partly built object
     * to another thread.
     */
    private static volatile DivisionClassManager instance;

    /**
     * The unlocked check is the fast path; the second check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static DivisionClassManager getInstance() {
        if (instance == null) {
            synchronized (DivisionClassManager.class) {
                if (instance == null) {
                    instance = new DivisionClassManager();
                }
            }
        }
        return instance;
    }

    private DivisionClassManager() {

    }

    /**
     * 初始化数据
     *
     * @param mode            {@link #TYPE_BIG_CLASS}
     *                        {@link #TYPE_SMALL_CLASS}
     *                        {@link #TYPE_LINK_CLASS}
     * @param classBeans      班级集合
     * @param parentDesktopId 主桌面id
     */
    public void init(int mode, List<ClassRoomShowBean> classBeans, Set<String> deskTopIds, Set<String> subDeskTopIds, String parentDesktopId, ArrayList<ClassRoomShowBean> agentVoiceClassBeans) {
        // initData runs before the logging below because classList.toString() needs the list it
        // creates.
        initData(classBeans, deskTopIds, subDeskTopIds, agentVoiceClassBeans);
        this.classroomMode = mode;
        this.parentDesktopId = parentDesktopId;
        HLog.d(TAG, "班级信息：" + classList.toString());
        HLog.d(TAG, "classroomMode:" + mode);
        HLog.d(TAG, "子桌面id：" + allSubDeskTopIds);
        HLog.d(TAG, "主桌面id：" + this.parentDesktopId);
        HLog.d("xhhyj", "DivisionClassManager 添加监听");
        // Registered only after the lists are filled, so the first online update already finds the
        // groups.
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(onlineChangedListener);
    }

    private void initData(List<ClassRoomShowBean> classBeans, Set<String> deskTopIds, Set<String> subDeskTopIds, ArrayList<ClassRoomShowBean> agentVoiceClassBeans) {

        // Existing collections are cleared and reused, so a list or set handed out earlier by a
        // getter shows the new data; after clear() the lists are null and fresh ones are made.
        if (classList == null) {
            classList = new ArrayList<>();
        } else {
            classList.clear();
        }
        if (agentVoiceClassList == null) {
            agentVoiceClassList = new ArrayList<>();
        } else {
            agentVoiceClassList.clear();
        }
        if (allDeskTopIds == null) {
            allDeskTopIds = new HashSet<>();
        } else {
            allDeskTopIds.clear();
        }
        // deskTopIds and subDeskTopIds must be non-null, since addAll is called on them directly.
        allDeskTopIds.addAll(deskTopIds);
        if (stuNotNullSubDeskTopIds == null) {
            stuNotNullSubDeskTopIds = new HashSet<>();
        } else {
            stuNotNullSubDeskTopIds.clear();
        }
        if (allSubDeskTopIds == null) {
            allSubDeskTopIds = new HashSet<>();
        } else {
            allSubDeskTopIds.clear();
        }
        allSubDeskTopIds.addAll(subDeskTopIds);

        // Example: a group with empty subItems and isAllStudent false is dropped; one with
        // isAllStudent true is kept even without students, but its desktop id stays out of
        // stuNotNullSubDeskTopIds.
        for (ClassRoomShowBean item : classBeans) {
            if (!Utils.isListEmpty(item.getSubItems()) || item.isAllStudent()) {
                classList.add(item);
                if (!item.isAllStudent()) {
                    stuNotNullSubDeskTopIds.add(item.getDeskTopId());
                }
            }
        }
        // The agent-voice beans use the same filter but add no desktop ids.
        for (ClassRoomShowBean item : agentVoiceClassBeans) {
            if (!Utils.isListEmpty(item.getSubItems()) || item.isAllStudent()) {
                agentVoiceClassList.add(item);
            }
        }
    }

    /**
     * 班级信息有变化
     */
    public void classStuChange(String deskId, ClassRoomShowBean showBean) {
        // If the desktop id is already in classList, every collection stays as it is and only the
        // listeners are notified; an existing bean is not replaced.
        ClassRoomShowBean everyShowBean = getClassShowBeanByDesktopId(deskId);
        if (everyShowBean == null) {
            // The new bean goes into both lists without the subItems filter that initData applies.
            classList.add(showBean);
            agentVoiceClassList.add(showBean);
            if (!showBean.isAllStudent() && !stuNotNullSubDeskTopIds.contains(deskId)) {
                stuNotNullSubDeskTopIds.add(showBean.getDeskTopId());
            }
            allDeskTopIds.add(deskId);
            allSubDeskTopIds.add(deskId);
        }
        if (onlineChangedListener != null) {
            // Listeners get the current classList without any recomputation of online counts.
            onLineChangeHelper.doOnLineChange(classList);
        }
    }


    /**
     * 根据返回的在线UserId，刷新classList 所有班级的在线状态
     */
    private PersonStatisticsHelper.OnlineChangedListener onlineChangedListener = (syncOnlineUserId, allOnlineUserId) -> {
        // Posted to Utils.sHandler, so the recomputation and the listener calls run on that
        // handler's thread; classList is read when the task runs, so a clear() before then makes
        // it return early.
        Utils.sHandler.post(() -> {
            CopyOnWriteArrayList<Integer> allBoxOnlineUser = PersonStatisticsHelper.getInstance().getAllBoxOnlineUser();
            if (Utils.isListEmpty(classList)) {
                return;
            }
            for (int i = 0, size = classList.size(); i < size; i++) {
                ClassRoomShowBean everyShowBean = classList.get(i);
                List<ClassRoomStuListBean> subItems = everyShowBean.getSubItems();
                if (Utils.isListEmpty(subItems)) {
                    continue;
                }
                int subSize = subItems.size();
                int onLineNum = 0;
                int syncOnLineNum = 0;
                ArrayList<Long> syncOnLineList = everyShowBean.getSyncOnLineList();
                ArrayList<Long> onLineList = everyShowBean.getOnLineList();
                // The bean's own lists are cleared and refilled in place, so the setters below
                // receive the same list objects.
                syncOnLineList.clear();
                onLineList.clear();
                for (int j = 0; j < subSize; j++) {
                    // The long id is cast to int because both online collections hold Integer
                    // values, and an autoboxed Long would never be equal to them.
                    int subStuId = (int) subItems.get(j).getStuUserId();
                    // Example: students 5, 6 and 7, sync ids {6}, box-online ids {5, 6} give
                    // syncOnLineNum 1 with list [6], and onLineNum 2 with list [5, 6].
                    if (!Utils.isListEmpty(syncOnlineUserId)) {
                        if (syncOnlineUserId.contains(subStuId)) {
                            syncOnLineNum++;
                            syncOnLineList.add((long) subStuId);
                        }
                    }
                    if (!Utils.isListEmpty(allBoxOnlineUser)) {
                        if (allBoxOnlineUser.contains(subStuId)) {
                            onLineNum++;
                            onLineList.add((long) subStuId);
                        }

                    }
                }
                everyShowBean.setOnLineNum(onLineNum);
                everyShowBean.setOnLineList(onLineList);
                everyShowBean.setSyncOnLineList(syncOnLineList);
                everyShowBean.setSyncOnLineNum(syncOnLineNum);
            }
            // Notified once after every group is updated; groups with empty subItems were skipped
            // and keep their previous counts.
            onLineChangeHelper.doOnLineChange(classList);
        });
    };


    /**
     * 是否时小班课模式
     */
    public boolean isSmallClass() {
        // True only for mode 1; the interactive mode 2 returns false.
        return this.classroomMode == TYPE_SMALL_CLASS;
    }

    /**
     * 获取课堂类型
     *
     * @return 0 大班课 1小班课 2互动课堂
     */
    public int getClassroomMode() {
        return this.classroomMode;
    }

    /**
     * 设置课堂模式
     */
    public void setClassroomMode(int mode) {
        this.classroomMode = mode;
    }

    public String getParentDesktopId() {
        return parentDesktopId;
    }

    /**
     * 有学生的班级的子桌面id
     */
    public Set<String> getStuNotNullSubDeskTopIds() {
        // Returns the live set, so a caller's changes alter the manager's state.
        return stuNotNullSubDeskTopIds;
    }

    /**
     * 所有班级的子桌面id
     */

    public Set<String> getAllSubDeskTopIds() {
        return allSubDeskTopIds;
    }

    /**
     * 所有班级的desktopId
     */
    public Set<String> getAllDeskTopIds() {
        return allDeskTopIds;
    }

    public List<ClassRoomShowBean> getClassList() {
        return classList;
    }

    public List<ClassRoomShowBean> getAgentVoiceClassList() {
        return agentVoiceClassList;
    }

    /**
     * The first group whose desktop id matches wins; the result is 0 when the list is null or
     * empty or nothing matches.
     */
    public int getTotalNumByDesktopId(String desktopId) {
        if (classList != null && classList.size() > 0) {
            for (ClassRoomShowBean everyTotal : classList) {
                if (everyTotal.getDeskTopId().equals(desktopId)) {
                    return everyTotal.getTotalNum();
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * TextUtils.equals also matches two null ids; returns the first match, or null if there is
     * none.
     */
    public ClassRoomShowBean getClassShowBeanByDesktopId(String desktopId) {
        for (int i = 0, size = classList.size(); i < size; i++) {
            ClassRoomShowBean everyBean = classList.get(i);
            if (TextUtils.equals(everyBean.getDeskTopId(), desktopId)) {
                return everyBean;
            }
        }
        return null;
    }

    /**
     * 根据学生ID，找到子桌面ID，不存在则为""
     */
    public String getDesktopIdByStuId(long stuId) {
        // An id found in the assistant-teacher map wins over any group membership.
        HashMap<Long, String> helperMapId = DeskTopRelationHelper.getInstance().getAssistTeaSubDesktopId();
        if (helperMapId.containsKey(stuId)) {
            return helperMapId.get(stuId);
        }
        String subDesktopId = "";
        // The search starts at index 1, so the first group is never searched; with fewer than two
        // groups the result is "".
        if (classList != null && classList.size() > 1) {
            for (int i = 1, size = classList.size(); i < size; i++) {
                ClassRoomShowBean everyBean = classList.get(i);
                List<ClassRoomStuListBean> subItems = everyBean.getSubItems();
                // A matching assistant teacher id returns at once, even for a group with no
                // students.
                if (everyBean.getAssistantTeacherId() == stuId) {
                    return everyBean.getDeskTopId();
                }
                if (Utils.isListEmpty(subItems)) {
                    //没学生
                    continue;
                }
                // hasSub lets the outer loop stop at the first group that contains the student.
                boolean hasSub = false;
                for (ClassRoomStuListBean subBean : subItems) {
                    if (subBean.getStuUserId() == stuId) {
                        subDesktopId = everyBean.getDeskTopId();
                        hasSub = true;
                        break;
                    }
                }
                if (hasSub) {
                    break;
                }
            }
        }
        return subDesktopId;
    }


    /**
     * 添加在线状态变化监听
     */
    public void addOnLineChangeListener(DivisionClassOnLineChangeHelper.OnLineChangeListener listener) {
        onLineChangeHelper.addOnLineChangeListener(listener);
    }

    /**
     * 移除
     */
    public void removeOnLineChangeListener(DivisionClassOnLineChangeHelper.OnLineChangeListener listener) {
        onLineChangeHelper.removeOnLineChangeListener(listener);
    }

    /**
     * Resets the mode to TYPE_BIG_CLASS; the desktop-id sets and parentDesktopId keep their values
     * until the next init clears them.
     */
    public void clear() {
        HLog.d("xhhyj", "DivisionClassManager 移除监听");
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(onlineChangedListener);
        classroomMode = 0;
        if (classList != null) {
            classList.clear();
        }
        classList = null;
        if (agentVoiceClassList != null) {
            agentVoiceClassList.clear();
        }
        agentVoiceClassList = null;
        // Listeners added through addOnLineChangeListener are dropped too, so they must be added
        // again after the next init.
        onLineChangeHelper.clearListenerList();
    }
}
