/*
 * Manages sign-in reminders for a classroom client. Outside a class, reminders come from provider
 * broadcasts, registered once by init. Inside a class, they come as socket messages of type
 * SIGN_COUNT_DOWN, registered in enterClassRoom and removed in exitClassRoom. Reminders appear as
 * dialogs through ClassSignTipTask, and an end-of-class countdown button runs through
 * EndClassSignTipTask. A confirmed or timed-out reminder either starts signing through
 * OnSignTimeHelper, or caches the reminder and asks to enter its classroom; checkToClassOperation
 * then signs when enterClassRoom runs for that room. The teacher sign-status listener keeps
 * isSignDoing, which suppresses dialogs for the current room and hides the button.
 */
package com.xh.signtip;

import android.text.TextUtils;

import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.signtip.bean.TipSignBean;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.signtip.task.ClassSignTipTask;
import com.xh.signtip.task.EndClassSignTipTask;
import com.xh.signtip.task.ShowSignTipTask;
import com.xh.signtip.utils.GenTipSignUtil;
import com.xh.xhprovider.XHProviderManager;
import com.xh.xhprovider.listener.OnProviderHelper;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到提醒 管理类
 */
public class SignTipManager {

  private static final String TAG = "SignTipManager";

  public static final int TYPE_START_SIGN = 1;
  public static final int TYPE_END_SIGN = 2;

  private static volatile SignTipManager instance;
  /**
   * Set by the teacher sign-status listener and cleared on exit. While true, dialogs for the
   * current classroom are skipped and the end button is hidden.
   */
  private boolean isSignDoing;
  /**
   * Empty or null means no class is open; only then does the provider listener act.
   */
  private String classroomId;
  private ClassSignTipTask mClassSignTipTask;
  private EndClassSignTipTask mEndClassSignTipTask;
  private OnProviderHelper.OnProviderListener mProviderListener;
  private OnSignTimeHelper mSignTimeHelper = new OnSignTimeHelper();
  private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener;

  private static final int SIGN_BASE_TYPE = 80000;

  /**
   * Socket message type handled by mMessageHandlerListener, 80001.
   */
  private static final int SIGN_COUNT_DOWN = SIGN_BASE_TYPE + 1;
  /**
   * A reminder for another classroom, saved before switching to it. checkToClassOperation consumes
   * it once that classroom is entered.
   */
  private TipSignBean tipSignClassCache;

  private SignStatusHelper.OnSignStatusListener mTeaSignStatusListener;

  /**
   * Double-checked locking; the volatile field makes the constructed instance visible to other
   * threads.
   */
  public static SignTipManager getInstance() {
    if (instance == null) {
      synchronized (SignTipManager.class) {
        if (instance == null) {
          instance = new SignTipManager();
        }
      }
    }
    return instance;
  }

  private SignTipManager() {
    mProviderListener = providerMsgBean -> {
      HLog.d(TAG, "mProviderListener : providerMsgBean = "+ providerMsgBean);
      // Broadcasts are used only while no class is open. Fields beyond those genTipSign fills are
      // read from the same JSON, and any exception is swallowed after printing.
      if (TextUtils.isEmpty(classroomId)) {
        JSONObject json = providerMsgBean.getParamJson();
        try {
          TipSignBean tipSign = GenTipSignUtil.genTipSign(json);
          tipSign.setClassroomId(JSONUtil.getString(json, "classroomId"));
          tipSign.setDesktopId(JSONUtil.getString(json, "desktopId"));
          tipSign.setTaskId(JSONUtil.getString(json, "taskId"));
          tipSign.setClassroomName(JSONUtil.getString(json, "classroomName"));
          tipSign.setRemainTime(JSONUtil.getLong(json, "remainTime"));
          // 通知类型：上课/下课提醒（1/3）忽略，其他以弹框的形式展示
          tipSign.setNotifyType(JSONUtil.getInt(json, "notifyType"));
          if(tipSign.getNotifyType() == 1 || tipSign.getNotifyType() == 3){
            HLog.d(TAG, "广播收到上课/下课提醒 直接忽略");
          } else {
            // 以dialog方式显示
            showMsgByDialog(tipSign);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        HLog.d(TAG, "mProviderListener: 当前在上课课堂，平台消息被忽略");
      }
    };

    mMessageHandlerListener = message -> {
      boolean isRegister = false;
      // Returns true only for SIGN_COUNT_DOWN, even when the JSON fails to parse. The parsed
      // reminder is handled later on Utils.sHandler; notify types 2 and 4 go to
      // checkShowInOutClass, and other types are only logged.
      switch (message.getType()){
        case SIGN_COUNT_DOWN:
          String data = message.getData();
          HLog.d(TAG, "mMessageHandlerListener : data = "+data);
          JSONObject signTipDataJsonObject;
          try {
            signTipDataJsonObject = new JSONObject(data);
            TipSignBean tipSign = GenTipSignUtil.genTipSign(signTipDataJsonObject);
            Utils.sHandler.post(() -> {
              switch (tipSign.getNotifyType()){
                case 4:
                  checkShowInOutClass(tipSign);
                  break;
                case 1:
                  HLog.d(TAG, "mMessageHandlerListener : 提醒上课点到 不做处理");
                  break;
                case 2:
                  checkShowInOutClass(tipSign);
                  break;
                case 3:
                  HLog.d(TAG, "mMessageHandlerListener : 提醒下课点到 不做处理");
                  break;
              }
            });

          } catch (JSONException e) {
            e.printStackTrace();
          }
          isRegister = true;
          break;
      }
      return isRegister;
    };

    mTeaSignStatusListener = isSign -> {
      HLog.d(TAG, "mTeaSignStatusListener: isSign = "+isSign);
      // Besides storing the flag, this hides or shows the end button. If signing starts while a
      // dialog for the current classroom is open, it closes that dialog.
      this.isSignDoing = isSign;
      if (mEndClassSignTipTask != null) {
        mEndClassSignTipTask.setCanShowBtn(!isSignDoing);
      }
      if (isSignDoing) {
        if (mClassSignTipTask != null) {
          TipSignBean tipSignBean = mClassSignTipTask.getTipSignBean();
          if (tipSignBean != null) {
            if (TextUtils.equals(tipSignBean.getClassroomId(), classroomId)) {
              mClassSignTipTask.clearAll();
            }
          }
        }
      }
    };
  }

  public void init() {
    XHProviderManager.getInstance().addProviderListener(mProviderListener);
  }

  public void enterClassRoom(String classroomId, long remainTime) {
    HLog.d(TAG, "enterClassRoom: classroomId = "+classroomId);
    HLog.d(TAG, "enterClassRoom: remainTime = "+remainTime);
    // The classroom id is set before the existing dialog task is updated and before
    // checkToClassOperation runs, because both compare against it.
    this.classroomId = classroomId;
    if (mClassSignTipTask != null) {
      mClassSignTipTask.updateClassroomId(classroomId, false);
    }
    SignStatusHelper.getInstance().addSignStatusListener(mTeaSignStatusListener);
    MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    checkToClassOperation(classroomId);
    // A zero or negative remaining time adds no countdown button.
    showMsgByButton(remainTime);
  }

  public void exitClassRoom() {
    HLog.d(TAG, "exitClassRoom: ");
    // An empty string rather than null marks "no class", so provider broadcasts are handled again.
    classroomId = "";
    isSignDoing = false;
    if (mClassSignTipTask != null) {
      mClassSignTipTask.updateClassroomId(classroomId, false);
    }
    if (mEndClassSignTipTask != null) {
      mEndClassSignTipTask.clearAll();
    }
    SignStatusHelper.getInstance().removeSignStatusListener(mTeaSignStatusListener);
    MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
  }


  /**
   *  当前课堂的下课提醒（3）忽略，其余以弹框提醒
   */
  private void checkShowInOutClass(TipSignBean tipSignBean){
    HLog.d(TAG, "checkShowInOutClass: tipSign = "+tipSignBean);
    // Only a type 3 reminder for the current classroom is dropped; every other case is shown.
    if(TextUtils.equals(tipSignBean.getClassroomId(), classroomId) && (tipSignBean.getNotifyType() == 3)){
      return;
    }
    showMsgByDialog(tipSignBean);
  }

  /**
   * 以dialog的形式显示
   */
  private void showMsgByDialog(TipSignBean tipSignBean) {
    HLog.d(TAG, "showMsgByDialog: tipSign = "+tipSignBean);
    if (isSignDoing && TextUtils.equals(classroomId, tipSignBean.getClassroomId())) {
      HLog.d(TAG, "showMsgByDialog: 当前课堂正在签到，取消本次提醒");
      return;
    }
    // Created on first use and reused for later reminders.
    if (mClassSignTipTask == null) {
      mClassSignTipTask = new ClassSignTipTask();
    }
    mClassSignTipTask.showSignTip(tipSignBean, classroomId, new ShowSignTipTask.OnSignTipListener() {
      @Override
      public void onConfirm(TipSignBean tipSignBean) {
        if (mClassSignTipTask != null) {
          mClassSignTipTask.clearAll();
        }
        // Both confirm and timeout close the dialog first and then choose between signing here and
        // switching classrooms.
        checkSwitchDeskToSign(tipSignBean);
      }
      @Override
      public void onDelay(TipSignBean tipSignBean) {
        // The delay button shows only for a class under way, which this manager never marks;
        // it just closes the reminder.
        if (mClassSignTipTask != null) {
          mClassSignTipTask.clearAll();
        }
      }
      @Override
      public void onTimeout(TipSignBean tipSignBean) {
        if (mClassSignTipTask != null) {
          mClassSignTipTask.clearAll();
        }
        checkSwitchDeskToSign(tipSignBean);
      }
    });
  }

  /**
   * 以按钮形式显示
   */
  private void showMsgByButton(long remainTime) {
    HLog.d(TAG, "showMsgByButton: remainTime = "+remainTime);
    if (remainTime <= 0) {
      return;
    }
    if (mEndClassSignTipTask == null) {
      mEndClassSignTipTask = new EndClassSignTipTask();
    }
    mEndClassSignTipTask.setCanShowBtn(!isSignDoing);
    // When the countdown button is used, an end sign starts with no task id.
    mEndClassSignTipTask.init(remainTime, () -> {
      doSign(TYPE_END_SIGN, null);
    });
  }

  /**
   * 进入课堂后  若缓存的提醒属于该课堂且没有任务id  直接签到
   */
  private void checkToClassOperation(String classroomId) {
    HLog.d(TAG, "checkToClassOperation: classroomId = "+classroomId);
    // Example: a cached reminder for room A, type 2 with an empty task id. enterClassRoom("A")
    // calls doSign(TYPE_START_SIGN, null). The cache is cleared whether or not it signed, while a
    // cache for another room is kept.
    if (tipSignClassCache != null && TextUtils.equals(classroomId, tipSignClassCache.getClassroomId())) {
      int type;
      int notifyType = tipSignClassCache.getNotifyType();
      if(notifyType == 1 || notifyType == 2){
        type = TYPE_START_SIGN;
      } else {
        type = TYPE_END_SIGN;
      }
      if(TextUtils.isEmpty(tipSignClassCache.getTaskId())){
        doSign(type, null);
      }
      tipSignClassCache = null;
    }
  }

  /**
   * 判断切换到别的课堂  还是 刚好切换到本课堂
   *
   * 刚好切换到本课堂  直接签到
   * 切换到别的课堂  直接切换桌面
   */
  private void checkSwitchDeskToSign(TipSignBean tipSign) {
    if (tipSign != null) {
      int type;
      int notifyType = tipSign.getNotifyType();
      // Types 1 and 2 map to a start sign; any other type, such as 3 or 4, maps to an end sign.
      if(notifyType == 1 || notifyType == 2){
        type = TYPE_START_SIGN;
      } else {
        type = TYPE_END_SIGN;
      }
      HLog.d(TAG, "checkSwitchDeskToSign: msgClassroomId = "+tipSign.getClassroomId() +" classroomId = "+classroomId);
      // For another classroom the task id is not passed to the sign helper. After entering,
      // checkToClassOperation signs only when the cached task id is empty. The message name
      // depends on whether this is the teacher client.
      if (!TextUtils.equals(classroomId, tipSign.getClassroomId())) {
        tipSignClassCache = tipSign;
        doDestroy();
        ClassRoomDetail data = new ClassRoomDetail();
        data.setClassroomId(tipSign.getClassroomId());
        if(RoleJudgmentHelper.getInstance().isTeacherClient()){
          ContextMessage.sendMsg("teacher_enter_classroom_detail", data);
        } else {
          ContextMessage.sendMsg("enter_class_detail", data);
        }
      } else {
        // 直接上/下课
        HLog.d(TAG, "checkToEnterClassroom: 直接开启签到");
        doSign(type, tipSign.getTaskId());
      }
    }
  }

  /**
   * Passes the call straight to the sign-time helper; it runs before a switch to another
   * classroom.
   */
  public void doDestroy(){
    mSignTimeHelper.doDestroy();
  }

  public void clearAll() {

  }

  public boolean doSign(int type, String taskId){
    HLog.d(TAG, "doSign: type = "+type +" taskId = "+taskId);
    // Wraps only the task id in a new bean and returns the helper's result unchanged.
    TipSignBean tipSignBean = new TipSignBean();
    tipSignBean.setTaskId(taskId);
    return mSignTimeHelper.doSign(type, tipSignBean, null, false);
  }

  /**
   * Sign-time listeners are kept by the helper, not by this manager.
   */
  public void addSignTimeListener(OnSignTimeHelper.OnSignTimeListener listener) {
    mSignTimeHelper.addSignTimeListener(listener);
  }

  public void removeSignTimeListener(OnSignTimeHelper.OnSignTimeListener listener){
    mSignTimeHelper.removeSignTimeListener(listener);
  }
}
