/*
 * Syncs annotation caches with the business server for one task: it reports locally cached
 * handwriting pages that still need reporting, and fetches handwriting changed since the locally
 * stored table version. Reports go through the callback-based request helper; on a 200 response
 * the server's new version is written to the table-version store, and the registered
 * IReportNoteCacheListener gets true or false. Fetches use the sync request helper and pass their
 * result back through the shared getNoteCacheDataResponseBean field, which each fetch clears first
 * and which the synchronized fetch methods guard. The user is chosen by client role, except in
 * reportToCollectBusiness, which uses the teacher config's user id.
 */
package com.xh.business_module.notemanager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.notemanager.bean.GetNoteCacheResponseBean;
import com.xh.business_module.notemanager.bean.ReportRequestBean;
import com.xh.business_module.notemanager.bean.ReportRequestPagesBean;
import com.xh.business_module.notemanager.bean.ReportResponseBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;

/**
 * 批注缓存上报与获取
 */

public class NoteCacheHttpRequestManager {

    /**
     * Single instance returned by getInstance, so the listener and the fetch result field are
     * shared by every caller.
     */
    private static NoteCacheHttpRequestManager cacheHttpRequestManager;

    /**
     * Result of the fetch in progress; only the success callback sets it, and the fetch methods
     * return it.
     */
    private GetNoteCacheDataResponseBean getNoteCacheDataResponseBean = null;//默认为空

    /**
     * Only one listener is held; setting a new one replaces the old, and with null the report
     * outcomes are only logged.
     */
    private IReportNoteCacheListener reportNoteCacheListener;

    public IReportNoteCacheListener getReportNoteCacheListener() {
        return reportNoteCacheListener;
    }

    public void setReportNoteCacheListener(IReportNoteCacheListener reportNoteCacheListener) {
        this.reportNoteCacheListener = reportNoteCacheListener;
    }

    public static synchronized NoteCacheHttpRequestManager getInstance() {
        if (cacheHttpRequestManager == null) {
            synchronized (NoteCacheHttpRequestManager.class) {
                if (cacheHttpRequestManager == null) {
                    cacheHttpRequestManager = new NoteCacheHttpRequestManager();
                }
            }
        }
        return cacheHttpRequestManager;
    }

    /**
     * 上报批注
     *
     * @param taskId         任务Id
     * @param teaAreaHeight  教室高度
     * @param teaAreaWidth   教室宽度
     * @param scale          缩放比例
     * @param classroomId    课堂id
     * @param desktopId      桌面id
     */
    public void reportToBusiness(final String taskId, int teaAreaHeight, int teaAreaWidth, float scale, String classroomId, String desktopId) {
        // The request carries the view size, scale, classroom, desktop, task and the current user,
        // picked as teacher or student by client role.
        ReportRequestBean reportRequestBean = new ReportRequestBean();
        reportRequestBean.setTeaAreaHeight(teaAreaHeight);
        reportRequestBean.setTeaAreaWidth(teaAreaWidth);
        reportRequestBean.setTeaScale(scale);
        reportRequestBean.setClassroomId(classroomId);
        reportRequestBean.setDesktopId(desktopId);
        reportRequestBean.setTaskId(taskId);
        int userId;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            userId = ClassRoomConfig.getInstance().getUserId();
        } else {
            userId = StudentClassRoomConfig.getInstance().getStudentId();
        }
        reportRequestBean.setUserId(userId);

        // Only caches still marked for reporting are sent; with none, the method returns with no
        // request and the listener is not called.
        ArrayList<NoteCache> noteCaches = NoteCacheDaoHelper.getInstance().queryAllNeedReportNoteCache(taskId);

        HLog.d("phoenix", "reportToBusiness: 业务接口 noteCaches=" + noteCaches.toString());

        if (Utils.isListEmpty(noteCaches)) {
            return;
        }

        //开始拼接数据
        ArrayList<ReportRequestPagesBean> reportRequestPagesBeans = new ArrayList<ReportRequestPagesBean>();

        for (NoteCache cache : noteCaches) {
            ReportRequestPagesBean reportRequestPagesBean = new ReportRequestPagesBean();
            reportRequestPagesBean.setAsyncHandwritingUrl(cache.getServerPath());
            int pageNo = cache.getPageNo();
            // Negative page numbers are sent as page 0, e.g. -1 becomes 0.
            if (pageNo < 0) {
                pageNo = 0;
            }
            reportRequestPagesBean.setIndex(pageNo);
            // Draft index is always 0; a page counts as a draft when its noteFrom is non-empty,
            // whatever its page number.
            reportRequestPagesBean.setDraftIndex(0);
            reportRequestPagesBean.setDraft(!TextUtils.isEmpty(cache.getNoteFrom()));
            reportRequestPagesBeans.add(reportRequestPagesBean);
        }
        reportRequestBean.setPages(reportRequestPagesBeans);
        ZhLog.logForNoteCahe("上报缓存参数:" + GsonUtil.toJsonStr(reportRequestBean));
        String url = "/api/v1/handwriting/update";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reportRequestBean, new BaseRequestCallBack<ReportResponseBean>() {
            @Override
            public void successCallBack(ReportResponseBean bean) {
                if (bean.getCode() == 200) {
                    ZhLog.logForNoteCahe("缓存上报操作成功:" + GsonUtil.toJsonStr(bean));
                    // The returned version goes to the table-version store, which both fetch
                    // methods read to build their version parameter.
                    long newVersion = bean.getData().getVersion();
                    TableVersionDaoHelper.getInstance().tabVersionChange(taskId, newVersion);
                    if (reportNoteCacheListener != null) {
                        reportNoteCacheListener.callBackReportResult(true);
                    }
                } else {
                    // A non-200 code is handled like a transport failure: the listener gets false
                    // and the stored version stays as it was.
                    if (reportNoteCacheListener != null) {
                        reportNoteCacheListener.callBackReportResult(false);
                    }
                    ZhLog.logForNoteCahe("缓存上报操作失败SuccessError:" + bean.getCode() + " msg:" + bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                if (reportNoteCacheListener != null) {
                    reportNoteCacheListener.callBackReportResult(false);
                }
                ZhLog.logForNoteCahe("课堂操作失败failedCallBack:" + errorCode + " msg:" + errorMsg);
            }
        });

    }

    /**
     * 上报批注，缩放比例为1
     *
     * @param taskId        任务ID
     * @param teaAreaHeight 教室高度
     * @param teaAreaWidth  教室宽度
     * @param classroomId   课堂id
     * @param desktopId     桌子id
     */
    public void reportToBusiness(final String taskId, int teaAreaHeight, int teaAreaWidth,String classroomId,String desktopId) {
        // Delegates with a scale of 1.0.
        reportToBusiness(taskId, teaAreaHeight, teaAreaWidth, 1.0F, classroomId, desktopId);
    }

    /**
     * 按收藏id上报批注
     *
     * @param taskId        任务ID
     * @param favoId        收藏id
     * @param teaAreaHeight 教室高度
     * @param teaAreaWidth  教室宽度
     * @param classroomId   课堂id
     * @param desktopId     桌子id
     */

    public void reportToCollectBusiness(final String taskId, final String favoId, int teaAreaHeight, int teaAreaWidth,String classroomId,String desktopId) {
        // Differs from reportToBusiness: no scale is set, the user is always the teacher config's
        // id, the favorite id is added, and caches are filtered by task and favorite.
        ReportRequestBean reportRequestBean = new ReportRequestBean();
        reportRequestBean.setTeaAreaHeight(teaAreaHeight);
        reportRequestBean.setTeaAreaWidth(teaAreaWidth);
        reportRequestBean.setClassroomId(classroomId);
        reportRequestBean.setDesktopId(desktopId);
        reportRequestBean.setTaskId(taskId);
        int userId =  ClassRoomConfig.getInstance().getUserId();
        reportRequestBean.setUserId(userId);
        reportRequestBean.setFavoId(favoId);
        //从数据库中取出所有需要上报的缓存
        ArrayList<NoteCache> noteCaches = NoteCacheDaoHelper.getInstance().queryAllNeedReportNoteCache(taskId, favoId);

        ZhLog.logForNoteCahe("上报的size是：" + noteCaches.size());
        // With no caches the request is still sent, with no pages set, and the listener still
        // receives a result.
        if (!Utils.isListEmpty(noteCaches)) {
            //开始拼接数据
            ArrayList<ReportRequestPagesBean> reportRequestPagesBeans = new ArrayList<ReportRequestPagesBean>();
            for (NoteCache cache : noteCaches) {
                ReportRequestPagesBean reportRequestPagesBean = new ReportRequestPagesBean();
                reportRequestPagesBean.setAsyncHandwritingUrl(cache.getServerPath());
                int pageNo = cache.getPageNo();
                if (pageNo < 0) {
                    pageNo = 0;
                }
                reportRequestPagesBean.setIndex(pageNo);
                reportRequestPagesBean.setDraftIndex(0);
                reportRequestPagesBean.setDraft(!TextUtils.isEmpty(cache.getNoteFrom()));
                reportRequestPagesBeans.add(reportRequestPagesBean);
            }
            reportRequestBean.setPages(reportRequestPagesBeans);
        }
        ZhLog.logForNoteCahe("上报缓存参数:" + GsonUtil.toJsonStr(reportRequestBean));
        final String url = "/api/v1/handwriting/update";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reportRequestBean, new BaseRequestCallBack<ReportResponseBean>() {
            @Override
            public void successCallBack(ReportResponseBean bean) {
                if (bean.getCode() == 200) {
                    ZhLog.logForNoteCahe("缓存上报成功:" + GsonUtil.toJsonStr(bean));
                    long newVersion = bean.getData().getVersion();
                    // The version is stored under the task id alone, not under the favorite id.
                    TableVersionDaoHelper.getInstance().tabVersionChange(taskId, newVersion);
                    if (reportNoteCacheListener != null) {
                        reportNoteCacheListener.callBackReportResult(true);
                    }
                } else {
                    if (reportNoteCacheListener != null) {
                        reportNoteCacheListener.callBackReportResult(false);
                    }
                    ZhLog.logForNoteCahe("缓存上报失败SuccessError:" + bean.getCode() + " msg:" + bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                if (reportNoteCacheListener != null) {
                    reportNoteCacheListener.callBackReportResult(false);
                }
                ZhLog.logForNoteCahe("课堂操作失败failedCallBack:" + errorCode + " msg:" + errorMsg);

            }
        });
    }

    /**
     * 获取批注，使用当前用户和本地表版本
     *
     * @param taskId 任务ID
     */
    public GetNoteCacheDataResponseBean getDiffNoteCache(String taskId) {
        // Chooses the user by client role and reads the task's local data version, then defers to
        // the three-argument fetch.
        int userId;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            userId = ClassRoomConfig.getInstance().getUserId();
        } else {
            userId = StudentClassRoomConfig.getInstance().getStudentId();
        }
        return getDiffNoteCache(taskId, userId, TableVersionDaoHelper.getInstance().getTableVersion(taskId).getDataVersion());
    }

    /**
     * 获取批注
     *
     * @param taskId        任务ID
     * @param userId        用户id
     * @param taskVersion   任务版本
     * @return 增量批注数据，请求失败时为null
     */
    public synchronized GetNoteCacheDataResponseBean getDiffNoteCache(String taskId, int userId, long taskVersion) {
        // Cleared first, so a failed request, a non-200 code or a callback that never ran returns
        // null instead of a previous task's data.
        getNoteCacheDataResponseBean = null;
        // The URL without the version is kept and passed as the helper's last argument; the
        // request URL adds the version, e.g. user 5, task t1, version 40 give
        // ...?userId=5&taskId=t1&version=40.
        String baseUrl = "/api/v1/handwriting/get/diff?userId=" + userId + "&taskId=" + taskId;
        String newUrl = baseUrl + "&version=" + taskVersion;
        ZhLog.logForNoteCahe("恢复请求地址:" + newUrl);
        HttpBusinessBaseReq.baseHttpBusinessSyncRequest("", HttpRequest.RequestMethod.GET, newUrl, null, new BaseRequestCallBack<GetNoteCacheResponseBean>() {
            @Override
            public void successCallBack(GetNoteCacheResponseBean bean) {
                HLog.d("获取增量笔记", "successCallBack: bean=" + bean);
                if (bean.getCode() == 200) {
                    getNoteCacheDataResponseBean = bean.getData();
                    // A 200 with no data body becomes an empty bean, so here null comes only from
                    // a request that did not end in a 200 response.
                    if (getNoteCacheDataResponseBean == null) {
                        getNoteCacheDataResponseBean = new GetNoteCacheDataResponseBean();
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
            }

        }, baseUrl);


        // Returns whatever the success callback set before the sync request call returned.
        return getNoteCacheDataResponseBean;
    }

    /**
     * 获取批注
     *
     * @param taskId 任务ID
     * @param favoId 收藏id
     */
    public synchronized GetNoteCacheDataResponseBean getDiffNoteCache(String taskId, String favoId) {
        // Same reset as the other fetch; the version and the user are both looked up here before
        // the URL is built.
        getNoteCacheDataResponseBean = null;
        long taskVersion = TableVersionDaoHelper.getInstance().getTableVersion(taskId).getDataVersion();
        boolean isTeacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        int userId;
        if (isTeacherClient) {
            userId = ClassRoomConfig.getInstance().getUserId();
        } else {
            userId = StudentClassRoomConfig.getInstance().getStudentId();
        }

        // The full URL, with version and favorite id, is built in one step, and null is passed as
        // the helper's last argument.
        String newUrl = "/api/v1/handwriting/get/diff?userId=" + userId + "&taskId=" + taskId + "&version=" + taskVersion + "&favoId=" + favoId;
        ZhLog.logForNoteCahe("恢复请求地址:" + newUrl);
        HttpBusinessBaseReq.baseHttpBusinessSyncRequest("", HttpRequest.RequestMethod.GET, newUrl, null, new BaseRequestCallBack<GetNoteCacheResponseBean>() {
            @Override
            public void successCallBack(GetNoteCacheResponseBean bean) {
                if (bean.getCode() == 200) {
                    // Unlike the other fetch, a 200 response without data is returned as null
                    // rather than as an empty bean.
                    getNoteCacheDataResponseBean = bean.getData();
                    ZhLog.logForNoteCahe("获取到的数据是：" + GsonUtil.toJsonStr(getNoteCacheDataResponseBean));
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
            }
        }, null);
        return getNoteCacheDataResponseBean;
    }

    /**
     * Receives true only after a 200 report response, and false after a non-200 code or a
     * transport failure.
     */
    public interface IReportNoteCacheListener {
        void callBackReportResult(boolean value);
    }
}
