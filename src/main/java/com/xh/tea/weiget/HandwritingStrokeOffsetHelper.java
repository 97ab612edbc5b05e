/*
 * Rewrites a serialized handwriting record so strokes drawn for an older canvas fit a canvas at
 * least as large, shifting every point and window rectangle so the old control area sits centred.
 * The constructor does all the work. initStrokes finds the split between parameters and stroke
 * list, and reeditStrokesHeader computes the new size and offsets. Nested split callbacks then
 * append the rewritten pieces to the shared mNewStrokes builder. The observer receives the
 * rewritten text when the size changed and the original text otherwise. The mLeftOffset,
 * mTopOffset and mIsNeedReedit values set from the header must be ready before any point is
 * rewritten.
 */
package com.xh.tea.weiget;

import android.text.TextUtils;
import android.util.Log;

import com.pelnotor.xh_handwriting.inner.SplitCallback;
import com.pelnotor.xh_handwriting.inner.StrokeTools;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

public class HandwritingStrokeOffsetHelper {

    private static final String TAG = "HandwritingStrokeOffsetHelper";
    /**
     * Output buffer that the split callbacks fill piece by piece. It is cleared at the start of
     * initStrokes.
     */
    private StringBuilder mNewStrokes = new StringBuilder();
    private String mOldStrokes;
    /**
     * 新书写控件大小
     */
    private int mNewWidth, mNewHeight;
    /**
     * 旧书写控件左、上的偏移
     */
    private float mLeftOffset, mTopOffset;
    /**
     * 旧书写数据是否需要重新编辑
     */
    private boolean mIsNeedReedit;
    private IReeditResultObserver mIReeditResultObserver;

    public HandwritingStrokeOffsetHelper(String oldStroke, int newWith, int newHeight, int mLeftOffset, int mTopOffset, IReeditResultObserver observer) {
        initStrokes(oldStroke, newWith, newHeight, observer);
    }

    public HandwritingStrokeOffsetHelper(String oldStroke, int newWith, int newHeight, IReeditResultObserver observer) {
        this(oldStroke, newWith, newHeight, 0, 0, observer);
    }

    /**
     * Parsing requires the last '@' to come before the first '#'; otherwise nothing is parsed and
     * the observer is never called. If the text between that '@' and the first '#' contains '=',
     * the split point moves to the first '=' of the whole string; otherwise it stays at the '@'.
     * The observer runs before the constructor returns.
     */
    private void initStrokes(String mOldStrokes, int mNewWidth, int mNewHeight, IReeditResultObserver mIReeditResultObserver) {
        this.mOldStrokes = mOldStrokes;
        this.mNewWidth = mNewWidth;
        this.mNewHeight = mNewHeight;
        this.mIReeditResultObserver = mIReeditResultObserver;
        mNewStrokes.setLength(0);
        Log.d(TAG, "initStrokes: 新手写控件宽=" + this.mNewWidth + " 新手写控件高=" + this.mNewHeight);
        Log.d(TAG, "initStrokes: 旧书写数据=" + this.mOldStrokes);
        int index = this.mOldStrokes.lastIndexOf("@");
        int index2 = this.mOldStrokes.indexOf("#");
        if (index != -1 && index2 != -1 && index < index2) {
            if (this.mOldStrokes.substring(index + 1, index2).contains("=")) {
                index = this.mOldStrokes.indexOf("=");
            }
            if (index != -1) {
                reeditStrokes(this.mOldStrokes.substring(0, index), this.mOldStrokes.substring(index + 1));
            }
            Log.d(TAG, "initStrokes: 新书写数据=" + mNewStrokes.toString());
            if (mIsNeedReedit && mIReeditResultObserver != null) {
                mIReeditResultObserver.onReeditSuccess(mNewStrokes.toString());
            } else if (mIReeditResultObserver != null) {
                mIReeditResultObserver.onReeditSuccess(this.mOldStrokes);
            }
        }

    }

    private void reeditStrokes(String strokesParam, String strokesPoint) {
        // Index 0 must be the header, because it sets mIsNeedReedit, which decides whether index 1
        // and the points are rewritten at all. When no rewrite is needed nothing is appended, and
        // the original string is passed on.
        StrokeTools.splitString(strokesParam, "&", new SplitCallback() {
            @Override
            public void onSplit(int index, String strokesParam) {
                switch (index) {
                    case 0:
                        reeditStrokesHeader(strokesParam);
                        break;
                    case 1:
                        if (mIsNeedReedit) {
                            mNewStrokes.append("&").append(strokesParam).append("=");
                            reeditStrokesPoints(strokesPoint);
                        }
                        break;
                }

            }
        });
    }

    /**
     * 重新编辑手写头信息
     */
    private void reeditStrokesHeader(String strokes) {
        if (TextUtils.isEmpty(strokes)) {
            return;
        }
        // A header that is not exactly four comma-separated values leaves mIsNeedReedit false, so
        // the record passes through unchanged.
        String[] split = strokes.split(",");
        if (split.length != 4) {
            return;
        }
        //获取旧手写的宽、高，以及手写控件的宽、高
        float mOldWidth = HandWritingCacheUtils.toFloat(split[0]);
        float mOldHeight = HandWritingCacheUtils.toFloat(split[1]);
        float mOldControlWidth = HandWritingCacheUtils.toFloat(split[2]);
        float mOldControlHeight = HandWritingCacheUtils.toFloat(split[3]);
        //新宽高取旧手写宽高、旧控件宽高与新控件宽高中的最大值
        mNewWidth = (int) Math.max(Math.max(mOldWidth, mOldControlWidth), mNewWidth);
        mNewHeight = (int) Math.max(Math.max(mOldHeight, mOldControlHeight), mNewHeight);
        mIsNeedReedit = mNewWidth != mOldWidth || mNewHeight != mOldHeight;
        if (mIsNeedReedit) {
            //计算左、上的 偏移量
            mLeftOffset = (mNewWidth - mOldControlWidth) / 2.0f;
            mTopOffset = (mNewHeight - mOldControlHeight) / 2.0f;
            Log.d(TAG, "reeditStrokesHeader: 旧宽=" + mOldWidth + " 旧高=" + mOldHeight + " 旧控件宽=" + mOldControlWidth + " 旧控件高=" + mOldControlHeight);
            Log.d(TAG, "reeditStrokesHeader: 左偏移=" + mLeftOffset + " 上偏移=" + mTopOffset);
            // The rewritten header repeats the new size for both the drawing and the control
            // dimensions.
            mNewStrokes.append(mNewWidth).append(",").append(mNewHeight).append(",").append(mNewWidth).append(",").append(mNewHeight);
        }

    }

    /**
     * 重新编辑手写节信息
     */
    private void reeditStrokesPoints(String strokesPoint) {
        StrokeTools.splitString(strokesPoint, "=", new SplitCallback() {
            @Override
            public void onSplit(int index, String strokes) {
                // Segments of one character or less, such as the empty pieces between consecutive
                // '=', are skipped.
                if (strokes.length() <= 1){
                    return;
                }
                eventPathInfo(strokes);
            }
        });
        // Each path ends with '=', so removing the last character drops the trailing separator. If
        // no path was written, it removes the '=' appended after the second parameter part
        // instead.
        mNewStrokes.delete(mNewStrokes.length() - 1, mNewStrokes.length());
    }


    /**
     * 重新编辑手写path信息
     */
    private void eventPathInfo(String pathInfo) {
        // Within a path the fields are colour, pen or eraser, point list, window rectangle and
        // thickness, separated by '#'. Only the point list and the rectangle are shifted; the
        // other fields are copied as they are.
        StrokeTools.splitString(pathInfo, "#", new SplitCallback() {
            @Override
            public void onSplit(int index, String strokes) {
                switch (index) {
                    case 0://颜色
                    case 1://pen/eraser
                        mNewStrokes.append(strokes).append("#");
                        break;
                    case 2://path信息
                        StrokeTools.splitString(strokes, ";", new SplitCallback() {
                            @Override
                            public void onSplit(int index, String strokes) {
                                eventPointInfo(strokes);
                                mNewStrokes.append(";");
                            }
                        });
                        // Drops the ';' left after the last point, then closes the field with '#'.
                        mNewStrokes.delete(mNewStrokes.length() - 1, mNewStrokes.length()).append("#");
                        break;
                    case 3://window信息
                        StrokeTools.splitString(strokes, ",", new SplitCallback() {
                            @Override
                            public void onSplit(int index, String strokes) {
                                // Values are truncated to int before the float offset is added, so
                                // "12.7" with an offset of 100 is written as "112.0".
                                int number = (int) HandWritingCacheUtils.toFloat(strokes);
                                switch (index) {
                                    case 0://left
                                        mNewStrokes.append(number + mLeftOffset).append(",");
                                        break;
                                    case 1://top
                                        mNewStrokes.append(number + mTopOffset).append(",");
                                        break;
                                    case 2://right
                                        mNewStrokes.append(number + mLeftOffset).append(",");
                                        break;
                                    case 3://bottom
                                        mNewStrokes.append(number + mTopOffset);
                                        break;
                                }
                            }
                        });
                        mNewStrokes.append("#");
                        break;
                    case 4://path的粗细
                        mNewStrokes.append(strokes);
                        break;
                }
            }
        });
        mNewStrokes.append("=");
    }

    /**
     * 重新编辑手写点信息
     */
    private void eventPointInfo(String pointInfo) {
        StrokeTools.splitString(pointInfo, ",", new SplitCallback() {
            @Override
            public void onSplit(int index, String strokes) {
                switch (index) {
                    case 0://X
                        // Same truncation as the window fields: x "12.7" plus an mLeftOffset of
                        // 100 is appended as "112.0,". Pressure at index 2 is copied unchanged.
                        mNewStrokes.append((int)HandWritingCacheUtils.toFloat(strokes) + mLeftOffset).append(",");
                        break;
                    case 1://Y
                        mNewStrokes.append((int)HandWritingCacheUtils.toFloat(strokes) + mTopOffset).append(",");
                        break;
                    case 2://pressure
                        mNewStrokes.append(strokes);
                        break;
                }
            }
        });
    }

    public interface IReeditResultObserver {
        void onReeditSuccess(String result);
    }
}
