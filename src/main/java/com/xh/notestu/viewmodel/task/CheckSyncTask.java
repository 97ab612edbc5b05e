/*
 * Decides whether a classroom's notes should come from the device or from the server. checkSync
 * snapshots the local list, requests the first page of server notes, and parses them along with
 * the server's update time. It then compares that time with the one NoteConfig stores for the user
 * and classroom. The outcome goes to the OnCheckSyncListener kept in a field, which clearAll sets
 * to null so a late response is not reported.
 */
package com.xh.notestu.viewmodel.task;

import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.data.utils.ParseNoteUtil;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import java.util.ArrayList;
import java.util.List;

public class CheckSyncTask {

    /**
     * Read when the response arrives rather than when the request is made, so clearAll or a newer
     * checkSync call changes who receives a pending result.
     */
    private OnCheckSyncListener mOnCheckSyncListener;
    private final String TAG = "CheckSyncTask";


    public void checkSync(long userId, String classroomId, List<NoteBean> localNoteList, OnCheckSyncListener onCheckSyncListener){
        // A null list is treated as empty, so the listener never receives a null local snapshot.
        if (localNoteList == null) {
            localNoteList = new ArrayList<>();
        }
        // Shallow copy taken before the asynchronous request. The listener receives this snapshot,
        // not the caller's list, though the NoteBean objects inside are shared.
        List<NoteBean> noteBeanTempList = new ArrayList<>(localNoteList);
        HLog.d(TAG,"本地查询的笔记量count：" + localNoteList.size());
        // localNoteList is reassigned above, so it is not effectively final; the anonymous
        // callback can only capture this second reference.
        List<NoteBean> finalNoteList = localNoteList;
        mOnCheckSyncListener = onCheckSyncListener;
        // Only page 1 is fetched, so server notes beyond MAX_PAGE_NUMBER entries take no part in
        // the comparison.
        NoteNetWork.getInstance().selectNotesList(userId, classroomId, 1, NoteSaveViewModel.MAX_PAGE_NUMBER, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "successCallBack: s = " + s);
                HLog.d(TAG, "successCallBack: ========= noteList size 本地数据: " + finalNoteList.size());
                for (NoteBean noteBean : finalNoteList) {
                    LLog.d(TAG, "successCallBack: noteBean: " + noteBean);
                }
                List<NoteBean> noteBeanNetList = new ArrayList<>();
                //解析网络请求返回的笔记列表，返回网络端的updateTime
                long updateTime = ParseNoteUtil.parseNoteList(s, noteBeanNetList);
                LLog.d(TAG,"          ");
                HLog.d(TAG, "successCallBack: ========= noteBeanNetList size 网络数据: " + noteBeanNetList.size());
                for (NoteBean noteBean : noteBeanNetList) {
                    LLog.d(TAG, "successCallBack: noteBean: " + noteBean);
                }
                // An empty server list counts as success without comparing times. The local
                // snapshot goes as both noteList and tempNoteBookBean, and localNoteBookBean is
                // null.
                if (noteBeanNetList.size() == 0) {
                    if (mOnCheckSyncListener != null) {
                        mOnCheckSyncListener.onResult(true,"",noteBeanTempList,noteBeanTempList,null);
                    }
                    return;
                }

                // Example: a server time of 1000 with a local time of 1200 chooses local data, and
                // a local time of 800 chooses server data. Equal times also choose local data.
                long localUpdateTime = NoteConfig.getNoteUpdateTime(userId, classroomId);
                LLog.d(TAG,"successCallBack: 时间对比 updateTime: " + updateTime + " localUpdateTime: " + localUpdateTime);

                if (localUpdateTime >= updateTime) {
                    HLog.d(TAG, "successCallBack: 使用本地数据");
                    if (mOnCheckSyncListener != null) {
                        // Even when the local time is not older, an empty local snapshot falls
                        // back to the server list. The server time is stored, so the next check
                        // compares against it.
                        if (noteBeanTempList.isEmpty()){
                            HLog.d(TAG,"successCallBack: 本地数据空，还是走网络");
                            if (mOnCheckSyncListener != null) {
                                NoteConfig.setNoteUpdateTime(userId, classroomId, updateTime);
                                mOnCheckSyncListener.onResult(true,"校验成功",noteBeanNetList,null,noteBeanNetList);

                            }
                        }else {
                            mOnCheckSyncListener.onResult(true, "校验成功", noteBeanTempList,noteBeanTempList,null);
                        }
                    }
                } else {
                    HLog.d(TAG, "successCallBack: 使用网络数据");
                    if (mOnCheckSyncListener != null) {
                        // The server list goes as both noteList and localNoteBookBean, with
                        // tempNoteBookBean null; the stored update time is not changed on this
                        // path.
                        mOnCheckSyncListener.onResult(true, "校验成功",noteBeanNetList,null,noteBeanNetList);
                    }

                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e(TAG, "failedCallBack: code = " + code + " msg = " + msg);
                if (mOnCheckSyncListener != null) {
                    // On failure the local snapshot is still passed as noteList, together with the
                    // request layer's message.
                    mOnCheckSyncListener.onResult(false, msg, noteBeanTempList,null,null);
                }
            }
        });
    }



    /**
     * Does not cancel a pending request; its callback only logs, parses and then finds a null
     * listener, so nothing is reported.
     */
    public void clearAll() {
        mOnCheckSyncListener = null;
    }


    private void judgeImageUrl(NoteBean localNoteBean, NoteBean tempNoteBean) {
        if (localNoteBean == null || tempNoteBean == null) {
            return;
        }

        List<NoteImgBean> localBeanList = localNoteBean.getNoteImgBeanList();
        List<NoteImgBean> tempBeanList = tempNoteBean.getNoteImgBeanList();

        if (localBeanList == null){
            if (tempBeanList != null) {
                for (NoteImgBean noteImgBean : tempBeanList) {
                    noteImgBean.setImgPath(null);
                }
            }
        }else {
            if (tempBeanList != null) {
                for (int i = 0; i < localBeanList.size(); i++) {
                    NoteImgBean localBean = localBeanList.get(i);
                    NoteImgBean tempBean = null;
                    if (i < tempBeanList.size()) {
                        tempBean = tempBeanList.get(i);
                    }
                    if (tempBean != null) {
                        if (!TextUtils.equals(tempBean.getImgUrl(), localBean.getImgUrl())) {
                            tempBean.setImgPath(null);
                        }
                    }
                }
            }

        }

    }

    public interface OnCheckNeedSaveNoteListener {
        /**
         * 判断是否需要保存笔记回调
         *
         * @param isNeedSaveNote 是否需要保存，true是需要
         */
        void onResult(boolean isNeedSaveNote);
    }

    /**
     * Which of the last two lists is non-null shows the chosen source. tempNoteBookBean set means
     * local data, and localNoteBookBean set means server data; both are null only on failure.
     */
    public interface OnCheckSyncListener {
        /**
         * 同步笔记回调
         *
         * @param isSuccess 是否成功
         * @param msg 成功或失败的消息
         * @param noteList 返回的笔记列表
         * @param tempNoteBookBean 当前转换的笔记列表
         * @param localNoteBookBean 网络获取的笔记列表
         */
        void onResult(boolean isSuccess,String msg, List<NoteBean> noteList, List<NoteBean> tempNoteBookBean, List<NoteBean> localNoteBookBean);

    }
}
