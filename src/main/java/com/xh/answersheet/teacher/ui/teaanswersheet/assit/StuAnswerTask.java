/*
 * Loads one student's answer card with a GET request built from the card id and the student id. A
 * reply is taken as success only when its code is 200 and its data is present. In that case the
 * outer total score is copied onto the statistics bean, and AnswerSheetHelper builds the preview
 * items, fills the topic order list and sets the entries flag. Any other reply goes through the
 * same failure path as transport errors, and both outcomes reach the caller on the main thread
 * through Utils.sHandler.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.bean.StuAnswerCardResBean;
import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;
import com.xh.answersheet.teacher.utils.AnswerSheetHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class StuAnswerTask {
    private static final String TAG = "StuAnswerTask";

    public interface OnGetStuAnswerCardCallBack {

        /**
         * isEntries is the flag written back by the preview generator; if the generator leaves it
         * alone, it stays true.
         */
        void onGetStuAnswerSuccess(StuAnswerCardResBean.StuAnswerCardInfoBean stuAnswerCardInfoBean, List<MultiItemEntity> mStuPreviewData, ArrayList<PreviewTopicOrderBean> mOrderData, boolean isEntries);

        void onGetFailed(int errorCode, String message);
    }

    public static void getStuAnswerCard(long stuId,String answerCardId, OnGetStuAnswerCardCallBack listener) {
        String stuAnswerUrl = AnswerCardRequestConfig.getStuAnswerUrl(answerCardId,stuId);
        HLog.d(TAG, "答题卡获取学生得分: " + stuAnswerUrl);

        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, stuAnswerUrl, null, false, new BaseRequestCallBack<StuAnswerCardResBean>() {
            @Override
            public void successCallBack(StuAnswerCardResBean response) {
                if (response.getCode() == 200 && response.getData() != null) {
                    StuAnswerCardResBean.StuAnswerCardBean data = response.getData();
                    // Copying the total score onto this bean lets the success callback hand over
                    // everything the score header needs in one object.
                    StuAnswerCardResBean.StuAnswerCardInfoBean stuAnswerCardInfoBean = data.getStudentCompeleteStatis();
                    stuAnswerCardInfoBean.setTotalScore(data.getTotalScore());
                    if (listener != null) {
                        // 生成答题卡预览和学生答案
                        ArrayList<PreviewTopicOrderBean> mOrderData = new ArrayList<>();
                        // 由生成方法写回的标记，默认为 true
                        boolean[] isEntries = new boolean[]{true};
                        // mOrderData is passed in empty and filled by the generator, next to the
                        // list it returns; the one-element array lets the generator hand back a
                        // second boolean result.
                        List<MultiItemEntity> mStuPreviewData = AnswerSheetHelper.generateStuAnswerCardInfo(data.getStuAnswerCards(), mOrderData, isEntries);
                        // The parsing is done before posting and only the delivery is moved to the
                        // main thread; isEntries[0] is read after the generator has run.
                        Utils.sHandler.post(() -> listener.onGetStuAnswerSuccess(stuAnswerCardInfoBean, mStuPreviewData, mOrderData, isEntries[0]));
                    }
                } else {
                    // A bad server reply reuses the failure path with the server's code and
                    // message, so logging and posting happen in one place.
                    failedCallBack(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "答题卡获取学生得分失败： code: " + code + " msg: " + msg);
                if (listener != null) {
                    // Failures are also posted to the main handler, so a listener that updates
                    // views can treat both callbacks alike.
                    Utils.sHandler.post(() -> listener.onGetFailed(code, msg));
                }
            }
        });
    }
}
