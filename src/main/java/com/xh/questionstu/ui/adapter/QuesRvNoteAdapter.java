/*
 * Adapter for a RecyclerView that shows question notes followed by one footer row reporting
 * load-more progress. Each note row shows or hides the poster name, loads an image under a loading
 * overlay, picks a status icon from the note's status code, adds reply-name chips and forwards
 * taps to a listener. The footer holder is remembered when it is bound. setLoad then changes its
 * text, and for finishing statuses it shrinks the row to 1 px after a delay. The next status
 * restores the full height.
 */
package com.xh.questionstu.ui.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.questionstu.R;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.viewmodel.StuQuestionViewModel;

import frame.utils.ListUtil;
import frame.view.LoadImageView;

import java.util.List;

public class QuesRvNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Replaced only through the constructor and setQuesStuNoteList, both via
     * ListUtil.copyArrayList.
     */
    private List<QuesStuNote> mQuesStuNoteList;

    private OnQuesItemClickListener onQuesItemClickListener;
    private int loadHeight, itemHeight;//底部加载提示高度和列表项高度
    /**
     * View type ids; the footer type is used only for the last position.
     */
    private int normalType = 0, footType = 1;

    private ValueAnimator loadDismissAnim;
    /**
     * Null until the footer row has been bound, and setLoad does nothing before then.
     */
    private FootHolder mFootHolder;
    /**
     * Starts at 0, which matches no constant, so setLoad calls with needCare are ignored until
     * START_LOAD has been applied.
     */
    private int loadStatus;
    public static final int START_LOAD = 1;
    public static final int LOAD_FAIL = 2;
    public static final int LOAD_SUCCESS = 3;
    public static final int HAS_NO_MORE = 4;

    /**
     * loadHeight is the dp_60 dimension converted to pixels; itemHeight is forced onto every note
     * row by NoteViewHolder.
     */
    public QuesRvNoteAdapter(Context mContext, List<QuesStuNote> list,int itemHeight) {
        this.mContext = mContext;
        this.mQuesStuNoteList = ListUtil.INSTANCE.copyArrayList(list);
        loadHeight = (int) mContext.getResources().getDimension(R.dimen.dp_60);
        this.itemHeight = itemHeight;
    }

    public void setQuesStuNoteList(List<QuesStuNote> list){
        this.mQuesStuNoteList = ListUtil.INSTANCE.copyArrayList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the footer. For example, 5 notes give 6 items with the
        // footer at position 5, and an empty list gives just the footer. A null list gives 0 items
        // and no footer.
        return mQuesStuNoteList == null ? 0 : mQuesStuNoteList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == getItemCount() - 1){
            return footType;
        }
        return normalType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == normalType){
            return new NoteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ques_stu_item_note, parent, false));
        }
        // Inflated with no parent, so the XML root's layout params are dropped and the
        // RecyclerView supplies its own when it attaches the row.
        return new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.ques_stu_rv_foot_view,null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof NoteViewHolder){
            NoteViewHolder normalHolder = (NoteViewHolder) holder;

            // The position maps straight to a list index, because the footer always sits after the
            // last note.
            QuesStuNote note = mQuesStuNoteList.get(position);

            // The name is hidden on the current user's own notes. Otherwise it shows the anonymous
            // label when isAnonymity() is true, or else the user name.
            boolean isMine = note.getUserId() == StuQuestionViewModel.getInstance().getUserId();
            if(isMine){
                normalHolder.tvName.setVisibility(View.GONE);
            }else{
                normalHolder.tvName.setVisibility(View.VISIBLE);
                String name = "";
                if(note.isAnonymity()){
                    name = "匿名";
                }else{
                    name = note.getUserName();
                }
                normalHolder.tvName.setText(name);
            }
            String imgUrl = note.getImgUrl();
            // The overlay is reset to LOADING and the position is stored before the load starts,
            // so a later tap after a failed load can rebind this row.
            normalHolder.setLoadType(LoadImageView.LoadType.LOADING);
            normalHolder.setPosition(position);
            SmartGlideUtil.getInstance().loadImage(imgUrl, new ILoadResultObserver() {
                @Override
                public void onLoadFailed(String msg) {
                    normalHolder.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                }

                @Override
                public void onLoadSuccess(Bitmap resource, Object... objects) {
                    normalHolder.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                }
            },normalHolder.ivPic);


            // Codes 11, 12, 21 and 22 show the in-reply icon and 20 shows the replied icon. Any
            // other code clears the icon.
            int questionStatus = note.getQuestionStatus();

            switch (questionStatus){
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
                    break;
            }

            normalHolder.setReplyNames(mContext,note.getAnswerNames());

            // The listener is set again on each bind so it captures the note for this position.
            normalHolder.itemView.setOnClickListener(view -> {
                if(onQuesItemClickListener != null){
                    onQuesItemClickListener.onQuesItemClick(note);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });


        }else{
            // The footer holder is kept so setLoad can update it later.
            mFootHolder = (FootHolder) holder;
        }
    }

    /**
     * With needCare set, the status is applied only while the current status is START_LOAD. For
     * example, a LOAD_SUCCESS arriving after LOAD_FAIL is ignored. With needScroll set, the list
     * scrolls to the footer at getItemCount() - 1.
     */
    public void setLoad(int loadStatus, boolean needCare, boolean needScroll, RecyclerView recyclerView){
        if(mFootHolder == null){
            return;
        }

        //如果当前 页面 并不是 上拉加载页，则直接return
        if(needCare){
            if(this.loadStatus != START_LOAD){
                return;
            }
        }
        this.loadStatus = loadStatus;
        setTipStatus(mFootHolder,loadStatus);
        if(needScroll){
            recyclerView.smoothScrollToPosition(getItemCount() - 1);
        }
    }

    /**
     * Any running shrink animation is cancelled and the full loadHeight restored first, so every
     * new status is visible. HAS_NO_MORE, LOAD_SUCCESS and LOAD_FAIL schedule the shrink, while
     * START_LOAD stays shown. An unknown status leaves the text unchanged and schedules nothing.
     */
    private void setTipStatus(FootHolder viewHolder,int status){
        boolean isNeedDelay = false;

        if (loadDismissAnim != null && loadDismissAnim.isRunning()){
            loadDismissAnim.cancel();
        }
        setLoadHeight(viewHolder.itemView,this.loadHeight);

        switch (status){
            case HAS_NO_MORE:
                isNeedDelay = true;
                viewHolder.tips.setText("没有更多数据了");
                break;
            case START_LOAD:
                viewHolder.tips.setText("正在加载更多...");
                break;
            case LOAD_SUCCESS:
                viewHolder.tips.setText("加载成功");
                isNeedDelay = true;
                break;
            case LOAD_FAIL:
                isNeedDelay = true;
                viewHolder.tips.setText("加载失败...");
                break;
        }

        if(isNeedDelay){
            // The shrink starts 500 ms later on the shared handler, so the message can be read
            // first.
            Utils.sHandler.postDelayed(() ->{
                showDismissAnim(viewHolder.itemView);
            },500);
        }
    }

    /**
     * Animates the height from its current value down to 1 px over 300 ms, writing each frame's
     * value through setLoadHeight. For example, a 60-pixel footer steps 60, ..., 1.
     */
    private void showDismissAnim(final View tipsView) {
        if (loadDismissAnim != null && loadDismissAnim.isRunning()) {
            loadDismissAnim.cancel();
        }

        loadDismissAnim = ValueAnimator.ofInt(tipsView.getHeight(), 1);
        loadDismissAnim.setDuration(300);
        loadDismissAnim.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            setLoadHeight(tipsView,height);
        });
        loadDismissAnim.start();
    }

    /**
     * The existing params are changed and then set again, because assigning them is what requests
     * a new layout.
     */
    private void setLoadHeight(View view,int height){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public void setOnQuesItemClickListener(OnQuesItemClickListener onQuesItemClickListener) {
        this.onQuesItemClickListener = onQuesItemClickListener;
    }

    /**
     * Declared non-static, because it reads the adapter's itemHeight and calls notifyItemChanged.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder {

        static final int IN_REPLY_TYPE = 1;//回复中状态

        static final int HAVE_REPLY_TYPE = 2;//已回复状态

        static final int CAN_GET_TYPE = 3;//可领取

        View itemView;

        int position;

        LoadImageView loadImageView;

        ImageView ivPic;
        TextView tvName;
        ImageView ivStatus;
        LinearLayout llReplyName;

        RelativeLayout rlLoadingParent;

        NoteViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // Every note row is given a height of itemHeight. If the inflated view has no params
            // yet, new MATCH_PARENT-width params are created.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if(layoutParams == null){
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight);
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

            // A tap reloads only in the LOAD_FAIL state. notifyItemChanged rebinds the row at the
            // position stored by setPosition, and the rebind starts a new image load.
            loadImageView.setOnClickListener(view -> {
                LoadImageView.LoadType loadType = loadImageView.getLoadType();
                if(loadType == LoadImageView.LoadType.LOAD_FAIL){
                    HLog.d("NoteViewHolder", "QuesRvNoteAdapter NoteViewHolder: 重新加载图片 position = " + position);
                    notifyItemChanged(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        void setPosition(int position) {
            this.position = position;
        }

        /**
         * The overlay is hidden on success and stays visible for both loading and failure.
         */
        void setLoadType(LoadImageView.LoadType loadType){
            if(loadType == LoadImageView.LoadType.LOAD_SUCCESS){
                rlLoadingParent.setVisibility(View.GONE);
            }else{
                rlLoadingParent.setVisibility(View.VISIBLE);
            }
            this.loadImageView.setLoadType(loadType);
        }

        /**
         * CAN_GET_TYPE clears the icon by setting a null bitmap; any other value leaves the icon
         * unchanged.
         */
        void setStatus(int status){
            switch (status){
                case IN_REPLY_TYPE:
                    ivStatus.setImageResource(R.drawable.stuques_stu_ic_in_reply);
                    break;
                case HAVE_REPLY_TYPE:
                    ivStatus.setImageResource(R.drawable.teaques_tea_ic_have_reply);
                    break;
                case CAN_GET_TYPE:
                    ivStatus.setImageBitmap(null);
                    break;
            }
        }

        /**
         * Existing chips are removed first because holders are reused; a null array leaves the row
         * with no chips.
         */
        void setReplyNames(Context context,String[] replyNames){
            llReplyName.removeAllViews();
            if(replyNames != null){
                for(String replyName:replyNames){
                    TextView tvReplyName = genReplyName(context);
                    tvReplyName.setText(replyName);
                    llReplyName.addView(tvReplyName);
                }
            }
        }

        /**
         * Each chip is dp_24 tall with a dp_6 right margin and dp_9 side padding. Its text size is
         * dp_16 given in raw pixels, and the text is centred and grey.
         */
        TextView genReplyName(Context context){
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) context.getResources().getDimension(R.dimen.dp_24));
            layoutParams.setMargins(0,0, (int) context.getResources().getDimension(R.dimen.dp_6),0);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.stuques_stu_reply_name_bg);
            textView.setTextColor(0xff999999);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.dp_16));
            int padding = (int) context.getResources().getDimension(R.dimen.dp_9);
            textView.setPadding(padding,0,padding,0);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }
    }

    /**
     * Holds the footer row and the text view that setTipStatus writes the load-status message
     * into.
     */
    class FootHolder extends RecyclerView.ViewHolder{
        private TextView tips;
        private View itemView;

        public FootHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tips = itemView.findViewById(R.id.tips);
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the note bound to the tapped row.
     */
    public interface OnQuesItemClickListener{
        void onQuesItemClick(QuesStuNote quesStuNote);
    }
}
