/*
 * Turns a fetched answer card into a flat list of UI rows, tracks which questions the student left
 * unanswered, and builds the submit request. convertCard must run first. It stores the card,
 * stamps each question and sub-item with its parent id, type, number and scan-topic index, and
 * fills topicList and the private upload queue. notHasAnswerTopic then walks the stored card to
 * count questions and collect unanswered ones. isAllNotAnswer compares those two results, and
 * createSubmitRequest uses that to set isFinal. findTopic maps an id pair to a row index in
 * catchPos, needUpLoadData filters the upload queue, and clear resets most of this shared state.
 */
package com.xh.stu.answer;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

import frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 答题卡数据结构处理
 **/
public class StudentAnswerHelper {

    // 18、28 为云端任务类型
    public boolean isCloud() {
        return taskType == 18 || taskType == 28;
    }

    /**
     * Nothing in this class assigns it; isCloud reads it, and clear leaves it as it is.
     */
    public int taskType;
    //记录该任务部分的parentTaskId
    public String parentTaskId;
    //抓取的答题卡的id
    public String answerCardId;

    /**
     * convertCard clears and refills this same instance and returns it, so a caller holding the
     * reference sees each rebuild; findTopic's catchPos is an index into it.
     */
    public List<MultiItemEntity> topicList = new ArrayList<>();//按照每个type完整结构重新组装的可用于界面item加载的数据结构

    // 把未做过的题目保存起来
    public HashSet<AnswerCardResBean.Card.ScanTopicBean.TopicListBean> notHasAnswerTopicList = new HashSet<>();

    public int topicSize;                                                                         //答题卡中题目的总数

    /**
     * Row index in topicList written by findTopic; clear resets it to 0.
     */
    public int catchPos;

    /**
     * 输入原始答题卡数据，输出构造后的数据，并设置给originalCard
     */
    public List<MultiItemEntity> convertCard(AnswerCardResBean.Card originalCard) {
        // createSubmitRequest and notHasAnswerTopic read this stored card later, and they return
        // null or exit early while it is unset.
        this.originalCard = originalCard;

        // Both lists are cleared so a second call rebuilds rather than appends;
        // notHasAnswerTopicList is not touched here and is rebuilt only by notHasAnswerTopic.
        topicList.clear();
        upLoadList.clear();

        List<AnswerCardResBean.Card.ScanTopicBean> scanTopic = originalCard.getScanTopic();
        int tempIndex = 0;
        for (int i = 0; i < scanTopic.size(); i++) {
            AnswerCardResBean.Card.ScanTopicBean scanTopicBean = scanTopic.get(i);
            // Scan topics are numbered from 1 in list order, so the third gets 3, and every
            // question under it inherits that number.
            scanTopicBean.setScanTopicIndex(++tempIndex);
            for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean listBean : scanTopicBean.getTopicList()) {
                listBean.setScanTopicIndex(scanTopicBean.getScanTopicIndex());
                listBean.setParentId(scanTopicBean.getTopicId());
                // The switch below reads this parent type, copied from the scan topic, so all
                // questions under one scan topic take the same branch.
                listBean.setParentType(scanTopicBean.getTopicType());
                switch (listBean.getParentType()) {
                    // Only the sub-items become rows here, not the question itself; a null or
                    // empty sub-item list means the question adds no row at all.
                    case 2://组合题
                        List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean> topicExerciseItem = listBean.getTopicExerciseItem();
                        // 如果只有一题的话，那就让这道题也显示题号


                        if (null != topicExerciseItem && !topicExerciseItem.isEmpty()) {
                            for (int forIndex = 0; forIndex < topicExerciseItem.size(); forIndex++) {
                                AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean topicExerciseItemBean = topicExerciseItem.get(forIndex);
                                topicExerciseItemBean.setParentPos(listBean.getNumber());
                                topicExerciseItemBean.setParentId(listBean.getId());
                                topicExerciseItemBean.setParentType(listBean.getParentType());
                                topicExerciseItemBean.setScanTopicIndex(listBean.getScanTopicIndex());
                                if(topicExerciseItem.size() == 1){
                                    // With exactly one sub-item, forIndex is 0 at this point, so
                                    // that sub-item's number becomes 0.
                                    topicExerciseItemBean.setNumber(forIndex);
                                }
                                topicList.add(topicExerciseItemBean);
                            }
                        }

                        break;

                    // The question itself becomes one row after its one-floor items are stamped;
                    // the items are not rows of their own.
                    case 10:
                        List<AnswerCardResBean.TopicExerciseItemOneFloor> topicExerciseOneFloorItems = listBean.getTopicExerciseOneFloorItems();
                        if (null != topicExerciseOneFloorItems) {
                            for (AnswerCardResBean.TopicExerciseItemOneFloor itemOneFloor : topicExerciseOneFloorItems) {
                                itemOneFloor.setParentType(listBean.getParentType());
                                // Takes the first entry of the item's number titles; an empty
                                // array throws ArrayIndexOutOfBoundsException.
                                int number = itemOneFloor.getNumberTitle()[0];

                                itemOneFloor.setParentPos(number);

                                // Overwritten on every pass, so the question ends with the last
                                // item's number. For example, items whose titles start with 3 and
                                // 4 leave number 4, while each item keeps its own parentPos.
                                listBean.setNumber(number);

                                itemOneFloor.setParentId(listBean.getId());


                                itemOneFloor.setParentSize(topicExerciseOneFloorItems.size());
                                itemOneFloor.setScanTopicIndex(listBean.getScanTopicIndex());
                                // Items in answer mode 2 are queued for needUpLoadData; the same
                                // rule applies in the 7 and 8 branches.
                                if (itemOneFloor.getAnswerMode() == 2) {
                                    upLoadList.add(itemOneFloor);
                                }
                            }
                        }
                        topicList.add(listBean);
                        break;

                    case 7:
                        // Each short-answer sub-item becomes its own row and the question does
                        // not; parentSize tells each row how many siblings it has.
                        List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem> topicShortAnswerItems = listBean.getTopicShortAnswerItems();
                        if (null != topicShortAnswerItems) {
                            for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem itemBean : topicShortAnswerItems) {
                                itemBean.setParentType(listBean.getParentType());
                                itemBean.setParentPos(listBean.getNumber());
                                itemBean.setParentId(listBean.getId());
                                itemBean.setParentSize(topicShortAnswerItems.size());
                                itemBean.setScanTopicIndex(listBean.getScanTopicIndex());
                                topicList.add(itemBean);
                                if (itemBean.getAnswerMode() == 2) {
                                    upLoadList.add(itemBean);
                                }
                            }
                        }
                        break;

                    case 8:
                        // The question is added as a single row after its items are stamped, the
                        // same as in case 10.
                        List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus> topicExerciseItemPluses = listBean.getTopicExerciseItemPluses();
                        if (null != topicExerciseItemPluses) {
                            for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus plus : topicExerciseItemPluses) {

                                List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus> subTopicExerciseItemPlusList = plus.getSubTopicExerciseItemPlusList();

                                // 如果是组合题（内嵌小题），处理子题下的子题
                                if(null != plus.getSubTopicExerciseItemPlusList() && !plus.getSubTopicExerciseItemPlusList().isEmpty()){
                                    for(AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus moiPlus : subTopicExerciseItemPlusList){
                                        // 设置父类ID
                                        moiPlus.setParentId(listBean.getId());
                                        // 设置父类题号
                                        moiPlus.setParentPos(listBean.getNumber());
                                        // 设置父题类型
                                        moiPlus.setParentType(listBean.getParentType());
                                        // 继承父题的scanTopicIndex
                                        moiPlus.setScanTopicIndex(listBean.getScanTopicIndex());

                                        if (moiPlus.getAnswerMode() == 2) {
                                            upLoadList.add(moiPlus);
                                        }
                                    }
                                    // continue skips stamping the outer item. Only its nested
                                    // items carry parent fields, and only they can be queued for
                                    // upload.
                                    continue;
                                }

                                // 非组合题则正常处理
                                plus.setParentType(listBean.getParentType());
                                // Unlike case 10, the number here comes from the question as
                                // delivered and is not rewritten.
                                plus.setParentPos(listBean.getNumber());
                                plus.setParentId(listBean.getId());
                                plus.setScanTopicIndex(listBean.getScanTopicIndex());

                                if (plus.getAnswerMode() == 2) {
                                    upLoadList.add(plus);
                                }
                            }
                        }
                        topicList.add(listBean);
                        break;

                    default:
                        // Any other parent type becomes a single row with no children stamped.
                        topicList.add(listBean);
                        break;

                }
            }
        }

        return topicList;
    }

    public OnUpSubmitAnswerListener submitAnswerListener;

    public AnswerCardResBean.Card originalCard;


    public StuSubmitRequest createSubmitRequest() {
        if (originalCard == null) return null;
        StuSubmitRequest submitRequest = new StuSubmitRequest();

        // This depends on notHasAnswerTopic having run for the current card; otherwise the set and
        // the count are stale. With 5 questions and 2 unanswered, isFinal is true; with all 5
        // unanswered, it is false.
        submitRequest.isFinal = !isAllNotAnswer();

        submitRequest.answerCardId = originalCard.getAnswerCardId();
        // The classroom, desktop, student and teacher ids come from the shared classroom config,
        // not from the card.
        submitRequest.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        submitRequest.desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        submitRequest.studentId = StudentClassRoomConfig.getInstance().getStudentId();
        submitRequest.teacherId = StudentClassRoomConfig.getInstance().getTeacherId();

        List<StuSubmitRequest.TopicSubmit> topicSubmits = new ArrayList<>();

        List<AnswerCardResBean.Card.ScanTopicBean> scanTopic = originalCard.getScanTopic();
        if (scanTopic != null) {
            for (int i = 0; i < scanTopic.size(); i++) {
                AnswerCardResBean.Card.ScanTopicBean itemBean = scanTopic.get(i);
                // Adds one submit entry per scan topic, in card order, each tagged with the card's
                // id.
                topicSubmits.add(itemBean.createTopicSubmit(originalCard.getAnswerCardId()));
            }

            // Set only when the card has scan topics; otherwise stuAnswerCards is left as the new
            // request holds it.
            submitRequest.stuAnswerCards = topicSubmits;
        }

        return submitRequest;
    }

    public void findTopic(String id, String parentId) {
        // The loop never breaks, so the last matching row wins; with no match, catchPos keeps its
        // previous value.
        for (int i = 0; i < topicList.size(); i++) {
            MultiItemEntity itemEntity = topicList.get(i);
            switch (itemEntity.getItemType()) {
                case 1:
                case 3:
                    // Each cast assumes the item type matches the class cast to here; a mismatch
                    // throws ClassCastException.
                    AnswerCardResBean.Card.ScanTopicBean.TopicListBean topicListBean = ((AnswerCardResBean.Card.ScanTopicBean.TopicListBean) itemEntity);
                    if (TextUtils.equals(topicListBean.getId(), id)) {
                        catchPos = i;
                    }
                    break;
                case 2:
                    AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean bean = ((AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean) itemEntity);
                    // Both the parent id and the numeric child id must match. id is parsed with
                    // Integer.valueOf, so a non-numeric or null id throws NumberFormatException.
                    if (TextUtils.equals(bean.getParentId(), parentId) && Integer.valueOf(id) == bean.getId()) {
                        catchPos = i;
                    }
                    break;
                case 7:
                    AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem shortAnswerItem = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem) itemEntity;
                    if (TextUtils.equals(shortAnswerItem.getParentId(), parentId) && Integer.valueOf(id) == shortAnswerItem.getId()) {
                        catchPos = i;
                    }
                    break;

                case 8:
                case 10:

                    AnswerCardResBean.Card.ScanTopicBean.TopicListBean shortItem2 = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean) itemEntity;

                    // For types 8 and 10 only the question row exists in topicList, so it is
                    // matched by parentId alone and id is ignored.
                    if (TextUtils.equals(parentId, shortItem2.getId())) {
                        catchPos = i;
                    }

                    break;
            }
        }
    }

    public void notHasAnswerTopic() {
        notHasAnswerTopicList.clear();
        // With no stored card, the set stays empty and topicSize keeps whatever value it had.
        if (originalCard == null) return;
        topicSize = 0;
        List<AnswerCardResBean.Card.ScanTopicBean> scanTopic = originalCard.getScanTopic();
        for (int i = 0; i < scanTopic.size(); i++) {
            AnswerCardResBean.Card.ScanTopicBean itemBean = scanTopic.get(i);
            //每道大题下面对应的题目
            List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean> topicList = itemBean.getTopicList();
            for (AnswerCardResBean.Card.ScanTopicBean.TopicListBean listBean : topicList) {
                // Counts every question of every scan topic. Types the switch does not handle
                // still count but are never marked unanswered, so they make isAllNotAnswer false.
                topicSize++;
                // Switches on the question's item type, unlike convertCard, which switches on the
                // parent type.
                switch (listBean.getItemType()) {
                    case 1:
                    case 3:
                        if (TextUtils.isEmpty(listBean.getLocalAnswer())) {
                            notHasAnswerTopicList.add(listBean);
                        }
                        break;
                    case 2:
                        List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean> topicExerciseItem = listBean.getTopicExerciseItem();
                        // In this case and in cases 7 and 10, the question counts as answered when
                        // any one sub-item has a local answer. An empty sub-item list leaves it
                        // unanswered.
                        boolean isChecked = false;
                        for (int index = 0; index < topicExerciseItem.size(); index++) {
                            AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemBean itemBean1 = topicExerciseItem.get(index);
                            if (!TextUtils.isEmpty(itemBean1.getLocalAnswer())) {
                                isChecked = true;
                                break;
                            }
                        }
                        if (!isChecked) {
                            notHasAnswerTopicList.add(listBean);
                        }
                        break;
                    case 7:
                        List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem> topicShortAnswerItems = listBean.getTopicShortAnswerItems();
                        boolean userful = false;
                        for (int index = 0; index < topicShortAnswerItems.size(); index++) {
                            AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem answerItem = topicShortAnswerItems.get(index);
                            if (!TextUtils.isEmpty(answerItem.getLocalAnswer())) {
                                userful = true;
                                break;
                            }
                        }
                        if (!userful) {
                            notHasAnswerTopicList.add(listBean);
                        }
                        break;
                    case 8:

                        boolean hastThree = false;

                        // An item with nested items counts as answered when any nested item has a
                        // local answer; otherwise its own local answer decides. One answer
                        // anywhere marks the whole question as answered.
                        for(AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus plus : listBean.getTopicExerciseItemPluses()){

                            List<AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus> subTopicExerciseItemPlusList = plus.getSubTopicExerciseItemPlusList();

                            // 如果是组合题（内嵌小题），检查子题下的子题是否已作答
                            if(null != plus.getSubTopicExerciseItemPlusList() && !plus.getSubTopicExerciseItemPlusList().isEmpty()){
                                for(AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus moiPlus : subTopicExerciseItemPlusList){
                                    if(!TextUtils.isEmpty(moiPlus.getLocalAnswer())){
                                        hastThree = true;
                                        break;
                                    }
                                }
                            }else{
                                if(!TextUtils.isEmpty(plus.getLocalAnswer())){
                                    hastThree = true;
                                    break;
                                }
                            }

                            // The inner break only leaves the nested loop; this break also leaves
                            // the outer loop.
                            if(hastThree){
                                break;
                            }
                        }

                        // Leaves the switch once an answer is found, so the following check runs
                        // only for unanswered questions.
                        if (hastThree) {
                            break;
                        }

                        if (!hastThree) {
                            notHasAnswerTopicList.add(listBean);
                        }
                        break;

                    case 10:

                        boolean isShow = false;
                        List<AnswerCardResBean.TopicExerciseItemOneFloor> topicExerciseOneFloorItems = listBean.getTopicExerciseOneFloorItems();
                        for (int index = 0; index < topicExerciseOneFloorItems.size(); index++) {
                            AnswerCardResBean.TopicExerciseItemOneFloor floor = topicExerciseOneFloorItems.get(index);
                            if (!TextUtils.isEmpty(floor.getLocalAnswer())) {
                                isShow = true;
                                break;
                            }
                        }
                        if (!isShow) {
                            notHasAnswerTopicList.add(listBean);
                        }
                        break;
                }
            }
        }
    }

    public boolean isAllNotAnswer() {
        // True when every counted question is unanswered. With zero questions, 0 == 0 also gives
        // true, which makes createSubmitRequest's isFinal false.
        return notHasAnswerTopicList.size() == topicSize;
    }

    /**
     * Callback that hands over a ViewGroup; submitAnswerListener holds the instance.
     */
    public interface OnUpSubmitAnswerListener {
        void onUpSubmit(ViewGroup viewGroup);
    }

    public void clear() {
        // upLoadList, taskType, parentTaskId and answerCardId are not reset here; upLoadList is
        // emptied on the next convertCard.
        catchPos = 0;
        topicSize = 0;
        topicList.clear();
        notHasAnswerTopicList.clear();
        originalCard = null;
    }

    /**
     * Filled only by convertCard with items in answer mode 2, and read only by needUpLoadData.
     */
    private List<MultiItemEntity> upLoadList = new ArrayList<>();

    public List<MultiItemEntity> needUpLoadData() {
        // Returns a fresh list on each call and leaves the queue unchanged, so repeated calls
        // re-check the same items.
        List<MultiItemEntity> upLoadItems = new ArrayList<>();
        if (upLoadList.size() == 0) {
            return upLoadItems;
        }
        for (int index = 0; index < upLoadList.size(); index++) {
            MultiItemEntity entity = upLoadList.get(index);
            // Queued entities with any item type other than 7, 8 or 10 are skipped.
            switch (entity.getItemType()) {
                case 7:
                    AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem answerItem = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicShortAnswerItem) entity;
                    // Included when a local answer exists and either the stored answer or the
                    // thumbnail URL is missing. For example, an answer with an empty thumbnail URL
                    // is still included, while one with both set is skipped.
                    if (!TextUtil.isEmpty(answerItem.getLocalAnswer())
                        && (TextUtil.isEmpty(answerItem.getAnswer())
                            || TextUtil.isEmpty(answerItem.getStuAnswerThumbnailUrl()))) {

                        upLoadItems.add(answerItem);
                    }
                    break;

                case 8:
                    AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus answerItem2 = (AnswerCardResBean.Card.ScanTopicBean.TopicListBean.TopicExerciseItemPlus) entity;
                    if (!TextUtil.isEmpty(answerItem2.getLocalAnswer())
                        && (TextUtil.isEmpty(answerItem2.getAnswer())
                            || TextUtil.isEmpty(answerItem2.getStuAnswerThumbnailUrl()))) {

                        upLoadItems.add(answerItem2);
                    }
                    break;

                case 10:
                    AnswerCardResBean.TopicExerciseItemOneFloor oneFloor = (AnswerCardResBean.TopicExerciseItemOneFloor) entity;
                    // Type 10 checks only the stored answer; a missing thumbnail URL alone does
                    // not include it.
                    if (!TextUtil.isEmpty(oneFloor.getLocalAnswer())
                            && TextUtil.isEmpty(oneFloor.getAnswer())) {

                        upLoadItems.add(oneFloor);
                    }
                    break;
            }
        }
        return upLoadItems;
    }

}
