/*
 * Builds one row of the teacher board list. The constructor inflates the row, adds it to the given
 * parent with a size that depends on its index, looks up its child views, shows the 1-based number
 * and starts loading the thumbnail. The thumbnail is loaded with SmartGlideUtil into ivThumb,
 * using the local path first and the URL as a fallback, while ivThumbLoad tracks the load state. A
 * tap on ivThumbLoad after a failure retries the load, and setChecked swaps the row background.
 */
package com.xh.blackboard.tea.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.blackboard.R;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;

import frame.utils.MLog;
import frame.view.LoadImageView;

/**
 * 关于TeaBoardList一个item的view布局
 *
 */
public class TeaBoardListItemLayout {
    private static final String TAG = "TeaBoardListItemLayout";
    //是否携带上父级页面的TAG，之后如若需要移除部分LOG，则可以在此都加上一个TAG，作为区分
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private BlackboardBean mBlackboardBean;//当前Item关联的黑板页对象
    private View contentView;

    private View viewBg;
    private ImageView ivThumb;//缩略图
    private LoadImageView ivThumbLoad;//缩略图用于显示加载中和加载失败
    private TextView tvPosition;//当前黑板在黑板列表页中的位置
    //view end--------------------------
    private boolean isChecked;//当前Item是否被选择

    public TeaBoardListItemLayout(BaseActivity mActivity, ViewGroup rootView, int position, BlackboardBean blackboardBean) {
        mBlackboardBean = blackboardBean;
        // The layout is inflated with no parent, so the size comes only from the params passed to
        // addView below.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.blackboard_list_item, null);
        ViewGroup.MarginLayoutParams params;//用于设置布局参数
        // Index 0 gets the dp_150 height with no padding; any later index gets the dp_160 height
        // plus dp_10 top padding as the gap from the row above.
        if (position != 0) {//非第一个item，带有顶部间距
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) mActivity.getResources().getDimension(R.dimen.dp_160));
            contentView.setPadding(0, (int) mActivity.getResources().getDimension(R.dimen.dp_10), 0, 0);
        } else {//第一个item的高度不一样
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) mActivity.getResources().getDimension(R.dimen.dp_150));
        }
        rootView.addView(contentView, params);
        // findView has to run before initView, because initView and initImage use the fields it
        // fills.
        findView();
        initView(mActivity, position);
    }

    public BlackboardBean getBlackboardBean() {
        return mBlackboardBean;
    }

    /**
     * 获取当前的布局对象
     */
    public View getContentView() {
        return contentView;
    }

    private void findView() {
        viewBg = contentView.findViewById(R.id.view_bg);
        ivThumb = contentView.findViewById(R.id.iv_thumb);
        ivThumbLoad = contentView.findViewById(R.id.iv_thumb_load);
        tvPosition = contentView.findViewById(R.id.tv_position);
    }

    private void initView(Activity mActivity, int position) {
        initImage(mActivity);//加载缩略图
        // The index is 0-based, so index 0 shows "1".
        tvPosition.setText(String.valueOf(position + 1));
        ivThumbLoad.setOnClickListener(v -> {
            // Taps are ignored in any state other than LOAD_FAIL, so a row that loaded or is
            // loading is not reloaded.
            if (ivThumbLoad.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {//重新加载一次
                HLog.d(TAG, "initView ivThumb.getLoadType() = " + ivThumbLoad.getLoadType());
                initImage(mActivity);
            }
        });
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        MLog.d(PARENT_TAG, TAG, "setChecked: isChecked: " + isChecked + " imgPath: " + mBlackboardBean.getThumbPath());
        // Only the background changes here; TeaBoardListPopup calls this with true for the
        // selected row only.
        if (isChecked) {
            viewBg.setBackgroundResource(R.drawable.blackboard_list_item_bg_checked);
        } else {
            viewBg.setBackgroundResource(R.drawable.blackboard_list_item_bg_normal);
        }
    }

    /**
     * 加载缩略图
     */
    private void initImage(Activity mActivity) {
        String imgPath = mBlackboardBean.getThumbPath();
        String thumbUrl = mBlackboardBean.getThumbUrl();
        if (TextUtils.isEmpty(imgPath)) {//path为空时使用url
            if (TextUtils.isEmpty(thumbUrl)) {//当前黑板缩略图不存在
                // With neither a path nor a URL, no load starts and the state stays LOAD_SUCCESS,
                // so the retry tap never applies to this row.
                ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                HLog.d(TAG, "initView: 当前黑板缩略图不存在" + mBlackboardBean);
                return;
            } else {
                imgPath = thumbUrl;
            }
        }
        // Setting LOAD_SUCCESS before the request clears an earlier LOAD_FAIL when this is a
        // retry.
        ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
        // DiskCacheStrategy.NONE tells Glide to skip its disk cache, so every retry fetches from
        // the path or URL again; the result goes straight into ivThumb.
        SmartGlideUtil.getInstance().loadImage(imgPath, true, DiskCacheStrategy.NONE,
                new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object[] objs) {
                        //缩略图由glide加载到ivThumb
                        ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                    }

                    @Override
                    public void onLoadFailed(String msg) {
                        // Failure is the only way to reach LOAD_FAIL, which turns on the retry tap
                        // in initView.
                        ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                    }
                }, ivThumb);
    }
}
