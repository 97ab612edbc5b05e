/*
 * Translates answer-card data between server beans (AnswerCard, ScanTopic and the Topic
 * subclasses, plus AnswerCardResBean and StuAnswerCardResBean) and the MultiItemEntity lists shown
 * by the sheet adapters, in both directions. Every converter branches on the integer topic type
 * (1, 2, 3, 7, 8, 10), so a new type has to be added to each switch or if-chain. Editor methods
 * build or split whole sections, statistics and student-preview methods lay items out in rows, and
 * mock methods produce sample data. No static state is kept; results come back either as return
 * values or through caller-owned lists and arrays (the flattened data list, int[] sub, orderList,
 * the boolean[] flag) that these methods change in place.
 */
package com.xh.answersheet.teacher.utils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.AnswerCardConfig;
import com.xh.answersheet.common.bean.StuAnswerCardResBean;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.bean.ExerciseTopicGroupBean;
import com.xh.answersheet.common.widget.entity.AnswerState;
import com.xh.answersheet.common.widget.entity.BaseItemEntity;
import com.xh.answersheet.common.widget.entity.ChoiceItemEntity;
import com.xh.answersheet.common.widget.entity.ExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.JudgmentItemEntity;
import com.xh.answersheet.common.widget.entity.MarkItemEntity;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.entity.StuPreTitleItemEntity;
import com.xh.answersheet.common.widget.entity.TitleItemEntity;
import com.xh.answersheet.http.bean.shared.AnswerCard;
import com.xh.answersheet.http.bean.shared.ScanTopic;
import com.xh.answersheet.http.bean.shared.Topic;
import com.xh.answersheet.http.bean.shared.TopicChoice;
import com.xh.answersheet.http.bean.shared.TopicExercise;
import com.xh.answersheet.http.bean.shared.TopicExerciseItem;
import com.xh.answersheet.http.bean.shared.TopicExerciseItemPlus;
import com.xh.answersheet.http.bean.shared.TopicExerciseOneFloor;
import com.xh.answersheet.http.bean.shared.TopicExercisePlus;
import com.xh.answersheet.http.bean.shared.TopicJudgment;
import com.xh.answersheet.http.bean.shared.TopicShortAnswer;
import com.xh.answersheet.http.bean.shared.TopicShortAnswerItem;
import com.xh.answersheet.teacher.bean.QuestionTypeBean;
import com.xh.answersheet.teacher.bean.QuickCreateTopicBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity.ChoiceItemRowEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity.JudgementRowEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity.StatisticsRowEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity.StatisticsTitleEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.AnswerSheet;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.TextUtils;
import com.xh.common.util.Utils;
import com.xh.stu.answer.AnswerCardResBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 答题卡实用类
 */

public class AnswerSheetHelper {
    /**
     * Copies the ten header fields straight into the AnswerSheet constructor, then builds the
     * entity tree with generateDataList. answerSheetToAnswerCard is the reverse path. The
     * mark-summary children that generateDataList adds for types 1 and 3 are removed again when
     * converting back.
     */
    public static AnswerSheet answerCardToAnswerSheet(AnswerCard answerCard) {
        AnswerSheet answerSheet = new AnswerSheet(answerCard.getAnswerCardId(), answerCard.getTeacherId(), answerCard.getCreateTime(), answerCard.getUpdateTime(), answerCard.getNumberSet(), answerCard.getClassroomId(), answerCard.getBindTaskId(), answerCard.getDesktopId(), answerCard.isGiveOut(), answerCard.isHandIn());
        answerSheet.setDataList(generateDataList(answerCard.getScanTopic()));
        return answerSheet;
    }

    /**
     * mock 新填空
     */

    private static List<MultiItemEntity> mockStuNewExercise(List<MultiItemEntity> list) {
        // Appends one sample type-8 section to the given list and returns that same list. The
        // title's index is list.size() taken before the append, so it matches the position the
        // title ends up at. The -1 passed to the title is its question-count argument.
        StuPreTitleItemEntity titleEntity = new StuPreTitleItemEntity(list.size(), "", 8, "新填空题", -1);
        List<MultiItemEntity> newList = new ArrayList<>();

        // The skip rules leave 13 entries. i=1 keeps only k=1, which gives numbers {1,1}, {1,2},
        // {1,3}. i=2 keeps only j=1 and k=1, which gives {2}. i=3 keeps every j and k, which gives
        // nine three-level numbers from {3,1,1} to {3,3,3}.
        for (int i = 1; i < 4; i++) {
            for (int j = 1; j < 4; j++) {
                for (int k = 1; k < 4; k++) {
                    if (i == 1 && k > 1) {
                        continue;
                    }

                    if (i == 2 && j > 1) {
                        continue;
                    }

                    if (i == 2 && j == 1 && k > 1) {
                        continue;
                    }

                    NewExerciseItemEntity newExerciseItemEntity = new NewExerciseItemEntity();
                    if (i == 1 && k == 1) {
                        newExerciseItemEntity.setNumbers(new int[]{i, j});
                    } else if (i == 2 && j == 1) {
                        newExerciseItemEntity.setNumbers(new int[]{i});
                    } else {
                        newExerciseItemEntity.setNumbers(new int[]{i, j, k});
                    }

                    // The mark is a pseudo-random integer from 0 to 9.
                    newExerciseItemEntity.setMark(new Random(System.currentTimeMillis()).nextInt(10));
                    newExerciseItemEntity.setShowSmallNumber(true);
                    // Subjective and handwriting mode share one parity test, so both are true
                    // exactly when i+j+k is even. The right value is (i+j+k+k)%2. For example,
                    // i=3, j=1, k=2 gives a sum of 6, so the item is subjective and handwritten,
                    // with right = 8%2 = 0.
                    newExerciseItemEntity.setSubjective((i + j + k) % 2 == 0);
                    newExerciseItemEntity.setHandWritingMode((i + j + k) % 2 == 0);
                    newExerciseItemEntity.setRight(((i + j + k) + k) % 2);
                    // Handwritten items get only the fixed image path. Typed items get a computed
                    // answer text instead. In that branch i+j+k is odd, so the set-answer flag
                    // becomes false. Example: i=3, j=1, k=1 gives the answer 3*1*1+1+1 = 5.
                    if (newExerciseItemEntity.isHandWritingMode()) {
                        newExerciseItemEntity.setBitmapPath("http://files.example/%E6%9C%AA%E5%91%BD%E5%90%8D%E6%96%87%E4%BB%B6%286%29.png");
                    } else {
                        newExerciseItemEntity.setSetAnswer((i + j + k) % 2 == 0);
                        newExerciseItemEntity.setAnswer(String.valueOf((i * j * k + j + k)));
                    }
                    newList.add(newExerciseItemEntity);
                }
            }
        }

        titleEntity.setSubItems(newList);
        list.add(titleEntity);
        return list;
    }

    /**
     * mock 简答题
     */

    private static List<MultiItemEntity> mockStuNewSimple(List<MultiItemEntity> list) {
        // Appends one sample type-7 section to the given list and returns it. i=1 gives the
        // single-level number {1}. i=2 and i=3 each give {i,1}, {i,2}, {i,3}, so the section has 7
        // items.
        StuPreTitleItemEntity titleEntity = new StuPreTitleItemEntity(list.size(), "", 7, "简答题", -1);
        List<MultiItemEntity> newList = new ArrayList<>();
        for (int i = 1; i < 4; i++) {
            for (int k = 1; k < 4; k++) {
                if (i == 1 && k > 1) {
                    continue;
                }

                SimpleItemEntity newSimpleEntity = new SimpleItemEntity();
                if (i == 1) {
                    newSimpleEntity.setNumbers(new int[]{i});
                } else {
                    newSimpleEntity.setNumbers(new int[]{i, k});
                }
                newSimpleEntity.setMark(new Random(System.currentTimeMillis()).nextInt(10));
                newSimpleEntity.setShowSmallNumber(true);
                // Everything here is derived from i+k. Items are subjective when the sum is even,
                // right is the sum's parity, and set-answer is false only when the sum is
                // divisible by 3. Example: i=2, k=1 gives a sum of 3, so the item is not
                // subjective, right = 1, and set-answer is false.
                newSimpleEntity.setSubjective((i + k) % 2 == 0);
                newSimpleEntity.setRight((i + k) % 2);
                newSimpleEntity.setSetAnswer((i + k) % 3 != 0);
                // Every third sub-item (k == 3) gets a null image path. The others share the fixed
                // sample image.
                if (k == 3) {
                    newSimpleEntity.setBitmapPath(null);
                } else {
                    newSimpleEntity.setBitmapPath("http://files.example/%E6%9C%AA%E5%91%BD%E5%90%8D%E6%96%87%E4%BB%B6%286%29.png");
                }

                newList.add(newSimpleEntity);
            }
        }

        titleEntity.setSubItems(newList);
        list.add(titleEntity);
        return list;
    }

    /**
     * Builds the student preview tree: one StuPreTitleItemEntity per scan topic, whose children
     * depend on the topic type. The title's position is the topic's index in the input. A topic
     * type not listed in the switch still yields a title, just with no children.
     */
    public static final List<MultiItemEntity> covertStuPreData(List<AnswerCardResBean.Card.ScanTopicBean> data) {
        List<MultiItemEntity> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            AnswerCardResBean.Card.ScanTopicBean item = data.get(i);
            List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean> topicList = item.getTopicList();
            // The last argument is the number of question entries in the topic. It is not the
            // number of leaf items added, which can be larger for types 2, 7, 8 and 10.
            StuPreTitleItemEntity titleEntity = new StuPreTitleItemEntity(i, item.getTopicId(), item.getTopicType(), item.getTopicTitle(), topicList.size());
            // The running total is reset for each scan topic and grows across all of its
            // questions. Each case writes the running value back, so after the last question the
            // title holds the full section total.
            float totalMark = 0;
            for (int j = 0; j < topicList.size(); j++) {
                AnswerCardResBean.Card.ScanTopicBean.TopicListBean subItem = topicList.get(j);
                switch (item.getTopicType()) {
                    // Choice questions are added as the raw response beans, with no wrapping
                    // entity, and each question adds its own mark.
                    case 1:
                        totalMark += subItem.getMark();
                        titleEntity.setTotalMark(totalMark);
                        titleEntity.addSubItem(subItem);
                        break;
                    case 2:
                        // Fill-in-the-blank (type 2) groups all gaps of one question into an
                        // ExerciseTopicGroupBean wrapped in a single ExerciseItemEntity. The total
                        // adds each gap's mark, not the question's mark.
                        List<ExerciseTopicGroupBean.Item> itemList = new ArrayList<>();
                        ExerciseTopicGroupBean data1 = new ExerciseTopicGroupBean(subItem.isShowSmallNumber(), subItem.getNumber());
                        data1.setScanTopicIndex(subItem.getScanTopicIndex());
                        List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean> topicExerciseItem = subItem.getTopicExerciseItem();
                        for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean topicExerciseItemBean : topicExerciseItem) {
                            totalMark += topicExerciseItemBean.getMark();
                            ExerciseTopicGroupBean.Item e = new ExerciseTopicGroupBean.Item(topicExerciseItemBean.getNumber(), topicExerciseItemBean.getLocalAnswer(), topicExerciseItemBean.getMark());
                            e.setId(topicExerciseItemBean.getId());
                            e.setParentId(topicExerciseItemBean.getParentId());
                            // Each gap copies its group's scan-topic index, so a gap entry can be
                            // traced to its section without going through the group.
                            e.setScanTopicIndex(data1.getScanTopicIndex());
                            itemList.add(e);
                        }
                        data1.setItemList(itemList);
                        ExerciseItemEntity entity = new ExerciseItemEntity(data1);
                        titleEntity.setTotalMark(totalMark);
                        titleEntity.addSubItem(entity);
                        break;
                    case 3:
                        totalMark += subItem.getMark();
                        titleEntity.setTotalMark(totalMark);
                        titleEntity.addSubItem(subItem);
                        break;
                    // One SimpleItemEntity per short-answer item. A question with a single item is
                    // numbered {question}. Otherwise each item is numbered {question, item}. For
                    // example, question 5 with items 1 and 2 gives {5,1} and {5,2}, but with only
                    // item 1 it gives {5}.
                    case 7:
                        List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem> exerciseList = subItem.getTopicShortAnswerItems();
                        int[] ints = null;
                        for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem exerciseItem : exerciseList) {
                            if (subItem.getTopicShortAnswerItems().size() == 1) {
                                ints = new int[]{subItem.getNumber()};
                            } else {
                                ints = new int[]{subItem.getNumber(), exerciseItem.getNumber()};
                            }
                            // The constructor receives step 0, a flag that is true when
                            // correctMode equals 2, the student's local answer, and the thumbnail
                            // URL.
                            SimpleItemEntity entity3 = new SimpleItemEntity(String.valueOf(exerciseItem.getId()), exerciseItem.getMark(), ints[0], exerciseItem.isShowSmallNumber(), ints, 0, exerciseItem.getCorrectMode() == 2, exerciseItem.getLocalAnswer(), exerciseItem.getStuLocalAnswerThumbnailUrl());
                            entity3.setParentId(exerciseItem.getParentId());
                            entity3.setScanTopicIndex(subItem.getScanTopicIndex());
                            totalMark += exerciseItem.getMark();
                            titleEntity.addSubItem(entity3);
                        }
                        titleEntity.setTotalMark(totalMark);
                        break;
                    case 10:
                        // Type-10 items already carry their full number path in numberTitle, and
                        // its first element is used as the question number. The typed answer is
                        // passed only for answerMode 1; answerMode 2 is passed as a separate flag
                        // with no answer text.
                        List<AnswerCardResBean.TopicExerciseItemOneFloor> oneFloorItems = subItem.getTopicExerciseOneFloorItems();
                        for (AnswerCardResBean.TopicExerciseItemOneFloor hundredItem : oneFloorItems) {
                            String answer = null;
                            if (hundredItem.getAnswerMode() == 1) {
                                answer = hundredItem.getLocalAnswer();
                            }
                            NewExerciseItemEntity entity3 = new NewExerciseItemEntity(String.valueOf(hundredItem.getSmallId()),
                                    hundredItem.getMark(),
                                    hundredItem.getNumberTitle()[0], true,
                                    hundredItem.getNumberTitle(),
                                    hundredItem.getStep(),
                                    hundredItem.getCorrectMode() == 2,
                                    null,
                                    hundredItem.getStuLocalAnswerThumbnailUrl(),
                                    hundredItem.getAnswerMode() == 2,
                                    answer);
                            entity3.setParentId(hundredItem.getParentId());
                            // The one-floor structure has no middle level, so the parent id
                            // doubles as the top-level id.
                            entity3.setTopLevelId(hundredItem.getParentId());
                            entity3.setScanTopicIndex(subItem.getScanTopicIndex());
                            totalMark += hundredItem.getMark();
                            titleEntity.addSubItem(entity3);
                        }
                        titleEntity.setTotalMark(totalMark);
                        break;
                    case 8:
                        // Type-8 items are either two-level or three-level. A non-empty sub list
                        // means three levels: each leaf becomes an entity numbered {question,
                        // item, sub-item}. Otherwise the item itself is the leaf.
                        List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus> topicExerciseItemPluses = subItem.getTopicExerciseItemPluses();
                        for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus itemPlus : topicExerciseItemPluses) {
                            ints = null;
                            if (itemPlus.getSubTopicExerciseItemPlusList() != null && !itemPlus.getSubTopicExerciseItemPlusList().isEmpty()) {
                                // 三级
                                List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus> subTopicExerciseItemPlusList = itemPlus.getSubTopicExerciseItemPlusList();
                                for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus itemPlus1 : subTopicExerciseItemPlusList) {
                                    // Three-level leaves always take three numbers, even when
                                    // there is only one middle item. Example: question 7, item 2,
                                    // sub-items 1 and 2 give {7,2,1} and {7,2,2}.
                                    ints = new int[]{subItem.getNumber(), itemPlus.getNumber(), itemPlus1.getNumber()};
                                    String answer = null;
                                    if (itemPlus1.getAnswerMode() == 1) {
                                        answer = itemPlus1.getLocalAnswer();
                                    }
                                    NewExerciseItemEntity entity3 = new NewExerciseItemEntity(String.valueOf(itemPlus1.getId()), itemPlus1.getMark(), ints[0], itemPlus1.isShowSmallNumber(), ints, itemPlus1.getStep(), itemPlus1.getCorrectMode() == 2, null, itemPlus1.getStuLocalAnswerThumbnailUrl(), itemPlus1.getAnswerMode() == 2, answer);
                                    entity3.setParentId(itemPlus1.getParentId());
                                    // The leaf's own parent id points at its middle item, while
                                    // the top-level id takes the middle item's parent id.
                                    entity3.setTopLevelId(itemPlus.getParentId());
                                    entity3.setScanTopicIndex(subItem.getScanTopicIndex());
                                    totalMark += itemPlus1.getMark();
                                    titleEntity.addSubItem(entity3);
                                }
                            } else {
                                // 两级
                                String answer = null;
                                if (itemPlus.getAnswerMode() == 1) {
                                    answer = itemPlus.getLocalAnswer();
                                }
                                ints = null;
                                // Two-level numbering follows the short-answer rule: one item
                                // gives {question}, several give {question, item}.
                                if (subItem.getTopicExerciseItemPluses().size() == 1) {
                                    ints = new int[]{subItem.getNumber()};
                                } else {
                                    ints = new int[]{subItem.getNumber(), itemPlus.getNumber()};
                                }
                                NewExerciseItemEntity entity3 = new NewExerciseItemEntity(String.valueOf(itemPlus.getId()), itemPlus.getMark(), ints[0], itemPlus.isShowSmallNumber(), ints, itemPlus.getStep(), itemPlus.getCorrectMode() == 2, null, itemPlus.getStuLocalAnswerThumbnailUrl(), itemPlus.getAnswerMode() == 2, answer);
                                entity3.setParentId(itemPlus.getParentId());
                                entity3.setTopLevelId(itemPlus.getParentId());
                                entity3.setScanTopicIndex(subItem.getScanTopicIndex());
                                totalMark += itemPlus.getMark();
                                titleEntity.addSubItem(entity3);
                            }
                        }
                        titleEntity.setTotalMark(totalMark);
                        break;
                }
            }
            // The title is appended even when a question type matched no case, so the output list
            // always has one title per scan topic.
            list.add(titleEntity);
        }
        return list;
    }


    /**
     * 通过标题项计算标题的小分
     */
    private static String getMark(List<Topic> list) {
        // 计算小分
        StringBuilder builder = new StringBuilder();
        // Set while the current entry has the same mark as the one before it, which means a range
        // of numbers is still open and its closing "~last" has not been written yet.
        boolean hadSemicolon = false;
        // Builds the mark summary by grouping neighbours with equal marks. Example: numbers 1, 2,
        // 3 with marks 2, 2, 3. Step i=0 writes "1". Step i=1 has an equal mark, so the range
        // stays open. Step i=2 has a new mark, so it closes the range with "~2", writes 题, the
        // formatted mark and 分, then starts "3". The final step writes 题, the mark and 分. An empty
        // list yields an empty string.
        for (int i = 0; i < list.size(); i++) {
            Topic topic = list.get(i);
            if (i > 0) {
                Topic preTopic = list.get(i - 1);
                // Marks are compared as exact floats, and only with the immediate predecessor. A
                // range therefore shows only its first and last number and assumes the numbers in
                // between are consecutive.
                if (preTopic.getMark() == topic.getMark()) {
                    hadSemicolon = true;
                } else {
                    if (hadSemicolon) {
                        builder.append("~");
                        builder.append(preTopic.getNumber());
                        hadSemicolon = false;
                    }
                    builder.append("题");

                    builder.append(AnswerSheetUtils.format(preTopic.getMark()));
                    builder.append("分,");
                    builder.append(topic.getNumber());
                }
            } else {
                builder.append(topic.getNumber());
            }
            // The last entry always ends the text: it closes any open range with its own number,
            // then writes its mark.
            if (i == list.size() - 1) {
                if (hadSemicolon) {
                    builder.append("~");
                    builder.append(topic.getNumber());
                }
                builder.append("题");
                builder.append(AnswerSheetUtils.format(topic.getMark()));
                builder.append("分");
            }
        }
        return builder.toString();
    }

    /**
     * Builds the editor tree: one TitleItemEntity per ScanTopic, with the title index equal to the
     * topic's position. Questions are added as children, and only titles are placed in the
     * returned list. Each entry in a topic's list is cast to the class that matches the topic
     * type, so a mismatched entry throws ClassCastException.
     */
    public static List<MultiItemEntity> generateDataList(List<ScanTopic> list) {
        List<MultiItemEntity> entityList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ScanTopic data = list.get(i);
            // 标题项
            TitleItemEntity entity = new TitleItemEntity(i, data.getTopicId(), data.getTopicType(), data.getTopicTitle());
            List<Topic> topicList = data.getTopicList();
            // Choice and judgment sections get a MarkItemEntity summary as their first child,
            // ahead of every question. generateScanTopicList removes these again before converting
            // back.
            if (data.getTopicType() == 1 || data.getTopicType() == 3) {
                MarkItemEntity markItemEntity = new MarkItemEntity();
                String mark = getMark(topicList);
                markItemEntity.setContent(mark);
                entity.addSubItem(markItemEntity);
            }
            // Declared outside the loop and reassigned for each leaf item. Each entity receives
            // whatever array was built immediately before it.
            int[] ints = null;
            for (int j = 0; j < topicList.size(); j++) {
                switch (data.getTopicType()) {
                    case 1:
                        TopicChoice topicChoice = (TopicChoice) topicList.get(j);
                        ChoiceItemEntity choiceItemEntity = new ChoiceItemEntity(topicChoice.getNumber(), topicChoice.getOptionNum(), topicChoice.getType(), topicChoice.getLessMark(), topicChoice.getAnswer());
                        choiceItemEntity.setId(topicChoice.getId());
                        choiceItemEntity.setMark(topicChoice.getMark());
                        entity.addSubItem(choiceItemEntity);
                        break;
                    case 2:
                        TopicExercise topicExercise = (TopicExercise) topicList.get(j);
                        ExerciseTopicGroupBean data1 = new ExerciseTopicGroupBean(topicExercise.isShowSmallNumber(), topicExercise.getNumber());
                        List<ExerciseTopicGroupBean.Item> itemList = new ArrayList<>();
                        for (TopicExerciseItem topicExerciseItem : topicExercise.getTopicExerciseItem()) {
                            // Unlike the student-preview path, this path keeps the gap id and the
                            // model answer, and reads no local answer.
                            ExerciseTopicGroupBean.Item e = new ExerciseTopicGroupBean.Item(topicExerciseItem.getId(), topicExerciseItem.getNumber(), topicExerciseItem.getAnswer(), topicExerciseItem.getMark());
                            itemList.add(e);
                        }
                        data1.setItemList(itemList);
                        ExerciseItemEntity entity1 = new ExerciseItemEntity(data1);
                        entity1.setNumber(topicExercise.getNumber());
                        entity1.setId(topicExercise.getId());
                        entity.addSubItem(entity1);
                        break;
                    case 3:
                        TopicJudgment topicJudgment = (TopicJudgment) topicList.get(j);
                        JudgmentItemEntity judgmentItemEntity = new JudgmentItemEntity();
                        judgmentItemEntity.setId(topicJudgment.getId());
                        judgmentItemEntity.setMark(topicJudgment.getMark());
                        judgmentItemEntity.setAnswer(topicJudgment.getAnswer());
                        judgmentItemEntity.setNumber(topicJudgment.getNumber());
                        entity.addSubItem(judgmentItemEntity);
                        break;
                    case 7:
                        TopicShortAnswer shortAnswer = (TopicShortAnswer) topicList.get(j);
                        List<TopicShortAnswerItem> topicShortAnswerItems = shortAnswer.getTopicShortAnswerItems();
                        // A short-answer question with a null item list adds no children at all.
                        if (topicShortAnswerItems != null) {
                            for (TopicShortAnswerItem item : topicShortAnswerItems) {
                                if (shortAnswer.getTopicShortAnswerItems().size() == 1) {
                                    ints = new int[]{shortAnswer.getNumber()};
                                } else {
                                    ints = new int[]{shortAnswer.getNumber(), item.getNumber()};
                                }
                                // Answer text and image path are passed as null. Image placement
                                // data is attached afterwards from imgInfo.
                                SimpleItemEntity simpleItemEntity = new SimpleItemEntity(String.valueOf(item.getId()), item.getMark(), ints[0], item.isShowSmallNumber(), ints, item.getStep(), item.getCorrectMode() == 2, null, null);
                                simpleItemEntity.setImageInfoStr(item.getImgInfo());
                                simpleItemEntity.setParentId(shortAnswer.getId());
                                entity.addSubItem(simpleItemEntity);
                            }
                        }
                        break;
                    case 8:
                        TopicExercisePlus topicShortAnswerPlus = (TopicExercisePlus) topicList.get(j);
                        List<TopicExerciseItemPlus> topicExerciseItemPluses = topicShortAnswerPlus.getTopicExerciseItemPluses();
                        if (topicExerciseItemPluses != null) {
                            for (TopicExerciseItemPlus exerciseItemPlus : topicExerciseItemPluses) {
                                // A non-empty sub list means three levels. A null or empty sub
                                // list makes the middle item itself a leaf.
                                if (exerciseItemPlus.getSubTopicExerciseItemPlusList() != null && !exerciseItemPlus.getSubTopicExerciseItemPlusList().isEmpty()) {
                                    // 三个级别
                                    List<TopicExerciseItemPlus> subTopicExerciseItemPlusList = exerciseItemPlus.getSubTopicExerciseItemPlusList();
                                    for (TopicExerciseItemPlus itemPlus : subTopicExerciseItemPlusList) {
                                        ints = new int[]{topicShortAnswerPlus.getNumber(), exerciseItemPlus.getNumber(), itemPlus.getNumber()};
                                        NewExerciseItemEntity newExerciseItemEntity = new NewExerciseItemEntity(String.valueOf(itemPlus.getId()), itemPlus.getMark(), ints[0], itemPlus.isShowSmallNumber(), ints, itemPlus.getStep(), itemPlus.getCorrectMode() == 2, null, null, itemPlus.getAnswerMode() == 2, itemPlus.getAnswer());
                                        // In the three-level case the parent id is the middle
                                        // item's id, turned into a string, and the top-level id is
                                        // the question id. In the two-level case both ids are the
                                        // question id.
                                        newExerciseItemEntity.setParentId(exerciseItemPlus.getId() + "");
                                        newExerciseItemEntity.setTopLevelId(topicShortAnswerPlus.getId());
                                        entity.addSubItem(newExerciseItemEntity);
                                    }
                                } else {
                                    // 两个级别
                                    ints = null;
                                    if (topicShortAnswerPlus.getTopicExerciseItemPluses().size() == 1) {
                                        ints = new int[]{topicShortAnswerPlus.getNumber()};
                                    } else {
                                        ints = new int[]{topicShortAnswerPlus.getNumber(), exerciseItemPlus.getNumber()};
                                    }

                                    NewExerciseItemEntity newExerciseItemEntity = new NewExerciseItemEntity(String.valueOf(exerciseItemPlus.getId()), exerciseItemPlus.getMark(), ints[0], exerciseItemPlus.isShowSmallNumber(), ints, exerciseItemPlus.getStep(), exerciseItemPlus.getCorrectMode() == 2, null, null, exerciseItemPlus.getAnswerMode() == 2, exerciseItemPlus.getAnswer());
                                    newExerciseItemEntity.setParentId(topicShortAnswerPlus.getId());
                                    newExerciseItemEntity.setTopLevelId(topicShortAnswerPlus.getId());
                                    entity.addSubItem(newExerciseItemEntity);
                                }
                            }
                        }
                        break;
                    case 10:
                        TopicExerciseOneFloor oneHundred = (TopicExerciseOneFloor) topicList.get(j);
                        // The whole one-floor item list is registered with the title before the
                        // per-item entities are added.
                        entity.addTreeItem(oneHundred.getTopicExerciseOneFloorItems());
                        for (AnswerCardResBean.TopicExerciseItemOneFloor hundredItem : oneHundred.getTopicExerciseOneFloorItems()) {
                            NewExerciseItemEntity newExerciseItemEntity = new NewExerciseItemEntity(String.valueOf(hundredItem.getSmallId()),
                                    hundredItem.getMark(),
                                    hundredItem.getNumberTitle()[0], true,
                                    hundredItem.getNumberTitle(),
                                    hundredItem.getStep(),
                                    hundredItem.getCorrectMode() == 2,
                                    null,
                                    null,
                                    hundredItem.getAnswerMode() == 2,
                                    hundredItem.getAnswer());
                            newExerciseItemEntity.setParentId(oneHundred.getId());
                            entity.addSubItem(newExerciseItemEntity);
                        }
                        break;
                }
            }
            entityList.add(entity);
        }
        return entityList;
    }

    /**
     * Walks backward from the entry before position and returns the first entry whose item type is
     * 0, cast to TitleItemEntity. Every entry passed on the way adds one to sub[0], so callers
     * must pass a zeroed array. Example: title at 3, position 6: entries 5 and 4 are skipped, so
     * sub[0] = 2, and entry 3 is returned. If no such entry exists, the method returns null.
     */
    public static TitleItemEntity getTitleItem(List<MultiItemEntity> data, int position, int[] sub) {
        for (int i = position - 1; i >= 0; i--) {
            if (data.get(i).getItemType() == 0) {
                return (TitleItemEntity) data.get(i);
            }
            sub[0] = sub[0] + 1;
        }
        return null;
    }

    /**
     * Splits each listed entry into count sub-items. A count of 0 or 1 changes nothing.
     */
    public static void splitItem(List<MultiItemEntity> data, int count, int[] changedPositionArray) {
        if (count <= 1) {
            // 设置为原始大小，不做处理
            return;
        }
        for (int i = 0; i < changedPositionArray.length; i++) {
            // The positions are read as indexes from before any split. Every earlier split
            // inserted count-1 entries, so the i-th position is shifted by i*(count-1). Example:
            // count 3 and positions {4, 9}: the first split happens at 4, the second at 9+2 = 11.
            // Positions must be in ascending order. Since the shift counts every earlier position
            // as split, each position should point at a type 7 or type 8 entry.
            int originPosition = changedPositionArray[i] + i * (count - 1);
            if (data.get(originPosition).getItemType() == 8) {
                // 新填空
                splitNewExerciseItem(data, count, originPosition);
            } else if (data.get(originPosition).getItemType() == 7) {
                // 简答
                splitSimpleItem(data, count, originPosition);
            }
        }
    }

    /**
     * Adds one more level to a type-8 entry's number path. The original entity takes suffix 1, and
     * count-1 new entities follow it in both the flat list and the title's children. Example:
     * numbers {5} with count 3 become {5,1} in place, plus new entries {5,2} and {5,3} right after
     * it.
     */
    public static void splitNewExerciseItem(List<MultiItemEntity> data, int count, int originPosition) {
        NewExerciseItemEntity originItem = (NewExerciseItemEntity) data.get(originPosition);
        int[] numbers = originItem.getNumbers();
        int[] sub = new int[1];
        // sub[0] ends up as the number of entries between the title and the original, which is the
        // original's index among the title's children. This assumes the title's children follow it
        // in the flat list in the same order.
        TitleItemEntity titleItem = getTitleItem(data, originPosition, sub);

        for (int j = 1; j <= count; j++) {
            int[] copyNumbers = null;
            copyNumbers = new int[numbers.length + 1];
            for (int k = 0; k < numbers.length; k++) {
                copyNumbers[k] = numbers[k];
            }
            copyNumbers[numbers.length] = j;
            if (j == 1) {
                // Only the number path of the original changes. Its id, answer and other data stay
                // as they were.
                originItem.setNumbers(copyNumbers);
                titleItem.addTreeItem(originItem.getNumbers());
            } else {
                // A new entry copies handwriting mode, question number, subjective flag, image
                // path, mark and small-number display. It gets no id and no answer.
                NewExerciseItemEntity item = new NewExerciseItemEntity();
                item.setHandWritingMode(originItem.isHandWritingMode());
                item.setNumbers(copyNumbers);
                item.setNumber(originItem.getNumber());
                item.setSubjective(originItem.isSubjective());
                item.setBitmapPath(originItem.getBitmapPath());
                item.setMark(originItem.getMark());
                item.setShowSmallNumber(originItem.isShowSmallNumber());
                // The flat-list index and the child index both grow by j-1 from the original, so
                // the entries stay next to each other and in the same order in both structures.
                data.add(originPosition + j - 1, item);
                // 新增 item 数据
                titleItem.addSubItem(sub[0] + j - 1, item);
                titleItem.addTreeItem(item.getNumbers());
            }
        }
    }

    /**
     * Same split as splitNewExerciseItem, for short-answer entries, except that no tree items are
     * registered with the title.
     */
    public static void splitSimpleItem(List<MultiItemEntity> data, int count, int originPosition) {
        SimpleItemEntity originItem = (SimpleItemEntity) data.get(originPosition);
        int[] numbers = originItem.getNumbers();
        int[] sub = new int[1];
        TitleItemEntity titleItem = getTitleItem(data, originPosition, sub);

        for (int j = 1; j <= count; j++) {
            int[] copyNumbers = null;
            copyNumbers = new int[numbers.length + 1];
            for (int k = 0; k < numbers.length; k++) {
                copyNumbers[k] = numbers[k];
            }
            copyNumbers[numbers.length] = j;
            if (j == 1) {
                originItem.setNumbers(copyNumbers);
            } else {
                SimpleItemEntity item = new SimpleItemEntity();
                item.setNumbers(copyNumbers);
                item.setNumber(originItem.getNumber());
                item.setSubjective(originItem.isSubjective());
                item.setBitmapPath(originItem.getBitmapPath());
                SimpleItemEntity.ImageInfo imageInfo = originItem.getImageInfo();
                // A new entry gets its own ImageInfo built from the original's page, size,
                // offsets, parent width and URL. Changing one item's image placement later
                // therefore does not affect the other.
                if (imageInfo != null) {
                    SimpleItemEntity.ImageInfo info = new SimpleItemEntity.ImageInfo(imageInfo.getPage(),
                            imageInfo.getWidth(),
                            imageInfo.getHeight(),
                            imageInfo.getLeft(),
                            imageInfo.getTop(),
                            imageInfo.getParentWidth());
                    info.setUrl(imageInfo.getUrl());
                    item.setImageInfo(info);
                }
                item.setMark(originItem.getMark());
                item.setShowSmallNumber(originItem.isShowSmallNumber());
                data.add(originPosition + j - 1, item);
                // 新增 item 数据
                titleItem.addSubItem(sub[0] + j - 1, item);
            }
        }
    }

    /**
     * Rebuilds the server card from the sheet header and its tree. generateScanTopicList changes
     * the sheet's own titles by removing their MarkItemEntity children.
     */
    public static AnswerCard answerSheetToAnswerCard(AnswerSheet answerSheet) {
        AnswerCard answerCard = new AnswerCard(answerSheet.getAnswerCardId(), answerSheet.getTeacherId(), answerSheet.getCreateTime(), answerSheet.getUpdateTime(), answerSheet.getNumberSet(), answerSheet.getClassroomId(), answerSheet.getBindTaskId(), answerSheet.getDesktopId(), answerSheet.isGiveOut(), answerSheet.isHandIn());
        answerCard.setScanTopic(generateScanTopicList(answerSheet.getDataList()));
        return answerCard;
    }

    /**
     * Only TitleItemEntity entries are read. Question entries that sit in the flat list are
     * ignored here, because questions are taken from each title's children.
     */
    private static List<ScanTopic> generateScanTopicList(List<MultiItemEntity> list) {
        List<ScanTopic> scanTopics = new ArrayList<>();
        for (MultiItemEntity entity : list) {
            if (entity instanceof TitleItemEntity) {
                TitleItemEntity titleItemEntity = (TitleItemEntity) entity;

                // Uses the iterator's remove so the mark-summary children can be deleted while the
                // list is being walked.
                Iterator<BaseItemEntity> iterator = titleItemEntity.getSubItems().iterator();

                while (iterator.hasNext()) {
                    // 去除标题小分数据生成
                    if (iterator.next() instanceof MarkItemEntity) {
                        iterator.remove();
                    }
                }
                ScanTopic scanTopic = new ScanTopic(titleItemEntity.getTopicId(), titleItemEntity.getTopicType(), titleItemEntity.getTopicTitle());
                List<Topic> topicList = new ArrayList<>();
                switch (titleItemEntity.getTopicType()) {
                    case 1:
                        for (BaseItemEntity item : titleItemEntity.getSubItems()) {
                            if (item instanceof MarkItemEntity) {
                                // 去除标题的小分数据
                                continue;
                            }
                            ChoiceItemEntity choiceItemEntity = (ChoiceItemEntity) item;
                            // The value from getsIogsIwanMark goes into the TopicChoice
                            // constructor and is set again as the less mark.
                            TopicChoice topic = new TopicChoice(choiceItemEntity.getOptionNum(), choiceItemEntity.getType(), choiceItemEntity.getsIogsIwanMark(), choiceItemEntity.getAnswer());
                            topic.setId(choiceItemEntity.getId());
                            topic.setMark(choiceItemEntity.getMark());
                            topic.setNumber(choiceItemEntity.getNumber());
                            topic.setLessMark(choiceItemEntity.getsIogsIwanMark());
                            topicList.add(topic);
                        }
                        break;
                    case 2:
                        for (BaseItemEntity expandItemEntity : titleItemEntity.getSubItems()) {
                            ExerciseItemEntity item = (ExerciseItemEntity) expandItemEntity;
                            // Each group becomes one TopicExercise whose mark is the sum of its
                            // gap marks. Example: gaps worth 2 and 3 give a question mark of 5.
                            // Every gap is written with step 0 and its own index.
                            TopicExercise topic = new TopicExercise(item.getData().isShowSmallNumber(), item.getData().getStep());
                            topic.setNumber(item.getNumber());
                            topic.setId(item.getId());
                            List<TopicExerciseItem> exerciseItemList = new ArrayList<>();
                            float totalMark = 0;
                            for (ExerciseTopicGroupBean.Item sub : item.getData().getItemList()) {
                                totalMark += sub.getMark();
                                TopicExerciseItem topicExerciseItem = new TopicExerciseItem(sub.getId(), sub.getMark(), sub.getAnswer(), 0, sub.getIndex());
                                exerciseItemList.add(topicExerciseItem);
                            }
                            topic.setTopicExerciseItem(exerciseItemList);
                            topic.setMark(totalMark);
                            topicList.add(topic);
                        }
                        break;
                    case 7:
                        // Types 7, 8 and 10 are flattened back into server topics by
                        // AnswerSheetUtils. A type not listed here produces a ScanTopic with an
                        // empty topic list.
                        topicList.addAll(AnswerSheetUtils.convertSimpleForServer(titleItemEntity.getSubItems()));
                        break;
                    case 3:
                        for (BaseItemEntity expandItemEntity : titleItemEntity.getSubItems()) {
                            JudgmentItemEntity item = (JudgmentItemEntity) expandItemEntity;
                            TopicJudgment topicJudgment = new TopicJudgment();
                            topicJudgment.setId(item.getId());
                            topicJudgment.setAnswer(item.getAnswer());
                            topicJudgment.setMark(item.getMark());
                            topicJudgment.setNumber(item.getNumber());
                            topicList.add(topicJudgment);
                        }
                        break;
                    case 8:
                        topicList.addAll(AnswerSheetUtils.convertNewExerciseForServer(titleItemEntity.getSubItems()));
                        break;
                    case 10:
                        topicList.addAll(AnswerSheetUtils.convertNewExerciseForServer2(titleItemEntity.getSubItems()));
                        break;
                }
                scanTopic.setTopicList(topicList);
                scanTopics.add(scanTopic);
            }
        }
        return scanTopics;
    }

    /**
     * Converts a teacher card response into an AnswerCard that has only the scan-topic list filled
     * in; the header fields are left as the no-argument constructor sets them. Each type copies
     * ids, numbers, marks and answers into the matching Topic subclass.
     */
    public static AnswerCard createAnswerCardData(AnswerCardResBean.Card data) {
        AnswerCard answerCard = new AnswerCard();
        List<ScanTopic> scanTopicList = new ArrayList<>();
        for (AnswerCardResBean.Card.ScanTopicBean item : data.getScanTopic()) {
            ScanTopic scanTopic = new ScanTopic();
            scanTopic.setTopicType(item.getTopicType());
            scanTopic.setTopicList(new ArrayList<>());
            scanTopic.setTopicId(item.getTopicId());
            scanTopic.setTopicTitle(item.getTopicTitle());
            // The choice branch copies id, type, option count, mark, number, answer and less mark,
            // one TopicChoice per question.
            if (item.getTopicType() == 1) {
                for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean subItem : item.getTopicList()) {
                    TopicChoice choice = new TopicChoice();
                    choice.setId(subItem.getId());
                    choice.setType(subItem.getType());
                    choice.setOptionNum(subItem.getOptionNum());
                    choice.setMark(subItem.getMark());
                    choice.setNumber(subItem.getNumber());
                    choice.setAnswer(subItem.getAnswer());
                    choice.setLessMark(subItem.getLessMark());
                    scanTopic.getTopicList().add(choice);
                }
            } else if (item.getTopicType() == 2) {
                // 老填空
                for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean subItem : item.getTopicList()) {
                    // The question is added to the section before its gaps are attached, so the
                    // gap list is set on the same object that is already in the list.
                    TopicExercise exercise = new TopicExercise();
                    exercise.setId(subItem.getId());
                    exercise.setNumber(subItem.getNumber());
                    exercise.setShowSmallNumber(subItem.isShowSmallNumber());
                    scanTopic.getTopicList().add(exercise);
                    ArrayList<TopicExerciseItem> topicList = new ArrayList<>();
                    for (int i = 0; i < subItem.getTopicExerciseItem().size(); i++) {
                        AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean topicExerciseItemBean = subItem.getTopicExerciseItem().get(i);
                        TopicExerciseItem exerciseItem = new TopicExerciseItem();
                        exerciseItem.setId(topicExerciseItemBean.getId());
                        exerciseItem.setMark(topicExerciseItemBean.getMark());
                        exerciseItem.setAnswer(topicExerciseItemBean.getAnswer());
                        exerciseItem.setStep(topicExerciseItemBean.getStep());
                        exerciseItem.setNumber(topicExerciseItemBean.getNumber());
                        topicList.add(exerciseItem);
                    }
                    exercise.setTopicExerciseItem(topicList);
                }
            } else if (item.getTopicType() == 3) {
                // 判断题
                for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean subItem : item.getTopicList()) {
                    TopicJudgment topicJudgment = new TopicJudgment();
                    topicJudgment.setId(subItem.getId());
                    topicJudgment.setMark(subItem.getMark());
                    topicJudgment.setAnswer(subItem.getAnswer());
                    topicJudgment.setNumber(subItem.getNumber());
                    scanTopic.getTopicList().add(topicJudgment);
                }
            } else if (scanTopic.getTopicType() == 8) {
                // 新填空
                for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean subItem : item.getTopicList()) {
                    TopicExercisePlus topicExercisePlus = new TopicExercisePlus();
                    topicExercisePlus.setId(subItem.getId());
                    topicExercisePlus.setNumber(subItem.getNumber());
                    topicExercisePlus.setShowSmallNumber(subItem.isShowSmallNumber());
                    List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus> topicExerciseItemPluses = subItem.getTopicExerciseItemPluses();
                    // A null item list leaves the TopicExercisePlus without items. A null sub list
                    // leaves a middle item without children. Each level is rebuilt with a null
                    // last constructor argument.
                    if (topicExerciseItemPluses != null) {
                        topicExercisePlus.setTopicExerciseItemPluses(new ArrayList<>());
                        for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus item1 : topicExerciseItemPluses) {
                            TopicExerciseItemPlus exerciseItemPlus = new TopicExerciseItemPlus(item1.getId(), item1.getMark(), item1.getAnswer(), item1.getStep(), item1.getNumber(), item1.getAnswerMode(), item1.getCorrectMode(), item1.isShowSmallNumber(), null);
                            if (item1.getSubTopicExerciseItemPlusList() != null) {
                                exerciseItemPlus.setSubTopicExerciseItemPlusList(new ArrayList<>());
                                for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus item2 : item1.getSubTopicExerciseItemPlusList()) {
                                    TopicExerciseItemPlus itemPlus = new TopicExerciseItemPlus(item2.getId(), item2.getMark(), item2.getAnswer(), item2.getStep(), item2.getNumber(), item2.getAnswerMode(), item2.getCorrectMode(), item2.isShowSmallNumber(), null);
                                    exerciseItemPlus.getSubTopicExerciseItemPlusList().add(itemPlus);
                                }
                            }
                            topicExercisePlus.getTopicExerciseItemPluses().add(exerciseItemPlus);
                        }
                    }
                    scanTopic.getTopicList().add(topicExercisePlus);
                }
            } else if (scanTopic.getTopicType() == 10) {
                // 新填空
                for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean subItem : item.getTopicList()) {
                    // The type-10 question takes its one-floor item list from the response bean
                    // as-is, with no conversion.
                    TopicExerciseOneFloor topicExercisePlus = new TopicExerciseOneFloor();
                    topicExercisePlus.setId(subItem.getId());
                    topicExercisePlus.setNumber(subItem.getNumber());
                    topicExercisePlus.setMark(subItem.getMark());
                    List<AnswerCardResBean.TopicExerciseItemOneFloor> topicExerciseItemOneFloors = subItem.getTopicExerciseOneFloorItems();
                    topicExercisePlus.setTopicExerciseOneFloorItems(topicExerciseItemOneFloors);
                    scanTopic.getTopicList().add(topicExercisePlus);
                }
            } else if (scanTopic.getTopicType() == 7) {
                // 简答题
                for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean subItem : item.getTopicList()) {
                    TopicShortAnswer topicShortAnswer = new TopicShortAnswer();
                    topicShortAnswer.setId(subItem.getId());
                    topicShortAnswer.setNumber(subItem.getNumber());
                    topicShortAnswer.setShowSmallNumber(subItem.isShowSmallNumber());
                    List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem> topicShortAnswerItems = subItem.getTopicShortAnswerItems();
                    if (topicShortAnswerItems != null) {
                        topicShortAnswer.setTopicShortAnswerItems(new ArrayList<>());
                        for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem item1 : topicShortAnswerItems) {
                            // Each short-answer item is rebuilt with step 0, and its image
                            // placement string is copied afterwards.
                            TopicShortAnswerItem shortAnswerItem = new TopicShortAnswerItem(item1.getId(), item1.getMark(), item1.getAnswer(), 0, item1.getNumber(), item1.getAnswerMode(), item1.getCorrectMode(), item1.isShowSmallNumber());
                            topicShortAnswer.getTopicShortAnswerItems().add(shortAnswerItem);
                            shortAnswerItem.setImgInfo(item1.getImgInfo());
                        }
                    }
                    scanTopic.getTopicList().add(topicShortAnswer);
                }
            }
            scanTopicList.add(scanTopic);
        }
        answerCard.setScanTopic(scanTopicList);
        return answerCard;
    }

    /**
     * Builds a default card from requested question counts per type. currentNumber runs across all
     * sections, so numbering continues from one section into the next. Example: 3 choice questions
     * and then 2 judgments are numbered 1 to 3 and 4 to 5. Every default question or gap is worth
     * 2. A type not listed here adds a section with an empty list and no title.
     */
    public static AnswerCard createAnswerCardData(List<QuickCreateTopicBean> quickCreateTopicBeans) {
        AnswerCard answerCard = new AnswerCard();
        List<ScanTopic> scanTopicList = new ArrayList<>();
        int currentNumber = 1;
        for (int i = 0; i < quickCreateTopicBeans.size(); i++) {
            ScanTopic scanTopic = new ScanTopic();
            QuickCreateTopicBean item = quickCreateTopicBeans.get(i);
            scanTopic.setTopicType(item.getType());
            scanTopic.setTopicList(new ArrayList<>());
            if (item.getType() == 1) {
                // 选择题
                scanTopic.setTopicTitle("选择题");
                // Default choice questions are single-choice (type 1) with 4 options and an empty
                // answer.
                for (int j = 0; j < item.getNum(); j++) {
                    TopicChoice choice = new TopicChoice();
                    choice.setType(1);
                    choice.setOptionNum(4);
                    choice.setAnswer("");
                    choice.setMark(2);
                    choice.setNumber(currentNumber++);
                    scanTopic.getTopicList().add(choice);
                }
            } else if (item.getType() == 2) {
                // 老填空
                scanTopic.setTopicTitle("填空题");
                for (int j = 0; j < item.getNum(); j++) {
                    TopicExercise exercise = new TopicExercise();
                    exercise.setNumber(currentNumber++);
                    exercise.setShowSmallNumber(false);
                    scanTopic.getTopicList().add(exercise);
                    // Each default fill-in question gets exactly one gap, numbered 1, with an
                    // empty answer.
                    ArrayList<TopicExerciseItem> topicList = new ArrayList<>();
                    TopicExerciseItem exerciseItem = new TopicExerciseItem();
                    exerciseItem.setMark(2);
                    exerciseItem.setAnswer("");
                    exerciseItem.setNumber(1);
                    topicList.add(exerciseItem);
                    exercise.setTopicExerciseItem(topicList);
                }
            } else if (item.getType() == 3) {
                // 判断题
                scanTopic.setTopicTitle("判断题");
                for (int j = 0; j < item.getNum(); j++) {
                    TopicJudgment topicJudgment = new TopicJudgment();
                    topicJudgment.setMark(2);
                    // New judgments start with the answer "0", the same default createJudgeEntity
                    // uses.
                    topicJudgment.setAnswer("0");
                    topicJudgment.setNumber(currentNumber++);
                    scanTopic.getTopicList().add(topicJudgment);
                }
            } else if (item.getType() == 8) {
                // 新填空
                scanTopic.setTopicTitle("填空题");
                for (int j = 0; j < item.getNum(); j++) {
                    TopicExercisePlus topicShortAnswerPlus = new TopicExercisePlus();
                    topicShortAnswerPlus.setNumber(currentNumber++);
                    List<TopicExerciseItemPlus> topicExerciseItemPluses = new ArrayList<>();
                    // A type-8 question gets one item, numbered 1, that shows its small number.
                    TopicExerciseItemPlus topicExerciseItemPlus = new TopicExerciseItemPlus();
                    topicExerciseItemPlus.setNumber(1);
                    topicExerciseItemPlus.setAnswer("");
                    topicExerciseItemPlus.setShowSmallNumber(true);
                    topicExerciseItemPlus.setMark(2);
                    topicExerciseItemPluses.add(topicExerciseItemPlus);
                    topicShortAnswerPlus.setTopicExerciseItemPluses(topicExerciseItemPluses);
                    scanTopic.getTopicList().add(topicShortAnswerPlus);
                }
            } else if (item.getType() == 10) {
                // 新填空
                scanTopic.setTopicTitle("填空题");
                for (int j = 0; j < item.getNum(); j++) {
                    TopicExerciseOneFloor exercisePlus = new TopicExerciseOneFloor();
                    exercisePlus.setNumber(currentNumber++);
                    List<AnswerCardResBean.TopicExerciseItemOneFloor> topicExerciseItemPluses = new ArrayList<>();
                    AnswerCardResBean.TopicExerciseItemOneFloor topicExerciseItemPlus = new AnswerCardResBean.TopicExerciseItemOneFloor();
                    topicExerciseItemPlus.setAnswer("");
                    topicExerciseItemPlus.setMark(2);
                    // The only type-10 item's number path is just the question number. It uses
                    // answerMode 1 and correctMode 2.
                    topicExerciseItemPlus.setNumberTitle(new int[]{exercisePlus.getNumber()});
                    topicExerciseItemPlus.setAnswerMode(1);
                    topicExerciseItemPlus.setCorrectMode(2);
                    topicExerciseItemPluses.add(topicExerciseItemPlus);
                    exercisePlus.setTopicExerciseOneFloorItems(topicExerciseItemPluses);
                    scanTopic.getTopicList().add(exercisePlus);
                }
            } else if (item.getType() == 7) {
                // 简答题
                scanTopic.setTopicTitle("简答题");
                for (int j = 0; j < item.getNum(); j++) {
                    TopicShortAnswer topicShortAnswer = new TopicShortAnswer();
                    topicShortAnswer.setNumber(currentNumber++);
                    List<TopicShortAnswerItem> topicShortAnswerItems = new ArrayList<>();
                    // A short-answer question gets one item, numbered 1, that shows its small
                    // number and has an empty answer.
                    TopicShortAnswerItem shortAnswerItem = new TopicShortAnswerItem();
                    shortAnswerItem.setNumber(1);
                    shortAnswerItem.setAnswer("");
                    shortAnswerItem.setShowSmallNumber(true);
                    shortAnswerItem.setMark(2);
                    topicShortAnswerItems.add(shortAnswerItem);
                    topicShortAnswer.setTopicShortAnswerItems(topicShortAnswerItems);
                    scanTopic.getTopicList().add(topicShortAnswer);
                }
            }
            scanTopicList.add(scanTopic);
        }
        answerCard.setScanTopic(scanTopicList);
        return answerCard;
    }

    /**
     * 模拟填充数据，用于测试UI渲染效果
     */
    public static AnswerCard mockAnswerCardData() {
        // Builds a fixed sample card with three sections (choice, fill-in and judgment) for
        // rendering tests, with no ids and no header fields.
        AnswerCard ac = new AnswerCard();
        List<ScanTopic> list = new ArrayList<>();
        ScanTopic scanTopic = new ScanTopic();
        scanTopic.setTopicTitle("选择题");
        scanTopic.setTopicType(1);
        List<Topic> topicList = new ArrayList<>();
        TopicChoice choice = new TopicChoice();
        choice.setType(1);
        choice.setOptionNum(4);
        choice.setAnswer("2");
        TopicChoice choice1 = new TopicChoice();
        choice1.setType(2);
        choice1.setOptionNum(7);
        choice1.setAnswer("1&3&4&6");
        TopicChoice choice2 = new TopicChoice();
        choice2.setType(1);
        choice2.setOptionNum(2);
        TopicChoice choice3 = new TopicChoice();
        choice3.setType(2);
        choice3.setOptionNum(8);
        choice1.setAnswer("2&3&5&7");
        TopicChoice choice4 = new TopicChoice();
        choice4.setType(1);
        choice4.setOptionNum(3);
        topicList.add(choice);
        topicList.add(choice1);
        topicList.add(choice2);
        topicList.add(choice3);
        topicList.add(choice4);
        scanTopic.setTopicList(topicList);
        list.add(scanTopic);

        ScanTopic scanTopic1 = new ScanTopic();
        scanTopic1.setTopicTitle("填空题");
        scanTopic1.setTopicType(2);
        List<Topic> list1 = new ArrayList<>();
        TopicExercise exercise = new TopicExercise();
        exercise.setShowSmallNumber(true);
        ArrayList<TopicExerciseItem> list2 = new ArrayList<>();
        TopicExerciseItem item1 = new TopicExerciseItem();
        // The second fill-in sample has no number or small-number setting, so it keeps whatever
        // TopicExercise defaults to.
        item1.setAnswer("中新经纬客户端11月19日电据华尔街日报中文网19日消息");
        item1.setNumber(2);
        item1.setMark(3);
        TopicExerciseItem item2 = new TopicExerciseItem();
        item2.setAnswer("苟利国家生死以，岂因祸福避趋之!");
        item2.setNumber(4);
        item2.setMark(2);
        list2.add(item1);
        list2.add(item2);
        exercise.setTopicExerciseItem(list2);

        TopicExercise exercise1 = new TopicExercise();
        ArrayList<TopicExerciseItem> list3 = new ArrayList<>();
        TopicExerciseItem item3 = new TopicExerciseItem();
        item3.setAnswer("年轻人不讲武德");
        item3.setMark(3);
        list3.add(item3);
        exercise1.setTopicExerciseItem(list3);


        list1.add(exercise);
        list1.add(exercise1);
        scanTopic1.setTopicList(list1);

        list.add(scanTopic1);

        // The judgment samples are numbered 3 to 5, with marks 3, 3 and 2.
        ScanTopic scanTopic2 = new ScanTopic();
        scanTopic2.setTopicTitle("判断题");
        scanTopic2.setTopicType(3);
        List<Topic> list4 = new ArrayList<>();
        TopicJudgment topicJudgment = new TopicJudgment();
        topicJudgment.setMark(3);
        topicJudgment.setAnswer("1");
        topicJudgment.setNumber(3);
        TopicJudgment topicJudgment2 = new TopicJudgment();
        topicJudgment2.setMark(3);
        topicJudgment2.setAnswer("2");
        topicJudgment2.setNumber(4);

        TopicJudgment topicJudgment3 = new TopicJudgment();
        topicJudgment3.setMark(2);
        topicJudgment3.setAnswer("1");
        topicJudgment3.setNumber(5);

        list4.add(topicJudgment);
        list4.add(topicJudgment2);
        list4.add(topicJudgment3);
        scanTopic2.setTopicList(list4);
        list.add(scanTopic2);
        ac.setScanTopic(list);
        return ac;
    }

    /**
     * Rebuilds the statistics layout into two new lists attached to the bean: a display list of
     * titles and rows, and a flat list of every question detail in reading order. Both lists are
     * attached before the empty check, so empty input leaves them empty instead of holding older
     * data.
     */
    public static void fullStatisticsBean(StatisticsResBean.StatisticsDataBean bean) {
        List<StatisticsResBean.StatisticsDataScanTopicBean> topics = bean.getTopics();
        List<StatisticsResBean.StatisticsDataTopicBean> topicBeans = new ArrayList<>();
        List<MultiItemEntity> entity = new ArrayList<>();
        bean.setDataList(entity);
        bean.setOrderList(topicBeans);
        if (Utils.isListEmpty(topics)) {
            // 数据为空，直接返回
            return;
        }

        int length = topics.size();
        // 数据组合
        for (int j = 0; j < length; j++) {
            StatisticsResBean.StatisticsDataScanTopicBean data = topics.get(j);
            List<StatisticsResBean.StatisticsDataTopicBean> dataList = data.getTopicDetails();
            // A scan topic with no details adds nothing. Because the Chinese index uses j+1, a
            // skipped topic still uses up its index.
            if (Utils.isListEmpty(dataList)) {
                // 无数据，跳过
                continue;
            }
            int topicType = data.getTopicType();
            // Type 10 is laid out three per row, and every other type four per row.
            int columnSize = topicType == 10 ? 3 : 4;
            String chineseIndex = TextUtils.getChineseIndex(j + 1);
            entity.add(new StatisticsTitleEntity(chineseIndex + "、" + data.getTopicTitle()));
            String scanTopicId = data.getTopicId();
            int subLength = dataList.size();
            // The row count is rounded up, and only the last row can be short. Example: 10 details
            // with 4 columns give 3 rows of 4, 4 and 2. With 8 details the remainder is 0, so the
            // last row stays full.
            int subRow = (int) Math.ceil(subLength * 1f / columnSize);
            int subRemainCount = subLength % columnSize;

            for (int i = 0; i < subRow; i++) {
                ArrayList<StatisticsResBean.StatisticsDataTopicBean> list = new ArrayList<>();
                int rawDataIndex = i * columnSize;
                int m = -1;
                int tempColumn = columnSize;
                if (i == (subRow - 1) && subRemainCount != 0) {
                    tempColumn = subRemainCount;
                }
                while (++m < tempColumn) {
                    StatisticsResBean.StatisticsDataTopicBean topicBean = dataList.get(rawDataIndex + m);
                    // Each detail is tagged with its section's type, Chinese index and id, and
                    // this happens before it is added to both lists.
                    topicBean.setTopicType(topicType);
                    topicBean.setScanTopicIndex(chineseIndex);
                    topicBean.setScanTopicId(scanTopicId);
                    topicBeans.add(topicBean);
                    list.add(topicBean);
                }
                StatisticsRowEntity rowEntity = new StatisticsRowEntity(list);
                rowEntity.setColumnSize(columnSize);
                entity.add(rowEntity);
            }
        }
    }

    /**
     * Builds the student answer preview as one flat list. Each non-empty scan topic contributes a
     * TitleItemEntity followed by its rows or items. Types 1 to 3 return their entries. Types 7, 8
     * and 10 append directly and also record the entries of each question in orderList.
     */
    public static List<MultiItemEntity> generateStuAnswerCardInfo(List<StuAnswerCardResBean.StuAnswerCardScanTopic> scanTopicList, ArrayList<PreviewTopicOrderBean> orderList, boolean[] isAutoCorrectAndRight) {
        List<MultiItemEntity> answerCardPreviewData = new ArrayList<>();

        // isAutoCorrectAndRight is a one-element in/out flag. The caller sets its starting value.
        // Every helper only checks an item while the flag is still true, so once an item fails it
        // stays false for the rest of the card.
        if (Utils.isListEmpty(scanTopicList)) {
            // 扫描答题卡为空，直接不处理数据
            return answerCardPreviewData;
        }

        int listSize = scanTopicList.size();

        for (int i = 0; i < listSize; i++) {
            StuAnswerCardResBean.StuAnswerCardScanTopic scanTopic = scanTopicList.get(i);
            List<StuAnswerCardResBean.StuAnswerCardTopic> topicList = scanTopic.getStuScanTopicAnswer();
            if (Utils.isListEmpty(topicList)) {
                // 当前题目的数据为空，跳过
                continue;
            }
            int topicType = scanTopic.getTopicType();
            // The title index is the topic's position in the input, so skipped empty topics leave
            // gaps in the indexes.
            TitleItemEntity titleItemEntity = new TitleItemEntity(i, scanTopic.getScanTopicId(), topicType, scanTopic.getTopicTitle());
            answerCardPreviewData.add(titleItemEntity);

            if (topicType == 1) {
                // 选择
                answerCardPreviewData.addAll(AnswerSheetHelper.generateChoiceList(titleItemEntity, topicList, isAutoCorrectAndRight));
            } else if (topicType == 2) {
                // 老填空
                answerCardPreviewData.addAll(AnswerSheetHelper.generateExerciseList(titleItemEntity, topicList, isAutoCorrectAndRight));
            } else if (topicType == 3) {
                // 判断
                answerCardPreviewData.addAll(AnswerSheetHelper.generateJudgments(titleItemEntity, topicList, isAutoCorrectAndRight));
            } else if (topicType == 7) {
                // 简答题
                generateSimpleList(answerCardPreviewData, titleItemEntity, topicList, orderList, isAutoCorrectAndRight);
            } else if (topicType == 8) {
                // 新填空
                generateNewExerciseList(answerCardPreviewData, titleItemEntity, topicList, orderList, isAutoCorrectAndRight);
            } else if (topicType == 10) {
                // 新填空 2
                generateNewExerciseList2(answerCardPreviewData, titleItemEntity, topicList, orderList, isAutoCorrectAndRight);
            }
        }
        return answerCardPreviewData;
    }

    /**
     * Adds one SimpleItemEntity per short-answer item and one order entry per entity, covering a
     * range of exactly one entry. The title's mark is the sum of topicMark values, while each
     * entity shows its own mark.
     */
    private static void generateSimpleList(List<MultiItemEntity> answerCardPreviewData, TitleItemEntity titleItemEntity, List<StuAnswerCardResBean.StuAnswerCardTopic> topicList, ArrayList<PreviewTopicOrderBean> orderList, boolean[] isAutoCorrectAndRight) {
        float totalMark = 0;
        titleItemEntity.setTopicSize(topicList.size());
        for (StuAnswerCardResBean.StuAnswerCardTopic topic : topicList) {
            int topicNumber = topic.getNum();
            String subjectId = topic.getTopicId();
            List<StuAnswerCardResBean.StuAnswerCardExercise> stuExerciseItemAnswerList = topic.getStuShortAnswerItemAnswers();
            if (!Utils.isListEmpty(stuExerciseItemAnswerList)) {
                int size = stuExerciseItemAnswerList.size();
                for (StuAnswerCardResBean.StuAnswerCardExercise item : stuExerciseItemAnswerList) {
                    totalMark += item.getTopicMark();
                    SimpleItemEntity entity = new SimpleItemEntity();
                    int[] ints;
                    // A single item is numbered {question} and gets no item id. Several items are
                    // numbered {question, item}, and each records its item id.
                    if (size == 1) {
                        ints = new int[]{topicNumber};
                        entity.setNumbers(ints);
                    } else {
                        ints = new int[]{topicNumber, item.getNum()};
                        entity.setItemId(String.valueOf(item.getId()));
                        entity.setNumbers(ints);
                    }
                    entity.setScanTopicId(titleItemEntity.getTopicId());
                    entity.setTopicId(subjectId);
                    entity.setNumber(topicNumber);
                    entity.setMark(item.getMark());
                    entity.setImgInfo(item.getImgInfo());
                    entity.setShowSmallNumber(true);
                    entity.setTeaCommentUrl(item.getTeaCommentUrl());
                    entity.setRight(item.getRight());
                    entity.setSetAnswer(item.isHasSet());
                    entity.setBitmapPath(item.getStuAnswerThumbnailUrl());
                    entity.setStrokes(item.getStuAnswer());
                    PreviewTopicOrderBean preOrderBean = new PreviewTopicOrderBean();
                    preOrderBean.setTopicType(7);
                    // The start index is taken before the add and the end index after it, so each
                    // range covers exactly the entry just appended.
                    preOrderBean.setStartIndex(answerCardPreviewData.size());
                    preOrderBean.setNumbers(ints);
                    List<MultiItemEntity> tempList = new ArrayList<>();
                    tempList.add(entity);
                    answerCardPreviewData.add(entity);

                    // For short answers, any state other than unanswered keeps the flag true.
                    if (isAutoCorrectAndRight[0]) {
                        // 只要不是未作答即可
                        isAutoCorrectAndRight[0] = item.getRight() != AnswerState.UN_ANSWER.getValue();
                    }

                    preOrderBean.setEndIndex(answerCardPreviewData.size());
                    preOrderBean.setSingleTopicEntities(tempList);
                    orderList.add(preOrderBean);

                }
            }

        }
        titleItemEntity.setMark(totalMark);
    }

    /**
     * Adds the leaf entities of each type-8 question. A single order entry per question, numbered
     * {question}, covers all of its leaves. A question with no items still adds an order entry
     * whose start equals its end.
     */
    private static void generateNewExerciseList(List<MultiItemEntity> answerCardPreviewData, TitleItemEntity titleItemEntity, List<StuAnswerCardResBean.StuAnswerCardTopic> topicList, ArrayList<PreviewTopicOrderBean> orderList, boolean[] isAutoCorrectAndRight) {
        float totalMark = 0;
        titleItemEntity.setTopicSize(topicList.size());
        for (StuAnswerCardResBean.StuAnswerCardTopic topic : topicList) {
            int topicNumber = topic.getNum();
            String subjectId = topic.getTopicId();
            List<StuAnswerCardResBean.StuAnswerCardExercise> stuExerciseItemAnswerList = topic.getStuExerciseItemAnswer();
            List<MultiItemEntity> tempList = new ArrayList<>();
            PreviewTopicOrderBean preOrderBean = new PreviewTopicOrderBean();
            preOrderBean.setTopicType(8);
            preOrderBean.setStartIndex(answerCardPreviewData.size());
            preOrderBean.setNumbers(new int[]{topicNumber});
            if (!Utils.isListEmpty(stuExerciseItemAnswerList)) {
                int size = stuExerciseItemAnswerList.size();
                for (StuAnswerCardResBean.StuAnswerCardExercise item : stuExerciseItemAnswerList) {
                    int subTopicNumber = item.getNum();
                    int itemId = item.getId();
                    // 添加子题目
                    List<StuAnswerCardResBean.StuAnswerCardExercise> subStuExerciseItemAnswerPluses = item.getSubStuExerciseItemAnswerPluses();
                    // A non-empty sub list means three-level numbering {question, item, sub-item}.
                    // The middle item's id and the leaf's own id are both recorded.
                    if (!Utils.isListEmpty(subStuExerciseItemAnswerPluses)) {
                        for (StuAnswerCardResBean.StuAnswerCardExercise item1 : subStuExerciseItemAnswerPluses) {
                            totalMark += item1.getTopicMark();
                            NewExerciseItemEntity entity = getANewExerciseEntity(new int[]{topicNumber, subTopicNumber, item1.getNum()}, item1);
                            entity.setScanTopicId(titleItemEntity.getTopicId());
                            entity.setTopicId(subjectId);
                            entity.setItemId(String.valueOf(itemId));
                            entity.setSmallItemId(String.valueOf(item1.getId()));
                            tempList.add(entity);
                            // Auto-corrected items keep the flag only when fully right. Manually
                            // corrected items keep it unless they are unanswered.
                            if (isAutoCorrectAndRight[0]) {
                                if (item1.isAutoCorrect()) {
                                    // 自客观题，只有全对才算正确
                                    isAutoCorrectAndRight[0] = item1.getRight() == AnswerState.ALL_RIGHT.getValue();
                                } else {
                                    // 主观题，只要不是未作答即可
                                    isAutoCorrectAndRight[0] = item1.getRight() != AnswerState.UN_ANSWER.getValue();
                                }
                            }
                            answerCardPreviewData.add(entity);
                        }
                    } else {
                        totalMark += item.getTopicMark();

                        // A lone item is numbered {question}. Only when there are several items is
                        // {question, item} used and the item id recorded.
                        NewExerciseItemEntity entity = getANewExerciseEntity(size == 1 ? new int[]{topicNumber} : new int[]{topicNumber, subTopicNumber}, item);
                        entity.setScanTopicId(titleItemEntity.getTopicId());
                        entity.setTopicId(subjectId);
                        if (size != 1) {
                            entity.setItemId(String.valueOf(itemId));
                        }

                        if (isAutoCorrectAndRight[0]) {
                            if (item.isAutoCorrect()) {
                                // 自客观题，只有全对才算正确
                                isAutoCorrectAndRight[0] = item.getRight() == AnswerState.ALL_RIGHT.getValue();
                            } else {
                                // 主观题，只要不是未作答即可
                                isAutoCorrectAndRight[0] = item.getRight() != AnswerState.UN_ANSWER.getValue();
                            }
                        }
                        tempList.add(entity);
                        answerCardPreviewData.add(entity);

                    }
                }

            }
            preOrderBean.setEndIndex(answerCardPreviewData.size());
            preOrderBean.setSingleTopicEntities(tempList);
            orderList.add(preOrderBean);
        }
        titleItemEntity.setMark(totalMark);
    }

    /**
     * Same flow as generateNewExerciseList for type 10, except that items are flat, each carries
     * its own number path in numberTitle, and each also records its level.
     */
    private static void generateNewExerciseList2(List<MultiItemEntity> answerCardPreviewData, TitleItemEntity titleItemEntity, List<StuAnswerCardResBean.StuAnswerCardTopic> topicList, ArrayList<PreviewTopicOrderBean> orderList, boolean[] isAutoCorrectAndRight) {
        float totalMark = 0;
        titleItemEntity.setTopicSize(topicList.size());
        for (StuAnswerCardResBean.StuAnswerCardTopic topic : topicList) {
            // 不需要 topic 的 number
            String subjectId = topic.getTopicId();
            List<AnswerCardResBean.TopicExerciseItemOneFloor> stuExerciseItemAnswerList = topic.getTopicExerciseOneFloorItems();
            List<MultiItemEntity> tempList = new ArrayList<>();
            PreviewTopicOrderBean preOrderBean = new PreviewTopicOrderBean();
            preOrderBean.setTopicType(10);
            preOrderBean.setStartIndex(answerCardPreviewData.size());
            // 题号取第一小题的题号
            if (!Utils.isListEmpty(stuExerciseItemAnswerList)) {
                preOrderBean.setNumbers(new int[]{stuExerciseItemAnswerList.get(0).getNumberTitle()[0]});
                for (AnswerCardResBean.TopicExerciseItemOneFloor item : stuExerciseItemAnswerList) {
                    totalMark += item.getTopicMark();
                    NewExerciseItemEntity entity = new NewExerciseItemEntity();
                    entity.setNumbers(item.getNumberTitle());
                    entity.setNumber(item.getNumberTitle()[0]);
                    entity.setMark(item.getMark());
                    entity.setShowSmallNumber(true);
                    entity.setSubjective(!item.isAutoCorrect());
                    entity.setHandWritingMode(!item.isKetBordMode());
                    entity.setRight(item.getRight());

                    entity.setSetAnswer(item.isHasSet());

                    // The thumbnail is used only for handwriting mode, while the typed answer is
                    // always copied.
                    if (entity.isHandWritingMode()) {
                        entity.setBitmapPath(item.getStuAnswerThumbnailUrl());
                    }
                    entity.setAnswer(item.getStuAnswer());

                    entity.setScanTopicId(titleItemEntity.getTopicId());
                    entity.setTopicId(subjectId);
                    entity.setItemId(item.getId());
                    entity.setSmallItemId(String.valueOf(item.getSmallId()));
                    entity.setLevel(item.getLevel());
                    tempList.add(entity);
                    if (isAutoCorrectAndRight[0]) {
                        if (item.isAutoCorrect()) {
                            // 自客观题，只有全对才算正确
                            isAutoCorrectAndRight[0] = item.getRight() == AnswerState.ALL_RIGHT.getValue();
                        } else {
                            // 主观题，只要不是未作答即可
                            isAutoCorrectAndRight[0] = item.getRight() != AnswerState.UN_ANSWER.getValue();
                        }
                    }
                    answerCardPreviewData.add(entity);
                }

            }
            preOrderBean.setEndIndex(answerCardPreviewData.size());
            preOrderBean.setSingleTopicEntities(tempList);
            orderList.add(preOrderBean);
        }
        titleItemEntity.setMark(totalMark);
    }

    /**
     * Builds a preview leaf from a student answer. numbers[0] becomes the question number, so the
     * array must not be empty. Subjective is the opposite of auto-correct, and handwriting mode is
     * the opposite of keyboard mode. The thumbnail is kept only for handwriting, while the typed
     * answer is always copied.
     */
    public static NewExerciseItemEntity getANewExerciseEntity(int[] numbers, StuAnswerCardResBean.StuAnswerCardExercise item) {
        NewExerciseItemEntity entity = new NewExerciseItemEntity();

        entity.setNumbers(numbers);
        entity.setNumber(numbers[0]);
        entity.setMark(item.getMark());
        entity.setShowSmallNumber(true);
        entity.setSubjective(!item.isAutoCorrect());
        entity.setHandWritingMode(!item.isKetBordMode());
        entity.setRight(item.getRight());
        entity.setSetAnswer(item.isHasSet());
        if (entity.isHandWritingMode()) {
            entity.setBitmapPath(item.getStuAnswerThumbnailUrl());
        }
        entity.setAnswer(item.getStuAnswer());
        return entity;
    }

    /**
     * Lays judgments out two per row. Example: 5 judgments give rows of 2, 2 and 1. A judgment
     * keeps the flag true only when fully right, and the title's mark is the sum of the judgment
     * marks.
     */
    protected static List<MultiItemEntity> generateJudgments(TitleItemEntity titleItemEntity, List<StuAnswerCardResBean.StuAnswerCardTopic> list, boolean[] isAutoCorrectAndRight) {
        List<MultiItemEntity> preData = new ArrayList<>();
        if (Utils.isListEmpty(list)) {
            // 判断题为空
            return preData;
        }
        int length = list.size();
        titleItemEntity.setTopicSize(length);
        // 每一行显示的个数
        int columnSize = 2;

        int subRow = (int) Math.ceil(length * 1f / columnSize);
        int subRemainCount = length % columnSize;
        float totalMark = 0;
        for (int i = 0; i < subRow; i++) {
            ArrayList<JudgmentItemEntity> rowItems = new ArrayList<>();
            int rawDataIndex = i * columnSize;
            int column = -1;
            int tempColumn = columnSize;
            // 最后一行，超过数据列表，取剩下的数据
            if (i == (subRow - 1) && subRemainCount != 0) {
                tempColumn = subRemainCount;
            }
            while (++column < tempColumn) {
                StuAnswerCardResBean.StuAnswerCardTopic topicBean = list.get(rawDataIndex + column);
                if (isAutoCorrectAndRight[0]) {
                    isAutoCorrectAndRight[0] = topicBean.isRight() == AnswerState.ALL_RIGHT.getValue();
                }
                JudgmentItemEntity entity = new JudgmentItemEntity();

                entity.setNumber(topicBean.getNum());
                entity.setRight(topicBean.isRight());
                entity.setSetAnswer(topicBean.isHasSet());
                entity.setAnswer(topicBean.getStuAnswer());
                totalMark += topicBean.getMark();
                rowItems.add(entity);
            }
            JudgementRowEntity judgementRowEntity = new JudgementRowEntity(rowItems);
            preData.add(judgementRowEntity);
        }
        titleItemEntity.setMark(totalMark);
        return preData;
    }

    /**
     * Builds one ExerciseItemEntity per fill-in question, holding its gaps with each gap's answer,
     * right state and set flag. The title's mark sums each question's topicMark.
     */
    protected static List<MultiItemEntity> generateExerciseList(TitleItemEntity titleItemEntity, List<StuAnswerCardResBean.StuAnswerCardTopic> list, boolean[] isAutoCorrectAndRight) {
        List<MultiItemEntity> preData = new ArrayList<>();
        if (Utils.isListEmpty(list)) {
            // 填空题为空
            return preData;
        }
        int length = list.size();
        titleItemEntity.setTopicSize(length);

        float totalMark = 0;
        for (int j = 0; j < length; j++) {
            StuAnswerCardResBean.StuAnswerCardTopic topic = list.get(j);
            ExerciseTopicGroupBean data = new ExerciseTopicGroupBean(topic.isShowSmallNumber(), topic.getNum());
            List<StuAnswerCardResBean.StuAnswerCardExercise> exerciseList = topic.getStuExerciseItemAnswer();
            List<ExerciseTopicGroupBean.Item> items = new ArrayList<>();
            for (StuAnswerCardResBean.StuAnswerCardExercise exercise : exerciseList) {
                ExerciseTopicGroupBean.Item item = new ExerciseTopicGroupBean.Item(exercise.getId(), exercise.getNum(), exercise.getStuAnswer(), exercise.getMark());
                item.setRight(exercise.getRight());
                item.setHasSet(exercise.isHasSet());
                // The check uses the question-level result and runs once per gap. A question with
                // no gaps therefore leaves the flag unchanged.
                if (isAutoCorrectAndRight[0]) {
                    // 一次为true，即继续比较
                    isAutoCorrectAndRight[0] = topic.isRight() == AnswerState.ALL_RIGHT.getValue();
                }
                items.add(item);
            }
            data.setItemList(items);
            ExerciseItemEntity entity = new ExerciseItemEntity(data);
            entity.setNumber(topic.getNum());
            preData.add(entity);
            totalMark += topic.getTopicMark();
        }
        titleItemEntity.setMark(totalMark);
        return preData;
    }

    /**
     * Lays choice questions out for the preview. If any question is multiple-choice (type 2), the
     * whole section uses one column, and each question becomes its own ChoiceItemEntity without a
     * row wrapper. Otherwise questions are paired into ChoiceItemRowEntity rows; for example, 3
     * single-choice questions give [1,2] and [3].
     */
    protected static List<MultiItemEntity> generateChoiceList(TitleItemEntity titleItemEntity, List<StuAnswerCardResBean.StuAnswerCardTopic> list, boolean[] isAutoCorrectAndRight) {

        List<MultiItemEntity> preData = new ArrayList<>();
        if (Utils.isListEmpty(list)) {
            // 选择题为空
            return preData;
        }
        int length = list.size();
        titleItemEntity.setTopicSize(length);
        int columnSize = 2;
        for (int i = 0; i < length; i++) {
            StuAnswerCardResBean.StuAnswerCardTopic topic = list.get(i);
            // A single multiple-choice question anywhere in the section is enough to switch the
            // whole section to one column, so the search stops at the first one.
            if (topic.getType() == 2) {
                // 多选
                columnSize = 1;
                break;
            }
        }

        int subRow = (int) Math.ceil(length * 1f / columnSize);
        int subRemainCount = length % columnSize;

        float totalMark = 0;

        if (columnSize == 1) {
            // 多选的情况下
            for (int j = 0; j < length; j++) {
                StuAnswerCardResBean.StuAnswerCardTopic topic = list.get(j);
                if (isAutoCorrectAndRight[0]) {
                    // 一次为true，即继续比较
                    isAutoCorrectAndRight[0] = topic.isRight() == AnswerState.ALL_RIGHT.getValue();
                }
                ChoiceItemEntity entity = getChoiceItemEntity(topic);
                totalMark += topic.getMark();
                preData.add(entity);
            }
        } else {
            // 单选的情况下，两个一行
            for (int i = 0; i < subRow; i++) {
                ArrayList<ChoiceItemEntity> rowItems = new ArrayList<>();
                int rawDataIndex = i * columnSize;
                int column = -1;
                int tempColumn = columnSize;
                // 最后一行，超过数据列表，取剩下的数据
                if (i == (subRow - 1) && subRemainCount != 0) {
                    tempColumn = subRemainCount;
                }
                while (++column < tempColumn) {
                    StuAnswerCardResBean.StuAnswerCardTopic topicBean = list.get(rawDataIndex + column);

                    if (isAutoCorrectAndRight[0]) {
                        // 一次为true，即继续比较
                        isAutoCorrectAndRight[0] = topicBean.isRight() == AnswerState.ALL_RIGHT.getValue();
                    }

                    ChoiceItemEntity entity = getChoiceItemEntity(topicBean);
                    totalMark += topicBean.getMark();
                    rowItems.add(entity);
                }
                ChoiceItemRowEntity choiceItemEntity = new ChoiceItemRowEntity(rowItems);
                preData.add(choiceItemEntity);
            }
        }
        titleItemEntity.setMark(totalMark);

        return preData;
    }

    /**
     * The less-mark argument is a fixed 0.5. The student's answer is passed to the constructor and
     * then set again, along with number, right state and set flag.
     */
    private static ChoiceItemEntity getChoiceItemEntity(StuAnswerCardResBean.StuAnswerCardTopic topicBean) {
        ChoiceItemEntity entity = new ChoiceItemEntity(topicBean.getNum(), topicBean.getOptionNum(), topicBean.getType(), 0.5f, topicBean.getStuAnswer());

        entity.setNumber(topicBean.getNum());
        entity.setRight(topicBean.isRight());
        entity.setSetAnswer(topicBean.isHasSet());
        entity.setAnswer(topicBean.getStuAnswer());
        return entity;
    }

    /**
     * 计算序号偏移量
     */

    private static int getNumberOffset(AnswerSheet answerSheet, int currentTitleIndex) {
        // In sequence mode the offset equals the count of entries that are neither type 9 nor
        // titles, so a new section continues the numbering. Example: 11 entries, 1 of type 9 and 2
        // titles give 8, and the first new question is 9. Outside sequence mode, numbering
        // restarts, so the offset is 0.
        int numOffset = 0;
        int extrasCount = 0;
        for (MultiItemEntity item : answerSheet.getDataList()) {
            if (item.getItemType() == 9) {
                extrasCount += 1;
            }
        }
        if (AnswerCardConfig.isSequence()) {
            return answerSheet.getDataList().size() - extrasCount - currentTitleIndex;
        }
        return numOffset;
    }

    /**
     * Creates a choice section at the next title index, with a mark summary as its first child.
     * Questions are numbered numOffset+1 onward. Option count, leak score, mark and option type
     * all come from the bean; the option type replaces the 1 given to the constructor.
     */
    public static TitleItemEntity createChoiceEntity(AnswerSheet answerSheet, QuestionTypeBean bean) {

        int currentTitleIndex = getTitleIndex(answerSheet);
        int numOffset = getNumberOffset(answerSheet, currentTitleIndex);
        int count = bean.getQuestionCountInt();
        TitleItemEntity entity = new TitleItemEntity(currentTitleIndex, "", 1, "选择题");
        MarkItemEntity markItemEntity = new MarkItemEntity();
        entity.addSubItem(markItemEntity);
        for (int i = 0; i < count; i++) {
            ChoiceItemEntity entity1 = new ChoiceItemEntity(numOffset + i + 1, bean.getOptionCountInt(), 1, bean.getLeakScoreFloat(), "");
            entity1.setNumber(entity1.getNumber());
            entity1.setMark(bean.getQuestionScoreFloat());
            entity1.setType(bean.getOptionType());
            entity.addSubItem(entity1);
        }

        return entity;
    }


    /**
     * Creates an old-style fill-in section. Each question gets one gap numbered 1 with an empty
     * answer, and the gap carries the same mark as its question.
     */
    public static TitleItemEntity createCompletionEntity(AnswerSheet answerSheet, QuestionTypeBean bean) {

        int currentTitleIndex = getTitleIndex(answerSheet);
        int numOffset = getNumberOffset(answerSheet, currentTitleIndex);

        int count = bean.getQuestionCountInt();
        float mark = bean.getQuestionScoreFloat();
        TitleItemEntity entity = new TitleItemEntity(currentTitleIndex, "", 2, "填空题");
        for (int i = 0; i < count; i++) {
            ExerciseTopicGroupBean groupBean = new ExerciseTopicGroupBean(bean.isShowGapIndex(), 4, numOffset + i + 1, mark);
            List<ExerciseTopicGroupBean.Item> items = new ArrayList<>();
            ExerciseTopicGroupBean.Item item = new ExerciseTopicGroupBean.Item(1, "", mark);
            items.add(item);
            groupBean.setItemList(items);
            ExerciseItemEntity item1 = new ExerciseItemEntity(groupBean);
            item1.setNumber(groupBean.getNumber());
            entity.addSubItem(item1);
        }

        return entity;
    }

    /**
     * Creates a type-10 section with single-level numbers. A correct type of 1 makes items
     * subjective, and an answer type of 1 makes them handwritten. The mark set last, the bean's
     * score, is the one kept. Each question's number path is also registered as a tree item.
     */
    public static TitleItemEntity createNewCompletionEntity(AnswerSheet answerSheet, QuestionTypeBean bean) {
        int currentTitleIndex = getTitleIndex(answerSheet);
        int numOffset = getNumberOffset(answerSheet, currentTitleIndex);
        int count = bean.getQuestionCountInt();
        float mark = bean.getQuestionScoreFloat();
        TitleItemEntity entity = new TitleItemEntity(currentTitleIndex, "", 10, "填空题");

        for (int i = 0; i < count; i++) {
            int index = numOffset + i + 1;
            NewExerciseItemEntity entity1 = new NewExerciseItemEntity();
            entity1.setMark(2f);
            entity1.setNumber(index);
            entity1.setNumbers(new int[]{index});
            entity1.setShowSmallNumber(true);
            entity1.setMark(mark);
            entity1.setSubjective(bean.getCorrectType() == 1);
            entity1.setHandWritingMode(bean.getAnswerType() == 1);
            entity.addSubItem(entity1);
            entity.addTreeItem(entity1.getNumbers());
        }

        return entity;
    }

    /**
     * Inserts count type-10 entries numbered from number itself, with no +1. They go into the flat
     * list at position, position+1, and so on, but are appended to the end of the title's
     * children. The caller must pick a position that matches where those children end.
     */
    public static void createNewCompletionEntity(List<MultiItemEntity> data, TitleItemEntity titleItem, QuestionTypeBean bean, int number, int position) {
        int count = bean.getQuestionCountInt();
        float mark = bean.getQuestionScoreFloat();
        for (int i = 0; i < count; i++) {
            int index = number + i;
            NewExerciseItemEntity entity1 = new NewExerciseItemEntity();
            entity1.setMark(2f);
            entity1.setNumber(index);
            entity1.setNumbers(new int[]{index});
            entity1.setShowSmallNumber(true);
            entity1.setMark(mark);
            entity1.setSubjective(bean.getCorrectType() == 1);
            entity1.setHandWritingMode(bean.getAnswerType() == 1);
            titleItem.addSubItem(entity1);
            titleItem.addTreeItem(entity1.getNumbers());
            data.add(position + i, entity1);
        }
    }

    /**
     * Creates a short-answer section numbered from numOffset+1. Each item has a single-level
     * number, and the bean controls its small-number display and subjective flag.
     */
    public static TitleItemEntity createSimpleEntity(AnswerSheet answerSheet, QuestionTypeBean bean) {
        int currentTitleIndex = getTitleIndex(answerSheet);
        int numOffset = getNumberOffset(answerSheet, currentTitleIndex);
        int count = bean.getQuestionCountInt();
        float mark = bean.getQuestionScoreFloat();
        TitleItemEntity entity = new TitleItemEntity(currentTitleIndex, "", 7, "简答题");

        for (int i = 0; i < count; i++) {
            int number = numOffset + i + 1;
            SimpleItemEntity entity1 = new SimpleItemEntity();
            entity1.setNumber(number);
            entity1.setNumbers(new int[]{number});
            entity1.setMark(mark);
            entity1.setShowSmallNumber(bean.isShowGapIndex());
            entity1.setSubjective(bean.getCorrectType() == 1);
            entity.addSubItem(entity1);
        }

        return entity;
    }

    /**
     * Inserts count short-answer entries numbered from number. They go into the flat list at
     * position onward and at the end of the title's children. No tree items are registered.
     */
    public static void createSimpleEntity(List<MultiItemEntity> data, TitleItemEntity titleItem, QuestionTypeBean bean, int number, int position) {
        int count = bean.getQuestionCountInt();
        float mark = bean.getQuestionScoreFloat();
        for (int i = 0; i < count; i++) {
            int index = number + i;
            SimpleItemEntity entity1 = new SimpleItemEntity();
            entity1.setNumber(index);
            entity1.setNumbers(new int[]{index});
            entity1.setMark(mark);
            entity1.setShowSmallNumber(bean.isShowGapIndex());
            entity1.setSubjective(bean.getCorrectType() == 1);
            titleItem.addSubItem(entity1);
            data.add(position + i, entity1);
        }
    }

    /**
     * Creates a judgment section with a mark summary as its first child. Every judgment starts
     * with the answer "0" and the bean's score.
     */
    public static TitleItemEntity createJudgeEntity(AnswerSheet answerSheet, QuestionTypeBean bean) {
        int currentTitleIndex = getTitleIndex(answerSheet);
        int numOffset = getNumberOffset(answerSheet, currentTitleIndex);
        int count = bean.getQuestionCountInt();
        TitleItemEntity entity = new TitleItemEntity(currentTitleIndex, "", 3, "判断题");
        MarkItemEntity markItemEntity = new MarkItemEntity();
        entity.addSubItem(markItemEntity);
        for (int i = 0; i < count; i++) {
            JudgmentItemEntity entity1 = new JudgmentItemEntity();
            entity1.setAnswer("0");
            entity1.setMark(bean.getQuestionScoreFloat());
            entity1.setNumber(numOffset + i + 1);
            entity.addSubItem(entity1);
        }
        return entity;
    }

    /**
     * The next section's index is the number of TitleItemEntity entries already in the list.
     * Example: three existing sections give index 3.
     */
    private static int getTitleIndex(AnswerSheet answerSheet) {
        int currentTitleIndex = 0;
        for (int i = 0; i < answerSheet.getDataList().size(); i++) {
            if (answerSheet.getDataList().get(i) instanceof TitleItemEntity) {
                currentTitleIndex += 1;
            }
        }
        return currentTitleIndex;
    }

}
