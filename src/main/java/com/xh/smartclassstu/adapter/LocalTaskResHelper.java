/*
 * Maps an integer task type code to the icon resource drawn for that task, with one table for the
 * task list and a second one for the course view. Both methods start from the same default icon
 * and replace it only when the code matches a case, so any other code, negative ones included,
 * yields the default. The two tables differ: some codes appear in only one of them, and some map
 * to different icons.
 */
package com.xh.smartclassstu.adapter;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.smartclassstu.R;

public class LocalTaskResHelper {

    /**
     * Codes 2 and 27 share the photo icon. As a worked case, 5 returns the choose icon, while 9
     * matches no case and returns the default.
     */
    public static int getLocalTaskRes(int type) {
        // 默认图标
        int defaultRes = R.mipmap.task_defaut_icon;
        switch (type) {
            // 云豆
            case 18: {
                // The app check through RoleJudgmentHelper runs on each call, so code 18 can give
                // a different cloud bean icon depending on the running app.
                defaultRes = RoleJudgmentHelper.getInstance().isYunKeTangApp() ? R.drawable.icon_cloud_bean_ykt : R.drawable.icon_cloud_bean;
            }
            break;
            // 云豆预览
            case 19: {
                defaultRes = R.drawable.icon_cloud_beam_preview;
            }
            break;
            // 拍照上传
            case 2:
            case 27: {
                defaultRes = R.mipmap.img_task_photo;
            }
            break;
            // 白板
            case 3: {
                defaultRes = R.mipmap.img_task_white_board;
            }
            break;
            // 互动语音
            case 4: {
                defaultRes = R.mipmap.img_task_voice;
            }
            break;
            // 选择
            case 5: {
                defaultRes = R.mipmap.img_task_choose;
            }
            break;
            // 填空 输入
            case 6: {
                defaultRes = R.mipmap.img_task_input;
            }
            break;
            // 问答 简答
            case 7: {
                defaultRes = R.mipmap.img_task_answer;
            }
            break;
            // PPT演示
            case 8: {
                defaultRes = R.mipmap.img_task_ppt;
            }
            break;
            // 文档演示
            case 11: {
                defaultRes = R.mipmap.img_task_doc;
            }
            break;
            // 涂鸦
            case 12: {
                defaultRes = R.mipmap.img_task_scrawl;
            }
            break;
            // PDF文档演示
            case 14: {
                defaultRes = R.mipmap.img_task_pdf;
            }
            break;
            // 问卷
            case 16: {
                defaultRes = R.mipmap.img_task_question_answer;
            }
            break;
            //课堂记录
            case 15: {
                defaultRes = R.mipmap.img_task_classrecord;
            }
            break;
            //签到
            case 13: {
                defaultRes = R.mipmap.img_task_sign;
            }
            break;
            //课堂评价
            case 22: {
                defaultRes = R.drawable.ic_class_evaluation;
            }
            break;
            // 提问
            case 23: {
                defaultRes = R.drawable.ic_wenda_big;
            }
            break;
            // 视频
            case 10: {
                defaultRes = R.mipmap.img_task_xh_video;
            }
            break;
            // 通用视频
            case 24: {
                defaultRes = R.mipmap.img_task_common_video;
            }
            break;
            // 文档资源
            case 28:
                // Unlike in the course table, 28 gets a document icon here.
                defaultRes = R.drawable.icon_doc;
                break;
            //云作业
            case 31:
                defaultRes = R.drawable.ic_task_yun_zuo_ye;
                break;
            //AI助手
            case 30:
                defaultRes = R.drawable.ic_task_ai_assistant;
                break;
            //试卷批阅
            case 29:
                defaultRes = R.drawable.ic_task_paper_review;
                break;
            //课堂反馈
            case 1000:
                defaultRes = R.drawable.stu_course_feedback;
                break;
        }
        return defaultRes;
    }

    /**
     * Course variant with a smaller set of codes and course_ icons for most of them. Codes 18 and
     * 28 both give the course cloud bean icon, and codes such as 5, 6, 7 or 12, which have list
     * icons, fall back to the default here.
     */
    public static int getLocalCourseTaskRes(int type) {
        // 默认图标
        int defaultRes = R.mipmap.task_defaut_icon;
        switch (type) {
            case 27:
            case 2: {
                defaultRes = R.mipmap.course_img_task_photo;
            }
            break;
            case 4: {
                defaultRes = R.mipmap.course_img_task_voice;
            }
            break;
            case 8: {
                defaultRes = R.mipmap.course_img_task_ppt;
            }
            break;
            case 3: {
                defaultRes = R.mipmap.course_img_task_white_board;
            }
            break;
            case 10: {
                defaultRes = R.mipmap.course_img_task_xh_video;
            }
            break;
            case 24: {
                defaultRes = R.mipmap.course_img_task_common_xh_video;
            }
            break;
            case 11: {
                defaultRes = R.mipmap.course_img_task_doc;
            }
            break;
            case 18:
            case 28: {
                defaultRes = R.mipmap.course_icon_cloud_bean;
            }
            break;
            case 23: {
                defaultRes = R.mipmap.course_ic_wenda_big;
            }
            break;
            // Codes 16, 31 and 1000 reuse the same icons as the list table rather than course_
            // ones.
            case 16: {
                defaultRes = R.mipmap.img_task_question_answer;
            }
            break;
            case 31: // 云作业
                defaultRes = R.drawable.ic_task_yun_zuo_ye;
                break;
            case 1000: // 课堂反馈
                defaultRes = R.drawable.stu_course_feedback;
                break;
            case 14:
                defaultRes = R.mipmap.course_img_task_pdf;
                break;
        }
        return defaultRes;
    }
}
