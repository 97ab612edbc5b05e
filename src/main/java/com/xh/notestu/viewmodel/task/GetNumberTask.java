/*
 * Asks the server for the note count of a user and classroom and passes the parsed number to a
 * listener. The listener is kept in a static field, so clearAll can detach it before the
 * asynchronous reply arrives, and a later getNumber call replaces it.
 */
package com.xh.notestu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取笔记数量任务
 */

public class GetNumberTask {
    private static final String TAG = "GetNumberTask";
    private static OnGetNumberListener mGetNumberListener ;
    /**
     * 获取笔记数量
     * @param userId 用户id
     * @param classroomId 教室id
     * @param getNumberListener 监听器
     */
    public static void getNumber(long userId,String classroomId,OnGetNumberListener getNumberListener){
        // Only the latest listener is held, so overlapping calls all report to the one registered
        // last.
        mGetNumberListener = getNumberListener;
        //调用服务器接口
        NoteNetWork.getInstance().selectNotesCount(userId, classroomId, new BaseRequestCallBack<String>(){

            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "successCallBack: s = "+s);
                try {
                    JSONObject result = new JSONObject(s);
                    int code = JSONUtil.getInt(result,"code");
                    // Only code 200 reports success, with count read from the data object. A
                    // different code, or a JSONException while parsing, falls through to the
                    // failure result with a count of 0.
                    if(code == 200){
                        JSONObject data = JSONUtil.getJSONObject(result,"data");
                        int count = JSONUtil.getInt(data,"count");
                        if(mGetNumberListener != null){
                            mGetNumberListener.onResult(true,"",count);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(mGetNumberListener != null){
                    mGetNumberListener.onResult(false,"获取失败",0);
                }
            }

            @Override
            public void failedCallBack(int code, String errorDesc) {
                HLog.e(TAG, "failedCallBack: code = "+code+" msg = "+errorDesc);
            }
        });
    }

    /**
     * 清除所有监听器
     */
    public static void clearAll(){
        mGetNumberListener = null;
    }
    public interface OnGetNumberListener {
        void onResult(boolean success,String msg,int number);
    }
}
