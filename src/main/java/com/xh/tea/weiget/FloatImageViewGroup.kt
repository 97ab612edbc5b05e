/*
 * Keeps a blackboard page's pictures as child ImageViews, plus addImageList, which holds their
 * size and position in this group's coordinates. Stored pictures load through SmartGlideUtil and
 * are placed by addImageViewWithLayoutParams. A floating picture is dragged by changing its
 * margins. Fixing a picture uploads its local file through UploadFileManager, then, posted to the
 * UI thread, records its online url and reports to floatImageViewObserver. floatingImageView is
 * the shared marker that allows at most one floating picture, and the long-press handlers check
 * it. uploadingCount together with pendingSaved makes each requestImageSaved callback wait until
 * every upload started by fixImageView has ended.
 */
package com.xh.tea.weiget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.xh.business_module.R
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.comm.manager.UploadFileManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.tea.bean.ImageInfoBean

/**
 * The pictures of a blackboard page. Fixed pictures (addImageList) are shown at their stored
 * place, scaled from the width they were saved at to this group's width. A picture brought in
 * (startBlackBoardWithImage) or long-pressed floats: it follows the finger until it is tapped or
 * the page is saved (requestImageSaved); then it is uploaded and becomes a fixed picture.
 */
class FloatImageViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "FloatImageViewGroup"
    }

    var floatImageViewObserver: IFloatImageViewObserver? = null

    /** Online urls of the stored pictures still expected from the loads started by addImageView. */
    var noTeacherSaveImageUrlList: MutableList<String>? = null

    var currentLoadNum = 0

    /**
     * This is kept equal to addImageList.size by every method here that changes that list: it is
     * incremented alongside each add and reset to the size on each removal or fix.
     */
    var numberOfExistingPictures = 0

    /** Told each time a stored picture of the page is shown (the blackboard page counts them down). */
    var mImageLoadSuccess: (() -> Unit)? = null

    /** The pictures fixed on the page, in the coordinates of this group. */
    val addImageList: MutableList<ImageInfoBean> = mutableListOf()

    /**
     * This is the one view being dragged, or null. The long-press handlers test it, so a second
     * picture cannot start floating while one already does.
     */
    private var floatingImageView: ImageView? = null

    /** Uploads started by fixImageView that have not ended yet. */
    private var uploadingCount = 0

    /** onSaved callbacks waiting for the running uploads to end. */
    private val pendingSaved: MutableList<() -> Unit> = mutableListOf()

    fun registerFloatImageViewObserver(observer: IFloatImageViewObserver?) {
        floatImageViewObserver = observer
    }

    /**
     * A non-null result means a picture is floating right now.
     */
    fun hasFloatingImageView(): View? = floatingImageView

    /**
     * uploadingCount and pendingSaved are left as they are, so saves waiting on an upload that is
     * already running still fire when it ends.
     */
    fun clearAllImage() {
        removeAllViews()
        floatingImageView = null
        addImageList.clear()
        noTeacherSaveImageUrlList = mutableListOf()
        currentLoadNum = 0
        numberOfExistingPictures = 0
    }

    fun addImageView(imageInfoBeans: List<ImageInfoBean>?) {
        imageInfoBeans?.forEach { addImageView(it) }
    }

    fun addImageView(imageInfoBean: ImageInfoBean?) {
        imageInfoBean ?: return
        // Duplicates are detected by url, so a picture already on the page, listed twice or added
        // by a second call, is skipped.
        if (addImageList.any { it.imageUrl == imageInfoBean.imageUrl }) {
            return
        }
        val list = noTeacherSaveImageUrlList ?: mutableListOf<String>().also { noTeacherSaveImageUrlList = it }
        list.add(imageInfoBean.imageUrl)
        numberOfExistingPictures++
        val groupWidth = if (width > 0) width else resources.displayMetrics.widthPixels
        val scaleSize = if (imageInfoBean.screenWidth > 0) groupWidth.toFloat() / imageInfoBean.screenWidth else 1f
        addImageList.add(
            ImageInfoBean(
                groupWidth, if (height > 0) height else resources.displayMetrics.heightPixels,
                imageInfoBean.imageUrl,
                (imageInfoBean.width * scaleSize).toInt(), (imageInfoBean.height * scaleSize).toInt(),
                (imageInfoBean.left * scaleSize).toInt(), (imageInfoBean.top * scaleSize).toInt()
            )
        )
        // The observer receives the scale and the unscaled geometry. The bean is already in
        // addImageList before the view exists, because the view is added only once the image
        // arrives.
        SmartGlideUtil.getInstance().loadImage(
            imageInfoBean.imageUrl,
            AddImageViewLoadObserver(
                scaleSize, imageInfoBean.imageUrl, this, imageInfoBean.width,
                imageInfoBean.height, imageInfoBean.left, imageInfoBean.top
            )
        )
    }

    fun removeImageView(imageUrl: String?) {
        imageUrl ?: return
        // Children are visited from the end so that removeViewAt does not shift the indices of
        // those still to be checked. The floating view is skipped even if its tag matches.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child != floatingImageView && child.tag == imageUrl) {
                removeViewAt(i)
            }
        }
        // The count is recomputed only when something was actually removed.
        if (addImageList.removeAll { it.imageUrl == imageUrl }) {
            numberOfExistingPictures = addImageList.size
        }
        noTeacherSaveImageUrlList?.remove(imageUrl)
    }

    fun createFrameLayoutLayoutParams(width: Int, height: Int, left: Int, top: Int): LayoutParams {
        // With FrameLayout's default gravity, the margins put the view's top-left corner at (left,
        // top).
        return LayoutParams(width, height).apply {
            leftMargin = left
            topMargin = top
        }
    }

    /** Shows a stored picture; a long press lets the teacher move it again. */
    fun addImageViewWithLayoutParams(params: LayoutParams, imagePath: String, bitmap: Bitmap) {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageBitmap(bitmap)
        imageView.tag = imagePath
        // A long press reloads the picture by path and hands the pressed view to
        // LongClickLoadObserver. It does nothing while another picture floats, and returning true
        // consumes the press.
        imageView.setOnLongClickListener { view ->
            if (floatingImageView == null) {
                SmartGlideUtil.getInstance().loadImage(imagePath, LongClickLoadObserver(imagePath, view, this))
            }
            true
        }
        addView(imageView, params)
        // Only this method invokes mImageLoadSuccess, so it fires once per stored picture that is
        // actually shown.
        mImageLoadSuccess?.invoke()
    }

    @JvmOverloads
    fun startBlackBoardWithImage(imageLocalPath: String, addFloatNotCheckFirst: Boolean = false) {
        HLog.d(TAG, "startBlackBoardWithImage: imageLocalPath=$imageLocalPath")
        CommonDialogHelper.getInstance().showProgress()
        SmartGlideUtil2.loadLocalImage(
            imageLocalPath,
            AddImageWithStartLoadObserver(imageLocalPath, this, addFloatNotCheckFirst)
        )
    }

    /** The picture that opened an empty board is fixed at once. */
    fun addImageViewWithStart(imageLocalPath: String, bitmap: Bitmap, params: LayoutParams) {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageBitmap(bitmap)
        // The local path goes under a separate tag key, so the plain tag stays free for the online
        // url set later. fixImageView reads this key to find the file to upload.
        imageView.setTag(R.id.floatPicViewLocalPath, imageLocalPath)
        addView(imageView, params)
        // The picture is fixed straight away, so its upload starts now and uploadingCount goes up.
        fixImageView(imageView, null)
    }

    fun addFloatImageViewWithStart(imageLocalPath: String, params: LayoutParams) {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // The view is added and made floating before its bitmap arrives. If the load fails, it
        // stays blank but still floating.
        SmartGlideUtil2.loadLocalImage(imageLocalPath, object : com.xh.business_module.glide.observer.ILoadResultObserver {
            override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                imageView.setImageBitmap(resource)
            }

            override fun onLoadFailed(errorMsg: String?) {
                HLog.d(TAG, "addFloatImageViewWithStart: onLoadFailed errorMsg=$errorMsg")
            }
        })
        imageView.setTag(R.id.floatPicViewLocalPath, imageLocalPath)
        addView(imageView, params)
        makeFloating(imageView)
        // false and null mark a new picture with no online url, unlike
        // addFloatingImageViewWithParam, which passes true and the picture's old url.
        floatImageViewObserver?.floatImageAdded(false, null)
    }

    /** A long-pressed stored picture (already saved locally) leaves the page and floats again. */
    fun addFloatingImageViewWithParam(view: View) {
        // The plain tag holds the online url for stored and fixed pictures. For anything else the
        // cast gives null, no bean matches, and the observer is not told about a removal.
        val onlineUrl = view.tag as? String
        val bean = addImageList.firstOrNull { it.imageUrl == onlineUrl }
        if (bean != null) {
            addImageList.remove(bean)
            numberOfExistingPictures = addImageList.size
            floatImageViewObserver?.addOrDeleteImage(false, bean, null)
        }
        // Clearing the tag keeps removeImageView from matching the view while it floats.
        view.tag = null
        makeFloating(view as ImageView)
        floatImageViewObserver?.floatImageAdded(true, onlineUrl)
    }

    /** Fixes the floating picture first (upload), then calls onSaved; at once if nothing floats. */
    fun requestImageSaved(onSaved: () -> Unit) {
        // A local copy is needed because fixImageView sets floatingImageView to null.
        val floating = floatingImageView
        if (floating != null) {
            fixImageView(floating, null)
        }
        // fixImageView increments uploadingCount before it returns, so the upload it has just
        // started is waited for. If the floating view has no local path, nothing is uploaded and
        // onSaved may run at once.
        if (uploadingCount > 0) {
            pendingSaved.add(onSaved)
        } else {
            onSaved()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun makeFloating(imageView: ImageView) {
        floatingImageView = imageView
        imageView.setOnLongClickListener(null)
        imageView.alpha = 0.8f
        // These are captured once per makeFloating call and shared by every touch event of this
        // view.
        var lastX = 0f
        var lastY = 0f
        var moved = false
        imageView.setOnTouchListener { v, event ->
            val params = v.layoutParams as LayoutParams
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Raw screen coordinates keep the view's own movement from skewing the delta.
                    // lastX and lastY advance only after a whole-pixel step, so sub-pixel motion
                    // accumulates: three moves of 0.4 px give no step, then one of 1.
                    val dx = (event.rawX - lastX).toInt()
                    val dy = (event.rawY - lastY).toInt()
                    if (dx != 0 || dy != 0) {
                        moved = true
                        params.leftMargin += dx
                        params.topMargin += dy
                        v.layoutParams = params
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                }
                // A press and release without a whole-pixel move counts as a tap and fixes the
                // picture. ACTION_CANCEL leaves it floating.
                MotionEvent.ACTION_UP -> if (!moved) fixImageView(v as ImageView, null)
            }
            // Returning true keeps the rest of the gesture coming to this listener.
            true
        }
    }

    /** Uploads the local picture of imageView and adds it to the page with its online url. */
    private fun fixImageView(imageView: ImageView, onEnd: (() -> Unit)?) {
        val localPath = imageView.getTag(R.id.floatPicViewLocalPath) as? String
        // The field is cleared only when this view is the one floating. Both a tap and
        // requestImageSaved lead here.
        if (floatingImageView == imageView) {
            floatingImageView = null
        }
        imageView.setOnTouchListener(null)
        imageView.alpha = 1f
        // With no local path there is no upload and no change to the count, and onEnd runs at
        // once.
        if (localPath == null) {
            onEnd?.invoke()
            return
        }
        // The count is raised before the asynchronous call so that requestImageSaved, which checks
        // it right after, sees the upload as pending.
        uploadingCount++
        UploadFileManager.singleUpload(localPath, UploadImageResultObserver { onlineUrl ->
            post {
                if (onlineUrl.isNotEmpty()) {
                    val params = imageView.layoutParams as LayoutParams
                    // The bean uses this group's size at that moment and the view's layout as it
                    // was left after dragging.
                    val bean = ImageInfoBean(
                        width, height, onlineUrl, params.width, params.height,
                        params.leftMargin, params.topMargin
                    )
                    imageView.tag = onlineUrl
                    imageView.setOnLongClickListener { view ->
                        if (floatingImageView == null) {
                            SmartGlideUtil.getInstance().loadImage(onlineUrl, LongClickLoadObserver(onlineUrl, view, this))
                        }
                        true
                    }
                    addImageList.add(bean)
                    numberOfExistingPictures = addImageList.size
                    val bitmap = (imageView.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
                    floatImageViewObserver?.addOrDeleteImage(true, bean, bitmap)
                } else {
                    // An empty url means the upload failed: the view is removed, and the observer
                    // gets a bean with an empty url and zero geometry.
                    removeView(imageView)
                    floatImageViewObserver?.addOrDeleteImage(false, ImageInfoBean(width, height, "", 0, 0, 0, 0), null)
                }
                onEnd?.invoke()
                uploadingCount--
                if (uploadingCount == 0) {
                    // The callbacks are copied and the list cleared first, so a callback that
                    // calls requestImageSaved again adds to an empty list rather than the one
                    // being iterated.
                    val saved = pendingSaved.toList()
                    pendingSaved.clear()
                    saved.forEach { it() }
                }
            }
        }, false)
    }
}
