/*
 * Tracks the on/off states of numbered feature permissions in the static AUTHORITY_TYPE_ARRAYS
 * table, plus two numeric settings: a voice mode and an assistant duration. init first restores
 * states from the key-value cache, then asks the server through AuthorityPermissionTask, which
 * rewrites the table rows. Each reply is cached and fanned out to listeners through
 * OnGetPermissionHelper. hasPermission reads only the table, so it answers with the built-in
 * default until the cache restore or a server reply changes a row.
 */
package com.xh.authority;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import java.util.Arrays;
import java.util.Locale;

/**
 * 用于教师端和学生端的权限管理，学校授权的模块权限需要接入接口请求后进行handle
 */
public class AppPermissionManager {
    private static volatile AppPermissionManager instance = null;
    /**
     * This is the single listener registry for the singleton, and every permission result and
     * failure is dispatched through it.
     */
    private OnGetPermissionHelper mGetPermissionHelper;

    public static final int AUTHORITY_TYPE_RECORD = 2;//录屏
    public static final int AUTHORITY_TYPE_FEED_BACK = 3;//Feedback反馈
    public static final int AUTHORITY_TYPE_MICRO_CLASS = 6;//微课
    /**
     * The server code for this type is a voice mode value (see AgentVoiceMode), not an on/off
     * flag. So init caches the raw code and sends no listener notification for it.
     */
    public static final int AUTHORITY_TYPE_VOICE_TYPE = 12;//语音类型
    public static final int AUTHORITY_TYPE_QUICK_CHOOSE = 16;//投票快选
    public static final int AUTHORITY_TYPE_RECORD_CLASS_EDIT = 17;//录屏课剪辑
    public static final int AUTHORITY_TYPE_BLACK_BOARD = 18;//黑板工具（画笔，形状）
    public static final int AUTHORITY_TYPE_STU_EXPLAIN = 19;//讲解商店
    public static final int AUTHORITY_TYPE_ANSWER_CARD = 21;//答题卡
    public static final int AUTHORITY_TYPE_RESOURCE_MP4 = 22;//资源MP4
    public static final int AUTHORITY_TYPE_CLASS_COPY = 23;//班级复制
    public static final int AUTHORITY_TYPE_INTERACTIVE_RECORDS = 24;//互动记录
    public static final int AUTHORITY_TYPE_AI = 121;
    public static final int AUTHORITY_TYPE_AUTO_UPLOAD = 116;//自动交回
    public static final int AUTHORITY_TYPE_SIMPLE_USE = 107;//便捷操作
    public static final int AUTHORITY_TYPE_RECORD_CWP = 33;//录白板
    public static final int AUTHORITY_TYPE_CLOUD = 100;//云图库
    public static final int AUTHORITY_TYPE_ANSWER_MODE = 106;//快速批改模式
    public static final int AUTHORITY_TYPE_LINK_CLASS = 109;
    public static final int AUTHORITY_TYPE_READING = 110;//点读机特有功能
    public static final int AUTHORITY_TYPE_ONE_KEY_CORRECT = 111;//一键批改
    public static final int AUTHORITY_TYPE_SEAT_PLAN = 112;//座位安排
    public static final int AUTHORITY_TYPE_PDF_NOTE_UPLOAD = 114;//教辅传输
    public static final int AUTHORITY_TYPE_RED_GREEN_LIGHT = 108;//红绿灯
    public static final int AUTHORITY_TYPE_WENDA_CAMERA = 115;//问答相机
    public static final int AUTHORITY_TYPE_MAKE_CENTER_ENTRY = 117;//制作中心
    public static final int AUTHORITY_TYPE_COURSE_LIB = 126;//自建课程
    public static final int AUTHORITY_TYPE_CLOUD_COVER_ENABLE = 119;//学科云图库封面是否可以编辑
    public static final int AUTHORITY_TYPE_DOCUMENT_HOMEWORK = 120;//文档作业

    /**
     * This row's third column starts at 60, not 0 or 1, so hasPermission(ASSISTANT_TIME) stays
     * false until a server reply sets the column. The duration itself is read with
     * getAssistantTime.
     */
    public static final int ASSISTANT_TIME = 25;//智能助教拾音时长设置
    public static final int AUTHORITY_TYPE_BLACK_EXPORT_PDF = 118;//黑板导出PDF

    //学生端权限
    //ykt拍照裁剪功能
    public static final int AUTHORITY_STU_YKT_CROP_ENABLE = 123;
    public static final int AUTHORITY_STU_EXO_ON_LINE_PLAY = 124;
    public static final int AUTHORITY_STU_PDF_PREVIEW_ENABLE = 128;
    public static final int AUTHORITY_STU_AI_COURSE_ENTER_SHOW = 125;
    public static final int AUTHORITY_TEA_NO_DOWNLOAD_RESOURCE_SEND_NEW_TASK = 127;

    //学生端课件辅导库
    public static final int AUTHORITY_STU_COURSE_LIB_VIEW = 129;

    //学生端AI课程分享
    public static final int AUTHORITY_AI_COURSE_SHARE = 130;

    //学生端AI课程笔记
    public static final int AUTHORITY_AI_COURSE_BTN_NOTE_VIEW = 131;

    // 学生端AI课程问答
    public static final int AUTHORITY_AI_DETAIL_ASK = 132;

    // 每项为 {权限类型, 表示开启的code, 当前状态(1为开启)}
    public static final int[][] AUTHORITY_TYPE_ARRAYS = new int[][]{
            {AUTHORITY_TYPE_RECORD, 0, 1}, {AUTHORITY_TYPE_FEED_BACK, 1, 1},
            {AUTHORITY_TYPE_MICRO_CLASS, 1, 0}, {AUTHORITY_TYPE_VOICE_TYPE, 1, 0},
            {AUTHORITY_TYPE_QUICK_CHOOSE, 1, 0}, {AUTHORITY_TYPE_RECORD_CLASS_EDIT, 1, 0},
            {AUTHORITY_TYPE_BLACK_BOARD, 1, 0}, {AUTHORITY_TYPE_STU_EXPLAIN, 1, 0},
            {AUTHORITY_TYPE_ANSWER_CARD, 1, 0}, {AUTHORITY_TYPE_CLASS_COPY, 1, 0},
            {AUTHORITY_TYPE_INTERACTIVE_RECORDS, 1, 0}, {AUTHORITY_TYPE_RECORD_CWP, 0, 1},//录白板
            {AUTHORITY_TYPE_CLOUD, 1, 0}, {AUTHORITY_TYPE_RESOURCE_MP4, 1, 0},
            {AUTHORITY_TYPE_ANSWER_MODE, 1, 0}, {ASSISTANT_TIME, 0, 60},
            {AUTHORITY_TYPE_SIMPLE_USE, 1, 1}, {AUTHORITY_TYPE_LINK_CLASS, 1, 0},
            {AUTHORITY_TYPE_RED_GREEN_LIGHT, 1, 0}, {AUTHORITY_TYPE_READING, 1, 0},
            {AUTHORITY_TYPE_ONE_KEY_CORRECT, 1, 0}, {AUTHORITY_TYPE_SEAT_PLAN, 1, 0},
            {AUTHORITY_TYPE_PDF_NOTE_UPLOAD, 1, 0}, {AUTHORITY_TYPE_WENDA_CAMERA, 1, 0},
            {AUTHORITY_TYPE_AUTO_UPLOAD, 1, 0}, {AUTHORITY_TYPE_COURSE_LIB, 1, 0},
            {AUTHORITY_TYPE_MAKE_CENTER_ENTRY, 1, 0},
            {AUTHORITY_TYPE_BLACK_EXPORT_PDF, 1, 0},
            {AUTHORITY_TYPE_CLOUD_COVER_ENABLE, 1, 0},
            {AUTHORITY_TYPE_DOCUMENT_HOMEWORK, 1, 0}, {AUTHORITY_TYPE_AI, 1, 0},
            {AUTHORITY_STU_YKT_CROP_ENABLE, 1, 0}, {AUTHORITY_STU_EXO_ON_LINE_PLAY, 1, 0},
            {AUTHORITY_STU_PDF_PREVIEW_ENABLE, 1, 0},
            {AUTHORITY_STU_AI_COURSE_ENTER_SHOW, 1, 0},
            {AUTHORITY_TEA_NO_DOWNLOAD_RESOURCE_SEND_NEW_TASK, 1, 0},
            {AUTHORITY_STU_COURSE_LIB_VIEW, 1, 0},
            {AUTHORITY_AI_COURSE_SHARE, 1, 0},
            {AUTHORITY_AI_COURSE_BTN_NOTE_VIEW, 1, 0},
            {AUTHORITY_AI_DETAIL_ASK, 1, 0}
    };

    /**
     * Double-checked locking. The constructor creates the listener helper, so every caller shares
     * one registry.
     */
    public static AppPermissionManager getInstance() {
        if (instance == null) {
            synchronized (AppPermissionManager.class) {
                if (instance == null) {
                    instance = new AppPermissionManager();
                }
            }
        }
        return instance;
    }

    private AppPermissionManager() {
        mGetPermissionHelper = new OnGetPermissionHelper();
    }

    private static final String TAG = "AppPermissionManager";

    /**
     * 初始化，先从本地缓存恢复权限状态，再向服务器查询最新权限
     */
    public void init() {
        // 首先从缓存恢复权限状态，语音类型和助教时长除外
        for (int[] i : AUTHORITY_TYPE_ARRAYS) {
            // These two keys hold int values written by setValueCache under the same key scheme,
            // so they are not read back as booleans here.
            if (i[0] != AUTHORITY_TYPE_VOICE_TYPE && i[0] != ASSISTANT_TIME) {
                // The row's built-in state is the fallback. RECORD's row {2, 0, 1} stays on when
                // nothing is cached, and MICRO_CLASS's row {6, 1, 0} stays off.
                i[2] = getTypeCache(i[0], i[2] == 1) ? 1 : 0;
            }
        }
        // 向服务器获取权限状态，更新到集合
        HLog.d(TAG, "init: AUTHORITY_TYPE_ARRAYS: " + Arrays.toString(AUTHORITY_TYPE_ARRAYS));

        // With no signed-in user there is no server query: the table keeps its cached or built-in
        // states and listeners hear nothing.
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        if (cpvdUser == null) {
            HLog.e(TAG, "init: CPVDUserData获取到的user为null");
            return;
        } else {
            // The user id is narrowed from long to int and formatted into the path; for example,
            // id 42 gives /api/v1/users/42/authority.
            int userId = (int) cpvdUser.getUserId();
            String queryPermissionUrl = String.format(Locale.getDefault(), "/api/v1/users/%s/authority", userId);
            HLog.d(TAG, "queryPermission: url： " + queryPermissionUrl);
            // The same static table is passed in and updated by the task before each onSuccess
            // call, so hasPermission reflects the reply for every matched type.
            AuthorityPermissionTask.queryPermission(queryPermissionUrl, AUTHORITY_TYPE_ARRAYS, userId,
                    new AuthorityPermissionTask.OnAuthorityPermissionListener() {
                        @Override
                        public void onSuccess(int type, int code, int initialCode) {
                            if (type == AUTHORITY_TYPE_VOICE_TYPE) { // 由于语音类型的权限code代表的不是一种状态，所以单独处理（记录状态：在权限变成不同code时，发权限变更通知）
                                HLog.d(TAG, "onSuccess: type: " + type + " value: " + code);
                                setValueCache(type, code);
                            } else {
                                // Example: FEED_BACK's row enables on code 1, so a reply code of 0
                                // gives hasPermission false, which is dispatched and cached as
                                // false.
                                boolean hasPermission = code == initialCode;//只正对非语音类型的权限信息
                                HLog.d(TAG, "onSuccess: type: " + type + " hasPermission: " + hasPermission);
                                doGetPermission(type, hasPermission);
                                // For ASSISTANT_TIME the code is the duration. A reply of 45 is
                                // stored as 45 for getAssistantTime, while listeners get 45 == 0,
                                // that is, false.
                                if (type == ASSISTANT_TIME) {
                                    setValueCache(type, code);//AUTHORITY_ASSISTANT_TIME权限的value值为时长
                                } else {
                                    setTypeCache(type, hasPermission);
                                }
                            }

                        }

                        // Every failure the task reports, including an empty authority list, is
                        // forwarded unchanged to all listeners. The cache is left as it was.
                        @Override
                        public void onFail(int code, String msg) {
                            HLog.e(TAG, "onFail: code: " + code + " msg: " + msg);
                            doGetPermissionFailed(code, msg);
                        }
                    });
        }
    }

    /**
     * 判断是否拥有指定权限
     */
    public boolean hasPermission(int target) {
        // Linear search over the table. An unknown type returns false, and a type listed twice
        // answers from its first row.
        for (int[] i : AUTHORITY_TYPE_ARRAYS) {
            if (i[0] == target) {
                return i[2] == 1;
            }
        }
        return false;
    }

    /**
     * 设置权限状态，不向远程请求权限（根据传入的值判断权限）
     */
    public void setPermission(int target, int code) {
        // Writes the raw code into the state column and tells listeners whether it equals the
        // row's enabling code. The cache is not touched, so a later init restores the previously
        // cached state. Unknown targets are ignored.
        for (int[] i : AUTHORITY_TYPE_ARRAYS) {
            if (i[0] == target) {
                i[2] = code;
                doGetPermission(target, code == i[1]);
                break;
            }
        }
    }

    /**
     * Stored as a boolean under getPermissionKey(target); getTypeCache reads it back.
     */
    private void setTypeCache(int target, boolean hasPermission) {
        XHSPUtil.put(getPermissionKey(target), hasPermission);
    }

    /**
     * Stores an int under the same key scheme; it is used for the voice mode and the assistant
     * duration.
     */
    public void setValueCache(int target, int code) {
        XHSPUtil.put(getPermissionKey(target), code);
    }

    private int getValueCache(int target, int defaultValue) {
        return (int) XHSPUtil.get(getPermissionKey(target), defaultValue);
    }

    /**
     * For example, target 25 gives AppPermission_25.
     */
    private static String getPermissionKey(int target) {
        return "AppPermission_" + target;
    }

    /**
     * Falls back to 60 when no duration has been cached.
     */
    public int getAssistantTime() {
        return getValueCache(ASSISTANT_TIME, 60);
    }

    /**
     * These are the codes the server sends for the voice type, and getValue exposes them.
     */
    public enum AgentVoiceMode {
        NORMAL(0),// 默认（无变声）
        MAN(1),// 男声
        WOMAN(2);// 女声
        private int value = 0;

        AgentVoiceMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Maps the cached voice code to a mode. An empty cache and any code other than 0, 1 or 2 both
     * yield NORMAL.
     */
    public AgentVoiceMode getAgentMode() {
        int value = getValueCache(AUTHORITY_TYPE_VOICE_TYPE, AgentVoiceMode.NORMAL.value);
        if (value == AgentVoiceMode.NORMAL.value) {
            return AgentVoiceMode.NORMAL;
        } else if (value == AgentVoiceMode.MAN.value) {
            return AgentVoiceMode.MAN;
        } else if (value == AgentVoiceMode.WOMAN.value) {
            return AgentVoiceMode.WOMAN;
        }
        return AgentVoiceMode.NORMAL;
    }

    private boolean getTypeCache(int target, boolean defaultValue) {
        return (boolean) XHSPUtil.get(getPermissionKey(target), defaultValue);
    }

    /**
     * Public so callers can push a result to listeners without touching the table or the cache.
     */
    public void doGetPermission(int type, boolean hasPermission) {
        mGetPermissionHelper.doGetPermission(type, hasPermission);
    }

    public void doGetPermissionFailed(int code, String msg) {
        mGetPermissionHelper.doGetPermissionFailed(code, msg);
    }

    /**
     * Null and duplicate listeners are not added; see OnGetPermissionHelper.
     */
    public void addGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        mGetPermissionHelper.addGetPermissionListener(listener);
    }

    public void removeGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        mGetPermissionHelper.removeGetPermissionListener(listener);
    }
}
