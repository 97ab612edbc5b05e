/*
 * Turns the data object of a survey detail reply into a SurveyBean. Scalar fields are copied, and
 * each option is read with its index, title and student count. The counts are summed into a total,
 * and the options are reordered by index before they are stored. A missing options array yields an
 * empty list and a total of zero.
 */
package com.xh.surveystu.viewmodel.utils;

import com.xh.surveystu.data.bean.SurveyBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSurveyUtil {

    public static SurveyBean parseSurvey(JSONObject jsonObject) throws JSONException {
        SurveyBean surveyBean = new SurveyBean();
        surveyBean.setSurveyId(JSONUtil.getString(jsonObject, "id"));
        // Only the value 1 marks the survey complete; any other value means not complete.
        surveyBean.setComplete(JSONUtil.getInt(jsonObject, "isComplete") == 1);
        surveyBean.setDeskTopId(JSONUtil.getString(jsonObject, "desktopId"));
        surveyBean.setOptionIndex(JSONUtil.getInt(jsonObject, "selfSelection"));
        surveyBean.setTeacherId(JSONUtil.getInt(jsonObject, "teacherId"));
        List<SurveyBean.Options> optionsList = new ArrayList<>();
        int allCount = 0;
        JSONArray jOptions = JSONUtil.getJSONArray(jsonObject, "options");
        if (jOptions != null) {
            int length = jOptions.length();
            for(int i=0;i<length;i++){
                JSONObject jOption = jOptions.getJSONObject(i);
                SurveyBean.Options options = new SurveyBean.Options();
                options.setIndex(JSONUtil.getInt(jOption, "index"));
                options.setTitle(JSONUtil.getString(jOption, "name"));
                int stuCount = JSONUtil.getInt(jOption, "stuCount");
                // Adds up the counts across options; for example, counts 3, 5 and 0 give a total
                // of 8.
                allCount += stuCount;
                options.setStuCount(stuCount);
                optionsList.add(options);
            }

            optionsList = orderOptionByIndex(optionsList);
        }
        surveyBean.setOptionsList(optionsList);
        surveyBean.setAllCount(allCount);
        return surveyBean;
    }

    // Repeatedly moves the option with the highest index from the input list to the result
    private static List<SurveyBean.Options> orderOptionByIndex(List<SurveyBean.Options> list) {

        // Gives descending order by index, so 1, 3, 2 becomes 3, 2, 1. Because the comparison is
        // strict, the earliest of several equal indices is taken first. The caller's list is
        // emptied by the removals.
        List<SurveyBean.Options> listSorted = new ArrayList<>();

        int count = list.size();

        for (int i=0;i<count;i++){
            SurveyBean.Options maxI = list.get(0);
            for (int j=0;j<list.size();j++){
                SurveyBean.Options current = list.get(j);
                if (maxI.getIndex() < current.getIndex()){
                    maxI = current;
                }
            }
            listSorted.add(maxI);
            list.remove(maxI);
        }
        return listSorted;
    }
}
