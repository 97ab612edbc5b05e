/*
 * Shows one student's answers for correction in one of two modes fixed at construction. With
 * handwriting on, it is a swipeable pager of answer images with a page indicator. Otherwise it is
 * a vertical stack of keyboard-answer rows inside a scroll view. The constructor stores its inputs
 * and builds the matching layout, and setStuAnswerContent(int, List) rebuilds it for another
 * student. Later calls read the drawn strokes back from whichever children exist, write each one
 * to a local strokes file and return IndexesBean records for the reply request. Most methods
 * branch on isHandWriting, and the pager adapter is only created in handwriting mode.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.util.Utils;
import com.xh.common.widget.IndicatorView;
import com.xh.stu.weiget.SimpleKeyboardItemGroup;
import com.xh.tea.adapter.SingleCorrectImageViewPagerAdapter;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.pelnotor.xh_handwriting.HandScrollView;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens for pager page changes so it can move the indicator and forward the selection; the
 * scroll-change callback is implemented but has an empty body.
 */
public class SingleCorrectPagerViewGroup extends RelativeLayout implements DrawableScrollView.IScrollChangeObserver, ViewPager
        .OnPageChangeListener {

    private static final String TAG = "HandwritingViewPagerGro";
    private HandScrollView mSvSimpleTopicKeyboard;
    private ViewPagerSlide mImageSimpleTopicVp;
    private LinearLayout mLlSimpleTopicKeyboard;
    private Context mContext;
    private SingleCorrectImageViewPagerAdapter mAdapter;
    private int mStuId;
    private IndicatorView mIndicatorView;
    /**
     * Pager position saved by getBitmapByImg and restored by resetItemIndex; starts at the first
     * page.
     */
    private int mStartRecordIndex = 0;
    private List<SimpleAnswerInfoBean> mAnswerInfoBeans;
    public View mRootView;
    private VpPagerSelectedListener mVpPagerSelectedListener;
    private IHandWritingStokesObserver mStokesObserver;
    /**
     * Chooses pager mode (true) or keyboard-list mode (false); only the constructor assigns it,
     * and nearly every method below branches on it.
     */
    private boolean isHandWriting;
    private int mTaskType;


    /**
     * Every field must be assigned before initView runs, because initView and setStuAnswerContent
     * read the mode, the answer list, the task type and the observer.
     */
    public SingleCorrectPagerViewGroup(Context context, int stuId, int taskType, List<SimpleAnswerInfoBean> answerInfoBeans, boolean
            isHandWriting, VpPagerSelectedListener listener, IHandWritingStokesObserver stokesObserver) {
        super(context);
        mContext = context;
        mStuId = stuId;
        mTaskType = taskType;
        this.isHandWriting = isHandWriting;
        mAnswerInfoBeans = answerInfoBeans;
        this.mVpPagerSelectedListener = listener;
        this.mStokesObserver = stokesObserver;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout to this group, so mRootView refers to this
        // group itself rather than a separate child.
        mRootView = inflate(mContext, R.layout.fragment_simple_topic_keyboard, this);
        mSvSimpleTopicKeyboard = (HandScrollView) findViewById(R.id.sv_simple_topic_keyboard);
        mImageSimpleTopicVp = (ViewPagerSlide) findViewById(R.id.image_simple_topic_vp);
        mIndicatorView = findViewById(R.id.simple_check_indicator);

        // The cast requires the scroll view to sit directly inside a RelativeLayout in the
        // inflated layout; the scroll view is then centred and given a fixed width of 1024 dp,
        // converted to pixels.
        LayoutParams layoutParams = (LayoutParams) mSvSimpleTopicKeyboard.getLayoutParams();
        layoutParams.addRule(CENTER_IN_PARENT);
        layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1024);
        mSvSimpleTopicKeyboard.setLayoutParams(layoutParams);

        mLlSimpleTopicKeyboard = (LinearLayout) findViewById(R.id.ll_simple_topic_keyboard);
        // The page listener is registered only in pager mode, so onPageSelected never fires while
        // the keyboard list is shown.
        if (isHandWriting) {
            mImageSimpleTopicVp.addOnPageChangeListener(this);
        }
        setStuAnswerContent();
    }

    private void setStuAnswerContent() {
        if (isHandWriting) {
            mImageSimpleTopicVp.setVisibility(VISIBLE);
            mSvSimpleTopicKeyboard.setVisibility(GONE);
            mIndicatorView.setVisibility(VISIBLE);

            mAdapter = new SingleCorrectImageViewPagerAdapter(getContext(), mAnswerInfoBeans, mTaskType, mStokesObserver);
            mImageSimpleTopicVp.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            mImageSimpleTopicVp.setCurrentItem(0);
            // An offscreen limit equal to the answer count keeps every page attached as a pager
            // child, which the stroke getters depend on because they walk the pager's children
            // rather than the adapter.
            mImageSimpleTopicVp.setOffscreenPageLimit(mAnswerInfoBeans.size());

            mIndicatorView.setTotalCount(mAnswerInfoBeans.size());
            mIndicatorView.setSelectedIndex(0);
        } else {
            mIndicatorView.setVisibility(GONE);
            mImageSimpleTopicVp.setVisibility(GONE);
            mSvSimpleTopicKeyboard.setVisibility(VISIBLE);

            // Places answers in order of their 1-based index. For slot i it scans the list for the
            // bean whose index is i+1 and adds one row, so a list [index 2, index 1] yields row 1
            // and then row 2. A slot with no matching bean is skipped, and a bean whose index is
            // larger than the list size is never shown.
            for (int i = 0; i < mAnswerInfoBeans.size(); i++) {
                for (SimpleAnswerInfoBean bean : mAnswerInfoBeans) {
                    int index = bean.getIndex();
                    if (index == i + 1) {
                        SimpleKeyboardItemGroup itemGroup = new SimpleKeyboardItemGroup(getContext());
                        itemGroup.setContent(true, index, bean.getAnswers());
                        // Each row forwards its local stroke changes to the shared observer, which
                        // is checked for null each time a change is reported.
                        itemGroup.registerHandWritingStokesObserver(() -> {
                            if (SingleCorrectPagerViewGroup.this.mStokesObserver != null) {
                                SingleCorrectPagerViewGroup.this.mStokesObserver.onLocalStrokesChanged();
                            }
                        });
                        mLlSimpleTopicKeyboard.addView(itemGroup, getItemLayoutParams());
                        // Stops at the first bean with this index, so duplicate indexes still
                        // produce only one row.
                        break;
                    }
                }
            }
        }
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Adds a 6 dp bottom gap under each row, read through the app-wide context's resources.
        int margin = Utils.getContext().getResources().getDimensionPixelSize(R.dimen.dp_6);
        params.bottomMargin = margin;
        return params;
    }

    /**
     * Clears the keyboard rows first so a new student's answers replace the old ones instead of
     * being appended; in pager mode a fresh adapter replaces the old one. The mode itself does not
     * change.
     */
    public void setStuAnswerContent(int stuId, List<SimpleAnswerInfoBean> answerInfoBeans) {
        mStuId = stuId;
        mAnswerInfoBeans = answerInfoBeans;
        mLlSimpleTopicKeyboard.removeAllViews();
        setStuAnswerContent();
    }

    /**
     * In pager mode, returns only the current page's handwriting view; in list mode, returns one
     * view per keyboard row in display order.
     */
    public List<HandWritingView> getHandWritingViewList() {
        List<HandWritingView> list = new ArrayList<>();
        if (isHandWriting) {
            int currentItem = mImageSimpleTopicVp.getCurrentItem();
            HandWritingView handWritingView = mAdapter.getSimpleHandWritingItemGroup(currentItem).getHandWritingView();
            list.add(handWritingView);
        } else {
            int childCount = mLlSimpleTopicKeyboard.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mLlSimpleTopicKeyboard.getChildAt(i);
                if (childAt instanceof SimpleKeyboardItemGroup) {
                    SimpleKeyboardItemGroup itemGroup = (SimpleKeyboardItemGroup) childAt;
                    list.add(itemGroup.getHandWritingView());
                }
            }
        }

        return list;
    }

    /**
     * 获取教师批改记录
     */
    public List<TeacherReplyReqBean.ReplyListBean.IndexesBean> getTeaCorrectStrokes(String taskId) {
        // Returns null when the stored answer sheet for this task and student is missing or has no
        // answers. Otherwise the result stays null until at least one drawn index matches a stored
        // answer.
        SimpleStuAnswersBean stuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean(taskId, mStuId);
        if (stuAnswersBean == null || stuAnswersBean.getAnswers() == null) {
            return null;
        }

        List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans = null;

        if (isHandWriting) {
            int childCount = mImageSimpleTopicVp.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Every pager child is cast to SimpleHandWritingItemGroup, so the adapter's pages
                // must be that view type.
                SimpleHandWritingItemGroup itemGroup = (SimpleHandWritingItemGroup) mImageSimpleTopicVp.getChildAt(i);
                int index = itemGroup.getIndex();
                long time = itemGroup.getTime();
                String replyStokes = itemGroup.getReplyStokes();

                // addIndexesBeans may create the list on its first match, so its return value is
                // reassigned on every pass.
                indexesBeans = addIndexesBeans(taskId, stuAnswersBean, indexesBeans, index, time, replyStokes);
            }
        } else {
            int childCount = mLlSimpleTopicKeyboard.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mLlSimpleTopicKeyboard.getChildAt(i);
                if (childAt instanceof SimpleKeyboardItemGroup) {
                    SimpleKeyboardItemGroup itemGroup = (SimpleKeyboardItemGroup) childAt;
                    int index = itemGroup.getIndex();
                    long time = itemGroup.getTime();
                    String replyStokes = itemGroup.getReplyStokes();

                    indexesBeans = addIndexesBeans(taskId, stuAnswersBean, indexesBeans, index, time, replyStokes);
                }
            }
        }
        return indexesBeans;
    }

    /**
     * 获取学生批改记录
     */
    public List<TeacherReplyReqBean.ReplyListBean.IndexesBean> getStuCorrectStrokes(String taskId) {
        // Unlike getTeaCorrectStrokes, this skips the stored-sheet check, writes and returns a
        // record for every child, and returns an empty list rather than null when there are no
        // children.
        List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans = new ArrayList<>();
        if (isHandWriting) {
            int childCount = mImageSimpleTopicVp.getChildCount();
            for (int i = 0; i < childCount; i++) {
                SimpleHandWritingItemGroup itemGroup = (SimpleHandWritingItemGroup) mImageSimpleTopicVp.getChildAt(i);
                String replyStokes = itemGroup.getReplyStokes();
                int index = itemGroup.getIndex();

                // The file path is built from the task, student, answer index and the item's time.
                String localStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(taskId, mStuId, index, itemGroup.getTime());
                FileUtil.writeFile(localStrokesFile, replyStokes, false);

                // Each record holds a single time entry: the local file path, the item's time, and
                // empty strings in the second and fourth arguments.
                TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean = new TeacherReplyReqBean.ReplyListBean.IndexesBean(index, Collections
                        .singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localStrokesFile, "", itemGroup.getTime(),
                                "")));
                indexesBeans.add(indexesBean);
            }
        } else {
            int childCount = mLlSimpleTopicKeyboard.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mLlSimpleTopicKeyboard.getChildAt(i);
                if (childAt instanceof SimpleKeyboardItemGroup) {
                    SimpleKeyboardItemGroup itemGroup = (SimpleKeyboardItemGroup) childAt;
                    int index = itemGroup.getIndex();
                    String localStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(taskId, mStuId, index, itemGroup.getTime());
                    // The write result is only logged; a record is added whether or not the write
                    // succeeded.
                    boolean b = FileUtil.writeFile(localStrokesFile, itemGroup.getReplyStokes(), false);
                    Log.d(TAG, "getStuCorrectStrokes: localStrokesFile=" + localStrokesFile + " b=" + b);

                    TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean = new TeacherReplyReqBean.ReplyListBean.IndexesBean(index, Collections
                            .singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localStrokesFile, "", itemGroup.getTime(),
                                    "")));
                    indexesBeans.add(indexesBean);
                }
            }
        }
        return indexesBeans;
    }

    /**
     * Adds a record only when index matches an answer in the stored sheet, writing the strokes to
     * the local file first and stopping at the first match. The list is created lazily, so when
     * nothing matches the input list comes back unchanged and possibly null. For example, drawn
     * index 4 against stored indexes 1 to 3 adds nothing.
     */
    private List<TeacherReplyReqBean.ReplyListBean.IndexesBean> addIndexesBeans(String taskId, SimpleStuAnswersBean stuAnswersBean,
            List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans, int index, long time, String replyStokes) {
        List<SimpleAnswerInfoBean> answers = stuAnswersBean.getAnswers();
        if (answers != null) {
            for (SimpleAnswerInfoBean answerInfoBean : answers) {
                if (answerInfoBean.getIndex() == index) {
                    if (indexesBeans == null) {
                        indexesBeans = new ArrayList<>();
                    }

                    String localStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(taskId, mStuId, answerInfoBean.getIndex(), time);
                    Log.d("yjjj", "保存临时批改笔迹: replyStokes=" + replyStokes);
                    FileUtil.writeFile(localStrokesFile, replyStokes, false);
                    TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean = new TeacherReplyReqBean.ReplyListBean.IndexesBean(index, Collections
                            .singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localStrokesFile, "", time, "")));
                    indexesBeans.add(indexesBean);
                    break;
                }
            }
        }
        return indexesBeans;
    }

    /**
     * Saves the current page before fetching the adapter's bitmap so resetItemIndex can return to
     * it later; returns null in keyboard mode.
     */
    public Bitmap getBitmapByImg() {
        if (isHandWriting) {
            mStartRecordIndex = mImageSimpleTopicVp.getCurrentItem();
            return mAdapter.getImageBitmap();
        }

        return null;
    }

    public void resetItemIndex() {
        if (isHandWriting) {
            // Passing false jumps back to the saved page without the scroll animation.
            mImageSimpleTopicVp.setCurrentItem(mStartRecordIndex, false);
        }
    }

    public SimpleAnswerInfoBean getCurrAnswerInfoBean() {
        if (isHandWriting) {
            int currentItem = mImageSimpleTopicVp.getCurrentItem();
            // Uses the pager position directly as a list position, which relies on the adapter's
            // pages following the order of mAnswerInfoBeans.
            return mAnswerInfoBeans.get(currentItem);
        } else {
            return null;
        }
    }

    public int getRecordImageIndex() {
        // Converts the 0-based page position to a 1-based number, so position 0 gives 1.
        return mImageSimpleTopicVp.getCurrentItem() + 1;
    }

    public void refreshUi() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mIndicatorView.setSelectedIndex(position);
        if (isHandWriting) {
            if (mVpPagerSelectedListener != null) {
                mVpPagerSelectedListener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScrollChange(int x, int y) {

    }

    /**
     * Reports whether the pager still has a page to move to in the given direction. Forward is
     * true unless the current item equals the attached child count minus one; with 3 children and
     * current item 2, forward gives false. Backward is true unless on page 0, and keyboard mode
     * always returns false.
     */
    public boolean isRequestIntercept(boolean forward) {
        if (isHandWriting) {
            int childCount = mImageSimpleTopicVp.getChildCount();
            if (forward) {
                return mImageSimpleTopicVp.getCurrentItem() != childCount - 1;
            } else {
                return mImageSimpleTopicVp.getCurrentItem() != 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Receives the pager position each time a new page is selected in handwriting mode.
     */
    public interface VpPagerSelectedListener {
        void onPageSelected(int position);
    }
}
