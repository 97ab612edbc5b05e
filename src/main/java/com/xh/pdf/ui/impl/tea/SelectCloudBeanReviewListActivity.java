/*
 * Screen where a teacher picks review items for one classroom and turns them into a review task.
 * initView reads the class name and classroom id from the launching Intent, sets up the list and
 * buttons, and asks the presenter for the items. The presenter owns the selection logic: it flips
 * or clears flags on the adapter's data list. It then calls back through onReviewListUpdate,
 * setBottomBarVisible, onSelectCountChanged and onTaskCreated. The activity only refreshes the
 * adapter rows after each change. back, cancel and generate are public, take a View, and have no
 * listeners set here.
 */
package com.xh.pdf.ui.impl.tea;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ppt_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.OneDrawableUnits;
import com.xh.pdf.adapter.CloudBeanReviewListAdapter;
import com.xh.pdf.http.bean.res.CloudBeanTeaReviewListResBean;
import com.xh.pdf.presenter.impl.SelectCloudBeanReviewListPresenter;
import com.xh.pdf.ui.ISelectCloudBeanReviewListView;

import java.util.List;
import java.util.Locale;

public class SelectCloudBeanReviewListActivity extends BaseActivity<ISelectCloudBeanReviewListView, SelectCloudBeanReviewListPresenter> implements ISelectCloudBeanReviewListView {

    /**
     * Intent extra keys that the launcher must fill. Both values are read only once, in initView.
     */
    public static final String CLASS_NAME = "className";
    public static final String CLASSROOM_ID = "classroomId";

    private TextView tvClassName, tvCancel, tvGenerate;
    private RecyclerView rvReview;
    /**
     * Starts with no data. Rows arrive through onReviewListUpdate after the fetch. Until then, and
     * whenever the list is empty, the empty view set in initView is shown.
     */
    private CloudBeanReviewListAdapter adapter = new CloudBeanReviewListAdapter(null);
    private ViewGroup ll_bottom;
    String classroomId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_cloud_bean_review_list;
    }

    @Override
    public SelectCloudBeanReviewListPresenter initPresenter() {
        return new SelectCloudBeanReviewListPresenter();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        String className = intent.getStringExtra(CLASS_NAME);
        tvClassName = findViewById(R.id.tv_class_name);
        tvClassName.setText(className);
        rvReview = (RecyclerView) findViewById(R.id.rv_cloud_bean_review);
        rvReview.setAdapter(adapter);
        tvCancel = findViewById(R.id.tv_cloud_bean_review_cancel);
        Drawable drawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_bg_review_cancel);
        tvCancel.setBackground(drawable);
        ll_bottom = findViewById(R.id.ll_bottom);
        tvGenerate = findViewById(R.id.tv_cloud_bean_review_generate);
        drawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_bg_review_generate);
        tvGenerate.setBackground(drawable);

        classroomId = intent.getStringExtra(CLASSROOM_ID);

        // The empty view is attached before the fetch starts, so an empty result shows the
        // placeholder rather than a blank list.
        adapter.setEmptyView(R.layout.layout_empty_class, (ViewGroup) getWindow().getDecorView());
        initListener();
        // Called last, so the listener and views exist before any presenter callback can reach
        // them.
        presenter.fetchCloudBeanReviewList(classroomId);
    }

    private void initListener() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The presenter flips the selected flag on the adapter's own list. The adapter is then
            // told to redraw only that row, because no new list is passed in.
            presenter.invertSelect(position, adapter.getData());
            adapter.notifyItemChanged(position);
        });
    }

    public void back(View view) {
        finish();
    }

    public void cancel(View view) {
        // Clears the flags in place, so every row may have changed and the whole list is redrawn.
        presenter.cancelAll(adapter.getData());
        adapter.notifyDataSetChanged();
    }

    public void generate(View view) {
        presenter.generateReviewList(adapter.getData());
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnected, int status) {

    }

    @Override
    public void onReviewListUpdate(List<CloudBeanTeaReviewListResBean.DataBean> review) {
        adapter.setNewData(review);
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the bar keeps its space and the list height stays the
        // same when it hides.
        ll_bottom.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSelectCountChanged(int selectCount) {
        // Locale.CHINA fixes the digit format. For example, selectCount 3 gives "生成 3 条作业回顾".
        tvGenerate.setText(String.format(Locale.CHINA, "生成 %d 条作业回顾", selectCount));
    }

    @Override
    public void onTaskCreated() {
        // Closes the screen once the task exists, so the same selection cannot be submitted again
        // from here.
        showToast("创建成功");
        finish();
    }
}
