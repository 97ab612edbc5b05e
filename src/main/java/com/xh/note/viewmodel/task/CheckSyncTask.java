/*
 * Reconciles a caller's local notes with the first page of the user's server notes and reports the
 * merge through a listener. checkSync copies the local list, fetches the server page through
 * NoteNetWork, and then makes two passes. Local notes that are missing on the server or newer than
 * it are collected for upload. Server notes that are missing locally or newer are collected for
 * download and merged into the copy. Notes are matched by user id, classroom id and index. The
 * listener lives in a static field shared by all calls, so a later checkSync redirects an earlier
 * pending result, and clearAll makes a pending result go unreported.
 */
package com.xh.note.viewmodel.task;

import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.note.data.utils.ParseNoteUtil;
import com.xh.note.viewmodel.network.NoteNetWork;

import java.util.ArrayList;
import java.util.List;

public class CheckSyncTask {

    /**
     * Read when the response arrives, not when the request is sent.
     */
    private static OnCheckSyncListener mOnCheckSyncListener;

    /**
     * 校验同步
     * @param userId        用户id
     * @param classroomId   课程id
     * @param noteBeanList  本地笔记数据
     */
    public static void checkSync(long userId, String classroomId, List<NoteBean> noteBeanList,
                                 OnCheckSyncListener onCheckSyncListener) {
        // Copies only the references, so the remove and addAll below leave the caller's list
        // unchanged; the NoteBean objects are shared, so setId still changes the caller's notes.
        List<NoteBean> noteBeanTempList = new ArrayList<>(noteBeanList);
        mOnCheckSyncListener = onCheckSyncListener;
        // Only page 1 with up to 10 server notes is compared. A local note whose server
        // counterpart is not on this page finds no match and is treated as new.
        NoteNetWork.getInstance().selectNotesList(userId, classroomId, 1, 10, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("CheckSyncTask", "successCallBack: s = " + s);
                List<NoteBean> serverPageNoteList = ParseNoteUtil.parseNoteList(s); //服务器上的笔记列表
                // A parse failure reports false with the untouched local copy and null transfer
                // lists.
                if (serverPageNoteList == null) {
                    if (mOnCheckSyncListener != null) {
                        mOnCheckSyncListener.onResult(false, "获取网络数据异常", noteBeanTempList, null, null);
                    }
                    return;
                }
                
                //对比本地和网络数据，判断是否存在更新和新增笔记

                //1、判断本地是否存在更新笔记
                List<NoteBean> localTransferNetList = new ArrayList<>();
                // First pass, for example: a local note with updateTime 200 matched to a server
                // note with 150 is queued for upload; with equal times it is queued nowhere.
                for (NoteBean localNoteBean : noteBeanTempList) {
                    NoteBean serverNoteBean = getSameNoteBean(localNoteBean, serverPageNoteList);
                    if (serverNoteBean == null) { //服务器没有找到对应的笔记时，说明是新增笔记
                        localTransferNetList.add(localNoteBean);
                        continue;
                    }
                    //判断是否需要服务器笔记更新同步
                    if (localNoteBean.getUpdateTime() > serverNoteBean.getUpdateTime()) {
                        // The queued local note then carries the server note's id.
                        localNoteBean.setId(serverNoteBean.getId());
                        localTransferNetList.add(localNoteBean);
                    }
                }

                //2、判断是否存在新增笔记
                List<NoteBean> netTransferLocalList = new ArrayList<>();
                for (NoteBean serverNoteBean : serverPageNoteList) {
                    NoteBean noteBean = getSameNoteBean(serverNoteBean, noteBeanTempList);
                    if (noteBean == null) {
                        // Clearing the paint path makes DownloadNoteTask fetch the drawing, since
                        // it downloads a paint file only when the URL is set and the path is
                        // empty.
                        serverNoteBean.setPaintPath(null);
                        netTransferLocalList.add(serverNoteBean);
                        continue;
                    }
                    //判断网络是否需要本地笔记更新同步
                    if (serverNoteBean.getUpdateTime() > noteBean.getUpdateTime()) {
                        // Runs while the matching local note is still at hand. It clears the saved
                        // path of each server image whose URL differs from the local image at the
                        // same position, so only changed images are fetched again.
                        judgeImageUrl(noteBean, serverNoteBean);
                        // The local version is dropped so that the server version added below
                        // takes its place in the merged list.
                        noteBeanTempList.remove(noteBean);
                        serverNoteBean.setPaintPath(null);
                        netTransferLocalList.add(serverNoteBean);
                    }
                }
                // Appended at the end, so replaced notes move behind the kept local ones.
                noteBeanTempList.addAll(netTransferLocalList);
                //此时，数组中存在：已有笔记、新增笔记、已有但需要更新的笔记

                if (mOnCheckSyncListener != null) {
                    // noteList is the merged list, the second list holds what to upload, and the
                    // third holds what to download.
                    mOnCheckSyncListener.onResult(true, "校验成功", noteBeanTempList, localTransferNetList, netTransferLocalList);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e("CheckSyncTask", "failedCallBack: code = " + code + " msg = " + msg);
                if (mOnCheckSyncListener != null) {
                    mOnCheckSyncListener.onResult(false, msg, noteBeanTempList, null, null);
                }
            }
        });
    }

    /**
     * Drops the listener, so a response still in flight is logged but not reported.
     */
    public static void clearAll() {
        mOnCheckSyncListener = null;
    }

    /**
     * 判断笔记的imageUrl和本地是否相同，不同时，说明这两张图片是不同的
     * @param sourceNoteBean
     * @param needReplaceNoteBean
     */
    private static void judgeImageUrl(NoteBean sourceNoteBean, NoteBean needReplaceNoteBean) {
        // A null on either side leaves both notes untouched.
        if (sourceNoteBean == null || needReplaceNoteBean == null) {
            return;
        }
        List<NoteImgBean> sourceNoteImgBeanList = sourceNoteBean.getNoteImgBeanList();
        List<NoteImgBean> needReplaceNoteImgBeanList = needReplaceNoteBean.getNoteImgBeanList();
        // With no local images to compare, every server image loses its saved path and will be
        // downloaded.
        if (sourceNoteImgBeanList == null) {
            if (needReplaceNoteImgBeanList != null) {
                for (NoteImgBean noteImgBean : needReplaceNoteImgBeanList) {
                    noteImgBean.setImgPath(null);
                }
            }
        } else {
            if (needReplaceNoteImgBeanList != null) {
                // Images are compared by position. With 2 local and 3 server images, only the
                // first two pairs are checked and the third server image keeps its path;
                // TextUtils.equals treats two null URLs as equal.
                for (int i = 0; i < sourceNoteImgBeanList.size(); i++) {
                    NoteImgBean sourceNoteImgBean = sourceNoteImgBeanList.get(i);
                    NoteImgBean replaceNoteImgBean = null;
                    if (i < needReplaceNoteImgBeanList.size()) {
                        replaceNoteImgBean = needReplaceNoteImgBeanList.get(i);
                    }
                    if (replaceNoteImgBean != null) {
                        if (!TextUtils.equals(replaceNoteImgBean.getImgUrl(), sourceNoteImgBean.getImgUrl())) {
                            replaceNoteImgBean.setImgPath(null);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Linear search that returns the first note with the same user id, classroom id and index, or
     * null; when several notes share that key, only the first is ever matched.
     */
    private static NoteBean getSameNoteBean(NoteBean noteBean, List<NoteBean> netPageNoteList) {
        for (NoteBean pageNoteBean : netPageNoteList) {
            if (pageNoteBean.getUserId() == noteBean.getUserId() &&
                    TextUtils.equals(pageNoteBean.getClassroomId(), noteBean.getClassroomId()) &&
                    pageNoteBean.getIndex() == noteBean.getIndex()) {
                return pageNoteBean;
            }
        }
        return null;
    }

    public interface OnCheckSyncListener {
        /**
         * When result is false, both transfer lists are null.
         */
        void onResult(boolean result, String msg, List<NoteBean> noteList,
                      List<NoteBean> localTransferNetList,
                      List<NoteBean> netTransferLocalList);
    }

}
