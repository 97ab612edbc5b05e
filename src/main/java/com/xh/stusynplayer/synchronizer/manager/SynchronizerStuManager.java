/*
 * Singleton that shows or hides the student synchronizer panel in response to socket messages.
 * init registers two listeners. One tracks whether synced playback has started; the other receives
 * socket messages and, only while synced, acts on status messages on the main thread. clear
 * removes both listeners and drops the panel, so messages are handled only between init and clear.
 */
package com.xh.stusynplayer.synchronizer.manager;

import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.business_module.synchronous.synplayer.helper.StuSyncPlayerStatusHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewUtils;
import com.xh.stusynplayer.stu.bean.SynchronizerStuStatusBean;
import com.xh.stusynplayer.synchronizer.view.StuSynPlayerLayout;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class SynchronizerStuManager {
    private static final String TAG = "SynchronizerStuManager";
    private static SynchronizerStuManager instance;

    /**
     * Written by the status listener and read by the message handler; while it is false, every
     * message is declined with false.
     */
    private boolean isStartSyn = false;

    /**
     * Created lazily on status 2 and set back to null on status 0 or in clear.
     */
    private StuSynPlayerLayout mStuSynPlayerLayout;

    private StuSyncPlayerStatusHelper.OnPlaySyncStatusListener mOnPlaySyncStatusListener = (isStartSyn) -> this.isStartSyn = isStartSyn;

    private MessageHandleForWwzHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForWwzHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            if (!isStartSyn) {
                return false;
            }

            // The return value is fixed here from the message type and is true only for 623. The
            // runnable may set it later, but it only writes true for 623 as well. Whether it runs
            // before or after the return, the answer is the same.
            boolean[] isConsume = {socketMessage.getType() == 623};

            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    switch (socketMessage.getType()) {
                        case 623: // 同步器的状态
                            HLog.d(TAG, "接收到同步器状态: " + socketMessage.getData());
                            isConsume[0] = true;
                            // A 623 message whose data does not parse still counts as consumed and
                            // changes nothing.
                            SynchronizerStuStatusBean bean = GsonUtil.fromJson(SynchronizerStuStatusBean.class, socketMessage.getData());
                            if (bean == null) {
                                isConsume[0] = true;
                                return;
                            }
                            // Status 0 hides and forgets the panel. Status 2 shows it, creating
                            // one only if none exists, so repeated 2s reuse the same panel. Other
                            // values are ignored.
                            switch (bean.getStatus()) {
                                case 0:
                                    if (mStuSynPlayerLayout != null) {
                                        mStuSynPlayerLayout.hide();
                                    }
                                    mStuSynPlayerLayout = null;
                                    break;
                                case 2:
                                    if (null == mStuSynPlayerLayout) {
                                        mStuSynPlayerLayout = new StuSynPlayerLayout();
                                    }
                                    mStuSynPlayerLayout.show();
                                    break;
                            }
                            break;
                    }
                }
            });

            return isConsume[0];
        }
    };

    private SynchronizerStuManager() {
        // do nothing
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static SynchronizerStuManager getInstance() {
        if (instance == null) {
            synchronized (SynchronizerStuManager.class) {
                if (instance == null) {
                    instance = new SynchronizerStuManager();
                }
            }
        }

        return instance;
    }

    public void init() {
        StuSyncPlayerStatusHelper.getInstance().addSyncStatusPlayListener(mOnPlaySyncStatusListener);
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    public void clear() {
        StuSyncPlayerStatusHelper.getInstance().removeSyncPlayStatusListener(mOnPlaySyncStatusListener);
        MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        mStuSynPlayerLayout = null;
    }
}
