/*
 * Sends a POST request that creates or updates an answer card for the current classroom and
 * desktop, with a progress dialog shown until the reply arrives. The public method copies the card
 * id and scan topics from an AnswerCard, plus the global number setting, into a request bean. The
 * private overload then picks the endpoint and desktop id from the app role and the classroom
 * state held in ClassRoomConfig. The outcome reaches the caller only through the Callback
 * interface.
 */
package com.xh.answersheet.http;

import com.xh.answersheet.common.AnswerCardConfig;
import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.http.bean.CreateAnswerCardBean;
import com.xh.answersheet.http.bean.shared.AnswerCard;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.answer.AnswerCardResBean;

import java.util.Locale;

/**
 * 创建答题卡
 */
public class CreateAnswerCardModel {
    private final String TAG = "CreateAnswerCardModel";

    /**
     * Only answerCardId and scanTopic are read from the card, and numberSet comes from
     * AnswerCardConfig rather than from the card's own numberSet field.
     */
    public void createAnswerCard(AnswerCard answerCard, boolean showTopicNumber, Callback callback) {
        CreateAnswerCardBean createAnswerCardBean = new CreateAnswerCardBean();
        createAnswerCardBean.setAnswerCardId(answerCard.getAnswerCardId());
        createAnswerCardBean.setScanTopic(answerCard.getScanTopic());
        createAnswerCardBean.setNumberSet(AnswerCardConfig.getNumberSet());
        createAnswerCard(createAnswerCardBean, showTopicNumber, callback);
    }

    private void createAnswerCard(CreateAnswerCardBean createAnswerCardBean, boolean showTopicNumber, Callback callback) {
        // The dialog opened here is closed in both response branches below, so each path through
        // the callback must keep calling hideProgress.
        CommonDialogHelper.getInstance().showProgress(true);

        // When either role check is true, the v5 updateCard endpoint is used and showTopicNumber
        // is sent as the changeTopicNumber query. Otherwise the v1 createCard endpoint is used and
        // showTopicNumber is not sent at all.
        boolean flag = RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        String deskTopId;
        String url;
        String prepareClassRoomDeskTopId = ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId();
        if (flag) {
            // Pager position 1 selects the begin-class desktop, and any other position falls back
            // to the prepare desktop.
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1) {
                deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
            } else {
                deskTopId = prepareClassRoomDeskTopId;
            }
            // The user id is formatted with %d here, so getUserId must yield an integral value or
            // String.format throws. With showTopicNumber true, the URL ends in
            // "/updateCard?changeTopicNumber=true".
            url = String.format(Locale.getDefault(), "/api/v5/answerCard/classroom/%s/desktop/%s/tea/%d/taskId/%s/updateCard?changeTopicNumber=%s",
                    ClassRoomConfig.getInstance().getClassRoomId(),
                    deskTopId,
                    ClassRoomConfig.getInstance().getUserId(),
                    AnswerCardRequestConfig.taskId,
                    showTopicNumber);

        } else {
            // 默认用作备课桌面
            deskTopId = prepareClassRoomDeskTopId;
            url = String.format("/api/v1/answerCard/classroom/%s/desktop/%s/tea/%s/taskId/%s/createCard",
                    ClassRoomConfig.getInstance().getClassRoomId(),
                    deskTopId,
                    ClassRoomConfig.getInstance().getUserId(),
                    AnswerCardRequestConfig.taskId);
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                createAnswerCardBean, new BaseRequestCallBack<AnswerCardResBean>() {
                    @Override
                    public void successCallBack(AnswerCardResBean response) {
                        // A reply can arrive with a code other than 200. That code and its message
                        // are routed into failedCallBack, so the caller's onFailed receives the
                        // server's code.
                        if (response.getCode() == 200) {
                            CommonDialogHelper.getInstance().hideProgress();

                            if (callback != null) {
                                callback.onSuccess(response.getData());
                            }
                        } else {
                            failedCallBack(response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        // The callback may be null; in that case the dialog is still hidden and
                        // the result is dropped.
                        CommonDialogHelper.getInstance().hideProgress();

                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Receives the card data on a 200 reply, or the error code and message for a transport failure
     * or any other server code.
     */
    public interface Callback {
        void onSuccess(AnswerCardResBean.Card card);

        void onFailed(int errorCode, String errorMsg);
    }
}
