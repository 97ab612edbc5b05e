/*
 * Marker view contract that adds no members to IBaseView.
 */
package com.xh.smartclassstu.homepage.ui.impl

import com.xh.xhcore.common.base.IBaseView

interface ICollectionView :IBaseView {
}
