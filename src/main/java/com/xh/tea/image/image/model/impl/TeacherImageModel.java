/*
 * Fetches a classroom task's detail, saves edited images and uploads stroke files for the teacher
 * side, and reports every outcome to the TeacherImagePresenter given at construction.
 * getTaskDetail parses the raw response into one of two bean shapes chosen by isFromMaterialTask,
 * stores the material locally, then calls getTaskSuccess or getTaskFailed. updateImage posts to
 * one of two endpoints chosen by type, and uploadStorkes sends local files in one batch and
 * forwards the returned urls. All three calls are asynchronous and end only in presenter
 * callbacks.
 */
package com.xh.tea.image.image.model.impl;

import com.xh.business_module.db.ImageMaterialTaskBean;
import com.xh.business_module.db.ImageMaterialTaskDataBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.image.image.model.ITeacherImageModel;
import com.xh.tea.image.image.presenter.impl.TeacherImagePresenter;

import java.util.Arrays;
import java.util.List;

/**
 * 老师端 图片批注 model
 */
public class TeacherImageModel implements ITeacherImageModel {
    private final String TAG=TeacherImageModel.class.getSimpleName();
    /**
     * Receives every result; the presenter creates this model with itself as the argument, so the
     * two hold each other.
     */
    private TeacherImagePresenter mPresenter;
    public TeacherImageModel(TeacherImagePresenter presenter){
        this.mPresenter=presenter;
    }

    @Override
    public void getTaskDetail(BaseTeaReqBean bean, boolean isFromMaterialTask) {
        HLog.d(TAG, "老师获取任务详情"
                +" 请求url: " +"/api/v1/tea/classroom/taskDetail"
                +" 请求参数: "+bean.toString());
        // The callback is typed String so the body arrives unparsed, which lets the branch below
        // pick the bean class, since the two task sources return differently shaped data.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/tea/classroom/taskDetail", bean, new BaseRequestCallBack<String>() {

                    @Override
                    public void successCallBack(String result) {
                        // true parses into ImageMaterialTaskBean, false into SimpleTaskDetailBean;
                        // both branches follow the same steps.
                        if(isFromMaterialTask){
                            ImageMaterialTaskBean imageDetailBean = null;
                            try {
                                // A parse failure is only printed and leaves the bean null, which
                                // the next check reports as a network error with code -1 and an
                                // empty http message.
                                imageDetailBean = GsonUtil.fromJson(ImageMaterialTaskBean.class, result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(imageDetailBean==null){
                                mPresenter.getTaskFailed(-1, "网关错误:网络异常，请检查网络！", "");
                                return;
                            }
                            HLog.d(TAG, "图片详情成功： "+imageDetailBean.toString());

                            // Only code 200 counts as success; any other code goes with its
                            // message to getTaskFailed, where the presenter turns 431 into the
                            // deleted-task view.
                            if (imageDetailBean.getCode()==200){
                                ImageMaterialTaskDataBean imageMaterialTaskDataBean = imageDetailBean.getData();
                                // A 200 with no data is still a failure, reported with the
                                // server's code.
                                if(imageMaterialTaskDataBean==null){
                                    mPresenter.getTaskFailed(imageDetailBean.getCode(), "服务端返回数据为空！", getHttpMsg());
                                    return;
                                }
                                // The material is stored before the presenter is told, so it is
                                // already in the local store when getTaskSuccess runs.
                                MaterialInfoEntity materialInfoEntity = imageMaterialTaskDataBean.getMaterial();
                                //保存或者更新材料
                                MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity,imageMaterialTaskDataBean.getMaterialType());
                                // Passing ImageMaterialTaskDataBean selects the presenter's first
                                // getTaskSuccess overload; the other branch passes
                                // SimpleTaskDataBean, whose overload also saves the answer sheet.
                                mPresenter.getTaskSuccess(imageDetailBean.getData());
                            }else {
                                HLog.d(TAG, "获取图片详情失败： code: "+imageDetailBean.getCode()+" msg: "+imageDetailBean.getMsg());
                                mPresenter.getTaskFailed(imageDetailBean.getCode(), imageDetailBean.getMsg(), getHttpMsg());
                            }
                        }else{
                            SimpleTaskDetailBean imageDetailBean = null;
                            try {
                                imageDetailBean = GsonUtil.fromJson(SimpleTaskDetailBean.class, result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(imageDetailBean==null){
                                mPresenter.getTaskFailed(-1, "网关错误:网络异常，请检查网络！", "");
                                return;
                            }
                            HLog.d(TAG, "图片详情成功： "+imageDetailBean.toString());

                            if (imageDetailBean.getCode()==200){
                                SimpleTaskDataBean simpleTaskDataBean = imageDetailBean.getData();
                                if(simpleTaskDataBean==null){
                                    mPresenter.getTaskFailed(imageDetailBean.getCode(), "服务端返回数据为空！", getHttpMsg());
                                    return;
                                }
                                MaterialInfoEntity materialInfoEntity = simpleTaskDataBean.getMaterial();
                                //保存或者更新材料
                                MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity,simpleTaskDataBean.getMaterialType());
                                mPresenter.getTaskSuccess(imageDetailBean.getData());
                            }else {
                                HLog.d(TAG, "获取图片详情失败： code: "+imageDetailBean.getCode()+" msg: "+imageDetailBean.getMsg());
                                mPresenter.getTaskFailed(imageDetailBean.getCode(), imageDetailBean.getMsg(), getHttpMsg());
                            }
                        }

                    }

                    // Transport failures reach the same presenter handler as non-200 server codes,
                    // with the callback's http message attached.
                    @Override
                    public void failedCallBack(int code, String message) {
                        HLog.d(TAG, "获取图片详情失败： code: "+code+" msg: "+message);
                        mPresenter.getTaskFailed(code, message, getHttpMsg());
                    }
                });
    }

    @Override
    public void updateImage(ImageCreateReqBean bean,int type) {
        HLog.d(TAG,"更新图片"
                +" 请求url: "+ (type==2? "/api/v1/update/image":"/api/v1/update/whiteboard")
                +" 请求参数: "+bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                (type==2? "/api/v1/update/image":"/api/v1/update/whiteboard"), bean, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean result) {
                        HLog.d(TAG,"更新图片成功");
                        if (result.getCode()==200){
                            mPresenter.updateImageSuccess();
                        }else {
                            HLog.d(TAG, "获取图片失败： code: "+result.getCode()+" msg: "+result.getMsg());
                            // A rejected update is reported through getTaskFailed, so it gets the
                            // same 431 handling and error toast as a failed detail fetch.
                            mPresenter.getTaskFailed(result.getCode(), result.getMsg(), getHttpMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        HLog.d(TAG,"更新图片失败： code: "+code+" msg: "+message);
                        mPresenter.getTaskFailed(code, message, getHttpMsg());
                    }
                });
    }

    @Override
    public void uploadStorkes(List<String> paths) {
        // All paths go in one batch request; the varargs url array from onSuccess is turned into a
        // list and handed to the presenter, which passes it to the view.
        HttpBaseUpload.batchUpload("http://upload.example/XHFileServer/file/upload/CA104004", paths, "", "", new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String s, String filePath, String s2, String... url) {
                HLog.d("xhhyj","上传文件服务成功："+filePath+" url: "+ Arrays.asList(url).toString());
                mPresenter.doUploadFileSuc(Arrays.asList(url));
            }

            @Override
            public void onFailed(String s, int errorCode, String errorStr) {
                HLog.d("xhhyj","上传文件服务失败，errorCode："+errorCode+" errorStr: "+errorStr);
                mPresenter.doUploadFileFailed(errorCode,errorStr);
            }

            // Progress is ignored, so the presenter sees only the final success or failure.
            @Override
            public void onProgress(double v) {

            }
        });
    }
}
