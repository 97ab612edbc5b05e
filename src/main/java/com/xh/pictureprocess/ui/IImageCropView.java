/*
 * View contract for the crop screen, adding the paper task id.
 */
package com.xh.pictureprocess.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IImageCropView extends IBaseView {

    String getPaperTaskId();
}
