/*
 * Drives a looping ViewPager of question-detail pages, together with a page indicator, a title
 * menu of replies and a handwriting tool bar. `setPage` fills `mList` with one empty bean per page
 * and pads it with a copy of the last page in front and the first page behind. This makes adapter
 * positions 1..n the real pages and 0 and n+1 their mirrors. `getRealPage` maps adapter positions
 * back to 0-based pages, and the idle handler jumps off a mirror onto its real twin. Single-step
 * page moves go through `setNextPage`/`setLastPage`, which cancel geometry drawing on the writable
 * board before calling the abstract `nextPage`/`lastPage`. `setPage` must run before `updateData`
 * or `getViewHolder`, because the pager adapter is created there.
 */
package com.xh.wenda.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.IndicatorTextView;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.new_wenda_module.R;
import com.xh.wenda.common.bean.WendaDetailBean;
import com.xh.wenda.common.bean.WendaListBean;
import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWendaDetailLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, AnswerMenu.OnItemClickListener  , HandToolObserver.IClearStrokesObserver {
    private static String TAG = "BaseWendaDetailLayout";
    protected ImageView ivGoodMark;
    private ImageView ivBack;
    protected TextView tvTitleName;
    protected View vLine;
    protected TextView tvSendAnswer;
    protected LinearLayout llSendAnswer;
    protected TextView tvDiscardAnswer;
    protected LinearLayout llRightTools;
    protected List<WendaListBean> picList;
    protected HandWritingToolView mHandWritingToolsView;
    protected Context mContext;
    protected WenDaPagerAdapter mWenDaPagerAdapter;
    /**
     * Holds the adapter position, not the real page; positions 1..n are the real pages once the
     * mirrors are added.
     */
    int currentPosition = 0;
    private ViewPagerSlide mViewPager;
    /**
     * Holds one placeholder bean per real page, so its size is the page count n.
     */
    List<WendaDetailBean.DataBean>  mList = new ArrayList<>();
    protected WendaDetailBean.DataBean mDetailBean;

    protected int type;

    private IndicatorTextView tvIndicator;

    protected View contentView;
    protected String desktopId;
    protected OnBackListener mOnBackListener ;
    String picId;
    /**
     * True when there is at most one page; `recoverScroll` restores this value.
     */
    private boolean noScroll;
    private boolean isThank = false;
    /**
     * Keeps the last arrow resource given to `setMenuState`, so a change to the thanks icon can
     * redraw the same arrow; null means no arrow.
     */
    private Integer menuDrawable = 0;

    public BaseWendaDetailLayout(View view,OnBackListener listener) {

        this.mOnBackListener = listener;
        this.contentView = view;
        mContext = view.getContext();
        init(view);
    }

    private void init(View view) {
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        mViewPager = (ViewPagerSlide) view.findViewById(R.id.view_pager);
        tvIndicator = (IndicatorTextView) view.findViewById(R.id.tv_indicator);
        tvTitleName = (TextView)view.findViewById(R.id.tv_title_name);
        vLine = view.findViewById(R.id.tv_title_name_line);
        llRightTools = view.findViewById(R.id.ll_right_tools);
        mHandWritingToolsView = view.findViewById(R.id.handwritingtoolsview);
        tvSendAnswer = view.findViewById(R.id.tv_send_answer);
        tvDiscardAnswer = view.findViewById(R.id.tv_discard_answer);
        ivGoodMark = view.findViewById(R.id.iv_good_mark);
        llSendAnswer = view.findViewById(R.id.ll_send_answer);

        tvDiscardAnswer.setOnClickListener(this);
        tvSendAnswer.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvTitleName.setOnClickListener(this);
        // The arrow buttons step the pager by hand and wrap across the ends without animation.
        tvIndicator.setOnArrayClickListener(new IndicatorTextView.OnArrayClickListener() {
            @Override
            public void onLeftArrayClick() {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                    return;
                // Going left from the first real page (position 1) jumps straight to n. For
                // example, with n=5 this calls `lastPage(4)`. Because `currentPosition` is already
                // set, the following `onPageSelected` sees no move and does not call it a second
                // time.
                int position = currentPosition - 1;
                if (currentPosition == 1){
                    position = mList.size();
                    setLastPage(getRealPage(position));
                    currentPosition = position;
                }
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onRightArrayClick() {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                    return;
                // Going right from position n wraps to 1 and calls `nextPage(0)`. Other steps are
                // reported by `onPageSelected` as a move of one.
                int position = currentPosition + 1;
                if (currentPosition == mList.size()){
                    position = 1 ;
                    setNextPage( getRealPage(position));
                    currentPosition = position;
                }
                mViewPager.setCurrentItem(position, false);
            }
        });
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Returns at once for zero pages, leaving the previous pages and adapter as they were.
     */
    public void setPage(int currentPage, int totalPage, List<WendaListBean> picList) {
        HLog.d(TAG, "wenda detail currentPage: " + currentPage + "totalPage: " + totalPage);
        if (totalPage == 0) {
            return;
        }
        this.picList = picList;
        // The adapter is created once and reused; later calls only replace its data.
        if (mWenDaPagerAdapter == null) {
            mWenDaPagerAdapter = new WenDaPagerAdapter(mViewPager, mBmpLoadListener);
        }
        mList.clear();
        for (int i = 0; i < totalPage; i++) {
            WendaDetailBean.DataBean dataBean = new WendaDetailBean.DataBean();
            mList.add(dataBean);
        }
        // Pad both ends with the opposite edge page so the pager can loop
        List<WendaDetailBean.DataBean> detailBeans = new ArrayList<>(mList);
        // For example, pages A B C become C A B C A, so a swipe past either end lands on a mirror
        // first.
        detailBeans.add(0, mList.get(mList.size() - 1));
        detailBeans.add(mList.get(0));
        mWenDaPagerAdapter.setInfoList(detailBeans);
        mViewPager.setAdapter(mWenDaPagerAdapter);
        // With one page, swiping is locked and the indicator is drawn narrower.
        noScroll = (mList.size() <= 1);
        mViewPager.setNoScroll(noScroll);
        ViewGroup.LayoutParams linearLayoutParams = tvIndicator.getLayoutParams();
        if (linearLayoutParams != null){
            // The indicator's layout params are cast to FrameLayout params, so its parent must be
            // a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayoutParams;
            if (noScroll) {
                params.width = DensityUtil.dp2px(148);
            }else {
                params.width = DensityUtil.dp2px(220);
            }
            tvIndicator.setLayoutParams(params);
        }

        initIndicatorView(currentPage);



    }

    protected  void  setTitleNameVisible(boolean b){
        tvTitleName.setVisibility(b ? View.VISIBLE : View.GONE);
        vLine.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the indicator arrows and locks swiping; `recoverScroll` unlocks only when `setPage`
     * found more than one page.
     */
    protected  void setNotScroll(){
        tvIndicator.showArray(false,0,0);
        mViewPager.setNoScroll(true);
    }

    protected  void recoverScroll(){
        mViewPager.setNoScroll(noScroll);
    }

    /**
     * The title menu is enabled only when there is more than one reply, or when an opinion exists
     * alongside a single reply. An empty or null list disables it without changing its visibility.
     */
    protected void setTitleNameEnable(boolean isHasOpinion,List<WendaDetailBean.Reply> list) {
        if (list == null || list.isEmpty() ){
            tvTitleName.setEnabled(false);
            setMenuState(null);
        }
        else{
            setTitleNameVisible(true);
            if (list.size() <= 1 && !isHasOpinion) {
                tvTitleName.setEnabled(false);
                setMenuState(null);
            } else {
                tvTitleName.setEnabled(true);
                setMenuState(R.drawable.click_down);
            }
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Only moves of exactly one position call the page callbacks. With two or more pages, the jump
     * from a mirror to its twin spans several positions and stays silent. `resetStatus` runs on
     * every selection.
     */
    @Override
    public void onPageSelected(int position) {
        int realPage = getRealPage(position);
        if (position > currentPosition ) {
            if (Math.abs(position - currentPosition) == 1)
                setNextPage( realPage);
        } else if (position < currentPosition) {
            if (Math.abs(position - currentPosition) == 1)
                setLastPage(realPage);
        }
        currentPosition = position;

        resetStatus();

    }

    private void setLastPage(int realPage) {
        getCanWriteHandWritingView().cancelGeometryView();
        lastPage(realPage);
    }

    private void setNextPage(int realPage) {
        getCanWriteHandWritingView().cancelGeometryView();
        nextPage(realPage);
    }

    public abstract void lastPage(int position);


    public abstract void nextPage(int position);


    protected abstract  void resetStatus();

    /**
     * Maps an adapter position to a 0-based page. For example, with n=3: 0 gives 2, 4 gives 0, and
     * 2 gives 1.
     */
    private int getRealPage(int position) {
        int realPage;
        if (position == 0) {
            realPage =  mList.size() - 1;
        } else if (position == mList.size() + 1) {
            realPage =  0;
        }else{
            realPage =  position - 1;
        }
        return realPage;
    }

    /**
     * Makes the board drawable, attaches it to the tool bar and registers this layout, so the tool
     * bar's clear-all reaches `onClearAll`.
     */
    protected void bindHandWrite(HandWritingView boardView) {

        boardView.setCanDraw(true);
        mHandWritingToolsView.resetUI();
        mHandWritingToolsView.setHandWritingView(boardView);
        mHandWritingToolsView.registerClearStrokesObserver(this);

    }

    public abstract void  refresh();


    /**
     * Both boards come from the adapter's holder at the pager's current item.
     */
    protected HandWritingView getCanWriteHandWritingView() {
        return getViewHolder().getCanWriteHandWritingView();
    }

    protected HandWritingView getNotCanWriteHandWritingView() {
        return getViewHolder().getNotCanWriteHandWriting();
    }

    /**
     * Once scrolling settles on a mirror, the pager jumps without animation to the real twin. For
     * example, with n=3, position 0 goes to 3 and position 4 goes to 1.
     */
    @Override
    public void onPageScrollStateChanged(int i) {

        switch (i) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (currentPosition == 0 ) {
                    mViewPager.setCurrentItem(mList.size() , false);
                } else if (currentPosition == mList.size() + 1) {
                    mViewPager.setCurrentItem(1, false);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;

        }
    }

    private int getCurrentPosition() {
        return mViewPager.getCurrentItem() ;
    }

    /**
     * With several pages, the text shows the index, the total and the name. Before any detail bean
     * arrives, it shows 0 and the page count.
     */
    private void initIndicatorView(int currentPage) {

        tvIndicator.setVisibility(View.VISIBLE);
        tvIndicator.setAlpha(1f);
        tvIndicator.showArray(mList.size() != 1, R.drawable.last_student_question, R.drawable.next_student_question);
        if (mList.size()>1) {
            tvIndicator.setText(Utils.getString(R.string.indicator_page, mDetailBean == null ? 0 :mDetailBean.getCurrentIndex(), mDetailBean == null ? mList.size() :mDetailBean.getTotalCount() ,  generateName()));
        }else{
            tvIndicator.setText(Utils.getString(R.string.indicator_name ,  generateName()));
        }
    }

    /**
     * The teacher client always sees the real student name. A student sees their own page as "my"
     * (or "my anonymous"), and other pages under the anonymous name when one is set.
     */
    private String generateName() {
        if (mDetailBean == null) {
            return "";
        }
        if (RoleJudgmentHelper.getInstance().isTeacherClient()){
            return mDetailBean.getStuName();
        }
        if (mDetailBean.getAnonymousName() == null){
            return mDetailBean.getStuId() != StudentClassRoomConfig.getInstance().getStudentId() ? mDetailBean.getStuName():Utils.getString(R.string.my);
        }else {
            return mDetailBean.getStuId() != StudentClassRoomConfig.getInstance().getStudentId() ? mDetailBean.getAnonymousName().toString() :Utils.getString(R.string.my_anonymous);
        }
    }

    public String getPicId() {
        return picId;
    }

    /**
     * Returns null when the writable board is empty, and the writable strokes alone when the other
     * board is empty. Otherwise it merges both, with the writable strokes first.
     */
    public String generateStrokes(){
        String btnStrokes = getCanWriteHandWritingView().getStrokes();
        String darkStrokes = getNotCanWriteHandWritingView().getStrokes();
        String strokes = null;
        if(TextUtils.isEmpty(btnStrokes)){
            strokes = null;
        }else if(TextUtils.isEmpty(darkStrokes)){
            strokes = btnStrokes;
        }else if(!TextUtils.isEmpty(darkStrokes) && !TextUtils.isEmpty(btnStrokes)) {
            strokes = HandWritingViewHelperUtil.mergeStrokes(new String[]{btnStrokes, darkStrokes});
        }
        return  strokes;
    }

    public void show() {
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * The bean's current index is used directly as the adapter position, so it is treated as 1..n.
     * A negative index stores the bean but changes nothing else. `currentPosition` is set before
     * `setCurrentItem`, so `onPageSelected` sees no move and fires no page callbacks.
     */
    public void updateData(WendaDetailBean.DataBean  dataBean) {
        this.mDetailBean = dataBean;
        if (mDetailBean == null || mDetailBean.getCurrentIndex()< 0) {
            return;
        }
        currentPosition = this.mDetailBean.getCurrentIndex();
        mViewPager.setCurrentItem(dataBean.getCurrentIndex(), false);
        picId = dataBean.getPicId();
        initIndicatorView(getRealPage(currentPosition));
        if (mWenDaPagerAdapter != null){
            mWenDaPagerAdapter.updateData(dataBean , this.mDetailBean.getCurrentIndex());
        }
    }

    /**
     * When a page image finishes loading, subclasses get the current bean; after `hide` this is
     * null.
     */
    WendaViewGroup.OnBmpLoadListener mBmpLoadListener = new WendaViewGroup.OnBmpLoadListener() {
        @Override
        public void onBmpLoadFinish() {
            currentBean(mDetailBean);
        }
    };

    public abstract void currentBean(WendaDetailBean.DataBean mDetailBean);

    /**
     * Re-applies the stored bean to move the pager back to its page.
     */
    public void setCurrentPosition() {
        if (mDetailBean != null) {
            updateData(mDetailBean);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title is handled here. The arrow flips to "up" while the menu is open, and
        // `onAnswerMenuDismiss` sets it back.
        if (v.getId() == R.id.tv_title_name) {
            if (mDetailBean == null){
                return;
            }
            setMenuState(R.drawable.click_up);
            AnswerMenu mAnswerMenu = new AnswerMenu(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAnswerMenu.show(vLine,mDetailBean,getViewHolder().getReply(),this);
        }
    }

    /**
     * Clearing the bean and position means a later `updateData` starts from a clean state.
     */
    public void hide() {
        mDetailBean = null;
        currentPosition = 0;
        contentView.setVisibility(View.GONE);
    }

    /**
     * Placeholder rows (role -1) also arrive here and are passed to the page holder like any other
     * reply.
     */
    @Override
    public void onAnswerItemClick(View v, WendaDetailBean.Reply reply) {
        getViewHolder().showReply(reply);
        currentBean(mDetailBean);
        setTitleName(reply);
    }

    /**
     * Uses the same label order as the menu rows, but the "my answer" label also needs a nonzero
     * user id.
     */
    protected void setTitleName(WendaDetailBean.Reply reply) {
        if (reply == null){
            tvTitleName.setText("");
            return;
        }
        setIsThank(reply.getThanksTag() == 1);
        if (reply.getRole() == 1){
            tvTitleName.setText(mContext.getString(R.string.teacher_de_answer));
        } else if (reply.getUserId() !=0 && reply.getUserId() == StudentClassRoomConfig.getInstance().getStudentId()) {
            tvTitleName.setText(mContext.getString(R.string.my_answer));
        }else if (reply.getRole() == -1){
            tvTitleName.setText(reply.getUserName() );
        }else{
            tvTitleName.setText(reply.getUserName() +"回答");
        }
    }
    /**
     * Redraws with the last arrow resource, so changing the thanks icon keeps the arrow as it was.
     */
    private void setIsThank(boolean isThank) {
        this.isThank = isThank;
        setMenuState(menuDrawable);
    }

    protected WendaViewGroup getViewHolder() {
        return  mWenDaPagerAdapter.getViewHolder(getCurrentPosition());
    }

    /**
     * The left icon appears only on the teacher client when `isThank` is set, and the right arrow
     * comes from `resId`. Bounds are set because `setCompoundDrawables` draws with the bounds
     * already on the drawable.
     */
    protected void setMenuState(Integer resId) {
        menuDrawable = resId;
        Drawable drawable = null;
        if (resId != null){
            drawable = mContext.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        Drawable icThank = null;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            icThank = mContext.getResources().getDrawable(R.drawable.tag_thank);
            icThank.setBounds(0, 0, icThank.getMinimumWidth(), icThank.getMinimumHeight());
        }
        tvTitleName.setCompoundDrawables(isThank ? icThank:null, null, drawable, null);
    }

    @Override
    public void onAnswerMenuDismiss() {
        // The thanks state is read again from the reply now shown, since a pick in the menu may
        // have changed it.
        isThank = getViewHolder().getReply() != null && getViewHolder().getReply().getThanksTag() == 1;
        setMenuState(R.drawable.click_down);
    }

    /**
     * Only the writable board is cleared; the other board keeps its strokes.
     */
    @Override
    public void onClearAll() {
        getCanWriteHandWritingView().clear();
    }


    public interface OnBackListener {
        void onBack();
    }

    public IndicatorTextView getTvIndicator() {
        return tvIndicator;
    }
}
