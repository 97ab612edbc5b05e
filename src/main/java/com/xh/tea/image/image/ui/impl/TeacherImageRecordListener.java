/*
 * Connects the recorder's callbacks to the teacher image fragment. Capture is allowed only while
 * the fragment's micro-lesson list is empty, and the snapshot is taken from the handwriting
 * adapter. A result is either stored in the page's database entity as not uploaded, or handed to
 * the fragment to send. The page index that onGetImg saves in mStartRecordIndex is shared state:
 * onResult and onReSend jump back to it before they read the page entry, so they rely on onGetImg
 * having run for the same recording. Sends and uploads are posted to the main thread, while
 * database updates run on the calling thread.
 */
package com.xh.tea.image.image.ui.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.microclass.RecordManager;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;

/**
 * Recording callbacks for the fragment. They read and write the fragment's fields directly.
 */
class TeacherImageRecordListener implements RecordManager.OnRecordListener {
    final TeacherImageFragment fragment;

    TeacherImageRecordListener(final TeacherImageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean canGetImg() {
        // The list is created lazily. Capturing an image is allowed only while no recording has
        // been stored yet.
        if (fragment.mSmallClassList == null) {
            fragment.mSmallClassList = new ArrayList<ImageRecordReqBean.ImageSmallClassInfo>();
        }

        // Example: once a result has stored its single entry, the size is 1, so a second capture
        // is refused for as long as that entry stays in the list.
        return fragment.mSmallClassList.size() == 0;
    }

    @Override
    public Bitmap onGetImg() {
        // Remembers the page where recording started, so the results below can return to it.
        fragment.mStartRecordIndex = fragment.mExtViewPager.getCurrentItem();

        // Returns null when there is no handwriting group at that page.
        return fragment.mHandWritingViewPagerAdapter.getHandwritingViewPagerGroup(fragment.mStartRecordIndex) != null
                ? fragment.mHandWritingViewPagerAdapter.getBitmapByImg() : null;
    }

    @Override
    public void onResult(String filePath, String url, final int duration) {
        // Moves back to the start page first, so the entry read just below belongs to the page
        // that was recorded.
        fragment.mExtViewPager.setCurrentItem(fragment.mStartRecordIndex, false);
        XHLog.d(fragment.TAG, "返回微课地址:  filePath: " + filePath + " 远端地址: " + url + " time: " + duration);
        // This is read after the jump back, so it normally equals mStartRecordIndex. It is also
        // the page index passed on to sendSmallClass.
        final int currentItem = fragment.mExtViewPager.getCurrentItem();
        // The cast assumes that mImageInfoList holds a MaterialInfoDetailEntity at this index.
        // itemInfo is used only in the not-uploaded branch.
        MaterialInfoDetailEntity itemInfo = (MaterialInfoDetailEntity) fragment.mImageInfoList.get(currentItem);

        // An empty url with an existing list means the upload did not happen. The single entry is
        // replaced with a local one marked as not uploaded and stored in the page's record. Every
        // other case sends the recording on the main thread.
        if (TextUtils.isEmpty(url) && !Utils.isListEmpty(fragment.mSmallClassList)) {
            // The url is empty here, so the entry keeps the local path and duration without a
            // remote address. The whole one-entry list is what becomes the page's wkJson.
            final ImageRecordReqBean.ImageSmallClassInfo newInfo = new ImageRecordReqBean.ImageSmallClassInfo(url, duration, filePath);
            newInfo.setUnUpload(true);
            fragment.mSmallClassList.clear();
            fragment.mSmallClassList.add(newInfo);
            itemInfo.setWkJson(JsonUtil.toJsonString(fragment.mSmallClassList));
            MaterialInfoDetailEntityDaoHelper.newInstance().update(itemInfo);
        } else {
            // currentItem is captured before posting, so a page change that happens before the
            // task runs does not alter which page the send targets.
            ViewHandler.runOnMain(() -> fragment.sendSmallClass(filePath, url, duration, currentItem));
        }

    }

    @Override
    public void onReSend(final String filePath, final String url) {
        fragment.mExtViewPager.setCurrentItem(fragment.mStartRecordIndex, false);
        final int currentItem = fragment.mExtViewPager.getCurrentItem();

        MaterialInfoDetailEntity itemInfo = (MaterialInfoDetailEntity) fragment.mImageInfoList.get(currentItem);
        // When a url is present, the first entry gets that url and is uploaded again for this
        // page.
        if (url != null && !Utils.isListEmpty(fragment.mSmallClassList)) {

            // Only the first entry is reused and given the url. The third constructor argument is
            // 0 here, where SingleCorrectRecordListener passes a student id.
            final ImageRecordReqBean.ImageSmallClassInfo weikeBean = fragment.mSmallClassList.get(0);
            weikeBean.setFileUrl(url);
            final ImageRecordReqBean bean = new ImageRecordReqBean(fragment.mTaskId, currentItem, 0, JsonUtil.toJsonString(fragment.mSmallClassList));
            // mSmallClassPage and mSmallClassPageList record which page and list this upload
            // belongs to.
            fragment.mSmallClassPage = currentItem;
            // This assigns the same list object, not a copy, so later changes to mSmallClassList
            // also show through mSmallClassPageList.
            fragment.mSmallClassPageList = fragment.mSmallClassList;


            // The bean's JSON is a snapshot of the list taken before posting, while weikeBean
            // stays the live first element.
            ViewHandler.runOnMain(() -> fragment.mImageTeaSmallClassManager.uploadTeaImageSmallClass(bean, weikeBean, fragment.mUploadSmallClassListener));
        } else if(!Utils.isListEmpty(fragment.mSmallClassList)){

            // Only a null url arrives here; an empty string takes the upload branch above, unlike
            // onResult, which tests with isEmpty. The first entry is marked in place rather than
            // replaced.
            ImageRecordReqBean.ImageSmallClassInfo newInfo = fragment.mSmallClassList.get(0);
            newInfo.setUnUpload(true);
            itemInfo.setWkJson(JsonUtil.toJsonString(fragment.mSmallClassList));
            MaterialInfoDetailEntityDaoHelper.newInstance().update(itemInfo);
        } else {
            // This is reached only when the list is null or empty, whatever the url.
            ViewHandler.runOnMain(() -> ToastUtils.showShort("发送出错!"));
        }

    }
}
