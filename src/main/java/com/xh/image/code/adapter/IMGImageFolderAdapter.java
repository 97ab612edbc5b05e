/*
 * Shows the image folders as a list, and a tap on a row picks which folder's images the picker
 * shows. Each row gets the folder's first image as a Glide thumbnail, its name, its image count
 * and a radio-style checkbox. bindFolder swaps in a new list and redraws. A tap on the row or on
 * its checkbox stores that row's index as checkedIndex and redraws every row, so only that row
 * stays checked. It then passes the folder's name and image list to the registered listener.
 * Without a listener, a tap changes no selection.
 */
package com.xh.image.code.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.entity.IMGImageFolderEntity;
import com.xh.image.R;
import com.xh.image.code.callback.IMGOnFolderItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录列表
 */
public class IMGImageFolderAdapter extends RecyclerView.Adapter<IMGImageFolderAdapter.ViewHolder>{
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private IMGOnFolderItemClickListener onItemClickListener;
    /**
     * 选择的文件夹下标
     */
    private int checkedIndex = 0;

    /**
     * 文件夹
     */
    private List<IMGImageFolderEntity> folderList = new ArrayList<>();

    public IMGImageFolderAdapter(Context context){
        this.context = context;
    }
    /**
     * A null list is logged and ignored, so the old rows stay on screen. Otherwise the caller's
     * list object itself is kept, and checkedIndex is not reset.
     */
    public void bindFolder(List<IMGImageFolderEntity> folderList){
        if(folderList == null){
            Log.e(TAG, "folderList is null");
            return;
        }
        this.folderList = folderList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params but leaves
        // the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.img_item_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final IMGImageFolderEntity folder = folderList.get(position);
        // lastModified returns 0 for a missing file, so such a path still yields a key, just
        // without a time part.
        File file = new File(folder.getFirstImagePath());
        // The cache key joins the path with the file's last-modified time, so an image rewritten
        // at the same path gets a new key and Glide reloads it instead of showing the cached
        // bitmap.
        StringSignature key =
                new StringSignature(folder.getFirstImagePath() + file.lastModified());
        Glide.with(context)
                .load(file)
                .asBitmap()
                .signature(key)
                .into(holder.firstImage);
        holder.folderName.setText(folder.getFolderName());
        holder.imageNum.setText(context.getString(R.string.img_num_postfix, folder.getImageCount()));
        // Only the row whose position equals checkedIndex is checked; its start value of 0 marks
        // the first folder before any tap.
        holder.isSelected.setChecked(checkedIndex == position);
        holder.isSelected.setButtonDrawable(R.drawable.img_bg_radio);
        // The handler captures the position at bind time. That stays correct because every
        // selection change calls notifyDataSetChanged, which binds all rows again.
        View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if(onItemClickListener != null){
                    checkedIndex = position;
                    // A full refresh is needed so the row that was checked before is bound again
                    // and unchecked.
                    notifyDataSetChanged();
                    onItemClickListener.onItemClick(folder.getFolderName(), folder.getLocalImageList());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        holder.contentView.setOnClickListener(clickListener);
        // The checkbox shares the row's handler, so tapping it selects the folder just as tapping
        // the row does.
        holder.isSelected.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created, so binding doesn't search the
     * layout each time.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        View contentView;
        ImageView firstImage;
        TextView folderName;
        TextView imageNum;
        CheckBox isSelected;

        ViewHolder(View view){
            super(view);
            this.contentView = view;
            firstImage = (ImageView) view.findViewById(R.id.iv_first_image);
            folderName = (TextView) view.findViewById(R.id.tv_folder_name);
            imageNum = (TextView) view.findViewById(R.id.tv_image_num);
            isSelected = (CheckBox) view.findViewById(R.id.cb_is_selected);
        }
    }

    public void setOnItemClickListener(IMGOnFolderItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
