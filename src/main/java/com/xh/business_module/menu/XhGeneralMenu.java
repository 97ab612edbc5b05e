package com.xh.business_module.menu;

import android.content.Context;
import android.view.View;

/**
 * The general popup menu under the name the student desktop uses; the menu itself is XhExtendMenu.
 */
public class XhGeneralMenu extends XhExtendMenu {

    /**
     * Adds nothing; the parent view goes straight to XhExtendMenu.
     */
    public XhGeneralMenu(Context context, View parent) {
        super(context, parent);
    }
}
