/*
 * Shows a floating quit button on each page while the user is in the super student role, and takes
 * it away again while notifying the teacher. checkAdd registers a page-change listener whose
 * showPage calls show, which inflates the button and attaches it to the page's content view.
 * remove detaches that listener and the button, then sends a class-state message. All state lives
 * in static fields shared by every caller; the singleton instance holds none.
 */
package com.xh.business_module.customview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.bean.ClassTipBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.activity.PageChangeHelper;
import frame.utils.ViewUtil;

public class SuperStuLayout {

    /**
     * Non-null only between a checkAdd made in the super student role and the next remove.
     */
    private static PageChangeHelper mPageChangeHelper;
    /**
     * The button currently attached; show replaces it and remove clears it.
     */
    private static TouchConstraintLayout content;

    /**
     * 单例
     */
    private static class Holder {
        /**
         * The holder creates the instance on the first getInstance call; the static methods do not
         * need it.
         */
        static SuperStuLayout layout = new SuperStuLayout();
    }

    public static SuperStuLayout getInstance() {
        return Holder.layout;
    }

    /**
     * 超级学生时监听页面切换，显示退出按钮
     */
    public static void checkAdd(BaseActivity baseActivity) {
        // For any other role nothing is registered, so show is never reached.
        if (SuperRoleConfig.isSuperStu()) {
            mPageChangeHelper = new PageChangeHelper(XhBaseApplication.getXhBaseApplication(), "\u8d85\u7ea7\u5b66\u751f");
            mPageChangeHelper.setPageIndex(1);
            mPageChangeHelper.setPageChangeListener(new PageChangeHelper.BasePageChangeListener() {
                @Override
                public void showPage(BaseActivity baseActivity) {
                    super.showPage(baseActivity);
                    // Each page that becomes visible gets a fresh button attached to its own
                    // activity.
                    SuperStuLayout.show(baseActivity);
                }

                @Override
                public void hidePage() {
                    super.hidePage();
                }
            });
        }
    }

    public static void remove() {
        if (mPageChangeHelper != null) {
            // The listener and helper are released, so checkAdd must run again to bring the button
            // back.
            mPageChangeHelper.setPageChangeListener(null);
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }

        if (content != null) {
            TouchConstraintLayout.curPercentX = -1;
            TouchConstraintLayout.curPercentX = -1;
            ViewUtil.removeFromParent(content);
            content = null;
        }
        // Called even when nothing was attached; the method checks its own conditions.
        sendStuClassStateMsg();
    }

    private static void sendStuClassStateMsg() {
        // The message goes out only when the class is running, the role is super student and
        // teacher notification is enabled.
        if (UpClassStateHelper.isUpClass() && SuperRoleConfig.isSuperStu() && SuperRoleConfig.needNotifyTea()) {
            String nickName = "\u8d85\u7ea7\u5b66\u751f " + StudentClassRoomConfig.getInstance().getNickName();
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setMessageType(ISocketCode.CODE_CLASS_TO_TEA);
            LogUtils.e("cb", "\u5b66\u751fid:" + StudentClassRoomConfig.getInstance().getStudentId());
            ClassTipBean classTipBean = new ClassTipBean(nickName, false, StudentClassRoomConfig.getInstance().getStudentId());
            socketMessage.setDataBean(classTipBean);
            socketMessage.setMessageCreateBFzl();

            // The message is addressed to the teacher id and carries the prefixed nickname and the
            // student id.
            StartServiceHelper.getInstance()
                    .sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        }
    }

    private static void show(BaseActivity baseActivity) {
        // The previous button is detached before a new one is inflated, so at most one is
        // attached.
        ViewUtil.removeFromParent(content);
        content = (TouchConstraintLayout) LayoutInflater.from(baseActivity).inflate(R.layout.layout_quit_classroom, null);
        ImageView ivQuit = content.findViewById(R.id.ivQuit);
        ivQuit.setImageResource(R.drawable.super_stu_quit);
        content.findViewById(R.id.ivQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonNewInstanceDialogHelper
                        .getInstance()
                        .setFirstButtonText("\u53d6\u6d88")
                        .setSecButtonText("\u786e\u5b9a")
                        .setTitle("\u662f\u5426\u786e\u5b9a\u9000\u51fa\u8bfe\u5802")
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                            }

                            @Override
                            public void secButtonClick() {
                                AppManager.getAppManager().finishActivityToHome();
                            }
                        }).show();
                // The click is also reported to the Sensors Data tracking helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Kept invisible until the posted task below has positioned it with upLayout.
        content.setVisibility(View.INVISIBLE);
        ViewUtil.addView((ViewGroup) baseActivity.getContentView(), content, ViewUtil.ViewLevel.HIGH);
        final TouchConstraintLayout view = content;
        view.post(new Runnable() {
            @Override
            public void run() {
                // Skips the task when show ran again or remove cleared content before it executed,
                // so a stale view is never made visible.
                if (view != content) {
                    return;
                }
                view.upLayout(baseActivity);
                view.setVisibility(View.VISIBLE);
            }
        });

    }
}
