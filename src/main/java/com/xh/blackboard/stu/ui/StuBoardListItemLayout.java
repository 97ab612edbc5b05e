/*
 * Builds one row of the blackboard list. It inflates the item layout, attaches it to the given
 * parent with a height chosen by position, shows the 1-based index, and loads a thumbnail, using
 * the local path first and the URL if there is no path. A failed load puts the LoadImageView into
 * its fail state, and tapping it then retries the load. setChecked only swaps the row background
 * between the checked and normal drawables.
 */
package com.xh.blackboard.stu.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.blackboard.R;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;

import frame.view.LoadImageView;

public class StuBoardListItemLayout {

    private static final String TAG = "StuBoardListItemLayout";

    private View contentView;

    private View viewBg;

    private ImageView ivThumb;

    private LoadImageView ivThumbLoad;

    private TextView tvPosition;

    private BlackboardStuBean mBlackboardStuBean;
    /**
     * Holds the last value given to setChecked; nothing in this class reads it back except for
     * logging.
     */
    private boolean isChecked;

    public StuBoardListItemLayout(BaseActivity activity, ViewGroup rootView, int position, BlackboardStuBean blackboardBean) {
        mBlackboardStuBean = blackboardBean;

        // Inflated without a parent, so the row's size comes only from the MarginLayoutParams
        // passed to addView below.
        contentView = LayoutInflater.from(activity).inflate(R.layout.blackboard_list_item, null);
        ViewGroup.MarginLayoutParams marginLayoutParams;

        Log.d(TAG, "StuBoardListItemLayout: position: " + position);
        // Width -1 is MATCH_PARENT. The first row is 150dp tall with no padding, and each later
        // row is 160dp with 10dp top padding, so the extra 10dp acts as the gap between rows.
        if (position != 0) {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, (int) activity.getResources().getDimension(R.dimen.dp_160));
            contentView.setPadding(0, (int) activity.getResources().getDimension(R.dimen.dp_10), 0, 0);
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, (int) activity.getResources().getDimension(R.dimen.dp_150));
        }

        rootView.addView(contentView, marginLayoutParams);
        // Must run after the view is inflated and before initView, because initView and initImage
        // use the views that findView looks up.
        findView();
        initView(activity, position);
    }

    public BlackboardStuBean getBlackboardStuBean() {
        return mBlackboardStuBean;
    }

    public View getContentView() {
        return contentView;
    }

    private void findView() {
        viewBg = contentView.findViewById(R.id.view_bg);
        ivThumb = (ImageView) contentView.findViewById(R.id.iv_thumb);
        ivThumbLoad = (LoadImageView) contentView.findViewById(R.id.iv_thumb_load);
        tvPosition = (TextView) contentView.findViewById(R.id.tv_position);
    }

    private void initView(Activity activity,int position) {

        initImage(activity);

        // Position is zero-based, so the first row shows "1".
        tvPosition.setText(String.valueOf(position + 1));

        // Only a tap while the state is LOAD_FAIL starts a new load; taps in any other state do
        // nothing here.
        ivThumbLoad.setOnClickListener(v -> {
            if (ivThumbLoad.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                HLog.d(TAG, "initView ivThumb.getLoadType() = " + ivThumbLoad.getLoadType());
                initImage(activity);
            }
        });
    }

    public void setChecked(boolean checked) {
        isChecked = checked;

        Log.d(TAG, "setChecked: isChecked: " + isChecked + " imgPath: " + mBlackboardStuBean.getThumbPath());

        if (isChecked) {
            viewBg.setBackgroundResource(R.drawable.blackboard_list_item_bg_checked);
        } else {
            viewBg.setBackgroundResource(R.drawable.blackboard_list_item_bg_normal);
        }
    }

    private void initImage(Activity activity) {

        String imgPath = mBlackboardStuBean.getThumbPath();
        String imgUrl = mBlackboardStuBean.getThumbUrl();

        //没有本地缩略图则取url
        if (TextUtils.isEmpty(imgPath)) {
            if (TextUtils.isEmpty(imgUrl)) {
                ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);

                HLog.d(TAG, "initView: 当前黑板缩略图不存在" + mBlackboardStuBean);
                return;
            } else {
                imgPath = imgUrl;
            }
        }
        ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
        Log.d(TAG, "initImage: imgPath: " + imgPath);

        // DiskCacheStrategy.NONE keeps the image out of the disk cache, so every load and every
        // retry reads from the source again.
        SmartGlideUtil.getInstance().loadImage(imgPath, false,
                DiskCacheStrategy.NONE, new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap resource, Object[] args) {
                        ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                    }

                    @Override
                    public void onLoadFailed(final String message) {
                        // Entering LOAD_FAIL is what enables the retry in the click listener set
                        // up in initView.
                        ivThumbLoad.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                    }
                }, ivThumb);

    }


}
