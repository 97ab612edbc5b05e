/*
 * Singleton that sets up classroom narration: it fetches the narration list for the classroom and,
 * on a non-empty result, creates the download, message and playback helpers, wiring message events
 * to the playback helper. clear() tears all three down and nulls them so a later fetch builds new
 * ones.
 */
package com.xh.narrator;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.narrator.bean.ClassroomAsideDetailBean;

import java.util.List;

public class StuClassroomAsideManager {

    private AsideDownloadHelpter mDownloadHelpter;
    private AsideIMMHelper mAsideIMMHelper;
    private AsidePlayHelper mAsidePlayHelper;


    private StuClassroomAsideManager() {
    }

    public static StuClassroomAsideManager getInstance() {
        return StuClassroomAsideManagerHolder.INSTANCE;
    }

    /**
     * INSTANCE is built when getInstance first touches this holder class, and class initialisation
     * makes that creation happen once.
     */
    private static class StuClassroomAsideManagerHolder {
        private static StuClassroomAsideManager INSTANCE = new StuClassroomAsideManager();
    }

    public void getClassroomAsideDetail() {
        StudentClassRoomConfig mInstance = StudentClassRoomConfig.getInstance();
        // Narration is fetched only in these three classroom modes; otherwise nothing is set up.
        if (mInstance.isFormalToClass()
                || mInstance.isFormalToOne()
                || mInstance.isAutoClass()
        ) {
            StuClassroomAsideNetTask.getStuAsideDetail(mInstance.getClassRoomId(),
                    new StuClassroomAsideNetTask.OnGetStuAsideDetailListener() {
                        @Override
                        public void getAsideSuccess(List<ClassroomAsideDetailBean> data) {
                            if (data == null || data.size() == 0) {
                                return;
                            }
                            // Each helper is created only if absent, so a second successful fetch
                            // keeps the existing helpers and their earlier data.
                            if (mDownloadHelpter == null) {
                                mDownloadHelpter = new AsideDownloadHelpter(data);
                            }

                            if (mAsideIMMHelper == null) {
                                // Passes a null taskId; launch and close events reach the play
                                // helper through mOnLaunchListener.
                                mAsideIMMHelper = new AsideIMMHelper(null, mOnLaunchListener);
                            }

                            if (mAsidePlayHelper == null) {
                                mAsidePlayHelper = new AsidePlayHelper(data);
                            }

                            HLog.d("StuClassroomAsideManager", " 获取任务旁白 data:  " + (data == null ? "null" : data.toString()));
                        }

                        @Override
                        public void getAsideFailed(int code, String msg) {
                            HLog.d("StuClassroomAsideManager", "获取任务旁白失败：code： " + code + " msg: " + msg);


                        }
                    });
        }
    }

    public void clear() {
        if (mDownloadHelpter != null) {
            // Cancels any transfer and quits the download thread before the listeners are removed
            // and the player released.
            mDownloadHelpter.clear();
            mDownloadHelpter = null;
        }
        if (mAsideIMMHelper != null) {
            mAsideIMMHelper.clear();
            mAsideIMMHelper=null;
        }
        if (mAsidePlayHelper != null) {
            mAsidePlayHelper.clear();
            mAsidePlayHelper=null;
        }
    }



    /**
     * The null checks make events that arrive before the play helper exists, or after clear(), do
     * nothing.
     */
    AsideIMMHelper.OnLaunchListener mOnLaunchListener = new AsideIMMHelper.OnLaunchListener() {
        @Override
        public void onLaunch(AsidePlayStatusBean bean) {
            if (mAsidePlayHelper != null) {
                mAsidePlayHelper.startPlay(bean);
            }
        }

        @Override
        public void closeAside() {
            if (mAsidePlayHelper != null) {
                mAsidePlayHelper.stopPlay();
            }
        }
    };
}
