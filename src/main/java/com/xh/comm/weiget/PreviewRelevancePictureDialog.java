/*
 * Full-screen dialog fragment that shows the material detail view for a material task id passed in
 * its arguments. The id is read in onCreateView and later handed to the detail view in initView. A
 * back button dismisses the dialog. The layout, size and head-view hooks of the base class are
 * overridden here.
 */
package com.xh.comm.weiget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.R;
import com.xh.comm.material.weiget.MaterialTaskDetailView;
import com.xh.common.base.BaseDialogFragment;

/**
 * Full-screen preview of a picture material linked to a task (from a courseware page): the
 * material's images in the material detail view.
 */
public class PreviewRelevancePictureDialog extends BaseDialogFragment implements View.OnClickListener {
    private String mMaterialTaskId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the id stays null and is passed to the detail view as it is.
        mMaterialTaskId = getArguments() == null ? null : getArguments().getString("mMaterialTaskId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_preview_relevance_picture_dialog;
    }

    @Override
    protected void initView() {
        mRootView.findViewById(R.id.picture_back_iv).setOnClickListener(this);
        MaterialTaskDetailView detailView = mRootView.findViewById(R.id.picture_material_detail_view);
        detailView.setData(mMaterialTaskId);
    }

    @Override
    protected int getDialogHeight() {
        // Both height and width are MATCH_PARENT, so the dialog fills the window.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isNeedHeadView() {
        // false: the base class adds no head view, and the layout's own back button is used
        // instead.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picture_back_iv) {
            dismiss();
        }
    }
}
