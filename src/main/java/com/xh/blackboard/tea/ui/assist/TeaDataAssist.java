/*
 * Drives the teacher's board page through the TeaBoardViewModel and TeaBoardSendViewModel
 * singletons and an optional recording listener. Choosing a board resets the save flags and the
 * shape holder, stores the position, and fits the views with the static fitPage. It then loads the
 * board's strokes and pictures and moves the recording to that page. Pen events, shapes, clears,
 * undo, tool changes and settled pans are sent out and mirrored to the recorder, while needSave
 * and forceSave track what checkedToSave must store. The static fitPage, applyGesture and
 * thumbnail helpers are shared with the simple app's board.
 */
package com.xh.blackboard.tea.ui.assist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.MicroRecordManager;
import com.xh.blackboard.tea.viewmodel.TeaBoardSendViewModel;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.tea.weiget.FloatImageViewGroup;
import com.xh.xhcore.common.util.XHSPUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.MLog;
import frame.utils.ScreenUtil;
import frame.view.alpha.AlphaImageView;

/**
 * The teacher board's page: sizes it to the board's teacher size (a third of its height on screen,
 * the writing view three screens high, as the student's board does), shows the chosen board (page
 * number, strokes, pictures), sends what the teacher writes, clears and pans to the class, and saves
 * the page's strokes and thumbnail before the board changes.
 */
public class TeaDataAssist {
    private static final String TAG = "TeaDataAssist";
    private static final String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private final TextView tvPageNum;
    private final AlphaImageView ivAdd;
    private final XhGestureFrameLayout gestureGroup;
    private final SyncHandWritingView handWritingView;
    private final HandWritingToolView handwritingTool;
    private final FloatImageViewGroup floatImageViewGroup;
    private final ViewGroup flGestureGroup;
    /**
     * May be null; every use of it below is guarded.
     */
    private final MicroRecordManager.IRecordListener recordListener;
    /**
     * Turns local motion events into sent strokes; unlike the simple app's sender, it is not given
     * a stroke scale.
     */
    private final TeaStrokesSendAssist strokesSendAssist = new TeaStrokesSendAssist();

    /**
     * The board that saves go into; it stays null until a non-null bean is chosen.
     */
    private BlackboardBean chooseBlackboardBean;
    /**
     * needSave follows lifts, shape saves and undo, and forceSave follows clears and setForceSave;
     * both reset on a board choice or a save.
     */
    private boolean needSave;
    private boolean forceSave;
    /**
     * The teacher-size-to-screen scale from fitPage; it is 1 until the first board is fitted.
     */
    private float strokesRate = 1f;
    /**
     * A shape holder reused for every shape save on one board and dropped on each board choice.
     */
    private Gs mGs;

    public TeaDataAssist(TextView tvPageNum, AlphaImageView ivAdd, XhGestureFrameLayout gestureGroup, SyncHandWritingView handWritingView,
                         HandWritingToolView handwritingTool, FloatImageViewGroup floatImageViewGroup, ViewGroup flGestureGroup,
                         MicroRecordManager.IRecordListener recordListener, RecordScrollView recordScrollView) {
        this.tvPageNum = tvPageNum;
        this.ivAdd = ivAdd;
        this.gestureGroup = gestureGroup;
        this.handWritingView = handWritingView;
        this.handwritingTool = handwritingTool;
        this.floatImageViewGroup = floatImageViewGroup;
        this.flGestureGroup = flGestureGroup;
        this.recordListener = recordListener;
        // The page opens at its top, where the class is told it stands (pan 0, 0).
        gestureGroup.getController().getSettings().setMinZoom(1.0f).setMaxZoom(2.5f).setGravity(android.view.Gravity.TOP);
        setListeners();
        TeaBoardViewModel.INSTANCE.setOnTeaBlackboardGetListener(this::chooseBlackboard);
        // Locking the board (or a choice from the class) first keeps what was written on this page.
        TeaBoardViewModel.INSTANCE.setGetNewStrokeListener(bean -> checkedToSave(null));
        // The recorder gets the writing view and its data init before the first board is chosen,
        // so the onPageChange that follows comes after both.
        if (recordListener != null) {
            recordListener.onHandWritingChange(handWritingView);
            recordListener.onDataInit();
        }
        // A null current board leaves the views unfitted until the listener delivers one.
        chooseBlackboard(TeaBoardViewModel.INSTANCE.getCurBlackboardBean());
    }

    private void setListeners() {
        handWritingView.setMotionEventCallback(event -> {
            // Every motion event is forwarded with the current pen state; no strokesRate is passed
            // here.
            strokesSendAssist.obtainMotionAction(event, handWritingView.isRubber(), handWritingView.getDrawType().getCode(),
                    handWritingView.getPenColor(), handWritingView.getPaintSizeThreshold());
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP) {
                needSave = true;
            }
        });
        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                needSave = true;
                if (mGs == null) {
                    // The first shape sizes the holder by the frame's layout params that fitPage
                    // set, which is the full width and three visible heights, not the board's raw
                    // size.
                    mGs = new Gs(view.getGeometryStrokesOnly(), flGestureGroup.getLayoutParams().width, flGestureGroup.getLayoutParams().height);
                } else {
                    mGs.setSto(view.getGeometryStrokesOnly());
                }
                TeaBoardSendViewModel.getInstance().sendRealGeometryStokes(mGs, BlackboardDataConfig.DEFAULT_FORWARD);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {
            }
        });
        handwritingTool.registerClearStrokesObserver(() -> {
            // The view is cleared locally, then the clear is sent to the class, then the recorder
            // is told; forceSave makes the next check store the empty page.
            handWritingView.clear();
            forceSave = true;
            TeaBoardSendViewModel.getInstance().sendClearAllStokes(BlackboardDataConfig.DEFAULT_FORWARD);
            if (recordListener != null) {
                recordListener.onClearStroke(true);
            }
        });
        handwritingTool.registerRevokeStrokesObserver(() -> {
            needSave = true;
            // Undo sends the whole remaining stroke string, then the recorder records the undo.
            TeaBoardSendViewModel.getInstance().sendAllStokes(handWritingView.getStrokes(), BlackboardDataConfig.DEFAULT_FORWARD);
            if (recordListener != null) {
                recordListener.recordRevoke();
            }
            return null;
        });
        // Tool changes go to the simple app, whose restoreToolConfig applies them.
        handwritingTool.registerToolConfigChangeObserver(config -> TeaBoardSendViewModel.getInstance().sendToolConfigToSimple(config));
        gestureGroup.getController().setOnStateSourceChangeListener(source -> {
            // the teacher's pan or zoom ended: the class follows it
            if (source == com.alexvasilkov.gestures.GestureController.StateSource.NONE) {
                com.alexvasilkov.gestures.State state = gestureGroup.getController().getState();
                TeaBoardViewModel.INSTANCE.sendGestureInfo(state.getX(), state.getY(), state.getZoom());
                if (recordListener != null) {
                    // The recorder receives zoom first, then x and y, plus the current board
                    // position; this order differs from sendGestureInfo's.
                    recordListener.onScaleChange(state.getZoom(), state.getX(), state.getY(), TeaBoardViewModel.INSTANCE.getCurPosition());
                }
            }
        });
    }

    /** Shows the board: its page number, its size, its strokes (through the download listener) and its pictures. */
    public void chooseBlackboard(BlackboardBean blackboardBean) {
        MLog.d(PARENT_TAG, TAG, "chooseBlackboard: " + blackboardBean);
        if (blackboardBean == null) {
            return;
        }
        chooseBlackboardBean = blackboardBean;
        needSave = false;
        forceSave = false;
        mGs = null;
        // The zero-based position is shown plus one and stored unchanged through XHSPUtil.
        int position = TeaBoardViewModel.INSTANCE.getPosition(blackboardBean);
        tvPageNum.setText((position + 1) + "/" + TeaBoardViewModel.INSTANCE.getListSize());
        ivAdd.setEnabled(TeaBoardViewModel.INSTANCE.canCreateNewBoard());
        XHSPUtil.put(TeaBoardViewModel.BLACK_CURR_POSITION, position);
        // The bean's sizes are passed as they are; fitPage substitutes defaults for non-positive
        // ones.
        strokesRate = fitPage(blackboardBean.getTeaWidth(), blackboardBean.getTeaHeight(), flGestureGroup, gestureGroup, handWritingView);
        CommonDialogHelper.getInstance().showProgress();
        TeaBoardViewModel.INSTANCE.downloadStroke(blackboardBean);
        // Strokes and pictures are requested only after the layout has been fitted.
        TeaBoardViewModel.INSTANCE.initImages(blackboardBean);
        if (recordListener != null) {
            // The recorder is moved by its own record position, looked up from the board id rather
            // than the list position.
            recordListener.onPageChange(TeaBoardViewModel.INSTANCE.getRecordPosition(blackboardBean.getId()));
        }
    }

    public void refreshBlackboard() {
        // Runs the board choice again with the same bean: the flags are reset without a save and
        // everything is loaded again; with no board chosen it does nothing.
        chooseBlackboard(chooseBlackboardBean);
    }

    /**
     * Fits a board of the teacher's size (a third of its height on screen, the frame three screens
     * high, centred) into the screen and scales the strokes to it; a board without a size is one
     * screen wide and three high. Returns the stroke scale (teacher board to screen).
     */
    public static float fitPage(int teaRealWidth, int teaRealHeight, ViewGroup flGestureGroup, XhGestureFrameLayout gestureGroup, HandWritingView handWritingView) {
        // Screen sizes come from whichever activity is current when this runs.
        int screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        int screenHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());
        // A board without a positive size becomes one screen wide and SCREEN_PAGE_NUM screens
        // high.
        if (teaRealWidth <= 0 || teaRealHeight <= 0) {
            teaRealWidth = screenWidth;
            teaRealHeight = screenHeight * TeaBoardViewModel.SCREEN_PAGE_NUM;
        }
        // rate is the aspect ratio of one third of the board, the part shown on screen at once.
        // Example: a 1200x2400 board gives a 1200x800 third, so rate is 1.5.
        float rate = teaRealWidth * 1.0f / (teaRealHeight / 3f);
        int width = screenWidth;
        int height = screenHeight;
        float strokesRate;
        // A third that is wider than the screen fills the width; otherwise it fills the height.
        // Example: on 1920x1080, a 2400x2400 board has rate 3, above 1.78, so it gets 1920x640 at
        // scale 0.8. A 1200x2400 board has rate 1.5, so it gets 1620x1080 at scale 1.35.
        if (rate > screenWidth * 1.0f / screenHeight) {
            // The cast truncates, so the visible height can be one pixel short.
            height = (int) (width / rate);
            strokesRate = screenWidth * 1.0f / teaRealWidth;
        } else {
            width = (int) (height * rate);
            strokesRate = screenHeight * 3.0f / teaRealHeight;
        }
        ViewGroup.LayoutParams frame = flGestureGroup.getLayoutParams();
        frame.width = width;
        // The frame holds the whole board, three visible heights tall, while the gesture layout
        // shows one of those heights.
        frame.height = height * 3;
        flGestureGroup.setLayoutParams(frame);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gestureGroup.getLayoutParams();
        lp.width = width;
        lp.height = height;
        // Equal margins centre the gesture layout; when the leftover space is odd, integer
        // division loses one pixel.
        lp.setMargins((screenWidth - width) / 2, (screenHeight - height) / 2, (screenWidth - width) / 2, (screenHeight - height) / 2);
        gestureGroup.setLayoutParams(lp);
        // The writing view gets the same scale that is returned.
        handWritingView.setStrokesScaleOffset(strokesRate);
        return strokesRate;
    }

    /** Pans and zooms the page as given, after what the view has queued. */
    public static void applyGesture(XhGestureFrameLayout gestureGroup, float x, float y, float scale) {
        // Posting runs the change after work already queued on the view, such as a layout from
        // fitPage, so the state applies to the new size.
        gestureGroup.post(() -> {
            // Sets pan and zoom with rotation 0; updateState then applies the new state to the
            // view.
            gestureGroup.getController().getState().set(x, y, scale, 0);
            gestureGroup.getController().updateState();
        });
    }

    /** The first screen of the page as a bitmap, or null before it is laid out. */
    public static Bitmap thumbnail(ViewGroup flGestureGroup) {
        // Returns null until the frame has a size, so a save before layout stores no thumbnail.
        if (flGestureGroup.getWidth() <= 0 || flGestureGroup.getHeight() <= 0) {
            return null;
        }
        // The bitmap is one third of the frame's height, so drawing the whole frame into it keeps
        // only the top third, the first screen. Example: a 1920x3240 frame gives a 1920x1080
        // thumbnail.
        Bitmap thumb = Bitmap.createBitmap(flGestureGroup.getWidth(), flGestureGroup.getHeight() / 3, Bitmap.Config.ARGB_8888);
        flGestureGroup.draw(new Canvas(thumb));
        return thumb;
    }

    public float getStrokesRate() {
        return strokesRate;
    }

    /** A change that came from the class (or a picture): the page is saved at the next check even if the teacher wrote nothing. */
    public void setForceSave(boolean forceSave) {
        this.forceSave = forceSave;
    }

    /** Pans and zooms the page as given; a change from the class is not sent back. */
    public void setGestureInfo(float x, float y, float scale, boolean isRemote) {
        applyGesture(gestureGroup, x, y, scale);
        if (!isRemote) {
            TeaBoardViewModel.INSTANCE.sendGestureInfo(x, y, scale);
        }
    }

    /** Keeps the page's strokes and thumbnail when it changed, then runs the callback. */
    public void checkedToSave(Runnable callback) {
        BlackboardBean bean = chooseBlackboardBean;
        if (bean != null && (needSave || forceSave || handWritingView.isStrokeChange())) {
            TeaBoardViewModel.INSTANCE.saveStroke(handWritingView.getStrokes(), bean);
            TeaBoardViewModel.INSTANCE.saveBitmap(thumbnail(flGestureGroup), bean);
            // Unlike the simple app, this also updates the board entry itself after the strokes
            // and thumbnail.
            TeaBoardViewModel.INSTANCE.updateBlackboard(bean);
            needSave = false;
            forceSave = false;
        }
        // Runs whether or not a save happened, and also when no board is chosen.
        if (callback != null) {
            callback.run();
        }
    }

    /** The tool settings the simple app changed: the teacher's tool takes them. */
    public void restoreToolConfig(HandWritingToolMoreConfig toolMoreConfig) {
        handwritingTool.restoreHandWritingConfig(toolMoreConfig);
    }

    /** Trace elimination (the pen that wipes) is offered in class only. */
    public void setTraceElimination(boolean enable) {
        // Only shows or hides the option in the tool view.
        handwritingTool.setTraceEliminationVisibility(enable);
    }

    public void clearAll() {
        // After this, board choices, new-stroke saves and pen events no longer reach this
        // instance.
        TeaBoardViewModel.INSTANCE.setOnTeaBlackboardGetListener(null);
        TeaBoardViewModel.INSTANCE.setGetNewStrokeListener(null);
        handWritingView.setMotionEventCallback(null);
        // Hidden here in case a download started by chooseBlackboard left the dialog open.
        CommonDialogHelper.getInstance().hideProgress();
    }
}
