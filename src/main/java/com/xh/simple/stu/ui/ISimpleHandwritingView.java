package com.xh.simple.stu.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * The handwritten short answer (SimpleHandwritingFragment): told when the board's picture is ready
 * to hand in, or could not be made.
 */
public interface ISimpleHandwritingView extends IBaseView {

    /**
     * @param imagePath   the uploaded picture of the board, the answer's thumbnail
     * @param strokesPath the answer itself
     */
    void submitAnswerScreenShot(String imagePath, String strokesPath);

    /**
     * This is called after the presenter has hidden the progress dialog; errMsg comes from the
     * failed thumbnail step.
     */
    void screenShotAnswerFailed(String errMsg);
}
