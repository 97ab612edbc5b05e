/*
 * Decides whether an app may run right now and builds the warning dialog for the first restriction
 * that applies: scene control, then the night curfew, then per-package class-time periods.
 * reqControlData fetches control data from the server, stores it as raw JSON under a school/user
 * key, and parses it into the static forbidTime. Every instance shares that field, and it falls
 * back to built-in defaults when null. Each dialog builder goes through resetDialog, so only the
 * most recently built dialog is tracked. The check...AndShow methods call show() on whatever
 * dialog comes back.
 */
package com.zalnerex.service.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xh.answersheet.common.utils.ContextUtils;
import com.xh.xhcore.common.config.XmConfig;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.util.XmJsonUtil;
import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.ServiceError;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.ServiceUrl;
import com.zalnerex.service.control.core.SceneInfoControler;
import com.zalnerex.service.date.DateUtil;
import com.zalnerex.service.lib.R;
import com.zalnerex.service.utils.ServiceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ControlService extends BaseService {
    
    private static final String TAG = "ControlService";

    /**
     * Shared by all instances and set only by syncControlData and initDefaultIfNull; it is read
     * through getForbidTime, which fills in defaults first, so checks never see null.
     */
    private static ForbidTime forbidTime;

    /**
     * Holds the last dialog built by resetDialog weakly, so the service does not keep that dialog
     * or its Activity reachable.
     */
    private WeakReference<ControlDialog> controlDialogWeakReference;

    public ControlService(ServiceConfig config) {
        super(config);
        // Reports an initial status for this service's type as soon as the service is built.
        updateServiceStatus(new ServiceStatus(0, this.getServiceType(), true, ""));
    }

    /**
     * Fetches control data for one school and user. When nothing is in memory yet, the cached copy
     * is loaded first, so checks made before the response arrives can use it. The callback gets
     * the parsed response or an error code. SyncService.start is called right after request()
     * returns, whatever the outcome.
     */
    public void reqControlData(Context context, final long schoolId, final long userId, final XHRequestCallBack.HttpCallBack<ForbidTime> callback) {
        //初始化一发本地控制信息
        if (forbidTime == null) {
            syncControlData(schoolId, userId);
        }
        Map<String, String> mapData = new HashMap<>();
        mapData.put("schoolId", String.valueOf(schoolId));
        mapData.put("userId", String.valueOf(userId));
        ServiceUrl serviceUrl = getServiceUrl(0);
        String url = serviceUrl.getMicroUrl("/api/v1/forbidden/detail");
        String fullUrl = ServiceUtil.buildGetRequest(url, mapData);
        // An empty built URL means no server address is available. The caller gets NO_SERVER_URL,
        // and neither the request nor the sync service is started.
        if (TextUtils.isEmpty(fullUrl)) {
            if (callback != null) {
                callback.failed(ServiceError.NO_SERVER_URL.getErrorCode(), ServiceError.NO_SERVER_URL.getErrorMsg());
            }
            return;
        }
        ((XHRequestOkHttpProxy) get(fullUrl).setCallback(new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String json) {
                Log.i(TAG, "加载管控数据 : " + json);
                // This local shadows the static field. Memory is updated only through the
                // save-then-sync steps below, and the callback receives this locally parsed
                // object.
                ForbidTime forbidTime = XmJsonUtil.parseJson(json, ForbidTime.class);
                // Only a response that parses is saved, so an unparseable body never replaces the
                // cached copy. Syncing after saving rebuilds memory from exactly what was stored
                // under getConfigKey.
                if (forbidTime != null) {
                    // 记下管控数据
                    saveControlData(schoolId, userId, json);
                    // 同步一发内存中的管控信息
                    syncControlData(schoolId, userId);
                    if (callback != null) {
                        callback.success(forbidTime);
                    }
                } else {
                    Log.e(TAG, "管控数据解析失败!");
                    if (callback != null) {
                        callback.failed(-1, "管控数据解析失败");
                    }
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                Log.e(TAG, "加载管控数据失败!" + errorMsg + " - " + errorCode);
                serviceUrl.nextMicro();
                if (callback != null) {
                    callback.failed(errorCode, errorMsg);
                }
            }
        })).request();
        //启动同步服务
        SyncService.start(context, schoolId, userId);
    }

    /**
     * <pre>
     * 判断应用是否受限制，如果受限制则显示警告对话框
     * 其余逻辑和 getControlDialog 一样
     * 优先级 情景> 夜禁门禁 > 课时管控
     * </pre>
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true表示有弹窗，false 表示没限制
     */
    public boolean checkControlAndShow(Context context, final String packageName, ControlDialog.ControlCallBack callBack) {
        // needForward is true here, so a true result can also mean a countdown warning that the
        // app will be restricted in a few minutes, not only an active restriction.
        ControlDialog dialog = getControlDialog(context, packageName, true, callBack);
        if (dialog != null) {
            dialog.show();
            return true;
        }
        return false;
    }
    /**
     * 外部直接判断接口
     * 其余逻辑和 getControlDialog 一样
     * 优先级 情景> 夜禁门禁 > 课时管控
     * @param context context
     * @param packageName 包名
     * @param controlSwitch 控制开关
     * @param callBack callBack
     */
    public boolean checkCustomControlAndShow(Context context, final String packageName,
        ControlSwitch controlSwitch, ControlDialog.ControlCallBack callBack) {
        ControlDialog dialog = getCustomControlDialog(context, packageName,controlSwitch, true, callBack);
        if (dialog != null) {
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * 获取自定义策略的的警告
     * @param controlSwitch controlSwitch
     */
    public ControlDialog getCustomControlDialog(Context context, final String packageName, ControlSwitch controlSwitch,
                                    boolean needForward, ControlDialog.ControlCallBack callBack) {
        // controlSwitch must not be null. With every flag false, as in a new ControlSwitch, no
        // stage runs and null is returned.
        if(controlSwitch.isScene()) {
            //看看是不是情景应用
            SceneInfo sceneInfo = SceneInfoControler.isUsedSceneApp(packageName, System.currentTimeMillis());
            if (sceneInfo != null) {
                return null;
            } else {
                ControlDialog dialog = getSceneControlDialog(context, packageName, callBack);
                if (dialog != null) {
                    return dialog;
                }
            }
        }

        ControlDialog dialogNight = null;
        if(controlSwitch.isNightForbid()) {
            dialogNight =  getNightForbidsDialog(context, needForward, callBack);
        }

        if (dialogNight != null && !dialogNight.isForward()) {
            //已处于管控时间，直接返回
            return dialogNight;
        }

        ControlDialog dialogLong = null;
        if(controlSwitch.isLongTime()) {
            dialogLong = getLongForbidsDialog(context, packageName, needForward, callBack);
        }
        if (dialogLong != null && !dialogLong.isForward()) {
            //已处于管控时间，直接返回
            return dialogLong;
        }

        // When no check found an active restriction, a night countdown wins over a class-time
        // countdown. The result is null only if both are null.
        if (dialogNight == null) {
            return dialogLong;
        } else {
            return dialogNight;
        }
    }

    /**
     * 判断应用是否受限制，根据优先级来返回 警告对话框
     * 优先级 情景> 夜禁门禁 > 课时管控
     *
     * @param packageName 包名
     * @return 存在限制则返回警告框，否则返回null
     */
    public ControlDialog getControlDialog(Context context, final String packageName, boolean needForward,
                                          ControlDialog.ControlCallBack callBack) {
        //看看是不是情景应用
        SceneInfo sceneInfo = SceneInfoControler.isUsedSceneApp(packageName, System.currentTimeMillis());
        // An app that isUsedSceneApp reports for this moment is exempt from every later check,
        // including curfew and class time.
        if (sceneInfo != null) {
            return null;
        } else {
            ControlDialog dialog = getSceneControlDialog(context, packageName, callBack);
            if (dialog != null) {
                return dialog;
            }
        }
        // An active curfew (isForward false) returns at once. A night countdown is only held back,
        // because an active class-time restriction outranks it: a few minutes before the curfew,
        // inside a matching class period, the class-time dialog is returned instead of the night
        // warning.
        ControlDialog dialogNight = getNightForbidsDialog(context, needForward, callBack);
        if (dialogNight != null && !dialogNight.isForward()) {
            //已处于管控时间，直接返回
            return dialogNight;
        }
        ControlDialog dialogLong = getLongForbidsDialog(context, packageName, needForward, callBack);
        if (dialogLong != null && !dialogLong.isForward()) {
            //已处于管控时间，直接返回
            return dialogLong;
        }

        if (dialogNight == null) {
            return dialogLong;
        } else {
            return dialogNight;
        }
    }

    /**
     * 判断夜禁门禁，如果存在显示下个警告对话框
     *
     * @return true表示有弹窗，false 表示没限制
     */
    public boolean checkNightForbidsAndShow(Context context, ControlDialog.ControlCallBack callBack) {
        ControlDialog dialog = getNightForbidsDialog(context, true, callBack);
        if (dialog != null) {
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * 获取夜禁门禁对应的警告框
     *
     * @return 还没触发则返回null
     */
    public ControlDialog getNightForbidsDialog(Context context, boolean needForward,
                                               ControlDialog.ControlCallBack callBack) {
        // Uses the current clock; the overload taking dataTime lets a caller test another moment.
        return getNightForbidsDialog(context, System.currentTimeMillis(), needForward, callBack);
    }

    /**
     * 判断要获取夜禁弹框如果时间不处于应该出现门禁的时间，不会创建新的弹出框
     *
     * @param dataTime 时间的毫秒数
     * @return 若暂时不满足条件，返回为 null，返回的弹出框，请记得调用show()方法，才会显示
     */
    public ControlDialog getNightForbidsDialog(Context context, long dataTime, boolean needForward,
                                               ControlDialog.ControlCallBack callBack) {
        ForbidTime.NightForbid nightForbid = getNightForbids();
        // resetDialog runs before any check, so a previously shown dialog is dismissed and a fresh
        // one is created even when this method ends up returning null.
        ControlDialog checkDialog = resetDialog(context, callBack);
        // The message takes its end time from getFormatEndTime, which already carries the extra
        // day, so it pairs today's begin with the following day's end.
        if (nightForbid.isInCurfew(dataTime)) {
            //当前时间在夜禁区
            checkDialog.setImageView(R.mipmap.pic_night)
                    .setTitle("注意休息")
                    .setContent(String.format(Locale.getDefault(),
                            "%s-次日%s为应用夜禁时间,请合理安排时间，注意休息!",
                            DateUtil.timeMillisToString(nightForbid.getFormatBeginTime(), "HH:mm"),
                            DateUtil.timeMillisToString(nightForbid.getFormatEndTime(), "HH:mm")))
                    .setCancelBtn("我知道了")
                    .setForward(false);
            return checkDialog;
        } else {
            //不在夜禁时间段，判断是否需要倒计时
            int minute = nightForbid.getForwardMinute(dataTime);
            // getForwardMinute returns -1 outside the five-minute lead window, so a countdown
            // appears only when needForward is true and the curfew starts within 1 to 5 minutes.
            if (needForward && minute > 0) {
                checkDialog.setImageView(R.mipmap.pic_count_down_time)
                        .setTitle(minute + "分钟后限制使用")
                        .setContent("亲爱的同学，该应用于" + minute + "分钟后进入夜禁时间，请合理安排时间，注意休息！")
                        .setSureBtn("我知道了")
                        .setCancelBtn("退出应用")
                        .setForward(true);
                return checkDialog;
            }
        }
        return null;
    }

    /**
     * 判断课时管控，如果存在显示下个警告对话框
     *
     * @return true表示有弹窗，false 表示没限制
     */
    public boolean checkLongForbidsAndShow(Context context, String packageName, ControlDialog.ControlCallBack callBack) {
        ControlDialog dialog = getLongForbidsDialog(context, packageName, true, callBack);
        if (dialog != null) {
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * 获取课时管控对应的警告框
     *
     * @return 还没触发则返回null
     */
    public ControlDialog getLongForbidsDialog(Context context, String packageName, boolean needForward,
                                              ControlDialog.ControlCallBack callBack) {
        return getLongForbidsDialog(context, packageName, System.currentTimeMillis(), needForward, callBack);
    }

    /**
     * 判断要获取课时管控弹框
     *
     * @param dataTime 时间的毫秒数
     * @return 若暂时不满足条件，返回为 null，返回的弹出框，请记得调用show()方法，才会显示
     */
    public ControlDialog getLongForbidsDialog(Context context, String packageName, long dataTime, boolean needForward,
                                              ControlDialog.ControlCallBack callBack) {
        Log.i(TAG, "检查课时管控");
        // Null here means the package has no period running now or, with needForward, starting
        // within five minutes.
        ForbidTime.LongTime nowLongTime = getLongForbidData(packageName, dataTime, needForward);
        if (nowLongTime == null) {
            return null;
        }

        ControlDialog checkDialog = resetDialog(context, callBack);
        // Reaching the else branch means the period came from the look-ahead search in
        // getLongForbidData. When the app name cannot be resolved, the active branch builds
        // nothing and the method returns null.
        if (dataTime >= nowLongTime.getBeginTime()) {
            String appName = ServiceUtil.getAppName(context, packageName);
            if (!TextUtils.isEmpty(appName)) {
                //当前时间在应用限制时间段
                checkDialog.setImageView(R.mipmap.pic_time)
                        .setTitle("合理安排时间")
                        .setContent(String.format(Locale.getDefault(),
                                "您所在的班级%s-%s限制使用【%s】,请合理安排学习时间!",
                                DateUtil.timeMillisToString(nowLongTime.getBeginTime(), "HH:mm"),
                                DateUtil.timeMillisToString(nowLongTime.getEndTime(), "HH:mm"),
                                appName))
                        .setCancelBtn("我知道了")
                        .setForward(false);
                return checkDialog;
            }
        } else {
            if (needForward) {
                //判断是否需要倒计时
                int minute = nowLongTime.getForwardMinute(dataTime);
                if (needForward && minute > 0) {
                    checkDialog.setImageView(R.mipmap.pic_count_down_time)
                            .setTitle(minute + "分钟后限制使用")
                            .setContent("该应用于" + minute + "分钟后限制使用,请合理安排学习时间!")
                            .setSureBtn("我知道了")
                            .setCancelBtn("退出应用")
                            .setForward(true);
                    return checkDialog;
                }
            }
        }
        return null;
    }

    /**
     * 在课时管控里判断是否存在应用管控应用
     *
     * @param packageName 需要判断的应用包名
     * @param dataTime    时间的毫秒数
     * @param needForward 是否满足提前量的条件
     * @return 若没有返回为 null
     */
    public ForbidTime.LongTime getLongForbidData(String packageName, long dataTime, boolean needForward) {
        Log.i(TAG, "查询课时管控时间段");
        // getForbidTime never returns null, but loaded data may still carry null or empty periods,
        // which yields null.
        List<ForbidTime.LongTime> periods = getForbidTime().getPeriods();
        if (periods != null && !periods.isEmpty()) {
            ForbidTime.LongTime result = null;
            long startTime;
            for (ForbidTime.LongTime longTime : periods) {
                // packageName must not be null, since equalsIgnoreCase is called on it; matching
                // ignores case.
                if (packageName.equalsIgnoreCase(longTime.getPackageName())) {
                    startTime = longTime.getBeginTime();
                    // Bounds are strict: a time exactly at a period's begin or end matches neither
                    // branch for that period.
                    if (dataTime > startTime && dataTime < longTime.getEndTime()) {
                        Log.i(TAG, "存在长期管控: " + longTime.toString());
                        return longTime;
                    } else if (needForward && startTime > dataTime) {
                        // Among periods still to come, the one with the earliest begin is kept. An
                        // active period returns immediately and wins over all of them.
                        if (result == null || startTime < result.getBeginTime()) {
                            result = longTime;
                        }
                    }
                }
            }
            if (result == null) {
                return null;
            }
            // The earliest upcoming period is returned only if it begins less than five minutes
            // from now. For example, a begin of 13:10 and a now of 13:06:30 leave 3.5 minutes,
            // rounded up to 4.
            int minute = result.getForwardMinute(dataTime);
            if (needForward && minute > 0) {
                Log.i(TAG, "存在需要提前提醒段管控时段: " + result.toString());
                return result;
            }
        }
        return null;
    }

    /**
     * 重新设置 弹框，并重新记录弹框
     */
    private ControlDialog resetDialog(Context context, final ControlDialog.ControlCallBack callBack) {
        ControlDialog dialog = null;
        // Only the last dialog built here is tracked; earlier ones, including any never shown, are
        // simply dropped.
        if (controlDialogWeakReference != null) {
            dialog = controlDialogWeakReference.get();
        }
        if (dialog != null && dialog.isShowing()) {
            // The dialog's context is a theme wrapper; its Activity is found among the bases.
            Activity lastActivity = ContextUtils.unwrap(dialog.getContext());
            // The previous dialog is dismissed only while it is showing and its Activity can be
            // found and is not finishing; otherwise it is left alone.
            if (lastActivity != null && !lastActivity.isFinishing()) {
                dialog.dismiss();
            }
        }
        ControlDialog checkDialog = new ControlDialog(context, callBack);
        controlDialogWeakReference = new WeakReference<>(checkDialog);
        return checkDialog;
    }

    /**
     * 获取管控时间数据
     *
     * @return 数据
     */
    public ForbidTime getForbidTime() {
        initDefaultIfNull();
        return forbidTime;
    }

    /**
     * 获取夜禁数据，没有获取到则返回默认的（22:30-6:00）
     *
     * @return 夜禁数据
     */
    public ForbidTime.NightForbid getNightForbids() {
        ForbidTime.NightForbid nightForbid = getForbidTime().getCurfew();

        long begin = 0;
        long end = 0;
        if (nightForbid != null) {
            begin = nightForbid.getBeginTime();
            end = nightForbid.getEndTime();
        }

        // A curfew with a zero begin or end counts as missing, since 0 is NightForbid's initial
        // value. The default is rebuilt from the current day on each such call and is not stored
        // back into forbidTime.
        if (nightForbid == null || begin == 0 || end == 0) {
            Log.i(TAG, "没有获取到服务端夜禁时间, 使用本地默认 22:30 - 6:00");
            nightForbid = ForbidTime.NightForbid.getDefaultNightForbid();
        }
        Log.i(TAG, "返回夜禁数据 : " + nightForbid);
        return nightForbid;
    }

    /**
     * 内部内存获取为空的时候，我这边初始化一波 默认值
     */
    private void initDefaultIfNull() {
        // Defaults apply only when nothing at all is in memory. A loaded ForbidTime whose curfew
        // or periods are null is left as is and handled by getNightForbids and getLongForbidData.
        if (forbidTime == null) {
            Log.i(TAG, "本地缓存管控信息为空, 并且未获取到服务端管控信息，使用默认管控");
            forbidTime = new ForbidTime();
            //默认22:30-6:00 夜禁
            forbidTime.setCurfew(ForbidTime.NightForbid.getDefaultNightForbid());
            //默认 07:50-11:50,13:10-17:50 课时管控
            forbidTime.setPeriods(ForbidTime.LongTime.getDefaultLongTime());
        }
    }

    /**
     * 获取服务端管控数据文件的key
     *
     * @param schoolId 学校ID
     * @param userId   登录的用户ID
     * @return key
     */
    private static String getConfigKey(long schoolId, long userId) {
        // Example: schoolId 12 and userId 34 give control_key_12_34, so each school/user pair has
        // its own stored entry.
        return "control_key_" + schoolId + "_" + userId;
    }

    /**
     * 保存服务端返回的管控数据
     *
     * @param schoolId  学校ID
     * @param data      管控数据
     * @param studentId 登录的用户ID
     */
    public static void saveControlData(long schoolId, long studentId, String data) {
        Log.i(TAG, String.format("保存管控数据(%s:%s)! : %s", schoolId, studentId, data));
        // Only writes the store; memory changes once syncControlData is called.
        XmConfig.getControlConfig().setProperty(getConfigKey(schoolId, studentId), data);
    }

    /**
     * 同步管控时间文件内容到内存
     */
    public static void syncControlData(long schoolId, long userId) {
        String dataJson = XmConfig.getControlConfig().getProperty(getConfigKey(schoolId, userId));
        // Whatever parseJson returns replaces the shared field. If that is null, getForbidTime
        // rebuilds the defaults on the next read.
        forbidTime = XmJsonUtil.parseJson(dataJson, ForbidTime.class);
        Log.i(TAG, "从本地文件中同步管控数据到内存 : " + forbidTime);
    }

    /**
     * 场景检测
     * @param context 上下文
     * @param packageName 包名
     * @return 存在情景管控则返回警告框，否则返回null
     */
    public ControlDialog getSceneControlDialog(Context context, final String packageName, final ControlDialog.ControlCallBack controlCallBack) {
        Log.i(TAG, "检查情景管控");
        SceneInfo sceneInfo = SceneInfoControler.checkSceneControl(packageName, System.currentTimeMillis());
        if(sceneInfo == null) {
            return null;
        }else {
            // The caller's callback is wrapped: onSure is ignored, and onExit is forwarded only
            // when a callback was given.
            ControlDialog checkDialog = resetDialog(context, new ControlDialog.ControlCallBack() {
                @Override
                public void onSure() {

                }

                @Override
                public void onExit() {
                    if(controlCallBack != null) {
                        context.getPackageManager().getLaunchIntentForPackage(packageName);
                        controlCallBack.onExit();
                    }
                }
            });
            // Unlike the curfew and class-time dialogs, this one sets no forward flag, is blurred,
            // and takes its text from the SceneInfo message.
            checkDialog.setImageView(R.mipmap.pic_time);
            checkDialog.setContent(sceneInfo.getMessage())
                    .setIsBlur(true)
                    .setCancelBtn("我知道了");
            return checkDialog;
        }

    }
    public boolean checkSceneControlAndShow(Context context, final String packageName, ControlDialog.ControlCallBack callBack) {
        ControlDialog dialog =  getSceneControlDialog(context, packageName,callBack);
        if(dialog != null) {
            dialog.show();
            return true;
        }else{
            return false;
        }

    }
    public List<SceneInfo> getSceneInfos() {
        return SceneInfoControler.getSceneControlInfos();
    }
}
