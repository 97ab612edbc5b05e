/*
 * Shows a read-only list of fill-in blanks built from a PreviewTopicOrderBean, reusing the answer
 * group's layout. init stores the card and student ids, rebuilds the list so its adapter is
 * created with them, and wraps each topic entity as a SingleCompletionPreviewBean row.
 */
package com.xh.answersheet.common.widget.simple.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.simple.adapter.CompletionPreviewMultiAdapter;
import com.xh.answersheet.common.widget.simple.bean.SingleCompletionPreviewBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;

import java.util.ArrayList;
import java.util.List;

public class CompletionPreviewGroupView extends ConstraintLayout {
    private static final String TAG = "CompletionPreviewGroupView";
    private RecyclerView mRecyclerView;
    private CompletionPreviewMultiAdapter mMultiAnswerAdapter;
    /**
     * Null until init; an adapter made in the XML constructors receives this default.
     */
    private String mAnswerCardId;
    private int mStudentId;

    /**
     * Built from code: nothing is inflated until init runs.
     */
    public CompletionPreviewGroupView(Context context) {
        super(context);
    }


    public CompletionPreviewGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompletionPreviewGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // init runs this again on a view built from XML: the first list is dropped, not kept beside the new one.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.layout_completion_answer_group_view, this);
        mRecyclerView = findViewById(R.id.recycle_view_completion);
        LinearLayoutManager inearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(inearLayoutManager);
        // The adapter takes the ids when it is constructed, so it must be created after init has
        // set them.
        mMultiAnswerAdapter = new CompletionPreviewMultiAdapter(mAnswerCardId, mStudentId, null);
        mRecyclerView.setAdapter(mMultiAnswerAdapter);
    }

    /**
     * Returns this; a null entity list leaves the adapter empty.
     */
    public ViewGroup init(String answerCardId, int studentId, PreviewTopicOrderBean previewTopicOrderBean) {
        this.mAnswerCardId=answerCardId;
        this.mStudentId=studentId;
        //初始化布局
        initView(getContext());
        List<MultiItemEntity> singleTopicEntities = previewTopicOrderBean.getSingleTopicEntities();
        if (singleTopicEntities !=null){
            List<SingleCompletionPreviewBean> data=new ArrayList<>();
            for (MultiItemEntity multiItemEntity : singleTopicEntities) {
                // Each entity must be a NewExerciseItemEntity; any other MultiItemEntity fails
                // this cast with a ClassCastException.
                NewExerciseItemEntity newExerciseItemEntity = (NewExerciseItemEntity) multiItemEntity;
                SingleCompletionPreviewBean previewBean=new SingleCompletionPreviewBean(newExerciseItemEntity);

                data.add(previewBean);
            }
            // Rows are replaced only when the entity list exists.
            mMultiAnswerAdapter.setNewData(data);
        }
        return this;
    }



}
