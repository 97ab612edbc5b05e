/*
 * Drives the choice-question setup dialog: it builds the list of answer-option templates the
 * dialog shows, adds and deletes custom templates on the server while mirroring each change in the
 * local database, and creates the task. A built list starts with a fixed ABCD entry and a
 * right/wrong entry. Stored custom templates follow, and while the list is below the maximum a
 * trailing type-4 "自定义" placeholder is added for creating a new one. Each network callback checks
 * that the view is still set and added before touching it, so detach should run when the dialog
 * goes away.
 */
package com.xh.tea.choice.choice.fragment;

import com.xh.business_module.db.CustomSelectionEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.CustomSelectionDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.choice.bean.CustomSelectionBean;
import com.xh.tea.choice.bean.requestbean.ChoiceCreateReqBean;
import com.xh.tea.choice.bean.responsebean.CustomSelectionResBean;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChoiceCreatePresenter {

    private final String TAG = "ChoiceCreatePresenter";

    /**
     * Dialog this presenter updates; it is set to null by detach, and each asynchronous callback
     * checks it before use.
     */
    private ChoiceArrangeDialogFragment mView;

    public ChoiceCreatePresenter(ChoiceArrangeDialogFragment dialogFragment){
        this.mView = dialogFragment;
    }

    /**
     * 置空view
     */
    public void detach(){
        CreateTaskHelper.getInstance().clearListener();
        // After this, the callbacks below see a null mView and skip every view update.
        this.mView = null;
    }

    /**
     * 生成全部选项
     * @param count 答案选项数量
     * @param selectOptions 默认选项数组(ABCD)
     * @return 生成数据
     */
    public List<CustomSelectionBean> getData(int count,List<String> selectOptions){
        List<CustomSelectionBean> result = new ArrayList<>();

        // Fewer than two options or more than the dialog's maximum is rejected with a toast and an
        // empty list.
        if (count < 2 || count > ChoiceArrangeDialogFragment.MAX_SELECTION_COUNT) {
            ToastUtils.showShort("初始化出错！");
            return new ArrayList<>();
        }
        //查询自定义选项
        List<CustomSelectionEntity> customQuery = CustomSelectionDaoHelper.newInstance().query();
        // Index 0 is the fixed ABCD item and index 1 the right/wrong item, and each later index i
        // reads the stored custom template at i - 2. For example, count 2 with one stored template
        // gives size 3 and titles ABCD, 对错, 自定选项1.
        int size = count + customQuery.size();
        for (int i = 0; i < size;i++){
            String itemTitile;//数据标题
            int type;//数据类型
            List<String> datas = new ArrayList<>();//选项数据
            String tempId = "";//模版id
            itemTitile = i==0? "ABCD":i==1? "对错":"自定选项" + (i-1);
            type = i==0? 1:i==1? 2:3;
            switch (type){
                case 1://默认 ABCD
                    // The caller's list is assigned directly, not copied, so later changes to
                    // selectOptions show in this entry.
                    datas = selectOptions;
                    break;
                case 2://对错
                    // Right and wrong are stored as the codes r and w.
                    datas.add("r");
                    datas.add("w");
                    break;
                case 3://自定义选项
                    CustomSelectionEntity entity = customQuery.get(i - 2);
                    entity.convert2List();
                    tempId = entity.getTempId();
                    datas = entity.getOptions();
                    break;
                default://没有这个枚举
                    break;
            }
            CustomSelectionBean bean = new CustomSelectionBean(itemTitile
                    ,type, datas);
            // The fixed entries keep an empty template id; only custom entries carry the server id
            // that handleDeleteData later sends.
            bean.setTempId(tempId);
            result.add(bean);
        }

        //未达到最大数量时，再加上一个用于自定义的数据
        if (size < ChoiceArrangeDialogFragment.MAX_SELECTION_COUNT) {
            CustomSelectionBean customizeBean = new CustomSelectionBean("自定义", 4, new ArrayList<>());
            result.add(customizeBean);
        }

        return result;
    }

    /**
     * 删除item模版
     * @param data 数据
     * @param position 删除position
     */
    public void handleDeleteData(List<CustomSelectionBean> data,int position){
        mView.showProgress();
        // The item is captured when the request is sent; the list is changed only after the server
        // answers.
        CustomSelectionBean customSelectionBean = data.get(position);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE
                , String.format(Locale.getDefault(),"/api/v1/selector/template/%s",customSelectionBean.getTempId())
                , null, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean response) {
                        if (mView!= null && mView.isAdded()){
                            mView.hideProgress();
                            // On code 200 the local record is removed first, then the item is
                            // dropped from the list and titles are renumbered; any other code
                            // leaves both untouched and shows the server message.
                            if (response.getCode() == 200) {
                                CustomSelectionDaoHelper.newInstance().delete(customSelectionBean.getTempId());
                                deleteCustomSelection(data, position);
                            } else {
                                ToastUtils.showShort("msg: " + response.getMsg() + " code: " + response.getCode());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        XHLog.d(TAG,"删除自定选择项失败： code: " + errorCode + " msg: " + msg);
                        if (mView != null && mView.isAdded()) {
                            mView.hideProgress();
                            // The shared handler gets the callback's HTTP message and falls back
                            // to a toast with the raw code and message.
                            HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, this.getHttpMsg(), () -> {
                                ToastUtils.showShort("msg: " + msg + " code: " + errorCode);
                            });
                        }
                    }
                });

    }

    /**
     * Removes the item, renumbers titles by index and keeps a trailing placeholder. For example,
     * deleting position 2 from [ABCD, 对错, 自定选项1, 自定选项2, 自定义] gives [ABCD, 对错, 自定选项2, 自定义], and
     * index 2 is retitled 自定选项1. It runs only from the guarded success callback, so mView is set
     * here.
     */
    private void deleteCustomSelection(List<CustomSelectionBean> data,int deletePosition){//已经确定删除则删除内容，并且修改title数据
        // The last item is read before removal. If it was the placeholder, it keeps its title. If
        // the list was full with no placeholder, every entry is retitled and a new placeholder is
        // appended, because deleting frees a slot.
        CustomSelectionBean last = data.get(data.size() - 1);//保存最后一个数据，不会被删除
        data.remove(deletePosition);//删除列表中的数据
        int size = data.size();
        for (int i = 0;i<size;i++){//重新计算title
            if(last.getItemType() == 4){//最后一个是自定义项
                if (i == size - 1){
                    //最后一个自定义项不修改title
                } else {//不是最后一个，重新统计选项的title
                    String itemTitle = i==0? "ABCD":i==1? "对错":"自定选项" + (i-1);
                    data.get(i).setTitile(itemTitle);
                }
            }else { //最后一个不是自定义项，则全部重新统计title
                String itemTitle = i==0? "ABCD":i==1? "对错":"自定选项" + (i-1);
                data.get(i).setTitile(itemTitle);
            }
        }
        if (last.getItemType() != 4){//如果不是自定义选项则加入在末尾
            CustomSelectionBean lastNew = new CustomSelectionBean("自定义",4,null);
            data.add(lastNew);
        }
        mView.setNewData();//更新adapter
    }

    /**
     * 创建题目
     * @param choiceCreateReqBean 请求数据
     * @param isSocketMsg true: socket <br> false: http
     */
    public void doCreateChoiceTask(ChoiceCreateReqBean choiceCreateReqBean, boolean isSocketMsg){
        // mView is used here without a null check, so this must be called while the dialog is
        // attached.
        mView.showProgress();
        CreateTaskHelper.getInstance().createTask(isSocketMsg,5,choiceCreateReqBean
                , new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail taskDetail) {
                        // Only HTTP-created tasks are broadcast here. The broadcast is sent before
                        // the view check, so it goes out even if the dialog has already closed.
                        if (!isSocketMsg){
                            //告知准备也创建成功（http创建）
                            taskDetail.setFromPrepareDeskTop(choiceCreateReqBean.isFromPrepareDeskTop());
                            ContextMessage.sendMsg("action_task_create_success",taskDetail);
                        }
                        if (mView != null && mView.isAdded()){
                            mView.hideProgress();
                            mView.dismiss();
                        }
                    }

                    @Override
                    public void createTaskFailed(int code, String msg) {
                        // On failure the dialog stays open and shows a toast with the code and
                        // message.
                        if (mView != null && mView.isAdded()) {
                            mView.hideProgress();
                            ToastUtils.showShort("msg: " + msg + " code: " + code);
                        }
                    }
                });
    }

    /**
     * 上传自定义选项，不成功不生效
     * @param watchDatas 所有数据
     * @param selection 当前选项
     * @param position 当前position
     */
    public void doHandAddCustomSelection(List<CustomSelectionBean> watchDatas,List<String> selection,int position) {
        // position must index an existing item; an empty list or an out-of-range position stops
        // with a toast before any request is sent.
        if (Utils.isListEmpty(watchDatas) || watchDatas.size() <= position) {
            ToastUtils.showShort("数据为空!");
            return;
        }
        CustomSelectionBean customSelectionBean = watchDatas.get(position);
        // The bean is filled in place with the teacher id from shared preferences and the chosen
        // options, then sent as the request body.
        customSelectionBean.setUserId(XHSPUtil.getInt("teacher_userId"));
        customSelectionBean.setSelectionList(selection);
        XHLog.d(TAG,"请求url: /api/v1/selector/template 入参： " + customSelectionBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST
                , "/api/v1/selector/template",customSelectionBean, new BaseRequestCallBack<CustomSelectionResBean>() {
                    @Override
                    public void successCallBack(CustomSelectionResBean response) {
                        if (mView != null && mView.isAdded()) {
                            // Nothing is stored locally unless the server returns code 200 with a
                            // template body.
                            if (response.getCode() != 200) {
                                ToastUtils.showShort("msg: " + response.getMsg() + " code: " + response.getCode());
                                return;
                            }
                            CustomSelectionEntity data = response.getData();
                            if (response.getData() == null) {
                                ToastUtils.showShort("msg: " + response.getMsg() + " code: " + response.getCode() + " 服务端返回数据为空!");
                                return;
                            }
                            // The entity is converted to its string form before insert, the
                            // reverse of the convert2List call made when getData reads it back.
                            data.convert2String();
                            CustomSelectionDaoHelper.newInstance().insert(data);
                            // The server-assigned tempId goes into the list entry so the template
                            // can be deleted later.
                            handleAddData(watchDatas,selection,position,data.getTempId());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        XHLog.d(TAG, "删除模板失败： code: " + errorCode + " msg: " + msg);
                        if (mView != null && mView.isAdded()) {
                            mView.hideProgress();
                            HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, msg, this.getHttpMsg(), () -> {
                                ToastUtils.showShort("msg: " + msg + " code: " + errorCode);
                            });
                        }
                    }
                });

    }

    /**
     * Puts the new template just before the placeholder, or turns the placeholder into it when the
     * list is full. For example, size 4 [ABCD, 对错, 自定选项1, 自定义] gets 自定选项2 inserted at index 3, and
     * the placeholder moves to index 4.
     */
    private void handleAddData(List<CustomSelectionBean> watchDatas,List<String> selection,int position,String tempId){
        int size = watchDatas.size();
        CustomSelectionBean lastCustomBean = watchDatas.get(watchDatas.size() - 1);
        // At the maximum size the trailing placeholder is reused as the new custom entry, so no
        // add slot remains.
        if (size == ChoiceArrangeDialogFragment.MAX_SELECTION_COUNT) {//修改自定义为自定义3
            lastCustomBean.setType(3);
            lastCustomBean.setTitile("自定选项3");
            lastCustomBean.setTempId(tempId);
            lastCustomBean.setSelectionList(selection);
        } else {//插入到自定义项之前
            CustomSelectionBean customSelectionBean = new CustomSelectionBean("自定选项" + (size - 2), 3, selection);
            customSelectionBean.setTempId(tempId);
            watchDatas.add(size-1,customSelectionBean);//添加自定义选项前的模板
        }
        // mView is used without a check; this runs only from the guarded success callback.
        mView.setAddData(selection,position);
    }

}
