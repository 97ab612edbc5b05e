package com.xh.business_module.arouter;

/**
 * Told when the teacher's student list opens or closes and when its talk (communicate) state
 * changes.
 */
public interface IStudentListListener {

    /**
     * Called with true when the list opens and false when it closes.
     */
    void onOpenOrCloseStatusChange(boolean open);

    void onCommunicateStatusChange(boolean communicate);
}
