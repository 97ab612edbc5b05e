package com.xh.xhprovider;

import android.content.Context;
import android.content.IntentFilter;

import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.xhprovider.bean.ProviderMsgBean;
import com.xh.xhprovider.listener.OnProviderHelper;
import com.xh.xhprovider.receiver.XHProviderReceiver;

/**
 * Receives the platform provider broadcasts and hands each parsed message to the registered
 * listeners. The receiver is registered with the application context when the first listener is
 * added; the broadcast's action is also the extra key that carries the message JSON.
 */
public class XHProviderManager {
    private static final String TAG = "XHProviderManager";

    /**
     * Action of the platform broadcast, and the name of its JSON extra.
     */
    public static final String ACTION_PROVIDER_MSG = "com.xh.xhprovider.action.PROVIDER_MSG";

    /**
     * volatile, so that the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile XHProviderManager instance;

    private final OnProviderHelper mProviderHelper = new OnProviderHelper();

    private XHProviderReceiver mReceiver;

    private XHProviderManager() {
    }

    public static XHProviderManager getInstance() {
        if (instance == null) {
            synchronized (XHProviderManager.class) {
                if (instance == null) {
                    instance = new XHProviderManager();
                }
            }
        }
        return instance;
    }

    public void addProviderListener(OnProviderHelper.OnProviderListener listener) {
        // The listener is added before the receiver is registered, so it is in place when the
        // first broadcast arrives. Repeated adds register the receiver only once.
        mProviderHelper.addProviderListener(listener);
        registerReceiver();
    }

    /**
     * Called by the receiver on the main thread for every message it could read.
     */
    public void parseMsg(ProviderMsgBean providerMsgBean) {
        LLog.d(TAG, "parseMsg: providerMsgBean = " + providerMsgBean);
        mProviderHelper.doProviderMsg(providerMsgBean);
    }

    /**
     * synchronized, so that two first listeners on different threads register a single receiver.
     */
    private synchronized void registerReceiver() {
        Context context = Utils.getContext();
        // Without a context nothing is registered, and the next addProviderListener tries again.
        if (mReceiver != null || context == null) {
            return;
        }
        mReceiver = new XHProviderReceiver();
        // The receiver reads the message JSON from the extra named after this action.
        mReceiver.setAction(ACTION_PROVIDER_MSG);
        context.registerReceiver(mReceiver, new IntentFilter(ACTION_PROVIDER_MSG));
    }
}
