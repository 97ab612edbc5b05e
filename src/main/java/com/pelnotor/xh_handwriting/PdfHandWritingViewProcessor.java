/*
 * Parses a serialized handwriting string into drawable paths and writes it back. restoreCanvas
 * splits off a header with the stroke range, version, paint size threshold and density, using the
 * "&" and "@" separators. A body below version 2 becomes PathInfo objects whose points are mapped
 * to local units through ConfigureHelper and may be turned into shape outline points. Version 2
 * and above is rebuilt as one string through StrokeTools.parseStroke. getStrokes rebuilds the
 * header from the same fields and appends either that string or the re-serialized paths, so
 * restoreCanvas should run first to fill the version and density it writes.
 */
package com.pelnotor.xh_handwriting;

import android.util.Log;

import com.xh.xhcore.common.util.XHLog;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.inner.SplitCallback;
import com.pelnotor.xh_handwriting.inner.StrokeCallback;
import com.pelnotor.xh_handwriting.inner.StrokeTools;
import com.pelnotor.xh_handwriting.utils.ConfigureHelper;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PdfHandWritingView 的数据处理器
 *
 */
public class PdfHandWritingViewProcessor {
    private static final String TAG = "PdfHandWritingView";

    /**
     * When true, eventStrokes passes each path through convert right after its points are parsed.
     */
    private boolean needConvert;
    /**笔迹实际绘制区域*/
    private String[] ranges = new String[5];
    /**
     * mStrokeWidth and mStrokeHeight come from the header and only grow, because
     * restoreStrokesRange keeps the larger of the stored and the parsed value.
     */
    private int mStrokeWidth;
    private int mStrokeHeight;
    /**当前笔迹的宽度*/
    private int mWidth;
    /**当前笔迹的高度*/
    private int mHeight;
    /**
     * Header threshold written back by wrapStrokes; a pre-2 restore sets it only while parsing and
     * then puts the previous value back.
     */
    private float mPaintSizeThreshold;
    /**
     * Paths of a pre-2 body, replaced whole on each such restore and serialized again by
     * getStrokes.
     */
    private List<PathInfo> mLivePathsList = new ArrayList<>();
    /**
     * Body of a version 2 or later stroke string, already in local units, which getStrokes returns
     * as is behind the header.
     */
    private String pathListStr;
    /**
     * Selects the format: below 2 goes through mLivePathsList, 2 or above through pathListStr; it
     * stays 0 until a restore sets it.
     */
    private float strokeVersion;
    private String strokeVersionStr;
    static final String STROKE_VERSION = "1.0";
    static final String STROKE_VERSION_LATEST = "1.1";
    /**
     * Holds the scale offset and the density read from the header; every coordinate conversion in
     * this class goes through it.
     */
    private ConfigureHelper helper;

    /**
     * width and height are the first two header values wrapStrokes writes; a restored string never
     * overwrites them.
     */
    public PdfHandWritingViewProcessor(int width, int height, float strokesScaleOffset) {
        this.mWidth = width;
        this.mHeight = height;
        helper = new ConfigureHelper();
        helper.setStrokesScaleOffset(strokesScaleOffset);
    }

    public void setNeedConvert(boolean needConvert) {
        this.needConvert = needConvert;
    }

    /**
     * Expects "w,h,strokeW,strokeH&version@rest". Without "&" nothing changes; without the
     * following "@" only the stroke range has been updated. A version that Float.parseFloat
     * rejects throws NumberFormatException out of this method.
     */
    public void restoreCanvas(String str) {
        int andIndex = str.indexOf("&");
        if (andIndex == -1) {
            if(HandWritingViewHelper.DEBUG) Log.e(TAG, "invalid Stroke >>> str.indexOf(&) == -1");
            return;
        }
        restoreStrokesRange(str.substring(0, andIndex));
        str = str.substring(andIndex + 1);
        int atIndex = str.indexOf("@");
        if (atIndex == -1) {
            if(HandWritingViewHelper.DEBUG) Log.e(TAG, "invalid Stroke >>> str.indexOf(@) == -1");
            return;
        }

        strokeVersionStr = str.substring(0, atIndex);
        strokeVersion = Float.parseFloat(strokeVersionStr);
        if (strokeVersion < 2) {
            str = str.substring(atIndex + 1);
            atIndex = str.indexOf("@");
            // The header threshold applies only during this parse; the saved value is restored at
            // the end.
            float originalPaintSizeThreshold = mPaintSizeThreshold;
            if (atIndex != -1) {
                mPaintSizeThreshold = HandWritingCacheUtils.toFloat(str.substring(0, atIndex));
                str = str.substring(atIndex + 1);
            }
            // With no "=", substring(0, -1) throws, the exception is caught, density stays
            // unchanged and the whole remainder is parsed as paths.
            try {
                int index = str.indexOf("=");
                helper.setStrokesDensity(Float.parseFloat(str.substring(0, index)));
                str = str.substring(str.indexOf("=") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLivePathsList = strokesToList(str);
            mPaintSizeThreshold = originalPaintSizeThreshold;
        } else {
            pathListStr = strokesToNewStr(str);
        }
    }

    /**
     * Rebuilds the body in the order StrokeTools.parseStroke fires its callbacks, converting
     * points, ranges and path thresholds to local units while keeping pressure as read. Header
     * callbacks update the threshold and density instead of writing text.
     */
    private String strokesToNewStr(String strokes) {
        StringBuilder sb = new StringBuilder();
        StrokeTools.parseStroke(strokes, new StrokeCallback() {
            @Override
            public void onStrokeVersion(String strokeVersion) {

            }

            @Override
            public void onHeaderStrokePaintSizeThreshold(float paintSizeThreshold) {
                mPaintSizeThreshold = paintSizeThreshold;
            }

            @Override
            public void onStrokeDensity(float density) {
                helper.setStrokesDensity(density);
            }

            @Override
            public void onStrokeRange(float left, float top, float right, float bottom) {

            }

            @Override
            public void onStartParseStrokePath(int index, String path) {

            }

            @Override
            public void onStrokePathDrawType(int index, int drawType) {
                sb.append("=").append(drawType);
            }

            @Override
            public void onStrokePathColor(int index, int color) {
                sb.append("#").append(color);
            }

            @Override
            public void onStrokePathPaintSizeThreshold(int index, float paintSizeThreshold) {
                sb.append("#").append(helper.toLocalFloat(paintSizeThreshold));
            }

            @Override
            public void onStrokePathStrokeType(int index, int strokeType) {
                sb.append("#").append(strokeType);
            }

            @Override
            public void onStrokePoint(int index, int width, float x, float y, float pointSize) {
                sb.append(";")
                        .append(helper.toLocal(x))
                        .append(",")
                        .append(helper.toLocal(y))
                        .append(",")
                        .append(pointSize);
    }

            @Override
            public void onStrokePathRange(int index, float left, float top, float right, float bottom) {
                sb.append("#")
                        .append(helper.toLocal(left))
                        .append(",")
                        .append(helper.toLocal(top))
                        .append(",")
                        .append(helper.toLocal(right))
                        .append(",")
                        .append(helper.toLocal(bottom));
            }

            @Override
            public void onEndParseStrokePath(int index, String path) {

            }
        });
        return sb.toString();
    }

    /**
     * Each "="-separated segment is one path. Segments of zero or one character are skipped, and a
     * path whose point list ends empty, for example after convert, is dropped.
     */
    private List<PathInfo> strokesToList(String str) {
        List<PathInfo> list = new ArrayList<>();
        long start = System.currentTimeMillis();
        StrokeTools.splitString(str, "=", new SplitCallback() {
            @Override
            public void onSplit(int i, String s) {
                PathInfo pathInfo = new PathInfo();
                if (s.length() <= 1) {
                    return;
                }
                pathInfo.pointsList = new ArrayList<>();
                eventStrokes(s, pathInfo);
                if (!pathInfo.pointsList.isEmpty()) {
                    list.add(pathInfo);
                }
            }
        });
        return list;
    }

    /**
     * Fields by "#" position: 0 draw type, 1 color, 2 threshold, 3 points, 4 range; any further
     * field is ignored.
     */
    private void eventStrokes(String str, PathInfo pathInfo) {
        StrokeTools.splitString(str, "#", new SplitCallback() {
            @Override
            public void onSplit(int i, String s) {
                switch (i) {
                    case 0://用于标记之类的
                        pathInfo.drawType = HandWritingCacheUtils.cachedToInt(s);
                        break;
                    case 1://颜色
                        pathInfo.color = HandWritingCacheUtils.cachedToInt(s);
                        break;
                    case 2:
                        pathInfo.paintSizeThreshold = helper.toLocal(HandWritingCacheUtils.cachedToFloat(s));
                        break;
                    case 3://笔触顶点
                        //参数拆分  point = x,y,brushSize
                        StrokeTools.splitString(s, ";", new SplitCallback() {
                            @Override
                            public void onSplit(int i, String s) {
                                if (s.isEmpty()) return;
                                obtainPointInfo(pathInfo, s);
                            }
                        });
                        // Runs before field 4 is read, so the range stays the stored one while the
                        // points change.
                        if(needConvert) convert(pathInfo);
                        break;
                    case 4://笔迹范围
                        StrokeTools.splitString(s, ",", new SplitCallback() {
                            @Override
                            public void onSplit(int i, String s) {
                                // A range with more than five values has the extra ones logged and
                                // discarded.
                                if (i < ranges.length) {
                                    ranges[i] = s;
                                } else if (HandWritingViewHelper.DEBUG) XHLog.e(TAG, "笔迹损坏，大概是丢失了down事件吧");
                            }
                        });
                        pathInfo.left = helper.toLocal(HandWritingCacheUtils.toInt(ranges[0]));
                        pathInfo.top = helper.toLocal(HandWritingCacheUtils.toInt(ranges[1]));
                        pathInfo.right = helper.toLocal(HandWritingCacheUtils.toInt(ranges[2]));
                        pathInfo.bottom = helper.toLocal(HandWritingCacheUtils.toInt(ranges[3]));
                        break;
                }
            }
        });
    }

    /**
     * Replaces the raw control points of shape types with the points that are drawn; other types
     * keep their points. A shape with fewer points than it needs gets an empty list, which
     * strokesToList then drops.
     */
    private void convert(PathInfo pathInfo) {
        List<PointInfo> list;
        int type = pathInfo.drawType;
        DrawType pairs = DrawType.toDrawType(type);
        switch (pairs) {
            case CIRCLE:
            case OVAL:
            case RECTANGLE:
            case CIRCLE_INCLUSIVE_CENTER: {//圆/椭圆
                if (pathInfo.pointsList.size() < 2) {
                    pathInfo.pointsList.clear();
                    return;
                }
                //取对角点
                PointInfo leftTop = pathInfo.pointsList.get(0);
                PointInfo rightBottom = pathInfo.pointsList.get(1);
                //取平均压力
                float pressure = (leftTop.pressure + rightBottom.pressure) / 2;
                list = new ArrayList<>();
                // The two diagonal corners become four in drawing order: (10,20) and (50,80) give
                // (10,20), (50,20), (50,80), (10,80). The two new corners use the average
                // pressure, while the originals keep theirs.
                PointInfo topRight = new PointInfo(rightBottom.x, leftTop.y, pressure);
                PointInfo bottomLeft = new PointInfo(leftTop.x, rightBottom.y, pressure);
                list.add(leftTop);
                list.add(topRight);
                list.add(rightBottom);
                list.add(bottomLeft);
                pathInfo.pointsList = list;
            }
            break;
            case TRAPEZIUM:
            case TRIANGLE: {//梯形/三角形
                if (pathInfo.pointsList.size() < 2) {
                    pathInfo.pointsList.clear();
                    return;
                }
                // Drops the first two points and keeps the rest; with exactly two points the list
                // ends empty and the path is dropped.
                pathInfo.pointsList.remove(0);
                pathInfo.pointsList.remove(0);
            }
            break;
            case COORDINATE: {//坐标轴
                if (pathInfo.pointsList.size() < 3) {
                    pathInfo.pointsList.clear();
                    return;
                }
                // Example: point1 (0,0), point2 (100,100) and point5 (40,60) give (40,0),
                // (100,60), (40,100), (0,60) and the centre (40,60). Points beyond the third are
                // discarded.
                PointInfo point1 = pathInfo.pointsList.get(0);
                PointInfo point2 = pathInfo.pointsList.get(1);
                PointInfo point5 = pathInfo.pointsList.get(2);
                float avgPressure = (point1.pressure + point2.pressure) / 2;
                PointInfo point6 = new PointInfo(point5.x, point1.y, avgPressure);
                PointInfo point7 = new PointInfo(point2.x, point5.y, avgPressure);
                PointInfo point8 = new PointInfo(point5.x, point2.y, avgPressure);
                PointInfo point9 = new PointInfo(point1.x, point5.y, avgPressure);
                PointInfo point10 = new PointInfo(point5.x, point5.y, avgPressure);
                list = new ArrayList<>();
                list.add(point6);
                list.add(point7);
                list.add(point8);
                list.add(point9);
                list.add(point10);
                pathInfo.pointsList = list;
            }
            break;
            case NUMBER_AXIS://数轴
                if (pathInfo.pointsList.size() < 2) {
                    pathInfo.pointsList.clear();
                    return;
                }
                PointInfo point5 = pathInfo.pointsList.get(0);
                PointInfo point6 = pathInfo.pointsList.get(1);
                float avgX = (point5.x + point6.x) / 2;
                float avgY = (point5.y + point6.y) / 2;
                float avgPressure = (point5.pressure + point6.pressure) / 2;
                // Example: (0,10) and (100,30) give right end (100,20), left end (0,20) and
                // midpoint (50,20), all at the average y.
                PointInfo right = new PointInfo(point6.x, avgY, avgPressure);
                PointInfo left = new PointInfo(point5.x, avgY, avgPressure);
                PointInfo point7 = new PointInfo(avgX, avgY, avgPressure);
                list = new ArrayList<>();
                list.add(right);
                list.add(left);
                list.add(point7);
                pathInfo.pointsList = list;
                break;
            default:
                break;
        }
    }

    /**
     * Reads "x,y,pressure": x and y are converted to local units and pressure is kept as is.
     * Fields past the third are ignored, and missing ones keep the values the no-arg constructor
     * left.
     */
    private void obtainPointInfo(PathInfo pathInfo, String s) {
        PointInfo pointInfo = new PointInfo();
        StrokeTools.splitString(s, ",", new SplitCallback() {
            @Override
            public void onSplit(int i, String s) {
                switch (i) {
                    case 0:
                        pointInfo.x = helper.toLocal(HandWritingCacheUtils.toFloat(s));
                        break;
                    case 1:
                        pointInfo.y = helper.toLocal(HandWritingCacheUtils.toFloat(s));
                        break;
                    case 2:
                        pointInfo.pressure = HandWritingCacheUtils.cachedToFloat(s);
                        break;
                }
            }
        });
        pathInfo.pointsList.add(pointInfo);
    }

    /**
     * Reads the last two comma fields as stroke height and width. For "800,600,500,400", 400
     * becomes the height and 500 the width; each is kept only if larger than the current value and
     * is then passed through toLocal. With a single comma only the height is set.
     */
    private void restoreStrokesRange(String str) {
        int index = str.lastIndexOf(",");
        if (index != -1) {
            mStrokeHeight = helper.toLocal(Math.max(mStrokeHeight, HandWritingCacheUtils.toInt(str.substring(index + 1))));
            str = str.substring(0, index);
            index = str.lastIndexOf(",");
            if (HandWritingViewHelper.DEBUG) XHLog.i(TAG, "mStrokeHeight = [" + mStrokeHeight + "]");
        }

        if (index != -1) {
            mStrokeWidth = helper.toLocal(Math.max(mStrokeWidth, HandWritingCacheUtils.toInt(str.substring(index + 1))));
            if (HandWritingViewHelper.DEBUG) XHLog.i(TAG, "mStrokeWidth = [" + mStrokeWidth + "]");
        }
    }

    public List<PathInfo> getPathInfoList() {
        return mLivePathsList;
    }

    /**
     * Pre-2 paths are written as "=type#color#threshold#x,y,p;...#l,t,r,b", with coordinates
     * truncated to int by toStroke. An empty list gives "" with no header.
     */
    public String getStrokes() {
        if (strokeVersion >= 2) {
            return wrapStrokes(pathListStr);
        }
        if (mLivePathsList.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        for (PathInfo pathInfo : mLivePathsList) {
            sb.append("=").append(pathInfo.drawType).append("#")
                    .append(pathInfo.color).append("#")
                    .append(toStroke(pathInfo.paintSizeThreshold)).append("#");
            for (PointInfo point : pathInfo.pointsList) {
                sb.append(toStroke(point.x)).append(",")
                    .append(toStroke(point.y)).append(",")
                    .append(point.pressure).append(";");
            }
            sb.append("#")
                    .append(toStroke(pathInfo.left)).append(",")
                    .append(toStroke(pathInfo.top)).append(",")
                    .append(toStroke(pathInfo.right)).append(",")
                    .append(toStroke(pathInfo.bottom));
        }
        return wrapStrokes(sb.toString());
    }

    /**
     * Writes "w,h,strokeW,strokeH&version@threshold@density" and appends the body directly. A
     * pre-2 body starts with "=", so density and paths stay separable as restoreCanvas expects.
     */
    private String wrapStrokes(String str) {
        StringBuilder extra = new StringBuilder();
        extra.append(toStroke(mWidth)).append(",")
                .append(toStroke(mHeight)).append(",")
                .append(toStroke(mStrokeWidth)).append(",")
                .append(toStroke(mStrokeHeight)).append("&")
                .append(strokeVersionStr).append("@")
                .append(mPaintSizeThreshold).append("@")
                .append(helper.getStrokesDensity());
        extra.append(str);
        return extra.toString();
    }

    /**
     * Truncates toward zero: 12.9 gives 12 and -3.7 gives -3.
     */
    private int toStroke(float value) {
        return (int) value;
    }



}
