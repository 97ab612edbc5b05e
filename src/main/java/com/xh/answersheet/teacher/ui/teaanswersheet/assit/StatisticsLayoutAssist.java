/*
 * A singleton that docks a StatisticsLayout panel on the end edge of the current activity's
 * content view and relays between that panel and one external IStatisticsListener. show removes
 * any existing panel, stores the AnswerStateBean, attaches the new view, starts loading and
 * reports visible. close reverses those steps. Panel events either issue StatisticsTask requests,
 * whose results go back into the layout or into a student search dialog, or are forwarded to the
 * listener. answerStateBean and statisticsLayout are shared state cleared by close, so the
 * statistics callbacks check the layout before touching it.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.StatisticsLayout;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.common.base.AppManager;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.player.util.StringUtils;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 统计控制类
 */
public class StatisticsLayoutAssist {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static StatisticsLayoutAssist instance;
    private View mContentView;
    private IStatisticsListener statisticsListener;
    private StatisticsLayout statisticsLayout;
    private boolean isShow;
    private AnswerStateBean answerStateBean;

    /**
     * onHide closes the panel before notifying the listener, so the listener receives
     * showState(false) first and then onBtnClose.
     */
    private final StatisticsLayout.OnStatisticsListener onStatisticsListener =
            new StatisticsLayout.OnStatisticsListener() {
                @Override
                public void onGetStatisticsInfo() {
                    getStatisticsInfo();
                }

                @Override
                public void onNotParticipant() {
                    getNotParticipant();
                }

                @Override
                public void onTranscriptsClick() {
                    if (statisticsListener != null) {
                        statisticsListener.onTranscriptsClick();
                    }
                }

                @Override
                public void onRowClick(StatisticsResBean.StatisticsDataTopicBean clickInfo,
                                       List<StatisticsResBean.StatisticsDataTopicBean> allTopicBeans) {
                    if (statisticsListener != null) {
                        statisticsListener.onRowClick(clickInfo, allTopicBeans);
                    }
                }

                @Override
                public void onEdit() {
                    if (statisticsListener != null) {
                        statisticsListener.onEdit();
                    }
                }

                @Override
                public void onHide() {
                    close();
                    if (statisticsListener != null) {
                        statisticsListener.onBtnClose();
                    }
                }
            };

    public void init() {

    }

    private StatisticsLayoutAssist() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static StatisticsLayoutAssist getInstance() {
        if (instance == null) {
            synchronized (StatisticsLayoutAssist.class) {
                if (instance == null) {
                    instance = new StatisticsLayoutAssist();
                }
            }
        }
        return instance;
    }

    public void show(AnswerStateBean answerStateBean) {
        // Closing first keeps at most one panel attached. close does nothing when no panel exists.
        close();
        this.answerStateBean = answerStateBean;
        statisticsLayout = new StatisticsLayout();
        statisticsLayout.setOnStatisticsListener(onStatisticsListener);
        mContentView = statisticsLayout.getContentView();
        // The panel goes into the current activity's content view. Width -2 is WRAP_CONTENT,
        // height fills the parent, and END gravity docks it on the end side.
        ViewGroup contentView = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END;
        mContentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, mContentView, ViewUtil.ViewLevel.HIGH_3);
        // Loading starts only after the panel listener is set and the view is attached, so panel
        // events reach this class.
        statisticsLayout.startGet();
        notifyShowState(true);
    }

    public void setOnStatisticsListener(IStatisticsListener listener) {
        this.statisticsListener = listener;
    }

    /**
     * isShow and the listener are updated together on every show and close.
     */
    private void notifyShowState(boolean show) {
        this.isShow = show;
        if (statisticsListener != null) {
            statisticsListener.showState(show);
        }
    }

    private void getStatisticsInfo() {
        //获取统计信息
        StatisticsTask.getStatisticsInfo(answerStateBean.getAnswerCardId(),
                new StatisticsTask.OnGetStatisticsCallBack() {
                    @Override
                    public void onGetStatisticsSuccess(StatisticsResBean.StatisticsDataBean dataBean) {
                        // The layout may have been closed before the response arrives. In that
                        // case the result or error is dropped.
                        if (statisticsLayout != null) {
                            statisticsLayout.setStatisticsBean(dataBean);
                        }
                    }

                    @Override
                    public void onGetFailed(int code, String msg) {
                        if (statisticsLayout != null) {
                            statisticsLayout.setErrorView();
                        }
                    }
                });
    }

    private void getNotParticipant() {
        StatisticsTask.getNoParticipateStu(answerStateBean.answerCardId, new StatisticsTask.OnGetNoParticipantsListener() {
            @Override
            public void onNotParticipantSuccess(List<TranscriptsResBean.TranscriptsBean> result) {
                // Uppercase output without tone marks makes each initial a single capital letter.
                HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
                format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
                RelationManager.getInstance().getAllStudentClassItems();
                ArrayList<StudentAnswerInfo> studentNameList = new ArrayList<>();
                for (TranscriptsResBean.TranscriptsBean studentCache : result) {
                    StudentAnswerInfo stu = new StudentAnswerInfo();
                    String tempStr = studentCache.getStudentName();
                    stu.setStuName(tempStr);
                    stu.setStuUserId(studentCache.getStuId());
                    // Null or blank names skip the initial-letter lookup, but the student is still
                    // added to the list.
                    if (!StringUtils.isEmpty(tempStr == null ? null : tempStr.trim())) {
                        String[] letters;
                        try {
                            // The letter is the first character of the first reading of the name's
                            // first character; a first reading of "ZHANG" gives "Z". For a
                            // character pinyin4j cannot convert it returns null, the access
                            // throws, the exception is caught, and letters stays unset.
                            letters = PinyinHelper.toHanyuPinyinStringArray(tempStr.charAt(0), format);
                            stu.setLetters(String.valueOf(letters[0].charAt(0)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    studentNameList.add(stu);
                }
                Log.d("getNotParticipant", "initView: studentNameList: " + studentNameList);
                // The dialog lists every non-participant and is shown in the current activity's
                // fragment manager with an empty tag.
                ChoiceSearchStudentDialogFragment choiceSearchStudentDialogFragment =
                        ChoiceSearchStudentDialogFragment.newInstance(null, "未参与学生名单");
                choiceSearchStudentDialogFragment
                        .setStudentAnswerInfos(studentNameList)
                        .show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "");
            }

            @Override
            public void onNotParticipantFailed(int errorCode, String desCription) {
                // On failure the only feedback is a long toast with the description.
                ToastUtils.showLongSafe(desCription);
            }
        });
    }

    /**
     * 隐藏
     */
    public void close() {
        // Repeated calls are harmless: once statisticsLayout is null, later calls return before
        // touching any state.
        if (statisticsLayout == null) {
            return;
        }
        this.answerStateBean = null;
        notifyShowState(false);
        ViewUtil.removeFromParent(mContentView);
        statisticsLayout = null;
    }

    /**
     * 设置显示
     *
     * @param show 是否显示
     */
    public void setShowState(boolean show) {
        // Only visibility changes here, and the panel stays attached. GONE frees its space. Each
        // time it is shown again, loading restarts. Neither isShow nor the listener is updated.
        if (statisticsLayout != null) {
            mContentView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                statisticsLayout.startGet();
            }
        }
    }

    /**
     * Callbacks for the panel's owner. All of them except showState are forwarded panel events,
     * while showState reports show and close.
     */
    public interface IStatisticsListener {

        /**
         * 显示隐藏回调
         */
        void showState(boolean show);

        /**
         * 成绩单点击回调
         */
        void onTranscriptsClick();

        /**
         * 关闭回调
         */
        void onBtnClose();

        /**
         * 行点击回调
         *
         * @param clickInfo 当前点击数据
         */
        void onRowClick(StatisticsResBean.StatisticsDataTopicBean clickInfo,
                        List<StatisticsResBean.StatisticsDataTopicBean> allTopicBeans);

        /**
         * 编辑回调
         */
        void onEdit();
    }
}
