/*
 * Caches pages of a task's answer overview as JSON files and reads them back, one file per task,
 * sort and page. A null read or unparsable JSON yields an empty list or 0. The rank list and total
 * come only from page 0, so they exist only after page 0 has been saved.
 */
package com.xh.common.helper;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.bean.StudentAnswerOverview;
import com.xh.common.util.FileUtil;
import com.xh.common.util.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages of a task's submission overview in files, so that the student list can be
 * shown again (or offline) without asking the server.
 */
public class WorkListHelper {

    private static String pageFile(String taskId, int page, int sort) {
        // Files go under the cache path's worklist folder as taskId_sort_page.json; task 7, sort
        // 1, page 2 gives 7_1_2.json.
        return FilePathUtil.getCachePath() + File.separator + "worklist" + File.separator + taskId + "_" + sort + "_" + page + ".json";
    }

    public static void saveToFile(String taskId, int page, int sort, StudentAnswerOverview overview) {
        // A null overview writes nothing, so any earlier file for that page stays.
        if (overview != null) {
            FileUtil.writeFile(pageFile(taskId, page, sort), GsonUtil.toJsonStr(overview));
        }
    }

    private static StudentAnswerOverview read(String taskId, int page, int sort) {
        String json = FileUtil.readFile(pageFile(taskId, page, sort));
        try {
            return json == null ? null : GsonUtil.fromJson(StudentAnswerOverview.class, json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static List<StudentAnswer> getStudentAnswers(String taskId, int page, int sort) {
        StudentAnswerOverview overview = read(taskId, page, sort);
        return overview == null || overview.getContent() == null ? new ArrayList<>() : overview.getContent();
    }

    /** The rank list of the first saved page. */
    public static List<Integer> getRankList(String taskId, int sort) {
        StudentAnswerOverview overview = read(taskId, 0, sort);
        return overview == null || overview.getRankList() == null ? new ArrayList<>() : overview.getRankList();
    }

    public static int getTotalElements(String taskId, int sort) {
        StudentAnswerOverview overview = read(taskId, 0, sort);
        return overview == null ? 0 : overview.getTotalElements();
    }
}
