/*
 * Uploads a teacher's reply for one student in an IntentService, then reports the result to
 * UploadReplyManager. startUploadReplyFile queues the SendReplyInfoBean; onHandleIntent passes it
 * to uploadThumbnailFile, which either reuses an online thumbnail URL or uploads the local one
 * first. It then calls uploadReplyFile, which uploads each strokes file and adds one entry per
 * file to a shared ReplyListBean. The success callback is sent only once every strokes file has
 * succeeded, and any failed upload sends the fail callback with the original bean.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;

import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.SendReplyStrokesFileBean;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.Collections;
import java.util.List;

public class UploadReplyService extends IntentService {
    private static final String TAG = UploadReplyService.class.getSimpleName();
    private static final String ACTION_UPLOAD_REPLY_FILE = "action_upload_reply_file";
    private static final String ACTION_UPLOAD_SYN_REPLY_FILE = "action_syn_upload_reply_file";
    private static final String SEND_REPLY_INFO_BEAN = "send_reply_info_bean";
    private static final String FILE_UPLOAD_URL = "http://upload.example/XHFileServer/file/upload/CA104004";

    public UploadReplyService() {
        super("UploadReplyService");
    }

    /**
     * Static entry point. The bean travels as an intent extra and is read back with
     * getParcelableExtra on the service's worker thread.
     */
    public static void startUploadReplyFile(SendReplyInfoBean sendReplyInfoBean) {
        Intent intent = new Intent(Utils.getContext(), UploadReplyService.class);
        intent.setAction(ACTION_UPLOAD_REPLY_FILE);
        intent.putExtra(SEND_REPLY_INFO_BEAN, sendReplyInfoBean);
        Utils.getContext().startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_UPLOAD_REPLY_FILE.equals(action)) {
                SendReplyInfoBean sendReplyInfoBean = intent.getParcelableExtra(SEND_REPLY_INFO_BEAN);
                uploadThumbnailFile(sendReplyInfoBean);
            } else if (ACTION_UPLOAD_SYN_REPLY_FILE.equals(action)) {
                SendReplyInfoBean sendReplyInfoBean = intent.getParcelableExtra(SEND_REPLY_INFO_BEAN);
                uploadThumbnailFile(sendReplyInfoBean);
            }

        }
    }

    private void uploadThumbnailFile(SendReplyInfoBean sendReplyInfoBean) {
        int stuId = sendReplyInfoBean.getStuId();
        String thumbnailUrl = sendReplyInfoBean.getThumbnailUrl();
        HLog.d(TAG, "uploadThumbnailFile: 开始上传学生id=" + stuId + "的缩略图 thumbnailUrl=" + thumbnailUrl);
        //如果是线上的文件，不用上传，直接传递学生批改图片就好了
        if (SimpleCommonUtils.isOnlineUrl(thumbnailUrl)) {
            uploadReplyFile(sendReplyInfoBean,
                    new TeacherReplyReqBean.ReplyListBean(sendReplyInfoBean.getFinalScore(), thumbnailUrl, stuId),
                    sendReplyInfoBean.getStrokesFileBeanList());
        } else {//不是线上的地址，需要上传缩略图
            HttpBaseUpload.httpUpload(FILE_UPLOAD_URL, thumbnailUrl, new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String localPath, String resDataMsg, String onlineFileUrl, String... values) {
                    HLog.d(TAG, "uploadReplyFile: 上传缩略图成功 学生id=" + stuId + "，+ onlineFileUrl=" + onlineFileUrl);
                    // The URL returned by the upload server replaces the local thumbnail path in
                    // the reply sent on.
                    TeacherReplyReqBean.ReplyListBean replyListBean =
                            new TeacherReplyReqBean.ReplyListBean(sendReplyInfoBean.getFinalScore(), onlineFileUrl, stuId);
                    uploadReplyFile(sendReplyInfoBean, replyListBean, sendReplyInfoBean.getStrokesFileBeanList());
                }

                @Override
                public void onProgress(double process) {

                }

                @Override
                public void onFailed(String localPath, int failedCode, String errorStr) {
                    // If the thumbnail fails, the failure is reported with the whole request and
                    // no strokes file is uploaded.
                    UploadReplyManager.getInstance().uploadReplyFailCallBack(sendReplyInfoBean);
                    HLog.d(TAG, "uploadThumbnailFile: 上传缩略图失败，errorStr=" + errorStr);
                }
            });
        }
    }

    private void uploadReplyFile(SendReplyInfoBean sendReplyInfoBean, TeacherReplyReqBean.ReplyListBean replyFileBean, List<SendReplyStrokesFileBean> replyFileList) {
        final int stuId = replyFileBean.getStuId();
        // A null list means a score-only reply, so it gets type 0 and is reported at once. An
        // empty, non-null list skips this branch, and the loop below then runs zero times, so no
        // callback is sent.
        if (replyFileList == null) {
            HLog.d(TAG, "uploadReplyFile: 学生id=" + stuId + "只有得分，没有批改笔迹文件");
            //只有得分，没有批改笔迹文件
            replyFileBean.setReplyType(0);
            UploadReplyManager.getInstance().uploadReplySuccessCallBack(replyFileBean);
            return;
        }

        HLog.d(TAG, "uploadReplyFile: 开始上传学生id=" + stuId + "的笔迹文件");
        final int totalSize = replyFileList.size();
        // This is a one-element array so that the anonymous callbacks can increment a count they
        // all share.
        final int[] successSize = {0};
        for (int i = 0; i < totalSize; i++) {
            final SendReplyStrokesFileBean strokesFileBean = replyFileList.get(i);
            String localReplyPath = strokesFileBean.getReply();
            HLog.d(TAG, "uploadReplyFile: i=" + i + ",localReplyPath=" + localReplyPath);
            HttpBaseUpload.httpUpload(FILE_UPLOAD_URL, localReplyPath, new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String localPath, String resDataMsg, String onlineFileUrl, String... values) {
                    HLog.d(TAG, "uploadReplyFile: 上传笔迹文件成功 学生id=" + stuId
                            + "，index=" + strokesFileBean.getIndex() +
                            "，time=" + strokesFileBean.getTime() + " onlineFileUrl=" + onlineFileUrl);
                    // Each uploaded strokes file becomes one IndexesBean for its index, holding a
                    // single TimesBean with the online URL, the file's time and an empty string.
                    TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean =
                            new TeacherReplyReqBean.ReplyListBean.IndexesBean(
                                    strokesFileBean.getIndex(),
                                    Collections.singletonList(
                                    new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(
                                            onlineFileUrl,
                                            strokesFileBean.getTime(),
                                            "")));
                    replyFileBean.addIndexes(indexesBean);
                    successSize[0]++;
                    // Success is reported only when the count reaches the list size. Type 2 means
                    // a score plus strokes and type 1 means strokes only. For example, a
                    // finalScore of 85 gives 2 and -1 gives 1.
                    if (successSize[0] == totalSize) {
                        int replyType = sendReplyInfoBean.getFinalScore() != -1 ? 2 : 1;
                        replyFileBean.setReplyType(replyType);
                        UploadReplyManager.getInstance().uploadReplySuccessCallBack(replyFileBean);
                    }

                }

                @Override
                public void onProgress(double process) {

                }

                @Override
                public void onFailed(String localPath, int failedCode, String errorStr) {
                    // A failed file leaves the count short of totalSize, so no success callback
                    // follows. Every failing file sends its own fail callback.
                    HLog.d(TAG, "uploadReplyFile 上传笔迹文件失败，errorStr=" + errorStr);
                    UploadReplyManager.getInstance().uploadReplyFailCallBack(sendReplyInfoBean);
                }
            });
        }
    }

}
