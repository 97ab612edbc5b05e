/*
 * Keeps process-wide lists of filter entries for course screens. The course-type and package menu
 * entries are fixed and built once from the client role. The subject and ability lists are filled
 * by two GET requests. requestSubjectOrClassInfo stores its result into abilities on teacher
 * clients and into filterItems otherwise, while requestAllSubject rebuilds allSubjects from a
 * code-to-name map. Listeners hear success or an error code and message. The getters hand out the
 * live lists, so callers that kept an earlier reference see later refills made in place.
 */
package com.xh.communits;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.AllSubjectInfoResponseBean;
import com.xh.responsebean.FilterItem;
import com.xh.responsebean.SubjectInfoDataBean;
import com.xh.responsebean.SubjectInfoResponseBean;
import com.xh.xhcore.common.util.XHDeviceUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class FilterItemsAbilitiesHelper {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static FilterItemsAbilitiesHelper filterItemsHelper;
    /**
     * Filled only by setFilterItems, which refills this same list object rather than replacing it.
     */
    private ArrayList<FilterItem> filterItems = new ArrayList<>();
    private ArrayList<FilterItem> abilities = new ArrayList<>();
    private ArrayList<FilterItem> classTypeFilterItems = new ArrayList<>();
    private ArrayList<FilterItem> packageFilterItems = new ArrayList<>();
    /**
     * The public setter replaces this reference outright, but the private map overload clears and
     * refills it in place. A reference from getAllSubjects therefore stays current only in the
     * second case.
     */
    private ArrayList<FilterItem> allSubjects = new ArrayList<>();

    public static synchronized FilterItemsAbilitiesHelper getInstance() {
        if (filterItemsHelper == null) {
            synchronized (FilterItemsAbilitiesHelper.class) {
                if (filterItemsHelper == null) {
                    filterItemsHelper = new FilterItemsAbilitiesHelper();
                }
            }
        }
        return filterItemsHelper;
    }

    /**
     * Runs once, inside the first getInstance call, so these role checks fix the package menu for
     * the life of the process. The values -1 and -2 mark the teacher-only rename and share
     * actions, and 1 to 4 are sort orders. A teacher on the course maker center gets five entries:
     * -1, -2, 1, 2, 3. A non-teacher on another app gets four: 1, 2, 3, 4.
     */
    private FilterItemsAbilitiesHelper() {
        //课程类型数据
        classTypeFilterItems.add(new FilterItem("全部", 2, 0));
        classTypeFilterItems.add(new FilterItem("自建课", 0, 0));
        classTypeFilterItems.add(new FilterItem("预设课", 1, 0));
        //课程排序数据
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            packageFilterItems.add(new FilterItem("重命名", -1, 0));
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()
                    || RoleJudgmentHelper.getInstance().isLianYunKeApp()
                    || RoleJudgmentHelper.getInstance().isCourseMakerCenter() || RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                packageFilterItems.add(new FilterItem("分享", -2, 0));
            }
        }
        packageFilterItems.add(new FilterItem("默认排序", 1, 0));
        packageFilterItems.add(new FilterItem("更新时间排序", 2, 0));
        packageFilterItems.add(new FilterItem("名称排序", 3, 0));
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            packageFilterItems.add(new FilterItem("上课时间排序", 4, 0));
        }
    }

    public ArrayList<FilterItem> getAllSubjects() {
        return allSubjects;
    }

    /**
     * Stores the caller's list reference itself, so later changes by the caller show here too;
     * null is stored as is.
     */
    public void setAllSubjects(ArrayList<FilterItem> allSubjects) {
        this.allSubjects = allSubjects;
    }

    public ArrayList<FilterItem> getAbilities() {
        return abilities;
    }

    /**
     * Clears and refills the existing list instead of swapping it, so references already returned
     * by getAbilities see the new content; null leaves it empty.
     */
    public void setAbilities(ArrayList<FilterItem> list) {
        abilities.clear();
        if (list != null) {
            abilities.addAll(list);
        }
    }

    public ArrayList<FilterItem> getFilterItems() {
        return filterItems;
    }

    /**
     * Builds a new list of the stored items whose code is in codes, in stored order. Null codes
     * gives an empty list, and duplicate codes do not duplicate items. Example: stored codes 1, 2,
     * 3 and codes [3, 1] give the items for 1 then 3.
     */
    public ArrayList<FilterItem> getFilterItems(ArrayList<Integer> codes) {
        ArrayList<FilterItem> list = new ArrayList<>();
        for (FilterItem item : filterItems) {
            if (codes != null && codes.contains(item.getCode())) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Same in-place refill as setAbilities, keeping the list object that getFilterItems hands out.
     */
    public void setFilterItems(ArrayList<FilterItem> list) {
        filterItems.clear();
        if (list != null) {
            filterItems.addAll(list);
        }
    }

    public ArrayList<FilterItem> getClassTypeFilterItems() {
        return classTypeFilterItems;
    }

    public ArrayList<FilterItem> getPackageFilterItems() {
        return packageFilterItems;
    }

    /**
     * Searches abilities in order and reports the first match's index and content, so with codes
     * 5, 8, 8 a lookup of 8 gives index 1. With no match the listener gets -1 and an empty
     * content. The listener is always invoked, so it must be non-null.
     */
    public void getFilterItemByCode(int code, ICallBackValueListener callBackValueListener) {
        if (abilities == null) return;
        for (int i = 0; i < abilities.size(); i++) {
            FilterItem item = abilities.get(i);
            if (item.getCode() == code) {
                //回调pos 和 content
                callBackValueListener.callBack(i, item.getContent());
                return;
            }

        }
        callBackValueListener.callBack(-1, "");
    }

    public void requestSubjectOrClassInfo(ICallBackSubjectListener callBackSubjectListener) {
        // Uses the teacher config's user id on teacher clients and the student config's student id
        // otherwise, plus the device UUID and the app version code.
        String url = String.format("/api/v4/app/user/getSubject?userId=%s&deviceId=%s&version=%s", RoleJudgmentHelper.getInstance().isTeacherClient() ? ClassRoomConfig.getInstance().getUserId()
                : StudentClassRoomConfig.getInstance().getStudentId(), XHDeviceUtil.getUUID(Utils.getContext()), Utils.getAppVersionCode());
        HLog.d("fzl", "获取科目和班级筛选url：" + url);
        // The role is read once before sending, so the response is stored according to the role at
        // request time.
        boolean isTeaClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SubjectInfoResponseBean>() {
            @Override
            public void successCallBack(SubjectInfoResponseBean bean) {
                // Only a 200 body code counts as success; any other code goes to callBackHasError
                // with the body's message.
                if (bean.getCode() == 200) {
                    HLog.d("fzl", "获取科目和班级筛选成功:" + bean.toString());
                    SubjectInfoDataBean data = bean.getData();
                    if (data != null) {
                        if (isTeaClient) {
                            // getInstance() is this same singleton, so the result lands in the
                            // shared lists.
                            getInstance().setAbilities(data.getAbilities());
                        } else {
                            getInstance().setFilterItems(data.getFilterItems());
                        }
                        if (callBackSubjectListener != null)
                            callBackSubjectListener.success();
                    }
                } else {
                    HLog.d("fzl", "获取科目和班级筛选失败code：" + bean.getCode() + "，msg:" + bean.getMsg());
                    if (callBackSubjectListener != null)
                        callBackSubjectListener.callBackHasError(bean.getCode(), bean.getMsg());
                }
            }

            // Transport-level failures pass the client's code and message straight to the
            // listener.
            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("fzl", "获取科目和班级筛选失败code：" + code + "，msg:" + msg);
                if (callBackSubjectListener != null)
                    callBackSubjectListener.callBackHasError(code, msg);
            }
        });
    }

    public interface ICallBackValueListener {
        void callBack(int pos, String content);
    }

    public interface ICallBackSubjectListener {
        void success();

        void callBackHasError(int code, String msg);
    }

    public void requestAllSubject(ICallBackSubjectListener callBackSubjectListener) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        // Formats the teacher's numeric user id into the path using the default locale.
        String url = String.format(Locale.getDefault(), "/api/v1/correction/userIds/%s/getSubject", userId);
        HLog.d("xhhyj", "获取所有科目url：" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<AllSubjectInfoResponseBean>() {
            @Override
            public void successCallBack(AllSubjectInfoResponseBean bean) {
                if (bean.getCode() == 200) {
                    HLog.d("xhhyj", "获取所有科目成功:" + bean.toString());
                    Map<Integer, String> data = bean.getData();
                    if (data != null) {
                        // The Map argument selects the private overload, which rebuilds
                        // allSubjects in place.
                        FilterItemsAbilitiesHelper.this.setAllSubjects(data);
                    }
                    // Success is reported after a 200 even when data is null, leaving allSubjects
                    // as it was.
                    if (callBackSubjectListener != null)
                        callBackSubjectListener.success();
                } else {
                    HLog.d("xhhyj", "获取所有科目失败code：" + bean.getCode() + "，msg:" + bean.getMsg());
                    if (callBackSubjectListener != null)
                        callBackSubjectListener.callBackHasError(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("xhhyj", "获取所有科目失败code：" + code + "，msg:" + msg);
                if (callBackSubjectListener != null)
                    callBackSubjectListener.callBackHasError(code, msg);
            }
        });
    }

    /**
     * A null or empty map leaves the current subjects untouched. Otherwise each entry becomes a
     * FilterItem built with the name first, 2 second and the map key third, in the map's key
     * iteration order. Example: {3: name} yields one item built as (name, 2, 3).
     */
    private void setAllSubjects(Map<Integer, String> data) {
        if (data != null && data.keySet().size() > 0) {
            try {
                allSubjects.clear();
                String subName;
                for (Integer subCode : data.keySet()) {
                    subName = data.get(subCode);
                    FilterItem subjectBean = new FilterItem(subName, 2, subCode);
                    allSubjects.add(subjectBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                HLog.d("xhhyj", "科目转换失败:" + e.getMessage());
            }
        }
    }
}
