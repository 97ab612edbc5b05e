/*
 * Shows one student's submitted PDF with two stroke layers over it and keeps those layers aligned
 * with the PDF as it zooms and scrolls. initView finds the views and passes any bean from the
 * arguments to loadPdfFileBefore. That method splits the submit content and hands off to
 * checkLocalFileIsExit, which loads a local PDF or downloads it first. After rendering, zoom
 * limits and scroll position are set and then restoreStrokes runs. Stroke strings, such as those
 * from downloadStrokes, are placed with restoreStuStrokes and restoreTeaCorrectStrokes.
 */
package com.xh.pdf.papercorrect.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.example.ppt_module.R;
import com.xh.business_module.dbhelper.FileUrlDaoHelper;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.base.BaseFragment;
import com.xh.common.log.HLog;
import com.xh.common.simple.ISimpleView;
import com.xh.common.simple.SimplePresenter;
import com.xh.pdf.doc.homework.manager.DocHandWritingManager;
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager;
import com.xh.pdf.doc.homework.weiget.DocScoreView;
import com.xh.pdf.papercorrect.manager.PagerStuSubmitContentHelper;
import com.xh.pdf.papercorrect.weiget.PagerPDFView;
import com.xh.pdf.papercorrect.weiget.PagerProgressBar;
import com.xh.pdf.papercorrect.weiget.TeaHandScoreLayout;
import com.xh.pdf.utils.PdfStrokesScaleOffsetHelper;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;

import android.graphics.PointF;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import frame.utils.FileUtil;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 试卷单页：显示学生提交的 PDF（提交内容 "PDF地址,笔迹地址" 的第一项），其上两层书写：
 * 下层为学生作答笔迹，上层为老师批改笔迹；另有分数显示、老师手写打分和加载进度。
 * 子类决定哪一层可书写（getCanDrawHandWritingView）以及如何恢复笔迹（restoreStrokes）。
 */
public abstract class SinglePagerFragment extends BaseFragment<ISimpleView, SimplePresenter> {

    public static final String TAG = "SinglePagerFragment";

    public DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean mStuHomeworkBean;
    public String mWorkId;
    /**
     * Boxed Boolean that stays null when no arguments were passed; otherwise it is false when the
     * key is missing.
     */
    public Boolean mEnabledScoring;
    public boolean mIsOnlyPreview;
    public boolean mIsLoadLocalPath;
    /** 拆分后的提交内容：first 为 PDF 地址，second 为学生笔迹地址 */
    public Pair<String, String> mSplitSubmitContent;
    /**
     * Last PDF scroll offset. It is reapplied after render when the same paper is reloaded and
     * reset to 0 for a new one.
     */
    public float mScrollOffset;

    public ViewGroup mRlContainer;
    public PagerPDFView mPdfView;
    public PdfHandWritingView mHandWritingViewLower;
    public PdfHandWritingView mHandWritingViewUpper;
    public DocScoreView mScoreView;
    public TeaHandScoreLayout mTeaHandScoreLayout;
    public PagerProgressBar mPagerProgressBar;

    /**
     * Defaults come from top-level Kotlin properties. mAttached is invoked only in initView, so
     * replacing it afterwards does not affect the current view.
     */
    private Function0<Unit> mAttached = SinglePagerAttachedCallbackKt.getSinglePagerAttachedCallback();
    private Function1<Boolean, Unit> mCorrectChangeObserver;
    private Function1<Boolean, Unit> mShowOrHideHeadLayout = HeadLayoutVisibilityCallbackKt.getHeadLayoutVisibilityCallback();

    /**
     * Zoom of the PDF right after render, and 0 before that; stroke scaling is measured relative
     * to it.
     */
    private float mInitZoom;
    private boolean mIsHeadShow = true;

    /**
     * 可书写的那一层；只浏览时为 null
     */
    public abstract PdfHandWritingView getCanDrawHandWritingView();

    /**
     * PDF 渲染完成后恢复笔迹
     */
    protected abstract void restoreStrokes();

    @Override
    protected int layoutId() {
        return R.layout.layout_fragment_single_pager;
    }

    @Override
    public SimplePresenter initPresenter() {
        return new SimplePresenter();
    }

    @Override
    protected void getBundleData() {
        Bundle args = getArguments();
        // Without arguments, all fields keep their defaults and initView loads nothing.
        if (args == null) {
            return;
        }
        mStuHomeworkBean = args.getParcelable("arg_pager_correct_bean");
        mWorkId = args.getString("workId");
        mEnabledScoring = args.getBoolean("enabledScoring");
        mIsOnlyPreview = args.getBoolean("is_only_preview");
        mIsLoadLocalPath = args.getBoolean("is_load_local_path");
    }

    @Override
    protected void initView() {
        mRlContainer = mRootView.findViewById(R.id.single_pager_container);
        mPdfView = mRootView.findViewById(R.id.single_pager_pdf_view);
        mHandWritingViewLower = mRootView.findViewById(R.id.single_pager_hand_writing_lower);
        mHandWritingViewUpper = mRootView.findViewById(R.id.single_pager_hand_writing_upper);
        mScoreView = mRootView.findViewById(R.id.single_pager_score_view);
        mTeaHandScoreLayout = mRootView.findViewById(R.id.single_pager_tea_hand_score);
        mPagerProgressBar = mRootView.findViewById(R.id.single_pager_progress_bar);

        // Both layers start read-only and scale from their top-left corner, so a scaled layer
        // stays aligned with the PDF's origin.
        for (PdfHandWritingView view : Arrays.asList(mHandWritingViewLower, mHandWritingViewUpper)) {
            view.setCanDraw(false);
            view.setPivotX(0);
            view.setPivotY(0);
        }
        mPdfView.setZoomListener(new ZoomPDFView.Listener() {
            @Override
            public void onZoom(float scale, PointF pointF) {
            }

            @Override
            public void onZoom(float scale) {
                // Skips zoom events before the first render, when mInitZoom is still 0 and the
                // ratio would divide by it.
                if (mInitZoom < 0.0001f) {
                    return;
                }
                // Layers scale by the ratio to the initial zoom; zoom 1.5 after an initial 0.75
                // scales them by 2.
                mHandWritingViewLower.onScale(scale / mInitZoom);
                mHandWritingViewUpper.onScale(scale / mInitZoom);
                scrollHandWritingViews();
            }

            @Override
            public void onSizeChange(boolean effect) {
            }
        });
        if (mAttached != null) {
            mAttached.invoke();
        }
        // Loads only if the arguments held a bean; otherwise loading waits for a call to
        // loadPdfFileBefore.
        if (mStuHomeworkBean != null) {
            loadPdfFileBefore(mStuHomeworkBean, false, null);
        }
    }

    public void loadPdfFileBefore(DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean stuHomeworkBean) {
        loadPdfFileBefore(stuHomeworkBean, false, null);
    }

    /**
     * 显示一份作答：拆分提交内容，清空两层笔迹，本地有 PDF 就加载，否则先下载
     *
     * @param isSamePager      同一份试卷时保留滚动位置
     * @param onRenderCallback 渲染后按新页数换算并恢复滚动位置（见 ResetFragmentContent），可为 null
     */
    public void loadPdfFileBefore(DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean stuHomeworkBean, boolean isSamePager,
                                  Function2<Integer, Function1<Float, Unit>, Unit> onRenderCallback) {
        mStuHomeworkBean = stuHomeworkBean;
        String submitContent = stuHomeworkBean == null ? null : stuHomeworkBean.getSubmitContent();
        // A null bean gives null content, and an empty submit content falls back to
        // attachmentUrlSlave before splitting.
        if (TextUtils.isEmpty(submitContent) && stuHomeworkBean != null) {
            submitContent = stuHomeworkBean.getAttachmentUrlSlave();
        }
        mSplitSubmitContent = PagerStuSubmitContentHelper.INSTANCE.splitSubmitContent(submitContent);
        if (!isSamePager) {
            mScrollOffset = 0f;
        }
        if (mPdfView == null) {
            // 视图尚未创建，initView 时加载
            return;
        }
        // Old strokes are cleared before the new PDF loads, so they do not show over a different
        // paper.
        mHandWritingViewLower.clear();
        mHandWritingViewUpper.clear();
        checkLocalFileIsExit(onRenderCallback);
    }

    /**
     * 本地已有 PDF（本地路径或已下载的地址）则加载，否则下载后（SinglePagerDownloadObserver）再回到这里
     */
    public void checkLocalFileIsExit(Function2<Integer, Function1<Float, Unit>, Unit> onRenderCallback) {
        String pdfPath = mSplitSubmitContent == null ? null : mSplitSubmitContent.getFirst();
        // An empty PDF path still calls restoreStrokes, so strokes can be shown without a paper.
        if (TextUtils.isEmpty(pdfPath)) {
            HLog.d(TAG, "checkLocalFileIsExit: 没有试卷文件");
            restoreStrokes();
            return;
        }
        // The path may already be a local file. Otherwise the local copy recorded for that URL,
        // such as one written by StuStateReqManager, is looked up.
        String localPath = FileUtil.isFileExist(pdfPath) ? pdfPath : FileUrlDaoHelper.INSTANCE.getLocalPath(pdfPath);
        if (FileUtil.isFileExist(localPath)) {
            loadPdfFile(pdfPath, localPath, onRenderCallback);
            return;
        }
        // In local-only mode a missing file stops here: nothing loads, no download starts and
        // restoreStrokes is not called.
        if (mIsLoadLocalPath) {
            HLog.d(TAG, "checkLocalFileIsExit: 本地文件不存在 " + pdfPath);
            return;
        }
        // The progress bar is keyed by the PDF path with 120 steps; onRender later completes the
        // same key and hides the bar.
        mPagerProgressBar.setMasSteps(pdfPath, "加载中", 120);
        DownloadFileManager.INSTANCE.downloadFile(pdfPath,
                new SinglePagerDownloadObserver(pdfPath, this, onRenderCallback), pdfPath);
    }

    private void loadPdfFile(String pdfTag, String localPath,
                             Function2<Integer, Function1<Float, Unit>, Unit> onRenderCallback) {
        SaveEditableCallback saveEditable = new SaveEditableCallback(this);
        mPdfView.fromFile(new File(localPath))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(false)
                .onPageChange((page, pageCount) -> saveEditable.invoke(page))
                .onPageScroll((page, positionOffset) -> {
                    // The offset is saved on every scroll so that reloading the same paper can
                    // return to it.
                    mScrollOffset = positionOffset;
                    scrollHandWritingViews();
                })
                .onTap(e -> {
                    // Each tap flips the head layout, and returning false reports the tap as not
                    // handled.
                    mIsHeadShow = !mIsHeadShow;
                    if (mShowOrHideHeadLayout != null) {
                        mShowOrHideHeadLayout.invoke(mIsHeadShow);
                    }
                    return false;
                })
                .onRender(nbPages -> {
                    mPagerProgressBar.setProgressSteps(pdfTag, 120);
                    mPagerProgressBar.setVisibility(View.GONE);
                    mInitZoom = mPdfView.getZoom();
                    // Limits zoom to between the rendered fit and three times it; an initial 0.8
                    // allows 0.8 to 2.4.
                    mPdfView.setMinZoom(mInitZoom);
                    mPdfView.setMaxZoom(mInitZoom * 3);
                    // A render callback takes over scroll restoring and receives the page count
                    // and a callback that sets the offset. Without one, a saved offset above 0 is
                    // reapplied directly.
                    if (onRenderCallback != null) {
                        onRenderCallback.invoke(nbPages, new RestoreScrollCallback(this));
                    } else if (mScrollOffset > 0f) {
                        mPdfView.setPositionOffset(mScrollOffset);
                    }
                    // Strokes are restored last, after zoom and position are set, because their
                    // placement is computed from the PDF view.
                    restoreStrokes();
                })
                .onError(t -> HLog.d(TAG, "loadPdfFile: 打开失败 " + localPath + " " + t))
                .load();
    }

    /**
     * 两层笔迹跟随 PDF 的缩放与滚动
     */
    private void scrollHandWritingViews() {
        // Before the first render there is no base zoom, so the layers stay where they are.
        if (mInitZoom < 0.0001f) {
            return;
        }
        float scale = mPdfView.getZoom() / mInitZoom;
        // PDF offsets are divided by the zoom ratio because the layers are already scaled by that
        // ratio; an offset of 600 at ratio 2 scrolls them 300, with the int cast truncating toward
        // zero.
        int x = (int) (mPdfView.getCurrentXOffset() / scale);
        int y = (int) (mPdfView.getCurrentYOffset() / scale);
        mHandWritingViewLower.scroll(x, y);
        mHandWritingViewUpper.scroll(x, y);
    }

    /**
     * 只有 getCanDrawHandWritingView 那一层可书写
     */
    public void setHandWritingViewCanDraw() {
        // Compared by reference: a null result turns drawing off on both layers, and otherwise
        // only the returned layer can draw.
        PdfHandWritingView canDraw = getCanDrawHandWritingView();
        mHandWritingViewLower.setCanDraw(canDraw == mHandWritingViewLower);
        mHandWritingViewUpper.setCanDraw(canDraw == mHandWritingViewUpper);
    }

    /**
     * Student strokes go on the lower layer and teacher strokes on the upper one, so corrections
     * draw above the answer.
     */
    public void restoreStuStrokes(String strokes) {
        restoreStrokes(mHandWritingViewLower, strokes);
    }

    public void restoreTeaCorrectStrokes(String strokes) {
        restoreStrokes(mHandWritingViewUpper, strokes);
    }

    private void restoreStrokes(PdfHandWritingView view, String strokes) {
        if (view == null) {
            return;
        }
        // The layer is cleared even when strokes are empty, so passing empty strokes erases it.
        view.clear();
        if (TextUtils.isEmpty(strokes)) {
            return;
        }
        // Scale and offset come from the PDF view and the container size, so this needs a rendered
        // PDF and a laid-out container.
        view.setStrokesScaleOffset(PdfStrokesScaleOffsetHelper.INSTANCE.getScaleSize(mPdfView, strokes,
                mRlContainer.getWidth(), mRlContainer.getHeight()));
        view.restoreToImage(strokes);
    }

    /**
     * 下载多份笔迹，全部完成后按传入顺序回传（空地址记为空笔迹）
     */
    public void downloadStrokes(Function1<String[], Unit> downloadSuccess, Function2<Integer, String, Unit> downloadFailure,
                                String... urls) {
        // With no URLs no listener is created, so neither callback runs.
        List<String> urlList = Arrays.asList(urls);
        // Uses a concurrent map because downloads can complete on other threads. Each result is
        // keyed by its URL's index, which keeps the input order.
        ConcurrentHashMap<Integer, String> strokesMap = new ConcurrentHashMap<>();
        for (int i = 0; i < urlList.size(); i++) {
            StrokesDownloadListener listener = new StrokesDownloadListener(strokesMap, i, urlList,
                    downloadSuccess, downloadFailure);
            String url = urlList.get(i);
            // An empty URL completes at once with empty strokes, inside the loop and before later
            // URLs start.
            if (TextUtils.isEmpty(url)) {
                listener.onDownloadSuccess("");
            } else {
                DocHandWritingManager.INSTANCE.downloadHandWriting(url, listener);
            }
        }
    }

    /**
     * 把当前批改存入批注缓存（isSend 时再发送）；只有老师批改页会存，这里什么也不做
     */
    public void updateWaitForUpdateCorrectData(boolean isAppeal, boolean isSend) {
    }

    /**
     * 截图范围：试卷与两层笔迹所在的容器
     */
    public View getCropView() {
        return mRlContainer;
    }

    public Function0<Unit> getMAttached() {
        return mAttached;
    }

    public void setMAttached(Function0<Unit> attached) {
        this.mAttached = attached;
    }

    public Function1<Boolean, Unit> getMCorrectChangeObserver() {
        return mCorrectChangeObserver;
    }

    public void setMCorrectChangeObserver(Function1<Boolean, Unit> correctChangeObserver) {
        this.mCorrectChangeObserver = correctChangeObserver;
    }

    /**
     * The head layout callback is read at every tap, so a new value takes effect on the next tap;
     * setting null stops notifications while the flag still flips.
     */
    public Function1<Boolean, Unit> getMShowOrHideHeadLayout() {
        return mShowOrHideHeadLayout;
    }

    public void setMShowOrHideHeadLayout(Function1<Boolean, Unit> showOrHideHeadLayout) {
        this.mShowOrHideHeadLayout = showOrHideHeadLayout;
    }
}
