/*
 * Uploads a rendered question image and, when a paint path is given, a paint file, then submits
 * their remote URLs to the server as either a new send or a resend. The uploads run as separate
 * tasks on Utils.mostExecutor and share one SendDataCheck. Each successful upload records its URL
 * and calls checkToSaveSendData, which submits only once every expected URL is present. A 200
 * reply stores the URLs on the QuesStuNote and clears its local paint path. Every outcome goes
 * through a static listener that each new call replaces and clearAll nulls.
 */
package com.xh.question.viewmodel.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.question.viewmodel.StuQuestionViewModel;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;

import frame.utils.FileUtil;
import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendQuesNoteTask {

    public interface ISendResultListener {
        void onSendResult(boolean isSuccess, String msg, QuesStuNote quesStuNote);
    }

    /**
     * Static and shared, so replies from earlier pending sends reach whichever listener was set
     * last.
     */
    private static ISendResultListener mSendResultListener;

    public static void clearAll() {
        mSendResultListener = null;
    }

    public static void sendQuesNote(QuesStuNote quesStuNote, long userId, String userName, Bitmap imgBitmap,
                                    String paintPath, boolean isReSend, ISendResultListener sendResultListener) {
        mSendResultListener = sendResultListener;
        // One tracker per send call; both upload tasks write into this same object.
        SendDataCheck sendDataCheck = new SendDataCheck();
        // A null bitmap fails at once, before any background work starts.
        if (imgBitmap == null) {
            if (mSendResultListener != null) {
                mSendResultListener.onSendResult(false, "获取图片失败", quesStuNote);
            }
            return;
        }
        Utils.mostExecutor.execute(() -> {
            // Saving and uploading run off the calling thread; the saved name is uploaded as type
            // 1, the rendered image.
            String renderBitmapName = StuQuestionViewModel.getInstance().saveSendBitmap(imgBitmap);
            uploadFile(renderBitmapName, 1, sendDataCheck, quesStuNote, userId, userName, isReSend);
        });
        // The paint upload runs only when a paint path is given; otherwise the tracker is told not
        // to wait for a paint URL.
        if (!TextUtils.isEmpty(paintPath)) {
            Utils.mostExecutor.execute(() -> {
                // The upload name comes from the note's stored paint path, while paintPath is the
                // source that saveSendPaint saves under that name.
                String paintName = quesStuNote.getPaintPath();
                String reName = FileUtil.getFileName(paintName) + "." + FileUtil.getFileExtension(paintName);
                if (TextUtils.isEmpty(reName)) {
                    reName = System.currentTimeMillis() + "";
                }
                String savePaintName = StuQuestionViewModel.getInstance().saveSendPaint(paintPath, reName);
                uploadFile(savePaintName, 2, sendDataCheck, quesStuNote, userId, userName, isReSend);
            });
        } else {
            // With this flag cleared, checkToSaveSendData needs only the rendered image URL before
            // submitting.
            sendDataCheck.isUploadPaint = false;
        }
    }

    /**
     * type 1 is the rendered image and type 2 the paint file; it decides which tracker field
     * receives the remote URL.
     */
    private static void uploadFile(String filePath, int type, SendDataCheck sendDataCheck, QuesStuNote quesStuNote,
                                   long userId, String userName, boolean isReSend) {
        // An empty path from the save step is reported to the listener as a failed send.
        if (TextUtils.isEmpty(filePath)) {
            if (mSendResultListener != null) {
                mSendResultListener.onSendResult(false, "文件上传失败", quesStuNote);
            }
            return;
        }
        QuesStuNetWork.getInstance().uploadFile(filePath, new RequestCallBack.UploadListener() {
            // Upload progress is ignored.
            @Override
            public void onProgress(double v) {

            }

            @Override
            public void onSuccess(String filePath, String fileLocalUrl, String fileNetUrl, String... pictureUrls) {
                HLog.d("SendQuesNoteTask", "onSuccess: fileNetUrl = " + fileNetUrl);
                // A success callback without a remote URL is treated as a failed upload.
                if (!TextUtils.isEmpty(fileNetUrl)) {
                    // The two uploads can finish on different threads, so writes to the shared
                    // tracker are done under the class lock.
                    synchronized (SendQuesNoteTask.class) {
                        switch (type) {
                            case 1:
                                sendDataCheck.renderBitmapUrl = fileNetUrl;
                                break;
                            case 2:
                                sendDataCheck.paintUrl = fileNetUrl;
                                break;
                        }
                    }
                    checkToSaveSendData(sendDataCheck, quesStuNote, userId, isReSend, userName);
                } else {
                    if (mSendResultListener != null) {
                        mSendResultListener.onSendResult(false, "文件上传失败", quesStuNote);
                    }
                }
            }

            @Override
            public void onFailed(String s1, int fileType, String s2) {
                // Each failed upload reports its own failure, so one send can yield more than one
                // result callback.
                if (mSendResultListener != null) {
                    mSendResultListener.onSendResult(false, "文件上传失败", quesStuNote);
                }
            }
        });
    }

    /**
     * Collects what one send needs: the flags mark which URLs are required, and the URL fields are
     * filled in as the uploads succeed.
     */
    private static class SendDataCheck {
        boolean isUploadRender = true;
        boolean isUploadPaint = true;
        String paintUrl;
        String renderBitmapUrl;
    }

    /**
     * Called after each successful upload and returns until every required URL is set. For
     * example, with a paint file the first upload to finish returns here, and the second one finds
     * both URLs and submits.
     */
    private static void checkToSaveSendData(SendDataCheck sendDataCheck, QuesStuNote quesStuNote, long userId, boolean isReSend, String userName) {
        if (sendDataCheck.isUploadRender && TextUtils.isEmpty(sendDataCheck.renderBitmapUrl)) {
            return;
        }
        if (sendDataCheck.isUploadPaint && TextUtils.isEmpty(sendDataCheck.paintUrl)) {
            return;
        }
        // The isReSend flag picks the resend endpoint or the first-send update endpoint; both
        // receive the same pair of URLs.
        if (isReSend) {
            //重发
            reSendQues(quesStuNote, sendDataCheck.paintUrl, sendDataCheck.renderBitmapUrl);
        } else {
            // 发送
            sendQuesNoteReal(quesStuNote, userId, userName, sendDataCheck.paintUrl, sendDataCheck.renderBitmapUrl);
        }
    }

    private static void reSendQues(QuesStuNote quesStuNote, String paintUrl, String imgUrl) {
        // paintUrl is null when no paint file was uploaded.
        QuesStuNetWork.getInstance().reSendQuestion(quesStuNote.getQuesId(),
                quesStuNote.getClassroomId(), imgUrl, paintUrl, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d("SendQuesNoteTask", "successCallBack: s = " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtil.getInt(jsonObject, "code");
                            boolean isSuccess = false;
                            String msg = "";
                            // On 200 the note is updated in place, so the caller's object holds
                            // the remote URLs when the listener runs.
                            if (code == 200) {
                                isSuccess = true;
                                msg = "重发成功";

                                // 更新bean
                                quesStuNote.setPaintUrl(paintUrl);
                                // The local paint path is cleared once the paint has a remote URL
                                // on the server side.
                                quesStuNote.setPaintPath(null);
                                quesStuNote.setImgUrl(imgUrl);

                            } else {
                                // On any other code the note is left unchanged and the server's
                                // msg is reported.
                                msg = JSONUtil.getString(jsonObject, "msg");
                            }
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(isSuccess, msg, quesStuNote);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON reports a fixed parse-failure
                            // message, leaving the note unchanged.
                            e.printStackTrace();
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(false, "解析异常", quesStuNote);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport failures pass the request layer's message to the listener with
                        // the unchanged note.
                        HLog.e("SendQuesNoteTask", "failedCallBack: code = " + code + " msg = " + msg);
                        if (mSendResultListener != null) {
                            mSendResultListener.onSendResult(false, msg, quesStuNote);
                        }
                    }
                });
    }

    private static void sendQuesNoteReal(QuesStuNote quesStuNote, long userId, String userName, String paintUrl, String imgUrl) {
        // Unlike the resend, the first send also passes the user id and user name.
        QuesStuNetWork.getInstance().updateQuestion(quesStuNote.getQuesId(), userId,
                quesStuNote.getClassroomId(), userName, imgUrl, paintUrl, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d("SendQuesNoteTask", "successCallBack: s = " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtil.getInt(jsonObject, "code");
                            boolean isSuccess = false;
                            String msg = "";
                            // On 200 the note gets the remote URLs and loses its local paint path
                            // before the listener is told.
                            if (code == 200) {
                                isSuccess = true;
                                msg = "发送成功";

                                // 更新bean
                                quesStuNote.setPaintUrl(paintUrl);
                                quesStuNote.setPaintPath(null);
                                quesStuNote.setImgUrl(imgUrl);

                            } else {
                                // Any other code reports the server's msg and leaves the note
                                // unchanged.
                                msg = JSONUtil.getString(jsonObject, "msg");
                            }
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(isSuccess, msg, quesStuNote);
                            }
                        } catch (JSONException e) {
                            // A malformed reply reports a fixed parse-failure message.
                            e.printStackTrace();
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(false, "解析异常", quesStuNote);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport failures are logged and reported with the request layer's
                        // message.
                        HLog.e("SendQuesNoteTask", "failedCallBack: code = " + code + " msg = " + msg);
                        if (mSendResultListener != null) {
                            mSendResultListener.onSendResult(false, msg, quesStuNote);
                        }
                    }
                });
    }
}
