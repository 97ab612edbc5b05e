/*
 * Binds a mixed list of classrooms and classroom folders, choosing one of two layouts by item
 * type. In edit mode each row shows a check icon. Its selected state comes from two caller-owned
 * maps: classrooms keyed by classroom id and folders keyed by folder id. Removal takes
 * comma-separated id strings, finds each row by matching either id field, and drops it from the
 * data with a per-item remove notification.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.util.DateUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * @comment 我的收藏
 */
class CollectedClassAdapter extends BaseMultiItemQuickAdapter<ClassRoomDetail, BaseViewHolder> {
    /**
     * Changed only through setEditMode, which does not refresh rows; the caller must notify the
     * adapter for the change to show.
     */
    private boolean isEditMode = false;
    private HashMap<String, ClassRoomDetail> checkClassMap;
    private HashMap<String, ClassRoomDetail> checkPackageMap;

    public CollectedClassAdapter() {
        super(null);
        // 1：教室，2：教室夹
        addItemType(1, R.layout.item_student_collected_class_layout);
        addItemType(2, R.layout.item_student_collected_package_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRoomDetail item) {
        // Any view type other than 1 is bound as a folder.
        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.item_tv_title, item.getClassroomName());
            helper.setText(R.id.item_tv_tea, item.getCreator());
            helper.setText(R.id.item_tv_date, DateUtils.getDate2Str("yyyy.MM.dd", new Date(item.getStartTime())));
            setItemEditCheckView(helper, item);
        } else {
            helper.setText(R.id.item_tv_num, String.valueOf(item.getClassroomNum()));
            // The icon depends on the count: 0 or less shows the empty folder, while 3 classrooms
            // shows the non-empty one.
            helper.setImageResource(R.id.item_iv_package, item.getClassroomNum() > 0 ? R.mipmap.ic_package_not_empty : R.mipmap.ic_package_empty);
            helper.setText(R.id.item_tv_content, item.getFolderName());
            setItemEditCheckView(helper, item);
        }
        // The long-click is registered on the row root for both item types, so the adapter's child
        // long-click listener receives it either way.
        helper.addOnLongClickListener(R.id.item_rl_root);
    }

    /**
     * 设置checkbox
     */
    private void setItemEditCheckView(BaseViewHolder helper, ClassRoomDetail item) {
        // setGone makes the check icon visible while editing and hides it otherwise.
        helper.setGone(R.id.item_iv_check, isEditMode);
        boolean isCheck = false;
        // Outside edit mode isCheck stays false, so a recycled row never keeps an old selection; a
        // null map also leaves the row unchecked.
        if (isEditMode) {
            int itemType = item.getItemType();
            if (itemType == 1) {
                if (checkClassMap != null) {
                    String itemId = item.getClassroomId();
                    isCheck = checkClassMap.containsKey(itemId);
                }
            } else if (itemType == 2 && checkPackageMap != null) {
                String packageId = item.getFolderId();
                isCheck = checkPackageMap.containsKey(packageId);
            }
        }
        helper.getView(R.id.item_iv_check).setSelected(isCheck);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Keeps the caller's map reference, so selections the caller makes on it later show on the
     * next bind.
     */
    public void setCheckPackageMap(HashMap<String, ClassRoomDetail> checkPackageMap) {
        this.checkPackageMap = checkPackageMap;
    }

    public void setCheckClassMap(HashMap<String, ClassRoomDetail> checkClassMap) {
        this.checkClassMap = checkClassMap;
    }

    /**
     * 从列表中移除教室和教室夹
     */
    public void removePackageAndClassRooms(MovePackageNotifyBean notifyData) {
        String classRooms = notifyData.getClassRoomIds();
        String folderIds = notifyData.getFolderIds();
        // Both strings go through the same removal because getAdapterPosition matches classroom
        // ids and folder ids alike.
        if (!TextUtils.isEmpty(classRooms)) {
            removeClassRooms(classRooms);
        }
        if (!TextUtils.isEmpty(folderIds)) {
            removeClassRooms(folderIds);
        }
    }

    /**
     * 从列表中移除逗号分隔的id对应的项
     */
    public void removeClassRooms(String ids) {
        ArrayList<String> removeIds = new ArrayList<>();
        // The string "a,b" becomes ["a","b"], and a string without commas is treated as a single
        // id.
        if (ids.contains(",")) {
            removeIds.addAll(Arrays.asList(ids.split(",")));
        } else {
            removeIds.add(ids);
        }
        int size = removeIds.size();
        for (int i = 0; i < size; i++) {
            // Each position is looked up after the previous removal, so the index matches the
            // current data; ids with no matching row are skipped.
            int index = getAdapterPosition(removeIds.get(i));
            if (index > -1) {
                mData.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * @param id 教室id、或者教室夹id
     */
    public int getAdapterPosition(String id) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ClassRoomDetail classRoomDetail = getItem(i);
            // A linear scan that returns the first row whose classroom id or folder id equals id,
            // or -1 when none does.
            if (id.equals(classRoomDetail.getClassroomId()) || id.equals(classRoomDetail.getFolderId())) {
                return i;
            }
        }
        return -1;
    }
}
