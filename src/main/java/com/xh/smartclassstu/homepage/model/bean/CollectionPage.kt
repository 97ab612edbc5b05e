/*
 * One page of collected tasks, with a record count and last-page flag.
 */
package com.xh.smartclassstu.homepage.model.bean

data class CollectionPage(
    val page: List<CollectionTask>,
    val recordCount: Int,
    val last: Boolean
)
