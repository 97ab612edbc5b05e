/*
 * Builds one answer block: a column of text rows, one per answer entry, above two handwriting
 * layers. mHandWritingView is a read-only layer. mHandWritingViewDraw is a drawable layer that, in
 * the teacher list path, is loaded with locally kept strokes, and its touches are reported to the
 * ILocalStokesObserver. The student paths hide the drawable layer and show only merged online
 * strokes. Callers read the results back through getTextAnswer, getReplyStokes, getHandWritingView
 * and getTime.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.OnceKeyBoardEditAnswer;
import com.xh.comm.weiget.OnceKeyBoardTextAnswer;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.simple_module.R;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.List;

public class SimpleKeyboardItemGroup extends FrameLayout {
    private static final String TAG = SimpleKeyboardItemGroup.class.getSimpleName();
    private HandWritingView mHandWritingView;
    private FrameLayout mFlSimpleKeyboardItemGroup;
    private LinearLayout mLlSimpleKeyboardItemGroup;
    private HandWritingView mHandWritingViewDraw;
    private int mAnswerIndex;
    private boolean mIsTeacher;
    private ILocalStokesObserver mStokesObserver;
    private long mTime;

    /**
     * The observer may be null; each notification checks for that. The frame width is fixed at 800
     * adapted dp, and the lower layer is made read-only here.
     */
    public SimpleKeyboardItemGroup(Context context, ILocalStokesObserver simpleKeyboardActivity) {
        super(context);
        mStokesObserver = simpleKeyboardActivity;
        LayoutInflater.from(context).inflate(R.layout.layout_simple_keyboard_item_group, this);
        mFlSimpleKeyboardItemGroup = findViewById(R.id.fl_simple_keyboard_item_group);
        mLlSimpleKeyboardItemGroup = findViewById(R.id.ll_simple_keyboard_item_group);
        mHandWritingView = findViewById(R.id.handwriting_keyboard_item_group);
        mHandWritingViewDraw = findViewById(R.id.handwriting_keyboard_item_group_draw);
        ViewGroup.LayoutParams layoutParams = mFlSimpleKeyboardItemGroup.getLayoutParams();
        layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(800);
        mFlSimpleKeyboardItemGroup.setLayoutParams(layoutParams);
        mHandWritingView.setCanDraw(false);
    }

    public int getIndex() {
        return mAnswerIndex;
    }

    /**
     * The index is stored before the rows are built, because the title strings read mAnswerIndex.
     */
    public void setContent(boolean isTeacher, int index, List<SimpleAnswerUrlBean> msg) {
        mAnswerIndex = index;
        mIsTeacher = isTeacher;
        if (isTeacher) {
            teaAddMultiKeyBoardTextAnswer(msg);
        } else {
            stuAddMultiKeyBoardTextAnswer(msg);
        }
    }

    /**
     * This overload always stores mIsTeacher as false. A statusType of 1 adds only one dark edit
     * row. Any other value adds the student list. With statusType 4 and isTeacher true, a red
     * "modified" edit row is added after the list.
     */
    public void setContent(boolean isTeacher, int statusType, int index, List<SimpleAnswerUrlBean> keyboardList, String textAnswer) {
        mAnswerIndex = index;
        mIsTeacher = false;
        boolean isTeachEdit = false;
        if (statusType == 1) {
            //老师编辑答案
            addOnceKeyBoardEditAnswer(false, R.color.color_333333, textAnswer);
        } else {
            //4.老师编辑告诉学生的答案
            if (statusType == 4 && isTeacher) {
                isTeachEdit = true;
            }
            stuAddMultiKeyBoardTextAnswer(keyboardList);
            if (isTeachEdit) {
                addOnceKeyBoardEditAnswer(true, R.color.color_E10000, textAnswer);
            }
        }
    }

    /**
     * Level 0 gets the dark, 20-size style with a title built from mAnswerIndex. Higher levels get
     * the red, 16-size style titled with their level. The last row uses darker colours than the
     * earlier rows.
     */
    private void addOnceKeyBoardTextAnswer(int answerLevel, boolean isLast, String textAnswer) {
        boolean isTeacher = false;
        if (answerLevel == 0) {
            isTeacher = true;
        }
        OnceKeyBoardTextAnswer onceKeyBoardTextAnswer = new OnceKeyBoardTextAnswer(getContext());
        onceKeyBoardTextAnswer.initContent(isTeacher ? R.color.color_333333 : R.color.color_E10000,
                isTeacher ? 20 : 16,
                isTeacher ? Utils.getString(R.string.edit_text_num, mAnswerIndex) : Utils.getString(R.string.edit_num, answerLevel),
                isLast ? R.color.color_444444 : R.color.color_AAAAAA,
                isLast ? R.color.color_979797 : R.color.color_AAAAAA, 22, textAnswer);
        mLlSimpleKeyboardItemGroup.addView(onceKeyBoardTextAnswer);
    }

    /**
     * 老师_多条文字列表答案
     */
    private void teaAddMultiKeyBoardTextAnswer(List<SimpleAnswerUrlBean> msg) {
        // Loops over every entry. sendFilePath gathers strokes from online files, and
        // localReplyFilePath gathers strokes from local files that are not in step with their
        // online copies. Example with three entries: entry 0 has only an online file, so it goes
        // to send. Entry 1 has both files and they differ, so online goes to send, local goes to
        // unsent, and the flag is set. Entry 2 is last, so its local file goes to unsent and mTime
        // comes from it.
        int size = msg.size();
        String sendFilePath = "";
        String localReplyFilePath = "";
        boolean isHasLocalOpenFile = false;
        for (int i = 0; i < size; i++) {
            SimpleAnswerUrlBean simpleAnswerUrlBean = msg.get(i);
            addOnceKeyBoardTextAnswer(i, i == size - 1, simpleAnswerUrlBean.getTextAnswer());
            String localApplyReplyFile = simpleAnswerUrlBean.getLocalReply();
            String onlineReplyFile = simpleAnswerUrlBean.getDownloadReply();
            HLog.d(TAG, "addMultiKeyBoardTextAnswer: index=" + i + " localReply=" + localApplyReplyFile + " downloadReply=" + onlineReplyFile);
            // For the last entry, only the local content is merged, and the online file is never
            // added to the read-only layer. The flag is set whenever the two contents differ.
            if (i == size - 1) {
                localReplyFilePath = HandWritingViewHelper.mergeStrokes(localReplyFilePath, SimpleCommonUtils.readLocalFileContent(localApplyReplyFile));
                if (!SimpleCommonUtils.compareFileContent(localApplyReplyFile, onlineReplyFile)) {
                    isHasLocalOpenFile = true;
                }
                mTime = simpleAnswerUrlBean.getTime();
            } else {
                // If both files exist, the online strokes are always shown read-only. The local
                // ones are added to the unsent strokes only when their content differs.
                if (FileUtil.isFileExist(localApplyReplyFile) && FileUtil.isFileExist(onlineReplyFile)) {
                    if (SimpleCommonUtils.compareFileContent(localApplyReplyFile, onlineReplyFile)) {
                        sendFilePath = HandWritingViewHelper.mergeStrokes(sendFilePath, SimpleCommonUtils.readLocalFileContent(onlineReplyFile));
                    } else {
                        sendFilePath = HandWritingViewHelper.mergeStrokes(sendFilePath, SimpleCommonUtils.readLocalFileContent(onlineReplyFile));
                        localReplyFilePath = HandWritingViewHelper.mergeStrokes(localReplyFilePath, SimpleCommonUtils.readLocalFileContent(localApplyReplyFile));
                        isHasLocalOpenFile = true;
                    }
                } else {
                    if (FileUtil.isFileExist(localApplyReplyFile)) {
                        isHasLocalOpenFile = true;
                        localReplyFilePath = HandWritingViewHelper.mergeStrokes(localReplyFilePath, SimpleCommonUtils.readLocalFileContent(localApplyReplyFile));
                    } else if (FileUtil.isFileExist(onlineReplyFile)) {
                        sendFilePath = HandWritingViewHelper.mergeStrokes(sendFilePath, SimpleCommonUtils.readLocalFileContent(onlineReplyFile));
                    }
                }
            }
        }
        LLog.d(TAG, "addMultiKeyBoardTextAnswer: sendReply=" + sendFilePath);
        LLog.d(TAG, "addMultiKeyBoardTextAnswer: unSendReply=" + localReplyFilePath);
        // The read-only layer is hidden when no online strokes were gathered.
        mHandWritingView.setVisibility(TextUtil.isEmpty(sendFilePath) ? GONE : VISIBLE);
        mHandWritingView.restoreToImage(sendFilePath);
        mHandWritingViewDraw.setVisibility(VISIBLE);
        String unSendReply = localReplyFilePath;
        // Posted so the width and height are read after layout; read immediately they could still
        // be 0. The unsent strokes are then fitted to that size.
        mHandWritingViewDraw.post(() -> {
            int width = mHandWritingViewDraw.getWidth();
            int height = mHandWritingViewDraw.getHeight();
            mHandWritingViewDraw.restoreToImage(HandWritingViewHelperUtil.replaceWidthAndHeight(unSendReply, width, height));
        });
        mHandWritingViewDraw.setCanDraw(true);
        setHandWritingMotionEventCallback();
        // Tells the observer (true) that unsent local strokes were loaded, so it learns of them
        // without waiting for a touch.
        if (isHasLocalOpenFile) {
            if (mStokesObserver != null) {
                mStokesObserver.onLocalStrokesChanged(true);
            }
        }
    }

    /**
     * 学生_多条文字列表答案
     */
    private void stuAddMultiKeyBoardTextAnswer(List<SimpleAnswerUrlBean> msg) {
        // A null list leaves the rows and both layers untouched.
        if (msg == null) {
            return;
        }
        int size = msg.size();
        String[] paths = new String[size];
        for (int i = 0; i < size; i++) {
            SimpleAnswerUrlBean simpleAnswerUrlBean = msg.get(i);
            // Each entry's reply is read from reply and downloadReply and merged into one stroke
            // string for the read-only layer. The drawable layer is hidden.
            String replyCopy = SimpleCommonUtils.readOnlineFileContent(simpleAnswerUrlBean.getReply(), simpleAnswerUrlBean.getDownloadReply());
            addOnceKeyBoardTextAnswer(i, i == size - 1, simpleAnswerUrlBean.getTextAnswer());
            paths[i] = replyCopy;
        }
        mHandWritingViewDraw.setVisibility(GONE);
        String keyStrokes = HandWritingViewHelper.mergeStrokes(paths);
        mHandWritingView.setVisibility(TextUtils.isEmpty(keyStrokes) ? GONE : VISIBLE);
        mHandWritingView.restoreToImage(keyStrokes);
    }

    private void addOnceKeyBoardEditAnswer(boolean isTeachEdit, int colorRes, String textAnswer) {
        OnceKeyBoardEditAnswer onceKeyBoardEditAnswer = new OnceKeyBoardEditAnswer(getContext());
        // The teacher-edit variant uses the smaller dimension and the "modified student" title;
        // the other uses the larger one and the numbered title.
        onceKeyBoardEditAnswer.initContent(colorRes,
                isTeachEdit ? R.dimen.dp_16 : R.dimen.dp_20,
                isTeachEdit ? Utils.getString(R.string.modified_student) : Utils.getString(R.string.edit_text_num, mAnswerIndex),
                R.color.color_444444, textAnswer);
        mLlSimpleKeyboardItemGroup.addView(onceKeyBoardEditAnswer);
    }

    /**
     * Returns the text of the first edit row, or "" when there is none, as in the list-only paths.
     */
    public String getTextAnswer() {
        String textAnswer = "";
        int childCount = mLlSimpleKeyboardItemGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mLlSimpleKeyboardItemGroup.getChildAt(i);
            if (childAt instanceof OnceKeyBoardEditAnswer) {
                textAnswer = ((OnceKeyBoardEditAnswer) childAt).getKeyboardTextAnswer();
                break;
            }
        }
        return textAnswer;
    }

    public HandWritingView getHandWritingView() {
        // Returns the drawable layer, not the read-only one.
        return mHandWritingViewDraw;
    }

    /**
     * Returns the strokes drawn on the drawable layer. This includes the unsent strokes loaded
     * into it, not only new drawing.
     */
    public String getReplyStokes() {
        if (mHandWritingViewDraw == null) {
            return "";
        } else {
            return mHandWritingViewDraw.getStrokes();
        }
    }

    private void setHandWritingMotionEventCallback() {
        // On each motion event, notifies the observer (false) when the strokes changed, or
        // otherwise when the layer holds any strokes. Only an unchanged, empty layer stays silent.
        mHandWritingViewDraw.setMotionEventCallback(event -> {
            if (mHandWritingViewDraw.isStrokeChange()) {
                if (mStokesObserver != null) {
                    mStokesObserver.onLocalStrokesChanged(false);
                }
            } else {
                if (!TextUtils.isEmpty(mHandWritingViewDraw.getStrokes())) {
                    if (mStokesObserver != null) {
                        mStokesObserver.onLocalStrokesChanged(false);
                    }
                }
            }
        });
    }

    /**
     * Filled from the last entry in the teacher list path. Other paths leave it as it was unless
     * setTime is called.
     */
    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }
}
