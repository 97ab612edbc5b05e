/*
 * Fetches the server's incremental note changes for a task, or for a favorite in a collection, and
 * applies them locally. It records the version of the first change, deletes each changed page's
 * local note file, and updates that page's NoteCache row from the server entry. The request runs
 * synchronously on the service's worker thread, and the response bean is then broadcast as
 * "recover_note_cache_success". When a row's local file no longer exists,
 * NoteCacheRecorverOnePageService downloads it again on the next page view.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataChildResponseBean;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.common.base.AppModeManager;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;

import java.util.ArrayList;

/**
 * 同步教师端或者学生端的时候，去获取增量缓存信息
 */
public class NoteCacheRecoverManagerService extends IntentService {

    public static final String NOTECACHERECOVER_ACTION = "notecacherecover_action";
    public static final String NOTE_RECOVER_TASKID="note_recover_taskid";
    /**
     * Favorite id; it is used in place of the entry's task id when the collection flag is true.
     */
    public static final String NOTE_RECOVER_FAVOID="note_recover_favoId";
    public static final String NOTE_RECOVER_MANAGER_FROM = "note_recover_from";
    public NoteCacheRecoverManagerService(String name) {
        super(name);
    }
    /**
     * No-argument constructor required for Android to create the service, with an empty
     * worker-thread name.
     */
    public NoteCacheRecoverManagerService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent; it is ignored and nothing is broadcast.
        if(intent == null){
            return;
        }
        //找到taskid,去判断有没有增量，有就存到本地数据库中
        String taskId = intent.getStringExtra(NOTE_RECOVER_TASKID);
        String favoId = intent.getStringExtra(NOTE_RECOVER_FAVOID);
        boolean isFromCollect = intent.getBooleanExtra(NOTE_RECOVER_MANAGER_FROM,false);
        // With an empty task id, no request is made and no broadcast is sent.
        if(!TextUtils.isEmpty(taskId)){
            //去获取服务器缓存信息
            GetNoteCacheDataResponseBean bean = null;
            if (isFromCollect){
                bean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId,favoId);
            }else {
                bean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
            }
            // In offline mode, or when the request returned null, nothing is applied, but the
            // broadcast below still goes out, possibly carrying null.
            if (!AppModeManager.getInstance().isOffLine()&&bean!=null) {
                bean.setTaskId(taskId);
                ArrayList<GetNoteCacheDataChildResponseBean> handwritings = bean.getHandwritings();
                if (!Utils.isListEmpty(handwritings)){
                    // The version of the first entry is taken as the version for the whole batch.
                    long code = handwritings.get(0).getVersion();
                    TableVersionDaoHelper.getInstance().tabVersionChange(taskId,code);

                    ZhLog.logForNoteCahe("\u65b0\u7684\u7248\u672ccode****************:"+code);
                    ZhLog.logForNoteCahe("\u83b7\u53d6\u5230\u6709\u66f4\u65b0\u7684\u7f13\u5b58\u6570\u636e****************:"+ GsonUtil.toJsonStr(handwritings));
                    // The collection path keys both the file and the row by the favorite id.
                    // Otherwise each entry's own task id is used.
                    for(GetNoteCacheDataChildResponseBean childResponseBean:handwritings){
                        //收藏类型
                        if (isFromCollect){
                            //删除本地对应的笔记文件
                            NoteFileManager.getInstance().deleteFileByTaskAndPage(favoId,childResponseBean.getIndex(),childResponseBean.isDraft());
                            //用服务端的信息更新本地数据库
                            NoteCacheDaoHelper.getInstance().updateLocalCacheFromServerCache(favoId,childResponseBean);
                        }else {
                            NoteFileManager.getInstance().deleteFileByTaskAndPage(childResponseBean.getTaskId(),childResponseBean.getIndex(),childResponseBean.isDraft());
                            //用服务端的信息更新本地数据库
                            NoteCacheDaoHelper.getInstance().updateLocalCacheFromServerCache(childResponseBean);
                        }
                    }
                }else{
                    ZhLog.logForNoteCahe("\u6ca1\u6709\u7f13\u5b58\u6570\u636e***********************************");
                }

            }

            // Sent whether or not anything changed, so listeners can treat it as the end of the
            // recovery attempt.
            ContextMessage.sendMsg("recover_note_cache_success",bean);
        }
    }
}
