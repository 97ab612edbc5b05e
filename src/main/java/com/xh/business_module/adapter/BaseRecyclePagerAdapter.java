/*
 * Reuses page holders for a ViewPager instead of creating one per page. destroyItem queues each
 * detached holder and keys it by its last position. instantiateItem takes the holder last used at
 * the same position, else the oldest queued one, else calls onCreateViewHolder; it then always
 * rebinds the holder and records it as attached.
 */
package com.xh.business_module.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;
import java.util.Queue;

public abstract class BaseRecyclePagerAdapter<VH extends BaseRecyclePagerAdapter.ViewHolder> extends PagerAdapter {
    private final Queue<VH> cache = new LinkedList<>(); //缓存队列
    private final SparseArray<VH> cacheArray = new SparseArray<>(); //缓存集合
    private final SparseArray<VH> attached = new SparseArray<>(); //显示中view的集合
    private boolean allowCache = true;

    public VH getViewHolder(int position) {
        return attached.get(position);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VH vh;
        // This holder was last shown at this same position, so it must leave both the queue and
        // the map so no other page can claim it.
        if (cacheArray.get(position) != null) {
            vh = cacheArray.get(position);
            cacheArray.remove(position);
            cache.remove(vh);
        } else {
            // The queue head may still be keyed under an older position, so that map entry is
            // dropped as well.
            vh = cache.poll();
            for (int i = 0; i < cacheArray.size(); i++) {
                VH temp = cacheArray.valueAt(i);
                if (temp == vh) {
                    cacheArray.removeAt(i);
                }
            }
        }
        if (vh == null) {
            vh = onCreateViewHolder(container);
        }
        attached.put(position, vh);
        container.addView(vh.itemView, null);
        onBindViewHolder(vh, position);
        return vh;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        VH vh = (VH) object;
        attached.remove(position);
        container.removeView(vh.itemView);
        // With caching off, detached holders are dropped and later pages create new ones.
        if (allowCache) {
            cache.offer(vh);
            cacheArray.put(position, vh);
        }
        onRecycleViewHolder(vh);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((VH) object).itemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so each
        // page is rebound.
        return PagerAdapter.POSITION_NONE;
    }

    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }

    public void onRecycleViewHolder(VH vh) {

    }

    public abstract VH onCreateViewHolder(ViewGroup container);

    public abstract void onBindViewHolder(VH vh, int position);

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
