/*
 * Builds the answer screen of an unfinished survey: one EditItemView row per option in a vertical
 * container, with the saved option checked. A tap updates the check marks at once and asks the
 * SurveyViewModel singleton to save the choice. The view model's callback then confirms the choice
 * or, on failure, shows an error and restores the previous one. The constructor registers with the
 * view model, so clearAll is needed to unregister.
 */
package com.xh.survey.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.survey.R;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.viewmodel.SurveyViewModel;
import com.xh.survey.viewmodel.listener.OnUpdateSurveyHelper;

import frame.toast.UnifiedToast;
import frame.utils.ListUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class EditLayout {
    /**
     * Multipliers on the base top margin between rows for two and three options; any other count
     * uses 1.
     */
    private static final float NUM_2_RATE = 1.5f;
    private static final float NUM_3_RATE = 1.25f;

    private Context mContext;
    private View contentView;
    private int normalSpace;

    private ImageView ivSmall;
    private LinearLayout llContent;
    private List<EditItemView> mEditItemViewList = new ArrayList<>();

    private SurveyBean mSurveyBean;
    /**
     * Index of the checked row, -1 for none; lastItemIndex keeps the previous one so a failed save
     * can roll back.
     */
    private int chooseItemIndex = -1;
    private int lastItemIndex;
    private IEditListener editLayoutListener;

    public EditLayout(Context context) {
        mContext = context;
        normalSpace = (int) mContext.getResources().getDimension(R.dimen.dp_20);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.stusurvey_edit_layout, null);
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

    public void setSurveyBean(SurveyBean surveyBean) {
        this.mSurveyBean = surveyBean;
        // Old rows are cleared first, so a null bean or a null option list leaves the container
        // empty while the checked indexes keep their previous values.
        llContent.removeAllViews();
        HLog.d("EditLayout", "setSurveyBean: surveyBean = " + surveyBean);
        if (surveyBean != null) {
            List<SurveyBean.Options> optionsList = surveyBean.getOptionsList();
            if (optionsList != null) {
                int len = optionsList.size();
                for (int i = 0; i < len; i++) {
                    EditItemView itemView = genEditItemView(mContext, i, len);
                    itemView.setText(optionsList.get(i).getTitle());
                    itemView.setIndex(i);
                    itemView.setOnItemClickListener(index -> {
                        updateSurvey(index);
                    });
                    ViewUtil.addView(itemView.getContentView(), llContent);
                }
            }

            lastItemIndex = surveyBean.getOptionIndex();
            chooseItemIndex = surveyBean.getOptionIndex();
            refreshItem();
        }
    }

    private EditItemView genEditItemView(Context context, int index, int count) {
        // Row wrappers are reused by position across calls; a new one is inflated and appended
        // only when the lookup returns null, so the cache holds as many rows as the largest option
        // list seen.
        EditItemView itemView = ListUtil.getListObject(mEditItemViewList, index);
        if (itemView == null) {
            itemView = new EditItemView(context, llContent);
            mEditItemViewList.add(itemView);
        }
        /**根据总条目数改变item之间的距离*/
        float radio;
        switch (count) {
            case 1:
            default:
                radio = 1;
                break;
            case 2:
                radio = NUM_2_RATE;
                break;
            case 3:
                radio = NUM_3_RATE;
                break;
        }
        // Example: with a normalSpace of 40 px, two options give a 60 px top margin, three give 50
        // px and four or more give 40 px; each row is dp_64 tall with a dp_27 left and a dp_36
        // right margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_64));
        layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_27),
                (int) (normalSpace * radio),
                (int) context.getResources().getDimension(R.dimen.dp_36), 0);
        itemView.getContentView().setLayoutParams(layoutParams);
        return itemView;
    }

    private void refreshItem() {
        int childCount = llContent.getChildCount();
        View childAt;
        EditItemView editItemView;
        for (int i = 0; i < childCount; i++) {
            childAt = llContent.getChildAt(i);
            // Only children tagged with an EditItemView are touched, and each one is checked
            // exactly when its index equals chooseItemIndex.
            if (childAt == null || !(childAt.getTag() instanceof EditItemView)) {
                continue;
            }
            editItemView = (EditItemView) childAt.getTag();

            editItemView.setChecked(editItemView.getIndex() == chooseItemIndex);
        }
    }

    private void initView() {
        chooseItemIndex = -1;
        refreshItem();
    }

    private void initListener() {
        ivSmall.setOnClickListener(view -> {
            if (editLayoutListener != null) {
                editLayoutListener.onHide();
            }
        });

        // mUpdateSurveyListener is a field initializer, so it is already set when the constructor
        // reaches this call, even though it is declared lower down.
        SurveyViewModel.getInstance().addUpdateSurveyListener(mUpdateSurveyListener);
    }

    private void updateSurvey(int index) {
        if (mSurveyBean == null) {
            return;
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        // Optimistic update: with row 0 checked, tapping row 2 stores 0 in lastItemIndex, checks
        // row 2 at once and sends 2 to the view model.
        lastItemIndex = chooseItemIndex;
        chooseItemIndex = index;
        refreshItem();
        SurveyViewModel.getInstance().updateSurveyOption(chooseItemIndex, mSurveyBean);
    }

    public void clearAll() {
        clearEditListener();
        SurveyViewModel.getInstance().removeUpdateSurveyListener(mUpdateSurveyListener);
    }

    public void setEditListener(IEditListener editListener) {
        this.editLayoutListener = editListener;
    }

    public void clearEditListener() {
        this.editLayoutListener = null;
    }

    public static interface IEditListener {
        public void onHide();
    }

    private OnUpdateSurveyHelper.OnUpdateSurveyListener mUpdateSurveyListener = (success, msg, optionIndex) -> {
        // Posted through Utils.sHandler so the view work runs on that handler and not on the
        // caller's thread. On success the row the view model reports becomes checked; on failure
        // the error is shown and the previous choice comes back.
        Utils.sHandler.post(() -> {
            if (!success) {
                UnifiedToast.showError(msg);
            }
            chooseItemIndex = optionIndex;
            if (!success) {
                chooseItemIndex = lastItemIndex;
            }

            refreshItem();
        });
    };
}
