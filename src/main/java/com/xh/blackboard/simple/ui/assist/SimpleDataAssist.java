/*
 * Wires the simple app's board page to the SimpleBoardViewModel and SimpleBoardSendViewModel
 * singletons. Page choices arrive through chooseBlackboard, which resets the save flags and the
 * shape holder, fits the views with TeaDataAssist.fitPage and starts the stroke download. Local
 * pen events, shapes, clears, undo, tool changes and settled pans go out through the send view
 * model. Meanwhile needSave and forceSave record what must be stored. checkedToSave stores strokes
 * and a thumbnail into the chosen page, and clearAll detaches the view-model listeners and the
 * motion callback.
 */
package com.xh.blackboard.simple.ui.assist;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.assist.StrokesSendAssist;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.simple.viewmodel.SimpleBoardSendViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardViewModel;
import com.xh.blackboard.tea.ui.assist.TeaDataAssist;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.MLog;
import frame.view.alpha.AlphaImageView;

import java.util.ArrayList;

/**
 * The simple app's copy of the teacher's board page: sized to the teacher's board (a third of its
 * height on screen, the writing view three screens high), shows the page the teacher's board
 * chose, sends what is written here to the teacher's board, and keeps the page's strokes and
 * thumbnail before the page changes.
 */
public class SimpleDataAssist {
    private static final String TAG = "SimpleDataAssist";
    private static final String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private final TextView tvPageNum;
    private final AlphaImageView ivAdd;
    private final XhGestureFrameLayout gestureGroup;
    private final SyncHandWritingView handWritingView;
    private final HandWritingToolView handwritingTool;
    private final ViewGroup flGestureGroup;
    private final StrokesSendAssist strokesSendAssist;

    /**
     * The page that saves go into; it stays null until a non-null bean is chosen, and until then
     * checkedToSave stores nothing.
     */
    private BlackboardBean chooseBlackboardBean;
    /**
     * Set by a pen lift, a shape save or an undo, and cleared when a page is chosen or saved.
     */
    private boolean needSave;
    /**
     * Set by a clear or by setForceSave, and cleared together with needSave.
     */
    private boolean forceSave;
    /**
     * The teacher-board-to-screen scale from fitPage; it is 1 until the first page is fitted.
     */
    private float strokesRate = 1f;
    /**
     * The chosen page's teacher size as stored on the bean, possibly 0. fitPage substitutes a
     * default only for its own layout, and these fields keep the raw values for Gs.
     */
    private int teaWidth;
    private int teaHeight;
    /**
     * A shape holder reused across shape saves on one page and dropped on each page choice, so
     * every page starts a fresh Gs.
     */
    private Gs mGs;

    public SimpleDataAssist(TextView tvPageNum, AlphaImageView ivAdd, XhGestureFrameLayout gestureGroup, SyncHandWritingView handWritingView,
                            HandWritingToolView handwritingTool, ViewGroup flGestureGroup) {
        this.tvPageNum = tvPageNum;
        this.ivAdd = ivAdd;
        this.gestureGroup = gestureGroup;
        this.handWritingView = handWritingView;
        this.handwritingTool = handwritingTool;
        this.flGestureGroup = flGestureGroup;
        // points are sent in the teacher board's coordinates
        strokesSendAssist = new StrokesSendAssist(points -> SimpleBoardSendViewModel.getInstance()
                .sendRealStokes(new ChannelStokesBean("", new ArrayList<>(points))));
        // Zoom runs from 1 (the whole visible third) to 2.5; unlike the teacher's board, no
        // gravity is set here.
        gestureGroup.getController().getSettings().setMinZoom(1.0f).setMaxZoom(2.5f);
        setListeners();
        SimpleBoardViewModel.getInstance().setOnTeaBlackboardGetListener(this::chooseBlackboard);
        // Before new strokes from the teacher's board take over, the current page is stored if it
        // changed, with no callback.
        SimpleBoardViewModel.getInstance().setGetNewStrokeListener(bean -> checkedToSave(null));
        // Shows the page current at construction; a null page leaves the views untouched until one
        // is chosen.
        chooseBlackboard(SimpleBoardViewModel.getInstance().getCurBlackboardBean());
    }

    private void setListeners() {
        // Every motion event, not just finished strokes, is forwarded with the pen's current
        // rubber state, draw type, color and size threshold, plus strokesRate.
        handWritingView.setMotionEventCallback(event -> {
            strokesSendAssist.obtainMotionAction(event, handWritingView.isRubber(), handWritingView.getDrawType().getCode(),
                    handWritingView.getPenColor(), handWritingView.getPaintSizeThreshold(), strokesRate, false);
            // Only a lift, by a normal up or by the Samsung stylus up action, marks the page
            // dirty.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP) {
                needSave = true;
            }
        });
        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                needSave = true;
                if (mGs == null) {
                    // The first shape on a page creates the holder with the teacher's raw size.
                    // Later shapes only replace its strokes, and the whole holder is sent each
                    // time.
                    mGs = new Gs(view.getGeometryStrokesOnly(), teaWidth, teaHeight);
                } else {
                    mGs.setSto(view.getGeometryStrokesOnly());
                }
                SimpleBoardSendViewModel.getInstance().sendRealGeometryStokes(mGs);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {
            }
        });
        handwritingTool.registerClearStrokesObserver(() -> {
            // The view is cleared locally first, then the clear is sent; forceSave makes the next
            // check store the empty page.
            handWritingView.clear();
            forceSave = true;
            SimpleBoardSendViewModel.getInstance().sendClearAllStokes();
        });
        handwritingTool.registerRevokeStrokesObserver(() -> {
            needSave = true;
            // Undo sends the full remaining stroke string, not the removed stroke.
            SimpleBoardSendViewModel.getInstance().sendAllStokes(handWritingView.getStrokes());
            return null;
        });
        handwritingTool.registerToolConfigChangeObserver(config -> SimpleBoardSendViewModel.getInstance().sendToolConfigToTea(config));
        // The final position is sent only when the state source returns to NONE, after user input
        // or its animation ends, not on every frame.
        gestureGroup.getController().setOnStateSourceChangeListener(source -> {
            if (source == com.alexvasilkov.gestures.GestureController.StateSource.NONE) {
                com.alexvasilkov.gestures.State state = gestureGroup.getController().getState();
                SimpleBoardViewModel.getInstance().sendGestureInfo(state.getX(), state.getY(), state.getZoom());
            }
        });
    }

    /** Shows the page the teacher's board chose: its number, its size and (through the download listener) its strokes. */
    public void chooseBlackboard(BlackboardBean blackboardBean) {
        MLog.d(PARENT_TAG, TAG, "chooseBlackboard: " + blackboardBean);
        if (blackboardBean == null) {
            return;
        }
        chooseBlackboardBean = blackboardBean;
        // The flags are reset without saving, so unsaved changes of the previous page are kept
        // only if checkedToSave ran before this call.
        needSave = false;
        forceSave = false;
        // The position is zero-based, so one is added for display: index 0 of 5 shows 1/5.
        tvPageNum.setText((SimpleBoardViewModel.getInstance().getPosition(blackboardBean) + 1) + "/" + SimpleBoardViewModel.getInstance().getListSize());
        ivAdd.setEnabled(SimpleBoardViewModel.getInstance().canCreateNewBoard());
        teaWidth = blackboardBean.getTeaWidth();
        teaHeight = blackboardBean.getTeaHeight();
        mGs = null;
        strokesRate = TeaDataAssist.fitPage(teaWidth, teaHeight, flGestureGroup, gestureGroup, handWritingView);
        // This class closes the progress dialog opened here only in clearAll.
        CommonDialogHelper.getInstance().showProgress();
        SimpleBoardViewModel.getInstance().downloadStroke(blackboardBean);
    }

    public void refreshBlackboard() {
        // Runs the page choice again with the same bean: the flags are reset without a save and
        // the strokes are downloaded again; with no page chosen it does nothing.
        chooseBlackboard(chooseBlackboardBean);
    }

    public float getStrokesRate() {
        return strokesRate;
    }

    /** A change from the teacher's board: the page is saved at the next check even if nothing was written here. */
    public void setForceSave(boolean forceSave) {
        this.forceSave = forceSave;
    }

    /** Pans and zooms the page as given; a change from the teacher's board is not sent back. */
    public void setGestureInfo(float x, float y, float scale, boolean isRemote) {
        // The gesture is applied after work already queued on the view.
        TeaDataAssist.applyGesture(gestureGroup, x, y, scale);
        if (!isRemote) {
            SimpleBoardViewModel.getInstance().sendGestureInfo(x, y, scale);
        }
    }

    /** Keeps the page's strokes and thumbnail when it changed, then runs the callback. */
    public void checkedToSave(Runnable callback) {
        BlackboardBean bean = chooseBlackboardBean;
        // Three signals mark a change: a lift, shape or undo; a clear or an external change; or
        // the view's own stroke-change check.
        if (bean != null && (needSave || forceSave || handWritingView.isStrokeChange())) {
            SimpleBoardViewModel.getInstance().saveStroke(handWritingView.getStrokes(), bean);
            // The thumbnail is null while the frame is not laid out yet, and it is passed on as
            // null.
            SimpleBoardViewModel.getInstance().saveBitmap(TeaDataAssist.thumbnail(flGestureGroup), bean);
            needSave = false;
            forceSave = false;
        }
        // The callback runs whether or not anything was saved, and also when no page is chosen.
        if (callback != null) {
            callback.run();
        }
    }

    /** The tool settings the teacher's board uses. */
    public void restoreToolConfig(HandWritingToolMoreConfig toolMoreConfig) {
        handwritingTool.restoreHandWritingConfig(toolMoreConfig);
    }

    public void clearAll() {
        // After this, page choices, new-stroke saves and pen events no longer reach this instance.
        SimpleBoardViewModel.getInstance().setOnTeaBlackboardGetListener(null);
        SimpleBoardViewModel.getInstance().setGetNewStrokeListener(null);
        handWritingView.setMotionEventCallback(null);
        // Hidden here in case a download started by chooseBlackboard left the dialog open.
        CommonDialogHelper.getInstance().hideProgress();
    }
}
