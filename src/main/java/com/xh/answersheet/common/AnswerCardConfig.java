/*
 * Holds answer-card editing state in static fields shared across the app and enforces how many
 * questions a card may hold. Callers set the numbering mode, current card ID and task ID through
 * the setters and read them back later, and isSequence derives its answer from the numbering mode.
 * checkLimitNumber counts the items already on the card by item type and rejects an addition that
 * would exceed the overall or per-type cap by showing a toast and returning false. canOption gates
 * editing on classroom state.
 */
package com.xh.answersheet.common;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.widget.entity.NewItemEntity;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ToastUtils;

import java.util.List;

public class AnswerCardConfig {

    /**
     * Numbering mode, starting at 1, so isSequence is true until setNumberSet stores another
     * value.
     */
    private static int numberSet = 1;
    private static String cardId; //当前编辑的答题卡的ID

    private static String taskId;

    /**
     * Cap on all question types combined, checked in checkLimitNumber before the per-type caps
     * that follow.
     */
    public static final int MAX_TOPIC_NUM = 200;
    public static final int MAX_CHOICE_NUM = 200;
    public static final int MAX_COMPLETION_NUM = 200;
    public static final int MAX_COMPLETION_NEW_NUM = 200;//填空题
    public static final int MAX_JUDGE_NUM = 200;
    public static final int MAX_SIMPLE_NUM = 200;
    public static final int DEFAULT_MARK = 2;//默认分数
    public static final float DEFAULT_LESS_MARK = 0.5f;//扣分
    public static final int DEFAULT_CHOICE_NUM = 5;//选择默认题数量
    public static final int DEFAULT_CHOICE_OPTION_NUM = 4;//选择默认选项数量
    public static final int DEFAULT_CHOICE_OPTION_TYPE = 1;//单选
    public static final int DEFAULT_COMPLETION_NEW_NUM = 1;//填空默认数量
    public static final int DEFAULT_COMPLETION_NUM = 1;
    public static final int DEFAULT_JUDGE_NUM = 1;
    public static final int DEFAULT_SIMPLE_NUM = 1;
    public static final boolean SHOW_NUMBER = false;//是否显示序号

    //是否是顺序组卷
    public static boolean isSequence() {
        return numberSet == 1;
    }

    //是否可以操作
    public static boolean canOption(){
        // Editing is allowed only while the classroom pager's default position is 0, and then only
        // when at least one of the two checks on the next line is false.
        return ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0
                && (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()||!ClassRoomConfig.getInstance().isFormalClass());
    }

    public static void setNumberSet(int numberSetParam) {
        numberSet = numberSetParam;
    }

    public static int getNumberSet() {
        return numberSet;
    }

    public static String getTaskId() {
        return taskId;
    }

    public static void setTaskId(String taskId) {
        AnswerCardConfig.taskId = taskId;
    }

    //检查条数限制
    public static boolean checkLimitNumber(int topicType, List<MultiItemEntity> data){
        // Checks room for one more question.
        return checkLimitNumber(topicType,data,1);
    }

    //检查条数限制
    public static boolean checkLimitNumber(int topicType, List<MultiItemEntity> data, int incrementNum){
        // Holds the rejection message; a per-type message set later replaces the overall-cap
        // message, and a non-null value at the end means rejection.
        String toast = null;
        int choiceNum = 0;//选择数量
        int completionNum = 0;//填空数量
        int judgeNum = 0;//判断数量
        int completionNewNum = 0;//填空题数量
        int simpleNum = 0;//简答题数量
        // Shared by fill-in (8) and short-answer (7) items, which list one entry per sub-item, so
        // a question is counted only when its number differs from the previous such item; e.g.
        // type 8 items numbered 3, 3, 4 give completionNewNum 2.
        int lastNumber = 0;//上个小题的序号
        for (MultiItemEntity item : data) {
            int itemType = item.getItemType();
            if (itemType == 1) {//选择
                choiceNum++;
            } else if (itemType == 2) {//填空
                completionNum++;
            } else if (itemType == 3) {//判断
                judgeNum++;
            } else if (itemType == 8) {//填空题
                // Type 8 and 7 entries are cast to NewItemEntity to read their question number, so
                // any other entity class with these types would throw ClassCastException.
                NewItemEntity testItem = (NewItemEntity) item;
                int currentNumber = testItem.getNumber();
                if (lastNumber!= currentNumber){
                    completionNewNum++;
                    lastNumber = currentNumber;
                }
            } else if (itemType == 7) {//简答题
                NewItemEntity testItem = (NewItemEntity) item;
                int currentNumber = testItem.getNumber();
                if (lastNumber!= currentNumber){
                    simpleNum++;
                    lastNumber = currentNumber;
                }
            }
        }
        // Example: 150 choice items and 50 judge items with incrementNum 1 give 201 > 200, so this
        // rejects even when the per-type count is within its own cap.
        if (choiceNum + completionNum + judgeNum + completionNewNum + simpleNum + incrementNum > AnswerCardConfig.MAX_TOPIC_NUM) {
            toast = "最多只能创建" + AnswerCardConfig.MAX_TOPIC_NUM + "题";
        }
        // A topic type other than 1, 2, 3, 7 or 8 is checked only against the overall cap.
        if (topicType == 1) {
            if (choiceNum + incrementNum  > AnswerCardConfig.MAX_CHOICE_NUM) {
                toast = "最多只能创建" + AnswerCardConfig.MAX_CHOICE_NUM + "个选择题";
            }
        } else if (topicType == 2) {
            if (completionNum + incrementNum  > AnswerCardConfig.MAX_COMPLETION_NUM) {
                toast = "最多只能创建" + AnswerCardConfig.MAX_COMPLETION_NUM + "个填空题";
            }
        } else if (topicType == 3) {
            if (judgeNum + incrementNum  > AnswerCardConfig.MAX_JUDGE_NUM) {
                toast = "最多只能创建" + AnswerCardConfig.MAX_JUDGE_NUM + "个判断题";
            }
        } else if (topicType == 8) {
            if (completionNewNum + incrementNum  > AnswerCardConfig.MAX_COMPLETION_NEW_NUM) {
                toast = "最多只能创建" + AnswerCardConfig.MAX_COMPLETION_NEW_NUM + "个填空题";
            }
        } else if (topicType == 7) {
            if (simpleNum + incrementNum  > AnswerCardConfig.MAX_SIMPLE_NUM) {
                toast = "最多只能创建" + AnswerCardConfig.MAX_SIMPLE_NUM + "个简答题";
            }
        }

        if (toast != null) {
            ToastUtils.showShort(toast);
            return false;
        }
        return true;
    }



    public static String getCardId() {
        return cardId;
    }

    public static void setCardId(String cardId) {
        AnswerCardConfig.cardId = cardId;
    }
}
