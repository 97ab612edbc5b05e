/*
 * Drives the student home screen. Classroom status checks, entering a class and cleanup are
 * delegated to a StuHomePresenterProxy. The filter menu stores the chosen index in
 * defaultPosition, which is reused each time the menu opens and decides the filter icon. Sync
 * classrooms are fetched so that a single one opens directly and several bring up a chooser. Back
 * presses use exitTime for press-twice-to-exit, and onDestroy clears the proxy.
 */
package com.xh.smartclassstu.homepage.presenter.impl;

import android.view.KeyEvent;

import com.xh.business_module.desktophelper.ClassRoomGetSyncClassroomHelper;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.business_module.schoolmode.stu.schoolmodel.StuHomePresenterProxy;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.helper.NoviceVideoHelper;
import com.xh.smartclassstu.homepage.presenter.IHomePagePresenter;
import com.xh.smartclassstu.homepage.ui.IHomePageView;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.startpage.StartSchemeHelper;
import com.xh.syncclass.ChooseSyncClassDialog;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

/**
 * 主界面业务类
 */

public class HomePagePresenter extends XhBasePresenter<IHomePageView> implements IHomePagePresenter {

    /**
     * 上一次点击返回键的时间
     */
    private long exitTime = 0;

    /**
     * 两击返回之间不能超过这个值
     */
    public static final int TIME_INFO = 2000;

    /**
     * View given to the constructor; all UI calls go through it, while the null guards test the
     * inherited mView instead.
     */
    private IHomePageView homePageView;

    /**
     * Index of the last selected filter item, 0 being the default; it survives between menu
     * openings because it is passed back into initData.
     */
    private int defaultPosition = 0;

    private final StuHomePresenterProxy mStuHomePresenterProxy;

    public HomePagePresenter(IHomePageView homePageView) {
        this.homePageView = homePageView;
        mStuHomePresenterProxy = new StuHomePresenterProxy();
    }

    @Override
    public void checkOutClassRoomStatus(ClassRoomDetail bean) {
        // Does nothing once the view is detached.
        if (mViewIsNull()) return;
        mStuHomePresenterProxy.checkOutClassRoomStatus(bean);
    }

    /**
     * 加入课堂
     */
    public void enterClassRoom(ClassRoomDetail classRoomBean) {
        mStuHomePresenterProxy.enterClass(classRoomBean);
    }

    /**
     * 显示筛选菜单
     */
    @Override
    public void showFilterMenu() {
        if (mViewIsNull()) {
            return;
        }

        ArrayList<FilterItem> filterItems = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        // With no filter items, only a toast is shown; no menu opens and the icon stays as it was.
        if (Utils.isListEmpty(filterItems)) {
            ToastUtils.showShort("筛选条件为空");
            return;
        }
        // The icon shows the checked state while the menu is open; both selection and dismissal
        // restore it through setFilterOperInfo.
        homePageView.getIvFilter().setImageResource(R.drawable.home_checked);
        FilterGeneralMenu filterGeneralMenu = new FilterGeneralMenu(Utils.getContext(), homePageView.getIvFilter());
        filterGeneralMenu.initData(filterItems, defaultPosition);

        filterGeneralMenu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int menuPosition, FilterItem bean) {
                // The position is stored before setFilterOperInfo so the icon reflects the new
                // choice.
                defaultPosition = menuPosition;
                setFilterOperInfo();
                // The icon update above is not guarded; only the callback to the view depends on
                // the view still being attached.
                if (mViewIsNull()) return;
                homePageView.callBackFilterLimit(bean);
            }

            @Override
            public void onDialogDismiss() {
                setFilterOperInfo();
            }
        });

        filterGeneralMenu.show(HomePageActivity.point);
    }

    /**
     * 校验视频资源
     */
    @Override
    public void checkVideoResource() {
        NoviceVideoHelper noviceVideoHelper = new NoviceVideoHelper();
        noviceVideoHelper.checkVideoResource();
    }

    /**
     * 获取同步课堂列表信息
     */
    @Override
    public void getSyncClassroomList() {
        ClassRoomGetSyncClassroomHelper.getInstance().getSyncClassroom(new ClassRoomGetSyncClassroomHelper.IGetSyncClassroomListener() {
            @Override
            public void callBackSyncClassRoomList(ArrayList<ClassRoomDetail> syncClassRoomList) {
                // 只有一个同步课堂时直接进入课堂详情，否则弹出选择框
                if (syncClassRoomList.size() == 1) {
                    ContextMessage.sendMsg("enter_class_detail", syncClassRoomList.get(0));
                } else {
                    // The top activity is cast to BaseActivity to reach its support
                    // FragmentManager; the dialog is shown only when such an activity exists.
                    BaseActivity baseActivity = (BaseActivity) ContextMessage.getTopActivity();
                    ChooseSyncClassDialog chooseSyncClassDialog = new ChooseSyncClassDialog();
                    if (!chooseSyncClassDialog.isAdded() && baseActivity != null) {
                        chooseSyncClassDialog.show(baseActivity.getSupportFragmentManager(), "chooseSyncClassDialog");
                    }
                }
            }

            @Override
            public void callBackNoSyncClassRoomList() {
                // Reads the stored "NoviceVideo" flag; while it is false, the guide video resource
                // is checked when there are no sync classrooms.
                boolean noviceVideo = XHSPUtil.getBoolean("NoviceVideo");
                HLog.d("wwz", "是否自动播放听课说明 noviceVideo： " + noviceVideo);
                //检查视频资源
                if (!noviceVideo) {
                    checkVideoResource();
                }
            }
        });
    }


    /**
     * 根据选中的筛选位置设置筛选图标，默认第一项与其他项使用不同图标
     */
    public void setFilterOperInfo() {
        // For example, position 0 sets home_select and position 2 sets home_selected.
        if (defaultPosition == 0) {
            homePageView.getIvFilter().setImageResource(R.drawable.home_select);
        } else {
            homePageView.getIvFilter().setImageResource(R.drawable.home_selected);
        }
    }

    /**
     * 重写返回键处理类
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's press-down is handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: the first press finds exitTime 0, so the difference exceeds 2000 ms, a
            // toast is shown and the time is recorded. A second press 1500 ms later exits. A press
            // 2500 ms later only shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > TIME_INFO) {
                homePageView.showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // The start-complete flag is reset before the app exits.
                StartSchemeHelper.INSTANCE.setStartComplete(false);
                ExitApp.exitApp();
            }
        }
        // Returns true for every key, so all key events are reported as handled.
        return true;
    }


    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void onDestroy() {
        mStuHomePresenterProxy.clearAll();
    }


    /**
     * Unlike the no-sync-classroom path, this checks the video resource without consulting the
     * "NoviceVideo" flag.
     */
    public void playStuGuideVideo() {
        checkVideoResource();
    }
}
