/*
 * Shows one full-screen ViewPager page per QuesStuNote: a zoomable TouchViewGroup holding the
 * image sized to fit the screen, a loading overlay, and a label showing the first SmallClass time
 * as mm"ss". Page views are reused through mViewCache, a SparseArray of ViewHolders keyed by the
 * position they were destroyed at; instantiateItem prefers the holder stored under the same
 * position and otherwise takes any cached one. Because getItemPosition always returns
 * POSITION_NONE, every notifyDataSetChanged rebuilds all pages, and setViewList relies on this and
 * then jumps back to the note that was showing. A page-change listener resets the zoom state of
 * every attached page.
 */
package com.xh.question.ui.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.common.base.AppManager;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.log.HLog;
import com.xh.question.R;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.xhcore.common.util.XHScreenUtil;

import frame.utils.ListUtil;
import frame.utils.ScreenUtil;
import frame.view.InterceptViewPager;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;

import java.util.List;

public class QuesVpAdapter extends PagerAdapter {
    private List<QuesStuNote> mQuesStuNoteList;
    /**
     * Detached page holders keyed by the position they were destroyed at, reused by
     * instantiateItem.
     */
    private SparseArray<ViewHolder> mViewCache = null;
    private Context mContext;
    private InterceptViewPager mViewPager;
    /**
     * Page the ViewPager last reported as primary; getCurQuesStuNote reads the note from its tag.
     */
    private View mCurrentView;
    private int defaultHeight;
    /**
     * Pixels added to each side of the image size before it is fitted to the screen.
     */
    private static final int SHADOW_PADDING = 3;
    private OnRecordItemClickListener onRecordItemClickListener;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = ((View) object);
    }

    public void setViewList(List<QuesStuNote> list){
        mQuesStuNoteList = ListUtil.INSTANCE.copyArrayList(list);
        // The current note is read before the notify because the notify rebuilds every page;
        // indexOf depends on QuesStuNote's equals.
        QuesStuNote curNote = getCurQuesStuNote();
        int position = -1;
        if(curNote != null && list != null){
            position = list.indexOf(curNote);
        }
        notifyDataSetChanged();
        // A jump without smooth scrolling returns to the same note at its new index; when nothing
        // was shown or the note is missing, the ViewPager keeps its current index.
        if(position != -1){
            mViewPager.setCurrentItem(position,false);
        }
    }

    public QuesVpAdapter(Context context, InterceptViewPager viewPager, List<QuesStuNote> list){
        mContext = context;
        mViewPager = viewPager;
        mQuesStuNoteList = ListUtil.INSTANCE.copyArrayList(list);
        mViewCache = new SparseArray<ViewHolder>();
        // Cache is seeded with one holder under key 0, so the first instantiateItem call has a
        // holder to take.
        mViewCache.put(0,new ViewHolder(mContext));
        defaultHeight = XHScreenUtil.getScreenHeight();
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //左右滑动时，对已经设置过的图片进行还原
            @Override
            public void onPageSelected(int position) {
                // Every attached child, including pages next to the selected one, has its
                // TouchViewGroup reset so pages swiped away lose their zoom and pan.
                int count = QuesVpAdapter.this.mViewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = QuesVpAdapter.this.mViewPager.getChildAt(i);
                    if (child == null) {
                        continue;
                    }
                    View childTouchViewGroup = child.findViewById(R.id.touch_view_group);
                    if (childTouchViewGroup != null) {
                        ((TouchViewGroup) childTouchViewGroup).resetInfo();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getCount() {
        return mQuesStuNoteList == null ? 0 : mQuesStuNoteList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Reports no match while the list is empty; otherwise the page view is the key object
        // returned by instantiateItem.
        return mQuesStuNoteList != null && mQuesStuNoteList.size() != 0 && view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        QuesStuNote quesStuNote = mQuesStuNoteList.get(position);
        ViewHolder holder = null;
        // An empty cache means every holder is attached to a page, so a new one is inflated.
        if(mViewCache.size() == 0){
            holder = new ViewHolder(mContext);
        }else{
            holder = mViewCache.get(position);
            if(holder == null) {
                // With no holder for this position, the one under the first key is taken: e.g.
                // cache keys {0, 2} and position 1 reuse the holder from key 0. The position
                // variable is reused only to remove that key.
                position = mViewCache.keyAt(0);
                holder = mViewCache.get(position);
                mViewCache.remove(position);
            }else{
                mViewCache.remove(position);
            }
        }
        // Label data must be set before setLabelShow reads it, and the image view is sized before
        // the load starts.
        holder.setLabelData(quesStuNote.getSmallClassList());
        int botWidth = quesStuNote.getBotWidth();
        int botHeight = quesStuNote.getBotHeight();
        String imgUrl = quesStuNote.getImgUrl();
        holder.adjustImageViewSize(botWidth, botHeight);
        holder.setLabelShow();
        LoadImageView loadImageView = holder.loadImageView;
        loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        // Requests the image at botWidth by botHeight; both callbacks only update the overlay and
        // return false, so Glide still sets ivImg.
        ImageLoaderTools.getInstance().loadImage(mContext, imgUrl, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object s, Target<Drawable> target, boolean b) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable glideDrawable, Object s, Target<Drawable> target, DataSource b, boolean b1) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                return false;
            }
        },holder.ivImg, botWidth, botHeight);
        holder.imgUrl = imgUrl;
        holder.setQuesStuNote(quesStuNote);
        // The holder's root view is both added to the pager and returned as the page key, and its
        // tag links back to the holder.
        container.addView(holder.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return holder.contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The holder is recovered from the view tag and cached under this position for reuse by a
        // later instantiateItem.
        mViewCache.put(position,(ViewHolder)view.getTag());
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on each
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Returns null before setPrimaryItem has run or when the current view's tag is not a
     * ViewHolder.
     */
    public QuesStuNote getCurQuesStuNote(){
        if(mCurrentView != null){
            Object tag = mCurrentView.getTag();
            if(tag != null && tag instanceof ViewHolder){
                ViewHolder curHolder = (ViewHolder) tag;
                return curHolder.quesStuNote;
            }
        }
        return null;
    }

    class ViewHolder{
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
            contentView = LayoutInflater.from(context).inflate(R.layout.ques_stu_detail_vp_item,null);
            // The tag lets destroyItem and getCurQuesStuNote recover this holder from its page
            // view.
            contentView.setTag(this);
            ivImg = (ImageView) contentView.findViewById(R.id.iv_img);
            llRecordLabel1 = (LinearLayout) contentView.findViewById(R.id.ll_record_label1);
            tvLabelTime1 = (TextView) contentView.findViewById(R.id.tv_label_time1);
            touchViewGroup = (TouchViewGroup) contentView.findViewById(R.id.touch_view_group);
            loadImageView = (LoadImageView) contentView.findViewById(R.id.liv_loading);
            // TouchViewGroup reports move offsets so the label follows the image.
            touchViewGroup.addOnChildChangeListener(this::setLabelPosition);
            // Retrying after a failure calls notifyDataSetChanged, which rebuilds every page and
            // restarts every image load.
            loadImageView.setOnClickListener(v -> {
                if(loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL){
                    HLog.d("ViewHolder", "QuesVpAdapter ViewHolder: 重新加载");
                    QuesVpAdapter.this.notifyDataSetChanged();
                }

            });
        }

        /**
         * Negative offsets are clamped to 0 so the label never moves left of or above its laid-out
         * spot; the third value is ignored.
         */
        void setLabelPosition(float moveX, float moveY, float unusedValue) {
            if (moveX < 0) {
                moveX = 0;
            }
            if (moveY < 0) {
                moveY = 0;
            }
            llRecordLabel1.setTranslationX(moveX);
            llRecordLabel1.setTranslationY(moveY);
        }

        void setQuesStuNote(QuesStuNote note){
            quesStuNote = note;
        }

        void setLabelData(List<QuesStuNote.SmallClass> smallClassList){
            this.smallClassList = smallClassList;
        }

        void setLabelShow(){
            LinearLayout labelLayout;
            TextView textView;
            QuesStuNote.SmallClass quesStuNoteSmallClass;
            // Only the first SmallClass is shown; a null or empty list gives null, which hides the
            // label.
            if(smallClassList != null && smallClassList.size() != 0){
                quesStuNoteSmallClass = smallClassList.get(0);
            }else{
                quesStuNoteSmallClass = null;
            }
            labelLayout = llRecordLabel1;
            textView = tvLabelTime1;
            setLabelInfo(labelLayout, textView, quesStuNoteSmallClass);
        }

        void setLabelInfo(LinearLayout labelLayout,TextView tvTime,QuesStuNote.SmallClass quesStuNoteSmallClass){
            if(quesStuNoteSmallClass == null){
                labelLayout.setVisibility(View.GONE);
            }else{
                labelLayout.setVisibility(View.VISIBLE);
                int time = quesStuNoteSmallClass.getTime();
                // The time splits into minutes and seconds, e.g. 125 gives 2 and 5, shown as
                // 02"05".
                int min = time / 60;
                int sec = time % 60;
                tvTime.setText(getDoubleStr(min) + "\"" + getDoubleStr(sec) + "\"");
            }

            // The listener is attached even while the label is hidden, and it passes the captured
            // SmallClass, which may be null.
            labelLayout.setOnClickListener(v -> {
                if(onRecordItemClickListener != null){
                    onRecordItemClickListener.onItemClick(quesStuNote, quesStuNoteSmallClass);
                }
            });
        }

        /**
         * Pads single digits with a leading zero, e.g. 7 becomes "07" and 12 stays "12".
         */
        String getDoubleStr(int time){
            return time < 10 ? "0" + time : String.valueOf(time);
        }

        void adjustImageViewSize(int bitmapWidth, int bitmapHeight) {
            HLog.d("ViewHolder", "adjustImageViewSize: bitmapWidth = " +bitmapWidth+ " bitmapHeight = " + bitmapHeight);
            // A zero width or height hides the image with INVISIBLE, which keeps its layout space,
            // and skips the sizing.
            if(bitmapWidth != 0 &&  bitmapHeight != 0){
                int maxWith = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                int maxHeight  = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                int paddingWidth= bitmapWidth + SHADOW_PADDING*2;
                int paddingHeight= bitmapHeight + SHADOW_PADDING*2;
                float paddingImageRatio = (float)paddingWidth*1f/paddingHeight;
                int imageViewHeight;
                int imageViewWidth;
                // Padded ratio against the screen ratio picks the limiting side: with a 600x400
                // image the padded size is 606x406 (ratio 1.49); on a 1080x1800 area (ratio 0.6)
                // the width limits, giving 1080 by 723.
                if(paddingImageRatio < (float)maxWith*1.0f / maxHeight){
                    imageViewWidth = (int)(paddingImageRatio*maxHeight);
                    imageViewHeight = maxHeight;
                }else{
                    imageViewHeight = (int)(maxWith/paddingImageRatio);
                    imageViewWidth = maxWith;
                }
                ivImg.setVisibility(View.VISIBLE);
                // Passes both the padded natural size and the fitted display size to the zoom
                // container.
                touchViewGroup.setChildSize(paddingWidth,paddingHeight,imageViewWidth,imageViewHeight);
            }else {
                ivImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnRecordItemClickListener(OnRecordItemClickListener onRecordItemClickListener) {
        this.onRecordItemClickListener = onRecordItemClickListener;
    }

    /**
     * Drops the listener reference so label taps are ignored until a new one is set.
     */
    public void clearOnRecordItemClickListener() {
        onRecordItemClickListener = null;
    }

    /**
     * Callback for a tapped label, receiving the page's note and the SmallClass shown, which may
     * be null.
     */
    public interface OnRecordItemClickListener{
        void onItemClick(QuesStuNote quesStuNote, QuesStuNote.SmallClass quesStuNoteSmallClass);
    }
}
