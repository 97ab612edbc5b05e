/*
 * Keeps a student's unsubmitted fill-in-the-blank answers in DiskLruCacheHelper as a JSON list of
 * strings. Each entry is keyed by class or section id together with task id, so put, get and
 * remove must receive the same pair to reach the same entry.
 */
package com.xh.input.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.cache.DiskLruCacheHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空学生未提交的答案缓存
 */
public class CompletionStuUnSubmitAnswerCatch {

    private static Gson gson = new Gson();

    /**
     * 存学生未提交的答案数据
     *
     * @param taskId
     * @param removedList
     */
    public static final void putTempAnswerCatch(String classOrsectionId, int taskId, List<String> removedList) {
        // Serialization or cache errors are printed and swallowed, so the caller is not told when
        // a save fails.
        try {
            String listStr = gson.toJson(removedList);
            DiskLruCacheHelper.getInstance().put(getKey(classOrsectionId, taskId), listStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取学生未提交的答案数据
     *
     * @param taskId
     * @return
     */
    public static final List<String> getTempAnswerCatch(String classOrsectionId, int taskId) {
        try {
            String result = DiskLruCacheHelper.getInstance().getAsString(getKey(classOrsectionId, taskId));
            // A missing or empty entry, or any exception while reading or parsing, ends in a new
            // empty list instead of null.
            if (!TextUtils.isEmpty(result)) {
                List<String> removedList = gson.fromJson(result, new TypeToken<List<String>>() {
                }.getType());
                return removedList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * @param classOrsectionId
     * @param taskId
     * @return
     */
    private static String getKey(String classOrsectionId, int taskId) {
        // For id "c1" and task 7 the key is "c1_completion_un_submit_stuAnswer_7".
        return classOrsectionId + "_completion_un_submit_stuAnswer_" + taskId;
    }

    /**
     * 移除暂存的
     *
     * @param classOrsectionId
     * @param taskId
     */
    public static void removeAnswerCatch(String classOrsectionId, int
            taskId) {
        // Unlike put and get, this call does not catch exceptions.
        DiskLruCacheHelper.getInstance().remove(getKey(classOrsectionId, taskId));
    }
}
