/*
 * View contract adding no members to IBaseView; TakeCameraActivity implements it.
 */
package com.xh.other.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface ITakeCameraView extends IBaseView {

}
