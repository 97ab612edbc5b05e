/*
 * Presenter subclass that adds nothing; FrameActivity returns it as its default presenter.
 */
package frame.activity;

import com.xh.xhcore.common.base.XhBasePresenter;

public class DefaultXhPresenter extends XhBasePresenter {
}
