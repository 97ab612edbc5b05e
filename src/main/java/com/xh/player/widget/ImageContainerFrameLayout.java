/*
 * Keeps a list of background image children at the bottom of the frame's stacking order and scales
 * them from the top left by a shared canvas scale. Children tagged as after-images can be removed
 * in one sweep. setCanvasScale rescales the listed backgrounds, and removeAllViews empties the
 * list together with the children.
 */
package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the course pictures. Background pictures are kept below every other child; pictures
 * inserted while playing carry the tag "AfterImageView". The canvas scale is applied to the
 * children from the top left corner.
 */
public class ImageContainerFrameLayout extends FrameLayout {
    public static final String AFTER_IMAGE_VIEW_TAG = "AfterImageView";
    /**
     * Background children in insertion order; they occupy child indices 0 to size-1, below every
     * other child.
     */
    private final List<View> bgViews = new ArrayList<>();
    /**
     * Applies only to views added through addBgImageView; children added with plain addView keep
     * scale 1.
     */
    private float canvasScale = 1f;

    public ImageContainerFrameLayout(Context context) {
        super(context);
    }

    public ImageContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageContainerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanvasScale(float scale) {
        this.canvasScale = scale;
        for (View bgView : bgViews) {
            applyScale(bgView);
        }
    }

    private void applyScale(View view) {
        // A pivot at 0,0 makes scaling grow toward the right and bottom, so with scale 2 a point
        // at (10,10) lands at (20,20).
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(canvasScale);
        view.setScaleY(canvasScale);
    }

    public void addBgImageView(ImageView imageView) {
        bgViews.add(imageView);
        applyScale(imageView);
        // Index size-1 puts the new background above earlier backgrounds but under all other
        // children; a third background goes to index 2.
        addView(imageView, bgViews.size() - 1);
    }

    public void removeBgPictures() {
        for (View bgView : bgViews) {
            removeView(bgView);
        }
        bgViews.clear();
    }

    public void removeAfterImageView() {
        // Walks backwards so removing child i does not shift the indices still to be checked.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (AFTER_IMAGE_VIEW_TAG.equals(getChildAt(i).getTag())) {
                removeViewAt(i);
            }
        }
    }

    @Override
    public void removeAllViews() {
        bgViews.clear();
        super.removeAllViews();
    }
}
