package com.xh.simple.stu.observer;

/**
 * What every fragment of the short-answer screen tells its host activity: it is attached, so the
 * presenter may hand it its data.
 */
public interface IBaseSimpleFragmentObserver {

    /**
     * Called once the fragment is attached; before it, the fragment has no activity.
     */
    void onAttachActivity();
}
