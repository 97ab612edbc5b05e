/*
 * Shows a quick-choice answer sheet as a list of rows of several types, and converts the sheet's
 * selections to and from a packed long. The rows keep a fixed order. Numbered questions with four
 * options each come first. They may be followed by a ranking block: one score row, then name rows
 * that hold up to three names each. getSubjectItems, isAllSelected and getBitContent read only
 * that leading run of questions, while addRankInfo and clearRankInfo add or cut the block after
 * it. saveBitContent keeps the encoded selections in bitContent so that restoreBitContent can
 * write them back through setSelectInfo. Subclasses decide how each option cell looks through
 * setChoice.
 */
package com.xh.quickchoice.common.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.SelectorAnswerBitContent;
import com.xh.quickchoice.common.bean.NameItem;
import com.xh.quickchoice.common.bean.ScoreItem;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.common.bean.SubjectItem;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickChoiceAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Row types. Each value is both the item's getItemType() and its view type, and it picks the
     * layout registered in the constructor.
     */
    public static final int TYPE_CHOICE = 1;

    public static final int TYPE_SCORE = 2;

    public static final int TYPE_NAME = 3;

    /**
     * Display modes kept by setMode; this class only stores the value.
     */
    public static final int MODE_EDIT = 1;

    public static final int MODE_SELECT = 2;

    public static final int MODE_RESULT = 3;

    public static final int MODE_AUTO = 4;


    protected int mode = MODE_EDIT;
    //是否拥有所有答案
    public boolean hasAnswer = false;

    //存储本地答案
    protected long bitContent;

    /**
     * Read once at construction; fillChoiceItem still checks the assistant role on every bind.
     */
    protected boolean isTeacher;

    public QuickChoiceAdapter() {
        // No list is passed in; rows are added to getData() afterwards, and addRankInfo appends to
        // it directly.
        super(null);
        addItemType(TYPE_CHOICE, R.layout.quick_choice_item);
        addItemType(TYPE_SCORE, R.layout.quick_choice_score_item);
        addItemType(TYPE_NAME, R.layout.quick_choice_name_item);
        isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int type = item.getItemType();
        switch (type) {
            case TYPE_CHOICE:
                fillChoiceItem(helper, item);
                break;
            case TYPE_SCORE:
                fillScoreItem(helper, item);
                break;
            case TYPE_NAME:
                fillNameItem(helper, item);
                break;
            // Types without a registered layout get no binding here.
            default:
                break;
        }
    }

    protected abstract void setChoice(String extra, TextView textView, SubjectItem.ChoiceItem info);

    protected void setTvWhite(TextView textView) {
        textView.setTextColor(0xffffffff);
    }

    protected void setTvGray(TextView textView) {
        // The 0x88 alpha byte makes this grey partly transparent.
        textView.setTextColor(0x88aaaaaa);
    }

    protected void setTvGreen(TextView textView) {
        textView.setTextColor(0xff66c23a);
    }

    /**
     * 生成从 start 开始编号的 items 道题，每题四个选项
     *
     * @param items
     */
    public List<MultiItemEntity> initSubjectData(int start, int items) {
        List<MultiItemEntity> datas = new ArrayList<>();
        // Example: start 5 and items 3 give questions numbered 5, 6 and 7, each with four
        // unselected options. The list is returned, not added to the adapter.
        for (int x = 0; x < items; x++) {
            SubjectItem subjectItem = new SubjectItem();
            subjectItem.setIndex(x + start);
            subjectItem.setChoiceItems(new ArrayList<SubjectItem.ChoiceItem>());

            // Four options are created because getBitContent and fillChoiceItem address options A
            // to D by position.
            for (int y = 0; y < 4; y++) {
                //填充
                subjectItem.getChoiceItems().add(new SubjectItem.ChoiceItem());
            }
            datas.add(subjectItem);
        }
        return datas;
    }


    /***
     * 新建一道带四个选项的题目
     *
     * @param index
     * @return
     */
    protected SubjectItem newSubject(int index) {
        SubjectItem subjectItem = new SubjectItem();
        subjectItem.setIndex(index);
        subjectItem.setChoiceItems(new ArrayList<SubjectItem.ChoiceItem>());

        for (int y = 0; y < 4; y++) {
            //填充
            subjectItem.getChoiceItems().add(new SubjectItem.ChoiceItem());
        }
        return subjectItem;
    }


    public List<SubjectItem> getSubjectItems() {
        List<SubjectItem> subjectItems = new ArrayList<>();

        List<MultiItemEntity> items = getData();
        for (MultiItemEntity item : items) {
            // Stops at the first row that is not a question, so a question placed after the
            // ranking block is never counted.
            if (item.getItemType() == TYPE_CHOICE) {
                subjectItems.add((SubjectItem) item);
            } else {
                return subjectItems;
            }
        }
        return subjectItems;
    }

    /***
     * 是否都选择了选项
     *
     * @return
     */
    public boolean isAllSelected() {
        List<SubjectItem> subjectItems = getSubjectItems();
        for (SubjectItem item : subjectItems) {
            // A question passes when at least one option is selected; an empty question list
            // yields true.
            boolean isOk = false;
            List<SubjectItem.ChoiceItem> choices = item.getChoiceItems();
            for (SubjectItem.ChoiceItem choiceItem : choices) {
                isOk |= choiceItem.isSelected();
            }
            if (!isOk) {
                return false;
            }
        }
        return true;
    }

    protected void addRankInfo(ScoreStuBean info) {
        //排行榜
        ScoreItem scoreItem = new ScoreItem();
        // The score row heads the block and is added even when no names follow it.
        scoreItem.setScore(info.getScore());
        getData().add(scoreItem);

        List<String> names = info.getStudentNames();
        // Falls back to the second name list; if both lists are null, only the score row is added.
        if (names == null) {
            names = info.getNames();
        }
        if (names == null) {
            return;
        }
        NameItem nameItem = null;
        for (int x = 0; x < names.size(); x++) {
            String item = names.get(x);
            // Names fill rows of three, and a new NameItem starts at each multiple of three. With
            // five names the rows are (n0, n1, n2) and (n3, n4, empty).
            int i = x % 3;
            switch (i) {
                case 0:
                    nameItem = new NameItem();
                    nameItem.setName1(item);
                    getData().add(nameItem);
                    break;
                case 1:
                    nameItem.setName2(item);
                    break;
                case 2:
                    nameItem.setName3(item);
                    break;
            }
        }
    }


    public long getBitContent() {
        char[] extras = {'A', 'B', 'C', 'D'};
        // The encoder is sized to the number of leading questions; data index x equals the
        // question index because questions come first.
        SelectorAnswerBitContent selectorAnswerBitContent = new SelectorAnswerBitContent(getSubjectItems().size());
        int count = 0;
        for (int x = 0; x < getData().size(); x++) {
            MultiItemEntity itemEntity = getData().get(x);
            int type = itemEntity.getItemType();
            if (type != TYPE_CHOICE) {
                break;
            }
            SubjectItem subjectItem = (SubjectItem) getData().get(x);
            List<SubjectItem.ChoiceItem> items = subjectItem.getChoiceItems();
            StringBuilder builder = new StringBuilder();
            // Selected options become letters. Selecting A and C builds ",A,C", which is trimmed
            // to "A,C" and split into ["A","C"].
            for (int y = 0; y < items.size(); y++) {
                SubjectItem.ChoiceItem choiceItem = items.get(y);
                if (choiceItem.isSelected()) {
                    builder.append(",").append(extras[y]);
                }
            }
            if (builder.length() == 0) {
                // Unanswered questions are still put, so each question keeps its own position in
                // the encoding.
                selectorAnswerBitContent.put(x);
            } else {
                count++;
                String extra = builder.toString();
                extra = extra.substring(1);
                selectorAnswerBitContent.put(x, extra.split(","));
            }
        }
        // hasAnswer is set on every call and is true only when every question has at least one
        // selection.
        hasAnswer = count == getSubjectItems().size();
        return selectorAnswerBitContent.getContent();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's own type is the view type, and position is used directly as an index into
        // getData().
        return getData().get(position).getItemType();
    }

    private void fillNameItem(BaseViewHolder helper, MultiItemEntity item) {
        TextView tvName1 = helper.getView(R.id.tvName1);
        TextView tvName2 = helper.getView(R.id.tvName2);
        TextView tvName3 = helper.getView(R.id.tvName3);
        NameItem nameItem = (NameItem) item;

        tvName1.setText(nameItem.getName1());
        tvName2.setText(nameItem.getName2());
        tvName3.setText(nameItem.getName3());
    }

    private void fillScoreItem(BaseViewHolder helper, MultiItemEntity item) {
        TextView tvScore = helper.getView(R.id.tvScore);
        ScoreItem scoreItem = (ScoreItem) item;
        // Appending "" turns the number into text; an int passed to setText would be read as a
        // string resource id.
        tvScore.setText(scoreItem.getScore() + "");
    }

    protected void fillChoiceItem(BaseViewHolder helper, MultiItemEntity item) {
        TextView tvIndex = helper.getView(R.id.tvIndex);
        TextView tvA = helper.getView(R.id.tvA);
        TextView tvB = helper.getView(R.id.tvB);
        TextView tvC = helper.getView(R.id.tvC);
        TextView tvD = helper.getView(R.id.tvD);
        CircleProgressBar circleBar = (CircleProgressBar) helper.getView(R.id.circleProrBar);
        SubjectItem subjectItem = (SubjectItem) item;
        tvIndex.setText(subjectItem.getIndex() + "");
        // Only teacher or assistant clients see the progress ring; others always get a grey index
        // and no ring.
        if (isTeacher || RoleJudgmentHelper.getInstance().isAssistant()) {
            circleBar.setMax(1000);
            // Progress is a fraction scaled to a 1000-step ring, so 0.35 becomes 350. A value that
            // truncates to 0 hides the ring.
            int process = (int) (subjectItem.getProgress() * circleBar.getMax());
            if (process > 0) {
                tvIndex.setTextColor(0xff666666);
                circleBar.setVisibility(View.VISIBLE);
                circleBar.setProgress(process);
            } else {
                tvIndex.setTextColor(0xffcccccc);
                circleBar.setVisibility(View.GONE);
            }
        } else {
            tvIndex.setTextColor(0xffcccccc);
            circleBar.setVisibility(View.GONE);
        }

        // Each question must hold at least four options, because positions 0 to 3 are read
        // directly.
        setChoice("A", tvA, subjectItem.getChoiceItems().get(0));
        setChoice("B", tvB, subjectItem.getChoiceItems().get(1));
        setChoice("C", tvC, subjectItem.getChoiceItems().get(2));
        setChoice("D", tvD, subjectItem.getChoiceItems().get(3));

    }

    /***
     * 保存本地答案,等下恢复答案
     */
    public void saveBitContent() {
        // Encodes the current selections and keeps them for restoreBitContent.
        bitContent = getBitContent();
        LogUtils.e("cb", "答案是：" + bitContent);
    }

    public void restoreBitContent() {
        // Restores once and then resets to 0. A second call leaves the list unchanged, because
        // setSelectInfo returns early on 0.
        setSelectInfo(bitContent);
        bitContent = 0;
    }

    public void setSelectInfo(long answer) {
        setSelectInfo(answer, false);
    }

    public void setSelectInfo(long answer, boolean showRightAnswer) {
        // 0 means there is nothing to apply, so the current selections stay as they are.
        if (answer == 0) {
            return;
        }
        List<List<Integer>> answers = SelectorAnswerBitContent.getAnswerList(answer);
        List<SubjectItem> subjectItems = getSubjectItems();
        // Answers for a different number of questions are dropped entirely rather than applied in
        // part.
        if (answers.size() != subjectItems.size()) {
            return;
        }
        for (int x = 0; x < subjectItems.size(); x++) {
            for (int y = 0; y < subjectItems.get(x).getChoiceItems().size(); y++) {
                // Existing selections are cleared first so the decoded answer replaces them
                // completely. Each decoded value is an option position.
                subjectItems.get(x).getChoiceItems().get(y).setSelected(false);
            }
            for (int z = 0; z < answers.get(x).size(); z++) {
                subjectItems.get(x).getChoiceItems().get(answers.get(x).get(z)).setSelected(true);
                if (showRightAnswer) {
                    // With showRightAnswer, the chosen options are also flagged as answers; this
                    // method only sets that flag and never clears it.
                    subjectItems.get(x).getChoiceItems().get(answers.get(x).get(z)).setAnswer(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    protected void clearRankInfo() {
        // Looks for the first score row, which starts the ranking block. If none is found,
        // removeIndex stays 0 and nothing is removed.
        int removeIndex = 0;
        for (int index = 0; index < getData().size(); index++) {
            int type = getData().get(index).getItemType();
            if (type == TYPE_SCORE) {
                removeIndex = index;
                break;
            }
        }
        if (removeIndex != 0) {
            int size = getData().size();
            // Removing at the same index size - removeIndex times drops every row from there to
            // the end. For example, 10 rows with the score at 6 lose 4 rows. No notify call is
            // made here.
            for (int i = removeIndex; i < size; i++) {
                getData().remove(removeIndex);
            }
        }
    }

}
