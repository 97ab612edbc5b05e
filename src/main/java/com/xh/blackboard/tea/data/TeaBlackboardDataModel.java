package com.xh.blackboard.tea.data;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.database.BlackboardDbHelper;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's boards kept on this device: the BlackboardBean table of the blackboard database
 * under the given folder (one folder per classroom, see TeaBlackboardConfig).
 */
public class TeaBlackboardDataModel {

    private BlackboardDbHelper mDbHelper;

    public TeaBlackboardDataModel(String databaseDir) {
        // The config must point at this folder before the helper is made and opened, so that the
        // helper works on this classroom's database.
        BlackboardDataConfig.init(Utils.getContext(), databaseDir);
        mDbHelper = new BlackboardDbHelper();
        mDbHelper.init();
    }

    /**
     * The boards of the classroom, oldest update first; empty when there are none.
     */
    public List<BlackboardBean> findBlackboardList(String classroomId) {
        // After clearAll the helper is gone: reads give an empty list and writes are dropped
        // without error.
        if (mDbHelper == null) return new ArrayList<>();
        // A fresh list, so callers can change it without touching the list the helper returned.
        return new ArrayList<>(mDbHelper.findByClassroom(classroomId));
    }

    public void insertBlackboard(BlackboardBean blackboardBean) {
        if (mDbHelper != null) mDbHelper.insert(blackboardBean);
    }

    public void updateBlackboard(BlackboardBean blackboardBean) {
        if (mDbHelper != null) mDbHelper.update(blackboardBean);
    }

    public void deleteBlackboard(BlackboardBean blackboardBean) {
        if (mDbHelper != null) mDbHelper.delete(blackboardBean);
    }

    /**
     * The board is closed: this model stops using the database.
     */
    public void clearAll() {
        // Only the reference is dropped; every later call here is a no-op.
        mDbHelper = null;
    }
}
