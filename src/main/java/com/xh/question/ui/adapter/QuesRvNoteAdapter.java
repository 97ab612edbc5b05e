/*
 * Feeds a RecyclerView with one row per QuesStuNote plus a single trailing footer row that shows
 * load-more status text. onBindViewHolder fills each note row with the author name (hidden when it
 * matches the view model's user id), a thumbnail under a loading overlay, a reply-status icon,
 * reply name chips and a click callback. Binding the footer only stores its holder in mFootHolder.
 * setLoad then drives that footer: setTipStatus restores its full height and sets the text, and
 * for the final states it posts a delayed ValueAnimator that shrinks it. setLoad does nothing
 * until the footer has been bound at least once.
 */
package com.xh.question.ui.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.question.R;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.question.viewmodel.StuQuestionViewModel;

import frame.utils.ListUtil;
import frame.view.LoadImageView;

import java.util.List;

public class QuesRvNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Status codes passed to setLoad; START_LOAD keeps the footer expanded and is the value that
     * isOnlyCheckLoading tests against.
     */
    public static final int START_LOAD = 1;//开始加载
    public static final int LOAD_FAIL = 2;//加载失败
    public static final int LOAD_SUCCESS = 3;//加载成功
    public static final int HAS_NO_MORE = 4;//已无更多了

    /**
     * View type ids: the last adapter position gets footType and every other position gets
     * normalType.
     */
    private int normalType = 0;//区分 最后的尾部刷新控件
    private int footType = 1;
    private Context mContext;
    /**
     * Footer holder from the last footer bind; setLoad acts on it and returns early while it is
     * still null.
     */
    private FootHolder mFootHolder;
    /**
     * Full footer height in pixels, restored before each status change so a collapsed footer shows
     * again.
     */
    private int loadHeight;
    private List<QuesStuNote> mQuesStuNoteList;
    private OnQuesItemClickListener onQuesItemClickListener;
    /**
     * Last status accepted by setLoad; it starts at 0, which matches none of the named codes.
     */
    private int loadStatus;
    /**
     * Shrink animation kept as a field so a newer status can cancel it mid-run.
     */
    private ValueAnimator loadDismissAnim;
    /**
     * Fixed pixel height forced onto every note row in the NoteViewHolder constructor.
     */
    private int itemHeight;

    public QuesRvNoteAdapter(Context context, List<QuesStuNote> list, int adapterItemHeight) {
        mContext = context;
        mQuesStuNoteList = ListUtil.INSTANCE.copyArrayList(list);
        loadHeight = (int) context.getResources().getDimension(R.dimen.dp_60);
        itemHeight = adapterItemHeight;
    }

    public void setQuesStuNoteList(List<QuesStuNote> list) {
        mQuesStuNoteList = ListUtil.INSTANCE.copyArrayList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, e.g. 3 notes give a count of 4 and position 3 is
        // the footer.
        if (position == (getItemCount() - 1)) {
            return footType;
        } else {
            return normalType;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows and no footer, while an empty list yields only the footer.
        return mQuesStuNoteList == null ? 0 : mQuesStuNoteList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == normalType){
            return new NoteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ques_stu_item_note, parent, false));
        }else{
            // Inflated without a parent, so the layout root's own layout_ attributes are not
            // applied to the footer.
            return new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.ques_stu_rv_foot_view, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoteViewHolder){
            final NoteViewHolder normalHolder = (NoteViewHolder) holder;
            // Index is in range because the footer position never reaches this branch.
            final QuesStuNote note = mQuesStuNoteList.get(position);

            boolean isMyQuestion = note.getUserId() == StuQuestionViewModel.getInstance().getUserId();
            // Own notes hide the name; other notes show either the user name or the anonymous
            // label when isAnonymity is set.
            if (isMyQuestion){
                normalHolder.tvName.setVisibility(View.GONE);
            }else{
                normalHolder.tvName.setVisibility(View.VISIBLE);
                String name = note.isAnonymity() ?  "匿名" : note.getUserName();
                normalHolder.tvName.setText(name);
            }

            String imgUrl = note.getImgUrl();
            // Overlay is reset to LOADING before each request so a recycled row does not keep the
            // previous row's result; the stored position is what the retry tap rebinds.
            normalHolder.setLoadType(LoadImageView.LoadType.LOADING);
            normalHolder.setPosition(position);
            // Both callbacks only update the overlay and return false, so Glide still delivers the
            // result to ivPic as usual.
            ImageLoaderTools.getInstance().loadImageDrawable(mContext, imgUrl, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object s, Target<Drawable> target, boolean b) {
                    normalHolder.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable glideDrawable, Object s, Target<Drawable> target, DataSource b, boolean b1) {
                    normalHolder.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                    return false;
                }
            }, normalHolder.ivPic);

            // Raw question status codes pick the icon: 11, 12, 21 and 22 show in-reply, 20 shows
            // have-reply, and any other value clears the icon.
            switch (note.getQuestionStatus()) {
                case 11:
                case 12:
                case 21:
                case 22:
                    normalHolder.setStatus(NoteViewHolder.IN_REPLY_TYPE);
                    break;
                case 20:
                    normalHolder.setStatus(NoteViewHolder.HAVE_REPLY_TYPE);
                    break;
                default:
                    normalHolder.setStatus(NoteViewHolder.CAN_GET_TYPE);
            }

            // Chips are rebuilt on every bind so a recycled row never shows another note's names.
            normalHolder.setReplyNames(mContext,note.getAnswerNames());

            // The lambda captures this row's note; the listener field is read at click time, so a
            // listener set after binding still receives clicks.
            normalHolder.itemView.setOnClickListener(v -> {
                    if (onQuesItemClickListener != null) {
                        onQuesItemClickListener.onQuesItemClick(note);
                    }
            });

        }else{
            // Binding the footer sets no text; its content is only changed through setLoad.
            mFootHolder = (FootHolder) holder;
        }
    }

    /**
     * With isOnlyCheckLoading the call applies only while a load is running: with loadStatus
     * START_LOAD, setLoad(LOAD_FAIL, true, ...) updates the footer, but a repeat call is ignored
     * because loadStatus is then LOAD_FAIL. forceSmoothScrollToBottom scrolls to the footer
     * position.
     */
    public void setLoad(int status, boolean isOnlyCheckLoading, boolean forceSmoothScrollToBottom, RecyclerView rvNote) {
        if (mFootHolder == null) {
            return;
        }
        if (isOnlyCheckLoading && loadStatus != QuesRvNoteAdapter.START_LOAD) {
            return;
        }
        // Recorded before updating the view so later isOnlyCheckLoading checks see the new status.
        loadStatus = status;

        setTipStatus(mFootHolder, status);

        if (forceSmoothScrollToBottom) {
            rvNote.smoothScrollToPosition(getItemCount() - 1);
        }
    }

    private void setTipStatus(FootHolder footHolder, int status) {
        // A running shrink is cancelled first, otherwise its next frame would overwrite the height
        // reset below.
        if(loadDismissAnim != null && loadDismissAnim.isRunning()){
            loadDismissAnim.cancel();
        }
        setLoadHeight(footHolder.itemView,loadHeight);
        // START_LOAD and unknown codes keep the footer open; fail, success and no-more schedule
        // the collapse.
        boolean needDismiss = true;
        switch (status) {
            case QuesRvNoteAdapter.LOAD_FAIL:
                footHolder.tips.setText("加载失败...");
                break;
            case QuesRvNoteAdapter.LOAD_SUCCESS:
                footHolder.tips.setText("加载成功");
                break;
            case QuesRvNoteAdapter.START_LOAD:
                footHolder.tips.setText("正在加载更多...");
                needDismiss = false;
                break;
            case QuesRvNoteAdapter.HAS_NO_MORE:
                footHolder.tips.setText("没有更多数据了");
                break;
            default:
                needDismiss = false;
                break;
        }
        if(needDismiss){
            // The 500 ms delay lets the final text be read at full height before the footer
            // shrinks.
            Utils.sHandler.postDelayed(() -> showDismissAnim(footHolder.itemView),500);
        }
    }

    private void showDismissAnim(View view) {
        if(loadDismissAnim != null && loadDismissAnim.isRunning()){
            loadDismissAnim.cancel();
        }
        // Animates from the footer's current measured height down to 1 pixel over 300 ms, writing
        // each frame's value into its layout params.
        loadDismissAnim = ValueAnimator.ofInt(view.getHeight(), 1);
        loadDismissAnim.setDuration(300);
        loadDismissAnim.addUpdateListener(animator -> setLoadHeight(view, (int) animator.getAnimatedValue()));
        loadDismissAnim.start();
    }

    /**
     * The params object is reassigned through setLayoutParams so the view requests a new layout
     * with the changed height.
     */
    private void setLoadHeight(View view, int h) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
    }

    public void setOnQuesItemClickListener(OnQuesItemClickListener onQuesItemClickListener) {
        this.onQuesItemClickListener = onQuesItemClickListener;
    }

    /**
     * Footer row holder; tips is the text view that setTipStatus writes the status message into.
     */
    class FootHolder extends RecyclerView.ViewHolder{
        private View itemView;
        private TextView tips;

        public FootHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tips = itemView.findViewById(R.id.tips);
        }
    }

    /**
     * Row holder for one note; the three constants are the values accepted by setStatus.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder {
        static final int HAVE_REPLY_TYPE = 2;
        static final int IN_REPLY_TYPE = 1;
        static final int CAN_GET_TYPE = 3;
        View itemView;
        TextView tvName;
        ImageView ivPic;
        ImageView ivStatus;
        LinearLayout llReplyName;
        LoadImageView loadImageView;
        RelativeLayout rlLoadingParent;
        /**
         * Adapter position from the last bind, used by the retry tap to rebind this row.
         */
        int position;

        void setPosition(int position) {
            this.position = position;
        }

        /**
         * Only success hides the overlay container; loading and failure keep it visible so the
         * LoadImageView can show that state.
         */
        void setLoadType(LoadImageView.LoadType loadType) {
            if (loadType == LoadImageView.LoadType.LOAD_SUCCESS) {
                rlLoadingParent.setVisibility(View.GONE);
            } else {
                rlLoadingParent.setVisibility(View.VISIBLE);
            }
            loadImageView.setLoadType(loadType);
        }

        NoteViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Rows inflated with a parent normally already have params; the fallback gives
            // match-parent width, and in both cases the height is forced to itemHeight.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            }
            layoutParams.height = itemHeight;
            itemView.setLayoutParams(layoutParams);
            tvName = itemView.findViewById(R.id.tv_name);
            ivPic = itemView.findViewById(R.id.iv_pic);
            ivStatus = itemView.findViewById(R.id.iv_status);
            llReplyName = itemView.findViewById(R.id.ll_reply_name);
            loadImageView = itemView.findViewById(R.id.liv_loading);
            loadImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            rlLoadingParent = itemView.findViewById(R.id.rl_loading_parent);
            // Tapping the overlay only acts after a failure: notifyItemChanged rebinds the row,
            // which starts a new image request.
            loadImageView.setOnClickListener(v -> {
                if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                    HLog.d("NoteViewHolder", "QuesRvNoteAdapter NoteViewHolder: 重新加载图片 position = " + position);
                    QuesRvNoteAdapter.this.notifyItemChanged(position);
                }
            });
        }

        void setStatus(int status) {
            switch (status) {
                case IN_REPLY_TYPE:
                    ivStatus.setImageResource(R.drawable.stuques_stu_ic_in_reply);
                    break;
                case HAVE_REPLY_TYPE:
                    ivStatus.setImageResource(R.drawable.teaques_tea_ic_have_reply);
                    break;
                case CAN_GET_TYPE:
                    // CAN_GET_TYPE clears the icon; any value other than the three constants
                    // leaves the current icon in place.
                    ivStatus.setImageBitmap(null);
                    break;
            }
        }

        void setReplyNames(final Context context, String[] answerNames) {
            // Old chips are removed first because a recycled row still holds the previous note's
            // chips.
            llReplyName.removeAllViews();
            if(answerNames!=null){
                for (String name : answerNames) {
                    TextView textView = genReplyName(context);
                    textView.setText(name);
                    llReplyName.addView(textView);
                }

            }

        }

        /**
         * Builds one chip: wrap-content width, dp_24 tall, dp_6 right margin, grey text sized in
         * raw pixels from dp_16, dp_9 horizontal padding, centred text.
         */
        TextView genReplyName(Context context) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.dp_24));
            params.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.dp_6), 0);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.drawable.stuques_stu_reply_name_bg);
            textView.setTextColor(0xff999999);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_16));
            int padding = (int) context.getResources().getDimension(R.dimen.dp_9);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }
    }

    /**
     * Callback that receives the note of the tapped row.
     */
    public interface OnQuesItemClickListener{
        void onQuesItemClick(QuesStuNote quesStuNote);
    }

}
