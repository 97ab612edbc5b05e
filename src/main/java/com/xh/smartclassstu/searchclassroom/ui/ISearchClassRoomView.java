/*
 * Contract between the classroom search presenter and its screen: the presenter hands back
 * classroom or task results flagged as a refresh or an added page, reports a join success or a
 * typed error, and reads the keyword.
 */
package com.xh.smartclassstu.searchclassroom.ui;

import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface ISearchClassRoomView extends IBaseView {

    void callBackQueryClassRoomDetails(boolean isRefresh, ArrayList<ClassRoomDetail> mBackSearchList);

    void callBackQueryTaskDetails(boolean isRefresh,List<SearchTaskResponse.Data.PageDTO> mBackSearchList);

    void applySuccess(ClassRoomDetail classRoomDetail);

    void callBackHasError(int type,String content);

    String getSearchContent();

}
