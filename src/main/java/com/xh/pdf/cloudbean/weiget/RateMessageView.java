/*
 * Shows a list of comments as numbered items in a flex layout. Each item shows its index and text;
 * if the comment has an image URL the image replaces both, taken from a ten-entry bitmap cache or
 * loaded through SmartGlideUtil and then cached. After every measure, children are shifted so
 * items overlap slightly within and across lines.
 */
package com.xh.pdf.cloudbean.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.pdf.doc.homework.bean.req.DocCommentBean;

import frame.utils.TextUtil;

import java.util.List;

public class RateMessageView extends FlexboxLayout {

    /**
     * With the default sizeOf each entry counts as one, so at most ten bitmaps are kept, keyed by
     * URL.
     */
    private final LruCache<String, Bitmap> bitmapLruCache = new LruCache<>(10);

    public RateMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateMessageView(Context context) {
        this(context, null);
    }

    public void show(List<DocCommentBean> message) {
        // Clearing first makes repeated calls replace the list; null leaves it empty.
        removeAllViews();
        if (message == null) {
            return;
        }
        for (int i = 0; i < message.size(); i++) {
            addItem(i, message.get(i));
        }
    }

    private void addItem(int index, DocCommentBean item) {
        String content = item.getContent();

        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_rate_message, this, false);

        TextView indexTv = v.findViewById(R.id.tv_item_rate_index);
        TextView messageTv = v.findViewById(R.id.tv_item_rate_message);
        ImageView imageView = v.findViewById(R.id.iv_rate_image);

        final String commentImageUrl = item.getContentUrl();
        if (!TextUtil.isEmpty(commentImageUrl)) {
            Bitmap targetMap = bitmapLruCache.get(commentImageUrl);
            if (targetMap != null) {
                // A cache hit swaps to the image at once; a miss shows text until the async load
                // finishes.
                showImage(targetMap, imageView, messageTv, indexTv, v);
            } else {
                SmartGlideUtil.getInstance().loadImage(commentImageUrl, 0, 0,
                        new ILoadResultObserver() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap, Object[] params) {
                                bitmapLruCache.put(commentImageUrl, bitmap);
                                showImage(bitmap, imageView, messageTv, indexTv, v);
                            }

                            @Override
                            public void onLoadFailed(String message) {
                                // On failure the text and index stay visible and the item is left
                                // unselected, the opposite of showImage.
                                messageTv.setVisibility(VISIBLE);
                                indexTv.setVisibility(VISIBLE);
                                v.setSelected(false);
                            }
                        });
            }
        }

        // Labels are 1-based: the first comment shows "1".
        indexTv.setText(String.valueOf(index + 1));
        messageTv.setText(content);

        addView(v);
    }

    private void showImage(Bitmap bitmap, ImageView imageView, TextView messageTv, TextView indexTv,
                           View v) {
        imageView.setImageBitmap(bitmap);
        messageTv.setVisibility(GONE);
        indexTv.setVisibility(GONE);
        v.setSelected(true);
    }

    private void updateView() {
        float offsetDy = getContext().getResources().getDimension(R.dimen.dp_2);
        List<FlexLine> flexLines = getFlexLines();
        // childOffset is the index of the first child in the current line; with lines of 3 and 2
        // items, children 0–2 get Y 0 and X 0, -d, -d, and children 3–4 get Y -d and X 0, -d,
        // where d is dp_2.
        for (int i = 0, childOffset = 0; i < flexLines.size(); i++) {
            FlexLine line = flexLines.get(i);
            for (int j = childOffset; j < childOffset + line.getItemCount(); j++) {
                View child = getChildAt(j);
                if (child != null) {
                    child.setTranslationY(-offsetDy * i);
                    child.setTranslationX(j == childOffset ? 0f : -offsetDy);
                }
            }
            childOffset += line.getItemCount();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateView();
    }
}
