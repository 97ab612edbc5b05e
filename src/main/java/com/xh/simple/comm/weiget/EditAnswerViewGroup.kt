/*
 * Combines a text field, a handwriting view and a frame of positioned images into one answer
 * editor, and reads each of them back as strokes, trimmed text or an image list with sizes and
 * margins. An image enters through addFloatingPicView: it is loaded scaled, saved as a local webp
 * file and shown in a FloatingImageView for adjustment. That view reports back through
 * onImageSaved, which turns it into a plain ImageView tagged with its local path, or through
 * onImageCancel, which drops it. Long-clicking a placed image turns it back into a floating view.
 * While a floating view is present, handwriting drawing and touch are off and the registered
 * observer is told.
 */
package com.xh.simple.comm.weiget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.business_module.glide.transformat.ScaleBitmapByLimitWidthAndHeightTransformation
import com.xh.comm.utils.ImageUtils
import com.xh.comm.weiget.MixedEditText
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.simple_module.R
import com.xh.stu.weiget.FloatingImageView
import com.xh.tea.bean.ImageInfoBean
import com.xh.xhcore.common.util.XHDensityUtil
import com.xh.xhcore.common.util.XHKeyBoardUtil
import frame.utils.FileUtil

/**
 * 编辑题目回答的自定义控件
 */
class EditAnswerViewGroup : ConstraintLayout, FloatingImageView.FloatImageObserver, View.OnLongClickListener, View.OnClickListener {
    private val TAG: String = "EditAnswerViewGroup"

    /**
     * inflate with a non-null root attaches the layout to this group and returns the root, so this
     * holds the group itself.
     */
    var inflateView: View? = null
    private var mFlRootGroup: FrameLayout? = null
    /**
     * Holds the placed ImageViews and, during adjustment, the FloatingImageView; the counting and
     * list methods below tell them apart by type.
     */
    var flImageViewGroup: FrameLayout? = null// 添加的图片容器
    var editText: MixedEditText? = null //文字输入框
    var handWritingView: MyHandWritingView? = null

    /**
     * Receives true when a floating image appears and false when it is removed, through
     * setButtonsEnable.
     */
    private var mFloatImageViewStateObserver: FloatImageViewStateObserver? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView = LayoutInflater.from(context).inflate(R.layout.layout_edit_answer_view_group, this)
        mFlRootGroup = inflateView?.findViewById(R.id.fl_edit_answer_view_group)
        flImageViewGroup = inflateView?.findViewById(R.id.fl_content_answer_view_group)
        editText = inflateView?.findViewById<MixedEditText>(R.id.et_edit_answer_view_group)
        handWritingView = inflateView?.findViewById<MyHandWritingView>(R.id.handwriting_edit_answer_view_group)
        // Only clicks on this root frame reach onContentClickListener; see onClick.
        mFlRootGroup!!.setOnClickListener(this)
        initMixedEditText()
        // The group starts with text entry off; whether handwriting can draw depends on the client
        // role read inside setInputMode.
        setInputMode(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context) : this(context, null, -1)

    private fun initMixedEditText() {
        // setPadding takes pixels, unlike the dip text size set next.
        editText!!.setPadding(20, 60, 20, 5)
        editText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F)
        editText!!.setTypeface(Typeface.DEFAULT)
    }

    /**
     * 是否可以输入
     */
    var isKeyboardMode = false

    /**
     * Refreshed on every setInputMode call, including the one in the constructor, so it is set
     * before any image is added.
     */
    private var mIsTeacher = false

    /**
     * 是否开启输入
     * @param isKeyboardMode
     */
    fun setInputMode(isKeyboardMode: Boolean) {
        if (editText == null) return
        this.isKeyboardMode = isKeyboardMode

        mIsTeacher = RoleJudgmentHelper.getInstance().isTeacherClient()

        // Drawing is allowed only for a teacher client outside keyboard mode; a student can never
        // draw here.
        handWritingView!!.setCanDraw(!isKeyboardMode && mIsTeacher)
        // Only a teacher in keyboard mode gets an enabled, focused field with the keyboard opened;
        // every other case leaves the field disabled, unfocusable and without a hint.
        if (mIsTeacher) {
            if (isKeyboardMode) {
                editText!!.isClickable = true
                editText!!.isFocusable = true
                editText!!.isEnabled = true
                editText!!.isFocusableInTouchMode = true
                editText!!.requestFocus()
                editText!!.hint = "说点什么? 最多输入20行"
                XHKeyBoardUtil.openKeybord(editText, context)
            } else {
                XHKeyBoardUtil.closeKeybord(editText, context)
                editText!!.clearFocus()
                editText!!.isClickable = false
                editText!!.isEnabled = false
                editText!!.isFocusable = false
                editText!!.isFocusableInTouchMode = false
                editText!!.hint = ""
            }
        } else {
            editText!!.clearFocus()
            editText!!.isClickable = false
            editText!!.isEnabled = false
            editText!!.isFocusable = false
            editText!!.isFocusableInTouchMode = false
            editText!!.hint = ""
        }
    }

    /**
     * 设置老师上传的手写
     * @param teacherStrokes
     */
    fun setTeacherStrokes(teacherStrokes: String?) {
        // Null is passed through unchanged to the handwriting view.
        handWritingView?.restoreToImage(teacherStrokes)
    }

    /**
     * 设置老师上传的键盘输入
     * @param teacherInput
     */
    fun setTeacherInput(teacherInput: String?) {
        editText?.setText(teacherInput)
        // Puts the cursor after the last character; skipped for null so no length is read.
        if (teacherInput != null) {
            editText?.setSelection(teacherInput.length)
        }
    }

    /**
     * 添加一张图片到输入框中
     * @param imagePath
     */
    fun addFloatingPicView(imagePath: String?) {
        // On an invalid path the shared progress dialog is hidden before returning, and nothing is
        // loaded.
        if (ImageUtils.invalidFile(imagePath)) {
            CommonDialogHelper.getInstance().hideProgress()
            return
        }

        // The scaling limit is the container size minus dp2px(40f) on each side; if dp2px(40f)
        // returns 80, a 1000px-wide container gives a limit of 840. The container must already be
        // laid out, because before layout its width and height read 0.
        val width = flImageViewGroup!!.width - XHDensityUtil.dp2px(40f) * 2
        val height = flImageViewGroup!!.height - XHDensityUtil.dp2px(40f) * 2

        // 加载一个 Bitmap
        SmartGlideUtil.getInstance().loadImage(context, imagePath, DiskCacheStrategy.DATA, ScaleBitmapByLimitWidthAndHeightTransformation(imagePath, true, width, height, null), object : ILoadResultObserver {
            // The scaled bitmap is written to a new local webp file first, so the floating view
            // works from a file path rather than from the bitmap; onLoadFailed does nothing, so no
            // floating view appears.
            override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
                val scalePath = saveImageToLocal(resource)

                addFloatingScaleImageView(scalePath)
            }

            override fun onLoadFailed(errorMsg: String?) {}
        })
    }

    private fun saveImageToLocal(scale: Bitmap?): String {
        // Returns the path that was passed to save.
        val imagePath = FilePathUtil.getFilePathWithTime(0, ".webp")
        ImageUtils.save(scale, imagePath, Bitmap.CompressFormat.WEBP)
        return imagePath
    }

    private fun addFloatingScaleImageView(imagePath: String) {
        HLog.d(TAG, "addFloatingScaleImageView: 添加悬浮图片 imagePath=$imagePath")
        // This group is passed as the FloatImageObserver, so the floating view's save or cancel
        // comes back to onImageSaved or onImageCancel.
        mFloatingImageView = FloatingImageView(context, imagePath, this, flImageViewGroup!!.width, flImageViewGroup!!.height)
        flImageViewGroup!!.addView(mFloatingImageView)
        // Locks handwriting and notifies the observer while the floating view is on screen.
        setButtonsEnable(false)
    }

    /**
     * 设置所有操作按钮的使能
     * @param enable
     */
    private fun setButtonsEnable(enable: Boolean) {
        // False turns drawing and touch off and reports showStateChanged(true); true turns both on
        // and reports false.
        handWritingView?.setCanDraw(enable)
        mFloatImageViewStateObserver?.showStateChanged(!enable)
        handWritingView?.setTouchEnable(enable)
    }

    /**
     * param 图片View的布局条件
     * addedImage 要显示的图片
     * addedImagePath 图片的本地地址
     */
    fun addImageViewToContainer(params: FrameLayout.LayoutParams?, addedImagePath: String?, addedImage: Bitmap?) {
        // With the default maxImageSize of 1, one existing image is replaced; with a limit of 3,
        // three existing images make the call return without adding and two let it add a third.
        val numberOfExistingPictures = getNumberOfExistingPictures()
        // 只允许一张图片时，直接清除之前的图片
        if (numberOfExistingPictures == maxImageSize && maxImageSize == 1) {
            flImageViewGroup?.removeAllViews()
        } else if (numberOfExistingPictures >= maxImageSize) {// 如果达到可以展示的数据上限即不能再添加
            return
        }

        // 添加图片到我们的父布局ViewGroup
        val imageView = ImageView(context)
        imageView.layoutParams = params
        imageView.setImageBitmap(addedImage)

        // Only teachers get the long-click that reopens an image for adjustment.
        if (mIsTeacher) {
            imageView.setOnLongClickListener(this)
        }
        // This id is how onLongClick recognises a placed image, and the tag holds the local file
        // path read by onLongClick, getAddImageList and getPicturesUrls.
        imageView.id = R.id.floatPicViewChild
        imageView.setTag(R.id.floatPicViewLocalPath, addedImagePath)

        flImageViewGroup?.addView(imageView)
    }

    /**
     * 关闭FloatingPicView，移除掉floatPicView，所有条目的状态设置为可用
     */
    private fun removeFloatingPicView(floatingPicView: View?) {
        // 移除当前正在操作的添加图片 隐藏mFloatingImageView
        if (floatingPicView != null) {
            flImageViewGroup!!.removeView(floatingPicView)
        }

        setButtonsEnable(true)
    }

    /**
     * Upper bound checked in addImageViewToContainer; the value 1 selects replace rather than
     * refuse.
     */
    var maxImageSize = 1

    /**
     * 添加图片的回调
     */
    override fun onImageSaved(floatingImageView: FloatingImageView) {
        // The floating view's bitmap is written to a new webp file and placed as an ImageView,
        // then the floating view is removed. The file is saved and the floating view removed even
        // when addImageViewToContainer returns without adding because the limit is reached.
        val addedImage = floatingImageView.getBitmap()
        val params = createLayoutParams(floatingImageView, addedImage)
        val sdCardPath = FilePathUtil.getFilePathWithTime(".webp")
        ImageUtils.save(addedImage, sdCardPath, Bitmap.CompressFormat.WEBP)

        addImageViewToContainer(params, sdCardPath, addedImage)

        // 添加完成后移除正在缩放的悬浮View
        removeFloatingPicView(floatingImageView)
    }

    /**
     * 取消添加图片的回调
     */
    override fun onImageCancel(floatingImageView: FloatingImageView?) {
        removeFloatingPicView(floatingImageView)
    }

    private fun createLayoutParams(floatingImageView: FloatingImageView, addedImage: Bitmap): FrameLayout.LayoutParams {
        // Reuses and changes the floating view's own LayoutParams object, which then becomes the
        // ImageView's params. The image sits dragPointWidth inside the floating view's frame, so x
        // 100 with dragPointWidth 20 gives leftMargin 120; width and height come from the bitmap.
        val params = floatingImageView.layoutParams as FrameLayout.LayoutParams
        val left_x = floatingImageView.x + floatingImageView.dragPointWidth
        val top_y = floatingImageView.y + floatingImageView.dragPointWidth
        params.leftMargin = left_x.toInt()
        params.topMargin = top_y.toInt()
        params.width = addedImage.width
        params.height = addedImage.height
        return params
    }

    /**
     * Returns the first ImageView child's params, or new wrap_content params (-2) when there is
     * none.
     */
    fun getAddImageParams(): FrameLayout.LayoutParams {
        for (i in 0 until flImageViewGroup!!.childCount) {
            val childAt = flImageViewGroup!!.getChildAt(i)
            if (childAt is ImageView) {
                return childAt.layoutParams as FrameLayout.LayoutParams
            }
        }
        return FrameLayout.LayoutParams(-2, -2)
    }

    /**
     * 找到老师手写的字
     */
    fun getTeaHandWritingStokes(): String {
        // Returns an empty string when there is no handwriting view.
        return handWritingView?.getStrokes() ?: ""
    }

    /**
     * 找到老师键盘录入的字
     */
    fun getTeaKeyBoardContent(): String {
        if (editText == null) return ""
        if (editText!!.getText() == null) return ""
        // Trimming drops every character up to and including space, so text made only of
        // whitespace returns an empty string.
        return "${editText!!.getText()}".trim { it <= ' ' }
    }

    /**
     * 获取输入框的参数
     */
    fun getEditTextParams(): IntArray {
        // The cast requires the text field's parent to give it FrameLayout params; the result is
        // [leftMargin, topMargin].
        var param = editText!!.getLayoutParams() as FrameLayout.LayoutParams
        return IntArray(2) {
            if (it == 0) param.leftMargin else param.topMargin

        }
    }

    /**
     * 设置还原页面图片
     */
    fun setRestoreImageList(imageInfoBeanList: List<ImageInfoBean>?, imageScaleSize: Float) {
        // The container is always cleared first, so a null list leaves it empty.
        flImageViewGroup?.removeAllViews()
        if (null == imageInfoBeanList) {
            return
        }

        for (imageInfoBean in imageInfoBeanList) {
            // Every value is scaled and then truncated by toInt; width 401 at scale 0.5 becomes
            // 200.
            setRestoreImage(imageInfoBean.imageUrl, (imageInfoBean.width * imageScaleSize).toInt(),
                    (imageInfoBean.height * imageScaleSize).toInt(),
                    (imageInfoBean.left * imageScaleSize).toInt(),
                    (imageInfoBean.top * imageScaleSize).toInt())
        }
    }

    /**
     * 设置还原页面图片
     */
    private fun setRestoreImage(imageUrl: String?, imageWidth: Int, imageHeight: Int, imageLeftMargin: Int, imageTopMargin: Int) {
        HLog.d(TAG, "setRestoreImage: imageUrl=$imageUrl imageWidth=$imageWidth imageHeight=$imageHeight")

        // An empty URL clears the whole container, including images already placed by earlier
        // entries of the same list.
        if (TextUtils.isEmpty(imageUrl)) {
            flImageViewGroup!!.removeAllViews()
            return
        }

        // Positive sizes load through the scaling transformation; otherwise the image is loaded
        // without it. Images are added when each load finishes, so the order depends on
        // completion, and with maxImageSize 1 the last load to finish is the one kept.
        if (imageWidth > 0 && imageHeight > 0) {
            SmartGlideUtil.getInstance().loadImage(imageUrl, DiskCacheStrategy.DATA, ScaleBitmapByLimitWidthAndHeightTransformation(imageUrl, true, imageWidth, imageHeight, null), object : ILoadResultObserver {
                override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
                    val params = createLayoutParams(imageWidth, imageHeight, imageLeftMargin, imageTopMargin)
                    // The loaded bitmap is saved again locally, so the tag holds a local path
                    // rather than the URL.
                    var addedImagePath = saveImageToLocal(resource)
                    addImageViewToContainer(params, addedImagePath, resource)
                }

                override fun onLoadFailed(errorMsg: String?) {}
            })
        } else {
            SmartGlideUtil.getInstance().loadImage(imageUrl, DiskCacheStrategy.DATA, object : ILoadResultObserver {
                override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
                    val params = createLayoutParams(imageWidth, imageHeight, imageLeftMargin, imageTopMargin)
                    var addedImagePath = saveImageToLocal(resource)
                    addImageViewToContainer(params, addedImagePath, resource)
                }

                override fun onLoadFailed(errorMsg: String?) {}
            })
        }

    }

    /**
     * 设置还原页面图片的布置
     */
    private fun createLayoutParams(imageWidth: Int, imageHeight: Int, imageLeftMargin: Int, imageTopMargin: Int): FrameLayout.LayoutParams {
        // The -2 values are replaced on the next lines by the given size.
        val params = FrameLayout.LayoutParams(-2, -2)
        params.leftMargin = imageLeftMargin
        params.topMargin = imageTopMargin
        params.width = imageWidth
        params.height = imageHeight
        return params
    }

    /**
     * Non-root clicks are not forwarded to the listener, but every click is passed to the
     * analytics tracker.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.fl_edit_answer_view_group) {
            onContentClickListener?.invoke(isKeyboardMode)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    var onContentClickListener: ((isKeyboard: Boolean) -> Unit)? = null

    fun registerFloatImageViewStateObserver(mFloatImageViewStateObserver: FloatImageViewStateObserver?) {
        this.mFloatImageViewStateObserver = mFloatImageViewStateObserver
    }

    // 增加当前操作图片调整的View的元素
    private var mFloatingImageView: FloatingImageView? = null

    /**
     * Returns false and leaves the event unconsumed while a floating view exists or in keyboard
     * mode. Otherwise it consumes the event, even when the tagged file no longer exists and
     * nothing happens.
     */
    override fun onLongClick(v: View): Boolean {
        if (hasFloatingImageView() != null) {
            return false
        }

        if (isKeyboardMode) {
            return false
        }

        val id = v.id
        if (id == R.id.floatPicViewChild) {
            // The cast relies on addImageViewToContainer having set this tag on every view with
            // this id.
            val localPath = v.getTag(R.id.floatPicViewLocalPath) as String
            if (FileUtil.isFileExist(localPath)) {
                // 获取到我们点击的条目的正在使用本地图片地址
                addFloatingImageViewWithParam(v, localPath)
            }
        }
        return true
    }

    /**
     * 是否有悬浮View
     */
    fun hasFloatingImageView(): FloatingImageView? {
        // Scans the children in order and returns the first FloatingImageView; the name reads like
        // a test, but callers compare the result with null.
        for (i in 0 until flImageViewGroup!!.childCount) {
            val childAt = flImageViewGroup!!.getChildAt(i)
            if (childAt is FloatingImageView) {
                return childAt
            }
        }
        return null
    }

    /**
     * 给当前的图片加框框
     */
    private fun addFloatingImageViewWithParam(imageView: View, localPath: String) {
        // 移除这个条目
        flImageViewGroup?.removeView(imageView)
        // 创建新的View，添加到布局
        mFloatingImageView = FloatingImageView(context, localPath, this, flImageViewGroup!!.width, flImageViewGroup!!.height)

        // The inverse of the bitmap-based createLayoutParams: the removed ImageView's params
        // object is grown by dragPointWidth on every side. An image at (120, 80) sized 200x100
        // with dragPointWidth 20 gives a floating view at (100, 60) sized 240x140. The removed
        // view still reports its last laid-out width and height.
        val params = imageView.layoutParams as FrameLayout.LayoutParams
        var leftMargin = params.leftMargin
        // 多了 多出来的间隙
        leftMargin -= mFloatingImageView!!.dragPointWidth
        params.leftMargin = leftMargin
        var topMargin = params.topMargin
        topMargin -= mFloatingImageView!!.dragPointWidth
        params.topMargin = topMargin
        var height = imageView.height
        height += mFloatingImageView!!.dragPointWidth * 2
        params.height = height
        var width = imageView.width
        width += mFloatingImageView!!.dragPointWidth * 2
        params.width = width
        // Keeps the new left and top margins and sets the right and bottom margins to 0.
        params.setMargins(params.leftMargin, params.topMargin, 0, 0)
        flImageViewGroup!!.addView(mFloatingImageView, params)
        setButtonsEnable(false)
    }

    /**
     * 保存我们的悬浮框，已经调好的图片
     */
    fun saveFloatingImageView() {
        // Commits the current adjustment through the same path as the floating view's own save;
        // does nothing when no floating view exists.
        val floatingImageView = hasFloatingImageView()
        if (floatingImageView != null) {
            onImageSaved(floatingImageView)
        }
    }

    /**
     * Closes the keyboard and clears the strokes; the text and the images are left in place.
     */
    fun detach() {
        XHKeyBoardUtil.closeKeybord(editText, context)
        handWritingView?.clear()
    }

    /**
     * Locks the text field and closes the keyboard, then builds the root frame's drawing cache.
     */
    fun setLayout() {
        if (editText != null) {
            editText!!.clearFocus()
            editText!!.isClickable = false
            editText!!.isFocusable = false
            editText!!.isFocusableInTouchMode = false
            XHKeyBoardUtil.closeKeybord(editText, editText!!.context)

            // The hint is cleared only when the trimmed text is empty.
            if (TextUtils.isEmpty("${editText!!.getText()}".trim { it <= ' ' })) {
                editText!!.hint = ""
            }

            mFlRootGroup?.buildDrawingCache()
        }
    }

    /**
     * 找到已经有多少张图片
     */
    fun getNumberOfExistingPictures(): Int {
        // Counts only ImageView children and stays 0 when there is no container.
        var number = 0
        flImageViewGroup?.let {
            for (i in 0 until it.childCount) {
                if (it.getChildAt(i) is ImageView) {
                    number++
                }
            }
        }

        return number
    }

    /**
     * 找到已经有的图片
     */
    fun getAddImageList(): MutableList<ImageInfoBean> {
        // Each ImageView whose path tag is not empty becomes one entry, in child order.
        val imageInfoBeanList = mutableListOf<ImageInfoBean>()
        for (i in 0 until (flImageViewGroup?.childCount ?: 0)) {
            val child = flImageViewGroup?.getChildAt(i)
            if (child is ImageView) {
                val imagePath = child.getTag(R.id.floatPicViewLocalPath)
                if (!TextUtils.isEmpty(imagePath as String)) {
                    val imageInfoBean = createImageInfoBean(child, imagePath)
                    imageInfoBeanList.add(imageInfoBean)
                }
            }
        }
        Log.d(TAG, "nova getAddImageList: 获取完添加的图片数量=${imageInfoBeanList.size}")
        return imageInfoBeanList
    }

    /**
     *  创建一个图片信息类
     */
    private fun createImageInfoBean(imageView: ImageView, imagePath: String): ImageInfoBean {
        val param = imageView.layoutParams as ViewGroup.MarginLayoutParams
        // The first two values are this whole group's width and height, followed by the image's
        // path, its layout size and its left and top margins.
        return ImageInfoBean(width, height, imagePath, param.width, param.height, param.leftMargin, param.topMargin)
    }

    /**
     * 获取所有图片的path
     */
    fun getPicturesUrls(): MutableList<String> {
        val imgUrls = mutableListOf<String>()
        flImageViewGroup?.let {
            for (i in 0 until it.childCount) {
                val child = it.getChildAt(i)
                if (child is ImageView) {
                    // Unlike getAddImageList, no path is filtered out here.
                    val imgUrl = child.getTag(R.id.floatPicViewLocalPath) as String
                    imgUrls.add(imgUrl)
                }
            }
        }
        return imgUrls
    }

    /**
     * Empty means no trimmed text, no trimmed strokes and no ImageView child; the non-null
     * assertions require both views to be present.
     */
    fun isEmpty(): Boolean {
        return TextUtils.isEmpty("${editText!!.getText()}".trim { it <= ' ' })
                && TextUtils.isEmpty(handWritingView!!.getStrokes().trim { it <= ' ' }) // 手写的
                && getPicturesUrls().isEmpty() // 图片的
    }

    /**
     * Receives true while an image is being adjusted and false once it is saved or cancelled.
     */
    interface FloatImageViewStateObserver {
        fun showStateChanged(isShowing: Boolean)
    }
}
