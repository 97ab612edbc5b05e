/*
 * Replays stroke data onto handwriting views and hands received stroke batches to
 * StoreStokesIntentService, scaling coordinates by a factor taken from the client role, a config
 * value or a width ratio. One shared instance keeps mLastMa, the last item of the previous batch.
 * checkStrokesFull uses it to repair a batch whose first item continues or restarts a stroke cut
 * at a batch boundary. mLastMa is cleared by resetLastMa, by a -100 item in restoreRealTimeStrokes
 * and at the start of every total restore, so the next batch is repaired as if it stood alone.
 * Each drawing path sets the view's scale before it draws or restores.
 */
package com.xh.tea.manager;

import android.view.MotionEvent;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.tea.intentservice.StoreStokesIntentService;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.TextUtil;

import java.util.List;

public class RestoreStrokesManager {
    private static final String TAG = "RestoreStrokesManager";
    private static RestoreStrokesManager instance;

    private RestoreStrokesManager() {
    }

    /**
     * Created lazily on the first call; every caller then shares this instance and its mLastMa.
     */
    public static RestoreStrokesManager getInstance() {
        if (instance == null) {
            instance = new RestoreStrokesManager();
        }
        return instance;
    }

    /**
     * Last item of the most recent non-empty batch passed through checkStrokesFull. When null,
     * checkStrokesFull adds nothing before a leading 0 and prepends a 0 copy before a leading 1 or
     * 2.
     */
    private Ma mLastMa;

    public void resetLastMa() {
        mLastMa = null;
    }

    /**
     * 恢复某页的完整笔迹过程
     */
    public void restoreReceivedStokesPpt(List<Ma> maList, boolean isFinished) {
        // The batch is repaired by checkStrokesFull, which also moves mLastMa forward, before the
        // service starts; the other overloads differ only in the flags or slide index they pass
        // on.
        StoreStokesIntentService.startReceiveDataService(Utils.getContext(), checkStrokesFull(maList), true, isFinished);
    }

    public void restoreReceivedStokes(List<Ma> maList, boolean ifFinishedUse, int slideIndex) {
        StoreStokesIntentService.startReceiveDataService(Utils.getContext(), checkStrokesFull(maList), ifFinishedUse, slideIndex);
    }

    // 补全被截断的笔画：按下前补抬起，移动/抬起前补按下
    private List<Ma> checkStrokesFull(List<Ma> maList) {
        // Null or empty input is returned unchanged and leaves mLastMa alone. The list is edited
        // in place with add(0, ...), so callers must pass a modifiable list, and they see the
        // insertion through their own reference.
        if (maList != null && maList.size() != 0) {
            Ma currMa = maList.get(0);

            // These getE() values are the ones restoreRealTimeStrokes passes as MotionEvent
            // actions: 0 down, 1 up, 2 move. Example: the previous batch ended with a 2 at (10,20)
            // and this one starts with 0. A copy of that last item carrying 1 is inserted first,
            // closing the old stroke before the new one begins; the same happens after a trailing
            // 0.
            if (currMa.getE() == 0) {
                if (mLastMa != null && (mLastMa.getE() == 0 || (mLastMa.getE() == 2))) {
                    maList.add(0, new Ma(1, mLastMa.getC(), mLastMa.getS(), mLastMa.getR(), mLastMa.getX(), mLastMa.getY(), mLastMa.getP(), mLastMa.getD(), mLastMa.getT()));
                }
            } else if (currMa.getE() == 2 || currMa.getE() == 1) {
                // Example: the batch starts with 2 and mLastMa is null or ended with 1, so a 0
                // copy of the first item, at the same coordinates, is prepended and the stroke
                // opens where the batch begins. If mLastMa ended with 0 or 2, the stroke is
                // already open and nothing is added.
                if (mLastMa == null || mLastMa.getE() == 1) {
                    maList.add(0, new Ma(0, currMa.getC(), currMa.getS(), currMa.getR(), currMa.getX(), currMa.getY(), currMa.getP(), currMa.getD(), currMa.getT()));
                }
            }
            // Read after any insertion, so it is the last item actually sent on, and the next
            // batch is checked against it.
            mLastMa = maList.get(maList.size() - 1);
        }

        return maList;
    }

    public void restoreReceivedStokes(List<Ma> maList, boolean ifFinishedUse, boolean isModifyes) {
        StoreStokesIntentService.startReceiveDataService(Utils.getContext(), isModifyes, checkStrokesFull(maList), ifFinishedUse);
    }

    /**
     * 恢复大班互动和讲课资源的笔迹
     * 恢复实时笔迹
     */
    public void restoreRealTimeStrokes(List<Ma> maList, SyncHandWritingView mHandWritingView) {
        // Defaults to the non-material scale.
        restoreRealTimeStrokes(false, maList, mHandWritingView);
    }

    public void restoreRealTimeStrokes(boolean isMaterial, List<Ma> maList, SyncHandWritingView mHandWritingView) {
        float scareSize;
        // Only a teacher who is presenter outside the simple app draws at 1.0. Every other case,
        // teacher or not, reads StudentClassRoomConfig, using the material scale when isMaterial
        // is true.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (RoleJudgmentHelper.getInstance().isPresenter() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
                //主讲人 绘制时 使用原始坐标
                scareSize = 1.0f;
            } else {
                scareSize = isMaterial ? StudentClassRoomConfig.getInstance().getMaterialScareSize() : StudentClassRoomConfig.getInstance().getScareSize();
            }
        } else {
            scareSize = isMaterial ? StudentClassRoomConfig.getInstance().getMaterialScareSize() : StudentClassRoomConfig.getInstance().getScareSize();
        }
        restoreRealTimeStrokes(maList, mHandWritingView, scareSize);
    }

    public void restoreRealTimeStrokes(List<Ma> maList, SyncHandWritingView mHandWritingView, float scareSize) {
        // Null or empty input returns before the view's scale is touched.
        if (maList == null || maList.size() == 0) {
            return;
        }

        // Set once for the whole batch, before any item is drawn.
        mHandWritingView.setStrokesScaleOffset(scareSize);

        for (Ma ma : maList) {
            if (ma == null) {
                continue;
            }
            int eventName = ma.getE();
            LLog.d(TAG, "restoreRealTimeStrokes: eventName=" + eventName + " isrubber=" + ma.getR());
            // The value goes straight to MotionEvent.obtain as the action, with downTime and
            // eventTime 0, the item's getX(), getY() and getP() as x, y and pressure, and zeros
            // for the remaining fields.
            switch (eventName) {
                // These take the same draw-then-inject path, but first call setR(true) on the
                // item, which changes the caller's object, and they inject without getT().
                case 211:
                case 212:
                case 213:
                    ma.setR(true);
                    mHandWritingView.drawPenMark(ma, scareSize);
                    mHandWritingView.pourIntoTouchEvent(MotionEvent.obtain(0, 0, eventName, ma.getX(), ma.getY(), (float) ma.getP(), 0, 0, 0, 0, 0, 0));
                    break;
                // 0 to 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL; these inject
                // with the item's getT() as an extra argument.
                case 0:
                case 1:
                case 2:
                case 3:

                    //先自己绘制
                    mHandWritingView.drawPenMark(ma, scareSize);

                    //在模拟触摸
                    mHandWritingView.pourIntoTouchEvent(MotionEvent.obtain(0, 0, eventName, ma.getX(), ma.getY(), (float) ma.getP(), 0, 0, 0, 0, 0, 0), ma.getT());
                    break;
                case -100: //清空
                    mHandWritingView.clear();
                    // Clearing the view also forgets the open stroke, so the next received batch
                    // is repaired from scratch.
                    mLastMa = null;
                    break;
                // Any other value is skipped without drawing.
                default:

                    break;
            }
        }
    }

    /**
     * Teacher variant that takes its scale from ClassRoomConfig instead of StudentClassRoomConfig.
     */
    public void teaRestoreTotalStrokes(HandWritingView mHandWritingView, String smallClassCorrectAnswerUrl) {
        float scareSize = ClassRoomConfig.getInstance().getScareSize();
        restoreTotalStrokes(scareSize, mHandWritingView, smallClassCorrectAnswerUrl);
    }

    /**
     * 恢复大班互动和讲课资源的总笔迹
     */
    public void restoreTotalStrokes(HandWritingView mHandWritingView, String smallClassCorrectAnswerUrl) {
        float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
        restoreTotalStrokes(scareSize, mHandWritingView, smallClassCorrectAnswerUrl);
    }

    private void restoreTotalStrokes(float scareSize, HandWritingView mHandWritingView, String smallClassCorrectAnswerUrl) {
        // mLastMa is reset and the view cleared before the URL check, so an empty URL still leaves
        // a blank view and no open stroke.
        resetLastMa();
        mHandWritingView.clear();
        if (TextUtil.isEmpty(smallClassCorrectAnswerUrl)) {
            return;
        }
        LLog.d(TAG, "restoreTotalStrokes: scareSize=" + scareSize);
        // The scale is set before restoreToImage so the restored strokes use it.
        mHandWritingView.setStrokesScaleOffset(scareSize);
        mHandWritingView.restoreToImage(smallClassCorrectAnswerUrl);
    }

    /**
     * 恢复大班互动和讲课资源的总笔迹
     */
    public void imgRestoreTotalStrokes(HandWritingView mHandWritingView, String smallClassCorrectAnswerUrl, int imageViewWidth, int imageViewHeight) {
        // The scale comes from the helper, using the URL and the view's width and height; the log
        // line runs only after the restore.
        float scareSize = SimpleHandWritingViewHelper.calculateScaleWidthSize(smallClassCorrectAnswerUrl, imageViewWidth, imageViewHeight);
        restoreTotalStrokes(scareSize, mHandWritingView, smallClassCorrectAnswerUrl);
        LLog.d(TAG, "restoreTotalStrokes: scale=" + scareSize + " imageViewWidth=" + imageViewWidth + " imageViewHeight=" + imageViewHeight);
    }

    public void imgRestoreTotalStrokes(HandWritingView mHandWritingView, String smallClassCorrectAnswerUrl, int imageViewWidth) {
        // Same as the overload above, but the helper gets only the view width.
        float scareSize = SimpleHandWritingViewHelper.calculateScaleWidthSize(smallClassCorrectAnswerUrl, imageViewWidth);
        restoreTotalStrokes(scareSize, mHandWritingView, smallClassCorrectAnswerUrl);
        LLog.d(TAG, "restoreTotalStrokes: scale=" + scareSize + " imageViewWidth=" + imageViewWidth);
    }

    /**
     * 恢复图形笔迹
     */
    public void restoreGeometryStrokes(HandWritingView mHandWritingView, String graphicsId) {
        // The scale comes from getScaleSize, which depends only on the client role.
        restoreGeometryStrokes(mHandWritingView, graphicsId, getScaleSize());
    }

    /**
     * 恢复图形笔迹
     */
    public void restoreGeometryStrokes(HandWritingView mHandWritingView, String graphicsId, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        HLog.d(TAG, "restoreGeometryStrokes: toWidth=" + toWidth + " fromWidth=" + fromWidth);
        // A zero width on either side falls back to the role-based scale, which also avoids
        // dividing by zero. Example: fromWidth 1920 and toWidth 1080 give 0.5625.
        if (fromWidth == 0 || toWidth == 0) {
            restoreGeometryStrokes(mHandWritingView, graphicsId, getScaleSize());
        } else {
            float scareSize = toWidth * 1f / fromWidth;
            restoreGeometryStrokes(mHandWritingView, graphicsId, scareSize);
        }
    }

    public void restoreGeometryStrokes(HandWritingView mHandWritingView, String graphicsId, float scareSize) {
        HLog.d(TAG, "学生答案恢复图形笔迹: scaleSize=" + scareSize);
        // The scale is set before restoreToGeometryOnly restores the strokes for graphicsId.
        mHandWritingView.setStrokesScaleOffset(scareSize);
        mHandWritingView.restoreToGeometryOnly(graphicsId);
    }

    public void restoreAreaStrokes(boolean isMaterial, HandWritingView mHandWritingView, AreaStrokes areaStrokes, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        HLog.d(TAG, "restoreAreaStrokes: toWidth=" + toWidth + " fromWidth=" + fromWidth);
        // Same width ratio as restoreGeometryStrokes, but a zero width falls back to the
        // isMaterial-aware role scale rather than to getScaleSize.
        if (fromWidth == 0 || toWidth == 0) {
            restoreAreaStrokes(isMaterial, mHandWritingView, areaStrokes);
        } else {
            float scareSize = toWidth * 1f / fromWidth;
            restoreAreaStrokes(scareSize, mHandWritingView, areaStrokes);
        }
    }

    public void restoreAreaStrokes(HandWritingView mHandWritingView, AreaStrokes areaStrokes, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        // Defaults isMaterial to false.
        restoreAreaStrokes(false, mHandWritingView, areaStrokes, fromWidth, fromHeight, toWidth, toHeight);
    }

    /**
     * 区域操作的恢复
     */
    public void restoreAreaStrokes(HandWritingView mHandWritingView, AreaStrokes areaStrokes) {
        // Uses getScaleSize, so unlike the isMaterial overload the presenter check does not apply
        // here.
        restoreAreaStrokes(getScaleSize(), mHandWritingView, areaStrokes);
    }

    /**
     * 区域操作的恢复
     */
    public void restoreAreaStrokes(boolean isMaterial, HandWritingView mHandWritingView, AreaStrokes areaStrokes) {
        float scareSize;
        // Same role rules as restoreRealTimeStrokes(boolean, ...).
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (RoleJudgmentHelper.getInstance().isPresenter() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
                //主讲人 绘制时 使用原始坐标
                scareSize = 1.0f;
            } else {
                scareSize = isMaterial ? StudentClassRoomConfig.getInstance().getMaterialScareSize() : StudentClassRoomConfig.getInstance().getScareSize();
            }
        } else {
            scareSize = isMaterial ? StudentClassRoomConfig.getInstance().getMaterialScareSize() : StudentClassRoomConfig.getInstance().getScareSize();
        }
        restoreAreaStrokes(scareSize, mHandWritingView, areaStrokes);
    }

    /**
     * 区域操作的恢复
     */
    public void restoreAreaStrokes(float scareSize, HandWritingView mHandWritingView, AreaStrokes areaStrokes) {
        HLog.d(TAG, "区域操作恢复scaleSize：" + scareSize);
        mHandWritingView.setStrokesScaleOffset(scareSize);
        // The rectangle, action type and offsets are passed straight from areaStrokes, and the
        // scale set just before applies to them.
        mHandWritingView.restoreActionType(areaStrokes.getRectF(), areaStrokes.getActionType(), areaStrokes.getOffsetX(), areaStrokes.getOffsetY());
    }

    /**
     * A teacher in the simple app uses the student config scale, other teachers use 1.0, and every
     * non-teacher uses the student config scale. Presenter status and the material scale play no
     * part here.
     */
    public float getScaleSize() {
        float scareSize;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                //自己绘制时 使用 自己的缩放比例去恢复
                scareSize = StudentClassRoomConfig.getInstance().getScareSize();
            } else {
                scareSize = 1.0f;
            }
        } else {
            scareSize = StudentClassRoomConfig.getInstance().getScareSize();
        }
        return scareSize;
    }
}
