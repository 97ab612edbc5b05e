/*
 * Keeps the handwriting layer of a PDF viewer in step with per-page note files on disk. The
 * constructor hooks touch and geometry-save events to mark notes dirty, and onPageChange saves the
 * pages around the old page before loading the pages around the new one. Each page is a text file
 * in noteDirPath named by page number, with an optional draft prefix, and every successful write
 * is also recorded in the note cache database. When a page has no content locally, a recovery
 * service is started, and the message listener applies recovered strokes and the recorded area
 * size. Static helpers queue cache uploads and convert stroke strings into PDF coordinates.
 */
package com.xh.pdf.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.github.barteksc.pdfviewer.PDFView;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

import frame.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PdfHandWritingHelper {
    /**
     * Default directory. setNoteId replaces it with the task's own note folder, and setNoteDirPath
     * can override it directly.
     */
    private String noteDirPath = FilePathUtil.getNotePath() + "/temp";
    /**
     * One-based page number. saveNote and loadNote treat 1 as the first page and
     * pdfView.getPageCount() as the last.
     */
    private int curPage = 1;
    private PDFView pdfView;
    private PdfHandWritingView handWritingView;
    private String noteId;
    /**
     * Set by touches, saved geometry and clear(). It is reset only at the end of saveNote, after
     * the three-page window has been written.
     */
    private boolean noteHasChange;//笔记是否有改变
    /**
     * Static, so the size recovered by one instance is shared with all others and with the static
     * uploadNote. A value of 0 means no recorded size, and uploadNote then falls back to the
     * current screen size.
     */
    private static int lastHeight;
    private static int lastWidth;
    //是否填充宽度
    private boolean fillWidth;

    public PdfHandWritingHelper(PDFView pdfView, PdfHandWritingView handWritingView) {
        this.pdfView = pdfView;
        this.handWritingView = handWritingView;
        // Any touch the view reports marks the notes as changed, so the next saveNote writes the
        // files even if the touch drew nothing.
        handWritingView.setMotionEventCallback(new MotionEventCallback() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                noteHasChange = true;
            }
        });
        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                noteHasChange = true;
            }

            // A cancelled geometry leaves noteHasChange as it was.
            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });
    }

    /**
     * Recovery results reach this helper only while msgListener is registered, so every add should
     * be paired with removeMsgListener.
     */
    public void addMsgListener() {
        ContextMessage.addMessageListener(msgListener);
    }

    public void removeMsgListener() {
        ContextMessage.removeMessageListener(msgListener);
    }

    ContextMessage.IMessageListener msgListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(final String action, Object obj) {
            // Recovered page strokes are applied only when their task id matches this helper's
            // noteId; messages for other tasks are ignored.
            if ("recover_current_page_handwriting".equals(action)) {
                RecoverNoteCache recoverNoteCache = (RecoverNoteCache) obj;
                if (recoverNoteCache.getTaskId().equals(noteId)) {
                    handWritingView.restoreToImage(recoverNoteCache.getHandWrite(), recoverNoteCache.getPageNo());
                }
            } else if ("recover_note_cache_success".equals(action)) {
                GetNoteCacheDataResponseBean recoverNoteCache = (GetNoteCacheDataResponseBean) obj;
                lastHeight = recoverNoteCache.getTeaAreaHeight();
                lastWidth = recoverNoteCache.getTeaAreaWidth();
                // Scales only when both sizes are recorded and both differ from the current
                // screen; if just one dimension differs, strokes keep their original scale.
                // Example: recorded 1920x1200 on a 2560x1600 screen with fillWidth false gives
                // 1600 / 1200 ≈ 1.333.
                if (lastWidth != 0 && lastHeight != 0 && lastWidth != SimpleCommonUtils.getRealWidth()
                        && lastHeight != SimpleCommonUtils.getRealHeight()) {
                    float scaleOffset =fillWidth?((float) SimpleCommonUtils.getRealWidth()) / ((float) lastWidth)
                            :((float) SimpleCommonUtils.getRealHeight()) / ((float) lastHeight);
                    handWritingView.setStrokesScaleOffset(scaleOffset);
                }
                // After the size is applied, asks for the current page to be recovered, passing
                // curPage both as the page and as the current page, non-draft.
                StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(noteId, curPage, curPage, false);
            }
        }
    };


    /**
     * Marks the notes dirty so the next save writes the now-empty pages over their files.
     */
    public void clear() {
        handWritingView.clear();
        noteHasChange = true;
    }

    public static String getOriginNotePath(String taskId) {
        return FilePathUtil.getNotePath() + File.separator + taskId;
    }

    public void setNoteDirPath(String noteDirPath) {
        this.noteDirPath = noteDirPath;
    }

    /**
     * Also moves noteDirPath to notePath/noteId, discarding any earlier setNoteDirPath value. Call
     * setNoteDirPath afterwards if a different folder is needed.
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;
        this.noteDirPath = getOriginNotePath(noteId);
    }

    /**
     * Order matters: saveNote still uses the old curPage, so it writes the old window before
     * curPage moves. Example: going from 5 to 6 saves pages 4, 5 and 6, then clears the view and
     * loads 6, 5 and 7.
     */
    public void onPageChange(int position) {
        handWritingView.setCurPage(position);
        saveNote();
        curPage = position;
        loadNote(handWritingView, position, false);
    }

    /**
     * Writes nothing unless something changed. The window is curPage-1 to curPage+1, clipped to
     * 1..pageCount, so page 1 writes only pages 1 and 2.
     */
    public void saveNote() {
        if (noteHasChange) {
            if (curPage - 1 > 0)
                writeNote(handWritingView.getStrokes(curPage - 1), curPage - 1, false);
            writeNote(handWritingView.getStrokes(curPage), curPage, false);
            if (curPage + 1 <= pdfView.getPageCount())
                writeNote(handWritingView.getStrokes(curPage + 1), curPage + 1, false);
            noteHasChange = false;
        }
    }


    /**
     * Clearing first drops the strokes of every page in the view, so only the current page and its
     * existing neighbours remain after loading.
     */
    private void loadNote(PdfHandWritingView handWritingView, int from, boolean isDraft) {
        handWritingView.clear();
        loadPage(handWritingView, from, isDraft);
        if (from > 1) {
            loadPage(handWritingView, from - 1, isDraft);
        }
        if (from + 1 <= pdfView.getPageCount()) {
            loadPage(handWritingView, from + 1, isDraft);
        }
    }

    private void loadPage(PdfHandWritingView handWritingView, int page, boolean isDraft) {
        String content = readNote(page, isDraft);
        handWritingView.restoreToImage(content, page);
        // An empty read starts recovery only when NoteFileManager also reports no file for the
        // page. The recovered strokes arrive later through msgListener.
        if (TextUtils.isEmpty(content) && !NoteFileManager.getInstance().checkFileHasExit(noteId, page, isDraft)) {
            StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(noteId, page, curPage, isDraft);
        }
    }


    /**
     * File name is page + ".txt", prefixed with "draft" for drafts (for example draft3.txt or
     * 3.txt). Returns the absolute path after a successful write, which is also recorded via
     * noteChangeOper. Returns "" when the write reports failure or throws, and only a thrown
     * exception is sent to the operation log.
     */
    public String writeNote(String content, int page, boolean isDraft) {
        try {
            File dir = new File(noteDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            StringBuilder noteFileName = new StringBuilder();
            if (isDraft) {
                noteFileName.append("draft");
            }
            noteFileName.append(page);
            noteFileName.append(".txt");
            File noteFile = new File(noteDirPath, noteFileName.toString());
            if (!noteFile.exists()) {
                try {
                    noteFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String path = noteFile.getAbsolutePath();
            ZhLog.logNoToSave("本地写入笔记:" + path);
            boolean result = FileUtil.writeFile(path, content);
            if (result) {
                NoteCacheDaoHelper.getInstance().noteChangeOper(noteId, page, path);
                return path;
            }
        } catch (Exception e) {
            String errorMsg = "存储文件失败:" + e.getMessage();
            OperationLogHelper.getInstance().startOperationLogService(errorMsg);
        }
        return "";
    }

    /**
     * Uses the same naming as writeNote and returns "" when the file does not exist, which
     * loadPage treats as a missing page.
     */
    public String readNote(int page, boolean isDraft) {
        StringBuilder noteFileName = new StringBuilder();

        if (isDraft) {
            noteFileName.append("draft");
        }
        noteFileName.append(page);
        noteFileName.append(".txt");

        File noteFile = new File(noteDirPath, noteFileName.toString());
        if (noteFile.exists()) {
            ZhLog.logNoToSave("读取笔记: page:" + page + "   地址:" + noteFile.getAbsolutePath());
            return FileUtil.readFile(noteFile.getAbsolutePath());
        } else {
            return "";
        }
    }

    /**
     * Starts the whole-task cache recovery service with only the task id; isDraft is not passed to
     * it.
     */
    public static void recoverNote(String taskId, boolean isDraft) {
        StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);
    }

    /**
     * Entries whose local file is gone are deleted from the cache database first, so the upload
     * service is started after the database no longer lists those missing files.
     */
    public static void uploadNote(String taskId, float mPdfViewScale) {
        ArrayList<NoteCache> list = NoteCacheDaoHelper.getInstance().queryAllNeedUploadNoteCache(taskId);
        for (int i = 0; i < list.size(); i++) {
            NoteCache noteCache = list.get(i);
            File file = new File(noteCache.getLocalPath());
            if (!file.exists()) {
                HLog.e("PdfHandWritingHelper", file.getAbsolutePath() + " 不存在");
                NoteCacheDaoHelper.getInstance().deleteNoteCache(taskId, noteCache.getPageNo(), noteCache.getNoteFrom());
            }
        }
        // Example: if no size was ever recovered, both values are 0 and the current real screen
        // height and width are sent instead.
        int teaAreaHeight  =lastHeight;
        int teaAreaWidth = lastWidth;
        if(lastHeight==0){
            teaAreaHeight  =SimpleCommonUtils.getRealHeight();
        }
        if(lastWidth==0){
            teaAreaWidth =SimpleCommonUtils.getRealWidth();
        }

        startStopSyncUploadCacheServicePdf(taskId,teaAreaHeight,teaAreaWidth ,mPdfViewScale);
    }


    /**
     * The lastHeight and lastWidth parameters hide the static fields of the same name; the values
     * put in the intent are the arguments. setPackage restricts the service intent to this app.
     */
    private static void startStopSyncUploadCacheServicePdf(String taskId,int lastHeight,int lastWidth,float mPdfViewScale) {
        Intent intent = new Intent();
        intent.putExtra("ppt_upload_taskid", taskId);
        intent.putExtra("ppt_current_classroomname", StudentClassRoomConfig.getInstance().getClassName());
        intent.putExtra("teaAreaHeight", lastHeight);
        intent.putExtra("teaAreaWidth", lastWidth);
        intent.putExtra("class_id", StudentClassRoomConfig.getInstance().getClassRoomId());
        intent.putExtra("desktop_id", StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        intent.putExtra("pdf_scale", mPdfViewScale);
        intent.setAction("note_cache_upload_action");
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(intent);
    }

    /**
     * Input is a version prefix followed by '='-separated strokes, each with '#' fields: type, a
     * kept field, points "x,y,z;...", rect "l,t,r,b", thickness and an optional sixth field.
     * Output reorders a stroke to type#kept#thickness#points#rect[#sixth], dividing coordinates by
     * the scale, truncating to int and adding the offsets. Malformed input throws. Example with
     * scale 2 and offsetX 10: x 100.7 becomes 100.7 / 2 = 50.35, then 50 + 10 = 60.
     */
    public static String transformStrokeToPdfStyle(String strokes, float mPdfViewScale,
                                                   int offsetX, int offsetY) throws Exception {
        String[] noteStrokes = strokes.split("=");
        String mVersionName = noteStrokes[0];
        StringBuilder result0 = new StringBuilder(mVersionName);
        for (int i = 1; i < noteStrokes.length; ++i) {
            String strokeStr = noteStrokes[i];
            String[] strokeSplit = strokeStr.split("#");

            int drawType = Integer.parseInt(strokeSplit[0]);

            float thickness = Float.parseFloat(strokeSplit[4]);
            thickness = thickness / mPdfViewScale;

            // Example: thickness 4 at scale 2 gives 2, which is raised to the 2.5 floor.
            if (thickness < 2.5f) {
                thickness = 2.5f;
            }

            switch (DrawType.toDrawType(drawType)) {
                case TRIANGLE:
                case TRAPEZIUM:
                    // Prepends two zero points to the existing points.
                    strokeSplit[2] = "0,0,0;0,0,0;" + strokeSplit[2];
                    break;
                case RECTANGLE:
                case CIRCLE:
                case CIRCLE_INCLUSIVE_CENTER:
                    // Keeps only the first and third points.
                    String[] pointsSplit1 = strokeSplit[2].split(";");
                    strokeSplit[2] = pointsSplit1[0] + ";" + pointsSplit1[2];
                    break;
                case OVAL:
                case COORDINATE:
                    String[] pointSplit1 = strokeSplit[2].split(";");
                    String[] L1xyz = pointSplit1[0].split(",");
                    String[] L2xyz = pointSplit1[1].split(",");
                    String[] R1xyz = pointSplit1[2].split(",");
                    String[] R2xyz = pointSplit1[3].split(",");
                    // Builds two points from mixed corners: the first takes x and z from the
                    // fourth point and y from the first, and the second takes x and z from the
                    // second point and y from the third. COORDINATE strokes keep the fifth point,
                    // while OVAL strokes drop it.
                    int L1x = (int) Float.parseFloat(R2xyz[0]);
                    int L1y = (int) Float.parseFloat(L1xyz[1]);
                    int L2x = (int) Float.parseFloat(L2xyz[0]);
                    int L2y = (int) Float.parseFloat(R1xyz[1]);
                    float L1z = Float.parseFloat(R2xyz[2]);
                    float L2z = Float.parseFloat(L2xyz[2]);
                    boolean isOval = DrawType.OVAL.getCode() == drawType;
                    strokeSplit[2] = L1x + "," + L1y + "," + L1z + ";" + L2x + "," + L2y + "," + L2z + (isOval ? "" : ";" + pointSplit1[4]);
                    break;
            }
            StringBuilder result2 = new StringBuilder();
            StringBuilder result4 = new StringBuilder();


            String[] pointsSplit;
            // For 3D types the last point is only scaled, with no offset, and is appended after
            // the other points so it stays last.
            if (DrawType.is3DType(drawType)) {
                pointsSplit = strokeSplit[2].split(";");
                for (int j = 0; j < pointsSplit.length; ++j) {
                    String str1 = pointsSplit[j];
                    String[] point3DSplit = str1.split(",");
                    if (j < pointsSplit.length - 1) {
                        int x = (int) (Float.parseFloat(point3DSplit[0]) / mPdfViewScale) + offsetX;
                        int y = (int) (Float.parseFloat(point3DSplit[1]) / mPdfViewScale) + offsetY;
                        result2.append(";").append(x).append(",").append(y).append(",").append(point3DSplit[2]);
                    } else {
                        // 最后一个点不加偏移
                        int x = (int) (Float.parseFloat(point3DSplit[0]) / mPdfViewScale);
                        int y = (int) (Float.parseFloat(point3DSplit[1]) / mPdfViewScale);
                        result4.append(";").append(x).append(",").append(y).append(",").append(point3DSplit[2]);
                    }
                }
                result2.append(result4);
            } else {
                pointsSplit = strokeSplit[2].split(";");
                for (String s : pointsSplit) {
                    String[] point3DSplit = s.split(",");
                    int x = (int) (Float.parseFloat(point3DSplit[0]) / mPdfViewScale) + offsetX;
                    int y = (int) (Float.parseFloat(point3DSplit[1]) / mPdfViewScale) + offsetY;
                    result2.append(";").append(x).append(",").append(y).append(",").append(point3DSplit[2]);
                }
            }
            String[] rectSplit = strokeSplit[3].split(",");
            int rectSplit0 = (int) (Float.parseFloat(rectSplit[0]) / mPdfViewScale) + offsetX;
            int rectSplit1 = (int) (Float.parseFloat(rectSplit[1]) / mPdfViewScale) + offsetY;
            int rectSplit2 = (int) (Float.parseFloat(rectSplit[2]) / mPdfViewScale) + offsetX;
            int rectSplit3 = (int) (Float.parseFloat(rectSplit[3]) / mPdfViewScale) + offsetY;
            String rectSplit0_3 = rectSplit0 + "," + rectSplit1 + "," + rectSplit2 + "," + rectSplit3;
            String result1;
            if (strokeSplit.length == 6) {
                // substring(1) drops the leading ';' added before the first point.
                result1 = strokeSplit[0] + "#" + strokeSplit[1] + "#" + thickness + "#" + result2.substring(1) + "#" + rectSplit0_3 + "#" + strokeSplit[5];
            } else {
                result1 = strokeSplit[0] + "#" + strokeSplit[1] + "#" + thickness + "#" + result2.substring(1) + "#" + rectSplit0_3;
            }
            result0.append("=").append(result1);
        }

        return result0.toString();
    }

}
