package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The crop page of the picture tools (com.xh.pictureprocess.weiget.ImageCropView), with the frame
 * settings of the screenshot crop and a way to drop the image.
 */
public class ImageCropView extends com.xh.pictureprocess.weiget.ImageCropView {

    public ImageCropView(Context context) {
        super(context);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors pass straight to the picture-tools view, so it can be inflated from
     * XML.
     */
    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The share (0..1] of the image the crop frame covers at first. */
    public void setInitialFrameScale(float scale) {
        // Both frame settings act on the inner crop image view, not on this page.
        getImgCropImageView().setInitialFrameScale(scale);
    }

    public void setGuideColor(int color) {
        getImgCropImageView().setGuideColor(color);
    }

    /** Drops the image (frees its bitmap). */
    public void clear() {
        // A null bitmap drops the image from the inner crop view.
        getImgCropImageView().setImageBitmap(null);
    }
}
