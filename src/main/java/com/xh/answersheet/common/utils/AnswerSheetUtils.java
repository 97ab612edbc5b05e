/*
 * Static helpers over the answer sheet's flat adapter list, in which TitleItemEntity headers own
 * sub-item lists and the other entries are BaseItemEntity items, with type 9 entries acting as
 * marks. Selection checks and counters read the selected flags, mostly through each title's
 * sub-items. deleteSelection removes chosen entries from both the titles and the flat list and
 * then calls resetNumber. resetNumber reassigns question numbers and rebuilds each NewItemEntity
 * numbers array through resetNumbers. updateAllMark, getSubTitle and the format helpers turn
 * numbers and marks into display text, and the convert methods turn selected entries, in list
 * order, into request beans.
 */
package com.xh.answersheet.common.utils;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.AnswerCardConfig;
import com.xh.answersheet.common.bean.NumberTree;
import com.xh.answersheet.common.widget.bean.ExerciseTopicGroupBean;
import com.xh.answersheet.common.widget.entity.BaseItemEntity;
import com.xh.answersheet.common.widget.entity.ChoiceItemEntity;
import com.xh.answersheet.common.widget.entity.ExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.JudgmentItemEntity;
import com.xh.answersheet.common.widget.entity.MarkItemEntity;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.NewItemEntity;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.entity.TitleItemEntity;
import com.xh.answersheet.http.bean.shared.TopicExerciseItemPlus;
import com.xh.answersheet.http.bean.shared.TopicExerciseOneFloor;
import com.xh.answersheet.http.bean.shared.TopicExercisePlus;
import com.xh.answersheet.http.bean.shared.TopicShortAnswer;
import com.xh.answersheet.http.bean.shared.TopicShortAnswerItem;
import com.xh.stu.answer.AnswerCardResBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Non-title entries are cast to BaseItemEntity in the scans that skip only titles, so any other
 * MultiItemEntity type in the list makes those scans throw ClassCastException.
 */
public class AnswerSheetUtils {

    /**
     * Deepest numbers-array length a selection of SimpleItemEntity entries may have for
     * sameLevelAndCanSplit to allow a split; the next constant is the same limit for
     * NewExerciseItemEntity entries.
     */
    private static final int LEVEL_SIMPLE_CAN_SPLIT = 1;
    private static final int LEVEL_NEW_EXERCISE_CAN_SPLIT = 3;
    /**
     * Separator between choice numbers in the strings read by splitChoices; String.split takes it
     * as a regular expression, where '&' has no special meaning.
     */
    private static final String CHOICE_SPLITTER = "&";

    /**
     * Compares two floats within 0.0001, so 2.00001 and 2.0 count as equal; a NaN or infinite
     * argument always gives false, even when both sides are the same infinity.
     */
    private static boolean isEqual(float d1, float d2) {
        if (Float.isNaN(d1) || Float.isNaN(d2) || Float.isInfinite(d1) || Float.isInfinite(d2)) {
            return false;
        }
        return Math.abs(d1 - d2) < 0.0001F;
    }

    /**
     * Parses then formats, so "2.50" gives "2.5", "3.0" gives "3", and null or unparsable text
     * falls back to 0 and gives "0".
     */
    public static String format(String f) {
        return format(parseFloat(f));
    }

    /**
     * Returns 0 for null or malformed input after printing the stack trace, so a caller cannot
     * tell a failed parse from a real zero.
     */
    public static float parseFloat(String f) {
        float f1;
        try {
            f1 = Float.parseFloat(f);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return f1;
    }

    /**
     * Same fallback as parseFloat: null, empty or non-integer text such as "2.5" yields 0.
     */
    public static int parseInt(String f) {
        int x;
        try {
            x = Integer.parseInt(f);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return x;
    }

    /**
     * Negative values clamp to "0"; whole values drop the fraction through isInt, so 4.0 gives "4"
     * while 4.5 gives "4.5".
     */
    public static String format(float d) {
        if (d < 0) {
            return "0";
        } else {
            return isInt(d) ? String.valueOf((int) d) : String.valueOf(d);
        }
    }

    /**
     * Turns text like "3&1&3" into the sorted set {1, 3}: the TreeSet orders entries and drops
     * duplicates, and any part that is not an integer is stored as 0. Null or empty input returns
     * null rather than an empty set, so callers must check.
     */
    public static Set<Integer> splitChoices(String contain) {
        if (contain == null || contain.isEmpty()) {
            return null;
        }
        String[] split = contain.split(CHOICE_SPLITTER);
        Set<Integer> sets = new TreeSet<>();
        for (String letter : split) {
            sets.add(parseInt(letter));
        }
        return sets;
    }

    /**
     * Maps a 1-based option number to its capital letter by adding 64 to the character code, so 1
     * gives "A" and 3 gives "C"; convertChoiceIndex is its inverse.
     */
    public static String convertChoice(int num) {
        return String.valueOf((char) (num + 64));
    }

    /**
     * Reads only the first character, so "B" and "Bx" both give 2; an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static int convertChoiceIndex(String letter) {
        return letter.charAt(0) - 64;
    }

    /**
     * Builds a label from the selected sub-items in list order. Each number plus its sub-level
     * suffix is followed by '、', and the final '、' is overwritten with '题'. Selected items 3 and 5
     * with numbers [5, 2] give "第3、5(2)题". With nothing selected, the lone '第' is the character
     * overwritten.
     */
    public static String getSelectedEntityTitle(List<MultiItemEntity> mList) {

        List<BaseItemEntity> selectedItems = getSelectedItems(mList);
        StringBuilder sb = new StringBuilder();
        sb.append("第");
        for (BaseItemEntity item : selectedItems) {
            sb.append(item.getNumber());
            if (item instanceof NewItemEntity) {
                sb.append(getSubLevelIndexFormat(((NewItemEntity) item).getNumbers()));
            }
            sb.append('、');
        }
        sb.setCharAt(sb.length() - 1, '题');
        return sb.toString();
    }

    /**
     * Collects the numbers of selected sub-items title by title. Parts that share a question
     * number each add it, so duplicates can appear; null input returns null.
     */
    public static List<Integer> getSelectedEntityNumberList(List<MultiItemEntity> mList) {
        if (mList == null) {
            return null;
        }
        List<Integer> numbers = new ArrayList<>();
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                for (BaseItemEntity subs : ((TitleItemEntity) entity).getSubItems()) {
                    if (subs.isSelect()) {
                        numbers.add(subs.getNumber());
                    }
                }
            }
        }
        return numbers;
    }

    /**
     * Returns true when at least one sub-item under any title is selected, whatever its type; b
     * only records that one was found, and a null list gives false.
     */
    public static boolean selectOnlyExercise(List<MultiItemEntity> mList) {
        if (mList == null) {
            return false;
        }
        boolean b = true;
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                for (BaseItemEntity subs : ((TitleItemEntity) entity).getSubItems()) {
                    if (subs.isSelect()) b = false;
                }
            }
        }

        return !b;
    }

    /**
     * True when no sub-item under any title is selected, including when there are no titles; a
     * null list gives false.
     */
    public static boolean selectNone(List<MultiItemEntity> mList) {
        if (mList == null) {
            return false;
        }
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                for (BaseItemEntity subs : ((TitleItemEntity) entity).getSubItems()) {
                    if (subs.isSelect()) return false;
                }
            }
        }
        return true;
    }

    /**
     * Looks only at the titles' own selected flags and ignores their sub-items; true when no title
     * is selected.
     */
    public static boolean selectNoTitle(List<MultiItemEntity> mList) {
        if (mList == null) {
            return false;
        }
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                if (((TitleItemEntity) entity).isSelect())
                    return false;
            }
        }
        return true;
    }

    /**
     * True only when at least one sub-item is selected and every selected one is a
     * ChoiceItemEntity; the first selected non-choice ends the scan with false.
     */
    public static boolean selectOnlyChoice(List<MultiItemEntity> mList) {
        if (mList == null) {
            return false;
        }
        boolean b = true;
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                for (BaseItemEntity subs : ((TitleItemEntity) entity).getSubItems()) {
                    if (subs.isSelect()) {
                        if (subs instanceof ChoiceItemEntity) {
                            b = false;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }

        return !b;
    }

    /**
     * Same rule as selectOnlyChoice, applied to NewExerciseItemEntity; unlike
     * selectAllNewExercise, an empty selection gives false here.
     */
    public static boolean selectOnlyNewExercise(List<MultiItemEntity> mList) {
        if (mList == null) {
            return false;
        }
        boolean b = true;
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                for (BaseItemEntity subs : ((TitleItemEntity) entity).getSubItems()) {
                    if (subs.isSelect()) {
                        if (subs instanceof NewExerciseItemEntity) {
                            b = false;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return !b;
    }

    /**
     * Builds the delete confirmation text. A title with selected sub-items adds its title followed
     * by the selected numbers joined by '、'. A selected title with no sub-items adds its title
     * alone. j keeps the index of the first contributing title, so only later titles get a leading
     * '，'. With title "A" (items 1 and 3 selected) and title "B" (item 5 with numbers [5, 2]), the
     * body reads "A1、3，B5(2)". The list must not be null.
     */
    public static String getDeleteEntityTitle(List<MultiItemEntity> mList) {
        StringBuilder sb = new StringBuilder();
        sb.append("您确定要删除选中题目吗？");
        int j = -1;
        for (int i = 0; i < mList.size(); i++) {
            MultiItemEntity entity = mList.get(i);
            if (entity instanceof TitleItemEntity) {
                TitleItemEntity itemEntity = (TitleItemEntity) entity;
                if (itemEntity.existSelected()) {
                    if (j == -1) {
                        j = i;
                    }
                    sb.append(i == j ? "" : "，");
                    sb.append(itemEntity.getTopicTitle());
                    List<BaseItemEntity> selecteds = itemEntity.getSelected();
                    for (int k = 0; k < selecteds.size(); k++) {
                        BaseItemEntity entity1 = selecteds.get(k);
                        String suffix = "";
                        if (entity1 instanceof NewItemEntity) {
                            suffix = AnswerSheetUtils.getSubLevelIndexFormat(((NewItemEntity) entity1).getNumbers());
                        }
                        sb.append(k == 0 ? "" : "、");
                        sb.append(entity1.getNumber());
                        sb.append(suffix);
                    }
                } else if (itemEntity.isSelect() && itemEntity.getSubItems().isEmpty()) {
                    if (j == -1) {
                        j = i;
                    }
                    sb.append(i == j ? "" : "，");
                    sb.append(itemEntity.getTopicTitle());
                }
            }
        }
        sb.append("。");
        return sb.toString();
    }

    /**
     * Removes every selected sub-item from its title and records it in removed; non-title list
     * entries found in that set are then dropped from the flat list. A title's children are
     * recorded when the title is visited, so they leave the flat list only if they come after
     * their title. A title is dropped when it is selected or left empty. For topic type 10, the
     * removed numbers arrays go to deleteTreeItems before the whole list is renumbered.
     */
    public static void deleteSelection(List<MultiItemEntity> mList) {
        if (mList == null) {
            return;
        }
        Set<BaseItemEntity> removed = new HashSet<>();
        Iterator<MultiItemEntity> iterator = mList.iterator();
        while (iterator.hasNext()) {
            MultiItemEntity mEntity = iterator.next();
            if (mEntity instanceof TitleItemEntity) {
                TitleItemEntity tEntity = (TitleItemEntity) mEntity;
                List<BaseItemEntity> subs = tEntity.getSubItems();
                Iterator<BaseItemEntity> sIterator = subs.iterator();
                // Numbers arrays of this title's removed entries; filled only for topic type 10,
                // where the entries are cast to NewExerciseItemEntity.
                List<int[]> numbers = new ArrayList<>();
                while (sIterator.hasNext()) {
                    BaseItemEntity entity = sIterator.next();
                    if (entity.isSelect()) {
                        sIterator.remove();
                        removed.add(entity);
                        if (tEntity.getTopicType() == 10) {
                            numbers.add(((NewExerciseItemEntity) entity).getNumbers());
                        }
                    }
                }
                // 如果题目里有且仅有一个分界线，则删除该分界线
                if (subs != null && subs.size() == 1 && subs.get(0) instanceof MarkItemEntity) {
                    removed.add(subs.get(0));
                    subs.remove(0);
                }
                if (subs.isEmpty() || tEntity.isSelect()) {
                    iterator.remove();
                }
                if (tEntity.getTopicType() == 10) {
                    tEntity.deleteTreeItems(numbers);
                }
            } else {
                // Marks and sub-items reach this branch and are removed only when an earlier title
                // put them in removed.
                if (removed.contains((BaseItemEntity) mEntity)) {
                    iterator.remove();
                }
            }
        }

        // Renumbering runs last so the numbers close the gaps left by the deleted entries.
        resetNumber(mList);
    }

    public static NumberTree makeTree2(List<int[]> list) {
        NumberTree tree = new NumberTree();

        return tree;
    }

    /**
     * 更新分界线中的文字
     *
     * @param mList
     */
    public static void updateAllMark(List<MultiItemEntity> mList) {
        // Rebuilds each title's mark text from runs of sub-items with equal marks. Each run
        // becomes "first~last题N分", or "first题N分" for a single item, and runs are joined by '，'.
        // The text goes to the most recent type 9 mark seen in that title. For items 1, 2, 3 with
        // marks 2, 2, 3, the text is "1~2题2分，3题3分". The list must start with a type 0 title,
        // because sb is only created there.
        StringBuilder sb = null;
        int count = 0;
        MarkItemEntity lastItem = null;
        BaseItemEntity temp = null;
        boolean suffix = false;
        for (int i = 0; i < mList.size(); i++) {
            MultiItemEntity item = mList.get(i);
            // Item types 2, 8 and 7 are skipped entirely: they neither start nor extend a run.
            if (item.getItemType() == 2
                    || item.getItemType() == 8
                    || item.getItemType() == 7) {
                continue;
            }

            // 9 为分界线，0 为大题标题
            switch (item.getItemType()) {
                case 9:
                    lastItem = (MarkItemEntity) item;
                    break;
                case 0:
                    // A new title closes the previous title's text. When no mark was seen there
                    // the text is discarded; the builder, suffix flag and count then restart for
                    // the new title.
                    if (count > 0 && temp != null) {
                        if (suffix) {
                            sb.append("~");
                            sb.append(temp.getNumber());
                        }
                        sb.append("题").append(format(temp.getMark())).append("分");
                        if (lastItem != null) {
                            lastItem.setContent(sb.toString());
                            lastItem = null;
                        }
                        temp = null;
                    }
                    sb = new StringBuilder();
                    suffix = false;
                    count = 0;
                    break;
                default:
                    // Entries reaching here must be BaseItemEntity. temp is the previous item: an
                    // equal mark (compared with ==) only extends the run by setting suffix, while
                    // a different mark closes the run with its last number and score and starts a
                    // new run at this item's number.
                    BaseItemEntity entity = (BaseItemEntity) item;
                    if (count > 0) {
                        if (temp.getMark() == entity.getMark()) {
                            suffix = true;
                        } else {
                            if (suffix) {
                                sb.append("~");
                                sb.append(temp.getNumber());
                                suffix = false;
                            }
                            sb.append("题");
                            sb.append(format(temp.getMark()));
                            sb.append("分，");
                            sb.append(entity.getNumber());
                        }
                    } else {
                        sb.append(entity.getNumber());
                    }
                    count++;
                    temp = entity;
            }
        }

        // The last title has no following title to close it, so its text is finished here in the
        // same way.
        if (temp != null) {
            if (suffix) {
                sb.append("~");
                sb.append(temp.getNumber());
            }
            sb.append("题").append(format(temp.getMark())).append("分");
            if (lastItem != null) {
                lastItem.setContent(sb.toString());
            }
        }
    }

    /**
     * Renumbers the flat list in one pass. Marks are skipped, and each sub-item takes number,
     * which grows by one except when needAddIndex finds the previous entry in the same question.
     * setGroupNumber then pushes the number to the rest of that question. When
     * AnswerCardConfig.isSequence() is false, each title restarts number just below its first
     * non-mark sub-item's current number, so numbering follows each title's own start. Afterwards
     * resetNumbers rebuilds every numbers array, and type 10 titles copy numbersList entries onto
     * their sub-items by position. Any exception is printed and ends the pass.
     */
    public static void resetNumber(List<MultiItemEntity> mList) {
        try {
            List<TitleItemEntity> newTopics = new ArrayList<>();
            int titleIndex = 0;
            int number = 0;
            // NumberTree nodes of the current type 10 title; null under other titles, so tree
            // updates only happen there.
            List<NumberTree> list = null;
            // 以防序号重复，即number相等
            int last = 0;
            // Index of the next tree node to receive a number. Each time an entry's new number
            // differs from last, that node's index becomes the number and listId advances, so
            // entries sharing a number fill one node.
            int listId = 0;
            for (int i = 0; i < mList.size(); i++) {
                MultiItemEntity entity = mList.get(i);
                if (entity.getItemType() == 9) {
                    continue;
                }
                if (entity instanceof BaseItemEntity) {
                    if (needAddIndex(mList, i)) {
                        number++;
                    }
                    setGroupNumber(mList, i, number);
                    if (list != null) {
                        if (((BaseItemEntity) entity).getNumber() != last) {
                            list.get(listId).index = number;
                            last = ((BaseItemEntity) entity).getNumber();
                            listId++;
                        }
                    }
                } else {
                    TitleItemEntity tEntity = (TitleItemEntity) entity;
                    tEntity.setIndex(titleIndex++);
                    // If the first sub-item is a mark, the number is read from the second one;
                    // after deleteSelection no title holds only a mark. Subtracting one lets the
                    // increment at the title's first item restore that number.
                    if (!AnswerCardConfig.isSequence() && tEntity.getSubItems().size() > 0) {
                        int sEntity;
                        MultiItemEntity mEntity = tEntity.getSubItems().get(0);
                        if (mEntity.getItemType() == 9) {
                            sEntity = 1;
                        } else {
                            sEntity = 0;
                        }
                        number = tEntity.getSubItems().get(sEntity).getNumber();
                        --number;
                    }
                    if (tEntity.getTopicType() == 10) {
                        newTopics.add(tEntity);
                        list = tEntity.getNumberTree().list;
                        listId = 0;
                    } else {
                        list = null;
                    }
                }
            }

            // Runs after the loop so every entry's question number is final before the arrays that
            // repeat it are rebuilt.
            resetNumbers(mList);

            // 重置新题型显示的number
            for (int i = 0; i < newTopics.size(); i++) {
                TitleItemEntity mEntity = newTopics.get(i);
                if (mEntity.getTopicType() == 10) {
                    List<int[]> numbersList = mEntity.getNumbersList();
                    // get(j) expects numbersList to hold one array for each sub-item, in the same
                    // order.
                    for (int j = 0; j < mEntity.getSubItems().size(); j++) {
                        BaseItemEntity entity1 = (BaseItemEntity) mEntity.getSubItems().get(j);
                        ((NewExerciseItemEntity) entity1).setNumbers(numbersList.get(j));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the entry at i the new number. For a NewItemEntity, it first scans forward over
     * neighbors of the same class and gives number to those still holding the entry's old number,
     * stopping at the first entry of another class. The entry's own number is set last because the
     * scan compares against it. Entries that are not BaseItemEntity are left alone.
     */
    public static void setGroupNumber(List<? extends MultiItemEntity> mList, int i, int number) {
        MultiItemEntity entity = mList.get(i);
        if (!(entity instanceof BaseItemEntity)) {
            return;
        }
        BaseItemEntity entity1 = (BaseItemEntity) mList.get(i);
        if (entity1 instanceof NewItemEntity) {
            for (int j = i + 1; j < mList.size(); j++) {
                MultiItemEntity entity2 = mList.get(j);
                if (!sameClass(entity1, entity2)) {
                    break;
                }
                NewItemEntity entity3 = (NewItemEntity) entity2;
                if (entity3.getNumber() == entity1.getNumber()) {
                    entity3.setNumber(number);
                }
            }
        }
        entity1.setNumber(number);
    }

    // 这里的entity理论上已经是BaseItemEntity的实例
    public static boolean needAddIndex(List<? extends MultiItemEntity> mList, int i) {
        // Returns false only when the previous entry has the same NewItemEntity class and the same
        // number. setGroupNumber at i - 1 has already written the new number onto this entry, so
        // parts of one question still match here and share it. A preceding title, mark or entry of
        // another class always gives true.
        MultiItemEntity entity = mList.get(i);
        MultiItemEntity last = null;
        if (i > 0) {
            last = mList.get(i - 1);
        }
        if (sameClass(entity, last)) {
            NewItemEntity entity1 = (NewItemEntity) entity;
            NewItemEntity last1 = (NewItemEntity) last;
            if (entity1.getNumber() == last1.getNumber()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds each NewItemEntity's numbers array: the first entry is the question number and
     * later entries are sub-question levels. A part that continues the previous part's question
     * extends it, either raising the second level by one or, when both share a prefix, raising the
     * third level by one. A part that starts a question gets [n], [n, 1] or [n, 1, 1]. For [5, 1,
     * 1] followed by [5, 1, 2], the first stays [5, 1, 1] and the second, matching its prefix,
     * becomes [5, 1, 2].
     */
    public static void resetNumbers(List<MultiItemEntity> mList) {
        for (int i = 0; i < mList.size(); i++) {
            MultiItemEntity entity = mList.get(i);
            if (entity instanceof NewItemEntity) {
                NewItemEntity entity1 = (NewItemEntity) entity;
                // The array is changed in place so its first entry follows the number resetNumber
                // just assigned.
                int[] numbers = entity1.getNumbers();
                numbers[0] = entity1.getNumber();
                MultiItemEntity last = mList.get(i - 1);
                MultiItemEntity next = null;
                if (i + 1 < mList.size()) {
                    next = mList.get(i + 1);
                }
                if (sameClass(entity, last)) {
                    NewItemEntity lastEntity = (NewItemEntity) last;
                    if (lastEntity.getNumber() == numbers[0]) {
                        int[] lastNumbers = lastEntity.getNumbers();
                        // 之前无分问
                        if (isSingleInLevel(mList, i)) {
                            // 之后为分问
                            if (sameInLevel1(entity, last)) {
                                // Both parts have a second level, so this one takes the next
                                // second-level value after its predecessor: after [5, 1] it
                                // becomes [5, 2].
                                entity1.setNumbers(new int[]{numbers[0], lastNumbers[1] + 1});
                                continue;
                            } else {
                                // With no sibling at its depth and no shared second level, the
                                // part collapses to the bare question number.
                                entity1.setNumbers(new int[]{numbers[0]});
                                continue;
                            }
                        } else {
                            // 之前为二级分问
                            if (lastNumbers.length == 2) {
                                // updateLevel2Group runs before numbers[1] changes, because it
                                // finds the part's level-2 group by its current second value; the
                                // group's later third-level parts then carry the new second value.
                                updateLevel2Group(mList, i, lastNumbers[1] + 1);
                                numbers[1] = lastNumbers[1] + 1;
                                // 该题为三级分问
                                if (numbers.length == 3) {
                                    numbers[2] = 1;
                                }
                            } else if (lastNumbers.length == 3) {
                                // 之前为三级分问
                                if (sameLevel(numbers, lastNumbers)) {
                                    // Same prefix as the previous third-level part, so only the
                                    // last level advances: after [5, 2, 1] comes [5, 2, 2].
                                    numbers[2] = lastNumbers[2] + 1;
                                } else {
                                    updateLevel2Group(mList, i, lastNumbers[1] + 1);
                                    numbers[1] = lastNumbers[1] + 1;
                                    if (numbers.length == 3) {
                                        numbers[2] = 1;
                                    }
                                }
                            }
                        }
                        // Continuing parts are finished here, so the rules below apply only to
                        // parts that start a question.
                        continue;
                    }
                }

                // 是否小问level唯一
                if (isSingleInLevel(mList, i)) {
                    // A lone part gets [n, 1] when the next entry shares its question at a second
                    // level, otherwise just [n].
                    if (sameInLevel1(entity, next)) {
                        entity1.setNumbers(new int[]{numbers[0], 1});
                    } else {
                        entity1.setNumbers(new int[]{numbers[0]});
                    }
                } else {
                    // A part with siblings at its own depth has its level-2 group reset to 1. It
                    // becomes [n, 1] when the next entry is a two-level part of the same class,
                    // otherwise [n, 1, 1].
                    updateLevel2Group(mList, i, 1);
                    if (!sameClass(entity, next) || ((NewItemEntity) next).getNumbers().length != 2) {
                        entity1.setNumbers(new int[]{numbers[0], 1, 1});
                    } else {
                        entity1.setNumbers(new int[]{numbers[0], 1});
                    }
                }
            }
        }
    }

    /**
     * 更新二级小问
     */
    private static void updateLevel2Group(List<MultiItemEntity> mList, int i, int newNumber) {
        // Writes newNumber into the second entry of the following NewItemEntity neighbors that
        // share the entry's first two values. It stops at the first neighbor that does not share
        // them, or at a non-NewItemEntity. The entry at i is not changed, and its array must still
        // hold the old second value when this runs.
        if (mList.get(i) instanceof NewItemEntity) {
            for (int j = i + 1; j < mList.size(); j++) {
                if (!(mList.get(j) instanceof NewItemEntity)) {
                    return;
                }
                if (!sameInLevel2(mList.get(i), mList.get(j))) {
                    break;
                }

                NewItemEntity entity = (NewItemEntity) mList.get(j);
                int[] numbers = entity.getNumbers();
                numbers[1] = newNumber;
            }
        }
    }


    // 是否为1级分问
    private static boolean sameInLevel1(MultiItemEntity left, MultiItemEntity right) {
        // True when both are the same NewItemEntity class, both arrays have at least two levels,
        // and their question numbers match; [5, 1] and [5, 3, 2] qualify, [5] and [5, 1] do not.
        if (sameClass(left, right)) {
            NewItemEntity leftEntity = (NewItemEntity) left;
            NewItemEntity rightEntity = (NewItemEntity) right;
            if (leftEntity.getNumbers().length > 1 && rightEntity.getNumbers().length > 1) {
                return leftEntity.getNumbers()[0] == rightEntity.getNumbers()[0];
            }
        }
        return false;
    }

    // 是否为2级分问
    private static boolean sameInLevel2(MultiItemEntity left, MultiItemEntity right) {
        // Like sameInLevel1, but the second entries must match too, so [5, 2, 1] and [5, 2, 3]
        // qualify while [5, 1, 1] and [5, 2, 1] do not.
        if (sameClass(left, right)) {
            NewItemEntity leftEntity = (NewItemEntity) left;
            NewItemEntity rightEntity = (NewItemEntity) right;
            if (leftEntity.getNumbers().length > 1 && rightEntity.getNumbers().length > 1) {
                return leftEntity.getNumbers()[0] == rightEntity.getNumbers()[0] && leftEntity.getNumbers()[1] == rightEntity.getNumbers()[1];
            }
        }
        return false;
    }

    /**
     * True only for two non-null entries of exactly the same runtime class that is a
     * NewItemEntity; a subclass and its parent do not match. Callers cast both sides to
     * NewItemEntity right after it returns true.
     */
    private static boolean sameClass(MultiItemEntity left, MultiItemEntity right) {
        return (left != null && right != null) && (left.getClass().equals(right.getClass()) && (left instanceof NewItemEntity));
    }

    /**
     * 是否为所在level下的唯一
     *
     * @param mList
     * @param i
     * @return
     */
    private static boolean isSingleInLevel(List<MultiItemEntity> mList, int i) {
        // A one-level array counts as single. Otherwise the method scans backward, then forward,
        // over contiguous entries of the same class. It returns false at the first entry whose
        // array has the same length and the same values except the last, as with [5, 2, 1] next to
        // [5, 2, 3]. Entries that are not NewItemEntity count as single.
        MultiItemEntity left = mList.get(i);
        if (left instanceof NewItemEntity) {
            NewItemEntity newLeft = (NewItemEntity) left;
            if (newLeft.getNumbers().length == 1) {
                return true;
            }

            for (int j = i - 1; j >= 0; j--) {
                MultiItemEntity right = mList.get(j);
                if (!newLeft.getClass().equals(right.getClass())) {
                    break;
                }
                if (sameLevel(newLeft.getNumbers(), ((NewItemEntity) right).getNumbers())) {
                    return false;
                }
            }
            for (int j = i + 1; j < mList.size(); j++) {
                MultiItemEntity right = mList.get(j);
                if (!newLeft.getClass().equals(right.getClass())) {
                    break;
                }
                if (sameLevel(newLeft.getNumbers(), ((NewItemEntity) right).getNumbers())) {
                    return false;
                }
            }

            return true;
        }

        return true;
    }

    /**
     * Equal length and equal values in every position except the last, so [5, 2] and [5, 4] match;
     * for one-element arrays the loop does not run, so any two match.
     */
    private static boolean sameLevel(int[] a, int[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int t = 0; t < a.length - 1; t++) {
            if (a[t] != b[t]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds "共N题，共S分" over all titles. Marks are skipped, and every other sub-item adds its mark
     * to S. Item types 8 and 7 count once per run of equal numbers, so type 8 entries numbered 4,
     * 4, 5 add two, while other types count one each. titleNum carries across titles; null input
     * gives an empty string.
     */
    public static String getSubTitle(List<MultiItemEntity> mList) {
        if (mList == null) {
            return "";
        }
        int smallTitleNum = 0;
        int titleNum = 0;
        float allScore = 0;

        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                for (BaseItemEntity subs : ((TitleItemEntity) entity).getSubItems()) {
                    if (subs.getItemType() == 9) {
                        continue;
                    }
                    allScore += subs.getMark();
                    if (subs.getItemType() == 8
                            || subs.getItemType() == 7) {
                        if (titleNum != subs.getNumber()) {
                            smallTitleNum++;
                            titleNum = subs.getNumber();
                        }
                    } else {
                        ++smallTitleNum;
                    }
                }
            }
        }

        return String.format("共%d题，共%s分", smallTitleNum, format(allScore));
    }

    /**
     * Counts one title's questions with the same rule as getSubTitle, without scores.
     */
    public static int getTopicNum(TitleItemEntity mEntity) {
        int titleNum = 0;
        int smallTitleNum = 0;
        for (BaseItemEntity entity : mEntity.getSubItems()) {
            if (entity.getItemType() == 9) {
                continue;
            }
            if (entity.getItemType() == 8
                    || entity.getItemType() == 7) {
                if (titleNum != entity.getNumber()) {
                    smallTitleNum++;
                    titleNum = entity.getNumber();
                }
            } else {
                ++smallTitleNum;
            }
        }

        return smallTitleNum;
    }

    /**
     * Returns false at the first choice entry (type 1) with an empty answer, or the first judgment
     * entry (type 3) whose answer is empty or "0". Titles and type 2 entries are skipped, and
     * other types are not checked. Every non-title entry is cast to BaseItemEntity, and types 1
     * and 3 to their own classes.
     */
    public static boolean isSetAllAnswer(List<MultiItemEntity> mList) {

        for (MultiItemEntity item : mList) {
            if (item instanceof TitleItemEntity) {
                continue;
            }
            BaseItemEntity entity = (BaseItemEntity) item;
            if (entity.getItemType() == 2) {
                continue;
            } else if (entity.getItemType() == 1) {
                String answer = ((ChoiceItemEntity) entity).getAnswer();
                if (TextUtils.isEmpty(answer)) {
                    return false;
                }
            } else if (entity.getItemType() == 3) {
                String answer = ((JudgmentItemEntity) entity).getAnswer();
                if (TextUtils.isEmpty(answer) || "0".equals(answer)) {
                    return false;
                }

            }
        }

        return true;
    }

    /**
     * Sums getTopicNum over the titles only, so sub-items that also appear as list entries are not
     * counted twice.
     */
    public static int getTotalNum(List<MultiItemEntity> mList) {
        int total = 0;
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                total += getTopicNum((TitleItemEntity) entity);
            }
        }
        return total;
    }

    /**
     * Resizes the entry's item list to exactly key parts. Shrinking drops items from the end.
     * Growing appends items that copy the first item's mark and take 1-based indexes, so going
     * from 2 to 4 adds indexes 3 and 4. Growing needs at least one existing item, since the mark
     * is read from index 0.
     */
    public static void setExerciseItemNumber(ExerciseItemEntity entity, int key) {
        List<ExerciseTopicGroupBean.Item> items = entity.getData().getItemList();
        if (items.size() == key) {
            return;
        }
        if (items.size() > key) {
            for (int i = items.size(), j = key; j < i; j++) {
                items.remove(items.size() - 1);
            }
        } else {
            for (int i = items.size(), j = i; j < key; j++) {
                ExerciseTopicGroupBean.Item item = new ExerciseTopicGroupBean.Item();
                item.setMark(items.get(0).getMark());
                item.setIndex(j + 1);
                items.add(item);
            }
        }
    }

    /**
     * Clears selected flags on titles and on every other entry; non-title entries must be
     * BaseItemEntity or the cast fails.
     */
    public static void clearSelection(List<MultiItemEntity> mList) {
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                ((TitleItemEntity) entity).setSelect(false);
                continue;
            }
            ((BaseItemEntity) entity).setSelect(false);
        }
    }

    /**
     * Looks at selected entries only. It returns 2 as soon as a selected NewItemEntity appears,
     * and 1 as soon as two selected ExerciseItemEntity entries differ in part count. Otherwise it
     * returns the shared count, or 0 when none is selected: sizes 3 and 3 give 3, sizes 3 and 4
     * give 1. A size of 0 leaves num unset, so the next size is taken instead.
     */
    public static int getExerciseItemNum(List<MultiItemEntity> mList) {
        int num = 0;
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                continue;
            }
            BaseItemEntity bEntity = (BaseItemEntity) entity;
            if (!bEntity.isSelect()) {
                continue;
            }
            if (bEntity instanceof ExerciseItemEntity) {
                List<ExerciseTopicGroupBean.Item> items = ((ExerciseItemEntity) bEntity).getData().getItemList();
                if (num == 0) {
                    num = items.size();
                } else {
                    if (num != items.size()) {
                        return 1;
                    }
                }
            } else if (bEntity instanceof NewItemEntity) {
                return 2;
            }
        }
        return num;
    }

    /**
     * False if any selected ExerciseItemEntity has showSmallNumber off; true otherwise, including
     * when no entry of that type is selected.
     */
    public static boolean isExerciseItemShowSmallNumber(List<MultiItemEntity> mList) {
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                continue;
            }
            BaseItemEntity bEntity = (BaseItemEntity) entity;
            if (!bEntity.isSelect()) {
                continue;
            }
            if (bEntity instanceof ExerciseItemEntity) {
                ExerciseItemEntity exerciseItemEntity = (ExerciseItemEntity) bEntity;
                if (!exerciseItemEntity.getData().isShowSmallNumber()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finds the mark shared by the selected choice, judgment and NewItemEntity entries and by
     * every part of selected exercise entries. Returns 2 at the first value that differs beyond
     * isEqual's tolerance, and 0 when nothing is selected. A running value of 0 counts as unset,
     * so marks 0, 3, 3 give 3.
     */
    public static float getSameMark(List<MultiItemEntity> mList) {
        float score = 0;
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                continue;
            }
            BaseItemEntity bEntity = (BaseItemEntity) entity;
            if (!bEntity.isSelect()) {
                continue;
            }
            if (bEntity instanceof ChoiceItemEntity || bEntity instanceof JudgmentItemEntity || bEntity instanceof NewItemEntity) {
                if (score == 0) {
                    score = bEntity.getMark();
                } else {
                    if (!isEqual(score, bEntity.getMark())) {
                        return 2;
                    }
                }
            } else if (bEntity instanceof ExerciseItemEntity) {
                ExerciseItemEntity exerciseItemEntity = (ExerciseItemEntity) bEntity;
                List<ExerciseTopicGroupBean.Item> items = exerciseItemEntity.getData().getItemList();
                for (ExerciseTopicGroupBean.Item item : items) {
                    if (score == 0) {
                        score = item.getMark();
                    } else {
                        if (!isEqual(score, item.getMark())) {
                            return 2;
                        }
                    }
                }
            }
        }

        return score;
    }

    /**
     * False at the first selected ChoiceItemEntity that is single; true when all selected choices
     * are multi or none is selected.
     */
    public static boolean isSelectedChoicesAllMulti(List<MultiItemEntity> mList) {
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                continue;
            }
            BaseItemEntity bEntity = (BaseItemEntity) entity;
            if (!bEntity.isSelect()) {
                continue;
            }
            if (bEntity instanceof ChoiceItemEntity) {
                if (((ChoiceItemEntity) bEntity).isSingle()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * @param mList
     * @return 选中选择题的选项数；选项数不一致时返回4，没有选中选择题时返回0
     */
    public static int getSelectedChoicesOptionNum(List<MultiItemEntity> mList) {
        // An option count of 0 on the first choice counts as not yet set, so the next choice's
        // count is taken; counts 4 and 4 give 4, while 4 and 5 give the mismatch value.
        int num = 0;
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                continue;
            }
            BaseItemEntity bEntity = (BaseItemEntity) entity;
            if (!bEntity.isSelect()) {
                continue;
            }
            if (bEntity instanceof ChoiceItemEntity) {
                int optionNum = ((ChoiceItemEntity) bEntity).getOptionNum();
                if (num == 0) {
                    num = optionNum;
                } else {
                    if (num != optionNum) {
                        return 4;
                    }
                }
            }
        }

        return num;
    }

    /**
     * Returns the getsIogsIwanMark value shared by the selected choices, 1 when two differ beyond
     * isEqual's tolerance, or 0 when none is selected; a running value of 0 counts as unset, as in
     * getSameMark.
     */
    public static float getSelectedChoicesLeakScore(List<MultiItemEntity> mList) {
        float score = 0;
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                continue;
            }
            BaseItemEntity bEntity = (BaseItemEntity) entity;
            if (!bEntity.isSelect()) {
                continue;
            }
            if (bEntity instanceof ChoiceItemEntity) {
                float score1 = ((ChoiceItemEntity) bEntity).getsIogsIwanMark();
                if (isEqual(score, 0)) {
                    score = score1;
                } else {
                    if (!isEqual(score, score1)) {
                        return 1;
                    }
                }
            }
        }

        return score;
    }

    /**
     * True when every entry after the first is 1, for arrays of one to four entries: [5], [5, 1]
     * and [5, 1, 1] give true, [5, 2] gives false. Null, empty and longer arrays give false, and
     * firstItem applies the same rule.
     */
    public static boolean isShowFirstLevelIndex(int[] numbers) {
        if (numbers == null || numbers.length == 0) {
            return false;
        }
        if (numbers.length != 0) {
            if (numbers.length == 1)
                return true;
            if (numbers.length == 2) {
                return numbers[1] == 1;
            } else if (numbers.length == 3) {
                return numbers[1] == 1 && numbers[2] == 1;
            } else if (numbers.length == 4) {
                return numbers[1] == 1 && numbers[2] == 1 && numbers[3] == 1;
            }
        }

        return false;
    }

    /**
     * Text for the levels below the question number: [5, 3] gives "3" and [5, 3, 2] gives "3.2";
     * one-entry and four-entry arrays give an empty string.
     */
    public static String getSubLevelIndex(int[] numbers) {
        if (numbers == null || numbers.length < 1) {
            return "";
        }
        if (numbers.length == 2) {
            return String.valueOf(numbers[1]);
        } else if (numbers.length == 3) {
            return String.format(Locale.getDefault(), "%d.%d", numbers[1], numbers[2]);
        }

        return "";
    }

    /**
     * Suffix shown after a question number in labels and delete messages. [5, 3] gives "(3)". A
     * third level adds the character whose code is 9311 plus that level, and a fourth adds "空" and
     * its value. The question number itself is left out.
     */
    public static String getSubLevelIndexFormat(int[] numbers) {
        if (numbers == null || numbers.length < 1) {
            return "";
        }
        if (numbers.length == 2) {
            return String.format(Locale.getDefault(), "(%d)", numbers[1]);
        } else if (numbers.length == 3) {
            return String.format(Locale.getDefault(), "(%d)%c", numbers[1], 9311 + numbers[2]);
        } else if (numbers.length == 4) {
            return String.format(Locale.getDefault(), "(%d)%c%s", numbers[1], 9311 + numbers[2], "空" + numbers[3]);
        }

        return "";
    }

    /**
     * 题序+小问 + 层级 + 空号
     *
     * @param numbers
     * @return
     */
    public static String getLevelIndexFormat(int[] numbers) {
        // Same layout as getSubLevelIndexFormat but led by the question number, so [5, 3] gives
        // "5(3)"; arrays longer than four give an empty string.
        if (numbers == null || numbers.length < 1) {
            return "";
        }
        if (numbers.length == 1) {
            return String.format(Locale.getDefault(), "%d", numbers[0]);
        } else if (numbers.length == 2) {
            return String.format(Locale.getDefault(), "%d(%d)", numbers[0], numbers[1]);
        } else if (numbers.length == 3) {
            return String.format(Locale.getDefault(), "%d(%d)%c", numbers[0], numbers[1], 9311 + numbers[2]);
        } else if (numbers.length == 4) {
            return String.format(Locale.getDefault(), "%d(%d)%c空%d", numbers[0], numbers[1], 9311 + numbers[2], numbers[3]);
        }

        return "";
    }

    /**
     * Counts selected sub-items by reading only the titles' sub-item lists; a null list gives 0.
     */
    public static int getSelectedCount(List<MultiItemEntity> mList) {
        if (mList == null) {
            return 0;
        }
        int selectedCount = 0;
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                for (BaseItemEntity subEntity : ((TitleItemEntity) entity).getSubItems()) {
                    if (subEntity.isSelect()) {
                        selectedCount++;
                    }
                }
            }
        }

        return selectedCount;
    }

    /**
     * True when every selected sub-item is a NewExerciseItemEntity; with nothing selected the
     * result is also true.
     */
    public static boolean selectAllNewExercise(List<MultiItemEntity> mList) {
        if (mList == null) {
            return false;
        }
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                for (BaseItemEntity subs : ((TitleItemEntity) entity).getSubItems()) {
                    if (subs.isSelect()) {
                        if (!(subs instanceof NewExerciseItemEntity)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same as selectAllNewExercise but for SimpleItemEntity, again true for an empty selection.
     */
    public static boolean selectAllSimple(List<MultiItemEntity> mList) {
        if (mList == null) {
            return false;
        }
        for (MultiItemEntity entity : mList) {
            if (entity instanceof TitleItemEntity) {
                for (BaseItemEntity subs : ((TitleItemEntity) entity).getSubItems()) {
                    if (subs.isSelect()) {
                        if (!(subs instanceof SimpleItemEntity)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Selected sub-items in title order, then sub-item order; the convert methods rely on this
     * order to find each question's first part before its later parts. Null gives an empty list.
     */
    public static List<BaseItemEntity> getSelectedItems(List<MultiItemEntity> mList) {
        List<BaseItemEntity> selectedItems = new ArrayList<>();
        if (mList == null) {
            return selectedItems;
        }
        for (MultiItemEntity mEntity : mList) {
            if (mEntity instanceof TitleItemEntity) {
                for (BaseItemEntity entity : ((TitleItemEntity) mEntity).getSubItems()) {
                    if (entity.isSelect()) selectedItems.add(entity);
                }
            }
        }

        return selectedItems;
    }

    /**
     * Needs at least one selected sub-item. All selected items must be NewItemEntity under one
     * title, at one depth, and that depth must be within the limit for their class.
     */
    public static boolean splitAvailable(List<MultiItemEntity> mList) {
        if (!selectOnlyExercise(mList)) {
            return false;
        }
        if (!selectedInSameTopic(mList)) {
            return false;
        }
        return sameLevelAndCanSplit(getSelectedItems(mList));
    }

    // 选中的题目是否层级相同且可拆分
    private static boolean sameLevelAndCanSplit(List<BaseItemEntity> list) {
        // All entries must be NewItemEntity with numbers arrays of one length. The first entry's
        // class picks the limit, so three-level NewExerciseItemEntity entries pass while two-level
        // SimpleItemEntity entries do not. Any other NewItemEntity class gives false.
        if (list == null || list.isEmpty()) {
            return false;
        }
        Integer levelNumber = null;
        for (BaseItemEntity baseItemEntity : list) {
            if (!(baseItemEntity instanceof NewItemEntity)) {
                return false;
            } else {
                int[] numbers = ((NewItemEntity) baseItemEntity).getNumbers();
                if (levelNumber == null) {
                    levelNumber = numbers.length;
                } else {
                    if (levelNumber != numbers.length) {
                        return false;
                    }
                }
            }
        }

        // 是否为新题型
        if (list.get(0) instanceof NewExerciseItemEntity) {
            return levelNumber <= LEVEL_NEW_EXERCISE_CAN_SPLIT;
        } else if (list.get(0) instanceof SimpleItemEntity) {
            return levelNumber <= LEVEL_SIMPLE_CAN_SPLIT;
        }

        return false;
    }

    /**
     * Compares titles by reference. The first selected NewItemEntity fixes the title, and a
     * selection under another title or any selected non-NewItemEntity gives false. No selection
     * gives true.
     */
    private static boolean selectedInSameTopic(List<MultiItemEntity> mList) {
        if (mList == null) {
            return false;
        }
        MultiItemEntity e = null;
        for (MultiItemEntity mEntity : mList) {
            if (mEntity instanceof TitleItemEntity) {
                for (BaseItemEntity entity : ((TitleItemEntity) mEntity).getSubItems()) {
                    if (!entity.isSelect()) {
                        continue;
                    }
                    if (entity instanceof NewItemEntity) {
                        if (e == null) {
                            e = mEntity;
                        } else {
                            if (e != mEntity) {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Groups the selected entries, in list order, into one TopicExercisePlus per question. A group
     * starts only at an entry that firstItem accepts. Later parts of that question are taken by
     * the inner loop, and the outer loop skips them because firstItem rejects them. Every entry
     * must be a NewExerciseItemEntity or the cast throws.
     */
    public static List<TopicExercisePlus> convertNewExerciseForServer(List<BaseItemEntity> selectedItems) {
        List<TopicExercisePlus> exercisePlusList = new ArrayList<>();
        for (int index = 0; index < selectedItems.size(); index++) {
            NewExerciseItemEntity entity = (NewExerciseItemEntity) selectedItems.get(index);
            if (firstItem(entity)) {
                TopicExercisePlus topicExercisePlus = new TopicExercisePlus();
                topicExercisePlus.setId(entity.getTopLevelId());
                topicExercisePlus.setTopicExerciseItemPluses(new ArrayList<>());
                // 当前选中大题
                if (entity.getNumbers().length != 1) {
                    // Walks forward from the first part while the question number stays the same.
                    // Two-level parts become direct items; deeper parts nest under a parent item
                    // opened by a part whose third entry is 1 and filled by the parts after it.
                    for (int j = index; j < selectedItems.size(); j++) {
                        NewExerciseItemEntity newSon = (NewExerciseItemEntity) selectedItems.get(j);
                        if (newSon.getNumber() != entity.getNumber()) {
                            break;
                        }
                        // 大题序号,numbers[0]是固定的
                        topicExercisePlus.setNumber(entity.getNumbers()[0]);
                        // 直属小题
                        if (newSon.getNumbers().length == 2) {
                            TopicExerciseItemPlus plus = convertNewExercise(newSon);
                            topicExercisePlus.getTopicExerciseItemPluses().add(plus);
                        } else {
                            // A third entry of 1 opens a new parent that carries the second level
                            // as its number and the parsed parent id; an unparsable parent id
                            // prints the stack trace and the id is not set.
                            if (newSon.getNumbers()[2] == 1) {
                                TopicExerciseItemPlus plus = new TopicExerciseItemPlus();
                                try {
                                    plus.setId(Integer.parseInt(newSon.getParentId()));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                plus.setSubTopicExerciseItemPlusList(new ArrayList<>());
                                // 分问序号
                                plus.setNumber(newSon.getNumbers()[1]);
                                plus.getSubTopicExerciseItemPlusList().add(convertNewExercise(newSon));
                                topicExercisePlus.getTopicExerciseItemPluses().add(plus);
                            } else {
                                // 添加到最后一小问
                                (topicExercisePlus.getTopicExerciseItemPluses().get(topicExercisePlus.getTopicExerciseItemPluses().size() - 1)).getSubTopicExerciseItemPlusList().add(convertNewExercise(newSon));
                            }
                        }
                    }
                    exercisePlusList.add(topicExercisePlus);
                } else {
                    // 非大题中题目
                    TopicExerciseItemPlus plus = convertNewExercise(entity);
                    // A one-level question becomes a group with a single direct item.
                    topicExercisePlus.getTopicExerciseItemPluses().add(plus);
                    topicExercisePlus.setNumber(entity.getNumbers()[0]);
                    exercisePlusList.add(topicExercisePlus);
                }
            }
        }
        return exercisePlusList;
    }

    /**
     * Produces one TopicExerciseOneFloor per question with every selected part as a flat item. A
     * floor opens at each entry firstItem accepts, and items is then pointed at that floor's list
     * so following parts land in it. Parts before the first such entry go into a list no floor
     * holds and are not returned.
     */
    public static List<TopicExerciseOneFloor> convertNewExerciseForServer2(List<BaseItemEntity> selectedItems) {
        List<TopicExerciseOneFloor> floors = new ArrayList<>();
        List<AnswerCardResBean.TopicExerciseItemOneFloor> items = new ArrayList<>();
        for (int index = 0; index < selectedItems.size(); index++) {
            NewExerciseItemEntity entity = (NewExerciseItemEntity) selectedItems.get(index);
            if (firstItem(entity)) {
                TopicExerciseOneFloor floor = new TopicExerciseOneFloor();
                floor.setId(entity.getParentId());
                items = new ArrayList<>();
                floor.setTopicExerciseOneFloorItems(items);
                floors.add(floor);
            }

            AnswerCardResBean.TopicExerciseItemOneFloor item = new AnswerCardResBean.TopicExerciseItemOneFloor();
            item.setAnswer(entity.getAnswer());
            item.setNumberTitle(entity.getNumbers());
            item.setLevel(entity.getNumbers().length);
            // With AnswerCardConfig.canOption(), the small id is the 1-based position in the
            // selection; otherwise it is the parsed entity id, or 0 when that id is not an
            // integer.
            if (AnswerCardConfig.canOption()) {
                item.setSmallId(index + 1);
            } else {
                int smallId;
                try {
                    smallId = Integer.valueOf(entity.getId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    smallId = 0;
                }
                item.setSmallId(smallId);
            }
            item.setMark(entity.getMark());
            // Mode codes: 2 for handwriting or subjective, 1 otherwise.
            item.setAnswerMode(entity.isHandWritingMode() ? 2 : 1);
            item.setCorrectMode(entity.isSubjective() ? 2 : 1);
            items.add(item);
        }

        return floors;
    }

    /**
     * The item's own number is the last entry of its numbers array, so [5, 1, 2] gives 2; an id
     * that is not an integer becomes 0 through parseInt.
     */
    private static TopicExerciseItemPlus convertNewExercise(NewExerciseItemEntity entity) {
        return new TopicExerciseItemPlus(parseInt(entity.getId()), entity.getMark(), entity.getAnswer(), entity.getStep(), entity.getNumbers()[entity.getNumbers().length - 1], entity.isHandWritingMode() ? 2 : 1, entity.isSubjective() ? 2 : 1, entity.isShowSmallNumber(), null);
    }

    /**
     * True for a question's first part: every entry after the first is 1, as in
     * isShowFirstLevelIndex, so [5, 1, 1] qualifies and [5, 2, 1] does not. Null gives false.
     */
    private static boolean firstItem(NewItemEntity entity) {
        if (entity == null) {
            return false;
        }
        int[] numbers = entity.getNumbers();
        return numbers.length == 1 ||
                (numbers.length == 2 && numbers[1] == 1) ||
                (numbers.length == 3 && numbers[1] == 1 && numbers[2] == 1) ||
                (numbers.length == 4 && numbers[1] == 1 && numbers[2] == 1 && numbers[3] == 1);
    }

    /**
     * Groups the selected SimpleItemEntity entries into one TopicShortAnswer per question. It uses
     * the same firstItem start rule as convertNewExerciseForServer but keeps a flat list of parts.
     * Each group's id comes from its first part's parent id, and every entry must be a
     * SimpleItemEntity.
     */
    public static List<TopicShortAnswer> convertSimpleForServer(List<BaseItemEntity> selectedItems) {
        List<TopicShortAnswer> answerList = new ArrayList<>();
        for (int index = 0; index < selectedItems.size(); index++) {
            SimpleItemEntity entity = (SimpleItemEntity) selectedItems.get(index);
            if (firstItem(entity)) {
                TopicShortAnswer shortAnswer = new TopicShortAnswer();
                shortAnswer.setId(entity.getParentId());
                shortAnswer.setTopicShortAnswerItems(new ArrayList<>());
                // 当前选中大题
                if (entity.getNumbers().length != 1) {
                    // Takes following parts while the question number matches; the outer loop
                    // later skips them because firstItem rejects them.
                    for (int j = index; j < selectedItems.size(); j++) {
                        SimpleItemEntity sItem = (SimpleItemEntity) selectedItems.get(j);
                        if (sItem.getNumber() != entity.getNumber()) {
                            break;
                        }

                        // 非一级题目
                        shortAnswer.setNumber(sItem.getNumbers()[0]);
                        TopicShortAnswerItem shortAnswerItem = convertSimple(sItem);
                        shortAnswer.getTopicShortAnswerItems().add(shortAnswerItem);
                    }
                    answerList.add(shortAnswer);
                } else {
                    // 一级题目
                    TopicShortAnswerItem shortAnswerItem = convertSimple(entity);
                    shortAnswer.getTopicShortAnswerItems().add(shortAnswerItem);
                    shortAnswer.setNumber(entity.getNumbers()[0]);
                    answerList.add(shortAnswer);
                }
            }
        }

        return answerList;
    }


    /**
     * Short-answer parts always send a null answer and mode codes 2 and 2 and carry the image info
     * string; the number is the last numbers entry.
     */
    private static TopicShortAnswerItem convertSimple(SimpleItemEntity entity) {
        TopicShortAnswerItem item = new TopicShortAnswerItem(parseInt(entity.getId()), entity.getMark(), null, entity.getStep(), entity.getNumbers()[entity.getNumbers().length - 1], 2, 2, entity.isShowSmallNumber());
        item.setImgInfo(entity.getImageInfoStr());
        return item;
    }

    public static void rearrangeNumber(int index, int largestNumber, List<MultiItemEntity> mList) {
        // 从index起，将每个小题的number加上largestNumber
        for (int i = index; i < mList.size(); i++) {
            MultiItemEntity entity = mList.get(i);
            // Marks are BaseItemEntity too, so their numbers shift as well, while titles do not;
            // with largestNumber 10, number 3 becomes 13.
            if (entity instanceof BaseItemEntity) {
                BaseItemEntity entity1 = (BaseItemEntity) entity;
                entity1.setNumber(entity1.getNumber() + largestNumber);
            }
        }
    }

    /**
     * True when the float has no fractional part, so 3.0 gives true and 2.5 gives false; format
     * uses this to print whole scores without ".0".
     */
    public static boolean isInt(float f){
        return (int) f == f;
    }
}
