/*
 * Deletes one note on the server and reports the outcome through a callback. deleteNote reads the
 * stored sync time for the user and classroom from NoteConfig and sends it with the note through
 * NoteNetWork. It then reduces the response to a success flag and a message.
 */
package com.xh.notestu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import frame.utils.JSONUtil;

import org.json.JSONObject;

public class DeleteNoteTask {

    private static final String TAG = "DeleteNoteTask";

    public static void deleteNote(long userId, String classRoomId,NoteBean deleteNoteBean, OnDeleteNoteListener onDeleteNoteListener) {
        long updateTime = NoteConfig.getNoteUpdateTime(userId, classRoomId);
        NoteNetWork.getInstance().deleteNoteBean(userId, classRoomId,updateTime ,deleteNoteBean, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "successCallBack: s: " + s);
                try {
                    // A reply counts as success only when its JSON carries code 200. Any other
                    // code, or a body that fails to parse, falls through to the "删除失败" failure
                    // report below.
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    if (code == 200){
                        if (onDeleteNoteListener != null) {
                            onDeleteNoteListener.onResult(true,"删除成功");
                        }
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (onDeleteNoteListener != null) {
                    onDeleteNoteListener.onResult(false,"删除失败");
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Request-layer failures pass that layer's message through unchanged as the result
                // message.
                HLog.e(TAG, "failedCallBack: code = " + code + " msg = " + msg);
                if (onDeleteNoteListener != null) {
                    onDeleteNoteListener.onResult(false, msg);
                }
            }
        });
    }

    /**
     * The listener may be null; each reporting branch in deleteNote checks it before calling.
     */
    public interface OnDeleteNoteListener {
        /**
         * 删除回调
         *
         * @param isSuccess 是否删除成功
         * @param msg       返回的信息
         */
        void onResult(boolean isSuccess, String msg);
    }
}
