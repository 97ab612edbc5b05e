package com.xh.new_wenda.tea.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.new_wenda.common.bean.NewWendaMsgBean;
import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewCorrectResBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.tea.bean.ClassSummaryBean;
import com.xh.new_wenda.tea.bean.WendaListResBean;
import com.xh.new_wenda.tea.manager.TeaNewWenDaMsgHelper;
import com.xh.new_wenda.tea.model.ITeaWendaListModel;
import com.xh.new_wenda.tea.model.impl.TeaWendaListModel;
import com.xh.new_wenda.tea.presenter.ITeaWendaListPresenter;
import com.xh.new_wenda.tea.ui.ITeaWendaListView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc   课堂问答问题列表 p层实现
 */
public class TeaWendaListPresenter extends XhBasePresenter<ITeaWendaListView> implements ITeaWendaListPresenter {

    /**
     * 当前taskId 不同任务对应不同
     */
    private String mTaskId;
    /**
     * 监听接受消息
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            // Only the new-Q&A message code is parsed here; every other socket message gets false,
            // so this listener leaves it unhandled.
            if (message.getType() == ISocketCode.CODE_NEW_WEN_DA_MSG) {
                String data = message.getData();
                HLog.d("xhhyj", "新问答接收到消息: data: " + data);
                return handleMsg(data);
            }
            return false;
        }

    };

    /**
     * 处理接收消息，通知
     *
     * @param data
     */
    private boolean handleMsg(String data) {
        // A payload that Gson cannot turn into a bean comes back null and is rejected just below.
        NewWendaMsgBean newWendaMsgBean = GsonUtil.fromJson(NewWendaMsgBean.class,
                data);

        if (newWendaMsgBean == null) {
            return false;
        }
        // Messages are filtered by the task id from setTaskId, so updates for other Q&A tasks
        // never reach this view.
        if (!mTaskId.equals(newWendaMsgBean.getTaskId())) {
            return false;
        }

        //只处理新回答通知
        if (newWendaMsgBean.getType() != 6) {
            return false;
        }
        //通知对应taskId 刷新数据
        if (mView != null) {
            // The view only gets a signal to reload; the message content itself is not passed on.
            mView.onNewQuestion();
        }

        return true;
    }

    private ITeaWendaListModel model;

    public TeaWendaListPresenter() {
        model = new TeaWendaListModel(this);
        // The listener is registered on a process-wide singleton, so onDestroy must remove it or
        // the presenter stays referenced and keeps receiving messages.
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }


    @Override
    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    @Override
    public void deleteWendaList(List<WendaListBean> checkList) {

        if (model != null) {
            // The current task id is sent with the checked items; the result comes back through
            // deleteWendaListSuc or deleteWendaListFail.
            model.deleteWendaList(checkList, mTaskId);
        }
    }

    @Override
    public void deleteWendaListSuc() {
        if (mView != null) {
            mView.deleteWendaListSuc();
        }
    }

    @Override
    public void deleteWendaListFail(int code, String msg) {
        if (mView != null) {
            mView.deleteWendaListFail(code, msg);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in the constructor.
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * 处理批量布尔选项
     *
     * @param list         集合
     * @param isBatchState 批量按钮状态
     * @param isSelAll     是否全选
     * @return 选中的数量
     */
    @Override
    public int dealBatchData(List<WendaListBean> list, boolean isBatchState, boolean isSelAll) {
        //选中状态下
        if (isSelAll) {
            //全选, 选中所有对象
            setAllChecked(list, isBatchState);
            return isBatchState && list != null ? list.size() : 0;
        }

        // Without select-all, in batch mode or not, the items the user checked one by one keep
        // their flags, and those are counted.
        //普通下
        return getCheckedCount(list);
    }

    /**
     * 获取单条详情，当有单条信息更新通知的时候调用此方法,刷新数据
     *
     * @param myQuestionId
     */
    @Override
    public void getSingleInfo(String myQuestionId, List<WendaListBean> list) {
        // Nothing is requested for an empty id or an empty list.
        if (TextUtils.isEmpty(myQuestionId) || list == null || list.size() <= 0) {
            return;
        }

        WendaListBean wendaListBean;

        for (int i = 0; i < list.size(); i++) {
            wendaListBean = list.get(i);

            // Only the first item whose question id matches is fetched; the refreshed bean arrives
            // later through getWendaSingleInfoSuc.
            if (TextUtils.equals(myQuestionId, wendaListBean.getQuestionId())) {
                if (model != null) {
                    model.getWendaSingleInfo(mTaskId, wendaListBean);
                    return;
                }
            }
        }
    }

    /**
     * 更新 wendaSingBean数据
     *
     * @param wendaSingBean
     * @return 返回改变的  index
     */
    @Override
    public int singleInfoRefresh(WendaListBean wendaSingBean, List<WendaListBean> list) {
        // Returns -1 when nothing can be matched, so the caller knows there is no row to redraw.
        if (wendaSingBean == null || list == null || list.size() <= 0) {

            return -1;
        }
        WendaListBean item;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            if (TextUtils.equals(wendaSingBean.getQuestionId(), item.getQuestionId())) {
                // The matching entry is replaced at the same position to keep the list order. For
                // example, refreshing B in [A, B, C] gives back index 1.
                list.remove(i);
                list.add(i, wendaSingBean);
                return i;
            }
        }

        return -1;
    }

    @Override
    public void removeItem(WendaListBean wendaSingleInfo, List<WendaListBean> list) {
        if (wendaSingleInfo == null || list == null || list.size() <= 0) {
            return;
        }
        WendaListBean item;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            if (TextUtils.equals(wendaSingleInfo.getQuestionId(), item.getQuestionId())) {
                // Only the first entry with that question id is removed, then the method returns
                // at once, so the loop never continues over shifted indices.
                list.remove(i);
                return;
            }
        }
    }

    @Override
    public String getClassRoomId() {
        if (mView != null) {
            // The attached view's value is preferred; the global classroom config is the fallback
            // once the view is detached.
            return mView.getClassRoomId();
        } else {
            return ClassRoomConfig.getInstance().getClassRoomId();
        }
    }

    @Override
    public int getUserId() {
        if (mView != null) {
            return mView.getUserId();
        } else {
            return ClassRoomConfig.getInstance().getUserId();
        }
    }

    /**
     * 获取集合中的选中的数量
     *
     * @param list
     * @return
     */
    private int getCheckedCount(List<WendaListBean> list) {
        int count = 0;
        if (list != null && list.size() > 0) {
            for (WendaListBean wendaListBean : list) {
                if (wendaListBean.isChecked()) {
                    count++;
                }
            }
        }
        return count;

    }

    /**
     * 把集合中的所有对象 设置选中状态
     *
     * @param list
     * @param isSel
     */
    private void setAllChecked(List<WendaListBean> list, boolean isSel) {

        // Null entries are skipped when setting flags, but getCheckedCount does not check for
        // null.
        if (list != null && list.size() > 0) {
            for (WendaListBean wendaListBean : list) {
                if (wendaListBean != null) {

                    wendaListBean.setChecked(isSel);

                }
            }
        }
    }

    @Override
    public List<ClassSummaryBean> getClassList(WendaStatusOverviewResBean.WendaStatusOverviewBean resData) {

        if (resData == null) {

            return null;
        }
        List<ClassSummaryBean> list = new ArrayList<>();

        Map<String, String> classNames = resData.getClassNames();
        Map<String, Integer> classSummary = resData.getClassSummary();
        // An empty list, not null, is returned when either map is missing or empty; null is only
        // returned when resData itself is null.
        if (classNames == null || classNames.keySet().size() <= 0
                || classSummary == null || classSummary.keySet().size() <= 0) {

            return list;
        }
        String classId, className;
        int submitCount;
        ClassSummaryBean classSummaryBean;
        for (String key : classNames.keySet()) {
            classId = key;
            className = classNames.get(key);
            // Classes without a display name are left out, even when they have a submit count.
            if (TextUtils.isEmpty(className)) {

                continue;
            }
            classSummaryBean = new ClassSummaryBean();

            classSummaryBean.setClassName(className);
            classSummaryBean.setClassId(classId);

            // The count is looked up under the same id as the name, so both maps are expected to
            // share the class ids.
            submitCount = classSummary.get(classId);
            classSummaryBean.setSubmitCount(submitCount);

            // The entry with id "0" is put at the front whatever order the map yields; the other
            // classes keep the name map's iteration order.
            if ("0".equals(classId)) {
                //当前教室
                list.add(0, classSummaryBean);
            } else {
                //其他班级
                list.add(classSummaryBean);
            }

        }
        return list;
    }


    @Override
    public void getWendaList(String classRoom, String myQuestionId, int pageNum, int pageSize, int status) {
        if (model != null) {
            model.getTeaWendaList(classRoom, myQuestionId, pageNum, pageSize, status);
        }
    }

    @Override
    public void getWendaListSuc(WendaListResBean.WendaListResData dataList) {
        if (mView != null) {
            mView.getWendaListSuc(dataList);
        }
    }

    @Override
    public void getWendaListFail(int code, String msg) {
        if (mView != null) {
            mView.getWendaListFail(code, msg);
        }
    }

    @Override
    public void getWendaSingleInfoSuc(WendaListBean wendaSingBean) {

        if (mView != null) {
            mView.getWendaSingleInfoSuc(wendaSingBean);
        }
    }

    @Override
    public void getWendaSingleInfoFail(int code, String msg) {
        if (mView != null) {
            mView.getWendaSingleInfoFail(code, msg);
        }
    }

    @Override
    public void setWenDaStatus(int status, int reason) {
        if (model != null) {
            model.setTeaWenDaStatus(status, reason, mTaskId);
        }
    }

    @Override
    public void setTeaWenDaStatusFailed(int code, String msg, int status, int reason) {
        // A failure shows the server code and message, and the view is asked to restore the status
        // it showed before.
        ToastUtils.showShortSafe("设置失败code: " + code + " msg: " + msg);
        if (mView != null) {
            mView.backWenStatus(status, reason);
        }
    }

    @Override
    public void setTeaWenDaStatusSuc(int status, int reason) {
        // On success the view shows the new status first, and then the status is broadcast for
        // this task through TeaNewWenDaMsgHelper.
        ToastUtils.showShortSafe("设置成功!");
        if (mView != null) {
            mView.refreshWenStatus(status, reason);
        }
        TeaNewWenDaMsgHelper.sendWenDaStatus(status, reason, mTaskId);
    }

    @Override
    public void getWendaStatusOverview(String classroomId, String classRoomId, boolean isRefresh) {
        if (model != null) {
            // Both classroom id arguments are passed on unchanged; isRefresh is handed back with
            // the result so the view can tell a refresh from a first load.
            model.getWendaStatusOverview(classroomId, classRoomId, isRefresh);
        }
    }

    @Override
    public void getWendaStatusOverviewSuc(WendaStatusOverviewResBean.WendaStatusOverviewBean data, boolean isRefresh) {
        if (mView != null) {
            mView.getWendaStatusOverviewSuc(data, isRefresh);
        }
    }

    @Override
    public void getWendaStatusOverviewCorrectSuc(WendaStatusOverviewCorrectResBean.WendaStatusOverviewCorrectBean data) {
        if (mView != null) {
            mView.getWendaStatusOverviewCorrectSuc(data);
        }
    }

    @Override
    public void getWendaStatusOverviewFail(int code, String msg) {
        if (mView != null) {
            mView.getWendaStatusOverviewFail(code, msg);
        }
    }
}
