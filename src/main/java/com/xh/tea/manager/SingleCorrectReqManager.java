/*
 * Sends four single-answer requests to the server: the like toggle, the setWK upload for a
 * student's image answer, the material upload and the tag update. Each call stores its observer in
 * a field of the one shared instance, logs the request and sends it through HttpBusinessBaseReq.
 * The callbacks read that field when the response arrives, so the observer stored by the most
 * recent call of the same kind is the one told. A body code of 200 means success. Network failures
 * on the like request go through HttpCallBackHandleHelper; the other three show a tip dialog and
 * report whether it appeared.
 */
package com.xh.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.bean.req.UpdateTagReqBean;
import com.xh.view.TipDialogHelper;

public class SingleCorrectReqManager {
    private static final String TAG = "SingleCorrectReqManager";
    private static SingleCorrectReqManager instance;
    private UploadImageSmallClassListener uploadImageSmallClassListener;
    private UpdateTagObserver mUpdateTagObserver;
    private ConfirmOrCancelLikeResultObserver mConfirmOrCancelLikeResultObserver;

    private SingleCorrectReqManager() {

    }

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static SingleCorrectReqManager getInstance() {
        if (instance == null) {
            instance = new SingleCorrectReqManager();
        }
        return instance;
    }

    /**
     * 确认或取消 like
     */
    public void confirmOrCancelLike(ConfirmOrCancelLikeReqBean confirmOrCancelLikeReqBean,
                                    ConfirmOrCancelLikeResultObserver confirmOrCancelLikeResultObserver) {
        mConfirmOrCancelLikeResultObserver = confirmOrCancelLikeResultObserver;
        HLog.d(TAG,
                "确认or取消like:"
                        + " 请求url=" + "/api/v1/question/like"
                        + " 参数=" + confirmOrCancelLikeReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v1/question/like", confirmOrCancelLikeReqBean, new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean commonResBean) {
                        // Success reports the request's own getIsLike() value, not anything read
                        // from the response.
                        if (200 == commonResBean.getCode()) {
                            if (mConfirmOrCancelLikeResultObserver != null) {
                                mConfirmOrCancelLikeResultObserver.successCallBack(confirmOrCancelLikeReqBean.getIsLike());
                            }
                        } else {
                            if (mConfirmOrCancelLikeResultObserver != null) {
                                mConfirmOrCancelLikeResultObserver.failedCallBack(commonResBean.getCode(), commonResBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        // The error helper gets a null runnable, and the observer is then notified
                        // directly.
                        HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
                        //回调失败
                        if (mConfirmOrCancelLikeResultObserver != null) {
                            mConfirmOrCancelLikeResultObserver.failedCallBack(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 学生 图片答案 微课上传
     */
    public void uploadImageSmallClass(ImageRecordReqBean imageRecordReqBean,
                                      UploadImageSmallClassListener l) {
        // Shares uploadImageSmallClassListener with uploadMaterialSmallClass, so a response from
        // either request goes to whichever listener was stored last.
        this.uploadImageSmallClassListener = l;
        HLog.d(TAG,
                "学生答案上的微课上传:"
                        + " 请求url=" + "/api/v1/question/setWK"
                        + " 参数=" + imageRecordReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v1/question/setWK", imageRecordReqBean, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        // A non-200 body code reports false for isShowTipDialog because this path
                        // shows no dialog.
                        if (200 == baseResBean.getCode()) {
                            //回调成功
                            if (uploadImageSmallClassListener != null) {
                                uploadImageSmallClassListener.successCallBack();
                            }
                        } else {
                            if (uploadImageSmallClassListener != null) {
                                uploadImageSmallClassListener.failedCallBack(baseResBean.getCode(), baseResBean.getMsg(), false);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        //回调失败
                        boolean isShowTipDialog = TipDialogHelper.showTipDialog(ContextMessage.getTopActivity(), errorCode, null, getHttpMsg());
                        if (uploadImageSmallClassListener != null) {
                            uploadImageSmallClassListener.failedCallBack(errorCode, errorMsg, isShowTipDialog);
                        }
                    }
                });
    }

    /**
     * 供课资源  微课上传
     */
    public void uploadMaterialSmallClass(ImageRecordReqBean imageRecordReqBean,
                                         UploadImageSmallClassListener l) {
        this.uploadImageSmallClassListener = l;
        HLog.d(TAG,
                "材料上的微课上传:"
                        + " 请求url=" + "/api/v1/cwp/material"
                        + " 参数=" + imageRecordReqBean.toString());
        // Uses PUT to /api/v1/cwp/material, unlike the POST requests elsewhere in this class; the
        // response handling matches uploadImageSmallClass.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                "/api/v1/cwp/material", imageRecordReqBean, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        if (200 == baseResBean.getCode()) {
                            //回调成功
                            if (uploadImageSmallClassListener != null) {
                                uploadImageSmallClassListener.successCallBack();
                            }
                        } else {
                            if (uploadImageSmallClassListener != null) {
                                uploadImageSmallClassListener.failedCallBack(baseResBean.getCode(), baseResBean.getMsg(), false);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        //回调失败
                        boolean isShowTipDialog = TipDialogHelper.showTipDialog(ContextMessage.getTopActivity(), errorCode, null, getHttpMsg());
                        if (uploadImageSmallClassListener != null) {
                            uploadImageSmallClassListener.failedCallBack(errorCode, errorMsg, isShowTipDialog);
                        }
                    }
                });
    }


    /**
     * Used by both upload methods. failedCallBack's third argument is true only when the
     * network-failure path's showTipDialog returned true.
     */
    public interface UploadImageSmallClassListener {
        void successCallBack();

        //int errorCode  错误信息编码
        //String errorMsg  错误描述
        //boolean isShowTipDialog 是否弹框显示了，true：显示了，false：没有显示
        void failedCallBack(int errorCode, String errorMsg, boolean isShowTipDialog);
    }

    /**
     * 更新是否是标注
     */
    public void updateTag(UpdateTagReqBean updateTagReqBean, UpdateTagObserver updateTagObserver) {
        // Response handling follows the upload methods: 200 succeeds, another body code reports
        // false, and a network failure shows the tip dialog and reports whether it appeared.
        mUpdateTagObserver = updateTagObserver;
        HLog.d(TAG,
                "更新是否是标注:"
                        + " 请求url=" + "/api/v1/question/updateTag"
                        + " 参数=" + updateTagReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v1/question/updateTag", updateTagReqBean, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        if (200 == baseResBean.getCode()) {
                            //回调成功
                            if (mUpdateTagObserver != null) {
                                mUpdateTagObserver.successCallBack();
                            }
                        } else {
                            if (mUpdateTagObserver != null) {
                                mUpdateTagObserver.failedCallBack(baseResBean.getCode(), baseResBean.getMsg(), false);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        //回调失败
                        boolean isShowTipDialog = TipDialogHelper.showTipDialog(ContextMessage.getTopActivity(), errorCode, null, getHttpMsg());
                        if (mUpdateTagObserver != null) {
                            mUpdateTagObserver.failedCallBack(errorCode, errorMsg, isShowTipDialog);
                        }
                    }
                });
    }

    /**
     * successCallBack receives the getIsLike() value taken from the request that was sent.
     */
    public interface ConfirmOrCancelLikeResultObserver {
        void successCallBack(int state);

        void failedCallBack(int errorCode, String errorMsg);
    }

    /**
     * Same failure contract as UploadImageSmallClassListener.
     */
    public interface UpdateTagObserver {
        void successCallBack();

        //int errorCode  错误信息编码
        //String errorMsg  错误描述
        //boolean isShowTipDialog 是否弹框显示了 true：显示了 false：没有显示
        void failedCallBack(int errorCode, String errorMsg, boolean isShowTipDialog);
    }
}
