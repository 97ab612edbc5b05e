/*
 * Maps an integer task type to a drawable or mipmap resource id with a single switch; any type not
 * listed falls back to the default task icon.
 */
package com.xh.business_module.helper;

import com.xh.business_module.R;
import com.xh.common.clientrole.RoleJudgmentHelper;

/**
 * 根据给定的任务类型返回相应的图标
 */

public class LocalTaskResHelper {
    /**
     * 图标的icon资源id
     */
    public static int getLocalTaskRes(int taskType) {
        int resId;
        switch (taskType) {
            // Type 18 has an app-specific variant: the YunKeTang app gets its own icon in place of
            // the generic one.
            case 18:
                resId = R.drawable.icon_cloud_bean;
                if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    resId = R.drawable.icon_cloud_bean_ykt;
                }
                break;
            case 19://预览
                resId = R.drawable.icon_cloud_beam_preview;
                break;
            // Types 2 and 27 fall through to the same photo icon.
            case 2:
            case 27:// 照片
                resId = R.mipmap.img_task_photo;
                break;
            case 3:// 白板
                resId = R.mipmap.img_task_white_board;
                break;
            case 4:// 语音回答
                resId = R.mipmap.img_task_voice;
                break;
            case 5:// 选择题
                resId = R.mipmap.img_task_choose;
                break;
            case 6:// 填空题
                resId = R.mipmap.img_task_input;
                break;
            case 7:// 简答题
                resId = R.mipmap.img_task_answer;
                break;
            case 8:// ppt幻灯片
                resId = R.mipmap.img_task_ppt;
                break;
            case 10://视频
                resId = R.mipmap.img_task_xh_video;
                break;
            case 11://文档
                resId = R.mipmap.img_task_doc;
                break;
            case 12://涂鸦
                resId = R.mipmap.img_task_scrawl;
                break;
            case 13://签到
                resId = R.mipmap.img_task_sign;
                break;
            case 14://pdf
                resId = R.mipmap.img_task_pdf;
                break;
            case 15://课堂实录
                resId = R.mipmap.img_task_classrecord;
                break;
            case 16://问答
                resId = R.mipmap.img_task_question_answer;
                break;
            case 24:// 通用视频
                resId = R.mipmap.img_task_common_video;
                break;
            case 22://课堂评价
                resId = R.drawable.ic_class_evaluation;
                break;
            // Type 23 carries the same label as type 16 but maps to a different drawable.
            case 23://问答
                resId = R.drawable.ic_wenda_big;
                break;
            case 31:// 云作业
                resId = R.drawable.ic_task_yun_zuo_ye;
                break;
            // Type 28 carries the same label as type 11 but uses a drawable, not type 11's mipmap.
            case 28://文档
                resId = R.drawable.icon_doc;
                break;
            // Example: type 9 matches no case, so it returns task_defaut_icon.
            default://默认图标
                resId = R.mipmap.task_defaut_icon;
                break;
        }
        return resId;
    }
}
