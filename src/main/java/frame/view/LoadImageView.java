/*
 * Image view that shows a placeholder for a load state: a loading drawable, a failure drawable, or
 * nothing. setLoadType records the state and sets both visibility and image from loadResId. init
 * starts in NONE, so the view stays gone until a caller marks it as loading.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.business_module.R;

public class LoadImageView extends AppCompatImageView {

    public enum LoadType {
        NONE, LOADING, LOAD_FAIL, LOAD_SUCCESS;
    }

    /**
     * Indexed by state: 0 for loading, 1 for failure, and 2 for NONE and LOAD_SUCCESS. Resource id
     * 0 clears the image.
     */
    private int[] loadResId = new int[]{R.drawable.item_image_loading, R.drawable.image_load_failed, 0};
    private LoadType mLoadType;

    public LoadImageView(Context context) {
        super(context);
        init();
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Clickable from the start, so a listener set by a caller receives taps on the
        // placeholder.
        setClickable(true);
        setLoadType(LoadType.NONE);
    }

    public void setLoadType(LoadType loadType) {
        mLoadType = loadType;
        // NONE and LOAD_SUCCESS both hide the view with GONE, which also frees its layout space.
        switch (loadType) {
            case LOADING:
                setVisibility(View.VISIBLE);
                setImageResource(loadResId[0]);
                break;
            case LOAD_FAIL:
                setVisibility(View.VISIBLE);
                setImageResource(loadResId[1]);
                break;
            case NONE:
            case LOAD_SUCCESS:
                setVisibility(View.GONE);
                setImageResource(loadResId[2]);
                break;
            default:
                break;
        }
    }

    public LoadType getLoadType() {
        return mLoadType;
    }

    /**
     * The listener and clickability are removed before hiding. A later switch back to a visible
     * state therefore stays non-clickable until a caller sets them again.
     */
    public void setLoadSuccessAndClearClick() {
        setOnClickListener(null);
        setClickable(false);
        setLoadType(LoadType.LOAD_SUCCESS);
    }
}
