/*
 * Maps a rate value to its matching drawable resource ID through one lazily created shared
 * instance.
 */
package com.xh.pdf.manager;

import com.example.ppt_module.R;

public class CloudBeanResManager {
    private static CloudBeanResManager instance;
    /**
     * A private constructor, so the only instance comes from getInstance.
     */
    private CloudBeanResManager(){

    }
    public static CloudBeanResManager getInstance(){
        if (instance == null) {
            synchronized (CloudBeanResManager.class){
                if (instance == null) {
                    instance = new CloudBeanResManager();
                }
            }
        }
        return instance;
    }

    /**
     * Values 0 through 10 each pick icon_cloud_bean_rate_N; for example, 7 returns
     * icon_cloud_bean_rate_7. Any other value, such as -1 or 11, matches no case and returns 0,
     * which is not a valid Android resource ID, so callers must handle it before using it as an
     * image.
     */
    public int getRateResId(int rate){
        int resId = 0;
        switch (rate){
            case 0:
                resId = R.drawable.icon_cloud_bean_rate_0;
                break;
            case 1:
                resId = R.drawable.icon_cloud_bean_rate_1;
                break;
            case 2:
                resId = R.drawable.icon_cloud_bean_rate_2;
                break;
            case 3:
                resId = R.drawable.icon_cloud_bean_rate_3;
                break;
            case 4:
                resId = R.drawable.icon_cloud_bean_rate_4;
                break;
            case 5:
                resId = R.drawable.icon_cloud_bean_rate_5;
                break;
            case 6:
                resId = R.drawable.icon_cloud_bean_rate_6;
                break;
            case 7:
                resId = R.drawable.icon_cloud_bean_rate_7;
                break;
            case 8:
                resId = R.drawable.icon_cloud_bean_rate_8;
                break;
            case 9:
                resId = R.drawable.icon_cloud_bean_rate_9;
                break;
            case 10:
                resId = R.drawable.icon_cloud_bean_rate_10;
                break;
        }
        return resId;
    }
}
