/*
 * Holds two listener references, one for record item clicks and one for image long presses, in a
 * single shared instance so separate screens can register and look them up. Each setter replaces
 * the previous listener, and clear() drops both.
 */
package com.xh.tea.manager;

import com.xh.common.widget.ImageLongClickAssist;
import com.xh.tea.bean.req.ImageRecordReqBean;

public class SingleCorrectPagerClickListener {

    private static SingleCorrectPagerClickListener instance;
    private RecordItemClickListener mOnItemClickListener;
    private ImageItemClickListener mImageItemClickListener;

    private SingleCorrectPagerClickListener() {

    }

    /**
     * Despite the name, returns the one shared instance, creating it on the first call inside a
     * class lock.
     */
    public static SingleCorrectPagerClickListener newInstance() {
        if (instance == null) {
            synchronized (SingleCorrectPagerClickListener.class) {
                if (instance == null) {
                    instance = new SingleCorrectPagerClickListener();
                }
            }
        }
        return instance;
    }

    /**
     * After this, both getters return null until new listeners are set.
     */
    public void clear() {
        mImageItemClickListener = null;
        mOnItemClickListener = null;
    }

    // 接口
    public interface RecordItemClickListener {
        void onItemClick(int position, ImageRecordReqBean.ImageSmallClassInfo content);

        void onItemLongClick(int position, ImageRecordReqBean.ImageSmallClassInfo content);
    }

    public void setOnItemClickListener(RecordItemClickListener l) {
        mOnItemClickListener = l;
    }

    public RecordItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    //----------------------------------------------------------------------------------

    public interface ImageItemClickListener {
        //长按
        void onImageLongClick(float x, float y, int xY, int width, String mqtt, boolean b,
                              ImageLongClickAssist.IClearCacheAndReloadImageObserver observer);

        /** A long press with no image to reload afterwards. */
        default void onImageLongClick(float x, float y, int xY, int width, String mqtt, boolean b) {
            // Passes null as the observer, so implementations of the seven-argument method must
            // accept a null observer.
            onImageLongClick(x, y, xY, width, mqtt, b, null);
        }
    }

    public ImageItemClickListener getImageItemClickListener() {
        return mImageItemClickListener;
    }

    public void setImageItemClickListener(ImageItemClickListener l) {
        mImageItemClickListener = l;
    }
}
