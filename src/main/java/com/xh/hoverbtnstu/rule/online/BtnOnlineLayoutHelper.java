/*
 * Builds the five floating buttons for online live class and wires rule objects that keep each
 * button in step with classroom state. Buttons go into the layout first, because each rule takes
 * button references and several apply state in their constructors. Rules for message, hand, note
 * and screenshot permission, and for play status, get a callback that logs and asks the
 * BtnPopupManager singleton to refresh the buttons. checkValidStatus forwards the activity now
 * shown to the rules that depend on it. clearAll tears down rule registrations.
 */
package com.xh.hoverbtnstu.rule.online;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.hoverbtnstu.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtnstu.view.btn.BlackBoardBtnView;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.hoverbtnstu.view.btn.MessageBtnView;
import com.xh.hoverbtnstu.view.btn.NoteBtnView;

/**
 * 线上直播用的浮动按钮显示规则
 */
public class BtnOnlineLayoutHelper extends BaseBtnLayoutHelper {
    private static final String TAG = "BtnOnlineLayoutHelper";

    private SyncStatusOnlineRule mSyncStatusRule;
    private PlayStatusOnlineRule mPlayStatusOnlineRule;
    private final LeavePermissionOnlineRule mLeavePermissionRule;
    private final HandPermissionOnlineRule handPermissionOnlineRule;
    private ClassStatusOnlineRule mClassStatusOnlineRule;
    private NotePermissionOnlineRule mNotePermissionOnlineRule;

    private WenDaStatusOnlineRule mChoiceStatusOnlineRule;
    private ScreenShotPermissionOnlineRule mScreenShotPermissionRule;
    private SoundRecordOnlineRule mSoundRecordOnlineRule;
    private HandOnlineRule handOnlineRule;

    public BtnOnlineLayoutHelper(Context context, BtnLayout mBtnLayout) {
        super(context, mBtnLayout);
        //笔记
        NoteBtnView mNotebutton = new NoteBtnView(context);
        // Buttons are added to the layout in this fixed order: note, blackboard, message, hands,
        // crop.
        mBtnLayout.addView(mNotebutton);
        //看板
        BlackBoardBtnView mBlackBoardButton = new BlackBoardBtnView(context);
        mBtnLayout.addView(mBlackBoardButton);
        //留言
        MessageBtnView mMessageButton = new MessageBtnView(context);
        mBtnLayout.addView(mMessageButton);
        //举手
        HandsBtnView mHandsButton = new HandsBtnView(context);
        mBtnLayout.addView(mHandsButton);
        //截屏
        CropBtnView mCropButton = new CropBtnView(context);
        mBtnLayout.addView(mCropButton);
        // The crop, message and hands buttons are each driven by several rules. Crop is driven by
        // sync, play, screenshot permission and sound record. Hands by sync, play, hand permission
        // and hand rule. Message by sync, play and leave permission.
        mSyncStatusRule = new SyncStatusOnlineRule(mCropButton, mMessageButton, mHandsButton);

        mPlayStatusOnlineRule = new PlayStatusOnlineRule(mCropButton, mHandsButton, mMessageButton, () -> {
            Log.d(TAG, "BtnLayoutHelper: 播放状态改变，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });
        mLeavePermissionRule = new LeavePermissionOnlineRule(mMessageButton,() -> {
            Log.d(TAG, "BtnLayoutHelper: 留言权限变动，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });
        handPermissionOnlineRule = new HandPermissionOnlineRule(mHandsButton,() -> {
            Log.d(TAG, "BtnLayoutHelper: 举手权限变动，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });
        // The 1 becomes the index the class-status rule writes into the blackboard button's show
        // array.
        mClassStatusOnlineRule = new ClassStatusOnlineRule(mBlackBoardButton,1);
        mNotePermissionOnlineRule = new NotePermissionOnlineRule(mNotebutton,() -> {
            Log.d(TAG, "BtnLayoutHelper: 笔记本权限变动，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        // The note button is driven both by this rule and by the note permission rule.
        mChoiceStatusOnlineRule = new WenDaStatusOnlineRule(mNotebutton);
        mScreenShotPermissionRule = new ScreenShotPermissionOnlineRule(mCropButton,() -> {
            Log.d(TAG, "BtnLayoutHelper: 截屏权限变动，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        mSoundRecordOnlineRule = new SoundRecordOnlineRule(mCropButton);
        handOnlineRule = new HandOnlineRule(mHandsButton);
    }


    //检查目前有效状态
    @Override
    public void checkValidStatus(Activity showActivity) {
        // Only these four rules are told which activity is in front; the others react to listeners
        // or messages.
        mChoiceStatusOnlineRule.setNowShowActivity(showActivity);
        mSoundRecordOnlineRule.setNowShowActivity(showActivity);
        mScreenShotPermissionRule.setNowShowActivity(showActivity);
        handOnlineRule.setNowShowActivity(showActivity);
    }

    @Override
    public void clearAll() {
        // Releases what the rule constructors registered, such as ContextMessage listeners and the
        // class-state listener.
        mSyncStatusRule.clearAll();
        mPlayStatusOnlineRule.clearAll();
        mLeavePermissionRule.clearAll();
        handPermissionOnlineRule.clearAll();
        mClassStatusOnlineRule.clearAll();
        mChoiceStatusOnlineRule.clearAll();
        mScreenShotPermissionRule.clearAll();
        mNotePermissionOnlineRule.clearAll();
    }
}
