/*
 * Sets a menu layout to a fixed width taken from a dimension resource and to the full height of
 * its parent.
 */
package com.xh.communits;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xh.business_module.R;
import com.xh.common.util.Utils;

public class MenuWidthSettingToos {
    private static MenuWidthSettingToos menuWidthSettingToos;

    public static synchronized MenuWidthSettingToos getInstance() {
        if (menuWidthSettingToos == null) {
            synchronized (MenuWidthSettingToos.class) {
                if (menuWidthSettingToos == null) {
                    menuWidthSettingToos = new MenuWidthSettingToos();
                }
            }
        }
        return menuWidthSettingToos;
    }

    public void setMenuWidth(RelativeLayout rlMenu) {
        // The cast needs rlMenu to sit inside a FrameLayout. getDimension gives pixels as a float,
        // which the int cast truncates, and the -1 height is MATCH_PARENT.
        FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) rlMenu.getLayoutParams();
        menuParams.width = (int) Utils.getContext().getResources().getDimension(R.dimen.teacher_classroom_left_right_menu_width);
        menuParams.height = -1;
        rlMenu.setLayoutParams(menuParams);
    }
}
