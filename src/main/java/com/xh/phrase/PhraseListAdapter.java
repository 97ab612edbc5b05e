/*
 * Binds voice phrase items to one of two bubble layouts chosen by view type, MODE_MYSELF or
 * MODE_OTHER, and sizes each bubble from the item's time length. A playing item shows a frame
 * animation while the others show a static icon, and other-side items that are unread show a read
 * indicator. Tapping a bubble plays from a local file when a record exists and the file is still
 * present. Otherwise it marks the item read, posts a download message with the item and uses the
 * remote URL. Either way PlayPhraseAction runs with this adapter and the holder, and updateAdapter
 * later resets the previously playing row.
 */
package com.xh.phrase;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.PhraseInfo;
import com.xh.business_module.dbhelper.PhraseInfoDaoHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.communits.CommSettingToos;
import com.xh.communits.FilePathCheckToos;
import com.xh.responsebean.PhraseResponseBean;

import java.util.ArrayList;
import java.util.Date;

/**
 * 常用短语Adapter
 */
public class PhraseListAdapter extends BaseMultiItemQuickAdapter<PhraseResponseBean, BaseViewHolder> {

    public static final int PLAYING_STATUS = 1;
    public static final int DEFAULT_PLAY_STATUS = 0;
    public static final int MSG_STATUS_UNREAD = 0;//消息未阅读
    public static final int MSG_STATUS_READ = 1;//消息已阅读
    /**
     * Passed as the payload to notifyItemChanged in updateAdapter.
     */
    public static final String ITEM_REFRESH_OPER = "";
    public static final int MODE_MYSELF = 1;//自己
    public static final int MODE_OTHER = 0;//对方

    /**
     * Last chosen playback source, set on each tap to a local path or the item's voice URL and
     * shared by all rows.
     */
    String playUrl = "";//播放地址

    public PhraseListAdapter(ArrayList<PhraseResponseBean> data) {
        super(data);
        // Each item's multi-item type must be 1 or 0 to find a layout, and convert reads it back
        // as the view type.
        addItemType(MODE_MYSELF, R.layout.teastu_phrase_list_item);
        addItemType(MODE_OTHER, R.layout.teastu_phrase_list_other_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhraseResponseBean item) {
        final int mode = helper.getItemViewType();
        final String voiceId = item.getVoiceId();
        TextView tvTime = helper.getView(R.id.tvShowTime);
        TextView tvVoiceLen = helper.getView(R.id.tvVoiceLen);
        ImageView ivHasRead = helper.getView(R.id.ivHasRead);
        final RelativeLayout rlPhraseLayout = helper.getView(R.id.rlPhraseLayout);
        ViewGroup.LayoutParams params = rlPhraseLayout.getLayoutParams();
        // The cast requires the bubble's parent to be a RelativeLayout; the width is
        // calcPhraseWidth of the item's time length.
        RelativeLayout.LayoutParams relayoutParams = (RelativeLayout.LayoutParams) params;
        relayoutParams.width = CommSettingToos.getInstance().calcPhraseWidth(item.getTimeLength());
        rlPhraseLayout.setLayoutParams(relayoutParams);
        rlPhraseLayout.setBackground(OneDrawableUnits.getInstance().createDrawable(mode == MODE_MYSELF ?
                R.drawable.teacher_phrase_bg_bule : R.drawable.teacher_phrase_bg_white, 0.1f));
        tvTime.setText(DateUtils.getDate2MStr3(new Date(item.getCreateTime())));
        // A time length of 5 shows as 5''.
        tvVoiceLen.setText(item.getTimeLength() + "''");

        ImageView animaView = helper.getView(R.id.ivVoiceAnim);
        animaView.setBackgroundResource(resSrcByType(mode));
        AnimationDrawable anim = (AnimationDrawable) animaView.getBackground();
        // When not playing, a running animation is stopped and its background cleared, and in both
        // cases the static icon is set as the image. When playing, the image is cleared so the
        // animation background shows, and the animation is started.
        if (item.getPlayStatus() == DEFAULT_PLAY_STATUS) {
            if (anim != null) {
                if (anim.isRunning()) {
                    animaView.setBackground(null);
                    animaView.setImageResource(resSrcDefaultByType(mode));
                    anim.stop();
                } else {
                    animaView.setImageResource(resSrcDefaultByType(mode));
                }
            }
        } else if (anim != null) {
            animaView.setImageDrawable(null);
            anim.start();
        }

        // Own items never show the unread indicator; other-side items show it until their read
        // status is MSG_STATUS_READ.
        if (item.getReadStatus() == MSG_STATUS_READ || mode == MODE_MYSELF) {
            ivHasRead.setVisibility(View.INVISIBLE);
        } else {
            ivHasRead.setVisibility(View.VISIBLE);
        }
        rlPhraseLayout.setOnClickListener(v -> {
            // Fast repeat taps and taps without a network are dropped before any lookup.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
            PhraseInfo info = PhraseInfoDaoHelper.getInstance().getPhraseInfo(voiceId);
            // Local playback needs a stored record, a non-empty path and the file still on disk; a
            // miss on any of these falls back to download.
            if (info != null && !TextUtils.isEmpty(info.getLocalPath())
                    && FilePathCheckToos.getInstance().checkFileHasExits(info.getLocalPath())) {
                playUrl = info.getLocalPath();
            } else {//下载并播放
                // The read flag is set on the item at the holder's current position; ivHasRead
                // only changes the next time this row is bound.
                PhraseListAdapter.this.getItem(helper.getAdapterPosition()).setReadStatus(MSG_STATUS_READ);
                playUrl = item.getVoiceUrl();
                ContextMessage.sendMsg("doanload_phrase_action", item);
            }
            ZhLog.log("播放地址:" + playUrl);
            // Playback runs through PlayPhraseAction, which holds this adapter and the clicked holder
            // to update play state.
            new PlayPhraseAction(PhraseListAdapter.this, helper).execute();
        });
    }

    public int resSrcByType(int mode) {
        return mode == MODE_MYSELF ? R.drawable.voice_frame_anim_forme
                : R.drawable.voice_frame_anim_other;
    }

    public int resSrcDefaultByType(int mode) {
        return mode == MODE_MYSELF ? R.mipmap.ic_voice_full_forme
                : R.mipmap.ic_voice_full_other;
    }

    /**
     * A prePos of -1 or lower means there is no previous row. Otherwise that item goes back to
     * DEFAULT_PLAY_STATUS and its row is rebound so convert stops the animation; any exception is
     * printed.
     */
    public void updateAdapter(int prePos) {
        if (prePos > -1) {
            try {
                final PhraseResponseBean preItem = PhraseListAdapter.this.getItem(prePos);
                if (preItem != null) {
                    preItem.setPlayStatus(DEFAULT_PLAY_STATUS);
                }
                PhraseListAdapter.this.notifyItemChanged(prePos, ITEM_REFRESH_OPER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback contract for handing an item over to be downloaded.
     */
    public interface IDownloadPhraseListener {
        void downloadPhrase(PhraseResponseBean item);
    }
}
