/*
 * Backs a ViewPager of note pages: each page shows a note's image, loaded asynchronously with a
 * loading, success or fail indicator and sized to fit the screen, plus an optional label with the
 * duration of the note's first small class. instantiateItem builds pages from ViewHolder objects,
 * and destroyItem parks those holders in mViewCache by position for reuse. Each page's root view
 * carries its holder as its tag, so the adapter can get from a view back to its holder and note.
 * Because getItemPosition always answers POSITION_NONE, every notifyDataSetChanged (from
 * setViewList or a retry tap) tears down and rebuilds all attached pages.
 */
package com.xh.questionstu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.questionstu.R;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.xhcore.common.util.XHScreenUtil;

import frame.utils.ListUtil;
import frame.utils.ScreenUtil;
import frame.view.InterceptViewPager;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;

import java.util.List;

public class QuesVpAdapter extends PagerAdapter {

    /**
     * Pixels added to each side of the image size before fitting, so width and height each grow by
     * 6.
     */
    private static final int SHADOW_PADDING = 3;

    /**
     * Recycled page holders keyed by the position they last showed; the constructor seeds one
     * under key 0 so the first instantiateItem finds a ready holder.
     */
    private SparseArray<ViewHolder> mViewCache = null;
    /**
     * Notes backing the pages; null gives zero pages.
     */
    private List<QuesStuNote> mQuesStuNoteList;
    private Context mContext;
    private InterceptViewPager mViewPager;
    /**
     * Root view of the page the pager last reported as primary; getCurQuesStuNote reads the note
     * from its tag.
     */
    private View mCurrentView;
    private int defaultHeight;

    public QuesVpAdapter(Context context, InterceptViewPager vp, List<QuesStuNote> data) {
        mViewCache = new SparseArray<ViewHolder>();
        mContext = context;
        mViewPager = vp;
        mQuesStuNoteList = ListUtil.INSTANCE.copyArrayList(data);
        mViewCache.put(0, new ViewHolder(mContext));
        defaultHeight = XHScreenUtil.getScreenHeight();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //切换后的某页面时调用
                int count = mViewPager.getChildCount();
                // Calls resetInfo on the TouchViewGroup of every page currently attached to the
                // pager, not just the one left behind; children without that view are skipped.
                for (int i = 0; i < count; i++) {
                    View view = mViewPager.getChildAt(i);
                    if (view != null) {
                        View viewGroup = view.findViewById(R.id.touch_view_group);
                        if (viewGroup != null) {
                            ((TouchViewGroup) viewGroup).resetInfo();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //滑动状态改变时调用

            }
        });
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this for the current page, and object is the content view returned from
        // instantiateItem.
        mCurrentView = (View) object;
    }

    /**
     * Replaces the data but keeps the user on the same note: the current note is looked up in the
     * new list with indexOf (equals) before the rebuild, and the pager then jumps there without
     * animation. If the note is absent or no page is current, the pager stays wherever the rebuild
     * leaves it.
     */
    public void setViewList(List<QuesStuNote> data) {
        mQuesStuNoteList = ListUtil.INSTANCE.copyArrayList(data);
        int index = -1;
        QuesStuNote quesStuNote = getCurQuesStuNote();
        if (quesStuNote != null && data != null) {
            index = data.indexOf(quesStuNote);
        }
        // Runs before setCurrentItem so the pager already knows the new count when it is moved.
        notifyDataSetChanged();
        if (index != -1) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public int getCount() {
        return mQuesStuNoteList == null ? 0 : mQuesStuNoteList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Reports no match while the list is empty, so no view is treated as a page.
        return mQuesStuNoteList != null && mQuesStuNoteList.size() != 0 && view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and re-instantiated on notifyDataSetChanged, which is
        // what makes data swaps and the retry tap reload images.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        QuesStuNote quesStuNote = mQuesStuNoteList.get(position);
        ViewHolder viewHolder;
        // Holder choice: a new one if the cache is empty, else the holder last used at this same
        // position, else the one under the lowest key (keyAt(0)). The chosen holder is removed
        // from the cache so two attached pages never share it.
        if (mViewCache.size() == 0) {
            viewHolder = new ViewHolder(mContext);
        } else {
            viewHolder = mViewCache.get(position);
            if (viewHolder == null) {
                int loadindex = mViewCache.keyAt(0);
                viewHolder = mViewCache.get(loadindex);
                mViewCache.remove(loadindex);
            } else {
                mViewCache.remove(position);
            }
        }
        // Must be set before setLabelShow, which reads smallClassList.
        viewHolder.setLabelData(quesStuNote.getSmallClassList());
        String imgUrl = quesStuNote.getImgUrl();
        //根据图片尺寸调整显示控件的尺寸
        viewHolder.adjustImageViewSize(quesStuNote.getBotWidth(), quesStuNote.getBotHeight());
        viewHolder.setLabelShow();
        final LoadImageView loadImageView = viewHolder.loadImageView;
        // The indicator shows LOADING now and switches to success or fail when the loader calls
        // back.
        loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        SmartGlideUtil.getInstance().loadImage(imgUrl, new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... value) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
            }

            @Override
            public void onLoadFailed(String errMsg) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
            }
        }, viewHolder.ivImg, quesStuNote.getBotWidth(), quesStuNote.getBotHeight());
        viewHolder.imgUrl = imgUrl;
        viewHolder.setQuesStuNote(quesStuNote);
        // The holder's view is added here; destroyItem removes it again before the holder goes
        // back into the cache.
        container.addView(viewHolder.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return viewHolder.contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        // Parks the holder under the position it just left; put replaces any holder already stored
        // under that key.
        mViewCache.put(position, (ViewHolder) itemView.getTag());
    }

    /**
     * Returns the primary page's note through its ViewHolder tag, or null if no page has become
     * primary yet or the tag is not a holder.
     */
    public QuesStuNote getCurQuesStuNote() {
        QuesStuNote quesStuNote = null;
        if (mCurrentView != null) {
            Object object = mCurrentView.getTag();
            if (object != null && object instanceof ViewHolder) {
                quesStuNote = ((ViewHolder) object).quesStuNote;
            }
        }
        return quesStuNote;
    }

    public void setOnRecordItemClickListener(OnRecordItemClickListener onRecordItemClickListener) {
        this.onRecordItemClickListener = onRecordItemClickListener;
    }

    public void clearOnRecordItemClickListener() {
        onRecordItemClickListener = null;
    }

    /**
     * Shared by all holders and read at click time, so setting or clearing it also affects pages
     * already built.
     */
    private OnRecordItemClickListener onRecordItemClickListener;

    public interface OnRecordItemClickListener {
        void onItemClick(QuesStuNote quesStuNote, QuesStuNote.SmallClass smallClass);
    }

    /**
     * One inflated page with its views and current note; because holders move between positions,
     * instantiateItem overwrites their data each time.
     */
    class ViewHolder {

        View contentView;
        ImageView ivImg;
        LinearLayout llRecordLabel1;
        TextView tvLabelTime1;
        TouchViewGroup touchViewGroup;
        LoadImageView loadImageView;
        String imgUrl;
        QuesStuNote quesStuNote;
        private List<QuesStuNote.SmallClass> smallClassList;

        public ViewHolder(Context context) {
            contentView = LayoutInflater.from(context).inflate(R.layout.ques_stu_detail_vp_item, null);
            // The tag is how destroyItem and getCurQuesStuNote get from the page view back to this
            // holder.
            contentView.setTag(this);
            ivImg = contentView.findViewById(R.id.iv_img);

            llRecordLabel1 = contentView.findViewById(R.id.ll_record_label1);
            tvLabelTime1 = contentView.findViewById(R.id.tv_label_time1);

            touchViewGroup = contentView.findViewById(R.id.touch_view_group);
            loadImageView = contentView.findViewById(R.id.liv_loading);

            // Keeps the label following the image as the TouchViewGroup moves its child.
            touchViewGroup.addOnChildChangeListener(this::setLabelPosition);
            loadImageView.setOnClickListener(v -> {
                // Tapping after a failed load rebuilds all pages, which starts a new image load;
                // in other states a tap is only tracked.
                if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                    HLog.d("ViewHolder", "QuesVpAdapter ViewHolder: 重新加载");
                    notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Negative translations are clamped to 0, so the label never moves left of or above its
         * laid-out spot; scale is not used.
         */
        void setLabelPosition(float childTranslateX, float childTranslateY, float scale) {
            childTranslateX = childTranslateX < 0 ? 0 : childTranslateX;
            childTranslateY = childTranslateY < 0 ? 0 : childTranslateY;
            llRecordLabel1.setTranslationX(childTranslateX);
            llRecordLabel1.setTranslationY(childTranslateY);
        }

        void setQuesStuNote(QuesStuNote quesStuNote) {
            this.quesStuNote = quesStuNote;
        }

        void setLabelData(List<QuesStuNote.SmallClass> smallClassList) {
            this.smallClassList = smallClassList;
        }

        void setLabelShow() {
            // Only the first small class is shown; a null or empty list hides the label.
            setLabelInfo(llRecordLabel1, tvLabelTime1, smallClassList == null || smallClassList.size() == 0 ? null : smallClassList.get(0));
        }


        void setLabelInfo(final LinearLayout llRecordLabel, TextView tvLabelTime, final QuesStuNote.SmallClass smallClass) {
            if (smallClass == null) {
                llRecordLabel.setVisibility(View.GONE);
            } else {
                llRecordLabel.setVisibility(View.VISIBLE);
                // The time is split by 60 into min and second, each padded to two digits and
                // followed by a quote: 125 gives min 2, second 5 and the text 02"05".
                int time = smallClass.getTime();
                int second = time % 60;
                int min = time / 60;
                tvLabelTime.setText(getDoubleStr(min) + "\"" + getDoubleStr(second) + "\"");
            }
            // Set even when the label is hidden; the lambda reads the quesStuNote field when
            // clicked, so it reports the note that setQuesStuNote stores after this call.
            llRecordLabel.setOnClickListener(v -> {
                if (onRecordItemClickListener != null) {
                    onRecordItemClickListener.onItemClick(quesStuNote, smallClass);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        void adjustImageViewSize(int botWidth, int botHeight) {
            HLog.d("ViewHolder", "adjustImageViewSize: bitmapWidth = " + botWidth + " bitmapHeight = " + botHeight);
            // A zero width or height hides the image and leaves the TouchViewGroup sizes
            // unchanged.
            if (botWidth != 0 && botHeight != 0) {
                int imgWidth;
                int imgHeight;
                int bitmapWidth = botWidth;
                int bitmapHeight = botHeight;
                int screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                int screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                int width = bitmapWidth + SHADOW_PADDING * 2;
                int height = bitmapHeight + SHADOW_PADDING * 2;
                float rate = width * 1.0f / height;
                float screenRate = screenWidth * 1.0f / screenHeight;
                // Fits the padded image inside the screen's content area, keeping its aspect
                // ratio: images narrower than the screen fill the height, others fill the width.
                // E.g. 600x400 becomes 606x406, rate about 1.49; on a 1080x1920 area (ratio
                // 0.5625) the else branch gives 1080 wide and (int)(1080/1.49...) = 723 high.
                if (rate < screenRate) {
                    //屏幕高比较大
                    imgHeight = screenHeight;
                    imgWidth = (int) (imgHeight * rate);
                } else {
                    imgWidth = screenWidth;
                    imgHeight = (int) (imgWidth / rate);
                }
                ivImg.setVisibility(View.VISIBLE);
                // Passes both the padded source size and the fitted display size.
                touchViewGroup.setChildSize(width, height, imgWidth, imgHeight);
            } else {
                ivImg.setVisibility(View.INVISIBLE);
            }
        }

        String getDoubleStr(int num) {
            String numStr;
            // Pads single digits with a leading zero: 5 gives 05, 12 stays 12.
            if (num < 10) {
                numStr = "0" + num;
            } else {
                numStr = String.valueOf(num);
            }
            return numStr;
        }
    }
}
