/*
 * Drives the student class list. getList builds a paged request from the current day or week
 * range, the class-name filter and the package type, and runs it through GetClassListTask. Hide,
 * collect and delete actions go through ClassListModel and return through the callback methods.
 * Paging state (offset, isLoadMore, isLast) is shared between getList and its asynchronous
 * listener, so canLoadMore reflects the last response. The date, filter and request-type setters
 * affect only later getList calls. Successful hide and collect results are broadcast through
 * ContextMessage with only the ids that did not fail.
 */
package com.xh.smartclassstu.homepage.presenter.impl;

import android.text.TextUtils;

import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.homepage.ClassListConfig;
import com.xh.smartclassstu.homepage.model.impl.ClassListModel;
import com.xh.smartclassstu.homepage.presenter.IClassListPresenter;
import com.xh.smartclassstu.homepage.task.GetClassListTask;
import com.xh.smartclassstu.homepage.ui.IClassListView;
import com.xh.smartclassstu.homepage.ui.impl.ClassListFragment;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDate;

public class ClassListPresenter extends XhBasePresenter<IClassListView> implements IClassListPresenter {

    /** 是否是最后一次加载数据 */
    private boolean isLast = false;

    private int defaultPage=0;
    private final IClassListView classListView;
    private final ClassListModel classListModel;

    /** 请求的类型 */
    private ClassListFragment.FragmentType requestListType;
    private RangeDateBean rangeDateBean;                    //日历范围
    private LocalDate localDate;
    private FilterItem mFilterItem;
    /**
     * Reused list, cleared on each request, that holds at most the one class-name filter that is
     * serialized into filters.
     */
    private ArrayList<FilterItem> filterItems = new ArrayList<>();
    private String filters = "";
    private String packageId;

    private boolean isLoadMore = false;
    /**
     * Index of the next page to fetch, not an item count; getList multiplies it by the page size,
     * and each response sets it to the returned page index plus one.
     */
    private int offset = 0;
    /**
     * Most recent list request, kept so that clearTaskCallBack can be called on it when a newer
     * request starts.
     */
    private GetClassListTask getClassListTask;

    private FilterItem packageFilterItem;

    public ClassListPresenter(IClassListView classListView) {
        this.classListView=classListView;
        classListModel=new ClassListModel(this);
        // The saved position defaults to 0 and is used directly as an index into the package
        // filter items.
        Integer packagePosition=XHSPUtil.get("tea_package_order_position",0);
        packageFilterItem=FilterItemsAbilitiesHelper.getInstance().getPackageFilterItems().get(packagePosition);

        // Starts from the first available filter item, or null when there is none, the same
        // default ClassListConfig uses.
        ArrayList<FilterItem> teacherFilterItems = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        if (!Utils.isListEmpty(teacherFilterItems)) {
            mFilterItem =teacherFilterItems.get(0);
        }
    }


    @Override
    public void getVisibleClassRoomList(boolean refresh, boolean cache, boolean cacheImageVisible) {
        // The visible list is requested with visibility flag 0.
        getList(refresh, 0, cache, cacheImageVisible);
    }


    public FilterItem getmFilterItem() {
        return mFilterItem;
    }

    @Override
    public void getHideClassRoomList(boolean refresh) {
        // The hidden list uses visibility flag 1 and never asks for AI or course entries.
        getList(refresh, 1, false, false);
    }

    public void getList(boolean refresh, int weather, boolean cache, boolean cacheImageVisible) {
        ZhLog.logNoToSave("获取课堂列表");
        // A refresh restarts at page 0 without checking isLoadMore. A load-more while a view is
        // attached is dropped if one is already pending. Either listener method clears isLoadMore
        // again.
        if (refresh) {
            offset = 0;
        } else {
            if (mView != null) {
                if (!isLoadMore) {
                    isLoadMore = true;
                } else {
                    HLog.d("getList", "正在加载更多，无需重复操作");
                    return;
                }
            }
        }
        // filters becomes either a JSON array holding the single current filter or an empty string
        // when no filter is set.
        filterItems.clear();
        if (mFilterItem != null) {
            filterItems.add(mFilterItem);
            filters = GsonUtil.toJsonStr(filterItems);
        } else {
            filters = "";
        }
        long endTime = 0;
        long startTime = 0;
         int pageSize;
        boolean weekCalendar = HomePageActivity.isWeekCalendar();
        // Week view fetches the whole range as one page of up to 1000 items. endTime is midnight
        // of the day after the range end, so a Monday-to-Sunday range runs from Monday 00:00 to
        // the next Monday 00:00. Otherwise a 20-item page covers localDate's day, and with no
        // localDate both times stay 0.
        if (weekCalendar && rangeDateBean != null) {
            pageSize=1000;
            //周日历时按整个日期范围请求
            startTime = rangeDateBean.getStartDate().toDate().getTime();
            endTime = rangeDateBean.getEndDate().plusDays(1).toDate().getTime();
        } else {
            pageSize=20;
            if (localDate != null) {
                startTime = localDate.toDate().getTime();
                endTime = localDate.plusDays(1).toDate().getTime();
            }
        }
        //课堂包类型为空时默认为班级课堂
        int packageType = packageFilterItem.getType();
        // For example, a type of 0 or -1 is sent as 1, while 2 is sent unchanged.
        if (packageType < 1) {
            packageType = 1;
        }
        // The first argument is an item offset: offset 2 with page size 20 gives 40. In this
        // constructor, endTime comes before startTime.
        ClassListRequestBean requestBean = new ClassListRequestBean(offset*pageSize, pageSize, 0, endTime, startTime,
                packageType, packageId, filters);
        // A single flag turns on both AI and course data.
        requestBean.setShowAi(cacheImageVisible);
        requestBean.setNeedCourse(cacheImageVisible);
        // DAY fragments use the calendar request type; any other type, including null, requests
        // everything.
        if (requestListType == ClassListFragment.FragmentType.DAY) {
            requestBean.setRequestTypeCalendar();
        } else {
            requestBean.setRequestTypeAll();
        }
        requestBean.setVisible(weather);

        if (getClassListTask != null) {
            getClassListTask.clearTaskCallBack();
        }
        getClassListTask = new GetClassListTask();
        getClassListTask.getClassList(requestBean, new GetClassListTask.OnTaskCallBackListener() {
            @Override
            public void callBackClassRoomList(boolean refresh, ClassRoomListResponseBean.ClassListResponseBean classListResponseBean) {
                // isLoadMore is cleared before the view check, so a later load-more is not blocked
                // even after the view has gone.
                isLoadMore = false;
                if (mViewIsNull()) {
                    return;
                }
                if (classListResponseBean != null) {
                    ArrayList<ClassRoomDetail> classRoomList = classListResponseBean.getPage();
                    long aiClassCount = classListResponseBean.getAiClassCount();
                    // Example: pageIndex 2 with pageCount 3 sets offset to 3, so isLast becomes
                    // true and canLoadMore returns false.
                    offset = classListResponseBean.getPageIndex() + 1;
                    if (classRoomList != null) {
                        //周课表模式下在列表尾部追加结束项
                        if (rangeDateBean != null && weekCalendar) {
                            // weekCalendar is the value read when the request was built, and the
                            // type-4 item is added only to a non-empty list, so an empty week gets
                            // no end item.
                            if (classRoomList.size() > 0) {
                                ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                                classRoomDetail.setItemType(4);
                                classRoomList.add(classRoomDetail);
                            }
                            classListView.callBackClassRoomList(refresh, classRoomList, aiClassCount);
                        } else {
                            classListView.callBackClassRoomList(refresh, classRoomList, aiClassCount);
                        }
                        isLast = offset >= classListResponseBean.getPageCount();
                    } else {
                        // A null page list marks the end of paging, but the view is not told.
                        isLast = true;
                    }
                } else {
                    // A null response body reaches the view as an empty list with an AI count of
                    // 0.
                    isLast = true;
                    classListView.callBackClassRoomList(refresh, new ArrayList<>(), 0L);
                }
            }

            @Override
            public void callBackHasError(boolean pageIsEmpty, int errorCode, String errorMsg) {
                isLoadMore = false;
                if (mViewIsNull()) {
                    return;
                }
                // The error is toasted only when the page is empty; the view is told about the
                // error either way.
                if (pageIsEmpty) {
                    ToastUtils.showShort(errorMsg);
                }
                classListView.callBackListError(pageIsEmpty);
            }
        });
    }

    @Override
    public void setRangeDate(RangeDateBean rangeDateBean) {
        this.rangeDateBean = rangeDateBean;
    }

    @Override
    public void setLocalDate(LocalDate localDate) {
        this.localDate = localDate;
    }
    public LocalDate getLocalDate() {
       return localDate;
    }

    @Override
    public void hideClassRoom( String packageId,HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> checkClassMap) {
        // Progress shown here is hidden by hideSuccessCallBack or by callBackHasError.
        classListView.showProgress();
        classListModel.hideClassRoom(packageId,folderMap,checkClassMap);
    }

    @Override
    public void collected(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> mCheckClassMap) {
        classListView.showProgress();
        classListModel.collected(packageId,folderMap,mCheckClassMap);
    }

    @Override
    public void hideSuccessCallBack(String packageId, String folderIds, String classroomIds,HashMap<String, ClassRoomDetail> checkClassMap, ArrayList<String> classroomIds1, ArrayList<String> folderIds2, String msg) {
        // A result that arrives after the view has detached is dropped, so nothing is broadcast
        // and progress is not hidden.
        if (mViewIsNull()) {
            return;
        }

        // Example: classroomIds "a,b,c" with failed list [b] gives "a,c" for the broadcast.
        String successClassroomIds = getSuccessId(classroomIds, classroomIds1);
        String successFolderIds = getSuccessId(folderIds, folderIds2);

        // The map is copied so that removing failed entries leaves the caller's selection map as
        // it was.
        HashMap<String, ClassRoomDetail> tmpMap = new HashMap<>(checkClassMap);
        removeFailedMap(tmpMap, classroomIds1);
        MovePackageNotifyBean notifyBean = new MovePackageNotifyBean(successClassroomIds,packageId, "",
                tmpMap);
        notifyBean.setFolderIds(successFolderIds);
        // Listeners receive only the successful ids and the remaining details under this key,
        // while the view still gets the raw failure lists.
        ContextMessage.sendMsg("stu_hide_classroom", notifyBean);

        classListView.hideProgress();
        classListView.callBackHideSuccess(packageId,classroomIds1,folderIds2,msg);
    }
    /**
     * Same steps as hideSuccessCallBack, with the collected message key and view callback.
     */
    @Override
    public void collectedSuccessCallBack(String packageId, String folderIds, String classroomIds,HashMap<String, ClassRoomDetail> checkClassMap, ArrayList<String> classroomIds1, ArrayList<String> folderIds2, String msg) {
        if (mViewIsNull()) {
            return;
        }

        String successClassroomIds = getSuccessId(classroomIds, classroomIds1);
        String successFolderIds = getSuccessId(folderIds, folderIds2);

        HashMap<String, ClassRoomDetail> tmpMap = new HashMap<>(checkClassMap);
        removeFailedMap(tmpMap, classroomIds1);
        MovePackageNotifyBean notifyBean = new MovePackageNotifyBean(successClassroomIds,packageId, "",
               tmpMap);
        notifyBean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("stu_collected_classroom", notifyBean);

        classListView.hideProgress();
        classListView.callBackCollectedSuccess(packageId,classroomIds1,folderIds2,msg);
    }

    @Override
    public boolean canLoadMore() {
        return !isLast;
    }

    /**
     * Shared error path for all three actions and for model errors: progress is hidden first, then
     * the code and message are passed to the view.
     */
    @Override
    public void callBackHasError(int code, String errMsg) {
        classListView.hideProgress();
        classListView.callBackHasError(code, errMsg);
    }
    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void setFilterLimit(FilterItem filterItem) {
        this.mFilterItem =filterItem;
    }

    @Override
    public void setPackageFilter(FilterItem packageFilterItem) {
        this.packageFilterItem=packageFilterItem;
    }

    @Override
    public void setRequestType(ClassListFragment.FragmentType requestListType,String packageId) {
        this.requestListType = requestListType;
        this.packageId=packageId;
    }

    /**
     * Syncs mFilterItem with ClassListConfig's class-name filter. It returns true only when both
     * are set and their codes are equal. If they differ, or mFilterItem is null, the config filter
     * is copied in and false is returned. If the config filter is null, mFilterItem is kept and
     * false is returned.
     */
    @Override
    public boolean isSameLimit() {
       boolean isSameLimit=false;
        FilterItem classNameFilterItem = ClassListConfig.getInstance().getClassNameFilterItem();
        if (classNameFilterItem == null || mFilterItem == null) {
            if (classNameFilterItem != null) {
                setFilterLimit(classNameFilterItem);
            }
        } else {
            if (classNameFilterItem.getCode() != mFilterItem.getCode()) {
                setFilterLimit(classNameFilterItem);
            } else {
                isSameLimit=true;
            }
        }
        return isSameLimit;
    }

    /**
     * Returns srcIds unchanged when Utils.isListEmpty reports no failures, and "" for empty
     * srcIds. Otherwise it keeps each comma-separated id not found in the list by exact string
     * match. For example, "a,b,c" minus [b] gives "a,c", and if every id fails the result is "".
     */
    private String getSuccessId(String srcIds, ArrayList<String> failedIdList) {
        if (Utils.isListEmpty(failedIdList)) {
            return srcIds;
        }
        if (TextUtils.isEmpty(srcIds)) {
            return "";
        }

        String[] srcIdArr;
        if (srcIds.contains(",")) {
            srcIdArr = srcIds.split(",");
        } else {
            srcIdArr = new String[]{srcIds};
        }
        StringBuilder successIdSb = new StringBuilder();
        for (String tmpId : srcIdArr) {
            if (!failedIdList.contains(tmpId)) {
                successIdSb.append(tmpId);
                successIdSb.append(",");
            }
        }
        String successIds = successIdSb.toString();
        if (!TextUtils.isEmpty(successIds)) {
            successIds = successIds.substring(0, successIds.length() - 1);
        }
        return successIds;
    }

    /**
     * Removes the entries whose key equals a failed classroom id; ids that are not keys in the map
     * are ignored.
     */
    private void removeFailedMap(HashMap<String, ClassRoomDetail> tmpMap, ArrayList<String> classroomIdList) {
        if (!Utils.isListEmpty(classroomIdList)) {
            for (String tmpId : classroomIdList) {
                tmpMap.remove(tmpId);
            }
        }
    }

    @Override
    public void stuDeleteSelfCreateCourse(String itemFolderId) {
        classListView.showProgress();
        classListModel.stuDeleteSelfCreateCourse(itemFolderId);
    }

    @Override
    public void deleteSelfCourseSuccess(String itemFolderId) {
        // Checks the final classListView field set in the constructor, not mView as the hide and
        // collect callbacks do.
        if(classListView != null) {
            classListView.hideProgress();
            classListView.callBackDeleteSuccess(itemFolderId);
        }

    }
}
