package com.xh.pictureprocess.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * The crop view of {@link com.xh.pictureprocess.ui.impl.EditPictureActivity}: SmartCropper's crop
 * view (four draggable corners, {@link #crop()} cuts the quadrilateral out), which also hands back
 * the picture it was given.
 */
public class CropView extends CropImageView {
    private Bitmap mBitmap;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageToCrop(Bitmap bitmap) {
        // Kept before it is handed on, so getBitmap returns the uncropped picture; it stays null
        // until first set.
        mBitmap = bitmap;
        super.setImageToCrop(bitmap);
    }

    /** The picture given to {@link #setImageToCrop(Bitmap)}. */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
