/*
 * Builds the student hover-button panel by creating eight button views, adding them to the given
 * BtnLayout and wiring each into one or more rule objects that adjust those views when classroom
 * state changes. Several rules receive the same view instance, so a view's final look is the
 * combined effect of every rule that touches it. Most rules get a callback that asks the
 * BtnPopupManager singleton to refresh the buttons, usually after logging why. checkValidStatus
 * passes the currently shown Activity to the rules that take one, and clearAll tells rules to drop
 * their listener registrations.
 */
package com.xh.hoverbtnstu.rule.percent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.hoverbtnstu.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.hoverbtnstu.view.btn.DoubtBtnView;
import com.xh.hoverbtnstu.view.btn.EmojiBtnView;
import com.xh.hoverbtnstu.view.btn.HappyBtnView;
import com.xh.hoverbtnstu.view.btn.MessageBtnView;
import com.xh.hoverbtnstu.view.btn.NoteBtnView;
import com.xh.hoverbtnstu.view.btn.SignOutBtnView;
import com.xh.hoverbtnstu.view.btn.SplitView;

public class BtnPercentLayoutHelper extends BaseBtnLayoutHelper {
    private static final String TAG = "BtnPercentLayoutHelper";

    private SignOutShowPercentRule mSignOutShowRule;
    private SyncStatusPercentRule mSyncStatusRule;
    private PlayStatusPercentRule mPlayStatusRule;
    private LeavePermissionPercentRule mLeavePermissionRule;
    private final EmojiPermissionPercentRule mEmojiPermissionRule;
    private final EmojiStuPermissionPercentRule emojiStuPermissionPercentRule;
    private ScreenShotPermissionPercentRule mScreenShotPermissionRule;
    private final SoundRecordPercentRule soundRecordPercentRule;
    private final NotePermissionPercentRule notePermissionPercentRule;
    private WenDaStatusPercentRule mChoiceStatusPercentRule;

    public BtnPercentLayoutHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);
        //悬浮球UI
        DoubtBtnView doubtBtnView = new DoubtBtnView(context);
        // Views are added in this sequence, which becomes their child order inside btnLayout.
        btnLayout.addView(doubtBtnView);
        HappyBtnView happyBtnView = new HappyBtnView(context);
        btnLayout.addView(happyBtnView);
        EmojiBtnView emojiBtnView = new EmojiBtnView(context);
        btnLayout.addView(emojiBtnView);
        SplitView splitView = new SplitView(context);
        btnLayout.addView(splitView);
        MessageBtnView messageBtnView = new MessageBtnView(context);//留言
        btnLayout.addView(messageBtnView);
        NoteBtnView noteBtnView = new NoteBtnView(context);//笔记
        btnLayout.addView(noteBtnView);
        CropBtnView cropBtnView = new CropBtnView(context);
        btnLayout.addView(cropBtnView);
        SignOutBtnView signOutBtnView = new SignOutBtnView(context);
        btnLayout.addView(signOutBtnView);
        //悬浮球预设效果设置Rule
        mSignOutShowRule = new SignOutShowPercentRule(signOutBtnView, () -> {
            Log.d(TAG, "BtnLayoutHelper: 签退状态改变，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        mSyncStatusRule = new SyncStatusPercentRule(cropBtnView, doubtBtnView,
                happyBtnView, emojiBtnView, messageBtnView, splitView);

        mPlayStatusRule = new PlayStatusPercentRule(cropBtnView, doubtBtnView,
                happyBtnView, emojiBtnView, messageBtnView, splitView, () -> {
            Log.d(TAG, "BtnLayoutHelper: 播放状态改变，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        mLeavePermissionRule = new LeavePermissionPercentRule(messageBtnView, () -> {
            Log.d(TAG, "BtnLayoutHelper: 留言权限变动，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        mEmojiPermissionRule = new EmojiPermissionPercentRule(doubtBtnView, happyBtnView,
                emojiBtnView, splitView, () -> {
            Log.d(TAG, "BtnLayoutHelper: 表情权限变动，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        // This rule's callback refreshes without logging, unlike the others.
        emojiStuPermissionPercentRule = new EmojiStuPermissionPercentRule(
                happyBtnView, doubtBtnView, emojiBtnView, () ->
                BtnPopupManager.getInstance().refreshBtn());

        mScreenShotPermissionRule = new ScreenShotPermissionPercentRule(cropBtnView, () -> {
            Log.d(TAG, "BtnLayoutHelper: 截屏权限变动，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        // The sound record rule gets the crop button only and no refresh callback.
        soundRecordPercentRule = new SoundRecordPercentRule(cropBtnView);

        notePermissionPercentRule = new NotePermissionPercentRule(noteBtnView, () -> {
            Log.d(TAG, "BtnLayoutHelper: 笔记本权限变动，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        mChoiceStatusPercentRule = new WenDaStatusPercentRule(noteBtnView);
    }

    @Override
    public void checkValidStatus(Activity activity) {
        // Each call gives a rule the Activity now on screen; only these four rules take one.
        mSyncStatusRule.setNowShowActivity(activity);
        soundRecordPercentRule.setNowShowActivity(activity);

        mChoiceStatusPercentRule.setNowShowActivity(activity);
        mScreenShotPermissionRule.setNowShowActivity(activity);
    }

    @Override
    public void clearAll() {
        // For the emoji, leave, note and play rules in this document, clearAll removes the
        // listeners added in their constructors, and none of them has a method to register again,
        // so the helper is not meant to keep working afterwards.
        mSignOutShowRule.clearAll();
        mSyncStatusRule.clearAll();
        mPlayStatusRule.clearAll();
        mLeavePermissionRule.clearAll();
        mEmojiPermissionRule.clearAll();
        mScreenShotPermissionRule.clearAll();
        notePermissionPercentRule.clearAll();
        mChoiceStatusPercentRule.clearAll();
    }

}
