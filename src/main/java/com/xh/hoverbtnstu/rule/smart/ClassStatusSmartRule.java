/*
 * Keeps the crop button's sync flag equal to the global up-class state. The constructor applies
 * the current value and then registers a listener that re-applies it on every change. clearAll
 * removes that listener.
 */
package com.xh.hoverbtnstu.rule.smart;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.hoverbtnstu.view.btn.CropBtnView;

public class ClassStatusSmartRule {
    private static final String TAG = "ClassStatusSmartRule";
    private CropBtnView cropBtnView;

    public ClassStatusSmartRule(CropBtnView cropBtnView) {
        this.cropBtnView = cropBtnView;
        initView();
    }

    public void clearAll() {
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mOnClassStatusListener);
    }

    private void initView() {
        setClassStatus();
        UpClassStateHelper.getInstance().addUpStateChangeListener(mOnClassStatusListener);
    }

    private void setClassStatus() {
        // The listener ignores the state it is passed and re-reads isUpClass(), so startup and
        // later updates share one source.
        cropBtnView.setSync(UpClassStateHelper.isUpClass());
    }

    /**
     * As a field initializer this runs before the constructor body, so the listener already exists
     * when initView registers it.
     */
    private final UpClassStateHelper.OnUpClassStateListener mOnClassStatusListener = new UpClassStateHelper.OnUpClassStateListener() {
        @Override
        public void upClassState(UpClassStateHelper.UpClassState upClassState) {
            setClassStatus();
        }
    };
}
