/*
 * Performs the student start-page network calls and reports each outcome to the presenter it was
 * built with. startUp requests the start endpoint and stores the role flags and the first grade.
 * On code 200 it starts the common-config request, passes the presentByDate flag to the presenter
 * and hands the raw reply to a background service. setCurrentRole sends a PATCH that switches the
 * student's super-role flag and reports success or failure. Each request builds its URL from the
 * student id held in StudentClassRoomConfig, so that id must be set before any of them run.
 */
package com.xh.smartclassstu.startpage.model.impl;

import com.xh.aiqa.qashare.ui.AiShareFilterHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclassstu.bean.CommonConfigReaBean;
import com.xh.smartclassstu.bean.StartBean;
import com.xh.smartclassstu.startpage.model.IStartPageModel;
import com.xh.smartclassstu.startpage.presenter.IStartPagePresenter;
import com.xh.xhcore.common.util.XHDeviceUtil;

import java.util.List;
import java.util.Locale;

/**
 * @Description: 注册接口
 */
public class StartPageModel implements IStartPageModel {
    private IStartPagePresenter startPagePresenter;
    private String TAG="StartPageModel";

    public StartPageModel(IStartPagePresenter startPagePresenter) {
        this.startPagePresenter = startPagePresenter;
    }

    /**
     * 获取学生公共配置
     */
    private void getCommonConfig() {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        int schoolId = StudentClassRoomConfig.getInstance().getStuSchoolId();
        // Only the imageZipConfig key is requested, and the reply's data is expected to be an
        // integer string: data "2" gives setImageZipConfig(2).
        String key = "imageZipConfig";
        String apiUrl = "/api/v1/user/getCommonConfig" + "?userId=" + studentId + "&" + "schoolId=" + schoolId + "&" + "key=" + key;
        HLog.d("StartPageModel","学生端获取公共配置接口:"+apiUrl);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, apiUrl, null, new BaseRequestCallBack<CommonConfigReaBean>() {
            @Override
            public void successCallBack(CommonConfigReaBean commonConfigReaBean) {
                HLog.d("StartPageModel","学生端获取公共配置接口成功:"+ commonConfigReaBean.toString());
                // Only a 200 code with non-null data changes the setting; a non-numeric value such
                // as "abc" is caught and printed, so the setter is not called and the stored value
                // stays as it was.
                if (commonConfigReaBean.getCode() == 200) {
                    String result = commonConfigReaBean.getData();
                    if (null != result) {
                        try {
                            int imageZipConfig = Integer.parseInt(result);
                            StudentClassRoomConfig.getInstance().setImageZipConfig(imageZipConfig);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(int codeStr, String msg) {
                // Failure is only logged and the presenter is never told, so start-up goes on
                // whatever this request returns.
                HLog.d("StartPageModel","学生端获取公共配置接口错误code:"+ codeStr + " msg: " + msg);
            }
        });
    }

    @Override
    public void startUp() {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        // Parameters are appended as plain text, giving a URL of the form
        // /api/v4/app/stu/start?userId=12&deviceId=<uuid>&version=<versionCode>.
        String apiUrl = "/api/v4/app/stu/start" + "?userId=" + studentId + "&deviceId=" + XHDeviceUtil.getUUID(Utils.getContext()) + "&" + "version" + "=" + Utils.getAppVersionCode();
        ZhLog.log(apiUrl);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, apiUrl, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String jsonObject) {
                // The reply arrives as raw JSON and is parsed here, so the same unparsed string
                // can be handed to the start-page service at the end of the success path.
                StartBean startBean = GsonUtil.fromJson(StartBean.class, jsonObject);
                // The super-role type and teacher-notice flag are stored from the reply before its
                // code is checked, so they are also set when the code is not 200 and data is present.
                if (startBean.getData() != null) {
                    SuperRoleConfig.setSuperRoleType(startBean.getData().getSpecialRole());
                    SuperRoleConfig.setNotifyTea(startBean.getData().isUploadToTeacher());
                }
                if (startBean.getCode() == 200) {
                    // Only the first grade sets the AI share filter grade; a null or empty list,
                    // or a null first entry, leaves that grade unchanged.
                    List<StartBean.Data.GradeDTO> grades= startBean.getData().getSelfGrades();
                    if (grades!=null&&grades.size()>0) {
                        StartBean.Data.GradeDTO gradeDTO=grades.get(0);
                        if (gradeDTO!=null) {
                            AiShareFilterHelper.INSTANCE.setGrade(gradeDTO.getGradeCode());
                        }
                    }
                    // The config request is only started here, not awaited, so the presenter may
                    // hear of success before the image zip setting has arrived.
                    getCommonConfig();
                    startPagePresenter.startPageCallBackSuccess(startBean.getData().isPresentByDate());
                    IntentServiceHelper.getInstance().startDoHandleStudentStartPageService(jsonObject);
                } else {
                    startPagePresenter.startPageHasError(startBean.getCode(), startBean.getMsg());
                }

            }

            @Override
            public void failedCallBack(int codeStr, String msg) {
                String errorMsg  = msg;
                // This one error code gets a fixed network-authentication message; every other
                // code passes its own message through.
                if (codeStr == 107001204) {
                    errorMsg = "网络未认证，请重新认证";
                }
                startPagePresenter.startPageHasError(codeStr, errorMsg);
            }
        });
    }

    @Override
    public void setCurrentRole(boolean isSuperRole) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        // The id and the flag are formatted as integers, 1 for super role and 0 for normal, e.g.
        // /api/v1/stu/12/change_super_stu_valid_flag?superStuValidFlag=0.
        String url = String.format(Locale.getDefault(), "/api/v1/stu/%d/change_super_stu_valid_flag?superStuValidFlag=%d", studentId, isSuperRole ? 1 : 0);
        HLog.d(TAG,"设置当前角色："+url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // Choosing the normal role clears the local super-role type to 0 and the
                // teacher-notice flag before the reply code is checked, so this also happens on a
                // non-200 reply.
                if (!isSuperRole) {
                    SuperRoleConfig.setSuperRoleType(0);
                    SuperRoleConfig.setNotifyTea(false);
                }
                if (baseResBean.getCode() == 200) {
                    startPagePresenter.setCurrentRoleSuccess();
                } else {
                    // A non-200 reply is routed through failedCallBack, so the presenter gets
                    // transport and business errors through one path.
                    failedCallBack(baseResBean.getCode(), baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int codeStr, String msg) {
                startPagePresenter.setCurrentRoleFailed(codeStr, msg);
            }
        });
    }
}
