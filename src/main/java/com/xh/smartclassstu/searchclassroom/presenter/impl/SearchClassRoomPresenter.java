/*
 * Connects the search view to SearchClassRoomModel and keeps the paging state between calls: a
 * zero-based page number, a flag set while a query is in flight, and the encoded search text
 * captured on refresh. queryClassRoom resets or advances the page and starts only one request at a
 * time. Each result callback clears the flag, hides progress and forwards the page of results, and
 * an error steps the page back. It also builds label text with a trailing icon, forwards classroom
 * status checks, and checks whether a task's resource is stored locally, starting a download when
 * it is not.
 */
package com.xh.smartclassstu.searchclassroom.presenter.impl;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.xh.business_module.autodownload.MyResourceHelper;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.utils.VerticalImageSpan;
import com.xh.common.base.XHApplication;
import com.xh.common.log.ZhLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.smartclassstu.searchclassroom.model.impl.SearchClassRoomModel;
import com.xh.smartclassstu.searchclassroom.presenter.ISearchClassRoomPresenter;
import com.xh.smartclassstu.searchclassroom.ui.ISearchClassRoomView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchClassRoomPresenter extends XhBasePresenter<ISearchClassRoomView> implements ISearchClassRoomPresenter {

    private ISearchClassRoomView searchClassRoomView;
    private SearchClassRoomModel searchClassRoomModel;
    /**
     * Page size sent with every query.
     */
    private static final int SIZE = 20;
    /**
     * Zero-based page of the current or last query.
     */
    private int defaultPage = 0;
    /**
     * True from the moment a query is sent until a result or error callback clears it; while true,
     * new queries are dropped.
     */
    private boolean executeTag = false;
    /**
     * Whether the server reported the last page of classroom results; task searches do not update
     * it.
     */
    private boolean last = false;
    /**
     * Trimmed, URL-encoded search text captured on refresh and reused for every following page.
     */
    private String defaultFilterConent = "";

    public SearchClassRoomPresenter(ISearchClassRoomView searchClassRoomView) {
        this.searchClassRoomView = searchClassRoomView;
        searchClassRoomModel = new SearchClassRoomModel(this);
    }

    @Override
    public void queryClassRoom(boolean refresh, boolean isClassroomSearch, int type, int subject, long startTime, long endTime, boolean isPublic) {
        // With no network, the view gets code -1 and the page and flag stay untouched.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            searchClassRoomView.callBackHasError(-1, "");
            return;
        }
        // Drops a second request while one is pending, so a load-more during an unfinished search
        // does nothing.
        if (executeTag) {
            ZhLog.log("上次搜索还没有执行执行完毕，请稍候重试...");
            return;
        }
        // A refresh restarts at page 0 and rereads the view's text, while a load-more moves from
        // page 0 to 1 and so on. If encoding throws, the previous text is kept.
        if (refresh) {
            defaultPage = 0;
            try {
                defaultFilterConent = URLEncoder.encode(searchClassRoomView.getSearchContent().trim(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            defaultPage++;
        }
        executeTag = true;
        searchClassRoomModel.queryClassRoom(defaultFilterConent, defaultPage, SIZE, isClassroomSearch, type, subject, startTime, endTime, isPublic);
    }

    @Override
    public void callBackQueryClassRoomDetails(boolean refresh, ClassRoomListResponseBean.ClassListResponseBean classListResponseBean) {
        // The flag is cleared before the view check, so a missing view does not block later
        // queries.
        executeTag = false;
        if (mViewIsNull()) {
            return;
        }
        searchClassRoomView.hideProgress();
        if (classListResponseBean != null) {
            // last is updated only when data arrives.
            last = classListResponseBean.isLast();
            searchClassRoomView.callBackQueryClassRoomDetails(refresh, classListResponseBean.getPage());
        }
    }

    @Override
    public void callBackQueryTask(boolean refresh, SearchTaskResponse.Data data) {
        executeTag = false;
        if (mViewIsNull()) {
            return;
        }
        searchClassRoomView.hideProgress();
        if (data != null) {
            searchClassRoomView.callBackQueryTaskDetails(refresh, data.getPage());
        }
    }

    @Override
    public void callBackHasError(int code, String msg) {
        if (mViewIsNull()) {
            return;
        }
        // Undoes the increment of a failed load-more. For example, the page moved from 1 to 2 and
        // failed, so it goes back to 1 and the next load-more asks for 2 again. Join errors arrive
        // while no query is pending, so they leave the page alone.
        if (executeTag && defaultPage > 0) {
            defaultPage--;
        }
        executeTag = false;
        searchClassRoomView.hideProgress();
        searchClassRoomView.callBackHasError(code, msg);
    }

    @Override
    public void applyJoinClassRoom(ClassRoomDetail classRoomDetail) {
        if (mViewIsNull()) {
            return;
        }
        // Hidden again in applySuccess or callBackHasError.
        searchClassRoomView.showProgress();
        searchClassRoomModel.applyJoinClassRoom(classRoomDetail);
    }

    @Override
    public void applySuccess(ClassRoomDetail classRoomDetail) {
        if (mViewIsNull()) {
            return;
        }
        searchClassRoomView.hideProgress();
        searchClassRoomView.applySuccess(classRoomDetail);
    }

    public boolean mViewIsNull() {
        return mView == null;
    }


    /**
     * Appends a space, covers it with the drawable and colors only the original text. For example,
     * "Math" becomes "Math " with the icon over index 4 to 5 and the color over 0 to 4; 33 is the
     * value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public SpannableString setImageSpannableImage(String content, int localResId, int textColor) {
        SpannableString s = new SpannableString(content + " ");
        Drawable d = XHApplication.getXhBaseApplication().getResources().getDrawable(localResId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        VerticalImageSpan span = new VerticalImageSpan(d);
        // 用图片替换末尾追加的空格
        s.setSpan(span, s.length() - 1, s.length(), 33);
        s.setSpan(new ForegroundColorSpan(textColor), 0, content.length(), 33);
        return s;
    }

    @Override
    public void checkClassroomStatus(String classRoomId, RefreshSingleClassRoomHelper.ICheckClassStatus callback) {
        // On error only a toast is shown, and callback is not called.
        RefreshSingleClassRoomHelper.getInstance().checkClassRoomStatus(classRoomId, 0, 0, new RefreshSingleClassRoomHelper.ICheckClassRoomListener() {
            @Override
            public void callBackCheckClassRoom(ClassRoomDetail detail) {
                if (callback != null) {
                    callback.checkDone(detail);
                }
            }

            @Override
            public void checkClassRoomHasError(int code, String msg) {
                ToastUtils.showShortSafe("code:" + code + " msg:" + msg);
            }
        });
    }

    @Override
    public void updateClassListSchoolMode(Object data) {
    }

    @Override
    public void checkPptHasDownLoad(SearchTaskResponse.Data.PageDTO taskDetail, RefreshSingleClassRoomHelper.ICheckDownloadStatus callback) {
        // Gives a type-4 item with no sourceId an id derived from its content, so the lookup and
        // check below have a key.
        if (taskDetail.getItemType() == 4 && TextUtils.isEmpty(taskDetail.getSourceId())) {
            taskDetail.setSourceId(MyResourceHelper.mockAudioSourceId(taskDetail.getContent()));
        }

        //兼容历史doc版本
        ResourceInfo temp = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        if (temp != null) {
            String downloadFilePath = temp.getDownloadFilePath();
            // A stored record pointing to a .doc or .docx file is deleted, so the check below runs
            // without it.
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }


        // The callback receives true when the resource is found; otherwise it receives false and a
        // download service is started for the task.
        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                if (callback != null) {
                    callback.check(true);
                }
            }

            @Override
            public void resourceNotExists() {
                ZhLog.log("资源不存在.............");
                if (callback != null) {
                    callback.check(false);
                }
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, true, false, false);
            }
        });
    }
}
