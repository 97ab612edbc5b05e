/*
 * Shows a vertical queue of at most five student answer items and plays their voice answers one at
 * a time. updateOrAddItemInternalOnly adds or updates items by student id and moves finished
 * answers ahead of unfinished ones. playVoice then picks the first item it can act on: it
 * downloads and plays a status-5 voice, or schedules the removal of an abandoned or invalid
 * answer. Progress, completion and errors come back through listeners on the shared
 * MediaPlayerManager and lead to a dismiss animation. When an item's animation ends,
 * dispatchItemAniFinished removes and recycles the view, clears mCurPlayingId and calls playVoice
 * again, so the queue drains itself. mCurPlayingId is the state that gates all of this, and -1
 * means nothing is being handled.
 */
package com.xh.business_module.yinda;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.business_module.R;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.synchronous.bean.RecoveryVoiceAnswerBean;
import com.xh.business_module.synchronous.bean.VoiceItemBean;
import com.xh.ftp.StuFtpManager;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述:</b><br> 弹幕显示列表
 */

public class DmView extends LinearLayout {
    public  static final String TAG = "stu_ans";
    private Context mContext;
    /**
     * Holds up to five recycled item wrappers, the same as MAX_ITEM, so obtainItemView can reuse
     * removed items instead of building new ones.
     */
    private Pools.SimplePool<DmItemView> mRecycledViewPool = new Pools.SimplePool<>(5);
    private static final int MAX_ITEM = 5;
    /**
     * Student id of the item being handled right now, either a voice that is downloading or
     * playing or an abandoned or invalid answer waiting for removal; -1 means none, and
     * resetPlayFlag restores it.
     */
    private int mCurPlayingId = -1;

    /**
     * playVoice posts this with a 2000 ms delay for abandoned or invalid answers, and
     * cancelItemDismissAnimation removes it.
     */
    private DelayRemoveItemTask mDelayRemoveItemTask = new DelayRemoveItemTask();
    /**
     * Kept so that an item started later by playVoice is also shown as silenced, not only the one
     * playing when the flag changed.
     */
    private boolean mSilence = false;

    /**
     * Routes playback progress to the item of mCurPlayingId. Completion sets 100, so progress runs
     * from 0 to 100. The cached mCurrentProgressView is used while its student still matches;
     * otherwise the children are scanned and the match is cached, so each new track costs one
     * scan. Values below 2 and above 97 are logged to mark the start and end of a track.
     */
    private MediaPlayerManager.OnMediaInfoUpdateListener mOnMediaProgressUpdateListener = new MediaPlayerManager.OnMediaInfoUpdateListener() {
        @Override
        public void onProgress(int progress) {
            if (mCurrentProgressView != null) {
                YinDaDmBean yinDaDMBean = mCurrentProgressView.getYinDaDMBean();
                if (yinDaDMBean != null) {
                    if (yinDaDMBean.getStuId() == mCurPlayingId) {
                        mCurrentProgressView.setProgress(progress);
                        if (progress < 2) {
                            XHLog.d(TAG,"更新进度的的学生Id "+mCurPlayingId+"进度 "+progress);
                        }

                        if(progress>97){
                            XHLog.d(TAG,"更新进度的的学生Id "+mCurPlayingId+"进度 "+progress);
                        }
                        return;
                    }

                }
            }
            for (int i = 0; i < getChildCount(); i++) {
                DmItemView dmItemViewAt = getDmItemViewAt(i);
                YinDaDmBean yinDaDMBean = dmItemViewAt.getYinDaDMBean();
                if (yinDaDMBean.mStuId == mCurPlayingId) {
                    mCurrentProgressView = dmItemViewAt;
                    if (progress < 2) {
                        XHLog.d(TAG,"更新进度的的学生Id "+mCurPlayingId+"进度 "+progress);
                    }
                    if(progress>97){
                        XHLog.d(TAG,"更新进度的的学生Id "+mCurPlayingId+"进度 "+progress);
                    }
                    mCurrentProgressView.setProgress(progress);
                    break;
                }
            }
        }

        @Override
        public void onDuration(int duration) {

        }
    };


    /**
     * Forces the matching item to 100 so a bar that stopped short still shows full, then drops the
     * cache so the next track rescans, and dismisses the finished item so the queue continues.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mCurrentProgressView != null) {
                YinDaDmBean yinDaDMBean = mCurrentProgressView.getYinDaDMBean();
                if (yinDaDMBean != null) {
                    if (yinDaDMBean.getStuId() == mCurPlayingId) {
                        mCurrentProgressView.setProgress(100);
                    }

                }
            }
            mCurrentProgressView = null;
            XHLog.d(TAG,"播放完成的学生Id "+mCurPlayingId);
            removeLastPlayedVoiceItem();
        }
    };
    /**
     * Item last matched to mCurPlayingId by the progress listener; cleared on completion.
     */
    private DmItemView mCurrentProgressView;
    /**
     * On a playback error, the current status-5 item is dismissed so the queue moves on.
     * Returning true tells MediaPlayer the error is handled,
     * so it does not also call the completion listener.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            //保证一下流程不断
            XHLog.d(TAG,"onError: what "+what+"extra"+extra+"学生ID "+mCurPlayingId);
            // Only a status-5 item of the current student is dismissed; when none matches, nothing
            // is removed and mCurPlayingId stays held.
            for (int i = 0; i < getChildCount(); i++) {
                DmItemView dmItemViewAt = getDmItemViewAt(i);
                YinDaDmBean yinDaDMBean = dmItemViewAt.getYinDaDMBean();

                if (yinDaDMBean.mStatus == 5&&yinDaDMBean.mStuId==mCurPlayingId) {
                    XHLog.d(TAG,"onError:播放出错的学生Id "+mCurPlayingId);
                    XHLog.d(TAG,"onError:播放出错的地址 "+ yinDaDMBean.mVoiceUrl);
                    removeLastPlayedVoiceItem();
                    break;
                }
            }


            return true;//不弹对话框
        }
    };
    private OnItemPlayFinished mOnItemPlayFinished;

    public DmView(Context context) {
        this(context, null);
    }

    public DmView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DmView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutTransition transition = new LayoutTransition();
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(null, PropertyValuesHolder.ofFloat("scaleX", 0, 1));
        objectAnimator.setDuration(15).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ((View) ((ObjectAnimator) animation).getTarget()).setPivotX(0);
            }
        });
        // The listeners go to the MediaPlayerManager singleton shared by the process; stopPlayer
        // sets them back to null and releases the player.
        MediaPlayerManager.getInstance().setOnErrorListener(mOnErrorListener);
        MediaPlayerManager.getInstance().setCompleteListener(mOnCompletionListener);
        MediaPlayerManager.getInstance().setOnMediaInfoUpdateListener(mOnMediaProgressUpdateListener);
    }

    /**
     * Records the flag and, if an id is held, silences the status-5 item of that student; items
     * that are not yet playing only see the flag later in playVoice.
     */
    public void setSilence() {
        mSilence = true;
        if (mCurPlayingId < 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            DmItemView dmItemViewAt = getDmItemViewAt(i);
            YinDaDmBean yinDaDMBean = dmItemViewAt.getYinDaDMBean();
            if (yinDaDMBean.mStatus == 5) {
                if (yinDaDMBean.mStuId == mCurPlayingId) {
                    dmItemViewAt.slience();
                    break;
                }
            }
        }
    }

    /**
     * Each child view carries its DmItemView wrapper in the R.id.tag_online_key tag, and every
     * lookup by index goes through that tag.
     */
    public DmItemView getDmItemViewAt(int index) {
        return (DmItemView) getChildAt(index).getTag(R.id.tag_online_key);
    }

    public YinDaDmBean getYinDaDmBeanAt(int index) {
        return ((DmItemView) getChildAt(index).getTag(R.id.tag_online_key)).getYinDaDMBean();
    }


    /**
     * Mirror of setSilence: clears the flag and calls playing() on the current student's status-5
     * item.
     */
    public void cancelSilence() {
        mSilence = false;
        if (mCurPlayingId < 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            DmItemView dmItemViewAt = getDmItemViewAt(i);
            YinDaDmBean yinDaDMBean = dmItemViewAt.getYinDaDMBean();
            if (yinDaDMBean.mStatus == 5) {
                if (yinDaDMBean.mStuId == mCurPlayingId) {
                    dmItemViewAt.playing();
                    break;
                }
            }
        }
    }

    /**
     * Matches by student id against every shown item.
     */
    public boolean isExist(int uid) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getDmItemViewAt(i).getYinDaDMBean().mStuId == uid) {
                return true;
            }
        }
        return false;
    }


    /**
     * Merges one answer into the queue, keyed by student id. An existing item is updated in place;
     * a new student is appended only while fewer than MAX_ITEM children exist, otherwise the
     * answer is dropped. Example: with five items shown, a sixth student's answer is ignored,
     * while an update for one of the five still applies.
     */
    public void updateOrAddItemInternalOnly(final YinDaDmBean yinDaDmBean) {
        XHLog.d("xhhyj", "updateOrAddItemInternalOnly,status:" + yinDaDmBean.getStatus() + " 学生Id " + yinDaDmBean.getStuId());
        boolean needReplace = true;
        int i = 0;
        int needIndex = -1;
        for (; i < getChildCount(); i++) {
            DmItemView dmItemViewAt = getDmItemViewAt(i);
            YinDaDmBean yinDaDMBean = dmItemViewAt.getYinDaDMBean();
            if (yinDaDMBean.mStuId == yinDaDmBean.mStuId) {
                //1.要添加的状态是弃答或无效 2.当前状态是已完成 那么重置播放状态
                boolean isAdd = yinDaDmBean.isAnswerAbandon() || yinDaDmBean.isAnswerInvalid();
                boolean completed = yinDaDMBean.isAnswerCompleted();
                // If the student being played had a completed answer that now turns abandoned or
                // invalid, playback stops and the play flag is cleared so playVoice can pick a new
                // item.
                if (mCurPlayingId == yinDaDMBean.mStuId && completed && isAdd) {
                    MediaPlayerManager.getInstance().release();
                    dmItemViewAt.setProgress(0);
                    resetPlayFlag();
                }
                dmItemViewAt.setData(yinDaDmBean);
                needIndex = i;
                needReplace = false;
                break;
            }
        }
        if (needReplace) {
            if (getChildCount() >= MAX_ITEM) {
                return;
            }
            DmItemView dmItemView = obtainItemView();
            dmItemView.setData(yinDaDmBean);
            addView(dmItemView.getView());
        } else {
            // A newly finished answer moves up to the slot of the first unfinished one. Example:
            // [A unfinished, B unfinished, C now completed] gives itemIndex 0 and needIndex 2, so
            // C is reinserted at 0 and the order becomes C, A, B. Nothing moves when every item is
            // finished (-1) or the first unfinished one comes after the updated item.
            if (isComplete(yinDaDmBean)) {
                //做优先级操作
                int itemIndex = getFirstUncompleteIndex();
                if (itemIndex < needIndex && itemIndex >= 0) {
                    //交换位置
                    View sourceView = getChildAt(needIndex);
                    removeViewAt(needIndex);
                    addView(sourceView, itemIndex);
                }

            }
        }
    }


    /**
     * Returns -1 when there are no children or every child is finished.
     */
    private int getFirstUncompleteIndex() {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (!isComplete(getDmItemViewAt(i).getYinDaDMBean())) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Abandoned, invalid and completed answers all count as finished, and null counts as
     * unfinished.
     */
    private boolean isComplete(YinDaDmBean yinDaDmBean) {
        if (yinDaDmBean != null) {
            return yinDaDmBean.isAnswerAbandon() || yinDaDmBean.isAnswerInvalid() || yinDaDmBean.isAnswerCompleted();
        }
        return false;
    }

    /**
     * Takes a pooled wrapper first and builds a new one bound to this view only when the pool is
     * empty.
     */
    public DmItemView obtainItemView() {
        DmItemView dmItemView = mRecycledViewPool.acquire();
        if (dmItemView == null) {
            dmItemView = new DmItemView().initView(mContext, this);
        }
        return dmItemView;
    }

    /**
     * Advances the queue. It reports empty or not empty to the listener on every call, does
     * nothing while an id is held, and otherwise acts on the first child in view order that is
     * invalid, abandoned or status 5.
     */
    public void playVoice() {
        if (getChildCount() <= 0) {
            //播放完了所有的item
            if (mOnItemPlayFinished != null) {
                mOnItemPlayFinished.onDmViewEmpty();
            }
            return;
        } else {
            if (mOnItemPlayFinished != null) {
                mOnItemPlayFinished.onDmViewNotEmpty();
            }
        }

        // A held id means an item is still being played or removed, so no second item is started.
        if (mCurPlayingId > 0) {
            XHLog.d(TAG,"有正在播放的学生  " + mCurPlayingId);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            DmItemView dmItemViewAt = getDmItemViewAt(i);
            YinDaDmBean yinDaDMBean = dmItemViewAt.getYinDaDMBean();
            // An invalid or abandoned answer also claims mCurPlayingId, which keeps later
            // playVoice calls from starting a voice during the 2000 ms before its dismissal.
            if (yinDaDMBean.isAnswerInvalid()) {
                //无效回答做消失动画
                postDelayed(mDelayRemoveItemTask,2000);
                mCurPlayingId = yinDaDMBean.mStuId;
                XHLog.d(TAG,"无效回答的学生 " + mCurPlayingId);
                XHLog.d(TAG,"无效回答的学生 " + yinDaDMBean.mStuName);
                break;
            } else if (yinDaDMBean.isAnswerAbandon()) {
                postDelayed(mDelayRemoveItemTask,2000);
                mCurPlayingId = yinDaDMBean.mStuId;
                XHLog.d(TAG,"弃答的学生 " + mCurPlayingId);
                XHLog.d(TAG,"弃答的学生 " + yinDaDMBean.mStuName);
                break;
            }


            // Status 5 marks an item that has a voice to play. Playback starts only after the
            // download succeeds, and an item with an empty url is dismissed.
            if (yinDaDMBean.mStatus == 5) {
                //播放下个item
                if (mCurPlayingId == -1) {
                    // The id is set before the download or the empty-url removal, because
                    // removeLastPlayedVoiceItem finds the item by this id, and a playVoice call
                    // made during the download returns early.
                    mCurPlayingId = yinDaDMBean.mStuId;
                    XHLog.d(TAG,"要播放的学生 " + mCurPlayingId);
                    XHLog.d(TAG,"要播放的学生 " + yinDaDMBean.mStuName);
                    XHLog.d(TAG,"要播放的地址 " + yinDaDMBean.mVoiceUrl);
                    if(!TextUtils.isEmpty(yinDaDMBean.mVoiceUrl)){
                        downLoad(yinDaDMBean.mVoiceUrl);
                    } else {
                        removeLastPlayedVoiceItem();
                    }
                    // A track started while silence is on is silenced at once, to match the flag.
                    if (mSilence) {
                        dmItemViewAt.slience();
                    }
                    break;
                }
            }
        }
    }


    /**
     * Starts the dismiss animation of the first invalid or abandoned child only; any others wait
     * for later playVoice calls.
     */
    private void removeAbandonOrInValidItem() {

        for (int i = 0; i < getChildCount(); i++) {
            DmItemView dmItemViewAt = getDmItemViewAt(i);
            YinDaDmBean yinDaDMBean = dmItemViewAt.getYinDaDMBean();
            if (yinDaDMBean.isAnswerInvalid() || yinDaDMBean.isAnswerAbandon()) {
                //开始无效消失动画
                dmItemViewAt.startDismissAnimation();
                XHLog.d(TAG,"开始弃答或者无效回答Item消失动画 " + mCurPlayingId);
                break;
            }
        }
    }

    /**
     * Detaches this view from the shared player before releasing it, so later player callbacks no
     * longer reach this view.
     */
    public void stopPlayer() {

        MediaPlayerManager.getInstance().setCompleteListener(null);
        MediaPlayerManager.getInstance().setOnErrorListener(null);
        MediaPlayerManager.getInstance().setOnMediaInfoUpdateListener(null);

        MediaPlayerManager.getInstance().release();
    }

    public boolean isVoiceListEmpty() {
        return getChildCount() == 0;
    }

    /**
     * Example: a url ending in x/y/voice.mp3 gives fileName voice.mp3, stored under
     * FilePathUtil.getDownLoadPath(). On success the local path goes to the player, whose progress
     * and completion return through the listeners above. On failure the item is dismissed so the
     * queue does not stall.
     */
    public void downLoad(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);//带后缀
        String filePath = FilePathUtil.getDownLoadPath() + fileName;

        final String bucket = "ztktv4_resource";

        StuFtpManager.getInstance().downloadFromTeacher(filePath, bucket, url, true, new StuFtpManager.BaseFtpDownloadCallBack() {
            @Override
            public void onSuccess(String filePath) {
                XHLog.d(TAG,"下载成功 语音地址: " + filePath);
                MediaPlayerManager.getInstance().playOnCreate(filePath);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                super.onFailed(code, errorMsg);
                XHLog.d(TAG,"下载失败 语音地址: "+"code "+code + "errorMsg "+errorMsg);
                removeLastPlayedVoiceItem();
            }
        });

    }

    /**
     * With no held id there is nothing to dismiss, so the queue just advances. Otherwise the held
     * student's item is dismissed if it is status 5 or abandoned; if no item matches, nothing
     * happens and the id stays held.
     */
    private void removeLastPlayedVoiceItem() {
        if(mCurPlayingId ==-1){
            playVoice();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            DmItemView dmItemViewAt = getDmItemViewAt(i);
            YinDaDmBean yinDaDMBean = dmItemViewAt.getYinDaDMBean();
            if (yinDaDMBean.mStatus == 5) {
                if (mCurPlayingId == yinDaDMBean.mStuId) {
                    //开始语音播放完的Item消失
                    dmItemViewAt.startDismissAnimation();
                    XHLog.d(TAG,"开始语音Item消失动画 " + mCurPlayingId);
                    break;
                }

            }else if(yinDaDMBean.isAnswerAbandon()){
                if (mCurPlayingId == yinDaDMBean.mStuId) {
                    //开始弃答Item消失
                    dmItemViewAt.startDismissAnimation();
                    XHLog.d(TAG,"开始语音变成弃答的Item动画 " + mCurPlayingId);
                    break;
                }
            }
        }
    }

    /**
     * Last step of a dismissal: removes the view, frees mCurPlayingId, returns the wrapper to the
     * pool, tells the listener and starts the next item. SimplePool.release throws
     * IllegalStateException when the instance is already pooled; catching it lets a repeated call
     * still reach playVoice.
     */
    public void dispatchItemAniFinished(DmItemView dmItemViewAt) {
        removeView(dmItemViewAt.getView());
        resetPlayFlag();
        try {
            mRecycledViewPool.release(dmItemViewAt);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (mOnItemPlayFinished != null) {
            mOnItemPlayFinished.onItemDismissed(dmItemViewAt.getYinDaDMBean().mStuId);
        }
        playVoice();
    }

    /**
     * Drops a pending delayed removal, frees mCurPlayingId and cancels the dismiss animation on
     * each item, leaving the items in place.
     */
    public void cancelItemDismissAnimation() {
        removeCallbacks(mDelayRemoveItemTask);
        resetPlayFlag();
        for (int i = 0; i < getChildCount(); i++) {
            DmItemView dmItemViewAt = getDmItemViewAt(i);
            if (dmItemViewAt != null) {
                dmItemViewAt.cancelDismissAni();
            }
        }
    }


    private void resetPlayFlag() {
        mCurPlayingId = -1;
    }

    public void setOnItemPlayFinished(OnItemPlayFinished onItemPlayFinished) {
        mOnItemPlayFinished = onItemPlayFinished;
    }

    /**
     * Returns the shown item's status for the student. When the student is not listed, it returns
     * 1 if YinDaManager reports its view set up, else 0.
     */
    public int getStuStatus(int stuId) {
        for (int i = 0; i < getChildCount(); i++) {
            DmItemView dmItemView = getDmItemViewAt(i);
            YinDaDmBean yinDaDmBean = dmItemView.getYinDaDMBean();
            if (yinDaDmBean.mStuId == stuId) {
                return yinDaDmBean.mStatus;
            }
        }
        if (YinDaManager.getInstance().isYinDaViewInited()) {
            return 1;
        }
        return 0;
    }

    /**
     * Snapshots every shown item in view order as a VoiceItemBean; the requested student's status
     * is taken from its item and defaults to 1 when it is not listed.
     */
    public RecoveryVoiceAnswerBean recovery(int stuId) {

        List<VoiceItemBean> voiceItemBeans = new ArrayList<>();
        int stuStatus = 1;
        for (int i = 0; i < getChildCount(); i++) {
            DmItemView dmItemView = getDmItemViewAt(i);
            YinDaDmBean yinDaDmBean = dmItemView.getYinDaDMBean();
            VoiceItemBean voiceItemBean = new VoiceItemBean();
            voiceItemBean.setStuName(yinDaDmBean.mStuName);
            voiceItemBean.setStuId(yinDaDmBean.mStuId);
            voiceItemBean.setTime(yinDaDmBean.mTime);
            voiceItemBean.setVoiceUrl(yinDaDmBean.mVoiceUrl);
            voiceItemBean.setStatus(yinDaDmBean.mStatus);
            voiceItemBeans.add(voiceItemBean);
            if (stuId == yinDaDmBean.mStuId) {
                stuStatus = yinDaDmBean.mStatus;
            }
        }


        RecoveryVoiceAnswerBean recoveryVoiceAnswerBean = new RecoveryVoiceAnswerBean();
        recoveryVoiceAnswerBean.setStuId(stuId);
        recoveryVoiceAnswerBean.setVoiceInfoList(voiceItemBeans);
        recoveryVoiceAnswerBean.setStatus(stuStatus);
        return recoveryVoiceAnswerBean;
    }

    /**
     * Runs after the 2000 ms delay set by playVoice.
     */
    private class DelayRemoveItemTask implements  Runnable{

        @Override
        public void run() {
            removeAbandonOrInValidItem();
        }
    }

    /**
     * playVoice fires onDmViewEmpty or onDmViewNotEmpty on each call, and onItemDismissed fires
     * after an item's view has been removed.
     */
    public interface OnItemPlayFinished {
        void onDmViewNotEmpty();

        void onDmViewEmpty();

        void onItemDismissed(int stuId);
    }
}
