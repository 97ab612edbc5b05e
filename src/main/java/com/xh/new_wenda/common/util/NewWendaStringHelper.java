/*
 * Resolves string resource ids for the wenda module, swapping in training-platform wording for a
 * fixed set of twelve ids when the current classroom comes from the training platform. A lazily
 * created singleton reads the teacher or student classroom config on every call, so the choice
 * follows the current config with no cached state.
 */
package com.xh.new_wenda.common.util;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;

public class NewWendaStringHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NewWendaStringHelper instance;

    public static NewWendaStringHelper getInstance() {
        if (instance == null) {
            synchronized (NewWendaStringHelper.class) {
                if (instance == null) {
                    instance = new NewWendaStringHelper();
                }
            }
        }
        return instance;
    }

    private NewWendaStringHelper() {
    }

    /**
     * The training flag is read again on each call, so a config change takes effect on the next
     * lookup.
     */
    public String getString(int id) {
        boolean isFromTrainingPlatform = false;
        // Teacher clients read ClassRoomConfig and all other clients read StudentClassRoomConfig,
        // so each role follows its own classroom state.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            isFromTrainingPlatform = ClassRoomConfig.getInstance().isFromTrainingPlatform();
        } else {
            isFromTrainingPlatform = StudentClassRoomConfig.getInstance().isFromTrainingPlatform();
        }
        if (isFromTrainingPlatform) {
            // Each listed id maps to a resource named the same with a "_training" suffix. For
            // example, R.string.wenda_all becomes R.string.wenda_all_training when the flag is
            // set.
            if (id == R.string.wenda_all) {
                return Utils.getString(R.string.wenda_all_training);
            } else if (id == R.string.wenda_stu_asking) {
                return Utils.getString(R.string.wenda_stu_asking_training);
            } else if (id == R.string.wenda_new_question) {
                return Utils.getString(R.string.wenda_new_question_training);
            } else if (id == R.string.wenda_delete_question) {
                return Utils.getString(R.string.wenda_delete_question_training);
            } else if (id == R.string.wenda_old_question) {
                return Utils.getString(R.string.wenda_old_question_training);
            } else if (id == R.string.wenda_my_question) {
                return Utils.getString(R.string.wenda_my_question_training);
            } else if (id == R.string.wenda_ask_question) {
                return Utils.getString(R.string.wenda_ask_question_training);
            } else if (id == R.string.wenda_ask_question_stu) {
                return Utils.getString(R.string.wenda_ask_question_stu_training);
            } else if (id == R.string.wenda_ask_question_type) {
                return Utils.getString(R.string.wenda_ask_question_type_training);
            } else if (id == R.string.wenda_top_right) {
                return Utils.getString(R.string.wenda_top_right_training);
            } else if (id == R.string.wenda_no_question) {
                return Utils.getString(R.string.wenda_no_question_training);
            } else if (id == R.string.wenda_ask_question_suc) {
                return Utils.getString(R.string.wenda_ask_question_suc_training);
            }
        }
        // Reached for any id outside the twelve mapped ones, or when the flag is false, and
        // returns the ordinary resource.
        return Utils.getString(id);
    }

}
