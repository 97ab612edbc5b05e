/*
 * Runs the teacher home as one fixed chain. initView checks the platform user and stores its ids
 * in ClassRoomConfig, then fetches the micro-service list. Only on success does startUp send the
 * start-page request, and only on a 200 answer does getClassList fill the adapter. Any failure
 * ends the chain with a toast and nothing retries. Classroom taps come back as the
 * "enter_class_detail" message in onMsgEvent.
 */
package com.xh.smartclasstch;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.xh.authority.AppPermissionManager;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.http.HttpRequestResources;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.syncclass.ChooseClassroomAdapter;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHDeviceUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.util.Locale;

/**
 * The teacher client's launcher: takes the platform user, loads the micro-services, runs the
 * teacher start-page request (its answer goes to TeacherStartPageService) and lists the teacher's
 * classrooms; a tapped classroom ("enter_class_detail") opens its MainDeskTopActivity.
 */
public class TeacherHomePageActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    /**
     * Created in initView before any request is sent, so the list callback always finds it set.
     */
    private ChooseClassroomAdapter classroomAdapter;

    /**
     * A bare base presenter: this screen sends its requests directly rather than through a
     * presenter.
     */
    @Override
    public XhBasePresenter<Object> initPresenter() {
        return new XhBasePresenter<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tea_home_page_activity;
    }

    /**
     * Order matters here. The user ids go into ClassRoomConfig first, because startUp and
     * getClassList read the user id from there to build their URLs.
     */
    @Override
    public void initView() {
        CPVDUser user = CPVDUserData.getUser(this);
        // With no platform user, the teacher is told to log in there and the screen closes before
        // any list or request is set up.
        if (user == null) {
            ToastUtils.showLong(getString(R.string.login_from_platform));
            finish();
            return;
        }
        ClassRoomConfig.getInstance().setUserId(user.getUserId());
        ClassRoomConfig.getInstance().setSchoolId(user.getSchoolId());
        RecyclerView classroomList = generateFindViewById(R.id.tea_classroom_list);
        classroomList.setLayoutManager(new LinearLayoutManager(this));
        classroomAdapter = new ChooseClassroomAdapter();
        classroomList.setAdapter(classroomAdapter);
        // startUp runs only from the success callback, so no start or list request goes out until
        // the micro-service list has loaded.
        XHMicroServer.getInstance()
                .setClassServers(SchoolModeConfig.getClassServers(this))
                .getMicroServiceIPList(new XHRequestCallBack.HttpCallBack<String>() {
                    @Override
                    public void success(String result) {
                        // the teacher's module licences (the answer card's among them), as the student home asks them
                        AppPermissionManager.getInstance().init();
                        startUp();
                    }

                    @Override
                    public void failed(int code, String msg) {
                        // On failure only a toast is shown, the list stays empty and nothing
                        // retries.
                        showToast(msg);
                    }
                });
    }

    /**
     * The teacher start-page request; its JSON is handed to TeacherStartPageService, then the
     * classrooms are listed.
     */
    private void startUp() {
        // Taken here, outside the anonymous callback, so that getClass() names this activity
        // rather than the callback class; the name keys the table version and goes to the service.
        final String className = getClass().getSimpleName();
        // For example, user id 42 gives TEACHER_START_PAGE_METHOD + "?userId=42&deviceId=" + the
        // device UUID + "&version=" + the app version code.
        String url = HttpRequestResources.TEACHER_START_PAGE_METHOD + "?userId=" + ClassRoomConfig.getInstance().getUserId()
                + "&deviceId=" + XHDeviceUtil.getUUID(Utils.getContext()) + "&version=" + Utils.getAppVersionCode();
        // Asks for the raw String so the whole JSON can be handed on unchanged; here only the base
        // code and msg are parsed from it.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String json) {
                BaseResBean bean = GsonUtil.fromJson(BaseResBean.class, json);
                // A body that does not parse, or any code other than 200, stops here, with no
                // service handoff and no class list.
                if (bean == null || bean.getCode() != 200) {
                    // When there is no bean, the raw JSON itself becomes the toast text.
                    showToast(bean == null ? json : bean.getMsg());
                    return;
                }
                // The stored data version under this screen's name goes along with the JSON.
                // getTableVersion's result is used without a null check, so a record must exist
                // for that name.
                long tabVersion = TableVersionDaoHelper.getInstance().getTableVersion(className).getDataVersion();
                IntentServiceHelper.getInstance().startDoHandleTeacherStartPageService(json, tabVersion, className);
                // Reached only after a 200 start answer, so a failed start leaves the classroom
                // list empty.
                getClassList();
            }

            @Override
            public void failedCallBack(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Fills the adapter with the teacher's classrooms taken from the page of the answer.
     */
    private void getClassList() {
        // TEA_GET_CLASSROOM_LIST is a format pattern that gets the user id as its argument.
        String url = String.format(Locale.getDefault(), HttpRequestResources.TEA_GET_CLASSROOM_LIST, ClassRoomConfig.getInstance().getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassRoomListResponseBean>() {
            @Override
            public void successCallBack(ClassRoomListResponseBean bean) {
                // Both a 200 code and a data object are required. A 200 answer without data is
                // treated as a failure and its msg is shown.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    classroomAdapter.setNewData(bean.getData().getPage());
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onMsgEvent(String msgName, Object msgValue) {
        super.onMsgEvent(msgName, msgValue);
        if ("enter_class_detail".equals(msgName)) {
            // The cast expects each "enter_class_detail" message to carry a ClassRoomDetail; any
            // other value throws ClassCastException.
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) msgValue;
            // By name (ContextMessage.MAINDESKTOPACTIVITY), as ActivityLaunchHelper opens screens:
            // the home does not need the desk's module managers to build.
            Intent intent = new Intent().setClassName(this,
                    TeacherHomePageActivity.class.getPackage().getName() + "." + ContextMessage.MAINDESKTOPACTIVITY);
            // The desk screen receives the classroom through these two extra keys, "classroomId"
            // and "classroomName".
            intent.putExtra("classroomId", classRoomDetail.getClassroomId());
            intent.putExtra("classroomName", classRoomDetail.getClassroomName());
            startActivity(intent);
        }
    }
}
