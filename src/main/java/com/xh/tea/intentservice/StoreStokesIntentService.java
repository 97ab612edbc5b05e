/*
 * Passes stroke lists from callers to message listeners without putting the list itself in the
 * intent. Each start method parks the list in CacheHelper's memory under a generated key. It sends
 * only that key plus routing flags. onHandleIntent runs on the worker thread, takes the list back
 * out by key, removes it, and picks one of three message actions from the flags.
 */
package com.xh.tea.intentservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonSyntaxException;
import com.xh.business_module.synchronous.bean.SynTopicKeyStrokeBean;
import com.xh.comm.bean.channel.Ma;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;

import java.util.List;

/**
 * <p>
 *     存储笔迹IntentService
 * </p>
 */
public class StoreStokesIntentService extends IntentService {

    private static final String ACTION_RECEIVE_DATA = "com.xh.business_module.action.action_receive_data";
    private static final String RECEIVE_STOKES_DATA = "receiveStokesData";
    /**
     * Marks a missing simpleTopicKeyIndex extra. An index of -1 is treated the same as no index.
     */
    private static final int DEFAULT_VALUE = -1;

    public StoreStokesIntentService() {
        super("StoreStokesIntentService");
    }

    /**
     * 笔迹数据来源于资料
     * @param context 上下文
     * @param isDraft 是否草稿
     * @param list 笔迹数据
     * @param isSynMaterial 是否来自于资料
     */
    public static void startReceiveDataService(Context context, boolean isDraft, List<Ma> list, boolean isSynMaterial) {
        // The key only works within the same process, because the list stays in that memory cache.
        long cacheTime = CacheHelper.getInstance().generateKey();
        CacheHelper.getInstance().addDataToMemory(cacheTime,list);
        Intent intent = new Intent(context,StoreStokesIntentService.class);
        intent.putExtra(RECEIVE_STOKES_DATA,cacheTime);
        intent.putExtra("isSynMaterial",isSynMaterial);
        intent.putExtra("isDraft",isDraft);
        intent.setAction(ACTION_RECEIVE_DATA);
        context.startService(intent);
    }

    /**
     * Does not set isDraft, so the receiver reads false.
     */
    public static void startReceiveDataService(Context context, List<Ma> list, boolean isSynMaterial, int number) {
        long cacheTime = CacheHelper.getInstance().generateKey();
        CacheHelper.getInstance().addDataToMemory(cacheTime,list);
        Intent intent = new Intent(context,StoreStokesIntentService.class);
        intent.putExtra(RECEIVE_STOKES_DATA,cacheTime);
        intent.putExtra("isSynMaterial",isSynMaterial);
        intent.putExtra("simpleTopicKeyIndex",number);
        intent.setAction(ACTION_RECEIVE_DATA);
        context.startService(intent);
    }
    /**
     * Carries scale and sender flags that reach listeners only through the topic-key branch. If
     * isSynMaterial is true, or number equals -1, they are dropped.
     */
    public static void startReceiveDataService(Context context, List<Ma> list, boolean isSynMaterial, int number, float senderScareSize, boolean isFromTea) {
        long cacheTime = CacheHelper.getInstance().generateKey();
        CacheHelper.getInstance().addDataToMemory(cacheTime,list);
        Intent intent = new Intent(context,StoreStokesIntentService.class);
        intent.putExtra(RECEIVE_STOKES_DATA,cacheTime);
        intent.putExtra("isSynMaterial",isSynMaterial);
        intent.putExtra("simpleTopicKeyIndex",number);
        intent.putExtra("senderScareSize",senderScareSize);
        intent.putExtra("fromTea",isFromTea);
        intent.setAction(ACTION_RECEIVE_DATA);
        context.startService(intent);
    }


    /**
     * 笔迹数据来源于PPT
     * @param context 上下文
     * @param isDraft 是否草稿
     * @param list 笔迹数据
     * @param isFromPPT 是否来自于PPT
     */
    public static void startReceiveDataService(Context context, List<Ma> list, boolean isFromPPT, boolean isDraft) {
        long cacheTime = CacheHelper.getInstance().generateKey();
        CacheHelper.getInstance().addDataToMemory(cacheTime,list);
        Intent intent = new Intent(context,StoreStokesIntentService.class);
        intent.putExtra(RECEIVE_STOKES_DATA,cacheTime);
        intent.putExtra("isFromPpt",isFromPPT);
        intent.putExtra("isDraft",isDraft);
        intent.setAction(ACTION_RECEIVE_DATA);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // These defaults apply when a start method omitted the extra. Scale 1 and fromTea true
            // feed the topic-key message.
            boolean isSynMaterial = intent.getBooleanExtra("isSynMaterial", false);
            boolean isFromPPT = intent.getBooleanExtra("isFromPpt", false);
            boolean isDraft = intent.getBooleanExtra("isDraft", false);
            int tipsIndex = intent.getIntExtra("simpleTopicKeyIndex", DEFAULT_VALUE);
            float senderScareSize = intent.getFloatExtra("senderScareSize", 1f);
            boolean isFromTea = intent.getBooleanExtra("fromTea", true);
            if (ACTION_RECEIVE_DATA.equals(intent.getAction())) {
                long cacheTime = intent.getLongExtra(RECEIVE_STOKES_DATA, 0);
                List<Ma> list = null;
                // getLongExtra returns 0 when the key is absent, so no lookup happens.
                if (cacheTime > 0) {
                    try {
                        Object extra = CacheHelper.getInstance().getDataFromMemCache(cacheTime);
                        if (extra instanceof List) {
                            list = (List<Ma>) extra;
                            // The entry is removed only after it proves to be a List, so each key
                            // is consumed once.
                            CacheHelper.getInstance().removeDataFromMemory(cacheTime);
                            RestoreStokesBean bean = new RestoreStokesBean();
                            bean.setDraftStatus(isDraft);
                            bean.setStokes(list);
                            // Flags are checked in a fixed priority order: isSynMaterial, then
                            // isFromPPT, then a topic index. For example, isSynMaterial false,
                            // isFromPPT false and index 3 gives a SynTopicKeyStrokeBean with index
                            // 3. The same call with index -1 falls through to the plain bean.
                            if (isSynMaterial) {
                                ContextMessage.sendMsg("action_syn_channel_action_syn_material", bean);
                            } else if(isFromPPT){
                                ContextMessage.sendMsg("action_syn_channel_ppt_action",bean);
                            } else if(tipsIndex != DEFAULT_VALUE){
                                ContextMessage.sendMsg("action_syn_channel_action",new SynTopicKeyStrokeBean(list,tipsIndex,senderScareSize,isFromTea));
                            } else {
                                // Shares its action name with the topic-key branch but sends a
                                // RestoreStokesBean, so listeners must check the payload type.
                                ContextMessage.sendMsg("action_syn_channel_action",bean);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
