/*
 * Shows a full-size overlay listing note thumbnails in a vertical RecyclerView, lets the user pick
 * or delete a note, and closes when the outside area is tapped. The constructor inflates the
 * layout, builds the adapter and registers a data listener on the shared NoteSaveViewModel;
 * clearAll unregisters it. show reloads the adapter only when the view model's last update time
 * differs from the cached one. The data listener resets that cache to -1, so the next show
 * reloads. Picks are reported through OnChooseListener.
 */
package com.xh.notestu.ui.layout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.adapter.NoteThumbAdapter;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnNoteDataHelper;

import frame.utils.ViewUtil;

import java.util.List;

public class NoteThumbLayout {
    private static final String TAG = "NoteThumbLayout";

    private View contentView;
    private View viewOutside;
    private RecyclerView rvMain;
    private TextView tvDeleteIndex;

    /**
     * Update time of the data last loaded by show; -1 means nothing has been loaded or the data
     * has changed since, which forces a reload.
     */
    private long lastUpdateTime = -1;
    private boolean isShow;

    private NoteThumbAdapter mNoteThumbAdapter;
    private OnChooseListener mChooseListener;

    public interface OnChooseListener {
        void onChoose(NoteBean bean);
    }

    public NoteThumbLayout(Context context, OnChooseListener onChooseListener) {
        mChooseListener = onChooseListener;
        contentView = LayoutInflater.from(context).inflate(R.layout.note_thumb_layout, null);
        findView();
        initView();
        initListener();
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * When already showing, only the selected index moves and the list is not reloaded. Example:
     * cached time 100 and view model time 100 means no reload; a view model time of 120 sets the
     * cache to 120 and loads the list again. The delete button is enabled only with more than one
     * note. hideDeleteIndex hides it on either path, after a reload has made it visible.
     */
    public void show(ViewGroup container, int index, boolean hideDeleteIndex) {
        if (!isShow) {
            isShow = true;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtil.removeFromParent(contentView);
            contentView.setLayoutParams(layoutParams);
            ViewUtil.addView(contentView, container);

            long serLastUpdateTime = NoteSaveViewModel.getInstance().getLastUpdateTime();
            Log.d(TAG, "show: lastUpdateTime: " + serLastUpdateTime + " this.lastUpdateTime: " + lastUpdateTime);
            if (lastUpdateTime == -1 || serLastUpdateTime != lastUpdateTime) {
                lastUpdateTime = serLastUpdateTime;
                List<NoteBean> noteBeans = NoteSaveViewModel.getInstance().getNoteBeanList();
                tvDeleteIndex.setVisibility(View.VISIBLE);
                tvDeleteIndex.setEnabled(noteBeans.size() > 1);
                HLog.d("wwz", " 笔记索引selectedIndex： " +index);
                mNoteThumbAdapter.setData(noteBeans, index);
            }
        } else {
            mNoteThumbAdapter.setmSelectedIndex(index);
        }

        if (hideDeleteIndex) {
            tvDeleteIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Always loads the preview list whatever the cached time is, and leaves lastUpdateTime
     * unchanged. The delete button is disabled and hidden here.
     */
    public void showPreview(ViewGroup container, int index) {
        isShow = true;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtil.removeFromParent(contentView);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, container);

        Log.d(TAG, "show: lastUpdateTime: " + lastUpdateTime + " this.lastUpdateTime: " + lastUpdateTime);
        List<NoteBean> noteBeans = NoteSaveViewModel.getInstance().getPreviewNoteBeanList();
        tvDeleteIndex.setEnabled(false);
        tvDeleteIndex.setVisibility(View.GONE);
        HLog.d("wwz", " 预览笔记索引selectedIndex： " +index);
        mNoteThumbAdapter.setData(noteBeans, index);
    }

    /**
     * Removes the view only while it is showing, so repeated calls do nothing.
     */
    public void hide() {
        if (isShow) {
            isShow = false;
            ViewUtil.removeFromParent(contentView);
        }
    }

    /**
     * Unregisters the data listener that the constructor registered through initListener.
     */
    public void clearAll() {
        NoteSaveViewModel.getInstance().removeOnNoteDataListener(mNoteDataListener);
    }

    private void findView() {
        viewOutside = contentView.findViewById(R.id.view_outside);
        rvMain = contentView.findViewById(R.id.rv_main);
        tvDeleteIndex = contentView.findViewById(R.id.tvDeleteIndex);
    }

    private void initView() {
        // The adapter and layout manager use whatever activity AppManager reports as current at
        // construction time, not the context passed to the constructor.
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        //adapter初始化
        mNoteThumbAdapter = new NoteThumbAdapter(currentActivity, (bean, index) -> {
            if (mChooseListener != null) {
                mChooseListener.onChoose(bean);
                mNoteThumbAdapter.setmSelectedIndex(index);
            }
        });
        rvMain.setAdapter(mNoteThumbAdapter);
        rvMain.setLayoutManager(new LinearLayoutManager(currentActivity));
    }

    private void initListener() {
        //删除事件
        tvDeleteIndex.setOnClickListener(v -> {
            // Deletion is handed to the view model; nothing in this class changes the list here.
            NoteSaveViewModel.getInstance().doDeleteNoteAction();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        viewOutside.setOnClickListener(v -> {
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //注册数据回调
        NoteSaveViewModel.getInstance().addOnNoteDataListener(mNoteDataListener);
    }

    /**
     * Resets the cache to -1 so the next show reloads, then fits the index to the list: a negative
     * index becomes 0, and index 5 with 3 notes becomes 2. With an empty list, any index of 0 or
     * more becomes -1.
     */
    private OnNoteDataHelper.OnNoteDataListener mNoteDataListener = (noteBeanList, selectedIndex) -> {
        lastUpdateTime = -1;
        int newSelectedIndex;
        if (selectedIndex < 0) {
            newSelectedIndex = 0;
        } else {
            newSelectedIndex = Math.min(selectedIndex, noteBeanList.size() - 1);
        }
        tvDeleteIndex.setEnabled(noteBeanList.size() > 1);
        HLog.d("wwz", " 笔记索引nowIndex： " +newSelectedIndex);
        mNoteThumbAdapter.setData(noteBeanList, newSelectedIndex);
    };
}
