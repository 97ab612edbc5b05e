/*
 * Holds the classroom's online-student state pushed by the server and passes it on to listeners.
 * setServerOnline first forwards the raw online ids to desktop listeners. It then replaces the
 * stored id list and student beans, records the total count, and notifies OnlineChangedListeners
 * with the ids and the full roster from RelationManager. Query methods compare that roster against
 * the stored ids to build offline lists or to check one user. The stored lists are handed out
 * live, so callers see later pushes overwrite their contents.
 */
package com.xh.business_module.helper;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.manager.RelationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PersonStatisticsHelper {
    /**
     * Created lazily by getInstance; because that method is itself synchronized, the null check
     * and creation happen under one lock.
     */
    private static PersonStatisticsHelper personStatisticsHelper;
    /**
     * Ids of the students currently online, fully replaced on each push; copy-on-write so
     * listeners iterating it are not disturbed by a concurrent replace.
     */
    private CopyOnWriteArrayList<Integer> allBoxOnlineUser = new CopyOnWriteArrayList<>();
    /**
     * Online student beans from the latest push, returned directly by getOnlineList and
     * getAllBoxOnlineUserBeans.
     */
    private ArrayList<ClassRoomStuListBean> allBoxOnlineUserBeans = new ArrayList<>();
    /**
     * Copy-on-write so a listener can add or remove listeners during onlineChanged without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OnlineChangedListener> listeners = new CopyOnWriteArrayList<>();
    //桌面在线人数变化的监听
    private List<DesktopOnlineChangedListener> mDesktopOnlineChangedListenerList;

    //当前点击桌面的学生总人数
    public int mCurrentDeskTopTotalStudentSize;
    //桌面重复进入的监听回调
    private StudentRepeatEntrySynListener mStudentRepeatEntrySynListener;

    private PersonStatisticsHelper() {
    }

    public synchronized static PersonStatisticsHelper getInstance() {
        if (personStatisticsHelper == null) {
            synchronized (PersonStatisticsHelper.class) {
                if (personStatisticsHelper == null)
                    personStatisticsHelper = new PersonStatisticsHelper();
            }
        }
        return personStatisticsHelper;
    }


    /**
     * 收到服务器推送的在线列表
     */
    public synchronized void setServerOnline(ArrayList<Integer> serverOnlinePerson,
                                             ArrayList<Integer> totalOnlinePerson,
                                             ArrayList<ClassRoomStuListBean> classRoomStuListBeans) {

        //桌面在线人数监听
        setDesktopOnlineList(serverOnlinePerson);
        //首页在线人数同步
        setSynOnlineList(serverOnlinePerson, totalOnlinePerson, classRoomStuListBeans);
    }

    /**
     * 返回桌面当前在线人数
     *
     * @param serverOnlinePerson 在线人员
     */
    private void setDesktopOnlineList(ArrayList<Integer> serverOnlinePerson) {
        // Desktop listeners get the server list as passed, which may be null, and they are
        // notified before the stored lists change.
        if (mDesktopOnlineChangedListenerList != null) {
            for (DesktopOnlineChangedListener listener : mDesktopOnlineChangedListenerList) {
                listener.onChanged(serverOnlinePerson);
            }
        }
    }

    /**
     * 首页在线人数同步
     */
    private void setSynOnlineList(ArrayList<Integer> serverOnlinePerson,
                                  ArrayList<Integer> totalOnlinePerson,
                                  ArrayList<ClassRoomStuListBean> classRoomStuListBeans) {
        // Example: a total list of 40 ids gives 40; a null list gives 0.
        mCurrentDeskTopTotalStudentSize = totalOnlinePerson == null?0:totalOnlinePerson.size();
        // Clear-then-add replaces the previous push, so a null or empty push leaves both stored
        // lists empty.
        allBoxOnlineUser.clear();
        if (serverOnlinePerson != null && serverOnlinePerson.size() > 0) {
            allBoxOnlineUser.addAll(serverOnlinePerson);
        }
        allBoxOnlineUserBeans.clear();
        if (classRoomStuListBeans != null && classRoomStuListBeans.size() > 0) {
            allBoxOnlineUserBeans.addAll(classRoomStuListBeans);
        }
        LLog.d("xhhyj", "OnLinePersonIntentService 推送在线人数：" + (serverOnlinePerson == null ? 0 : serverOnlinePerson.size()) + ",名单：" + String.valueOf(serverOnlinePerson));
        // Listeners are notified only after both stored lists hold the new push.
        onlineChanged();
    }

    private void printBoxOnlineUser() {
        StringBuffer stringBuffer = new StringBuffer();
        if (allBoxOnlineUser != null && allBoxOnlineUser.size() > 0) {
            Iterator itBox = allBoxOnlineUser.iterator();
            while (itBox.hasNext()) {
                stringBuffer.append(itBox.next() + " ");
            }
        }
        HLog.d("xhhyj", "通道推送的学生id:" + stringBuffer.toString());
    }

    /**
     * Duplicates are ignored; a null listener can be stored but onlineChanged skips it.
     */
    public void setOnlineChangedListener(OnlineChangedListener listener) {
        if (listeners != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeOnlineChangedListener(OnlineChangedListener listener) {
        if (listeners != null) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * No notification happens without listeners; each listener receives the live id list and a
     * roster freshly fetched from RelationManager.
     */
    private void onlineChanged() {
        if (listeners != null && listeners.size() > 0) {
            ArrayList<ClassRoomStuListBean> allStuList = RelationManager.getInstance().getAllStudentClassItems();
            HLog.v("chf", "在线 " + (allBoxOnlineUser == null ? "null" : allBoxOnlineUser.size()) + " 总数 " + (allStuList == null ? "null" : allStuList.size()));
            Iterator<OnlineChangedListener> itr = listeners.iterator();
            while (itr.hasNext()) {
                OnlineChangedListener listener = itr.next();
                if (listener != null) {
                    listener.onChanged(allBoxOnlineUser, allStuList);
                }
            }
        }
    }


    /**
     * Builds the offline students as roster entries whose id is not in the online list, copying
     * only letters and name; this is a linear scan per student.
     */
    public ArrayList<StudentAnswerInfo> getUnonlineList() {
        ArrayList<StudentAnswerInfo> unonlineList = new ArrayList<>();
        ArrayList<ClassRoomStuListBean> allStuList = RelationManager.getInstance().getAllStudentClassItems();
        if (allStuList != null && allStuList.size() > 0) {
            for (ClassRoomStuListBean stuListRespBean : allStuList) {
                if (!isOnline(allBoxOnlineUser, stuListRespBean)) {
                    StudentAnswerInfo obj = new StudentAnswerInfo();
                    obj.setLetters(stuListRespBean.getLetters());
                    obj.setStuName(stuListRespBean.getStuName());
                    unonlineList.add(obj);
                }
            }
        }
        return unonlineList;
    }

    /**
     * 判断用户在线或者离线
     */
    public boolean checkUserOnLine(long userId) {
        // Narrowing to int makes contains box an Integer that can equal the stored elements,
        // because a boxed Long never equals an Integer.
        try {
            if (allBoxOnlineUser.contains((int) userId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same roster-minus-online rule as getUnonlineList, but it also copies the student id; it
     * compiles only because StudentAnswerInfo is a ClassRoomStuListBean.
     */
    public ArrayList<ClassRoomStuListBean> getOutlineList() {
        ArrayList<ClassRoomStuListBean> unonlineList = new ArrayList<>();
        ArrayList<ClassRoomStuListBean> allStuList = RelationManager.getInstance().getAllStudentClassItems();
        if (allStuList != null && allStuList.size() > 0) {
            for (ClassRoomStuListBean stuListRespBean : allStuList) {
                if (!isOnline(allBoxOnlineUser, stuListRespBean)) {
                    StudentAnswerInfo obj = new StudentAnswerInfo();
                    obj.setLetters(stuListRespBean.getLetters());
                    obj.setStuName(stuListRespBean.getStuName());
                    obj.setStuUserId(stuListRespBean.getStuUserId());
                    unonlineList.add(obj);
                }
            }
        }
        return unonlineList;
    }

    /**
     * Returns the internal list itself, so the next push clears and refills what the caller holds.
     */
    public ArrayList<ClassRoomStuListBean> getOnlineList() {
        HLog.d("xhhyj", "获取在线学生列表,size:" + allBoxOnlineUserBeans.size());
        return allBoxOnlineUserBeans;
    }

    private void printAllEnterUser() {
        StringBuffer stringBuffer = new StringBuffer();
        if (allBoxOnlineUser != null && allBoxOnlineUser.size() > 0) {
            Iterator itBox = allBoxOnlineUser.iterator();
            while (itBox.hasNext()) {
                stringBuffer.append(itBox.next() + " ");
            }
        }
        HLog.d("xhhyj", "进入控屏所有的学生id:" + stringBuffer.toString());
    }

    /**
     * Each Integer id is unboxed and widened to long for the comparison, for example 1001 equals
     * 1001L.
     */
    public boolean isOnline(List<Integer> onlineIds, ClassRoomStuListBean bean) {
        boolean isOnline = false;
        long userId = bean.getStuUserId();
        for (Integer id : onlineIds) {
            if (id == userId) {
                isOnline = true;
                break;
            }
        }
        return isOnline;
    }

    /**
     * Exposes the live copy-on-write list, not a snapshot.
     */
    public CopyOnWriteArrayList<Integer> getAllBoxOnlineUser() {
        return allBoxOnlineUser;
    }

    /**
     * Removes only the OnlineChangedListeners; desktop listeners and stored online data are kept.
     */
    public void clear() {
        listeners.clear();
        HLog.d("xhhyj", "执行clear");
    }

    public void clearData() {
        HLog.d("xhhyj", "清理在线人员数据");
    }

    /**
     * serverOnlinePerson is the helper's live list, so it reflects later pushes.
     */
    public interface OnlineChangedListener {
        void onChanged(CopyOnWriteArrayList<Integer> serverOnlinePerson, ArrayList<ClassRoomStuListBean> classRoomStuListBeans);
    }

    public interface DesktopOnlineChangedListener {
        void onChanged(List<Integer> serverOnlinePerson);
    }

    /**
     * The list is created lazily; the same listener is not added twice.
     */
    public void addDesktopOnlineChangedListener(DesktopOnlineChangedListener desktopOnlineChangedListener) {
        if (mDesktopOnlineChangedListenerList == null) {
            mDesktopOnlineChangedListenerList = new ArrayList<>();
        }
        if (!mDesktopOnlineChangedListenerList.contains(desktopOnlineChangedListener)) {
            mDesktopOnlineChangedListenerList.add(desktopOnlineChangedListener);
        }
    }

    public void removeDesktopOnlineChangedListener(DesktopOnlineChangedListener desktopOnlineChangedListener) {
        if (mDesktopOnlineChangedListenerList != null && desktopOnlineChangedListener != null) {

            mDesktopOnlineChangedListenerList.remove(desktopOnlineChangedListener);
        }
    }

    public interface StudentRepeatEntrySynListener {
        /**
         * 数据同步
         *
         * @param userId 进入同屏的学生id
         */
        void onRepeatEntry(int userId);
    }

    public void setEnterSyn(Integer integer) {
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    public void setStudentRepeatEntrySynListener(StudentRepeatEntrySynListener studentRepeatEntrySynListener) {
        this.mStudentRepeatEntrySynListener = studentRepeatEntrySynListener;
    }

    /**
     * Same live list as getOnlineList, without the log line.
     */
    public ArrayList<ClassRoomStuListBean> getAllBoxOnlineUserBeans() {
        return allBoxOnlineUserBeans;
    }
}
