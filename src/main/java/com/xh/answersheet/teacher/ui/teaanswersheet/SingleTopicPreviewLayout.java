/*
 * Shows a full-screen overlay for previewing one topic group at a time. The layout is inflated and
 * attached to the current activity's content view as soon as it is constructed. showPreView() then
 * picks the group covering a topic index and renders it, and the previous/next buttons step
 * through the same list. Close notifies the optional listener and detaches the overlay.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.SlideBottomSheetView;
import com.xh.answersheet.common.widget.simple.weiget.CompletionPreviewGroupView;
import com.xh.answersheet.common.widget.simple.weiget.SimpleTopicPreviewGroupView;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

import frame.utils.ViewUtil;

import java.util.ArrayList;

/**
 * 单题预览界面
 */
public class SingleTopicPreviewLayout implements View.OnClickListener {

    private View contentView;//上层 父布局
    private TextView tvCurrentTopicNum;
    private View ivLastTopic;
    private View ivNextTopic;
    private FrameLayout flContent;
    private View tvClose;

    /**
     * Position of the shown group in previewTopicOrderBeans. The previous/next buttons are enabled
     * only while a step stays in range.
     */
    private int currentIndex;
    private SlideBottomSheetView slideBottomView;
    private ArrayList<PreviewTopicOrderBean> previewTopicOrderBeans;
    private PreviewTopicOrderBean previewTopicOrderBean;//当前选择的题目
    private final String answerCardId;
    private int mStuId;
    private final int stuAnswerCardType;

    public SingleTopicPreviewLayout(int stuAnswerCardType, String answerCardId, int stuId) {
        this.stuAnswerCardType = stuAnswerCardType;
        this.answerCardId = answerCardId;
        this.mStuId = stuId;
        init();
    }

    public void init() {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        // Inflated with a null parent, so match-parent layout params are set explicitly before the
        // view is added.
        contentView = LayoutInflater.from(currentActivity).inflate(R.layout.view_single_topic_preview_layout, null);

        initView();
        initListener();
        ViewGroup activityView = (ViewGroup) currentActivity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // Attached at a raised level within the activity's view tree, so it covers the screen from
        // construction onward, even before showPreView() supplies data.
        ViewUtil.addView(activityView, contentView, ViewUtil.ViewLevel.HIGH_3);
    }

    private void initView() {
        tvCurrentTopicNum = contentView.findViewById(R.id.tv_current_topic);
        ivLastTopic = contentView.findViewById(R.id.iv_last_topic);
        ivNextTopic = contentView.findViewById(R.id.iv_next_topic);
        flContent = contentView.findViewById(R.id.fl_content);
        tvClose = contentView.findViewById(R.id.tv_close);

        slideBottomView = contentView.findViewById(R.id.slide_bottom_view);
    }

    public void showPreView(int index, ArrayList<PreviewTopicOrderBean> previewTopicOrderBeans) {
        this.previewTopicOrderBeans = previewTopicOrderBeans;
        int size = previewTopicOrderBeans.size();
        // Finds the group whose half-open range [start, end) holds the index; e.g. groups [0,3)
        // and [3,5) with index 4 give currentIndex 1. If no group matches, the last group is shown
        // while currentIndex keeps its earlier value.
        for (int i = 0; i < size; i++) {
            previewTopicOrderBean = previewTopicOrderBeans.get(i);
            if (index >= previewTopicOrderBean.getStartIndex() && index < previewTopicOrderBean.getEndIndex()) {
                currentIndex = i;
                break;
            }
        }
        setViewData();
    }

    private void setViewData() {

        // One number gives a label such as "第5题"; two numbers add the sub-number in parentheses,
        // e.g. "第5题(2)".
        int[] numbers = previewTopicOrderBean.getNumbers();
        if (numbers.length == 1) {
            tvCurrentTopicNum.setText("第" + numbers[0] + "题");
        } else {
            tvCurrentTopicNum.setText("第" + numbers[0] + "题(" + numbers[1] + ")");
        }
        // Disabling the buttons at either end is what keeps the decrement and increment in onClick
        // from leaving the list's bounds.
        ivLastTopic.setEnabled(currentIndex != 0);
        ivNextTopic.setEnabled(currentIndex != previewTopicOrderBeans.size() - 1);
        // The previous group's view is discarded before the new one is built, so only one preview
        // is ever inside the frame.
        flContent.removeAllViews();
        addViewByType();
    }

    private void addViewByType() {
        ViewGroup contentView = null;
        switch (previewTopicOrderBean.getTopicType()) {
            // Type 7 expands the bottom sheet to its maximum height before building the
            // simple-topic preview.
            case 7:
                slideBottomView.setMaxHeight();
                contentView = new SimpleTopicPreviewGroupView(flContent.getContext()).init(answerCardId, mStuId, previewTopicOrderBean);
                break;

            case 8:
            // Types 8 and 10 share the completion preview.
            case 10:
                contentView = new CompletionPreviewGroupView(flContent.getContext()).init(answerCardId, mStuId, previewTopicOrderBean);
                break;

        }
        // other topic types have no preview view
        if (contentView != null) {
            flContent.addView(contentView);
        }
    }

    private void initListener() {
        ivLastTopic.setOnClickListener(this);
        ivNextTopic.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_last_topic) {
            currentIndex--;
            previewTopicOrderBean = previewTopicOrderBeans.get(currentIndex);
            setViewData();
        } else if (v.getId() == R.id.iv_next_topic) {
            currentIndex++;
            previewTopicOrderBean = previewTopicOrderBeans.get(currentIndex);
            setViewData();
        } else if (v.getId() == R.id.tv_close) {
            // The listener is told before the overlay leaves the view tree.
            if (iPreviewListener != null) iPreviewListener.close();
            ViewUtil.removeFromParent(contentView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private IPreviewListener iPreviewListener;

    public void setIPreviewListener(IPreviewListener iPreviewListener) {
        this.iPreviewListener = iPreviewListener;
    }

    public interface IPreviewListener {
        void close();
    }

}
