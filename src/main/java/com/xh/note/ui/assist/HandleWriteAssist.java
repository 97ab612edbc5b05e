/*
 * Drives the note editing screen: a ViewPager of handwriting pages and an indicator with previous,
 * next and add controls. init must run once and in order: it finds the views, derives the page
 * size from the screen, registers listeners, creates the adapter and only then loads data, because
 * resetData needs the adapter and the size. Page data comes from the NoteSaveViewModel singleton,
 * and later data from its listener is posted to Utils.sHandler, where pages are rebuilt and the
 * loading state is cleared. Each page change, from data reloads or swiping, is forwarded to the
 * registered IPageChangeListener objects. clearAll clears the pages, drops listeners and
 * unregisters from the view model.
 */
package com.xh.note.ui.assist;

import androidx.viewpager.widget.ViewPager;
import android.widget.RelativeLayout;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.note.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.note.ui.adapter.HandleWriteVpAdapter;
import com.xh.notestu.ui.listener.ILoadListener;
import com.xh.note.ui.utils.HandWritingUtil;
import com.xh.note.ui.view.NoteHandWritingView;
import com.xh.note.ui.view.NoteIndicatorView;
import com.xh.note.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnNoteDataHelper;
import com.xh.statistics.StatisticsManager;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class HandleWriteAssist {
    private ViewPager vpHandleWrite;
    private RelativeLayout rlEditMain;
    private HandleWriteVpAdapter mHandleWriteVpAdapter;
    private NoteIndicatorView nivIndicator;
    private ILoadListener onLoadListener;
    private List<IPageChangeListener> onPageChangeListenerList;
    private int realWidth;
    private int realHeight;
    private List<NoteHandWritingView> handWritingViewList;
    /**
     * Passed to the indicator as its maximum.
     */
    private static final int MAX_PAGE_NUMBER = 10;
    private boolean isKeepPortrait;
    private List<NoteBean> mNoteBeanList;
    private NoteHandWritingView curNoteHandWritingView;

    /**
     * The callback may arrive on any thread, so the rebuild and the end of loading are posted to
     * Utils.sHandler.
     */
    private OnNoteDataHelper.OnNoteDataListener mNoteDataListener = (noteBeans, index) -> Utils.sHandler.post(() -> {
        resetData(noteBeans, index);
        setLoadStatus(false);
    });

    public interface IPageChangeListener {
        void onPageChange(List<NoteHandWritingView> handWritingViewList,
                          NoteHandWritingView currentNoteHandWritingView);
    }

    public void init(RelativeLayout rlEditView, float rate, boolean keepPortrait) {
        rlEditMain = rlEditView;
        isKeepPortrait = keepPortrait;
        findById();
        // realWidth and realHeight must be known before initView and initData build pages.
        initConfig();
        initListener();
        // The adapter must exist before initData, because resetData calls setDataList on it.
        initView(rate);
        initData();
    }

    public void clearAll() {
        if (handWritingViewList != null) {
            for (NoteHandWritingView noteHandWritingView : handWritingViewList) {
                noteHandWritingView.clearAll();
            }
        }
        onLoadListener = null;
        onPageChangeListenerList = null;
        // Unregistering keeps the singleton view model from holding this listener after the screen
        // goes away.
        NoteSaveViewModel.getInstance().removeOnNoteDataListener(mNoteDataListener);
    }

    private void findById() {
        vpHandleWrite = (ViewPager) rlEditMain.findViewById(R.id.vp_hand_writing_view);
        nivIndicator = (NoteIndicatorView) rlEditMain.findViewById(R.id.niv_indicator);
    }

    private void initData() {
        mNoteBeanList = NoteSaveViewModel.getInstance().getNoteBeanList();
        resetData(mNoteBeanList, NoteSaveViewModel.getInstance().getIndex());
    }

    /**
     * Example: a 1920 by 1200 screen gives 1200 wide and 1920 high when kept portrait, otherwise
     * 1920 wide and 1200 high.
     */
    private void initConfig() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenTotalHeight(activity);
        if (isKeepPortrait) {
            realWidth = Math.min(screenWidth, screenHeight);
            realHeight = Math.max(screenWidth, screenHeight);
        } else {
            realWidth = Math.max(screenWidth, screenHeight);
            realHeight = Math.min(screenWidth, screenHeight);
        }
    }

    /**
     * The earlier page list is passed back in to the utility when pages are rebuilt. The index is
     * clamped into range: with 3 pages, 5 becomes 2 and -1 becomes 0.
     */
    private void resetData(List<NoteBean> noteBeanList, int currentIndex) {
        handWritingViewList = HandWritingUtil.getHandWritingViewList(rlEditMain.getContext(),
                noteBeanList, realWidth, realHeight, handWritingViewList);
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex > handWritingViewList.size() - 1) {
            currentIndex = handWritingViewList.size() - 1;
        }
        vpHandleWrite.removeAllViews();
        mHandleWriteVpAdapter.setDataList(handWritingViewList);
        // Jumps without animation so the restored page shows at once.
        vpHandleWrite.setCurrentItem(currentIndex, false);
        // The indicator is 1-based: index 2 of 3 pages shows 3 of 3.
        nivIndicator.setIndex(currentIndex + 1, handWritingViewList.size());
        curNoteHandWritingView = handWritingViewList.get(currentIndex);
        doPageChange(curNoteHandWritingView);
    }

    private void initView(float rate) {
        mHandleWriteVpAdapter = new HandleWriteVpAdapter(rlEditMain.getContext(),
                handWritingViewList, rate, !isKeepPortrait);
        vpHandleWrite.setAdapter(mHandleWriteVpAdapter);
        nivIndicator.setMaxNumber(MAX_PAGE_NUMBER);
    }

    private void initListener() {
        NoteSaveViewModel.getInstance().addOnNoteDataListener(mNoteDataListener);
        nivIndicator.setOnClickListener(new NoteIndicatorView.IndicatorClickListener() {
            @Override
            public void nextClick() {
                int currentItem = vpHandleWrite.getCurrentItem();
                // Stops at the last page; beforeClick likewise stops at the first.
                if (currentItem < handWritingViewList.size() - 1) vpHandleWrite.setCurrentItem(
                        currentItem + 1, true);
            }

            @Override
            public void beforeClick() {
                int currentItem = vpHandleWrite.getCurrentItem();
                if (currentItem > 0) vpHandleWrite.setCurrentItem(currentItem - 1, true);
            }

            @Override
            public void addClick() {
                StatisticsManager.onStatisticsClick(
                        "\u70b9\u51fb_\u7b14\u8bb0\u672c_\u52a0\u5206\u9875");
                int currentItem = vpHandleWrite.getCurrentItem();
                // The new page is created at the index after the current one, its view is
                // generated into the shared list, and the pager then moves to it; onPageSelected
                // then updates the indicator again.
                NoteBean noteBean = NoteSaveViewModel.getInstance().addNewNote(currentItem + 1);
                HandWritingUtil.genHandWritingView(rlEditMain.getContext(), noteBean,
                        realWidth, realHeight, handWritingViewList);
                mHandleWriteVpAdapter.setDataList(handWritingViewList);
                mHandleWriteVpAdapter.notifyDataSetChanged();
                nivIndicator.setIndex(currentItem + 1, handWritingViewList.size());
                vpHandleWrite.setCurrentItem(currentItem + 1, true);
            }
        });
        vpHandleWrite.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (nivIndicator != null)
                    nivIndicator.setIndex(position + 1, handWritingViewList.size());
                // The view model learns the new page index before page listeners are told.
                NoteSaveViewModel.getInstance().switchPageIndex(position);
                curNoteHandWritingView = handWritingViewList.get(position);
                doPageChange(curNoteHandWritingView);
            }
        });
    }

    public void show() {
        NoteSaveViewModel.getInstance().enterNote();
    }

    private void doPageChange(NoteHandWritingView currentNoteHandWritingView) {
        if (onPageChangeListenerList != null) {
            for (IPageChangeListener onPageChangeListener : onPageChangeListenerList) {
                onPageChangeListener.onPageChange(handWritingViewList,
                        currentNoteHandWritingView);
            }
        }
    }

    /**
     * A non-null listener is called at once with the current pages, so it does not wait for the
     * next change; adding the same listener twice calls it twice per change.
     */
    public void addPageChangeListener(IPageChangeListener listener) {
        if (onPageChangeListenerList == null) {
            onPageChangeListenerList = new ArrayList<>();
        }
        if (listener != null) {
            onPageChangeListenerList.add(listener);
            listener.onPageChange(handWritingViewList, curNoteHandWritingView);
        }
    }

    public void removePageChangeListener(IPageChangeListener listener) {
        if (onPageChangeListenerList != null && listener != null) {
            onPageChangeListenerList.remove(listener);
        }
    }

    /**
     * Does nothing when no load listener is set.
     */
    private void setLoadStatus(boolean load) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(load);
        }
    }

    public void setLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
