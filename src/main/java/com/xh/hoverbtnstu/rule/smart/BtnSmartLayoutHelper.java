/*
 * Builds the student floating buttons for this mode and binds each one to rule objects that push
 * state into it. The constructor creates the note, blackboard, hands, crop and AI question views,
 * adds them to the layout, then builds the rules, which set initial state and register their
 * listeners as they are constructed. The hands view is shared by four rules (sync, play status,
 * permission, activity match), each calling a different setter on it. checkValidStatus passes the
 * current activity to the activity-based rules, and clearAll passes teardown on to the rules.
 */
package com.xh.hoverbtnstu.rule.smart;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.hoverbtnstu.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtnstu.rule.online.ClassStatusOnlineRule;
import com.xh.hoverbtnstu.view.btn.AIQuestionBtnView;
import com.xh.hoverbtnstu.view.btn.BlackBoardBtnView;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.hoverbtnstu.view.btn.NoteBtnView;

public class BtnSmartLayoutHelper extends BaseBtnLayoutHelper {
    private static final String TAG = "BtnSmartLayoutHelper";

    private final HandPermissionOnlineRule handPermissionOnlineRule;
    private HandSmartOnlineRule handOnlineRule;
    private SyncStatusSmartRule mSyncStatusRule;
    private PlayStatusSmartRule mPlayStatusSmartRule;
    private ClassStatusOnlineRule mClassStatusOnlineRule;
    private WenDaStatusSmartRule mChoiceStatusSmartRule;
    private final ClassStatusSmartRule classStatusSmartRule;
    private AiQuestionStatusSmartRule mAiQuestionStatusSmartRule;

    public BtnSmartLayoutHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);
        NoteBtnView noteBtnView = new NoteBtnView(context);
        btnLayout.addView(noteBtnView);

        BlackBoardBtnView blackBoardBtnView = new BlackBoardBtnView(context);
        btnLayout.addView(blackBoardBtnView);

        HandsBtnView handsBtnView = new HandsBtnView(context);
        btnLayout.addView(handsBtnView);

        CropBtnView cropBtnView = new CropBtnView(context);
        btnLayout.addView(cropBtnView);

        /*Ai问答*/
        AIQuestionBtnView aiQuestionBtnView = new AIQuestionBtnView(context);
        btnLayout.addView(aiQuestionBtnView);

        /*同步状态*/
        mSyncStatusRule = new SyncStatusSmartRule(handsBtnView);

        /*课堂/回放*/
        mPlayStatusSmartRule = new PlayStatusSmartRule(handsBtnView, () -> {
            // A play-state change can alter the hands button, so the whole button set is refreshed
            // through the shared popup manager.
            Log.d(TAG, "BtnLayoutHelper: 播放状态改变，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        /*举手权限*/
        handPermissionOnlineRule = new HandPermissionOnlineRule(handsBtnView, () -> {
            // Called after a batch permission message has been applied, so the refreshed buttons
            // see the new permission.
            Log.d(TAG, "BtnLayoutHelper: 留言权限变动，请求刷新");
            BtnPopupManager.getInstance().refreshBtn();
        });

        // The blackboard button reuses the rule from the online package.
        mClassStatusOnlineRule = new ClassStatusOnlineRule(blackBoardBtnView, 1);

        /*上课状态*/
        classStatusSmartRule = new ClassStatusSmartRule(cropBtnView);

        /*问答区状态*/
        mChoiceStatusSmartRule = new WenDaStatusSmartRule(noteBtnView);

        // Starts the hands button with synComment off until checkValidStatus supplies an activity.
        handOnlineRule = new HandSmartOnlineRule(handsBtnView);

        /*ai问答区状态*/
        mAiQuestionStatusSmartRule = new AiQuestionStatusSmartRule(aiQuestionBtnView);

    }

    @Override
    public void setLinkClass(boolean isLinkClass) {
        super.setLinkClass(isLinkClass);
        if (mPlayStatusSmartRule != null) {
            mPlayStatusSmartRule.setLinkClass(isLinkClass);
        }
    }

    @Override
    public void checkValidStatus(Activity activity) {
        handOnlineRule.setNowShowActivity(activity);
        mChoiceStatusSmartRule.setNowShowActivity(activity);
        mAiQuestionStatusSmartRule.setNowShowActivity(activity);
    }

    @Override
    public void clearAll() {
        mSyncStatusRule.clearAll();
        mPlayStatusSmartRule.clearAll();
        handPermissionOnlineRule.clearAll();
        mClassStatusOnlineRule.clearAll();
        mChoiceStatusSmartRule.clearAll();
        classStatusSmartRule.clearAll();
    }
}
