/*
 * Sends the classroom audio-answer requests (opening and closing for the teacher, hand-in for the
 * student) through HttpBusinessBaseReq, and uploads a file through HttpBaseUpload. Each request
 * path is built from the classroom and desktop ids with String.format. Each reply is unwrapped the
 * same way: a body with code 200 goes to the caller's success with its message, while any other
 * code, or a failure reported by the HTTP layer, goes to failed. The class is a lazily created
 * singleton that keeps no per-request state.
 */
package com.xh.business_module.yinda.http;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.yinda.http.bean.CloseYinDaBean;
import com.xh.business_module.yinda.http.bean.CreateYinDaBean;
import com.xh.business_module.yinda.http.bean.SubmitYinDaBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.util.XHLog;

import java.util.Locale;

/**
 * 音答模块接口请求
 */
public class YinDaHttp {


    /**
     * Created by the first getInstance call and reused afterwards; the class holds no other
     * fields.
     */
    private static YinDaHttp instance;

    public static YinDaHttp getInstance() {
        if (instance ==null){
            instance = new YinDaHttp();
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private YinDaHttp() {

    }


    /**
     * Starts an audio answer for one desktop; the body carries only the user id, read from
     * ClassRoomConfig at call time.
     */
    public void openYinDa(String classroomId, String desktopId, BaseRequestCallBack callBack) {
        CreateYinDaBean bean = new CreateYinDaBean();
        bean.setUserId(ClassRoomConfig.getInstance().getUserId());
        // For example, classroom 12 and desktop 3 give the v2 path
        // /api/v2/classrooms/12/desktops/3/audio_answers; the empty first argument is passed on
        // unchanged.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                String.format(Locale.getDefault(),
                        "/api/v2/classrooms/%s/desktops/%s/audio_answers",
                        classroomId,
                        desktopId),
                bean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        XHLog.d("xhhyj","老师开启音答成功，resBean："+resBean);
                        // A null body is dropped here, so callBack hears neither success nor
                        // failed.
                        if (resBean ==null){
                            return;
                        }
                        if (callBack != null) {
                            // Transport success is not enough: the body's own code decides, so
                            // code 500 with msg m becomes callBack.failed(500, m).
                            if (resBean.getCode()==200){
                                callBack.success(resBean.getMsg());
                            }else {
                                callBack.failed(resBean.getCode(),resBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        XHLog.d("xhhyj","老师开启音答失败，code："+code+",msg:"+msg);
                        if (callBack != null) {
                            // Failures from the HTTP layer pass through with their code and
                            // message.
                            callBack.failed(code, msg);
                        }
                    }
                });
    }



    /**
     * Closes with a PUT to the v3 path, unlike the v2 POST that opens; the caller builds the whole
     * body in bean.
     */
    public void closeYinDa(String classroomId, String desktopId, CloseYinDaBean bean,BaseRequestCallBack callBack){
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.PUT,
                String.format(Locale.getDefault(),
                        "/api/v3/classrooms/%s/desktops/%s/audio_answers",
                        classroomId,
                        desktopId),
                bean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        XHLog.d("xhhyj","老师关闭音答成功，resBean："+resBean);
                        if (resBean ==null){
                            return;
                        }
                        if (callBack != null) {
                            if (resBean.getCode()==200){
                                callBack.success(resBean.getMsg());
                            }else {
                                callBack.failed(resBean.getCode(),resBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        XHLog.d("xhhyj","老师关闭音答失败，code："+code+",msg:"+msg);
                        if (callBack != null) {
                            callBack.failed(code, msg);
                        }
                    }
                });
    }

    /**
     * 学生提交音答
     * @param classroomId
     * @param desktopId
     * @param bean
     * @param callBack
     */
    public void submitYinDa(String classroomId, String desktopId, SubmitYinDaBean bean,BaseRequestCallBack callBack){
        // Posts the caller's bean to the stu_handin sub-path under the same classroom and desktop,
        // with the same 200 rule as the methods above.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                String.format(Locale.getDefault(),
                        "/api/v2/classrooms/%s/desktops/%s/audio_answers/stu_handin",
                        classroomId,
                        desktopId),
                bean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        XHLog.d("xhhyj","学生提交音答成功，resBean："+resBean);
                        if (resBean ==null){
                            return;
                        }
                        if (callBack != null) {
                            if (resBean.getCode()==200){
                                callBack.success(resBean.getMsg());
                            }else {
                                callBack.failed(resBean.getCode(),resBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        XHLog.d("xhhyj","老师提交音答失败，code："+code+",msg:"+msg);
                        if (callBack != null) {
                            callBack.failed(code, msg);
                        }
                    }
                });
    }

    /**
     * 文件上传
     * @param filePath
     * @param listener
     */
    public void uploadFile(String filePath, RequestCallBack.UploadListener listener){
        // Uploads to a fixed file-server address outside the business path scheme; the outcome
        // goes only to listener, with none of the response-code checks used above.
        HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", filePath, listener);
    }
}
