/*
 * Fetches the ids of students on a task's modify list and turns them into name groups keyed by
 * first letter for the view. queryModifyList sends the GET; a 200 reply hands the id list to
 * disposeLikeListData, which resolves names in a background task and passes the sorted groups to
 * setModifyDetailListData. Other reply codes and transport failures go to queryModifyListFailed
 * instead.
 */
package com.xh.simple.tea.presenter.impl;

import android.util.ArrayMap;

import com.github.promeg.pinyinhelper.Pinyin;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.comm.bean.StudentIdListResBean;
import com.xh.simple.comm.bean.StudentNameDetailBean;
import com.xh.simple.tea.bean.ModifyListReqParamBean;
import com.xh.simple.tea.presenter.IModifyDetailPresenter;
import com.xh.simple.tea.ui.IModifyDetailView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ModifyDetailPresenter extends XhBasePresenter<IModifyDetailView> implements IModifyDetailPresenter {

    private final static String TAG = "ModifyDetailPresenter";

    @Override
    public void queryModifyList(String taskId, boolean isYouJiao) {
        HLog.d(TAG, "queryModifyList: taskId=" + taskId + " isModifyList=" + isYouJiao);
        // The user id fills %d; the classroom, desktop and task ids fill the %s slots in that
        // order.
        String url = String.format(Locale.getDefault(), "/api/v3/teacher/%d/classrooms/%s/desktops/%s/question/tasks/%s/modify_list",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getUnDividerClassDesktopId(),
                taskId);
        HLog.d(TAG, "老师查询修正学生列表 isModifyList=" + isYouJiao + " 请求url: " + url);
        // The query parameter sent is 1 when isYouJiao is true and 2 otherwise.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                url,
                new ModifyListReqParamBean(isYouJiao ? 1 : 2),
                new BaseRequestCallBack<StudentIdListResBean>() {
                    @Override
                    public void successCallBack(StudentIdListResBean resBean) {
                        HLog.d(TAG, "老师查询修正学生列表 resBean=" + resBean.toString());
                        // Only code 200 goes on to grouping; any other code passes the server's
                        // message and code to the view.
                        if (resBean.getCode() == 200) {
                            disposeLikeListData(resBean.getData());
                        } else {
                            if (mView != null) {
                                mView.queryModifyListFailed(resBean.getMsg(), resBean.getCode());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.d(TAG, "failedCallBack: code=" + errCode + " msg=" + errMsg);
                        HttpCallBackHandleHelper.getInstance().doHandleError(errCode, errMsg, getHttpMsg(), null);
                        if (mView != null) {
                            // Transport failures reach the view with an empty message and code 0,
                            // after the shared helper has handled the real code and message.
                            mView.queryModifyListFailed("", 0);
                        }
                    }
                });
    }

    /**
     * call() builds the groups and onResult hands them to the view. If the id list is null, the
     * result list stays null and the view receives null.
     */
    private void disposeLikeListData(final List<Integer> stuIdList) {
        new AbstractRxAsyncTask<String>() {
            // Filled by call() and read by onResult; this field carries the result between them,
            // while call() itself only returns an empty string.
            private List<StudentNameDetailBean> mStudentListBeanList = null;

            @Override
            protected String call() {
                if (stuIdList != null) {
                    ArrayMap<String, List<StudentNameDetailBean.StudentNameBean>> arrayMap = new ArrayMap<>();
                    Student student;
                    for (Integer stuId : stuIdList) {
                        // stuId is unboxed to compare with the configured user id. The teacher's
                        // own id is looked up in no student table; the name comes from the
                        // nickname, and the group letter comes from its pinyin.
                        if (stuId == ClassRoomConfig.getInstance().getUserId()) {//是老师自己
                            String nickName = ClassRoomConfig.getInstance().getNickName();
                            String pyNickName = Pinyin.toPinyin(nickName, "");
                            // Takes the first character of the nickname's pinyin; an empty
                            // nickname is grouped under "#".
                            String firstLetter = pyNickName.isEmpty() ? "#" : String.valueOf(pyNickName.toCharArray()[0]);
                            addToList(arrayMap, stuId, firstLetter, nickName);
                        } else {
                            // Ids with no matching student in the local database are skipped and
                            // appear in no group.
                            student = StudentDaoHelper.getInstance().queryStudentByStudentId(stuId);
                            if (student != null) {
                                String letters = student.getLetters();
                                String studentName = student.getUserName();
                                addToList(arrayMap, stuId, letters, studentName);
                            }
                        }
                    }
                    mStudentListBeanList = new ArrayList<>();
                    // One group per distinct key, in map order until the sort below.
                    for (String key : arrayMap.keySet()) {
                        mStudentListBeanList.add(new StudentNameDetailBean(key, arrayMap.get(key)));
                    }
                    // Sorts by the first character of each key only: keys "Z", "L" and "#" end up
                    // as "#", "L", "Z", since '#' is code 35, 'L' is 76 and 'Z' is 90.
                    Collections.sort(mStudentListBeanList, (o1, o2) -> Character.compare(o1.getFirstLetter().toCharArray()[0], o2.getFirstLetter().toCharArray()[0]));
                }
                return "";
            }

            // Appends one name entry under the given key and creates its list the first time a key
            // is seen. Ids are not checked for duplicates, so a repeated id is listed twice.
            private void addToList(ArrayMap<String, List<StudentNameDetailBean.StudentNameBean>> arrayMap, Integer stuId, String letters, String name) {
                if (arrayMap.containsKey(letters)) {
                    List<StudentNameDetailBean.StudentNameBean> studentNameBeans = arrayMap.get(letters);
                    if (studentNameBeans == null) {
                        studentNameBeans = new ArrayList<>();
                    }
                    studentNameBeans.add(new StudentNameDetailBean.StudentNameBean(stuId, name));
                } else {
                    List<StudentNameDetailBean.StudentNameBean> studentNameDetailBeans = new ArrayList<>();
                    studentNameDetailBeans.add(new StudentNameDetailBean.StudentNameBean(stuId, name));
                    arrayMap.put(letters, studentNameDetailBeans);
                }
            }

            @Override
            protected void onResult(String st) {
                // mStudentListBeanList is still null here when the id list was null.
                if (mView != null) {
                    mView.setModifyDetailListData(mStudentListBeanList);
                }
            }
        }.execute();
    }

}
