package com.xh.pdf.ui;

import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.xhcore.common.base.IBaseView;

/**
 * View of the class picker: gets each page of the classroom search.
 */
public interface ISelectClassesView extends IBaseView {
    /**
     * One page of results; lastPage true means no further page follows.
     */
    void onSearchClassBack(ClassRoomListResponseBean resp, boolean isRefresh, boolean lastPage);

    void onSearchClassFailed();
}
