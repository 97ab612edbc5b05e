/*
 * Fetches one page of voice-phrase chat history from the server and reports it to a single
 * listener. getInstance returns one process-wide instance, so the in-flight flag, the canLoadMore
 * paging flag and the listener are shared by every caller, and setting a listener replaces the
 * previous one. A call with an empty messageId counts as a first-page load, while a call with a
 * messageId counts as load-more and is refused once a page came back with fewer than 20 items.
 * Every outcome, including rejections, goes to the listener when one is set, and releaseInfo
 * resets both flags.
 */
package com.xh.phrase;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.PhraseInfo;
import com.xh.business_module.dbhelper.PhraseInfoDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.PhraseListResponseBean;
import com.xh.responsebean.PhraseResponseBean;

import java.util.ArrayList;

public class PhraseModelHelper {

    public static final int PHRASE_PERSONAL_TYPE = 1;//个人常用
    public static final int PHRASE_ALL_TYPE = 2; //公共字库
    private boolean isExecuteTag = false;//是否正在执行
    public boolean canLoadMore = true;
    private static PhraseModelHelper phraseModelHelper;
    private IPhraseRequestCallBackListener phraseRequestCallBackListener;

    /**
     * Double-checked creation inside a method that is already synchronized, so the method lock
     * alone serialises creation.
     */
    public static synchronized PhraseModelHelper getInstance() {
        if (phraseModelHelper == null) {
            synchronized (PhraseModelHelper.class) {
                if (phraseModelHelper == null) {
                    phraseModelHelper = new PhraseModelHelper();
                }
            }
        }
        return phraseModelHelper;
    }

    public PhraseModelHelper setPhraseRequestCallBackListener(IPhraseRequestCallBackListener phraseRequestCallBackListener) {
        this.phraseRequestCallBackListener = phraseRequestCallBackListener;
        // Returns the static instance so calls can be chained.
        return phraseModelHelper;
    }

    public void getPhraseList(int fromId, boolean isAll, String messageId, boolean isStudent) {
        // isAll true asks for type 2, otherwise type 1.
        int toType = isAll ? PHRASE_ALL_TYPE : PHRASE_PERSONAL_TYPE;
        requestByParam(fromId, toType, messageId, isStudent);
    }


    private void requestByParam(final int fromId, int toType, final String messageId, boolean isStudent) {
        // Rejections use -1 for no network and -2 for a request already running or no more pages
        // on a load-more; the listener gets an empty message in both cases.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            if (canCallBack()) {
                phraseRequestCallBackListener.callBackError(-1, "");
            }
            return;
        }
        if (isExecuteTag) {
            if (canCallBack()) {
                phraseRequestCallBackListener.callBackError(-2, "");
            }
            return;
        }
        // An empty or null messageId skips this check, so a first-page load is allowed even after
        // the last page was reached.
        if (!TextUtils.isEmpty(messageId) && !canLoadMore) {
            if (canCallBack()) {
                phraseRequestCallBackListener.callBackError(-2, "");
            }
            return;
        }
        if (canCallBack()) {
            // Playback is stopped only after every guard has passed, just before the request is
            // sent.
            phraseRequestCallBackListener.needStopPlaying();
        }
        // Set before sending and cleared in both callbacks, so a response or failure must arrive
        // before another request is accepted; releaseInfo also clears it.
        isExecuteTag = true;
        // Ids come from StudentClassRoomConfig for students and ClassRoomConfig otherwise. toId
        // carries the fromId argument, and size is fixed at 20, the same number the paging check
        // below uses.
        String httpParamUrl = "/api/v1/chat/get/detail" +
                "?fromId=" + (isStudent ? StudentClassRoomConfig.getInstance().getStudentId() : ClassRoomConfig.getInstance().getUserId()) +
                "&desktopId=" + (isStudent ? StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId() : ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()) +
                "&classroomId=" + (isStudent ? StudentClassRoomConfig.getInstance().getClassRoomId() : ClassRoomConfig.getInstance().getClassRoomId()) +
                "&msgId=" + messageId +
                "&toId=" + fromId +
                "&size=" + 20 +
                "&toType=" + toType;
        ZhLog.log("获取短语列表:" + httpParamUrl);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, httpParamUrl, null,
                new BaseRequestCallBack<PhraseListResponseBean>() {
                    @Override
                    public void successCallBack(PhraseListResponseBean data) {
                        isExecuteTag = false;
                        if (data.getCode() == 200) {//成功后传回相应数据
                            ArrayList<PhraseResponseBean> list = data.getData();
                            if (list != null && list.size() > 0) {
                                for (PhraseResponseBean item : list) {
                                    // Other-side items count as read once a local PhraseInfo
                                    // exists for their voice id; items with any other isFrom value
                                    // are always read.
                                    if (item.getIsFrom() == PhraseListAdapter.MODE_OTHER) {//对方短语部分区分出已读与未读，其他皆已读
                                        String voiceId = item.getVoiceId();
                                        PhraseInfo info = PhraseInfoDaoHelper.getInstance().getPhraseInfo(voiceId);
                                        if (info == null) {//未下载过
                                            item.setReadStatus(PhraseListAdapter.MSG_STATUS_UNREAD);
                                        } else {
                                            item.setReadStatus(PhraseListAdapter.MSG_STATUS_READ);
                                        }
                                    } else {
                                        item.setReadStatus(PhraseListAdapter.MSG_STATUS_READ);
                                    }
                                }
                            }
                            // Only a full page of 20 keeps load-more open: 20 items set
                            // canLoadMore true, while 7 items or a null list set it false.
                            if (list != null && list.size() == 20) {
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                            }
                            if (canCallBack()) {
                                // isLoadMore is true exactly when a messageId was given.
                                phraseRequestCallBackListener.callBackData(list, !TextUtils.isEmpty(messageId));
                            }
                        } else if (canCallBack()) {
                            // A non-200 body is reported with the server's code and message, and
                            // canLoadMore stays as it was.
                            phraseRequestCallBackListener.callBackError(data.getCode(), data.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        isExecuteTag = false;
                        if (canCallBack()) {
                            phraseRequestCallBackListener.callBackError(errorCode, errorMsg);
                        }
                    }
                });
    }

    public boolean canCallBack() {
        return phraseRequestCallBackListener != null;
    }

    public void releaseInfo() {
        // Restores the initial state, with load-more allowed and no request in flight; this also
        // unblocks new requests if a response never arrived.
        canLoadMore = true;
        isExecuteTag = false;
    }

    /**
     * Receives requestByParam results: data with a load-more flag, errors with a code and message,
     * and a signal to stop playback before a fetch starts.
     */
    public interface IPhraseRequestCallBackListener {
        void callBackData(ArrayList<PhraseResponseBean> list, boolean isLoadMore);

        void callBackError(int errorCode, String errorMsg);

        void needStopPlaying();
    }
}
