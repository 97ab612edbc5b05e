/*
 * Each call asks CPVDUserData for the current user with the application context; nothing is cached
 * here.
 */
package com.xh.xhcore.common.data;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

/**
 * The signed-in platform user.
 */
public class XmData {
    public static CPVDUser getUser() {
        return CPVDUserData.getUser(XhBaseApplication.mContext);
    }
}
