/*
 * Builds the note editing popup from a layout, hands its toolbar and page views to five helper
 * objects, and attaches it to or detaches it from a host view group. init must run first: it makes
 * sure at least one note exists, looks up the child views, then creates the helpers and links
 * their page-change and history listeners. show adds the view at a high level in the given parent
 * and lets the helpers react. dismiss removes it only once the button helper's sync step calls
 * back, and fullScreen switches to a full-screen mode with a button that opens the class detail.
 */
package com.xh.notestu.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.notestu.NoteManager;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.assist.HandleWriteAssist;
import com.xh.notestu.ui.assist.NoteBtnAssist;
import com.xh.notestu.ui.assist.NoteProcessAssist;
import com.xh.notestu.ui.assist.NoteSizePositionAssist;
import com.xh.notestu.ui.assist.NoteToolsAssist;
import com.xh.notestu.ui.listener.ILoadListener;
import com.xh.notestu.ui.view.EditPopupView;
import com.xh.notestu.ui.view.NewNoteIndicatorView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.tea.weiget.SmartHandWritingToolView;

import frame.utils.ViewUtil;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.List;

public class NotePopupLayout {
    private static final String TAG = "NotePopupLayout";
    /**
     * Parent the popup was last added to by show. It is set back to null only inside dismiss's
     * sync callback, and dismiss and autoSyncNote use it to tell whether the popup is attached.
     */
    private ViewGroup parentView;
    private EditPopupView contentView;

    //工具栏相关
    private ImageView ivClose, touchView, ivMore;
    private CheckImageView civSync, civScreenSwitch;
    private CheckTextView ctvSend;
    //主体内容相关
    private RelativeLayout rlEditMain;
    private ViewPagerSlide vpHandleWrite;
    private NewNoteIndicatorView nivIndicator;
    //手写笔记工具栏
    private SmartHandWritingToolView mHandWritingToolsView;
    private TextView tvGotoClass;

    //加载条相关
    private NoteProcessAssist mNoteProcessAssist;
    //笔记窗口位置大小相关处理逻辑帮助类
    private NoteSizePositionAssist mNoteSizePositionAssist;
    //手写笔记页相关处理逻辑
    private HandleWriteAssist mHandleWriteAssist;
    //笔记工具相关处理逻辑
    private NoteToolsAssist mNoteToolsAssist;
    //笔记功能性按钮相关逻辑
    private NoteBtnAssist mNoteBtnAssist;
    //是否展示
    private boolean isShow;
    /**
     * Class room id captured when fullScreen runs, so the click handler can restore it if the
     * shared config's id is empty by the time the button is pressed.
     */
    private String classRoomId = "";

    public View getContentView() {
        return contentView;
    }

    public NotePopupLayout() {
    }

    /**
     * Must be called before show or fullScreen, because every view field and helper is null until
     * here. The inflated root must be an EditPopupView or the cast fails. The order matters:
     * initView passes the views that findView looked up to the helpers.
     */
    public void init(Activity activity) {
        contentView = (EditPopupView) LayoutInflater.from(activity).inflate(R.layout.note_edit_popup_layout, null);

        initConfig();
        findView();
        initView();
    }

    /**
     * Each helper is null-checked, so calling this before init does nothing.
     */
    public void clearAll() {
        if (mNoteSizePositionAssist != null) {
            mNoteSizePositionAssist.clearAll();
        }
        if (mHandleWriteAssist != null) {
            mHandleWriteAssist.clearAll();
        }
        if (mNoteToolsAssist != null) {
            mNoteToolsAssist.clearAll();
        }
        if (mNoteProcessAssist != null) {
            mNoteProcessAssist.hideProgress();
        }
        if (mNoteBtnAssist != null) {
            mNoteBtnAssist.clearAll();
        }
    }

    /**
     * Does nothing when init has not run or parent is null. The view is first detached from any
     * earlier parent, because a view can have only one parent and adding it again would throw.
     */
    public void show(ViewGroup parentView) {
        if (contentView != null && parentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            this.parentView = parentView;
            ViewUtil.addView(parentView, contentView, ViewUtil.ViewLevel.HIGH_2);
            isShow = true;

            if (mHandleWriteAssist != null) {
                mHandleWriteAssist.show();
            }

            if (mNoteSizePositionAssist != null) {
                mNoteSizePositionAssist.show();
            }

            // The screenshot button is shown only while the sync state is NOT_SYN; any other state
            // hides it.
            if (OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.NOT_SYN) {
                mHandWritingToolsView.setScreenshotVisibility(true);
            } else {
                mHandWritingToolsView.setScreenshotVisibility(false);
            }
        }
    }

    /**
     * Requires init to have run, since mNoteSizePositionAssist and the views are used directly
     * below without checks.
     */
    public void fullScreen() {
        if (mNoteSizePositionAssist != null) {
            mNoteSizePositionAssist.setNeedFullscreen(true);
        }

        contentView.findViewById(R.id.ivLeftTop).setVisibility(View.GONE);
        contentView.findViewById(R.id.ivRightTop).setVisibility(View.GONE);
        contentView.findViewById(R.id.ivLeftBottom).setVisibility(View.GONE);
        contentView.findViewById(R.id.ivRightBottom).setVisibility(View.GONE);
        contentView.setBackgroundColor(0xFFEEEEEE);
        mNoteSizePositionAssist.fullScreen();

        ivClose.setTag("needClear");
        tvGotoClass.setVisibility(View.VISIBLE);
        civScreenSwitch.setVisibility(View.GONE);
        // Kept here so the click handler has a copy to fall back on; the handler uses it only when
        // the config's current id is empty.
        classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        tvGotoClass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hides the note through the manager and clears the background before posting the
                // enter_class_detail message with the resolved id.
                NoteManager.getInstance().hide();
                contentView.setBackground(null);
                ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                if (TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                    StudentClassRoomConfig.getInstance().setClassRoomId(classRoomId);
                }
                classRoomDetail.setClassroomId(StudentClassRoomConfig.getInstance().getClassRoomId());
                ContextMessage.sendMsg("enter_class_detail", classRoomDetail);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public boolean isShow() {
        return isShow;
    }

    public void dismiss() {
        HLog.d(TAG, "dismiss: ");
        if (parentView != null && contentView != null) {
            // The view is removed inside the callback, so the popup stays on screen until the sync
            // step finishes. The inner null check means that if dismiss is called twice, only the
            // first callback removes the view, because it clears parentView.
            mNoteBtnAssist.handleSync(false, false, () -> {
                if (parentView != null && contentView != null) {
                    parentView.removeView(contentView);
                    isShow = false;
                    parentView = null;
                }
            });
        }
    }

    /**
     * 自动同步截屏
     */
    public void autoSyncNote() {
        // Acts only while the popup is attached. It passes true for both flags and no completion
        // callback, unlike dismiss, which passes false and removes the view afterwards.
        if (parentView != null && contentView != null) {
            if (mNoteBtnAssist != null) {
                mNoteBtnAssist.handleSync(true, true, null);
            }
        }
    }

    /**
     * Adds a note at 0 when the saved list is null or empty, so the list is never empty when the
     * views are set up.
     */
    private void initConfig() {
        List<NoteBean> noteBeanList = NoteSaveViewModel.getInstance().getNoteBeanList();
        if (noteBeanList == null || noteBeanList.size() == 0) {
            NoteSaveViewModel.getInstance().addNewNote(0);
        }
    }

    private void findView() {
        rlEditMain = contentView.findViewById(R.id.rl_edit_main);
        vpHandleWrite = contentView.findViewById(R.id.vp_hand_writing_view);
        nivIndicator = contentView.findViewById(R.id.niv_indicator);
        touchView = contentView.findViewById(R.id.view_touch);
        ctvSend = contentView.findViewById(R.id.ctv_send);
        civScreenSwitch = contentView.findViewById(R.id.civ_screen_switch);
        civSync = contentView.findViewById(R.id.civ_sync);
        ivClose = contentView.findViewById(R.id.iv_close);
        ivMore = contentView.findViewById(R.id.iv_more);
        mHandWritingToolsView = contentView.findViewById(R.id.synchronous_handwriting_tools_view);
        tvGotoClass = contentView.findViewById(R.id.tvGotoClass);
    }

    /**
     * Helpers are created in dependency order. The size and position helper comes first because
     * its default content rate and portrait flag feed HandleWriteAssist.init. The tools and button
     * helpers must exist before their page-change listeners are added to the handwriting helper.
     */
    private void initView() {
        mNoteProcessAssist = new NoteProcessAssist();

        mNoteSizePositionAssist = new NoteSizePositionAssist();
        mNoteSizePositionAssist.init(contentView, rlEditMain, touchView, ctvSend, civSync, ivClose, civScreenSwitch, tvGotoClass);

        mHandleWriteAssist = new HandleWriteAssist();
        mHandleWriteAssist.setLoadListener(mLoadListener);
        mHandleWriteAssist.init(rlEditMain, vpHandleWrite, nivIndicator, mNoteSizePositionAssist.getDefaultContentRate(),
                mNoteSizePositionAssist.isKeepPortrait());

        mNoteToolsAssist = new NoteToolsAssist(contentView, mHandWritingToolsView);

        mNoteBtnAssist = new NoteBtnAssist();
        mNoteBtnAssist.setLoadListener(mLoadListener);
        mNoteBtnAssist.init(ctvSend, civSync, ivClose, rlEditMain, vpHandleWrite, nivIndicator, ivMore);

        mHandleWriteAssist.addPageChangeListener(mNoteToolsAssist.getPageChangeListener());
        mHandleWriteAssist.addPageChangeListener(mNoteBtnAssist.getPageChangeListener());
        mNoteBtnAssist.setOnHistoryShowListener(mNoteSizePositionAssist.getOnHistoryShowListener());
    }

    /**
     * As a field initializer this is set before init runs, so initView can pass it to the helpers.
     * true shows the progress and false hides it; it does nothing before the progress helper
     * exists.
     */
    private ILoadListener mLoadListener = loading -> {
        if (mNoteProcessAssist != null) {
            if (loading) {
                mNoteProcessAssist.showProgress();
            } else {
                mNoteProcessAssist.hideProgress();
            }
        }
    };

    /**
     * Ignored if called before init, since the helper does not exist yet.
     */
    public void setOnLayoutChangeListener(NoteSizePositionAssist.OnLayoutChangeListener listener) {
        if (mNoteSizePositionAssist != null)
            mNoteSizePositionAssist.setOnLayoutChangeListener(listener);
    }

}
