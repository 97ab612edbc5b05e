/*
 * Holds the current user's membership level in one lazily created shared instance; level 1 counts
 * as a member, and resetUserRole returns the level to 0.
 */
package com.xh.business_module.classroomconfig;

public class UserVipConfig {
    //0不是会员，1：是会员
    public final static int USER_DEFAULT = 0;
    public final static int USER_VIP = 1;
    private static UserVipConfig userVipConfig;
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public static synchronized UserVipConfig getInstance() {
        if (userVipConfig == null) {
            synchronized (UserVipConfig.class) {
                if (userVipConfig == null)
                    userVipConfig = new UserVipConfig();
            }
        }
        return userVipConfig;
    }

    public void resetUserRole() {
        this.level = USER_DEFAULT;
    }

    /**
     * Only a level of exactly USER_VIP counts as a member; any other level, including unknown
     * values, reads as not a member.
     */
    public boolean isVipUser() {
        return level == USER_VIP;
    }
}
