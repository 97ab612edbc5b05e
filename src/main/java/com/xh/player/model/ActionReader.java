/*
 * Turns one tokenized text record into a typed playback action object, such as pen strokes, page
 * changes, area edits, picture inserts, video events and zoom or scroll steps. A caller passes
 * switchReadAction a tokenizer holding the record and the MouseAction already decided for it.
 * switchReadAction picks a new action object for that kind and hands both to the matching
 * readAction overload. Each overload walks the remaining tokens and assigns each one by its
 * position, which ActionStringTokenizer counts as tokens are consumed. The BaseSectionEntity
 * supplies the course version code and the directory for picture paths, and one float cache is
 * shared by every read made through the same reader.
 */
package com.xh.player.model;

import android.graphics.RectF;
import android.text.TextUtils;

import com.xh.player.action.base.BaseAction;
import com.xh.player.action.base.BaseCanvasZoomAction;
import com.xh.player.action.base.BaseStrokeAction;
import com.xh.player.action.base.HandWritingLayerAction;
import com.xh.player.action.pdf.PDFAreaAction;
import com.xh.player.action.pdf.PDFClearCanvasAction;
import com.xh.player.action.pdf.PDFGeometricViewAction;
import com.xh.player.action.pdf.PDFPenAction;
import com.xh.player.action.pdf.PDFRecoveryAction;
import com.xh.player.action.pdf.PDFRevokeAction;
import com.xh.player.action.pdf.PDFScrollAction;
import com.xh.player.action.pdf.PDFStrokesAction;
import com.xh.player.action.pdf.PDFZoomAction;
import com.xh.player.action.pdf.PdfPicDelAction;
import com.xh.player.action.pdf.PdfPicInsertAction;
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
import com.xh.player.action.ppt.PowerPointPenAction;
import com.xh.player.action.ppt.PowerPointRecoveryAction;
import com.xh.player.action.ppt.PowerPointRevokeAction;
import com.xh.player.action.ppt.PowerPointStrokeAction;
import com.xh.player.action.ppt.VideoDeleteAction;
import com.xh.player.action.ppt.VideoInsertAction;
import com.xh.player.action.ppt.VideoPauseAction;
import com.xh.player.action.ppt.VideoStartAction;
import com.xh.player.action.ppt.VideoVolumeAction;
import com.xh.player.util.ColorUtil;
import com.xh.player.util.GeometryViewStroke;
import com.xh.player.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * 解析轻座课文件
 */
public class ActionReader {

    /**
     * Source of the course version code, which decides whether pen and rubber sizes are read from
     * the record or defaulted, and of the directory that picture and thumbnail paths are built
     * under.
     */
    private final BaseSectionEntity sectionEntity;
    /**
     * Cache from token text to its parsed Float, used only by parseFloat. It is never cleared, so
     * it grows by one entry for each distinct string parsed over the reader's lifetime. HashMap is
     * unsynchronized, so parallel reads through one ActionReader share this map without any
     * locking.
     */
    private final HashMap<String, Float> floatMap = new HashMap<>();

    public interface ActionReaderInterceptor {
        boolean intercept(MouseAction action);
    }


    /**
     * Tokenizer that also counts the tokens returned through nextToken, so a reader can ask for
     * the zero-based position of the token it is about to take. It also carries the MouseAction
     * chosen for the current record so the reader can seed the action before parsing.
     * hasMoreElements does not move the count; only consuming a token does.
     */
    public static class ActionStringTokenizer extends StringTokenizer {

        /**
         * Number of tokens already consumed, which is also the zero-based position of the next
         * token. It starts at 0 and is never reset, so a tokenizer serves exactly one record.
         */
        private int index = 0;
        /**
         * MouseAction assigned by switchReadAction before the reader runs. Each readAction copies
         * it into the action first, so the action has a kind even when position 0 is not read.
         */
        private MouseAction mouseAction;

        /**
         * Uses StringTokenizer's default whitespace delimiters (space, tab, newline, carriage
         * return, form feed).
         */
        public ActionStringTokenizer(String str) {
            super(str);
        }

        public ActionStringTokenizer(String str, String delim) {
            super(str, delim);

        }

        /**
         * With returnDelims true, each delimiter also comes back from nextToken as its own token
         * and raises the index. Every field position the readers expect would then shift.
         */
        public ActionStringTokenizer(String str, String delim, boolean returnDelims) {
            super(str, delim, returnDelims);
        }

        public int getIndex() {
            return index;
        }

        /**
         * The count is raised before delegating, so a call that throws NoSuchElementException at
         * the end of the input still leaves the index one higher.
         */
        @Override
        public String nextToken() {
            index++;
            return super.nextToken();
        }

        public MouseAction getMouseAction() {
            return mouseAction;
        }

        /**
         * Set by switchReadAction on every call, before any token of the record is consumed.
         */
        public void setMouseAction(MouseAction mouseAction) {
            this.mouseAction = mouseAction;
        }
    }

    /**
     * The entity is kept for the reader's lifetime and consulted on each parse that needs a
     * version code or a directory path.
     */
    public ActionReader(BaseSectionEntity sectionEntity) {
        this.sectionEntity = sectionEntity;
    }

    /**
     * Picks the action class for the given kind, fills it from the remaining tokens of st, and
     * returns it. Returns null for kinds not listed below; in that case no token is consumed and
     * only the tokenizer's mouseAction is set. Any malformed numeric token makes parseInt,
     * parseLong or parseFloat throw NumberFormatException, which propagates to the caller with the
     * record partly consumed.
     */
    public BaseAction switchReadAction(ActionStringTokenizer st, MouseAction action) {
        st.setMouseAction(action);
        BaseAction baseAction;

        // Each branch builds a fresh action object. Java picks the readAction overload at compile
        // time from that object's static type, so a new action class needs both a case here and
        // its own overload.
        switch (action) {
            // All nine of these kinds share the PowerPointPenAction layout: pen movement,
            // scrolling, picture insert or delete, video insert and geometric shapes are all read
            // with the same positions.
            case LBUTTONDOWN:
            case MOUSEMOVE:
            case LBUTTONUP:
            case WM_VSCROLL:
            case WM_INSERT_STANDARDPICTURES:
            case WM_INSERT_STANDARDPICTURES_STATIC:
            case WM_DELETE_PICTURES:
            case WM_INSERT_STANDARDVIDEO:
            case WM_GEOMETRIC_VIEW:
                baseAction = readAction(new PowerPointPenAction(), st);
                break;
            case STROKES_ACTION:
                baseAction = readAction(new BaseStrokeAction(), st);
                break;
            case PPT_STROKES_ACTION:
                baseAction = readAction(new PowerPointStrokeAction(), st);
                break;
            case WM_PPT_ANIMATION:
                baseAction = readAction(new PowerPointEffectAction(), st);
                break;
            case WM_PPT_FULLSCREEN:
                baseAction = readAction(new PowerPointFullScreenAction(), st);
                break;
            case WM_PPT_MEDIA_ACTION:
                baseAction = readAction(new PowerPointMediaAction(), st);
                break;
            case CLEAR_CANVAS:
                baseAction = readAction(new PowerPointClearCanvasAction(), st);
                break;
            case AREA_CLEAR:
            case AREA_MOVE:
            case AREA_COPY:
                baseAction = readAction(new PowerPointAreaAction(), st);
                break;
            case HANDWRITING_REVOKE:
                baseAction = readAction(new PowerPointRevokeAction(), st);
                break;
            case HANDWRITING_RECOVERY:
                baseAction = readAction(new PowerPointRecoveryAction(), st);
                break;
            case PDF_PEN_DOWN:
            case PDF_PEN_MOVE:
            case PDF_PEN_UP:
                baseAction = readAction(new PDFPenAction(), st);
                break;
            case PDF_GEOMETRIC_VIEW:
                baseAction = readAction(new PDFGeometricViewAction(), st);
                break;
            case PDF_SCROLL:
                baseAction = readAction(new PDFScrollAction(), st);
                break;
            case PDF_ZOOM:
                baseAction = readAction(new PDFZoomAction(), st);
                break;
            case PDF_STROKES_ACTION:
                baseAction = readAction(new PDFStrokesAction(), st);
                break;
            case PDF_CLEAR_CANVAS:
                baseAction = readAction(new PDFClearCanvasAction(), st);
                break;
            case PDF_AREA_CLEAR:
            case PDF_AREA_COPY:
            case PDF_AREA_MOVE:
                baseAction = readAction(new PDFAreaAction(), st);
                break;
            case PDF_REVOKE:
                baseAction = readAction(new PDFRevokeAction(), st);
                break;
            case PDF_RECOVERY:
                baseAction = readAction(new PDFRecoveryAction(), st);
                break;
            case PDF_PIC_INSERT:
                baseAction = readAction(new PdfPicInsertAction(), st);
                break;
            case PDF_PIC_DEL:
                baseAction = readAction(new PdfPicDelAction(), st);
                break;
            case VIDEO_INSERT:
                baseAction = readAction(new VideoInsertAction(), st);
                break;
            case VIDEO_START:
                baseAction = readAction(new VideoStartAction(), st);
                break;
            case VIDEO_PAUSE:
                baseAction = readAction(new VideoPauseAction(), st);
                break;
            case VIDEO_DELETE:
                baseAction = readAction(new VideoDeleteAction(), st);
                break;
            case VIDEO_VOLUME:
                baseAction = readAction(new VideoVolumeAction(), st);
                break;
            case CANVAS_ZOOM:
                baseAction = readAction(new BaseCanvasZoomAction(), st);
                break;
            case PPT_CANVAS_MATRIX:
                baseAction = readAction(new PageCanvasMatrixAction(), st);
                break;
            case PPT_PAGE_CHANGE:
                baseAction = readAction(new PageChangeAction(), st);
                break;
            case HANDWRITING_LAYER_ACTION:
                baseAction = readAction(new HandWritingLayerAction(), st);
                break;
            case PPT_HANDWRITING_LAYER_ACTION:
                baseAction = readAction(new PageHandwritingLayerAction(), st);
                break;
            case EXPLAIN_HANDWRITING_LAYER_ACTION:
                baseAction = readAction(new ExplainHandwritingLayerAction(), st);
                break;
            case PAGE_CHANGE_HANDWRITING_PARAM_ACTION:
                baseAction = readAction(new PageChangeHandWritingParamAction(), st);
                break;
            case PPT_DRAFT_HANDWRITING_PARAM_ACTION:
                baseAction = readAction(new PowerPointDraftHandWritingParamAction(), st);
                break;
            // Kinds with no case here yield null, and the record's tokens are left for the caller.
            default:
                baseAction = null;
                break;
        }

        return baseAction;
    }


    /**
     * Reads the shared pen layout: 0 kind, 1 and 2 axis X and Y, 4 time, 5 and 6 scroll X and Y, 8
     * status, 9 pen size, 10 rubber size, 11 colour, 13 time again, and 14 to 21 picture or video
     * data. After that come 23 video title, 24 pressure, 25 slide index and 26 geometric points.
     * Positions 3, 7, 12, 17, 18, 22 and anything past 26 are consumed and dropped.
     */
    private BaseAction readAction(final PowerPointPenAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());
        int index;
        // Every case in this switch consumes exactly one token, so the position rises by one on
        // each pass and the loop ends when the tokens run out. A new case that read no token would
        // spin forever on the same position. One that read two would shift every later field.
        while (st.hasMoreElements()) {
            // The position is taken before the token is consumed, so it names the field about to
            // be read.
            index = st.getIndex();

            switch (index) {

                // Reached only when the caller has not consumed the kind token itself. The parsed
                // kind then replaces the one set from the tokenizer.
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setAxisX(parseFloat(st.nextToken()));
                    break;
                case 2:
                    action.setAxisY(parseFloat(st.nextToken()));
                    break;
                case 4:
                    // Position 13 also holds a time. When the record is long enough to reach it,
                    // that value overwrites this one.
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 5:
                    // The (int) cast truncates toward zero: "12.7" gives 12 and "-3.9" gives -3.
                    action.setScrollX((int) parseFloat(st.nextToken()));
                    break;
                case 6:
                    action.setScrollY((int) parseFloat(st.nextToken()));
                    break;
                case 8:
                    action.setStatus((int) parseFloat(st.nextToken()));
                    break;
                // The token is always consumed, even when ignored, so that positions 10 onward
                // stay aligned. With version code 150 the size is parsed from the token; with 100
                // it is fixed at 2 whatever the token says.
                case 9: {
                    String nextToken = st.nextToken();
                    // 低版本课件使用固定笔宽 2
                    float penSize = sectionEntity.getCourseVersionCode() >= 122 ? parseFloat(nextToken) : 2;
                    action.setPenSize(penSize);
                    break;
                }
                // Same gate with threshold 220: version 150 takes 20 regardless of the token,
                // while 220 or higher parses it. Integer.parseInt rejects a decimal token such as
                // "20.0".
                case 10: {
                    String nextToken = st.nextToken();
                    int v = sectionEntity.getCourseVersionCode() >= 220 ? Integer.parseInt(nextToken) : 20;
                    action.setRubberSize(v);
                    break;
                }
                case 11:
                    action.setPenColor(ColorUtil.toColor(st.nextToken()));
                    break;
                case 13:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 14:
                    // Only the exact token "1" means a picture is present; "true", "01" or
                    // anything else reads as false. Positions 15 to 21 depend on this flag, and
                    // since 14 is read before them the flag is always set by then.
                    action.setHasPic("1".equals(st.nextToken()));
                    break;
                case 15:
                    // Without a picture the token is still consumed to keep later positions
                    // aligned, and picLeft keeps its previous value.
                    if (action.isHasPic()) {
                        action.setPicLeft(parseFloat(st.nextToken()));
                    } else {
                        st.nextToken();
                    }
                    break;
                case 16:
                    if (action.isHasPic()) {
                        action.setPicTop(parseFloat(st.nextToken()));
                    } else {
                        st.nextToken();
                    }
                    break;
                // The record holds the right edge, and width is derived from it using picLeft from
                // position 15. For example, left 100 and a token of 350 give a width of 250.
                // Position 20 does the same for height with top and bottom.
                case 19:
                    if (action.isHasPic()) {
                        action.setPicWidth(parseFloat(st.nextToken()) - action.getPicLeft());
                    } else {
                        st.nextToken();
                    }
                    break;
                case 20:
                    if (action.isHasPic()) {
                        action.setPicHeight(parseFloat(st.nextToken()) - action.getPicTop());
                    } else {
                        st.nextToken();
                    }
                    break;
                // The same slot carries the picture file name when hasPic is set and the video
                // path otherwise. The picture name is passed to the action together with the
                // section's directory.
                case 21: {
                    String nextToken = st.nextToken();
                    if (action.isHasPic()) {
                        action.setPicPath(sectionEntity.getDirectoryAbsolutePath(), nextToken);
                    } else {
                        if (nextToken != null) {
                            action.setVideoPath(nextToken);
                        }
                    }
                    break;
                }
                case 23:
                    action.setVideoTitle(st.nextToken());
                    break;
                case 24:
                    // An empty token leaves pressure at whatever value the action already held.
                    String presureS = st.nextToken();
                    if (!TextUtils.isEmpty(presureS)) {
                        action.setPressure(parseFloat(presureS));
                    }
                    break;
                case 25:

                    // The slide index is set only for a non-empty token, so a record that stops
                    // before position 25 leaves pptIndex at its default.
                    String ppt_index = st.nextToken();
                    if (ppt_index != null && !TextUtils.isEmpty(ppt_index)) {
                        action.setPptIndex(Integer.parseInt(ppt_index));
                    }

                    break;

                case 26:
                    // The geometric string is stored raw, and the third and fourth values that
                    // GeometryViewStroke extracts from it overwrite the axis X and Y read at
                    // positions 1 and 2.
                    String geometricPoints = st.nextToken();
                    action.setGeometricPoints(geometricPoints);
                    float[] rectPoints = GeometryViewStroke.getGeometryViewRectPoints(geometricPoints);
                    action.setAxisX(rectPoints[2]);
                    action.setAxisY(rectPoints[3]);
                    break;

                // Covers the unused positions listed above and any extra trailing fields, so that
                // longer records still parse.
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    /**
     * PDF pen layout: 0 kind, 1 and 2 axis, 3 status, 4 time, 5 pen size, 6 colour, 7 pressure, 8
     * rubber size, 9 page index. Unlike the PowerPoint pen there is no version gate, so pen and
     * rubber sizes always come from the record.
     */
    private BaseAction readAction(final PDFPenAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());
        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {

                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    // 记录画笔轴X
                    action.setAxisX(parseFloat(st.nextToken()));
                    break;
                case 2:
                    // 记录画笔轴Y
                    action.setAxisY(parseFloat(st.nextToken()));
                    break;
                // Status sits at position 3 here, while the PowerPoint pen layout has it at 8. The
                // (int) cast truncates any fraction.
                case 3:
                    action.setStatus((int) parseFloat(st.nextToken()));
                    break;
                case 4:
                    // 记录操作发生时间
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 5:
                    // 记录画笔大小
                    action.setPenSize(parseFloat(st.nextToken()));
                    break;
                case 6:
                    // 记录画笔颜色
                    action.setPenColor(ColorUtil.toColor(st.nextToken()));
                    break;
                case 7:
                    String presureS = st.nextToken();
                    if (!TextUtils.isEmpty(presureS)) {
                        action.setPressure(parseFloat(presureS));
                    }
                    break;
                case 8:
                    // An empty token leaves the rubber size unchanged. A decimal token makes
                    // Integer.parseInt throw.
                    String erase_size = st.nextToken();
                    if (!TextUtils.isEmpty(erase_size)) {
                        action.setRubberSize(Integer.parseInt(erase_size));
                    }
                    break;
                case 9:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    /**
     * PDF geometric layout: 0 kind, 1 and 2 axis, 4 time, 5 pen size, 6 colour, 7 shape string, 8
     * page index, 9 status. Position 3 is skipped.
     */
    private BaseAction readAction(final PDFGeometricViewAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());
        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {

                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    // 记录画笔轴X
                    action.setAxisX(parseFloat(st.nextToken()));
                    break;
                case 2:
                    // 记录画笔轴Y
                    action.setAxisY(parseFloat(st.nextToken()));
                    break;
                case 4:
                    // 记录操作发生时间
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 5:
                    // 记录画笔大小
                    action.setPenSize(parseFloat(st.nextToken()));
                    break;
                case 6:
                    // 记录画笔颜色
                    action.setPenColor(ColorUtil.toColor(st.nextToken()));
                    break;
                case 7:
                    // As in the pen layout, the third and fourth extracted values replace the axis
                    // read at positions 1 and 2. Position 7 comes later, so its values win.
                    String geoStroke = st.nextToken();
                    action.setGeoStroke(geoStroke);
                    float[] rectPoints = GeometryViewStroke.getGeometryViewRectPoints(geoStroke);
                    action.setAxisX(rectPoints[2]);
                    action.setAxisY(rectPoints[3]);
                    break;
                case 8:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 9:
                    action.setStatus((int) parseFloat(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    /**
     * Layout: 0 kind, 1 time, 2 optional slide index. Everything after position 2 is dropped.
     */
    private BaseAction readAction(PowerPointClearCanvasAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String ppt_index = st.nextToken();
                    if (ppt_index != null && !TextUtils.isEmpty(ppt_index)) {
                        action.setPptIndex(Integer.parseInt(ppt_index));
                    }
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    /**
     * Layout: 0 kind, 1 time, 2 page index. Unlike the PowerPoint version, the page index is
     * parsed unconditionally, so a non-numeric token throws.
     */
    private BaseAction readAction(PDFClearCanvasAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    /**
     * Layout: 0 kind, 1 time, 2 to 5 rectangle left, top, right and bottom, 6 and 7 offsets, 8 and
     * 9 scroll, 10 slide index. The action is handed its RectF before parsing, and the coordinates
     * are written straight into that object. Any edge the record does not reach stays 0.
     */
    private BaseAction readAction(PowerPointAreaAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;
        RectF rectF = new RectF();
        action.setRectF(rectF);

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    // Maps the kind to a numeric type: clear is 2, copy is 3 and move is 4. Any
                    // other kind leaves actionType untouched.
                    switch (action.getAction()) {
                        case AREA_CLEAR:
                            action.setActionType(2);
                            break;
                        case AREA_MOVE:
                            action.setActionType(4);
                            break;
                        case AREA_COPY:
                            action.setActionType(3);
                            break;
                    }
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    rectF.left = parseFloat(st.nextToken());
                    break;
                case 3:
                    rectF.top = parseFloat(st.nextToken());
                    break;
                case 4:
                    rectF.right = parseFloat(st.nextToken());
                    break;
                case 5:
                    rectF.bottom = parseFloat(st.nextToken());
                    break;
                case 6:
                    action.setOffsetX(parseFloat(st.nextToken()));
                    break;
                case 7:
                    action.setOffsetY(parseFloat(st.nextToken()));
                    break;
                case 8:
                    action.setScrollX((int) parseFloat(st.nextToken()));
                    break;
                case 9:
                    action.setScrollY((int) parseFloat(st.nextToken()));
                    break;
                case 10:
                    String ppt_index = st.nextToken();
                    if (ppt_index != null && !TextUtils.isEmpty(ppt_index)) {
                        action.setPptIndex(Integer.parseInt(ppt_index));
                    }
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        //保证ActionType的正确性
        switch (action.getAction()) {
            // Repeats the mapping after the loop, so the type is also set when the caller consumed
            // the kind token and case 0 never ran. The same values apply: clear 2, move 4, copy 3.
            case AREA_CLEAR:
                action.setActionType(2);
                break;
            case AREA_MOVE:
                action.setActionType(4);
                break;
            case AREA_COPY:
                action.setActionType(3);
                break;
        }

        return action;
    }


    /**
     * Layout: 0 kind, 1 time, 2 optional slide index. The recovery reader below uses the same
     * positions.
     */
    private BaseAction readAction(PowerPointRevokeAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());


        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String pptIndex = st.nextToken();
                    if (pptIndex != null && !TextUtils.isEmpty(pptIndex)) {
                        action.setPptIndex(Integer.parseInt(pptIndex));
                    }
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    private BaseAction readAction(PowerPointRecoveryAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String pptIndex = st.nextToken();
                    if (pptIndex != null && !TextUtils.isEmpty(pptIndex)) {
                        action.setPptIndex(Integer.parseInt(pptIndex));
                    }
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }
        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 slide index, 3 step, 4 trigger, 5 back flag. All integers are
     * parsed unconditionally, so an empty or non-numeric field throws.
     */
    private BaseAction readAction(PowerPointEffectAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());


        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPptIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    action.setStep(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    action.setTrigger(Integer.parseInt(st.nextToken()));
                    break;
                case 5:
                    // Only the token "1" sets back to true.
                    action.setBack("1".equals(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 slide index, 3 media type, 4 type, 5 index, 6 current time as int,
     * 7 param as long.
     */
    private BaseAction readAction(PowerPointMediaAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPptIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    action.setMediaType(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    action.setType(Integer.parseInt(st.nextToken()));
                    break;
                case 5:
                    action.setIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 6:
                    action.setCurrentTime(Integer.parseInt(st.nextToken()));
                    break;
                case 7:
                    action.setParam(Long.parseLong(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 slide index, 3 full-screen flag, which is true only for "1".
     */
    private BaseAction readAction(PowerPointFullScreenAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPptIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    action.setFullScreen("1".equals(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 page, 4 and 5 current offsets. Position 3 is skipped. The offsets
     * use Float.parseFloat directly and so bypass the reader's cache.
     */
    private BaseAction readAction(PDFScrollAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPage(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    action.setCurrentOffsetX(Float.parseFloat(st.nextToken()));
                    break;
                case 5:
                    action.setCurrentOffsetY(Float.parseFloat(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    /**
     * Layout: 0 kind, 1 time, 2 zoom factor, 3 and 4 zoom point X and Y. These are parsed with
     * Float.parseFloat outside the cache.
     */
    private BaseAction readAction(PDFZoomAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setZoom(Float.parseFloat(st.nextToken()));
                    break;
                case 3:
                    action.setPointX(Float.parseFloat(st.nextToken()));
                    break;
                case 4:
                    action.setPointY(Float.parseFloat(st.nextToken()));
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }
        return action;
    }


    /**
     * Layout: action, time, note directory.
     */
    private BaseAction readAction(PDFStrokesAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    // 自定义画笔笔记的路径
                    action.setNoteDir(st.nextToken());
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    /**
     * Layout: 1 time, 2 to 5 rectangle, 6 and 7 offsets, 8 page index. There is no case 0, so when
     * position 0 is present it falls to the skip branch. The kind then stays the one set from the
     * tokenizer.
     */
    private BaseAction readAction(PDFAreaAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;
        RectF rectF = new RectF();
        action.setRectF(rectF);

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    rectF.left = parseFloat(st.nextToken());
                    break;
                case 3:
                    rectF.top = parseFloat(st.nextToken());
                    break;
                case 4:
                    rectF.right = parseFloat(st.nextToken());
                    break;
                case 5:
                    rectF.bottom = parseFloat(st.nextToken());
                    break;
                case 6:
                    action.setOffsetX(parseFloat(st.nextToken()));
                    break;
                case 7:
                    action.setOffsetY(parseFloat(st.nextToken()));
                    break;
                case 8:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        //保证ActionType的正确性
        switch (action.getAction()) {
            // The type is derived from the preset kind after parsing: clear 2, copy 3, move 4,
            // matching the PowerPoint area mapping.
            case PDF_AREA_CLEAR:
                action.setActionType(2);
                break;
            case PDF_AREA_COPY:
                action.setActionType(3);
                break;
            case PDF_AREA_MOVE:
                action.setActionType(4);
                break;
        }

        return action;
    }


    /**
     * Only the kind and time are read. Any later token is consumed and dropped, and the recovery
     * reader below does the same.
     */
    private BaseAction readAction(PDFRevokeAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }
        return action;
    }


    private BaseAction readAction(PDFRecoveryAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    /**
     * Layout: 0 kind, 1 time, 2 encoded stroke. The stroke is decoded by
     * GeometryViewStroke.revertConvert only when the token is non-empty; otherwise the action's
     * stroke is left as it was.
     */
    private BaseAction readAction(BaseStrokeAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());
        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String strokeStr = st.nextToken();

                    if (!TextUtils.isEmpty(strokeStr)) {
                        action.setStroke(GeometryViewStroke.revertConvert(strokeStr));
                    }

                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Same as the base stroke layout, with a slide index at position 3 parsed unconditionally.
     */
    private BaseAction readAction(PowerPointStrokeAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String strokeStr = st.nextToken();

                    if (!TextUtils.isEmpty(strokeStr)) {
                        action.setStroke(GeometryViewStroke.revertConvert(strokeStr));
                    }
                    break;
                case 3:
                    action.setPptIndex(Integer.parseInt(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }


    /**
     * Same positions as the PDF zoom layout: 0 kind, 1 time, 2 zoom, 3 and 4 point. The values are
     * parsed outside the float cache.
     */
    private BaseAction readAction(BaseCanvasZoomAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setZoom(Float.parseFloat(st.nextToken()));
                    break;
                case 3:
                    action.setPointX(Float.parseFloat(st.nextToken()));
                    break;
                case 4:
                    action.setPointY(Float.parseFloat(st.nextToken()));
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 left, 3 top, 4 right, 5 bottom, 6 file name. Width and height are
     * derived from right and bottom minus the left and top read earlier; left 40 and right 240
     * give a width of 200.
     */
    private BaseAction readAction(PdfPicInsertAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {

                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPicLeft(parseFloat(st.nextToken()));
                    break;
                case 3:
                    action.setPicTop(parseFloat(st.nextToken()));
                    break;
                case 4:
                    action.setPicWidth(parseFloat(st.nextToken()) - action.getPicLeft());
                    break;
                case 5:
                    action.setPicHeight(parseFloat(st.nextToken()) - action.getPicTop());
                    break;
                case 6:
                    String nextToken = st.nextToken();
                    // The full path is the section directory, then a StandardPicture folder, then
                    // the token, joined with the platform separator. Unlike the pen layout, the
                    // path is built here instead of inside the action.
                    action.setPicPath(sectionEntity.getDirectoryAbsolutePath() + File.separator + "StandardPicture" + File.separator + nextToken);
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 file name, which is resolved under StandardPicture the same way as
     * for picture inserts.
     */
    private BaseAction readAction(PdfPicDelAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {

                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String nextToken = st.nextToken();
                    action.setPicPath(sectionEntity.getDirectoryAbsolutePath() + File.separator + "StandardPicture" + File.separator + nextToken);
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 video URL, 3 to 6 x, y, width and height as integers, 7 thumbnail
     * name. A decimal geometry token makes Integer.parseInt throw.
     */
    private BaseAction readAction(VideoInsertAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {

                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String videoUrl = st.nextToken();
                    action.setVideoUrl(videoUrl);
                    break;
                case 3:
                    action.setX(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    action.setY(Integer.parseInt(st.nextToken()));
                    break;
                case 5:
                    action.setWidth(Integer.parseInt(st.nextToken()));
                    break;
                case 6:
                    action.setHeight(Integer.parseInt(st.nextToken()));
                    break;
                case 7:
                    String thumbnailPath = st.nextToken();
                    // The thumbnail path is left unset when the token is empty or the literal text
                    // "null". Otherwise it resolves under StandardPicture like picture files.
                    if (!StringUtils.isEmpty(thumbnailPath) && !thumbnailPath.equals("null")) {
                        action.setThumbnailPath(sectionEntity.getDirectoryAbsolutePath() +
                                File.separator + "StandardPicture" + File.separator + thumbnailPath);
                    }
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }
        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 video URL, 3 progress as an integer.
     */
    private BaseAction readAction(VideoStartAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());
        int index;
        while (st.hasMoreElements()) {
            index = st.getIndex();
            switch (index) {

                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String url = st.nextToken();
                    action.setVideoUrl(url);
                    break;
                case 3:
                    action.setProgress(Integer.parseInt(st.nextToken()));
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }
        return action;
    }

    /**
     * Same as start, plus a thumbnail at position 4, which gets the same empty and "null" check as
     * in video insert.
     */
    private BaseAction readAction(VideoPauseAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());
        int index;
        while (st.hasMoreElements()) {
            index = st.getIndex();
            switch (index) {

                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setVideoUrl(st.nextToken());
                    break;
                case 3:
                    action.setProgress(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    String nextToken = st.nextToken();
                    if (!StringUtils.isEmpty(nextToken) && !nextToken.equals("null")) {
                        action.setThumbnailPath(sectionEntity.getDirectoryAbsolutePath() + File.separator + "StandardPicture" + File.separator + nextToken);
                    }
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }
        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 video URL. The URL is kept as the raw token.
     */
    private BaseAction readAction(VideoDeleteAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());
        int index;
        while (st.hasMoreElements()) {
            index = st.getIndex();
            switch (index) {

                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setVideoUrl(st.nextToken());
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }
        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 video URL, 3 volume, which is parsed with Float.parseFloat outside
     * the cache.
     */
    private BaseAction readAction(VideoVolumeAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());
        int index;
        while (st.hasMoreElements()) {
            index = st.getIndex();
            switch (index) {

                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setVideoUrl(st.nextToken());
                    break;
                case 3:
                    action.setVolume(Float.parseFloat(st.nextToken()));
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }
        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 zoom, 3 and 4 X and Y, 5 page index.
     */
    private BaseAction readAction(PageCanvasMatrixAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setZoom(Float.parseFloat(st.nextToken()));
                    break;
                case 3:
                    action.setX(Float.parseFloat(st.nextToken()));
                    break;
                case 4:
                    action.setY(Float.parseFloat(st.nextToken()));
                    break;
                case 5:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 page index.
     */
    private BaseAction readAction(PageChangeAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 layer action as an integer. There is no page index, unlike the
     * page and explain layer readers.
     */
    private BaseAction readAction(HandWritingLayerAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setLayerAction(Integer.parseInt(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 page index, 3 layer action. The page handwriting layer reader at
     * the end uses the same positions.
     */
    private BaseAction readAction(ExplainHandwritingLayerAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    action.setLayerAction(Integer.parseInt(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 page index, 3 and 4 handwriting width and height, 5 and 6 source
     * image width and height, all integers.
     */
    private BaseAction readAction(PageChangeHandWritingParamAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    action.setHandwritingWidth(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    action.setHandwritingHeight(Integer.parseInt(st.nextToken()));
                    break;
                case 5:
                    action.setSourceImageWidth(Integer.parseInt(st.nextToken()));
                    break;
                case 6:
                    action.setSourceImageHeight(Integer.parseInt(st.nextToken()));
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Same as the page-change parameter layout up to position 4. There are no source image sizes,
     * so positions 5 onward are dropped.
     */
    private BaseAction readAction(PowerPointDraftHandWritingParamAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    action.setHandwritingWidth(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    action.setHandwritingHeight(Integer.parseInt(st.nextToken()));
                    break;
                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Layout: 0 kind, 1 time, 2 page index, 3 layer action, matching the explain layer reader.
     */
    private BaseAction readAction(PageHandwritingLayerAction action, ActionStringTokenizer st) {
        action.setAction(st.getMouseAction());

        int index;

        while (st.hasMoreElements()) {
            index = st.getIndex();

            switch (index) {
                case 0:
                    action.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    action.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    action.setPageIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    action.setLayerAction(Integer.parseInt(st.nextToken()));
                    break;

                default:
                    // 跳过，不进行解析
                    st.nextToken();
                    break;
            }
        }

        return action;
    }

    /**
     * Parses a float through the shared cache, so repeated coordinate strings are parsed once. For
     * example, a first "12.5" is parsed and stored, and each later "12.5" returns the stored
     * Float. A null or malformed string throws from Float.parseFloat before anything is stored, so
     * failures are never cached.
     */
    private float parseFloat(String str) {
        Float f = floatMap.get(str);

        if (f == null) {
            f = Float.parseFloat(str);
            floatMap.put(str, f);
        }

        // The cached Float is unboxed to a primitive on return.
        return f;
    }

}
