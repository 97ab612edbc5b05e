/*
 * A handwriting tool bar that drives one ScrollHandWritingView or a list of them. It has a pen
 * button, an eraser, a shape button and optional scratch-paper, screenshot and photo buttons,
 * whose visibility and look depend on an integer style read from XML or set later. Every click
 * lands in onClick, which routes line-style, shape, size and color picks through
 * setHandWritingDrawType, changePenSize and setPenColor to the attached views. Scratch-paper,
 * screenshot, photo and clear-all clicks are reported to registered observers. The pen and shape
 * popups are built lazily on first use, and the lists of their views stay empty until then. A view
 * must be attached through setHandWritingView or setHandWritingViews first, or onClick only shows
 * a toast.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.comm.weiget.HandwritingToolBtn;
import com.xh.comm.weiget.PenShapeSelectView;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens to its own buttons and to every popup item, so the clicked view's id alone decides the
 * action in onClick.
 */
public class PdfHandWritingToolsView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "HandWritingToolsView";
    /**
     * Result of inflating the tool layout with this view as root and attaching, which returns this
     * view itself, so backgrounds set on it color the whole bar.
     */
    private View mConvertView;
    private ImageView mBtnAddScratchPaper;
    private ImageView mBtnScreenshot;
    private ImageView mBtnTakePhoto;

    private HandwritingToolBtn mBtnLineType;
    private HandwritingToolBtn mBtnRubber;
    private HandwritingToolBtn mBtnGraph;

    private PopupWindow mLineTypePopupWindow;
    private PopupWindow mGraphPopupWindow;

    /**
     * Pen, eraser and shape buttons, walked by setToolBtnSelected so that only the button whose id
     * matches ends up selected.
     */
    private List<View> mToolViewList = new ArrayList<>();
    /**
     * Filled once when the pen popup is built, in penColorSelectViewIds order; each dot carries
     * its color resource as the plain tag and its line drawable under tag_tool_color_drawable.
     */
    private List<View> mPenColorViewList = new ArrayList<>();//所有颜色选择点
    /**
     * Line-style views of the pen popup, each tagged with its DrawType; empty until the pen popup
     * is built.
     */
    private List<View> mLineTypeBeanList = new ArrayList<>();
    /**
     * Shape views of the shape popup, each tagged with its DrawType; empty until the shape popup
     * is built.
     */
    private List<View> mGraphBeanList = new ArrayList<>();

    /**
     * Size container inside the pen popup; null until that popup is built, which makes
     * changePenSize return early before then.
     */
    private ConstraintLayout clShapeHandWritingPenSize;
    private PopupWindow mClearPopupWindow;
    private View mClearContentView;
    /**
     * Size buttons in penSizeViewIds order; the first starts selected when the popup is built.
     */
    private List<View> mPenSizeViewList = new ArrayList<>();
    private TextView mSeparate;

    /**
     * Whether the ARC shape view is shown; applied each time the shape popup opens, and ARC2 is
     * not affected.
     */
    private boolean mArcVisible;
    /**
     * When true, clicking the eraser while it is already selected opens the clear-all popup
     * instead of reselecting it.
     */
    private boolean mHasClearFunction;

    /**
     * False while another floating window is up; combined with relationOpen wherever screenshot
     * enablement is computed.
     */
    private boolean noneFloatingView = true;

    //基础颜色
    private int[] colorRes = new int[]{R.color.color_000000,//黑色
            R.color.color_999999,//灰色
            R.color.color_1749B3,//深蓝色
            R.color.color_006FFF,//浅蓝色
            R.color.color_00733B,//深绿色
            R.color.color_60BA46,//浅绿色
            R.color.color_FA9D00,//橙色
            R.color.color_ED2424,//红色
    };
    //基础颜色对应的划线
    private int[] drawableRes = new int[]{
            R.drawable.handwriting_tool_pen_color_000000,//黑色
            R.drawable.handwriting_tool_pen_color_999999,//灰色
            R.drawable.handwriting_tool_pen_color_1749b3,//深蓝色
            R.drawable.handwriting_tool_pen_color_006fff,//浅蓝色
            R.drawable.handwriting_tool_pen_color_00733b,//深绿色
            R.drawable.handwriting_tool_pen_color_60ba46,//浅绿色
            R.drawable.handwriting_tool_pen_color_fa9d00,//橙色
            R.drawable.handwriting_tool_pen_color_ed2424,//红色
            R.drawable.handwriting_tool_pen_color_ffffff,//白色
            R.drawable.handwriting_tool_pen_color_normal,//白色线条
            R.drawable.handwriting_tool_pen_color_outer_ffffff,//白色带边框
    };
    /**
     * Id of the tool button treated as current at start and after resetUI.
     */
    private int selectedToolId;
    /**
     * Id of the last picked line-style view; setBtnSelected reads its DrawType back when the pen
     * tool is chosen again.
     */
    private int selectedLineTypeId;
    /**
     * Set only by initLineTypeColorIcon, never by a color click, so resetUI returns to the default
     * color rather than the last picked one.
     */
    private int selectedPenColorId;//颜色id
    /**
     * Id of the last picked shape view; defaults to the arrow when the shape popup is first built.
     */
    private int selectedGraphicsId;
    /**
     * Line drawable of the default color index, reused by resetUI to restore the pen icon.
     */
    private int defaultPenDrawableRes;//颜色image
    /**
     * Color resource of the default index, resolved to a color and given to each view attached
     * later.
     */
    private int defaultPenColorRes;//转化为color是值
    /**
     * Size-container layouts: Small is cloned from the inflated popup and the other two from
     * separate layout files; changePenSize animates between them.
     */
    private ConstraintSet mConstraintSetSmall;
    private ConstraintSet mConstraintSetBig;
    private ConstraintSet mConstraintSetSuperBig;

    /**
     * Parallel to colorRes and to the first eight entries of drawableRes: index i of all three
     * describes one color, so reordering one array means reordering the others.
     */
    private int[] penColorSelectViewIds = new int[]{
            R.id.shape_hand_writing_pen_color_000000,//黑色
            R.id.shape_hand_writing_pen_color_999999,//灰色
            R.id.shape_hand_writing_pen_color_1749B3,//深蓝色
            R.id.shape_hand_writing_pen_color_006FFF,//浅蓝色
            R.id.shape_hand_writing_pen_color_00733B,//深绿色
            R.id.shape_hand_writing_pen_color_60BA46,//浅绿色
            R.id.shape_hand_writing_pen_color_FA9D00,//橙色
            R.id.shape_hand_writing_pen_color_ED2424,//红色
    };

    /**
     * Parallel to graphicsDrawType by index; the popup build loop tags each view with the DrawType
     * at the same position.
     */
    private int[] graphicsViewIds = new int[]{
            R.id.iv_graphics_line_with_arrow,
            R.id.iv_graphics_one_dimensional_coordinate_system,
            R.id.iv_graphics_two_dimensional_coordinate_system,
            R.id.iv_graphics_triangle,
            R.id.iv_graphics_trapezoidal,
            R.id.iv_graphics_rectangle,
            R.id.iv_graphics_circular,
            R.id.iv_graphics_circle_inclusive_center,
            R.id.iv_graphics_ellipse,
            R.id.iv_graphics_arc,
            R.id.iv_graphics_arc2,
    };
    /**
     * Must keep the same length and order as graphicsViewIds.
     */
    private DrawType[] graphicsDrawType = new DrawType[]{
            DrawType.ARROW,//直线带箭头
            DrawType.NUMBER_AXIS,//一维坐标系
            DrawType.COORDINATE,//二维坐标系
            DrawType.TRIANGLE,//三角形
            DrawType.TRAPEZIUM,//梯形
            DrawType.RECTANGLE,//长方形
            DrawType.CIRCLE,//圆形
            DrawType.CIRCLE_INCLUSIVE_CENTER,//圆包含，圆心加圆
            DrawType.OVAL,//椭圆
            DrawType.ARC,//半圆弧(扇形)
            DrawType.ARC2,//1/4
    };

    /**
     * Parallel to lineDrawType by index in the same way.
     */
    private int[] penLineTypeViewIds = new int[]{
            R.id.iv_pen_line_shuxie,
            R.id.iv_pen_line_zhixian,
            R.id.iv_pen_line_xuxian,
            R.id.iv_pen_line_xuzhi,
    };

    /**
     * Ordered small, big, super big; index 0 is the size selected when the popup is built,
     * matching the 2.5 threshold given to attached views.
     */
    private int[] penSizeViewIds = new int[]{
            R.id.btn_hand_writing_pen_size_small,
            R.id.btn_hand_writing_pen_size_big,
            R.id.btn_hand_writing_pen_size_super_big,
    };

    private DrawType[] lineDrawType = new DrawType[]{
            DrawType.CURVE,//曲线
            DrawType.LINE,//直线
            DrawType.DASH,//虚线
            DrawType.DASHLINE//虚直线
    };
    /**
     * Style code from htv_tool_type or setToolType: 3 picks the vertical layout at construction,
     * and initToolTypeView maps -1 to 5 onto button sets and looks; any other value leaves the bar
     * unchanged.
     */
    private int mToolType;
    private ScrollHandWritingView mHandWritingView;
    /**
     * Multiple views driven together; every setter checks both this and mHandWritingView, so
     * either or both may be set.
     */
    private List<ScrollHandWritingView> mHandWritingViewList;
    private ClearStrokesObserver mClearStrokesObserver;
    private ScreenshotObserver mScreenshotObserver;
    private TakePhotoObserver mTakePhotoObserver;
    /**
     * Whether the photo button may show; read by styles 2, 3 and 4 and by setScreenshotVisibility.
     */
    private boolean takePictureIsOpen;
    private AddScratchPaperObserver mAddScratchPaperObserver;
    /**
     * Screenshot link to the floating window; starts false.
     */
    private boolean relationOpen;
    /**
     * Only read when the pen popup is first built, so it must be set before the pen button is
     * used.
     */
    private boolean isStudent; //是否隐藏红色颜色
    /**
     * Only stored and returned; drawing itself is toggled on the attached views by setWriteEnable.
     */
    private boolean writeEnable;

    /**
     * Chains to the three-argument constructor with null attributes and default style 0.
     */
    public PdfHandWritingToolsView(Context context) {
        this(context, null);
    }

    public PdfHandWritingToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; initView inflates and wires the bar.
     */
    public PdfHandWritingToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * Reads the styleable attributes, inflates the horizontal or vertical layout into this view,
     * looks up the buttons and wires their clicks. It then applies the style, the pen icon for the
     * default color and the initial tool selection, in that order.
     */
    public void initView(Context context,
                         AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HandWritingToolsView);
        // Attribute defaults: style -1, color index 3, arc visible, no clear-all, no photo button.
        mToolType = typedArray.getInt(R.styleable.HandWritingToolsView_htv_tool_type, -1);
        int defaultPenColorIndex = typedArray.getInt(R.styleable.HandWritingToolsView_htv_default_pen_color_index, 3);
        mArcVisible = typedArray.getBoolean(R.styleable.HandWritingToolsView_htv_arc_visible, true);
        mHasClearFunction = typedArray.getBoolean(R.styleable.HandWritingToolsView_htv_has_clear_function, false);
        takePictureIsOpen = typedArray.getBoolean(R.styleable.HandWritingToolsView_htv_take_picture_visible, false);
        // Recycled right after reading; the typed array must not be used past this point.
        typedArray.recycle();

        // Only style 3 gets the vertical layout; later setToolType calls do not reinflate, so the
        // orientation stays as chosen here.
        int toolLayoutId = mToolType == 3 ? R.layout
                .layout_handwriting_tools_view_vertical : R.layout
                .layout_handwriting_tools_view_horizontal;
        mConvertView = LayoutInflater.from(context).inflate(toolLayoutId, this);
        // WRAP_CONTENT params are set on the returned root, which is this view.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mConvertView.setLayoutParams(params);

        mBtnLineType = (HandwritingToolBtn) mConvertView.findViewById(R.id
                .btn_handwriting_tools_view_line_type);
        mBtnRubber = (HandwritingToolBtn) mConvertView.findViewById(R.id
                .btn_handwriting_tools_view_rubber);
        mBtnGraph = (HandwritingToolBtn) mConvertView.findViewById(R.id
                .btn_handwriting_tools_view_graph);
        mSeparate = (TextView) findViewById(R.id.handwriting_tools_view_separate);
        mBtnAddScratchPaper = (ImageView) mConvertView.findViewById(R.id
                .btn_handwriting_tools_view_add_scratch_paper);
        mBtnScreenshot = (ImageView) mConvertView.findViewById(R.id
                .btn_handwriting_tools_view_screenshot);
        mBtnTakePhoto = (ImageView) mConvertView.findViewById(R.id
                .btn_handwriting_tools_view_take_photo);
        // Order does not matter here, since setToolBtnSelected matches by id.
        mToolViewList.add(mBtnLineType);
        mToolViewList.add(mBtnRubber);
        mToolViewList.add(mBtnGraph);

        // The pen tool starts selected; setToolBtnSelected at the end of this method applies it.
        selectedToolId = R.id.btn_handwriting_tools_view_line_type;
        mBtnLineType.setOnClickListener(this);
        mBtnRubber.setOnClickListener(this);
        mBtnGraph.setOnClickListener(this);
        mBtnAddScratchPaper.setOnClickListener(this);
        mBtnScreenshot.setOnClickListener(this);
        mBtnTakePhoto.setOnClickListener(this);

        // initToolTypeView only touches the eraser, shape and extra buttons, and
        // initLineTypeColorIcon then gives the pen button its white or blue icon by mToolType.
        initToolTypeView();
        initLineTypeColorIcon(defaultPenColorIndex);
        setToolBtnSelected(selectedToolId);
    }

    /**
     * Applies mToolType: background, eraser and shape drawables, and which of the separator and
     * the three extra buttons show. Example: style 4 with takePictureIsOpen false hides the
     * separator and all three extra buttons, leaving only the three tools.
     */
    private void initToolTypeView() {
        switch (mToolType) {
            case -1: {
                // Plain style: only the three tools, in the blue look.
                mSeparate.setVisibility(GONE);
                mBtnAddScratchPaper.setVisibility(GONE);
                mBtnScreenshot.setVisibility(GONE);
                mBtnTakePhoto.setVisibility(GONE);
                setClickDrawable();
            }
            break;
            case 0: {
                // Style 0: dark background with white-headed eraser and shape icons; the pen icon
                // gets the matching white arrows in initLineTypeColorIcon.
                mConvertView.setBackgroundResource(R.drawable.shape_bg_hand_writing_tool_view_black);
                mBtnRubber.setToolDrawable(R.drawable.shape_head2_rubber_selector);
                mBtnGraph.setToolDrawable(R.drawable.shape_head2_graph_selector, R.drawable.isopen_white, R.drawable.isclose_white);
                mSeparate.setVisibility(GONE);
                mBtnAddScratchPaper.setVisibility(GONE);
                mBtnScreenshot.setVisibility(GONE);
                mBtnTakePhoto.setVisibility(GONE);
            }
            break;
            case 2: {
                // Style 2: screenshot shown and photo only when enabled; setRelationOpen only acts
                // in this style.
                mSeparate.setVisibility(VISIBLE);
                mBtnAddScratchPaper.setVisibility(GONE);
                mBtnScreenshot.setVisibility(VISIBLE);
                mBtnTakePhoto.setVisibility(takePictureIsOpen ? VISIBLE : GONE);
                setClickDrawable();
                mBtnScreenshot.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_screenshot_selector));
                mBtnTakePhoto.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.
                        shape_take_photo_selector));
            }
            break;
            case 3: {
                // Style 3 sets the blue eraser and shape icons itself but keeps the background
                // from the vertical layout, as setClickDrawable is not called.
                mSeparate.setVisibility(VISIBLE);
                mBtnAddScratchPaper.setVisibility(GONE);
                mBtnScreenshot.setVisibility(VISIBLE);
                mBtnTakePhoto.setVisibility(takePictureIsOpen ? VISIBLE : GONE);
                mBtnRubber.setToolDrawable(R.drawable.shape_head1_rubber_selector);
                mBtnGraph.setToolDrawable(R.drawable.shape_head1_graph_selector, R.drawable.isopen_blue, R.drawable.isclose_blue);
                mBtnScreenshot.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_screenshot_selector));
                mBtnTakePhoto.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.
                        shape_take_photo_selector));
            }
            break;
            case 4: {
                // Style 4: the separator only divides off the photo button, so it follows
                // takePictureIsOpen.
                mSeparate.setVisibility(takePictureIsOpen ? VISIBLE : GONE);
                mBtnAddScratchPaper.setVisibility(GONE);
                mBtnScreenshot.setVisibility(GONE);
                mBtnTakePhoto.setVisibility(takePictureIsOpen ? VISIBLE : GONE);
                setClickDrawable();
                mBtnTakePhoto.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_take_photo_selector));
            }
            break;
            case 5: {
                // Style 5: transparent background with white icons like style 0, plus the
                // scratch-paper button.
                mConvertView.setBackgroundResource(R.color.color_00000000);
                mBtnRubber.setToolDrawable(R.drawable.shape_head2_rubber_selector);
                mBtnGraph.setToolDrawable(R.drawable.shape_head2_graph_selector, R.drawable.isopen_white, R.drawable.isclose_white);
                mSeparate.setVisibility(VISIBLE);
                mBtnAddScratchPaper.setVisibility(VISIBLE);
                mBtnScreenshot.setVisibility(GONE);
                mBtnTakePhoto.setVisibility(GONE);
                mBtnAddScratchPaper.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.
                        shape_scratch_paper_selector2));
            }
            break;
            case 1:
                // Style 1: blue look with the scratch-paper button.
                mSeparate.setVisibility(VISIBLE);
                mBtnAddScratchPaper.setVisibility(VISIBLE);
                mBtnScreenshot.setVisibility(GONE);
                mBtnTakePhoto.setVisibility(GONE);
                setClickDrawable();
                mBtnAddScratchPaper.setImageDrawable(OneDrawableUnits.getInstance().
                        createDrawable(R.drawable.shape_scratch_paper_selector));
                break;
            default:
                break;
        }
    }

    /**
     * @description:初始化选择颜色的图标等
     */
    private void initLineTypeColorIcon(int defaultPenColorIndex) {
        //下标越界时使用默认颜色
        int colorIndex = 0 <= defaultPenColorIndex && defaultPenColorIndex < penColorSelectViewIds.length ? defaultPenColorIndex : 3;
        // The id, color and line drawable are taken at one index. Example: index 9 is outside 0 to
        // 7 and falls back to 3, taking the fourth entry of each array.
        selectedPenColorId = penColorSelectViewIds[colorIndex];
        defaultPenColorRes = colorRes[colorIndex];
        defaultPenDrawableRes = drawableRes[colorIndex];
        // Styles 0 and 5 use entry 10 of drawableRes with white arrows, the others entry 9 with
        // blue arrows; resetUI makes the same choice.
        if (mToolType == 0 || mToolType == 5) {
            mBtnLineType.setToolDrawable(drawableRes[10], drawableRes[colorIndex], R.drawable.isopen_white, R.drawable.isclose_white);
        } else {
            mBtnLineType.setToolDrawable(drawableRes[9], drawableRes[colorIndex], R.drawable.isopen_blue, R.drawable.isclose_blue);
        }
    }

    /**
     * Selection is by id match, so an id outside the three tools deselects all of them.
     */
    private void setToolBtnSelected(int toolId) {
        for (View view : mToolViewList) {
            view.setSelected(toolId == view.getId());
        }
    }

    /**
     * Blue look shared by styles -1, 1, 2 and 4.
     */
    private void setClickDrawable() {
        mConvertView.setBackgroundResource(R.drawable.shape_bg_hand_writing_tool_view_blue);
        mBtnRubber.setToolDrawable(R.drawable.shape_head1_rubber_selector);
        mBtnGraph.setToolDrawable(R.drawable.shape_head1_graph_selector, R.drawable.isopen_blue, R.drawable.isclose_blue);
    }


    /**
     * Holds until the next style change, since initToolTypeView sets the background again for most
     * styles.
     */
    public void setConvertViewBackground(@DrawableRes int resid) {
        mConvertView.setBackgroundResource(resid);
    }

    /**
     * Re-applies the style, then sets the scratch-paper selection, which initToolTypeView does not
     * touch.
     */
    public void setToolType(int toolType, boolean scratchPaperSelected) {
        setToolType(toolType);
        mBtnAddScratchPaper.setSelected(scratchPaperSelected);
    }

    /**
     * @description: which style
     */
    public void setToolType(int toolType) {
        // Only reruns initToolTypeView: the layout orientation and the pen icon stay as built for
        // the earlier style.
        this.mToolType = toolType;
        initToolTypeView();
    }


    /**
     * Changes only the button look; the scratch-paper observer is not notified.
     */
    public void setScratchPaperSelected(boolean selected) {
        mBtnAddScratchPaper.setSelected(selected);
    }

    @Override
    public void onClick(final View v) {
        // Until at least one handwriting view is attached, every click only shows a toast.
        if (null == mHandWritingView && null == mHandWritingViewList) {
            ToastUtils.showShort("手写控件未初始化!");
            return;
        }
        final int id = v.getId();

        // The popup opens only if the pen button was already selected, so the first click switches
        // to the pen and a second click opens the popup. The popup is still built on the first
        // click, which fills mLineTypeBeanList before setBtnSelected reads it.
        if (id == R.id.btn_handwriting_tools_view_line_type) {//笔
            boolean isSelected = v.isSelected();
            showLineTypePopupWindow(isSelected);
            setBtnSelected(id);
        } else if (id == R.id.btn_handwriting_tools_view_graph) {
            showGraphPopupWindow();
            setBtnSelected(id);
        } else if (id == R.id.btn_handwriting_tools_view_rubber) {
            // With clear-all enabled, clicking the already selected eraser opens the clear popup
            // and leaves the tool as is; otherwise the eraser becomes the tool.
            if (mHasClearFunction) {
                boolean isSelected = v.isSelected();
                if (isSelected) {
                    showClearAllStrokesPopupWindow();
                } else {
                    setBtnSelected(id);
                }
            } else {
                setBtnSelected(id);
            }
        } else if (id == R.id.btn_handwriting_tools_view_add_scratch_paper) {
            // Toggle: the observer gets the new state before the button shows it.
            boolean selected = !mBtnAddScratchPaper.isSelected();

            if (mAddScratchPaperObserver != null) {
                HLog.d(TAG, "onClick: ScratchPaper selected=" + selected);
                mAddScratchPaperObserver.onScratchClicked(selected);
            }
            mBtnAddScratchPaper.setSelected(selected);
        } else if (id == R.id.btn_handwriting_tools_view_screenshot) {
            if (mScreenshotObserver != null) {
                mScreenshotObserver.onScreenshotClicked();
            }
        } else if (id == R.id.btn_handwriting_tools_view_take_photo) {
            if (mTakePhotoObserver != null) {
                mTakePhotoObserver.onTakePhotoClicked();
            }

        } else if (id == R.id.iv_pen_line_shuxie) {
            // Line styles record the picked id and keep the popup open, so size and color can
            // still be chosen.
            setHandWritingDrawType(id, 0, DrawType.CURVE);
        } else if (id == R.id.iv_pen_line_zhixian) {
            setHandWritingDrawType(id, 0, DrawType.LINE);
        } else if (id == R.id.iv_pen_line_xuxian) {
            setHandWritingDrawType(id, 0, DrawType.DASH);
        } else if (id == R.id.iv_pen_line_xuzhi) {
            setHandWritingDrawType(id, 0, DrawType.DASHLINE);

        } else if (id == R.id.iv_graphics_line_with_arrow) {
            // Shape picks record the id and close the popup, whose dismiss listener resets the
            // shape button's open state.
            setHandWritingDrawType(id, 2, DrawType.ARROW);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_one_dimensional_coordinate_system) {
            setHandWritingDrawType(id, 2, DrawType.NUMBER_AXIS);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_two_dimensional_coordinate_system) {
            setHandWritingDrawType(id, 2, DrawType.COORDINATE);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_triangle) {
            setHandWritingDrawType(id, 2, DrawType.TRIANGLE);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_trapezoidal) {
            setHandWritingDrawType(id, 2, DrawType.TRAPEZIUM);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_rectangle) {
            setHandWritingDrawType(id, 2, DrawType.RECTANGLE);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_circular) {
            setHandWritingDrawType(id, 2, DrawType.CIRCLE);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_ellipse) {
            setHandWritingDrawType(id, 2, DrawType.OVAL);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_circle_inclusive_center) {
            setHandWritingDrawType(id, 2, DrawType.CIRCLE_INCLUSIVE_CENTER);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_arc) {
            setHandWritingDrawType(id, 2, DrawType.ARC);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.iv_graphics_arc2) {
            setHandWritingDrawType(id, 2, DrawType.ARC2);
            mGraphPopupWindow.dismiss();
        } else if (id == R.id.btn_hand_writing_pen_size_small) {
            // All three size ids share one path; changePenSize tells them apart.
            changePenSize(id);
        } else if (id == R.id.btn_hand_writing_pen_size_big) {
            changePenSize(id);
        } else if (id == R.id.btn_hand_writing_pen_size_super_big) {
            changePenSize(id);
        } else {//selecetcolor
            // Any other id is treated as a color dot; the pen popup closes after the pick.
            setPenColor(id);
            mLineTypePopupWindow.dismiss();
        }
    }

    /**
     * Animates the size container to the layout for the clicked size over 100 ms, sets the paint
     * size threshold on attached views (small 2.5, big 5, super big 8) and marks only that size
     * button selected.
     */
    private void changePenSize(int id) {
        if (clShapeHandWritingPenSize == null) {
            return;
        }
        AutoTransition transition = new AutoTransition();
        transition.setDuration(100);
        // Must run before applyTo, so the constraint change is captured and animated.
        TransitionManager.beginDelayedTransition(clShapeHandWritingPenSize, transition);
        if (id == R.id.btn_hand_writing_pen_size_small) {
            mConstraintSetSmall.applyTo(clShapeHandWritingPenSize);
            setHandWritingViewSize(2.5f);
        } else if (id == R.id.btn_hand_writing_pen_size_big) {
            mConstraintSetBig.applyTo(clShapeHandWritingPenSize);
            setHandWritingViewSize(5f);
        } else if (id == R.id.btn_hand_writing_pen_size_super_big) {
            mConstraintSetSuperBig.applyTo(clShapeHandWritingPenSize);
            setHandWritingViewSize(8f);
        }

        for (View view : mPenSizeViewList) {
            view.setSelected(view.getId() == id);
        }
    }

    /**
     * Applies the threshold to the single view and to each view in the list, whichever are set.
     */
    private void setHandWritingViewSize(float size) {
        if (mHandWritingView != null) {
            mHandWritingView.setPaintSizeThreshold(size);
        }
        if (mHandWritingViewList != null) {
            for (ScrollHandWritingView handWritingView : mHandWritingViewList) {
                handWritingView.setPaintSizeThreshold(size);
            }
        }
    }

    /**
     * Builds the clear popup once, then shows it under the eraser; its button clears every
     * attached view, then notifies the observer, then closes the popup.
     */
    private void showClearAllStrokesPopupWindow() {
        if (mClearPopupWindow == null) {
            mClearContentView = LayoutInflater.from(getContext()).
                    inflate(R.layout.layout_handwriting_tool_clear_all_strokes_popup_window,
                            null, false);
            View btnClear = mClearContentView.findViewById(R.id.csb_hand_writing_clear_all_strokes);

            mClearPopupWindow = new PopupWindow(mClearContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mClearPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mClearPopupWindow.setOutsideTouchable(true);
            mClearPopupWindow.setTouchable(true);
            btnClear.setOnClickListener(v -> {
                //清除所有涂鸦
                if (mHandWritingViewList != null) {
                    for (ScrollHandWritingView handWritingView : mHandWritingViewList) {
                        handWritingView.clear();
                    }
                }
                if (mHandWritingView != null) {
                    mHandWritingView.clear();
                }
                if (mClearStrokesObserver != null) {
                    mClearStrokesObserver.onClearAll();
                }
                mClearPopupWindow.dismiss();
            });
        }
        // Centers the popup under the eraser, taking the popup width as dp_160. Example: a 60 px
        // eraser and a 160 px popup give (60 - 160) / 2 = -50, moving the popup 50 px left.
        int btnRubberWidth = mBtnRubber.getWidth();
        int clearContentViewWidth = getResources().getDimensionPixelOffset(R.dimen.dp_160);
        mClearPopupWindow.showAsDropDown(mBtnRubber, (btnRubberWidth - clearContentViewWidth) / 2, 0);
    }

    /**
     * Builds the pen popup on the first call whatever the argument, and shows it only when
     * showPopupWindow is true.
     */
    private void showLineTypePopupWindow(boolean showPopupWindow) {
        if (mLineTypePopupWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_handwriting_tool_line_type_popup_window, null, false);
            if (mToolType == 3) {
                contentView.setBackgroundResource(R.drawable.handwriting_tool_pen_color_select_bg2);
            }

            // Relies on the three color arrays sharing indices; the last dot, listed as red, is
            // hidden when isStudent is set.
            for (int i = 0; i < penColorSelectViewIds.length; i++) {
                View view = contentView.findViewById(penColorSelectViewIds[i]);
                view.setTag(colorRes[i]);
                view.setTag(R.id.tag_tool_color_drawable, drawableRes[i]);
                mPenColorViewList.add(view);
                if (i == penColorSelectViewIds.length - 1) {
                    view.setVisibility(isStudent ? GONE : VISIBLE);
                }
                view.setOnClickListener(this);
            }

            for (int i = 0; i < penLineTypeViewIds.length; i++) {
                PenShapeSelectView view = contentView.findViewById(penLineTypeViewIds[i]);

                // The tag carries the DrawType that setBtnSelected reads back.
                view.setTag(lineDrawType[i]);
                mLineTypeBeanList.add(view);
                view.setOnClickListener(this);
            }

            clShapeHandWritingPenSize = contentView.findViewById(R.id.cl_shape_hand_writing_pen_size);
            for (int i = 0; i < penSizeViewIds.length; i++) {
                ImageView view = contentView.findViewById(penSizeViewIds[i]);

                mPenSizeViewList.add(view);
                view.setOnClickListener(this);
                // Small starts selected, matching the 2.5 threshold given to views when they are
                // attached.
                view.setSelected(i == 0);
            }

            mConstraintSetSmall = new ConstraintSet();
            mConstraintSetBig = new ConstraintSet();
            mConstraintSetSuperBig = new ConstraintSet();
            //这里直接取写好的布局，而不用代码设置
            mConstraintSetSmall.clone(clShapeHandWritingPenSize);
            // Small mirrors the inflated popup, so that popup must hold the small arrangement; big
            // and super big come from their own layout files and are applied to the same container
            // by view id.
            mConstraintSetBig.clone(getContext(), R.layout.layout_hand_writing_pen_size_big);
            mConstraintSetSuperBig.clone(getContext(), R.layout.layout_hand_writing_pen_size_super_big);

            // Defaults the line style, then marks the default color now that the color dots exist.
            selectedLineTypeId = R.id.iv_pen_line_shuxie;
            setPenColor(selectedPenColorId);
            mLineTypePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLineTypePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLineTypePopupWindow.setOutsideTouchable(true);
            mLineTypePopupWindow.setTouchable(true);
            // Dismissing, by a pick or an outside touch, resets the pen button's open state.
            mLineTypePopupWindow.setOnDismissListener(() -> lineTypeBtnOpenStateChanged(false));
        }
        if (showPopupWindow) {
            // Style 3 puts the popup right of the button with its top at the button's top; the
            // other styles shift it left by one and a half button widths, so a 40 px button gives
            // -60.
            if (mToolType == 3) {
                mLineTypePopupWindow.showAsDropDown(mBtnLineType, mBtnLineType.getWidth(), -mBtnLineType.getHeight());
            } else {
                mLineTypePopupWindow.showAsDropDown(mBtnLineType, -mBtnLineType.getWidth() * 3 / 2, 0);
            }
            lineTypeBtnOpenStateChanged(true);
        }
    }

    /**
     * 设置橡皮擦跟画笔上的按钮选中不选中状态（黑色、灰色背景）
     *
     * @param resBtnId
     */
    private void setBtnSelected(int resBtnId) {
        // Re-enables drawing on the single view only, not on the views in the list.
        if (null != mHandWritingView) {
            mHandWritingView.setCanDraw(true);
        }
        setToolBtnSelected(resBtnId);

        // drawTypeFlag is 0 for writing with a line style, 1 for the eraser, 2 for a shape; for
        // the pen, the DrawType comes from the tag of the line view whose id is
        // selectedLineTypeId.
        DrawType drawType = null;
        int drawTypeFlag = 0;
        if (R.id.btn_handwriting_tools_view_rubber == resBtnId) { //橡皮擦
            drawTypeFlag = 1;
        } else if (R.id.btn_handwriting_tools_view_line_type == resBtnId) {//画笔
            for (View view : mLineTypeBeanList) {
                if (view.getId() == selectedLineTypeId) {
                    view.setSelected(true);
                    drawType = (DrawType) view.getTag();
                } else {
                    view.setSelected(false);
                }
            }
        } else if (R.id.btn_handwriting_tools_view_graph == resBtnId) {//图形
            // The flag becomes 2 only if a shape view matches selectedGraphicsId; with no match it
            // stays 0 and drawType stays null.
            drawTypeFlag = 0;
            for (View view : mGraphBeanList) {
                if (view.getId() == selectedGraphicsId) {
                    view.setSelected(true);
                    drawType = (DrawType) view.getTag();
                    drawTypeFlag = 2;
                } else {
                    view.setSelected(false);
                }
            }
        }
        setHandWritingDrawType(drawTypeFlag, drawType);
    }

    /**
     * Builds the shape popup once; each showing reapplies ARC visibility, so setArcVisible takes
     * effect on the next opening.
     */
    private void showGraphPopupWindow() {
        if (null == mGraphPopupWindow) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_handwriting_tool_graph_popup_window_pdf, null, false);
            //塞一个背景图
            if (mToolType == 3) {
                contentView.setBackgroundResource(R.drawable.tuxing_bg2);
            }
            for (int i = 0; i < graphicsViewIds.length; i++) {
                View view = contentView.findViewById(graphicsViewIds[i]);
                view.setTag(graphicsDrawType[i]);
                mGraphBeanList.add(view);
                view.setOnClickListener(this);
            }
            selectedGraphicsId = R.id.iv_graphics_line_with_arrow;
            mGraphPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mGraphPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mGraphPopupWindow.setOutsideTouchable(true);
            mGraphPopupWindow.setTouchable(true);
            mGraphPopupWindow.setOnDismissListener(() -> graphBtnOpenStateChanged(false));
        }
        for (View view : mGraphBeanList) {
            //如果定义隐藏mArcVisible
            if (DrawType.ARC.equals(view.getTag())) {
                view.setVisibility(mArcVisible ? VISIBLE : GONE);
            }
        }
        if (mToolType == 3) {
            mGraphPopupWindow.showAsDropDown(mBtnGraph, mBtnGraph.getWidth(), -mBtnGraph.getHeight());
        } else {
            // Styles other than the vertical one shift the popup left by two button widths.
            mGraphPopupWindow.showAsDropDown(mBtnGraph, -mBtnGraph.getWidth() * 2, 0);
        }
        graphBtnOpenStateChanged(true);
    }

    /**
     * Records the picked id for flag 0 (line style) or 2 (shape) before applying; flag 1 records
     * nothing.
     */
    private void setHandWritingDrawType(int selectedViewId, int drawTypeFlag, DrawType drawType) {
        if (drawTypeFlag == 0)
            selectedLineTypeId = selectedViewId;
        else if (drawTypeFlag == 2)
            selectedGraphicsId = selectedViewId;
        setHandWritingDrawType(drawTypeFlag, drawType);
    }


    /**
     * Marks the dot whose id matches, puts its line drawable on the pen button, resolves its color
     * resource and applies the color as both pen and shape color. It walks mPenColorViewList, so
     * before the pen popup is built only the final setSelected runs.
     */
    private void setPenColor(int penColorId) {
        for (View view : mPenColorViewList) {
            if (penColorId == view.getId()) {
                mBtnLineType.setToolDrawable(0, (Integer) view.getTag(R.id.tag_tool_color_drawable), 0, 0);
                view.setSelected(true);
                Integer colorId = (Integer) view.getTag();
                int color = getResources().getColor(colorId);

                if (mHandWritingView != null) {
                    setHandWritingViewColor(mHandWritingView, color);
                }
                if (mHandWritingViewList != null) {
                    for (ScrollHandWritingView handWritingView : mHandWritingViewList) {
                        setHandWritingViewColor(handWritingView, color);
                    }
                }
            } else {
                view.setSelected(false);
            }
        }
        mBtnLineType.setSelected(true);
    }

    /**
     * The same color is used for freehand strokes and for shapes.
     */
    private void setHandWritingViewColor(ScrollHandWritingView handWritingView, int color) {
        handWritingView.setPenColor(color);
        handWritingView.setGeometryPaintColor(color);
    }


    private void lineTypeBtnOpenStateChanged(boolean isOpen) {
        mBtnLineType.setOpenStateChanged(isOpen);
    }

    /**
     * Refreshes the selection in the affected popup list, then switches each attached view to the
     * eraser for flag 1, or to writing with the given DrawType for any other flag.
     */
    private void setHandWritingDrawType(int drawTypeFlag, DrawType drawType) {
        if (mHandWritingView == null && mHandWritingViewList == null) {
            ToastUtils.showShort("必须调用setHandWritingView函数");
            return;
        }
        if (drawTypeFlag == 0) {
            for (View view : mLineTypeBeanList) {
                view.setSelected(selectedLineTypeId == view.getId());
            }
        } else if (drawTypeFlag == 2) {
            for (View view : mGraphBeanList) {
                view.setSelected(selectedGraphicsId == view.getId());
            }
        }
        if (mHandWritingView != null) {
            if (drawTypeFlag == 1) {
                mHandWritingView.setToRubber();
            } else {
                mHandWritingView.setToWriting();
                mHandWritingView.setDrawType(drawType);
            }
        }
        if (mHandWritingViewList != null) {
            for (ScrollHandWritingView handWritingView : mHandWritingViewList) {
                if (drawTypeFlag == 1) {
                    handWritingView.setToRubber();
                } else {
                    handWritingView.setToWriting();
                    handWritingView.setDrawType(drawType);
                }
            }
        }
    }

    private void graphBtnOpenStateChanged(boolean isOpen) {
        mBtnGraph.setOpenStateChanged(isOpen);
    }

    /**
     * Returns to the pen tool, freehand line, arrow shape, default color and small size; the color
     * and size steps act through setPenColor and changePenSize, which only affect the popup once
     * it exists.
     */
    public void resetUI() {
        selectedToolId = R.id.btn_handwriting_tools_view_line_type;
        selectedLineTypeId = R.id.iv_pen_line_shuxie;
        selectedGraphicsId = R.id.iv_graphics_line_with_arrow;
        // Same line-drawable choice as initLineTypeColorIcon, using the default color.
        mBtnLineType.setToolDrawable(mToolType == 0 || mToolType == 5 ? drawableRes[10] : drawableRes[9],
                defaultPenDrawableRes, 0, 0);
        setToolBtnSelected(selectedToolId);
        if (null != mHandWritingView) {
            mHandWritingView.setToWriting();
            mHandWritingView.setDrawType(DrawType.CURVE);
        }
        if (null != mHandWritingViewList) {
            for (ScrollHandWritingView handWritingView : mHandWritingViewList) {
                if (handWritingView != null) {
                    handWritingView.setToWriting();
                    handWritingView.setDrawType(DrawType.CURVE);
                }
            }
        }
        setPenColor(selectedPenColorId);
        changePenSize(R.id.btn_hand_writing_pen_size_small);
    }


    /**
     * 设置悬浮窗和屏幕截图关系
     *
     * @param isOpen
     */
    public void setRelationOpen(boolean isOpen) {
        // Stored even outside style 2, so setButtonsClickEnable can combine it later.
        relationOpen = isOpen;
        //根据对应样式判断是否能使用屏幕截图
        if (mToolType == 2) {
            //判断是否和悬浮窗联动，以及是否无其他悬浮窗
            mBtnScreenshot.setEnabled(isOpen && noneFloatingView);
        }
    }

    public boolean isWriteEnable() {
        return writeEnable;
    }

    /**
     * Stores the flag and toggles drawing on every attached view.
     */
    public void setWriteEnable(boolean enable) {
        writeEnable = enable;
        if (mHandWritingView != null) {
            mHandWritingView.setCanDraw(enable);
        }
        if (mHandWritingViewList != null) {
            for (ScrollHandWritingView handWritingView : mHandWritingViewList) {
                handWritingView.setCanDraw(enable);
            }
        }
    }

    public ScrollHandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public List<ScrollHandWritingView> getHandWritingViewList() {
        // A single view takes precedence: it is wrapped in a one-element immutable list and the
        // list field is ignored.
        return mHandWritingView != null ? Collections.singletonList(mHandWritingView) : mHandWritingViewList;
    }

    /**
     * Expects a non-null view; gives it the default color as pen and shape color and the small
     * threshold 2.5.
     */
    public void setHandWritingView(ScrollHandWritingView handWritingView) {
        mHandWritingView = handWritingView;
        int color = getResources().getColor(defaultPenColorRes);
        mHandWritingView.setGeometryPaintColor(color);
        mHandWritingView.setPenColor(color);
        mHandWritingView.setPaintSizeThreshold(2.5f);
    }

    /**
     * Returns this view so registrations can be chained.
     */
    public PdfHandWritingToolsView registerAddScratchPaperObserver(AddScratchPaperObserver
                                                                           o) {
        mAddScratchPaperObserver = o;
        return this;
    }

    public PdfHandWritingToolsView registerTakePhotoObserver(TakePhotoObserver o) {
        mTakePhotoObserver = o;
        return this;
    }

    public PdfHandWritingToolsView registerScreenshotObserver(ScreenshotObserver o) {
        mScreenshotObserver = o;
        return this;
    }

    public void setScreenshotVisibility(boolean play) {
        // The separator stays while either the screenshot or the photo button shows.
        mBtnScreenshot.setVisibility(play ? VISIBLE : GONE);
        mSeparate.setVisibility(play || takePictureIsOpen ? VISIBLE : GONE);
    }

    /**
     * 设置默认画笔颜色
     *
     * @param colorIndex 颜色下标
     */
    public void setDefaultPenColorIndex(@ColorRes int colorIndex) {
        // Despite @ColorRes this is an index from 0 to 7, and other values fall back to 3;
        // attached views only get the new color when setPenColor later runs.
        initLineTypeColorIcon(colorIndex);
    }

    /**
     * 设置是否隐藏红色画笔
     */
    public void setRedPenColorVisibility(boolean isStudent) {
        // Only stored; read when the pen popup is first built.
        this.isStudent = isStudent;
    }

    /**
     * 除此处，任何地方设置按钮可点击不可点击都需要判断是否有其他悬浮窗
     *
     * @param noneFloatingView 是否无其他悬浮窗
     */
    public void setButtonsClickEnable(final boolean noneFloatingView) {
        // Screenshot additionally needs relationOpen, as in setRelationOpen.
        this.noneFloatingView = noneFloatingView;
        mBtnLineType.setEnabled(noneFloatingView);
        mBtnRubber.setEnabled(noneFloatingView);
        mBtnGraph.setEnabled(noneFloatingView);
        mBtnAddScratchPaper.setEnabled(noneFloatingView);
        mBtnScreenshot.setEnabled(noneFloatingView && relationOpen);
        mBtnTakePhoto.setEnabled(noneFloatingView);
    }

    /**
     * Null is allowed and detaches the list; each view gets the default color and the 2.5
     * threshold.
     */
    public void setHandWritingViews(final List<ScrollHandWritingView> views) {
        mHandWritingViewList = views;
        if (views != null) {
            for (ScrollHandWritingView view : views) {
                int color = getResources().getColor(defaultPenColorRes);
                view.setGeometryPaintColor(color);
                view.setPenColor(color);
                view.setPaintSizeThreshold(2.5f);
            }
        }
    }

    public void setTakePictureIsOpen(boolean isOpen) {
        takePictureIsOpen = isOpen;
        // The separator stays while the photo, screenshot or scratch paper button needs it.
        mSeparate.setVisibility(isOpen || mBtnScreenshot.getVisibility() == VISIBLE
                || mBtnAddScratchPaper.getVisibility() == VISIBLE ? VISIBLE : GONE);
        // The photo button follows the flag whatever the current style.
        mBtnTakePhoto.setVisibility(isOpen ? VISIBLE : GONE);
    }

    /**
     * resetUI runs here, but ARC visibility itself is only reapplied when the shape popup next
     * opens.
     */
    public void setArcVisible(boolean arcVisible) {
        mArcVisible = arcVisible;
        resetUI();
    }

    /**
     * Notified after all attached views have been cleared from the clear popup.
     */
    public PdfHandWritingToolsView  registerClearStrokesObserver(final ClearStrokesObserver o) {
        mClearStrokesObserver = o;
        return this;
    }

    /**
     * Receives the new scratch-paper state before the button shows it.
     */
    public interface AddScratchPaperObserver {
        void onScratchClicked(boolean selected);
    }

    public interface ClearStrokesObserver {
        void onClearAll();
    }

    /**
     * Called on each screenshot click; the bar tracks no screenshot state itself.
     */
    public interface ScreenshotObserver {
        void onScreenshotClicked();
    }

    public interface TakePhotoObserver {
        void onTakePhotoClicked();
    }
}
