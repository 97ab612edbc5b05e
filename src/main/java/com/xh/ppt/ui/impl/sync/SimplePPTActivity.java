/*
 * Makes this screen the operating side of a synchronized PPT display. It enables page control and
 * drawing, runs page toggles as script in the web view, and forwards tool-config changes over the
 * sync channel. Timeline updates are sent only when they differ from the last one sent. Incoming
 * sync messages switch scratch-paper (draft) mode and restore tool settings, and student-list
 * open/close messages hide or show the handwriting tools. The presenter's ignore-page flag is set
 * during setup and cleared by a touch-down or any timeline send. The student-list listener is
 * added in handlingRoleBusiness and removed in onMyDestroy.
 */
package com.xh.ppt.ui.impl.sync;

import android.view.MotionEvent;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.commbean.PptSyncBean;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.ViewHandler;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.ppt.presenter.impl.PptDisplayPresenter;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.Vector;

public class SimplePPTActivity extends SyncPptDisplayActivity {
    /**
     * Together with curIndex, curStep and curTrigger, this holds the last timeline that was sent.
     * The -1 starting values make the first call differ unless page, step and trigger are all -1
     * and isBacks is false.
     */
    private boolean isBack;
    /**
     * Saved visibility of synHeadBar while another student explains. A value of -1 means nothing
     * is saved, so stopExplain restores the bar only after otherStuExplainStart has run.
     */
    int toolsVisible = -1;
    private int curIndex = -1;
    private int curStep = -1;
    private int curTrigger = -1;

    /**
     * 复写处理角色业务，初始化一些自己需要的数据
     */
    @Override
    public void handlingRoleBusiness() {
        // The parent runs first, and the calls below then override its defaults: it locks the web
        // view with setCanOperate(false) and hides the head bar's handwriting tool.
        super.handlingRoleBusiness();
        // This flag stays set until the first touch-down in dispatchTouchEvent or the next
        // baseSendCurrentTimeLine call clears it.
        presenter.setIgnorePage(true);
        ClassRoomConfig.getInstance().setPptSyncStatus(true);
        pptWebView.setCanOperate(true);
        handWritingTools.setVisibility(View.VISIBLE);
        handWritingView.setCanDraw(true);
        handWritingWritingPaperView.setCanDraw(true);
        synHeadBar.getExpanseView().setVisibility(View.GONE);
        handWritingTools.setScratchPaperBtnVisibility(true);
        handWritingTools.registerScratchPaperObserver(scratchPaperObserver);
        handWritingTools.registerTogglePageObserver(new HandToolObserver.ITogglePageObserver() {
            @Override
            public void onTogglePage(boolean isNext) {
                // While scratch mode is active, page toggles are dropped so the slide does not
                // move under the draft.
                if (presenter.isScratch())
                    return;
                // Runs the page's own ExecNext or ExecGoBack function inside the web view.
                pptWebView.loadUrl(isNext ? "javascript:ExecNext()" : "javascript:ExecGoBack()");
            }
        });
        handWritingTools.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
            @Override
            public void onConfigChange(HandWritingToolMoreConfig config) {
                // The receiving side applies the config through restoreHandWritingConfig in
                // onMsgEvent.
                SynChannelManager.getInstance().sendToolConfigChange(config);
            }
        });
        // Paired with removeOnMessageHandlerListener in onMyDestroy.
        MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN clears the flag. Every event, including moves and ups, is still passed
        // to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            presenter.setIgnorePage(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void baseSendCurrentTimeLine(int page, int step, int currentPDFPage, boolean isBacks, long realTime) {
        Log.i("chf", "baseSendCurrentTimeLine " + page + "," + step);
        // 时间线有变化才发送
        if (curIndex != page || curStep != step || curTrigger != currentPDFPage || isBack != isBacks) {
            curIndex = page;
            curStep = step;
            curTrigger = currentPDFPage;
            isBack = isBacks;
            presenter.sendCurrentTimeLine(page, step, currentPDFPage, isBacks, realTime, isTeacher());
        }
        // The flag is cleared whether or not anything was sent.
        presenter.setIgnorePage(false);
    }

    @Override
    public void baseSendMediaTimeLineExactly(int page, int currentPDFPage, double currentTime, int step, long realTime, int uiPage) {
        presenter.sendMediaTimeLineExactly(page, currentPDFPage, currentTime, step, realTime, uiPage);
    }

    @Override
    public void baseSendMediaTimeLine(int index, int step, int isPlaying, int currentPage, long realTime) {
        presenter.baseSendMediaTimeLine(index, step, isPlaying, currentPage, realTime, isTeacher());
        // The media ignore flag is cleared after each media send.
        presenter.setIgnoreMedia(false);
    }

    @Override
    public void baseSendSynchronous(String index) {
        presenter.baseSendSynchronous(index);
    }

    @Override
    public void onMsgEvent(String msgType, Object data) {
        // After this chain, super.onMsgEvent runs as well, so the parent also handles command 8
        // and command 6 for the same message.
        if (msgType.equals("handwriting_callback_data_action")) {
            Vector datas = (Vector) data;
            ((PptDisplayPresenter) presenter).onLocalDataChanged(datas);
        } else if (msgType.equals("action_socket_ppt_sync")) {
            PptSyncBean pptSyncBean = (PptSyncBean) data;
            if (!(taskId.equals(pptSyncBean.getTaskId()))) {
                // Returning here also skips super.onMsgEvent, so the parent never sees sync
                // messages for another task.
                return;
            }
            int command = pptSyncBean.getCommand();
            // Command 8 applies the draft operation, mirrors the scratch button's selected state,
            // and switches modes. Command 6, the full-data message, only switches the mode to
            // match isDraftS.
            if (command == 8) {
                presenter.draftOper(data);
                //同步拖动显示草稿按钮的动画效果
                synHeadBar.getHandWritingTool().setScratchPaperSelected(pptSyncBean.isDraftS());
                switchDraftState(pptSyncBean.isDraftS());
            } else if (command == 6) {
                switchDraftState(pptSyncBean.isDraftS());
            }
        } else if (msgType.equals("action_socket_tea_send_handwriting_tool_more_config_change")) {
            HandWritingToolMoreConfig config = (HandWritingToolMoreConfig) data;
            // Applies the tool configuration received from the sending side to the local tools.
            handWritingTools.restoreHandWritingConfig(config);
        }
        super.onMsgEvent(msgType, data);
    }


    //草稿模式切换
    private void switchDraftState(boolean isScratch) {
        // Turning scratch on shows the intercept layout, which the parent set to consume every
        // touch. It also locks the web view, points the tools at the paper view, and lets only
        // that view draw.
        if (isScratch) {
            itlInterceptLayout.setVisibility(View.VISIBLE);
            pptWebView.setCanOperate(false);
            handWritingTools.setHandWritingView(handWritingWritingPaperView);
            handWritingView.setCanDraw(false);
            handWritingWritingPaperView.setCanDraw(true);

        } else {
            //隐藏草稿纸之前，先保存当前页草稿片信息
            handWritingWritingPaperView.saveGeometryView();
            // The reverse order: the geometry is saved before the paper view loses drawing, then
            // the slide view regains input and tool focus.
            pptWebView.setCanOperate(true);
            handWritingView.setCanDraw(true);
            handWritingWritingPaperView.setCanDraw(false);
            itlInterceptLayout.setVisibility(View.GONE);
            handWritingTools.setHandWritingView(handWritingView);
        }
    }

    //草稿纸模式切换按钮
    HandToolObserver.IAddScratchPaperObserver scratchPaperObserver = new HandToolObserver.IAddScratchPaperObserver() {
        @Override
        public void onScratchClicked(boolean isChecked) {
            // The button state is updated first, then the presenter is told, then the local views
            // are switched.
            setScratchPaperBtnChecked();
            presenter.draftOper(isChecked);
            switchDraftState(isChecked);
        }
    };

    @Override
    protected void onMyDestroy() {
        // The parent's cleanup runs first, then this class's own student-list listener is removed.
        super.onMyDestroy();
        //清除获取名单的监听
        MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener);
    }

    //文档中的 开启名单/关闭名单
    private MessageHandleHelperForStudentList.OnMessageHandlerListener onMessageHandlerListener = new MessageHandleHelperForStudentList.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            // Unmatched types fall through, and the method returns false for every type.
            switch (socketMessage.getType()) {
                case ISocketCode.MESSAGE_TEACHER_TO_SIMPLE_OPEN:
                    try {
                        HLog.d("xhhyj", "onMessageHandler: 收到 老师通知大屏开启名单 大屏隐藏手写控件");
                        // The visibility change is posted to the main thread. The try block only
                        // covers posting; an exception thrown inside the lambda later is not
                        // caught here.
                        ViewHandler.runOnMain(() -> {
                            showHandWritingToolView(false);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ISocketCode.MESSAGE_TEACHER_TO_SIMPLE_CLOSE:
                    try {
                        HLog.d("xhhyj", "onMessageHandler: 收到 老师通知大屏关闭名单 大屏显示手写控件");
                        ViewHandler.runOnMain(() -> {
                            showHandWritingToolView(true);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            return false;
        }
    };

    /**
     * 显示或隐藏手写控件
     */
    private void showHandWritingToolView(boolean isShow) {
        // Guards against a tools view that was never bound.
        if (handWritingTools != null) {
            handWritingTools.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void stopExplain() {
        // Restores the saved visibility once and then resets the value to -1, so a second
        // stopExplain does nothing.
        if (toolsVisible != -1) {
            synHeadBar.setVisibility(toolsVisible);
            toolsVisible = -1;
        }
    }

    @Override
    protected void otherStuExplainStart() {
        // Called from the parent's hands-up listener. The bar's current visibility is saved before
        // it is hidden.
        toolsVisible = synHeadBar.getVisibility();
        synHeadBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isTeacher() {
        // Always true. The value is passed into the presenter's timeline and media send calls.
        return true;
    }
}
