/*
 * Binds a list of voice permission entries to RecyclerView rows, each with a name, an on/off
 * switch and a divider line that is hidden on the last row. The adapter keeps the caller's list by
 * reference, so the owner can change entries and then call notifyDataSetChanged. When the user
 * sets a switch to a state that differs from the entry's stored open flag, the row passes the
 * entry to the change listener. The entry itself is not changed here, so the listener decides
 * whether the new state is kept.
 */
package com.xh.signtip.popup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.signtip.bean.VoicePermissionBean;

import java.util.List;

/**
 * @description 菜单栏列表适配器
 */
public class VoicePermissionAdapter extends RecyclerView.Adapter<VoicePermissionAdapter.ViewHolder> {

    private static final String TAG = "VoicePermissionAdapter";
    private Context mContext;
    private List<VoicePermissionBean> mVoicePermissionBeanList;
    private OnVoicePermissionChangedListener mVoicePermissionChangedListener;

    public VoicePermissionAdapter(Context context,
                                  List<VoicePermissionBean> voicePermissionBeanList,
                                  OnVoicePermissionChangedListener changedListener) {
        this.mContext = context;
        this.mVoicePermissionChangedListener = changedListener;
        this.mVoicePermissionBeanList = voicePermissionBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the layout_ attributes on the item's root
        // element are not applied against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.voice_permission_popup_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VoicePermissionBean permissionBean = mVoicePermissionBeanList.get(position);
        // The third argument is true only for the last position; with 3 entries, position 2 hides
        // its divider.
        holder.setVoicePermissionBean(permissionBean, mVoicePermissionChangedListener, position == getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return mVoicePermissionBeanList == null ? 0 : mVoicePermissionBeanList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView tvName;
        private SwitchCompat switchOpen;
        private View viewLine;
        private VoicePermissionBean mVoicePermissionBean;
        private OnVoicePermissionChangedListener mVoicePermissionChangedListener;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            findView();
            initListener();
        }

        private void findView() {
            tvName = itemView.findViewById(R.id.tv_name);
            switchOpen = itemView.findViewById(R.id.switch_share_open);
            viewLine = itemView.findViewById(R.id.view_line);
        }

        public void setVoicePermissionBean(VoicePermissionBean voicePermissionBean,
                                           OnVoicePermissionChangedListener listener,
                                           boolean hideLine) {
            this.mVoicePermissionBean = voicePermissionBean;
            this.mVoicePermissionChangedListener = listener;
            tvName.setText(voicePermissionBean.getDesktopName());
            // setChecked also fires the listener set in initListener. Because mVoicePermissionBean
            // was assigned first, the new state equals isOpen and no change is reported.
            switchOpen.setChecked(voicePermissionBean.isOpen());
            viewLine.setVisibility(hideLine ? View.GONE : View.VISIBLE);
        }

        private void initListener() {
            switchOpen.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (mVoicePermissionChangedListener != null && mVoicePermissionBean != null) {
                    // Only a real difference from the stored flag is reported, which also filters
                    // out the setChecked call made while binding. For example, stored open=false
                    // with the switch turned on gives a callback, but rebinding with false does
                    // not.
                    if (isChecked != mVoicePermissionBean.isOpen()) {
                        mVoicePermissionChangedListener.onPermissionChanged(mVoicePermissionBean);
                    }
                } else {
                    // Reached if the switch changes before a bind has set the listener and the
                    // entry.
                    Log.e(TAG, "initListener: mVoicePermissionChangedListener: "
                            + mVoicePermissionChangedListener + " mVoicePermissionBean: " + mVoicePermissionBean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });

        }

    }

    public interface OnVoicePermissionChangedListener {

        void onPermissionChanged(VoicePermissionBean permissionBean);

    }

}
