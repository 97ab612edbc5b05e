/*
 * Sends a student's answers to the business server, first uploading local answer files when asked
 * and replacing each local path with the URL the upload returns. submitAnswer stores the request,
 * observer and first-submit flag in the shared instance. The upload callback later reads those
 * fields, rewrites the answers and posts them, so a second call before that callback replaces what
 * it will send. Server replies are sorted by code into success, submit-again and failure callbacks
 * on the stored observer.
 */
package com.xh.stu.manager;

import android.util.Log;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 上交答案的统一入口
 */
public class SubmitAnswerManager implements UploadFileManager.UploadFileResultObserver{
    private static final String TAG = "SubmitAnswerManager";
    /**
     * Created lazily on the first getInstance call; every caller then shares the same stored
     * request, answer list and observer.
     */
    private static SubmitAnswerManager instance;
    /**
     * 是否是第一次上交
     */
    private boolean mIsFirstSubmit;
    private SubmitAnswerReqBean mSubmitAnswerReqBean;
    private SubmitAnswerResultObserver mSubmitAnswerResultObserver;
    private List<SubmitAnswerReqBean.StuAnswer> mStuAnswerList;

    private SubmitAnswerManager() {
    }

    public static SubmitAnswerManager getInstance() {
        if (instance == null) {
            instance = new SubmitAnswerManager();
        }
        return instance;
    }

    /**
     * When isNeedUpload is false the request is posted at once; otherwise posting waits for the
     * upload callback, and each StuAnswer's answer is read as a local file path.
     */
    public void submitAnswer(boolean isFirstSubmit, boolean isNeedUpload, SubmitAnswerReqBean submitAnswerReqBean, SubmitAnswerResultObserver submitAnswerResultObserver) {
        mSubmitAnswerResultObserver = submitAnswerResultObserver;
        mSubmitAnswerReqBean = submitAnswerReqBean;
        mIsFirstSubmit = isFirstSubmit;
        Log.d(TAG, "submitAnswer: 上交作业");
        if (isNeedUpload) {
            mStuAnswerList = submitAnswerReqBean.getAnswers();
            // Two or more answers go up as one batch whose paths keep the list order, so the
            // returned URLs can be matched back by index.
            if (mStuAnswerList.size() > 1){    //批量上传
                List<String> localAnswerPathList = new ArrayList<>();
                String localAnswerPath;
                for (SubmitAnswerReqBean.StuAnswer stuAnswer :mStuAnswerList) {
                    localAnswerPath = stuAnswer.getAnswer();
                    Log.d("dev_user", "图片上传准备: localAnswerPath="+localAnswerPath);
                    localAnswerPathList.add(localAnswerPath);
                }
                UploadFileManager.getInstance().batchUpload(localAnswerPathList,this);
            }else if (mStuAnswerList.size() == 1){     //单个上传
                UploadFileManager.getInstance().singleUpload(mStuAnswerList.get(0).getAnswer(),this);
            }
        } else {
            postQuestionAnswer();
        }
    }

    public void saveTempAnswer(SaveTempAnswerReqBean saveTempAnswerReqBean, SubmitAnswerResultObserver submitAnswerResultObserver){
        mSubmitAnswerResultObserver = submitAnswerResultObserver;
        // The draft is posted with no upload step and leaves the stored request and first-submit
        // flag alone, replacing only the observer.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/question/uploadTempAnswer", saveTempAnswerReqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resBean) {
                if (mSubmitAnswerResultObserver != null){
                    // Code 200 means success and 432 goes to submitAgainCallBack; any other code,
                    // say 500, reaches failedCallBack with the server message and an empty
                    // httpMsg.
                    if (resBean.getCode() == 200){
                        mSubmitAnswerResultObserver.successCallBack(resBean);
                    }else if (resBean.getCode() == 432){
                        mSubmitAnswerResultObserver.submitAgainCallBack(resBean);
                    } else {
                        mSubmitAnswerResultObserver.failedCallBack(resBean.getCode(), resBean.getMsg(),"");
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                // Transport failures pass through the shared error handler first, then reach the
                // observer with the request's HTTP message.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, errMsg, getHttpMsg(),null);
                if (mSubmitAnswerResultObserver != null){
                    mSubmitAnswerResultObserver.failedCallBack(code, errMsg, getHttpMsg());
                }
            }
        });
    }

    private void postQuestionAnswer() {
        String requestUrl;
        // The first-submit flag picks the endpoint: true posts a new answer to questionAnswer,
        // false sends the change to modify.
        if (mIsFirstSubmit) {
            requestUrl = "/api/v1/question/questionAnswer";
        } else {
            requestUrl = "/api/v1/question/modify";
        }
        XHLog.d(TAG, "上交业务服务器 请求url: " + requestUrl + " 入参： " + mSubmitAnswerReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, requestUrl, mSubmitAnswerReqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resBean) {
                XHLog.d(TAG, "successCallBack: resBean=" + resBean.toString());
                if (mSubmitAnswerResultObserver != null) {
                    if (resBean.getCode() == 200){
                        mSubmitAnswerResultObserver.successCallBack(resBean);
                    }else if (resBean.getCode() == 432){
                        mSubmitAnswerResultObserver.submitAgainCallBack(resBean);
                    }else{
                        mSubmitAnswerResultObserver.failedCallBack(resBean.getCode(), resBean.getMsg(),"");
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                if (mSubmitAnswerResultObserver != null) {
                    // Unlike saveTempAnswer, transport failures here skip the shared error handler
                    // and pass an empty httpMsg.
                    mSubmitAnswerResultObserver.failedCallBack(code, errMsg, "");
                }
            }
        });
    }

    public interface SubmitAnswerResultObserver {
        void successCallBack(CommonResBean resBean);

        void failedCallBack(int code, String errMsg, String httpMsg);

        void submitAgainCallBack(CommonResBean resBean);
    }

    @Override
    public void onBatchSuccessCallBack(List<String> urlList) {
        // Answer i takes URL i, so urlList needs at least as many entries as the stored answers,
        // in the same order; three local paths with three URLs become three remote URLs before
        // posting.
        for (int i=0;i<mStuAnswerList.size();i++){
            mStuAnswerList.get(i).setAnswer(urlList.get(i));
        }
        postQuestionAnswer();
    }

    @Override
    public void onFailedCallBack(String localPath,int errCode, String errMsg) {
        if (mSubmitAnswerResultObserver != null) {
            // The local file path fills the errMsg slot and the upload error text fills httpMsg.
            mSubmitAnswerResultObserver.failedCallBack(errCode, localPath, errMsg);
        }
    }

}
