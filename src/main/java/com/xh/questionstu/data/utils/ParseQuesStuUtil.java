/*
 * Converts between a list of QuesStuNote.SmallClass entries and JSON, using the keys "time" and
 * "url" for each entry in both directions. parseSmallListToArray builds a JSON array string from
 * the list, and parseArrayToSmallList reads an already parsed JSONArray back into a new Vector.
 */
package com.xh.questionstu.data.utils;

import com.xh.questionstu.data.bean.QuesStuNote;

import frame.utils.JSONUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseQuesStuUtil
{
    public static String parseSmallListToArray(List<QuesStuNote.SmallClass> smallClassList)
    {
        // A null list returns this empty string rather than "[]", while an empty list returns
        // "[]".
        String smallClassListStr = "";
        JSONObject smallClassJsonObj = null;
        if(smallClassList != null)
        {
            JSONArray smallClassJsonArray = new JSONArray();
            for(QuesStuNote.SmallClass smallClass : smallClassList)
            {
                // A new object is made on each pass, so every array element is a separate
                // JSONObject.
                smallClassJsonObj = new JSONObject();
                try
                {
                    smallClassJsonObj.put("time", smallClass.getTime());
                    smallClassJsonObj.put("url", smallClass.getFileUrl());
                } catch (JSONException e)
                {
                    // A failed put is only logged, and the object is still appended with whatever
                    // keys were set.
                    e.printStackTrace();
                }

                smallClassJsonArray.put(smallClassJsonObj);
            }

            smallClassListStr = smallClassJsonArray.toString();
        }

        return smallClassListStr;
    }

    public static List<QuesStuNote.SmallClass> parseArrayToSmallList(JSONArray smallClassListArray) throws JSONException
    {
        // A null array throws NullPointerException here, and a non-object element makes
        // getJSONObject throw JSONException to the caller.
        int smallClassArraySize =smallClassListArray.length();
        QuesStuNote.SmallClass smallClass = null;
        List<QuesStuNote.SmallClass> smallClassList = new Vector<>();
        JSONObject smallClassObj = null;
        for(int i = 0; i < smallClassArraySize; i++)
        {
            smallClassObj = smallClassListArray.getJSONObject(i);
            smallClass = new QuesStuNote.SmallClass();
            // The keys match those written by parseSmallListToArray.
            smallClass.setTime(JSONUtil.getInt(smallClassObj, "time"));
            smallClass.setFileUrl(JSONUtil.getString(smallClassObj, "url"));
            smallClassList.add(smallClass);
        }

        return smallClassList;
    }
}
