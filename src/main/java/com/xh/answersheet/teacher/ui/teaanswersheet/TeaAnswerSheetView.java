/*
 * A FrameLayout that hosts a teacher's answer-sheet editor: a RecyclerView of topic and question
 * items, with a header and a footer whose layouts and adapter come from the current State object
 * (create or edit mode). setState swaps that object, keeps its changed flag, rebuilds the header
 * and footer and rebinds the adapter. setAnswerSheet(AnswerCard) is the entry that converts a card
 * into a sheet. Clicks route to adding topics, renumbering, switching modes, cancelling or saving.
 * Saving first uploads files through ImageUpTask, then converts the sheet back into an AnswerCard,
 * sends it through CreateAnswerCardModel and reports the result to OnEditCallBack.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.AnswerCardConfig;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.entity.BaseItemEntity;
import com.xh.answersheet.common.widget.entity.TitleItemEntity;
import com.xh.answersheet.http.CreateAnswerCardModel;
import com.xh.answersheet.http.bean.shared.AnswerCard;
import com.xh.answersheet.teacher.bean.QuestionIndexBean;
import com.xh.answersheet.teacher.bean.QuestionTypeBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.TeaCreateAnswerSheetAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.AnswerSheet;
import com.xh.answersheet.teacher.ui.teaanswersheet.state.State;
import com.xh.answersheet.teacher.ui.teaanswersheet.state.StateCreate;
import com.xh.answersheet.teacher.ui.teaanswersheet.state.StateEdit;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.KeyBoardScrollUtil;
import com.xh.answersheet.teacher.utils.AnswerSheetHelper;
import com.xh.answersheet.teacher.adapter.AnswerSheetListMenuAdapter;
import com.xh.answersheet.teacher.utils.AnswerSheetPopupWindowUtils;
import com.xh.answersheet.teacher.utils.ImageUpTask;
import com.xh.answersheet.teacher.widget.QuestionIndexDialog;
import com.xh.answersheet.teacher.widget.QuestionTypeCreateDialog;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.stu.answer.AnswerCardResBean;
import com.xh.xhcore.common.util.XHActivityUtil;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 老师创建答题卡
 */
public class TeaAnswerSheetView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "TeaAnswerSheetView";
    private AnswerSheet answerSheet;
    private RecyclerView recyclerView;
    private BaseMultiItemQuickAdapter adapter;
    private TextView tvSave;
    public final static int STATE_CREATE = 0;
    public final static int STATE_EDIT = 1;
    /**
     * Current mode object, set only by setState; clicks, saving, cancel and hasChanged all read it
     * without a null check, so setState must run first.
     */
    private State mState;
    private ViewGroup header;
    private ViewGroup footer;
    /**
     * When false (an existing card), cancel and hasChanged prompt to save pending edits, and
     * setChangeTopicNumber never records renumbering.
     */
    protected boolean isCreate = true;
    protected boolean mIsDocHomework = false;//是否是文档作业
    /**
     * Set only through setChangeTopicNumber, so it can be true only while editing an existing
     * card; createAnswerCard passes it on with the save request.
     */
    private boolean changeTopicNumber;
    /**
     * Null for a new card; after a successful save it holds the id from the response, so a later
     * save targets the same card.
     */
    private String cardId;
    public void setCreate(boolean create) {
        isCreate = create;
    }

    /**
     * The chained constructor inflates the layout first, so isCreate is still true during
     * inflation and is overwritten afterwards, before setState reads it.
     */
    public TeaAnswerSheetView(Context context, boolean create) {
        this(context, null);
        isCreate = create;
    }

    public TeaAnswerSheetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeaAnswerSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_tea_answer_sheet, this);
        header = findViewById(R.id.fl_header);
        footer = findViewById(R.id.fl_footer);
        recyclerView = findViewById(R.id.rv_tea_answer_sheet);
        // 按条目类型设置复用池大小
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Per-view-type recycle limits: type 0 keeps up to 6 spare holders, and types 1 to 3 keep
        // up to 15 each.
        recycledViewPool.setMaxRecycledViews(0, 6);
        recycledViewPool.setMaxRecycledViews(1, 15);
        recycledViewPool.setMaxRecycledViews(2, 15);
        recycledViewPool.setMaxRecycledViews(3, 15);
        recyclerView.setRecycledViewPool(recycledViewPool);
    }

    /**
     * Carries the old state's changed flag into the new one, so switching between create and edit
     * mode keeps unsaved edits marked. mState is assigned before initHeader, initFooter and
     * setAnswerSheet because all three delegate to it. Before any sheet is set, answerSheet is
     * null and only the header and footer are built.
     */
    public void setState(int state) {
        boolean changed = false;
        if (mState != null) {
            changed = mState.isChanged();
        }
        if (state == STATE_CREATE) {
            mState = new StateCreate(this, isCreate, editCallBack);
        } else {
            mState = new StateEdit(this, editCallBack);
        }
        mState.setChanged(changed);
        mState.setChangeListener(new State.ChangeListener() {
            @Override
            public void onChange(boolean hasChange) {
                updateSaveBtn(hasChange);
            }
        });
        // 初始化头部、尾部的布局
        initHeader(header);
        initFooter(footer);
        setAnswerSheet(answerSheet);
        if (state == STATE_CREATE) {
            // The save button is looked up only in create mode. For an existing card with no
            // pending edits it starts disabled; updateSaveBtn dereferences this field.
            tvSave = findViewById(R.id.tvSave);
            if (!isCreate && !mState.isChanged()) {
                updateSaveBtn(false);
            }
        }
    }

    private void initHeader(ViewGroup group) {
        mState.initHeader(group);
    }

    private void initFooter(ViewGroup group) {
        mState.initFooter(group);
    }

    private BaseMultiItemQuickAdapter getAdapter(List<MultiItemEntity> data) {
        return mState.getAdapter(data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_header_add) {
            addScanTopic(v);
        } else if (id == R.id.tv_header_cancel) {
            cancel();
        } else if (id == R.id.tvSetIndex) {
            // When AnswerCardConfig disallows options, the set-index button acts as cancel.
            if(AnswerCardConfig.canOption()){
               setIndex();
            }else {
                cancel();
            }
        } else if (id == R.id.tvEdit) {
            setState(STATE_EDIT);
        } else if (id == R.id.tvSave) {
            saveAnswerCard();
        } else if (id == R.id.tv_header_edit_complete) {
            setState(STATE_CREATE);
        }
        // Runs after whichever branch handled the click, including clicks with unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The progress dialog covers the file uploads. If any upload fails, the dialog is simply
     * hidden and nothing is converted or sent.
     */
    private void saveAnswerCard() {
        CommonDialogHelper.getInstance().showProgress(true);
        //先处理有文件需要上传的情况
        new ImageUpTask(answerSheet.getDataList(), new ImageUpTask.OnAllResultListener() {
            @Override
            public void allTaskCompletion(boolean hasFailed) {
                CommonDialogHelper.getInstance().hideProgress();
                if(!hasFailed) {
                    AnswerCard answerCard = AnswerSheetHelper.answerSheetToAnswerCard(answerSheet);
                    createAnswerCard(answerCard, changeTopicNumber);
                }
            }
        }).startFile();
    }

    private void cancel() {
        // Only an existing card with pending edits asks about saving; a new card closes at once
        // even if it was changed.
        if (mState.isChanged() && !isCreate) {
            showSaveTip();
        } else {
            hide();
        }
    }

    protected void hide() {
        KeyboardUtils.hideSoftInput(this);
        ViewUtil.removeFromParent(this);
        // onHide fires only when AnswerCardConfig allows options and a callback is set; the view
        // is detached either way.
        if(AnswerCardConfig.canOption() && editCallBack != null){
            editCallBack.onHide();
        }
    }

    private void showSaveTip() {
        CommonDialogHelper.getInstance().setMsgContent("是否保存对答题卡的修改")
                .setFirstButtonText("不保存")
                .setSecButtonText("保存")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // Clears the flag before hiding, so the discarded edits no longer count as
                        // pending.
                        mState.setChanged(false);
                        hide();
                    }

                    @Override
                    public void secButtonClick() {
                        saveAnswerCard();
                    }
                }).show(false);
    }

    /**
     * Builds one QuestionIndexBean per topic that has sub-items, for the renumbering dialog. The
     * start number comes from the first sub-item, or from the second when the first has item type
     * 9, and the end number comes from the last sub-item. For example, a topic whose items are
     * numbered 5 to 8 gives behindIndex 5 and frontIndex 8.
     */
    private void setIndex() {
        if (getScanTopicList().size() == 0) {
            ToastUtils.showShort("请添加题目");
            return;
        }
        List<QuestionIndexBean> indexDate = new ArrayList<>();
        for (TitleItemEntity item : getScanTopicList()) {
            List<BaseItemEntity> subItems = item.getSubItems();
            if (subItems.size() == 0) {
                continue;
            }
            QuestionIndexBean index = new QuestionIndexBean();
            index.setTitle(item.getTopicTitle());
            int offset = 0;
            if (subItems.get(0).getItemType() == 9) {
                offset = 1;
            }
            index.setBehindIndex(subItems.get(offset).getNumber());
            index.setFrontIndex(subItems.get(subItems.size() - 1).getNumber());
            index.setCount(AnswerSheetUtils.getTopicNum(item));
            indexDate.add(index);
        }
        AnswerSheetPopupWindowUtils.getInstance().showQuestionIndexSetting(indexDate, AnswerCardConfig.getNumberSet(),
                new QuestionIndexDialog.IQuestionIndexCallback() {
                    @Override
                    public void onSubmit(List<QuestionIndexBean> questionIndexDate, int numberSet) {
                        // Rebuilt with the same "has sub-items" filter as indexDate, so entry i of
                        // the dialog result lines up with titleList entry i.
                        List<TitleItemEntity> titleList = new ArrayList<>();
                        for (TitleItemEntity title : getScanTopicList()) {
                            if (title.getSubItems().size() > 0) {
                                titleList.add(title);
                            }
                        }
                        for (int i = 0; i < questionIndexDate.size(); i++) {
                            int offset2 = 0;
                            TitleItemEntity titleItemEntity = titleList.get(i);
                            BaseItemEntity baseItem;
                            // Group counter starting one below the new start number. It is
                            // incremented wherever AnswerSheetUtils.needAddIndex reports a new
                            // index at j, then handed to setGroupNumber for that item.
                            offset2 = questionIndexDate.get(i).getBehindIndex() - 1;

                            int offset = 0;
                            if (titleItemEntity.getSubItems().size() > 0) {
                                int first = ((BaseItemEntity) titleItemEntity.getSubItems().get(0)).getItemType() == 9 ? 1 : 0;
                                baseItem = (BaseItemEntity) titleItemEntity.getSubItems().get(first);
                                // Shift between the new start and the current start. For example,
                                // a topic currently starting at 5 with a new start of 11 gives
                                // offset 6, so items 5, 6, 7 become 11, 12, 13. Type 9 items are
                                // skipped and keep their number.
                                offset = questionIndexDate.get(i).getBehindIndex() - baseItem.getNumber();
                            }
                            for (int j = 0; j < titleItemEntity.getSubItems().size(); j++) {
                                if (((BaseItemEntity) titleItemEntity.getSubItems().get(j)).getItemType() == 9) {
                                    continue;
                                }
                                baseItem = (BaseItemEntity) titleItemEntity.getSubItems().get(j);
                                baseItem.setNumber(baseItem.getNumber() + offset);
                                if (AnswerSheetUtils.needAddIndex(titleItemEntity.getSubItems(), j)) {
                                    offset2++;
                                }
                                AnswerSheetUtils.setGroupNumber(titleItemEntity.getSubItems(), j, offset2);
                            }
                        }
                        // After every topic is shifted, the list is redrawn, the chosen numbering
                        // setting is stored, marks are recomputed and the sheet is flagged as
                        // changed.
                        adapter.notifyDataSetChanged();
                        AnswerCardConfig.setNumberSet(numberSet);
                        AnswerSheetUtils.updateAllMark(adapter.getData());
                        mState.setChanged(true);
                    }
                });
    }

    /**
     * Adapter data also holds the expanded sub-item entities, so only topic entries are kept, in
     * list order.
     */
    private List<TitleItemEntity> getScanTopicList() {
        List<TitleItemEntity> scanTopicList = new ArrayList<>();
        for (Object data : adapter.getData()) {
            if (data instanceof TitleItemEntity) {
                scanTopicList.add((TitleItemEntity) data);
            }
        }
        return scanTopicList;
    }

    private void addScanTopic(View view) {
        // The cap is checked by equality with 200; any other total lets the menu open.
        if (AnswerSheetUtils.getTotalNum(adapter.getData()) == 200) {
            ToastUtils.showShort("最多创建200道题目");
            return;
        }
        // The menu index means different things by mode. For document homework, 0 is choice and 1
        // is judge. Otherwise, 0 is choice, 1 is completion, 2 is judge and any other value is
        // simple answer. The same index picks both the dialog below and the entity built in
        // onSubmit, so both branches must stay aligned.
        AnswerSheetPopupWindowUtils.getInstance().showAddQuestionType(mIsDocHomework, new AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick() {
            @Override
            public void itemClick(int type) {
                QuestionTypeCreateDialog.IQuestionTypeCallback callback = new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                    @Override
                    public void onSubmit(QuestionTypeBean bean) {

                        TitleItemEntity newTopic = null;
                        if (mIsDocHomework) {//文档作业
                            if (type == 0) {//选择
                                newTopic = AnswerSheetHelper.createChoiceEntity(answerSheet, bean);
                            } else if (type == 1) {//判断
                                newTopic = AnswerSheetHelper.createJudgeEntity(answerSheet, bean);
                            }
                        } else {
                            if (type == 0) {//选择
                                newTopic = AnswerSheetHelper.createChoiceEntity(answerSheet, bean);
                            } else if (type == 1) {//填空
                                newTopic = AnswerSheetHelper.createNewCompletionEntity(answerSheet, bean);
                            } else if (type == 2) {//判断
                                newTopic = AnswerSheetHelper.createJudgeEntity(answerSheet, bean);
                            } else {//简答
                                newTopic = AnswerSheetHelper.createSimpleEntity(answerSheet, bean);
                            }
                        }
                        // A false result from the limit check drops the new topic without touching
                        // the list.
                        if(!AnswerCardConfig.checkLimitNumber(newTopic.getTopicType(),adapter.getData(),bean.getQuestionCountInt())){
                            return;
                        }
                        // This is the adapter that setAnswerSheet bound. After the append,
                        // expandAll shows the new sub-items, resetNumber renumbers every item
                        // across all topics and updateAllMark recomputes marks before the redraw.
                        BaseMultiItemQuickAdapter headerAdapter = (BaseMultiItemQuickAdapter) recyclerView.getAdapter();
                        headerAdapter.addData(newTopic);
                        headerAdapter.expandAll();
                        AnswerSheetUtils.resetNumber(headerAdapter.getData());
                        AnswerSheetUtils.updateAllMark(headerAdapter.getData());
                        headerAdapter.notifyDataSetChanged();
                        mState.updateSubtitle();
                        mState.setChanged(true);
                        // Records renumbering, which takes effect only for existing cards.
                        setChangeTopicNumber(true);
                    }
                };
                if (mIsDocHomework) {//文档作业
                    if (type == 0) {//选择
                        AnswerSheetPopupWindowUtils.getInstance().showChoiceDialog(null, callback);
                    } else if (type == 1) {//判断
                        AnswerSheetPopupWindowUtils.getInstance().showJudgeDialog(null, callback);
                    }
                } else {
                    if (type == 0) {//选择
                        AnswerSheetPopupWindowUtils.getInstance().showChoiceDialog(null, callback);
                    } else if (type == 1) {//填空
                        AnswerSheetPopupWindowUtils.getInstance().showComplementDialog(null, callback);
                    } else if (type == 2) {//判断
                        AnswerSheetPopupWindowUtils.getInstance().showJudgeDialog(null, callback);
                    } else {//简答
                        AnswerSheetPopupWindowUtils.getInstance().showSimpleDialog(null, 0, callback);
                    }
                }
            }
        }, view, header);
    }

    private void createAnswerCard(AnswerCard answerCard,boolean changeTopicNumber) {
        // Saving is refused until every choice and judge item has an answer; the single-button
        // dialog only informs the user, and its handlers are empty.
        if (!AnswerSheetUtils.isSetAllAnswer(adapter.getData())) {
            CommonDialogHelper.getInstance().setMsgContent("<font color='#3A3A3A'>" +
                            "选择题判断题答案全部<br>录入后才可以保存哦</font>")
                    .setFirstButtonText("去设答案")
                    .setSingleLine(false)
                    .setContentSize(22)
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {

                        }

                        @Override
                        public void secButtonClick() {

                        }
                    })
                    .showSingleDialog();
            return;
        }
        // Disabled while the request runs to block duplicate submissions; onFailed enables it
        // again.
        updateSaveBtn(false);

        answerCard.setAnswerCardId(cardId);
        CreateAnswerCardModel createAnswerCardModel = new CreateAnswerCardModel();
        createAnswerCardModel.createAnswerCard(answerCard, changeTopicNumber, new CreateAnswerCardModel.Callback() {
            @Override
            public void onSuccess(AnswerCardResBean.Card response) {
                // On success the changed flag is cleared and the view is hidden before the caller
                // is notified. The returned id replaces cardId and is also stored in
                // AnswerCardConfig.
                mState.setChanged(false);
                updateSaveBtn(false);
                hide();
                cardId = response.getAnswerCardId();
                AnswerCardConfig.setCardId(cardId);
                if (editCallBack != null) {
                    editCallBack.onSaveCallBack(isCreate, response.getAnswerCardId());
                }
                //题号有变更时发出更新通知，并提示退出后重新打开
                if(RoleJudgmentHelper.getInstance().isCourseMakerCenter() && changeTopicNumber){
                    ContextMessage.sendMsg("action_tea_course_maker_update_answer_card_number",null);
                    CommonDialogHelper.getInstance().setSingleLine(false).setMsgContent("<font color='#333333' font-size='24px'>作业已产生新版本，即将退出，可重新打开</font>")
                            .setFirstButtonText("好的，我知道了")
                            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                                @Override
                                public void firstButtonClick() {
                                    XHActivityUtil.finish(getContext());
                                }

                                @Override
                                public void secButtonClick() {

                                }
                            }).showSingleDialog(false);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                ToastUtils.showShort(message);
                updateSaveBtn(true);
            }
        });
    }

    /**
     * False disables the button with a grey background; true enables it with the menu text colour.
     */
    private void updateSaveBtn(boolean change) {
        if (!change) {
            tvSave.setEnabled(false);
            tvSave.setBackgroundColor(0xFFCCCCCC);
        } else {
            tvSave.setEnabled(true);
            tvSave.setBackgroundColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        }
    }

    public AnswerSheet getAnswerSheet() {
        return answerSheet;
    }

    /**
     * A null sheet is ignored and the previous one stays. Each call asks the current state for a
     * new adapter, so setState must have run first. KeyBoardScrollUtil is bound to the list here
     * and cleared in onDetachedFromWindow.
     */
    public void setAnswerSheet(AnswerSheet sheet) {
        if (sheet == null) {
            return;
        }
        answerSheet = sheet;
        adapter = getAdapter(answerSheet.getDataList());
        KeyBoardScrollUtil.getInstance().init(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.expandAll();
    }

    public void setAnswerSheet(AnswerCard answerCard) {
        // cardId and AnswerCardConfig are updated before setState, and the state exists before
        // conversion, so the new data binds to a create-mode adapter. A null card means a new
        // sheet with no card id.
        cardId = answerCard != null ? answerCard.getAnswerCardId() : null;
        AnswerCardConfig.setCardId(cardId);
        setState(STATE_CREATE);
        if (answerCard != null) {
            setAnswerSheet(AnswerSheetHelper.answerCardToAnswerSheet(answerCard));
        }
    }

    /**
     * Returns true when the adapter's onBack reports it handled the request, or when an existing
     * card has pending edits, in which case the save prompt is shown. A new card returns false
     * even if it was edited.
     */
    public boolean hasChanged() {
        if (adapter != null && adapter instanceof TeaCreateAnswerSheetAdapter &&
                ((TeaCreateAnswerSheetAdapter) adapter).onBack()) {
            return true;
        }
        boolean changed = mState.isChanged();
        if (changed && !isCreate) {
            showSaveTip();
        }
        return changed && !isCreate;
    }

    public void setChanged(boolean changed) {
        mState.setChanged(changed);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyBoardScrollUtil.getInstance().clearAll();
    }

    /**
     * May be null; every direct use here is guarded, and it is also handed to each State object.
     */
    protected OnEditCallBack editCallBack;

    public void setOnEditCallBack(OnEditCallBack onEditCallBack) {
        this.editCallBack = onEditCallBack;
    }

    public interface OnEditCallBack {

        void onSaveCallBack(boolean create, String cardId);

        void onHide();

        void onDelete();

        void checkAnswerCardEdit(Consumer<Boolean> consumer);
    }

    public void setChangeTopicNumber(boolean changeTopicNumber) {
        // The flag stays false for new cards whatever is passed.
        this.changeTopicNumber = changeTopicNumber && !isCreate;
    }

}
