/*
 * Keeps the current class state and the auto-class state in static fields and pushes state changes
 * to listeners. UP_CLASS_STATE maps a server time status to a state and stores it. doUpState
 * stores a state and notifies listeners, and the query methods read the stored state. On a teacher
 * client whose config reports an outline class, the state counts as automatic: doUpState stops
 * storing it, isUpClass and checkUpClass return false, and isEndUpClass returns true. The instance
 * only carries a date formatter; everything else is static and shared.
 */
package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UpClassStateHelper {

    public interface OnUpClassStateListener {
        void upClassState(UpClassState upClassState);
    }

    public enum UpClassState {
        DEFAULT_UP_CLASS, //默认状态
        NOT_UP_CLASS,//没有上课
        UP_CLASS, //上课
        END_UP_CLASS, //下课了
        LOADING_UP_CLASS, //正在上课
        PAUSE_CLASS //暂停上课
    }

    private static volatile UpClassStateHelper instance;
    /**
     * Static list, created on first add and set to null by clearListenerList().
     */
    private static List<OnUpClassStateListener> onDeskChangeListenerList;
    private static UpClassState upClassState = UpClassState.DEFAULT_UP_CLASS;
    // 自动上下课状态
    private static UpClassState autoClassState = UpClassState.DEFAULT_UP_CLASS;
    /**
     * Reused by timeConvert, which changes its pattern on each call; SimpleDateFormat is not
     * thread-safe, so concurrent calls can interfere.
     */
    private SimpleDateFormat simpleDateFormat;

    private UpClassStateHelper() {
        simpleDateFormat = new SimpleDateFormat();
    }


    public static UpClassStateHelper getInstance() {
        if (instance == null) {
            synchronized (UpClassStateHelper.class) {
                if (instance == null)
                    instance = new UpClassStateHelper();
            }
        }
        return instance;
    }


    public static void setUpClassState(UpClassState upClass) {
        upClassState = upClass;
    }

    public static UpClassState getAutoClassState(){
        return autoClassState;
    }

    /**
     * Open maps to END_UP_CLASS and closed to DEFAULT_UP_CLASS; upClassState is left untouched.
     */
    public static UpClassState autoUpClassState(boolean isOpen) {
        autoClassState = isOpen ? UpClassState.END_UP_CLASS : UpClassState.DEFAULT_UP_CLASS;
        return autoClassState;
    }

    public static void doUpState(UpClassState upClassState) {
        // In teacher-auto mode the state is not stored, but listeners still receive it.
        if (!isTeacherAuto()) {
            setUpClassState(upClassState);
        }
        if (onDeskChangeListenerList != null) {
            // Iterates over a copy so a listener can add or remove listeners inside its callback
            // without a ConcurrentModificationException.
            for (OnUpClassStateListener onUpClassStateListener : new ArrayList<>(onDeskChangeListenerList)) {
                onUpClassStateListener.upClassState(upClassState);
            }
        }
    }

    public static void addUpStateChangeListener(OnUpClassStateListener onDeskChangeListener) {
        if (onDeskChangeListenerList == null) {
            onDeskChangeListenerList = new ArrayList<>();
        }
        // Unlike the add methods of the other helpers, this does not call the new listener
        // straight away.
        if (onDeskChangeListener != null && !onDeskChangeListenerList.contains(onDeskChangeListener)) {
            onDeskChangeListenerList.add(onDeskChangeListener);
        }
    }

    public static void removeUpStateChangeListener(OnUpClassStateListener onDeskChangeListener) {
        if (onDeskChangeListenerList == null)
            return;
        if (onDeskChangeListener == null)
            return;
        onDeskChangeListenerList.remove(onDeskChangeListener);
    }

    public static void clearListenerList() {
        onDeskChangeListenerList = null;
    }


    public static boolean isPauseClass() {
        return upClassState == UpClassState.PAUSE_CLASS;
    }


    /**
     * Time status 2 maps to UP_CLASS, 3 to END_UP_CLASS, 4 to LOADING_UP_CLASS or NOT_UP_CLASS
     * depending on hasToClass, and anything else to DEFAULT_UP_CLASS. Unlike doUpState, the result
     * is stored even in teacher-auto mode, and listeners are not told.
     */
    public static UpClassState UP_CLASS_STATE(boolean hasToClass, int time_status) {
        switch (time_status) {
            case 2:
                upClassState = UpClassState.UP_CLASS;
                break;
            case 3:
                upClassState = UpClassState.END_UP_CLASS;
                break;
            case 4:
                if (hasToClass) {
                    upClassState = UpClassState.LOADING_UP_CLASS;
                } else
                    upClassState = UpClassState.NOT_UP_CLASS;
                break;
            default:
                upClassState = UpClassState.DEFAULT_UP_CLASS;
                break;

        }
        return upClassState;
    }

    public static boolean checkUpClass() {
        // A paused class counts as in class, e.g. PAUSE_CLASS gives true unless teacher-auto
        // applies.
        boolean state = (upClassState == UpClassState.UP_CLASS || upClassState == UpClassState.PAUSE_CLASS);
        if(isTeacherAuto()) return false;
        return state;
    }

    public static boolean isUpClass() {
        if (isTeacherAuto())
            return false;
        return upClassState == UpClassState.UP_CLASS || upClassState == UpClassState.PAUSE_CLASS;
    }

    public static boolean isEndUpClass() {
        if (isTeacherAuto())
            return true;
        return upClassState == UpClassState.END_UP_CLASS;
    }

    public static UpClassState getUpClassState() {
        return upClassState;
    }

    /**
     * Returns an empty string when the pattern is invalid or formatting throws.
     */
    public final String timeConvert(String patten, long time) {
        try {
            simpleDateFormat.applyPattern(patten);
            return simpleDateFormat.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Resets both states but keeps the listeners.
     */
    public static void resetUpState() {
        upClassState = UpClassState.DEFAULT_UP_CLASS;
        autoClassState = UpClassState.DEFAULT_UP_CLASS;
    }

    /**
     * 老师自动上下课操作
     *
     * @return true 自动控制 false 手动控制
     */
    private static boolean isTeacherAuto() {
        // Student clients are never in auto mode.
        if (RoleJudgmentHelper.getInstance().isTeacherClient())
            return ClassRoomConfig.getInstance().isOutLineClass();
        return false;
    }

    /**
     * True only when the class is neither in progress (paused included) nor ended, so it is always
     * false in teacher-auto mode, where isEndUpClass is true.
     */
    public static boolean notClass() {
        return !isUpClass() && !isEndUpClass();
    }
}
