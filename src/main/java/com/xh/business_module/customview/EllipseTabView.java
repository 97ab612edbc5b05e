/*
 * A two-tab switch kept in step with a ViewPager. Tapping a tab asks the pager to change page, and
 * the pager's page-selected callback is the only place that updates the tabs' selected state,
 * mPosition and the listener, so taps and swipes follow the same path. setupWithViewPager must be
 * called before either tab is clicked, because onClick uses the pager directly.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;

public class EllipseTabView extends RelativeLayout implements View.OnClickListener {

    private TextView mTabLeft;
    private TextView mTabRight;
    private ViewPager mViewPager;
    private OnTabSelectedListener mListener;

    private static final int LEFT_PAGE = 0;
    private static final int RIGHT_PAGE = 1;
    /**
     * Starts at 0, matching the left tab selected in initView; no callback fires for this initial
     * state.
     */
    private int mPosition;


    public EllipseTabView(Context context) {
        this(context, null);
    }

    public EllipseTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipseTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ellipse_tab, this, true);
        mTabLeft = view.findViewById(R.id.tab_left);
        mTabRight = view.findViewById(R.id.tab_right);
        mTabLeft.setSelected(true);
        mTabRight.setSelected(false);
        mTabLeft.setOnClickListener(this);
        mTabRight.setOnClickListener(this);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        // Titles are copied only when the adapter has exactly two pages; otherwise the tabs keep
        // the text from the inflated layout.
        if (pagerAdapter != null && pagerAdapter.getCount() == 2) {
            mTabLeft.setText(pagerAdapter.getPageTitle(0));
            mTabRight.setText(pagerAdapter.getPageTitle(1));
        }

        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This runs for swipes as well as for taps routed through onClick, so tab state
                // and the listener stay in step either way.
                mPosition = position;
                // Any position other than 0 selects the right tab.
                if (position == LEFT_PAGE) {
                    mTabLeft.setSelected(true);
                    mTabRight.setSelected(false);
                    if (mListener != null) {
                        mListener.onTabSelected(EllipseTabView.this);
                    }
                } else {
                    mTabLeft.setSelected(false);
                    mTabRight.setSelected(true);
                    if (mListener != null) {
                        mListener.onTabSelected(EllipseTabView.this);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Holds a single listener; a later call replaces the earlier one.
        mListener = listener;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_left) {
            // The current page is skipped. For any other page, setCurrentItem leads to
            // onPageSelected, which updates the tabs.
            if (mPosition != LEFT_PAGE) {
                mViewPager.setCurrentItem(LEFT_PAGE);
            }
        } else if (id == R.id.tab_right){
            if (mPosition != RIGHT_PAGE) {
                mViewPager.setCurrentItem(RIGHT_PAGE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(EllipseTabView view);
    }
}
