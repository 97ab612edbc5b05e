/*
 * Teacher-side preview of a student's lesson-prep screen, built on TeaPdfActivity. initView hides
 * the inherited tools and inflates two stacked PdfHandWritingViews, one for the student and one
 * for the teacher, plus a student tool layout with back and hand-in buttons. The student view
 * draws first. Pressing hand-in locks it, shows the teacher view and points the tools at it with a
 * distinct pen color. Whether the student view can draw comes from two flags: writable, and
 * interceptHandWriting, which PDF scroll start and end toggle. Scroll, zoom and page callbacks
 * pass offsets and zoom to both views and load notes per page once rendering has completed.
 */
package com.xh.pdf.cloudbean.ui;

import android.graphics.PointF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.AiTeaPreviewFloatSipLayout;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.ui.impl.tea.TeaPdfActivity;
import com.xh.pdf.weiget.HandWritingChangeListener;
import com.xh.pdf.weiget.PdfHandWritingView;

/**
 * 备课详情，老师端，预览备课详情
 */
public class TeaPreviewStuCloudActivity extends TeaPdfActivity {
    /**
     * Holds the inflated handwriting layout; it is found by the answer-layout container id.
     */
    protected ViewGroup cloudBeanHandwritingContainer;
    private ImageView backImageView;
    protected PdfHandWritingView stuWritingView;
    protected PdfHandWritingView teaWritingView;
    protected HandWritingToolView stuWritingToolView;
    private TextView stuToolbarHandIn;
    /**
     * Combined with interceptHandWriting in updateStuHandWritingCanDraw; the student view can draw
     * only when this is true and the intercept flag is false.
     */
    private boolean writable = true;
    private FrameLayout writingViewContainer;
    private boolean interceptHandWriting;

    /**
     * Set in onRender; until then, onEveryPageChanged loads no notes.
     */
    private boolean isPdfLoadComplete;

    /**
     * Last page whose notes were loaded. It starts at 0, so a change to page 0 before any other
     * page loads nothing.
     */
    private int curPage;
    private float pageOffset; //当前页面的偏移量
    private AiTeaPreviewFloatSipLayout mFloatLayout;//需要显示的提示浮层

    @Override
    public void initView() {
        super.initView();

        // 工具条默认不显示
        handWritingTools.setVisibility(View.GONE);
        // Both inherited drawing surfaces are turned off, so only the views inflated below receive
        // strokes.
        handWritingView.setCanDraw(false);

        handWritingScratchView.setCanDraw(false);

        unSynHeadBar.setAnswerCardIconVisible(false);
        unSynHeadBar.getAskBtn().setVisibility(View.GONE);

        cloudBeanHandwritingContainer = (ViewGroup) findViewById(R.id.fl_answer_layout_container);
        ViewGroup pdfWrapperFl = (ViewGroup) generateFindViewById(R.id.rlContainer);
        ViewGroup clRoot = (ViewGroup) generateFindViewById(R.id.rlLayout);
        // Inflated with pdfWrapperFl only for layout params (attachToRoot is false), then added to
        // cloudBeanHandwritingContainer.
        ViewGroup cloudBeanLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_hand_writing, pdfWrapperFl, false);
        cloudBeanHandwritingContainer.addView(cloudBeanLayout);
        writingViewContainer = (FrameLayout) cloudBeanLayout.findViewById(R.id.stu_fl_cloud_bean_hand_writing_container);
        stuWritingView = (PdfHandWritingView) cloudBeanLayout.findViewById(R.id.stu_cloud_bean_stu_hand_writing_view);
        stuWritingView.setTag("stuWritingView");
        teaWritingView = (PdfHandWritingView) cloudBeanLayout.findViewById(R.id.stu_cloud_bean_tea_hand_writing_view);
        // Pivots at 0,0 make any scaling of the two views grow from their top-left corner,
        // matching PDF offsets measured from that corner.
        stuWritingView.setPivotX(0);
        stuWritingView.setPivotY(0);
        teaWritingView.setPivotX(0);
        teaWritingView.setPivotY(0);
        // The teacher view stays hidden until the hand-in button is pressed.
        teaWritingView.setVisibility(View.GONE);
        stuWritingView.setVisibility(View.VISIBLE);
        stuWritingView.setCanDraw(true);
        stuWritingView.setStrokesScaleOffset(mScaleSize);
        //工具栏
        final ViewGroup stuToolLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_tea_right_tools2, cloudBeanHandwritingContainer, false);
        // The tool layout takes its params from cloudBeanHandwritingContainer but is added to the
        // root layout, so it sits outside the PDF area.
        clRoot.addView(stuToolLayout);
        stuWritingToolView = (HandWritingToolView) stuToolLayout.findViewById(R.id.stu_cloud_bean_tools_view);
        stuToolbarHandIn = (TextView) stuToolLayout.findViewById(R.id.tv_stu_toolbar_time_hand_in);
        stuToolLayout.findViewById(R.id.flsyn).setVisibility(View.GONE);
        backImageView = (ImageView) stuToolLayout.findViewById(R.id.iv_back);

        backImageView.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_cloud_bean_stu_return));
        // Back and hand-in clicks are both handled in this activity's onClick.
        backImageView.setOnClickListener(this);

        stuToolbarHandIn.setOnClickListener(this);
        stuToolbarHandIn.setVisibility(View.VISIBLE);
        stuToolbarHandIn.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_button_green));
        stuWritingToolView.setVisibility(View.VISIBLE);
        monitorHandWritingChange();
        stuWritingToolView.setHandWritingView(stuWritingView);
        // Raises the student view above the teacher view in the shared container.
        bringStuWritingViewToFront(true);
        stuWritingToolView.registerClearStrokesObserver(new HandToolObserver.IClearStrokesObserver() {
            @Override
            public void onClearAll() {
                // This always clears stuWritingView, even after hand-in has pointed the tool view
                // at teaWritingView.
                stuWritingView.userClear();
                Log.d("ggg", "onClearAll: ");
            }
        });
        // Both inherited head bars and their handwriting tools are hidden; this screen uses its
        // own tool layout instead.
        unSynHeadBar.setVisibility(View.GONE);
        unSynHeadBar.getHandWritingTool().setVisibility(View.GONE);
        synHeadBar.setVisibility(View.GONE);
        synHeadBar.getHandWritingTool().setVisibility(View.GONE);

        //默认不锁屏
        rlContainer.setIntercept(false);

        //如果是ai教师，走AI教辅的预览效果
        if (isTeaPreViewCourseMode() == 2) {
            // In mode 2 a floating overlay is shown on the current activity, and tapping it closes
            // this screen.
            BaseActivity curAct = AppManager.getAppManager().currentActivity();
            // The overlay is created only if none exists yet.
            if (mFloatLayout == null) {
                mFloatLayout = new AiTeaPreviewFloatSipLayout(curAct);
            }
            mFloatLayout.show(curAct, null);
            mFloatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewNextTask();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    private void previewNextTask() {
        finshActivity();
    }

    //调整当前显示的是老师手写view还是学生手写view
    public void bringStuWritingViewToFront(boolean stuFront) {
        // Index 0 is the bottom of the container's z-order, and bringToFront moves the view to the
        // top. A view already on top is left alone, so repeated calls do nothing.
        if (stuFront) {
            if (writingViewContainer.indexOfChild(stuWritingView) == 0) {
                stuWritingView.bringToFront();
            }
        } else {
            if (writingViewContainer.indexOfChild(teaWritingView) == 0) {
                teaWritingView.bringToFront();
            }
        }
    }

    /**
     * 监听手写轨迹有无变化
     */
    private void monitorHandWritingChange() {
        new HandWritingChangeListener(stuWritingView) {
            @Override
            public void onStrokesChanged() {
            }
        };
    }

    /**
     * 是否可以书写学生手写view，true:可以，false:不可以，响应监听用户交互的页面交互时暂停书写
     */
    public void setWritable(boolean writable) {
        // Every change recomputes canDraw. After hand-in sets this to false, scroll-end can no
        // longer re-enable student drawing.
        this.writable = writable;
        updateStuHandWritingCanDraw();
    }

    public boolean isWritable() {
        return writable;
    }

    /**
     * Set while the PDF scrolls, so strokes are not drawn during a drag.
     */
    public void setInterceptHandWriting(boolean interceptHandWriting) {
        this.interceptHandWriting = interceptHandWriting;
        updateStuHandWritingCanDraw();
    }

    public boolean isInterceptHandWriting() {
        return interceptHandWriting;
    }

    private void updateStuHandWritingCanDraw() {
        // Example: writable is true and intercept is true while scrolling, giving canDraw false.
        // At scroll end intercept becomes false, giving true again.
        stuWritingView.setCanDraw(isWritable() && !isInterceptHandWriting());
    }

    @Override
    protected void onPdfScroll() {
        super.onPdfScroll();
        setInterceptHandWriting(true);
    }

    @Override
    protected void onPdfScrollEnd() {
        super.onPdfScrollEnd();
        setInterceptHandWriting(false);
    }

    @Override
    public void onPageChange(int currentPage) {
        super.onPageChange(currentPage);
        // Both writing views are told scrolling has stopped whenever the page changes.
        stuWritingView.onScrollStop();
        teaWritingView.onScrollStop();
    }

    @Override
    protected void pdfZoom(float previousZoom, float zoom, PointF focus) {
        super.pdfZoom(previousZoom, zoom, focus);
        // The same zoom reaches both writing views so their strokes stay aligned with the PDF.
        stuWritingView.onScale(zoom);
        teaWritingView.onScale(zoom);
        //隐藏封面
        presenter.zoomCoverBlockView(zoom);
    }

    @Override
    protected void pdfPageScroll(int curPage, float zoom, float positionOffset) {
        super.pdfPageScroll(curPage, zoom, positionOffset);

        // Offsets are scaled to the container size and used only to position the cover block.
        float curWidth = (pdfView.getCurrentXOffset()) / rlContainer.getWidth();
        float curHeight = (pdfView.getCurrentYOffset()) / rlContainer.getHeight();

        // Offsets are divided by zoom into unzoomed coordinates. For example, an X offset of 600
        // at zoom 2 scrolls to 300, truncated to an int.
        stuWritingView.scroll((int) (pdfView.getCurrentXOffset() / zoom), (int) (pdfView.getCurrentYOffset() / zoom));
        teaWritingView.scroll((int) (pdfView.getCurrentXOffset() / zoom), (int) (pdfView.getCurrentYOffset() / zoom));

        //隐藏封面
        presenter.scrollCoverBlockView(zoom, curWidth, curHeight);

    }

    @Override
    protected void onRender() {
        super.onRender();
        // Gates note loading in onEveryPageChanged.
        isPdfLoadComplete = true;
    }

    @Override
    public void onEveryPageChanged(int curPage) {
        super.onEveryPageChanged(curPage);

        // curPage is updated only when notes actually load, so a page change that arrives before
        // rendering is loaded on a later change once rendering is done.
        if (curPage != this.curPage) {
            if (isPdfLoadComplete) {
                presenter.setPageNum(curPage);
                presenter.loadNote(curPage);
                this.curPage = curPage;
            }
        }
    }

    public void setPenColor(InitialPenColor color) {
        stuWritingToolView.setDefaultPenColor(color);
        // resetUI is called after the default color is set so the tool view shows it.
        stuWritingToolView.resetUI();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == stuToolbarHandIn) {
            // The toast appears only on the first press, since writable becomes false just after.
            if (isWritable()) {
                ToastUtils.showShort("上交成功");
            }
            // setWritable(false) then recomputes canDraw, which also comes out false.
            stuWritingView.setCanDraw(false);
            setWritable(false);
            stuToolbarHandIn.setText("上交订正");
            // The teacher view becomes visible and drawable, and the tools are redirected to it
            // for corrections.
            teaWritingView.setVisibility(View.VISIBLE);
            teaWritingView.setCanDraw(true);
            stuWritingToolView.setHandWritingView(teaWritingView);
            //订正颜色有别于学生作答颜色
            setPenColor(InitialPenColor.COLOR_FA9D00);
        } else if (v == backImageView) {
            // Back closes the screen directly.
            finshActivity();
        }
        // Every click reaches the analytics tracker, whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public PdfPresenter initPresenter() {
        // The parent's presenter is returned unchanged.
        return super.initPresenter();
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }



}
