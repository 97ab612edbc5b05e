/*
 * Wraps a host view in a collapsible side panel that lists the division classes, treating row 0 as
 * the aggregate of all the others, and shows per-class submission or online counts with
 * new-submission red dots. One of the register overloads must run first: it inflates or binds the
 * panel, builds the rows from DivisionClassManager's class list, and subscribes to online-count
 * changes until the panel is detached. Callers then push counts through the setters, and every
 * setter writes into the same row beans that the adapter renders, followed by a refresh. Most
 * public methods return early unless isSmallClass holds. Show and hide slide the panel by
 * animating its left margin and persist the resulting state.
 */
package com.xh.business_module.division_class;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHSPUtil;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DivisionClassLayout implements DivisionClassOnLineChangeHelper.OnLineChangeListener {
    /**
     * Distance in pixels that the panel slides left when hidden; 112dp at density 2 gives 224px.
     */
    private int leftValue = DensityUtil.dp2px(112.0F);

    private RecyclerView rvClass;
    private DivisionClassAdapter mClassAdapter;

    /**
     * Checked at the start of showOrHideList and cleared when an animation ends.
     */
    private boolean isDoingAnim;

    /**
     * Rows built by generateSubmitBean and handed to the adapter; the click handler, setSubmitNum
     * and onResult read this list directly, and index 0 is treated as the aggregate row.
     */
    List<SubmitPersonBean> list = new ArrayList<>();

    /**
     * Selected desktop id read by the adapter's convert to mark one row selected; when empty, no
     * row is selected.
     */
    private String currDesktopId = "";
    private OnClassClickListener mListener;

    private View mFrameLayout;
    private ImageView mIvShowHide;
    private FrameLayout mflShowHide;
    private LinearLayout mLinearLayout;

    /**
     * Key under which the panel's shown state is stored by XHSPUtil and read back in init.
     */
    private static String SP_STATE_DIVISION="sp_state_division";

    /**
     * Chooses the count that convert shows: the submit count wins, then the online count,
     * otherwise the synced online count.
     */
    private boolean isSubmitType = false, isOnlineType = false;

    /**
     * Desktop ids with submissions the user has not yet opened; the aggregate row's red dot is
     * cleared only once this set becomes empty.
     */
    private Set<String> newSubmitSet = new HashSet<String>();

    /**
     * Desktop id of the last clicked class, starting at the configured default; clicking this id
     * again only triggers onScrollTop.
     */
    private String currentDesktopId = ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId();

    /**
     * In small-class mode, puts the inflated panel at oldView's position in its parent and moves
     * oldView into the panel's content area, returning the new root; otherwise returns oldView
     * untouched and initialises nothing. oldView must already have a parent ViewGroup.
     */
    public View register(View oldView,OnClassClickListener listener){
        if(isSmallClass()){
            mListener = listener;
            ViewGroup root = (ViewGroup) oldView.getParent();
            // The index is captured before removal so the panel takes exactly the slot oldView
            // held.
            int index = root.indexOfChild(oldView);
            root.removeView(oldView);
            mFrameLayout = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_division_class, null);
            init(mFrameLayout, true);
            setListener();
            // This must follow removeView, because Android refuses to add a view that still has a
            // parent.
            mLinearLayout.addView(oldView);
            root.addView(mFrameLayout, index);
            return mFrameLayout;
        }else {
            return oldView;
        }

    }

    /**
     * Needs init to have run, since it uses the adapter and the toggle view that init looks up.
     */
    private void setListener() {
        mClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ClassRoomShowBean data = mClassAdapter.getData().get(i);

                // Re-clicking the current class changes no state and only asks the listener to
                // scroll to the top.
                if(TextUtils.equals(currentDesktopId,data.getDeskTopId())){
                    if(mListener != null){
                        mListener.onScrollTop();
                    }
                    return;
                }

                HLog.d("ClassRoomShowBean", "班级信息: " + data.toString());
                // Example: with {A, B} pending, clicking A leaves {B} and row 0 keeps its dot;
                // clicking B then empties the set and row 0's dot is cleared.
                newSubmitSet.remove(data.getDeskTopId());
                if (newSubmitSet.isEmpty()) {
                    list.get(0).setShowRedDot(false);
                }

                // The list is indexed by the adapter position i, so the list and the adapter data
                // are expected to hold the same rows in the same order.
                list.get(i).setShowRedDot(false);
                mClassAdapter.setDesktopId(data.getDeskTopId());
                mListener.onClassClick(data);

                currentDesktopId = data.getDeskTopId();
            }
        });

        mflShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero duration makes the toggle jump at once instead of sliding.
                showOrHideList(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sets the aggregate row's count to num and marks its dot, then marks the row matching
     * objectId, records its id as pending and adds one to that row's count. Example: num 5 with
     * row B at 2 gives aggregate 5 and B 3. The adapter is refreshed only when some row matches.
     */
    public synchronized void setSubmitNum(String objectId ,int num){
        if (!isSmallClass()) return;

        final SubmitPersonBean parent = list.get(0);
        parent.setShowRedDot(true);
        parent.setSubmitCount(num);

        for (SubmitPersonBean objectData : list) {
            if (!TextUtils.equals(objectId, objectData.getDeskTopId())) continue;
            newSubmitSet.add(objectId);
            objectData.setShowRedDot(true);
            objectData.setSubmitCount(objectData.getSubmitCount() + 1);

            mClassAdapter.notifyDataSetChanged();
            break;
        }

    }



    /**
     * Small-class mode as reported by DivisionClassManager, excluding linked classes.
     */
    private boolean isSmallClass() {
        return DivisionClassManager.getInstance().isSmallClass() && !ClassRoomConfig.getInstance().isLinkClass();
    }

    public void setSubmitType(boolean isType) {
        this.isSubmitType = isType;
    }

    public void setOnlineType(boolean isType) {
        this.isOnlineType = isType;
    }

    public boolean isOnlineType() {
        return isOnlineType;
    }

    public boolean isSubmitType() {
        return isSubmitType;
    }

    public void setSelectItem(String deskTopId){
        if(!isSmallClass()) return;
        mClassAdapter.setDesktopId(deskTopId);
    }

    /**
     * Seeds counts only while the aggregate count is still 0. Offline students are removed from
     * the submitters, the aggregate row gets the number left, and each row gets one added for
     * every submitter whose desktop, as mapped by the manager, matches it. Example: stuIds [1,3,3]
     * and offline [2] give {1,3}, so the aggregate becomes 2.
     */
    public void setSubmitCount(List<Integer> stuIds, List<Integer> offlineStuIds) {
        if(!isSmallClass()) return;

        SubmitPersonBean totalBean = mClassAdapter.getData().get(0);

        if (totalBean.getSubmitCount() != 0) return;

        Set<Integer> submitIds = new HashSet<>(stuIds);
        Set<Integer> offlineStuIdSet = new HashSet<>(offlineStuIds);

        for (Integer offlineStuId : offlineStuIdSet) {
            submitIds.remove(offlineStuId);
        }

        totalBean.setSubmitCount(submitIds.size());

        for (SubmitPersonBean datum : mClassAdapter.getData()) {
            for (Integer submitId : submitIds) {
                if (TextUtils.equals(datum.getDeskTopId(),
                        DivisionClassManager.getInstance().getDesktopIdByStuId(submitId))) {
                    datum.setSubmitCount(datum.getSubmitCount() + 1);

                }
            }
        }

        mClassAdapter.notifyDataSetChanged();
    }

    /**
     * Overwrites the count of the first row matching objectId. The dot is only ever set here,
     * never cleared. The method works whenever the adapter exists, even outside small-class mode,
     * and nothing is refreshed when no row matches.
     */
    public void setAllSubmitCount(String objectId, int stuIds,boolean resetRedDot) {
        Log.d("PlayerTeaTeaQuickAnswer"," setAllSubmitCount: desktopId: " + objectId +
                " allCount: " + stuIds + " isSetRedTrue: " + resetRedDot);

        if (mClassAdapter != null) {
            for (SubmitPersonBean datum : mClassAdapter.getData()) {
                if (TextUtils.equals(datum.getDeskTopId(), objectId)) {
                    if(resetRedDot){
                        datum.setShowRedDot(true);
                    }
                    datum.setSubmitCount(stuIds);
                    mClassAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Outside small-class mode, returns the teacher's student count, or 1 when that list is null
     * or empty. Inside it, returns the matching row's total, falling back to the aggregate row's
     * total for an unknown id.
     */
    public int getTotalNum(String objectId){
        if(!isSmallClass()){
            return getClassTotalNum();
        }

        for (SubmitPersonBean datum : mClassAdapter.getData()) {
            if (TextUtils.equals(datum.getDeskTopId(), objectId)) {
                return datum.getTotalNum();
            }
        }

        return mClassAdapter.getData().get(0).getTotalNum();
    }

    private int getClassTotalNum(){
        ArrayList<ClassRoomStuListBean> list = RelationManager.getInstance().getTeaAllStudents();
        if(list == null || list.size() == 0){
            return 1;
        }else {
            return list.size();
        }
    }

    /**
     * Outside small-class mode this is 0; otherwise it is the matching row's count, falling back
     * to the aggregate row's count.
     */
    public int getTotalSubmitNum(String objectId) {
        if(!isSmallClass()){
            return 0;
        }

        for (SubmitPersonBean datum : mClassAdapter.getData()) {
            if (TextUtils.equals(datum.getDeskTopId(), objectId)) {
                return datum.getSubmitCount();
            }
        }

        return mClassAdapter.getData().get(0).getSubmitCount();
    }

    /**
     * After setting the matching row, sums rows 1 onward and raises the aggregate only when that
     * sum is larger, so the aggregate never drops here. Example: with A at 2, B at 3 and the
     * aggregate at 4, setting B to 4 gives a sum of 6, so the aggregate becomes 6.
     */
    public void setTotalSubmitNum(String objectId, int num) {
        if(!isSmallClass()) return;

        for (SubmitPersonBean datum : mClassAdapter.getData()) {
            if (TextUtils.equals(datum.getDeskTopId(), objectId)) {
                datum.setSubmitCount(num);
                break;

            }
        }

        int submitCount = 0;

        for (int i = 0; i < mClassAdapter.getData().size(); i++) {
            if (i == 0) continue;
            submitCount += mClassAdapter.getData().get(i).getSubmitCount();
        }

        if (submitCount > mClassAdapter.getData().get(0).getSubmitCount()) {
            mClassAdapter.getData().get(0).setSubmitCount(submitCount);
        }

        mClassAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the aggregate row and the matching row with dots, then delegates the count update to
     * setTotalSubmitNum, which also refreshes the adapter.
     */
    public void setTotalSubmitNumWithRedDot(String objectId, int num) {
        if(!isSmallClass()) return;

        mClassAdapter.getData().get(0).setShowRedDot(true);

        for (SubmitPersonBean datum : mClassAdapter.getData()) {
            if (TextUtils.equals(datum.getDeskTopId(), objectId)) {
                datum.setShowRedDot(true);
                break;
            }
        }

        setTotalSubmitNum(objectId, num);
    }


    /**
     * Copies online, synced-online and total numbers onto rows with matching desktop ids and
     * ignores ids that have no row. Nothing happens before init has created the adapter.
     */
    @Override
    public void onResult(List<ClassRoomShowBean> classList) {
        if (mClassAdapter != null) {
            for (ClassRoomShowBean shopData : classList) {
                for (SubmitPersonBean data : list) {
                    if (TextUtils.equals(shopData.getDeskTopId(), data.getDeskTopId())) {
                        data.setSyncOnLineNum(shopData.getSyncOnLineNum());
                        data.setOnLineNum(shopData.getOnLineNum());
                        data.setTotalNum(shopData.getTotalNum());
                    }
                }
            }
            mClassAdapter.notifyDataSetChanged();
        }
    }


    /**
     * onClassClick fires when a different class is chosen, and onScrollTop fires when the current
     * one is clicked again.
     */
    public interface OnClassClickListener {
        void onClassClick(ClassRoomShowBean classData);
        void onScrollTop();
    }

    /**
     * Row model that copies every ClassRoomShowBean field through fatherToChild and adds a
     * pending-submission dot and a submit count. Its setters are package-private.
     */
    public class SubmitPersonBean extends ClassRoomShowBean {
        /**
         * 新提交标记
         **/
        private boolean isShowRedDot;
        /**
         * 提交总数
         **/
        private int submitCount;


        public boolean isShowRedDot() {
            return isShowRedDot;
        }

        void setShowRedDot(boolean showRedDot) {
            isShowRedDot = showRedDot;
        }

        public int getSubmitCount() {
            return submitCount;
        }

        void setSubmitCount(int submitCount) {
            this.submitCount = submitCount;
        }
    }


    /**
     * Binds rows using the outer class's selected id and count mode, so changing either needs a
     * full rebind.
     */
    private class DivisionClassAdapter extends BaseQuickAdapter<SubmitPersonBean, BaseViewHolder> {

        /**
         * Writes the outer selected id and rebinds every row, because the previously selected row
         * also has to lose its selection.
         */
        public void setDesktopId(String desktopId){
            currDesktopId = desktopId;
            notifyDataSetChanged();
        }

        public DivisionClassAdapter() {
            super(R.layout.item_division_class);
        }

        @Override
        protected void convert(BaseViewHolder helper, SubmitPersonBean item) {
            View view = helper.getView(R.id.division_item_ll);
            TextView tvClassName = helper.getView(R.id.tv_class_name);
            TextView tvStudentCount = helper.getView(R.id.tv_student_count);
            tvClassName.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
            tvStudentCount.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
            tvClassName.setText(item.getTitle());
            // Example: in submit mode, a row with submitCount 3 and totalNum 10 formats the
            // submit_count string with 3 and 10.
            int onLineCount = isSubmitType() ? item.getSubmitCount() : isOnlineType() ? item.getOnLineNum() : item.getSyncOnLineNum();
            item.getOnLineNum();
            String text = Utils.getString(R.string.submit_count,
                    onLineCount,item.getTotalNum());
            tvStudentCount.setText(text);
            helper.setVisible(R.id.iv_red_dot, item.isShowRedDot());
            // When a selection exists, every row's desktop id must be non-null, because equals is
            // called on it.
            view.setSelected(!TextUtils.isEmpty(currDesktopId) && item.getDeskTopId().equals(currDesktopId));
        }
    }

    /**
     * Walks backwards so that each removal does not shift the indices still to be visited. Row 0
     * is kept whatever issuedGroup contains.
     */
    public void removeNotParticipationGroup(List<String> issuedGroup){
        // 如果是大班就不生效
        if(!isSmallClass()) return;

        for (int i = mClassAdapter.getData().size() - 1; i >= 0; i--) {
            // 不判断0，因为这是总班级
            if (i != 0 && !issuedGroup.contains(mClassAdapter.getData().get(i).getDeskTopId())) {
                mClassAdapter.getData().remove(i);
            }
        }
        mClassAdapter.notifyDataSetChanged();
    }

    /**
     * Binds to a layout that already contains the panel, without moving any views. Whether the
     * list shows is decided in init from choosePres and small-class mode.
     */
    public void register(View rootView,OnClassClickListener listener,boolean choosePres){

        mListener = listener;
        mFrameLayout = rootView;
        mLinearLayout = mFrameLayout.findViewById(R.id.ll_division_class_content);
        init(mFrameLayout, choosePres);
        setListener();
    }

    /**
     * Builds the adapter and its rows, subscribes to online changes and unsubscribes once the root
     * detaches. When the list is visible, it selects row 0, which requires a non-empty class list,
     * and restores a persisted hidden state.
     */
    private void init(View rootView , boolean choosePres) {
        mLinearLayout = rootView.findViewById(R.id.ll_division_class_content);
        mIvShowHide = rootView.findViewById(R.id.iv_show_hide);
        mflShowHide = rootView.findViewById(R.id.fl_show_hide);
        rvClass = rootView.findViewById(R.id.rv_class);
        rvClass.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        mClassAdapter = new DivisionClassAdapter();
        rvClass.setAdapter(mClassAdapter);
        mClassAdapter.setNewData(generateSubmitBean());
        DivisionClassManager.getInstance().addOnLineChangeListener(this);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                DivisionClassManager.getInstance().removeOnLineChangeListener(DivisionClassLayout.this);
            }
        });

        if(!choosePres || !isSmallClass()){
            rvClass.setVisibility(View.GONE);
            mflShowHide.setVisibility(View.GONE);
        }else{
            setSelectItem(list.get(0).getDeskTopId());
            // Defaults to shown. A stored false runs a zero-duration hide, which flips isShow to
            // false and stores it again.
            boolean isShow = XHSPUtil.get(SP_STATE_DIVISION,true);
            if(!isShow)showOrHideList(0);
        }
    }

    /**
     * Appends one row per manager class, in the manager's order; a null class list leaves the rows
     * unchanged.
     */
    private List<SubmitPersonBean> generateSubmitBean() {
        if (DivisionClassManager.getInstance().getClassList() == null) return list;
        for (ClassRoomShowBean classData : DivisionClassManager.getInstance().getClassList()) {
            SubmitPersonBean dataParent = new SubmitPersonBean();
            list.add(fatherToChild(classData, dataParent));
        }

        return list;
    }

    /**
     * Copies each field declared on father's runtime class, skipping CREATOR, by calling its
     * getter and writing the result into the same Field on son, which works because son's class
     * extends ClassRoomShowBean. A field named submitCount would be read through getSubmitCount().
     * When a getter is missing or fails, the exception is printed and that field keeps its
     * default.
     */
    public SubmitPersonBean fatherToChild(ClassRoomShowBean
                                                  father, SubmitPersonBean son) {
        son.getClass().getSuperclass();
        Class tt = father.getClass();
        // 取出所有的字段 如 x1   x2...
        Field[] fields = tt.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            String name;
            Method get;
            Object jsdx1;
            try {
                name = f.getName();
                if (TextUtils.equals(name,"CREATOR")) continue;
                // 获得和属性对应the getter方法 如getX1();getX2()...
                if (TextUtils.equals(name.substring(0, 2), "is")) {
                    get = tt.getDeclaredMethod(name);
                }else {
                    get = tt.getDeclaredMethod("get" + upperHeadChar(name));
                }
                // 执行get方法返回一个Object
                jsdx1 = get.invoke(father);

                // 修改访问权限
                f.setAccessible(true);
                f.set(son, jsdx1);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return son;
    }

    // 首字母大写的方法
    public static String upperHeadChar(String in) {
        // Upper-cases the first character, so submitCount becomes SubmitCount. An empty string
        // throws, because there is no first character to take.
        String head = in.substring(0, 1);
        String out = head.toUpperCase() + in.substring(1, in.length());
        return out;
    }

    /**
     * Whether the panel is currently shown; it flips only when an animation ends.
     */
    private boolean isShow = true;

    /**
     * Hiding animates the left margin from 0 down to minus leftValue, and showing animates it back
     * to 0.
     */
    private void showOrHideList(int duration) {

        if (isDoingAnim) return;
        ValueAnimator valueAnimator = null;
        if (isShow) {
            valueAnimator = ValueAnimator.ofInt(0, -leftValue);
        } else {
            valueAnimator = ValueAnimator.ofInt(-leftValue, 0);
        }

        // 设置监听
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.d("onAnimationUpdate","  value:  " + animation.getAnimatedValue());
                // Only ConstraintLayout, FrameLayout, LinearLayout and RelativeLayout params are
                // cast and updated; any other parent type gets no margin change.
                ViewGroup.LayoutParams lp = mFrameLayout.getLayoutParams();
                //这里讲给定参数的Value动觉地设置LeftMargin
                if(lp instanceof ConstraintLayout.LayoutParams){
                    ((ConstraintLayout.LayoutParams)lp).leftMargin = (int) animation.getAnimatedValue();
                }else if(lp instanceof FrameLayout.LayoutParams){
                    ((FrameLayout.LayoutParams) lp).leftMargin = (int) animation.getAnimatedValue();
                }else if(lp instanceof LinearLayout.LayoutParams){
                    ((LinearLayout.LayoutParams) lp).leftMargin = (int) animation.getAnimatedValue();
                }else if(lp instanceof RelativeLayout.LayoutParams){
                    ((RelativeLayout.LayoutParams) lp).leftMargin = (int) animation.getAnimatedValue();
                }
                // The margin change takes effect only after a layout pass, so one is requested on
                // every frame.
                mFrameLayout.requestLayout();
            }
        });
        // 设置动画监听
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // State is flipped, persisted and reflected in the icon only at the end of the
                // animation, and this also happens for zero-duration runs.
                isShow = !isShow;
                XHSPUtil.put(SP_STATE_DIVISION,isShow);
                isDoingAnim = false;
                setIcon(isShow);
            }
        });
        // 设置动画时长
        valueAnimator.setDuration(duration);
        // 开始动画
        valueAnimator.start();
    }

    /**
     * true shows the close icon for a visible panel, and false shows the open icon.
     */
    private void setIcon(boolean flow) {
        if (flow) {
            mIvShowHide.setImageResource(R.drawable.close_class_icon);
        } else {
            mIvShowHide.setImageResource(R.drawable.open_class_icon);
        }
    }

}
