/*
 * A FrameLayout that shows one answer: a row of keyboard text entries over two stacked handwriting
 * layers. The lower layer holds the revised strokes and cannot be drawn on; the upper layer holds
 * the student's reply strokes. setContent builds the rows and merges the stroke files of all
 * entries into the two layers. It then wires a motion callback, which notifies an observer and
 * forwards each event to a handwriting service, and a geometry listener, which sends shapes over
 * the sync channel. getIndexBean saves the upper layer to a file named from the task, student,
 * index and time, and wraps the path in a request bean.
 */
package com.xh.stu.weiget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.OnceKeyBoardEditAnswer;
import com.xh.comm.weiget.OnceKeyBoardTextAnswer;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.log.HLog;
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

    /**
     * Set by setContent; geometry messages send this value minus one, while getIndexBean and the
     * file name use it unchanged.
     */
    private int mAnswerIndex;

    private String mTaskId;
    private int mStuId;

    /**
     * Read only while setContent runs, so setFromCollect must be called before setContent for it
     * to stop the reply strokes from being restored.
     */
    private boolean isFromCollect;

    private ConstraintLayout mFlSimpleKeyboardItemGroup;
    private LinearLayout mLlSimpleKeyboardItemGroup;
    private HandWritingView mHandWritingView;
    private SyncHandWritingView mHandWritingViewDraw;

    /**
     * Null until registerHandWritingStokesObserver is called; the motion callback checks for null
     * before each notification.
     */
    private IHandWritingStokesObserver mHandWritingStokesObserver;
    //答案上交的时间
    private long mTime;

    /**
     * Inflates the layout, pins the container width to 800 dp converted to pixels, and blocks
     * drawing on the revised layer.
     */
    public SynSimpleKeyboardItemGroup(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_syn_simple_keyboard_item_group, this);
        mFlSimpleKeyboardItemGroup = findViewById(R.id.fl_simple_keyboard_item_group);
        mLlSimpleKeyboardItemGroup = findViewById(R.id.ll_simple_keyboard_item_group);
        mHandWritingView = findViewById(R.id.handwriting_keyboard_item_group);
        mHandWritingViewDraw = findViewById(R.id.handwriting_keyboard_item_group_draw);

        ViewGroup.LayoutParams params = mFlSimpleKeyboardItemGroup.getLayoutParams();
        params.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(800f);
        mFlSimpleKeyboardItemGroup.setLayoutParams(params);
        mHandWritingView.setCanDraw(false);
        mHandWritingViewDraw.setGoneMark(true);
    }

    public int getIndex() {
        return mAnswerIndex;
    }

    /**
     * The index must be stored before the rows are built, because each row's initContent receives
     * mAnswerIndex.
     */
    public void setContent(boolean flag, int index, List<SimpleAnswerUrlBean> list) {
        mAnswerIndex = index;
        addMultiKeyBoardTextAnswer(list);
    }

    /**
     * The caller passes withHandWriting true only for the last entry in the list.
     */
    private void addOnceKeyBoardTextAnswer(int index, boolean withHandWriting, String textAnswer) {
        OnceKeyBoardTextAnswer onceKeyBoardAnswer = new OnceKeyBoardTextAnswer(getContext());
        onceKeyBoardAnswer.initContent(mAnswerIndex, index, withHandWriting, textAnswer);
        mLlSimpleKeyboardItemGroup.addView(onceKeyBoardAnswer);
    }

    /**
     * Walks the entries in order. Every entry adds a text row, and each entry's stroke files are
     * merged into either replyStroke or revisedStroke. For an empty list the loop is skipped: both
     * layers are restored from "" and mTime keeps its previous value.
     */
    private void addMultiKeyBoardTextAnswer(List<SimpleAnswerUrlBean> list) {
        int totalSize = list.size();
        String replyStroke = "";
        String revisedStroke = "";
        for (int i = 0; i < totalSize; i++) {
            SimpleAnswerUrlBean bean = list.get(i);
            boolean isLast = i == totalSize - 1;
            addOnceKeyBoardTextAnswer(i, isLast, bean.getTextAnswer());

            String reply = bean.getLocalReply();
            String revised = bean.getDownloadReply();
            HLog.d(TAG, "addMultiKeyBoardTextAnswer: index=" + i + " localReply=" + reply + " downloadReply=" + revised);

            // The last entry always goes to the reply layer, whether or not its files exist, and
            // it alone supplies mTime.
            if (totalSize - 1 == i) {
                replyStroke = HandWritingViewHelper.mergeStrokes(replyStroke, Utils.readLocalFileContent(reply));
                Utils.compareFileContent(reply, revised);
                mTime = bean.getTime();
            } else {
                // For an earlier entry with both files present, differing content keeps the local
                // strokes on the reply layer, and identical content is merged once under revised.
                // Example: three entries where entry 0 has matching files and entry 1 has
                // differing ones give revised = entry 0 and reply = entry 1 + entry 2.
                if (FileUtil.isFileExist(reply) && FileUtil.isFileExist(revised)) {
                    if (!Utils.compareFileContent(reply, revised)) {
                        //不相同
                        replyStroke = HandWritingViewHelper.mergeStrokes(replyStroke, Utils.readLocalFileContent(reply));
                    } else {
                        //相同 老师回复的
                        revisedStroke = HandWritingViewHelper.mergeStrokes(revisedStroke, Utils.readLocalFileContent(revised));
                    }
                } else if (FileUtil.isFileExist(reply)) {
                    // Only the local file exists, so the strokes count as the student's reply.
                    replyStroke = HandWritingViewHelper.mergeStrokes(replyStroke, Utils.readLocalFileContent(reply));
                } else {
                    // Reached when the local file is absent, so the downloaded path is read
                    // whether or not it exists.
                    revisedStroke = HandWritingViewHelper.mergeStrokes(revisedStroke, Utils.readLocalFileContent(revised));
                }
            }

            HLog.d(TAG, "答案上交时间: mTime=" + mTime);
        }

        // The revised layer is filled even in collect mode; only the reply layer is skipped there.
        mHandWritingView.restoreToImage(revisedStroke);
        if (!isFromCollect) {
            mHandWritingViewDraw.restoreToImage(replyStroke);
        }
        mHandWritingViewDraw.setCanDraw(false);
        mHandWritingViewDraw.setVisibility(VISIBLE);
        setSyncListener();
    }

    private void setSyncListener() {
        // Runs on every motion event. It notifies the observer either when the layer reports a
        // stroke change or when the layer already holds strokes, then forwards the event to the
        // service with the eraser, draw type, colour and size state in every case.
        mHandWritingViewDraw.setMotionEventCallback(event -> {
            if (mHandWritingViewDraw.isStrokeChange()) {
                if (mHandWritingStokesObserver != null) {
                    mHandWritingStokesObserver.onLocalStrokesChanged();
                }
            } else if (!TextUtils.isEmpty(mHandWritingViewDraw.getStrokes())) {
                if (mHandWritingStokesObserver != null) {
                    //旧笔迹修改了
                    mHandWritingStokesObserver.onLocalStrokesChanged();
                }
            }
            StartServiceHelper.getInstance().startHandWritingIntentService(event,
                    mHandWritingViewDraw.isRubber(), mHandWritingViewDraw.getDrawType().getCode(),
                    mHandWritingViewDraw.getPenColor(), mHandWritingViewDraw.getPaintSizeThreshold());
        });

        mHandWritingViewDraw.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            // Created on the first save with the mTaskId and mAnswerIndex of that moment. Later
            // saves only replace its strokes, so those two values stay as they were first
            // captured.
            Gs mGs;

            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                String stokes = handWritingView.getGeometryStrokesOnly();
                if (mGs == null) {
                    mGs = new Gs(mTaskId, mAnswerIndex - 1, stokes);
                } else {
                    mGs.setSto(stokes);
                }
                //发送笔迹
                SynChannelManager.getInstance().sendGeometryStokes(mGs);
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {
                //do none
            }
        });
    }

    /**
     * Returns the text of the first child that is an OnceKeyBoardEditAnswer, or "" when no child
     * matches.
     */
    public String getTextAnswer() {
        int childCount = mLlSimpleKeyboardItemGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mLlSimpleKeyboardItemGroup.getChildAt(i);
            if (view instanceof OnceKeyBoardEditAnswer) {
                return ((OnceKeyBoardEditAnswer) view).getKeyboardTextAnswer();
            }
        }
        return "";
    }

    public SyncHandWritingView getHandWritingDrawView() {
        return mHandWritingViewDraw;
    }

    /**
     * The null checks make both stroke getters return "" instead of throwing when a layer is
     * missing.
     */
    public String getReplyStokes() {
        return mHandWritingViewDraw == null ? "" : mHandWritingViewDraw.getStrokes();
    }

    public String getReviseStokes() {
        return mHandWritingView == null ? "" : mHandWritingView.getStrokes();
    }

    public HandWritingView getHandWritingView() {
        return mHandWritingView;
    }

    public void registerHandWritingStokesObserver(IHandWritingStokesObserver handWritingStokesObserver) {
        mHandWritingStokesObserver = handWritingStokesObserver;
    }

    public boolean isStrokeChange() {
        return mHandWritingViewDraw.isStrokeChange();
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    /**
     * The setters return this so they can be chained; set them before setContent and getIndexBean,
     * which read these fields.
     */
    public SynSimpleKeyboardItemGroup setStuId(int stuId) {
        mStuId = stuId;
        return this;
    }

    public SynSimpleKeyboardItemGroup setFromCollect(boolean fromCollect) {
        isFromCollect = fromCollect;
        return this;
    }

    public SynSimpleKeyboardItemGroup setTaskId(String taskId) {
        mTaskId = taskId;
        return this;
    }

    /**
     * Cancels the geometry view before the strokes are read. It then overwrites the local file
     * (append false) with the reply layer's strokes and builds a bean holding one times entry with
     * that path and mTime. The other two string fields of that entry are left empty.
     */
    public TeacherReplyReqBean.ReplyListBean.IndexesBean getIndexBean() {
        mHandWritingViewDraw.cancelGeometryView();
        String localFile = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mStuId, mAnswerIndex, mTime);
        FileUtil.writeFile(localFile, mHandWritingViewDraw.getStrokes(), false);
        LogUtils.e("cb","mAnswerIndex:"+mAnswerIndex);
        TeacherReplyReqBean.ReplyListBean.IndexesBean indexBean =
                new TeacherReplyReqBean.ReplyListBean.IndexesBean(mAnswerIndex, Collections.singletonList(
                        new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localFile, "", mTime, "")));
        return indexBean;
    }
}
