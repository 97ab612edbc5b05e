/*
 * Shows one keyboard answer and its revisions: a text row for each submitted version, a read-only
 * handwriting layer for earlier strokes, and a drawing layer above it for current strokes.
 * setContent fills the rows and both layers from the answers' reply files, then attaches listeners
 * that forward local drawing, geometry and area edits to the sync channel. setFromCollect must be
 * called before setContent, and setTaskId and setStuId before any sync or getIndexBean, because
 * those read the fields. getIndexBean saves the drawing layer's strokes to a per-answer file and
 * wraps that path for a teacher reply request.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.utils.HandActionTypeUtils;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.OnceKeyBoardEditAnswer;
import com.xh.comm.weiget.OnceKeyBoardTextAnswer;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.sync_module.R;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.FileUtil;

import java.util.Collections;
import java.util.List;

public class SynSimpleKeyboardItemGroup extends FrameLayout {

    private static final String TAG = "SynSimpleKeyboardItemGroup";
    private ConstraintLayout mFlSimpleKeyboardItemGroup;
    private LinearLayout mLlSimpleKeyboardItemGroup;
    private HandWritingView mHandWritingView;
    private SyncHandWritingView mHandWritingViewDraw;
    private IHandWritingStokesObserver mHandWritingStokesObserver;
    /**
     * Merged previous and current strokes captured when the content was loaded. Later drawing does
     * not update this pair.
     */
    private Pair<String, String> mHandwritingStrokes;
    //区别答案
    private int mAnswerIndex;
    /**
     * Used only to build the path of the saved strokes file.
     */
    private int mStuId;
    /**
     * Submission time of the last answer. It is part of the saved file's path.
     */
    private long mTime;
    private String mTaskId;

    /**
     * Role sent with sync messages: 1 for a teacher client that is not the simple app, 2 for the
     * simple teacher app, 3 for a student client.
     */
    private final int mUserRole;
    private boolean isFromCollect;

    public SynSimpleKeyboardItemGroup(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_syn_simple_keyboard_item_group, this);
        mFlSimpleKeyboardItemGroup = findViewById(R.id.fl_simple_keyboard_item_group);
        mLlSimpleKeyboardItemGroup = findViewById(R.id.ll_simple_keyboard_item_group);
        mHandWritingView = findViewById(R.id.handwriting_keyboard_item_group);
        mHandWritingViewDraw = findViewById(R.id.handwriting_keyboard_item_group_draw);

        ViewGroup.LayoutParams layoutParams = mFlSimpleKeyboardItemGroup.getLayoutParams();
        // Fixes the content width at 800 units, converted to pixels by the adaptation utility.
        layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(800.0F);
        mFlSimpleKeyboardItemGroup.setLayoutParams(layoutParams);
        // The history layer is display-only.
        mHandWritingView.setCanDraw(false);
        mHandWritingViewDraw.setMarkVisible(true, false, true, false);
        int userRole = 1;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                //微端
                userRole = 2;
            }
        } else {
            //学生端
            userRole = 3;
        }
        mUserRole = userRole;
    }

    public int getIndex() {
        return mAnswerIndex;
    }


    public void setContent(boolean isSimpleApp, int answerIndex, List<SimpleAnswerUrlBean> simpleAnswerUrlBeans) {
        // The index appears in the first row's tag and keys both the sync messages and the saved
        // file.
        mAnswerIndex = answerIndex;
        addMultiKeyBoardTextAnswer(simpleAnswerUrlBeans);
    }

    private void addOnceKeyBoardTextAnswer(int index, boolean isNow, String textAnswer) {
        // The first row is the original answer with a larger dark tag. Later rows are revisions
        // with a smaller red tag.
        boolean first = index == 0;
        OnceKeyBoardTextAnswer onceKeyBoardTextAnswer = new OnceKeyBoardTextAnswer(getContext());
        int tagColor = first ? R.color.color_333333 : R.color.color_E10000;
        int tagTextSize = first ? 20 : 16;
        // The first tag shows the answer index, and later tags show the revision number i.
        String tagText = first ? Utils.getString(R.string.edit_text_num, mAnswerIndex) : Utils.getString(R.string.edit_num, index);
        // Only the latest submission is drawn in the darker colours, and older ones are greyed.
        int drawableColor = isNow ? R.color.color_444444 : R.color.color_AAAAAA;
        int textColor = isNow ? R.color.color_979797 : R.color.color_AAAAAA;
        int textSize = 22;
        onceKeyBoardTextAnswer.initContent(tagColor, tagTextSize, tagText, drawableColor, textColor, textSize, textAnswer);
        mLlSimpleKeyboardItemGroup.addView(onceKeyBoardTextAnswer);
    }

    private void addMultiKeyBoardTextAnswer(List<SimpleAnswerUrlBean> simpleAnswerUrlBeans) {
        String previousAnswerStrokes = "";
        String currentAnswerStrokes = "";
        int size = simpleAnswerUrlBeans.size();
        // Sorts each answer's strokes into history or current. The last answer's local reply is
        // always current. For an earlier answer, if local and downloaded files both exist and
        // differ, the local copy is current, and if they match, the download is history. Only a
        // local file means current, and anything else reads the download into history. Example:
        // answer 0 matching, answer 1 local only, answer 2 last gives history {0} and current {1,
        // 2}.
        for (int i = 0; i < size; i++) {
            SimpleAnswerUrlBean simpleAnswerUrlBean = simpleAnswerUrlBeans.get(i);
            addOnceKeyBoardTextAnswer(i, i == (size - 1), simpleAnswerUrlBean.getTextAnswer());
            String local = simpleAnswerUrlBean.getLocalReply();
            String download = simpleAnswerUrlBean.getDownloadReply();
            HLog.d(TAG, "addMultiKeyBoardTextAnswer: index=" + i + " localReply=" + local + " downloadReply=" + download);
            if ((size - 1) == i) {
                currentAnswerStrokes = HandWritingViewHelper.mergeStrokes(new String[]{currentAnswerStrokes, SimpleCommonUtils.readLocalFileContent(local)});
                // The time comes from the last answer only.
                mTime = simpleAnswerUrlBean.getTime();
            } else {
                if (FileUtil.isFileExist(local) && FileUtil.isFileExist(download)) {
                    if (!SimpleCommonUtils.compareFileContent(local, download)) {
                        currentAnswerStrokes = HandWritingViewHelper.mergeStrokes(new String[]{currentAnswerStrokes, SimpleCommonUtils.readLocalFileContent(local)});
                    } else {
                        previousAnswerStrokes = HandWritingViewHelper.mergeStrokes(new String[]{previousAnswerStrokes, SimpleCommonUtils.readLocalFileContent(download)});
                    }
                } else if (FileUtil.isFileExist(local)) {
                    currentAnswerStrokes = HandWritingViewHelper.mergeStrokes(new String[]{currentAnswerStrokes, SimpleCommonUtils.readLocalFileContent(local)});
                } else {
                    previousAnswerStrokes = HandWritingViewHelper.mergeStrokes(new String[]{previousAnswerStrokes, SimpleCommonUtils.readLocalFileContent(download)});
                }
            }
            HLog.d(TAG, "答案上交时间: mTime=" + mTime);
        }

        // History strokes always go to the read-only layer.
        mHandWritingView.restoreToImage(previousAnswerStrokes);
        // In collect mode the current strokes are not drawn, and the second half of the pair is
        // empty.
        if (isFromCollect) {
            mHandwritingStrokes = new Pair<>(previousAnswerStrokes, "");
        } else {
            mHandWritingViewDraw.restoreToImage(currentAnswerStrokes);
            mHandwritingStrokes = new Pair<>(previousAnswerStrokes, currentAnswerStrokes);
        }
        // The drawing layer is shown but starts with drawing turned off.
        mHandWritingViewDraw.setCanDraw(false);
        mHandWritingViewDraw.setVisibility(VISIBLE);

        setSyncListener();
    }

    private void setSyncListener() {

        // For each motion event, the observer is told about a local change when strokes changed or
        // the layer is not empty. Area actions stop there, and all other events are forwarded with
        // the current pen settings.
        mHandWritingViewDraw.setMotionEventCallback(event -> {
            if (mHandWritingViewDraw.isStrokeChange()) {
                if (null != mHandWritingStokesObserver) {
                    mHandWritingStokesObserver.onLocalStrokesChanged();
                }
            } else if (!TextUtils.isEmpty(mHandWritingViewDraw.getStrokes())) {
                if (null != mHandWritingStokesObserver) {
                    mHandWritingStokesObserver.onLocalStrokesChanged();
                }
            }
            if (HandActionTypeUtils.isAreaActionType(mHandWritingViewDraw.getActionType())) {
                return;
            }
            HandWritingIntentService.startHandWritingIntentService(event, mHandWritingViewDraw.isRubber(),
                    mHandWritingViewDraw.getDrawType().getCode(),
                    mHandWritingViewDraw.getPenColor(),
                    mHandWritingViewDraw.getPaintSizeThreshold(), 0, mHandWritingViewDraw.isNoPathPen());
        });
        mHandWritingViewDraw.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            // One Gs is created on the first save and reused after that. Later saves only update
            // its strokes, so the task id captured on the first save stays in it.
            Gs gs;

            @Override
            public void onSaveGeometry(HandWritingView view) {
                String strokes = view.getGeometryStrokesOnly();
                if (null == gs) {
                    // The channel index is mAnswerIndex minus one, so answer 3 is sent as 2. The
                    // final flag is true only for role 2.
                    gs = new Gs(mTaskId, mAnswerIndex - 1, strokes, mUserRole == 2);
                } else {
                    gs.setSto(strokes);
                }
                SynChannelManager.getInstance().sendGeometryStokes(mUserRole, true, gs);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });
        mHandWritingViewDraw.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF rectF, int actionType, float rotateDegree, float scaleRatio) {
                // Area edits carry the same task id, role flag and index minus one as geometry
                // saves.
                AreaStrokes areaStrokes = new AreaStrokes(mTaskId, actionType, rotateDegree, scaleRatio, rectF, mUserRole == 2);
                areaStrokes.setInx(mAnswerIndex - 1);
                SynChannelManager.getInstance().sendAreaStokes(mUserRole, true, areaStrokes);
                if (null != mHandWritingStokesObserver) {
                    mHandWritingStokesObserver.onLocalStrokesChanged();
                }
            }

            @Override
            public void onCancel(int actionType) {
            }
        });
    }

    /**
     * Returns the text of the first edit-answer child. If there is no such child, it returns an
     * empty string.
     */
    public String getTextAnswer() {
        int childCount = mLlSimpleKeyboardItemGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mLlSimpleKeyboardItemGroup.getChildAt(i);
            if (childAt instanceof OnceKeyBoardEditAnswer) {
                return ((OnceKeyBoardEditAnswer) childAt).getKeyboardTextAnswer();
            }
        }
        return "";
    }

    public SyncHandWritingView getHandWritingDrawView() {
        return mHandWritingViewDraw;
    }

    /**
     * @return <历史 作答>，若答案为两次及两次以上提交，历史就是之前的，若只有一次提交，则都放在作答里
     */
    public Pair<String, String> getHandwritingReplyStokes() {
        return mHandwritingStrokes;
    }

    /**
     * 获取用户新作答内容
     */
    public String getReplyStokes() {
        // Current strokes from the drawing layer, or an empty string without that layer.
        return mHandWritingViewDraw == null ? "" : mHandWritingViewDraw.getStrokes();
    }

    /**
     * 获取作答历史内容
     */
    public String getReviseStokes() {
        // Strokes on the history layer, or an empty string without that layer.
        return mHandWritingView == null ? "" : mHandWritingView.getStrokes();
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public void registerHandWritingStokesObserver(IHandWritingStokesObserver observer) {
        mHandWritingStokesObserver = observer;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public SynSimpleKeyboardItemGroup setStuId(int stuId) {
        mStuId = stuId;
        return this;
    }

    public SynSimpleKeyboardItemGroup setFromCollect(boolean fromCollect) {
        this.isFromCollect = fromCollect;
        return this;
    }

    public SynSimpleKeyboardItemGroup setTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
        return this;
    }

    public TeacherReplyReqBean.ReplyListBean.IndexesBean getIndexBean() {
        // Closes any open geometry edit first, so that its shapes are settled before the strokes
        // are read.
        mHandWritingViewDraw.cancelGeometryView();
        // The path depends on task, student, answer index and time, so each submission time gets
        // its own file.
        String answerLocalStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mStuId, mAnswerIndex, mTime);
        FileUtil.writeFile(answerLocalStrokesFile, mHandWritingViewDraw.getStrokes(), false);
        LogUtils.e("cb", "mAnswerIndex:" + mAnswerIndex);
        // Wraps that file in a single times entry together with this answer's index and time.
        return new TeacherReplyReqBean.ReplyListBean.IndexesBean(mAnswerIndex, Collections.singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(answerLocalStrokesFile, mTime, "")));
    }

}
