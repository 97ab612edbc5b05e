package com.xh.synchronous.manager;

import android.text.TextUtils;

import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.notemanager.NoteFileManager;

/**
 * Saves the strokes of a favourite (collected) sync answer on this device before they are
 * uploaded; the sync pages call it only for favourites.
 */
public class SaveAnswerNoteManager {

    /**
     * 保存收藏的笔记: writes the strokes of one page (practiceId) of the answer questionId and
     * records the file in the note cache of the task (the collect branch of
     * com.xh.business_module.synchronous.manager.SaveAnswerNoteManager.saveCollectNote).
     */
    public static void saveCollectNote(String taskId, String questionId, String reply, int practiceId) {
        // An empty or null path is taken to mean no note file was written.
        String filePath = NoteFileManager.getInstance().writeNote(questionId, reply, practiceId);
        // The cache row is recorded only when the note file was written.
        if (!TextUtils.isEmpty(filePath)) {
            // Links the task, the answer and the page to the note file.
            NoteCacheDaoHelper.getInstance().noteChangeOper(taskId, questionId, practiceId, filePath);
        }
    }
}
