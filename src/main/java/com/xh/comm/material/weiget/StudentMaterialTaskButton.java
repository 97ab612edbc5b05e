/*
 * Picks and shows the icon for a student's material task from its type code. setMaterialTaskImage
 * maps the type to an open and a closed drawable, choosing the open one by app variant. It records
 * both ids for getMaterialImageResId, hands them to the checkable base view when both are known,
 * and sets visibility.
 */
package com.xh.comm.material.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.business_module.R;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.widget.CheckStateImageView;

/**
 * 学生资料图标
 */
public class StudentMaterialTaskButton extends CheckStateImageView {

    //素材显示图片id，0=显示,1=未显示
    private int[] mMaterialImageResId = new int[2];
    public StudentMaterialTaskButton(Context context) {
        super(context);
    }

    public StudentMaterialTaskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentMaterialTaskButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Types 2 and 27 use the image icons, 3 the blank icons and 4 the audio icons; any other type
     * leaves both ids at 0. Types 2, 27 and 3 are always shown, type 4 only while isCommitted is
     * false, and every other type is hidden.
     */
    public void setMaterialTaskImage(int taskType, boolean isCommitted) {

        int showImage = 0;
        int hideImage = 0;
        boolean isShow = false;
        boolean isBlueApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        switch (taskType) {
            case 2:
            case 27: {
                showImage = isBlueApp ? R.drawable.material_image_task_open_blue : R.drawable.material_image_task_open_green;
                hideImage = R.drawable.material_image_task_close;
                isShow = true;
                break;
            }
            case 3: {
                showImage = isBlueApp ? R.drawable.material_blank_task_open_blue : R.drawable.material_blank_task_open_green;
                hideImage = R.drawable.material_blank_task_close;
                isShow = true;
                break;
            }
            case 4: {
                showImage = isBlueApp ? R.drawable.material_audio_task_open_blue : R.drawable.material_audio_task_open_green;
                hideImage = R.drawable.material_audio_task_close;
                isShow = !isCommitted;
                break;
            }
            default:
                break;
        }
        // The ids are stored even when they are 0, so after an unknown type getMaterialImageResId
        // returns {0, 0}.
        mMaterialImageResId[0] = showImage;
        mMaterialImageResId[1] = hideImage;
        // The base view's images are replaced only for known types, and setChecked(false) then
        // resets the checked state; for unknown types the previous images stay.
        if (showImage != 0 && hideImage != 0) {
            setImageRes(showImage, hideImage);
            setChecked(false);
        }

        setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Returns the field itself, not a copy, so callers see later updates and any write by a caller
     * changes the stored ids.
     */
    public int[] getMaterialImageResId() {
        return mMaterialImageResId;
    }


}
