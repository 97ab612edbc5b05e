/*
 * Holds the student home page's class list settings: one lazily created instance keeps the chosen
 * class-name and class-type filter items, and static members give layout and paging sizes and
 * store a per-student flag through XHSPUtil. The constructor seeds both filters from
 * FilterItemsAbilitiesHelper. The setters then replace them, so the getters return whatever was
 * set last.
 */
package com.xh.smartclassstu.homepage;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

public class ClassListConfig {
    
    private FilterItem classNameFilterItem;
    private FilterItem classTypeFilterItem;
    
    
    
    public static final int ITEM_SPACE_SIZE = 5;
    public static final int LINE_ITEM_COUNT = 4;
    public static final int LINE_ITEM_COUNT_COURSE = 2;
    public static final int PAGE_SIZE = 20;
    
    
    private static ClassListConfig instance = null;
    
    public static final int[] HEAD_BG_COLORS = new int[]{R.drawable.teacher_textview_circleff_bg,
            R.drawable.teacher_textview_circlede_bg,
            R.drawable.teacher_textview_circlefca_bg
    };


    /**
     * Built once when the class is initialized, so the key carries the student id current at that
     * moment; a later change of student id does not change the key.
     */
    private static final String STU_EXPLAIN_SP_KEY = "stu_explain_sp_key_" + StudentClassRoomConfig.getInstance().getStudentId();
    
    
    /**
     * Double-checked lookup: the lock is taken only while instance is still null, and the inner
     * check keeps two threads that both passed the outer check from each building an instance.
     */
    public static ClassListConfig getInstance() {
        if(instance == null) {
            synchronized (ClassListConfig.class) {
                if(instance == null) {
                    instance = new ClassListConfig();
                }
            }
        }
        return instance;
    }
    public static void setExplainConfig(boolean hasExplain) {
        XHSPUtil.put(STU_EXPLAIN_SP_KEY,hasExplain);
    }
    public static boolean getExplainConfig() {
        return XHSPUtil.getBoolean(STU_EXPLAIN_SP_KEY);
    }
    
    
    
    private ClassListConfig() {
        // The class-name filter defaults to the first entry and stays null when that list is
        // empty; the class type takes the first class-type entry.
        ArrayList<FilterItem> teacherFilterItems = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        if (!Utils.isListEmpty(teacherFilterItems)) {
            setLimitByClassName(teacherFilterItems.get(0));
        }
        setLimitByClassType(FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems().get(0));
    }

    public void setLimitByClassName(FilterItem classNameFilterItem) {
        this.classNameFilterItem = classNameFilterItem;
    }
    public void setLimitByClassType(FilterItem filterItem){
        this.classTypeFilterItem=filterItem;
    }
    public FilterItem getClassTypeFilterItem() {
        return classTypeFilterItem;
    }
    public FilterItem getClassNameFilterItem(){
        return classNameFilterItem;
    }
}
