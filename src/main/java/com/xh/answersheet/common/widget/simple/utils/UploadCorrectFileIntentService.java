/*
 * An IntentService that uploads each listed student's local correction strokes and thumbnail
 * through BatchUploadFileManager and records every per-student success or failure. Once the number
 * reported equals the number requested, it posts the returned remote addresses of the successful
 * students to the handInComment endpoint. If that request returns code 200, it copies each local
 * correction file to the ".online_correct" path, so
 * AnswerSheetFileUtils.checkLocalCacheCorrectStrokes treats those students as unchanged. The ids
 * that onHandleIntent stores in fields are read later by the upload callbacks, the request and the
 * copy step. Progress is broadcast under ACTION_UPLOAD_CORRECT_PROGRESS and completion under
 * ACTION_UPLOAD_CORRECT_NAME.
 */
package com.xh.answersheet.common.widget.simple.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.answersheet.common.widget.simple.bean.TeaCorrectReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.BatchUploadFileManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.bean.res.CorrectAnswerResBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 描述:教师上传本地批改笔触至服务器
 * <p>
 * <p>
 */

public class UploadCorrectFileIntentService extends IntentService {

    private static final String TAG = UploadCorrectFileIntentService.class.getSimpleName();
    /**
     * The same string serves as the intent action and as the key of the completion message sent
     * through ContextMessage.
     */
    public static final String ACTION_UPLOAD_CORRECT_NAME = UploadCorrectFileIntentService.class.getSimpleName();
    public static final String ACTION_UPLOAD_CORRECT_PROGRESS = "action_upload_correct_progress";
    private static final String EXTRA_TEA_CORRECT_REQ_BEAN = "tea_correct_req_bean";
    private static final String EXTRA_ANSWER_CARD_ID = "answer_card_id";
    private static final String EXTRA_SCAN_TOPIC_ID = "scan_topic_id";
    private static final String EXTRA_TOPIC_ID = "topic_id";
    private static final String EXTRA_ANSWER_STRING_ID = "answerStringId";
    private static final String EXTRA_NUMBER_TITLE = "numberTitle";
    //任务id
    private String mTaskId;
    private String mAnswerCardId;
    private String mScanTopicId;
    private String mTopicId;
    private String mAnswerStringId;
    private int[] mNumberTitle;
    /**
     * This holds the number of students in the request. checkUploadEnd compares it with the
     * combined count of success and failure entries.
     */
    private int mTotalUploadSize;
    /**
     * Both lists are created on the first callback of their kind. checkUploadEnd reads a null
     * success list as "no student uploaded".
     */
    private List<TeaCorrectReqBean.SingleStuCorrectBean> mFileUploadFailBeanList;
    private List<TeaCorrectReqBean.SingleStuCorrectBean> mFileUploadSuccessBeanList;

    public UploadCorrectFileIntentService() {
        super("MyIntentService");
    }

    /**
     * service入口
     *
     * @param taskId              任务id
     * @param answerCardId        答题卡id
     * @param scanTopicId         扫描题id
     * @param topicId             题目id
     * @param teaCorrectReqBean   请求bean,含本地批改文件路径
     * @param answerStringId      答案id
     * @param simpleAnswerIdQuery 题号序列
     */
    public static void startUploadCorrectFile(String taskId, String answerCardId, String scanTopicId, String topicId,
                                              TeaCorrectReqBean teaCorrectReqBean, String answerStringId, int[] simpleAnswerIdQuery) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, UploadCorrectFileIntentService.class);
        intent.setAction(ACTION_UPLOAD_CORRECT_NAME);
        // The literal key "taskId" must match the one read in onHandleIntent, since no constant
        // ties them together.
        intent.putExtra("taskId", taskId);
        intent.putExtra(EXTRA_ANSWER_CARD_ID, answerCardId);
        intent.putExtra(EXTRA_SCAN_TOPIC_ID, scanTopicId);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        // The bean is read back with getParcelableExtra, so its list of per-student local file
        // paths travels inside the intent.
        intent.putExtra(EXTRA_TEA_CORRECT_REQ_BEAN, teaCorrectReqBean);
        intent.putExtra(EXTRA_ANSWER_STRING_ID, answerStringId);
        intent.putExtra(EXTRA_NUMBER_TITLE, simpleAnswerIdQuery);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and intents with any other action do nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD_CORRECT_NAME.equals(action)) {
                mTaskId = intent.getStringExtra("taskId");
                mAnswerCardId = intent.getStringExtra(EXTRA_ANSWER_CARD_ID);
                mScanTopicId = intent.getStringExtra(EXTRA_SCAN_TOPIC_ID);
                mTopicId = intent.getStringExtra(EXTRA_TOPIC_ID);
                TeaCorrectReqBean bean = intent.getParcelableExtra(EXTRA_TEA_CORRECT_REQ_BEAN);
                mAnswerStringId = intent.getStringExtra(EXTRA_ANSWER_STRING_ID);
                mNumberTitle = intent.getIntArrayExtra(EXTRA_NUMBER_TITLE);
                handleUploadAction(bean);
            }
        }
    }

    /**
     * 上传每个学生的批改笔触及缩略图
     */
    private void handleUploadAction(TeaCorrectReqBean teaCorrectReqBean) {
        // An empty comments list starts no upload, so checkUploadEnd is never reached and no
        // progress or completion message follows.
        List<TeaCorrectReqBean.SingleStuCorrectBean> teaCorrectBeanList = teaCorrectReqBean.getComments();
        int handleUploadActionSize = teaCorrectBeanList.size();
        mTotalUploadSize = handleUploadActionSize;

        for (TeaCorrectReqBean.SingleStuCorrectBean singleStuCorrectBean : teaCorrectBeanList) {
            // stuId and the two local paths are captured by the callbacks and are also passed as
            // the trailing index arguments. This lets each callback check that a result belongs to
            // this student.
            long stuId = singleStuCorrectBean.getStuId();
            String localStrokesFile = singleStuCorrectBean.getCommentUrl();
            String localThumbFile = singleStuCorrectBean.getCommentThumbnailUrl();
            HLog.d(TAG, "handleUploadAction: localStrokesFile=" + localStrokesFile + " localThumbFile=" + localThumbFile);
            //附带学生id及本地文件路径,回调时用于匹配当前学生
            BatchUploadFileManager.getInstance().batchUploadWithIndex(new String[]{localStrokesFile, localThumbFile},
                    false, new BatchUploadFileManager.BatchUploadResultObserver() {
                        @Override
                        public void onSuccessCallBack(String[] contentArr, Object[] index) {
                            // index echoes the trailing arguments in order: stuId, the strokes
                            // path, then the thumbnail path. That is why index[0] is cast to long
                            // and index[1] to String.
                            long successStuId = (long) index[0];
                            String successStuStrokesFile = (String) index[1];
                            //只处理与当前学生及笔触文件对应的回调
                            if (successStuId != stuId) {
                                return;
                            }
                            // Besides the student id, the success callback also checks the strokes
                            // path. A result for the same student but a different local file is
                            // ignored.
                            if (!TextUtils.equals(localStrokesFile, successStuStrokesFile)) {
                                return;
                            }
                            if (mFileUploadSuccessBeanList == null) {
                                mFileUploadSuccessBeanList = new ArrayList<>();
                            }
                            // contentArr follows the order of the uploaded array, so [0] is the
                            // remote strokes address and [1] the thumbnail address.
                            // copySuccessLocalFile later derives the local copy name from that
                            // strokes address.
                            mFileUploadSuccessBeanList.add(new TeaCorrectReqBean.SingleStuCorrectBean(successStuId, contentArr[0], contentArr[1]));
                            HLog.d(TAG, "singleUpload: 上传成功了 " + "successStuId="
                                    + successStuId + " 笔迹地址=" + contentArr[0] + " 缩略图地址=" + contentArr[1]);
                            // Both a success and a failure run the end check.
                            checkUploadEnd(teaCorrectReqBean.getItemId(), teaCorrectReqBean.getSubItemId());
                        }

                        @Override
                        public void onFailedCallBack(String s, int position, String errorMessage, Object[] index) {
                            long failStuId = (long) index[0];
                            String failLocalStrokesFile = (String) index[1];
                            String failLocalThumbFile = (String) index[2];
                            // Failure callbacks are matched by student id only. The local paths
                            // from index are kept so the failure entry records which files did not
                            // upload.
                            if (failStuId != stuId) {
                                return;
                            }
                            if (mFileUploadFailBeanList == null) {
                                mFileUploadFailBeanList = new ArrayList<>();
                            }
                            mFileUploadFailBeanList.add(new TeaCorrectReqBean.SingleStuCorrectBean(failStuId, failLocalStrokesFile, failLocalThumbFile));
                            HLog.d(TAG, "onDownloadFailed: 有文件上传失败 failStuId=" + failStuId
                                    + " failLocalStrokesFile=" + failLocalStrokesFile + " code=" + position + " msg=" + errorMessage);
                            checkUploadEnd(teaCorrectReqBean.getItemId(), teaCorrectReqBean.getSubItemId());
                        }
                    }, stuId, localStrokesFile, localThumbFile);
        }
    }

    /**
     * 检测是否上传完毕
     */
    private void checkUploadEnd(String itemId, String subItemId) {
        int successSize = mFileUploadSuccessBeanList == null ? 0 : mFileUploadSuccessBeanList.size();
        int failSize = mFileUploadFailBeanList == null ? 0 : mFileUploadFailBeanList.size();

        int finalSize = successSize + failSize;
        // Each callback sends the running count of finished students, for example 2 while 3 of 5
        // are still pending.
        ContextMessage.sendMsg(ACTION_UPLOAD_CORRECT_PROGRESS, finalSize);
        // Completion is detected by exact equality. With 5 students, the end branch runs on the
        // fifth recorded callback, whether those callbacks were successes or failures.
        if (finalSize == mTotalUploadSize) {
            HLog.d(TAG, "checkUploadEnd: 上传完了啊 总共学生=" + mTotalUploadSize + " 成功=" + successSize
                    + " 失败=" + failSize);
            // The handIn request carries the students that uploaded. If none did, only the finish
            // message is sent.
            if (mFileUploadSuccessBeanList != null) {
                sendCorrectStrokes(itemId, subItemId);
            } else {
                ContextMessage.sendMsg(ACTION_UPLOAD_CORRECT_NAME, "");
            }
        }

    }

    private void sendCorrectStrokes(String itemId, String subItemId) {
        // The request body holds only the successful students, with their remote addresses, plus
        // the item ids of the original request.
        TeaCorrectReqBean teaCorrectReqBean = new TeaCorrectReqBean(mFileUploadSuccessBeanList, itemId, subItemId);
        // The path is filled with the classroom, desktop and user ids from ClassRoomConfig and the
        // ids saved in onHandleIntent. The student segment is the fixed number 1.
        String sendPath = String.format(Locale.getDefault(),
                "/api/v1/answerCard/classroom/%s/desktop/%s/tea/%d/task/%s/answerCard/%s/scanTopic/%s/topic/%s/stu/" +
                        "%d/handInComment",
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                ClassRoomConfig.getInstance().getUserId(),
                mTaskId,
                mAnswerCardId,
                mScanTopicId,
                mTopicId,
                1);
        HLog.d(TAG, "批改 请求url: " + sendPath + " 入参：teaCorrectReqBean=" + teaCorrectReqBean);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, sendPath,
                teaCorrectReqBean, new BaseRequestCallBack<CorrectAnswerResBean>() {
                    @Override
                    public void successCallBack(CorrectAnswerResBean bean) {
                        // Local copies are written only when the response code is 200. Any other
                        // code just sends completion, so those students stay listed as changed in
                        // the next scan.
                        if (bean.getCode() == 200) {
                            //拷贝上传成功后的文件
                            copySuccessLocalFile(teaCorrectReqBean.getComments());
                        } else {
                            ContextMessage.sendMsg(ACTION_UPLOAD_CORRECT_NAME, "");
                        }
                    }

                    @Override
                    public void failedCallBack(int position, String errorMessage) {
                        // Error handling is left to HttpCallBackHandleHelper. The runnable it
                        // receives sends the completion message.
                        HttpCallBackHandleHelper.getInstance().doHandleError(position, errorMessage, getHttpMsg(),
                                () -> ContextMessage.sendMsg(ACTION_UPLOAD_CORRECT_NAME, ""));
                    }
                });
    }

    /**
     * The copy runs inside an AbstractRxAsyncTask. Completion is sent from onResult, after every
     * copy has been attempted, and each copy's result is only logged.
     */
    private void copySuccessLocalFile(List<TeaCorrectReqBean.SingleStuCorrectBean> singleStuCorrectBeanList) {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                if (singleStuCorrectBeanList != null) {
                    for (TeaCorrectReqBean.SingleStuCorrectBean teaCorrectReqBean : singleStuCorrectBeanList) {
                        long stuId = teaCorrectReqBean.getStuId();
                        // The source is the same tea.local_correct path the teacher's strokes are
                        // cached at. The target is named from the remote strokes address, so both
                        // must be built from the same card id, answer id and title numbers.
                        boolean b = FileUtil.copyFile(AnswerSheetFileUtils.getTeaCorrectCacheFilePath(mAnswerCardId,
                                mAnswerStringId, mNumberTitle, stuId + ""),
                                AnswerSheetFileUtils.getTeaCorrectDownloadFilePath(mAnswerCardId, mAnswerStringId,
                                        mNumberTitle, stuId + "", teaCorrectReqBean.getCommentUrl()));
                        HLog.d(TAG, "uploadCorrectSuccess: stuId=" + stuId + " b=" + b);
                    }
                }
                return "";
            }

            @Override
            protected void onResult(String s) {
                // Completion is sent whether or not each copy succeeded.
                ContextMessage.sendMsg(ACTION_UPLOAD_CORRECT_NAME, "");
            }
        }.execute();
    }

}
