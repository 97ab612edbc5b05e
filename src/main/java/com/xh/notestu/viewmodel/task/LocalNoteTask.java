/*
 * Writes a note's paint data to a local file on a supplied executor, then brings the note's stored
 * paint path, remote URL and time info into line with that write.
 */
package com.xh.notestu.viewmodel.task;

import com.xh.notestu.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.concurrent.Executor;

/**
 * 保存本地笔记数据任务
 */

public class LocalNoteTask {

    /**
     * 在子线程中操作 绘制笔记本数据到文件本地
     * @param data 笔记本数据
     * @param localPath 笔记本文件路径
     * @param mWritePool 线程池
     */
    public static void savePaintToFile(NoteBean noteBean,String data, String localPath,Executor mWritePool){
        // All work, including the changes to the bean, runs on the pool thread, so the caller's
        // NoteBean is modified after this method returns.
        mWritePool.execute(() -> {
            boolean isChanged = false;
            // The file is written even when data is empty; the empty case below then deletes it
            // and clears the stored path.
            FileUtil.writeFileNoJudge(localPath, data, false);
            //更新本地笔记保存路径
            if(!TextUtil.equals(noteBean.getPaintPath(),localPath)){
                noteBean.setPaintPath(localPath);
                isChanged = true;
            }
            //判断如果数据是空，则删除文件
            if(TextUtil.isEmpty(data)){
                //更新本地笔记保存路径
                noteBean.setPaintPath("");
                //删除本地文件
                FileUtil.deleteFile(localPath);
                isChanged = true;
            }

            // 判断是否需要上传, 更新上传地址
            String paintUrl = noteBean.getPaintUrl();
            // Any existing remote URL is cleared after a local write, so the note no longer points
            // at the server copy.
            if(!TextUtil.isEmpty(paintUrl)){
                //更新上传路径
                noteBean.setPaintUrl(null);
                isChanged = true;
            }
            //更新到笔记数据
            if(isChanged){
                NoteDataModel.getInstance().updateInfo(noteBean);
            }
            // The time info is updated on every save, even when no other field changed.
            NoteDataModel.getInstance().updateTimeInfo(noteBean);
        });
    }
}
