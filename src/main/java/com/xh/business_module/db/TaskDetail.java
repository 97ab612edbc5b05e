package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.GsonUtil;
import com.xh.greendao.DaoSession;
import com.xh.greendao.MenuDetailDao;
import com.xh.greendao.ResourceInfoDao;
import com.xh.greendao.TaskDetailDao;
import com.xh.responsebean.ClassDetailResponseDataBean;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class TaskDetail implements MultiItemEntity{
    public static final int DEFAULT_SEND_STATUS = 0;
    public static final int HAS_SEND_STATUS = 1;
    public static final int TASK_STATE_HAVE_UPDATE = 4;//课堂提问里的任务被修改后
    public static final int TASK_HAND_ACTION = 1;
    //上传运行时任务来源：1，搜索任务 ；2，试卷试题查看答案
    public static final int FROM_SEARCH_TASK = 1;
    public static final int FROM_PAPER_REVIEW_ANSWER = 2;
    public static final int TASK_TYPE_NOT_MOTIFY = 1;//任务被反结束后修改模式任务类型为1

    /**
     * 记录是否读取过，如果某条记录被读取过，该字段为1
     */
    private int index;
    /**
     *是否已经发送 0：未发送，1：已发送
     *主要作用于课堂提问
     */
    private int sentMark;
    private String taskId;
    private String classroomId;
    /**
     * 所属备课桌面id
     */
    private String desktopId;

    private long taskType;

    @ToOne(joinProperty = "taskType")
    private MenuDetail menuDetail;
    private String memo;//工具显示名称
    private String progress;
    private int number;//老师发送数量
    private int completedNum;//完成人数
    private String completedUserIdList;//完成人id(逗号分割)
    /**
     * 是否只有老师可看
     */
    private boolean onlyTeacherSee;
    //0:课堂提问是否已经发布成功，1：老师在发布中，未失败，2：老师确认结束，
    private int taskStatus;
    /**
     *发任务时内容选的资源id，激励内容的场景为查询班级排行榜的confID
     */
    private String sourceId;
    @ToOne(joinProperty = "sourceId")
    private ResourceInfo resourceInfo;
    private int pptSource;
    private String content;
    /**
     * 备注是否可见
     *0：不可见 1：可见
     */
    private int isMemoVisible;
    /**
     *关联的配套资源(备课来时)
     */
    private int isRelated;
    /**
     * 持续时间时长
     * 精确到秒
     */
    private int timeLength;
    /**
     *默认的桌面id（备课来时）
     */
    private String defaultDesktopId;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 1.PPT；2.激励内容；必传
     */
    @Deprecated
    private int isFromPPT;
    /**
     * 1：未上传，2：已开始上传
     */
    private int isStartUpload;
    private String viewedIds;//查看过的人
    private int viewedNum;//查看的人数
    private int originTotalNumber;//发送给的总人数 排除老师后
    /**
     * 1.公开5秒;2..公开10秒;3.延时 8秒公开10秒
     */
    @Deprecated
    private int isShowResult;
    private String localAudioPath;
    private int positive;
    private int negative;
    private int isVote;//1：单选；2：多选
    private String extend;
    private String materialIcon;
    @Deprecated
    private String defaultDesktopName;
    private String docHomeworkTaskVo;//文档作业云端传过来的字段
    //赋分的人数（当任务有分数的时候有该字段）
    private int unScoredNum;
    //任务被反结束后模式（0：清求；1：批改；2：处置；3：任务）
    private int modifyType;
    //子流程桌面+任务时的subdestopID
    private String subDesktopId;
    //0:僵尸，1：气泡
    private int asideStatus;
    /**
     * 内容选为音频或视频时的持续时间
     */
    private int mediaTime;
    /**
     * 答案卡公开的正确率值
     */
    private float answerCardMark;
    /**
     * 默认正确率
     * PS:-1表示无视，直接走老流程，单机课堂走老流程
     */
    private float score = -1;
    /**
     * 是否从课程中心页面提问而来
     */
    private boolean fromCourseCenter;
    private long studyTime;
    //互动时长
    private int interactionLength;
    //申请暂停的时间长度
    private int pauseLength;

    /**
     *正确率等级
     * 默认为90，即优等
     */
    private int percent = 90;
    /**
     * 等待最大时间
     */
    private int waitMaxTime = 60;
    /**
     * 任务最大时间
     */
    private int taskMaxTime;
    /**
     * 是否自动判断作业再交
     * 内容选为课内作业且作业设置为三次作业批改模式
     */
    private boolean homeworkAutoPass = true;
    /**
     * 是否自动学生提前签退
     * 内容选为视频时且签退方式为自动时
     */
    private boolean advanceSignOut = true;
    /**
     *老师的屏幕拍照图片宽度
     */
    private int teaWidth;
    /**
     *老师的屏幕拍照图片高度
     */
    private int teaHeight;
    /**
     * 0:默认不显示，1：预览后显示
     */
    private int showStatus;
    /**
     * 制发任务的方式  1手机发的 2网页发的
     */
    private int handAction;
    /**
     * 保存每个人提问配置信息的id
     */
    private String answerSheetId;
    @Transient
    private String allTaskId;

    private String backupTaskId;//小班课的父Taskid
    private String subTaskIdRelationMapStr;
    @Transient
    private HashMap<String, String> subTaskIdRelationMap;//<重复id,合格的taskId>
    private String parentTaskId;

    private String subTaskId;

    /**
     * 是否完全结束（即撤回后不能再出现）
     */
    private boolean completed;
    /**
     * 卡片任务终止原因
     *卡片任务描述 1计时锁屏 2手动锁屏
     */
    private String endForCwpLockContent;
    /**
     *任务上次做到第几题
     */
    private int stuDoingAnswerTag;

    private int taskCreateMode;//任务出现方式当前使用（0：老流程;1：备课打开）

    /**
     * 老师发送的任务的配置信息内容描述
     */
    private String classroomStageContent;
    /**
     * 课程老师填写的作业，要学生查看的文档对应的vo
     */
    private String assistVo;
    public String getAssistVo() {
        return assistVo;
    }

    public void setAssistVo(String assistVo) {
        this.assistVo = assistVo;
    }

    private String paperWorkTaskId;//	学生卡片任务的父TaskId
    public String getPaperWorkTaskId() {
        return paperWorkTaskId;
    }

    public void setPaperWorkTaskId(String paperWorkTaskId) {
        this.paperWorkTaskId = paperWorkTaskId;
    }

    @Transient
    private boolean fromPrepareDeskTop;//主要转大班课课前制作的ppt
    @Transient
    private int aiStudyStatus;
    @Transient
    private int adapterPosition;

    private long expectedSendDate;//老师预发布时间

    @Transient
    private boolean isFromExpectedSendTask;

    private int openFrom;

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    private String classroomName;

    public int getTotalIds() {
        return totalIds;
    }

    private int totalIds;

    public int getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
    }

    public TaskDetail() {
    }

    public String getAnswerSheetId() {
        return answerSheetId;
    }

    public void setAnswerSheetId(String answerSheetId) {
        this.answerSheetId = answerSheetId;
    }

    public String getDocHomeworkTaskVo() {
        return docHomeworkTaskVo;
    }

    public void setDocHomeworkTaskVo(String docHomeworkTaskVo) {
        this.docHomeworkTaskVo = docHomeworkTaskVo;
    }


    public boolean getIsFromExpectedSendTask() {
        return isFromExpectedSendTask;
    }

    public void setIsFromExpectedSendTask(boolean fromExpectedSendTask) {
        isFromExpectedSendTask = fromExpectedSendTask;
    }

    public long getExpectedSendDate() {
        return expectedSendDate;
    }

    public void setExpectedSendDate(long expectedSendDate) {
        this.expectedSendDate = expectedSendDate;
    }

    public int getHandAction() {
        return handAction;
    }

    public void setHandAction(int handAction) {
        this.handAction = handAction;
    }

    public int getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getWaitMaxTime() {
        return waitMaxTime;
    }

    public void setWaitMaxTime(int waitMaxTime) {
        this.waitMaxTime = waitMaxTime;
    }

    public int getTaskMaxTime() {
        return taskMaxTime;
    }

    public void setTaskMaxTime(int taskMaxTime) {
        this.taskMaxTime = taskMaxTime;
    }

    public boolean isHomeworkAutoPass() {
        return homeworkAutoPass;
    }

    public void setHomeworkAutoPass(boolean homeworkAutoPass) {
        this.homeworkAutoPass = homeworkAutoPass;
    }

    public boolean isAdvanceSignOut() {
        return advanceSignOut;
    }

    public void setAdvanceSignOut(boolean advanceSignOut) {
        this.advanceSignOut = advanceSignOut;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isFromCourseCenter() {
        return fromCourseCenter;
    }

    public void setFromCourseCenter(boolean fromCourseCenter) {
        this.fromCourseCenter = fromCourseCenter;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    public String getSubDeskTopId() {
        return subDesktopId;
    }

    public void setSubDeskTopId(String subDesktopId) {
        this.subDesktopId = subDesktopId;
    }

    public String getBackupTaskId() {
        return backupTaskId;
    }

    public void setBackupTaskId(String backupTaskId) {
        this.backupTaskId = backupTaskId;
    }

    public String getSubTaskIdRelationMapStr() {
        return subTaskIdRelationMapStr;
    }

    public HashMap<String, String> getSubTaskIdRelationMap() {
        if (subTaskIdRelationMap == null) {
            subTaskIdRelationMap = GsonUtil.fromJson(HashMap.class, subTaskIdRelationMapStr);
        }
        return subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMapStr = GsonUtil.toJsonStr(subTaskIdRelationMap);
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public int getStuDoingAnswerTag() {
        return stuDoingAnswerTag;
    }

    public void setStuDoingAnswerTag(int doingAnswerTag) {
        this.stuDoingAnswerTag = doingAnswerTag;
    }

    public String getClassroomStageContent() {
        return classroomStageContent;
    }

    public void setClassroomStageContent(String classroomStageContent) {
        this.classroomStageContent = classroomStageContent;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getAllTaskId() {
        return allTaskId;
    }

    public void setAllTaskId(String allTaskId) {
        this.allTaskId = allTaskId;
    }

    public int getTaskCreateMode() {
        return taskCreateMode;
    }

    public void setTaskCreateMode(int taskCreateMode) {
        this.taskCreateMode = taskCreateMode;
    }

    public boolean isFromPrepareDeskTop() {
        return fromPrepareDeskTop;
    }

    public void setFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }

    public int getAiStudyStatus() {
        if (!completed && (viewedIds == null || !viewedIds.contains(StudentClassRoomConfig.getInstance().getStudentId() + "")))
            return aiStudyStatus;
        return 2;
    }

    public void setAiStudyStatus(int aiStudyStatus) {
        this.aiStudyStatus = aiStudyStatus;
    }

    public boolean isOnlyTeacherSee() {
        return onlyTeacherSee;
    }

    public void setOnlyTeacherSee(boolean onlyTeacherSee) {
        this.onlyTeacherSee = onlyTeacherSee;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    @Generated(hash = 609275478)
    public TaskDetail(boolean completed, boolean onlyTeacherSee, long studyTime, boolean fromCourseCenter,
            long expectedSendDate, String docHomeworkTaskVo, String assistVo, String paperWorkTaskId,
            String progress, String taskId, String classroomId, String desktopId, long taskType, int number,
            int completedNum, String completedUserIdList, String memo, int isMemoVisible, int isRelated, String content,
            int timeLength, String defaultDesktopId, long createTime, int isFromPPT, int isStartUpload, int viewedNum,
            int originTotalNumber, int isShowResult, int positive, int negative, int isVote, String localAudioPath,
            int index, String sourceId, int pptSource, String defaultDesktopName, String extend,
            String materialIcon, int sentMark, int taskStatus, String viewedIds, int unScoredNum, boolean finishSign,
            int modifyType, String subDesktopId, float score, float answerCardMark, int asideStatus, int mediaTime,
            int percent, int waitMaxTime, int taskMaxTime, boolean homeworkAutoPass, boolean advanceSignOut,
            int interactionLength, int pauseLength, int teaWidth, int teaHeight, int showStatus, int handAction,
            String answerSheetId, String backupTaskId, String subTaskIdRelationMapStr, String parentTaskId,
            String subTaskId, String endForCwpLockContent, int stuDoingAnswerTag, String classroomStageContent) {
        this.completed = completed;
        this.onlyTeacherSee = onlyTeacherSee;
        this.studyTime = studyTime;
        this.fromCourseCenter = fromCourseCenter;
        this.expectedSendDate = expectedSendDate;
        this.docHomeworkTaskVo = docHomeworkTaskVo;
        this.assistVo = assistVo;
        this.paperWorkTaskId = paperWorkTaskId;
        this.progress = progress;
        this.taskId = taskId;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskType = taskType;
        this.number = number;
        this.completedNum = completedNum;
        this.completedUserIdList = completedUserIdList;
        this.memo = memo;
        this.isMemoVisible = isMemoVisible;
        this.isRelated = isRelated;
        this.content = content;
        this.timeLength = timeLength;
        this.defaultDesktopId = defaultDesktopId;
        this.createTime = createTime;
        this.isFromPPT = isFromPPT;
        this.isStartUpload = isStartUpload;
        this.viewedNum = viewedNum;
        this.originTotalNumber = originTotalNumber;
        this.isShowResult = isShowResult;
        this.positive = positive;
        this.negative = negative;
        this.isVote = isVote;
        this.localAudioPath = localAudioPath;
        this.index = index;
        this.sourceId = sourceId;
        this.pptSource = pptSource;
        this.defaultDesktopName = defaultDesktopName;
        this.extend = extend;
        this.materialIcon = materialIcon;
        this.sentMark = sentMark;
        this.taskStatus = taskStatus;
        this.viewedIds = viewedIds;
        this.unScoredNum = unScoredNum;
        this.finishSign = finishSign;
        this.modifyType = modifyType;
        this.subDesktopId = subDesktopId;
        this.score = score;
        this.answerCardMark = answerCardMark;
        this.asideStatus = asideStatus;
        this.mediaTime = mediaTime;
        this.percent = percent;
        this.waitMaxTime = waitMaxTime;
        this.taskMaxTime = taskMaxTime;
        this.homeworkAutoPass = homeworkAutoPass;
        this.advanceSignOut = advanceSignOut;
        this.interactionLength = interactionLength;
        this.pauseLength = pauseLength;
        this.teaWidth = teaWidth;
        this.teaHeight = teaHeight;
        this.showStatus = showStatus;
        this.handAction = handAction;
        this.answerSheetId = answerSheetId;
        this.backupTaskId = backupTaskId;
        this.subTaskIdRelationMapStr = subTaskIdRelationMapStr;
        this.parentTaskId = parentTaskId;
        this.subTaskId = subTaskId;
        this.endForCwpLockContent = endForCwpLockContent;
        this.stuDoingAnswerTag = stuDoingAnswerTag;
        this.classroomStageContent = classroomStageContent;
    }

    @Override
    public int getItemType() {
        return (int)taskType;
    }



    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }


    public long getTaskType() {
        return taskType;
    }

    public void setTaskType(long taskType) {
        this.taskType = taskType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCompletedNum() {
        return completedNum;
    }

    public void setCompletedNum(int completedNum) {
        this.completedNum = completedNum;
    }

    public String getCompletedUserIdList() {
        return completedUserIdList;
    }

    public void setCompletedUserIdList(String completedUserIdList) {
        this.completedUserIdList = completedUserIdList;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getIsMemoVisible() {
        return isMemoVisible;
    }

    public void setIsMemoVisible(int isMemoVisible) {
        this.isMemoVisible = isMemoVisible;
    }

    public int getIsRelated() {
        return isRelated;
    }

    public void setIsRelated(int isRelated) {
        this.isRelated = isRelated;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public String getDefaultDesktopId() {
        return defaultDesktopId;
    }

    public void setDefaultDesktopId(String currentDesktopId) {
        this.defaultDesktopId = currentDesktopId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsFromPPT() {
        return isFromPPT;
    }

    public void setIsFromPPT(int isFromPPT) {
        this.isFromPPT = isFromPPT;
    }

    public int getIsStartUpload() {
        return isStartUpload;
    }

    public void setIsStartUpload(int isStartUpload) {
        this.isStartUpload = isStartUpload;
    }

    public int getViewedNum() {
        return viewedNum;
    }

    public void setViewedNum(int viewedNum) {
        this.viewedNum = viewedNum;
    }

    public int getOriginTotalNumber() {
        return originTotalNumber;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }

    public int getIsShowResult() {
        return isShowResult;
    }

    public void setIsShowResult(int isShowResult) {
        this.isShowResult = isShowResult;
    }

    public int getPositive() {
        return positive;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }

    public int getNegative() {
        return negative;
    }

    public void setNegative(int negative) {
        this.negative = negative;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public String getLocalAudioPath() {
        return localAudioPath;
    }

    public void setLocalAudioPath(String localAudioPath) {
        this.localAudioPath = localAudioPath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSourceId() {
        return ResourceInfoDaoHelper.getResourceId(sourceId);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDefaultDesktopName() {
        return defaultDesktopName;
    }

    public void setDefaultDesktopName(String defaultDesktopName) {
        this.defaultDesktopName = defaultDesktopName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getMaterialIcon() {
        return materialIcon;
    }

    public void setMaterialIcon(String materialIcon) {
        this.materialIcon = materialIcon;
    }

    public int getSentMark() {
        return sentMark;
    }

    public void setSentMark(int sentMark) {
        this.sentMark = sentMark;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getViewedIds() {
        return viewedIds;
    }

    public void setViewedIds(String viewedIds) {
        this.viewedIds = viewedIds;
    }

    public int getModifyType() {
        return modifyType;
    }

    public void setModifyType(int modifyType) {
        this.modifyType = modifyType;
    }

    public int getTeaStatus() {
        return teaStatus;
    }

    public void setTeaStatus(int teaStatus) {
        this.teaStatus = teaStatus;
    }

    public int getUnScoredNum() {
        return unScoredNum;
    }

    public void setUnScoredNum(int unScoredNum) {
        this.unScoredNum = unScoredNum;
    }

    @Transient
    private int teaStatus;

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    /**
     * 获取当前任务id(老师端不支持访问）
     * 小班课返回subTaskId，否则返回taskId
     */
    public String getStuCurrentTaskId() {
        boolean isStudent = RoleJudgmentHelper.getInstance().isStudentClient();
        if (!isStudent)
            throw new IllegalArgumentException("taskId teacher cant't access");
        return StudentClassRoomConfig.getInstance().isSmallClass() ? getSubTaskId() : getTaskId();
    }

    /**
     * 获取当前桌面id(老师端不支持访问）
     * 小班课返回subDesktopId，否则返回desktopId
     */
    public String getStuCurrentDeskTopId() {
        boolean isStudent = RoleJudgmentHelper.getInstance().isStudentClient();
        if (!isStudent)
            throw new IllegalArgumentException("desktopId teacher cant't access");
        return StudentClassRoomConfig.getInstance().isSmallClass() ? getSubDeskTopId() : getDesktopId();
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getSubDesktopId() {
        return subDesktopId;
    }

    public void setSubDesktopId(String subDesktopId) {
        this.subDesktopId = subDesktopId;
    }

    public boolean getFinishSign() {
        return this.finishSign;
    }

    public void setFinishSign(boolean finishSign) {
        this.finishSign = finishSign;
    }

    /**
     * 卡片任务是否完成
     */
    private boolean finishSign;


    public String getEndForCwpLockContent() {
        return endForCwpLockContent;
    }

    public void setEndForCwpLockContent(String endForCwpLockContent) {
        this.endForCwpLockContent = endForCwpLockContent;
    }

    public void setSubTaskIdRelationMapStr(String subTaskIdRelationMapStr) {
        this.subTaskIdRelationMapStr = subTaskIdRelationMapStr;
    }

    public void setAnswerCardMark(float answerCardMark) {
        this.answerCardMark = answerCardMark;
    }

    public float getAnswerCardMark() {
        return answerCardMark;
    }

    public boolean getHomeworkAutoPass() {
        return this.homeworkAutoPass;
    }

    public boolean getAdvanceSignOut() {
        return this.advanceSignOut;
    }

    //云端返回的relevantMaterialTaskIdList字段，对应大班课任务的id
    @Transient
    private List<String> relevantMaterialTaskIdList;

    public List<String> getRelevantMaterialTaskIdList() {
        return relevantMaterialTaskIdList;
    }

    public void setRelevantMaterialTaskIdList(List<String> relevantMaterialTaskIdList) {
        this.relevantMaterialTaskIdList = relevantMaterialTaskIdList;
    }

    //云端返回的classroomDetail字段（补发任务时的课堂信息），不入库
    @Transient
    private ClassDetailResponseDataBean classroomDetail;

    public ClassDetailResponseDataBean getClassroomDetail() {
        return classroomDetail;
    }

    @Override
    public String toString() {
        return "TaskDetail{" +
                "taskId='" + taskId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", taskType=" + taskType +
                ", memo='" + memo + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", answerSheetId='" + answerSheetId + '\'' +
                '}';
    }

    public int getAsideStatus() {
        return asideStatus;
    }

    public void setAsideStatus(int asideStatus) {
        this.asideStatus = asideStatus;
    }

    public int getInteractionLength() {
        return interactionLength;
    }

    public void setInteractionLength(int interactionLength) {
        this.interactionLength = interactionLength;
    }

    public int getPauseLength() {
        return pauseLength;
    }

    public void setPauseLength(int pauseLength) {
        this.pauseLength = pauseLength;
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1343247646)
    public MenuDetail getMenuDetail() {
        long __key = this.taskType;
        if (menuDetail__resolvedKey == null || !menuDetail__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuDetailDao targetDao = daoSession.getMenuDetailDao();
            MenuDetail menuDetailNew = targetDao.load(__key);
            synchronized (this) {
                menuDetail = menuDetailNew;
                menuDetail__resolvedKey = __key;
            }
        }
        return menuDetail;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 805243947)
    public void setMenuDetail(MenuDetail menuDetail) {
        if (menuDetail == null) {
            throw new DaoException(
                    "To-one property 'taskType' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.menuDetail = menuDetail;
            taskType = menuDetail.getToolType();
            menuDetail__resolvedKey = taskType;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1522424800)
    public ResourceInfo getResourceInfo() {
        String __key = this.sourceId;
        if (resourceInfo__resolvedKey == null
                || resourceInfo__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ResourceInfoDao targetDao = daoSession.getResourceInfoDao();
            ResourceInfo resourceInfoNew = targetDao.load(__key);
            synchronized (this) {
                resourceInfo = resourceInfoNew;
                resourceInfo__resolvedKey = __key;
            }
        }
        return resourceInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1527758919)
    public void setResourceInfo(ResourceInfo resourceInfo) {
        synchronized (this) {
            this.resourceInfo = resourceInfo;
            sourceId = resourceInfo == null ? null : resourceInfo.getSourceId();
            resourceInfo__resolvedKey = sourceId;
        }
    }

    /**
     * Delete the entity from the database.
     **/
    @Generated(hash = 128553479)
    public void delete(){
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Refresh the entity using the DAO.
     * Entity must attached to an entity context.
     **/
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Update the entity using the DAO.
     * Entity must attached to an entity context.
     **/
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     *
     * @param daoSession
     */
    @Generated(hash = 204416328)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTaskDetailDao() : null;
    }


    /** used for to-one properties */
    @Generated(hash = 385835837)
    private transient Long menuDetail__resolvedKey;


    /** used for to-one properties */
    @Generated(hash = 1202369214)
    private transient String resourceInfo__resolvedKey;

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    @Generated(hash = 1245420794)
    private transient TaskDetailDao myDao;

    public int getPptSource() {
        return this.pptSource;
    }

    public void setPptSource(int pptSource) {
        this.pptSource = pptSource;
    }

    public boolean getCompleted() {
        return this.completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean getOnlyTeacherSee() {
        return this.onlyTeacherSee;
    }

    public boolean getFromCourseCenter() {
        return this.fromCourseCenter;
    }

    public String getProgress() {
        return this.progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
