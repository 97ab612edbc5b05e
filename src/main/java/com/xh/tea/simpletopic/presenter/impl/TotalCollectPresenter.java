/*
 * Loads the teacher's collected answers through the model and sends the result to the view. On
 * success the returned page is shown and also written to the local database through
 * CollectAnswerDaoHelper2. On failure, the entries stored for the current classroom are read back
 * and shown, followed by the error text. The constructor builds the model with this presenter,
 * which is how the model reaches the two callback methods.
 */
package com.xh.tea.simpletopic.presenter.impl;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.dbhelper.CollectAnswerDaoHelper2;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.simpletopic.model.ITotalCollectModel;
import com.xh.tea.simpletopic.model.impl.TotalCollectModel;
import com.xh.tea.simpletopic.presenter.ITotalCollectPresenter;
import com.xh.tea.simpletopic.ui.ITotalCollectView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;

public class TotalCollectPresenter extends XhBasePresenter<ITotalCollectView> implements ITotalCollectPresenter {
    private static final String TAG = "TotalCollectPresenter";
    private ITotalCollectModel mModel;

    public TotalCollectPresenter() {
        mModel = new TotalCollectModel(this);
    }

    @Override
    public void getCollectWorkList() {
        // The view can be absent, so every view call is guarded, but the request is still sent
        // without one.
        if (mView != null) {
            mView.showProgress();
        }

        //教师获取收藏信息
        CollectListReqBean collectReqBean = new CollectListReqBean(0, 1000, 10);
        mModel.getCollectWorkList(collectReqBean);
    }

    @Override
    public void getCollectWorkListSuccessCallBack(CollectionResBean response) {
        XHLog.d(TAG, "成功： " + response.toString());
        if (mView != null) {
            mView.hideProgress();

            CollectionResBean.DataBean data = response.getData();
            // The page is shown before it is saved, and the save runs only while a view is
            // attached.
            mView.initCollectWorkListData(data.getPage());
            //保存收藏到本地数据库
            CollectAnswerDaoHelper2.getInstance().insertCollectAnswerBeans(data.getPage());
        }
    }

    @Override
    public void getCollectWorkListFailedCallBack(int code, String msg) {
        // The fallback reads the classroom id kept in shared preferences under "classroomId", and
        // the database query runs even when no view is attached.
        String classRoomId = XHSPUtil.getString("classroomId");
        List<CollectAnswerBean> tempCollectAnswerBeans = CollectAnswerDaoHelper2.getInstance().queryClassRoomCollectAnswerBean(classRoomId);
        if (mView != null) {
            mView.initCollectWorkListData(tempCollectAnswerBeans);//加载自动保存过的收藏
            mView.hideProgress();
            mView.showErrorMsg("msg: " + msg + " code: " + code);
        }
    }
}
