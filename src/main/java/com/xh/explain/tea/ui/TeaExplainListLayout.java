/*
 * Shows the teacher's co-speaking student list as a full-screen overlay on the current activity,
 * with a new view inflated on each show(). show() first calls hide() to detach any earlier
 * instance. init() then inflates the layout, binds the views, creates the list adapter, wires the
 * click handlers, registers a class-switch panel and starts a chronometer from zero. The
 * adapter-backed setters do nothing while the adapter is null, which is before the first show()
 * and after hide(). Hide-button, item and start-speak clicks are passed to caller-set listeners
 * after a quick-click filter.
 */
package com.xh.explain.tea.ui;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.explain.tea.adapter.ExplainListAdapter;
import com.xh.explain_module.R;

import frame.utils.ViewUtil;

import java.util.ArrayList;

/**
 * 老师端，连麦窗口
 *
 */
public class TeaExplainListLayout {
    private final String TAG = "TeaExplainListLayout";
    
    /**
     * Root of the overlay; replaced by a freshly inflated view on every show() and left in place,
     * detached, after hide().
     */
    private View mContentView;
    /**
     * Null before show() and after hide(), so setStuId, setSelectedStuId and initData use it as
     * the "overlay is live" check.
     */
    private ExplainListAdapter mExplainListAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnHideClickListener mOnHideClickListener;
    private ImageView mHideIv;
    /**
     * 连麦学生列表
     */
    private RecyclerView mStuListRv;
    /**
     * 空数据提示
     */
    private TextView mTvEmpty;
    /**
     * 分班类
     */
    private DivisionClassLayout mDivisionClassLayout;
    /**
     * 切换班级回调
     */
    private OnChangedClassListener mOnChangedClassListener;
    /**
     * 开始连麦回调
     */
    private OnStartSpeakListener mOnStartSpeakListener;

    /**
     * Listeners are plain fields read at click time, so they may be set before or after show() and
     * take effect on the next click.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnHideClickListener(OnHideClickListener onHideClickListener) {
        this.mOnHideClickListener = onHideClickListener;
    }
    
    public void setOnStartSpeakListener(OnStartSpeakListener onStartSpeakListener){
        this.mOnStartSpeakListener = onStartSpeakListener;
    }
    
    public void setOnChangedClassListener(OnChangedClassListener onChangedClassListener){
        this.mOnChangedClassListener = onChangedClassListener;
    }
    
    /**
     * 展示
     */
    public void show() {
        HLog.d(TAG, "显示 TeaExplainListLayout");
        // Detaching first keeps a repeated show() from stacking a second overlay on the content
        // view.
        hide();
        init();
        // Attaches to whichever activity AppManager reports as current at the moment show() is
        // called.
        ViewGroup viewGroup = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        // MATCH_PARENT in both directions lets the overlay cover the whole content area. These
        // params are needed because the inflate in init() uses no parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        ViewUtil.addView(viewGroup,mContentView,ViewUtil.ViewLevel.MEDIUM);
    }

    /**
     * 隐藏
     */
    public void hide() {
        ViewUtil.removeFromParent(mContentView);
        // Dropping the adapter makes later data setters no-ops until the next show(), which builds
        // a new adapter.
        mExplainListAdapter = null;
    }

    /**
     * Forwarded only while shown; a value set before show() is not kept for the new adapter.
     */
    public void setStuId(long stuId){
        if (mExplainListAdapter != null){
            mExplainListAdapter.setStuId(stuId);
        }
    }

    /**
     * 设置当前选中的学生id
     * @param stuId
     */
    public void setSelectedStuId(long stuId){
        if (mExplainListAdapter != null){
            mExplainListAdapter.setCurrentSelectedStuId(stuId);
        }
    }

    /**
     * 设置数据
     * @param list
     */
    public void initData(ArrayList<ClassRoomStuListBean> list){
        // Data passed while the overlay is not shown is discarded, so callers must pass the list
        // again after show().
        if (mExplainListAdapter == null){
            return;
        }
        // A null or empty list shows the empty hint, but the list is still handed to the adapter
        // so old rows are replaced.
        if (list != null && list.size() > 0){
            mTvEmpty.setVisibility(View.GONE);
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
        }
        mExplainListAdapter.setNewData(list);
    }

    /**
     * 显示或隐藏主界面
     * @param hide
     */
    public void hideOrShowListLayout(boolean hide){
        // INVISIBLE keeps the view attached and the adapter alive, unlike hide(), which detaches
        // the view and drops the adapter.
        mContentView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 初始化
     */
    private void init() {
        // A null parent means the XML root's layout attributes are not applied; show() supplies
        // MATCH_PARENT params instead.
        mContentView = LayoutInflater.from(Utils.getContext())
                .inflate(R.layout.tea_explain_list_layout, null);
        // Order matters: findView sets mStuListRv and mHideIv, initAdapter needs mStuListRv and
        // creates the adapter, and initListener needs both.
        findView();
        initAdapter();
        initListener();
        ViewGroup viewGroup = mContentView.findViewById(R.id.tea_explain_content_fl);
        // A new class-switch panel is built for each inflated view and mounted in the
        // tea_explain_content_fl container.
        mDivisionClassLayout = new DivisionClassLayout();
        mDivisionClassLayout.register(viewGroup, new DivisionClassLayout.OnClassClickListener() {
            @Override
            public void onClassClick(ClassRoomShowBean classRoomShowBean) {
                if (mOnChangedClassListener != null){
                    mOnChangedClassListener.onChangedClass(classRoomShowBean);
                }
            }

            @Override
            public void onScrollTop() {
                // The class panel can ask for the list to jump back to its first row.
                if (mStuListRv != null){
                    mStuListRv.scrollToPosition(0);
                }
            }
        });
    }

    private void initListener() {
        mHideIv.setOnClickListener(v -> {
            HLog.d(TAG, "隐藏");
            // A click inside the quick-click window is still tracked for analytics but does not
            // reach the hide listener. This handler does not remove the overlay itself; the
            // listener decides.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mOnHideClickListener != null) {
                mOnHideClickListener.onHideClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mExplainListAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClassRoomStuListBean classRoomStuListBean = (ClassRoomStuListBean) adapter.getItem(position);
            // Rows with no item are ignored before the quick-click check.
            if (classRoomStuListBean == null){
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(classRoomStuListBean);
            }
        });

        //开始连麦
        mExplainListAdapter.setOnStartSpeakListener(new OnStartSpeakListener() {
            @Override
            public void onStart(ClassRoomStuListBean classRoomStuListBean) {
                // Start-speak taps from the adapter pass through the same null and quick-click
                // filters before reaching the outer listener.
                if (classRoomStuListBean == null){
                    return;
                }
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                if (mOnStartSpeakListener != null){
                    mOnStartSpeakListener.onStart(classRoomStuListBean);
                }
            }
        });
    }

    private void initAdapter() {
        // Vertical linear list, one student per row.
        mStuListRv.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        mExplainListAdapter = new ExplainListAdapter();
        mStuListRv.setAdapter(mExplainListAdapter);
    }

    private void findView() {
        // The chronometer is only a local. Its base is set to the current elapsedRealtime inside
        // post(), so it counts from zero, and each show() restarts it because a new view is
        // inflated.
        Chronometer chronometer = mContentView.findViewById(R.id.explain_list_time_tv);
        mTvEmpty = mContentView.findViewById(R.id.tvEmpty);
        mHideIv = mContentView.findViewById(R.id.img_explain_hide);
        mStuListRv = mContentView.findViewById(R.id.recyclerView);
        chronometer.post(() -> {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        });
    }


    /**
     * Receives the student bound to a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(ClassRoomStuListBean classRoomStuListBean);
    }

    /**
     * Notified when the hide button passes the quick-click filter.
     */
    public interface OnHideClickListener {
        void onHideClick();
    }
    
    /**
     * Receives the student whose start-speak action passed the null and quick-click filters.
     */
    public interface OnStartSpeakListener{
        void onStart(ClassRoomStuListBean classRoomStuListBean);
    }
}
