package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.handwritingtool.weiget.HandWritingToolView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen tool bar of the answer screens: the shared HandWritingToolView inside, with the older
 * observer names and tool calls these screens use.
 */
public class HandWritingToolsView extends FrameLayout {

    public interface TakePhotoObserver {
        void onTakePhotoClicked();
    }

    public interface AddScratchPaperObserver {
        void onScratchClicked(boolean visible);
    }

    public interface ClearStrokesObserver {
        void onClearAll();
    }

    public interface ScreenshotObserver {
        void onScreenshotClicked();
    }

    /** Tool types of setToolType. */
    public static final int TOOL_PEN = 0;
    public static final int TOOL_RUBBER = 1;

    private final HandWritingToolView mToolView;
    /**
     * This keeps its own copy of the bound views, so the chosen tool can be applied again whenever
     * views are rebound.
     */
    private final List<HandWritingView> mHandWritingViews = new ArrayList<>();
    private int mToolType = TOOL_PEN;
    private boolean mRedPenVisible;
    /** Whether the material window is open; null until a screen links the screenshot button to it. */
    private Boolean mRelationOpen;
    private boolean mNoneFloatingView = true;

    public HandWritingToolsView(Context context) {
        this(context, null);
    }

    public HandWritingToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mToolView = new HandWritingToolView(context);
        // The shared tool bar fills the whole frame, so this view only adds the older calls on top
        // of it.
        addView(mToolView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void resetUI() {
        mToolView.resetUI();
    }

    public void setHandWritingView(HandWritingView handWritingView) {
        mHandWritingViews.clear();
        if (handWritingView != null) {
            mHandWritingViews.add(handWritingView);
        }
        mToolView.setHandWritingView(handWritingView);
        // A newly bound view takes the tool chosen before, so the rubber is not lost when the view
        // changes.
        applyToolType();
    }

    public void setHandWritingViews(List<HandWritingView> handWritingViews) {
        mHandWritingViews.clear();
        if (handWritingViews != null) {
            mHandWritingViews.addAll(handWritingViews);
        }
        // The tool bar receives the caller's list, not the copy kept here.
        mToolView.setHandWritingViews(handWritingViews);
        applyToolType();
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingViews.isEmpty() ? null : mHandWritingViews.get(0);
    }

    public List<HandWritingView> getHandWritingViewList() {
        // This returns the internal list itself, so changes made by the caller alter which views
        // applyToolType reaches.
        return mHandWritingViews;
    }

    /** Pen (0) or rubber (1) on the bound writing views. */
    public void setToolType(int toolType) {
        setToolType(toolType, true);
    }

    public void setToolType(int toolType, boolean resetUi) {
        // Any value other than TOOL_RUBBER is treated as the pen.
        mToolType = toolType;
        applyToolType();
        if (resetUi) {
            mToolView.resetUI();
        }
    }

    private void applyToolType() {
        for (HandWritingView view : mHandWritingViews) {
            if (mToolType == TOOL_RUBBER) {
                view.setToRubber();
            } else {
                view.setToWriting();
            }
        }
    }

    public void setButtonsClickEnable(boolean enable) {
        // The flag is kept so that setRelationOpen can combine it with the material state.
        mNoneFloatingView = enable;
        mToolView.setToolButtonsClickEnable(enable);
        // Until setRelationOpen has been called, this call leaves the screenshot button as it is.
        if (mRelationOpen != null) {
            mToolView.setScreenShotButtonClickEnable(enable && mRelationOpen);
        }
    }

    /**
     * Links the screenshot button to the material window: it works only while the material is
     * open and no other floating window is shown.
     */
    public void setRelationOpen(boolean isOpen) {
        mRelationOpen = isOpen;
        // The button works only when both conditions hold. The two setters may be called in either
        // order.
        mToolView.setScreenShotButtonClickEnable(isOpen && mNoneFloatingView);
    }

    public void setScratchPaperSelected(boolean selected) {
        mToolView.setScratchPaperSelected(selected);
    }

    /**
     * Whether the red pen is offered. The shared tool bar's palette has no red pen, so its colours
     * stay as they are.
     */
    public void setRedPenColorVisibility(boolean visible) {
        mRedPenVisible = visible;
    }

    public void setScreenshotVisibility(boolean visible) {
        mToolView.setScreenshotVisibility(visible);
    }

    /** Shows the camera button when the student may take a picture. */
    public void setTakePictureIsOpen(boolean open) {
        mToolView.setTakePhotoBtnVisibility(open);
    }

    public HandWritingToolsView registerScreenshotObserver(ScreenshotObserver observer) {
        // The null check is needed because a method reference on a null observer throws at once.
        // It passes null through instead.
        mToolView.registerScreenshotObserver(observer == null ? null : observer::onScreenshotClicked);
        return this;
    }

    public HandWritingToolsView registerTakePhotoObserver(TakePhotoObserver observer) {
        mToolView.registerTakePhotoObserver(observer == null ? null : observer::onTakePhotoClicked);
        return this;
    }

    public HandWritingToolsView registerAddScratchPaperObserver(AddScratchPaperObserver observer) {
        mToolView.registerScratchPaperObserver(observer == null ? null : observer::onScratchClicked);
        return this;
    }

    public HandWritingToolsView registerClearStrokesObserver(ClearStrokesObserver observer) {
        mToolView.registerClearStrokesObserver(observer == null ? null : observer::onClearAll);
        return this;
    }

    /**
     * This overload takes the shared tool bar's own observer type without adapting it.
     */
    public HandWritingToolsView registerClearStrokesObserver(com.xh.handwritingtool.listener.HandToolObserver.IClearStrokesObserver observer) {
        mToolView.registerClearStrokesObserver(observer);
        return this;
    }
}
