/*
 * Response wrapper whose data field holds a single CollectionItem.
 */
package com.xh.smartclassstu.homepage.model.bean

import com.xh.common.base.BaseResBean

data class CollectionItemResBean(
    val data: CollectionItem
) : BaseResBean()
