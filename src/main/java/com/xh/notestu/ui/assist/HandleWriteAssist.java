/*
 * Runs a paged handwriting editor by tying a ViewPager of note pages and a page indicator with add
 * and delete buttons to the shared NoteSaveViewModel singleton. init must run first: it sizes
 * pages from the screen, registers listeners on the view model, builds the adapter, and then loads
 * the view model's list and index. Swipes are reported to the view model through switchPageIndex,
 * and list changes come back through mNoteDataListener, which rebuilds the pager. Registered
 * page-change listeners are told each time the current page view changes. clearAll undoes the view
 * model registrations.
 */
package com.xh.notestu.ui.assist;

import android.util.Log;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.adapter.HandleWriteVpAdapter;
import com.xh.notestu.ui.listener.ILoadListener;
import com.xh.notestu.ui.view.NewNoteIndicatorView;
import com.xh.notestu.ui.view.NoteHandWritingView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnDoDeleteNoteActionHelper;
import com.xh.notestu.viewmodel.listener.OnHistoryNotePreviewModeHelper;
import com.xh.notestu.viewmodel.listener.OnNodeDeleteHelper;
import com.xh.notestu.viewmodel.listener.OnNoteDataHelper;

import frame.toast.UnifiedToast;
import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class HandleWriteAssist {

    private static final String TAG = "HandleWriteAssist";

    private RelativeLayout rlEditMain;
    private ViewPagerSlide vpHandleWrite;

    private NewNoteIndicatorView nivIndicator;

    private HandleWriteVpAdapter mHandleWriteVpAdapter;

    private boolean isKeepPortrait;

    /**
     * Page size in pixels, fixed once by initConfig and handed to the adapter; realWidth is the
     * shorter side in portrait mode and the longer side otherwise.
     */
    private int realWidth;
    private int realHeight;

    /**
     * Page view the adapter last reported as current; it is passed to page-change listeners and
     * toggled by preview mode.
     */
    private NoteHandWritingView curNoteHandWritingView;

    private List<NoteBean> mNoteBeanList;

    private ConfirmDialog deleteConfirmDialog;

    private ILoadListener onLoadListener;

    /**
     * Created lazily by addPageChangeListener and set to null by clearAll, so doPageChange does
     * nothing until a listener is added.
     */
    private List<IPageChangeListener> onPageChangeListenerList;

    public void init(
            RelativeLayout rlEditMain,
            ViewPagerSlide vpHandleWrite,
            NewNoteIndicatorView nivIndicator,
            float paintMax,
            boolean isKeepPortrait
    ) {

        this.rlEditMain = rlEditMain;
        this.vpHandleWrite = vpHandleWrite;
        this.nivIndicator = nivIndicator;
        this.isKeepPortrait = isKeepPortrait;

        // Order matters: initConfig must set the size before initView builds the adapter, and
        // initView must run before initData because resetData uses the adapter.
        initConfig();
        initListener();
        initView(paintMax);
        initData();
    }

    /**
     * Undoes init: drops adapter data, closes any open delete dialog and unregisters the four view
     * model listeners added in initListener.
     */
    public void clearAll() {
        if (mHandleWriteVpAdapter != null) {
            mHandleWriteVpAdapter.clearAll();
        }

        if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
            deleteConfirmDialog.dismiss();
        }

        onLoadListener = null;
        onPageChangeListenerList = null;

        NoteSaveViewModel.getInstance().removeOnNoteDataListener(mNoteDataListener);
        NoteSaveViewModel.getInstance().removeNodeDeleteListener(mNodeDeleteListener);
        NoteSaveViewModel.getInstance().removeOnDoDeleteNoteActionListener(onDoDeleteNoteListener);
        NoteSaveViewModel.getInstance().removeOnNotePreviewModeListener(onPreviewHistoryModeListener);
    }

    private void initData() {
        mNoteBeanList = NoteSaveViewModel.getInstance().getNoteBeanList();

        resetData(mNoteBeanList, NoteSaveViewModel.getInstance().getIndex(), true);
    }

    private void initConfig() {
        final BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        int uiWidth = ScreenUtil.getScreenWidth(baseActivity);
        int uiHeight = ScreenUtil.getScreenTotalHeight(baseActivity);

        // Portrait example: a 1920x1200 screen gives realWidth 1200 and realHeight 1920, whatever
        // the current orientation.
        if (isKeepPortrait) {
            realWidth = Math.min(uiWidth, uiHeight);
            realHeight = Math.max(uiWidth, uiHeight);

        } else {
            // Fits a 16:9 box inside the screen. Height 1080 gives 1920; a 2000-wide screen is cut
            // to 1920x1080, while a 1600-wide one becomes 1600x900.
            int optimumHeight = uiHeight * 16 / 9;

            int tempUiWidth;
            int tempUiHeight;

            if (uiWidth > optimumHeight) {
                tempUiWidth = optimumHeight;
                tempUiHeight = uiHeight;

            } else {
                tempUiWidth = uiWidth;
                tempUiHeight = uiWidth * 9 / 16;
            }

            // Swaps so the wider side is always the width in landscape mode.
            realWidth = Math.max(tempUiWidth, tempUiHeight);
            realHeight = Math.min(tempUiWidth, tempUiHeight);
        }
    }

    private void resetData(List<NoteBean> noteBeanLists, int setIndex, boolean isInit) {
        this.mNoteBeanList = noteBeanLists;

        int reSetIndex;

        // Clamps the index into the list. With 5 pages, -3 becomes 0 and 7 becomes 4; with an
        // empty list and an index of 0 or more it becomes -1, and the indicator then shows 0.
        if (setIndex < 0) {
            reSetIndex = 0;
        } else {
            reSetIndex = Math.min(setIndex, mNoteBeanList.size() - 1);
        }

        // Removes the old page views before the adapter gets the new list, so no stale pages stay
        // in the pager.
        vpHandleWrite.removeAllViews();
        mHandleWriteVpAdapter.setDataList(mNoteBeanList, isInit);
        vpHandleWrite.setCurrentItem(reSetIndex, false);

        // The indicator counts from 1 while the pager counts from 0.
        nivIndicator.setIndex(reSetIndex + 1, mNoteBeanList.size());

        doPageChange(curNoteHandWritingView);
    }

    private void initView(float paintMax) {
        mHandleWriteVpAdapter = new HandleWriteVpAdapter(
                rlEditMain.getContext(),
                mNoteBeanList,
                paintMax,
                realWidth,
                realHeight,
                !isKeepPortrait,
                curView -> {
                    // The adapter reports the new current page view here; listeners are told at
                    // once.
                    HandleWriteAssist.this.curNoteHandWritingView = curView;
                    doPageChange(curNoteHandWritingView);
                }
        );

        vpHandleWrite.setAdapter(mHandleWriteVpAdapter);
        nivIndicator.setMaxNumber(NoteSaveViewModel.MAX_PAGE_NUMBER);
    }

    private void initListener() {

        NoteSaveViewModel.getInstance().addNodeDeleteListener(mNodeDeleteListener);
        NoteSaveViewModel.getInstance().addOnNoteDataListener(mNoteDataListener);
        NoteSaveViewModel.getInstance().addOnDoDeleteNoteActionListener(onDoDeleteNoteListener);
        NoteSaveViewModel.getInstance().addOnNotePreviewModeListener(onPreviewHistoryModeListener);

        nivIndicator.setOnClickListener(new NewNoteIndicatorView.IndicatorClickListener() {
            @Override
            public void reduceClick() {
                showDeleteConfirmDialog();
            }

            @Override
            public void addClick() {
                // The new page is inserted after the current one, at index + 1.
                int index = vpHandleWrite.getCurrentItem();

                NoteHandWritingView childView = mHandleWriteVpAdapter.getCurHandWritingView();
                // Same checks as the scroll guard below: no page is added while an image edit or
                // unsaved shape is pending on the current page.
                if (childView != null && childView.isInEdit()) {
                    ToastUtils.showShortSafe("有图片正在编辑中,请先处理");
                    return;
                }

                if (childView != null && (childView.getHandWritingView().isGeometryEditable() || childView.getHandWritingView().isEditable())) {
                    ToastUtils.showShortSafe("有图形笔记未保存,请先处理");
                    return;
                }

                NoteSaveViewModel.getInstance().addNewNote(index + 1);
            }
        });

        vpHandleWrite.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG, "onPageSelected: position: " + position);

                if (nivIndicator != null) {
                    nivIndicator.setIndex(position + 1, mNoteBeanList.size());
                }

                // Keeps the view model's current index in step with the pager, then re-reads the
                // current view from the adapter for listeners.
                NoteSaveViewModel.getInstance().switchPageIndex(position);

                curNoteHandWritingView = mHandleWriteVpAdapter.getCurHandWritingView();
                doPageChange(curNoteHandWritingView);
            }
        });

        // Block paging while the current page has unsaved shapes or an image being edited
        vpHandleWrite.addScrollListener(() -> {
            final NoteHandWritingView curView = mHandleWriteVpAdapter.getCurHandWritingView();

            // Returns true if the current page has unsaved shapes or an image being edited; a null
            // page never blocks paging.
            return curView != null && (curView.getHandWritingView().isGeometryEditable() || curView.getHandWritingView().isEditable() || curView.isInEdit());
        });
    }

    public void show() {
        // Delegates to the view model; this class only reacts to what it reports through the
        // listeners registered in initListener.
        NoteSaveViewModel.getInstance().enterNote();
    }

    private void doPageChange(NoteHandWritingView curView) {
        if (onPageChangeListenerList != null) {
            for (IPageChangeListener iPageChangeListener : onPageChangeListenerList) {
                iPageChangeListener.onPageChange(mNoteBeanList, curView);
            }
        }
    }

    /**
     * View model callbacks are posted to Utils.sHandler before the pager is rebuilt; each rebuild
     * also reports loading as finished.
     */
    private OnNoteDataHelper.OnNoteDataListener mNoteDataListener = (noteList, index) -> Utils.sHandler.post(() -> {
        HandleWriteAssist.this.resetData(noteList, index, false);
        HandleWriteAssist.this.setLoadStatus(false);
    });

    public void addPageChangeListener(IPageChangeListener iPageChangeListener) {
        if (onPageChangeListenerList == null) {
            onPageChangeListenerList = new ArrayList<>();
        }

        // Null and repeated listeners are ignored; a new listener is called at once with the
        // current list and view, so it does not wait for the next page change.
        if (iPageChangeListener != null && !onPageChangeListenerList.contains(iPageChangeListener)) {
            onPageChangeListenerList.add(iPageChangeListener);
            iPageChangeListener.onPageChange(mNoteBeanList, curNoteHandWritingView);
        }
    }

    public void removePageChangeListener(IPageChangeListener iPageChangeListener) {
        if (onPageChangeListenerList != null && iPageChangeListener != null) {
            onPageChangeListenerList.remove(iPageChangeListener);
        }
    }

    /**
     * The view model can ask for a delete, which opens the same confirmation as the indicator's
     * reduce button.
     */
    private OnDoDeleteNoteActionHelper.OnDoDeleteNoteListener onDoDeleteNoteListener = this::showDeleteConfirmDialog;

    private OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener onPreviewHistoryModeListener = new OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener() {
        @Override
        public void onPreviewModeChanged(boolean isPreview) {
            // 判断是否处于历史笔记预览状态 此时是不允许手写更改笔记数据的
            if (isPreview) {
                // Only the current page view is switched; other page views are left as they are.
                if (curNoteHandWritingView != null && curNoteHandWritingView.getHandWritingView() != null) {
                    curNoteHandWritingView.getHandWritingView().setCanDraw(false);
                }
            } else {
                if (curNoteHandWritingView != null && curNoteHandWritingView.getHandWritingView() != null) {
                    curNoteHandWritingView.getHandWritingView().setCanDraw(true);
                }
            }
        }
    };

    private void showDeleteConfirmDialog() {
        // Closes any dialog still open, so only one delete confirmation shows at a time.
        if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
            deleteConfirmDialog.dismiss();
        }
        deleteConfirmDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        deleteConfirmDialog.setTitle("确认删除？");
        deleteConfirmDialog.setText("删除后将永久丢失该页面");

        deleteConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... keys) {
                super.onConfirm(keys);
                // The page deleted is the one current when the user confirms, not when the dialog
                // opened.
                int index = vpHandleWrite.getCurrentItem();

                CommonDialogHelper.getInstance().showProgress(false);

                // If the delete cannot start, the progress dialog is hidden here; otherwise
                // mNodeDeleteListener hides it when the result arrives.
                if (!NoteSaveViewModel.getInstance().deleteNoteBean(index, true)) {
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }
        });

        deleteConfirmDialog.toShow();
    }

    /**
     * Hides progress and shows the message whether the delete succeeded or failed; the bean is not
     * used here.
     */
    private OnNodeDeleteHelper.OnNodeDeleteListener mNodeDeleteListener = (success, msg, bean) -> {
        CommonDialogHelper.getInstance().hideProgress();
        UnifiedToast.showMsg(msg);
    };

    /**
     * No-op when no listener is set, including after clearAll.
     */
    private void setLoadStatus(boolean isLoad) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(isLoad);
        }
    }

    public void setLoadListener(ILoadListener l) {
        this.onLoadListener = l;
    }

    public interface IPageChangeListener {
        void onPageChange(List<NoteBean> noteBeanList, NoteHandWritingView curView);
    }
}
