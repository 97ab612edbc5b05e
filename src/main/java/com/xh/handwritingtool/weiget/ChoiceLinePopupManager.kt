/*
 * Builds and shows a popup for choosing a pen's draw type, color and size, and reports each choice
 * to an ILineStateListener. initPopupWindow inflates the layout once and reuses it later, fills
 * the draw-type list, the optional three-column color grid and the five size buttons, then creates
 * a new BasePopupWindow anchored to the given view. A pick in any of the three sections notifies
 * the listener and dismisses the popup, and onDismiss then reports the hidden state to match the
 * shown state sent after showing. Each size button carries its size value as a view tag, which
 * setPenSize reads to mark the selected button and resize it.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.ChoicePenColorAdapter
import com.xh.handwritingtool.adapter.ChoicePenDrawTypeAdapter
import com.xh.handwritingtool.bean.ChoicePenParameterBean
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.listener.ILineStateListener
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.uils.PenResConfig
import com.xh.handwritingtool.weiget.base.BasePopupWindow
import com.xh.xhcore.common.util.DensityUtil
import com.pelnotor.xh_handwriting.DrawType

//线宽弹窗管理类
class ChoiceLinePopupManager(val context: Context) :
    View.OnClickListener,
    PopupWindow.OnDismissListener {
    private val TAG = "ChoiceLinePopupManager"

    /**
     * Inflated on the first initPopupWindow and reused by later calls, so every findViewById below
     * searches the same view tree.
     */
    private var mRootLayout: View? = null

    /**
     * A new window is created on each initPopupWindow, and dismissPopupWindow acts only on the
     * latest one.
     */
    private var mPopupWindow: BasePopupWindow? = null

    private var mRecyclerViewDrawType: RecyclerView? = null

    private var mChoicePenDrawTypeAdapter: ChoicePenDrawTypeAdapter? = null

    private var mRecyclerViewPenColor: RecyclerView? = null

    private var mChoicePenColorAdapter: ChoicePenColorAdapter? = null

    /**
     * Stays null until initPenSizeList runs, and setPenSize returns early while it is null.
     */
    private var mClShapeHandWritingPenSize: ConstraintLayout? = null

    /**
     * Holds the five size buttons in penSizeArray order, and is cleared and refilled on each
     * initPenSizeList so repeated shows don't add the same buttons twice.
     */
    private val mPenSizeViewList = mutableListOf<View>()

    private val mLayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private var mPenParameterSelectedListener: ILineStateListener? = null

    /**
     * Used as the popup width when the color grid is shown; the next value is used when the grid
     * is hidden.
     */
    private var mPopupWindowWidth = HandToolUtils.getDimension(context, R.dimen.dp_398)
    private var mPopupWindowWidthNoColor = HandToolUtils.getDimension(context, R.dimen.dp_232)

    private var mPopupWindowHeight = HandToolUtils.getDimension(context, R.dimen.dp_360)

    private var mMarginDimension = HandToolUtils.getDimension(context, R.dimen.dp_8)

    companion object {
        // Pixel sizes for size buttons when selected or not; the brush set applies only to the
        // button whose tag equals penSizeArray[4].
        val commonPenSelectWidth = DensityUtil.dp2px(100f)
        val commonPenSelectHeight = DensityUtil.dp2px(30f)
        val commonPenNormalWidth = DensityUtil.dp2px(78f)
        val commonPenNormalHeight = DensityUtil.dp2px(28f)

        val brushPenSelectWidth = DensityUtil.dp2px(95f)
        val brushPenSelectHeight = DensityUtil.dp2px(39f)
        val brushPenNormalWidth = DensityUtil.dp2px(78f)
        val brushPenNormalHeight = DensityUtil.dp2px(32f)
    }

    override fun onClick(v: View?) {
        // Only the five size buttons are handled here; any other click does nothing.
        if (
        // 统一处理画笔尺寸
            v?.id == R.id.btn_hand_writing_tool_pen_size_small1 ||
            v?.id == R.id.btn_hand_writing_tool_pen_size_small2 ||
            v?.id == R.id.btn_hand_writing_tool_pen_size_small3 ||
            v?.id == R.id.btn_hand_writing_tool_pen_size_small4 ||
            v?.id == R.id.btn_hand_writing_tool_pen_size_small5
        ) {

            // The tag was set in initPenSizeList; the listener's second argument is true only for
            // the fifth size, and the highlight is updated before the popup closes.
            val penSize = v.getTag(R.id.tag_tool_pen_size) as Float
            mPenParameterSelectedListener?.onPenSizeSelected(
                penSize, penSize == PenResConfig.penSizeArray[4]
            )
            setPenSize(penSize)

            dismissPopupWindow()
        }

    }

    fun initPopupWindow(
        view: View,
        orientationIsVertical: Boolean,
        selectChoicePenParameterBean: ChoicePenParameterBean,
        selectedPenSize: Float,
        penColorSelectBeanList: MutableList<PenColorSelectBean>,
        penParameterSelectedListener: ILineStateListener,
        hideColorList: List<InitialPenColor>?,
        colorSelectListVisibility: Boolean,
        brushFunctionIsShow: Boolean
    ) {
        // Replaced on every call, so callbacks go to the most recent caller.
        this.mPenParameterSelectedListener = penParameterSelectedListener
        if (mRootLayout == null) {
            mRootLayout = mLayoutInflater.inflate(
                R.layout.layout_hand_writing_tool_line_popup_window, null
            )
        }

        // 初始化选择笔形状
        initPenDrawTypeList(selectChoicePenParameterBean.penDrawType)

        // 初始化选择笔颜色
        initPenColorList(
            penColorSelectBeanList,
            selectChoicePenParameterBean.penColor,
            hideColorList,
            colorSelectListVisibility
        )

        // 初始化选择笔尺寸
        initPenSizeList(
            selectedPenSize,
            brushFunctionIsShow,
            selectChoicePenParameterBean.penDrawType
        )

        // 初始化选择弹窗
        mPopupWindow = BasePopupWindow(context).apply {
            contentView = mRootLayout // 设置菜单视图
            height = mPopupWindowHeight // 设置菜单高度
            // For example, with the color grid hidden the popup uses the dp_232 width instead of
            // dp_398.
            width = if (colorSelectListVisibility) {
                mPopupWindowWidth
            } else {
                mPopupWindowWidthNoColor
            } // 设置菜单宽度
            // Lets a touch outside the popup close it, which also triggers onDismiss.
            isOutsideTouchable = true
            setOnDismissListener(this@ChoiceLinePopupManager) // 设置消失监听器
            // 设置背景（可自定义）
            setBackgroundDrawable(ColorDrawable())
            setClippingEnabled(false)
            // 显示弹窗
            if (orientationIsVertical) { // 竖屏
                // Vertical layout places the popup to the right of the anchor with a margin gap,
                // and shifts it up by the anchor's height so both tops line up.
                showAsDropDown(view, view.width + mMarginDimension, -view.height)
            } else { // 横屏
                // Horizontal layout places the popup directly below the anchor, with a margin gap.
                showAsDropDown(view, 0, mMarginDimension)
            }
        }
        // Paired with onDismiss, which reports false when the popup closes.
        mPenParameterSelectedListener?.onPenPopupWindowShowStateChange(true)
    }

    private fun initPenDrawTypeList(selectPenDrawType: DrawType) {
        val penDrawTypeList = PenResConfig.penDrawTypeList
        mRecyclerViewDrawType =
            mRootLayout!!.findViewById<View>(R.id.recycler_view_line_hand_writing_tool) as RecyclerView
        mRecyclerViewDrawType?.layoutManager = LinearLayoutManager(context)
        mChoicePenDrawTypeAdapter = ChoicePenDrawTypeAdapter(
            penDrawTypeList, selectPenDrawType
        )
        mRecyclerViewDrawType?.adapter = mChoicePenDrawTypeAdapter
        // Picking a row marks that draw type in the adapter, reports it and closes the popup.
        mChoicePenDrawTypeAdapter!!.setOnItemClickListener { _, _, position ->
            mChoicePenDrawTypeAdapter?.run {
                val selectPenType = data[position]
                setSelectedPenType(selectPenType)
                mPenParameterSelectedListener?.onPenDrawTypeSelected(selectPenType)
                dismissPopupWindow()
            }
        }
    }

    private fun initPenColorList(
        penColorSelectBeanList: MutableList<PenColorSelectBean>,
        selectPenColor: Int,
        hideColorList: List<InitialPenColor>?,
        colorSelectListVisibility: Boolean
    ) {
        mRecyclerViewPenColor =
            mRootLayout!!.findViewById<View>(R.id.recycler_view_color_hand_writing_tool) as RecyclerView
        val penColorLeftLine =
            mRootLayout!!.findViewById<View>(R.id.spacer_recycler_view_color_hand_writing_tool_left) as View
        if (colorSelectListVisibility) {
            mRecyclerViewPenColor!!.visibility = View.VISIBLE
            penColorLeftLine.visibility = View.VISIBLE
            // Colors are shown in three columns.
            mRecyclerViewPenColor!!.layoutManager = GridLayoutManager(context, 3)
            // A bean is removed when its penColorResId equals the code of any hidden color, and
            // the removal changes the list the caller passed in.
            val iterator = penColorSelectBeanList.iterator()
            while (iterator.hasNext()) {
                val penColorSelectBean = iterator.next()
                val penColor = penColorSelectBean.penColorResId
                hideColorList?.forEach { hideColor ->
                    if (penColor == hideColor.code) {
                        iterator.remove()
                    }
                }
            }

            mChoicePenColorAdapter = ChoicePenColorAdapter(
                penColorSelectBeanList, selectPenColor
            )
            mRecyclerViewPenColor!!.adapter = mChoicePenColorAdapter
            mChoicePenColorAdapter!!.setOnItemClickListener { _, _, position ->
                mChoicePenColorAdapter?.run {
                    // The reported value is the bean's penColor, not the penColorResId used for
                    // hiding above.
                    val selectPenColor = data[position].penColor
                    setSelectPenColor(selectPenColor)
                    mPenParameterSelectedListener?.onPenColorSelected(selectPenColor)
                    dismissPopupWindow()
                }
            }
        } else {
            // When hidden, no color adapter is created, and any adapter from an earlier call stays
            // in the field.
            mRecyclerViewPenColor!!.visibility = View.GONE
            penColorLeftLine.visibility = View.GONE
        }
    }

    private fun initPenSizeList(
        selectedPenSize: Float,
        brushFunctionIsShow: Boolean,
        penDrawType: DrawType
    ) {
        mPenSizeViewList.clear()
        mClShapeHandWritingPenSize =
            mRootLayout!!.findViewById(R.id.cl_shape_hand_writing_pen_size)
        val selectViewIdArray = intArrayOf(
            R.id.btn_hand_writing_tool_pen_size_small1,
            R.id.btn_hand_writing_tool_pen_size_small2,
            R.id.btn_hand_writing_tool_pen_size_small3,
            R.id.btn_hand_writing_tool_pen_size_small4,
            R.id.btn_hand_writing_tool_pen_size_small5
        )
        // The fifth size button shows only for MARKER_CURVE with the brush feature on, but the
        // loop below still tags it and sets its click listener.
        mRootLayout!!.findViewById<View>(R.id.btn_hand_writing_tool_pen_size_small5)?.visibility =
            if (brushFunctionIsShow && penDrawType == DrawType.MARKER_CURVE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        for (index in selectViewIdArray.indices) {
            val penTypeView =
                mRootLayout!!.findViewById<View>(selectViewIdArray[index]) as ImageView
            mPenSizeViewList.add(penTypeView)
            // Button index i gets penSizeArray[i], so that array needs at least five entries.
            penTypeView.setTag(R.id.tag_tool_pen_size, PenResConfig.penSizeArray[index])
            penTypeView.setOnClickListener(this)
        }
        // This runs after the container and button list are set, so setPenSize does not return
        // early here.
        setPenSize(selectedPenSize)
    }

    private fun setPenSize(penSize: Float) {
        Log.d(TAG, "setPenSize: penSize=$penSize")
        if (mClShapeHandWritingPenSize == null) {
            return
        }
        mPenSizeViewList.forEach {
            val size = it.getTag(R.id.tag_tool_pen_size) as Float
            // The match is exact float equality, so a size that is not exactly one of
            // penSizeArray's values leaves every button unselected and at normal size.
            it.isSelected = size == penSize

            // Example: a selected common button becomes 100x30 dp and an unselected one 78x28 dp,
            // while the brush button switches between 95x39 dp and 78x32 dp.
            if (size != PenResConfig.penSizeArray[4]) {
                val layoutParams = it.layoutParams
                layoutParams.width =
                    if (it.isSelected) commonPenSelectWidth else commonPenNormalWidth
                layoutParams.height =
                    if (it.isSelected) commonPenSelectHeight else commonPenNormalHeight
                it.layoutParams = layoutParams
            } else {
                val layoutParams = it.layoutParams
                layoutParams.width =
                    if (it.isSelected) brushPenSelectWidth else brushPenNormalWidth
                layoutParams.height =
                    if (it.isSelected) brushPenSelectHeight else brushPenNormalHeight
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Runs on every close, whether from an outside touch or from dismissPopupWindow after a
     * selection.
     */
    override fun onDismiss() {
        mPenParameterSelectedListener?.onPenPopupWindowShowStateChange(false)
    }

    /**
     * Does nothing before the first initPopupWindow, because the window field is still null.
     */
    fun dismissPopupWindow() {
        mPopupWindow?.dismiss()
    }

}
