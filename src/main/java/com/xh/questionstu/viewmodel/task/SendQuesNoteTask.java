/*
 * Sends a student's answer for a question note. The rendered bitmap and, if present, the paint
 * data are each saved to a file and uploaded on a background executor, and a second request then
 * records both returned URLs on the server. Both uploads fill one SendDataCheck, and only the
 * upload that completes the required set triggers the final request, which is either a resend or a
 * first send. Every outcome goes to one listener held in a static field that each call replaces
 * and clearAll sets to null.
 */
package com.xh.questionstu.viewmodel.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.viewmodel.StuQuestionViewModel;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;

import frame.utils.FileUtil;
import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>描述: 发送回答
 */
public class SendQuesNoteTask {
    private static final String TAG = "SendQuesNoteTask";
    /**
     * Shared across calls and read from the upload and request callbacks, so a send still in
     * flight reports to whichever listener was set last.
     */
    private static ISendResultListener mSendResultListener;

    /**
     * After this, results of pending uploads and requests are discarded, although work already
     * started is not stopped.
     */
    public static void clearAll() {
        mSendResultListener = null;
    }

    /**
     * isReSend chooses the resend request over the first send, and replayName is passed only to
     * the first send.
     */
    public static void sendQuesNote(QuesStuNote quesNote, long userId, String replayName,
                                    Bitmap sendBitmap, String sendPaintData, boolean isReSend,
                                    ISendResultListener listener) {
        mSendResultListener = listener;
        // Each call gets its own check object to collect both upload URLs, so sends running at the
        // same time do not mix their URLs.
        SendDataCheck sendDataCheck = new SendDataCheck();
        // Without a bitmap nothing is uploaded, even when paint data is given.
        if (sendBitmap == null) {
            if (mSendResultListener != null) {
                mSendResultListener.onSendResult(false, "获取图片失败", quesNote);
            }
            return;
        }
        // The bitmap is saved inside the task, so its file work runs off the calling thread.
        Utils.mostExecutor.execute(() -> uploadFile(
                StuQuestionViewModel.getInstance().saveSendBitmap(sendBitmap), 1, sendDataCheck, quesNote, userId, replayName, isReSend));

        if (!TextUtils.isEmpty(sendPaintData)) {
            Utils.mostExecutor.execute(() -> uploadFile(
                    StuQuestionViewModel.getInstance().saveSendPaint(sendPaintData), 2, sendDataCheck, quesNote, userId, replayName, isReSend));
        } else {
            // With no paint data only the render URL is awaited, and the send carries a null paint
            // URL.
            sendDataCheck.isUploadPaint = false;
        }
    }

    /**
     * Type 1 stores the returned URL as the render URL and type 2 as the paint URL; any other type
     * stores nothing. An empty saved path is reported to the listener as a failed send.
     */
    private static void uploadFile(String path, int type, SendDataCheck checkData,
                                   QuesStuNote note, long userId, String replayName,
                                   boolean isReSend) {
        if (TextUtils.isEmpty(path)) {
            if (mSendResultListener != null) {
                mSendResultListener.onSendResult(false, "文件上传失败", note);
            }
            return;
        }
        QuesStuNetWork.getInstance().uploadFile(path, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String fileLocalPath, String fileId, String fileNetUrl, String... valueAddList) {
                HLog.d(TAG, "onSuccess: fileNetUrl = " + fileNetUrl);
                // An upload that succeeds but returns no URL is treated as a failed send.
                if (!TextUtils.isEmpty(fileNetUrl)) {
                    // Both upload callbacks can write the shared check object, and the class lock
                    // serialises those writes.
                    synchronized (SendQuesNoteTask.class) {
                        switch (type) {
                            case 1:
                                checkData.renderBitmapUrl = fileNetUrl;
                                break;
                            case 2:
                                checkData.paintUrl = fileNetUrl;
                                break;
                        }
                    }
                    // Called after every successful upload; the check decides whether all needed
                    // URLs have arrived.
                    checkToSaveSendData(checkData, note, userId, isReSend, replayName);
                } else {
                    if (mSendResultListener != null) {
                        mSendResultListener.onSendResult(false, "文件上传失败", note);
                    }
                }
            }

            @Override
            public void onProgress(double progressRate) {

            }

            @Override
            public void onFailed(String fileLocalPath, int errorCode, String errorMsg) {
                // Each failed upload reports on its own, so a send whose two uploads both fail
                // reaches the listener twice.
                if (mSendResultListener != null) {
                    mSendResultListener.onSendResult(false, "文件上传失败", note);
                }
            }
        });
    }

    /**
     * Sends only when every upload still marked as needed has a URL. For example, with paint data,
     * if the render upload finishes first then paintUrl is still empty and this returns. When the
     * paint upload finishes, both URLs are found and the send goes out.
     */
    private static void checkToSaveSendData(SendDataCheck sendDataCheck, QuesStuNote quesNote,
                                            long userId, boolean isReSend, String replayName) {
        boolean isSave = true;
        if (sendDataCheck.isUploadRender && TextUtils.isEmpty(sendDataCheck.renderBitmapUrl)) {
            isSave = false;
        }
        if (sendDataCheck.isUploadPaint && TextUtils.isEmpty(sendDataCheck.paintUrl)) {
            isSave = false;
        }
        if (!isSave) {
            return;
        }
        if (isReSend) {
            reSendQues(quesNote, sendDataCheck.paintUrl, sendDataCheck.renderBitmapUrl);
        } else {
            sendQuesNoteReal(quesNote, userId, replayName, sendDataCheck.paintUrl, sendDataCheck.renderBitmapUrl);
        }
    }

    /**
     * Resends an existing answer by question id and classroom id with the new URLs; userId and
     * replayName are not sent.
     */
    private static void reSendQues(QuesStuNote sendQuesNote, String paintUrl, String renderBitmap) {
        QuesStuNetWork.getInstance().reSendQuestion(sendQuesNote.getQuesId(), sendQuesNote.getClassroomId(),
                renderBitmap, paintUrl, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d(TAG, "successCallBack: s = " + s);
                        String tip;
                        boolean isSuccess = false;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtil.getInt(jsonObject, "code");
                            // On code 200 the note takes the uploaded paint and image URLs, and
                            // its local paint file is deleted and its path cleared, so the note
                            // then points only at the uploaded files.
                            if (code == 200) {
                                tip = "重发成功";
                                isSuccess = true;
                                sendQuesNote.setPaintUrl(paintUrl);
                                FileUtil.deleteFile(sendQuesNote.getPaintPath());
                                sendQuesNote.setPaintPath(null);
                                sendQuesNote.setImgUrl(renderBitmap);
                            } else {
                                // Any other code reports the server's msg as a failed send.
                                tip = JSONUtil.getString(jsonObject, "msg");
                            }
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(isSuccess, tip, sendQuesNote);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(false, "解析异常", sendQuesNote);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errorMsg) {
                        HLog.e(TAG, "failedCallBack: code = " + code + " msg = " + errorMsg);
                        if (mSendResultListener != null) {
                            mSendResultListener.onSendResult(false, errorMsg, sendQuesNote);
                        }
                    }
                });


    }

    /**
     * First send of an answer: posts the question id, user, classroom, replayName and both URLs,
     * then on code 200 updates the note just as a resend does.
     */
    private static void sendQuesNoteReal(QuesStuNote sendQuesNote, long userId, String replayName,
                                         String paintUrl, String renderBitmap) {
        QuesStuNetWork.getInstance().updateQuestion(sendQuesNote.getQuesId(), userId,
                sendQuesNote.getClassroomId(), replayName, renderBitmap, paintUrl,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d(TAG, "successCallBack: s = " + s);
                        String tip;
                        boolean isSuccess = false;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtil.getInt(jsonObject, "code");
                            if (code == 200) {
                                tip = "发送成功";
                                isSuccess = true;
                                sendQuesNote.setPaintUrl(paintUrl);
                                FileUtil.deleteFile(sendQuesNote.getPaintPath());
                                sendQuesNote.setPaintPath(null);
                                sendQuesNote.setImgUrl(renderBitmap);
                            } else {
                                tip = JSONUtil.getString(jsonObject, "msg");
                            }
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(isSuccess, tip, sendQuesNote);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(false, "解析异常", sendQuesNote);
                            }
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String errorMsg) {
                        HLog.e(TAG, "failedCallBack: code = " + code + " msg = " + errorMsg);
                        if (mSendResultListener != null) {
                            mSendResultListener.onSendResult(false, errorMsg, sendQuesNote);
                        }
                    }
                });
    }

    /**
     * Per-send state: the two flags say which uploads must finish, and the strings hold URLs as
     * they arrive, with a null or empty value meaning not yet uploaded.
     */
    private static class SendDataCheck {
        /**
         * Nothing shown ever sets this false, so the render URL is always awaited.
         */
        boolean isUploadRender = true;
        boolean isUploadPaint = true;
        String renderBitmapUrl;
        String paintUrl;
    }

    /**
     * Receives every outcome of a send: the success flag, a message to show, and the note, which
     * carries the new URLs only after a success.
     */
    public interface ISendResultListener {
        void onSendResult(boolean isSuccess, String msg, QuesStuNote quesNote);
    }
}
