/*
 * Builds a username and password login screen over the host activity's content view, fills it from
 * remembered values, and posts the login to one of four environment URLs chosen by a stored
 * environment code. A hidden environment picker is toggled by a three-second press on the title,
 * and unlocking it requires a passcode dialog; its radio buttons persist the chosen code. On a
 * response with code 200 the JSON is mapped into a CPVDUser with micro-service address arrays,
 * saved, the application is re-initialised and the caller's success Runnable runs. clearAll and
 * removeLoginView undo the pending press callback, the dialog and the attached view.
 */
package com.xh.business_module.wxlogin;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.app.BusinessApp;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.SoftKeyBoardListener;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;
import com.xh.xhcore.common.util.XHEncryptUtil;
import com.xh.xhcore.common.util.XHSPUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import frame.dialog.EditDialog;
import frame.toast.UnifiedToast;
import frame.utils.JSONUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加用户名密码登录页面
 */
public class UserNameLoadAssist {
    private final String TAG = "UserNameLoadAssist";

    /**
     * 记住用户登录的账户名
     */
    public final static String USER_NAME_KEY = "user_name_key";
    /**
     * Holds the MD5 digest of the password, not the typed text, when remembering is on;
     * recoverInfo puts this digest back into the password field.
     */
    public final static String PASSWORD_KEY = "password_key";
    public final static String REMEMBER_PASSWORD_KEY = "remember_password_key";
    /**
     * Holds the int environment code (3, 2, 4, or anything else for production), read with a
     * default of 1 in the constructor.
     */
    public final static String ENVIRONMENT_KEY = "environment_key";
    /**
     * Whether the environment picker is unlocked; read when the view is built and flipped by the
     * long-press runnable and the passcode dialog.
     */
    public final static String ENVIRONMENT_SHOW_KEY = "environment_show_key";

    /**
     * Each entry becomes one ServerTypes with version 0 in the login request, and genCPVDUser
     * keeps only response entries whose type equals this same literal.
     */
    private String[] serverType = new String[]{"SB101001"}; // 微服务地址的 key
    /**
     * One login URL per environment; transEnvironmentUrl picks among them by environmentType at
     * request time.
     */
    private final String DEV = "http://192.168.81.116:9025/api/v1/user/platform/login";
    private final String TEST = "http://192.168.80.149:9025/api/v1/user/platform/login";
    private final String PRE_RELEASE = "http://preview.example/api/v1/user/platform/login";
    private final String PRODUCTION = "https://app.example/api/v1/user/platform/login";

    /**
     * Compared with the trimmed, lower-cased dialog input in showDialog; a match unlocks the
     * environment picker.
     */
    public final static String PASSWORD = "6688";
    private BaseActivity mBaseActivity;
    private Runnable mSuccessLoadRunnable;
    private View loginView;
    private View viewPadding;

    private EditText etUserName;
    private EditText etPassword;
    private CheckBox cbRemember;
    private TextView tvLogin;
    private ImageView ivShowPassword;
    private TextView tvErrorTip;
    private RadioGroup rgEnvironment;
    /**
     * In-memory copy of the stored environment code, changed only by switchEnvironment and read by
     * requestLogin when building the URL and the saved user.
     */
    private int environmentType;
    private EditDialog mPasswordDialog;
    /**
     * Runs after the title has been held for three seconds and works as a toggle: if the picker is
     * already unlocked it hides it and clears the flag, otherwise it asks for the passcode first.
     */
    private Runnable mShowEnvironmentRunnable = new Runnable() {
        @Override
        public void run() {
            boolean environmentShow = XHSPUtil.getBoolean(ENVIRONMENT_SHOW_KEY);
            if (environmentShow) {
                XHSPUtil.put(ENVIRONMENT_SHOW_KEY, false);
                rgEnvironment.setVisibility(View.GONE);
            } else {
                showDialog(mBaseActivity);
            }
        }
    };

    /**
     * environmentType is read before genLoginView because the view's checked radio button is
     * derived from it; left at 0 it would always fall to the production button.
     */
    public UserNameLoadAssist(BaseActivity baseActivity, Runnable runnable) {
        mBaseActivity = baseActivity;
        this.mSuccessLoadRunnable = runnable;
        // 1: 正式环境
        environmentType = XHSPUtil.get(ENVIRONMENT_KEY, 1).intValue();

        loginView = genLoginView();
    }

    /**
     * Inflates with attachToRoot false and then attaches the view through ViewUtil, so the
     * returned view is the inflated root itself rather than the parent.
     */
    private View genLoginView() {
        ViewGroup parentView = (ViewGroup) mBaseActivity.getContentView();
        View loginView = LayoutInflater.from(mBaseActivity).inflate(R.layout.stu_user_name_start_login_layout, parentView, false);
        ViewUtil.addView(loginView, parentView);

        //顶部文字，长按3秒显示环境变量
        TextView startLoginTitle = loginView.findViewById(R.id.tv_title);
        // Each press removes any pending runnable before scheduling a new one 3000 ms later, so
        // repeated presses never stack; lifting the finger cancels it, so only a hold of three
        // seconds fires. Returning true consumes every touch event on the title.
        startLoginTitle.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Utils.sHandler.removeCallbacks(mShowEnvironmentRunnable);
                    Utils.sHandler.postDelayed(mShowEnvironmentRunnable, 3000);
                    break;
                case MotionEvent.ACTION_UP:
                    Utils.sHandler.removeCallbacks(mShowEnvironmentRunnable);
                    break;
                default:
                    break;
            }
            return true;
        });

        //补齐键盘弹起时的空出来的区域
        viewPadding = loginView.findViewById(R.id.viewPadding);

        rgEnvironment = loginView.findViewById(R.id.rg_environment);
        etUserName = loginView.findViewById(R.id.et_user_name);
        etPassword = loginView.findViewById(R.id.et_pass_word);
        cbRemember = loginView.findViewById(R.id.cb_rember_password);
        tvLogin = loginView.findViewById(R.id.tv_user_name_login);
        ivShowPassword = loginView.findViewById(R.id.iv_show_password);
        tvErrorTip = loginView.findViewById(R.id.tv_error_tip);

        //键盘弹起的监听
        SoftKeyBoardListener.setListener(ContextMessage.getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // The padding view fills the space left when the soft keyboard opens; both callbacks
            // catch and print any exception so a failure here does not break the keyboard
            // listener.
            @Override
            public void keyBoardShow(int height) {
                try {
                    viewPadding.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void keyBoardHide(int height) {
                try {
                    viewPadding.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Both calls use the view fields found above, so they must run after the findViewById
        // lookups.
        initListener();
        recoverInfo();

        RadioButton rbDev = loginView.findViewById(R.id.rb_dev);
        RadioButton rbTest = loginView.findViewById(R.id.rb_test);
        RadioButton rbPrepare = loginView.findViewById(R.id.rb_prepare);
        RadioButton rbProduct = loginView.findViewById(R.id.rb_product);

        // Defaults to hidden when the flag was never stored.
        boolean environmentShow = XHSPUtil.get(ENVIRONMENT_SHOW_KEY, false);
        rgEnvironment.setVisibility(environmentShow ? View.VISIBLE : View.GONE);

        // 3: 开发, 2: 测试, 4: 预发布, 其余: 正式
        switch (environmentType) {
            // The saved selection is restored before the change listeners are attached below, so
            // checking a button here does not call switchEnvironment or the tracking call.
            case 3:
                rbDev.setChecked(true);
                break;
            case 2:
                rbTest.setChecked(true);
                break;
            case 4:
                rbPrepare.setChecked(true);
                break;
            default:
                rbProduct.setChecked(true);
                break;
        }

        // 监听变化
        rbDev.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // When another button in the group is checked, the previously checked one also gets a
            // callback with isChecked false; only the newly checked button persists its code,
            // while the tracking call runs for both.
            if (isChecked) {
                switchEnvironment(3);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        rbTest.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switchEnvironment(2);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        rbPrepare.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switchEnvironment(4);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        rbProduct.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switchEnvironment(1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        return loginView;
    }

    private void initListener() {
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click inside the quick-click window is dropped, but the tracking call still
                // runs, as it does on every return path.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Both fields are trimmed, so input made only of spaces counts as empty and stops
                // the login with a toast.
                String userName = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showShortSafe("账号不可为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShortSafe("密码不可为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // 记住的是密码的MD5：输入框仍是记住的MD5时直接使用，不再计算
                String md5Password = password.matches("[0-9A-F]{32}") && password.equals(XHSPUtil.getString(PASSWORD_KEY))
                        ? password : XHEncryptUtil.encryptMD5ToString(password);
                // Example: a remembered digest of 32 uppercase hex characters was restored into
                // the field; if the user taps login unchanged, the pattern and the stored value
                // both match and it is sent without hashing again, while any typed password is
                // hashed. Storage runs before the request, so values are saved even if the login
                // then fails; with remembering off both keys are set to empty, so recoverInfo
                // leaves the fields blank next time.
                if (cbRemember.isChecked()) {
                    saveLocalInfo(userName, md5Password);
                } else {
                    saveLocalInfo("", "");// 都清空
                }
                XHSPUtil.put(REMEMBER_PASSWORD_KEY, cbRemember.isChecked());

                requestLogin(userName, md5Password);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the password field between the two input types 144 and 129 and swaps
                // the eye icon; any type other than 144, such as the layout's initial one, goes to
                // 144.
                if (etPassword.getInputType() == 144) {
                    ivShowPassword.setImageResource(R.drawable.password_invisible);
                    etPassword.setInputType(129);
                } else {
                    ivShowPassword.setImageResource(R.drawable.password_visible);
                    etPassword.setInputType(144);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                etPassword.setSelection(etPassword.getText().toString().length());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 保存当前的用户名、密码的MD5
     */
    private void saveLocalInfo(String userName, String password) {
        // Overwrites both keys on every login tap, including with empty strings when remembering
        // is off.
        XHSPUtil.put(USER_NAME_KEY, userName);
        XHSPUtil.put(PASSWORD_KEY, password);
    }

    /**
     * 恢复用户名、密码的MD5
     */
    private void recoverInfo() {
        // Empty stored values leave the layout's defaults in place; the cursor is put after the
        // restored user name so typing continues at the end.
        String userName = XHSPUtil.getString(USER_NAME_KEY);
        String password = XHSPUtil.getString(PASSWORD_KEY);
        if (!TextUtils.isEmpty(userName)) {
            etUserName.setText(userName.trim());
            etUserName.setSelection(userName.trim().length());
        }
        if (!TextUtils.isEmpty(password)) {
            etPassword.setText(password.trim());
        }
        cbRemember.setChecked(XHSPUtil.getBoolean(REMEMBER_PASSWORD_KEY));
    }

    /**
     * 请求登录，得到返回结果
     */
    private void requestLogin(String userName, String md5Password) {
        // The progress dialog is hidden in both callbacks, before any parsing or error display.
        CommonDialogHelper.getInstance().showProgress();
        LoginReqBean loginReqBean = new LoginReqBean(md5Password, userName);
        LoginReqBean.MicroServerTypeParam microServerTypeParam = new LoginReqBean.MicroServerTypeParam();
        List<LoginReqBean.ServerTypes> serverTypesList = new ArrayList<>();

        // 微服务地址 地址的版本
        for (int i = 0; i < serverType.length; i++) {
            // With the one-entry serverType array this yields a single server type with version 0
            // in the request body.
            LoginReqBean.ServerTypes serverTypes = new LoginReqBean.ServerTypes();
            serverTypes.setServerType(serverType[i]);
            serverTypes.setVersion(0);
            serverTypesList.add(serverTypes);
        }
        microServerTypeParam.setServerTypes(serverTypesList);
        loginReqBean.setMicroServerTypeParam(microServerTypeParam);
        HLog.d(TAG, "入参： " + loginReqBean.toString());

        // The URL is resolved when login is tapped, so an environment switched after the screen
        // opened applies to the next attempt.
        String url = transEnvironmentUrl(environmentType);
        XHRequestProxy.createOkHttp().setUrl(url)
                .setMethod("POST")
                .setRequestBody(loginReqBean)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String response) {
                        // successCallBack only means the transport worked: a body whose code is
                        // not 200, or one that fails to parse, goes to showError, the parse case
                        // with code 0 and the exception message.
                        CommonDialogHelper.getInstance().hideProgress();
                        // 返回内容含有 token，不写入日志
                        HLog.d(TAG, "success: userInfo received");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            long code = JSONUtil.getLong(jsonObject, "code");
                            String msg = JSONUtil.getString(jsonObject, "msg");
                            if (code != 200) {
                                showError(code, msg);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError(0, e.getMessage() + "");
                            return;
                        }

                        // The user is saved before toCreate and initEnvironment2 run, and the
                        // success Runnable runs after that re-initialisation; the error tip is
                        // hidden last.
                        CPVDUserData.saveUser(mBaseActivity, genCPVDUser(response, environmentType));
                        BusinessApp.getXHApplication().toCreate();
                        BusinessApp.getXHApplication().initEnvironment2();
                        Log.d(TAG, "success: user: " + CPVDUserData.getUser(mBaseActivity));
                        mSuccessLoadRunnable.run();
                        UnifiedToast.showMsg("登录成功");
                        tvErrorTip.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void failedCallBack(int code, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        showError(code, errorMsg);
                    }
                }).request();

    }

    /**
     * Every failure, whether a non-200 code, bad JSON or a transport error, shows the same toast
     * and reveals the error tip; code and message only reach the log.
     */
    private void showError(long code, String msg) {
        HLog.d(TAG, "返回code： " + code + " msg: " + msg);
        UnifiedToast.showMsg("账号或密码错误!");
        tvErrorTip.setVisibility(View.VISIBLE);
    }

    /**
     * Reads data.userInfo into a new CPVDUser; a JSONException is printed and the partly filled
     * user is still returned, so a body without "data" yields a user with no fields set, not even
     * the environment. The integer role becomes a string, for example 3 becomes "3".
     */
    public CPVDUser genCPVDUser(String response, int environment) {
        CPVDUser cpvdUser = new CPVDUser();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject userInfo = data.getJSONObject("userInfo");

            cpvdUser.setUserId(JSONUtil.getInt(userInfo, "userId"));
            cpvdUser.setUsername(JSONUtil.getString(userInfo, "userName"));
            cpvdUser.setUserType(JSONUtil.getInt(userInfo, "userType"));
            cpvdUser.setSchoolId(JSONUtil.getInt(userInfo, "schoolId"));
            cpvdUser.setSchoolName(JSONUtil.getString(userInfo, "schoolName"));
            cpvdUser.setAccessToken(JSONUtil.getString(userInfo, "token"));
            cpvdUser.setPhone(JSONUtil.getString(userInfo, "phone"));
            cpvdUser.setEnvironment(environment);
            String roles = JSONUtil.getInt(userInfo, "role") + "";
            cpvdUser.setRoles(roles);

            // When microServerResponse is absent the two address arrays are never set; entries are
            // matched on their "severType" value.
            JSONArray jsonArray = JSONUtil.getJSONArray(data, "microServerResponse");
            if (jsonArray != null) {
                List<String> microServerList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject serverObject = jsonArray.getJSONObject(i);
                    String serverType = JSONUtil.getString(serverObject, "severType");
                    if (TextUtils.equals(serverType, "SB101001")) {
                        JSONArray serverList = JSONUtil.getJSONArray(serverObject, "microServerList");
                        for (int j = 0; j < serverList.length(); j++) {
                            JSONObject microObject = serverList.getJSONObject(j);
                            String protocol = JSONUtil.getString(microObject, "protocol").toLowerCase();
                            String domainOrIp = JSONUtil.getString(microObject, "domainOrIp");
                            String dirLocation = JSONUtil.getString(microObject, "dirLocation");
                            if (!TextUtils.isEmpty(dirLocation)) {
                                microServerList.add(protocol + "://" + domainOrIp + "/" + dirLocation);
                            } else {
                                microServerList.add(protocol + "://" + domainOrIp);
                            }
                        }
                    }
                }

                // Each base address yields one entry in each array at the same index, one with the
                // REST path appended and one with the server-list path; with no matching entries
                // both arrays are empty but are still set.
                int size = microServerList.size();
                String[] microRestfulArray = new String[size];
                String[] microServerArray = new String[size];
                for (int i = 0; i < size; i++) {
                    microRestfulArray[i] = microServerList.get(i) + "/api/v1/pub/microServer/";
                    microServerArray[i] = microServerList.get(i) + "/XhServerMg/GetXsList";
                }
                HLog.d(TAG, "微服务地址：" + Arrays.toString(microRestfulArray));
                cpvdUser.setMicroRestfulArray(microRestfulArray);
                cpvdUser.setMicroServerArray(microServerArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "genCPVDUser: cpvdUser: " + cpvdUser);
        return cpvdUser;
    }

    /**
     * An open dialog is dismissed before a new one replaces it, so at most one passcode dialog is
     * kept in mPasswordDialog; it is not cancelable, so it closes through its own buttons.
     */
    public void showDialog(BaseActivity baseActivity) {
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
        }
        mPasswordDialog = new EditDialog(baseActivity, "Password");
        mPasswordDialog.setSingleLine(true).setCancelable(false);
        mPasswordDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... params) {
                super.onConfirm(params);
                // Missing input is ignored; otherwise the text is trimmed and lower-cased, so
                // surrounding spaces do not stop a match, while a wrong value only shows a toast.
                if (params == null || params.length < 1) {
                    return;
                }
                String trim = params[0];
                if (!TextUtils.isEmpty(trim)) {
                    trim = trim.trim().toLowerCase();
                }
                if (TextUtils.equals(PASSWORD, trim)) {
                    XHSPUtil.put(ENVIRONMENT_SHOW_KEY, true);
                    rgEnvironment.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showShort("密码输入错误！");
                }

            }
        });
        mPasswordDialog.toShow();
    }


    /**
     * 切换环境
     */
    private void switchEnvironment(int environmentType) {
        // Updates both the field and preferences, so the choice drives the next login and is read
        // back by the constructor after a restart.
        Log.d(TAG, "switchEnvironment: environmentType: " + environmentType);
        this.environmentType = environmentType;
        XHSPUtil.put(ENVIRONMENT_KEY, environmentType);
    }

    /**
     * Removes the pending long-press runnable so it cannot open a dialog after the screen is gone;
     * the login view itself stays until removeLoginView is called.
     */
    public void clearAll() {
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
        }
        Utils.sHandler.removeCallbacks(mShowEnvironmentRunnable);
    }

    public void removeLoginView() {
        ViewUtil.removeFromParent(loginView);
    }

    /**
     * 将环境信息转变为url
     */
    private String transEnvironmentUrl(int environmentType) {
        // Uses the same code mapping as the radio buttons; unknown codes such as 0 or 5 fall to
        // production.
        switch (environmentType) {
            case 3:
                return DEV;
            case 2:
                return TEST;
            case 4:
                return PRE_RELEASE;
            default:
                return PRODUCTION;
        }
    }

}
