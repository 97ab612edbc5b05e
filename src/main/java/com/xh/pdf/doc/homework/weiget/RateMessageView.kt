/*
 * Renders a list of comments as inflated item views in a wrapping flex layout, and numbers each
 * item from 1. A comment with a content URL shows its image in place of its index and text. The
 * bitmap comes from a small cache keyed by URL, or is loaded asynchronously and then cached. After
 * every measure pass, the children are translated so that wrapped lines overlap. Call show to
 * rebuild the list; it first clears all previous items.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.ppt_module.R
import com.google.android.flexbox.FlexboxLayout
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.pdf.doc.homework.bean.req.DocCommentBean
import frame.utils.TextUtil

class RateMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlexboxLayout(context, attrs) {

    /**
     * Holds up to ten entries (the default size counts each entry as one), kept across show calls,
     * so showing the same URLs again skips reloading.
     */
    private val bitmapLruCache = LruCache<String, Bitmap>(10)
    fun show(rateMessageList: List<DocCommentBean>?) {
        removeAllViews()
        // Because removeAllViews already ran, a null list leaves the view empty.
        if (rateMessageList == null) {
            return
        }
        val size = rateMessageList.size
        for (index in 0 until size) {
            addItem(index, rateMessageList[index])
        }
    }


    private fun addItem(index: Int, comment: DocCommentBean) {
        val content = comment.content
        val item =
            LayoutInflater.from(context).inflate(R.layout.item_rate_message, this, false)
        val tvIndex = item.findViewById<TextView>(R.id.tv_item_rate_index)
        val tvMessage = item.findViewById<TextView>(R.id.tv_item_rate_message)
        val imageView = item.findViewById<ImageView>(R.id.iv_rate_image)
        val contentUrl = comment.contentUrl
        // Items without a URL keep their index and message text visible.
        if (!TextUtil.isEmpty(contentUrl)) {
            val bitmap = bitmapLruCache.get(contentUrl)
            if (bitmap != null) {
                showImage(bitmap, imageView, tvMessage, tvIndex, item)
            } else {
                // The load is asynchronous: the item is added at once in text form and switches to
                // image form on success. On failure the text stays visible and the item is marked
                // unselected.
                SmartGlideUtil.getInstance().loadImage(contentUrl, 0, 0, object : ILoadResultObserver {
                    override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                        bitmapLruCache.put(contentUrl, resource)
                        showImage(resource, imageView, tvMessage, tvIndex, item)
                    }

                    override fun onLoadFailed(errorMsg: String?) {
                        tvMessage.visibility = View.VISIBLE
                        tvIndex.visibility = View.VISIBLE
                        item.isSelected = false
                    }
                })
            }
        }
        // The index is zero-based, so the third comment shows "3".
        tvIndex.text = (index + 1).toString()
        tvMessage.text = content
        addView(item)
    }

    private fun showImage(
        resource: Bitmap?,
        imageView: ImageView,
        tvMessage: TextView,
        tvIndex: TextView,
        item: View
    ) {
        imageView.setImageBitmap(resource)
        tvMessage.visibility = View.GONE
        tvIndex.visibility = View.GONE
        item.isSelected =  true
    }

    // Shifts items up by one step per line and left so that neighbours overlap
    private fun updateView() {
        val dimension = context.resources.getDimension(R.dimen.dp_2)
        var index = 0
        // With dp_2 = d and lines of 3 and 2 items, children 0–2 get Y 0 and X 0, -d, -d. Children
        // 3–4 get Y -d and X 0, -d. The left shift is a fixed -d, not cumulative.
        for ((i, line) in flexLines.withIndex()) {
            for (j in index until (index + line.itemCount)) {
                val child = getChildAt(j)
                child?.translationY = -dimension * i
                child?.translationX = if (j == index) 0.0f else -dimension
            }
            index += line.itemCount
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super.onMeasure so flexLines reflects the current wrapping; translations do
        // not change the measured layout.
        updateView()
    }
}
