/*
 * Supplies the pages of a ViewPager of student blackboards: each entry in dataList gets a
 * ViewHolder that inflates a page with a writing canvas several screens tall, a student writing
 * layer, a gesture frame, floating images and an error panel. Holders sit in useViewHolderList
 * from instantiateItem until destroyItem, and switchPosition records which page index is current.
 * Most restore, clear and image calls go only to the holder whose stored position equals that
 * index, so they do nothing until that page is attached. In sync mode a page's lock flag drives
 * its gestures, its student layer and the head bar's lock state; outside sync mode gestures stay
 * on and each lock update hides the student layer.
 */
package com.xh.blackboard.stu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.blackboard.R;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.assist.StrokesRestoreAssist;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.ui.assist.StuDataAssist;
import com.xh.blackboard.stu.ui.assist.StuGestureAssist;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.XhGestureFrameLayout;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.SingleImageInfoBean;
import com.xh.tea.weiget.FloatImageViewGroup;

import frame.utils.ListUtil;
import frame.utils.MLog;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;
import frame.view.InterceptHandWritingView;

import java.util.ArrayList;
import java.util.List;

public class StuBoardItemAdapter extends PagerAdapter {
    private static final String TAG = "StuBoardItemAdapter";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * Own copy of the caller's list; a null value makes getCount report zero pages.
     */
    private List<BlackboardStuBean> dataList;
    private BaseActivity mActivity;
    private ViewPager mViewPager;
    private SynHeadBar synHeadBar;
    private boolean isSync;
    /**
     * Holders of the pages currently attached to the pager, created on the first instantiateItem;
     * lookups by position and by bean search it in insertion order.
     */
    private List<ViewHolder> useViewHolderList;
    private TextView tvPageNum;

    public static final int MAX_SCREEN_NUM = 3; //最大屏幕的数量
    /**
     * Index of the page treated as current; it stays 0 until switchPosition is called.
     */
    private int nowPosition; //当前的位置

    public StuBoardItemAdapter(BaseActivity mActivity, ViewPager mViewPager, SynHeadBar synHeadBar, boolean isSync, TextView tvPageNum, List<BlackboardStuBean> dataList) {
        this.mActivity = mActivity;
        this.mViewPager = mViewPager;
        this.synHeadBar = synHeadBar;
        this.isSync = isSync;
        this.tvPageNum = tvPageNum;
        this.dataList = ListUtil.INSTANCE.copyArrayList(dataList);
    }

    public void setDataList(List<BlackboardStuBean> dataList) {
        this.dataList = ListUtil.INSTANCE.copyArrayList(dataList);
        // Because getItemPosition always returns POSITION_NONE, this makes the pager drop every
        // attached page and rebuild it from the new list.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BlackboardStuBean blackboardStuBean = dataList.get(position);
        ViewHolder viewHolder = new ViewHolder(blackboardStuBean, mActivity);
        // Set before setBlackboardStuBean, because its lock step compares this position with
        // nowPosition to decide whether the head bar receives this page's writing view.
        viewHolder.position = position;
        viewHolder.setBlackboardStuBean(blackboardStuBean);

        View contentView = viewHolder.getContentView();
        // The tag lets destroyItem recover the holder from the page view alone.
        contentView.setTag(viewHolder);
        // addView throws if the child still has a parent, so the view is detached first.
        ViewUtil.removeFromParent(viewHolder.getContentView());
        container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (useViewHolderList == null) {
            useViewHolderList = new ArrayList<>();
        }
        useViewHolderList.add(viewHolder);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return contentView;
    }


    /**
     * 销毁
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (useViewHolderList != null) {
                // Dropping the holder keeps getNowViewHolder and the broadcast methods from
                // reaching a page that is no longer attached.
                useViewHolderList.remove(viewHolder);
            }
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as removed on each data change, so no holder built from an old list
        // survives setDataList; the cost is rebuilding all attached pages.
        return POSITION_NONE;
    }

    /**
     * 设置是否锁定
     */
    public void setLock(BlackboardStuBean blackboardStuBean) {
        MLog.d(PARENT_TAG, TAG, "setLock: isLock: " + blackboardStuBean);
        if (useViewHolderList != null) {
            for (ViewHolder viewHolder : useViewHolderList) {
                // Each attached page takes the given bean's lock flag, not its own bean's; in sync
                // mode only the page at nowPosition hands its writing view to the head bar.
                viewHolder.setLock(blackboardStuBean);
            }
        }
    }

    /**
     * 切换当前屏幕
     */
    public void switchPosition(int position) {
        MLog.d(PARENT_TAG, TAG, "switchPosition: position: " + position);
        // Calls that act on the current page pick up the new position from here on; in sync mode
        // the head bar tool moves to the writing view of the page now shown.
        this.nowPosition = position;
        ViewHolder viewHolder = getNowViewHolder();
        HandWritingToolView handWritingToolView = synHeadBar == null ? null : synHeadBar.getHandWritingTool();
        if (isSync && viewHolder != null && handWritingToolView != null) {
            handWritingToolView.setHandWritingView(viewHolder.getStuHandWritingView());
        }
    }

    /**
     * 返回当前的笔画的获取方式
     */
    public InterceptHandWritingView getStuHandWritingView() {
        // Null when no attached holder has the current position, for example before that page is
        // instantiated.
        ViewHolder viewHolder = getNowViewHolder();
        if (viewHolder != null) {
            return viewHolder.getStuHandWritingView();
        }
        return null;
    }

    /**
     * 获取当前显示的viewHolder
     */
    public ViewHolder getNowViewHolder() {
        // nowPosition is a page index in dataList. The live holder built for that page is
        // looked up by the position stored in instantiateItem.
        if (useViewHolderList != null) {
            for (ViewHolder viewHolder : useViewHolderList) {
                // The first matching holder in list order is returned.
                if (viewHolder.position == nowPosition) {
                    return viewHolder;
                }
            }
        }
        return null;
    }

    /**
     * 恢复实时的笔画
     */
    public void restoreRealTimeStrokes(List<Ma> strokePointList) {
        // Goes only to the current page; if that page is not attached, the strokes are dropped
        // rather than kept for later.
        ViewHolder viewHolder = getNowViewHolder();
        MLog.d(PARENT_TAG, TAG, "restoreRealTimeStrokes: viewHolder: " + viewHolder);
        if (viewHolder != null) {
            viewHolder.restoreRealTimeStrokes(strokePointList);
        }
    }

    /**
     * 恢复几何图的笔画
     */
    public void restoreGeometryStrokes(String strokeStr) {
        // Same routing as restoreRealTimeStrokes: no current holder means the string is ignored.
        ViewHolder viewHolder = getNowViewHolder();
        MLog.d(PARENT_TAG, TAG, "restoreGeometryStrokes: viewHolder: " + viewHolder);
        if (viewHolder != null) {
            viewHolder.restoreGeometryStrokes(strokeStr);
        }
    }

    /**
     * 恢复区域的笔画
     */
    public void restoreAreaStrokes(AreaStrokes areaStrokes) {
        // Same routing: without an attached current page the area strokes are ignored.
        ViewHolder viewHolder = getNowViewHolder();
        MLog.d(PARENT_TAG, TAG, "restoreGeometryStrokes: viewHolder: " + viewHolder);
        if (viewHolder != null) {
            viewHolder.restoreAreaStrokes(areaStrokes);
        }
    }

    /**
     * 恢复全部的笔画
     */
    public void restoreTotalStrokes(String strokeStr) {
        // Same routing: without an attached current page the full stroke string is ignored.
        ViewHolder viewHolder = getNowViewHolder();
        MLog.d(PARENT_TAG, TAG, "restoreTotalStrokes: viewHolder: " + viewHolder);
        if (viewHolder != null) {
            viewHolder.restoreTotalStrokes(strokeStr);
        }
    }

    /**
     * 清除实时的笔画
     */
    public void clearStokes() {
        // Clears only the current page's canvas; other attached pages keep their strokes.
        ViewHolder viewHolder = getNowViewHolder();
        MLog.d(PARENT_TAG, TAG, "clearStokes: viewHolder: " + viewHolder);
        if (viewHolder != null) {
            viewHolder.clearStokes();
        }
    }

    /**
     * 笔画拉取之后的结果
     */
    public void downloadResult(boolean isSuccess, BlackboardStuBean blackboardBean) {
        MLog.d(PARENT_TAG, TAG, "downloadResult: isSuccess: " + isSuccess + " blackboardBean: " + blackboardBean);
        if (useViewHolderList != null) {
            for (ViewHolder viewHolder : useViewHolderList) {
                // Matches by object identity, so the caller must pass the same bean instance the
                // holder was built with; every attached holder holding it is updated, current or
                // not.
                if (viewHolder.getBlackboardStuBean() == blackboardBean) {
                    viewHolder.downloadResult(isSuccess, blackboardBean);
                }
            }
        }
    }

    /**
     * 设置是否锁定
     */
    private void setLock(boolean isLock, InterceptHandWritingView handWritingView) {
        MLog.d(PARENT_TAG, TAG, "synHeadBar setLock: isLock: " + isLock);
        if (synHeadBar != null) {
            //更新view
            HandWritingToolView handWritingToolView = synHeadBar.getHandWritingTool();
            // A null writing view leaves the tool attached to the view it already had, while the
            // lock state below still changes.
            if (handWritingToolView != null && handWritingView != null) {
                handWritingToolView.setHandWritingView(handWritingView);
            }
            synHeadBar.setLocked(isLock);
        }
    }

    public void restoreGestureInfo(BlackboardStuBean blackboardStuBean) {
        // Only the current page's gesture position and scale are restored.
        ViewHolder viewHolder = getNowViewHolder();
        if (viewHolder != null) {
            viewHolder.restoreGestureInfo(blackboardStuBean);
        }
    }

    public void restoreAddImage(List<ImageInfoBean> imageInfoBeans) {
        // Replaces the images on the current page only.
        ViewHolder viewHolder = getNowViewHolder();
        if (viewHolder != null) {
            viewHolder.restoreAddImage(imageInfoBeans);
        }
    }

    public void receivedAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean) {
        // Adds or removes one image on the current page only.
        ViewHolder viewHolder = getNowViewHolder();
        if (viewHolder != null) {
            viewHolder.receivedAddOrDeleteSingleImage(singleImageInfoBean);
        }
    }


    /**
     * One page: built from a bean, it owns the page views and the assists that restore strokes,
     * gestures and data into them, and it reads the outer adapter's isSync, nowPosition, activity,
     * pager and page-number view.
     */
    class ViewHolder {
        private static final String TAG = "ViewHolder";
        private View contentView;
        private XhGestureFrameLayout gestureGroup;
        private FrameLayout mFlGestureGroup;
        private SyncHandWritingView handWritingView;
        private InterceptHandWritingView stuHandWritingView;
        private LinearLayout llError;
        private TextView tvErrorRefresh;
        private StrokesRestoreAssist mStrokesRestoreAssist; //笔画恢复的辅助类
        private StuGestureAssist mStuGestureAssist;
        private StuDataAssist mStuDataAssist;
        private BlackboardStuBean mBlackboardStuBean;
        private FloatImageViewGroup mFloatImageViewGroup;
        /**
         * Page index in dataList, assigned by instantiateItem after construction.
         */
        private int position;
        /**
         * Last lock flag applied by setLock, read by the touch intercept listener at touch time.
         */
        private boolean isLocked;

        public ViewHolder(BlackboardStuBean mBlackboardStuBean, Context context) {
            this.mBlackboardStuBean = mBlackboardStuBean;
            // Inflated with no parent, so the page is sized by the MATCH_PARENT params given in
            // instantiateItem; initView and initListener below depend on the views that findView
            // looks up.
            contentView = LayoutInflater.from(context).inflate(R.layout.blackboard_stu_item_layout, null);
            findView();
            initView();
            initListener();
        }

        public View getContentView() {
            return contentView;
        }

        public void setBlackboardStuBean(BlackboardStuBean mBlackboardStuBean) {
            // The constructor already stored the bean; this applies it to the views. The gesture
            // step reads width and height from the data assist, which chooseBlackboard has just
            // given this bean.
            this.mBlackboardStuBean = mBlackboardStuBean;
            //根据数据来设置黑板
            chooseBlackboard(mBlackboardStuBean);
            //恢复手势信息
            restoreGestureInfo(mBlackboardStuBean);
            //恢复添加过来的资料
            restoreAddImage(mBlackboardStuBean.getImageInfoBeanList());
            //设置是否锁屏
            setLock(mBlackboardStuBean);
        }

        public BlackboardStuBean getBlackboardStuBean() {
            return mBlackboardStuBean;
        }

        public InterceptHandWritingView getStuHandWritingView() {
            return stuHandWritingView;
        }

        /**
         * 设置是否锁定
         */
        private void setLock(BlackboardStuBean blackboardStuBean) {
            MLog.d(PARENT_TAG, TAG, "setLock: isLock: " + blackboardStuBean);
            // A null bean counts as unlocked.
            boolean isLock = false;
            if (blackboardStuBean != null && blackboardStuBean.isLock()) {
                isLock = true;
            }
            isLocked = isLock;
            // Three outcomes: sync and unlocked shows the student layer with gestures on; sync and
            // locked turns gestures off, then hides and clears the student layer; outside sync
            // mode gestures stay on but the student layer is still hidden and cleared.
            if (isSync) {
                // Hands this page's student view to the head bar tool only for the current page.
                // Other pages update just the lock flag.
                StuBoardItemAdapter.this.setLock(isLock, position == nowPosition ? stuHandWritingView : null);
                if (!isLock) {
                    //处理非锁住状态下的操作
                    stuHandWritingView.setVisibility(View.VISIBLE);
                    gestureGroup.getController().getSettings().enableGestures();
                    // Returning here skips the hide-and-clear steps at the end.
                    return;
                } else {
                    gestureGroup.getController().getSettings().disableGestures();
                }
            } else {
                gestureGroup.getController().getSettings().enableGestures();
            }
            // Reached when locked in sync mode, or on every lock update outside sync mode;
            // clearing discards whatever was written on this page's student layer.
            stuHandWritingView.setVisibility(View.GONE);
            stuHandWritingView.clear();
        }

        private void findView() {
            gestureGroup = contentView.findViewById(R.id.gesture_group);
            gestureGroup.setInterceptListener(() -> {
                // Swallows touches exactly when gestures are disabled below: sync mode with a
                // locked state. The lock flag is read at touch time, so later lock changes apply
                // without reinstalling the listener.
                if (isSync && isLocked) {
                    return true;
                }
                return false;
            });
            handWritingView = contentView.findViewById(R.id.hand_writing_view);
            stuHandWritingView = contentView.findViewById(R.id.stu_writing_view);
            llError = contentView.findViewById(R.id.ll_error);
            tvErrorRefresh = contentView.findViewById(R.id.tv_error_refresh);
            mFlGestureGroup = contentView.findViewById(R.id.fl_gesture_group);
            mFloatImageViewGroup = contentView.findViewById(R.id.float_image_view_group);
        }

        private void initView() {
            // The canvas is MAX_SCREEN_NUM screens tall, for example a 1920-pixel screen gives
            // 5760 pixels.
            ViewGroup.LayoutParams hwvLp = handWritingView.getLayoutParams();
            //设置高度为屏幕的三倍
            hwvLp.height = ScreenUtil.getScreenTotalHeight(mActivity) * MAX_SCREEN_NUM;
            handWritingView.setLayoutParams(hwvLp);
            //一直拦截
            handWritingView.setAllOnInterceptTouch(true);

            ViewGroup.LayoutParams gglp = mFlGestureGroup.getLayoutParams();
            // The gesture frame takes the same height so gestures cover the whole canvas.
            gglp.height = hwvLp.height;
            mFlGestureGroup.setLayoutParams(gglp);

            mStuGestureAssist = new StuGestureAssist(mActivity, gestureGroup);
            // The data assist shares the gesture frame and canvas, and later supplies the width,
            // height and strokes rate used by the restore methods.
            mStuDataAssist = new StuDataAssist(tvPageNum, gestureGroup, handWritingView, isSync);
            mStrokesRestoreAssist = new StrokesRestoreAssist();
            if (!isSync) {
                //非同步授课就把触摸事件给viewpage,其他的就拦截手势
                gestureGroup.getController().enableScrollInViewPager(mViewPager);
            }
        }

        private void initListener() {
            tvErrorRefresh.setOnClickListener(v -> {
                // Rapid repeat taps are ignored by the quick-click check, but every click is still
                // passed to the analytics click tracker.
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    if (mStuDataAssist != null) {
                        mStuDataAssist.refreshBlackboard();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }


        /**
         * 恢复实时的笔画
         */
        public void restoreRealTimeStrokes(List<Ma> strokePointList) {
            MLog.d(PARENT_TAG, TAG, "restoreRealTimeStrokes: isSync: " + isSync);
            // The list first goes through checkStrokesFull, and the result is drawn at the data
            // assist's strokes rate onto the tall canvas, not the student layer, as are all the
            // stroke methods below.
            mStrokesRestoreAssist.restoreRealTimeStrokes(mStrokesRestoreAssist.checkStrokesFull(strokePointList), handWritingView, mStuDataAssist.getStrokesRate());
        }

        /**
         * 恢复几何图的笔画
         */
        public void restoreGeometryStrokes(String strokePointStr) {
            MLog.d(PARENT_TAG, TAG, "restoreGeometryStrokes: isSync: " + isSync);
            mStrokesRestoreAssist.restoreGeometryStrokes(handWritingView, strokePointStr);
        }

        /**
         * 恢复区域的笔画
         */
        public void restoreAreaStrokes(AreaStrokes areaStrokes) {
            MLog.d(PARENT_TAG, TAG, "restoreGeometryStrokes: isSync: " + isSync);
            mStrokesRestoreAssist.restoreAreaStrokes(handWritingView, areaStrokes);
        }

        /**
         * 恢复全部的笔画
         */
        public void restoreTotalStrokes(String strokePointStr) {
            MLog.d(PARENT_TAG, TAG, "restoreTotalStrokes: isSync: " + isSync);
            mStrokesRestoreAssist.restoreTotalStrokes(handWritingView, strokePointStr);
        }

        /**
         * 清除实时的笔画
         */
        public void clearStokes() {
            MLog.d(PARENT_TAG, TAG, "clearStokes: isSync: " + isSync);
            mStrokesRestoreAssist.clearStrokes(handWritingView);
        }

        /**
         * 笔画拉取之后的结果
         */
        public void downloadResult(boolean isSuccess, BlackboardStuBean blackboardBean) {
            MLog.d(PARENT_TAG, TAG, "downloadResult: isSuccess: " + isSuccess + " blackboardBean: " + blackboardBean);
            // The error panel shows on failure and hides on success; a failed download leaves the
            // canvas as it was.
            showErrorMsg(!isSuccess);
            if (isSuccess) {
                //有数据,就刷新
                String strokeStr = blackboardBean.getStrokeStr();
                // Null and empty both mean no strokes, so the canvas is cleared instead of keeping
                // older content.
                if (TextUtils.isEmpty(strokeStr)) {
                    handWritingView.clear();
                } else {
                    handWritingView.restoreToImage(strokeStr);
                }
            }
        }


        /**
         * 恢复手势信息
         */
        public void restoreGestureInfo(BlackboardStuBean latestBlackboardBean) {
            // Ratios are scaled by the data assist's size, for example ratioX 0.25 with width 1080
            // gives x 270; the scale is passed through unchanged. A null bean leaves the gesture
            // state as it was.
            if (mStuGestureAssist != null && latestBlackboardBean != null) {
                //获取到此时的x值
                float x = latestBlackboardBean.getRatioX() * mStuDataAssist.getWidth();
                //获取到此时的y值
                float y = latestBlackboardBean.getRatioY() * mStuDataAssist.getHeight();
                //获取此时的缩放
                float scale = latestBlackboardBean.getScale();
                mStuGestureAssist.restoreGestureInfo(x, y, scale);
            }
        }

        /**
         * 显示加载错误的页面
         */
        private void showErrorMsg(boolean isVisibility) {
            llError.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }

        /**
         * 选择需要展示的黑板
         */
        public void chooseBlackboard(BlackboardStuBean blackboardInfo) {
            if (mStuDataAssist != null) {
                mStuDataAssist.chooseBlackboard(blackboardInfo);
            }
        }

        /*
         * 恢复添加过来的资料
         * */
        public void restoreAddImage(List<ImageInfoBean> imageInfoBeans) {
            // Clearing first makes this a replacement, so a null list leaves the page with no
            // images.
            mFloatImageViewGroup.clearAllImage();
            if (imageInfoBeans != null) {
                mFloatImageViewGroup.addImageView(imageInfoBeans);
            }
        }

        /*
         * 接收到添加或者删除单张添加过来的资料
         * */
        public void receivedAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean) {
            // Deletion is keyed by image URL while addition takes the whole image bean; both the
            // bean and its image info must be non-null here.
            if (singleImageInfoBean.isDelete()) {
                mFloatImageViewGroup.removeImageView(singleImageInfoBean.getImageInfoBean().getImageUrl());
            } else {
                mFloatImageViewGroup.addImageView(singleImageInfoBean.getImageInfoBean());
            }


        }
    }


}
