/*
 * Declares a view contract that adds no members beyond IBaseView.
 */
package com.xh.smartclassstu.homepage.ui

import com.xh.xhcore.common.base.IBaseView

interface ICourseEnterView : IBaseView
