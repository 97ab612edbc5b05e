/*
 * Binds a list of students into rows whose look depends on two ids: the student the teacher is
 * answering and the student the teacher has selected. convert picks one of four row states from
 * these ids. Only a row that is selected but not being answered gets a click handler, which
 * reports that student to the OnStartSpeakListener. setStuId and setCurrentSelectedStuId each
 * change one id and refresh the list when the old or new id belongs to a loaded row.
 */
package com.xh.explain.tea.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.HLog;
import com.xh.explain.tea.ui.TeaExplainListLayout;
import com.xh.explain_module.R;

import java.util.List;

public class ExplainListAdapter extends BaseQuickAdapter<ClassRoomStuListBean, BaseViewHolder> {

    private long currentStuId; // 当前老师正在回答的学生Id
    private long currentSelectedStuId; // 当前老师选择的学生Id
    private TeaExplainListLayout.OnStartSpeakListener mOnStartSpeakListener;

    public void setOnStartSpeakListener(TeaExplainListLayout.OnStartSpeakListener onStartSpeakListener) {
        mOnStartSpeakListener = onStartSpeakListener;
    }

    public ExplainListAdapter() {
        super(R.layout.explain_tea_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRoomStuListBean item) {
        LinearLayout itemLayout = helper.getView(R.id.item_layout);
        LinearLayout stuItemLayout = helper.getView(R.id.tea_explain_stu_item_ll);
        TextView speakTv = helper.getView(R.id.tea_explain_speak_tv);
        ImageView speakIv = helper.getView(R.id.reading_item_speak_iv);
        TextView stuNameTv = helper.getView(R.id.reading_item_content_tv);
        stuNameTv.setText(item.getStuName());
        // The answered student takes priority over the selected one. Example with currentStuId 5
        // and currentSelectedStuId 7: row 5 shows the speaking icon, unhighlighted and not
        // clickable. Row 7 is highlighted with the speak text and tea_explain_icon and is
        // clickable. Other rows hide both. If both ids are 5, row 5 is highlighted with the
        // speaking icon.
        if (item.getStuUserId() == currentStuId && currentStuId == currentSelectedStuId) {
            // Listeners are cleared in every non-clickable state because row views are reused. A
            // recycled row could otherwise keep the click handler of an earlier selected student.
            stuItemLayout.setOnClickListener(null);
            itemLayout.setSelected(true);
            speakTv.setVisibility(View.GONE);
            speakIv.setImageResource(R.drawable.stu_speaking_icon);
            speakIv.setVisibility(View.VISIBLE);
        } else if (item.getStuUserId() == currentStuId) {
            stuItemLayout.setOnClickListener(null);
            itemLayout.setSelected(false);
            speakTv.setVisibility(View.GONE);
            speakIv.setImageResource(R.drawable.stu_speaking_icon);
            speakIv.setVisibility(View.VISIBLE);
        } else if (item.getStuUserId() == currentSelectedStuId) {
            itemLayout.setSelected(true);
            speakTv.setVisibility(View.VISIBLE);
            speakIv.setImageResource(R.drawable.tea_explain_icon);
            stuItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be unset, in which case the click only reaches the
                    // analytics call.
                    if (mOnStartSpeakListener != null) {
                        mOnStartSpeakListener.onStart(item);
                    }
                    // Reports the click to the Sensors Data analytics SDK.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            speakIv.setVisibility(View.VISIBLE);
        } else {
            speakTv.setVisibility(View.GONE);
            speakIv.setImageResource(R.drawable.stu_speaking_icon);
            stuItemLayout.setOnClickListener(null);
            itemLayout.setSelected(false);
            speakIv.setVisibility(View.GONE);
        }
    }

    public void setStuId(long stuId) {
        HLog.d(TAG, "学生: currentStuId" + stuId + " this.currentStuId: " + currentStuId);
        // The previous id is kept so the loop also refreshes when only the old answered row is in
        // the list, which clears its speaking icon.
        long preId = currentStuId;
        currentStuId = stuId;
        List<ClassRoomStuListBean> data = getData();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            long id = data.get(i).getStuUserId();
            if (id == currentStuId || id == preId) {
                // Each matching row triggers a full-list refresh. When neither the old nor the new
                // id is in the data, nothing is redrawn.
                notifyDataSetChanged();
            }
        }
    }

    public void setCurrentSelectedStuId(long stuId) {
        HLog.d(TAG, "学生: stuId" + stuId + " this.currentSelectedStuId: " + currentSelectedStuId);
        // Same pattern as setStuId, applied to the selection highlight.
        long preId = currentSelectedStuId;
        currentSelectedStuId = stuId;
        List<ClassRoomStuListBean> data = getData();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            long id = data.get(i).getStuUserId();
            if (id == currentSelectedStuId || id == preId) {
                notifyDataSetChanged();
            }
        }
    }

}
