/*
 * Keeps PDF page notes in one handwriting view, backed by one text file per page. Draft and normal
 * notes are kept apart by a "draft" name prefix. setNoteDirPath must run first: it copies matching
 * notes into a sibling working folder, points noteDirPath there and loads page 1. On a page turn,
 * the old window of previous, current and next pages is written back only if a change was flagged,
 * then the new window is loaded. The static covert methods rescale stored strokes without touching
 * any helper's state.
 */
package com.xh.player.util;

import android.text.TextUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.PdfHandWritingViewProcessor;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;

public class PdfHandWritingHelper {
    public static final String TEMP_NOTE_DIR = "tempNoteDir";
    public static final String TEMP_DRAFT_NOTE_DIR = "tempDraftNoteDir";
    private static final String TAG = "PdfHandWritingHelper";
    private final boolean isDraft;
    private final RecordPdfHandWritingView handWritingView;
    private final PDFView pdfView;
    /**
     * In draft mode only names containing "draft" are copied, otherwise only names without it, so
     * the two kinds never mix in one working folder.
     */
    private final FilenameFilter fileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            boolean containsDraft = name.contains("draft");
            if (isDraft) {
                return containsDraft;
            } else {
                return !containsDraft;
            }
        }
    };
    /**
     * Pages are 1-based here; the view's onPageChange receives the 0-based index cur - 1.
     */
    int curPage = 1;

    private String noteDirPath;
    /**
     * Dirty flag: set by any motion event or saved shape, cleared by savePage and clear. While it
     * is false, page turns skip writing.
     */
    private boolean noteHasChange;

    public PdfHandWritingHelper(PDFView pdfView, RecordPdfHandWritingView handWritingView) {
        this(pdfView, handWritingView, false);
    }

    public PdfHandWritingHelper(PDFView pdfView, RecordPdfHandWritingView handWritingView, boolean isDraft) {
        this.handWritingView = handWritingView;
        this.pdfView = pdfView;
        this.isDraft = isDraft;
        handWritingView.setMotionEventCallback(ev -> noteHasChange = true);
        // 保存图形后同样标记笔迹有改动
        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                noteHasChange = true;
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });
    }

    public void setNoteHasChange(boolean noteHasChange) {
        this.noteHasChange = noteHasChange;
    }

    public void clear() {
        handWritingView.clear();
        FileUtils.deleteDir(noteDirPath);
        noteHasChange = false;
    }


    public void setNoteDirPath(String dirPath) {
        File noteDir = new File(dirPath);
        // The working folder sits beside dirPath: "/a/notes" gives "/a/tempNoteDir" or
        // "/a/tempDraftNoteDir". mkdir makes one level only, and a folder that already exists is
        // kept.
        String savePath = noteDir.getParent() + File.separator + (isDraft ? TEMP_DRAFT_NOTE_DIR : TEMP_NOTE_DIR);
        File saveDir = new File(savePath);
        saveDir.mkdir();

        if (noteDir.exists()) {
            File[] noteFiles = noteDir.listFiles(fileFilter);
            if (noteFiles != null) {
                for (File noteFile : noteFiles) {
                    FileUtils.copyFileToDir(noteFile, saveDir);
                }
            }
        }
        // The path switches only after copying, and loadPage clears the view and reads pages 1 and
        // 2 from the new folder.
        noteDirPath = savePath;
        loadPage(handWritingView, 1, isDraft);
    }

    public void onPageChange(int cur, boolean pageChange) {
        if (pageChange) {
            handWritingView.setCurPage(cur);
            // Saving must come before loadPage, because loadPage clears the view. The field
            // curPage still holds the old page here, so the old window is saved.
            savePage(curPage);
            handWritingView.onPageChange(cur - 1);
            loadPage(handWritingView, cur, isDraft);
            curPage = cur;
        } else {
            // Without a real page change, only the view is told the index; nothing is saved or
            // loaded.
            handWritingView.onPageChange(cur - 1);
        }
    }

    /**
     * 保存三页笔迹数据
     */
    private void savePage(int curPage) {
        if (noteHasChange) {
            // Only pages within 1..pageCount are written: with curPage 1 of 5, pages 1 and 2 are
            // saved.
            if (curPage - 1 > 0) {
                String preStrokes = handWritingView.getStrokes(curPage - 1);
                writeNote(preStrokes, curPage - 1, isDraft);
            }
            String strokes = handWritingView.getStrokes(curPage);
            writeNote(strokes, curPage, isDraft);
            if (curPage + 1 <= pdfView.getPageCount()) {
                String nextStrokes = handWritingView.getStrokes(curPage + 1);
                writeNote(nextStrokes, curPage + 1, isDraft);
            }
            noteHasChange = false;
        }
    }

    /**
     * 加载三页笔记数据
     *
     * @param handWritingView 笔记view
     * @param curPage         当前显示页
     */
    private void loadPage(RecordPdfHandWritingView handWritingView, int curPage, boolean isDraft) {
        // Clearing first drops strokes from the previous window. A missing file reads as "", which
        // is passed to restoreToImage for that page.
        handWritingView.clear();
        String strokes = readNote(curPage, isDraft);
        //打开一页图像
        handWritingView.restoreToImage(strokes, curPage);
        if (curPage > 1) {
            String preStrokes = readNote(curPage - 1, isDraft);
            //打开上一页图像
            handWritingView.restoreToImage(preStrokes, curPage - 1);
        }
        if (curPage + 1 <= pdfView.getPageCount()) {
            String nextStrokes = readNote(curPage + 1, isDraft);
            //打开一加载下一页图像
            handWritingView.restoreToImage(nextStrokes, curPage + 1);
        }
    }

    /**
     * 写入笔记数据
     *
     * @param strokes 笔记数据
     * @param pageNum 笔记所在的页数
     */
    private String writeNote(String strokes, int pageNum, boolean isDraft) {
        try {
            File dir = new File(noteDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Page 3 is stored as "3.txt", or as "draft3.txt" in draft mode; readNote uses the
            // same rule.
            String name = pageNum + ".txt";
            if (isDraft) {
                name = "draft" + name;
            }
            File curFile = new File(noteDirPath, name);
            if (!curFile.exists()) {
                try {
                    curFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String path = curFile.getAbsolutePath();
            // Returns the absolute path on success. Any failure is printed and yields "", and
            // callers here ignore the result.
            if (FileUtils.writeFile(path, strokes)) {
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String readNote(int curPage, boolean isDraft) {
        String name = curPage + ".txt";
        if (isDraft) {
            name = "draft" + name;
        }
        File file = new File(noteDirPath, name);
        if (file.exists()) {
            return FileUtils.readFile(file.getAbsolutePath());
        }
        return "";
    }

    /**
     * 对离线pdf所有批注数据做尺寸转换
     *
     * @param renderWidth    目标宽
     * @param renderHeight   目标高
     * @param width          目标控件宽
     * @param offlineNodeDir 批注数据路径
     */
    public static HashMap<File, String> covertStroke(int renderWidth, int renderHeight, float width, String offlineNodeDir) {
        File dir = new File(offlineNodeDir);
        if (!dir.exists()) {
            return null;
        }
        // Every file in the folder is read, with no draft filter. The result maps each file to its
        // converted text, and nothing is written back. The method returns null when the folder is
        // missing or empty.
        File[] noteFiles = dir.listFiles();
        if (noteFiles != null && noteFiles.length != 0) {
            HashMap<File, String> map = new HashMap<>();
            for (File noteFile : noteFiles) {
                if (noteFile.exists()) {
                    map.put(noteFile, covertStrokeOnly(renderWidth, renderHeight, width, FileUtils.readFile(noteFile.getAbsolutePath())));
                }
            }
            return map;
        }
        return null;
    }

    /**
     * 对单页批注数据做尺寸转换
     *
     * @param renderWidth  目标宽
     * @param renderHeight 目标高
     * @param width        目标控件宽
     * @param strokes      批注数据
     * @return 转换数据
     */
    public static String covertStrokeOnly(int renderWidth, int renderHeight, float width, String strokes) {
        // Data already starting with "renderWidth,renderHeight", e.g. "1080,1920" for 1080 by
        // 1920, is returned as is. Otherwise the processor restores the strokes and re-exports
        // them at the new size.
        if (TextUtils.isEmpty(strokes) || strokes.startsWith(renderWidth + "," + renderHeight)) {
            return strokes;
        }
        PdfHandWritingViewProcessor processor = new PdfHandWritingViewProcessor(renderWidth, renderHeight, width);
        processor.restoreCanvas(strokes);
        return processor.getStrokes();
    }

}
