/*
 * Extends the quick-write layout with assistant features: a list driven by
 * AssistantQuickWriteAdapter, a submission progress circle, and a drawing board with its tool bar.
 * Tapping a row selects the entry through the parent and clears the drawing. The star and
 * recommend buttons send requests through QuickWriteStuManger based on each item's current flags,
 * and setItemStatus and setItemRecommendStatus write the results back to the list, which keeps
 * recommended entries on top. Submitted student IDs go into a static set that hide clears, and the
 * circle shows the larger of that set's size and the count the caller supplies.
 */
package com.xh.quickhandwrite.stu.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.quickhandwrite.common.QuickWriteSubmitBean;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.quickwrite.R;
import com.xh.tea.weiget.SmartHandWritingToolView;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.view.PercentCircleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuickWriteAssistantLayout extends QuickWriteLayout {
    private static final String TAG = QuickWriteAssistantLayout.class.getSimpleName();
    PercentCircleView mPercentCircleView;
    /**
     * Stays null unless a subclass binds it, so every use checks for null.
     */
    protected DragFoldLayout dragFoldLayout;

    private HandWritingView handWritingViewAssistant;
    private TextView tvEmpty;

    private SmartHandWritingToolView toolsView;

    public QuickWriteAssistantLayout(int screenHeight, int allContext) {
        super(screenHeight, allContext);
    }

    @Override
    protected int getLayout() {
        return R.layout.tutor_quick_write_assistant_layout;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mPercentCircleView = contentView.findViewById(R.id.small_statistic_view);
        handWritingViewAssistant = contentView.findViewById(R.id.hand_view_assistant);
        toolsView = contentView.findViewById(R.id.hand_assistant_tool);
        // Links the tool bar to the drawing board before resetUI, so its controls act on that
        // board.
        toolsView.setHandWritingView(handWritingViewAssistant);
        handWritingViewAssistant.setCanDraw(true);
        tvEmpty = contentView.findViewById(R.id.tvEmpty);
        toolsView.resetUI();
    }

    /**
     * Shows or hides the drawing board, its tools and any drag-fold container together; the board
     * is cleared in both cases, so strokes are not kept across a toggle.
     */
    private void setAssistantHandView(boolean isShow) {
        handWritingViewAssistant.clear();
        handWritingViewAssistant.setVisibility(isShow ? View.VISIBLE : View.GONE);
        toolsView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (dragFoldLayout != null) {
            dragFoldLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if(isShow) {
            toolsView.setHandWritingView(handWritingViewAssistant);
            handWritingViewAssistant.setCanDraw(true);
            toolsView.resetUI();
        }
    }

    @Override
    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new AssistantQuickWriteAdapter();
        recyclerView.setAdapter(adapter);
        // After the parent handles selection, the drawing board is wiped so strokes drawn for one
        // entry do not carry over to the next.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            itemClick(adapter1, position);
            handWritingViewAssistant.clear();
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                QuickWriteDetail item = (QuickWriteDetail) adapter.getItem(position);
                if(item == null) {
                    return;
                }
                if(view.getId() == R.id.dtv_set_as_star) {
                    onMarkItemClick(position, item);
                } else if(view.getId() == R.id.dtv_set_recommend) {
                    onRecommendItemClick(position, item);
                }
            }
        });
    }

    /**
     * 设置推荐
     * @param position
     * @param quickWriteDetail
     */
    private void onRecommendItemClick(int position, QuickWriteDetail quickWriteDetail) {
        // Sends 0 to cancel when the item is already recommended and 1 otherwise; the item's own
        // flag is left unchanged here.
        if(quickWriteDetail.isRecommend()) {
            HLog.d(TAG, "取消推荐position： " + position);
            QuickWriteStuManger.getInstance().recommendStuQuickWrite(0, quickWriteDetail.getIndex(),
                    quickWriteDetail.getQuickWriterMsgId(), position, quickWriteDetail.getStudentId());
        } else {
            HLog.d(TAG, "推荐position： " + position);
            QuickWriteStuManger.getInstance().recommendStuQuickWrite(1, quickWriteDetail.getIndex(),
                    quickWriteDetail.getQuickWriterMsgId(), position, quickWriteDetail.getStudentId());
        }
    }

    /**
     * 标记星星
     * @param position
     * @param quickWriteDetail
     */
    public void onMarkItemClick(int position, QuickWriteDetail quickWriteDetail) {
        // Same toggle as recommending: 0 clears an existing mark and 1 sets one, passing the
        // item's index, message ID, list position and student ID.
        if(quickWriteDetail.isMarked()) {
            HLog.d(TAG, "取消标记position： " + position);
            QuickWriteStuManger.getInstance().markStuQuickWrite(0, quickWriteDetail.getIndex(),
                    quickWriteDetail.getQuickWriterMsgId(), position, quickWriteDetail.getStudentId());
        } else {
            HLog.d(TAG, "标记position： " + position);
            QuickWriteStuManger.getInstance().markStuQuickWrite(1, quickWriteDetail.getIndex(),
                    quickWriteDetail.getQuickWriterMsgId(), position, quickWriteDetail.getStudentId());
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPercentCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Triggers the manager's getNoParticipateStu request, then reports the click to
                // the analytics helper.
                QuickWriteStuManger.getInstance().getNoParticipateStu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Static, so every instance shares one set until hide clears it; because it is a set, repeated
     * submissions from one student count once.
     */
    private static final Set<Integer> submitStudentIds = new HashSet<>();

    /**
     * 设置百分比
     *
     * @param quickWriteSubmitBean
     */
    public void setStatistcsProgress(QuickWriteSubmitBean quickWriteSubmitBean) {
        // Example: submissions from students 7, 9 and 7 leave two IDs, so progress becomes 2 out
        // of the class size.
        submitStudentIds.add(quickWriteSubmitBean.getStuId());
        updateSubmitProgress(submitStudentIds.size(), getClassTotalNum());
    }

    @Override
    public void updateSubmitProgress(int currentNum, int maxNum) {
        super.updateSubmitProgress(currentNum, maxNum);
        // Shows the larger count: with 3 IDs collected and currentNum 5 it shows 5; with 6 IDs and
        // currentNum 5 it shows 6.
        mPercentCircleView.setPercentage(Math.max(submitStudentIds.size(), currentNum), maxNum);
    }

    @Override
    public void setData(List<QuickWriteDetail> quickWriteDetailList, int submitNum) {
        super.setData(quickWriteDetailList, submitNum);
        // Sorting runs after the parent loads the list, and the empty hint follows the adapter's
        // resulting data size.
        topRecommendStudent();
        updateSubmitProgress(submitNum, getClassTotalNum());
        tvEmpty.setVisibility(adapter.getData().size()>0 ? View.GONE : View.VISIBLE);
    }

    public void topRecommendStudent() {
        //进行置顶处理
        Collections.sort(adapter.getData(), new Comparator<QuickWriteDetail>() {
            @Override
            public int compare(QuickWriteDetail o1, QuickWriteDetail o2) {
                int btype1 = o1.isRecommend() ? 1 : 0;
                int btype2 = o2.isRecommend() ? 1 : 0;
                return btype2 - btype1;
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hide() {
        if (toolsView != null) {
            toolsView.setVisibility(View.GONE);
        }
        super.hide();
        // Clearing after super.hide starts the progress count from zero for the next session.
        submitStudentIds.clear();
    }

    private int getClassTotalNum() {
        ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
        // A missing or empty roster gives 1, so the progress maximum is never zero.
        if (allStudentClassItems == null || allStudentClassItems.size() == 0) {
            return 1;
        }
        return allStudentClassItems.size();
    }

    @Override
    public void show(BaseActivity acitivty, long lessonId, long partId) {
        super.show(acitivty, lessonId, partId);
    }

    @Override
    public void switchState(int clickType) {
        super.switchState(clickType);
        // Types 1 to 3 show the drawing board, 4 and 5 hide it, and any other value leaves it as
        // it is.
        switch (clickType) {
            case 1:
            case 2:
            case 3:
                setAssistantHandView(true);
                break;
            case 4:
            case 5:
                setAssistantHandView(false);
                break;
        }
    }

    @Override
    public void hideOrShowListLayout(boolean show) {
        super.hideOrShowListLayout(show);
    }

    public void setItemStatus(boolean selected, boolean isMark, int postion) {
        try {
            // Only one entry stays selected: all are deselected first, then the entry at postion
            // is selected and given the isMark flag.
            List<QuickWriteDetail> datas = adapter.getData();
            if (datas.size() > 0) {
                for (QuickWriteDetail item : datas) {
                    item.setSelected(false);
                }
            }

            QuickWriteDetail item = adapter.getItem(postion);
            HLog.d(TAG, "isSelected: " + selected + " marked： " + isMark + " position : " + postion);
            if (item != null) {
                item.setSelected(true);
                item.setMarked(isMark);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItemRecommendStatus(boolean selected, boolean isRecommend, int postion) {
        try {
            List<QuickWriteDetail> datas = adapter.getData();
            if (datas.size() > 0) {
                for (QuickWriteDetail item : datas) {
                    item.setSelected(false);
                }
            }

            QuickWriteDetail item = adapter.getItem(postion);
            HLog.d(TAG, "isSelected: " + selected + " recommend： " + isRecommend + " position : " + postion);
            if (item != null) {
                item.setSelected(true);
                item.setRecommend(isRecommend);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the update above threw, so recommended entries are moved back to the top.
        topRecommendStudent();

    }
}
