/*
 * Container for one answer slot: an 800 dp wide layout holding a vertical list of per-reply text
 * rows and two stacked handwriting views, a read-only background and a drawable overlay.
 * setContent chooses how the slot is filled. On the teacher path, downloaded replies are merged
 * into the background, the last reply's local strokes are restored into the overlay, and a motion
 * callback reports to the registered observer. On the student path, every reply's strokes are
 * merged into the background and the overlay is hidden. Depending on type, an editable row may be
 * appended, and getTextAnswer, getReplyStokes and getTime read the results back.
 */
package com.xh.stu.weiget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.OnceKeyBoardEditAnswer;
import com.xh.comm.weiget.OnceKeyBoardTextAnswer;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import java.util.List;

/**
 * 描述: 每个答案容器
 */
public class SimpleKeyboardItemGroup extends FrameLayout {

    private static final String TAG = "SimpleKeyboardItemGroup";
    private ConstraintLayout mFlSimpleKeyboardItemGroup;
    private LinearLayout mLlSimpleKeyboardItemGroup;
    private HandWritingView mHandWritingView;
    private HandWritingView mHandWritingViewDraw;
    /**
     * Index of this answer slot, passed to each text row and used in the edit row's label.
     */
    private int mAnswerIndex;


    /**
     * Single observer for local stroke changes; a later register call replaces it, and while it is
     * null no notification is sent.
     */
    private IHandWritingStokesObserver mHandWritingStokesObserver;
    //是否老师
    private boolean mIsTeacher;
    /**
     * Submission time, taken from the last reply on the teacher path or set through setTime.
     */
    private long mTime;

    public SimpleKeyboardItemGroup(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_simple_keyboard_item_group, this);
        mFlSimpleKeyboardItemGroup = findViewById(R.id.fl_simple_keyboard_item_group);
        mLlSimpleKeyboardItemGroup = findViewById(R.id.ll_simple_keyboard_item_group);
        mHandWritingView = findViewById(R.id.handwriting_keyboard_item_group);
        mHandWritingViewDraw = findViewById(R.id.handwriting_keyboard_item_group_draw);
        // The group's width is forced to 800 dp converted to pixels, whatever the inflated layout
        // declares.
        ViewGroup.LayoutParams layoutParams = mFlSimpleKeyboardItemGroup.getLayoutParams();
        layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(800.0F);
        mFlSimpleKeyboardItemGroup.setLayoutParams(layoutParams);
        // The background view only displays merged strokes; any drawing happens on the overlay.
        mHandWritingView.setCanDraw(false);
    }


    /**
     * 获取索引
     */
    public int getIndex() {
        return mAnswerIndex;
    }


    /**
     * 如果是老师点击页显示
     */
    public void setContent(boolean isTeacher, int index, List<SimpleAnswerUrlBean> replies) {
        this.mAnswerIndex = index;
        this.mIsTeacher = isTeacher;
        if (mIsTeacher) {
            addMultiKeyBoardTextAnswer(replies);
        } else {
            addMultiKeyBoardTextAnswer2(replies);

        }
    }


    /**
     * Student-side fill. Type 1 shows only an edit row holding textAnswer. Any other type shows
     * the replies, and type 4 with hasEdit also appends an edit row after them. No drawing
     * callback is attached on this path.
     */
    public void setContent(boolean hasEdit, int type, int index, List<SimpleAnswerUrlBean> replies, String textAnswer) {
        this.mAnswerIndex = index;
        this.mIsTeacher = false;

        if (type == 1) {
            addOnceKeyBoardEditAnswer(R.color.color_666666, textAnswer);
        } else {
            addMultiKeyBoardTextAnswer2(replies);
            if (type == 4 && hasEdit) {
                addOnceKeyBoardEditAnswer(R.color.comm_btn_menu_text_color, textAnswer);
            }
        }
    }


    /**
     * Appends one text row; index is the reply's position in the list and isLastIndex marks the
     * final reply.
     */
    private void addOnceKeyBoardTextAnswer(int index, boolean isLastIndex, String textAnswer) {
        OnceKeyBoardTextAnswer onceKeyBoardTextAnswerEdit = new OnceKeyBoardTextAnswer(getContext());
        onceKeyBoardTextAnswerEdit.initContent(mAnswerIndex, index, isLastIndex, textAnswer);
        mLlSimpleKeyboardItemGroup.addView(onceKeyBoardTextAnswerEdit);
    }

    //老师端答案展示
    private void addMultiKeyBoardTextAnswer(List<SimpleAnswerUrlBean> replies) {
        // The last reply is treated as this user's local answer and the earlier ones as downloaded
        // replies, so teaReplies has one slot fewer than replies. An empty list adds nothing.
        if (replies.isEmpty()) return;
        int size = replies.size();
        // Example: three replies give length 2, so replies 0 and 1 fill teaReplies and reply 2
        // supplies localReply and mTime.
        int length = size - 1;
        String[] teaReplies = new String[length];
        String localReply = "";
        SimpleAnswerUrlBean simpleAnswerUrlBean;
        for (int i = 0; i < size; i++) {
            simpleAnswerUrlBean = replies.get(i);
            // Every reply gets a text row, the last one included.
            addOnceKeyBoardTextAnswer(i, i == length, simpleAnswerUrlBean.getTextAnswer());
            if (length == i) {
                String reply = simpleAnswerUrlBean.getLocalReply();
                localReply = Utils.readLocalFileContent(reply);
                Log.d(TAG, "addMultiKeyBoardTextAnswer:  localReply=" + reply + " thisTimeReply=" + localReply);
                mTime = simpleAnswerUrlBean.getTime();
            } else {
                String reply = simpleAnswerUrlBean.getDownloadReply();
                teaReplies[i] = Utils.readLocalFileContent(reply);
                Log.d(TAG, "addMultiKeyBoardTextAnswer: downloadReply=" + reply + " teaReplies=" + teaReplies[i]);
            }
            Log.d(TAG, "答案上交时间: mTime=" + mTime);
        }
        // The background shows the merged downloaded strokes, while the overlay receives the local
        // strokes and becomes drawable, so only the overlay can be edited.
        mHandWritingView.restoreToImage(HandWritingViewHelper.mergeStrokes(teaReplies));
        mHandWritingViewDraw.restoreToImage(localReply);
        mHandWritingViewDraw.setCanDraw(true);
        mHandWritingViewDraw.setVisibility(VISIBLE);
        setHandWritingMotionEventCallback();
    }

    //学生端的答案展示
    private void addMultiKeyBoardTextAnswer2(List<SimpleAnswerUrlBean> replies) {
        // Returns early for an empty list, leaving the overlay's visibility as it was.
        if (com.xh.common.util.Utils.isListEmpty(replies)) return;
        int size = replies.size();
        String[] bgs = new String[size];
        SimpleAnswerUrlBean simpleAnswerUrlBean;
        for (int i = 0; i < size; i++) {
            simpleAnswerUrlBean = replies.get(i);
            // Each reply's strokes are read with both its reply and downloaded-reply values; bgs
            // keeps them in list order for mergeStrokes.
            String background = Utils.readOnlineFileContent(simpleAnswerUrlBean.getReply(), simpleAnswerUrlBean.getDownloadReply());
            addOnceKeyBoardTextAnswer(i, i == size - 1, simpleAnswerUrlBean.getTextAnswer());
            bgs[i] = background;
        }
        // With the overlay hidden, the student sees only the merged, read-only strokes.
        mHandWritingViewDraw.setVisibility(GONE);
        mHandWritingView.restoreToImage(HandWritingViewHelper.mergeStrokes(bgs));
    }

    private void addOnceKeyBoardEditAnswer(@ColorRes int colorId, String defaultText) {
        OnceKeyBoardEditAnswer onceKeyBoardTextAnswerEdit = new OnceKeyBoardEditAnswer(getContext());
        // The first colour comes from the caller, and the label is edit_text_num formatted with
        // mAnswerIndex.
        onceKeyBoardTextAnswerEdit.initContent(colorId, com.xh.common.util.Utils.getString(R.string.edit_text_num, mAnswerIndex), R.color.color_666666, defaultText);
        mLlSimpleKeyboardItemGroup.addView(onceKeyBoardTextAnswerEdit);
    }

    /**
     * 获取答案,根据类型
     */
    public String getTextAnswer() {
        // Returns the text of the first edit row among the rows, or an empty string when there is
        // none, as on the teacher path, which adds only text rows.
        int childCount = mLlSimpleKeyboardItemGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mLlSimpleKeyboardItemGroup.getChildAt(i);
            if (childAt instanceof OnceKeyBoardEditAnswer) {
                OnceKeyBoardEditAnswer textView = (OnceKeyBoardEditAnswer) childAt;
                return textView.getKeyboardTextAnswer();
            }
        }
        return "";
    }

    public HandWritingView getHandWritingView() {
        // Returns the drawable overlay, not the background view.
        return mHandWritingViewDraw;
    }

    /**
     * 获取简单的手写笔画
     */
    public String getReplyStokes() {
        // Reads the overlay's strokes, giving an empty string only when the overlay is null.
        return mHandWritingViewDraw == null ? "" :mHandWritingViewDraw.getStrokes();
    }

    public void registerHandWritingStokesObserver(IHandWritingStokesObserver observer) {
        this.mHandWritingStokesObserver = observer;
    }

    /**
     * 画笔回调
     */
    private void setHandWritingMotionEventCallback() {
        // On each motion event, the observer is notified if the strokes changed or, failing that,
        // if the overlay still holds any strokes. So after non-empty local strokes are restored,
        // every touch notifies.
        mHandWritingViewDraw.setMotionEventCallback(event -> {
            if (mHandWritingViewDraw.isStrokeChange()) {
                if (mHandWritingStokesObserver != null) {
                    mHandWritingStokesObserver.onLocalStrokesChanged();
                }
            } else {
                if (!TextUtils.isEmpty(mHandWritingViewDraw.getStrokes())) {
                    if (mHandWritingStokesObserver != null) {
                        mHandWritingStokesObserver.onLocalStrokesChanged();
                    }
                }
            }
        });
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

}
