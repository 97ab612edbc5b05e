/*
 * Wraps three server calls about a note's saved history and turns each reply into a single
 * listener call: a paged history list, the notes of one logged version, and restoring that
 * version. Every callback checks its listener for null, and each failure path passes null as the
 * list. Detail and restore replies are parsed by ParseNoteUtil into a fresh NoteBean list. The
 * BaseResBean returned by that parse supplies the code and message that decide the outcome.
 */
package com.xh.notestu.viewmodel.task;

import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteHistoryListBean;
import com.xh.notestu.data.bean.NoteHistoryResBean;
import com.xh.notestu.data.utils.ParseNoteUtil;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记历史任务
 */
public class NoteHistoryTask {

    private static final String TAG = "NoteHistoryTask";

    //历史列表页
    public static void getNoteHistoryList(long userId, String classroomId, int pageNum, OnGetNumberListener onGetNumberListener) {
        HLog.d(TAG,"笔记本历史列表入参 userId:  "+userId+" classroomId: "+classroomId+" pageNum: "+pageNum);
        // The reply arrives as an already parsed NoteHistoryResBean rather than a raw string.
        NoteNetWork.getInstance().getNoteHistoryList(userId, classroomId,pageNum ,new BaseRequestCallBack<NoteHistoryResBean>() {

            @Override
            public void successCallBack(NoteHistoryResBean response) {
                HLog.d(TAG,"笔记本历史列表 successCallBack: s = "+response.toString());
                // Success needs code 200 and a non-null data part. The page list is passed on as
                // returned, so it may itself be empty. Any other reply reports false with the
                // server's msg.
                if (response.getCode() == 200 && response.getData() != null) {
                    ArrayList<NoteHistoryListBean> list = response.getData().getPage();
                    if (onGetNumberListener != null) {
                        onGetNumberListener.onResult(true, "",list);
                    }
                } else {
                    if (onGetNumberListener != null) {
                        onGetNumberListener.onResult(false, response.getMsg(), null);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorDesc) {
                HLog.e(TAG,"笔记本历史列表 failedCallBack: code = "+code+" msg = "+errorDesc);
                if (onGetNumberListener != null) {
                    // Transport failures pass the error description straight to the listener.
                    onGetNumberListener.onResult(false, errorDesc, null);
                }
            }
        });
    }

    //历史详情页
    public static void getNoteHistoryDetail(long userId, String classroomId,String logId, OnGetHistoryDetailListener onGetHistoryDetailListener) {
        HLog.d(TAG,"笔记本历史详情入参 userId:  "+userId+" classroomId: "+classroomId+" 版本号logId: "+logId);

        //调用服务器接口
        NoteNetWork.getInstance().getNoteHistoryDetail(userId, classroomId,logId,  new BaseRequestCallBack<String>() {

            @Override
            public void successCallBack(String s) {
                HLog.d(TAG,"笔记本历史详情 successCallBack: s = "+s);
                // The list starts empty and is filled by parseNoteHistoryDetail as a side effect,
                // while the returned bean carries the code and message.
                List<NoteBean> noteBeanList = new ArrayList<>();
                BaseResBean resBean = ParseNoteUtil.parseNoteHistoryDetail(s, noteBeanList);
                // Code 200 counts as success even when the parsed list is empty, unlike the
                // restore call below.
                if (resBean.getCode() == 200) {
                    if (onGetHistoryDetailListener != null) {
                        onGetHistoryDetailListener.onResult(true,"",noteBeanList);
                    }
                } else {
                    if (onGetHistoryDetailListener != null) {
                        onGetHistoryDetailListener.onResult(false, "获取失败:" + resBean.getMsg(), null);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorDesc) {
                HLog.e(TAG,"笔记本历史详情失败 failedCallBack: code = "+code+" msg = "+errorDesc);
                if (onGetHistoryDetailListener != null) {
                    onGetHistoryDetailListener.onResult(false, errorDesc, null);
                }
            }
        });
    }

    //恢复历史记录
    public static void restoreNoteHistoryDetail(long userId, String classroomId, String logId, OnRestoreHistoryDetailListener onRestoreHistoryDetailListener) {

        HLog.d(TAG,"笔记本历史还原入参 userId:  "+userId+" classroomId: "+classroomId+" logId: "+logId);
        NoteNetWork.getInstance().restoreNoteHistoryDetail(userId, classroomId, logId, new BaseRequestCallBack<String>() {

            @Override
            public void successCallBack(String s) {

                HLog.d(TAG,"笔记本历史还原 successCallBack: s = "+s);
                List<NoteBean> noteBeanList = new ArrayList<>();
                BaseResBean resBean = ParseNoteUtil.parseNoteHistoryDetail(s, noteBeanList);
                // Restore needs both code 200 and at least one parsed note; an empty list is
                // reported as a failure, with the server message appended to the failure text.
                if (resBean.getCode() == 200 && !noteBeanList.isEmpty()) {

                    if (onRestoreHistoryDetailListener != null) {
                        onRestoreHistoryDetailListener.onResult(true,"", noteBeanList);
                    }
                } else {
                    if (onRestoreHistoryDetailListener != null) {
                        onRestoreHistoryDetailListener.onResult(false, "还原失败:" + resBean.getMsg(), null);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorDesc) {

                HLog.e(TAG,"笔记本历史还原失败 failedCallBack: code = "+code+" msg = "+errorDesc);
                if (onRestoreHistoryDetailListener != null) {
                    onRestoreHistoryDetailListener.onResult(false, errorDesc,null);
                }

            }



        });

    }

    //笔记本列表获取回调
    public interface OnGetNumberListener {
        /**
         * On success the list holds the entries of the requested page; it is null on every
         * failure.
         */
        void onResult(boolean success,String msg,List<NoteHistoryListBean> list);
    }

    //笔记本详情回调
    public interface OnGetHistoryDetailListener {
        /**
         * On success the list holds the notes of the requested version; it is null on every
         * failure.
         */
        void onResult(boolean success,String msg,List<NoteBean> list);
    }

    //还原笔记本回调
    public interface OnRestoreHistoryDetailListener {
        /**
         * On success the list holds the restored notes; it is null on every failure, including a
         * reply with no parsed notes.
         */
        void onResult(boolean success,String msg,List<NoteBean> list);
    }
}
