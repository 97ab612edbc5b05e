/*
 * Keeps two process-wide pools of detached views, option TextViews and exercise ViewGroups, so
 * that rows can reuse them instead of building new ones. Each pool is last-in first-out: a remove
 * call returns the most recently added view, or null when the pool is empty, and the caller must
 * then create a view itself.
 */
package com.xh.answersheet.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetViewCacheUtils {

    private static final String TAG = "AnswerSheetViewCacheUtils";
    private List<TextView> choiceCacheList;
    private List<ViewGroup> exerciseCacheList;

    private static AnswerSheetViewCacheUtils instance;

    public static AnswerSheetViewCacheUtils getInstance(){
        if(instance==null){
            synchronized (AnswerSheetViewCacheUtils.class){
                if(instance==null){
                    instance = new AnswerSheetViewCacheUtils();
                }
            }
        }
        return instance;
    }

    private AnswerSheetViewCacheUtils(){
        choiceCacheList = new ArrayList<>();
        exerciseCacheList = new ArrayList<>();
    }

    /**
     * Null is ignored, but duplicates are not checked, so a view added twice can be handed out
     * twice.
     */
    public void addChoiceItem(TextView view){
        if(view==null){
            return;
        }
        choiceCacheList.add(view);
    }
    public TextView removeChoiceItem(){
        if(choiceCacheList.isEmpty()){
            return null;
        }
        return choiceCacheList.remove(choiceCacheList.size() - 1);

    }
    public void addExerciseItem(ViewGroup view){
        if(view==null){
            return;
        }
        exerciseCacheList.add(view);
    }
    public  ViewGroup removeExerciseItem(){
        if(exerciseCacheList.isEmpty()){
            return null;
        }
        return exerciseCacheList.remove(exerciseCacheList.size() - 1);

    }

    public void clear(){
        choiceCacheList.clear();
        exerciseCacheList.clear();
    }
    /**
     * Returns a separate list, so a caller can call removeAllViews on the parent and still iterate
     * over the former children.
     */
    public List<View> getAllChildren(ViewGroup parent){
        List<View> children= new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            children.add(child);
        }
        return children;
    }
}
