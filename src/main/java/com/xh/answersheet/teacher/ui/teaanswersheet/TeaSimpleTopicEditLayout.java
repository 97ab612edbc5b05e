/*
 * Shows a full-screen editor for one simple-answer item on top of the current activity's content
 * view, hosting a SimpleTopicAnswerGroupView. setData must be called before show, because show
 * reads the adapter's data without a null check. Edits made in the group view mark the adapter's
 * state as changed. Closing removes the layout, shows CardAssist again and refreshes the item at
 * pos. Closing can happen through the close button, close() or the group view's cancel.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.entity.TitleItemEntity;
import com.xh.answersheet.common.widget.simple.weiget.SimpleTopicAnswerGroupView;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.TeaCreateAnswerSheetAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.CardAssist;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.TextUtils;
import com.xh.answersheet.teacher.utils.AnswerSheetHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;

import frame.utils.ViewUtil;

public class TeaSimpleTopicEditLayout {
    /**
     * True from show until the close button's handler runs.
     */
    private boolean isShow;
    private static final String TAG = "TeaSimpleTopicEditLayout";
    private View content;
    private TeaCreateAnswerSheetAdapter adapter;
    private int pos;
    /**
     * Set by the group view's cancel so that the close handler skips saving floating images.
     */
    private boolean canceled;
    private View btnClose;
    public void show(SimpleItemEntity simpleItemEntity) {
        isShow = true;
        canceled = false;
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        // Removes any earlier overlay before inflating a new one, so repeated show calls leave
        // only one on screen.
        ViewUtil.removeFromParent(content);
        content = LayoutInflater.from(baseActivity).inflate(R.layout.layout_tea_simple_topic_edit, null);
        TextView tvCurrentTopic = content.findViewById(R.id.tv_current_topic);
        FrameLayout flContent = content.findViewById(R.id.fl_content);
        btnClose = content.findViewById(R.id.tv_close);
        SimpleTopicAnswerGroupView view = new SimpleTopicAnswerGroupView(content.getContext(), false,null);
        view.initBean(simpleItemEntity, new SimpleTopicAnswerGroupView.ITeaQuestionInfoChangeObserver() {
            @Override
            public void onChange() {
                if (adapter != null) {
                    adapter.getState().setChanged(true);
                }
            }
            @Override
            public void onCancel() {
                canceled = true;
                // Cancel reuses the close handler; canceled is set first so nothing is saved.
                btnClose.performClick();
            }
        });
        flContent.addView(view);
        content.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = false;
                if (!canceled) {
                    view.saveFloatingImageView();
                }
                ViewUtil.removeFromParent(content);
                CardAssist.getInstance().show();
                if (adapter != null) {
                    adapter.notifyItemChanged(pos);
                }
                HLog.d(TAG, "onClick: simpleItemEntity=" + simpleItemEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // One-element output array for getTitleItem; its value is not read here.
        int[] ret = new int[1];
        TitleItemEntity titleItemEntity = AnswerSheetHelper.getTitleItem(adapter.getData(), pos, ret);
        if (titleItemEntity != null) {
            // Heading made from the topic's Chinese ordinal (index 0 gives the ordinal for 1),
            // then "、", then the item's first number and its sub-level suffix.
            tvCurrentTopic.setText(TextUtils.getChineseIndex(titleItemEntity.getIndex() + 1) + "、" + simpleItemEntity.getNumbers()[0] + AnswerSheetUtils.getSubLevelIndexFormat(simpleItemEntity.getNumbers()));
        }
        ViewGroup rootView = ((ViewGroup) baseActivity.getContentView());
        ViewUtil.addView(rootView, content, ViewUtil.ViewLevel.HIGH_3);
    }

    /**
     * Does nothing before the first show, when no close button exists yet.
     */
    public void close() {
        if (btnClose != null) {
            btnClose.performClick();
        }
    }
    public void setData(TeaCreateAnswerSheetAdapter adapter, int pos) {
        this.adapter = adapter;
        this.pos = pos;
    }

    public boolean isShow() {
        return isShow;
    }
}
