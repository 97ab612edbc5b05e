/*
 * Builds a ViewPager adapter whose pages are ImageHandwritingPagerGroup views, one per material or
 * answer entry, stored in a SparseArray keyed by the entry's url index. Each constructor serves a
 * different screen and works out, per entry, which image URL, small-class list, reply strokes and
 * scratch or temp strokes to show, then hands them to setContent. Pager positions reach pages
 * through keyAt, so page order follows ascending url index rather than list order. Pages report
 * back through onSuccessCreate, and once as many distinct indexes have reported as imageSize, the
 * load observer is told. setPrimaryItem keeps the visible page, which getBitmapByImg snapshots.
 */
package com.xh.tea.image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;
import com.xh.stu.observer.IImageCreateObserver;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.weiget.ImageHandwritingPagerGroup;

import frame.utils.BitmapUtil;
import frame.utils.FileUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleImagePagerAdapter extends PagerAdapter implements IImageCreateObserver {

    private static final String TAG = SimpleImagePagerAdapter.class.getSimpleName();
    // 保存手绘区域adapter
    private SparseArray<ImageHandwritingPagerGroup> mHandwritingViewPagerGroups = new SparseArray<>();

    /**
     * Set only by setPrimaryItem, so it stays null until the pager has shown a page.
     */
    private View mCurrentView;

    /**
     * Passed through to each page; in the first constructor the values 2, 4 and 5 also decide
     * whether temp strokes are loaded.
     */
    private int mAnswerState;

    private ILoadSuccessObserver mLoadSuccessObserver;

    /**
     * Created lazily on the first callback; a set, so repeated callbacks for the same index are
     * counted once.
     */
    private Set<Integer> mImageCreateSet;

    /**
     * Size of the source list, used as the number of distinct callbacks needed before the load
     * observer fires.
     */
    private int imageSize;

    /**
     * 作答结果的adapter
     */
    public SimpleImagePagerAdapter(Context cxt, int answerState, List<MaterialInfoDetailEntity> list, SimpleTempAnswerBean bean, List<SimpleAnswerInfoBean> answerInfos,
                                   int width, int height, ILoadSuccessObserver observer, ViewPager viewPager) {
        // The observer is stored before the null check, so with a null list the adapter is empty
        // and getCount returns 0.
        mLoadSuccessObserver = observer;
        // 先清空之前的数据
        mHandwritingViewPagerGroups.clear();
        if (list == null) {
            return;
        }
        imageSize = list.size();
        mAnswerState = answerState;
        for (MaterialInfoDetailEntity entityInfo : list) {
            /**
             * 1. 获取目标元素index
             * 2. 获取学生答案区域内容
             * 3. 获取本地暂存的笔迹内容
             * 4. 初始化对应"页面"
             */
            int entityIndex = entityInfo.getUrlIndex();
            String showAnswer = entityInfo.getImageUrl();
            String replyOnLine = "";
            //获取当前答案
            if (answerInfos != null) {
                for (SimpleAnswerInfoBean answerInfo : answerInfos) {
                    if (answerInfo.getUrlIndex() == entityIndex) {
                        List<SimpleAnswerUrlBean> answerList = answerInfo.getAnswers();
                        if (answerList != null && !answerList.isEmpty()) {
                            // Sorts newest first so index 0 is the latest answer, e.g. times 100,
                            // 300, 200 give 300 first; the sort reorders the bean's own list.
                            Collections.sort(answerList, (o1, o2) -> {
                                return Long.compare(o2.getTime(), o1.getTime());
                            });
                            SimpleAnswerUrlBean answerUrlBean = answerList.get(0);
                            replyOnLine = answerUrlBean.getReply();
                            String downloadReply = answerUrlBean.getDownloadReply();
                            replyOnLine = SimpleCommonUtils.readOnlineFileContent(replyOnLine, downloadReply);
                            // The answer image replaces the material image; if no answer info
                            // matches this index, the material image URL is kept.
                            showAnswer = answerUrlBean.getAnswer();
                        }
                        // Stops at the first answer info with this index even when its answer list
                        // is empty, so later entries with the same index are ignored.
                        break;
                    }
                }
            }
            String tempOnLineStokes = "";
            // Only these answer states read locally saved strokes, from the file path the bean
            // maps to this url index.
            if (answerState == 2
                    || answerState == 4
                    || answerState == 5) {
                // 根据目标元素NO.获取对应tempStrokesFile路径
                if (bean != null) {
                    Map<Integer, String> onLineStokes = bean.getHandWritingMap();
                    if (onLineStokes != null) {
                        String tempStrokesFile = onLineStokes.get(entityIndex);
                        HLog.d(TAG, "SimpleImagePagerAdapter: entityIndex=" + entityIndex + "tempStrokesFile=" + tempStrokesFile);
                        tempOnLineStokes = FileUtil.readFile(tempStrokesFile);
                    }
                }
            }
            // The adapter passes itself as the creation observer so each page can report through
            // onSuccessCreate.
            ImageHandwritingPagerGroup imageHandwritingPagerGroup =
                    new ImageHandwritingPagerGroup(cxt, true, mAnswerState, entityIndex, width, height, this, imageSize);
            // Lets the gesture layout share swipes with the pager, so the image can be panned
            // without blocking page changes.
            imageHandwritingPagerGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
            imageHandwritingPagerGroup.setContent(showAnswer, initSmallClassList(entityInfo.getWkJson()), replyOnLine, tempOnLineStokes);
            // A second entry with the same url index replaces the first page, and getCount then is
            // smaller than imageSize.
            mHandwritingViewPagerGroups.put(entityIndex, imageHandwritingPagerGroup);
        }
    }

    /**
     * 新作答结果的adapter
     */
    public SimpleImagePagerAdapter(Context cxt, int answerState, List<MaterialInfoDetailEntity> list, SimpleTempAnswerBean bean,
                                   int width, int height, ILoadSuccessObserver observer, ViewPager viewPager) {
        // Shows each material image with strokes read from the bean's handwriting map, whatever
        // the answer state, with no reply and no small-class list.
        mLoadSuccessObserver = observer;
        // 先清空之前的数据
        mHandwritingViewPagerGroups.clear();
        if (list != null) {
            imageSize = list.size();
            mAnswerState = answerState;
            for (MaterialInfoDetailEntity entityInfo : list) {
                /**
                 * 1. 获取目标元素index
                 * 2. 获取本地暂存的笔迹内容（目标元素NO.）
                 * 3. 初始化对应"页面"
                 */
                int entityIndex = entityInfo.getUrlIndex();
                String showUrl = entityInfo.getImageUrl();
                ImageHandwritingPagerGroup imageHandwritingPagerGroup =
                        new ImageHandwritingPagerGroup(cxt, true, mAnswerState, entityIndex, width, height, this, imageSize);
                imageHandwritingPagerGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
                //获取文件信息
                String fileInfo = "";
                if (bean != null) {
                    Map<Integer, String> onLineStokes = bean.getHandWritingMap();
                    if (onLineStokes != null) {
                        fileInfo = FileUtil.readFile(onLineStokes.get(entityIndex));
                    }
                }
                // Null small-class list and empty reply here, unlike the other constructors, which
                // parse wkJson.
                imageHandwritingPagerGroup.setContent(showUrl, null, "", fileInfo);
                mHandwritingViewPagerGroups.put(entityIndex, imageHandwritingPagerGroup);
            }
        }
    }

    /**
     * 构造函数（教师批改页面）
     */
    public SimpleImagePagerAdapter(Context cxt, int answerState, boolean isTeacher, List<MaterialInfoDetailEntity> list,
                                   int width, int height, ILoadSuccessObserver observer, ViewPager viewPager) {
        // Teacher grading pages: the isTeacher flag goes straight to each page instead of the
        // fixed true used elsewhere.
        mLoadSuccessObserver = observer;
        // 先清空之前的数据
        mHandwritingViewPagerGroups.clear();
        if (list != null) {
            imageSize = list.size();
            mAnswerState = answerState;
            for (MaterialInfoDetailEntity entityInfo : list) {
                /**
                 * 1. 获取目标元素index
                 * 2. 获取作答区域内容
                 * 3. 获取草稿本区域内容
                 * 4. 初始化对应"页面"
                 */
                int entityIndex = entityInfo.getUrlIndex();
                //作答内容
                String replyOnLine = entityInfo.getImgHandwriting();
                // When the reply handwriting is an online URL it is swapped for the content of the
                // local temp remark file; otherwise the stroke data is used as is.
                if (!TextUtils.isEmpty(replyOnLine) && SimpleCommonUtils.isOnlineUrl(replyOnLine)) {
                    replyOnLine = FileUtil.readFile(entityInfo.getTempRemarkStokes());
                }
                //草稿本内容
                String caoGaoOnLine = entityInfo.getDraftHandwriting();
                // Same rule for the draft: an online URL is replaced by the local scratch-paper
                // file content.
                if (!TextUtils.isEmpty(caoGaoOnLine) && SimpleCommonUtils.isOnlineUrl(caoGaoOnLine)) {
                    caoGaoOnLine = FileUtil.readFile(entityInfo.getTempScratchPaperStokes());
                }
                ImageHandwritingPagerGroup imageHandwritingPagerGroup =
                        new ImageHandwritingPagerGroup(cxt, isTeacher, mAnswerState, entityIndex, width, height, this, imageSize);
                imageHandwritingPagerGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
                imageHandwritingPagerGroup.setContent(entityInfo.getImageUrl(), initSmallClassList(entityInfo.getWkJson()), replyOnLine, caoGaoOnLine);
                mHandwritingViewPagerGroups.put(entityIndex, imageHandwritingPagerGroup);
            }
        }
    }

    /**
     * 构造函数（分享页面）
     */
    public SimpleImagePagerAdapter(Context cxt, List<SimpleAnswerInfoBean> answerInfoBeans,
                                   int width, int height, ViewPager viewPager) {
        // 先清空之前的数据
        mHandwritingViewPagerGroups.clear();
        // Share pages: no load observer is kept and mAnswerState stays 0; each page gets the fixed
        // state 2 and no creation observer.
        if (answerInfoBeans != null) {
            imageSize = answerInfoBeans.size();
            for (SimpleAnswerInfoBean answerInfo : answerInfoBeans) {
                int entityIndex = answerInfo.getUrlIndex();
                List<SimpleAnswerUrlBean> answerList = answerInfo.getAnswers();
                if (answerList == null || answerList.isEmpty()) {
                    // Entries without answers get no page but still count in imageSize.
                    continue;
                }
                // Takes the last answer in list order, whereas the first constructor sorts by time
                // and takes the newest.
                SimpleAnswerUrlBean answerUrlBean = answerList.get(answerList.size() - 1);
                ImageHandwritingPagerGroup imageHandwritingPagerGroup =
                        new ImageHandwritingPagerGroup(cxt, true,
                                2, entityIndex, width, height, null, imageSize);
                imageHandwritingPagerGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
                // The reply content goes in as the fourth setContent argument and the third is
                // empty, the reverse of the first constructor's order.
                imageHandwritingPagerGroup.setContent(answerUrlBean.getAnswer(), initSmallClassList(answerInfo.getWkJson()),
                        "", SimpleCommonUtils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply()));
                mHandwritingViewPagerGroups.put(entityIndex, imageHandwritingPagerGroup);
            }
        }
    }

    /**
     * 构造函数（学生作答页面）
     *
     * @param canHandWriting 是否可以进行手写
     * @param showDraft      是否显示草稿
     */
    public SimpleImagePagerAdapter(Context cxt, boolean canHandWriting, boolean showDraft, List<MaterialInfoDetailEntity> list,
                                   int width, int height, IHandWritingStokesObserver iHandWritingStokesObserver,
                                   ViewPager viewPager, ILoadSuccessObserver observer,
                                   ImageHandwritingPagerGroup.ImageStateListener imageStateListener) {
        // 先清空之前的数据
        mHandwritingViewPagerGroups.clear();
        this.mLoadSuccessObserver = observer;
        if (list != null) {
            imageSize = list.size();
            for (MaterialInfoDetailEntity entityInfo : list) {
                int entityIndex = entityInfo.getUrlIndex();
                String replyOnLine = entityInfo.getImgHandwriting();
                String scratchOnLine = entityInfo.getDraftHandwriting();
                String replyOnLocal = entityInfo.getTempRemarkStokes();
                // Local temp strokes win: when set and not the literal "null", a local path is
                // read and its content replaces both values, and any other text is used as is;
                // when unset or "null", the online handwriting is used, e.g. "null" falls back to
                // getImgHandwriting.
                if (!"null".equals(replyOnLocal) && !TextUtils.isEmpty(replyOnLocal)) {
                    if (SimpleCommonUtils.isLocalPath(replyOnLocal)) {
                        replyOnLine = FileUtil.readFile(replyOnLocal);
                        replyOnLocal = replyOnLine;
                    }
                } else {
                    replyOnLocal = replyOnLine;
                }

                String scratchOnLocal = entityInfo.getTempScratchPaperStokes();
                // Same precedence for the scratch strokes.
                if (!"null".equals(scratchOnLocal) && !TextUtils.isEmpty(scratchOnLocal)) {
                    if (SimpleCommonUtils.isLocalPath(scratchOnLocal)) {
                        scratchOnLine = FileUtil.readFile(scratchOnLocal);
                        scratchOnLocal = scratchOnLine;
                    }
                } else {
                    scratchOnLocal = scratchOnLine;
                }

                // This page constructor takes the handwriting and draft flags plus the strokes
                // observer instead of an answer state.
                ImageHandwritingPagerGroup imageHandwritingPagerGroup =
                        new ImageHandwritingPagerGroup(cxt, canHandWriting, showDraft, entityIndex,
                                width, height, iHandWritingStokesObserver, this, imageSize);
                imageHandwritingPagerGroup.setStateChangeListener(imageStateListener);
                imageHandwritingPagerGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
                imageHandwritingPagerGroup.setContent(entityInfo.getImageUrl(), initSmallClassList(entityInfo.getWkJson()), replyOnLocal, scratchOnLocal);
                mHandwritingViewPagerGroups.put(entityIndex, imageHandwritingPagerGroup);
            }
        }
    }


    /**
     * 刷新界面 材料
     */
    public void refreshMaterialData(List<MaterialInfoDetailEntity> list) {
        // Applies the same local-first precedence as the student constructor but updates existing
        // pages in place, so each url index in the list must already have a page.
        if (list != null) {
            imageSize = list.size();
            for (MaterialInfoDetailEntity entityInfo : list) {
                int entityIndex = entityInfo.getUrlIndex();
                String replyOnLine = entityInfo.getImgHandwriting();
                String scratchOnLine = entityInfo.getDraftHandwriting();
                String replyOnLocal = entityInfo.getTempRemarkStokes();
                if (!"null".equals(replyOnLocal) && !TextUtils.isEmpty(replyOnLocal)) {
                    if (SimpleCommonUtils.isLocalPath(replyOnLocal)) {
                        replyOnLocal = FileUtil.readFile(replyOnLocal);
                    }
                } else {
                    replyOnLocal = replyOnLine;
                }

                String scratchOnLocal = entityInfo.getTempScratchPaperStokes();
                if (!"null".equals(scratchOnLocal) && !TextUtils.isEmpty(scratchOnLocal)) {
                    if (SimpleCommonUtils.isLocalPath(scratchOnLocal)) {
                        scratchOnLocal = FileUtil.readFile(scratchOnLocal);
                    }
                } else {
                    scratchOnLocal = scratchOnLine;
                }
                // When the temp path is not a local file, the raw temp string is passed on, as in
                // the student constructor.
                mHandwritingViewPagerGroups.get(entityIndex).setContent(entityInfo.getImageUrl(),
                        initSmallClassList(entityInfo.getWkJson()), replyOnLocal, scratchOnLocal);
            }
        }
    }

    /**
     * Position is a pager position in the range 0 to getCount minus 1, turned into a url index by
     * keyAt.
     */
    public ImageHandwritingPagerGroup getHandwritingViewPagerGroup(int position) {
        ImageHandwritingPagerGroup mView = null;
        if (mHandwritingViewPagerGroups != null) {
            int key = mHandwritingViewPagerGroups.keyAt(position);
            mView = mHandwritingViewPagerGroups.get(key);
        }
        return mView;
    }

    public Bitmap getBitmapByImg() {
        if (mCurrentView != null) {
            // Captures only the background image view of the page last made primary.
            View currentLayout = mCurrentView.findViewById(R.id.iv_simple_topic_image_background);
            return BitmapUtil.getBitmapFromView(currentLayout);
        }
        return null;
    }

    /**
     * 根据点击事件更新内容
     */
    public void updateSmallClassData(int position, String action) {
        // Unlike the other lookups, position plus one is used directly as the url index, e.g.
        // position 0 reads index 1; this matches pager order only when indexes run 1, 2, 3 and so
        // on. A missing index does nothing.
        ImageHandwritingPagerGroup currentAdapter = mHandwritingViewPagerGroups.get(position + 1);
        if (currentAdapter != null) {
            currentAdapter.refreshUi(action);
        }
    }

    @Override
    public int getCount() {
        return mHandwritingViewPagerGroups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the page key, which is why isViewFromObject can compare by
        // identity.
        int key = mHandwritingViewPagerGroups.keyAt(position);
        ImageHandwritingPagerGroup mView = mHandwritingViewPagerGroups.get(key);
        // Pages are built once in the constructors and reused; destroyItem only detaches them, so
        // re-instantiating adds the same view again.
        container.addView(mView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 每次刷新都重建所有页面
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    @Override
    public void onSuccessCreate(int entityIndex) {
        // Fires once the count of distinct indexes equals imageSize, e.g. entries 1, 2, 3 fire on
        // the third new index; after that, a repeat callback leaves the size at 3 and fires the
        // observer again.
        if (mImageCreateSet == null) {
            mImageCreateSet = new HashSet<>();
        }
        mImageCreateSet.add(entityIndex);
        if (mImageCreateSet.size() == imageSize) {
            if (mLoadSuccessObserver != null) {
                mLoadSuccessObserver.onImageLoadSuccess();
            }
        }

    }

    public void reloadImageUrl(int position) {
        if (mHandwritingViewPagerGroups != null) {
            // Maps the pager position to its url index before asking that page to load its image
            // again.
            int key = mHandwritingViewPagerGroups.keyAt(position);
            final ImageHandwritingPagerGroup mView = mHandwritingViewPagerGroups.get(key);
            if (mView != null) {
                mView.reloadImageUrl();
            }
        }
    }

    /**
     * Returns the local file's content when given a local path, the text itself when not, and
     * tempStrokes when the local value is empty.
     */
    private String initRestoreStokes(String tempStrokes, String localeStrokes) {
        if ("null" != localeStrokes && !TextUtils.isEmpty(localeStrokes)) {
            if (SimpleCommonUtils.isLocalPath(localeStrokes)) {
                return FileUtil.readFile(localeStrokes);
            } else {
                return localeStrokes;
            }
        } else {
            return tempStrokes;
        }
    }

    private List<ImageRecordReqBean.ImageSmallClassInfo> initSmallClassList(String wkJson) {
        List<ImageRecordReqBean.ImageSmallClassInfo> otherList;
        // Parses wkJson as a JSON array of small-class entries; an empty or null string gives a
        // new empty list instead.
        if (!TextUtils.isEmpty(wkJson)) {
            Gson mGson = new Gson();
            Type type = new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
            }.getType();
            otherList = mGson.fromJson(wkJson, type);
        } else {
            otherList = new ArrayList<>();
        }

        return otherList;
    }
}
