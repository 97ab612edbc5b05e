package com.xh.synchronous.manager;

/**
 * Saves the strokes of a favourite (collected) sync answer on this device before they are
 * uploaded; the sync pages call it only for favourites.
 */
public class SaveAnswerNoteManager {

    /**
     * 保存收藏的笔记: writes the strokes of one page (practiceId) of the answer questionId and
     * records the file in the note cache of the task.
     */
    public static void saveCollectNote(String taskId, String questionId, String reply, int practiceId) {
        com.xh.business_module.synchronous.manager.SaveAnswerNoteManager.saveCollectNote(taskId, questionId, true, reply, practiceId);
    }
}
