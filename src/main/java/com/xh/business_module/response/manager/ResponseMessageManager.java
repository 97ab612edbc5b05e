/*
 * Shows a dialog of canned response messages for one student and sends the text the teacher picks
 * or types. A template is read first from the local store under "response_message_template", or
 * from the server when that entry is empty, and then handed to a new ResponseMessageDialog. The
 * useType value picks which template list fills the dialog. The send button's text flows back into
 * sendResponseMessage. The dialog is kept in a field so that the send callback can reset its input
 * after a successful send.
 */
package com.xh.business_module.response.manager;

import android.content.Context;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.response.MessageType;
import com.xh.business_module.response.http.req.ResponseMessageTemplateResBean;
import com.xh.business_module.response.ui.ResponseMessageDialog;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.GsonUtil;
import com.xh.player.util.StringUtils;
import com.xh.view.ToastUtil;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * Each call to showResponseMessageDialog replaces the stored dialog, so the send callback always
 * acts on the most recently created one.
 */
public class ResponseMessageManager implements IResponseMessageManager{
    /**
     * Selects the template's responseMsg list; TYPE_NEW_CLASS_RECORD selects its classRecordMsg
     * list.
     */
    public static final int TYPE_CLOUD_BEAN = 0;
    public static final int TYPE_NEW_CLASS_RECORD = 1;
    private ResponseMessageDialog responseMessageDialog;
    @Override
    public void showResponseMessageDialog(Context context, MessageType messageType, int stuId, String stuName, int useType) {
        getResponseMessageTemplate(new ResponseReqManager.ResponseCallBack<ResponseMessageTemplateResBean>() {
            @Override
            public void onSuccess(ResponseMessageTemplateResBean responseMessageTemplateResBean) {
                // The dialog is built only after the template has arrived, whether from the cache
                // (synchronously) or from the network (in the response callback).
                responseMessageDialog = new ResponseMessageDialog(context);
                responseMessageDialog.show();
                // Student and class name are set before the list data, and setClassName fills the
                // input with the class-name prefix that the send button compares against.
                responseMessageDialog.setStuName(stuName);
                responseMessageDialog.setClassName(ClassRoomConfig.getInstance().getClassroomName());
                // Any other useType value, or a template missing the chosen list, still shows the
                // dialog, only with no pages.
                if (useType == TYPE_CLOUD_BEAN) {
                    if (responseMessageTemplateResBean.getData() != null && responseMessageTemplateResBean.getData().getResponseMsg() != null) {
                        responseMessageDialog.setData(responseMessageTemplateResBean.getData().getResponseMsg().getListValue());
                    }
                }else if (useType == TYPE_NEW_CLASS_RECORD){
                    if (responseMessageTemplateResBean.getData() != null && responseMessageTemplateResBean.getData().getClassRecordMsg() != null) {
                        responseMessageDialog.setData(responseMessageTemplateResBean.getData().getClassRecordMsg().getListValue());
                    }
                }
                responseMessageDialog.setOnSendClickListener(content -> {
                    // The student id and message type captured here are the ones used for every
                    // send from this dialog instance.
                    sendResponseMessage(context,messageType,stuId,content);
                });
            }

            @Override
            public void onFails(int code, String msg) {
                ToastUtil.showShort(context,"获取消息模板失败:" +msg);
            }
        },useType);
    }

    @Override
    public void getResponseMessageTemplateFromServer() {
        ResponseReqManager.getInstance().getResponseMessageTemplate(new ResponseReqManager.ResponseCallBack<ResponseMessageTemplateResBean>() {
            @Override
            public void onSuccess(ResponseMessageTemplateResBean responseMessageTemplateResBean) {
                if (responseMessageTemplateResBean.getData() != null) {
                    XHSPUtil.put("response_message_template", GsonUtil.toJsonStr(responseMessageTemplateResBean.getData()));
                }
            }

            @Override
            public void onFails(int code, String msg) {

            }
        });
    }


    // Uses the cached template if present, otherwise requests it from the server
    private void getResponseMessageTemplate(ResponseReqManager.ResponseCallBack<ResponseMessageTemplateResBean> callBack, int useType){
        // A cached entry is rebuilt into a full bean and passed straight to onSuccess, bypassing
        // the code-200 check that network results go through. A network result fetched here is not
        // written back to the cache.
        String responseMessageTemplate = XHSPUtil.getString("response_message_template");
        if (StringUtils.isEmpty(responseMessageTemplate)) {
            ResponseReqManager.getInstance().getResponseMessageTemplate(callBack);
        }else {
            ResponseMessageTemplateResBean.DataBeanInfo dataBeanInfo = GsonUtil.fromJson(ResponseMessageTemplateResBean.DataBeanInfo.class, responseMessageTemplate);
            ResponseMessageTemplateResBean responseMessageTemplateResBean = new ResponseMessageTemplateResBean(dataBeanInfo);
            callBack.onSuccess(responseMessageTemplateResBean);
        }
    }


    private void sendResponseMessage(Context context,MessageType messageType,int stuId,String content){
        // The progress indicator is hidden in both callbacks, so every request ends with it
        // dismissed.
        CommonDialogHelper.getInstance().showProgress(true);
        ResponseReqManager.getInstance().sendResponseMessage(ClassRoomConfig.getInstance().getUserId(), stuId, messageType, content, new ResponseReqManager.ResponseCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                // On success the input text is replaced by the bare class-name prefix, which
                // disables the send button again until new text is added.
                responseMessageDialog.setClassName(ClassRoomConfig.getInstance().getClassroomName());
                ToastUtil.showShort(context,"发送成功");
            }

            @Override
            public void onFails(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtil.showShort(context,"发送失败:"+msg);
            }
        });
    }


}
