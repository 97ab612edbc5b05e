/*
 * Packs the chosen options of up to ten multiple-choice questions, each offering options A to F,
 * into one long, and decodes such values. An instance is built in two steps: the constructor
 * stores the question count, then put calls OR option bits into each question's 6-bit group, and
 * getContent returns the packed value. The static methods read packed values back: getNum and
 * getAnswerBit split the count from the answer bits, and getRightNum compares groups against a
 * student's value. getAnswerList, getSelectNums and staticsStuAnswers turn the groups into lists.
 */
package com.xh.quickchoice.common;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * 位运算存储答案
 *
 */
public class SelectorAnswerBitContent implements SelectorAnswerContent {


    //控制选项状态 ABCDEF
    private static final long ANSWER_OPTION_MASK = 0x3F;
    //控制答案 除去前4位
    private static final long ANSWER_MASK = 0xFFFFFFFFFFFFFFFL;
    //控制题目数量
    private static final int ANSWER_SHIFT = 60;
    //最大题目数量
    private static final int MAX_QUESTION_NUM = 10;


    /**
     * Maps an option letter to its bit within a 6-bit group, from A at the lowest bit to F at bit
     * 5.
     */
    private static final Map<String, Long> ANSWER_MAP = Maps.newHashMap();

    static {

        //空选项
        ANSWER_MAP.put("", 0L);

        ANSWER_MAP.put("A", 1L);
        ANSWER_MAP.put("B", 1L << 1);
        ANSWER_MAP.put("C", 1L << 2);
        ANSWER_MAP.put("D", 1L << 3);
        ANSWER_MAP.put("E", 1L << 4);
        ANSWER_MAP.put("F", 1L << 5);
    }


    /**
     * 高4位为题目数量，低60位每6位存一题的选项
     * |1111|111111|111111| ... |111111
     * 数量   下标9   下标8   ...   下标0
     */
    private long content;

    /**
     * The count is stored in the top 4 bits; for example, num 3 gives 3L << 60 with all answer
     * bits clear.
     */
    public SelectorAnswerBitContent(int num) {
        if (num > MAX_QUESTION_NUM) {
            throw new IllegalArgumentException("question max num is :" + MAX_QUESTION_NUM);
        }
        content |= (long) num << ANSWER_SHIFT;
    }

    public void calculateAnswer() {

    }

    /**
     * Counts questions whose 6-bit group in mine equals the one in content exactly, so a
     * multi-select answer counts only if every option matches. For example, a key of A and B+C
     * against a student's A and B gives 1. The question count is read from content only.
     */
    public static int getRightNum(long content, long mine) {
        int num = getNum(content);
        long answer = getAnswerBit(content);
        long stuAnswer = mine;
        int count = 0;
        for (int i = 0; i < num; i++) {
            long op = answer & ANSWER_OPTION_MASK;
            long stuOp = stuAnswer & ANSWER_OPTION_MASK;
            if (op == stuOp) {
                count++;
            }
            answer >>= 6;
            stuAnswer >>= 6;
        }
        return count;
    }

    /**
     * Pairs the two lists by position and sums the per-pair counts; lists of different sizes throw
     * IllegalArgumentException, and empty lists give 0.
     */
    public static int getRightNum(List<Long> contentList, List<Long> actualAnswerBitList) {
        if (contentList.size() != actualAnswerBitList.size()) {
            throw new IllegalArgumentException("contentList'size  is different with actualAnswerBitList");
        }
        int i = 0;
        for (int j = 0; j < contentList.size(); j++) {
            long content = contentList.get(j);
            long actualAnswerBit = actualAnswerBitList.get(j);
            i += getRightNum(content, actualAnswerBit);
        }
        return i;
    }
//根据content 和actualAnswerBit 计算出 答对的数量


    public static List<List<Integer>> getAnswerList(long content) {
        // Decodes each question into the indices of its set options, 0 for A up to 5 for F: group
        // 0b000101 becomes [0, 2], and an empty group becomes an empty list.
        long answer = getAnswerBit(content);
        int num = getNum(content);
        List<List<Integer>> answerList = Lists.newArrayListWithCapacity(num);
        for (int i = 0; i < num; i++) {
            List<Integer> selectList = Lists.newArrayListWithCapacity(6);
            long op = answer & ANSWER_OPTION_MASK;
            for (int j = 0; j < 6; j++) {
                if ((op & 1) == 1) {
                    selectList.add(j);
                }
                op >>= 1;
            }
            answerList.add(selectList);
            answer >>= 6;
        }
        return answerList;
    }

    /**
     * 获取真正答案list
     */
    public static List<Integer> getSelectNums(Long realSelect, int max) {
        // Adds a 1 for each nonempty group among the first max questions, so the list's size is
        // the number of answered questions: groups A, empty, B with max 3 give [1, 1]. A null
        // realSelect fails when it is unboxed.
        long answer = getAnswerBit(realSelect);
        List<Integer> selectList = Lists.newArrayListWithCapacity(max);
        for (int i = 0; i < max; i++) {
            long op = answer & ANSWER_OPTION_MASK;
            if (op != 0) {
                selectList.add(1);
            }
            answer >>= 6;
        }
        return selectList;
    }


    /**
     * Returns six 0/1 flags per question, one for each option A to F. The binary string is
     * reversed so that character j is bit j, and positions past its length are padded with 0:
     * group 0b110 gives "110", reversed "011", then [0, 1, 1, 0, 0, 0].
     */
    public static List<List<Integer>> staticsStuAnswers(long answerBitList, int max) {
        long answer = getAnswerBit(answerBitList);
        List<List<Integer>> optionsStatics = Lists.newArrayListWithCapacity(max);
        for (int i = 0; i < max; i++) {
            List<Integer> selectList = Lists.newArrayListWithCapacity(6);
            long op = answer & ANSWER_OPTION_MASK;
            String toBinaryString = Long.toBinaryString(op);

            StringBuffer temp = new StringBuffer(toBinaryString);
            String optionString = temp.reverse().toString();

            for (int j = 0; j < 6; j++) {
                if (optionString.length() - 1 >= j) {
                    int select = Integer.parseInt(String.valueOf(optionString.charAt(j)));
                    selectList.add(j, select);
                } else {
                    selectList.add(j, 0);
                }
            }
            optionsStatics.add(selectList);
            answer >>= 6;
        }
        return optionsStatics;
    }

    /**
     * ORs each option's bit into the group for index, so repeated calls add options and never
     * clear them; put(2, "B", "D") sets (2 | 8) << 12. An index above 9 throws, and an unknown
     * letter throws after the options before it have already been set.
     */
    @Override
    public void put(int index, String... op) {
        if (index > MAX_QUESTION_NUM - 1) {
            throw new IllegalArgumentException("answer index over max num : " + MAX_QUESTION_NUM);
        }
        for (String s : op) {
            Long num = ANSWER_MAP.get(s);
            if (num == null) {
                throw new IllegalArgumentException("have not this option :" + s);
            }
            content |= (num << (index * 6));
        }
    }

    @Override
    public long getContent() {
        return content;
    }

    /**
     * Clears the 4 count bits and keeps the 60 answer bits.
     */
    public static long getAnswerBit(long content) {
        return content & ANSWER_MASK;
    }

    /**
     * The unsigned shift yields a count from 0 to 15 without sign extension.
     */
    public static int getNum(long content) {
        return (int) (content >>> ANSWER_SHIFT);
    }

}
