/*
 * Teacher-side screen that shows, for one task, either the classroom interaction records or the
 * student list in a three-column grid, loaded 21 items per page with pull-to-refresh and load-more
 * at the bottom. onRefresh resets the page and bumps a generation counter, and onLoadData builds
 * the request from the launch extras, the global classroom config or the chosen class. Responses
 * from an older generation are dropped. On each resume the class list is fetched to pick the
 * current class and sync the public switch. The screen also shows a banner with the count of
 * failed screenshot uploads and runs a batch retry, and single rows are patched in place when a
 * message event names them.
 */
package com.xh.newclassrecord.tea.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.classrecord_module.R;
import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.swipetoloadlayout.OnRefreshListener;
import com.xh.common.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.newclassrecord.common.widget.ClassExtendMenu;
import com.xh.newclassrecord.tea.adapter.ClassRecordStudentListAdapter;
import com.xh.newclassrecord.tea.adapter.TeaClassRecordListAdapter;
import com.xh.newclassrecord.tea.bean.ClassInfoBean;
import com.xh.newclassrecord.tea.bean.ClassListReq;
import com.xh.newclassrecord.tea.bean.ClassRecordBean;
import com.xh.newclassrecord.tea.bean.PublicClassReq;
import com.xh.newclassrecord.tea.bean.StudentListBean;
import com.xh.newclassrecord.tea.model.TeaClassrecordListModel;
import com.xh.newclassrecord.tea.viewmodel.TeaClassrecordListViewModel;

import frame.activity.FrameActivity;
import frame.utils.TextUtil;

import java.util.List;

public class TeaClassrecordListActivity extends FrameActivity implements View.OnClickListener, OnRefreshListener {

    private RecyclerView reContent;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Used for the instance helpers (retry, single-row lookup, index search, class matching); the
     * list requests go through static methods on the same class.
     */
    private TeaClassrecordListViewModel teaClassrecordListViewModel = new TeaClassrecordListViewModel();
    /**
     * Created lazily the first time the class header is tapped and the class list comes back
     * non-empty; reused after that.
     */
    private ClassExtendMenu classExtendMenu = null;

    private ImageView ivBack;
    private TextView tvClass, tvClassRecord, tvStudentList;
    private TextView tvClassRecordUnder, tvStudentListUnder;
    private CheckBox switchCompat;

    private LinearLayout llClass, llOpen;

    /**
     * Stays null until a class list response arrives or the user picks a class; while null,
     * requests fall back to the intent extra or the global classroom config.
     */
    private ClassInfoBean curClassInfo = null;//当前班级信息
    /**
     * Decides which list onLoadData requests and which adapter onMsgEvent patches; only
     * CLASS_RECORD and STUDENT_LIST are used.
     */
    private int curType = 0;//0:课堂互动记录，1：学生列表

    private static final int CLASS_RECORD = 0;
    private static final int STUDENT_LIST = 1;

    //学生列表adapter
    private ClassRecordStudentListAdapter studentListAdapter;
    private TeaClassRecordListAdapter teaClassRecordListAdapter;
    private CorrectTaskExtra correctTaskExtra;

    private String mTaskId;

    private static final int PAGE_SIZE = 21;
    /**
     * Zero-based page number: onRefresh sets it to 0, onLoadMore adds 1, and a failed load
     * subtracts 1 again.
     */
    private int pageIndex = 0;
    /**
     * Set true when a page comes back null or empty, which stops the scroll listener from asking
     * for more pages.
     */
    private boolean isLast = false;
    /**
     * Each onRefresh increments this, and every request callback compares it with the value it
     * captured. Example: a refresh at generation 3 loads records, then a tab switch makes it 4;
     * the late generation-3 reply is ignored, so records never land in the student list.
     */
    private int loadGeneration = 0;

    private TextView tvUploadFial, tvUploadingContent;
    private RelativeLayout rlUploadFial, rlUploadIng;
    private ImageView ivUploadingSrc;
    private Animation animation;

    @Override
    public int getLayoutResId() {
        // The big-screen layout is chosen when the screen config says to show the WeChat QR code.
        return ScreenConfig.isShowWxQrCode() ?
                R.layout.activity_tea_class_record_list_bigscreen : R.layout.activity_tea_class_record_list;
    }

    @Override
    public void initView() {
        reContent = findViewById(R.id.swipe_target);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvClass = findViewById(R.id.tv_class);
        tvClass.setOnClickListener(this);
        tvClassRecord = findViewById(R.id.tv_class_record);
        tvClassRecord.setOnClickListener(this);
        tvClassRecordUnder = findViewById(R.id.tv_class_record_under);
        tvStudentList = findViewById(R.id.tv_student_list);
        tvStudentList.setOnClickListener(this);
        tvStudentListUnder = findViewById(R.id.tv_student_list_under);
        llClass = findViewById(R.id.ll_class);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        //补传信息
        rlUploadFial = findViewById(R.id.rl_upload_fail);
        tvUploadFial = findViewById(R.id.tv_upload_fail);
        llOpen = findViewById(R.id.ll_open);
        // The public-class switch container is hidden for the correction-center role.
        llOpen.setVisibility(RoleJudgmentHelper.getInstance().isCorrectCenter() ? View.GONE : View.VISIBLE);

        rlUploadIng = findViewById(R.id.rl_uploading);
        ivUploadingSrc = findViewById(R.id.iv_upload_src);
        tvUploadingContent = findViewById(R.id.tv_uploading_content);
        // Tapping the failure banner starts the batch retry, but rapid repeat taps are filtered
        // out first.
        rlUploadFial.setOnClickListener(v -> {
            //时间间隔
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            startUploading();
        });

        switchCompat = findViewById(R.id.switchCompat);
        // Checks isPressed so that programmatic setChecked calls (class list sync, class pick,
        // rollback after a failed request) do not send another public-class request.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //判断是否是人为触发
            if (!buttonView.isPressed()) {
                return;
            }
            publicClass(isChecked);
        });

        // The scroll listener is attached before initData, which reads mTaskId and
        // correctTaskExtra from the intent and then starts the first load.
        initRec();

        initData();

        initAdapter();
    }

    private void initRec() {
        // Three columns; an adapter is attached to this view only when the first page of a list
        // arrives.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        reContent.setLayoutManager(layoutManager);
        reContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling has settled and the list has reached the
                // bottom, and only while the last page has not been seen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (RecycleViewCheckUnits.isSlideToBottom(reContent)) {
                        if (!isLast) {
                            onLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * 启动上传
     */
    private void startUploading() {
        // Swaps the failure banner for the in-progress banner, starts the spinner, then re-uploads
        // in a batch; the boolean result goes to setUploadingContent.
        if (rlUploadFial != null) {
            rlUploadFial.setVisibility(View.GONE);
        }
        if (rlUploadIng != null && ivUploadingSrc != null && tvUploadingContent != null) {
            rlUploadIng.setVisibility(View.VISIBLE);
            ivUploadingSrc.setImageResource(R.mipmap.upload_ing);
            tvUploadingContent.setText("重新加载中...");
            startAnim();
        }
        //批量重传
        if (teaClassrecordListViewModel != null) {
            teaClassrecordListViewModel.batchRelationBackgroundgImgs(result -> {
                //重传结束
                setUploadingContent(result);
            });
        }
    }

    /**
     * 启动上传动画
     */
    private void startAnim() {
        if (ivUploadingSrc != null) {
            // A fresh animation is loaded on every start; stopAnim clears whatever is running on
            // the image.
            animation = AnimationUtils.loadAnimation(TeaClassrecordListActivity.this, R.anim.anim_out);
            ivUploadingSrc.startAnimation(animation);
        }
    }

    /**
     * 结束上传动画
     */
    private void stopAnim() {
        if (ivUploadingSrc != null) {
            ivUploadingSrc.clearAnimation();
        }
    }

    /**
     * 重传结束
     */
    private void setUploadingContent(boolean result) {
        // true shows the all-succeeded icon and text, false the partial one. After 2000 ms the
        // in-progress banner is hidden, the failure count is queried again, and page 0 is reloaded
        // so the list reflects the re-uploaded images.
        if (ivUploadingSrc != null && tvUploadingContent != null) {
            stopAnim();
            ivUploadingSrc.setImageResource(result ? R.mipmap.upload_all : R.mipmap.upload_part);
            tvUploadingContent.setText(result ? "全部加载成功" : "部分加载成功");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rlUploadIng != null) {
                        rlUploadIng.setVisibility(View.GONE);
                    }
                    searchUploadFailData();
                    onRefresh();
                }
            }, 2000);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // Both extras may be absent; correctTaskExtra being null makes onLoadData use the
        // classroom config instead.
        mTaskId = intent.getStringExtra("taskId");
        correctTaskExtra = (CorrectTaskExtra) intent.getSerializableExtra("correctTaskExtra");
        //判断是否支持小班推送公开课互动
        if (DivisionClassManager.getInstance().isSmallClass()) {
            if (llClass != null) {
                llClass.setVisibility(View.VISIBLE);
            }
        } else {
            if (llClass != null) {
                llClass.setVisibility(View.GONE);
            }
        }

        //查询是否有补传信息，无记录不做显示
        searchUploadFailData();
        //请求网络数据
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取班级列表信息--辅导老师端请求班级列表时不允许切换班级，不请求班级列表信息
        if (!RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            getClassList(true);
        }
    }

    //查询上传失败数据，显示补传图标
    private void searchUploadFailData() {
        // Counts locally stored screenshot records for the current classroom id; e.g. 3 records
        // show the banner with "3个题目底图加载失败", and 0 or null hides it.
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        List record = ScreenshotBeanDaoHelper.newInstance().getScreenshotBeansByClassRoomId(classRoomId);
        if (record != null && record.size() > 0) {
            rlUploadFial.setVisibility(View.VISIBLE);
            tvUploadFial.setText(record.size() + "个题目底图加载失败");
        } else {
            rlUploadFial.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the swipe layout's refresh indicator; called by every current-generation callback,
     * whether it succeeds or fails.
     */
    private void loadFinish() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Page reset and generation bump happen before the request, so the new request's callbacks
        // carry the new generation.
        pageIndex = 0;
        loadGeneration++;
        onLoadData();
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        pageIndex++;
        onLoadData();
    }

    /**
     * 加载数据
     */
    private void onLoadData() {
        ClassListReq classListReq;
        // With no class selected, the classroom and user come from correctTaskExtra when the
        // screen was opened with it, otherwise from the config, and the desktop id is the
        // begin-class desktop. With a class selected, its desktop id is used with the config
        // classroom and user.
        if (curClassInfo == null) {
            classListReq = new ClassListReq(
                    correctTaskExtra != null ? correctTaskExtra.getPublishClassroomId() :
                            ClassRoomConfig.getInstance().getClassRoomId(),
                    ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                    mTaskId,
                    correctTaskExtra != null ? correctTaskExtra.getUserId() : ClassRoomConfig.getInstance().getUserId()
            );
        } else {
            classListReq = new ClassListReq(
                    ClassRoomConfig.getInstance().getClassRoomId(),
                    curClassInfo.getDesktopId(),
                    mTaskId,
                    ClassRoomConfig.getInstance().getUserId()
            );
        }
        // Cleared before every request; only an empty reply sets it true again.
        isLast = false;
        // The generation and page are captured at send time, because the fields can change before
        // the reply arrives.
        final int generation = loadGeneration;
        final int page = pageIndex;
        if (curType == CLASS_RECORD) {
            TeaClassrecordListViewModel.getClassInteract(classListReq, pageIndex, PAGE_SIZE, new TeaClassrecordListModel.IClassInteractListObserver() {
                @Override
                public void onQuerySuccess(List<ClassRecordBean> classRecordBeans) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    loadFinish();
                    // The first reply creates the adapter. A page-0 reply replaces the data and
                    // calls setAdapter again, because both tabs share reContent and a tab switch
                    // must put this adapter back. Later pages append.
                    if (teaClassRecordListAdapter == null) {
                        teaClassRecordListAdapter = new TeaClassRecordListAdapter(classRecordBeans, mTaskId);
                        reContent.setAdapter(teaClassRecordListAdapter);
                    } else if (page == 0) {
                        teaClassRecordListAdapter.setNewData(classRecordBeans);
                        reContent.setAdapter(teaClassRecordListAdapter);
                    } else {
                        teaClassRecordListAdapter.addData(classRecordBeans);
                    }
                    // An empty or null page marks the end, so no further load-more fires until the
                    // next refresh.
                    if (classRecordBeans == null || classRecordBeans.size() == 0) {
                        isLast = true;
                    } else {
                        isLast = false;
                    }
                }

                @Override
                public void onQueryFail(int code, String msg) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    loadFinish();
                    // Rolls back the current field rather than the captured page, so the next
                    // bottom-scroll asks for the same page again; e.g. page 2 fails, pageIndex
                    // goes back to 1, and the next scroll requests 2.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtils.showLong("获取互动记录失败！code:" + code + ",msg:" + msg);
                }
            });
        } else {
            //加载学生列表数据
            TeaClassrecordListViewModel.getStudentList(classListReq, pageIndex, PAGE_SIZE, new TeaClassrecordListModel.IStudentListObserver() {
                @Override
                public void onQuerySuccess(List<StudentListBean> studentListBeans) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    loadFinish();
                    if (studentListAdapter == null) {
                        studentListAdapter = new ClassRecordStudentListAdapter(studentListBeans, mTaskId);
                        reContent.setAdapter(studentListAdapter);
                    } else if (page == 0) {
                        studentListAdapter.setNewData(studentListBeans);
                        reContent.setAdapter(studentListAdapter);
                    } else {
                        studentListAdapter.addData(studentListBeans);
                    }
                    if (studentListBeans == null || studentListBeans.size() == 0) {
                        isLast = true;
                    } else {
                        isLast = false;
                    }
                }

                @Override
                public void onQueryFail(int code, String msg) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    loadFinish();
                    // Same rollback as the record tab, so a failed page is requested again on the
                    // next scroll.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtils.showLong("获取学生列表失败！code:" + code + ",msg:" + msg);
                }
            });
        }
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
    }

    @Override
    public void onClick(View v) {
        //时间间隔
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_class) {
            getClassList(false);
        } else if (id == R.id.tv_class_record) {
            // 0 and 1 are the CLASS_RECORD and STUDENT_LIST values.
            setCurType(0);
        } else if (id == R.id.tv_student_list) {
            setCurType(1);
        }
    }

    @Override
    public void onMsgEvent(String action, Object actionObj) {
        super.onMsgEvent(action, actionObj);
        // The event carries an event id string. Only the currently shown tab is patched, and only
        // when its adapter already holds data.
        if ("action_new_classrecord_single_info".equals(action)) {
            String eventId = (String) actionObj;
            //更新adapter
            if (curType == CLASS_RECORD) {
                //课堂互动记录
                if (teaClassRecordListAdapter != null) {
                    List<ClassRecordBean> data = teaClassRecordListAdapter.getData();
                    if (data != null && data.size() > 0) {
                        if (teaClassrecordListViewModel != null) {
                            if (!TextUtil.isEmpty(eventId)) {
                                //查询单条数据
                                teaClassrecordListViewModel.getClassrecordSingleInfo(mTaskId, eventId, data, result -> {
                                    if (teaClassrecordListViewModel != null && result != null) {
                                        int idx = teaClassrecordListViewModel.getClassrecordIndex(result.getEventId(), data);
                                        if (idx > -1) {
                                            // Size is checked again before replacing, then only
                                            // that row is redrawn with notifyItemChanged.
                                            if (data != null && data.size() > idx) {
                                                data.remove(idx);
                                                data.add(idx, result);
                                                //刷新
                                                if (teaClassRecordListAdapter != null) {
                                                    teaClassRecordListAdapter.notifyItemChanged(idx);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                //学生列表
                if (studentListAdapter != null) {
                    List<StudentListBean> data = studentListAdapter.getData();
                    if (data != null && data.size() > 0) {
                        if (teaClassrecordListViewModel != null) {
                            if (!TextUtil.isEmpty(eventId)) {
                                //查询单条数据
                                teaClassrecordListViewModel.getStudentListSingleInfo(mTaskId, eventId, data, result -> {
                                    if (teaClassrecordListViewModel != null && result != null) {
                                        int idx = teaClassrecordListViewModel.getStudentListIndex(result.getStuId(), data);
                                        if (idx > -1) {
                                            if (data != null && data.size() > idx) {
                                                data.remove(idx);
                                                data.add(idx, result);
                                                //刷新
                                                if (studentListAdapter != null) {
                                                    studentListAdapter.notifyItemChanged(idx);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 公开课互动公开关闭信息
     */
    private void publicClass(boolean isChecked) {
        PublicClassReq publicClassReq;
        // Without a selected class, the desktop id comes from the config's current view-pager
        // position.
        if (curClassInfo == null) {
            publicClassReq = new PublicClassReq(
                    ClassRoomConfig.getInstance().getClassRoomId(),
                    ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                    isChecked,
                    mTaskId
            );
        } else {
            publicClassReq = new PublicClassReq(
                    ClassRoomConfig.getInstance().getClassRoomId(),
                    curClassInfo.getDesktopId(),
                    isChecked,
                    mTaskId
            );
        }
        // On success the result sets the public flag on the selected class; only the student tab
        // is reloaded.
        TeaClassrecordListViewModel.publicClass(publicClassReq, new TeaClassrecordListModel.IPublicClassObserver() {
            @Override
            public void onQuerySuccess(boolean result) {
                ToastUtils.showShort(result ? "全部公开成功！" : "关闭全部公开成功！");
                if (curClassInfo != null) {
                    curClassInfo.setPublicFlag(result);
                }
                if (curType == STUDENT_LIST) {
                    onRefresh();
                }
            }

            @Override
            public void onQueryFail(int code, String msg) {
                ToastUtils.showShort("全部公开失败！code:" + code + ",msg:" + msg);
                if (switchCompat != null) {
                    // On failure the switch is flipped back; the isPressed guard keeps this from
                    // firing another request.
                    switchCompat.setChecked(!isChecked);
                }
            }
        });
    }

    /**
     * 获取班级列表
     */
    private void getClassList(boolean refresh) {
        // The class list request always uses the config classroom, the view-pager desktop id and
        // the config user, even when a class is selected.
        ClassListReq classListReq = new ClassListReq(
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                mTaskId,
                ClassRoomConfig.getInstance().getUserId()
        );
        TeaClassrecordListViewModel.getClassList(classListReq, new TeaClassrecordListModel.IClassStatisticsListObserver() {
            @Override
            public void onQuerySuccess(List<ClassInfoBean> classInfoBeans) {
                if (classInfoBeans != null && classInfoBeans.size() > 0) {
                    // refresh=true (from onResume) picks the first class when none is set,
                    // otherwise lets the view model match the current one in the new list, then
                    // syncs the switch and title. refresh=false (header tap) opens the menu. An
                    // empty list changes nothing.
                    if (refresh) {
                        if (curClassInfo == null) {
                            curClassInfo = classInfoBeans.get(0);
                        } else {
                            if (teaClassrecordListViewModel != null) {
                                curClassInfo = teaClassrecordListViewModel.refreshCurClassInfo(curClassInfo, classInfoBeans);
                            }
                        }
                        if (switchCompat != null && curClassInfo != null) {
                            switchCompat.setChecked(curClassInfo.isPublicFlag());
                        }
                        setTitleData();
                    } else {
                        selectClass(classInfoBeans);
                    }
                }
            }

            @Override
            public void onQueryFail(int code, String msg) {
                ToastUtils.showShort("获取班级列表数据失败！code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * 选择班级
     */
    private void selectClass(List<ClassInfoBean> classInfoBeans) {
        // The menu is anchored to the class row and built only once.
        if (classExtendMenu == null && llClass != null) {
            classExtendMenu = new ClassExtendMenu(Utils.getContext(), llClass);
        }

        // Picking a class sets it as current, closes the menu, syncs the switch to its public
        // flag, reloads page 0 and updates the title.
        classExtendMenu.setiWendaMenuItemClick(classInfoBean -> {
            curClassInfo = classInfoBean;
            classExtendMenu.dismiss();
            if (switchCompat != null) {
                switchCompat.setChecked(curClassInfo.isPublicFlag());
            }
            //重新请求网络数据
            onRefresh();
            setTitleData();

        });
        classExtendMenu.items(classInfoBeans, curClassInfo);
        // Toggles the menu: a second tap while it is showing closes it. It opens at the class
        // row's screen position, shifted 20 dp to the left.
        if (!classExtendMenu.isShowing()) {
            if (llClass != null) {
                int[] p = new int[2];
                llClass.getLocationOnScreen(p);
                classExtendMenu.show(new Point(p[0] - Utils.getPixelsFromDp(20), p[1]));
            }
        } else {
            classExtendMenu.dismiss();
        }
    }

    /**
     * 显示当前班级名称
     */
    private void setTitleData() {
        if (tvClass != null) {
            if (curClassInfo != null) {
                tvClass.setText(curClassInfo.getClassName());
            }
        }
    }

    private void setCurType(int type) {
        // Tapping the tab that is already active does nothing. Otherwise the new tab is reloaded
        // from page 0 and the labels restyled.
        if (curType == type) {
            return;
        }
        curType = type;
        onRefresh();
        if (curType == CLASS_RECORD) {

            if (tvClassRecord != null && tvClassRecordUnder != null &&
                    tvStudentList != null && tvStudentListUnder != null) {
                // The active tab gets the menu colour and a visible underline. The other turns
                // grey with an INVISIBLE underline, which still keeps its space in the layout.
                tvClassRecord.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                tvClassRecordUnder.setVisibility(View.VISIBLE);
                tvStudentList.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                tvStudentListUnder.setVisibility(View.INVISIBLE);
            }

        } else if (curType == STUDENT_LIST) {
            if (tvClassRecord != null && tvClassRecordUnder != null &&
                    tvStudentList != null && tvStudentListUnder != null) {
                tvStudentList.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                tvStudentListUnder.setVisibility(View.VISIBLE);
                tvClassRecord.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                tvClassRecordUnder.setVisibility(View.INVISIBLE);
            }
        }
    }
}
