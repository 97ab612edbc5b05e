/*
 * Shows one student per RecyclerView row: the name with an attention mark and an online/offline
 * text colour, an interaction count with an icon for the latest interaction type, a homework-state
 * icon or loading animation, and a communicate button. Three constructor flags decide which of
 * these sections appear at all, and online status further hides parts of each section.
 * setTotalData keeps the full list, which setSearchResultData filters by name. Communicate clicks
 * are forwarded to the observer set through registerItemOperateObserver. notifyDataSetChange
 * defers a full refresh while the RecyclerView is in a layout pass.
 */
package com.xh.studentlist.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.student_list_module.R;
import com.xh.studentlist.bean.StudentListResBean;

import frame.view.alpha.AlphaImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentListAdapter extends BaseQuickAdapter<StudentListResBean.DataBean.StuListBean, BaseViewHolder> {

    /**
     * Full list kept apart from the displayed data, so every search filters all students rather
     * than the previous result; setTotalData must run before setSearchResultData.
     */
    private List<StudentListResBean.DataBean.StuListBean> mTotalDataList;
    private IItemOperateObserver mIItemOperateObserver;

    /**
     * These three flags are fixed at construction and are read on every bind.
     */
    private boolean mInteractCountAndNewestItemIsVisibility;
    private boolean mStateItemIsVisibility;
    private boolean mCommunicateIsVisibility;


    public StudentListAdapter(int layoutResId, @Nullable List<StudentListResBean.DataBean.StuListBean> data,
                              boolean interactCountAndNewestItemIsVisibility,
                              boolean stateItemIsVisibility, boolean communicateIsVisibility) {
        super(layoutResId, data);
        this.mInteractCountAndNewestItemIsVisibility = interactCountAndNewestItemIsVisibility;
        this.mStateItemIsVisibility = stateItemIsVisibility;
        this.mCommunicateIsVisibility = communicateIsVisibility;
    }

    public void setTotalData(List<StudentListResBean.DataBean.StuListBean>totalData){
        super.setNewData(totalData);
        this.mTotalDataList = totalData;
    }

    public void setSearchResultData(String searchContent) {
        List<StudentListResBean.DataBean.StuListBean> searchResultList = new ArrayList<>();
        for (StudentListResBean.DataBean.StuListBean stuListBean : mTotalDataList) {
            // Case-sensitive substring match: "Li" matches "Li Ming" but not "li ming". An empty
            // search string matches every student, which restores the full list.
            if (stuListBean.getStuName().contains(searchContent)){
                searchResultList.add(stuListBean);
            }
        }

        // Only the displayed data changes; mTotalDataList is left intact for the next search.
        setNewData(searchResultList);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentListResBean.DataBean.StuListBean item) {
        // Read once and passed to every section, since each section hides or recolours parts of
        // itself when the student is offline.
        boolean isOnline = item.isOnline();

        setStudentName(helper, item.getStuName(), isOnline, item.getAttentionStatus());
        setInteractCountAndNewest(helper, item.getInteractNum(), item.getLastEventType(), isOnline);
        setStudentState(helper, item.isDoingHomeWork(), isOnline);

        setCommunicate(helper, item, isOnline);
    }

    private void setCommunicate(BaseViewHolder helper,StudentListResBean.DataBean.StuListBean item, boolean isOnline) {
        FrameLayout flCommunicate = helper.getView(R.id.fl_communicate_item_student_name_list);
        AlphaImageView ivCommunicate = helper.getView(R.id.iv_communicate_item_student_name_list);

        // When the section is disabled the whole frame is GONE, but the click listener below is
        // still attached.
        if (mCommunicateIsVisibility) {
            flCommunicate.setVisibility(View.VISIBLE);

            // 判断是否是云课堂 - 设置云课堂解说图标 or 云班牌互动图标
            ivCommunicate.setImageResource(RoleJudgmentHelper.getInstance().isYunKeTangApp() ?
                    R.drawable.icon_explain_item_student_name_list : R.drawable.icon_communicate_item_student_name_list);


            // 判断同步状态
            boolean synState = ClassRoomConfig.getInstance().isSynState();
            // 在线时
            if (isOnline) {
                // Compares the simple class name of the foreground activity; on that screen the
                // icon stays hidden even for online students.
                if ("TeaCloudBeanActivity".equals(AppManager.getAppManager().currentActivity().getClass().getSimpleName())) {
                    ivCommunicate.setVisibility(View.INVISIBLE);
                } else {
                    // Shown only when the student is online and sync state is on. INVISIBLE keeps
                    // the icon's space so the row layout does not shift.
                    ivCommunicate.setVisibility(synState ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                ivCommunicate.setVisibility(View.INVISIBLE);
            }

        } else {
            flCommunicate.setVisibility(View.GONE);
        }

        // Rebound on every convert call, so a recycled holder reports the student it currently
        // shows rather than an earlier one.
        ivCommunicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick clicks are dropped and the observer may still be unset. The click-tracking
                // call after this check runs in every case.
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()
                        && mIItemOperateObserver != null){
                    mIItemOperateObserver.onCommunicate(item.getStuId(),item.getStuName());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * When the student is online and doing homework, it shows a static 36x36 icon. When the
     * student is online and not doing homework, it shows a 24x4 loading animation. When the
     * student is offline, the icon is GONE.
     */
    private void setStudentState(BaseViewHolder helper, boolean isDoingHomeWork, boolean isOnline) {
        FrameLayout flState = helper.getView(R.id.fl_state_item_student_name_list);
        ImageView ivState = helper.getView(R.id.iv_state_student_name_list);
        if (mStateItemIsVisibility) {
            flState.setVisibility(View.VISIBLE);


            if (isOnline) {
                ivState.setVisibility(View.VISIBLE);
                if (isDoingHomeWork){
                    // A recycled row may still carry a running loading animation from an earlier
                    // student, so it is stopped before its background is replaced.
                    Drawable drawable = ivState.getBackground();
                    if (drawable instanceof AnimationDrawable){
                        ((AnimationDrawable) drawable).stop();
                    }
                    setLoadingViewLayoutParams(ivState, R.dimen.dp_36, R.dimen.dp_36);
                    ivState.setBackgroundResource(R.drawable.icon_state_item_student_name_list);
                }else {
                    setLoadingViewLayoutParams(ivState, R.dimen.dp_24, R.dimen.dp_4);
                    ivState.setBackgroundResource(R.drawable.student_state_loading_anim_list);
                    // The background is read back after setBackgroundResource to get the
                    // AnimationDrawable instance, and start is skipped if it is already running.
                    Drawable background = ivState.getBackground();
                    if (background instanceof AnimationDrawable){
                        AnimationDrawable animationDrawable = (AnimationDrawable) background;
                        if (!animationDrawable.isRunning()){
                            animationDrawable.start();
                        }
                    }
                }
            } else {
                ivState.setVisibility(View.GONE);
            }

        } else {
            flState.setVisibility(View.GONE);
        }

    }

    /**
     * width and height are dimension resource IDs, not pixels; Utils.getDimension converts them.
     * Calling setLayoutParams again is what makes the view lay out with the new size.
     */
    private void setLoadingViewLayoutParams(ImageView ivState, int width, int height) {
        ViewGroup.LayoutParams layoutParams = ivState.getLayoutParams();
        layoutParams.width = Utils.getDimension(width);
        layoutParams.height = Utils.getDimension(height);
        ivState.setLayoutParams(layoutParams);
    }

    /**
     * Maps interaction type codes 1 to 9 to icons, with 5 and 6 sharing one. Any other code, or an
     * offline student, hides the icon while the count stays visible.
     */
    private void setInteractCountAndNewest(BaseViewHolder helper, int interActCount, int interActType, boolean isOnline) {
        LinearLayout llInteractCountAndNewest = helper.getView(R.id.ll_interact_count_and_newest_item_student_name_list);
        TextView tvInteractCount = helper.getView(R.id.tv_interact_count_student_name_list);
        ImageView ivNewest = helper.getView(R.id.newest_student_name_list);

        if (mInteractCountAndNewestItemIsVisibility) {
            llInteractCountAndNewest.setVisibility(View.VISIBLE);
            tvInteractCount.setText(String.valueOf(interActCount));

            int resId = 0;
            boolean isNewAvata = false;
            if (isOnline) {
                isNewAvata = true;

                switch (interActType){
                    case 2:
                        resId = R.drawable.icon_last_quick_write_item_student_name_list;
                        break;
                    case 3:
                        resId = R.drawable.icon_last_read_item_student_name_list;
                        break;
                    case 4:
                        resId = R.drawable.icon_last_file_item_student_name_list;
                        break;
                    case 5:
                        resId = R.drawable.icon_last_question_answer_item_student_name_list;
                        break;
                    case 6:
                        resId = R.drawable.icon_last_question_answer_item_student_name_list;
                        break;
                    case 7:
                        resId = R.drawable.icon_last_question_select_item_student_name_list;
                        break;
                    case 8:
                        resId = R.drawable.icon_last_audio_select_item_student_name_list;
                        break;
                    case 1:
                        resId = R.drawable.icon_last_quick_answer_item_student_name_list;
                        break;
                    case 9:
                        resId = R.drawable.icon_last_question_naire_select_item_student_name_list;
                        break;
                    default:
                        // 无效的互动类型，则不显示最新互动图标
                        isNewAvata = false;
                        break;
                }

                // Set even when the default case leaves resId at 0; the icon is then hidden just
                // below.
                ivNewest.setImageResource(resId);
            }
            // isNewAvata stays false when the student is offline or the type is unknown, so the
            // icon is GONE in both cases.
            ivNewest.setVisibility(isNewAvata ? View.VISIBLE : View.GONE);
        } else {
            llInteractCountAndNewest.setVisibility(View.GONE);
        }
    }

    private void setStudentName(BaseViewHolder helper, String stuName, boolean isOnline, int attentionStatus) {
        TextView tvName = helper.getView(R.id.tv_name_item_student_name_list);
        tvName.setText(stuName);
        // Only a value of 1 shows the mark at the end of the name. Every other value clears it, so
        // a recycled row does not keep the previous student's mark.
        if (attentionStatus == 1) {
            Drawable drawable = Utils.getContext().getResources().getDrawable(R.drawable.stu_list_mark);
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        tvName.setTextColor(Utils.getColor(isOnline ? R.color.color_CCFFFFFF : R.color.color_66FFFFFF));
    }


    public void registerItemOperateObserver(IItemOperateObserver observer){
        this.mIItemOperateObserver = observer;
    }

    public interface IItemOperateObserver{
        void onCommunicate(int userId,String stuName);
        void onAttention(int userId,boolean isAttention);
    }

    /**
     * If this is called during a layout pass, the refresh is posted to run after that pass instead
     * of calling notifyDataSetChanged directly, which RecyclerView rejects at that point. With no
     * attached RecyclerView, nothing happens.
     */
    public void notifyDataSetChange() {
        final RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null){
            if (recyclerView.isComputingLayout()){
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }else {
                notifyDataSetChanged();
            }

        }

    }
}
