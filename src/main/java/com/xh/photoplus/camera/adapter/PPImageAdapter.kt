/*
 * Shows one image row per Uri with a delete button, and passes taps on either view to the optional
 * listeners given at construction.
 */
package com.xh.photoplus.camera.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.xh.photoplus.R
import com.xh.photoplus.base.PPBaseRecyclerAdapter
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.helper.PPImageHelper

internal class PPImageAdapter(
    private val deleteListener: ((position: Int) -> Unit)? = null,
    private val clickListener: ((position: Int, uri: Uri) -> Unit)? = null
) : PPBaseRecyclerAdapter<Uri, PPImageAdapter.ImageHolder>() {

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {

        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)

        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        return ImageHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.pp_item_camera_image, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val uri = getItem(position) ?: return

        holder.ivDelete.onClick {
            // The index passed is the one captured when this row was last bound.
            deleteListener?.invoke(position)
        }

        holder.ivImage.let { imageView ->
            imageView.onClick {
                clickListener?.invoke(position, uri)
            }

            // The bitmap is fetched through PPImageHelper.getBitmap on every bind, before the row
            // is shown.
            imageView.setImageBitmap(PPImageHelper.getBitmap(imageView.context, uri))
        }
    }

}
