/*
 * Holds the state of one handwriting item: the stroke string, the config, the canvas, the path
 * list, the sizes, and two reusable Path objects. The constructors all end in the HWConfig
 * constructor, so getHWDrawableFactory reads from whatever config was passed or created there.
 * equals and hashCode compare the same fields: strokes, canvas, path list, width, height, stroke
 * width and stroke height. Target height, config, helper, axis unit and the Path objects take no
 * part in identity.
 */
package com.pelnotor.xh_handwriting;

import android.graphics.Path;

import com.pelnotor.xh_handwriting.core.factory.AbsHWDrawableFactory;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.utils.ConfigureHelper;

import java.util.List;

/**
 * 手写信息相关的数据类
 */
public class HWInfo {

    private String mStrokes;

    private HWConfig mHWConfig;// 配置信息

    private HandWritingCanvas mHandWritingCanvas;

    /**
     * The setter stores the caller's list as is, and the getter returns that same list, so the
     * caller and this object share it.
     */
    private List<PathInfo> mPathsList;

    private int mWidth;

    private int mHeight;

    private int mStrokeWidth;

    private int mStrokeHeight;

    private int mTargetHeight;

    private ConfigureHelper mHelper = new ConfigureHelper();

    /**
     * Field initializers run in order, so mHelper already exists when this runs. The cast
     * truncates: a density of 1.5 gives 75, and 2.0 gives 100.
     */
    private int mAxisUnit =  (int) (mHelper.getDensity() * 50.0F);// 坐标轴单位刻度大小
    /**
     * Both Path objects are made once and handed out by reference, so every caller of getPath or
     * getGeometryPath shares and changes the same instance.
     */
    private Path mPath = new Path();
    private Path mGeometryPath = new Path();

    public HWInfo(HWConfig HWConfig) {
        this.mHWConfig = HWConfig;
    }

    public HWInfo() {
        // The no-argument form uses a fresh default HWConfig.
        this(new HWConfig());
    }

    public HWInfo(AbsHWDrawableFactory HWDrawableFactory) {
        // Wraps the factory in a new HWConfig, so getHWDrawableFactory returns this factory.
        this(new HWConfig(HWDrawableFactory));
    }


    public AbsHWDrawableFactory getHWDrawableFactory() {
        return mHWConfig.getHWDrawableFactory();
    }

    public String getStrokes() {
        return mStrokes;
    }

    public void setStrokes(String strokes) {
        mStrokes = strokes;
    }

    public HandWritingCanvas getHandWritingCanvas() {
        return mHandWritingCanvas;
    }

    public void setHandWritingCanvas(HandWritingCanvas handWritingCanvas) {
        mHandWritingCanvas = handWritingCanvas;
    }

    public List<PathInfo> getPathsList() {
        return mPathsList;
    }

    public void setPathsList(List<PathInfo> pathsList) {
        mPathsList = pathsList;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public int getStrokeHeight() {
        return mStrokeHeight;
    }

    public void setStrokeHeight(int strokeHeight) {
        mStrokeHeight = strokeHeight;
    }

    public int getTargetHeight() {
        return mTargetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        mTargetHeight = targetHeight;
    }


    public ConfigureHelper getHelper() {
        return mHelper;
    }

    public int getAxisUnit() {
        return mAxisUnit;
    }

    public Path getPath() {
        return mPath;
    }

    public Path getGeometryPath() {
        return mGeometryPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass is used instead of instanceof, so a subclass instance never equals an HWInfo.
        if (obj == null || getClass() != obj.getClass()) return false;

        HWInfo HWInfo = (HWInfo) obj;

        if (mWidth != HWInfo.mWidth) return false;
        if (mHeight != HWInfo.mHeight) return false;
        if (mStrokeWidth != HWInfo.mStrokeWidth) return false;
        if (mStrokeHeight != HWInfo.mStrokeHeight) return false;
        // Null-aware comparison: two null stroke strings count as equal.
        if (mStrokes != null ? !mStrokes.equals(HWInfo.mStrokes) : HWInfo.mStrokes != null)
            return false;
        if (mHandWritingCanvas != null ? !mHandWritingCanvas.equals(HWInfo.mHandWritingCanvas) : HWInfo.mHandWritingCanvas != null)
            return false;
        return mPathsList != null ? mPathsList.equals(HWInfo.mPathsList) : HWInfo.mPathsList == null;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with factor 31, and a null field adds 0.
        int result = mStrokes != null ? mStrokes.hashCode() : 0;
        result = 31 * result + (mHandWritingCanvas != null ? mHandWritingCanvas.hashCode() : 0);
        result = 31 * result + (mPathsList != null ? mPathsList.hashCode() : 0);
        result = 31 * result + mWidth;
        result = 31 * result + mHeight;
        result = 31 * result + mStrokeWidth;
        result = 31 * result + mStrokeHeight;
        return result;
    }

    @Override
    public String toString() {
        // Strokes and the path list are left out of this text, but mTargetHeight is included.
        return "HWInfo{" +
                "mHandWritingCanvas=" + mHandWritingCanvas +
                ", mTargetHeight=" + mTargetHeight +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mStrokeWidth=" + mStrokeWidth +
                ", mStrokeHeight=" + mStrokeHeight +
                '}';
    }
}
