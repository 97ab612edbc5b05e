/*
 * Lists students in three row kinds: present students with scores, a hint row with a count, and
 * absent students. It also tracks a single checked row. setItemChecked marks rows in a
 * position-to-flag map that convert reads when painting backgrounds. getStuPosition converts the
 * checked row back to an index that excludes header rows. getCheckedPosition steps to a
 * neighbouring row and skips the hint row.
 */
package com.xh.classrecord.common;

import android.util.SparseArray;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.classrecord.common.bean.StuNoCome;
import com.xh.classrecord.common.bean.StuNoComeHint;
import com.xh.classrecord.common.bean.StuScoreInfo;
import com.xh.classrecord_module.R;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.util.List;

public class StuScoreInfoAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_COME = 0;

    public static final int TYPE_NO_COME_HINT = 1;
    public static final int TYPE_NO_COME = 2;
    /**
     * Adapter position of the currently checked row, or -1 when none has been checked.
     */
    private int mLastCheckedPosition = -1;
    private SparseArray<Boolean> mBooleanArray = new SparseArray<>();
    /**
     * Copied from the most recently bound hint row; getStuPosition uses it to decide how many
     * header rows precede an unanswered student.
     */
    private boolean isShowLine = false;

    public StuScoreInfoAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_COME, R.layout.item_stu_score);
        addItemType(TYPE_NO_COME_HINT, R.layout.item_stu_no_come_hint);
        addItemType(TYPE_NO_COME, R.layout.item_stu_no_come);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        switch (helper.getItemViewType()) {
            case TYPE_COME:
                StuScoreInfo stuScoreInfo = (StuScoreInfo) multiItemEntity;
                setStuDetail((TextView) helper.getView(R.id.tvStuName),
                        (TextView) helper.getView(R.id.tvStuScore),
                        stuScoreInfo.getStuName(),
                        stuScoreInfo.getScore(),stuScoreInfo.getStatus());
                // Present rows use background 0 (transparent) when not checked; absent rows pass
                // their own colour instead.
                setSelectBg(helper, 0);
                break;
            case TYPE_NO_COME_HINT:
                StuNoComeHint stuNoComeHint = (StuNoComeHint) multiItemEntity;
                TextView tvStuCount = helper.getView(R.id.tvStuCount);
                tvStuCount.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                helper.setText(R.id.tvStuCount, stuNoComeHint.getCount());
                isShowLine = stuNoComeHint.isShowLine();
                helper.setGone(R.id.vv_line,stuNoComeHint.isShowLine());
                break;
            case TYPE_NO_COME:
                StuNoCome stuNoCome = (StuNoCome) multiItemEntity;
                setStuDetail((TextView) helper.getView(R.id.tv_no_come_name),
                        (TextView) helper.getView(R.id.tvStuScore),
                        stuNoCome.getStuName(),
                        stuNoCome.getScore(),stuNoCome.getStatus());
                setSelectBg(helper, 0x3f000000);
                break;
        }
    }

    /**
     * A score is shown only when status is 1 and a score exists; every other case blanks the text,
     * so a recycled row never keeps an old score.
     */
    private void setStuDetail(TextView tvStuName, TextView tvStuScore, String stuName, Integer stuScore, int stuStatus) {
        tvStuName.setText(stuName);
        if (stuStatus == 1){
            if (stuScore != null){
                tvStuScore.setText(stuScore + "");
            }else{
                tvStuScore.setText("");
            }
        }else {
            tvStuScore.setText("");
        }
        tvStuScore.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
    }

    private void setSelectBg(BaseViewHolder viewHolder, int realBg) {
        // Checked state is looked up by adapter position, defaulting to unchecked, so it follows
        // the position, not the item.
        if (mBooleanArray.get(viewHolder.getAdapterPosition(), false)) {
            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_5C000000));
        } else {
            viewHolder.itemView.setBackgroundColor(realBg);
        }
    }

    /**
     * Sets the new position's flag and clears the old one, then rebinds all rows so both
     * backgrounds repaint. Re-checking the same row does nothing.
     */
    public void setItemChecked(int position) {
        //相同选中直接返回
        if (mLastCheckedPosition == position) {
            return;
        }
        mBooleanArray.put(position, true);
        if (mLastCheckedPosition != -1) {
            mBooleanArray.put(mLastCheckedPosition, false);
        }
        notifyDataSetChanged();
        mLastCheckedPosition = position;
    }

    /**
     * For a checked present student, answered rows subtract one header row and unanswered rows
     * subtract two when the line is shown. Examples: checked 5 and answered gives 4; unanswered
     * with isShowLine gives 3. Any other row type returns the position unchanged.
     */
    public int getStuPosition() {
        if (mLastCheckedPosition >= 0 && mLastCheckedPosition < getData().size()
                && getData().get(mLastCheckedPosition).getItemType() == TYPE_COME){
            if (((StuScoreInfo)getData().get(mLastCheckedPosition)).isAnswered()){
                return mLastCheckedPosition - 1;
            }else {
                if (isShowLine){
                    return mLastCheckedPosition-2;
                }else {
                    return mLastCheckedPosition-1;
                }
            }
        }else {
            return mLastCheckedPosition;
        }
    }
    /**
     * direction is added to the checked position. Results below 1 or past the end give -1, and
     * position 0 is never returned. Example: checked 3, direction 1, row 4 a hint row gives 5.
     */
    public int getCheckedPosition(int direction){
        int checkedPosition = mLastCheckedPosition + direction;

        if (checkedPosition >=1 && checkedPosition<getData().size()){
            // step over the hint row
            if (getData().get(checkedPosition) instanceof StuNoComeHint){
                checkedPosition = checkedPosition+direction;
            }
        }else {
            return -1;
        }
        return checkedPosition;
    }
}
