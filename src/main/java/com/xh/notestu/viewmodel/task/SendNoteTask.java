/*
 * Sends a question post built from a note: two screenshots and the paint data are each saved to a
 * local file on Utils.mostExecutor and uploaded separately. The resulting URLs are gathered in one
 * SendDataCheck object shared by the three jobs. After each successful upload, checkToSaveSendData
 * checks whether all needed URLs are present and, once they are, posts them with the image size to
 * the server. Results go to a listener held in a static field, which clearAll detaches; any upload
 * failure reports false right away.
 */
package com.xh.notestu.viewmodel.task;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import frame.utils.FileUtil;
import frame.utils.JSONUtil;
import frame.utils.TextUtil;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送笔记到服务器任务，包含数据整理、上传task
 */

public class SendNoteTask {
    /**
     * Shared by every send: a new sendQuesNoteToNet call replaces it, and callbacks of an earlier
     * send then report to the newer listener.
     */
    private static OnSendNoteListener mNoteSendListener;

    /**
     * 发送问贴数据到服务器
     *
     * @param botBitmap      背景笔记截图
     * @param renderBitmap   笔迹渲染笔记截图
     * @param paintData      画笔数据
     * @param userId         用户id
     * @param classroomId    教室id
     * @param userName       用户名称
     * @param isAnonymity    标识
     * @param mNoteSendListener 监听器
     */
    public static void sendQuesNoteToNet(final Bitmap botBitmap, final Bitmap renderBitmap, final String paintData, final long userId, final String classroomId, final String userName, boolean isAnonymity, OnSendNoteListener mNoteSendListener) {
        // One holder per send, so URLs from separate sends are kept apart.
        final SendDataCheck sendDataCheck = new SendDataCheck();
        SendNoteTask.mNoteSendListener = mNoteSendListener;
        // Width and height come from the background screenshot and are sent with the post for both
        // images.
        final int botWidth = botBitmap.getWidth();
        final int botHeight = botBitmap.getHeight();
        //判断获取图片的数据
        if (botWidth == 0 || botHeight == 0) {
            if (mNoteSendListener != null) {
                mNoteSendListener.onSendNote(false, null, "获取图片失败");
            }
            return;
        }
        // The three jobs run independently, so uploads may finish in any order. The type numbers
        // 0, 1 and 2 tell the upload callback which URL field to fill.
        Executor mostExecutor = Utils.mostExecutor;
        //将笔记品保存到本地准备上传
        mostExecutor.execute(() -> {
            //保存底部笔记截图到本地，准备上传
            String botBitmapPath = NoteSaveViewModel.getInstance().saveSendBitmap(botBitmap, NoteConfig.getSendBottomImgName());
            uploadFile(botBitmapPath, 0, sendDataCheck, userId, classroomId, userName, botWidth, botHeight, isAnonymity);
        });

        Utils.mostExecutor.execute(() -> {
            //保存顶部笔迹截图到本地，准备上传
            String renderBitmapPath = NoteSaveViewModel.getInstance().saveSendBitmap(renderBitmap, NoteConfig.getSendRenderImgName());
            uploadFile(renderBitmapPath, 1, sendDataCheck, userId, classroomId, userName, botWidth, botHeight, isAnonymity);
        });

        Utils.mostExecutor.execute(() -> {
            //保存笔迹数据到本地，准备上传
            String paintDataPath = NoteConfig.getSendPaintPath();
            boolean isSuccess = FileUtil.writeFile(paintDataPath, paintData);
            // If writing the paint file fails, isSendPaint becomes false and its upload is
            // skipped. Image uploads that complete afterwards then let checkToSaveSendData post
            // without waiting for a paint URL.
            sendDataCheck.isSendPaint = isSuccess;
            if (sendDataCheck.isSendPaint) {
                uploadFile(paintDataPath, 2, sendDataCheck, userId, classroomId, userName, botWidth, botHeight, isAnonymity);
            }
        });
    }

    /**
     * Dropping the listener silences every later callback of a running send, since each use of the
     * field is null-checked.
     */
    public static void clearAll() {
        mNoteSendListener = null;
    }

    /**
     * 笔记数据上传回调，上传不同的数据，进行不同的返回逻辑
     *
     * @param localPath 本地文件
     * @param type      上传的文件类型 0：底部截图  1：顶部截图  2：笔迹数据
     */
    private static void uploadFile(String localPath, int type, SendDataCheck sendDataCheck, long userId, String classroomId, final String userName, final int botWidth, final int botHeight, boolean isAnonymity) {
        HLog.d("SendNoteTask", "uploadFile: localPath = " + localPath);
        NoteNetWork.getInstance().uploadFile(localPath, new RequestCallBack.UploadListener() {

            @Override
            public void onProgress(double percentage) {

            }

            @Override
            public void onSuccess(String tag, String requestId, String fileNetUrl, String... otherParam) {
                HLog.d("SendNoteTask", "onSuccess: fileNetUrl = " + fileNetUrl);
                // A success callback with an empty URL is treated like a failed upload.
                if (!TextUtils.isEmpty(fileNetUrl)) {
                    // Field writes are serialised on the SendNoteTask class object, since the
                    // three uploads complete independently of each other.
                    synchronized (SendNoteTask.class) {
                        switch (type) {
                            case 0:
                                //底部图片上传
                                sendDataCheck.botBitmapUrl = fileNetUrl;
                                break;
                            case 1:
                                //顶部图片上传
                                sendDataCheck.renderBitmapUrl = fileNetUrl;
                                break;
                            case 2:
                                //笔迹数据上传
                                sendDataCheck.paintUrl = fileNetUrl;
                                break;
                            default:
                                break;
                        }
                    }
                    // Called after each stored URL. It only posts once the last needed URL has
                    // arrived, so earlier calls return without effect.
                    checkToSaveSendData(sendDataCheck, userId, classroomId, userName, botWidth, botHeight, isAnonymity);
                } else {
                    if (mNoteSendListener != null) {
                        mNoteSendListener.onSendNote(false, null, "文件上传失败");
                    }
                }
            }

            @Override
            public void onFailed(String tag, int errorCode, String errorDesc) {
                HLog.e("SendNoteTask", "onFailed: reqFlag = " + tag + " errorCode = " + errorCode + " errorStr = " + errorDesc);
                if (mNoteSendListener != null) {
                    mNoteSendListener.onSendNote(false, null, "文件上传失败");
                }
            }
        });
    }

    /**
     * 判断上传情况，保存笔记数据到网络
     *
     * @param userId 用户id
     * @param cid    教室id
     */
    public static void checkToSaveSendData(final SendDataCheck mSendDataCheck, long userId, String cid, final String userName, final int botWidth, final int botHeight, boolean isAnonymity) {
        // Both screenshot URLs are always required; the paint URL is required only while
        // isSendPaint is true. Example: after a failed paint write, a check that finds both image
        // URLs posts with paintUrl still null.
        if (!TextUtil.isEmpty(mSendDataCheck.botBitmapUrl) && !TextUtil.isEmpty(mSendDataCheck.renderBitmapUrl)) {
            if (mSendDataCheck.isSendPaint) {
                if (TextUtil.isEmpty(mSendDataCheck.paintUrl)) {
                    return;
                }
            }
            //上传结果整理完成，则进行发送问贴数据到网络
            NoteNetWork.getInstance().sendQuesNote(userId, cid, userName, mSendDataCheck.botBitmapUrl, mSendDataCheck.renderBitmapUrl, mSendDataCheck.paintUrl, botWidth, botHeight, isAnonymity, new BaseRequestCallBack<String>() {

                @Override
                public void successCallBack(String s) {
                    HLog.d("SendNoteTask", "successCallBack: s = " + s);
                    try {
                        JSONObject result = new JSONObject(s);
                        int code = JSONUtil.getInt(result, "code");
                        if (code == 200) {
                            // In YunKeTangAi mode the listener gets no result object; otherwise it
                            // gets the reply's data object.
                            if (StudentClassRoomConfig.getInstance().isYunKeTangAiMode()) {
                                if (mNoteSendListener != null) {
                                    mNoteSendListener.onSendNote(true, null, "发送问贴成功");
                                }
                            } else {
                                JSONObject data = JSONUtil.getJSONObject(result, "data");
                                Log.d("SendNoteTask", "successCallBack: data = " + data);
                                if (mNoteSendListener != null) {
                                    mNoteSendListener.onSendNote(true, data, "发送问贴成功");
                                }
                            }
                        } else {
                            // A non-200 code passes the server's msg to the listener as the
                            // failure text.
                            String msg = JSONUtil.getString(result, "msg");
                            if (mNoteSendListener != null) {
                                mNoteSendListener.onSendNote(false, null, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSONException while reading the reply is reported as a failure.
                        if (mNoteSendListener != null) {
                            mNoteSendListener.onSendNote(false, null, "解析异常");
                        }
                    }

                }

                @Override
                public void failedCallBack(int code, String errorDesc) {
                    HLog.e("SendNoteTask", "failedCallBack: code = " + code + " msg = " + errorDesc);
                    if (mNoteSendListener != null) {
                        mNoteSendListener.onSendNote(false, null, errorDesc);
                    }
                }
            });
        }
    }


    /**
     * 发送笔记网络接口
     */
    public interface OnSendNoteListener {
        /**
         * result carries the reply's data object only on success outside YunKeTangAi mode and is
         * null in every other case.
         */
        void onSendNote(boolean isSuccess, JSONObject result, String msg);
    }

    /**
     * Collects the upload results of one send; each URL field stays null until its upload
     * succeeds.
     */
    public static class SendDataCheck {
        public String botBitmapUrl;
        public String renderBitmapUrl;

        /**
         * Starts true so that a check running before the paint write finishes still waits for the
         * paint URL.
         */
        public boolean isSendPaint = true;//是否包含笔迹文件
        public String paintUrl;
    }
}
