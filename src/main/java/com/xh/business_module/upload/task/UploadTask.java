/*
 * Links uploaded screenshot images to classroom events on the server. Three single-item methods,
 * for quick write, quick choice and quick answer, build a REST path from ClassRoomConfig state and
 * POST the remote image URL. A response code of 200 removes the local ScreenshotBean with that id
 * and broadcasts "upload_suc" with the id; any other outcome broadcasts "upload_fail". The batch
 * path runs batchUpload first, which uploads local files through UploadFileManager, writes the
 * returned URLs back into the beans and saves them. It then calls batchRelationBackgroundgImgs to
 * post all links in one request and reports through IBatchUploadCallback.
 */
package com.xh.business_module.upload.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.upload.bean.BatchUploadRelationBean;
import com.xh.business_module.upload.bean.RelationBackgroundImg;
import com.xh.business_module.upload.bean.ScreenshotListBean;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UploadTask {

    /**
     * 快写图片关联图片地址接口
     */
    public static void quickWriteRelationBackgroundgImg(final String id, String classRoomId, String backgroundImg) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        // The classRoomId argument is overwritten here with the current classroom id from config,
        // so the URL always uses the config value.
        classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        // With userId 5, classroom c1, desktop d2 and id w9 the path is
        // /api/v4/teachers/5/classrooms/c1/desktops/d2/quickwriters/w9. The desktop id comes from
        // the current view pager page, so it reflects whichever page is active when this runs.
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s",
                userId, classRoomId, desktopId, id);

        Map<String, Object> params = new HashMap<>();
        params.put("backgroundImg", backgroundImg);
        HLog.d("xhhyj", "快写关联图片入参: 图片url " + backgroundImg + " 请求url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, params, true, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean response) {
                HLog.d("xhhyj", "关联快写图片地址成功： " + response.toString());
                // Reaching successCallBack only means a response arrived; the business code in the
                // body must be 200 for the link to count, otherwise it is reported as a failure
                // just like a transport error.
                if (response.getCode() == 200) {
                    // The local record for this id is removed before "upload_suc" is sent for the
                    // same id.
                    ScreenshotBeanDaoHelper.newInstance().deleteById(id);
                    ContextMessage.sendMsg("upload_suc", id);
                } else {
                    HLog.d("xhhyj", "关联快写图片地址失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    ContextMessage.sendMsg("upload_fail", id);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("xhhyj", "关联快写图片地址失败： code: " + code + " msg: " + msg);
                ContextMessage.sendMsg("upload_fail", id);
            }
        });
    }

    /**
     * 快选图片关联图片地址接口
     */
    public static void quickChoiceRelationBackgroundImg(final String quickChoiceId, String backgroundImg) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        // Unlike the quick write path, the ids come first and the user id last, formatted with %d;
        // for example ids q1, c1, d2 and user 5 give
        // /api/v4/quickSelect/q1/classroom/c1/desktop/d2/tea/5/relationBackgroundImg.
        String url = String.format(Locale.getDefault(), "/api/v4/quickSelect/%s/classroom/%s/desktop/%s/tea/%d/relationBackgroundImg",
                quickChoiceId, classRoomId, desktopId, userId);
        Map<String, Object> params = new HashMap<>();
        params.put("backgroundImg", backgroundImg);
        HLog.d("xhhyj", "快选关联图片入参: 图片url " + backgroundImg + " 请求url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, params, true, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean response) {
                HLog.d("xhhyj", "关联快选图片地址成功： " + response.toString());
                if (response.getCode() == 200) {
                    // The quick choice id is also the key of its ScreenshotBean, so the same id
                    // removes the local record and tags the broadcast.
                    ScreenshotBeanDaoHelper.newInstance().deleteById(quickChoiceId);
                    ContextMessage.sendMsg("upload_suc", quickChoiceId);
                } else {
                    HLog.d("xhhyj", "关联快选图片地址失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    ContextMessage.sendMsg("upload_fail", quickChoiceId);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("xhhyj", "关联快选图片地址失败： code: " + code + " msg: " + msg);
                ContextMessage.sendMsg("upload_fail", quickChoiceId);
            }
        });
    }

    /**
     * 快答图片关联图片地址接口
     */
    public static void quickAnswerRelationBackgroundgImg(final String quickAnswerId, String backgroundImg) {
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        // Quick answer sends its data as a request body object instead of a parameter map, and
        // only the classroom id goes into the path.
        RelationBackgroundImg relationBackgroundImg = new RelationBackgroundImg();
        relationBackgroundImg.setBackgroundImg(backgroundImg);
        relationBackgroundImg.setClassroomId(classRoomId);
        relationBackgroundImg.setQuickAnswerId(quickAnswerId);

        String url = String.format(Locale.getDefault(), "/api/v4/quickAnswer/classrooms/%s/relationBackgroundgImg", classRoomId);
        HLog.d("xhhyj", "快答关联图片入参: " + relationBackgroundImg.toString() + " url: " + url + " thread: " + Thread.currentThread().getName());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, relationBackgroundImg, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean response) {
                HLog.d("xhhyj", "关联快答图片地址成功： " + response.toString());
                if (response.getCode() == 200) {
                    ScreenshotBeanDaoHelper.newInstance().deleteById(quickAnswerId);
                    ContextMessage.sendMsg("upload_suc", quickAnswerId);
                } else {
                    HLog.d("xhhyj", "关联快答图片地址失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    ContextMessage.sendMsg("upload_fail", quickAnswerId);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("xhhyj", "关联快写答图片地址失败： code: " + code + " msg: " + msg);
                ContextMessage.sendMsg("upload_fail", quickAnswerId);
            }
        });
    }

    /**
     * 批量关联图片
     */
    public static void batchRelationBackgroundgImgs(List<ScreenshotBean> screenshotBeans, IBatchUploadCallback iBatchUploadCallback) {
        // All beans in the batch are linked under the current config classroom and the desktop of
        // the current page, whatever classroom id each bean holds.
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        String url = String.format(Locale.getDefault(), "/api/v4/classrooms/%s/desktops/%s/class_record/relationImg", classRoomId, desktopId);
        ScreenshotListBean screenshotListBean = new ScreenshotListBean();
        // The body carries one entry per bean, built from the remote URLs that batchUpload wrote
        // into the beans.
        screenshotListBean.setRelationImgObjList(beanChange(screenshotBeans));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, screenshotListBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean response) {
                HLog.d("xhhyj", "关联快答图片地址成功： " + response.toString());
                // On code 200 the same list is handed back to the caller; unlike the single-item
                // methods, no local records are deleted and no broadcast is sent here.
                if (response.getCode() == 200) {
                    if (iBatchUploadCallback != null) {
                        iBatchUploadCallback.callbackSuc(screenshotBeans);
                    }
                } else {
                    HLog.d("xhhyj", "关联快答图片地址失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    if (iBatchUploadCallback != null) {
                        iBatchUploadCallback.callbackFail();
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("xhhyj", "关联快写答图片地址失败： code: " + code + " msg: " + msg);
                if (iBatchUploadCallback != null) {
                    iBatchUploadCallback.callbackFail();
                }
            }
        });
    }

    /**
     * 批量上传
     */
    public static void batchUpload(List<ScreenshotBean> screenshotBeans, IBatchUploadCallback iBatchUploadCallback) {
        // A null or empty list returns at once without calling either callback method.
        if (screenshotBeans != null && screenshotBeans.size() > 0) {
            List<String> localPaths = new ArrayList<>();
            for (ScreenshotBean screenshotBean : screenshotBeans) {
                // Paths are collected in list order, which is the order the returned URLs are
                // matched against below.
                localPaths.add(screenshotBean.getLocalPath());
            }
            UploadFileManager.INSTANCE.batchUpload(localPaths, new UploadFileManager.UploadFileResultObserver() {

                @Override
                public void onBatchSuccessCallBack(List<String> objectUrl) {
                    // With a null callback the uploaded URLs are neither saved nor linked, since
                    // all further work sits inside this check.
                    if (iBatchUploadCallback != null) {
                        if (objectUrl != null && objectUrl.size() > 0) {
                            // URLs are paired with beans by index, so the counts must match; for
                            // example three beans and two URLs fail the batch rather than linking
                            // a partial set.
                            if (screenshotBeans.size() == objectUrl.size()) {
                                for (int i = 0; i < screenshotBeans.size(); i++) {
                                    // Each bean is updated in place, so the caller's list carries
                                    // the remote URLs. Saving them before the link request keeps
                                    // the URLs in the database even if linking fails.
                                    screenshotBeans.get(i).setRemoteImgUrl(objectUrl.get(i));
                                }
                                //存本地
                                ScreenshotBeanDaoHelper.newInstance().insertOrReplaceDatas(screenshotBeans);
                                //关联图片
                                batchRelationBackgroundgImgs(screenshotBeans, iBatchUploadCallback);
                            } else {
                                iBatchUploadCallback.callbackFail();
                                HLog.d("xhhyj", "图片批量上传阿里云失败：数量不对应");
                            }
                        } else {
                            iBatchUploadCallback.callbackFail();
                            HLog.d("xhhyj", "图片批量上传阿里云失败：返回为空");
                        }
                    }
                }

                @Override
                public void onFailedCallBack(String tag, int errType, String errCode) {
                    // Any upload error fails the whole batch, and nothing is saved or linked.
                    HLog.d("xhhyj", "批量上传阿里云失败，code：" + errType + ",errorStr:" + errCode);
                    if (iBatchUploadCallback != null) {
                        iBatchUploadCallback.callbackFail();
                    }
                }
            }, true);
        }
    }

    /**
     * Maps each bean to a relation entry: the id becomes eventId, the remote image URL becomes
     * backgroundImg and the bean type becomes eventType. A null or empty list yields an empty
     * list.
     */
    private static List<BatchUploadRelationBean> beanChange(List<ScreenshotBean> screenshotBeans) {
        List<BatchUploadRelationBean> batchUploadRelationBeans = new ArrayList<>();
        if (screenshotBeans != null && screenshotBeans.size() > 0) {
            for (int i = 0; i < screenshotBeans.size(); i++) {
                ScreenshotBean screenshotBean = screenshotBeans.get(i);
                BatchUploadRelationBean batchUploadRelationBean = new BatchUploadRelationBean();
                batchUploadRelationBean.setEventId(screenshotBean.getId());
                batchUploadRelationBean.setBackgroundImg(screenshotBean.getRemoteImgUrl());
                batchUploadRelationBean.setEventType(screenshotBean.getType());
                batchUploadRelationBeans.add(batchUploadRelationBean);
            }
        }
        return batchUploadRelationBeans;
    }

    /**
     * Result of a batch run. callbackSuc receives the beans with remote URLs set once linking
     * returns 200; callbackFail is called for an upload error, a count mismatch, an empty URL
     * result or a failed link.
     */
    public interface IBatchUploadCallback {
        void callbackSuc(List<ScreenshotBean> screenshotBeans);

        void callbackFail();
    }
}
