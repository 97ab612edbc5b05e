/*
 * Callback bound to one adapter position that applies the chosen label to that item and then
 * redraws the row.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

import com.xh.responsebean.LabelBean

class TagSelectedCallback(private val activity: CollectPackageDetailActivity, private val position: Int) : (LabelBean?) -> Unit {
    override fun invoke(bean: LabelBean?) {
        activity.mAdapter?.getItem(position)?.let {
            // A null label sets tags to null rather than to an empty list. Otherwise the list
            // holds only that one label.
            it.tags=if(bean==null) null else mutableListOf(bean)
        }
        // Runs even when no item exists at that position, as long as the adapter is non-null.
        activity.mAdapter?.notifyItemChanged(position)
    }

}
