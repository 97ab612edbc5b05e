/*
 * Gives a student free handwriting on a PDF while the teacher has unlocked the screen, and takes
 * it away again on lock. listenLockEvent registers one app-wide message listener that lives until
 * the head bar's activity is destroyed. That listener turns leave-permission messages into lock
 * messages, creates a helper on unlock, tears it down on lock, and reports both to the Listener.
 * Each helper binds a handwriting view, supplied or newly created, to the head bar's tool panel.
 * It wraps that view in a one-page writing helper that takes PDF scroll, zoom and page changes.
 */
package com.xh.pdf.ui.impl.stu;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.github.barteksc.pdfviewer.PDFView;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.manager.PdfHandWritingOnePageHelper;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.tea.weiget.SmartHandWritingToolView;

import frame.utils.ViewUtil;

/**
 * @描述 同步学生端pdf Unlock 处理类
 */
public class StuPdfUnlockHelper {

    /**
     * Set by addInto. remove, show, onScale and onScroll assume addInto has already run.
     */
    private PdfHandWritingView handWritingView;
    private PdfHandWritingOnePageHelper writingHelper;
    private HandWritingToolView toolView;
    /**
     * True when addInto created the handwriting view itself; this decides whether remove detaches
     * the view or only hides it.
     */
    private boolean ownsView;


    /**
     * Each listener holds at most one helper. It is created on unlock and cleared on lock, and the
     * tool start message shows or hides it without destroying it.
     */
    public static void listenLockEvent(String noteId, PdfHandWritingView handWritingView, PDFView pdfView, SynHeadBar synHeadBar, ViewGroup handWritingParent, Listener listener) {
        ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
            private StuPdfUnlockHelper unlockHelper;

            @Override
            public void onMessage(String action, Object data) {
                if ("action_syn_leave_hand_permission".equals(action)) {
                    LeaveChannelManager.LeaveHandPermission leaveHandPermission = (LeaveChannelManager.LeaveHandPermission) data;
                    if (null != leaveHandPermission && null != leaveHandPermission.synPermissionBeans) {
                        for (SynPermissionBean bean : leaveHandPermission.synPermissionBeans) {
                            // A type-4 permission becomes a lock message. Its first character is
                            // '1' when on and '0' when off, and a second character of '0'
                            // suppresses the toast; for example isOn false gives "00", a silent
                            // unlock. Only the first type-4 entry counts.
                            if (4 == bean.getType()) {
                                ContextMessage.sendMsg("action_syn_lock", (bean.isOn() ? "1" : "0") + "0");
                                break;
                            }
                        }
                    }
                } else if ("action_syn_lock".equals(action)) {
                    // The simple app and assistant roles ignore lock changes entirely.
                    if (RoleJudgmentHelper.getInstance().isSimpleApp() || RoleJudgmentHelper.getInstance().isAssistant()) {
                        return;
                    }
                    onLockChange((String) data);
                } else if ("syn_tea_start_right_tools".equals(action)) {
                    // Has effect only while unlocked: it hides or shows the views and fires onLock
                    // or onUnLock without removing the helper.
                    boolean showOrHide = (boolean) data;
                    if (null != unlockHelper) {
                        unlockHelper.show(showOrHide);
                        if (null != listener) {
                            if (showOrHide) {
                                listener.onUnLock(unlockHelper);
                            } else {
                                listener.onLock();
                            }
                        }
                    }
                }
            }

            private void onLockChange(String data) {
                ViewHandler.runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        // A first character of '0' unlocks and any other locks. A second character
                        // of '1', or no second character, shows a toast. So "0" unlocks with a
                        // toast, "00" unlocks silently and "11" locks with a toast.
                        if (TextUtils.isEmpty(data)) return;
                        char lockState = data.charAt(0);
                        boolean needAlter = data.length() > 1 ? data.charAt(1) == '1' : true;
                        if (lockState == '0') {
                            // A repeated unlock is ignored, so the existing helper and its strokes
                            // stay.
                            if (null != unlockHelper) return;
                            unlockHelper = new StuPdfUnlockHelper();
                            unlockHelper.addInto(noteId, handWritingView, pdfView, synHeadBar, handWritingParent);
                            if (needAlter) {
                                ToastUtils.showShortSafe("已解锁 你可在本任务中自由查看");
                            }
                            if (null != listener) {
                                listener.onUnLock(unlockHelper);
                            }
                        } else {
                            if (needAlter) {
                                ToastUtils.showShortSafe("已锁定 你的屏幕已受控制");
                            }
                            // Locking with no helper only shows the toast. Otherwise the note is
                            // saved and the listener is told before the views are removed.
                            if (null != unlockHelper) {
                                unlockHelper.saveNote();
                                if (null != listener) {
                                    listener.onLock();
                                }
                                unlockHelper.remove();
                                unlockHelper = null;
                            }
                        }
                    }
                });
            }
        };
        ContextMessage.addMessageListener(messageListener);
        // The head bar's context must be a BaseActivity. Its lifecycle removes the listener on
        // destroy, so the listener does not outlive the screen.
        BaseActivity activity = (BaseActivity) synHeadBar.getContext();
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                ContextMessage.removeMessageListener(messageListener);
            }
        });
    }

    /**
     * With a null view, a new one is created and added to viewGroup at a high view level. Either
     * way the view is shown, pivoted at its top-left corner so scaling anchors there, and bound to
     * the tool panel. The one-page helper is created after that binding, and clearing all strokes
     * from the panel clears it.
     */
    public void addInto(String noteId, PdfHandWritingView handWritingView, PDFView pdfView, SynHeadBar synHeadBar, ViewGroup viewGroup) {
        if (null == handWritingView) {
            handWritingView = new PdfHandWritingView(viewGroup.getContext());
            ViewUtil.addView(viewGroup, handWritingView, ViewUtil.ViewLevel.HIGH);
            ownsView = true;
        }
        this.handWritingView = handWritingView;
        handWritingView.setVisibility(View.VISIBLE);
        handWritingView.setPivotX(0);
        handWritingView.setPivotY(0);
        toolView = synHeadBar.getHandWritingTool();
        toolView.setVisibility(View.VISIBLE);
        if (toolView instanceof SmartHandWritingToolView) {
            ((SmartHandWritingToolView) toolView).post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        toolView.setHandWritingView(handWritingView);
        writingHelper = new PdfHandWritingOnePageHelper(pdfView, handWritingView, toolView);
        toolView.registerClearStrokesObserver(new HandToolObserver.IClearStrokesObserver() {
            @Override
            public void onClearAll() {
                if (null != writingHelper) {
                    writingHelper.clear();
                }
            }
        });
    }

    /**
     * This detaches handWritingView only when it was created here; a supplied view is hidden.
     */
    public void remove() {
        toolView.setVisibility(View.GONE);
        if (ownsView) {
            ViewUtil.removeFromParent(handWritingView);
        } else {
            handWritingView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the handwriting view and the tool panel together; addInto must have run first.
     */
    public void show(boolean show) {
        if (show) {
            handWritingView.setVisibility(View.VISIBLE);
            toolView.setVisibility(View.VISIBLE);
        } else {
            handWritingView.setVisibility(View.GONE);
            toolView.setVisibility(View.GONE);
        }
    }

    public PdfHandWritingView getHandWritingView() {
        return handWritingView;
    }

    public void saveNote() {

    }

    public void uploadNote(PdfHandWritingOnePageHelper.UploadNoteListener uploadNoteListener) {
    }

    public void onScale(float scaleRate) {
        handWritingView.onScale(scaleRate);
    }

    public void onScroll(int dx, int dy) {
        handWritingView.scroll(dx, dy);
    }

    /**
     * Forwards page changes to the one-page helper. Calling this before addInto throws, because
     * writingHelper is still null.
     */
    public void onPageChange(int page) {
        writingHelper.onPageChange(page);
    }

    /**
     * Returns an empty string while no writing helper exists.
     */
    public String getNote() {
        if (null != writingHelper) {
            return writingHelper.getNote();
        }
        return "";
    }

    public void clear() {
        if (null != writingHelper) {
            writingHelper.clear();
        }
    }

    /**
     * onUnLock receives the current helper. When a lock message triggers onLock, it fires before
     * that helper's views are removed.
     */
    public static abstract class Listener {

        public abstract void onLock();

        public abstract void onUnLock(StuPdfUnlockHelper pdfUnlockHelper);
    }
}
