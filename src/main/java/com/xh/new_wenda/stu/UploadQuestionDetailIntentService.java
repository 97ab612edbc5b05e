/*
 * Uploads the local image and handwriting files of a list of questions in the background. It then
 * broadcasts the collected online URLs, or a failure, through ContextMessage. startUploadAction
 * packs the list into an Intent, onHandleIntent unpacks it on the IntentService worker thread, and
 * handleUploadAction reserves two slots per question. Each slot is counted once, either when its
 * file is missing or when its upload succeeds or fails, and checkUploadFinal broadcasts when the
 * counts reach the total. Upload callbacks share the counter fields and the list of online beans.
 */
package com.xh.new_wenda.stu;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.xh.comm.manager.BatchUploadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.new_wenda.stu.bean.AskQuestionDetailBean;
import com.xh.new_wenda.stu.bean.req.AskQuestionReqBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 */
public class UploadQuestionDetailIntentService extends IntentService {
    private static final String TAG = UploadQuestionDetailIntentService.class.getSimpleName();
    private static final String ACTION_UPLOAD_QUESTION_DETAIL = "action_upload_question_detail";

    private static final String EXTRA_IS_ANONYMOUS = "extra_is_anonymous";
    private static final String EXTRA_ASK_QUESTION_DETAIL_BEAN_LIST = "extra_ask_question_detail_bean_list";

    private boolean mIsAnonymous;
    /**
     * Two slots per question, one for the image and one for the handwriting.
     */
    private int mTotalUploadFileCount;
    /**
     * Counts both completed uploads and files skipped because they do not exist locally.
     */
    private int mUploadSuccessFile;
    private int mUploadFailFile;
    /**
     * Holds one bean per question index with the uploaded URLs. It stays null until the first
     * upload succeeds.
     */
    private List<AskQuestionDetailBean> mOnLineAskQuestionDetailBeanList;

    public UploadQuestionDetailIntentService() {
        super("UploadQuestionDetailIntentService");
    }

    /**
     * Starts this service to upload the files of the given questions. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startUploadAction(boolean isAnonymous, ArrayList<AskQuestionDetailBean> askQuestionDetailBeanList) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, UploadQuestionDetailIntentService.class);
        intent.setAction(ACTION_UPLOAD_QUESTION_DETAIL);
        intent.putExtra(EXTRA_IS_ANONYMOUS, isAnonymous);
        intent.putExtra(EXTRA_ASK_QUESTION_DETAIL_BEAN_LIST, askQuestionDetailBeanList);
        // IntentService queues each started intent and handles them one at a time on its worker
        // thread.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action are ignored.
            if (ACTION_UPLOAD_QUESTION_DETAIL.equals(action)) {
                boolean isAnonymous = intent.getBooleanExtra(EXTRA_IS_ANONYMOUS, false);
                List<AskQuestionDetailBean> askQuestionDetailBeanList = intent.getParcelableArrayListExtra(EXTRA_ASK_QUESTION_DETAIL_BEAN_LIST);
                handleUploadAction(isAnonymous, askQuestionDetailBeanList);
            }
        }
    }

    private void handleUploadAction(boolean isAnonymous, List<AskQuestionDetailBean> askQuestionDetailBeanList) {
        int askQuestionDetailBeanCount = askQuestionDetailBeanList.size();
        mIsAnonymous = isAnonymous;
        // For 3 questions the total is 6, and the final broadcast fires only after 6 slots are
        // counted.
        mTotalUploadFileCount = askQuestionDetailBeanCount * 2;
        for (int i = 0; i < askQuestionDetailBeanCount; ++i) {
            AskQuestionDetailBean askQuestionDetailBean = askQuestionDetailBeanList.get(i);
            String imageUrl = askQuestionDetailBean.getImage();
            String handWritingUrl = askQuestionDetailBean.getHandWritingUrl();
            // 1: 图片, 2: 笔迹
            if (FileUtil.isFileExist(imageUrl)) {
                // filePosition 1 marks the image and 2 marks the handwriting, and this value tells
                // setOnlineFileUrl which URL it receives.
                startUploadFile(i, 1, imageUrl);
            } else {
                mUploadSuccessFile++;
                checkUploadFinal();
            }
            if (FileUtil.isFileExist(handWritingUrl)) {
                startUploadFile(i, 2,
                        handWritingUrl);
            } else {
                mUploadSuccessFile++;
                checkUploadFinal();
            }

        }
    }

    /**
     * 开始上传文件
     *
     */
    private void startUploadFile(int beanIndex, int filePosition, String filePath) {
        // beanIndex and filePosition are passed as trailing arguments and read back from obj[0]
        // and obj[1] in the success callback. This lets each result be matched to its question and
        // file kind.
        BatchUploadFileManager.getInstance().singleUploadWithIndex(filePath, true,
                new BatchUploadFileManager.UploadFileResultWithIndexObserver() {
                    @Override
                    public void onSuccessCallBackWithIndex(String successPath, Object[] obj) {
                        int beanIndex = (int) obj[0];
                        int filePosition = (int) obj[1];

                        HLog.d(TAG, "onSuccessCallBackWithIndex: beanIndex=" + beanIndex + " filePosition=" + filePosition
                                + " onlineFileUrl=" + successPath);

                        // Looks for an existing bean with the same index so that a question's
                        // image and handwriting URLs land in one bean. If the last element checked
                        // still has no match, a new bean is appended. `count` is fixed before the
                        // loop, so the appended bean is not visited again.
                        if (mOnLineAskQuestionDetailBeanList != null) {
                            for (int i = 0, count = mOnLineAskQuestionDetailBeanList.size();
                                 i < count; ++i) {
                                AskQuestionDetailBean askQuestionDetailBean = mOnLineAskQuestionDetailBeanList.get(i);

                                if (beanIndex == askQuestionDetailBean.getIndex()) {
                                    askQuestionDetailBean.setOnlineFileUrl(filePosition, successPath);
                                    break;
                                } else if (i == count - 1) {
                                    AskQuestionDetailBean uploadAskQuestionDetailBean =
                                            new AskQuestionDetailBean(beanIndex, filePosition, successPath);
                                    mOnLineAskQuestionDetailBeanList.add(uploadAskQuestionDetailBean);
                                }
                            }
                        } else {
                            // The first successful upload creates the list with its own bean.
                            mOnLineAskQuestionDetailBeanList = new ArrayList<>();
                            AskQuestionDetailBean uploadAskQuestionDetailBean =
                                    new AskQuestionDetailBean(beanIndex, filePosition, successPath);
                            mOnLineAskQuestionDetailBeanList.add(uploadAskQuestionDetailBean);
                        }
                        mUploadSuccessFile++;
                        checkUploadFinal();
                    }

                    @Override
                    public void onFailedCallBack(String filePath, int errorCode, String
                            errorMsg, Object[] obj) {
                        // A failure records no URL and only advances the count, so the failure
                        // broadcast carries whatever beans were collected, or null if none
                        // succeeded.
                        mUploadFailFile++;
                        checkUploadFinal();
                    }
                }, beanIndex, filePosition);

    }

    private void checkUploadFinal() {
        // Called after every counted slot, and only the call that brings the sum to the total
        // sends a broadcast.
        if (mUploadSuccessFile + mUploadFailFile == mTotalUploadFileCount) {
            if (mUploadFailFile > 0) {
                HLog.d(TAG, "checkUploadFinal: 有上传失败的");
                // If any slot failed, the failure action is sent with the partial list.
                ContextMessage.sendMsg("action_upload_question_filed",
                        mOnLineAskQuestionDetailBeanList);
            } else {
                HLog.d(TAG, "checkUploadFinal: 都上传成功了");
                // The anonymous flag is sent as 1 or 0 inside AskQuestionReqBean, together with
                // the collected beans.
                ContextMessage.sendMsg("action_upload_question_success",
                    new AskQuestionReqBean(mIsAnonymous?1:0, mOnLineAskQuestionDetailBeanList));
            }
        }
    }
}
