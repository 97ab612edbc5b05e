/*
 * Lists classrooms in a four-column paged grid with pull-to-refresh and load-more, in one of two
 * modes chosen by an intent extra. In filter mode a header holds class and subject chip rows, each
 * chip tagged with an integer code, and every selection change sends the selected non-zero codes
 * to the presenter. In keyword mode the header is skipped, refresh is disabled, and text typed
 * into the search box goes to the presenter instead. Results arrive through onSearchClassBack or
 * onSearchClassFailed. Tapping a classroom opens the review list with its name and id.
 */
package com.xh.pdf.ui.impl.tea;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ppt_module.R;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.common.widget.CourseListLoadMoreView;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.pdf.adapter.SelectClassesListAdapter;
import com.xh.pdf.cloudbean.ui.SelectCloudBeanReviewListActivity;
import com.xh.pdf.presenter.SelectClassesPresenter;
import com.xh.pdf.ui.ISelectClassesView;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.responsebean.FilterItem;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectClassesActivity extends BaseActivity<ISelectClassesView, SelectClassesPresenter> implements ISelectClassesView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, TextWatcher {
    private SelectClassesListAdapter classesListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Fixed for the life of the activity. When true, flexBoxClass and flexBoxSubject stay null, so
     * any code reading them must check this first.
     */
    private boolean keyWordSearchMode = false;
    public static final String KEY_WORD_SEARCH_MODE = "keyWordSearchMode";
    private View vBack;
    private FlexboxLayout flexBoxClass;
    private FlexboxLayout flexBoxSubject;
    private View ivSearch;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_classes;
    }

    @Override
    public void initView() {
        keyWordSearchMode = getIntent().getBooleanExtra(KEY_WORD_SEARCH_MODE, false);
        vBack = findViewById(R.id.ivBack);
        vBack.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_class);
        ivSearch = findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        classesListAdapter = new SelectClassesListAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        classesListAdapter.setOnLoadMoreListener(this, recyclerView);
        // Keeps the header shown alongside the empty view when no classrooms are returned.
        classesListAdapter.setHeaderAndEmpty(true);
        classesListAdapter.setEmptyView(R.layout.layout_empty_class, (ViewGroup) (getWindow().getDecorView()));
        classesListAdapter.setLoadMoreView(new CourseListLoadMoreView());
        if (keyWordSearchMode) {
            View searchContainer = findViewById(R.id.searchContainer);
            searchContainer.setVisibility(View.VISIBLE);
            EditText etSearchContent = findViewById(R.id.etSearchContent);
            etSearchContent.addTextChangedListener(this);
            // Keyword mode searches by typed text only, so pull-to-refresh is off. The top padding
            // leaves room for the search box.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp_40), 0, 0);
        } else {
            View titleContent = findViewById(R.id.rl_title_content);
            titleContent.setVisibility(View.VISIBLE);
            initHeader();
        }
        recyclerView.setAdapter(classesListAdapter);
        classesListAdapter.notifyDataSetChanged();
        classesListAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClassRoomDetail item = (ClassRoomDetail) adapter.getItem(position);
            // A position without a classroom item is ignored.
            if (item == null) {
                return;
            }
            String className = item.getClassroomName();
            String classroomId = item.getClassroomId();
            Intent intent = new Intent();
            intent.putExtra("className", className);
            intent.putExtra("classroomId", classroomId);
            XHActivityUtil.startActivity(this, SelectCloudBeanReviewListActivity.class, intent);
        });
        // Sends the first query in filter mode; in keyword mode nothing is sent until text is
        // typed.
        updateSearchConditions();
    }


    private void initHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.item_search_class_header, (ViewGroup) (getWindow().getDecorView()), false);
        classesListAdapter.setHeaderView(header);
        flexBoxClass = header.findViewById(R.id.flex_box_class);
        flexBoxSubject = header.findViewById(R.id.flex_box_subject);
        initClasses();
        initSubjects();
    }


    /**
     * Builds the subject row with a "全部" entry of code 0 first and selected, followed by the
     * helper's abilities. If the helper returns null, that entry is the only chip.
     */
    private void initSubjects() {
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        List<FilterItem> subjects = new ArrayList<>();
        if (abilities != null){
            subjects.addAll(abilities);
        }
        subjects.add(0, new FilterItem("全部", 1, 0));
        for (int i = 0; i < subjects.size(); i++) {
            FilterItem filterItem = subjects.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_select_condition_text, flexBoxSubject, false);
            view.setTag(filterItem.getCode());
            View viewLine = view.findViewById(R.id.view_line);
            // The first chip gets no leading divider and starts selected.
            if (i == 0) {
                viewLine.setVisibility(View.GONE);
                view.setSelected(true);
            }
            TextView tvCondition = view.findViewById(R.id.tv_condition);
            tvCondition.setText(filterItem.getContent());
            view.setOnClickListener(v -> {
                // Clearing the others before toggling makes the row single-choice, and tapping the
                // selected chip leaves none selected. Either way, choosing the code-0 chip or
                // nothing yields an empty subject list.
                clearAllChildSelect(flexBoxSubject, v);
                v.setSelected(!v.isSelected());
                updateSearchConditions();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            flexBoxSubject.addView(view);
        }
    }

    /**
     * Deselects every child except targetView, whose state is left for the caller to toggle.
     */
    private void clearAllChildSelect(ViewGroup parent, View targetView) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            if (childView != targetView) {
                childView.setSelected(false);
            }
        }
    }

    /**
     * Builds the class row from the helper's filter items with no extra entry, so the helper's
     * first item starts selected. If there are no items, the row stays empty.
     */
    private void initClasses() {
        ArrayList<FilterItem> filterItems = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        List<FilterItem> classes = new ArrayList<>();
        if (filterItems != null){
            classes.addAll(filterItems);
        }
        for (int i = 0; i < classes.size(); i++) {
            FilterItem filterItem = classes.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_select_condition_text, flexBoxClass, false);
            view.setTag(filterItem.getCode());
            View viewLine = view.findViewById(R.id.view_line);
            if (i == 0) {
                viewLine.setVisibility(View.GONE);
                view.setSelected(true);
            }
            TextView tvCondition = view.findViewById(R.id.tv_condition);
            tvCondition.setText(filterItem.getContent());
            view.setOnClickListener(v -> {
                // The first chip is exclusive and the rest are multi-choice. Tapping another chip
                // deselects the first and toggles the tapped one, while tapping the first clears
                // all others. For example, with chips A, B, C and A selected, tapping B then C
                // leaves B and C selected, and tapping A then leaves only A.
                if (flexBoxClass.indexOfChild(view) != 0) {
                    flexBoxClass.getChildAt(0).setSelected(false);
                } else {
                    clearAllChildSelect(flexBoxClass, v);
                }
                v.setSelected(!v.isSelected());
                updateSearchConditions();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            flexBoxClass.addView(view);
        }
    }

    @Override
    public SelectClassesPresenter initPresenter() {
        return new SelectClassesPresenter();
    }

    @Override
    public void onRefresh() {
        updateSearchConditions();
    }

    private void updateSearchConditions() {
        // Only filter mode has chip rows to read; in keyword mode searches come from
        // afterTextChanged instead.
        if (!keyWordSearchMode) {
            List<Integer> classCodes = getSelectCode(flexBoxClass);
            List<Integer> subjectCodes = getSelectCode(flexBoxSubject);
            presenter.updateSearchConditions(classCodes, subjectCodes);
        }
    }

    /**
     * Collects the tags of selected chips in row order. Tags must be Integer codes or the unboxing
     * cast fails, and code 0 is skipped, so only the code-0 chip selected gives an empty list.
     */
    private List<Integer> getSelectCode(ViewGroup flexBox) {
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < flexBox.getChildCount(); i++) {
            View childView = flexBox.getChildAt(i);
            if (childView.isSelected()) {
                int code = (int) childView.getTag();
                if (code != 0){
                    codes.add(code);
                }
            }
        }
        return codes;
    }

    @Override
    public void onSearchClassBack(ClassRoomListResponseBean resp, boolean isRefresh, boolean lastPage) {
        // Stops the refresh spinner for refresh and load-more results alike.
        swipeRefreshLayout.setRefreshing(false);
        List<ClassRoomDetail> classList = new ArrayList<>();
        if (resp.getData() != null) {
            classList = resp.getData().getPage();
        }
        if (!Utils.isListEmpty(classList)) {
            // The first classroom's server time becomes the adapter's reference time.
            classesListAdapter.setCurrentTimeMillions(classList.get(0).getCurrentSystemTime());
        }
        // A refresh replaces the list and a later page is appended. lastPage then decides whether
        // load-more ends or another page may be requested.
        if (isRefresh) {
            classesListAdapter.setNewData(classList);
        } else {
            classesListAdapter.addData(classList);
        }
        if (lastPage) {
            classesListAdapter.loadMoreEnd();
        } else {
            classesListAdapter.loadMoreComplete();
        }
        classesListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchClassFailed() {
        swipeRefreshLayout.setRefreshing(false);
        // Puts the load-more footer into its failed state.
        classesListAdapter.loadMoreFail();
    }

    @Override
    public void onClick(View v) {
        // Opens a new instance of this activity in keyword mode on top of the current one.
        if (v == ivSearch) {
            Intent intent = new Intent();
            intent.setClass(this, SelectClassesActivity.class);
            intent.putExtra(KEY_WORD_SEARCH_MODE, true);
            startActivity(intent);
        } else if (v == vBack){
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks the presenter for the next page without passing any conditions.
        presenter.searchClasses();
    }

    @Override
    public void onMsgEvent(String msg, Object params) {
        super.onMsgEvent(msg, params);
        // Closes this picker once a review-created event is received.
        if ("action_tea_cloud_bean_create_review".equals(msg)) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit sends the trimmed text, so every keystroke triggers a keyword update.
        presenter.updateSearchKeyWord(s.toString().trim());
    }

    @Override
    protected void netWorkChange(boolean netWorkState, int netType) {

    }
}
