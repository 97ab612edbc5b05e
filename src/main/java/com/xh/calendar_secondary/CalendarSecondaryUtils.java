/*
 * Helpers for the secondary calendar: counting interactions across mark points, and turning an
 * event type number into its display label.
 */
package com.xh.calendar_secondary;

import com.xh.stusynplayer.stu.bean.MarkpointStuRes;

import java.util.List;

public class CalendarSecondaryUtils {

    /**
     * 获取互动总次数
     */
    public static int getInteractionCount(List<MarkpointStuRes> markpointStuResList){
        int interactionCount = 0;
        if (markpointStuResList != null && markpointStuResList.size() > 0){
            for (MarkpointStuRes markpointStuRes : markpointStuResList){
                //类型3计一次，其他类型计一次，有附件时再计一次
                if (markpointStuRes.getEventType() != 3){
                    interactionCount++;
                    List<MarkpointStuRes.MarkAttacthmentRes> attacthmentResList = markpointStuRes.getCwpMarkAttacthmentResList();
                    if (attacthmentResList == null || attacthmentResList.size() <= 0){
                        continue;
                    }
                }
                interactionCount++;
            }
        }
        return interactionCount;
    }

    public static String getNameFromType(int type) {
        // Types 8 through 16 have labels; any other type returns an empty string.
        String name = "";
        if (type == 8){
            name = "快答";
        }else if (type == 9){
            name = "快写";
        }else if (type == 10){
            name = "快选";
        }else if (type == 11){
            name = "讲解";
        }else if (type == 12){
            name = "互动文件";
        }else if (type == 13){
            name = "暂停播放";
        }else if (type == 14){
            name = "继续播放";
        }else if (type == 15){
            name = "研读";
        }else if (type == 16){
            name = "课间休息";
        }
        return name;
    }
}
