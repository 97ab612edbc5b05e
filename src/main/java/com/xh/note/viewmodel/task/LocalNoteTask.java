package com.xh.note.viewmodel.task;

import com.xh.note.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.concurrent.Executor;

/**
 * 保存本地笔记数据任务
 */
public class LocalNoteTask {

    /**
     * Writes a page's strokes to its file on the executor and records the path in the notebook:
     * empty strokes remove the file, and a saved page drops its server url so it is sent again.
     */
    public static void savePaintToFile(NoteBean noteBean, String data, String localPath, Executor mWritePool) {
        mWritePool.execute(() -> {
            FileUtil.writeFileNoJudge(localPath, data, false);
            noteBean.setPaintPath(localPath);
            // With empty data the path is cleared and the file removed, so a page without strokes
            // keeps no file.
            if (TextUtil.isEmpty(data)) {
                noteBean.setPaintPath("");
                FileUtil.deleteFile(localPath);
            }
            // The url is cleared in both cases, so the page counts as not yet on the server.
            noteBean.setPaintUrl(null);
            // Both updates run on the write pool thread, after the file work above has finished.
            NoteDataModel.getInstance().updatePaintInfo(noteBean);
            NoteDataModel.getInstance().updateTimeInfo(noteBean);
        });
    }
}
