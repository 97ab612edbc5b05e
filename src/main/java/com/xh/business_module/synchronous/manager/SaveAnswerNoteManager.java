/*
 * Persists a teacher's marking work on the device and starts its upload. saveCollectNote writes a
 * collected answer as a note file and records that file in the note cache. saveUpNoteAndThumbPath
 * first stores the changed stroke paths locally and broadcasts that step. It then renders the
 * marking view to a thumbnail through SynSaveThumbAndUploadManager. Once the thumbnail exists, its
 * path is stored, the student's replies are read back and, when sending was requested, handed to
 * SynUploadReplyService for upload.
 */
package com.xh.business_module.synchronous.manager;

import android.text.TextUtils;
import android.view.View;

import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.business_module.synchronous.bean.SaveSynNoteBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

public class SaveAnswerNoteManager {

    /**
     * 保存收藏的笔记
     * @param taskId
     * @param questionId
     * @param isCollect
     * @param reply
     * @param practiceId
     */
    public static void saveCollectNote(String taskId, String questionId, boolean isCollect, String reply, int practiceId) {
        // Only the collect case does anything; with isCollect false the method returns without
        // writing or removing a note.
        if (isCollect) { //收藏
            String filePath = NoteFileManager.getInstance().writeNote(questionId, reply, practiceId);
            // An empty path means no note file was written, so the cache is left unchanged rather
            // than pointing at a missing file.
            if (!TextUtils.isEmpty(filePath)) {
                NoteCacheDaoHelper.getInstance().noteChangeOper(taskId, questionId, practiceId, filePath);
            }
        }
    }

    /**
     * 保存批改界面截图，并上传笔迹
     *
     * @param thumbView
     * @param bean
     */
    public static void saveUpNoteAndThumbPath(View thumbView, SaveSynNoteBean bean) {
        // A null view stops the whole method before the database update, so the changed strokes
        // are not saved either.
        if (thumbView == null) {
            LogUtils.e("cb", "thumbView is null !");
            return;
        }
        final String taskId = bean.getTaskId();
        final int stuId = bean.getStuId();

        List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans = bean.getIndexesBeans();
        bean.isReplyChange();
        // Read now and held as final, so the asynchronous thumbnail callback decides on the upload
        // with the value from this call.
        final boolean isSend = bean.isSend();

        /*将状态变化的笔迹的路径保存到本地*/
        TeacherAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(taskId, stuId, indexesBeans);
        ContextMessage.sendMsg("action_tea_single_correct_up_strokes", null);

        /*生成缩略图*/
        SynSaveThumbAndUploadManager.getInstance()
                .executeThumbnail(thumbView, new SynSaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
                    @Override
                    public void onExecuteSuccess(String outPath) {
                        //将缩略图路径保存到数据库----》StuAnswersBean
                        TeacherAnswerSheetDaoHelper.getInstance().upStuAnswersBeanThumbnailUrl(taskId, stuId, outPath);
                        // The replies are queried after the thumbnail path is stored, so the query
                        // sees the state left by that update.
                        List<TeacherReplyReqBean.ReplyListBean> tempList = TeacherAnswerSheetDaoHelper.getInstance().querySingleStudentAnswerReplies(taskId, stuId);
                        LogUtils.e("cb", "size:" + tempList.size() + "isSend:" + isSend);
                        // The upload starts only when sending was requested and the student has at
                        // least one stored reply; otherwise a message is logged.
                        if (tempList != null && tempList.size() > 0 && isSend) {
                            /*上传笔迹和缩略图*/
                            SynUploadReplyService.startUpload(Utils.getContext(), taskId, stuId, tempList);
                        } else {
                            LogUtils.e("cb", "\u6ca1\u6709\u5f85\u53d1\u9001\u7684\u7b14\u8ff9\uff01");
                        }
                    }

                    // A thumbnail failure ends here: the stroke paths saved above stay local and
                    // nothing is uploaded.
                    @Override
                    public void onExecuteFail(int errorCode, String errorMsg) {
                    }
                });
    }
}
