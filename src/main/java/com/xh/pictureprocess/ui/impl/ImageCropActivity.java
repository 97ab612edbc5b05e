/*
 * Shows one or more images as pages of a pager, each page an ImageCropView built from a path the
 * presenter reads from the launching intent, and lets the user delete, add, rotate and crop them
 * before returning. The flag isCorpState switches between browse mode and crop mode: editImage
 * enters crop mode and setNormalState leaves it, and the shared delete/rotate button and the done
 * button act differently in each. In normal mode, done hands every view to presenter.doZipImage.
 * Student mode opens the first image straight into crop mode, and a successful crop returns the
 * result and sends a local broadcast. On big screens a draggable floating header takes over the
 * toolbar buttons.
 */
package com.xh.pictureprocess.ui.impl;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.pictureprocess.weiget.ImageCropView;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtViewPager;
import com.xh.common.widget.IndicatorView;
import com.xh.picture_process.R;
import com.xh.pictureprocess.presenter.impl.ImageCropPresenter;
import com.xh.pictureprocess.ui.IImageCropView;
import com.xh.xhcore.common.util.XHLog;

import frame.utils.ViewUtil;

import java.util.ArrayList;

/**
 * 主要用于图片的裁剪,支持多张图片的操作
 */
public class ImageCropActivity extends BaseActivity<IImageCropView, ImageCropPresenter>
        implements IImageCropView, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * 0x65 is 101 in decimal.
     */
    public static final int REQUEST_CODE = 0x65;//启动该Activity的Code
    private static final String TAG = "ImageCropActivity";
    //当前是否处于整图裁剪状态
    private boolean isCorpState = false;
    //标识是否是学生中心进入的编辑图片
    private boolean mIsStudent;
    /**
     * Kept in the same order as the presenter's crop path list, so a pager position indexes both;
     * the adapter serves these prebuilt views directly.
     */
    private ArrayList<ImageCropView> mIMGCropImageViewList = new ArrayList<>();
    private ImageViewPagerAdapter mAdapter;
    /**
     * mRotateIv is assigned only on big screens and stays null otherwise, which is why
     * setFloatState checks isBigScreen before touching it.
     */
    private ImageView mBackIv, mAddIv, mDeleteOrRotateIv, mRotateIv;
    private TextView mEditTv, mDoneTv, mDeleteTv;
    private ExtViewPager mImageViewPager;
    private IndicatorView mIndicatorView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_crop;
    }

    @Override
    public void initView() {
        findView();
        // The presenter must parse the intent before isStudent() is read on the next line.
        presenter.getIntent(getIntent());
        mIsStudent = presenter.isStudent();
        showProgress();
        // Posting defers building the pages until after initView returns and the queued runnable
        // runs on the UI thread.
        mBackIv.post(new Runnable() {
            @Override
            public void run() {
                initViewPager();
                if (mIsStudent) {
                    // Student mode needs at least one path here, because get(0) throws on an empty
                    // list.
                    ImageCropView cropView = mIMGCropImageViewList.get(0);
                    editImage(cropView);
                }
            }
        });
    }

    /**
     * 初始化图片ViewPager
     */
    private void initViewPager() {
        ArrayList<String> imageCropPathList = presenter.getImageCropPathList();
        int size = imageCropPathList.size();
        mIndicatorView.setTotalCount(size);
        // The add button hides at five or more images, so 4 paths show it and 5 hide it.
        if (imageCropPathList.size() >= 5) {
            mAddIv.setVisibility(View.GONE);
        } else {
            mAddIv.setVisibility(View.VISIBLE);
        }
        for (String path : imageCropPathList) {
            ImageCropView cropView = new ImageCropView(this);
            HLog.d(TAG, "imagePath list :" + path);
            cropView.setCropEnabled(false);
            cropView.initData(path);
            mIMGCropImageViewList.add(cropView);
        }
        mAdapter = new ImageViewPagerAdapter();
        // A limit equal to the image count keeps every page instantiated; with 3 images all 3
        // views stay attached while swiping.
        mImageViewPager.setOffscreenPageLimit(imageCropPathList.size());
        mImageViewPager.setAdapter(mAdapter);
        mImageViewPager.addOnPageChangeListener(this);
        hideProgress();
    }

    private void findView() {
        mBackIv = generateFindViewById(R.id.image_back_iv);
        mEditTv = generateFindViewById(R.id.image_edit_image_tv);
        mDoneTv = generateFindViewById(R.id.image_crop_done_tv);
        mAddIv = generateFindViewById(R.id.image_add_image_iv);
        mDeleteOrRotateIv = generateFindViewById(R.id.image_delete_or_rotate_image_iv);
        mImageViewPager = generateFindViewById(R.id.image_image_view_pager);
        mIndicatorView = generateFindViewById(R.id.image_image_indicator);
        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_back_icon));
        mAddIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.image_add_image_icon));
        mDeleteOrRotateIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.image_delete_image_icon_wihte));
        // On big screens the toolbar controls are hidden and the fields are rebound to copies in a
        // floating header. mDeleteOrRotateIv still points at the hidden toolbar icon.
        if (ScreenConfig.isBigScreen()) {
            mBackIv.setVisibility(View.GONE);
            mEditTv.setVisibility(View.GONE);
            mDoneTv.setVisibility(View.GONE);
            mDeleteOrRotateIv.setVisibility(View.GONE);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_image_crop_float_head, null);
            mBackIv = view.findViewById(R.id.image_back_iv);
            mRotateIv = view.findViewById(R.id.rotate_image_iv);
            mEditTv = view.findViewById(R.id.image_edit_image_tv);
            mDoneTv = view.findViewById(R.id.image_crop_done_tv);
            mDeleteTv = view.findViewById(R.id.image_delete_tv);
            // Both floating buttons forward to the hidden icon through performClick, so onClick's
            // identity check on mDeleteOrRotateIv still routes them to deleteOrRotate.
            mRotateIv.setOnClickListener(v -> {
                mDeleteOrRotateIv.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mDeleteTv.setOnClickListener(v -> {
                mDeleteOrRotateIv.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            DragFoldLayout layout = new DragFoldLayout(this);
            layout.addView(view);
            // Hidden until the layoutRightBottom callback makes it visible.
            layout.setVisibility(View.INVISIBLE);
            ViewUtil.addView((ViewGroup) getContentView(), layout, ViewUtil.ViewLevel.HIGH_2);
            layout.layoutRightBottom(() -> layout.setVisibility(View.VISIBLE));
        }
        // Listeners are attached after the possible rebinding, so on big screens they go to the
        // floating header views.
        mBackIv.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mDoneTv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        mDeleteOrRotateIv.setOnClickListener(this);
    }

    @Override
    public ImageCropPresenter initPresenter() {
        return new ImageCropPresenter();
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon is dropped but still reported to tracking.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The current page index also indexes the presenter's path list and mIMGCropImageViewList.
        int currentItem = mImageViewPager.getCurrentItem();
        ImageCropView cropImageView = mIMGCropImageViewList.get(currentItem);
        if (v == mBackIv) {
            back();
        } else if (v == mEditTv) {
            editImage(cropImageView);
        } else if (mDoneTv == v) {
            doEditOrCreate(cropImageView, currentItem);
        } else if (v == mAddIv) {
            backSelected();
        } else if (v == mDeleteOrRotateIv) {
            //删除或旋转图片
            deleteOrRotate(currentItem, cropImageView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Student mode finishes with no result; crop mode only leaves crop mode; otherwise the paths
     * are returned with RESULT_OK.
     */
    private void back() {
        if (mIsStudent) {
            //学生中心进入，直接返回
            finish();
        } else {
            if (isCorpState) {
                int currentItem = mImageViewPager.getCurrentItem();
                setNormalState(mIMGCropImageViewList.get(currentItem));
            } else {
                backSelected();
            }
        }
    }

    /**
     * 返回结果
     */
    private void backSelected() {
        Intent intent = new Intent();
        // Callers read the returned paths from the "selected" extra.
        intent.putExtra("selected", presenter.getImagePathList());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pages are cleared before the list is nulled; the adapter's getCount treats a null list
        // as empty.
        for (ImageCropView cropImageView : mIMGCropImageViewList) {
            cropImageView.clear();
        }
        mIMGCropImageViewList.clear();
        mIMGCropImageViewList = null;
        mImageViewPager = null;
    }

    /**
     * 进入整图裁剪状态
     */
    private void editImage(ImageCropView cropImageView) {
        isCorpState = true;
        //进入编辑状态后，无法再点击编辑
        mEditTv.setEnabled(false);
        mEditTv.setVisibility(View.GONE);
        //把完成的title改为确定
        mDoneTv.setText(R.string.text_sure);
        // Runs after isCorpState is set, so the floating header shows rotate instead of delete.
        setFloatState();
        //禁止滑动
        mImageViewPager.setSlide(false);
        //指示器设置为不可见
        mIndicatorView.setVisibility(View.INVISIBLE);
        //添加图片隐藏
        mAddIv.setVisibility(View.INVISIBLE);
        //删除图片的图标变为切图
        mDeleteOrRotateIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.image_crop_icon));
        //可以裁剪
        cropImageView.setCropEnabled(true);
    }

    private void setFloatState() {
        if (ScreenConfig.isBigScreen()) {
            if (isCorpState) {
                mDeleteTv.setVisibility(View.GONE);
                mRotateIv.setVisibility(View.VISIBLE);
            } else {
                mDeleteTv.setVisibility(View.VISIBLE);
                mRotateIv.setVisibility(View.GONE);
            }
            // On big screens the done label is reset to the image_done text in both states,
            // overriding the text_sure label set in editImage.
            mDoneTv.setText(R.string.image_done);
        }
    }

    private void doEditOrCreate(ImageCropView cropImageView, int currentItem) {
        //在整图裁剪状态下，顶部确认裁剪功能
        if (isCorpState) {
            // startCropImage reports through callbacks, and the flag is cleared right after the
            // call; onCropFailed sets it back to true.
            doCropImage(cropImageView, currentItem);
            isCorpState = false;
            setFloatState();
        } else {
            //在正常状态下，点击完成，进入压缩图片的操作(完成)
            if (getHasNoNetWorkStatus()) {
                return;
            }
            showProgress();
            presenter.doZipImage(mIMGCropImageViewList);
        }
    }

    /**
     * 图片的裁剪
     */
    private void doCropImage(ImageCropView imageCropView, final int currentItem) {
        imageCropView.startCropImage(new ImageCropView.OnCropImageListener() {
            @Override
            public void onStartCrop() {
                showProgress();
            }

            @Override
            public void onCropSuccess(String newImagePath) {
                hideProgress();
                // Replaces the path at the same index, so later deletes, zips and results use the
                // cropped file.
                presenter.updateImagePath(newImagePath, currentItem);
                // In student mode a successful crop ends the screen instead of returning to browse
                // mode.
                if (mIsStudent) {
                    backToStudent();
                } else {
                    setNormalState(imageCropView);
                }
            }

            @Override
            public void onCropFailed(String message) {
                hideProgress();
                XHLog.d(TAG, "裁剪失败： " + message);
                // On failure the screen stays in crop mode, and the view keeps crop enabled for a
                // retry.
                isCorpState = true;
                setFloatState();
            }
        });
    }

    /**
     * 退出裁剪，恢复到正常状态
     */
    private void setNormalState(ImageCropView cropImageView) {
        isCorpState = false;
        //不可裁剪
        cropImageView.setCropEnabled(false);
        //可以滑动
        mImageViewPager.setSlide(true);
        //可以编辑
        mEditTv.setEnabled(true);
        mEditTv.setVisibility(View.VISIBLE);
        //添加图片按钮显示
        int size = presenter.getImagePathList().size();
        // Hidden only at exactly 5 paths, for example 5 gives GONE and 4 gives VISIBLE.
        mAddIv.setVisibility(size == 5 ? View.GONE : View.VISIBLE);
        //把确定的title改为完成
        mDoneTv.setText(R.string.image_done);
        setFloatState();
        //多于一张时指示器可见
        mIndicatorView.setVisibility(size == 1 ? View.INVISIBLE : View.VISIBLE);
        //删除按钮
        mDeleteOrRotateIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.image_delete_image_icon_wihte));
    }

    /**
     * 返回裁剪后的图片，并广播给学生中心
     */
    private void backToStudent() {
        //学生中心进入：裁剪完成后直接返回
        Intent intent = new Intent();
        // Student mode returns getCropImagePathList rather than getImagePathList, under the same
        // "selected" key used by backSelected.
        intent.putExtra("selected", presenter.getCropImagePathList());
        XHLog.d(TAG, "返回学生裁剪图片地址： " + presenter.getCropImagePathList().toString());
        setResult(RESULT_OK, intent);
        //发送广播给学生中心
        Intent localIntent = new Intent();
        // The broadcast carries the same "selected" list as the activity result, sent locally to
        // receivers of this action.
        localIntent.setAction("com.xh.image.image.ui.impl.image_selected");
        localIntent.putExtra("selected", presenter.getCropImagePathList());
        LocalBroadcastManager.getInstance(Utils.getContext()).sendBroadcast(localIntent);
        finish();
    }

    /**
     * 删除或者旋转图片,根据当前状态进行判断
     */
    private void deleteOrRotate(int currentItem, ImageCropView cropImageView) {
        //如果处于整图裁剪的状态,则此处的操作为图片的旋转
        if (isCorpState) {
            cropImageView.rotateImage();
        } else {
            // The path is removed first, then every page is rebuilt from the remaining list;
            // deleting the last image returns the empty selection and finishes.
            presenter.removeImagePath(currentItem);
            ArrayList<String> imageCropPathList = presenter.getImageCropPathList();
            if (Utils.isListEmpty(imageCropPathList)) {
                backSelected();
                return;
            }
            //删除图片，重新初始化ViewPager和适配器
            mIMGCropImageViewList.clear();
            for (String path : imageCropPathList) {
                ImageCropView view = new ImageCropView(this);
                XHLog.d(TAG, "imagePath list :" + path);
                mIMGCropImageViewList.add(view);
                view.setCropEnabled(false);
                view.initData(path);
            }
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop every old
            // page and instantiate the new views.
            mAdapter.notifyDataSetChanged();
            mImageViewPager.setOffscreenPageLimit(imageCropPathList.size());
            // After a delete the count is below 5 again, so the add button is shown without
            // checking.
            mAddIv.setVisibility(View.VISIBLE);
            mIndicatorView.setTotalCount(imageCropPathList.size());
            // The indicator is hidden at one image but not made visible again here for larger
            // counts.
            if (imageCropPathList.size() == 1) {
                mIndicatorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Student mode leaves the indicator's selected index unchanged.
        if (!mIsStudent) {
            mIndicatorView.setSelectedIndex(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public String getPaperTaskId() {
        // Requires the launching intent to carry a bundle extra named "bundle"; without it
        // getBundleExtra returns null and this line throws.
        return getIntent().getBundleExtra("bundle").getString("paperReviewTaskId");
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean connect, int type) {

    }

    /**
     * Instead of inflating pages, the adapter serves the activity's prebuilt views;
     * instantiateItem attaches the view at that position and returns it as the page key.
     */
    public class ImageViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mIMGCropImageViewList == null ? 0 : mIMGCropImageViewList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageCropView cropImageView = mIMGCropImageViewList.get(position);
            container.addView(cropImageView);
            return cropImageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // A page matches only when it is the view returned by instantiateItem, and nothing
            // matches once the list is empty.
            return mIMGCropImageViewList.size() != 0 && view == object;
        }

        /**
         * Marking every page as gone is what lets deleteOrRotate swap in new views through
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            //禁用缓存
            return POSITION_NONE;
        }

    }
}
