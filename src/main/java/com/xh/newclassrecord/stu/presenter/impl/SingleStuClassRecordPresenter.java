/*
 * Shows one class record at a time in a pager, first with the logged-in student's own answer and
 * optionally with other students' answers for the same record. initIntent reads the record list
 * and the start position, and every page change reloads the own answer through the model. The
 * model reports back through the success and fail methods, which fill mRecordDetailDataBean and
 * redraw the widgets according to mIsMyAnswer. The own answer is cached in mMyRecordDetailDataBean
 * until the page changes or a correction is uploaded. Swiping the pager is blocked while a request
 * runs and while another student's answer is shown.
 */
package com.xh.newclassrecord.stu.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.classrecord_module.R;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.newclassrecord.stu.bean.StuCorrectMyAnswerReqBean;
import com.xh.newclassrecord.stu.bean.StuSingleRecordDetailReqBean;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.newclassrecord.stu.model.ISingleStuClassRecordModel;
import com.xh.newclassrecord.stu.model.impl.SingleStuClassRecordModel;
import com.xh.newclassrecord.stu.presenter.ISingleStuClassRecordPresenter;
import com.xh.newclassrecord.stu.ui.ISingleStuClassRecordView;
import com.xh.newclassrecord.stu.ui.impl.SingleStuClassRecordActivity;
import com.xh.newclassrecord.stu.ui.impl.SingleStuClassRecordFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class SingleStuClassRecordPresenter extends XhBasePresenter<ISingleStuClassRecordView> implements ISingleStuClassRecordPresenter,
        SingleStuClassRecordFragment.ILocalStokesObserver, ViewPager.OnPageChangeListener {
    private static final String TAG = "SingleStuClassRecordPresenter";

    /**
     * The model is given this presenter as its callback target, so querySingleClassRecord and
     * uploadMineStrokesFile report back through the matching Success and Fail methods below.
     */
    private final ISingleStuClassRecordModel mModel = new SingleStuClassRecordModel(this);
    private String mTaskId;
    /**
     * Number of class records in the pager, used as the denominator of the page text while the own
     * answer is shown.
     */
    private int mClassRecordTotalCount;
    //当前的课堂记录位置,从0开始
    private int mClassRecordPosition;
    //当前查看的其他同学答案位置,从0开始
    private int mAnswerPosition;
    /**
     * Size of mOtherStuIds, or 0 when that list is null; it bounds the previous and next buttons
     * and the page text for other answers.
     */
    private int mTotalAnswerCount;

    private List<StuTotalRecordListResBean.ClassRecordDataBean> mClassRecordDataBeanList;
    private StuTotalRecordListResBean.ClassRecordDataBean mClassRecordDataBean;
    private List<Integer> mOtherStuIds;
    private int mUserStudentId;
    /**
     * Every visibility setter reads this flag, so it must be set before resetViewsVisibility or
     * setPageIndexVisibility runs.
     */
    private boolean mIsMyAnswer;
    /**
     * Cache of the own answer for the current record; it is nulled on page change and after a
     * successful correction, so resetMyClassRecordAnswer fetches it again.
     */
    private RecordDetailDataBean mMyRecordDetailDataBean;
    /**
     * The answer currently shown, own or another student's; the title and score setters read it
     * without a null check, so it must be set before they run.
     */
    private RecordDetailDataBean mRecordDetailDataBean;

    public SingleStuClassRecordPresenter() {
        super();
    }

    @Override
    public void initIntent(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        // These extra keys match the ones written by TotalStuClassRecordPresenter.getDetailIntent.
        mClassRecordDataBeanList = intent.getParcelableArrayListExtra("class_record_data_bean");
        mClassRecordPosition = intent.getIntExtra("single_correct_student_position", 0);

        mUserStudentId = StudentClassRoomConfig.getInstance().getStudentId();

        if (mView != null) {
            mView.initViewPager(mClassRecordDataBeanList, mClassRecordPosition);
        }

        // Runs after the view has built the pager, so the first own answer is loaded for the start
        // position.
        initMySingleClassRecordAnswer();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        HLog.d(TAG, "切换了课堂记录 onPageSelected: position=" + i);
        // A page change always drops back to the own answer for the newly selected record.
        mClassRecordPosition = i;
        initMySingleClassRecordAnswer();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        HLog.d(TAG, "onPageScrollStateChanged: i=" + i);
        // When a drag starts, the view is asked to check for unsaved strokes; the callback passed
        // here does nothing further.
        if (i == ViewPager.SCROLL_STATE_DRAGGING) {
            if (mView != null) {
                mView.checkStrokesChange(true, new SingleStuClassRecordActivity.ICheckStrokesChangeObserver() {
                    @Override
                    public void continueNextAction() {
                    }
                });
            }
        }
    }

    //init第一次需要 切换课堂记录也需要调用
    private void initMySingleClassRecordAnswer() {
        // Guards against a null list or a position past its end; for example, 3 records with
        // position 3 show a toast and close the screen, which requires the view to be an Activity.
        if (mClassRecordDataBeanList != null && mClassRecordDataBeanList.size() > mClassRecordPosition) {
            mClassRecordTotalCount = mClassRecordDataBeanList.size();

            mClassRecordDataBean = mClassRecordDataBeanList.get(mClassRecordPosition);
            mOtherStuIds = mClassRecordDataBean.getOtherStuIds();
            mTotalAnswerCount = mOtherStuIds == null ? 0 : mOtherStuIds.size();

            // Switches back to the own answer and clears the cache, because the cached answer
            // belonged to the previous record.
            mIsMyAnswer = true;
            mMyRecordDetailDataBean = null;
            querySingleClassRecordSingleStudentAnswer(mUserStudentId);
        } else {
            ToastUtils.showShort("数据出错了。。。");
            if (mView != null) {
                ((Activity) mView).finish();
            }
        }
    }

    @Override
    public void queryFirstOtherSingleClassRecord() {
        //查询第一个其他人的时候 答案序号也重置为0
        mAnswerPosition = 0;
        queryOtherSingleClassRecord(0);
    }

    @Override
    public void queryOtherSingleClassRecord(int i) {
        // The flag is set before the bounds check, so the page text computed next uses the answer
        // position.
        mIsMyAnswer = false;
        // i is an offset from the current answer position; with 3 other ids at position 2, i = 1
        // gives 3, which is not less than 3, so a toast is shown and the position is kept.
        if (mOtherStuIds != null && mOtherStuIds.size() > mAnswerPosition + i) {
            mAnswerPosition += i;
            int stuId = mOtherStuIds.get(mAnswerPosition);
            querySingleClassRecordSingleStudentAnswer(stuId);
        } else {
            ToastUtils.showShort("超过能够查询的范围了。。。");
        }
    }

    private void querySingleClassRecordSingleStudentAnswer(int stuId) {
        // The progress dialog is hidden again in querySingleClassRecordSuccess or
        // querySingleClassRecordFail.
        CommonDialogHelper.getInstance().showProgress(false);
        //加载期间禁止viewPager滑动
        if (mView != null) {
            mView.setViewPagerNoScroll(true);
        }
        // The page text is built before the request from the current mIsMyAnswer, so callers set
        // that flag first.
        setPageIndexVisibility();
        StuSingleRecordDetailReqBean requestBean = new StuSingleRecordDetailReqBean(
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                stuId + "",
                mTaskId,
                mClassRecordDataBean.getEventId()
        );
        // The current record bean is passed along with the request that carries its event id.
        mModel.querySingleClassRecord(requestBean, mClassRecordDataBean);
    }

    @Override
    public void querySingleClassRecordSuccess(RecordDetailDataBean recordDetailDataBean) {
        CommonDialogHelper.getInstance().hideProgress();

        mRecordDetailDataBean = recordDetailDataBean;
        // Own versus other is decided by comparing the returned student id with the logged-in one,
        // not by mIsMyAnswer.
        boolean isMyAnswer = recordDetailDataBean.getStuId() == mUserStudentId;
        if (isMyAnswer) {
            mMyRecordDetailDataBean = recordDetailDataBean;
        }
        resetViewsVisibility(isMyAnswer);
        if (mView != null) {
            // The pager can be swiped only while the own answer is shown.
            mView.setViewPagerNoScroll(!isMyAnswer);
        }
    }

    @Override
    public void querySingleClassRecordFail(int errorCode, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("请求失败 errorCode=" + errorCode + " errorMsg=" + errorMsg);
        if (mView != null) {
            //无法确定当前是第几个人的答案 暂时认为是自己的答案
            mView.setViewPagerNoScroll(false);
        }
    }

    @Override
    public void resetViewsVisibility(boolean isMyAnswer) {
        // Each setter below reads this flag and mRecordDetailDataBean, so both must be current
        // before this call.
        mIsMyAnswer = isMyAnswer;
        setCloseActivityButtonVisibility();
        setTitleVisibilityAndContent();
        setHandWritingToolAndCorrectVisibility();
        setScoreImageVisibility();
        setWatchPublicButtonVisibility();
        setCloseWatchPublicButtonVisibility();
        setLastAndNextButtonVisibility();
        setStudentAnswerData();
        initHandwritingView(mClassRecordPosition);
    }

    private void initHandwritingView(int position) {
        if (mView != null) {
            mView.initHandwritingView(position);
        }
    }

    private void setStudentAnswerData() {
        if (mView != null) {
            mView.setSingleStudentData(mIsMyAnswer, mRecordDetailDataBean);
        }
    }

    //自己的答案才显示关闭按钮
    private void setCloseActivityButtonVisibility() {
        if (mView != null) {
            mView.setCloseActivityButtonVisibility(mIsMyAnswer ? View.VISIBLE : View.GONE);
        }
    }

    //设置组件 1.标题自己的/其他人的标题 2.标题背景及内容的背景是否显示
    //title显示： 我-已公开就显示；没有答案-没公开也显示;其他人-总是显示
    private void setTitleVisibilityAndContent() {
        // The background starts from the answer's public flag and is overridden in the unanswered
        // and other-student cases.
        boolean bgIsVisibility = mRecordDetailDataBean.getPublicFlag();
        boolean titleIsVisibility;
        String contentTxt = "";
        if (mIsMyAnswer) {
            // Empty content together with getMyAnswer() == 0 counts as not answered: title and
            // background are shown with a text naming the event type (1, 0 and 2 map to
            // quick_write, quick_answer and quick_choice, and any other type leaves the type text
            // empty).
            if (TextUtils.isEmpty(mRecordDetailDataBean.getContent()) && mRecordDetailDataBean.getMyAnswer() == 0) {
                titleIsVisibility = true;
                bgIsVisibility = true;
                String typeText = "";
                if (mRecordDetailDataBean.getEventType() == 1) {
                    typeText = Utils.getString(R.string.quick_write);
                } else if (mRecordDetailDataBean.getEventType() == 0) {
                    typeText = Utils.getString(R.string.quick_answer);
                } else if (mRecordDetailDataBean.getEventType() == 2) {
                    typeText = Utils.getString(R.string.quick_choice);
                }
                contentTxt = Utils.getString(R.string.my_answer_detail_without_answer, typeText);
            } else {
                // An answered own answer shows both title and background only when it is public.
                titleIsVisibility = bgIsVisibility;
                if (bgIsVisibility) {
                    contentTxt = Utils.getString(R.string.your_answer_has_been_made_public);
                }
            }
        } else {
            // Another student's answer always shows the title with that student's name and hides
            // the background.
            titleIsVisibility = true;
            bgIsVisibility = false;
            contentTxt = mRecordDetailDataBean.getStuName();
        }

        if (mView != null) {
            // A hidden title uses INVISIBLE, so it keeps its layout space, while a hidden
            // background uses GONE.
            mView.setTitleVisibilityAndContent(bgIsVisibility ? View.VISIBLE : View.GONE,
                    titleIsVisibility ? View.VISIBLE : View.INVISIBLE,
                    contentTxt);
        }
    }

    //自己的答案才需要手写工具栏
    private void setHandWritingToolAndCorrectVisibility() {
        if (mView != null) {
            mView.setHandWritingToolAndCorrectVisibility(mIsMyAnswer ? View.VISIBLE : View.GONE);
        }
    }

    //显示多页答案页码
    private void setPageIndexVisibility() {
        String pageText;
        if (mIsMyAnswer) {
            // For example, position 0 of 5 records passes 1 and 5 to page_index.
            pageText = Utils.getString(R.string.page_index, (mClassRecordPosition + 1), mClassRecordTotalCount);
        } else {
            // For other answers the text counts students; for example, position 1 of 4 other ids
            // passes 2 and 4.
            pageText = Utils.getString(R.string.page_index, (mAnswerPosition + 1), mTotalAnswerCount);
        }

        if (mView != null) {
            mView.setPageIndexVisibility(View.VISIBLE, pageText);
        }
    }

    //查看各位同学的答案
    private void setWatchPublicButtonVisibility() {
        if (mView != null) {
            //自己的答案才需要 且非0个人查看
            boolean btnIsVisibility = mTotalAnswerCount != 0;

            mView.setWatchPublicButtonVisibility(mIsMyAnswer ? View.VISIBLE : View.GONE, btnIsVisibility);
        }
    }

    //别人的答案才需要有上下页
    private void setLastAndNextButtonVisibility() {
        if (mView != null) {
            // With 3 other answers, position 0 hides previous and shows next, and position 2 shows
            // previous and hides next; with 0 answers, both are false.
            boolean lastIsVisibility = mAnswerPosition > 0;
            boolean nextIsVisibility = mAnswerPosition < mTotalAnswerCount - 1;
            mView.setLastAndNextButtonVisibility(mIsMyAnswer ? View.GONE : View.VISIBLE,
                    lastIsVisibility, nextIsVisibility);
        }
    }

    //别人的答案才有关闭对比答案的按钮显示
    private void setCloseWatchPublicButtonVisibility() {
        if (mView != null) {
            mView.setCloseWatchPublicButtonVisibility(mIsMyAnswer ? View.GONE : View.VISIBLE);
        }
    }

    //对应答案的分数显示
    //需要判断是否批阅过
    private void setScoreImageVisibility() {
        // -1 marks "no image"; a score outside 0 to 10 leaves the score widget untouched, so it
        // keeps its previous state.
        int resId = -1;
        int score = mRecordDetailDataBean.getScore();
        if (score == 0) {
            resId = R.drawable.ic_score0;
        } else if (score == 1) {
            resId = R.drawable.ic_score1;
        } else if (score == 2) {
            resId = R.drawable.ic_score2;
        } else if (score == 3) {
            resId = R.drawable.ic_score3;
        } else if (score == 4) {
            resId = R.drawable.ic_score4;
        } else if (score == 5) {
            resId = R.drawable.ic_score5;
        } else if (score == 6) {
            resId = R.drawable.ic_score6;
        } else if (score == 7) {
            resId = R.drawable.ic_score7;
        } else if (score == 8) {
            resId = R.drawable.ic_score8;
        } else if (score == 9) {
            resId = R.drawable.ic_score9;
        } else if (score == 10) {
            resId = R.drawable.ic_score10;
        }

        if (resId != -1) {
            // The score image is shown only once the answer has been checked.
            boolean scoreImageIsVisibility = mRecordDetailDataBean.getChecked();

            if (mView != null) {
                mView.setScoreImageVisibility(scoreImageIsVisibility ? View.VISIBLE : View.GONE, resId);
            }
        }
    }

    @Override
    public void onLocalStrokesChanged() {
        if (mView != null) {
            // Any local stroke change enables the modify button; a successful correction disables
            // it again.
            mView.setBtnModifyIsEnabled(true);
        }
    }

    @Override
    public void correctMyAnswer(String filePath) {
        CommonDialogHelper.getInstance().showProgress(false);
        //类型为1且未作答时为2，否则为1
        int correctType;
        // Uses the answer currently shown: event type 1 with empty content and getMyAnswer() == 0
        // sends type 2, and every other case sends type 1.
        if ((mRecordDetailDataBean.getEventType() == 1 && TextUtils.isEmpty(mRecordDetailDataBean.getContent())
                && mRecordDetailDataBean.getMyAnswer() == 0)) {
            correctType = 2;
        } else {
            correctType = 1;
        }

        StuCorrectMyAnswerReqBean requestBean = new StuCorrectMyAnswerReqBean(
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                mUserStudentId + "",
                mTaskId, mClassRecordDataBean.getEventId(),
                new StuCorrectMyAnswerReqBean.StuCorrectParam(correctType));

        // The upload result comes back through correctMyAnswerSuccess or correctMyAnswerFail.
        mModel.uploadMineStrokesFile(filePath, requestBean);
    }

    @Override
    public void correctMyAnswerSuccess(String stroke, int mEventType) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("订正我的答案成功!");
        // Clearing the cache makes the next return to the own answer fetch the corrected version
        // from the server.
        mMyRecordDetailDataBean = null;

        if (mView != null) {
            mView.setBtnModifyIsEnabled(false);
            mView.updateOriginalStuStrokes(stroke, mEventType);
        }

    }

    @Override
    public void correctMyAnswerFail(int errorCode, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("订正失败 errorCode=" + errorCode + " errorMsg=" + errorMsg);
    }

    @Override
    public void resetMyClassRecordAnswer() {
        mIsMyAnswer = true;
        // Fetches again when nothing is cached; otherwise it replays the cached answer through the
        // success path without a request, first updating the page text, which that path does not
        // set.
        if (mMyRecordDetailDataBean == null) {
            querySingleClassRecordSingleStudentAnswer(mUserStudentId);
        } else {
            setPageIndexVisibility();
            querySingleClassRecordSuccess(mMyRecordDetailDataBean);
        }
    }

}
