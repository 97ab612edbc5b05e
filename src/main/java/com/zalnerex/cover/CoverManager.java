/*
 * Lays a cover layer over a document view and lets the user edit it. Two views share the
 * container: coverBlockView draws the committed covers outside edit mode, and coverSplitView holds
 * editable split lines during edit mode. Entering edit mode seeds the split lines from
 * coverBlockList. Confirm, save or clear reads the result back, stores it through
 * setCoverBlockList (which also reloads coverBlockView) and notifies ICoverChangeListener. To
 * leave edit mode the manager only calls OnCoverEditModeChangeListener with false, while scrollTo
 * and zoomTo keep both views aligned with the document.
 */
package com.zalnerex.cover;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.Log;
import com.xh.common.util.AnimatorUtils;
import com.xh.player.cover.model.CoverBlock;
import com.xh.player.cover.widget.CoverBlockView;
import com.zalnerex.cover.widget.CoverBlockViewTouchHandler;
import com.zalnerex.cover.widget.CoverSplitView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编辑的入口
 *
 */

public class CoverManager implements ICoverManager {
    private static final String TAG = "CoverManager";
    private boolean isTeacher;
    /**
     * The last requested slide setting. zoomTo combines it with the zoom level, and it is forced
     * to false for students.
     */
    private boolean slideEnable = true;
    //对出被遮住的预览块
    private CoverBlockView coverBlockView;
    //用户操作的编辑块
    private CoverSplitView coverSplitView;
    private View mPDFView;
    private ViewGroup mContainer;
    /**
     * Mirrors the last switchCoverEditMode call. addNewLine and checkAddNewLineButton only act
     * while it is true.
     */
    private boolean editMode;
    private ImageView ivAddNewLine;
    private ICoverChangeListener coverChangeListener;
    private OnCoverEditModeChangeListener onCoverEditModeChangeListener;

    /**
     * The committed covers shown by coverBlockView. It is replaced, never edited in place, and
     * after a clear it holds the immutable Collections.emptyList().
     */
    private List<CoverBlock> coverBlockList = new ArrayList<>();

    private FrameLayout flBar;
    private TextView tvCancel;
    private TextView tvConform;
    private TextView tvClear;
    /**
     * Tracks whether a scale animation of the add-line button is running, so a new one is not
     * started on top of it.
     */
    private AnimatorUtils animatorUtils = new AnimatorUtils();

    public CoverManager(ViewGroup container, View mPDFView, boolean isTeacher, OnCoverEditModeChangeListener onCoverEditModeChangeListener) {
        this.mContainer = container;
        this.mPDFView = mPDFView;
        this.isTeacher = isTeacher;
        this.onCoverEditModeChangeListener = onCoverEditModeChangeListener;
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container, so the views below are looked up inside the container.
        ViewGroup coverRootLayout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.view_cover, container);
        coverSplitView = coverRootLayout.findViewById(R.id.cover_split_view);
        coverBlockView = coverRootLayout.findViewById(R.id.cover_block_view);
        ivAddNewLine = coverRootLayout.findViewById(R.id.iv_add_new_line);
        flBar = coverRootLayout.findViewById(R.id.fl_cover_edit_bar);
        // The bar's height is only known after layout, so post defers passing it as the split
        // view's minimum top.
        flBar.post(() -> coverSplitView.setMinTop(flBar.getHeight()));
        tvCancel = coverRootLayout.findViewById(R.id.tv_cancel);
        tvConform = coverRootLayout.findViewById(R.id.tv_confirm);
        tvClear = coverRootLayout.findViewById(R.id.tv_clear);

        // Must run after every findViewById above, because the listeners are attached to those
        // views.
        setUpListeners();

        if (!isTeacher) {
            slideEnable = false;
            //学生只显示一个简洁的遮盖块
            coverBlockView.setCoverColor(Color.WHITE);
            coverBlockView.setSlideEnable(false);
            coverBlockView.setTipVisible(false);
            coverBlockView.setCoverStripeVisible(true);
            coverBlockView.setLineVisibleBetweenOpened(false);
            // Also makes the block view's background white for students.
            setAllWhite(true);
        }
    }

    @Override
    public void setAllWhite(boolean allWhite) {
        // Changes only the block view's background. The split view used for editing is untouched.
        coverBlockView.setBackgroundColor(allWhite ? Color.WHITE : Color.TRANSPARENT);
    }

    private void setUpListeners() {
        // Cancel opens a dialog that either discards or saves the edits. Both choices ask to leave
        // edit mode, but only saving commits.
        tvCancel.setOnClickListener(view -> {
            CommonNewInstanceDialogHelper.getInstance().setTitle("是否保存本次编辑结果").
                    setFirstButtonText("不保存")
                    .setSecButtonText("保存")
                    .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            // Discard leaves coverBlockList as it was, so the next entry into edit
                            // mode restores the lines from the last committed list.
                            if (onCoverEditModeChangeListener != null) {
                                onCoverEditModeChangeListener.onEditModeChanged(false);
                            }
                        }

                        @Override
                        public void secButtonClick() {
                            if (onCoverEditModeChangeListener != null) {
                                onCoverEditModeChangeListener.onEditModeChanged(false);
                            }
                            // Saving does the same commit as the confirm button.
                            List<CoverBlock> coverBlocks = coverSplitView.updateCoverList();
                            setCoverBlockList(coverBlocks);
                            notifyCoverListChange();
                            Log.d(TAG, "coverBlocks:" + coverBlocks.size());
                        }
                    }).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tvConform.setOnClickListener(view -> {
            if (onCoverEditModeChangeListener != null) {
                onCoverEditModeChangeListener.onEditModeChanged(false);
            }
            // Converts the edited lines to blocks, then stores them, which reloads coverBlockView,
            // and notifies with no single changed block.
            List<CoverBlock> coverBlocks = coverSplitView.updateCoverList();
            setCoverBlockList(coverBlocks);
            notifyCoverListChange();
            Log.d(TAG, "coverBlocks:" + coverBlocks.size());

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tvClear.setOnClickListener(view -> {
            clearAll();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Fires for a change made on the block view itself. It forwards the whole list and passes
        // the callback's first argument as the changed block.
        coverBlockView.setOnCoverBlockModifiedListener((view, coverId) -> {
            if (coverChangeListener != null) {
                coverChangeListener.onCoverBlockChange(coverBlockList, view);
            }
        });

        CoverBlockViewTouchHandler.bindIntercept(coverBlockView, mPDFView);

        // A clear request from the split view goes through the same confirmation as the clear
        // button.
        coverSplitView.setOnClearAllListener(this::clearAll);
        ivAddNewLine.setOnClickListener(this::addNewLine);
    }

    private void addNewLine(View view) {
        // New lines are only added while editing. The button then stays hidden until a later
        // scroll makes checkAddNewLineButton show it again.
        if (editMode) {
            coverSplitView.addNewLine();
            view.setVisibility(View.INVISIBLE);
        }
        // The click is tracked even when nothing was added.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void clearAll() {
        // Emptiness is judged by the committed coverBlockList, not by the lines now in the split
        // view. With nothing committed, no dialog is shown and the manager only asks to leave edit
        // mode.
        if (coverBlockList.isEmpty()) {
            if (onCoverEditModeChangeListener != null) {
                onCoverEditModeChangeListener.onEditModeChanged(false);
            }
            return;
        }
        CommonNewInstanceDialogHelper.getInstance().setTitle("清空后，遮盖无法恢复").
                setFirstButtonText("取消")
                .setSecButtonText("清空并退出")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        // Clears the split lines, commits an empty list (which empties
                        // coverBlockView), notifies, then asks to leave edit mode.
                        coverSplitView.clearCoverList();
                        setCoverBlockList(Collections.emptyList());
                        notifyCoverListChange();
                        if (onCoverEditModeChangeListener != null) {
                            onCoverEditModeChangeListener.onEditModeChanged(false);
                        }
                    }
                }).show();
    }

    private void notifyCoverListChange() {
        if (coverChangeListener != null) {
            // A null changed block marks a whole-list replacement, unlike the block view callback,
            // which passes one block.
            coverChangeListener.onCoverBlockChange(coverBlockList, null);
        }
    }

    @Override
    public void updateCoverBlockStatus(int index, boolean show) {
        // Indexes refer to the block view's children. An index at or past the child count is
        // logged and ignored.
        if (index < coverBlockView.getChildCount()) {
            coverBlockView.setHidden(index, show);
        } else {
            Log.e(TAG, "遮盖index溢出。index:" + index + " size:" + coverBlockView.getChildCount());
        }
    }

    @Override
    public void scrollTo(float pageIndex, float offsetX, float offsetY) {
        // Offsets are fractions of the view size and are negated. For example, offsetY 0.5 on an
        // 800 px view scrolls to y -400. The split view follows only vertical movement.
        coverSplitView.scrollTo(0, (int) (-offsetY * coverSplitView.getHeight()));
        coverBlockView.scrollTo((int) (-offsetX * coverBlockView.getWidth()), (int) (-offsetY * coverBlockView.getHeight()));
        // A scroll can bring a different page into view, so the add-line button is checked again.
        checkAddNewLineButton();
    }

    private void checkAddNewLineButton() {
        if (editMode) {
            boolean hasNoLineCurPage = coverSplitView.noLineInThisPage();
            // Returns early when the button already matches the page: hidden if the page has a
            // line, visible if it has none.
            if (!hasNoLineCurPage && ivAddNewLine.getVisibility() == View.INVISIBLE || hasNoLineCurPage && ivAddNewLine.getVisibility() == View.VISIBLE) {
                return;
            }

            // While an animation runs, the request is dropped. Each animation's end callback calls
            // this method again, so scrolls made during the animation still reach the final state.
            if (!animatorUtils.isInAnimation()) {
                // The button is made visible before either animation so the scale runs on a shown
                // view. The scale-out callback hides it at the end.
                ivAddNewLine.setVisibility(View.VISIBLE);
                if (hasNoLineCurPage) {
                    animatorUtils.animateScaleIn(ivAddNewLine, 200L, () -> {
                        ivAddNewLine.setVisibility(View.VISIBLE);
                        checkAddNewLineButton();
                    });
                } else {
                    animatorUtils.animateScaleOut(ivAddNewLine, 200L, () -> {
                        ivAddNewLine.setVisibility(View.INVISIBLE);
                        checkAddNewLineButton();
                    });
                }
            }
        } else {
            // Outside edit mode the add-line button is always hidden.
            ivAddNewLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void zoomTo(float scaleFactor) {
        // Sliding is allowed only at exactly scale 1.0 and when slideEnable is true. For example,
        // zooming to 1.5 turns it off, and returning to 1.0 restores slideEnable.
        coverBlockView.setSlideEnable(scaleFactor == 1.0F && slideEnable);
        coverBlockView.setCoverScale(scaleFactor);
        coverBlockView.invalidate();
        coverSplitView.setCoverScale(scaleFactor);
    }

    @Override
    public void switchCoverEditMode(boolean editMode) {
        // Leaving edit mode saves nothing. Commits happen only through confirm, save or clear.
        this.editMode = editMode;
        if (editMode) {
            coverSplitView.setVisibility(View.VISIBLE);
            coverBlockView.setVisibility(View.INVISIBLE);
            flBar.setVisibility(View.VISIBLE);
            // Each entry into edit mode rebuilds the split lines from the committed list.
            coverSplitView.restoreCoverLines(coverBlockList);
        } else {
            coverSplitView.setVisibility(View.INVISIBLE);
            coverBlockView.setVisibility(View.VISIBLE);
            flBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public List<CoverBlock> getCoverBlockList() {
        // Returns the live list, not a copy. It may be the immutable empty list after a clear.
        return coverBlockList;
    }


    @Override
    public void setCoverBlockList(List<CoverBlock> coverList) {
        if (coverList == null) {
            // A null list becomes a new empty list, so coverBlockList is never null.
            coverList = new ArrayList<>();
        }
        coverBlockList = coverList;
        coverBlockView.loadList(coverList);
    }

    @Override
    public void setCoverChangeListener(ICoverChangeListener coverChangeListener) {
        this.coverChangeListener = coverChangeListener;
    }

    @Override
    public void setTipVisible(boolean tipVisible) {
        coverBlockView.setTipVisible(tipVisible);
    }

    @Override
    public void setMaterialHeight(float materialHeight) {
        coverBlockView.setMaterialHeight(materialHeight);
    }

    @Override
    public void refreshLineStatus() {
        coverBlockView.refreshLineStatus();
    }

    @Override
    public void setSlideEnable(boolean enable) {
        // Applied at once whatever the current zoom. The next zoomTo combines it with the scale
        // again.
        slideEnable = enable;
        coverBlockView.setSlideEnable(enable);
    }

    public interface ICoverChangeListener {
        /**
         * changed is null when the whole list was replaced, and otherwise the block reported by
         * coverBlockView.
         */
        void onCoverBlockChange(List<CoverBlock> coverBlockList, CoverBlock changed);
    }

    public interface OnCoverEditModeChangeListener {
        /**
         * CoverManager only ever calls this with false, on confirm, cancel, save and clear.
         */
        void onEditModeChanged(boolean edit);
    }
}
