/*
 * Builds the timestamped action objects that a recording session emits for pen input, PDF paging,
 * zooming and scrolling, slide animation and media events, image edits, area edits and layer
 * switches. Each obtain method creates a new action, gives it a MouseAction kind, copies in its
 * own arguments, and fills the rest from one shared RecordStatusParams object. Those filled-in
 * values are the current record time and, depending on the method, the page index, pen settings or
 * scroll offsets. The builder keeps nothing besides that params reference and does not store what
 * it returns. Callers must therefore bring the params up to date before calling an obtain method,
 * because each action captures the values present at that moment.
 */
package com.xh.microrecord.model;

import android.graphics.RectF;

import com.xh.microrecord.entity.Action;
import com.xh.microrecord.entity.ClearCanvasAction;
import com.xh.microrecord.entity.PDFGeometricViewAction;
import com.xh.microrecord.entity.PdfZoomAction;
import com.xh.microrecord.entity.StrokesAction;
import com.xh.player.action.base.BaseAction;
import com.xh.player.action.base.BaseCanvasZoomAction;
import com.xh.player.action.base.BaseStrokeAction;
import com.xh.player.action.base.HandWritingLayerAction;
import com.xh.player.action.pdf.PDFAreaAction;
import com.xh.player.action.pdf.PDFPenAction;
import com.xh.player.action.pdf.PDFRevokeAction;
import com.xh.player.action.pdf.PDFScrollAction;
import com.xh.player.action.ppt.ExplainHandwritingLayerAction;
import com.xh.player.action.ppt.PageCanvasMatrixAction;
import com.xh.player.action.ppt.PageChangeAction;
import com.xh.player.action.ppt.PageChangeHandWritingParamAction;
import com.xh.player.action.ppt.PageHandwritingLayerAction;
import com.xh.player.action.ppt.PowerPointAreaAction;
import com.xh.player.action.ppt.PowerPointClearCanvasAction;
import com.xh.player.action.ppt.PowerPointDraftHandWritingParamAction;
import com.xh.player.action.ppt.PowerPointEffectAction;
import com.xh.player.action.ppt.PowerPointFullScreenAction;
import com.xh.player.action.ppt.PowerPointMediaAction;
import com.xh.player.action.ppt.PowerPointRecoveryAction;
import com.xh.player.action.ppt.PowerPointRevokeAction;
import com.xh.player.action.ppt.PowerPointStrokeAction;
import com.xh.player.model.MouseAction;
import com.pelnotor.xh_handwriting.inner.PathInfo;

/**
 * Package-private, so only code in this package can obtain actions through it; only the params
 * field carries state between calls.
 */
class ActionBuilder {
    private static final String TAG = "ActionBuilder";
    /**
     * Starts with its own params object, so obtain methods can run before setRecordStatusParams is
     * called. They then read whatever defaults RecordStatusParams gives.
     */
    private RecordStatusParams recordStatusParams = new RecordStatusParams();
    void setRecordStatusParams(RecordStatusParams recordStatusParams) {
        // Stores the caller's reference itself, so later changes the caller makes to that object
        // appear in every action built afterwards. Passing null would make every obtain method
        // throw a NullPointerException on its first params read.
        this.recordStatusParams = recordStatusParams;
    }

    /**
     * 获取PDF画笔操作
     */
    PDFPenAction obtainPDFAction(float axisX,float axisY,MouseAction action,float pressure){
        // Pen size, rubber size, color, status and page index are all read from params at call
        // time, so each touch event records the pen state of that moment, not the state when the
        // stroke began.
        long c_time = recordStatusParams.getCurrentRecordTime();
        int color = recordStatusParams.getPenColor();
        PDFPenAction pdfAction = new PDFPenAction();
        pdfAction.setPenSize(recordStatusParams.getPenSize());
        pdfAction.setRubberSize(recordStatusParams.getRubberSize());
        pdfAction.setPenColor(color);
        pdfAction.setAction(action);
        pdfAction.setPageIndex(recordStatusParams.getCurrentPageIndex());
        pdfAction.setStatus(recordStatusParams.getPenStatus());
        pdfAction.setAxisX(axisX);
        pdfAction.setAxisY(axisY);
        pdfAction.setTime(c_time);
        pdfAction.setPressure(pressure);
        return pdfAction;
    }

    /**
     * WM 获取从画布开始到擦头抬起后的笔迹
     */
    BaseStrokeAction obtainStrokeAction(String stroke){
        // Carries only the stroke string, the STROKES_ACTION kind and the record time. No page,
        // pen or scroll data is attached.
        long c_time = recordStatusParams.getCurrentRecordTime();
        BaseStrokeAction strokeAction = new BaseStrokeAction();
        strokeAction.setStroke(stroke);
        strokeAction.setAction(MouseAction.STROKES_ACTION);
        strokeAction.setTime(c_time);
        return strokeAction;
    }

    /**
     * PPT 获取从画布开始到擦头抬起后的笔迹
     * 用于ppt 非标准画布和自由画布下
     */
    BaseAction obtainStrokeAction(String stroke, int pptIndex){
        // Unlike most builders here, the page number comes from the pptIndex argument rather than
        // from params, so the caller decides which slide the stroke belongs to.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PowerPointStrokeAction pptStrokeAction = new PowerPointStrokeAction();
        pptStrokeAction.setPptIndex(pptIndex);
        pptStrokeAction.setStroke(stroke);
        pptStrokeAction.setAction(MouseAction.PPT_STROKES_ACTION);
        pptStrokeAction.setTime(c_time);
        return pptStrokeAction;
    }

    /**
     * 获取画笔操作  WM
     * @param axisX x坐标
     * @param axisY y坐标
     */
    Action obtainAction(float axisX,float axisY,MouseAction action,float pressure){
        // Coordinates and scroll offsets are stored as separate fields rather than being added
        // together. A point at (50, 60) with scroll (0, 300) keeps axis (50, 60) and scroll (0,
        // 300). The page index from params goes in through setPptIndex.
        long c_time = recordStatusParams.getCurrentRecordTime();
        int color = recordStatusParams.getPenColor();
        int scrollX = recordStatusParams.getScrollX();
        int scrollY = recordStatusParams.getScrollY();
        Action action1 = new Action();
        action1.setAction(action);
        action1.setStatus(recordStatusParams.getPenStatus());
        action1.setAxisX(axisX);
        action1.setAxisY(axisY);
        action1.setScrollX(scrollX);
        action1.setPptIndex(recordStatusParams.getCurrentPageIndex());
        action1.setScrollY(scrollY);
        action1.setPenSize(recordStatusParams.getPenSize());
        action1.setRubberSize(recordStatusParams.getRubberSize());
        action1.setPenColor(color);
        action1.setTime(c_time);
        action1.setPressure(pressure);
        return action1;
    }

    /**
     * 获取几何绘形手写action
     * PDFViewer模式下
     *
     * @param pathPoints  轨迹坐标串
     * @param pathInfo    path轨迹坐标信息
     */
    PDFGeometricViewAction obtainPDFGeometryViewAction(String pathPoints, PathInfo pathInfo) {
        // The axis fields take the path's right and bottom edges. A PathInfo with right 120 and
        // bottom 80 gives axis (120, 80), and a null PathInfo gives (0, 0) instead of throwing. No
        // rubber size or scroll is recorded, unlike the non-PDF geometry action.
        long c_time = recordStatusParams.getCurrentRecordTime();
        int color = recordStatusParams.getPenColor();
        PDFGeometricViewAction geoViewAction = new PDFGeometricViewAction();
        geoViewAction.setPageIndex(recordStatusParams.getCurrentPageIndex());
        geoViewAction.setPenSize(recordStatusParams.getPenSize());
        geoViewAction.setAction(MouseAction.PDF_GEOMETRIC_VIEW);
        geoViewAction.setStatus(recordStatusParams.getPenStatus());
        geoViewAction.setAxisX(pathInfo == null ? 0 : pathInfo.right);
        geoViewAction.setAxisY(pathInfo == null ? 0 : pathInfo.bottom);
        geoViewAction.setPenColor(color);
        geoViewAction.setTime(c_time);
        geoViewAction.setGeoStroke(pathPoints);
        return geoViewAction;
    }

    /**
     * 获取PDF清空画布操作
     */
    ClearCanvasAction obtainPDFClearCanvasAction() {
        // The PDF clear is tied to the page index held in params when it is called, so params must
        // point at the cleared page first.
        long c_time = recordStatusParams.getCurrentRecordTime();
        ClearCanvasAction clearCanvasAction = new ClearCanvasAction();
        clearCanvasAction.setAction(MouseAction.PDF_CLEAR_CANVAS);
        clearCanvasAction.setPageIndex(recordStatusParams.getCurrentPageIndex());
        clearCanvasAction.setTime(c_time);
        return clearCanvasAction;
    }

    /**
     * 获取 PDF滚动 action
     */
    PDFScrollAction obtainPdfScrollAction(int page, float offset, float currentOffsetX, float currentOffsetY) {
        // Apart from the record time, every value comes from the arguments; params supplies no
        // page here, and the page argument is stored as given.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PDFScrollAction scrollAction = new PDFScrollAction();
        scrollAction.setAction(MouseAction.PDF_SCROLL);
        scrollAction.setTime(c_time);
        scrollAction.setPage(page);
        scrollAction.setPositionOffset(offset);
        scrollAction.setCurrentOffsetX(currentOffsetX);
        scrollAction.setCurrentOffsetY(currentOffsetY);
        return scrollAction;
    }

    /**
     * 获取 PDF 缩放 action
     */
    PdfZoomAction obtainPdfZoomAction(float pointX, float pointY, float zoom) {
        // The zoom centre and factor are stored exactly as passed, with no page index and no range
        // check on zoom.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PdfZoomAction zoomAction = new PdfZoomAction();
        zoomAction.setAction(MouseAction.PDF_ZOOM);
        zoomAction.setTime(c_time);
        zoomAction.setPointX(pointX);
        zoomAction.setPointY(pointY);
        zoomAction.setZoom(zoom);
        return zoomAction;
    }

    /**
     * 获取类型为PDF_STROKES_ACTION的Action
     */
    StrokesAction obtainStrokesAction(String strokes) {
        // The strokes string is stored through setNoteDir under the PDF_STROKES_ACTION kind. Only
        // the record time is taken from params.
        long c_time = recordStatusParams.getCurrentRecordTime();
        StrokesAction strokesAction = new StrokesAction();
        strokesAction.setAction(MouseAction.PDF_STROKES_ACTION);
        strokesAction.setTime(c_time);
        strokesAction.setNoteDir(strokes);
        return strokesAction;
    }

    /**
     *获取插入图片的action wm
     */
    Action obtainImageInsertAction(MouseAction action,float destLeft,float destTop,float destRight,float destBottom,String picDir,String picName){
        // Width and height are derived as right minus left and bottom minus top. For left 10, top
        // 20, right 110, bottom 70 this gives width 100 and height 50. There is no ordering check,
        // so swapped edges yield negative sizes. The page index comes from params.
        int scrollX = recordStatusParams.getScrollX();
        int scrollY = recordStatusParams.getScrollY();
        long c_time = recordStatusParams.getCurrentRecordTime();
        Action imageInsertAction = new Action();
        imageInsertAction.setPenSize(recordStatusParams.getPenSize());
        imageInsertAction.setTime(c_time);
        imageInsertAction.setAction(action);
        imageInsertAction.setPicLeft(destLeft);
        imageInsertAction.setPicTop(destTop);
        imageInsertAction.setPicHeight(destBottom-destTop);
        imageInsertAction.setPptIndex(recordStatusParams.getCurrentPageIndex());
        imageInsertAction.setPicWidth(destRight-destLeft);
        imageInsertAction.setScrollX(scrollX);
        imageInsertAction.setScrollY(scrollY);
        imageInsertAction.setPicPath(picDir, picName);
        return imageInsertAction;
    }

    /**
     *获取插入图片的action ppt
     */
    Action obtainImageInsertAction(MouseAction action,float destLeft,float destTop,float destRight,float destBottom,String picDir,String picName, int pptIndex){
        // Same derivation as the overload above. The only difference is that the page index is the
        // pptIndex argument instead of the params value.
        int scrollX = recordStatusParams.getScrollX();
        int scrollY = recordStatusParams.getScrollY();
        long c_time = recordStatusParams.getCurrentRecordTime();
        Action imageInsertAction = new Action();
        imageInsertAction.setPenSize(recordStatusParams.getPenSize());
        imageInsertAction.setTime(c_time);
        imageInsertAction.setAction(action);
        imageInsertAction.setPicLeft(destLeft);
        imageInsertAction.setPicTop(destTop);
        imageInsertAction.setPicHeight(destBottom-destTop);
        imageInsertAction.setPptIndex(pptIndex);
        imageInsertAction.setPicWidth(destRight-destLeft);
        imageInsertAction.setScrollX(scrollX);
        imageInsertAction.setScrollY(scrollY);
        imageInsertAction.setPicPath(picDir, picName);
        return imageInsertAction;
    }

    /**
     *获取删除图片的 action
     */
    Action obtainImageDeleteAction(MouseAction action,String picPath,String picName, int pptIndex){
        // No position or size is recorded. The image is identified only by the two path strings,
        // passed to setPicPath in the same order the insert builders use, plus the given page and
        // the current scroll.
        int scrollX = recordStatusParams.getScrollX();
        int scrollY = recordStatusParams.getScrollY();
        long c_time = recordStatusParams.getCurrentRecordTime();
        Action imageDeleteAction = new Action();
        imageDeleteAction.setPenSize(recordStatusParams.getPenSize());
        imageDeleteAction.setTime(c_time);
        imageDeleteAction.setAction(action);
        imageDeleteAction.setScrollX(scrollX);
        imageDeleteAction.setScrollY(scrollY);
        imageDeleteAction.setPicPath(picPath, picName);
        imageDeleteAction.setPptIndex(pptIndex);
        return imageDeleteAction;
    }

    /**
     * 获取几何绘图action
     */
    public Action obtainGeometryViewAction(String pathPoints,PathInfo pathInfo){
        // Follows the same right/bottom rule as the PDF geometry builder, including (0, 0) for a
        // null PathInfo. It also stores the scroll offsets, rubber size and page index, and puts
        // the points string in through setGeometricPoints.
        long c_time = recordStatusParams.getCurrentRecordTime();
        int scrollX = recordStatusParams.getScrollX();
        int scrollY = recordStatusParams.getScrollY();
        int color = recordStatusParams.getPenColor();
        Action geoViewAction = new Action();
        geoViewAction.setPenSize(recordStatusParams.getPenSize());
        geoViewAction.setAction(MouseAction.WM_GEOMETRIC_VIEW);
        geoViewAction.setStatus(recordStatusParams.getPenStatus());
        geoViewAction.setAxisX( pathInfo == null ? 0 : pathInfo.right);
        geoViewAction.setAxisY( pathInfo == null ? 0 : pathInfo.bottom);
        geoViewAction.setPptIndex(recordStatusParams.getCurrentPageIndex());
        geoViewAction.setScrollX(scrollX);
        geoViewAction.setScrollY(scrollY);
        geoViewAction.setPenSize(recordStatusParams.getPenSize());
        geoViewAction.setRubberSize(recordStatusParams.getRubberSize());
        geoViewAction.setPenColor(color);
        geoViewAction.setTime(c_time);
        geoViewAction.setGeometricPoints(pathPoints);
        return geoViewAction;
    }

    public PowerPointClearCanvasAction obtainClearCanvasAction(){
        // Records a CLEAR_CANVAS for the page index currently held in params; no scroll or pen
        // data is included.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PowerPointClearCanvasAction clearCanvasAction = new PowerPointClearCanvasAction();
        clearCanvasAction.setAction(MouseAction.CLEAR_CANVAS);
        clearCanvasAction.setTime(c_time);
        clearCanvasAction.setPptIndex(recordStatusParams.getCurrentPageIndex());
        return  clearCanvasAction;
    }

    /**
     * WTB 画板 获取PDF画板撤销Action
     */
    public PDFRevokeAction obtainPDFRevokeAction() {
        // The PDF undo carries no page index, unlike the slide undo and redo builders below, so it
        // holds only its kind and the record time.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PDFRevokeAction pdfRevokeAction = new PDFRevokeAction();
        pdfRevokeAction.setAction(MouseAction.PDF_REVOKE);
        pdfRevokeAction.setTime(c_time);
        return pdfRevokeAction;
    }

    /**
     *获取撤销操作 ppt
     */
    public PowerPointRevokeAction obtainRevokeAction() {
        // The undo is tagged with the page index from params, so it must be built while params
        // still points at the page being undone.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PowerPointRevokeAction revokeAction = new PowerPointRevokeAction();
        revokeAction.setAction(MouseAction.HANDWRITING_REVOKE);
        revokeAction.setTime(c_time);
        revokeAction.setPptIndex(recordStatusParams.getCurrentPageIndex());
        return revokeAction;
    }

    /**
     *获取撤销恢复的操作
     */
    public PowerPointRecoveryAction obtainRecoveryAction() {
        // Mirrors obtainRevokeAction with the HANDWRITING_RECOVERY kind and the same page-index
        // rule.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PowerPointRecoveryAction recoveryAction = new PowerPointRecoveryAction();
        recoveryAction.setAction(MouseAction.HANDWRITING_RECOVERY);
        recoveryAction.setTime(c_time);
        recoveryAction.setPptIndex(recordStatusParams.getCurrentPageIndex());
        return recoveryAction;
    }

    /**
     * 获取画板放大缩小的action wm
     * @param pointX 相对于白板白板图片的中心点x坐标
     * @param pointY 相对于白板白板图片的中心点y坐标
     * @param zoom 缩放比例
     */
    public BaseCanvasZoomAction obtainZoomAction(float pointX,float pointY,float zoom){
        // Records only the zoom centre, factor and time; neither page index nor scroll offsets are
        // captured.
        long c_time = recordStatusParams.getCurrentRecordTime();
        BaseCanvasZoomAction canvasZoomAction = new BaseCanvasZoomAction();
        canvasZoomAction.setAction(MouseAction.CANVAS_ZOOM);
        canvasZoomAction.setPointX(pointX);
        canvasZoomAction.setPointY(pointY);
        canvasZoomAction.setZoom(zoom);
        canvasZoomAction.setTime(c_time);
        return canvasZoomAction;
    }

    /**
     * 获取ppt动画相关的action
     * @param pptIndex ppt的页号
     * @param step 当前动画的step
     * @param triggerType 当前动画的触发方式
     * @param leftRight true表示左箭头  false表示右箭头
     * @param time 时间戳
     * @return PowerPointEffectAction
     */
    public PowerPointEffectAction obtainPowerPointAction(int pptIndex, int step, int triggerType, boolean leftRight,long time){
        // Two separate times are kept. The time argument is stored through setTimeStamp, while the
        // action's own time is the record time from params. leftRight is stored through setBack,
        // and hasDrew is set to true, as in the full-screen, media and area builders.
        PowerPointEffectAction powerPointEffectAction = new PowerPointEffectAction();
        powerPointEffectAction.setPptIndex(pptIndex);
        powerPointEffectAction.setStep(step);
        powerPointEffectAction.setBack(leftRight);
        powerPointEffectAction.setTrigger(triggerType);
        powerPointEffectAction.setTimeStamp(time);
        powerPointEffectAction.setTime(recordStatusParams.getCurrentRecordTime());
        powerPointEffectAction.setAction(MouseAction.WM_PPT_ANIMATION);
        int scrollX = recordStatusParams.getScrollX();
        int scrollY = recordStatusParams.getScrollY();
        powerPointEffectAction.setScrollX(scrollX);
        powerPointEffectAction.setScrollY(scrollY);
        powerPointEffectAction.setHasDrew(true);
        return powerPointEffectAction;
    }

    /**
     * 获取全屏/退出全屏的Action
     * @param fullScreen true 代表全屏 false 代表非全屏
     * @return  PowerPointFullScreenAction
     */
    public PowerPointFullScreenAction obtainPowerPointFullScreenAction(boolean fullScreen){
        // The full-screen flag is stored as given. Page index and scroll offsets come from params
        // at call time.
        PowerPointFullScreenAction powerPointFullScreenAction = new PowerPointFullScreenAction();
        powerPointFullScreenAction.setFullScreen(fullScreen);
        powerPointFullScreenAction.setTime(recordStatusParams.getCurrentRecordTime());
        powerPointFullScreenAction.setAction(MouseAction.WM_PPT_FULLSCREEN);
        int scrollX = recordStatusParams.getScrollX();
        int scrollY = recordStatusParams.getScrollY();
        powerPointFullScreenAction.setScrollX(scrollX);
        powerPointFullScreenAction.setScrollY(scrollY);
        powerPointFullScreenAction.setPptIndex(recordStatusParams.getCurrentPageIndex());
        powerPointFullScreenAction.setHasDrew(true);
        return powerPointFullScreenAction;
    }

    /**
     * 获取音频/视频类型的action
     * @param mediaType 1表示视频 2表示音频
     * @param eventId 事件ID
     * @param currentTime 当前的播放进度
     * @param state 当前播放/停止的状态
     * @param mediaId 媒体ID
     * @param pptIndex 当前页的序号
     * @return PowerPointMediaAction
     */
    public PowerPointMediaAction obtainPowerPointMediaAction(int mediaType,int eventId,double currentTime,int state,long mediaId,int pptIndex){
        PowerPointMediaAction powerPointMediaAction = new PowerPointMediaAction();
        powerPointMediaAction.setMediaType(mediaType);
        powerPointMediaAction.setType(eventId);
        // The playback position is multiplied by 1000 and cast to int, which drops any fraction,
        // so 2.3456 becomes 2345. Values too large for an int are clamped by the cast. eventId
        // goes to setType, state goes to setIndex, and mediaId goes to setParam.
        powerPointMediaAction.setCurrentTime((int)(currentTime*1000));
        powerPointMediaAction.setIndex(state);
        powerPointMediaAction.setParam(mediaId);
        powerPointMediaAction.setPptIndex(pptIndex);
        powerPointMediaAction.setTime(recordStatusParams.getCurrentRecordTime());
        powerPointMediaAction.setAction(MouseAction.WM_PPT_MEDIA_ACTION);
        powerPointMediaAction.setHasDrew(true);
        return powerPointMediaAction;
    }


    /**
     * 获取ppt画布编辑区域相关的Action
     * @param rectF 选择范围的RectF
     * @param actionType 2表示清除 3表示复制 4表示移动
     * @param offsetX 选择框TOP和LEFT的偏移量
     * @param offsetY 选择框LEFT和TOP偏移量
     * @return PowerPointAreaAction
     */
    public PowerPointAreaAction obtainAreaAction(RectF rectF,int actionType,float offsetX,float offsetY){
        // Only actionType 2, 3 and 4 map to AREA_CLEAR, AREA_COPY and AREA_MOVE; for example, 3
        // selects AREA_COPY.
        MouseAction mouseAction = null;
        switch (actionType){
            case 2: mouseAction = MouseAction.AREA_CLEAR;break;
            case 3: mouseAction = MouseAction.AREA_COPY;break;
            case 4: mouseAction = MouseAction.AREA_MOVE;break;
        }
        // Any other type returns null before params is read, so callers must check for null before
        // using the result.
        if(mouseAction == null){
            return null;
        }
        long c_time = recordStatusParams.getCurrentRecordTime();
        int scrollX = recordStatusParams.getScrollX();
        int scrollY = recordStatusParams.getScrollY();
        PowerPointAreaAction areaAction = new PowerPointAreaAction();
        areaAction.setHasDrew(true);
        areaAction.setAction(mouseAction);
        areaAction.setTime(c_time);
        areaAction.setScrollX(scrollX);
        areaAction.setScrollY(scrollY);
        areaAction.setPptIndex(recordStatusParams.getCurrentPageIndex());
        areaAction.setRectF(rectF);
        // The raw actionType is kept alongside the MouseAction kind it was mapped to.
        areaAction.setActionType(actionType);
        areaAction.setOffsetX(offsetX);
        areaAction.setOffsetY(offsetY);
        return areaAction;
    }

    public PDFAreaAction obtainPDFAreaAction(RectF rectF, int actionType, float offsetX, float offsetY){
        // Uses the same 2/3/4 mapping, but to the PDF area kinds; any other value returns null.
        MouseAction mouseAction = null;
        switch (actionType){
            case 2: mouseAction = MouseAction.PDF_AREA_CLEAR;break;
            case 3: mouseAction = MouseAction.PDF_AREA_COPY;break;
            case 4: mouseAction = MouseAction.PDF_AREA_MOVE;break;
        }
        if(mouseAction == null){
            return null;
        }
        // Unlike the slide version, no scroll offsets are stored; the page index from params
        // stands in for position.
        long cTime = recordStatusParams.getCurrentRecordTime();
        PDFAreaAction areaAction = new PDFAreaAction();
        areaAction.setHasDrew(true);
        areaAction.setPageIndex(recordStatusParams.getCurrentPageIndex());
        areaAction.setAction(mouseAction);
        areaAction.setTime(cTime);
        areaAction.setRectF(rectF);
        areaAction.setActionType(actionType);
        areaAction.setOffsetX(offsetX);
        areaAction.setOffsetY(offsetY);
        return areaAction;
    }

    /**
     * 获取滚动和放大缩小的Action相关
     * @param x             相对于白板图片的中心点x坐标
     * @param y             相对于白板图片的中心点y坐标
     * @param zoom          缩放比例
     * @return PageCanvasMatrixAction
     */
    public PageCanvasMatrixAction obtainPageMatrixAction(float x,float y,float zoom){
        // The x, y and zoom values are stored as passed, tagged with the page index from params
        // under PPT_CANVAS_MATRIX.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PageCanvasMatrixAction pageCanvasMatrixAction = new PageCanvasMatrixAction();
        pageCanvasMatrixAction.setAction(MouseAction.PPT_CANVAS_MATRIX);
        pageCanvasMatrixAction.setX(x);
        pageCanvasMatrixAction.setY(y);
        pageCanvasMatrixAction.setZoom(zoom);
        pageCanvasMatrixAction.setPageIndex(recordStatusParams.getCurrentPageIndex());
        pageCanvasMatrixAction.setTime(c_time);
        return pageCanvasMatrixAction;
    }

    /**
     * 获取PPT画板翻页的action
     * @return PageChangeAction
     */
    public PageChangeAction obtainPageChangeAction(){
        // Reads the page index from params, so params must already hold the new page when this is
        // called, or the old page gets recorded.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PageChangeAction pageChangeAction = new PageChangeAction();
        pageChangeAction.setAction(MouseAction.PPT_PAGE_CHANGE);
        pageChangeAction.setPageIndex(recordStatusParams.getCurrentPageIndex());
        pageChangeAction.setTime(c_time);
        return pageChangeAction;
    }

    /**
     * 获取PPT画板手写层开关的状态
     * @return PageHandwritingLayerAction
     */
    public PageHandwritingLayerAction obtainPageHandwritingLayerAction(boolean show){
        // The boolean is stored as 1 for show and 0 for hide, together with the current page
        // index.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PageHandwritingLayerAction pageHandwritingLayerAction = new PageHandwritingLayerAction();
        pageHandwritingLayerAction.setAction(MouseAction.PPT_HANDWRITING_LAYER_ACTION);
        pageHandwritingLayerAction.setPageIndex(recordStatusParams.getCurrentPageIndex());
        pageHandwritingLayerAction.setTime(c_time);
        pageHandwritingLayerAction.setLayerAction(show ? 1 : 0);
        return pageHandwritingLayerAction;
    }

    /**
     * 画板手写层开关的状态
     * @param show true为开 false为关
     * @return HandWritingLayerAction
     */
    public HandWritingLayerAction obtainHandwritingLayerAction(boolean show){
        // Uses the same 1/0 encoding as the slide layer action, but without any page index.
        long c_time = recordStatusParams.getCurrentRecordTime();
        HandWritingLayerAction handWritingLayerAction = new HandWritingLayerAction();
        handWritingLayerAction.setAction(MouseAction.HANDWRITING_LAYER_ACTION);
        handWritingLayerAction.setTime(c_time);
        handWritingLayerAction.setLayerAction(show ? 1 : 0);
        return handWritingLayerAction;
    }

    /**
     * 注释层手写手写的开/关的状态
     * @param show true为开 false为关
     * @return ExplainHandwritingLayerAction
     */
    public ExplainHandwritingLayerAction obtainExplainHandwritingLayerAction(boolean show){
        // Same 1/0 encoding as the other layer builders, under EXPLAIN_HANDWRITING_LAYER_ACTION
        // and tied to the current page.
        long c_time = recordStatusParams.getCurrentRecordTime();
        ExplainHandwritingLayerAction explainHandwritingLayerAction = new ExplainHandwritingLayerAction();
        explainHandwritingLayerAction.setAction(MouseAction.EXPLAIN_HANDWRITING_LAYER_ACTION);
        explainHandwritingLayerAction.setPageIndex(recordStatusParams.getCurrentPageIndex());
        explainHandwritingLayerAction.setTime(c_time);
        explainHandwritingLayerAction.setLayerAction(show ? 1 : 0);
        return explainHandwritingLayerAction;
    }

    /**
     * 获取当前的手写层的宽度和高度、源图片的宽度和高度
     *
     * @param pageIndex         当前页号
     * @param handwritingWidth  当前手写层的宽度
     * @param handwritingHeight 当前写层的高度
     * @param sourceImageWidth  源图片的宽度
     * @param sourceImageHeight 源图片的高度
     * @return PageChangeHandWritingParamAction
     */
    public BaseAction obtainHandWritingParamAction(int pageIndex, int handwritingWidth, int handwritingHeight, int sourceImageWidth, int sourceImageHeight){
        // The page index and all four sizes come from the arguments; params supplies only the
        // record time.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PageChangeHandWritingParamAction action = new PageChangeHandWritingParamAction();
        action.setAction(MouseAction.PAGE_CHANGE_HANDWRITING_PARAM_ACTION);
        action.setTime(c_time);
        action.setPageIndex(pageIndex);
        action.setHandwritingWidth(handwritingWidth);
        action.setHandwritingHeight(handwritingHeight);
        action.setSourceImageWidth(sourceImageWidth);
        action.setSourceImageHeight(sourceImageHeight);
        return action;
    }

    /**
     * 注释层手写的宽度和高度
     * @param pageIndex 当前页号
     * @param handwritingWidth 手写层的宽度
     * @param handwritingHeight 手写层的高度
     * @return PowerPointDraftHandWritingParamAction
     */
    public BaseAction obtainPptDraftHandWritingParamAction(int pageIndex,int handwritingWidth,int handwritingHeight){
        // Like obtainHandWritingParamAction, but records only the handwriting layer's width and
        // height, with no source image sizes.
        long c_time = recordStatusParams.getCurrentRecordTime();
        PowerPointDraftHandWritingParamAction action = new PowerPointDraftHandWritingParamAction();
        action.setAction(MouseAction.PPT_DRAFT_HANDWRITING_PARAM_ACTION);
        action.setTime(c_time);
        action.setPageIndex(pageIndex);
        action.setHandwritingWidth(handwritingWidth);
        action.setHandwritingHeight(handwritingHeight);
        return action;
    }
}
