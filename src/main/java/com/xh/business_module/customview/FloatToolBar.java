/*
 * Builds and drives a draggable floating toolbar that is inflated into an activity's content view
 * and holds the close, permission, lock/sync, handwriting, answer-card, ask, expand and open
 * controls. show() inflates the layout, wires the click handlers and picks what is visible from
 * sync mode, client role and screen size. It then registers a socket handler and a context-message
 * listener, and removes both when the activity reports lifecycle state 8. Lock state lives in a
 * static flag shared by every instance: setLocked updates it and the label, and a teacher client
 * also broadcasts it as a socket message. Incoming lock messages are relayed through
 * ContextMessage back into setLocked, and the lazy view getters search the current content view,
 * so they need show() to have run first.
 */
package com.xh.business_module.customview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.signtip.SignTipTeaManager;
import com.xh.tea.weiget.SmartHandWritingToolView;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.ViewUtil;

// 悬浮工具栏
public class FloatToolBar {
    /**
     * Sync mode as passed to show(); it picks the close button's behaviour and whether the lock
     * and permission controls appear.
     */
    private boolean isSyn;
    private DragFoldLayout content; //布局
    private ImageView ivClose;
    private ImageView ivPermissionSetting;
    private SmartHandWritingToolView handWritingTools;
    /**
     * Handwriting tool visibility saved before hiding it, so it can be restored when the head bar
     * is shown again or comment mode ends.
     */
    private int handToolVisibility;
    private LinearLayout llSyn;
    private ImageView ivLock;
    ImageView tvAsk, ivExpanse;
    private TextView tvText;

    private ViewGroup llLeftContainer, llRightContainer;

    //====================== 答题卡 ================
    private View llAnswer;
    private ImageView ivAnswerCard;
    private TextView answerTv;
    /**
     * Last state passed to getAnswerCardView.
     */
    private UnSynHeadBar.AnswerCardState currentState; // 答题卡状态


    TextView tvModifyAll;
    private BaseActivity activity;
    private SynHeadBar.Listener listener;

    private boolean isPdf;
    /**
     * Set when the PDF end-study dialog is confirmed, so the replayed lock click gets past the
     * dialog check; that click clears it again.
     */
    private boolean isConfirm;
    private boolean isComment;// 是否是点评

    private SwitchCompat switchOpenBtn;
    private View llOpen;

    /**
     * Turns incoming lock socket messages into an "action_syn_lock" context message, so
     * messageListener applies them through setLocked; it returns false for every message.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener onMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            // 1100: 同步锁屏消息
            if (socketMessage.getType() == ISocketCode.CODE_SYN_LOCK) {
                ContextMessage.sendMsg("action_syn_lock", socketMessage.getData());
            }
            return false;
        }
    };
    /**
     * Cleared by setCanNotOperHandWriting; while false, the head-bar message neither hides nor
     * restores the handwriting tools.
     */
    private boolean isCanHandleHandWriting = true;

    public ImageView getPermissionView() {
        return ivPermissionSetting;
    }

    public DragFoldLayout getContentView() {
        return content;
    }

    public ImageView getCloseView() {
        return ivClose;
    }

    public HandWritingToolView getHandWritingTool() {
        return handWritingTools;
    }

    public ViewGroup getLlLeftContainer() {
        return llLeftContainer;
    }

    public ViewGroup getLlRightContainer() {
        return llRightContainer;
    }

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        // Visibilities saved on hide and restored on show; as fresh int fields they start at 0,
        // which equals View.VISIBLE.
        int expendVisibility, askVisibility;

        @Override
        public void onMessage(String key, Object object) {
            // True hides controls: non-teachers stop after hiding the close button, while teachers
            // also dim the permission button, hide ask, switch lock permission on and, outside PDF
            // mode, force a lock through the listener.
            if ("SHOW_OR_HIDE_SYN_HEAD_BAR".equals(key)) {
                if ((Boolean) object) {
                    // Handwriting is hidden here only when already locked; when unlocked, the
                    // forced lock below handles visibility for non-teacher roles only.
                    if (isLock && isCanHandleHandWriting) {
                        handToolVisibility = handWritingTools.getVisibility();
                        handWritingTools.setVisibility(View.GONE);
                    }

                    if (getExpanseView() != null && getExpanseView().getVisibility() != View.GONE) {
                        expendVisibility = getExpanseView().getVisibility();
                        getExpanseView().setVisibility(View.GONE);
                    }

                    ivClose.setVisibility(View.GONE);
                    if (isTeacher) {
                        if (llSyn.isEnabled()) llSyn.setAlpha(.3f);
                        ivPermissionSetting.setEnabled(false);
                        ivPermissionSetting.setAlpha(.3f);
                    } else return;

                    if (tvAsk != null && tvAsk.getVisibility() != View.GONE) {
                        askVisibility = tvAsk.getVisibility();
                        tvAsk.setVisibility(View.GONE);
                    }
                    setPermission(true);
                    if (listener != null && !isPdf) {
                        llSyn.setEnabled(false);
                        listener.onAutoLock(true, true);
                        // onLockChange fires only on a real change; setLocked then updates the
                        // flag and, for a teacher, sends the socket message.
                        if (!isLock) listener.onLockChange(true);
                        setLocked(true);
                    }
                } else if (isTeacher && !isSimpleApp && !isAssistant) {
                    llSyn.setAlpha(1f);
                    llSyn.setEnabled(true);
                    ivPermissionSetting.setEnabled(true);
                    ivPermissionSetting.setAlpha(1f);
                    if (tvAsk != null) tvAsk.setVisibility(askVisibility);

                    if (isCanHandleHandWriting) {
                        handWritingTools.setVisibility(handToolVisibility);
                    }

                    if (getExpanseView() != null) getExpanseView().setVisibility(expendVisibility);
                    ivClose.setVisibility(View.VISIBLE);
                }
            } else if ("action_syn_lock".equals(key)) {
                // Only the first character counts: '0' unlocks and anything else locks, so the "1"
                // built by sendMsg locks; an empty string is ignored.
                String data = ((String) object);
                if (TextUtils.isEmpty(data)) return;
                if (data.charAt(0) == '0') {
                    setLocked(false);
                } else {
                    setLocked(true);
                }
            } else if ("toogle_supplement_layout".equals(key)) {
                // A false value switches the handwriting gesture toggle off; true leaves it as is.
                if (!((Boolean) object)) {
                    handWritingTools.toggleSwitchGesture(false);
                }


            }
        }
    };

    /**
     * Never reassigned in this class, so sendMsg is stopped only by the simple-app check.
     */
    private boolean sendLockEvent = true;
    /**
     * Role flags are read once, when the toolbar object is created.
     */
    private final boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
    private final boolean isSimpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
    private final boolean isAssistant = RoleJudgmentHelper.getInstance().isAssistant();

    public void show(final BaseActivity activity, boolean synMode) {
        this.isSyn = synMode;
        this.activity = activity;
        // 从父布局移除旧视图
        ViewUtil.removeFromParent(content);
        content = (DragFoldLayout) LayoutInflater.from(activity).inflate(R.layout.layout_float_tool_bar, null);
        ivClose = content.findViewById(R.id.ivBack);
        initCloseBtn();

        ivPermissionSetting = content.findViewById(R.id.ivPermissionSetting);
        ivPermissionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SynPermissionMenu.getInstance().show(getContext(), ivPermissionSetting);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        handWritingTools = content.findViewById(R.id.handWritingTools);
        llAnswer = content.findViewById(R.id.llAnswer);
        ivAnswerCard = content.findViewById(R.id.iv_answer_card);
        answerTv = content.findViewById(R.id.answer_tv);
        llLeftContainer = content.findViewById(R.id.ll_left_container);
        llRightContainer = content.findViewById(R.id.ll_right_container);
        ImageView ivLeft = content.findViewById(R.id.ivLeft);
        ImageView ivRight = content.findViewById(R.id.ivRight);
        TextView tvHand = content.findViewById(R.id.tvHand);
        // Must run before the sync block, which uses llSyn, tvText and ivLock bound here.
        initLock();
        if (isSyn) {
            ivClose.setImageResource(R.drawable.ic_close_syn);
            if (isTeacher) {
                if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                    ivClose.setVisibility(View.GONE);
                    ivPermissionSetting.setVisibility(View.GONE);
                } else if (RoleJudgmentHelper.getInstance().isAssistant()) {
                    ivPermissionSetting.setVisibility(View.GONE);
                    ivClose.setVisibility(View.GONE);
                    handWritingTools.setVisibility(View.GONE);
                }
            } else {
                // Students get no click handler on the lock control, so tapping it does nothing.
                llSyn.setOnClickListener(null);
                ivClose.setVisibility(View.GONE);
                ivPermissionSetting.setVisibility(View.GONE);
                handWritingTools.setVisibility(View.GONE);
            }
            llSyn.setVisibility(View.VISIBLE);

            // Only a non-assistant teacher can press the lock control; for everyone else the lock,
            // icon and text are disabled.
            enableSynView(isTeacher && !RoleJudgmentHelper.getInstance().isAssistant());
        } else {
            ivPermissionSetting.setVisibility(View.GONE);
            llSyn.setVisibility(View.GONE);
        }

        // The left/right arrows and hand label, together with the label's parent, are shown only
        // on big screens.
        if (ScreenConfig.isBigScreen()) {
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
            tvHand.setVisibility(View.VISIBLE);
            ((ViewGroup) tvHand.getParent()).setVisibility(View.VISIBLE);
        } else {
            ivLeft.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
            tvHand.setVisibility(View.GONE);
            ((ViewGroup) tvHand.getParent()).setVisibility(View.GONE);
        }
        ViewUtil.addView((ViewGroup) activity.getContentView(),
                content, ViewUtil.ViewLevel.HIGH);

        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
        ContextMessage.addMessageListener(messageListener);

        // Lifecycle state 8 is treated as destroy: the permission menu is removed and this
        // listener unregisters itself along with both message listeners.
        activity.addActivityLifeListener(new OnActivityLifeListener() {
            @Override
            public void onLifeCall(Activity activity, int lifeState) {
                // 8: 页面销毁
                if (8 == lifeState) {
                    SynPermissionMenu.getInstance().remove();
                    ((BaseActivity) activity).removeActivityLifeListener(this);
                    removeListener();
                }
            }
        });
        // Placed at the right-bottom position after being added to the content view.
        content.layoutRightBottom();
    }

    /**
     * Cancel does nothing; confirm sets isConfirm and replays the lock click, so the second pass
     * locks instead of reopening the dialog.
     */
    private void showFinishStudyDlg() {
        CommonNewInstanceDialogHelper.getInstance().setTitle("结束研读?")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        isConfirm = true;
                        llSyn.performClick();
                    }
                })
                .show(false);
    }

    private void initLock() {
        llSyn = content.findViewById(R.id.llSyn);
        tvText = content.findViewById(R.id.syn_text_tv);
        ivLock = content.findViewById(R.id.ivLock);
        // Example in PDF mode while unlocked: the click gives selected = true with isConfirm
        // false, so the dialog opens; on confirm the replayed click again gives true, isConfirm is
        // cleared and the screen locks.
        llSyn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In comment mode the click is only tracked and the lock state stays as is.
                if (isComment) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                boolean selected = !ivLock.isSelected();
                if (isPdf && selected && !isConfirm) {
                    showFinishStudyDlg();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isConfirm) isConfirm = false;
                // Order: flag and label first, then the lock permission entry, then the toast,
                // then the listener callbacks with the new value.
                setLocked(selected);
                setPermission(selected);
                if (selected) {
                    ToastUtils.showShort("已锁定 学生屏幕已受控制");
                } else {
                    if (isPdf) {
                        ToastUtils.showShortSafe("自研已开启，学生可作答上交");
                    } else {
                        ToastUtils.showShort("已解锁 学生可在本任务中自由查看");
                    }
                    // Unlocking always disables the modify-all button.
                    getModifyBtn().setEnabled(false);
                }
                if (listener != null) {
                    listener.onAutoLock(selected, false);
                    listener.onLockChange(selected);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void removeListener() {
        ContextMessage.removeMessageListener(messageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener);
    }

    /**
     * 不可操作手写
     */
    public void setCanNotOperHandWriting() {
        isCanHandleHandWriting = false;
    }

    /**
     * Permission entry 4 mirrors the lock state, so it follows every lock toggle.
     */
    private void setPermission(boolean select) {
        // 4: 锁屏权限
        SynPermissionMenu.getInstance().getPermission(4).setOn(select);
    }

    public TextView getModifyBtn() {
        if (tvModifyAll == null) {
            tvModifyAll = content.findViewById(R.id.tvModifyAll);
        }
        return tvModifyAll;
    }

    /**
     * 设置为pdf状态
     */
    public void setPdf() {
        isPdf = true;
    }

    /**
     * Each state sets only some properties, so icons, backgrounds or colours set by an earlier
     * state stay in place; NONE just hides the view.
     */
    public View getAnswerCardView(UnSynHeadBar.AnswerCardState state) {
        currentState = state;
        if (state == UnSynHeadBar.AnswerCardState.CREATE) {
            //图片 文字
            llAnswer.setVisibility(View.VISIBLE);
            ivAnswerCard.setImageResource(R.drawable.ic_create_big);
        }
        if (state == UnSynHeadBar.AnswerCardState.STATISTICS) {
            //图片 文字 背景
            llAnswer.setVisibility(View.VISIBLE);
            // Teachers get the statistics icon, while other clients keep the icon and get a new
            // background and grey text.
            if (isTeacher) {
                ivAnswerCard.setImageResource(R.drawable.icon_answer_statistics);
            } else {
                llAnswer.setBackgroundResource(R.drawable.bg_syning);
                answerTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
            }
        }
        if (state == UnSynHeadBar.AnswerCardState.EDIT) {
            llAnswer.setVisibility(View.VISIBLE);
            ivAnswerCard.setImageResource(R.drawable.icon_answer_statistics);
        }
        if (state == UnSynHeadBar.AnswerCardState.WORK) {
            llAnswer.setVisibility(View.VISIBLE);
            llAnswer.setBackgroundResource(R.drawable.bg_answer_sheet_un_sub);
            answerTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        if (state == UnSynHeadBar.AnswerCardState.NONE) {
            llAnswer.setVisibility(View.GONE);
        }
        return llAnswer;
    }

    public View getOpenContainer() {
        if (llOpen == null) {
            llOpen = content.findViewById(R.id.llOpen);
        }
        return llOpen;
    }

    public SwitchCompat getOpenSwitchBtn() {
        if (switchOpenBtn == null) {
            switchOpenBtn = content.findViewById(R.id.switchOpenBtn);
        }
        return switchOpenBtn;
    }

    /**
     * Visibility is reset on every call from the client role, not only on first lookup.
     */
    public ImageView getAskView() {
        if (tvAsk == null) {
            tvAsk = content.findViewById(R.id.tvAsk);
        }
        if (RoleJudgmentHelper.getInstance().isAssistant()
                || RoleJudgmentHelper.getInstance().isBaiFenYunApp()
                || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            tvAsk.setVisibility(View.GONE);
        } else {
            tvAsk.setVisibility(View.VISIBLE);
        }
        return tvAsk;
    }

    public ImageView getExpanseView() {
        if (ivExpanse == null) {
            ivExpanse = content.findViewById(R.id.ivExpanse);
        }
        return ivExpanse;
    }

    /**
     * Static and starting as locked, so the value is shared by all toolbars and outlives the
     * inflated views.
     */
    private static boolean isLock = true;

    public static boolean isLock() {
        return isLock;
    }

    /**
     * 设置是否是锁屏状态
     *
     * @param lock 新的锁屏状态
     * @return 之前的状态
     */
    public static boolean setLock(boolean lock) {
        boolean pre = isLock;
        isLock = lock;
        return pre;
    }

    /**
     * Toasts or the broadcast happen only on a real change, but the selection, label and
     * handwriting visibility are refreshed on every call, so passing the current value re-syncs
     * the UI.
     */
    public void setLocked(boolean lock) {
        if (lock != isLock) {
            if (!isTeacher) {
                if (!lock) {
                    if (isPdf) {
                        ToastUtils.showShortSafe("自研已开启，学生可作答上交");
                    } else {
                        ToastUtils.showShortSafe("已解锁 你可在本任务中自由查看");
                    }
                } else {
                    ToastUtils.showShortSafe("已锁定 你的屏幕已受控制");
                }
            } else {
                sendMsg(lock);
            }
        }
        isLock = lock;
        llSyn.setSelected(isLock);
        // Comment mode's "点评中" label takes priority over the lock labels.
        if (isComment) {
            tvText.setText("点评中");
        } else if (isLock) {
            tvText.setText("讲解中");
        } else {
            tvText.setText("研读中");
        }
        // Students and assistants see handwriting only while unlocked, and unlocking also resets
        // the tool's UI.
        if (!isTeacher || isAssistant) {
            handWritingTools.setVisibility(lock ? View.GONE : View.VISIBLE);
            if (!lock) {
                handWritingTools.resetUI();
            }
        }
    }

    private void enableSynView(boolean enable) {
        llSyn.setEnabled(enable);
        ivLock.setEnabled(enable);
        tvText.setEnabled(enable);
    }

    public void setCsbSynchronousCommentVisibility(boolean isComment) {
        this.isComment = isComment;
        // Entering comment mode disables the lock control, hides the permission button and hides
        // handwriting after saving its visibility.
        if (isComment) {
            tvText.setText("点评中");
            enableSynView(false);
            ivPermissionSetting.setVisibility(View.GONE);
            handToolVisibility = handWritingTools.getVisibility();
            handWritingTools.setVisibility(View.GONE);
        } else if (isTeacher && !isSimpleApp && !isAssistant) {
            enableSynView(true);
            // Re-applies the current lock to replace the "点评中" label; since the value is
            // unchanged, no toast or message is sent.
            setLocked(isLock);
            handWritingTools.setVisibility(handToolVisibility);
            if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                ivPermissionSetting.setVisibility(View.VISIBLE);
            }
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                ivPermissionSetting.setVisibility(View.GONE);
            }
            llSyn.setVisibility(View.VISIBLE);
        } else {
            ivPermissionSetting.setVisibility(View.GONE);
        }
    }

    private void sendMsg(boolean lock) {
        // The payload is "1" for lock and "0" for unlock, matching the first-character check in
        // messageListener; it is sent from teacher to all.
        if (!sendLockEvent || RoleJudgmentHelper.getInstance().isSimpleApp()) return;
        SocketMessage message = new SocketMessage();
        message.setMessageType(ISocketCode.CODE_SYN_LOCK);
        message.setDataString(lock ? "1" : "0");
        message.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    private void initCloseBtn() {
        // Outside sync mode the close button finishes the activity; in sync mode it opens the quit
        // menu.
        if (!isSyn) {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuitSynMenu.show(getContext(), v, new QuitSynMenu.Listener() {
                        @Override
                        public void onClose() {
                            // Without a listener, closing finishes the hosting activity when the
                            // context is one.
                            if (listener != null) listener.onSynClose();
                            else if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        }

                        @Override
                        public void onDismiss() {
                            if (listener != null) listener.onQuitDialogDismiss();
                        }

                        @Override
                        public void onEndClass() {
                            // 结束课堂
                            SignTipTeaManager.getInstance().showClickConfirmDialog();
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Reads the context from content, so it fails before show() has inflated the layout.
     */
    private Context getContext() {
        return content.getContext();
    }

    public void setListener(SynHeadBar.Listener listener) {
        this.listener = listener;
    }

}
