/*
 * Shows a strip of note page thumbnails with one selected item. The selected item's frame and
 * number are highlighted. Each thumbnail loads through Glide from a local path if there is one, or
 * else from a URL, with no caching. Tapping an item that has been bound passes its NoteBean and
 * position to the listener.
 */
package com.xh.notestu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;

import java.util.List;

public class NoteThumbAdapter extends RecyclerView.Adapter<NoteThumbAdapter.ViewHolder> {
    private static final String TAG = "NoteThumbAdapter";

    private Context mContext;
    private OnItemClickListener mItemClickListener;
    private List<NoteBean> mNoteBeanList;
    /**
     * Defaults to 0 until setData or setmSelectedIndex sets it.
     */
    private int mSelectedIndex;

    public NoteThumbAdapter(Context mContext, OnItemClickListener mItemClickListener) {
        this.mContext = mContext;
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Sets list and selection together so the strip refreshes once; a null list shows no items.
     */
    public void setData(List<NoteBean> mNoteBeanList, int selectedIndex) {
        this.mNoteBeanList = mNoteBeanList;
        this.mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every item so the old and new selected items both restyle.
     */
    public void setmSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public NoteThumbAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.note_thumb_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoteThumbAdapter.ViewHolder holder, int position) {
        // Position must be inside the list; a null entry leaves the holder as it was last bound.
        holder.setNoteBean(mNoteBeanList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mNoteBeanList == null ? 0 : mNoteBeanList.size();
    }


    //自定义 ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        private NoteBean mNoteBean;
        private ImageView ivImg;
        private FrameLayout flImg;
        private TextView tvNum;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
            flImg = itemView.findViewById(R.id.fl_img);
            tvNum = itemView.findViewById(R.id.tv_num);
            // Taps before the first bind are ignored; the click is reported to tracking either
            // way.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null && mNoteBean != null) {
                    mItemClickListener.onItemClick(mNoteBean, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void setNoteBean(NoteBean noteBean, int position) {
            if (noteBean == null) {
                return;
            }
            // Frame and number share the selected state; the number is drawn in white when
            // selected and in the color_999999 resource otherwise.
            flImg.setSelected(position == mSelectedIndex);
            tvNum.setSelected(position == mSelectedIndex);
            tvNum.setTextColor(tvNum.getResources().getColor(position == mSelectedIndex ? R.color.white : R.color.color_999999));
            this.position = position;
            this.mNoteBean = noteBean;
            // The local path wins over the URL: an empty path with a set URL loads the URL, and if
            // both are empty, url stays null.
            String url = null;
            if (!TextUtils.isEmpty(noteBean.getThumbPath())) {
                url = noteBean.getThumbPath();
            } else if (!TextUtils.isEmpty(noteBean.getThumbUrl())) {
                url = noteBean.getThumbUrl();
            }
            Log.d(TAG, "setNoteBean: noteBean: " + noteBean);
            if (url != null) {
                // Memory and disk caches are skipped, so every bind reads the image from its
                // source rather than a stored copy.
                Glide.with(mContext.getApplicationContext()).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivImg);
            } else {
                // Clearing stops a recycled holder from showing the previous item's thumbnail.
                Glide.with(mContext.getApplicationContext()).clear(ivImg);
            }
            // Shows getIndex() plus one, so an index of 0 shows as 1.
            tvNum.setText(String.valueOf(noteBean.getIndex() + 1));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NoteBean noteBean, int position);
    }
}
