/*
 * Builds and drives one entry view inside a DmView: initView inflates the item layout, caches its
 * child views and tags the root with this object. setData fills in the student name and, depending
 * on the answer status of a YinDaDmBean, shows either the volume icon and text or a status
 * message. Callers switch the icon with playing and slience, drive the progress bar through
 * setProgress and record the play state with setPlayingStatus. startDismissAnimation fades the
 * item out, tells the parent once it has finished and resets the entry so it can be reused.
 */
package com.xh.business_module.yinda;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.util.DrawableHelpers;
import com.xh.xhcore.common.util.XHLog;

/**
 * {@link DmView} 中的单个条目视图
 */

public class DmItemView {

    /**
     * Values for mPlayingStatus; an entry starts at PLAY_STATE_NOT_PLAY and changes only through
     * setPlayingStatus.
     */
    public static final int PLAY_STATE_NOT_PLAY =1;//尚未播放的状态(不包含播放过程中停止播放的)
    public static final int PLAY_STATE_PLAYING =2;//播放音频的状态
    public static final int PLAY_STATE_FINISHED =3;//播放结束的状态（如果提前停止播放了也是结束的状态这个状态也保存在数据里）

    private View mRootView;//自己本身的view
    private TextView mTvStudentName,mTvVolume,mTvStatus;//学生名字，音量，播放音频状态
    private ImageView mIvVolume;//表示音量的图片
    private ProgressBar mVoiceProgress;//播放音频的进度条
    private int mRadiusDp = 20;
    private YinDaDmBean mYinDaDMBean;//音达里面显示的数据的封装类

    private DmView mDmParentView;
    private ViewPropertyAnimatorCompat mAnimatorCompat;
    private Context mContext;
    private float mEndPercent;
    private int mPlayingStatus=PLAY_STATE_NOT_PLAY;//保存界面播放的状态（）
    private ObjectAnimator mMObjectAnimator;//播放音频时图标的动画

    //初始化条目视图
    public DmItemView initView(Context context, DmView parentView) {
        mDmParentView = parentView;
        mContext = context;
        // attachToRoot is false, so the parent only supplies layout parameters and the view is not
        // added to it here.
        mRootView = LayoutInflater.from(context).inflate(R.layout.yinda_voice_item, parentView, false);
        mTvStudentName = (TextView) mRootView.findViewById(R.id.tv_student_name);
        mTvVolume = (TextView) mRootView.findViewById(R.id.tv_volume);
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mIvVolume = (ImageView) mRootView.findViewById(R.id.iv_volume);
        mVoiceProgress = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mVoiceProgress.setProgress(0);
        mRootView.setBackground(DrawableHelpers.roundCorners(mRadiusDp, R.color.color_73000000, context));//设置背景窗口样式
        // Storing this under tag_online_key lets code that holds only the root view get back to
        // its DmItemView.
        mRootView.setTag(R.id.tag_online_key, this);
        mEndPercent = 0.89847714F;
        return this;
    }

    //获取播放状态
    public int getPlayingStatus() {
        return mPlayingStatus;
    }

    //设置播放状态
    public void setPlayingStatus(int playingStatus) {
        mPlayingStatus = playingStatus;
    }

    //设置条目上的数据
    public void setData(YinDaDmBean bean) {
        XHLog.d("xhhyj","setData,status:"+bean.getStatus());
        //数据的封装类
        mYinDaDMBean = bean;
        //设置学生姓名
        mTvStudentName.setText(bean.mStuName);
        //根据不同的状态进行显示不同的文字和图片。
        if (bean.mStatus == 5) {//已经回答
            mIvVolume.setImageResource(R.mipmap.yinda_wave);
            mIvVolume.setVisibility(View.VISIBLE);
            mTvVolume.setVisibility(View.VISIBLE);
            // The string resource is formatted with bean.mTime as its argument.
            mTvVolume.setText(mContext.getString(R.string.yin_da_student_volume, bean.mTime));
            mTvStatus.setVisibility(View.GONE);
        } else if (bean.mStatus == 2) {//未答
            mTvStatus.setText(R.string.yin_da_awaiting_ack);
            mIvVolume.setVisibility(View.GONE);
            mTvVolume.setVisibility(View.GONE);
            mTvStatus.setVisibility(View.VISIBLE);
        } else if (mYinDaDMBean.isAnswerAbandon()) {//放弃
            mTvStatus.setText(R.string.yin_da_abandon_ack);
            mIvVolume.setVisibility(View.GONE);
            mTvVolume.setVisibility(View.GONE);
            mTvStatus.setVisibility(View.VISIBLE);
        } else if (mYinDaDMBean.isAnswerInvalid()) {//无效
            mTvStatus.setText(R.string.yin_da_invalid_ack);
            mIvVolume.setVisibility(View.GONE);
            mTvVolume.setVisibility(View.GONE);
            mTvStatus.setVisibility(View.VISIBLE);
        } else if (bean.mStatus == 6) {//确认中
            mTvStatus.setText(R.string.yin_da_valid_confirming);
            mIvVolume.setVisibility(View.GONE);
            mTvVolume.setVisibility(View.GONE);
            mTvStatus.setVisibility(View.VISIBLE);
        }
    }

    public void slience() {//播放停止的图片
        mIvVolume.setImageResource(R.mipmap.yin_da_silence);
    }

    public void playing() {//播放开始的图片
        mIvVolume.setImageResource(R.mipmap.yinda_wave);
    }

    //获取音频文件地址
    public String getVoiceUrl() {
        return mYinDaDMBean.mVoiceUrl;
    }

    //获取控件中的封装bean
    public YinDaDmBean getYinDaDMBean() {
        return mYinDaDMBean;
    }

    //淡出消失的动画
    public void startDismissAnimation() {
        ViewCompat.setAlpha(mRootView, 1F);
        // Starts from full opacity and fades to 0 over 2000 ms.
        mAnimatorCompat = ViewCompat.animate(mRootView)
                .alpha(0F)
                .setDuration(2000)
                .setListener(new ViewPropertyAnimatorListener() {
                    // Set by onAnimationCancel so that a cancelled fade neither notifies the
                    // parent nor resets the view when onAnimationEnd runs.
                    private boolean mCanceled;

                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        if (mCanceled) {
                            return;
                        }
                        // The parent is told before resetView, so during that call the item still
                        // holds the old bean.
                        mDmParentView.dispatchItemAniFinished(DmItemView.this);
                        resetView();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        mCanceled = true;

                    }
                });

        mAnimatorCompat.start();

    }

    //取消消失动画
    public void cancelDismissAni() {
        if (mAnimatorCompat != null) {
            mAnimatorCompat.cancel();
        }
    }

    //重置页面
    public void resetView() {
        if (mAnimatorCompat != null) {
            mAnimatorCompat.cancel();
        }
        // A fresh empty bean replaces the old one, so getVoiceUrl afterwards returns that bean's
        // mVoiceUrl rather than the previous student's.
        mYinDaDMBean = new YinDaDmBean();
        mRootView.setAlpha(1f);
        mVoiceProgress.setProgress(0);
    }

    //设置页面透明度
    public void setAlpha(float alpha) {
        mRootView.setAlpha(alpha);
    }

    public View getView() {
        return mRootView;
    }

    //设置进度条的进度
    public void setProgress(int proress) {
        // Clamps the value into 0 to 100: 150 becomes 100 and -5 becomes 0.
        if (proress>100){
            proress =100;
        }
        if (proress<0){
            proress =0;
        }
        mVoiceProgress.setProgress(proress);
    }
}
