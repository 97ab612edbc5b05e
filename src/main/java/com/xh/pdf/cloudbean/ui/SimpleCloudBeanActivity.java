/*
 * Student-side simple mode of the lesson-prep detail screen, built on StuCloudBeanActivity, that
 * keeps the student's PDF view and handwriting in step with the teacher. Local strokes, geometry
 * saves and tool-config changes go out through the presenter, HandWritingIntentService and
 * SynChannelManager. Incoming actions in onMsgEvent set or clear the presenter's ignore flag and
 * restore tool configs. That flag is shared with onScrollStop: when set, the next scroll stop only
 * clears it instead of sending a scroll-stop socket message. A socket listener added in
 * handlingRoleBusiness and removed in onMyDestroy hides or shows the handwriting tool view.
 */
package com.xh.pdf.cloudbean.ui;

import android.graphics.PointF;
import android.view.View;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.Vector;

/**
 * 备课详情，学生端，简单版
 */
public class SimpleCloudBeanActivity extends StuCloudBeanActivity {
    /**
     * Visibility of stuWritingToolView saved by otherStuExplainStart; -1 means nothing is saved,
     * so stopExplain restores it at most once per explanation.
     */
    int toolsVisible = -1;

    @Override
    public void initView() {
        super.initView();
        getIntent().getBundleExtra("bundle");
        // Sends true here, and onMyDestroy sends the same action with false, so the two calls must
        // stay paired.
        ContextMessage.sendMsg("action_cloud_bean_enter", true);
        synHeadBar.getHandWritingTool().setScratchPaperBtnVisibility(false);
    }

    @Override
    public void handlingRoleBusiness() {
        super.handlingRoleBusiness();
        // Puts the presenter into syncing mode before the handwriting views and their listeners
        // are wired up.
        presenter.setSyning(true);
        initHandWriting();
        stuWritingToolView.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
            @Override
            public void onConfigChange(HandWritingToolMoreConfig handWritingToolMoreConfig) {
                // Every tool config change made in the student tool view is forwarded through
                // SynChannelManager's shared instance.
                SynChannelManager.getInstance().sendToolConfigChange(handWritingToolMoreConfig);
            }
        });
        // Removed again in onMyDestroy; otherwise the shared helper would keep calling into this
        // activity after it is destroyed.
        MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        // action must not be null, because the first check calls equals on it before any of the
        // constant-first checks run.
        if (action.equals("handwriting_callback_data_action")) {
            ((PdfPresenter) presenter).onLocalDataChanged((Vector) data);
        } else if ("action_pdf_page_scroll".equals(action)) {
            // Scroll and zoom actions set ignore, so the following onScrollStop clears the flag
            // instead of sending a scroll-stop message.
            presenter.setIgnore(true);
        } else if ("action_pdf_zoom".equals(action)) {
            presenter.setIgnore(true);
        } else if (action.equals("action_socket_tea_send_handwriting_tool_more_config_change")) {
            stuWritingToolView.restoreHandWritingConfig((HandWritingToolMoreConfig) data);
        } else if ("ACTION_PDF_SCROLL_STOP".equals(action)) {
            // A scroll-stop action clears the flag directly, so the next local scroll stop is sent
            // again.
            presenter.setIgnore(false);
        }
        // The parent still receives every action, including the ones handled above.
        super.onMsgEvent(action, data);
    }

    private void initHandWriting() {

        /**
         * 默认PDF不能滚动
         */
        rlContainer.setIntercept(false);
        {
            // The tool view is bound to teaWritingView, so the student's pen, colors and clear
            // button act on that view.
            teaWritingView.setCanDraw(true);  //老师可以画画
            stuWritingToolView.setColorSelectListVisibility(true);// 学生端显示颜色选择连接
            stuWritingToolView.setHandWritingView(teaWritingView);

            //底部工具栏联动华保存
            teaWritingView.setMotionEventCallback(motionEvent -> {
                ((PdfPresenter) presenter).setNoteHasChange(true);
                // Each touch event marks the note as changed and is passed to the service together
                // with the current eraser state, draw type code, pen color, size threshold and a
                // final 0.
                HandWritingIntentService.startHandWritingIntentService(motionEvent,
                        teaWritingView.isRubber(),
                        teaWritingView.getDrawType().getCode(),
                        teaWritingView.getPenColor(),
                        teaWritingView.getPaintSizeThreshold(), 0);
            });


            teaWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
                @Override
                public void onSaveGeometry(HandWritingView handWritingView) {
                    // A saved geometry shape also counts as a note change, and only its geometry
                    // strokes are passed to the presenter.
                    presenter.setNoteHasChange(true);
                    String geometryStrokesOnly = handWritingView.getGeometryStrokesOnly();
                    presenter.onSaveGeometry(geometryStrokesOnly);
                }

                @Override
                public void onCancelGeometry(HandWritingView handWritingView) {

                }
            });
        }

        //清空按钮
        stuWritingToolView.registerClearStrokesObserver(() -> {
            ((PdfPresenter) presenter).clearAllNote();
            // clearAllNote always runs, but the visible strokes are cleared with userClear only
            // when isScratchNotIsOriginalDocument returns false.
            if (!((PdfPresenter) presenter).isScratchNotIsOriginalDocument())
                teaWritingView.userClear();
        });
    }

    @Override
    public void onStartComment() {
        /*点评面板-开启*/
        DiskLruCacheHelper.getInstance().put(taskId, getScrollOffset() + "");
        // The current scroll offset is cached as a string under taskId before the screen is locked
        // for the comment panel.
        setLockScreen(true);
        /*师生连线*/
        if (!isReview()) {
            tvSyncComment.setText("点评中");
            synLockImageView.setVisibility(View.GONE);
        }

        setAnswerSheetButtonVisible(false);
        synHeadBar.setVisibility(View.GONE);//点评期间，隐藏顶部的自己的锁屏按钮

        /**
         * 通知答题器卡
         */
        if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null) {
            // The answer card is saved only when an answer sheet interface has been registered
            // with PdfBridgeManager.
            PdfBridgeManager.getInstance().getAnswerSheetInterface().saveCardAnswer(getAnswerCardId());
        }

    }

    @Override
    public void onStopComment() {
        super.onStopComment();

        // Shows the head bar again, which onStartComment hid.
        synHeadBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void pdfPageScroll(int curPage, float zoom, float positionOffset) {
        super.pdfPageScroll(curPage, zoom, positionOffset);
        // Offsets are scaled to the container size. For example, an X offset of 300 in a
        // 1200-pixel-wide container gives 0.25, so the values sent do not depend on screen size.
        float curWidth = (pdfView.getCurrentXOffset()) / rlContainer.getWidth();
        float curHeight = (pdfView.getCurrentYOffset()) / rlContainer.getHeight();

        // The page sent is derived from positionOffset, not from the curPage argument.
        int pageAtPositionOffset = pdfView.getPageAtPositionOffset(positionOffset);
        presenter.setPageNum(pageAtPositionOffset);
        presenter.pdfScroll(pageAtPositionOffset, zoom, positionOffset, curWidth, curHeight);
    }

    @Override
    protected void pdfZoom(float previousZoom, float zoom, PointF focus) {
        super.pdfZoom(previousZoom, zoom, focus);

        // The zoom focus point is scaled to the container size in the same way as the scroll
        // offsets.
        float curWidth = (focus.x) / rlContainer.getWidth();
        float curHeight = (focus.y) / rlContainer.getHeight();

        presenter.pdfZoom(previousZoom, zoom, curWidth, curHeight);

    }

    @Override
    protected void onScrollStop() {
        super.onScrollStop();
        // A true flag means a scroll or zoom action arrived in onMsgEvent. It is reset and no
        // message is sent, so only scrolls with the flag clear are reported to the teacher.
        if (presenter.isIgnore()) {
            presenter.setIgnore(false);
        } else {
            sendPdfScrollStop();
        }
        // After every scroll stop, both the main and the scratch handwriting views can draw again.
        teaWritingView.setCanDraw(true); // 老师在批改
        handWritingScratchView.setCanDraw(true); // 老师可以画画
    }

    public void sendPdfScrollStop() {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setForward(111);
        socketMessage.setType(ISocketCode.CODE_PDF_SCROLL_STOP);
        socketMessage.setMessageCreateByCanvas();
        // The message is sent from student to teacher under the user id held by ClassRoomConfig.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        ContextMessage.sendMsg("action_cloud_bean_enter", false);
        //退出界面的时候，自动上传笔记，如果有
        presenter.uploadNoteOnDestroySimple();
        // Pairs with the listener registration in handlingRoleBusiness.
        MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener);
    }

    private MessageHandleHelperForStudentList.OnMessageHandlerListener onMessageHandlerListener = new MessageHandleHelperForStudentList.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            // Only the open and close types are handled; other types fall through. The listener
            // returns false in every case.
            switch (message.getType()) {
                case ISocketCode.MESSAGE_TEACHER_TO_SIMPLE_OPEN:
                    try {
                        HLog.d("xhhyj", "onMessageHandler: 收到 老师通知大屏开启名单 大屏隐藏手写控件");
                        // The change is posted with ViewHandler.runOnMain, because Android views
                        // must be changed on the UI thread.
                        ViewHandler.runOnMain(() -> showHandWritingToolView(false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ISocketCode.MESSAGE_TEACHER_TO_SIMPLE_CLOSE:
                    try {
                        HLog.d("xhhyj", "onMessageHandler: 收到 老师通知大屏关闭名单 大屏显示手写控件");
                        ViewHandler.runOnMain(() -> showHandWritingToolView(true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    };

    private void showHandWritingToolView(boolean isVisible) {
        // A null check lets these messages arrive safely whatever the state of the tool view.
        if (stuWritingToolView != null) {
            stuWritingToolView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        }

    }

    @Override
    protected void stopExplain() {
        // The saved visibility is restored and reset to -1, so a second stopExplain with no new
        // start does nothing.
        if (toolsVisible != -1) {
            stuWritingToolView.setVisibility(toolsVisible);
            toolsVisible = -1;
        }
    }

    @Override
    protected void otherStuExplainStart() {
        // The current visibility is stored before hiding, so a view that was already hidden stays
        // hidden when stopExplain restores it.
        toolsVisible = stuWritingToolView.getVisibility();
        stuWritingToolView.setVisibility(View.GONE);
    }
}
