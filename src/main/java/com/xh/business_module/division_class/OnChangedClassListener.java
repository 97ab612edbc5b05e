package com.xh.business_module.division_class;

import com.xh.commbean.ClassRoomShowBean;

/**
 * Told when the teacher switches the class shown in a divided (multi-class) classroom.
 */
public interface OnChangedClassListener {

    /**
     * bean is the class now shown; it is called on every switch.
     */
    void onChangedClass(ClassRoomShowBean bean);
}
