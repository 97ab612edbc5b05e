/*
 * Builds the editable option list for a SurveyBean and sends the user's choice to the
 * SurveyViewModel singleton. Row views are kept in mEditItemViewList and reused by position each
 * time setSurveyBean rebuilds the list. refreshItem checks whichever row matches chooseItemIndex.
 * A tap moves the check mark at once, and the view model's update callback then either confirms
 * the index or restores lastItemIndex on failure. The constructor registers that callback, and
 * clearAll() removes it.
 */
package com.xh.surveystu.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.surveystu.R;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.surveystu.viewmodel.SurveyViewModel;
import com.xh.surveystu.viewmodel.listener.OnUpdateSurveyHelper;

import frame.toast.UnifiedToast;
import frame.utils.ListUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改投票的内容视图
 */
public class EditLayout {
    private static final float NUM_2_RATE = 1.5f;
    private static final float NUM_3_RATE = 1.25f;
    private View contentView;
    private ImageView ivSmall;
    private LinearLayout llContent;
    /**
     * Rows are added here when first needed and reused by index afterwards.
     */
    private List<EditItemView> mEditItemViewList = new ArrayList<>();
    private int[] localPosition;
    private Context mContext;
    private int normalSpace;

    private SurveyBean mSurveyBean;
    /**
     * Index of the checked row; -1, or any index with no row, leaves every row unchecked.
     */
    private int chooseItemIndex = -1;
    /**
     * Choice to fall back to if the view model reports a failed update.
     */
    private int lastItemIndex;

    public EditLayout(Context context) {
        mContext = context;
        normalSpace = (int) context.getResources().getDimension(R.dimen.dp_10);
        contentView = LayoutInflater.from(context).inflate(R.layout.stusurvey_edit_layout, null);
        findView();
        initView();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    private void findView() {
        ivSmall = contentView.findViewById(R.id.iv_small);
        llContent = contentView.findViewById(R.id.ll_content);
    }

    public int[] getHidePosition() {
        if (localPosition == null) {
            // Computed here if the posted initHidePosition has not run yet; once set, the same
            // array is returned until initHidePosition runs again.
            initHidePosition();
        }
        return localPosition;
    }

    public void initHidePosition() {
        localPosition = new int[2];
        // The icon's on-screen top-left plus half its size gives its centre point; for example,
        // left 900 and width 60 give x 930.
        ivSmall.getLocationOnScreen(localPosition);
        localPosition[0] += (ivSmall.getWidth() / 2);
        localPosition[1] += (ivSmall.getHeight() / 2);
    }

    public void setSurveyBean(SurveyBean surveyBean) {
        mSurveyBean = surveyBean;
        // Rows are cleared before the null check, so a null bean leaves an empty list.
        llContent.removeAllViews();
        HLog.d("EditLayout", "setSurveyBean: surveyBean = " + surveyBean);
        if (surveyBean == null) {
            return;
        }
        List<SurveyBean.Options> options = surveyBean.getOptionsList();
        if (options != null) {
            int size = options.size();
            for (int i = 0; i < size; i++) {
                EditItemView itemView = genEditItemView(mContext, i, size);
                itemView.setText(options.get(i).getTitle());
                itemView.setIndex(i);
                // The listener is set again on reused rows, so each tap goes to updateSurvey with
                // that row's index.
                itemView.setOnItemClickListener(this::updateSurvey);
                ViewUtil.addView(itemView.getContentView(), llContent);
            }
        }
        // Both indexes start at the bean's stored choice, so a failed first change falls back to
        // it.
        lastItemIndex = surveyBean.getOptionIndex();
        chooseItemIndex = surveyBean.getOptionIndex();
        refreshItem();
    }

    private EditItemView genEditItemView(Context context, int index, int allCount) {
        // Reuses the row made earlier for this position; a new row is created and kept when the
        // lookup returns null.
        EditItemView editItemView = ListUtil.INSTANCE.getListObject(mEditItemViewList, index);
        if (editItemView == null) {
            editItemView = new EditItemView(context, llContent);
            mEditItemViewList.add(editItemView);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.dp_45));
        layoutParams.setMargins(
                (int) context.getResources().getDimension(R.dimen.dp_27),
                (int) (normalSpace * 1.0f),
                (int) context.getResources().getDimension(R.dimen.dp_36),
                0);
        editItemView.getContentView().setLayoutParams(layoutParams);
        return editItemView;
    }

    private void refreshItem() {
        int childCount = llContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = llContent.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child.getTag() instanceof EditItemView) {
                EditItemView editItemView = (EditItemView) child.getTag();
                editItemView.setChecked(editItemView.getIndex() == chooseItemIndex);
            }
        }
    }

    private void initView() {
        chooseItemIndex = -1;
        refreshItem();
        // Posted so the icon has been laid out and has a real size when its centre is measured.
        ivSmall.post(this::initHidePosition);
    }

    private void initListener() {
        ivSmall.setOnClickListener(v -> {
            if (editLayoutListener != null) {
                editLayoutListener.onHide();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Registered on the singleton for as long as this layout lives; clearAll() unregisters it.
        SurveyViewModel.getInstance().addUpdateSurveyListener(mUpdateSurveyListener);
    }

    private OnUpdateSurveyHelper.OnUpdateSurveyListener mUpdateSurveyListener = (isSuccess, msg, selectIndex) ->
            Utils.sHandler.post(() -> {
                if (!isSuccess) {
                    UnifiedToast.showError(msg);
                }
                chooseItemIndex = selectIndex;
                // Example: row 1 was checked, the user taps row 2 and the update fails; the toast
                // shows msg and row 1 is checked again.
                if (!isSuccess) {
                    chooseItemIndex = lastItemIndex;
                }
                refreshItem();
            });

    /**
     * 更新当前问卷选项信息
     *
     * @param type 问卷选项类型，0-选项A；1-选项B...
     */
    private void updateSurvey(int type) {
        if (mSurveyBean == null) {
            return;
        }
        // Taps caught by the quick-click guard are ignored and leave the choice unchanged.
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            return;
        }
        // The new row is checked before the view model answers, and the old choice is kept for
        // rollback.
        lastItemIndex = chooseItemIndex;
        this.chooseItemIndex = type;
        refreshItem();
        SurveyViewModel.getInstance().updateSurveyOption(chooseItemIndex, mSurveyBean);
    }

    public void clearAll() {
        clearEditListener();
        SurveyViewModel.getInstance().removeUpdateSurveyListener(mUpdateSurveyListener);
    }

    private IEditListener editLayoutListener;

    public void setEditListener(IEditListener listener) {
        editLayoutListener = listener;
    }

    public void clearEditListener() {
        editLayoutListener = null;
    }

    public interface IEditListener {
        void onHide();
    }
}
