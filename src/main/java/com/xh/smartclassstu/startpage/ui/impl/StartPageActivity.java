/*
 * Runs the student app's launch screen once the common permissions are granted. A deep link into
 * an app that has already started is routed to the running home screen. Otherwise a start-up
 * sequence runs: optional WeChat login, a check for stored student info, operation log paths, then
 * a student control data request. Next, important mode jumps straight to home; any other mode
 * fetches the micro-service list and then calls the presenter's start request. Presenter results
 * return through callBackSuccess, callBackHasError and setRoleSuccess, which end in jumpToHomePage
 * or an error dialog.
 */
package com.xh.smartclassstu.startpage.ui.impl;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.app.UserStuBasicInfoBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.log.LogReportHelper;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.wxlogin.UserNameLoadAssist;
import com.xh.comm.manager.NetSpeedManager;
import com.xh.common.base.AppModeManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.OperationFileHelper;
import com.xh.common.service.LogRecordService;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewUtils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.log.LogManager;
import com.xh.pptshell.core.XHPPT;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.helper.StudentControlHelper;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.startpage.StartSchemeHelper;
import com.xh.smartclassstu.startpage.presenter.impl.StartPagePresenter;
import com.xh.smartclassstu.startpage.ui.IStartPageView;
import com.xh.smartclassstu.widget.ChooseIdentityDialog;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileUtil;

/**
 * @Description: 启动页
 */
public class StartPageActivity extends BaseActivity<IStartPageView, StartPagePresenter> implements IStartPageView {
    /**
     * Kept in a field so the login helper's completion callback can remove the login view it
     * created.
     */
    private UserNameLoadAssist mWXLoadAssist;
    private TextView stateTv;
    /**
     * Names the current start-up step; it is put in front of each network speed update shown in
     * stateTv.
     */
    private String state = "";
    /**
     * Saved by callBackSuccess so setRoleSuccess can pass it on after the role dialog; it stays
     * false when important mode jumps home without the start request.
     */
    private boolean presentByDate;

    @Override
    public int getLayoutResId() {
        return R.layout.student_start_page_activity;
    }

    @Override
    public void initView() {
        //请求基础权限
        PermissionReqManager2.INSTANCE.checkCommonPermission(this, () -> {
            // XHPPT is set up only after the permission check succeeds, before any start-up work.
            XHPPT.INSTANCE.init(getApplicationContext());
            doSomething();
            return null;
        });
    }

    private void doSomething() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            int startFrom = bundle.getInt("startFrom");
            LogUtils.d("StartPageActivity", "startFrom:" + startFrom);
            // A startFrom extra of 1 marks the training platform; any other value, or a missing
            // key read as 0, clears the flag.
            StudentClassRoomConfig.getInstance().setTrainingPlatform(startFrom == 1);
        }

        // When checkRunningEnter has already routed a deep link into the running app, this screen
        // closes without repeating start-up.
        if (checkRunningEnter()) {
            LogUtils.d("StartPageActivity", "检测到应用已经开启，直接finish StartPageActivity");
            finish();
            return;
        }

        // The login view runs first only when WeChat login is needed and isLianYunKeApp returns
        // true; toInit then runs from its completion callback.
        if (ScreenConfig.needWxLogin() && RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            LogUtils.d("StartPageActivity", "微信登陆学生端");
            mWXLoadAssist = new UserNameLoadAssist(this, new Runnable() {
                @Override
                public void run() {
                    mWXLoadAssist.removeLoginView();
                    toInit();
                }
            });
        } else {
            LogUtils.d("StartPageActivity", "完整版登陆学生端");
            toInit();
        }
    }

    private void toInit() {
        //检查log文件夹大小
        LogManager.getInstance().checkToReset();
        TextView mVerTv = (TextView) generateFindViewById(R.id.stu_version_name_tv);
        String version_name = XHAppUtil.getVersionName();
        mVerTv.setText(version_name);
        stateTv = (TextView) generateFindViewById(R.id.service_state_tv);
        // Monitoring started here is stopped in onDestroy; its speed updates arrive in onMsgEvent.
        NetSpeedManager.startMonitorNetSpeed();
        //检查有没有学生信息。
        if (!UserStuBasicInfoBean.initUserInfo(Utils.getContext())) {
            loginFromPlatform();
            return;
        }

        // 初始化操作文件的保存目录，同时保存在偏好设置中
        XHSPUtil.put("oper_log", FilePathUtil.getOperationLogPath());
        OperationFileHelper.getInstance().init(FilePathUtil.getOperationLogPath());
        OperationFileHelper.logPath = FilePathUtil.getOperationLogPath();

        String pptDir = FilePathUtil.getOperationLogPath() + "/ppt";
        LogRecordService.setPptDir(pptDir);
        LogReportHelper.getInstance().addLogPath(pptDir);

        initStudentControl();
        // This is the last synchronous step; everything after it happens in asynchronous
        // callbacks.
        checkAppMode();
    }

    /**
     * 应用已启动时处理外部唤起入口（课堂、课件包、个人课件文件夹），已处理时返回true
     */
    private boolean checkRunningEnter() {
        // Acts only when a previous launch reached jumpToHomePage, which sets startComplete, and
        // the student home is still present. Keys are tested in the order classroomId, folderId,
        // enterStuSelfCourseFolder, and the first match wins: a link with classroomId=5 and
        // folderId=7 sends only enter_class_detail. Returns false when there is no URI or none of
        // the keys is set, so normal start-up continues.
        if (StartSchemeHelper.INSTANCE.getStartComplete() && ContextMessage.isContainsStuHome()) {
            Uri uri = getIntent().getData();
            if (null != uri) {
                String classroomId = uri.getQueryParameter("classroomId");
                if (!TextUtils.isEmpty(classroomId)) {
                    //回到首页
                    ContextMessage.goBackToStuHome();

                    ClassRoomDetail bean = new ClassRoomDetail();
                    bean.setClassroomId(classroomId);
                    ContextMessage.sendMsg("enter_class_detail", bean);
                    return true;
                }

                String folderId = uri.getQueryParameter("folderId");
                String folderName = uri.getQueryParameter("folderName");
                // Only folderId decides this branch; folderName is passed along even when it is
                // empty.
                if (!TextUtils.isEmpty(folderId)) {
                    //回到首页
                    ContextMessage.goBackToStuHome();

                    ClassRoomDetail bean = new ClassRoomDetail();
                    bean.setFolderId(folderId);
                    bean.setFolderName(folderName);
                    ContextMessage.sendMsg("enter_course_enter_home_and_package", bean);
                    return true;
                }

                boolean enterStuSelfCourseFolder = uri.getBooleanQueryParameter("enterStuSelfCourseFolder", false);
                if (enterStuSelfCourseFolder) {
                    //回到首页
                    ContextMessage.goBackToStuHome();
                    ContextMessage.sendMsg("enter_course_enter_home_activity", "");
                    return true;
                }
            }
        }

        return false;
    }

    private void checkAppMode() {
        AppModeManager.getInstance().startCheck(isImportantMode -> {
            // Important mode skips the start request, so home opens with the presentByDate field
            // as it stands.
            if (isImportantMode) {
                // 如果是重要阶段模式，则不需要走微服务
                FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(null);
                jumpToHomePage(presentByDate);
            } else {
                requestMicroService();
            }
        });
    }

    private void requestMicroService() {
        state = "正在启动服务";
        XHMicroServer.getInstance()
                .setClassServers(SchoolModeConfig.getClassServers(this))
                .getMicroServiceIPList(new XHRequestCallBack.HttpCallBack<String>() {
                    @Override
                    public void success(String result) {
                        state = "正在获取服务";
                        // The presenter's start request runs only after the micro-service list has
                        // been fetched.
                        presenter.startUp();
                        XHLog.d("requestMicroService", "requestMicroService success");
                    }

                    @Override
                    public void failed(int code, String msg) {
                        // The dialog's retry button calls this method again.
                        showErrorDialog(msg);
                        state = "获取服务失败";
                        XHLog.d("requestMicroService", "requestMicroService failed");
                    }
                });
    }

    /**
     * 学生控制-初始化
     */
    private void initStudentControl() {
        // Uses the school and student ids currently held in StudentClassRoomConfig.
        StudentControlHelper.getInstance((Application) getApplicationContext())
                .reqControlData(
                        StudentClassRoomConfig.getInstance().getStuSchoolId(),
                        StudentClassRoomConfig.getInstance().getStudentId());
    }

    /**
     * 去第三方平台登陆
     */
    private void loginFromPlatform() {
        CommonDialogHelper.getInstance()
                .setMsgContent(getResources().getString(R.string.login_from_platform))
                .setFirstButtonText(getResources().getString(R.string.sure_value))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // Closes this screen, resets startComplete so a later launch is not
                        // treated as already running, then exits the app; the single-button dialog
                        // never reaches secButtonClick.
                        finish();
                        StartSchemeHelper.INSTANCE.setStartComplete(false);
                        ExitApp.exitApp();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                })
                .showSingleDialog(false);
    }

    /**
     * 创建 Presenter。
     *
     * @return {@link StartPagePresenter}。
     */
    @Override
    public StartPagePresenter initPresenter() {
        return new StartPagePresenter(this);
    }

    public void jumpToHomePage(boolean presentByDate) {
        // FileUtil.deleteResource(90) runs off the main thread. When it finishes, a task posted
        // 300 ms later reads the deep-link parameters, marks start-up complete and opens home.
        stateTv.setText("正在检测资源文件...");
        //删除过期的资源文件
        ViewUtils.runOnBg(() -> FileUtil.deleteResource(90),
                () -> new Handler().postDelayed(() -> {
                    String classroomId = null;
                    String folderId = null;
                    String folderName = null;
                    boolean enterStuSelfCourseFolder = false;
                    Uri uri = getIntent().getData();
                    if (null != uri) {
                        classroomId = uri.getQueryParameter("classroomId");
                        folderId = uri.getQueryParameter("folderId");
                        folderName = uri.getQueryParameter("folderName");
                        enterStuSelfCourseFolder = uri.getBooleanQueryParameter("enterStuSelfCourseFolder", false);
                    }

                    // Setting startComplete here lets checkRunningEnter route later deep links
                    // into the running home screen instead of starting over.
                    StartSchemeHelper.INSTANCE.setStartComplete(true);
                    StartSchemeHelper.INSTANCE.setPresentByDate(presentByDate);
                    realEnterHome(presentByDate, classroomId, folderId, folderName, enterStuSelfCourseFolder);
                }, 300));
    }

    private void realEnterHome(boolean presentByDate, String classroomId, String folderId, String folderName, boolean enterStuSelfCourseFolder) {
        Intent intent = new Intent(this, HomePageActivity.class);
        // Home receives both the original URI and its parsed parameters as extras; this screen
        // then finishes, so back does not return to it.
        intent.setData(getIntent().getData());
        intent.putExtra("supportCalendar", false);
        intent.putExtra("classroomId", classroomId);
        intent.putExtra("folderId", folderId);
        intent.putExtra("folderName", folderName);
        intent.putExtra("enterStuSelfCourseFolder", enterStuSelfCourseFolder);
        startActivity(intent);
        finish();
    }

    /**
     * 注册接口成功回调
     */
    @Override
    public void callBackSuccess(boolean presentByDate) {
        state = "注册服务成功";
        this.presentByDate = presentByDate;
        // A super student must choose a role first; the choice goes through setCurrentRole and
        // resumes in setRoleSuccess.
        if (SuperRoleConfig.isSuperStu()) {
            showChooseIdentity();
        } else {
            jumpToHomePage(presentByDate);
        }
    }

    /**
     * 设置角色回调
     */
    @Override
    public void setRoleSuccess() {
        jumpToHomePage(presentByDate);
    }

    /**
     * 显示身份选择弹窗
     */
    private void showChooseIdentity() {
        ChooseIdentityDialog chooseIdentityDialog = new ChooseIdentityDialog(this);
        // Cancel, outside touch and back are all disabled, so the dialog closes only through one
        // of its three choices.
        chooseIdentityDialog.setCancelable(false);
        chooseIdentityDialog.setCanceledOnTouchOutside(false);
        chooseIdentityDialog.setBackAble(false);
        chooseIdentityDialog.setChooseResultListener(new ChooseIdentityDialog.IChooseIdentityListener() {
            @Override
            public void onSuperRoleChoice() {
                presenter.setCurrentRole(true);
            }

            @Override
            public void onNormalRoleChoice() {
                presenter.setCurrentRole(false);
            }

            @Override
            public void onExit() {
                // Exiting only finishes this screen and sets no role.
                finish();
            }
        });
        chooseIdentityDialog.show();
    }

    /**
     * 注册接口失败回调
     */
    @Override
    public void callBackHasError(int codeStr, String msg) {
        // Start errors use the same exit-or-retry dialog, whose retry restarts from the
        // micro-service lookup.
        showErrorDialog(msg);
        state = "注册服务失败";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetSpeedManager.endMonitorNetSpeed();
    }

    @Override
    public void onMsgEvent(String msg, Object bean) {
        super.onMsgEvent(msg, bean);
        if ("action_monitor_net_speed".equals(msg)) {
            String netSpeed = (String) bean;
            // Each update shows the current state text followed by the speed string, e.g. "正在获取服务"
            // plus the speed.
            stateTv.setText(state + netSpeed);
        }
    }

    private void showErrorDialog(String msg) {
        // A null message falls back to a default title; retry runs requestMicroService again
        // rather than repeating toInit.
        String error = msg == null ? "初始化失败" : msg;
        CommonNewInstanceDialogHelper.getInstance()
                .setFirstButtonText("退出应用")
                .setSecButtonText("重试")
                .setTitle(error)
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                        requestMicroService();
                    }
                })
                .show(false);
    }

    @Override
    protected void netWorkChange(boolean isNetConnected, int connectType) {

    }
}
