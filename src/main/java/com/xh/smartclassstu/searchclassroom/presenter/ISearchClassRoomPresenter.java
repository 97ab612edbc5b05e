/*
 * Contract for the search screen's presenter: the view calls the action methods, and the model
 * reports back through the callBack methods and applySuccess.
 */
package com.xh.smartclassstu.searchclassroom.presenter;

import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ISearchClassRoomPresenter extends IBasePresenter {

    /**
     * refresh true restarts at the first page with fresh search text; false loads the next page.
     */
    void queryClassRoom(boolean refresh, boolean isClassroomSearch, int type, int subject, long startTime, long endTime, boolean isPublic);


    void callBackQueryClassRoomDetails(boolean refresh, ClassRoomListResponseBean.ClassListResponseBean classRoomDetailData);

    void callBackQueryTask(boolean refresh, SearchTaskResponse.Data classRoomDetailData);

    /**
     * Used for failures of both queries and join requests.
     */
    void callBackHasError(int code, String msg);

    void applyJoinClassRoom(ClassRoomDetail classRoomDetail);

    void applySuccess(ClassRoomDetail classRoomDetail);

    void checkClassroomStatus(String classRoomId, RefreshSingleClassRoomHelper.ICheckClassStatus callback);

    void updateClassListSchoolMode(Object data);

    void checkPptHasDownLoad(SearchTaskResponse.Data.PageDTO pageDTO, RefreshSingleClassRoomHelper.ICheckDownloadStatus callback);
}
