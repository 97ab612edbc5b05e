/*
 * Relays the inherited container's pan and zoom changes to OnChangeListener subscribers, sending
 * at most one report per 120 ms window. Touches are ignored on a student client, which instead
 * replays received values through scaleTo. Translations are reported as fractions of child size,
 * so a receiver with another child size can scale them back.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.Log;

import java.util.ArrayList;
import java.util.List;

public class SynTouchViewGroup extends TouchViewGroup {
    private List<OnChangeListener> onChangeListenerList;
    public SynTouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (RoleJudgmentHelper.getInstance().isStudentClient()){
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Inverse of the report: a transX of 0.125 on a 2000-wide child becomes a 250-pixel
     * translation.
     */
    public void scaleTo(float transX, float transY, float childScale) {
        childView.setTranslationX(childWidth * transX);
        childView.setTranslationY(childHeight * transY);
        childView.setScaleX(childScale);
        childView.setScaleY(childScale);
        Log.d("SynTouchViewGroup","transX:"+transX+ "transY: "+transY+ "dstWidth: "+childWidth);
    }

    /**
     * Starts at construction, so reports in the first 120 ms afterwards are deferred.
     */
    long lastTime = System.currentTimeMillis();
    int delta = 120;
    /**
     * Reposting this re-enters setChildInfo, which reapplies the parent's clamping and rechecks
     * the window.
     */
    private final Runnable reportLatest = this::setChildInfo;
    @Override
    protected void setChildInfo() {
        super.setChildInfo();
        long curTime = System.currentTimeMillis();
        // The view itself updates on every call. A report inside the window is deferred to the
        // window's end, so the final state of a gesture is still sent.
        removeCallbacks(reportLatest);
        // With lastTime 1000, a call at 1050 posts a retry 70 ms later; at 1120 the gap is no
        // longer below 120, so it reports.
        if (curTime - lastTime < delta) {
            postDelayed(reportLatest, delta - (curTime - lastTime));
            return;
        }
        Log.d("SynTouchViewGroup","scale: "+scale+"delta time: "+(curTime - lastTime));
        lastTime = curTime;
        //计算距离左侧的间距
        float transX = pointDst[0]/childWidth;
        float transY = pointDst[1]/childHeight;
        float childScale = scale;
        // A zero scale, or a scale of exactly 1 with a nonzero translation, is dropped without
        // retry; lastTime has already moved, so the window still restarts.
        if(childScale == 0 || (childScale == 1 && (transX != 0 || transY != 0))){
            return;
        }
        if (onChangeListenerList != null) {
            for (OnChangeListener onChildChangeListener : onChangeListenerList) {
                onChildChangeListener.onChildChange(transX, transY, childScale);
            }
        }
    }

    public void addOnChangeListener(OnChangeListener onChangeListener) {
        // Created on first use; null is ignored and duplicates are kept.
        if (onChangeListenerList == null) {
            onChangeListenerList = new ArrayList<>();
        }
        if (onChangeListener != null) {
            this.onChangeListenerList.add(onChangeListener);
        }
    }

    public interface OnChangeListener {
        void onChildChange(float transX, float transY, float childScale);
    }
}
