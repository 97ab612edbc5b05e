/*
 * Runs a paged class-room search. updateSearchKeyWord and updateSearchConditions store their
 * criteria, reset to page 0 and call searchClasses, which requests PAGE_SIZE rows at the current
 * page from CloudBeanReqManager. A successful reply goes to the view with a first-page flag and a
 * no-more-data flag, and then the page index advances, so calling searchClasses again loads the
 * next page. A failure hides the progress indicator and notifies the view without moving the page
 * index.
 */
package com.xh.pdf.presenter;

import android.text.TextUtils;

import com.xh.pdf.cloudbean.manager.CloudBeanReqManager;
import com.xh.pdf.ui.ISelectClassesView;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class SelectClassesPresenter extends XhBasePresenter<ISelectClassesView> implements ISelectClassesPresenter {
    private String searchKeyWord;
    private List<Integer> classIds;
    private List<Integer> subjectIds;
    private int pageIndex;//分页页码

    private void increasePageIndex() {
        pageIndex++;
    }

    private void resetPageIndex() {
        pageIndex = 0;
    }

    private int getPageIndex() {
        return pageIndex;
    }

    private static final int PAGE_SIZE = 20;//一页数量

    @Override
    public void updateSearchKeyWord(String searchKeyWord) {
        // An empty keyword is ignored, so the previous keyword and page index stay in place and no
        // search runs.
        if (TextUtils.isEmpty(searchKeyWord)) {
            return;
        }
        this.searchKeyWord = searchKeyWord;
        resetPageIndex();
        searchClasses();
    }

    @Override
    public void updateSearchConditions(List<Integer> classIds, List<Integer> subjectIds) {
        this.classIds = classIds;
        this.subjectIds = subjectIds;
        resetPageIndex();
        // When no view is attached, the new conditions are stored but no search starts until
        // searchClasses is called.
        if (mView == null)
            return;
        mView.showProgress("");
        searchClasses();
    }

    @Override
    public void searchClasses() {
        //多选时取第一个传递，或者默认-1
        int subjectId = subjectIds != null && !subjectIds.isEmpty() ? subjectIds.get(0) : -1;
        CloudBeanReqManager.getInstance().searchClassRoom(classIds, subjectId, getPageIndex(), PAGE_SIZE
                , searchKeyWord, false, true,
                new CloudBeanReqManager.CloudBeanCallBack<ClassRoomListResponseBean>() {
                    @Override
                    public void onSuccess(ClassRoomListResponseBean bean) {
                        if (mView == null || bean.getData() == null) return;
                        mView.hideProgress();
                        // A full page means more rows may follow. For example, 20 rows leaves more
                        // available and 7 rows sets the no-more flag. An exact final page of 20
                        // rows needs one extra request, which comes back short.
                        boolean isNoneMore = bean.getData().getPage().size() < PAGE_SIZE;
                        // The first-page flag is read before increasePageIndex, so it is true only
                        // for the reply that follows a reset.
                        mView.onSearchClassBack(bean, pageIndex == 0, isNoneMore);
                        increasePageIndex();
                    }

                    @Override
                    public void onFails(int code, String msg) {
                        if (mView == null) return;
                        mView.hideProgress();
                        mView.onSearchClassFailed();
                    }
                });
    }
}
