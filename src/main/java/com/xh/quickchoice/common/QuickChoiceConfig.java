package com.xh.quickchoice.common;

import com.xh.common.clientrole.RoleJudgmentHelper;

/**
 * Quick choice settings that depend on the client.
 */
public class QuickChoiceConfig {
    /** The BaiFenYun client: no statistics badge and no statistics after close. */
    public static final boolean BFY_CLIENT = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
}
