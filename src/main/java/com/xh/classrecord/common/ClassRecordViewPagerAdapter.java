/*
 * Binds class-record pages in a ViewPager. Each page gets its event's background image and the
 * student answer record whose parent event id matches. Event list and answer details are set
 * independently. Neither setter refreshes pages already bound; the new data shows only when a page
 * is bound again.
 */
package com.xh.classrecord.common;

import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.adapter.BaseRecyclePagerAdapter;
import com.xh.classrecord.common.bean.ClassRecordBean;

import java.util.List;

public class ClassRecordViewPagerAdapter extends BaseRecyclePagerAdapter<ClassRecordViewGroup> {
    List<ClassRecordBean.Data.EventListBean> imageInfoList;
    List<StuClassRecordDetailBean.Data.AnswersBean> classRecordDetails;
    Context mContext = null;
    ViewPager mViewPager;

    public ClassRecordViewPagerAdapter(ViewPager viewPager, List<ClassRecordBean.Data.EventListBean> imageInfoList) {
        this.mContext = viewPager.getContext();
        this.mViewPager = viewPager;
        this.imageInfoList = imageInfoList;
    }

    /**
     * Linear search for the first answer whose parentEventId equals the event's. If nothing
     * matches, or details were never set, null is passed and only the background is shown.
     */
    private void initData(ClassRecordViewGroup viewHolder, int position) {
        if (imageInfoList != null) {

            ClassRecordBean.Data.EventListBean eventListBean = imageInfoList.get(position);
            StuClassRecordDetailBean.Data.AnswersBean answersBean = null;

            if (classRecordDetails != null){
                String parentEventId = imageInfoList.get(position).getParentEventId();
                for (StuClassRecordDetailBean.Data.AnswersBean record : classRecordDetails) {
                    if (record.getParentEventId().equals(parentEventId)){
                        answersBean = record;
                        break;
                    }
                }
            }
            viewHolder.setContent(eventListBean.getBackgroudImg(), answersBean);
        }
    }

    @Override
    public ClassRecordViewGroup onCreateViewHolder(ViewGroup viewGroup) {
        ClassRecordViewGroup classRecordViewGroup = new ClassRecordViewGroup(viewGroup, mContext);
        // Lets horizontal drags in the page's gesture layout hand off to the ViewPager so swiping
        // between pages still works.
        classRecordViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(mViewPager);
        return classRecordViewGroup;
    }

    @Override
    public void onBindViewHolder(ClassRecordViewGroup viewHolder, int position) {
        initData(viewHolder, position);
    }


    @Override
    public int getCount() {
        return imageInfoList.size();
    }

    /**
     * A null response clears the details, so later binds show backgrounds without answer layers.
     */
    public void setStuClassRecordDetail(StuClassRecordDetailBean.Data data) {
        if (data!= null){
            classRecordDetails = data.getAnswers();
        }else{
            classRecordDetails = null;
        }
    }

    public void setImageInfoList(List<ClassRecordBean.Data.EventListBean> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

}
