/*
 * Uploads the three parts of a question note in parallel on Utils.mostExecutor and, once the
 * needed URLs are back, posts them to the server through NoteNetWork.sendQuesNote. The three parts
 * are the first bitmap, the second bitmap and the stroke data written to a local file. Each call
 * gets its own SendDataCheck, which collects the returned URLs. Every successful upload runs
 * checkToSaveSendData, which goes on only when all the required URLs are present. Each outcome
 * goes to the one static listener, which a send sets and clearAll removes.
 */
package com.xh.note.viewmodel.task;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.note.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.note.viewmodel.network.NoteNetWork;

import frame.utils.FileUtil;
import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNoteTask {

    /**
     * Static, so it is shared by all sends: a new call to sendQuesNoteToNet replaces it, also for
     * uploads still in flight.
     */
    private static OnSendNoteListener mNoteSendListener;

    /**
     * Per-send record of the uploaded URLs. isSendPaint starts true so that checkToSaveSendData
     * waits for a stroke URL until the stroke file write reports its result.
     */
    private static class SendDataCheck{
        String botBitmapUrl;
        String renderBitmapUrl;
        String paintUrl;
        boolean isSendPaint = true;
    }

    public static void sendQuesNoteToNet(Bitmap frontRenderBitmap, Bitmap frontBitmap, String paintDataStr, long ownerId,
                                         String classroomId, String userName, boolean isAnonymity,OnSendNoteListener lister){

        SendDataCheck sendDataCheck = new SendDataCheck();

        mNoteSendListener = lister;

        // Only frontRenderBitmap gives the size that is sent for the note. A zero width or height
        // ends the call with a failure before any upload starts.
        int noteHeight = frontRenderBitmap.getHeight();
        int noteWidth = frontRenderBitmap.getWidth();
        if (noteWidth == 0 || noteHeight == 0){
            if (mNoteSendListener != null){
                mNoteSendListener.onSendNote(false,null,"获取图片失败");
            }
            return;
        }

        // The three tasks run on their own, so they may finish in any order; the shared
        // sendDataCheck is how they meet.
        Utils.mostExecutor.execute(() -> {
            //发送下层线稿图片
            uploadFile(NoteSaveViewModel.getInstance().saveSendBitmap(frontRenderBitmap, NoteConfig.getSendBottomImgName())
                    ,0,sendDataCheck
                    , ownerId, classroomId, userName, noteWidth, noteHeight,isAnonymity);
        });

        Utils.mostExecutor.execute(() -> {
            //发送笔记渲染图片
            uploadFile(NoteSaveViewModel.getInstance().saveSendBitmap(frontBitmap,NoteConfig.getSendRenderImgName())
                    ,1,sendDataCheck
                    , ownerId, classroomId, userName, noteWidth, noteHeight,isAnonymity);
        });

        Utils.mostExecutor.execute(() -> {
            //发送笔迹
            String paintPath = NoteConfig.getSendPaintPath();
            // If writing the stroke file fails, isSendPaint becomes false and the stroke is not
            // uploaded. The save then needs only the two image URLs.
            sendDataCheck.isSendPaint = FileUtil.writeFile(paintPath, paintDataStr);
            if (sendDataCheck.isSendPaint){
                uploadFile(paintPath,2,sendDataCheck, ownerId, classroomId, userName, noteWidth, noteHeight,isAnonymity);
            }
        });


    }

    public static void clearAll(){
        mNoteSendListener = null;
    }

    /**
     * type selects the SendDataCheck field that receives the URL: 0 is the first bitmap, 1 the
     * second, 2 the stroke file.
     */
    private static void uploadFile(String localPath,int type,SendDataCheck sendDataCheck, long ownerId, String classroomId, String userName, int noteWidth,
                                   int noteHeight,boolean isAnonymity){
        HLog.d("SendNoteTask", "uploadFile: localPath = " + localPath);
        NoteNetWork.getInstance().uploadFile(localPath, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onSuccess(String reqFlag, String reqName, String fileNetUrl, String... other) {
                HLog.d("SendNoteTask", "onSuccess: fileNetUrl = " + fileNetUrl);
                // A success callback with an empty URL is reported as an upload failure, the same
                // as onFailed.
                if (!TextUtils.isEmpty(fileNetUrl)){
                    // The class lock keeps the field writes from concurrent upload callbacks
                    // apart.
                    synchronized (SendNoteTask.class){
                        switch (type){
                            case 0:
                                sendDataCheck.botBitmapUrl = fileNetUrl;
                                break;
                            case 1:
                                sendDataCheck.renderBitmapUrl = fileNetUrl;
                                break;
                            case 2:
                                sendDataCheck.paintUrl = fileNetUrl;
                                break;
                            default:
                                break;
                        }
                    }

                    // Every successful upload tries the save, so the upload that completes the set
                    // is the one that posts the note.
                    checkToSaveSendData(sendDataCheck, ownerId, classroomId, userName, noteWidth, noteHeight,isAnonymity);

                }else {
                    if (mNoteSendListener != null){
                        mNoteSendListener.onSendNote(false,null,"文件上传失败");
                    }
                }
            }

            @Override
            public void onFailed(String reqFlag, int errorCode, String errorStr) {
                HLog.e("SendNoteTask", "onFailed: reqFlag = " + reqFlag + " errorCode = " + errorCode + " errorStr = " + errorStr);
                if (mNoteSendListener != null){
                    mNoteSendListener.onSendNote(false,null,"文件上传失败");
                }
            }
        });
    }




    /**
     * 校验发送数据，保存至服务器
     */
    private static void checkToSaveSendData(SendDataCheck sendDataCheck, long ownerId, String classroomId, String userName, int noteWidth,
                                            int noteHeight, boolean isAnonymity){
        //当上传的三张图都已经有返回值或者是空的时候表示可以上传
        if (TextUtils.isEmpty(sendDataCheck.botBitmapUrl) || TextUtils.isEmpty(sendDataCheck.renderBitmapUrl)
                || (sendDataCheck.isSendPaint && TextUtils.isEmpty(sendDataCheck.paintUrl))){
            // Still waiting. Example: the first image and the stroke are back but renderBitmapUrl
            // is empty, so this returns; the later success for type 1 fills it and passes the
            // check.
            return;
        }

        //服务器保存笔迹
        NoteNetWork.getInstance().sendQuesNote(ownerId, classroomId, userName, sendDataCheck.botBitmapUrl
                , sendDataCheck.renderBitmapUrl, sendDataCheck.paintUrl, noteWidth, noteHeight,isAnonymity, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d("SendNoteTask", "successCallBack: s = " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtil.getInt(jsonObject,"code");
                            // The response body carries its own code; only 200 counts as success,
                            // and its data object goes to the listener.
                            if (code == 200){
                                JSONObject data = JSONUtil.getJSONObject(jsonObject,"data");
                                Log.d("SendNoteTask", "successCallBack: data = " + data);
                                if (mNoteSendListener != null){
                                    mNoteSendListener.onSendNote(true,data,"发送问贴成功");
                                }
                            }else {
                                // Any other code passes the server's msg field to the listener as
                                // the failure text.
                                String msg = JSONUtil.getString(jsonObject,"msg");
                                if (mNoteSendListener != null){
                                    mNoteSendListener.onSendNote(false,null,msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is reported as a failure with a
                            // parse-error message.
                            e.printStackTrace();
                            if (mNoteSendListener != null){
                                mNoteSendListener.onSendNote(false,null,"解析异常");
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e("SendNoteTask", "failedCallBack: code = " + code + " msg = " + msg);
                        if (mNoteSendListener != null){
                            mNoteSendListener.onSendNote(false,null,msg);
                        }
                    }
        });
    }


    /**
     * result tells success; data is non-null only on a successful save; msg is the text to show.
     */
    public interface OnSendNoteListener{
        void onSendNote(boolean result, JSONObject data, String msg);
    }
}
