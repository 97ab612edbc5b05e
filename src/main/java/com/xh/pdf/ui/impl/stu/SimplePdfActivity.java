/*
 * Runs the student PDF screen in simple synchronous mode, where the student writes notes and
 * scratch work while scroll, zoom and draft state pass over the classroom socket. Setup happens in
 * initView and then handlingRoleBusiness. Incoming app messages reach onMsgEvent, which either
 * switches draft mode or marks the presenter to ignore the next outgoing scroll report. Local
 * scroll and zoom become container-relative ratios for the presenter, and a scroll stop is sent to
 * the teacher unless the ignore flag is set. Teacher list open and close messages hide and show
 * the tool panel, and onMyDestroy uploads notes and removes the socket listener.
 */
package com.xh.pdf.ui.impl.stu;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.commbean.PdfSyncBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.weiget.PdfListener;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.ViewUtil;

import java.util.Vector;

/**
 * @描述 同步简单模式的pdf页面
 */
public class SimplePdfActivity extends SynStuPdfActivity {

    /**
     * Read from the launching intent's bundle. When true, a cloud-enter message is sent with true
     * on start and with false on destroy, and the head bar tool's scratch-paper button is hidden.
     */
    private boolean isTypeCloud;
    /**
     * Head bar visibility saved when another student's explanation starts. The value -1 means
     * nothing is saved, so stopExplain leaves the bar alone.
     */
    int toolsVisible = -1;

    @Override
    public void initView() {
        super.initView();
        // The intent must carry a bundle under "bundle"; without one the next line throws a
        // NullPointerException.
        Bundle b = getIntent().getBundleExtra("bundle");
        isTypeCloud = b.getBoolean("isTypeCloud");
        if (isTypeCloud) {
            ContextMessage.sendMsg("action_cloud_bean_enter", true);
            synHeadBar.getHandWritingTool().setScratchPaperBtnVisibility(false);
        }
    }

    @Override
    public void handlingRoleBusiness() {
        super.handlingRoleBusiness();
        presenter.setSyning(true);
        initHandWriting();
        // Detaches the view returned by getMyHandWritingView; this screen draws into
        // handWritingView and handWritingScratchView instead.
        ViewUtil.removeFromParent(getMyHandWritingView());
        // Every local tool configuration change is forwarded through the sync channel.
        handWritingTools.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
            @Override
            public void onConfigChange(HandWritingToolMoreConfig handWritingToolMoreConfig) {
                SynChannelManager.getInstance().sendToolConfigChange(handWritingToolMoreConfig);
            }
        });

        // Registered here and removed in onMyDestroy; the listener toggles the tool panel on
        // teacher list open and close messages.
        MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        if (action.equals("handwriting_callback_data_action")) {
            ((PdfPresenter) presenter).onLocalDataChanged((Vector) data);
        } else if ("action_pdf_page_scroll".equals(action)) {
            // Scroll and zoom messages set the ignore flag, so the next onScrollStop consumes it
            // instead of sending a scroll-stop message to the teacher.
            presenter.setIgnore(true);
        } else if ("action_pdf_zoom".equals(action)) {
            presenter.setIgnore(true);
        } else if (action.equals("action_socket_pdf_sync")) {
            PdfSyncBean syncBean = (PdfSyncBean) data;
            String syncTaskId = syncBean.getTaskId();
            // A sync message for another task returns here, so it never reaches super.onMsgEvent.
            if (!taskId.equals(syncTaskId)) return;
            int command = syncBean.getCommand();
            // Command 6 also sets the ignore flag before switching draft mode. Command 8 also
            // updates the scratch-paper button's selection. Other commands only pass on to super.
            switch (command) {
                case 6:
                    presenter.setIgnore(true);
                    switchDraft(syncBean.isDraftS());
                    break;
                case 8: // 草稿状态切换
                    synHeadBar.getHandWritingTool().setScratchPaperSelected(syncBean.isDraftS());
                    switchDraft(syncBean.isDraftS());
                    break;
                default:
                    break;
            }
        } else if (action.equals("action_socket_tea_send_handwriting_tool_more_config_change")) {
            handWritingTools.restoreHandWritingConfig((HandWritingToolMoreConfig) data);
        }else if("ACTION_PDF_SCROLL_STOP".equals(action)){
            // A remote scroll stop clears the flag directly.
            presenter.setIgnore(false);
        }
        // Every action except a sync message for another task reaches the superclass handler.
        super.onMsgEvent(action, data);
    }


    /**
     * Enables drawing on both views and shows the tool panel with its scratch button. Each pen
     * event on either view marks the matching note or scratch content as changed, then goes to
     * HandWritingIntentService with that view's eraser flag, draw type code, colour and size
     * threshold. Saved geometry from either view goes to presenter.onSaveGeometry.
     */
    private void initHandWriting() {
        rlContainer.setIntercept(false);
        handWritingView.setCanDraw(true);
        handWritingScratchView.setCanDraw(true);
        handWritingTools.setVisibility(View.VISIBLE);
        handWritingTools.setScratchPaperBtnVisibility(true);
        handWritingTools.registerScratchPaperObserver(scratchPaperObserver);

        handWritingView.setMotionEventCallback(motionEvent -> {
            ((PdfPresenter) presenter).setNoteHasChange(true);
            HandWritingIntentService.startHandWritingIntentService(motionEvent, handWritingView.isRubber(),
                    handWritingView.getDrawType().getCode(), handWritingView.getPenColor(),
                    handWritingView.getPaintSizeThreshold(), 0);
        });

        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {

            @Override
            public void onSaveGeometry(HandWritingView view) {
                presenter.setNoteHasChange(true);
                String data = view.getGeometryStrokesOnly();
                presenter.onSaveGeometry(data);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });

        handWritingScratchView.setMotionEventCallback(motionEvent -> {
            ((PdfPresenter) presenter).setScratchHasChange(true);
            HandWritingIntentService.startHandWritingIntentService(motionEvent, handWritingScratchView.isRubber(),
                    handWritingScratchView.getDrawType().getCode(), handWritingScratchView.getPenColor(),
                    handWritingScratchView.getPaintSizeThreshold(), 0);
        });

        handWritingScratchView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                presenter.setScratchHasChange(true);
                String data = view.getGeometryStrokesOnly();
                presenter.onSaveGeometry(data);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });

        // Clearing from the tool panel first wipes all notes in the presenter, then handles the
        // main view as the condition below decides.
        handWritingTools.registerClearStrokesObserver(() -> {
            ((PdfPresenter) presenter).clearAllNote();
            //非原题不清空手写区域
            if (!((PdfPresenter) presenter).isScratchNotIsOriginalDocument()) handWritingView.userClear();
        });
    }

    /**
     * Geometry on the scratch view is saved before it is hidden. The tool panel is then pointed at
     * whichever view is now visible, so tool changes apply there.
     */
    private void switchDraft(boolean isDraftS) {
        if (isDraftS) {
            handWritingScratchView.setVisibility(View.VISIBLE);
        } else {
            handWritingScratchView.saveGeometryView();
            handWritingScratchView.setVisibility(View.GONE);
        }
        handWritingTools.setHandWritingView(isDraftS ? handWritingScratchView : handWritingView);
    }

    /**
     * Runs when the student toggles scratch paper from the tool panel: it updates the button,
     * switches the views, and lets the presenter record the draft change.
     */
    HandToolObserver.IAddScratchPaperObserver scratchPaperObserver = isDraft -> {
        setScratchPaperBtnChecked();
        switchDraft(isDraft);
        ((PdfPresenter) presenter).draftOperSimple(isDraft);
    };

    @Override
    protected void pdfPageScroll(int page, float positionOffset, float positionOffsetPixels) {
        for (PdfListener listener : pdfListeners) {
            listener.pdfPageScroll(pdfView, page, positionOffset, positionOffsetPixels);
        }
        // Offsets are divided by the container size. For example, an x offset of 300 in a
        // 1200-pixel wide container gives xR = 0.25. A container with zero width or height gives
        // an infinite or NaN ratio.
        float xR = pdfView.getCurrentXOffset() / (float) rlContainer.getWidth();
        float yR = pdfView.getCurrentYOffset() / (float) rlContainer.getHeight();
        // The page is recomputed from the pixel offset rather than taken from the page argument.
        // It is stored as the presenter's current page before the scroll is forwarded.
        int pagePosition = pdfView.getPageAtPositionOffset(positionOffsetPixels);
        presenter.setPageNum(pagePosition);
        presenter.pdfScroll(pagePosition, positionOffset, positionOffsetPixels, xR, yR);
    }

    @Override
    protected void pdfZoom(float newZoom, float originalZomm, PointF pivotPosition) {
        for (PdfListener listener : pdfListeners) {
            listener.pdfZoom(newZoom, originalZomm, pivotPosition);
        }
        // The zoom pivot is sent as container ratios in the same way; a pivot at (600, 400) in a
        // 1200 by 800 container gives (0.5, 0.5).
        float xR = pivotPosition.x / (float) rlContainer.getWidth();
        float yR = pivotPosition.y / (float) rlContainer.getHeight();
        presenter.pdfZoom(newZoom, originalZomm, xR, yR);
    }

    @Override
    protected void onScrollStop() {
        super.onScrollStop();
        // The ignore flag is consumed once. After a message-driven scroll or zoom it is cleared
        // and nothing is sent; otherwise the teacher is told the scroll stopped.
        if (presenter.isIgnore()) {
            presenter.setIgnore(false);
        } else {
            sendPdfScrollStop();
        }
        // Drawing is enabled again after scrolling unless commenting is in progress.
        if (!isCommenting()) {
            handWritingView.setCanDraw(true);
            handWritingScratchView.setCanDraw(true);
        }
    }

    /**
     * Builds a scroll-stop socket message marked as created by the canvas, and sends it from
     * student to teacher under the current user id.
     */
    public void sendPdfScrollStop() {
        SocketMessage msg = new SocketMessage();
        msg.setForward(111);
        msg.setType(ISocketCode.CODE_PDF_SCROLL_STOP);
        msg.setMessageCreateByCanvas();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, ClassRoomConfig.getInstance().getUserId());
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        if (isTypeCloud) {
            ContextMessage.sendMsg("action_cloud_bean_enter", false);
        }
        // Notes are uploaded when the screen is destroyed.
        presenter.uploadNoteOnDestroySimple();
        MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener);

    }

    private MessageHandleHelperForStudentList.OnMessageHandlerListener onMessageHandlerListener = new MessageHandleHelperForStudentList.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            // Both cases change the tool panel's visibility through ViewHandler.runOnMain. The
            // method returns false for every message type.
            switch (socketMessage.getType()) {
                case ISocketCode.MESSAGE_TEACHER_TO_SIMPLE_OPEN:
                    try {
                        HLog.d("xhhyj", "onMessageHandler: 收到 老师通知大屏开启名单 大屏隐藏手写控件");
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

    private void showHandWritingToolView(boolean isShow) {
        // The null check covers a message that arrives before the tool panel exists.
        if (null != handWritingTools) {
            handWritingTools.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void stopExplain() {
        // Restores the visibility saved by otherStuExplainStart and resets the sentinel, so a
        // second call does nothing.
        if (toolsVisible != -1) {
            synHeadBar.setVisibility(toolsVisible);
            toolsVisible = -1;
        }
    }

    @Override
    protected void otherStuExplainStart() {
        // Saves the current visibility, then hides the head bar with INVISIBLE, which keeps its
        // layout space.
        toolsVisible = synHeadBar.getVisibility();
        synHeadBar.setVisibility(View.INVISIBLE);
    }
}
