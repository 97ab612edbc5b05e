/*
 * Contract between the student class list screen and its presenter: list loading and paging, date,
 * filter and package settings, the hide, collect and delete actions, and the callbacks the model
 * uses to report their results.
 */
package com.xh.smartclassstu.homepage.presenter;

import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.homepage.ui.impl.ClassListFragment;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDate;

public interface IClassListPresenter extends IBasePresenter {

    /**
     * In the implementation the first flag restarts paging from page 0, and the third decides
     * whether AI and course entries are requested.
     */
    void getVisibleClassRoomList(boolean type, boolean startTask, boolean cacheImageVisible);

    void getHideClassRoomList(boolean type);

    void setRangeDate(RangeDateBean rangeDateBean);

    void setLocalDate(LocalDate localDate);

    void hideClassRoom(String packageId, HashMap<String, ClassRoomDetail> folderMap,HashMap<String, ClassRoomDetail> checkClassMap);

    /**
     * 回调隐藏成功
     */
    void hideSuccessCallBack(String packageId,String folderIds,String classroomIds,HashMap<String, ClassRoomDetail> checkClassMap, ArrayList<String> failedClassIdList, ArrayList<String> failedFolderIdList, String msg);

    /**
     * The implementation returns true until a page response shows that the last page has been
     * reached.
     */
    boolean canLoadMore();
    /**
     * 调用接口发生错误
     */
    void callBackHasError(int code,String errMsg);

    void setFilterLimit(FilterItem filterItem);

    void setRequestType(ClassListFragment.FragmentType requestListType, String packageId);

    /**
     * 判断是否是相同的筛选条件
     * @return
     */
    boolean isSameLimit();

    void collected(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> mCheckClassMap);

    /**
     * The two lists hold the ids the server reported as failed: classrooms first, then folders.
     */
    void collectedSuccessCallBack(String packageId, String folderIds, String classroomIds, HashMap<String, ClassRoomDetail> checkClassMap, ArrayList<String> classroomIds1, ArrayList<String> folderIds2, String msg);

    void setPackageFilter(FilterItem filterItem);

    void stuDeleteSelfCreateCourse(String itemFolderId);

    void deleteSelfCourseSuccess(String itemFolderId);
}
