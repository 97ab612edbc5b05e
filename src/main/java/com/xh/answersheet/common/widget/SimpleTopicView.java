/*
 * A single answer-sheet topic tile whose setters only store state and return this for chaining;
 * nothing on screen changes until apply() runs fillData. fillData sets the visibility of the
 * index, score, check box, handwriting icon and thumbnail from the mode. It loads the thumbnail
 * from a stored bitmap path or an image URL through SmartGlideUtil, and it writes the index,
 * sub-index and score text. Selection is tracked twice: once as the view's selected state, which
 * clicks toggle in mode 1, and once in the select field. refreshDrawableState compares the two and
 * fires the select listener only on a real change.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.util.GsonUtil;
import com.xh.player.util.StringUtils;

public class SimpleTopicView extends RelativeLayout implements ITopicGroupView {

    private final TextView tvIndex;
    private final TextView tvScore;
    private final FrameLayout handWritingIcon;
    private final ViewGroup llThumbnailWrapper;
    private final ImageView ivThumbnail;
    private final ViewGroup flCrossOrCheck;
    private final TextView tvHandWritingEmpty;
    private final FrameLayout exerciseWrapperView;
    /**
     * Starts at -1, which fillData rejects, so setMode must be called before apply.
     */
    private int mode = -1;
    private ImageView ivGreenCheckSelectTopic;
    private boolean select;
    private OnSelectListener onSelectListener;
    /**
     * Two-slot array that getClickedId hands out as the same instance.
     */
    private final String[] clickItemId = new String[2];
    private int[] numbers;
    private boolean subjective;
    private String strokes;
    private String bitmapPath;
    private TextView tvSubIndex;
    private boolean showSmallNumber = true;
    /**
     * Its URL, when present, is the thumbnail source if no bitmapPath is set.
     */
    private SimpleItemEntity.ImageInfo imageInfo;
    private OnLongClickListener onLongClickListener;
    /**
     * Passed to addCheckOrCrossView in mode 2 to choose the mark shown.
     */
    protected int isRight;
    private float mark;
    private String stuAnswer;

    public SimpleTopicView(Context context) {
        this(context, null);
    }

    public SimpleTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.item_view_simple_topic_view, this, true);
        tvIndex = findViewById(R.id.tv_index);

        tvScore = findViewById(R.id.tv_new_exercise_item_score);
        handWritingIcon = findViewById(R.id.ll_item_exercise_topic_handwriting);
        llThumbnailWrapper = findViewById(R.id.ll_item_exercise_topic_thumbnail);
        ivThumbnail = findViewById(R.id.iv_item_exercise_thumbnail);
        flCrossOrCheck = findViewById(R.id.fl_cross_or_check);
        tvHandWritingEmpty = findViewById(R.id.tv_handwriting_empty);
        exerciseWrapperView = findViewById(R.id.new_exercise_wrapper_view);

        ivGreenCheckSelectTopic = findViewById(R.id.iv_green_check_select_topic);
        // Only mode 1 toggles selection on click; setSelected also reaches refreshDrawableState,
        // which notifies the select listener.
        setOnClickListener(view -> {
            if (mode == 1) {
                setSelected(!isSelected());
                ivGreenCheckSelectTopic.setSelected(isSelected());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    private void fillData() {

        // Initial visibility only; the index is shown or hidden again further down, based on
        // numbers.
        tvIndex.setVisibility(mode == 3 ? GONE : VISIBLE);
        ivGreenCheckSelectTopic.setVisibility(mode == 1 ? VISIBLE : GONE);
        tvScore.setVisibility(mode == 0 || mode == 1 ? VISIBLE : GONE);

        // The selector background appears only in mode 1 and is removed in all other modes.
        setEditModeForeground(mode == 1);

        // Modes 0, 1, 2, 4 and 5 are handled; any other value, including the initial -1, throws.
        switch (mode) {
            case 0:
                setInputEnable(true);
                break;
            case 1:
                setInputEnable(false);
                break;
            case 2:
                setInputEnable(false);
                setReviewResource();
                break;
            case 4:
                setInputEnable(false);
                setStuPreviewResource();
                break;
            case 5:
                setInputEnable(false);
                setReviewResourceNoScore();
                break;
            default:
                throw new IllegalStateException("Unexpected mode: " + mode);
        }

        // Computed from imageInfo, not from the field set by setSubjective: any non-empty image
        // URL counts.
        boolean subjective = imageInfo != null && !TextUtils.isEmpty(imageInfo.getUrl());
        // In mode 0 the handwriting icon shows only while there is neither a bitmap path nor an
        // image URL, and the thumbnail only when one of them exists, so exactly one of the two is
        // visible. Mode 1 shows only the icon; modes 2, 4 and 5 show only the thumbnail.
        handWritingIcon.setVisibility(mode == 0 ? (StringUtils.isEmpty(bitmapPath) && !subjective ? VISIBLE : GONE) : (mode == 1 ? VISIBLE : GONE));
        llThumbnailWrapper.setVisibility(mode == 0 ? (StringUtils.isEmpty(bitmapPath) && !subjective ? GONE : VISIBLE) : (mode == 2 || mode == 4 || mode == 5 ? VISIBLE : GONE));

        // A stored bitmap path wins over the image URL; with neither, the empty-handwriting label
        // shows and any earlier image is cleared from the thumbnail.
        if (llThumbnailWrapper.getVisibility() == VISIBLE) {
            if (StringUtils.isEmpty(bitmapPath)) {
                if (subjective) {
                    tvHandWritingEmpty.setVisibility(GONE);
                    SmartGlideUtil.getInstance().loadImageCenterInside(imageInfo.getUrl(), new ILoadResultObserver() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap, Object... others) {

                        }

                        @Override
                        public void onLoadFailed(String errMsg) {

                        }
                    }, ivThumbnail);
                } else {
                    tvHandWritingEmpty.setVisibility(VISIBLE);
                    ivThumbnail.setImageBitmap(null);
                }
            } else {
                // Paths starting with http use the cached loader; any other path uses the no-cache
                // loader.
                if (bitmapPath.startsWith("http")) {
                    SmartGlideUtil.getInstance().loadImageCenterInside(bitmapPath, new ILoadResultObserver() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap, Object... others) {

                        }

                        @Override
                        public void onLoadFailed(String errMsg) {

                        }
                    }, ivThumbnail);
                } else {
                    SmartGlideUtil.getInstance().loadImageNoCacheCenterInside(bitmapPath, new ILoadResultObserver() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap, Object... others) {

                        }

                        @Override
                        public void onLoadFailed(String errMsg) {

                        }
                    }, ivThumbnail);
                }
                tvHandWritingEmpty.setVisibility(GONE);
            }
        }
        // Looked up on each fill; the first-level index below overrides the mode-based visibility
        // set at the top, and INVISIBLE keeps its space in the layout.
        tvSubIndex = findViewById(R.id.tv_index_exercise_item);
        if (AnswerSheetUtils.isShowFirstLevelIndex(numbers)) {
            tvIndex.setText(String.valueOf(numbers[0]));
            tvIndex.setVisibility(VISIBLE);
        } else {
            tvIndex.setVisibility(INVISIBLE);
        }
        // The score text is the mark as formatted by AnswerSheetUtils.format, followed by a fixed
        // unit character.
        tvScore.setText(String.format("%s分", AnswerSheetUtils.format(mark)));

        if (showSmallNumber) {
            tvSubIndex.setText(AnswerSheetUtils.getSubLevelIndexFormat(numbers));
            tvSubIndex.measure(0, 0);
            tvSubIndex.setVisibility(VISIBLE);
        } else {
            tvSubIndex.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only records the mode; call apply to redraw.
     */
    @Override
    public SimpleTopicView setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Loads a fresh selector drawable on each call; false clears the background entirely.
     */
    private void setEditModeForeground(boolean show) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.selector_item_bg_edit_answer_sheet, null);
        this.setBackground(show ? drawable : null);
    }

    /**
     * Clears any earlier mark before adding the one for isRight, so repeated apply calls leave a
     * single mark.
     */
    private void setReviewResource() {
        setReviewResourceNoScore();
        addCheckOrCrossView(flCrossOrCheck, isRight);
    }

    private void setReviewResourceNoScore() {
        flCrossOrCheck.removeAllViews();
    }

    private void setStuPreviewResource() {

    }

    /**
     * Changes nothing in this view; it only returns this to keep the chain going.
     */
    @Override
    public ITopicGroupView setInputEnable(boolean enable) {
        return this;
    }

    @Override
    public SimpleTopicView setIndex(int index) {
        // Negative indices are ignored and leave the current text.
        if (index < 0) return this;
        tvIndex.setText(String.valueOf(index));
        return this;
    }

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * Stores the flag before setSelected, so refreshDrawableState sees no change and the select
     * listener is not called for programmatic selection.
     */
    @Override
    public SimpleTopicView setSelect(boolean select) {
        this.select = select;
        setSelected(select);
        return this;
    }

    @Override
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Fires the select listener only when the selected state differs from the last recorded one,
     * then records the new state; a click that turns selection on while select is false delivers
     * true once.
     */
    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        boolean isSelect = isSelected();
        if (isSelect == select) return;
        select = isSelected();
        if (onSelectListener != null) onSelectListener.onSelect(isSelect);
    }

    /**
     * Overridden so the selected state goes only to the check icon instead of to every child.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        ivGreenCheckSelectTopic.setSelected(selected);
    }

    public String[] getClickedId() {
        return clickItemId;
    }

    /**
     * Keeps its own reference to the listener and still registers it with the view.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.onLongClickListener = l;
        super.setOnLongClickListener(l);
    }

    /**
     * The array feeds both the first-level index (numbers[0]) and the sub-level index text.
     */
    public SimpleTopicView setNumbers(int[] numbers) {
        this.numbers = numbers;
        return this;
    }

    public SimpleTopicView setSubjective(boolean subjective) {
        this.subjective = subjective;
        return this;
    }


    public SimpleTopicView setStrokes(String strokes) {
        this.strokes = strokes;
        return this;
    }

    public SimpleTopicView setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
        return this;
    }

    public SimpleTopicView setShowSmallNumber(boolean showSmallNumber) {
        this.showSmallNumber = showSmallNumber;
        return this;
    }

    public SimpleTopicView setIsRight(int isRight) {
        this.isRight = isRight;
        return this;
    }

    public SimpleTopicView setMark(float mark) {
        this.mark = mark;
        return this;
    }

    /**
     * Applies every stored setter value to the views; setters called afterwards need another
     * apply.
     */
    @Override
    public void apply() {
        fillData();
    }

    /**
     * The string is parsed as JSON into ImageInfo with GsonUtil, not used directly as a URL.
     */
    public SimpleTopicView setImgInfo(String imgUrl) {
        imageInfo = GsonUtil.fromJson(SimpleItemEntity.ImageInfo.class, imgUrl);
        return this;
    }
    public SimpleTopicView setImgInfo(SimpleItemEntity.ImageInfo imgInfo){
        this.imageInfo = imgInfo;
        return this;
    }
}
