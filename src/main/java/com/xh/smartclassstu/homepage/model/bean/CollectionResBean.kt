/*
 * Response wrapper whose data field holds one CollectionPage of tasks.
 */
package com.xh.smartclassstu.homepage.model.bean

import com.xh.common.base.BaseResBean

data class CollectionResBean(
    val data: CollectionPage
) : BaseResBean()
