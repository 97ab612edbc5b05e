/*
 * Turns task-creation clicks into analytics events reported through DataCollectionUtil. Every
 * click event built here uses event code 101. The item-type overloads first map the type to a
 * feature label and then prefix it with the creation source.
 */
package com.xh.business_module.helper;

import com.xh.xhcore.common.statistic.DataCollectionUtil;

/**
 * 任务创建相关主要帮区分 PPT创建还是PDF创建或者桌面创建的埋点
 * 以及对item_type的转换怪不容易对应上的问题
 */

public class DataCollectionHelper {

    public static void setBury(int itemType, boolean isFromDesktop) {
        // fromPpt defaults to true, so a non-desktop call through this overload is labelled as a
        // PPT creation.
        setBury(itemType, isFromDesktop, true);
    }

    //先重新映射 item_type 对应具体的功能名称，再根据创建来源添加前缀 桌面，ppt，pdf
    public static void setBury(int itemType, boolean isFromDesktop, boolean fromPpt) {

        String clickName = null;
        // isFromDesktop wins over fromPpt. For example, itemType 6 with false and false gives
        // "PDF创建填空", and with isFromDesktop true gives "桌面创建填空" whatever fromPpt is. Types 2 and
        // 27 share the image labels, and unlisted types, such as 8, are still reported as "无效点击".
        switch (itemType) {
            case 1:
                clickName = isFromDesktop ? "桌面创建文字" : fromPpt ? "PPT创建文字" : "PDF创建文字";
                break;
            case 2:
                clickName = isFromDesktop ? "桌面创建图片" : fromPpt ? "PPT创建图片" : "PDF创建图片";
                break;
            case 3:
                clickName = isFromDesktop ? "桌面创建白板" : fromPpt ? "PPT创建白板" : "PDF创建白板";
                break;
            case 5:
                clickName = isFromDesktop ? "桌面创建选择" : fromPpt ? "PPT创建选择" : "PDF创建选择";
                break;
            case 6:
                clickName = isFromDesktop ? "桌面创建填空" : fromPpt ? "PPT创建填空" : "PDF创建填空";
                break;
            case 10:
                clickName = isFromDesktop ? "桌面创建微课" : fromPpt ? "PPT创建微课" : "PDF创建微课";
                break;
            case 7:
                clickName = isFromDesktop ? "桌面创建简答" : fromPpt ? "PPT创建简答" : "PDF创建简答";
                break;
            case 4:
                clickName = isFromDesktop ? "桌面创建录音" : fromPpt ? "PPT创建录音" : "PDF创建录音";
                break;

            case 9:
                clickName = isFromDesktop ? "桌面创建举手" : fromPpt ? "PPT创建举手" : "PDF创建举手";
                break;
            case 27:
                clickName = isFromDesktop ? "桌面创建图片" : fromPpt ? "PPT创建图片" : "PDF创建图片";
                break;
            default:
                clickName = "无效点击";
                break;
        }

        setBury(101,
                clickName);
    }

    /**
     * 用户点击埋点
     */
    public static void setBury(String event) {
        // The event name is sent unchanged under the same code 101.
        setBury(101, event);
    }

    private static void setBury(int eventCode, String eventKeyName) {
        DataCollectionUtil.setBury(eventCode, eventKeyName);
    }

    /**
     * 通用埋点
     * @param customEntity 自定义内容
     */
    public static void setBury(int eventCode, String eventKeyName, String customEntity) {
        // The only overload that passes a caller-chosen event code and custom content through to
        // DataCollectionUtil.
        DataCollectionUtil.setBury(eventCode,eventKeyName,customEntity);
    }

}
