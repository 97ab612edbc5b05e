/*
 * Activity listing a classroom's cloud-bean records so a review task can be built from them. It
 * reads the class name and classroom id from the intent, wires up the adapter and asks the
 * presenter to load the list. Taps toggle an item, and the cancel and generate handlers clear all
 * or submit the selection. The presenter calls back to replace the list, toggle the bottom bar and
 * update the count label, and the screen closes once the task is created.
 */
package com.xh.pdf.cloudbean.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ppt_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.OneDrawableUnits;
import com.xh.pdf.cloudbean.adapter.CloudBeanReviewListAdapter;
import com.xh.pdf.cloudbean.bean.res.CloudBeanTeaReviewListResBean;
import com.xh.pdf.cloudbean.presenter.SelectCloudBeanReviewListPresenter;

import java.util.List;
import java.util.Locale;

public class SelectCloudBeanReviewListActivity extends BaseActivity<ISelectCloudBeanReviewListView, SelectCloudBeanReviewListPresenter> implements ISelectCloudBeanReviewListView {

    public static final String CLASS_NAME = "className";
    public static final String CLASSROOM_ID = "classroomId";
    private TextView tvClassName;
    private TextView tvCancel;
    private TextView tvGenerate;

    private RecyclerView rvReview;
    /**
     * Starts with no data; the presenter's result replaces it through setNewData.
     */
    private CloudBeanReviewListAdapter adapter = new CloudBeanReviewListAdapter(null);
    private ViewGroup ll_bottom;
    String classroomId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_cloud_bean_review_list;
    }

    @Override
    public void initView() {
        final String className = getIntent().getStringExtra(CLASS_NAME);
        tvClassName = findViewById(R.id.tv_class_name);
        tvClassName.setText(className);
        rvReview = findViewById(R.id.rv_cloud_bean_review);
        rvReview.setAdapter(adapter);
        tvCancel = findViewById(R.id.tv_cloud_bean_review_cancel);
        tvCancel.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_bg_review_cancel));

        ll_bottom = findViewById(R.id.ll_bottom);
        tvGenerate = findViewById(R.id.tv_cloud_bean_review_generate);
        tvGenerate.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_bg_review_generate));
        classroomId = getIntent().getStringExtra(CLASSROOM_ID);
        // Registers the empty-state layout, using the window's decor view as its parent.
        adapter.setEmptyView(R.layout.layout_empty_class, (ViewGroup) getWindow().getDecorView());
        initListener();
        // Loads the list with the id from the intent; a missing extra passes null on to the
        // request.
        presenter.fetchCloudBeanReviewList(classroomId);
    }

    private void initListener() {
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The presenter flips the bean inside the adapter's own list, so only this row needs
            // redrawing; zero-star rows stay unchanged.
            presenter.invertSelect(position, adapter1.getData());
            adapter1.notifyItemChanged(position);
        });
    }

    public void back(View view) {
        finish();
    }

    /**
     * Every bean may change, so the whole list is redrawn instead of single rows.
     */
    public void cancel(View view) {
        presenter.cancelAll(adapter.getData());
        adapter.notifyDataSetChanged();
    }

    /**
     * The presenter ignores this when nothing is selected.
     */
    public void generate(View view) {
        presenter.generateReviewList(adapter.getData());
    }

    @Override
    protected void netWorkChange(boolean netWorkState, int networkType) {

    }

    @Override
    public SelectCloudBeanReviewListPresenter initPresenter() {
        return new SelectCloudBeanReviewListPresenter();
    }

    @Override
    public void onReviewListUpdate(List<CloudBeanTeaReviewListResBean.DataBean> list) {
        adapter.setNewData(list);
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout when nothing is selected.
        ll_bottom.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSelectCountChanged(int selectedCount) {
        // Locale.CHINA fixes how the number is formatted; a count of 3 puts "3" into the label.
        tvGenerate.setText(String.format(Locale.CHINA, "生成 %d 条作业回顾", selectedCount));
    }

    @Override
    public void onTaskCreated() {
        // Closes the screen after a successful creation, with a toast as confirmation.
        showToast("创建成功");
        finish();
    }
}
