/*
 * Holds the HTTP base URLs, the fixed file-service URLs and the endpoint path templates the client
 * uses, plus a page size of 20. Path templates carry java.util.Formatter specifiers, so a caller
 * fills them in path order, for example with String.format: %s accepts any value through its
 * string form, while %d needs an integral type such as int or Long and throws
 * IllegalFormatConversionException for a String. The endpoint constants are built from
 * REQUEST_PATH, and some also from YUN_KE_TANG_COURSE. Because those are constant variables, each
 * concatenation is a compile-time constant that is copied into every class reading it, so callers
 * must be recompiled to see a change. PUBLIC_BASE_ROOT_URL_PRODUCTION is the one field computed at
 * run time. It asks RoleJudgmentHelper once, when the interface is initialised, and keeps that
 * choice for the life of the class loader.
 */
package com.xh.business_module.http;

import com.xh.common.clientrole.RoleJudgmentHelper;

/**
 * http请求路径加参数资源抽象类
 **/
public interface HttpRequestResources {

    /**
     * 最大显示出的数据
     */
    int PAGE_SIZE = 20;

    /** 外网请求地址 */
    String PUBLIC_BASE_ROOT_URL_PRODUCTION = RoleJudgmentHelper.getInstance().isYunKeTangApp() ? "https://gray-one.service.example" : "https://gray-two.service.example";

    /** 测试环境请求地址 */
    String PUBLIC_BASE_ROOT_URL_TEST = "";

    /** 夜间防控外网请求地址 */
    String PUBLIC_BASE_NIGHT_FORBID = "http://control.service.example";

    /** 测试环境文件请求地址 */
    String PUBLIC_BASE_ROOT_FILE_TEST = "";

    /** 请求地址前缀 */
    String REQUEST_PATH = "";

    /** 接口版本前缀 */
    String VERSION_CODE_V1 = "/api/v1";
    /**
     * None of the endpoint constants in this interface concatenate VERSION_CODE_V1 through V5;
     * each writes its "/api/vN" segment literally. Editing these prefixes therefore moves no
     * existing endpoint; only code that reads them directly would see the change.
     */
    String VERSION_CODE_V2 = "/api/v2";
    /**
     * The v3 form appears in the quick-write, teacher overview and student answer templates; most
     * v3 quick-write paths drop the tasks segment that their v1 counterparts carry.
     */
    String VERSION_CODE_V3 = "/api/v3";
    /**
     * The v4 form is used by most classroom, cloud-bean and sign-in templates; those are written
     * literally rather than built from this constant.
     */
    String VERSION_CODE_V4 = "/api/v4";
    /**
     * The v5 form is used by the newer class-record, assistant-apply and cloud-bean templates,
     * such as the event-level record paths and the answer-card submission.
     */
    String VERSION_CODE_V5 = "/api/v5";

    /** 云课堂课程服务前缀 */
    String YUN_KE_TANG_COURSE = "/course";

    /** 文件服务：单文件上传 */
    String SINGLE_FILE_UPLOAD_URL = "http://files.service.example/XHFileServer/file/upload/CA104004";
    /** 文件服务：批量上传 */
    String BATCH_FILE_UPLOAD_URL = "http://files.service.example/XHFileServer/file/upload/CA104004";
    /** 文件服务：单文件下载 */
    String SINGLE_FILE_DOWNLOAD_URL = "http://files.service.example/XHFileServer/file/download/CA104004";

    /** html 转 pdf */
    String RES_HTML_TO_PDF = "/resapi/office/html/toPdf";

    /** 师生通用 平台信息日志上传 */
    String REPORT_LOG = "/api/v1/repair/users/%d/feedback/log";

    /** 平面铺点： 获取原笔笔迹 */
    String TEACHER_GET_NOTECACHE = "/api/v1/handwriting/get/diff";
    /** 平面铺点： 上报原笔笔迹 */
    String TEACHER_REPORT_NOTECACHE = REQUEST_PATH + "/api/v1/handwriting/update";

    /** 老师端： 获取学生作答列表 */
    String TEACHER_GET_STUDENT_ANSWER_LIST_V3 = REQUEST_PATH + "/api/v3/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/question/detail";

    /** 获取选择该选项的学生名单 */
    String TEACH_GET_STUDENT_NAME = REQUEST_PATH + "/api/v1/selector/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/options/%s";

    /** 上报微课观看时长 */
    String CWP_PLAYTIME_UPLOAD = REQUEST_PATH + "/api/v1/task/viewed/time";
    /**
     * Unlike CWP_PLAYTIME_UPLOAD just above, which has no placeholders, this v2 variant carries
     * every identifier in the path. It takes four arguments in order: classroom, desktop and task
     * as %s, then the student as %d. For example, "c1", "d1", "t1" and 7 give a path ending in
     * "/classrooms/c1/desktops/d1/tasks/t1/stus/7/viewed/time".
     */
    String CWP_PLAYTIME_UPLOAD_NEW = REQUEST_PATH + "/api/v2/classrooms/%s/desktops/%s/tasks/%s/stus/%d/viewed/time";

    /** 课堂记录： 学生端 */
    String STU_CLASS_RECORD = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/class_records";
    /**
     * This is the v4 twin of STU_CLASS_RECORD, with the same four %s arguments: student,
     * classroom, desktop and task. Only the version segment differs, so swapping between the two
     * needs no change to the argument list.
     */
    String STU_CLASS_RECORD_V4 = REQUEST_PATH + "/api/v4/students/%s/classrooms/%s/desktops/%s/tasks/%s/class_records";

    /** 课堂记录： 详情 */
    String STU_CLASS_RECORD_DETAIL = REQUEST_PATH + "/api/v1/students/%s/classroom/%s/desktops/%s/tasks/%s/class_record/overview";
    /**
     * Unlike the record-list path, this detail path uses the singular "classroom" and
     * "class_record/overview". Its four %s arguments run student, classroom, desktop, task, the
     * same order as the v1 detail template above.
     */
    String STU_CLASS_RECORD_DETAIL_V4 = REQUEST_PATH + "/api/v4/students/%s/classroom/%s/desktops/%s/tasks/%s/class_record/overview";

    /** 课堂记录： 详情 */
    String TEA_CLASS_RECORD_DETAIL = REQUEST_PATH + "/api/v1/teachers/%s/classroom/%s/desktops/%s/tasks/%s/class_record/overview";
    /**
     * This is the teacher-side detail template. It has the same four-argument shape as
     * STU_CLASS_RECORD_DETAIL_V4, except that the first segment is "teachers", so the first
     * argument is the teacher's id rather than a student's.
     */
    String TEA_CLASS_RECORD_DETAIL_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classroom/%s/desktops/%s/tasks/%s/class_record/overview";

    /** 课堂记录： 按任务获取类型列表 */
    String GET_CLASS_RECORD_LIST_BY_TASK = REQUEST_PATH + "/api/v5/classroom/%s/desktops/%s/tasks/%s/type_list_by_task";
    /** 课堂记录： 事件详情 */
    String NEW_CLASS_RECORD_DETAIL = REQUEST_PATH + "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/info";
    /** 课堂记录： 老师评分 */
    String NEW_CLASS_SCORE = REQUEST_PATH + "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/teacher_check_grade";
    /** 课堂记录： 速答事件详情 */
    String TEA_GET_QUICK_ANSWER_LIST_INFO = REQUEST_PATH + "/api/v5/classroom/%s/desktops/%s/tasks/%s/events/%s/info";
    /** 课堂记录： 公布全部 */
    String TEACHER_PUBLIC_RECORD_V4 = REQUEST_PATH + "/api/v4/classrooms/%s/desktops/%s/class_record/publish_all";
    /** 课堂记录： 公布单个事件 */
    String TEACHER_PUBLIC_SINGLE_RECORD_V4 = REQUEST_PATH + "/api/v4/classrooms/%s/desktops/%s/class_record/publish_event";
    /**
     * The v4 single-publish template above takes only classroom and desktop. This v5 form takes
     * five %s arguments: student, classroom, desktop, task and event. It ends in "public_stu", so
     * it names one student's event directly in the path.
     */
    String TEACHER_PUBLIC_SINGLE_RECORD_V5 = REQUEST_PATH + "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/public_stu";
    /** 课堂记录： 老师评分 */
    String TEACHER_SCORE = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/class_records/%s";
    /**
     * Five %s arguments: teacher, classroom, desktop, task and class-record id. This is the same
     * shape as STUDENT_SAVE_CORRECT_NOTE_V4 except for the "teachers" segment, so the same record
     * id can address both the teacher's and the student's side.
     */
    String TEACHER_SCORE_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/class_records/%s";
    /** 课堂记录： 未批改列表 */
    String TEACHER_UNSCORE_PATH = REQUEST_PATH + "/api/v4/classrooms/%s/tasks/%s/class_record/unCorrection";

    /** 师生-ai聊天：创建会话id */
    String AI_CHAT_DETAIL_CHAT_CREATE = REQUEST_PATH + "/assist/api/v1/chat/create";
    /** 师生-ai聊天：会话详情 */
    String AI_CHAT_DETAIL_CHAT_DETAIL = REQUEST_PATH + "/assist/api/v1/chat/chatId/%s";
    /** 师生-ai聊天详情：推荐问题 */
    String AI_CHAT_DETAIL_CHAT_RECOMMEND = REQUEST_PATH + "/assist/api/v1/chat/chatId/%s/recommend";
    /** 师生-ai聊天详情：AI回答 SSE关闭 */
    String AI_CHAT_DETAIL_CHAT_SSE_CLOSE = REQUEST_PATH + "/assist/api/v1/chat/sse/close";
    /** 师生-ai聊天详情：AI回答 */
    String AI_CHAT_DETAIL_COMPLETIONS = REQUEST_PATH + "/assist/api/v1/chat/completions";
    /** 师生-ai聊天：添加会话条目 */
    String AI_CHAT_DETAIL_CHAT_ITEM_ADD = REQUEST_PATH + "/assist/api/v1/chat/chat_item/add";
    /** 师生-ai聊天：AI会话收藏 */
    String AI_CHAT_DETAIL_CHAT_COLLECT = REQUEST_PATH + "/assist/api/v1/chat/collect_chat";
    /** 师生-ai聊天：AI会话收藏取消 */
    String AI_CHAT_DETAIL_CHAT_COLLECT_CANCEL = REQUEST_PATH + "/assist/api/v1/chat/collect_chat/cancel";
    /** 师生-ai聊天：编辑会话条目 */
    String AI_CHAT_DETAIL_CHAT_ITEM_EDIT = REQUEST_PATH + "/assist/api/v1/chat/chat_item/edit";
    /** 师生-ai聊天：编辑会话条目 */
    String AI_CHAT_DETAIL_ITEM_EDIT = REQUEST_PATH + "/assist/api/v1/chat/chat_item/edit";

    /** 师生-ai聊天配置 */
    String AI_CHAT_CONFIG = REQUEST_PATH + "/assist/api/v1/chat/config";

    /** ai分享 添加点赞 */
    String AI_SHARE_LIKE_CHAT = REQUEST_PATH + "/assist/api/v1/chat/like_chat";
    /** ai分享 取消点赞 */
    String AI_SHARE_LIKE_CANCEL_CHAT = REQUEST_PATH + "/assist/api/v1/chat/like_chat/cancel";
    /** ai分享 添加点踩 */
    String AI_SHARE_DIS_LIKE_CHAT = REQUEST_PATH + "/assist/api/v1/chat/dislike_chat";
    /** ai分享 取消点踩 */
    String AI_SHARE_DIS_LIKE_CANCEL_CHAT = REQUEST_PATH + "/assist/api/v1/chat/dislike_chat/cancel";

    /** 师生聊天：发送消息 */
    String CREATE_VOICE_METHOD = REQUEST_PATH + "/api/v1/chat/send";

    /** 师生聊天：获取聊天详情 */
    String TEASTU_PHRASE_LIST = REQUEST_PATH + "/api/v1/chat/get/detail";

    /** 教师端入口： request server list  */
    String TEACHER_CHECKBOX_SERVER_URL = REQUEST_PATH + "/api/v1/server/list";

    /** 老师端： 上报服务端课堂id */
    String TEACHER_REPORT_SERVERID = REQUEST_PATH + "/api/v1/classroom/serverclassid";

    /** 课堂红绿灯： 获取学生状态 */
    String STU_RED_GREEN_LIGHT_STATUS = REQUEST_PATH + "/api/v1/semaphore/teachers/%s/classroomIds/%s/stu/%s/status";
    /** 课堂红绿灯： 老师上报 */
    String TEA_RED_GREEN_LIGHT_REPORT = REQUEST_PATH + "/api/v1/semaphore/teachers/%s/classroomIds/%s/report";
    /** 课堂红绿灯： 上传学生状态 */
    String STU_RED_GREEN_LIGHT_REPORT = REQUEST_PATH + "/api/v1/semaphore/teachers/%s/classroomIds/%s/stu/%s/report";
    /** 课堂红绿灯：获取学生列表 */
    String TEA_RED_GREEN_LIGHT_GET_STUDENTLIST = REQUEST_PATH + "/api/v1/semaphore/teachers/%s/classroomIds/%s/stu/list";
    /** 课堂红绿灯：老师获取上报详情 */
    String TEA_RED_GREEN_LIGHT_REPORT_DETAIL = REQUEST_PATH + "/api/v1/semaphore/teachers/%s/classroomIds/%s/listStatistics?ultimate=%s";

    /** 座位表： 锁定/解锁座位表 */
    String TEA_SEAT_LOCK = REQUEST_PATH + "/api/v1/seat/teachers/%s/classroomIds/%s/lock?status=%s";
    /** 座位表:最近一次 座位表排列 */
    String TEA_SEAT_VIEWS = REQUEST_PATH + "/api/v1/seat/desktopIds/%s/views";
    /** 座位表: 更新座位表 */
    String STU_SEAT_UPDATE = REQUEST_PATH + "/api/v1/seat/classroomIds/%s/update";
    /** 座位表: 保存座位表 */
    String TEA_SEAT_SAVE = REQUEST_PATH + "/api/v1/seat/save";

    /** 投票： 学生投票 */
    String STUDENT_ANSWER_VOTE = REQUEST_PATH + "/api/v1/vote/vote";
    /** 投票： 公布投票结果 */
    String TEA_OPEN_VOTE_RESULT = REQUEST_PATH + "/api/v1/vote/showResult";
    /** 投票： 结束投票 */
    String TEA_END_VOTE_RESULT = REQUEST_PATH + "/api/v1/vote/complete";
    /** 投票： 获取投票结果 */
    String TEA_STU_GET_VOTE_RESULT = REQUEST_PATH + "/api/v1/vote/getResult";

    /** 老师端-课堂管理： 获取课堂列表 */
    String TEA_GET_CLASSROOM_LIST_LYK = REQUEST_PATH + "/api/v2/tea/classroom/page?userId=%d&type=%d&isOlder=%d&filters=%s&page=%d&size=%d";
    /** 老师端-课堂管理： 获取课堂列表 */
    String TEA_GET_CLASSROOM_LIST = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/";
    /** 老师端-课堂管理： 解绑任务和问答气泡模板 */
    String TEA_UNTIE_ASIDE_TEMPLATE_FROM_TASK = REQUEST_PATH + "/api/v1/aside/classroom/%s/task/%s/template/untie";
    /** 老师端-课堂管理： 更新课堂课程关闭状态 */
    String TEA_UPDATE_CLASSROOM_COURSE_CLOSED = REQUEST_PATH + "/api/v4/teachers/%s/updateClassroomCourseClosed";
    /** 老师端-课堂管理： 替换任务绑定的问答气泡模板 */
    String TEA_REPLACE_BIND_ASIDE_TEMPLATE_TO_TASK = REQUEST_PATH + "/api/v1/aside/classroom/%s/task/%s/template/%s/replaceBind";
    /** 老师端-课堂管理： 获取任务的问答气泡状态 */
    String TEA_GET_TASK_ASIDE_STATUS = REQUEST_PATH + "/api/v1/aside/classroom/%s/task/%s/aside/status";
    /** 老师端-课堂管理： 任务与问答气泡模板绑定 */
    String TEA_BIND_ASIDE_TEMPLATE_TO_TASK = REQUEST_PATH + "/api/v1/aside/classroom/%s/task/%s/template/%s/bind";
    /** 老师端-课堂管理： 获取任务的问答气泡详情 */
    String TEA_GET_ASIDE_TASK_DETAIL = REQUEST_PATH + "/api/v1/aside/classroom/%s/task/%s/detail";
    /** 老师端-课堂管理： 添加私有问答气泡 */
    String ADD_ASIDE_PRIVATE = REQUEST_PATH + "/api/v1/aside/classroom/%s/task/%s/aside/private";
    /** 老师端-课堂管理： 删除私有问答气泡 */
    String DELETE_ASIDE_PRIVATE = REQUEST_PATH + "/api/v1/aside/classroom/%s/task/%s/aside/%s/private";
    /** 学生端： 获取课堂问答气泡列表 */
    String STU_GET_CLASSROOM_ASIDE_LIST = REQUEST_PATH + "/api/v1/aiClassroom/classrooms/%s/aside/list";
    /** 老师端-课堂管理： 获取课堂详情（自定义字段） */
    String GET_CLASSROOM_DETAIL_CUSTOM = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/detail/custom";
    /** 老师端-课堂管理： 获取通用配置 */
    String GET_COMMON_CONFIG = REQUEST_PATH + "/api/v1/user/getCommonConfig";
    /** 老师端-课堂管理： 复制模板 */
    String COPY_TEMPLATE = REQUEST_PATH + "/api/v1/teachers/%s/asideTemplate/copy";
    /** 老师端-课堂管理： 修改模板 */
    String EDIT_TEMPLATE = REQUEST_PATH + "/api/v1/teachers/%s/asideTemplate/edit";
    /** 老师端-课堂管理： 删除模板 */
    String DELETE_TEMPLATE = REQUEST_PATH + "/api/v1/teachers/%s/asideTemplate/delete";
    /** 老师端-课堂管理： 创建模板 */
    String ADD_TEMPLATE = REQUEST_PATH + "/api/v1/teachers/%s/asideTemplate/add";
    /** 老师端-课堂管理： 获取模板列表 */
    String GET_TEMPLATE_LIST = REQUEST_PATH + "/api/v1/teachers/%s/asideTemplate/list";
    /**
     * This resolves to exactly the same path as GET_TEMPLATE_LIST above, with one %s for the
     * teacher. Both constants therefore address one endpoint, and editing only one of them would
     * make them diverge.
     */
    String TEA_ASIDE_TEMPLATE_LIST = REQUEST_PATH + "/api/v1/teachers/%s/asideTemplate/list";
    /** 老师端-课堂管理： 获取模板类型列表 */
    String GET_TEMPLATE_TYPE_LIST = REQUEST_PATH + "/api/v1/teachers/%s/asideTemplate/type";
    /** 老师端-课堂管理： 获取问答气泡列表 */
    String GET_ASIDE_LIST = REQUEST_PATH + "/api/v1/teachers/%s/aside/list";
    /** 老师端-课堂管理： 问答气泡删除 */
    String DELETE_ASIDE_COMPLETE = REQUEST_PATH + "/api/v1/teachers/%s/aside/delete";
    /** 老师端-课堂管理： 问答气泡修改 */
    String EDIT_ASIDE_TEMPLATE = REQUEST_PATH + "/api/v1/teachers/%s/aside/edit";
    /** 老师端-课堂管理： 复制问答气泡到其他模板 */
    String ADD_TO_OTHER_TEMPLATE = REQUEST_PATH + "/api/v1/teachers/%s/aside/copyAside";
    /** 老师端-课堂管理： 从模板移出问答气泡 */
    String REMOVE_ASIDE = REQUEST_PATH + "/api/v1/teachers/%s/asideTemplate/%s/aside/remove";
    /** 老师端-课堂管理： 模板中添加问答气泡 */
    String ADD_ASIDE_TEMPLATE = REQUEST_PATH + "/api/v1/teachers/%s/asideTemplate/%s/aside/add";
    /** 老师端-服务业务： 上报学生停留时长 */
    String UP_SERVICE_STU_TIME = REQUEST_PATH + "/api/v1/school/%s/classrooms/%s/users/%d/standing_time";
    /** 老师端-服务业务： 获取mark点 */
    String DOT_LIST = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points";
    /** 学生端查看老师打点 */
    String DOT_LIST_STU = REQUEST_PATH + "/api/v1/student/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points";
    /** 老师端： 开始播放并获取mark点 */
    String TEA_START_PLAYER_AND_DOT_LIST = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/startCwpMark?mediaTime=%s";
    /** mark点选择 */
    String MARKPOINTS_CHOICE = REQUEST_PATH + "/api/v1/cwp_mark_points/choice/%d";
    /** 老师端-服务业务： 创建课堂 */
    String TEACHER_CREATE_CLASSROOM = REQUEST_PATH + "/api/v4/teachers/%d/classrooms";
    /** 老师端-服务业务： 编辑课堂 */
    String TEACHER_EDIT_CLASSROOM = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s";
    /** 老师端-服务业务： 选择申请（同意拒绝） */
    String TEACHER_EXEC_APPLY = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/exec_apply";
    /** 老师端-服务业务： 获取申请列表 */
    String TEACHER_GET_APPLY_LIST = REQUEST_PATH + "/api/v1/classroom/apply";
    /** 老师端-服务业务： 删除mark点 */
    String DELETE_DOT = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points/%s";
    /** 老师端-服务业务： 替换mark点 */
    String TEACHER_REPLACE_DOT = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points_list";
    /** 老师端-服务业务： 更新mark点 */
    String TEACHER_UPDATE_DOT = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points/%s";
    /** 老师端-服务业务： 创建mark点 */
    String TEACHER_CREATE_DOT = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points";
    /** 老师端-服务业务： 微课自动锁定 */
    String AUTO_VEDIO_LOCK = REQUEST_PATH + "/api/v1/classrooms/%s/auto_lock_cwp";
    /** 老师端-服务业务： 微课检查锁定 */
    String CHECK_VIDEO_LOCK = REQUEST_PATH + "/api/v4/classrooms/%s/desktops/%s/cwp_check";
    /** 学生端-服务业务： 微课检查锁定 */
    String CHECK_VIDEO_LOCK_NEW = REQUEST_PATH + "/api/v1/cwp/classrooms/%s/userId/%d/taskId/%s/cwp_check";
    /** 老师端-服务业务： 上传微课信息 */
    String TEACHER_UPLOAD_IMAGE_RECORD_INFO = REQUEST_PATH + "/api/v1/question/setWK";
    /** 老师端-服务业务： 上传素材微课信息 */
    String TEACHER_UPLOAD_MATERAIL_IMAGE_RECORD_INFO = REQUEST_PATH + "/api/v1/cwp/material";
    /** 学生查看素材 */
    String STU_CHECK_MATERIAL = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/stus/%s/viewed";
    /** 老师获取未查看素材的学生 */
    String TEA_UNCHECK_MATERIAL = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/unviewed";
    /** 微课录制状态 */
    String MICRO_RECORD_STATUS = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/micro_records";

    /** 老师端-服务业务： 获取简答题结果 */
    String TEACHER_GET_TASK_INFO = REQUEST_PATH + "/api/v1/question/getResult";
    /** 老师端-服务业务： 获取老师端任务列表 */
    String TEACHER_GET_TASK_LIST = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks";
    /** 批改端： 获取课堂列表 */
    String TEA_CORRECT_GET_CLASSROOM_LIST = REQUEST_PATH + "/api/v1/correction/%d/classrooms/";
    /** 批改端： 获取任务列表 */
    String TEACHER_GET_TASK_LIST_CORRECT = REQUEST_PATH + "/api/v1/correction/%s/%s/classrooms/tasks";

    /** 老师端-服务业务： 课堂分享列表 */
    String CURRICULUM_SHARE = REQUEST_PATH + "/api/v2/classrooms/share/page";
    /** 老师端-服务业务： 分享课堂复制到本地 */
    String CURRICULUM_SHARE_TO_HOME = REQUEST_PATH + "/api/v2/teachers/%d/share_to_loacl";
    /** 老师端-服务业务： 课堂任务列表 */
    String CURRICULUM_TASK_LIST = REQUEST_PATH + "/api/v2/classrooms/%s/desktops/%s/tasks";
    /** 老师端-服务业务： 课堂分享-科目列表 */
    String CURRICULUM_SELECT_SUBJECT = REQUEST_PATH + "/api/v1/classrooms/share/subjects";
    /** 老师端-服务业务： 课堂分享-搜索 */
    String CURRICULUM_SEARCH = REQUEST_PATH + "/api/v2/classrooms/share/search/page";
    /** 老师端-服务业务： 文件夹分享课堂 */
    String CURRICULUM_PAGE_CLASS_TASK = REQUEST_PATH + "/api/v2/folder/classrooms/share";
    /** 分享课堂的任务列表 */
    String COURSE_CLASSROOM_TASK_LIST = REQUEST_PATH + "/api/v3/share/classrooms/%s/tasks";

    /** 校内课程中心： 获取我的课程中心 */
    String COURSE_GET_MY_COURSE = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/query/userId/%s";
    /** 校内课程中心： 获取共享科目 */
    String COURSE_GET_SHARE_SUBJECT = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/share/meta_data";
    /** 校内课程中心： 搜索共享课程 */
    String COURSE_SEARCH_URL = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/share/search";
    /** 校内课程中心： 获取和我分享的课程 */
    String COURSE_SHARE_TO_ME = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/share/userId/%s";
    /** 校内课程中心： 获取课程详情 */
    String COURSE_GET_DETAIL = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/detail";
    /** 校内课程中心： 收藏分享课程 */
    String COURSE_CENTER_COLLECT_COURSE = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/collect/course";
    /** 校内课程中心： 上报查看课程事件 */
    String COURSE_REPORT_VIEW_COURSE_EVENT = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/event/courseNo/%s";
    /** 校内课程中心： 取消分享课程 */
    String COURSE_CANCEL_SHARE = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/share/cancel";
    /** 校内课程中心： 隐藏分享的课程 */
    String COURSE_HIDDEN_SHARE = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/share/hidden/user/%s";
    /** 校内课程中心： 统计分享课程数量 */
    String COURSE_COUNT_SHARE = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/count/share";
    /** 校内课程中心： 获取课堂事件 */
    String COURSE_GET_STUDENT_EVENT = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/classroom/event";
    /** 校内课程中心： 批量获取课堂事件 */
    String COURSE_GET_STUDENT_EVENT_BATCH = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/classroom/event/batch";
    /** 校内课程中心： 教师获取回收站课程 */
    String COURSE_CENTER_TEA_GET_RECYCLE_LIST = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/query/userId/%s";
    /** 校内课程中心： 教师还原课程 */
    String COURSE_CENTER_RECYCLE_CANCEL = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/recycle/cancel";
    /** 校内课程中心： 教师删除课程数据 */
    String COURSE_CENTER_COURSE_REMOVE = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/remove";
    /** 校内课程中心： 获取回收站课程详情 */
    String COURSE_CENTER_RECYCLE_COURSE_DETAIL = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/course/detail?courseNo=%s&recycle=1&userId=%s";
    /** 获取收藏列表 */
    String TEACHER_GET_COLLECT_LIST = REQUEST_PATH + "/api/v1/favorite/page";
    /** 收藏 */
    String TEACHER_POST_CONFIRM_COLLECT = REQUEST_PATH + "/api/v1/favorite/collect";
    /** 取消收藏 */
    String TEACHER_POST_CANCEL_COLLECT = REQUEST_PATH + "/api/v1/favorite/cancel";
    /** 校内课程中心： 提交消息 */
    String COURSE_STU_CREATE_ERROR_MSG = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/message/create";

    /** 第三方课程： 刷新单个课堂 */
    String STUDENT_GET_CLASSROOM_ONE = REQUEST_PATH + "/api/v1/classroom/flush/one";
    /** 第三方课程： 获取进行中的课堂 */
    String STU_GET_SYNC_CLASSROOM = REQUEST_PATH + "/api/v1/users/%d/processing/classrooms";
    /** 第三方课程： 同步课表 */
    String SYNC_SCHEDULE = REQUEST_PATH + "/api/v1/sync/syncSchedule";

    /** 老师端： 获取学段科目 */
    String APP_GET_SUBJECT = REQUEST_PATH + "/api/v4/app/user/getSubject";
    /** 云课堂kt： 获取学段科目 */
    String APP_GET_SUBJECT_ALL = REQUEST_PATH + "/api/v1/correction/userIds/%s/getSubject";
    /** 学生端： 获取课堂科目 */
    String STU_GET_AI_SUBJECT = REQUEST_PATH + "/api/v4/students/%d/classrooms/subjects";
    /** 学生端： 获取课堂列表 */
    String STUDENT_GETCLASSROOM_LIST = REQUEST_PATH + "/api/v4/students/%d/classrooms/";
    /** 老师端： 备课任务设置 */
    String PREPARE_TASK_SETTING = REQUEST_PATH + "/api/v1/maker/teachers/%s/classrooms/%s/desktop/%s/task/%s";
    /** 老师端： 备课任务复制  */
    String PREPARE_TASK_COPY = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/copy";
    /** 老师端： 复制任务到其他班级 */
    String TEA_COPY_TASK_TO_OTHER_CLASSROOM = REQUEST_PATH + "/api/v1/task/classroomId/%s/task/%s/copyTask";
    /** 老师端： 置顶课堂中的任务 */
    String TEA_TASK_TOP_TASK = REQUEST_PATH + "/api/v1/task/classroomId/%s/desktopId/%s/task/%s/topTask";
    /** 老师端： 作业与阅读切换 */
    String TEA_TASK_CHANGE_WORK_OR_READ = REQUEST_PATH + "/api/v1/task/classroomId/%s/desktopId/%s/task/%s/changeWorkToRead";
    /** 老师端： 设置任务属性 */
    String TEA_SET_TASK_ATTRIBUTE = REQUEST_PATH + "/api/v1/task/taskId/%s";
    /** 老师端 备课： 批量复制任务 */
    String TEA_BATCH_COPY_PREPARE_TASK = REQUEST_PATH + "/api/v1/teachers/%s/copyTasks";
    /** 老师端 备课： 更新备课任务 */
    String TEACHER_UPDATE_PREPARE_TASK = REQUEST_PATH + "/api/v2/publish/generated/classrooms/%s/update";
    /** 老师端： 修改昵称 */
    String TEACHER_UPDATE_NICKNAME = REQUEST_PATH + "/api/v1/tea/update/nickname";
    /** 老师端： 获取单个课堂 */
    String TECHER_GET_CLASSROOM_ONE = REQUEST_PATH + "/api/v1/tea/classroom/one";
    /** 第三方课程： 检查课堂 */
    String TEA_COURSE_CHECK = REQUEST_PATH + "/api/v1/tea/classroom/%s/checkClassroom";
    /** 第三方课程： 检查课堂信息 */
    String TEA_COURSE_CHECK_DETAIL = REQUEST_PATH + "/api/v1/tea/classroom/%s/checkClassroomInfo";
    /** 第三方课程： 检查课堂状态 */
    String TEA_COURSE_CHECK_CLASSROOMSTATUS = REQUEST_PATH + "/api/v1/tea/classroom/%s/checkClassroomStatus";


    /** 云课堂kt：上课 */
    String CLASS_START_YKT = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/start";
    /** 云课堂kt：下课 */
    String CLASS_END_YKT = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/end";
    /** 云课堂kt：课堂最新数据 */
    String CLASS_DETAIL_SIMPLE = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/latest_data";
    /** 课堂事件开始 */
    String EVENT_START = REQUEST_PATH + "/api/v1/classroomId/%s/event/start";
    /** 课堂事件结束 */
    String EVENT_END = REQUEST_PATH + "/api/v1/classroomId/%s/event/end";
    /** 课堂互动排序 */
    String CLASS_REVIEW_LIST = REQUEST_PATH + "/api/v3/teachers/%d/classrooms/%s/interactive_sort";
    /**
     * This is the v2 counterpart of CLASS_REVIEW_LIST. Both take the teacher as %d followed by the
     * classroom as %s, so a caller can switch versions without reordering its arguments.
     */
    String CLASS_REVIEW_LIST_OLD = REQUEST_PATH + "/api/v2/teachers/%d/classrooms/%s/interactive_sort";

    /** 速答： 关联背景图 */
    String QUICK_ANSWER_RELATION_BACKGROUNDID = REQUEST_PATH + "/api/v1/quickAnswer/relationBackgroundgImg";
    /**
     * The v1 template above has no placeholders. This v4 form moves the classroom into the path,
     * as its single %s argument.
     */
    String QUICK_ANSWER_RELATION_BACKGROUNDID_V4 = REQUEST_PATH + "/api/v4/quickAnswer/classrooms/%s/relationBackgroundgImg";
    /**
     * Four %s arguments: classroom, desktop, teacher, and finally the value placed after
     * "relationImg/". Unlike QUICK_ANSWER_RELATION_BACKGROUNDID_V4, the teacher here is a %s, so a
     * string id is accepted.
     */
    String QUICK_ANSWER_RELATION_BACKGROUNDID_V4_2 = REQUEST_PATH + "/api/v4/quickAnswer/classrooms/%s/desktopId/%s/teachers/%s/relationImg/%s";
    /** 速选： 关联背景图 */
    String QUICK_CHOICE_RELATION_BG_V4 = REQUEST_PATH + "/api/v4/quickSelect/%s/classroom/%s/desktop/%s/tea/%d/relationBackgroundImg";
    /** 速选： 按事件获取信息 */
    String TEA_GET_ALL_QUICK_CHOICE_INFO = REQUEST_PATH + "/api/v4/quickSelect/eventId/%s/getByEventId";
    /** 速写： 创建速写活动 */
    String TEA_START_QUICK_HAND_WRITE_V1 = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/quickwriter";
    /**
     * This has the same four-argument shape as V1 (teacher, classroom, desktop, task), with only
     * the version segment changed.
     */
    String TEA_START_QUICK_HAND_WRITE_V2 = REQUEST_PATH + "/api/v2/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/quickwriter";
    /**
     * From v3 on, the tasks segment is gone, so only three %s arguments remain: teacher, classroom
     * and desktop. Passing the four arguments used for V1 would not fail with String.format,
     * because surplus arguments are ignored; the task id would simply be left out.
     */
    String TEA_START_QUICK_HAND_WRITE_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/quickwriter";
    /**
     * The v4 form keeps the three-argument shape of V3: teacher, classroom, desktop.
     */
    String TEA_START_QUICK_HAND_WRITE_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriter";
    /** 速写标星 (取消标星) */
    String MARK_OR_CANCEL_MARKED_QUCIK_WRITE_ANSWER = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s/msg/mark";
    /**
     * Three %s arguments: classroom, desktop and quick-writer id. This string is identical to
     * QUICK_WRITE_GET_MARK_INFO_V3, so marking and reading marks share one path.
     */
    String MARK_OR_CANCEL_MARKED_QUCIK_WRITE_ANSWER_V3 = REQUEST_PATH + "/api/v3/classrooms/%s/desktops/%s/quickwriters/%s/msg/mark";
    /**
     * This is the v4 form of the same three-argument mark path, and it is identical to
     * QUICK_WRITE_GET_MARK_INFO_V4.
     */
    String MARK_OR_CANCEL_MARKED_QUCIK_WRITE_ANSWER_V4 = REQUEST_PATH + "/api/v4/classrooms/%s/desktops/%s/quickwriters/%s/msg/mark";
    /** 问答： 标记优质回答 */
    String MARK_GOOD_QUALITY_AND_THANK =  REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/tag";

    /** 学生速写状态 */
    String CHECK_STU_QUICK_WRITE_STATUS = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s/msg/status";
    /**
     * Four %s arguments: student, classroom, desktop and quick-writer id. Compared with the v1
     * status path it drops the task segment, so there is one argument fewer.
     */
    String CHECK_STU_QUICK_WRITE_STATUS_V3 = REQUEST_PATH + "/api/v3/students/%s/classrooms/%s/desktops/%s/quickwriters/%s/msg/status";
    /**
     * This is the v4 form with the same four-argument order as V3.
     */
    String CHECK_STU_QUICK_WRITE_STATUS_V4 = REQUEST_PATH + "/api/v4/students/%s/classrooms/%s/desktops/%s/quickwriters/%s/msg/status";
    /** 速写详情 */
    String CHECK_STU_QUICK_WRITE_DETAIL_V1 = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s/msgs/detail";
    /**
     * Three %s arguments: classroom, desktop and quick-writer id. Unlike V1 it takes no task.
     */
    String CHECK_STU_QUICK_WRITE_DETAIL_V3 = REQUEST_PATH + "/api/v3/classrooms/%s/desktops/%s/quickwriters/%s/msgs/detail";
    /**
     * This is the v4 form with the same three-argument order as V3.
     */
    String CHECK_STU_QUICK_WRITE_DETAIL_V4 = REQUEST_PATH + "/api/v4/classrooms/%s/desktops/%s/quickwriters/%s/msgs/detail";
    /** 批量关联背景图 */
    String BATCH_RELATION_BACKGROUND = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/class_record/relationImg";
    /**
     * Two %s arguments, classroom then desktop, the same as the v1 batch template; only the
     * version segment changes.
     */
    String BATCH_RELATION_BACKGROUND_V4 = REQUEST_PATH + "/api/v4/classrooms/%s/desktops/%s/class_record/relationImg";
    /** 速写： 老师获取速写列表*/
    String QUICK_WRITE_LIST_V1 = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s/msgs/list";
    /**
     * Four %s arguments: teacher, classroom, desktop and quick-writer id. The v1 form takes five
     * because it also includes the task.
     */
    String QUICK_WRITE_LIST_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s/msgs/list";
    /**
     * This is the v4 teacher list with the same four arguments as V3.
     */
    String QUICK_WRITE_LIST_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s/msgs/list";
    /** 速写： 学生获取速写列表*/
    String QUICK_WRITE_GET_LIST = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s/msgs/list";
    /**
     * This is the student-side list. Its four %s arguments follow the V3 teacher list, with the
     * student id in first position.
     */
    String QUICK_WRITE_GET_LIST_V3 = REQUEST_PATH + "/api/v3/students/%s/classrooms/%s/desktops/%s/quickwriters/%s/msgs/list";
    /**
     * This is the v4 form of the student list with the same four-argument order.
     */
    String QUICK_WRITE_GET_LIST_V4 = REQUEST_PATH + "/api/v4/students/%s/classrooms/%s/desktops/%s/quickwriters/%s/msgs/list";
    /** 速写： 学生提交速写 */
    String QUICK_WRITE_SEND_NOTE = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s";
    /**
     * Four %s arguments: student, classroom, desktop and quick-writer id. This string is the
     * prefix of CHECK_STU_QUICK_WRITE_STATUS_V3, which appends "/msg/status".
     */
    String QUICK_WRITE_SEND_NOTE_V3 = REQUEST_PATH + "/api/v3/students/%s/classrooms/%s/desktops/%s/quickwriters/%s";
    /**
     * This is the v4 form of the student submission, with the same four-argument order as V3.
     */
    String QUICK_WRITE_SEND_NOTE_V4 = REQUEST_PATH + "/api/v4/students/%s/classrooms/%s/desktops/%s/quickwriters/%s";
    /** 速写： 关联背景图 */
    String QUICK_WRITE_RELATION_BACKGROUNDID = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s";
    /**
     * This string is identical to TEA_CLOSE_QUICK_WRITE_V3, so relating a background and closing
     * share one path. Its four %s arguments are teacher, classroom, desktop and quick-writer id.
     */
    String QUICK_WRITE_RELATION_BACKGROUNDID_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s";
    /**
     * This is identical to TEA_CLOSE_QUICK_WRITE_V4, with the same four-argument order.
     */
    String QUICK_WRITE_RELATION_BACKGROUNDID_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s";
    /** 速写： 获取标星信息 */
    String QUICK_WRITE_GET_MARK_INFO = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s/msg/mark";
    /**
     * This is identical to MARK_OR_CANCEL_MARKED_QUCIK_WRITE_ANSWER_V3. Its three %s arguments are
     * classroom, desktop and quick-writer id.
     */
    String QUICK_WRITE_GET_MARK_INFO_V3 = REQUEST_PATH + "/api/v3/classrooms/%s/desktops/%s/quickwriters/%s/msg/mark";
    /**
     * This is identical to MARK_OR_CANCEL_MARKED_QUCIK_WRITE_ANSWER_V4.
     */
    String QUICK_WRITE_GET_MARK_INFO_V4 = REQUEST_PATH + "/api/v4/classrooms/%s/desktops/%s/quickwriters/%s/msg/mark";
    /** 速写： 未参与学生列表 */
    String QUICK_WRITE_NOTPARTICIPANTS_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s/notparticipants";
    /** 速写： 老师推荐学生 */
    String QUICK_WRITE_RECOMMEND_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s/msg/recommend";
    /** 速写： 关闭速写活动 */
    String TEA_CLOSE_QUICK_WRITE_V1 = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s";
    /**
     * This is the same string as QUICK_WRITE_RELATION_BACKGROUNDID_V3. It takes four %s arguments:
     * teacher, classroom, desktop and quick-writer id.
     */
    String TEA_CLOSE_QUICK_WRITE_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s";
    /**
     * This is the same string as QUICK_WRITE_RELATION_BACKGROUNDID_V4, with the same four-argument
     * order.
     */
    String TEA_CLOSE_QUICK_WRITE_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s";
    /** 速写： 暂停或恢复速写的状态*/
    String TEA_PAUSE_OR_RESUME_QUICK_WRITE_V1 = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s?operationType=%s";
    /**
     * Five %s arguments: teacher, classroom, desktop, quick-writer id, and then the operation
     * type, which goes into the query string. Formatter inserts that value verbatim without
     * URL-encoding, so it must already be query-safe. For example, "pause" yields a URL ending in
     * "?operationType=pause".
     */
    String TEA_PAUSE_OR_RESUME_QUICK_WRITE_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s?operationType=%s";
    /**
     * This is the v4 form with the same five-argument order as V3. The V1 form needs six arguments
     * because it also includes the task.
     */
    String TEA_PAUSE_OR_RESUME_QUICK_WRITE_V4 =REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s?operationType=%s";

    /** 留言： 发送留言 */
    String STU_SEND_LEAVING_MSG_V2 = REQUEST_PATH + "/api/v2/users/%s/classrooms/%s/desktops/%s/wordsGroup/msg";
    /** 留言： 获取留言列表 */
    String TEA_GET_LEAVING_MSG_LIST_V2 = REQUEST_PATH + "/api/v2/users/%s/classrooms/%s/desktops/%s/wordsGroups/msgs";
    /** 留言：  获取最新的留言 */
    String TEA_GET_NEWEST_LEAVING_MSG_LIST_V2 = REQUEST_PATH + "/api/v2/users/%s/classrooms/%s/desktops/%s/recent";
    /** 留言：  标记留言已读 */
    String TEA_MARKED_LEAVING_MSG_V2 = REQUEST_PATH + "/api/v2/users/%s/classrooms/%s/desktops/%s/marked";
    /** 留言：  获取课堂中留言的数目 */
    String TEA_LEAVING_MESSAGE_V1 = REQUEST_PATH + "/api/v1/classrooms/%s/words_count";

    /** 选择题模板： 删除模板 */
    String TEACHER_DELETE_CHOICE_TEMPLATE = REQUEST_PATH + "/api/v1/selector/template/%s";
    /** 选择题模板： 保存模板 */
    String TEACHER_POST_SET_CHOICE_TEMPLATE = REQUEST_PATH + "/api/v1/selector/template";

    /** 选择题： 获取作答数据 */
    String TEACHER_GET_SELECTOR_CONTROLLER = REQUEST_PATH + "/api/v1/selector/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/";
    /** 选择题： 设置答案 */
    String TEACHER_POST_SET_CHOICE_ANSWER = REQUEST_PATH + "/api/v1/selector/setAnswer";
    /** 获取微课观看时长 */
    String TEACHER_GET_CWP_VIEWED_TIME = REQUEST_PATH + "/api/v1/task/viewed/time";
    /** 云豆： 获取单个学生作答 */
    String COULD_BEAN_GET_SINGLE_ANSWER = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answers/students/%s";
    /** 云豆： 获取作答锁定状态 */
    String COULD_BEAN_GET_SINGLE_ANSWER_LOCK_STATE = REQUEST_PATH + "/api/v1/cloudBean/answer/studentId/%s";

    /** 云豆： 学生成绩列表 */
    String STU_CLOUD_BEAN_SCORE_LIST = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/students/%s/classrooms/%s/desktops/%s/taskList";
    /** 云豆： 学生提交作业 */
    String STU_CLOUD_BEAN_SUBMIT_HOMEWORK = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/students/%s/classrooms/%s/desktops/%s/tasks/%s/answer";
    /**
     * This v5 template extends the v4 submission path by inserting "answerCard/%s" before
     * "/answer". It takes six %s arguments: teacher, student, classroom, desktop, task and
     * answer-card id.
     */
    String STU_CLOUD_BEAN_SUBMIT_HOMEWORK_ANSWER_CARD = REQUEST_PATH + "/api/v5/cloudBean/teachers/%s/students/%s/classrooms/%s/desktops/%s/tasks/%s/answerCard/%s/answer";
    /** 云豆： 老师端作业总览 */
    String TEA_CLOUD_BEAN_CLOUD_BEAN_DETAIL = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/overview";
    /** 云豆： 评语 */
    String TEA_CLOUD_BEAN_COMMENT_HOMEWORK = REQUEST_PATH + "/api/v5/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/students/%s/comments";
    /** 云豆： 批改学生列表 */
    String TEA_CLOUD_BEAN_CORRECT_GET_STU_LIST = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/page";
    /** 云豆： 批改作业 */
    String TEA_CLOUD_BEAN_CORRECT_HOMEWORK = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/stu/%s/adopt";
    /** 云豆： 创建讲评任务 */
    String TEA_CLOUD_BEAN_CREATE_REVIEW_TASK = REQUEST_PATH + "/api/v1/create/task/cloudBeanReview";
    /** 云豆： 文档答案 */
    String TEA_CLOUD_BEAN_DOCUMENT_ANSWER = REQUEST_PATH + "/api/v5/cloudBean/documentAnswer";
    /** 云豆： 强制收卷 */
    String TEA_CLOUD_BEAN_FORCE_HAND_IN = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/forceHandIn";
    /** 云豆： 讲评详情 */
    String TEA_CLOUD_BEAN_GET_REVIEW_DETAIL = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/reviewOverview";
    /** 云豆： 讲评列表 */
    String TEA_CLOUD_BEAN_GET_REVIEW_LIST = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/review";
    /** 云豆： 评分 */
    String TEA_CLOUD_BEAN_GRADE_HOMEWORK = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/students/%s/score";
    /** 云豆： 催交 */
    String TEA_CLOUD_BEAN_PRESS_FOR_DELIVERY = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/press";
    /** 云豆： 预设评语 */
    String TEA_CLOUD_BEAN_PRE_COMMENTS = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/preComments";
    /** 云豆： 学生作答列表 */
    String TEA_CLOUD_BEAN_STU_ANSWER_LIST = REQUEST_PATH + "/api/v5/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answerList";
    /** 云豆： 提交总览 */
    String TEA_CLOUD_BEAN_STU_LIST_OVER_VIEW = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/submit/overview";
    /** 云豆： 修改批改笔迹 */
    String TEA_CLOUD_BEAN_UPDATE_CORRECT_STROKE = REQUEST_PATH + "/api/v5/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/stu/%s/modifyReply";
    /** 云豆： 标记学生 */
    String TEA_CLOUD_BEAN_UPDATE_MARK_STU = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/stu/%s/updateTag";
    /** 云豆： 发布时设置属性 */
    String TEA_PUBLISH_CLOUD_BEAN_SET_ATTRIBUTE = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/attribute";
    /** 云豆： 发布时设置时间 */
    String TEA_PUBLISH_CLOUD_BEAN_SET_TIME = REQUEST_PATH + "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/time/%s";

    /** 答题卡： 按任务获取答题卡 */
    String ANSWER_CARD_STATE_BY_TASK = REQUEST_PATH + "/api/v1/answerCard/classroom/%s/desktop/%s/user/%d/taskId/%s/answerCardIdByTask";
    /** 答题卡： 学生交卷 */
    String STU_ANSWER_CARD_SUBMIT = REQUEST_PATH + "/api/v1/answerCard/classroom/%s/desktop/%s/tea/%d/task/%s/answerCard/%s/stu/%d/handIn";

    /** 课堂回顾：  选择题答案掌控、更新版： 获取学生的答题情况 */
    String STUDENT_GET_CHOICE_CORRECT_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/selector/tasks/%s/answers/%s";

    /** 朗读课： 学生朗读 */
    String READING_STU_CHECK_STATUS = REQUEST_PATH + "/api/v1/students/%s/classroom/%s/desktops/%s/readings/%s";
    /**
     * This is the same string as READING_STU_CHECK_STATUS. Its four %s arguments are student,
     * classroom, desktop and reading id.
     */
    String READING_STU_SUBMIT_STATUS = REQUEST_PATH + "/api/v1/students/%s/classroom/%s/desktops/%s/readings/%s";

    /** 查询学生信息 */
    String SEARCHER_USER_INFO = REQUEST_PATH + "/api/v1/student/%s";

    /** 朗读课： 老师端打开关闭朗读 */
    String READING_TEA_START = REQUEST_PATH + "/api/v1/teachers/%s/classroom/%s/desktops/%s/readings";
    /**
     * This is READING_TEA_START with a trailing reading-id segment, so it takes four %s arguments:
     * teacher, classroom, desktop and reading.
     */
    String READING_TEA_CLOSE = REQUEST_PATH + "/api/v1/teachers/%s/classroom/%s/desktops/%s/readings/%s";
    /** 朗读课： 暂停或恢复朗读 */
    String TEA_PAUSE_OR_RESUME_READING_V1 = REQUEST_PATH + "/api/v1/teachers/%s/classroom/%s/desktops/%s/readings/%s?operationType=%s";
    /** 朗读课： 老师获取朗读信息 */
    String TEA_GET_ALL_READING_INFO_V1 = REQUEST_PATH + "/api/v1/teachers/%s/classroom/%s/desktops/%s/tasks/%s/readings/%s";
    /**
     * Compared with V1, the v4 form drops the tasks segment. Its four %s arguments are teacher,
     * classroom, desktop and reading id, against five for V1.
     */
    String TEA_GET_ALL_READING_INFO_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classroom/%s/desktops/%s/readings/%s";
    /** 朗读课： 未提交学生名单 */
    String TEA_NOT_SUBMITTED_NAMES_V4 = REQUEST_PATH + "/api/v4/teachers/%s/classroom/%s/desktops/%s/readings/%s/not_submitted_names";
    /** 阅读反馈： 老师开始 */
    String PDF_MATERIAL_TEA_START = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/readfeedbacks?readingId=%s&materialType=%d";
    /** 阅读反馈： 老师获取反馈 */
    String TEA_GET_ALL_READFEEDBACK = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/readfeedbacks/%s";
    /** 阅读反馈： 学生提交 */
    String PDF_READING_STU_SUBMIT_STATUS = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/readfeedbacks/%s";
    /** 阅读反馈： 学生获取详情 */
    String PDF_GET_READING_STU_SUBMIT_STATUS = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/readfeedbacks/%s/detail";

    /** 教师设置任务仅老师可见 */
    String COURSE_SET_TASK_ONLY_TEA_SEE = REQUEST_PATH + "/api/v1/task/classroom/%s/desktop/%s/task/%s/onlyTeacherSee";

    /** 课程中心： 修改课堂学生 */
    String COURSE_CHANGE_SINGLE_SAY_STU = REQUEST_PATH + "/api/v1/courseCenter/classroomId/%s/changeCourseStu";
    /** 课程中心： 修改课程学生 */
    String COURSE_CENTER_CHANGED_COURSE_STU = REQUEST_PATH + "/api/v1/courseCenter/folderId/%s/changeCourseStu";


    /** 课程中心： 获取学生学习进度 */
    String COURSE_GET_STUDENT_STUDY_PROGRESS = REQUEST_PATH + "/api/v1/courseCenter/studentId/%s/classroomId/%s/getProcess";

    /** 课程中心： 使用单节课程 */
    String COURSE_SINGLE_USE_COURSE = REQUEST_PATH + "/api/v1/courseCenter/useLecture";

    /** 课程中心： 批量使用课程 */
    String COURSE_BATCH_USE_LECTURE = REQUEST_PATH + "/api/v1/courseCenter/batchUseLecture";

    /** 课程中心： 使用课程 */
    String COURSE_FOLDER_USE_COURSE = REQUEST_PATH + "/api/v1/courseCenter/useCourse?courseNo=%s&isShare=%s";

    /** 课程中心： 学生使用课程 */
    String STU_COURSE_LIB_CREATE_COURSE = REQUEST_PATH + "/api/v1/courseCenter/useCourseByStudent?courseNo=%s&isShare=%s&studentId=%s";

    /** 课程中心： 老师获取学生微课进度 */
    String COURSER_TEACHER_GET_STU_CWP_PROGRESS = REQUEST_PATH + "/api/v1/courseCenter/teacherId/%s/classroomId/%s/taskId/%s/getMicroProcess?orderBy=%s&asc=%s";

    /** 课程中心： 学生获取文件夹数据 */
    String COURSE_STU_GET_FOLDER_DATA = REQUEST_PATH + "/api/v1/courseCenter/studentId/%s/folderId/%s/getStudentFodlerData";

    /** 课程中心： 老师获取文件夹数据 */
    String COURSE_TEA_GET_FOLDER_DATA = REQUEST_PATH + "/api/v1/courseCenter/teacherId/%s/folderId/%s/getFodlerData";

    /** 课程中心： 上报微课进度 */
    String COURSE_CENTER_STU_REPORT_CWP_PROGRESS = REQUEST_PATH + "/api/v1/courseCenter/reportMicroProcess";

    /** 课程中心： 上报学习进度 */
    String COURSE_STUDENT_STUDY_REPORT_PROGRESS = REQUEST_PATH + "/api/v1/courseCenter/reportProcess";

    /** 课程中心： 学生完成任务 */
    String COURSE_STUDENT_STUDY_FREE_MODE_TASK_FINISH = REQUEST_PATH + "/api/v1/task/classroom/%s/desktop/%s/task/%s/studentId/%s/stuCompelete";

    /** 课程中心： 修改课程结束时间 */
    String COURSE_CENTER_CHANGE_COURSE_END_TIME = REQUEST_PATH + "/api/v1/courseCenter/changeCourseEndTime";

    /** 校内课程中心： 取消收藏课程 */
    String COURSE_CENTER_CANCEL_COLLECT_COURSE = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/collect/cancel/course";

    /** 应用中心： 校验学生 */
    String STU_APP_CENTER_VALID_STUDENT = REQUEST_PATH + "/appcenter/api/v1/learnRoute/validStudents";

    /** 替换微课 */
    String TEA_MICRO_REPLACE = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/replace_cwp";

    /** 评价：获取课堂评价权限 */
    String EVALUATION_GET_TASK_ID = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/classroom_evaluate_auth";

    /** 评价：学生提交评价 */
    String EVALUATION_SUBMIT = REQUEST_PATH + "/api/v1/stu/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate";

    /** 获取评价（学生端）*/
    String STU_GET_EVALUATION = REQUEST_PATH + "/api/v1/stu/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate";
    /** 获取评价（老师端）*/
    String TEA_GET_EVALUATION = REQUEST_PATH + "/api/v1/tea/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate/stuDetail";
    /** 评价统计（老师端）*/
    String TEA_GET_EVALUATION_STATISTIC = REQUEST_PATH + "/api/v1/tea/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate/overview";

    /** 笔记： 科目 */
    String STU_CLASSROOM_NOTE_SUBJECTS = REQUEST_PATH + "/api/v1/classRoomNotes/userId/%s/subjects";

    /** 笔记： 获取所有的笔记 */
    String STUDENT_GET_TOTAL_NOTE_BOOK_V1 = REQUEST_PATH + "/api/v1/classRoomNotes/selectNotesList";

    /** 学生提交课堂记录 */
    String STUDENT_SAVE_CORRECT_NOTE = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/class_records/%s";
    /**
     * This is the v4 twin of STUDENT_SAVE_CORRECT_NOTE. Both take five %s arguments: student,
     * classroom, desktop, task and class-record id.
     */
    String STUDENT_SAVE_CORRECT_NOTE_V4 = REQUEST_PATH + "/api/v4/students/%s/classrooms/%s/desktops/%s/tasks/%s/class_records/%s";

    /** 获取回复模板消息 */
    String TEACHER_RESPONSE_GET_TEMPLATE_MESSAGE = REQUEST_PATH + "/api/v1/config_property/details?configKey=responseMsg,classRecordMsg";

    /** 老师给学生发送消息 */
    String TEACHER_RESPONSE_SEND_MESSAGE = REQUEST_PATH + "/api/v4/msg/teacher/%s/student/%s/send";

    /** cmc接口： 测试课程 */
    String CMC_TEST_COURSE = REQUEST_PATH + "/api/v1/publish/testCourse";

    /** 创建答题卡 */
    String TEACHER_CREATE_TASK_ANSWERSHEETS = REQUEST_PATH + "/api/v1/answerSheets/createAnswerSheet";
    /** 创建任务 */
    String TEACHER_CREATE_TASK = REQUEST_PATH + "/api/v1/create/task";
    /** 创建素材 */
    String TEACHER_CREATE_TASK_METERIAL = REQUEST_PATH + "/api/v1/create/material";
    /** 解锁ppt */
    String TEACHER_CLASSROOM_UNLOCKPPT = REQUEST_PATH + "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/ppt/unlock";
    /** 答题卡更换素材 */
    String TEACHER_PPOST_CHANGE_MEATERIAL = REQUEST_PATH + "/api/v1/answerSheets/changeMaterial";
    /** 创建签到任务 */
    String TEACHER_CREATE_SIGN_TASK = REQUEST_PATH + "/api/v1/create/sign/task";
    /** 显示课堂 */
    String STUDENT_DISPLAY_CLASSROOM = REQUEST_PATH + "/api/v1/stu/display/classroom";
    /** 隐藏课堂 */
    String STUDENT_HIDDEN_CLASSROOM = REQUEST_PATH + "/api/v1/stu/hidden/classroom";
    /** 自定义班级 */
    String TEACHER_OBJECT_CLASS_STUDENT = REQUEST_PATH + "/api/v1/custom/class";
    /** 强制收卷 */
    String TEACHER_FORCE_HAND_IN = REQUEST_PATH + "/api/v1/answerSheets/forceHandIn";
    /** 获取未完成任务 */
    String TEACHER_UNCOMPLETED_PATH = REQUEST_PATH + "/api/v1/task/uncompleted";
    /** 任务状态 */
    String TEACHER_TASK_STATUS = REQUEST_PATH + "/api/v4/task/status";
    /** 资源 */
    String TEACHER_GET_RESOURCE = REQUEST_PATH + "/api/v1/resource/page";
    /**
     * This v4 single-resource template has no placeholders, so it can be used as is; any
     * identifiers must travel outside the path.
     */
    String GET_RESOURCE_INFO = REQUEST_PATH + "/api/v4/resource/single";

    /** 检查任务状态 */
    String GET_CHECK_TASK_STATUS = REQUEST_PATH + "/api/v1/task/classroom/%s/desktop/%s/task/%s/studentId/%s/checkTask?taskStatus=true";

    /** 问答 */
    String TEA_START_WENDA = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswer/";
    /**
     * Six %s arguments: teacher, classroom, desktop, task, ask-answer id and picture id. The path
     * ends in the teacher reply endpoint.
     */
    String TEA_ANSWER_WENDA = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/replys/teacher";
    /**
     * This is the TEA_ANSWER_WENDA path extended by a reply id and "judge", so it takes seven %s
     * arguments, the last being the reply.
     */
    String TEA_JUDGE_WENDA = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/replys/%s/judge";
    /**
     * Five %s arguments: teacher, classroom, desktop, task and ask-answer id.
     */
    String TEA_CLOSE_WENDA = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/finish";
    /**
     * Five %s arguments: teacher, classroom, desktop, task and picture id. There is no ask-answer
     * segment, so the picture follows the task directly.
     */
    String TEA_WENDA_DETAIL = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/pics/%s";
    /**
     * This is the student-side detail. It has no user segment, so it takes four %s arguments:
     * classroom, desktop, task and picture.
     */
    String STU_WENDA_DETAIL = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/pics/%s";
    /**
     * Six %s arguments in the order classroom, desktop, task, ask-answer, student, picture. Here
     * the student comes before the picture.
     */
    String STU_SEND_WENDA = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/stus/%s/pics/%s/ask";
    /**
     * This is the repeat-question path. It has no student segment, so it takes five %s arguments:
     * classroom, desktop, task, ask-answer and picture.
     */
    String STU_SEND_WENDA_AGAIN = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/ask/again";
    /**
     * Five %s arguments: classroom, desktop, task, ask-answer and picture. The student is not
     * named in the path.
     */
    String STU_SEND_ANSWER = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/replys/student";
    /**
     * Six %s arguments: classroom, desktop, task, ask-answer, picture, student. Here the picture
     * comes before the student, the reverse of STU_SEND_WENDA, so reusing that call's argument
     * order would swap the two ids.
     */
    String STU_ABANDON_ANSWER = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/stus/%s/answer/giveup";
    /**
     * This uses the same six-argument order as STU_ABANDON_ANSWER, with the picture before the
     * student, and ends in "answer/try".
     */
    String STU_START_RUSH_TO_ANSWER = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/stus/%s/answer/try";
    /**
     * Four %s arguments: teacher, classroom, desktop and task.
     */
    String TEA_UNSEND_COUNT = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswer/unsend_stu_ids";
    /** 学生提问 */
    String STUDENT_POST_ASK_QUESTION_V1 = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/send_question";

    /** 新版问答 */
    String NEW_WENDA_LIST_TEA = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions";
    /**
     * This is the student-side question list. Its four %s arguments are student, classroom,
     * desktop and task.
     */
    String NEW_WENDA_LIST_STU = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/questions";
    /**
     * Five %s arguments: teacher, classroom, desktop, task and question id.
     */
    String NEW_WENDA_DETAIL_TEA = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/detail";
    /**
     * This is the student counterpart of NEW_WENDA_DETAIL_TEA, with five %s arguments in the same
     * order.
     */
    String NEW_WENDA_DETAIL_STUDENT = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/detail";
    /**
     * Five %s arguments: student, classroom, desktop, task and question. It ends in "single_info"
     * rather than "detail".
     */
    String NEW_WENDA_SINGLE_INFO = REQUEST_PATH + "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/single_info";
    /**
     * Five %s arguments. The first four fill the path (user, classroom, desktop, task) and the
     * fifth fills the classId query value. For example, "u","c","d","t","k" give a URL ending in
     * "/tasks/t/overview?classId=k".
     */
    String NEW_WENDA_STATUS_OVERVIEW = REQUEST_PATH + "/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/overview?classId=%s";
    /**
     * Four %s arguments: teacher, classroom, desktop and task.
     */
    String NEW_WENDA_TEA_SET_STATUS = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/change_switch";
    /**
     * This string is identical to NEW_WENDA_LIST_TEA, so the path alone does not tell deleting
     * questions apart from listing them.
     */
    String NEW_WENDA_DELETE_QUESTION = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions";
    /**
     * This uses a "users" segment, so the first of its five %s arguments can be either role's id,
     * followed by classroom, desktop, task and question.
     */
    String NEW_WENDA_ANSWER_QUESTION = REQUEST_PATH + "/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/answer";
    /**
     * Six %s arguments: user, classroom, desktop, task, question and answer id.
     */
    String NEW_WENDA_DELETE_ANSWER = REQUEST_PATH + "/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/answers/%s";
    /**
     * Five %s arguments, the same order as NEW_WENDA_ANSWER_QUESTION, ending in
     * "collect_operation".
     */
    String NEW_WENDA_COLLECTION_QUESTION = REQUEST_PATH + "/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/collect_operation";
    /**
     * Five %s arguments, the same order as NEW_WENDA_ANSWER_QUESTION, ending in
     * "recommend_operation".
     */
    String NEW_WENDA_RECOMMEND_QUESTION = REQUEST_PATH + "/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/recommend_operation";
    /**
     * Unlike the neighbouring question operations, this one uses a "teachers" segment. It takes
     * five %s arguments: teacher, classroom, desktop, task and question.
     */
    String NEW_WENDA_ZAN_QUESTION = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/like_operation";
    /**
     * The segment names are plural here ("userIds", "classroomIds" and so on), but each still
     * takes a single value. There are six %s arguments: user, classroom, desktop, task, question
     * and answer.
     */
    String NEW_WENDA_COMMENT_ANSWER = REQUEST_PATH + "/api/v1/userIds/%s/classroomIds/%s/desktopIds/%s/taskIds/%s/questions/%s/answers/%s/comment";
    /**
     * This has the same six-argument shape as NEW_WENDA_COMMENT_ANSWER, ending in "top_operation".
     */
    String NEW_WENDA_TOP_ANSWER = REQUEST_PATH + "/api/v1/userIds/%s/classroomIds/%s/desktopIds/%s/taskIds/%s/questions/%s/answers/%s/top_operation";
    /**
     * This has the same six-argument shape as NEW_WENDA_COMMENT_ANSWER, ending in
     * "like_operation".
     */
    String NEW_WENDA_ZAN_ANSWER = REQUEST_PATH + "/api/v1/userIds/%s/classroomIds/%s/desktopIds/%s/taskIds/%s/questions/%s/answers/%s/like_operation";

    /** 封面 */
    String GET_COVER_LIST = REQUEST_PATH + "/api/v1/cover/task/%s";
    /**
     * This has no placeholders; unlike GET_COVER_LIST, no task id goes in the path.
     */
    String TEA_CREATE_COVER_LIST = REQUEST_PATH + "/api/v1/cover/create";
    /**
     * This has no placeholders, so the cover being updated is not named in the path.
     */
    String TEA_UPDATE_COVER_LIST = REQUEST_PATH + "/api/v1/cover/update";

    /** 语音频道 */
    String GET_CHANNELID = REQUEST_PATH + "/api/v2/classrooms/%s/tasks/%s/im/voice/channel";
    /**
     * Three %s arguments: classroom, task, and the value in the last segment. GET_CHANNELID has
     * the same first two segments but the fixed tail "voice/channel".
     */
    String UPDATE_CHANNELID = REQUEST_PATH + "/api/v2/classrooms/%s/tasks/%s/im/voice/%s";

    /** 同步文件到校园盒子 */
    String SYNC_FILE_FROM_SCHOOL_BOX = REQUEST_PATH + "/api/v1/sync/files";
    /**
     * This is a v2 path with no placeholders.
     */
    String BOX_SYNC_INSTANT = REQUEST_PATH + "/api/v2/box/syncInstant";
    /**
     * One %s argument, which becomes the classroomId query value. For example, "c9" gives a URL
     * ending in "/sync/boxWrite?classroomId=c9".
     */
    String SYNC_BOX_WRITE = REQUEST_PATH + "/api/v1/sync/boxWrite?classroomId=%s";
    /**
     * This has no placeholders, unlike SYNC_BOX_WRITE, which needs a classroom.
     */
    String SYNC_BOX_READ = REQUEST_PATH + "/api/v1/sync/boxRead";

    /** 获取最近删除的任务 */
    String TEA_GET_BEGIN_DESKTOP_RECENT_DEL_TASK_LIST = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/taskDels";
    /** 恢复删除的task */
    String TEA_REVOKE_DEL_TASK = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/restore";

    /** ai助手：获取常见问题 */
    String TEA_GET_AI_ASSISTANT_ASK_FAQ = REQUEST_PATH + "/assist/api/v1/chat/ask/faq";
    /** ai助手列表 */
    String TEA_GET_AI_ASSISTANT_CHAT_LIST = REQUEST_PATH + "/assist/api/v1/chat/list";

    /** 大屏同步应用版本 */
    String TEA_BIG_SCREEN_SYNC_APP_VERSION_NAME = REQUEST_PATH + "/statistic/api/v1/screen/sync/userId/%s";


    /** **************************老师端*************************************************/
    /** 老师端：获取任务详情 */
    String TEACHER_GET_TASK_DETAIL = REQUEST_PATH + "/api/v1/tea/classroom/taskDetail";
    /**
     * Four %s arguments (teacher, classroom, desktop, task) and one %d for checkLock. The paging
     * values page=0, size=1 and sort=0 are fixed in the string and cannot be set by the caller.
     * For example, checkLock 1 gives a URL ending in "detail?checkLock=1&page=0&size=1&sort=0".
     */
    String TEACHER_GET_TASK_DETAIL_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/detail?checkLock=%d&page=0&size=1&sort=0";
    /**
     * This has the same five arguments and fixed paging as TEACHER_GET_TASK_DETAIL_V3, but targets
     * "detail/cocurricular".
     */
    String TEACHER_GET_TASK_DETAIL_SYN_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/detail/cocurricular?checkLock=%d&page=0&size=1&sort=0";
    /** 老师端：设置用户权限 */
    String TEA_SET_AGENT_MODE_PERMISSION = REQUEST_PATH + "/api/v1/authority?userId=%s";
    /** 老师端：个人中心权限 */
    String TEA_PERSON_CENTER_PERMISSION = REQUEST_PATH + "/api/v1/teachers/%s/authority";
    /** 老师端：上传或更新多媒体图片 */
    String TEACHER_POST_UPDATE_IMAGE = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/image";
    /** 老师端：上传或更新长文图片 */
    String TEACHER_POST_UPDATE_IMAGE_LARGE = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/long_image";
    /** 老师端：上传白板截图 */
    String TEACHER_POST_UPDATE_WHITE_BOARD = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/whiteboard";
    /** 老师端：修改任务备注 */
    String TEACHER_ALTER_MEMO = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/memo";
    /** 老师端：设置课堂权限 */
    String TEA_SET_CLASS_PERMISSION = REQUEST_PATH + "/api/v1/authority?classroomId=%s";
    /** 老师端：设置任务的作答查看权限 */
    String TEA_SET_SIMPLE_OTHER_ANSWER_PERMISSION = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/task/%s/authority";
    /** 老师端：修改拍照状态 */
    String TEA_POST_TAKE_PHOTO_STATUS = REQUEST_PATH + "/api/v4/classroom/teachers/%s/changeTakePhotoStatus";
    /** 老师端：修改全部课堂权限 */
    String TEA_POST_WENDA_PHOTO_STATUS = REQUEST_PATH + "/api/v4/classroom/teachers/%s/changeAllClassroomAuthority";
    /** 老师端：修改提问状态 */
    String TEA_POST_CHANGE_ASK_QUESTION_STATUS = REQUEST_PATH + "/api/v4/questionNote/teachers/%s/changeStatus";
    /** 老师端：显示或隐藏学生提交的答案 */
    String TEACHER_HIDE_STUDENT_ANSWER = REQUEST_PATH + "/api/v3/students/%s/classrooms/%s/desktops/%s/tasks/%s/hidden";
    /** 老师端：获取批改学生列表 */
    String TEACHER_GET_MODIFY_STUDENT_LIST_V3 = REQUEST_PATH + "/api/v3/teacher/%d/classrooms/%s/desktops/%s/question/tasks/%s/modify_list";
    /** 老师端：设置简答题答案 */
    String TEACHER_POST_SET_SIMPLE_ANSWER = REQUEST_PATH + "/api/v1/question/setAnswer";

    /** 老师端：填空题开始批改 */
    String TEACHER_POST_COMPLETION_START_MODIFY = REQUEST_PATH + "/api/v1/completion/startModify";
    /** 老师端：协助批改 */
    String TEACHER_POST_HELP_TO_CORRECT = REQUEST_PATH + "/api/v1/question/helpToCorrect";
    /** 老师端：取消批改 */
    String TEACHER_POST_CANCEL_TO_CORRECT = REQUEST_PATH + "/api/v1/question/cancelCorrecting";
    /** 老师端：设置填空题答案 */
    String TEACHER_POST_SET_COMPLETION_ANSWER = REQUEST_PATH + "/api/v1/completion/setAnswer";
    /** 老师端：创建填空题 */
    String TEACHER_POST_CREATE_COMPLETION = REQUEST_PATH + "/api/v1/completion/completion";
    /** 老师端：启动页 */
    String TEACHER_START_PAGE_METHOD = REQUEST_PATH + "/api/v4/app/tea/start";
    /** 老师端：统计数据总览 */
    String TEACHER_GET_OVERVIEW_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/overview?page=%d&size=%d&sort=%d";
    /** 老师端：更新任务状态 */
    String TEACHER_UPDATE_TASK_STATUS = REQUEST_PATH + "/api/v2/publish/classrooms/%s/status";
    /** 老师端：设置默认桌面 */
    String TEACHER_SET_DEFAULTDESKTOP = REQUEST_PATH + "/api/v1/alter/task/defaultDesktop";
    /** 老师端：任务排序 */
    String TEACHER_SWAP_INDEX = REQUEST_PATH + "/api/v1/task/sort";
    /** 老师端：点赞列表 */
    String TEACHER_GET_STUDENT_LIKE_DETAIL_V3 = REQUEST_PATH + "/api/v3/students/%d/classrooms/%s/desktops/%s/question/tasks/%s/like_list";
    /** 老师端：自评列表 */
    String TEACHER_GET_SELF_COMMENT_LIST_V3 = REQUEST_PATH + "/api/v3/classrooms/%s/desktops/%s/question/tasks/%s/self_comment_list";
    /** 课程中心： 修改课堂自由学习模式 */
    String COURSE_TEA_UPDATE_STUDY_MODE = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/updateClassroomFree";
    /** 课程中心： 学生课堂事件 */
    String COURSE_STUDENT_EVENT_BATCH = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/classroom/userId/%s/event/batch";
    /**
     * This path starts with YUN_KE_TANG_COURSE, so the course-service segment comes before
     * "/api/v1". Its single %s argument is the user. For example, "42" gives a path ending in
     * "/course/api/v1/classroom/userId/42/event".
     */
    String COURSE_STUDENT_EVENT = REQUEST_PATH + YUN_KE_TANG_COURSE + "/api/v1/classroom/userId/%s/event";
    /** 老师端：发送任务 */
    String TEACHER_SEND_TASK = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/send";
    /** 老师端：撤回任务 */
    String TEACHER_REVOKE_TASK = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/revocate";
    /** 老师端：批量发送任务 */
    String TEACHER_BATCH_SEND_TASK = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/desktops/%s/sendTasks";
    /** 老师端：批量撤回任务 */
    String TEACHER_BATCH_REVOKE_TASK = REQUEST_PATH + "/api/v2/teachers/%d/classrooms/%s/desktops/%s/deleteTasks";
    /** 老师端：导入任务 */
    String TEACHER_IMPORT_GET_TASK_LIST = REQUEST_PATH + "/api/v1/classroom/%s/backup/task";
    /**
     * Two %s arguments: the first fills "classroom/%s" and the second fills "between/%s".
     */
    String TEACHER_IMPORT_TASK_LIST = REQUEST_PATH + "/api/v1/classroom/%s/between/%s/copy/task";
    /** 老师端：最新任务列表 */
    String TEA_GET_RECENT_NEW_TASK_LIST = REQUEST_PATH + "/api/v1/newestTask/teacherId/%s?page=%d&size=%d";

    /** 老师端：课堂时间校验 */
    String TEACHER_CLASSROOM_TIME_CHECK = REQUEST_PATH + "/api/v1/teachers/%d/classrooms/timeCheck";
    /**
     * This is the v2 twin of TEACHER_CLASSROOM_TIME_CHECK. Both take the teacher as a single %d,
     * so the argument must be an integral type.
     */
    String TEACHER_CLASSROOM_TIME_CHECK_LYK = REQUEST_PATH + "/api/v2/teachers/%d/classrooms/timeCheck";
    /** 老师端：复制课堂 */
    String TEACHER_COPY_CLASSROOM = REQUEST_PATH + "/api/v2/classrooms/copy?classroomIds=%s&userId=%d&folderId=%s";
    /**
     * This takes the teacher as %d and the classroom as %s, both in the path.
     * TEACHER_COPY_CLASSROOM instead passes the classroom ids, the user and the folder as query
     * values.
     */
    String TEACHER_COPY_CLASSROOM_LYK = REQUEST_PATH + "/api/v2/teachers/%d/classrooms/%s/copy";
    /** 老师端：搜索课堂 */
    String TEACHER_SEARCH_CLASSROOM = REQUEST_PATH + "/api/v2/tea/search/classroom";
    /** 老师端：删除课堂 */
    String TEACHER_DELETE_CLASSROOM = REQUEST_PATH + "/api/v2/teachers/%d/home";

    /** 老师端：获取课堂详情 */
    String TEACHER_GET_CLASSROOM_DETAIL = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s";
    /** 老师端：获取工具菜单 */
    String TEA_MENU_TOOLS = REQUEST_PATH + "/api/v1/tool/appType/%d";
    /** 老师端：关注学生 */
    String TEA_ADD_ATTENTION_STUDENT = REQUEST_PATH + "/api/v1/teacherStudentRelation/addAttentionStudents/teacherId/%d";
    /** 老师端：取消关注学生 */
    String TEA_REMOVE_ATTENTION_STUDENT = REQUEST_PATH + "/api/v1/teacherStudentRelation/removeAttentionStudents/teacherId/%d";
    /** 老师端：提前签退设置 */
    String TEA_UPDATE_SIGN_SETTING = REQUEST_PATH + "/api/v4/teachers/%d/classrooms/%s/advance_sign_out/open";

    /** 助教 */
    String ASSISTANT_CLASS = REQUEST_PATH + "/api/v4/teachers/%s/classrooms/%s/getClassList";
    /**
     * The teacher is %d and the classroom is %s.
     */
    String TEA_APPLY = REQUEST_PATH + "/api/v4/assistant/teachers/%d/classrooms/%s/apply";
    /**
     * This is TEA_APPLY plus a status query, so it takes three arguments: teacher as %d, classroom
     * as %s, and status as %d.
     */
    String TEA_APPLY_GET = REQUEST_PATH + "/api/v4/assistant/teachers/%d/classrooms/%s/apply?status=%d";
    /**
     * This is a v5 path with the teacher as %d and the classroom as %s, ending in "exec/apply".
     */
    String TEA_APPLY_RESULT = REQUEST_PATH + "/api/v5/assistant/teachers/%d/classrooms/%s/exec/apply";
    /**
     * Unlike the other assistant templates, the teacher here is %s, so either a number or a string
     * id formats without error.
     */
    String EXIT_LINAGE = REQUEST_PATH + "/api/v5/assistant/teachers/%s/classrooms/%s/back/link";

    /** 回收站 */
    String RECYCLE_BIN_CLASSROOM = REQUEST_PATH + "/api/v2/recycle/teachers/%d/classrooms";
    /**
     * Unlike its neighbours, this path has no "recycle" segment. It takes the teacher as a single
     * %d.
     */
    String RECYCLE_BIN_FILE = REQUEST_PATH + "/api/v2/teachers/%d/classrooms";
    /**
     * The teacher is a single %d; the items to restore are not named in the path.
     */
    String RECOVER_DATA = REQUEST_PATH + "/api/v2/recycle/teachers/%d/regain";
    /**
     * The teacher is a single %d, ending in "clean".
     */
    String COMPLETELY_DATA = REQUEST_PATH + "/api/v2/recycle/teachers/%d/clean";
    /**
     * The teacher is a single %d, ending in "empty".
     */
    String CLEAN_RECYCLE = REQUEST_PATH + "/api/v2/recycle/teachers/%d/empty";

    /** **************************批改*************************************************/
    /** 批改：获取批改统计 */
    String TEACHER_GET_CORRECTION_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/statistic/correction";
    /** 批改：开启一键互批 */
    String TEACHER_POST_ONE_KEY_MUTUAL_BATCH = REQUEST_PATH + "/api/v1/question/openOneKeyCorrect";
    /** 老师端：更新标记 */
    String TEACHER_POST_UPDATE_TAG = REQUEST_PATH + "/api/v1/question/updateTag";
    /** 老师端：获取填空题作答 */
    String TEACHER_GET_STUDENT_COMPLETION_ANSWER = REQUEST_PATH + "/api/v1/completion/completionAnswer";
    /** 批改：打开/关闭终评 */
    String TEACHER_POST_OPEN_FINAL_COMMENT = REQUEST_PATH + "/api/v1/question/openFinal";
    /**
     * This is the closing counterpart of TEACHER_POST_OPEN_FINAL_COMMENT and has no placeholders.
     */
    String TEACHER_POST_CLOSE_FINAL_COMMENT = REQUEST_PATH + "/api/v1/question/closeFinal";
    /** 批改：点赞或取消点赞 */
    String TEACHER_POST_CONFIRM_OR_CANCEL_LIKE = REQUEST_PATH + "/api/v1/question/like";
    /** 批改：更新学生查看作答列表权限 */
    String TEACHER_POST_UPDATE_LOOK_ANSWER_LIST_PERMISSION_LIST_V1 = REQUEST_PATH + "/api/v1/question/updateStuSearch/task/%s";
    /** 批改：获取标记的作答列表 */
    String TEACHER_GET_REMARK_STUDENT_ANSWER_LIST_V3 = REQUEST_PATH + "/api/v3/teachers/%d/classrooms/%s/desktops/%s/completion/tasks/%s/answers/tag";
    /** 批改：批改并获取下一个学生作答 */
    String STUDENT_CORRECT_AND_GET_NEXT_STUDENT_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%d/classrooms/%s/desktops/%s/completion/tasks/%s/answers/correcting/next";
    /** 填空题：空详情 */
    String TEACHER_GET_COMPLETION_TOPIC_DETAIL = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/blanks/%d/?page=%d&size=%d&type=%d&content=%s";
    /** 填空题：错误答案 */
    String TEACHER_GET_COMPLETION_TOPIC_WRONG_ANSWERS = REQUEST_PATH + "/api/v1/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/blanks/%d/wrong?page=%d&size=%d";
    /** 填空题：单个空的学生作答 */
    String TEACHER_GET_SINGLE_BLANK_STU_ANSWER_V2 = REQUEST_PATH + "/api/v2/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/indexes/%s";
    /**
     * Seven arguments: teacher, classroom, desktop and task as %s, then the answer index, page and
     * size as %d. The V2 form takes the index as %s and has no paging.
     */
    String TEACHER_GET_SINGLE_BLANK_STU_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answers/%d/optional?page=%d&size=%d";
    /** 填空题：单个学生作答 */
    String TEACHER_GET_SINGLE_STU_COMPLETION_ANSWER_V2 = REQUEST_PATH + "/api/v2/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/students/%s";
    /**
     * Unlike V2, where every placeholder is %s, this form takes the student as %d, after four %s
     * arguments (teacher, classroom, desktop, task).
     */
    String TEACHER_GET_SINGLE_STU_COMPLETION_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/students/%d";
    /** 选择题：单个学生作答 */
    String TEACHER_GET_SINGLE_STUDENT_CHOICE_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/selector/tasks/%s/answers/%s";

    /** 分享课程 */
    String SHARE_COURSE = REQUEST_PATH + "/api/v2/teachers/%d/share";

    /** **************************学生端*************************************************/
    /** 学生端：获取课堂权限 */
    String STUDENT_GET_CLASSROOM_PERMISSION = REQUEST_PATH + "/api/v1/authority";
    /** 学生端：获取任务详情 */
    String STUDENT_GET_TASK_DETAIL = REQUEST_PATH + "/api/v1/stu/classroom/taskDetail";
    /**
     * This has the same layout as the teacher-side V3 detail: four %s arguments (student,
     * classroom, desktop, task) and a %d checkLock. The paging values page=0, size=1 and sort=0
     * are fixed in the string.
     */
    String STUDENT_GET_TASK_DETAIL_V3 = REQUEST_PATH + "/api/v3/students/%s/classrooms/%s/desktops/%s/tasks/%s/detail?checkLock=%d&page=0&size=1&sort=0";
    /**
     * This has the same five arguments as STUDENT_GET_TASK_DETAIL_V3 and targets
     * "detail/cocurricular".
     */
    String STUDENT_GET_TASK_DETAIL_SYN_V3 = REQUEST_PATH + "/api/v3/students/%s/classrooms/%s/desktops/%s/tasks/%s/detail/cocurricular?checkLock=%d&page=0&size=1&sort=0";
    /**
     * The student here is %d, followed by classroom, desktop and task as %s. There is no query
     * string, so no checkLock is sent.
     */
    String STUDENT_GET_SIMPLE_TASK_DETAIL_V3 = REQUEST_PATH + "/api/v3/students/%d/classrooms/%s/desktops/%s/tasks/%s/detail";
    /** 学生端 ：获取填空题结果 */
    String STUDENT_GET_COMPLETION_CORRECT_ANSWER = REQUEST_PATH + "/api/v1/completion/getResult";
    /** 学生端：获取个人权限 */
    String STUDENT_GET_PERSONAGE_PERMISSION = REQUEST_PATH + "/api/v1/users/%s/authority";
    /** 学生端：申请加入课堂 */
    String STUDENT_APPLY_JOIN_CLASSROOM = REQUEST_PATH + "/api/v1/stu/apply/classroom";
    /** 学生端：搜索课堂 */
    String STUDENT_SEARCH_CLASSROOM = REQUEST_PATH + "/api/v4/stu/search/classroom";
    /** 学生端：启动页 */
    String STUDENT_START_PAGE_METHOD = REQUEST_PATH + "/api/v4/app/stu/start";
    /** 学生端：课堂详情（含ip） */
    String STUDENT_CLASSROOM_DETAIL_IP = REQUEST_PATH + "/api/v4/students/%d/classroom/%s/single/with/ip";
    /** 学生端：提交填空题答案 */
    String STUDENT_POST_SUBMIT_COMPLETION_ANSWER = REQUEST_PATH + "/api/v1/completion/completionAnswer";
    /** 学生端：修改填空题答案 */
    String STUDENT_POST_COMPLETION_MODIFY_ANSWER = REQUEST_PATH + "/api/v1/completion/modify";
    /** 学生端：选择题答案提交 */
    String STUDENT_POST_SUBMIT_CHOICE_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/selector/tasks/%s/answers/%s";
    /** 获取单个学生的简答题作答 */
    String COMMON_GET_SIMPLE_SINGLE_STUDENT_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%d/classrooms/%s/desktops/%s/question/tasks/%s/answers/detail/students/%d";
    /** 学生端：简答题提交答案 */
    String STUDENT_POST_SUBMIT_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/question/tasks/%s/answers/%d";
    /** 切换是否允许提交 */
    String TEACHER_POST_ALLOW_SUBMIT = REQUEST_PATH + "/api/v1/question/switchQuestion";
    /** 发送回复 */
    String TEACHER_POST_SENDREPLY = REQUEST_PATH + "/api/v1/question/sendReply";
    /** 开始批改 */
    String TEACHER_POST_START_MODIFY = REQUEST_PATH + "/api/v1/question/startModify";
    /** 上传临时答案 */
    String TEACHER_POST_SAVE_TEMP_ANSWER = REQUEST_PATH + "/api/v1/question/uploadTempAnswer";
    /** 学生端：获取最近任务 */
    String STUDENT_GET_LOSE_TASK = REQUEST_PATH + "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks/%s/recent";
    /** 学生端：获取学生任务列表 */
    String STUDENT_GET_TASK_LIST = REQUEST_PATH + "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks";
    /** 学生端：最新任务列表 */
    String STU_GET_RECENT_NEW_TASK_LIST = REQUEST_PATH + "/api/v1/newestTask/studentId/%s?page=%d&size=%d";
    /** 学生端：举手 */
    String STU_HAND_UP = REQUEST_PATH + "/api/v2/classrooms/%s/users/%d/handUp?interactiveType=%d";
    /** 学生端：强制解锁课堂 */
    String STU_OPEN_CLASS_LOCK = REQUEST_PATH + "/api/v1/classroom/%s/students/%d/forceUnlock";
    /** 学生端：截屏 */
    String STU_SCREEN_SHOOT = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/tasks/%s/stus/%s/screenshot";
    /**
     * Three %s arguments: classroom, desktop and student. There is no task segment, unlike
     * STU_SCREEN_SHOOT.
     */
    String STU_SCREEN_SHOOT_NUM = REQUEST_PATH + "/api/v1/classrooms/%s/desktops/%s/stus/%s/screenshot/num";
    /** 学生端：设置角色 */
    String STU_SET_ROLE = REQUEST_PATH + "/api/v1/stu/%d/change_super_stu_valid_flag?superStuValidFlag=%d";
    /** 签到 */
    String GET_CLASSROOM_SIGN_TASK = REQUEST_PATH + "/api/v4/sign/users/%d/classrooms/%s/desktop/%s/sign";
    /**
     * Four arguments: the student as %d, classroom and desktop as %s, and the sign type as %d.
     */
    String GET_CLASSROOM_SIGN_TASK_TIMING_CLASS = REQUEST_PATH + "/api/v4/students/%d/classrooms/%s/desktops/%s/signType/%d/signNotIn";
    /**
     * This uses the singular "user" and "desktop" segments. Its four arguments are the user as %d,
     * classroom and desktop as %s, and the sign type as %d.
     */
    String STU_SIGN_OUT_TASK_GET = REQUEST_PATH + "/api/v4/user/%d/classrooms/%s/desktop/%s/signType/%d/signDetail";
    /** 独立课堂 */
    String STU_OPC_CHECK_CLASS = REQUEST_PATH + "/api/v4/students/%d/classroom/%s/independentDetail";
    /**
     * This takes the same four-argument order as GET_CLASSROOM_SIGN_TASK_TIMING_CLASS (%d, %s, %s,
     * %d) and ends in "signInForIndependent".
     */
    String STU_OPC_CLASS = REQUEST_PATH + "/api/v4/students/%d/classrooms/%s/desktops/%s/signType/%d/signInForIndependent";
    /** 学生端：取消收藏 */
    String STU_UN_STORE = REQUEST_PATH + "/api/v1/favorite/users/%d/stuCancelCollect";
    /** 学生端：学生收藏列表 */
    String STU_COLLECT_TASK_LIST = REQUEST_PATH + "/api/v1/favorite/users/%d/getStuCollectList";
    /** 学生端：学生收藏详情 */
    String STU_COLLECT_TASK_ITEM = REQUEST_PATH + "/api/v1/favorite/users/%d/classrooms/%s/desktops/%s/tasks/%s/stuCollectTaskDetail";
    /** 学生端：学生收藏的科目 */
    String STU_COLLECT_TASK_SUBJECTS = REQUEST_PATH + "/api/v1/favorite/users/%s/collectListSubjects";
    /** 云课堂kt：获取已收藏课堂的科目 */
    String STU_COLLECT_CLASS_SUBJECTS = REQUEST_PATH + "/api/v2/collectClass/student/%s/subjects";
    /** 云课堂kt：获取已收藏的列表 */
    String STU_COLLECTED_LIST = REQUEST_PATH + "/api/v2/collectClass/student/%s/classrooms";
    /** 云课堂kt：收藏课堂 */
    String STU_COLLECTED_CLASSROOM = REQUEST_PATH + "/api/v2/collectClass/student/%s/home";
    /** 云课堂kt：解除收藏 */
    String STU_RECOVER_COLLECTED = REQUEST_PATH + "/api/v2/collectClass/student/%s/regain";
    /** 云课堂kt：已隐藏课堂的科目 */
    String STU_HIDE_CLASS_SUBJECTS = REQUEST_PATH + "/api/v2/hide/student/%s/subjects";
    /** 云课堂kt：已隐藏班级列表 */
    String STU_HIDE_LIST = REQUEST_PATH + "/api/v2/hide/student/%s/classrooms";
    /** 云课堂kt：隐藏 */
    String STU_HIDE_CLASSROOM = REQUEST_PATH + "/api/v2/hide/student/%s/home";
    /** 云课堂kt：恢复已隐藏班级 */
    String STU_RECOVER_HIDE = REQUEST_PATH + "/api/v2/hide/student/%s/regain";
    /** 云课堂kt：学生课堂列表 */
    String STU_HIDE_PACKAGE_LIST = REQUEST_PATH + "/api/v2/students/%s/classrooms";
    /**
     * This is the v4 twin of STU_HIDE_PACKAGE_LIST, with the same single %s student argument.
     */
    String STU_HIDE_PACKAGE_LIST_V4 = REQUEST_PATH + "/api/v4/students/%s/classrooms";
    /** 云课堂kt：文件夹列表 */
    String CLASS_PACKAGE_LIST = REQUEST_PATH + "/api/v2/teachers/%d/folders/?page=%d&size=%d";
    /** 云课堂kt：移动课堂 */
    String MOVE_CLASS = REQUEST_PATH + "/api/v2/teachers/%d/folders/%s/classrooms/?classroomIds=%s";
    /** 云课堂kt：创建文件夹 */
    String CREATE_PACKAGE = REQUEST_PATH + "/api/v2/teachers/%d/folder/?folderName=%s";
    /** 云课堂kt：修改文件夹名称 */
    String RENAME_PACKAGE = REQUEST_PATH + "/api/v2/teachers/%d/folders/%s?folderName=%s";
    /** 云课堂kt：删除归档课堂 */
    String ARCHIVE_DELETE_DATA = REQUEST_PATH + "/api/v2/archive/teachers/%d/moveToRecycle";
    /** 云课堂kt：恢复归档课堂 */
    String ARCHIVE_RECOVER_DATA = REQUEST_PATH + "/api/v2/archive/teachers/%d/regain";
    /** 云课堂kt：归档课堂 */
    String ARCHIVE_CLASSROOM = REQUEST_PATH + "/api/v2/archive/teachers/%d/classrooms";
    /** 云课堂kt：获取归档列表 */
    String TEACHER_ARCHIVE_CLASSROOM = REQUEST_PATH + "/api/v2/archive/teachers/%d/home";
    /** 云课堂kt：学生删除课程 */
    String STU_DELETE_STU_COURSE = REQUEST_PATH + "/api/v2/studentRecycle/student/%s/delete";
    /** 云课堂kt：学生恢复课程 */
    String STU_RECOVER_STU_RECYCLE_COURSE = REQUEST_PATH + "/api/v2/studentRecycle/student/%s/regainClassroom";
    /** 云课堂kt：学生回收站课程列表 */
    String STU_GET_STU_COURSE_RECYCLE_CLASSROOM_LIST = REQUEST_PATH + "/api/v2/studentRecycle/student/%s/classrooms";
    /** 云课堂kt：学生批量删除回收站课程 */
    String STU_BATCH_DELETE_STU_COURSE_RECYCLE_CLASSROOM_LIST = REQUEST_PATH + "/api/v2/studentRecycle/student/%s/deleteCourse";
    /** 云课堂kt：清空回收站 */
    String STU_CLEAR_STU_COURSE_RECYCLE_CLASSROOM_LIST = REQUEST_PATH + "/api/v2/studentRecycle/student/%s/cleanCourse";

    /** 常用语 */
    String TEACHER_CREATE_PHRASE = REQUEST_PATH + "/api/v1/create/voice";
    /**
     * This has no placeholders; TEACHER_CREATE_PHRASE above is its creation counterpart.
     */
    String TEACHER_STUDENT_GET_PHRASE_LIST = REQUEST_PATH + "/api/v1/voice/list";

    /**
     * This has no placeholders.
     */
    String SYNC_APP_AUTOMATIC_OPERATION_SYNC_USER_INFO = REQUEST_PATH + "/api/v1/sync/appAutomaticOperationSyncUserInfo";
    /**
     * This has no placeholders; unlike the automatic sync above, it ends in
     * "teaManualOperationSyncUserInfo".
     */
    String SYNC_TEA_MANUAL_OPERATION_SYN_USER_INFO = REQUEST_PATH + "/api/v1/sync/teaManualOperationSyncUserInfo";

    /**
     * Five arguments: teacher, classroom, desktop and task as %s, then the student as %d. The
     * string is identical to STUDENT_POST_SUBMIT_COMPLETION_ANSWER_V3.
     */
    String STUDENT_POST_COMPLETION_MODIFY_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/%d";
    /**
     * This is the same path as STUDENT_POST_COMPLETION_MODIFY_ANSWER_V3, so submitting and
     * modifying share one URL, built from the same five arguments.
     */
    String STUDENT_POST_SUBMIT_COMPLETION_ANSWER_V3 = REQUEST_PATH + "/api/v3/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/%d";
}
