/*
 * Prepares received stroke point lists and replays them on handwriting views. Each list passes
 * through checkStrokesFull, which patches a stroke left open between consecutive lists, and then
 * goes to StoreStokesIntentService. Real-time restoring picks a scale by client role and feeds
 * every point into a PdfHandWritingView. The other restore methods set the student scale on a
 * ScrollHandWritingView and delegate to it. mLastMa holds state across calls on the shared
 * instance, so lists must arrive in order, and resetLastMa or a -100 entry starts fresh.
 */
package com.xh.pdf.manager;

import android.util.Log;
import android.view.MotionEvent;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.tea.intentservice.StoreStokesIntentService;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;

import java.util.List;

public class PdfRestoreStrokesManager {
    private static PdfRestoreStrokesManager instance;

    private PdfRestoreStrokesManager() {

    }

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards, so
     * mLastMa is shared by every caller.
     */
    public static PdfRestoreStrokesManager getInstance() {
        if (instance == null) {
            instance = new PdfRestoreStrokesManager();
        }
        return instance;
    }


    /**
     * The overloads differ only in the flags forwarded to the service; this one passes false for
     * both.
     */
    public void restoreReceivedStokes(List<Ma> strokePoints) {
        StoreStokesIntentService.startReceiveDataService(Utils.getContext(), checkStrokesFull(strokePoints), false, false);
    }

    public void restoreReceivedStokes(List<Ma> strokePoints, boolean isTeaClient) {
        StoreStokesIntentService.startReceiveDataService(Utils.getContext(), checkStrokesFull(strokePoints), false, isTeaClient);
    }

    public void restoreReceivedStokes(List<Ma> strokePoints, boolean isNewLastStudent, int mode) {
        StoreStokesIntentService.startReceiveDataService(Utils.getContext(), checkStrokesFull(strokePoints), isNewLastStudent, mode);
    }

    /**
     * The list is changed in place by add(0, ...), so callers must pass a modifiable list.
     * Example: if the previous list ended with ACTION_MOVE and this one starts with ACTION_DOWN,
     * an ACTION_UP copy of that last point is inserted first, which closes the earlier stroke.
     */
    private List<Ma> checkStrokesFull(List<Ma> strokePoints) {
        //检测笔迹是否完整，笔迹头或尾未封闭时补上对应的点
        if (strokePoints == null || strokePoints.size() == 0) {
            return strokePoints;
        }

        Ma firstStr = strokePoints.get(0);
        if (firstStr.getE() == MotionEvent.ACTION_DOWN) {
            if (mLastMa != null && (mLastMa.getE() == MotionEvent.ACTION_DOWN || mLastMa.getE() == MotionEvent.ACTION_MOVE)) {
                strokePoints.add(0, new Ma(MotionEvent.ACTION_UP, mLastMa.getC(), mLastMa.getS(), mLastMa.getR(),
                        mLastMa.getX(), mLastMa.getY(), mLastMa.getP(), mLastMa.getD(), mLastMa.getT()));
            }

        } else if (firstStr.getE() == MotionEvent.ACTION_MOVE || firstStr.getE() == MotionEvent.ACTION_UP) {
            // A list that opens mid-stroke after a finished stroke, or with no prior list, gets an
            // ACTION_DOWN copy of its own first point so the stroke has a start.
            if (mLastMa == null || mLastMa.getE() == MotionEvent.ACTION_UP) {
                strokePoints.add(0, new Ma(MotionEvent.ACTION_DOWN, firstStr.getC(), firstStr.getS(),
                        firstStr.getR(), firstStr.getX(), firstStr.getY(), firstStr.getP(), firstStr.getD(), firstStr.getT()));
            }
        }
        // Remembers the tail for the next call; a null or empty list returns early and leaves the
        // previous tail unchanged.
        mLastMa = strokePoints.get(strokePoints.size() - 1);
        return strokePoints;
    }

    private Ma mLastMa;

    public void resetLastMa() {
        mLastMa = null;
    }

    public void restoreReceivedStokes(List<Ma> strokePoints, boolean assistBoard, boolean isTeaClient) {
        StoreStokesIntentService.startReceiveDataService(Utils.getContext(), assistBoard, checkStrokesFull(strokePoints), isTeaClient);
    }

    /**
     * Any exception during replay is printed and swallowed, so one bad point does not reach the
     * caller; the material scale is not used.
     */
    public void restoreRealTimeStrokes(List<Ma> strokePoints, PdfHandWritingView pdfHandWritingView) {
        try {
            restoreRealTimeStrokes(false, strokePoints, pdfHandWritingView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 恢复实时的笔迹
     */
    public void restoreRealTimeStrokes(boolean isMaterial, List<Ma> strokePointList, PdfHandWritingView pdfHandWritingView) {
        if (strokePointList == null || strokePointList.size() == 0) {
            return;
        }

        float scareSize;
        // Student, simple-app and assistant clients use the student scale, and every other role
        // uses the classroom scale; isMaterial then overrides either choice.
        if (RoleJudgmentHelper.getInstance().isStudentClient() || RoleJudgmentHelper.getInstance().isSimpleApp()) {
            scareSize = StudentClassRoomConfig.getInstance().getScareSize();
        } else if (RoleJudgmentHelper.getInstance().isAssistant()) {
            scareSize = StudentClassRoomConfig.getInstance().getScareSize();
        } else {
            scareSize = ClassRoomConfig.getInstance().getScareSize();
        }
        if (isMaterial){
            scareSize=StudentClassRoomConfig.getInstance().getMaterialScareSize();

        }

        pdfHandWritingView.setStrokesScaleOffset(scareSize);
        LLog.d(TAG, "学生恢复增量笔迹: scareSize=" + scareSize);
        // Null entries are skipped, and event types with no matching case are ignored.
        for (Ma strokePoint : strokePointList) {
            if (strokePoint == null) {
                continue;
            }
            int type = strokePoint.getE();
            switch (type) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pdfHandWritingView.drawPenMark(strokePoint, scareSize);
                    // Coordinates are multiplied by the scale only when getT() is true. For
                    // example, x=100 with scale 1.5 gives 150, while false passes 100 unchanged.
                    pdfHandWritingView.pourIntoTouchEvent(MotionEvent.obtain(0, 0, type,
                            strokePoint.getT() ? strokePoint.getX() * scareSize : strokePoint.getX(),
                            strokePoint.getT() ? strokePoint.getY() * scareSize : strokePoint.getY(),
                            (float) strokePoint.getP(), 0, 0, 0, 0, 0, 0), strokePoint.getT());
                    break;
                // 图形笔迹
                case 211:
                case 212:
                case 213:
                    // This mutates the caller's point before drawing; shape coordinates go in
                    // unscaled and without the getT() flag.
                    strokePoint.setR(true);
                    pdfHandWritingView.drawPenMark(strokePoint, scareSize);
                    pdfHandWritingView.pourIntoTouchEvent(MotionEvent.obtain(0, 0, type,
                            strokePoint.getX(),
                            strokePoint.getY(),
                            (float) strokePoint.getP(), 0, 0, 0, 0, 0, 0));
                    break;
                // Clears the view and forgets the stored tail, so the next list is checked as if
                // no earlier stroke existed.
                case -100:
                    pdfHandWritingView.clear();
                    mLastMa = null;
                    break;
            }
        }
    }

    private static final String TAG = "PdfRestoreStrokesManager";

    /**
     * Resets the completion state and clears the view before restoring, and always uses the
     * student scale whatever the client role.
     */
    public void restoreTotalStrokes(ScrollHandWritingView scrollHandWritingView, String data) {
        resetLastMa();
        scrollHandWritingView.clear();
        float scaleSize = StudentClassRoomConfig.getInstance().getScareSize();
        LLog.d(TAG, "恢复所有的答案部分笔迹: scareSize=" + scaleSize);
        scrollHandWritingView.setStrokesScaleOffset(scaleSize);
        scrollHandWritingView.restoreToImage(data);
    }

    /**
     * Unlike restoreTotalStrokes, this neither clears the view nor resets mLastMa before
     * restoring.
     */
    public void restoreGeometryStrokes(ScrollHandWritingView scrollHandWritingView, String data) {
        float scaleSize = StudentClassRoomConfig.getInstance().getScareSize();
        Log.d(TAG, "恢复答案图形笔迹: scareSize=" + scaleSize);
        scrollHandWritingView.setStrokesScaleOffset(scaleSize);
        scrollHandWritingView.restoreToGeometryOnly(data);
    }

    /**
     * areaStrokes must be non-null; its rectangle, action type and offsets are passed through
     * unchanged after the scale is set.
     */
    public void restoreAreaStrokes(ScrollHandWritingView scrollHandWritingView, AreaStrokes areaStrokes) {
        float scaleSize = StudentClassRoomConfig.getInstance().getScareSize();
        Log.d(TAG, "恢复答案图形笔迹: scareSize=" + scaleSize);
        scrollHandWritingView.setStrokesScaleOffset(scaleSize);
        scrollHandWritingView.restoreActionType(areaStrokes.getRectF(), areaStrokes.getActionType(), areaStrokes.getOffsetX(), areaStrokes.getOffsetY());
    }
}
