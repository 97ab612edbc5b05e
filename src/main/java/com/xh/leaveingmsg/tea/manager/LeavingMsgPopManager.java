/*
 * Drives the teacher-side floating message panel: it fetches the unread count when constructed,
 * and turns incoming student messages into either a barrage item broadcast to students or a
 * counted text item in the panel. The panel view is created lazily on the current activity's
 * content view the first time an item is added, and dropped again by clear(). Clicking an unmarked
 * item asks TeaLeavingMsgModel to mark it. The result comes back through the listener registered
 * in init(), which updates the item status and, on the tutor app, shows and broadcasts the
 * barrage. init() and clearAll() must be paired so the singleton model stops calling this manager.
 */
package com.xh.leaveingmsg.tea.manager;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leaveingmsg.bean.PopMsgBean;
import com.xh.leaveingmsg.tea.model.TeaLeavingMsgModel;
import com.xh.leaveingmsg.tea.model.task.TeaLeavingMsgTask;
import com.xh.leaveingmsg.tea.ui.view.BaseLeavingMsgLayout;
import com.xh.leaveingmsg.tea.ui.view.PopTeaControlLeavingMsgLayout;
import com.xh.leaveingmsg.tea.ui.view.PopTeaLeavingMsgItemView;
import com.xh.leaveingmsg.tea.ui.view.PopTeaLeavingMsgLayout;
import com.xh.view.util.DisplayUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.ViewUtil;

/**
 * desc:
 * 刷新留言列表和留言个数功能
 */

public class LeavingMsgPopManager {
    private static final String TAG = "LeavingMsgPopManager";
    /**
     * Floating panel. It is null until the first addItem and again after clear(), and its concrete
     * class depends on the app role.
     */
    private BaseLeavingMsgLayout mPopTeaLeavingMsgLayout;
    /**
     * Gate for mark results. While it is false (set by removeAllViews()), status updates, barrages
     * and failure toasts are skipped; showView() turns it back on.
     */
    private boolean isShow = true;
    /**
     * Local count pushed to LeavingMsgListenerHelper. The server seeds it, incoming text messages
     * raise it, and resetCount() zeroes it.
     */
    private int leavingMsgCount = 0;
    /**
     * Read once at construction; showLeavingMsgLayout asks RoleJudgmentHelper again instead of
     * reading this field.
     */
    private boolean isTutorApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();

    public LeavingMsgPopManager() {
        // The count request is asynchronous, so leavingMsgCount stays 0 until the server answers.
        getMessageCount();
    }

    /**
     * 获取留言数量
     */
    private void getMessageCount() {
        TeaLeavingMsgTask.getMessageCount(new TeaLeavingMsgTask.OnMessageContListener() {
            @Override
            public void onSuccess(int count) {
                // Overwrites rather than adds, so messages counted before the reply arrived are
                // replaced by the server figure.
                leavingMsgCount = count;
                setLeavingMsgCount();
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the count is left unchanged and listeners are not notified.
                HLog.d(TAG, "留言数量失败!code: " + code + " msg: " + msg);
            }
        });
    }

    /**
     * 留言数量
     */
    public void setLeavingMsgCount() {
        LeavingMsgListenerHelper.getInstance().doLeavingMsgCount(leavingMsgCount);
    }

    /**
     * 重置 留言数量
     */
    public void resetCount() {
        leavingMsgCount = 0;
        LeavingMsgListenerHelper.getInstance().doLeavingMsgCount(leavingMsgCount);
    }

    /**
     * 设置浮动留言界面 显示状态
     *
     * @param isShow
     */
    public void setPopLeavingMsgLayoutStatus(boolean isShow) {
        if (mPopTeaLeavingMsgLayout != null) {
            // INVISIBLE keeps the panel's space in the layout, unlike GONE.
            mPopTeaLeavingMsgLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 接收学生的留言-学生发送的留言
     */
    public void handleStuLeavingMsg(String data, boolean oneToOne) {
        HLog.d(TAG, "接收学生发送来的留言: " + "data: " + data);
        // Parsing may yield null, which both branches below check; any type other than 0 and 2 is
        // ignored.
        LeavingMsgBean leavingMsgBean = GsonUtil.fromJson(LeavingMsgBean.class, data);

        //弹幕
        if (leavingMsgBean != null && leavingMsgBean.getType() == 0 && isTutorApp) {//可显示的弹幕
            BarrageManager.getInstance().addImgItem(leavingMsgBean.getMsgContent(), leavingMsgBean.getNickname());
            sendPopInfoToStu("", leavingMsgBean.getMsgContent(), leavingMsgBean.getType(), leavingMsgBean.getNickname(), leavingMsgBean.getSubDeskTopId());
        } else if (leavingMsgBean != null && leavingMsgBean.getType() == 2) {//文字
            // Example: a count of 3 becomes 4 and listeners hear 4, even in one-to-one mode where
            // no item is added.
            leavingMsgCount++;
            setLeavingMsgCount();

            if (!oneToOne) {//不是一对一才需要显示在列表
                addItem(leavingMsgBean);//显示留言
            }
        }
    }

    /**
     * 发送弹幕的到学生端
     *
     * @param msgContent   留言内容
     * @param type         留言类型
     * @param nickName     昵称
     * @param subDeskTopId 子桌面id
     */
    public void sendPopInfoToStu(String userNameNick, String msgContent, int type, String nickName, String subDeskTopId) {
        //发送弹幕消息
        SocketMessage message = new SocketMessage();
        PopMsgBean popMsgBean = new PopMsgBean();
        popMsgBean.setSubDeskTopId(subDeskTopId);
        popMsgBean.setMsgContent(msgContent);
        popMsgBean.setType(type);
        popMsgBean.setNickname(nickName);
        message.setDataBean(popMsgBean);
        message.setMessageType(1253);

        message.setMessageCreateBDefault();
        HLog.d(TAG, "sendPopInfoToStu 发送的消息：" + message);
        // Broadcast from the teacher to all connected clients through the service helper.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }


    /**
     * 初始化
     */
    public void init() {
        // The model ignores a listener it already holds, so calling init() twice does not double
        // the callbacks; clearAll() undoes the registration.
        TeaLeavingMsgModel.getInstance().addMarkedListener(mOnMarkedLeavingMsgListener);
    }

    /**
     * 显示浮动留言布局
     */
    private void showLeavingMsgLayout() {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        // Assumes a current activity exists; the panel is attached to that activity's content
        // view.
        ViewGroup rootView = (ViewGroup) baseActivity.getContentView();

        // Creation happens once per non-null reference. After clear() sets it to null, the next
        // addItem builds a fresh panel, possibly on a different activity.
        if (mPopTeaLeavingMsgLayout == null) {
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                //白板桌面显示
                mPopTeaLeavingMsgLayout = new PopTeaLeavingMsgLayout(baseActivity);
            } else {
                //仅控制端调用
                mPopTeaLeavingMsgLayout = new PopTeaControlLeavingMsgLayout(baseActivity);
            }

            // Wrap-content size, 12dp from the left edge and anchored bottom-start, so the panel
            // floats in the lower-left corner.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtil.dp2px(baseActivity, 12);
            params.gravity = Gravity.BOTTOM | Gravity.START;
            mPopTeaLeavingMsgLayout.setLayoutParams(params);
            ViewUtil.addView(rootView, mPopTeaLeavingMsgLayout, ViewUtil.ViewLevel.LOW);
        }

        if (mPopTeaLeavingMsgLayout != null) {
            //设置Item点击事件
            mPopTeaLeavingMsgLayout.setOnItemClickListener(mOnItemClickListener);
        }
    }

    /**
     * 添加留言消息Item
     *
     * @param leavingMsgBean
     */
    public void addItem(LeavingMsgBean leavingMsgBean) {
        // Builds and attaches the panel lazily, so the first incoming text message creates it.
        if (mPopTeaLeavingMsgLayout == null) {
            showLeavingMsgLayout();
        }

        if (mPopTeaLeavingMsgLayout != null) {
            mPopTeaLeavingMsgLayout.addItem(leavingMsgBean);
        }
    }

    /**
     * 移除浮动留言
     */
    public void removeAllViews() {
        // Only flips the gate and asks the panel to remove itself. The reference is kept, so later
        // addItem calls reuse the same panel.
        isShow = false;
        if (mPopTeaLeavingMsgLayout != null) {
            mPopTeaLeavingMsgLayout.removeView();
        }
    }

    /**
     * 显示浮动留言
     */
    public void showView() {
        // Only reopens the gate for mark results; it does not re-attach or show the panel.
        isShow = true;
    }

    /**
     * 清空该界面
     */
    public void clear() {
        if (mPopTeaLeavingMsgLayout != null) {
            mPopTeaLeavingMsgLayout.removeAllViews();
        }
        // Nulling the reference makes the next addItem create and attach a new panel.
        mPopTeaLeavingMsgLayout = null;
    }

    /**
     * 清空所有
     */
    public void clearAll() {
        // Only unregisters from the model; the panel and the count are left as they are.
        TeaLeavingMsgModel.getInstance().removeMarkedListener(mOnMarkedLeavingMsgListener);
    }

    /**
     * 点击留言回调，标记已读
     */
    private PopTeaLeavingMsgItemView.OnItemClickListener mOnItemClickListener = new PopTeaLeavingMsgItemView.OnItemClickListener() {
        @Override
        public void onClick(LeavingMsgBean leavingMsgBean) {
            HLog.d(TAG, "点击标记留言: leavingMsgBean: " + (leavingMsgBean == null ? " null" : leavingMsgBean.toString()));
            // Only unmarked items (status 0) trigger a request, so clicking an already marked item
            // sends nothing.
            if (leavingMsgBean != null && leavingMsgBean.getMarkedStatus() == 0) {//未标记的情况下
                // Position -1 reaches every registered mark listener unchanged. Status 1 and
                // deleteFlag 1 go to the server request, and the outcome returns through
                // mOnMarkedLeavingMsgListener.
                TeaLeavingMsgModel.getInstance().markedLeavingMsg(-1, leavingMsgBean, 1, 1);//标记已读
            }
        }
    };

    /**
     * 教师端标记状态留言回调
     */
    private TeaLeavingMsgModel.OnMarkedLeavingMsgListener mOnMarkedLeavingMsgListener = new TeaLeavingMsgModel.OnMarkedLeavingMsgListener() {
        @Override
        public void onSuccess(int position, LeavingMsgBean leavingMsgBean, int changeType) {
            long msgId = leavingMsgBean.getWordsId();
            String msgContent = leavingMsgBean.getMsgContent();
            int type = leavingMsgBean.getType();
            HLog.d(TAG, "LeavingMsgPopManager状态: " + changeType + " 留言： " + msgContent + " position: " + position + " type: " + type + " isShow: " + isShow);

            // The early return skips the item update and barrage once removeAllViews() has closed
            // the gate.
            if (!isShow) {//仅显示在桌面上
                return;
            }
            if (mPopTeaLeavingMsgLayout != null) {
                // The item is found by its wordsId, so a mark made elsewhere through the model
                // still updates the panel.
                mPopTeaLeavingMsgLayout.setItemStatus(msgId, changeType);
            }

            // On the tutor app a newly read message becomes a barrage: text (type 2) as plain
            // text, image (type 0) with the nickname. In this branch it is broadcast to students
            // for any type.
            if (changeType == 1 && isTutorApp) {//标记已读

                //弹幕
                if (type == 2) {//字
                    BarrageManager.getInstance().addItem(msgContent);
                } else if (type == 0) {//图片
                    BarrageManager.getInstance().addImgItem(msgContent, leavingMsgBean.getNickname());
                }
                sendPopInfoToStu("", msgContent, leavingMsgBean.getType(), leavingMsgBean.getNickname(), leavingMsgBean.getSubDeskTopId());
            }

        }

        @Override
        public void onFailed(int code, String msg) {
            HLog.d(TAG, "设置留言状态失败code: " + code + " msg: " + msg);
            if (!isShow) {//仅显示在桌面上
                return;
            }
            // The toast appears only while the gate is open; the log above is written regardless.
            ToastUtils.showShort("设置留言状态失败code: " + code + " msg: " + msg);
        }
    };
}
