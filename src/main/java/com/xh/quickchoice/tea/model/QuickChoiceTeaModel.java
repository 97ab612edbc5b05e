/*
 * Wraps the QuickChoiceTeaTask requests for starting, stopping, pausing, resuming, updating the
 * topic count and reading statistics, and relays each result to one registered listener. The class
 * is a lazily created singleton, and each add method stores a single listener in its own slot.
 * Every relay checks its slot for null, so a result that arrives with nothing registered is simply
 * dropped. Start shows a progress dialog before the request and hides it in both callbacks; stop
 * does the same unless its flag is true. A successful start also broadcasts a screenshot record
 * through ContextMessage before the listener is told.
 */
package com.xh.quickchoice.tea.model;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.quickchoice.common.bean.QuickChoiceCloseBean;
import com.xh.quickchoice.common.bean.QuickChoiceStartBean;
import com.xh.quickchoice.common.bean.QuickPauseInfo;
import com.xh.quickchoice.tea.task.QuickChoiceTeaTask;

public class QuickChoiceTeaModel {
    private static final String TAG = "QuickChoiceTeaModel";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * model to other threads.
     */
    private volatile static QuickChoiceTeaModel instance;

    public static QuickChoiceTeaModel getInstance() {
        if (instance == null) {
            synchronized (QuickChoiceTeaModel.class) {
                if (instance == null) {
                    instance = new QuickChoiceTeaModel();
                }
            }
        }
        return instance;
    }

    private QuickChoiceTeaTask.OnStartQuickChoiceListener onStartQuickChoiceListener;
    private QuickChoiceTeaTask.OnStopQuickChoiceListener mOnStopQuickWriteListener;
    private QuickChoiceTeaTask.OnUpdateNumResultListener onUpdateTopicNumListener;
    private QuickChoiceTeaTask.OnGetStatisticsInfoResultListener onGetStatisticsInfoResultListener;

    /**
     * Pause and cancel-pause share the OnCommonResultListener type but use separate slots, so
     * registering one never replaces the other.
     */
    private QuickChoiceTeaTask.OnCommonResultListener onPauseQuickChoiceListener;
    private QuickChoiceTeaTask.OnCommonResultListener onCancelPauseQuickChoiceListener;


    private QuickChoiceTeaModel() {
    }

    /**
     * Despite the add prefix, this overwrites the slot: the most recent call wins, and passing
     * null stops delivery.
     */
    public void addOnStartQuickChoiceListener(QuickChoiceTeaTask.OnStartQuickChoiceListener onStartQuickWriteListener) {
        this.onStartQuickChoiceListener = onStartQuickWriteListener;
    }

    public void addOnStopQuickChoiceListener(QuickChoiceTeaTask.OnStopQuickChoiceListener listener) {
        this.mOnStopQuickWriteListener = listener;
    }

    public void addOnUpdateTopicNumListener(QuickChoiceTeaTask.OnUpdateNumResultListener listener) {
        this.onUpdateTopicNumListener = listener;
    }

    public void addOnGetStatisticsInfoListener(QuickChoiceTeaTask.OnGetStatisticsInfoResultListener listener) {
        this.onGetStatisticsInfoResultListener = listener;
    }

    public void addOnPauseQuickChoiceListener(QuickChoiceTeaTask.OnCommonResultListener listener) {
        this.onPauseQuickChoiceListener = listener;
    }

    public void addOnCancelPauseQuickChoiceListener(QuickChoiceTeaTask.OnCommonResultListener listener) {
        this.onCancelPauseQuickChoiceListener = listener;
    }

    /**
     * 发起抢答
     */
    public void startQuickChoice(String taskId) {
        // Fills in the defaults choiceSound 1, timeLimit 0 and an empty name, with the task id
        // passed through as tagValue.
        startQuickChoice(taskId, 1, 0, "");
    }

    public void startQuickChoice(String tagValue, int choiceSound, long timeLimit, String choiceName) {
        // The dialog opened here is closed in whichever callback fires, so every request path has
        // to end in one of the two callbacks.
        CommonDialogHelper.getInstance().showProgress(false);
        QuickChoiceTeaTask.startQuickChoice(tagValue, choiceSound, timeLimit, choiceName, new QuickChoiceTeaTask.OnStartQuickChoiceListener() {
            @Override
            public void onStartSuccess(QuickChoiceStartBean quickChoiceStartBean) {
                CommonDialogHelper.getInstance().hideProgress();

                // The screenshot record goes out before the start listener runs, and it uses the
                // id from the start result.
                sendScreenShotMsg(quickChoiceStartBean, tagValue);

                if (onStartQuickChoiceListener != null) {
                    onStartQuickChoiceListener.onStartSuccess(quickChoiceStartBean);
                }
            }

            @Override
            public void onStartFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                if (onStartQuickChoiceListener != null) {
                    onStartQuickChoiceListener.onStartFailed(code, msg);
                }
            }
        });
    }


    /**
     * 发送保存截屏信息
     */
    private void sendScreenShotMsg(QuickChoiceStartBean quickChoiceStartBean, String deviceCode) {
        ScreenshotBean screenshotBean = new ScreenshotBean();
        screenshotBean.setId(quickChoiceStartBean.getId());
        // Type 2 plus the tagValue passed into startQuickChoice (named deviceCode here) describe
        // the record; for example, startQuickChoice("t1") yields taskId "t1" together with the id
        // from the returned start bean.
        screenshotBean.setType(2);
        screenshotBean.setTaskId(deviceCode);
        ContextMessage.sendMsg("action_create_callback_suc", screenshotBean);
    }

    /**
     * 结束抢答
     */
    public void stopQuickChoice(String taskId, boolean b, int obj) {
        // When b is true no progress dialog is shown; obj is passed unchanged to the task as its
        // last argument.
        if (!b) {
            CommonDialogHelper.getInstance().showProgress(false);
        }
        QuickChoiceTeaTask.stopQuickChoice(taskId, new QuickChoiceTeaTask.OnStopQuickChoiceListener() {
            @Override
            public void onStopSuccess(QuickChoiceCloseBean stopQuickBean, boolean b) {
                if (!b) {
                    CommonDialogHelper.getInstance().hideProgress();
                }
                if (null != mOnStopQuickWriteListener) {
                    mOnStopQuickWriteListener.onStopSuccess(stopQuickBean, b);
                }
            }

            @Override
            public void onStopFailed(int code, String msg, boolean b) {
                if (!b) {
                    CommonDialogHelper.getInstance().hideProgress();
                }
                if (null != mOnStopQuickWriteListener) {
                    mOnStopQuickWriteListener.onStopFailed(code, msg, b);

                }
            }
        }, obj);
    }

    /**
     * 更新题目数量
     */
    public void updateTopicNum(boolean b, String taskId) {
        // No progress dialog is opened here, yet the failure path hides one, closing any dialog a
        // caller left open; the success path leaves the dialog alone.
        QuickChoiceTeaTask.updateTopicNum(b, taskId, new QuickChoiceTeaTask.OnUpdateNumResultListener() {
            @Override
            public void onSuccess(boolean b) {
                if (onUpdateTopicNumListener != null) {
                    onUpdateTopicNumListener.onSuccess(b);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (onUpdateTopicNumListener != null) {
                    onUpdateTopicNumListener.onFailed(code, msg);
                }
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * 获取题目的统计信息
     */
    public void getStatisticsInfo(String taskId) {
        QuickChoiceTeaTask.getStatisticsNumInfo(taskId, new QuickChoiceTeaTask.OnGetStatisticsInfoResultListener() {
            @Override
            public void success(String id, int stuCount) {
                if (onGetStatisticsInfoResultListener != null) {
                    onGetStatisticsInfoResultListener.success(id, stuCount);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failures are only logged here; the statistics listener is never told about them.
                HLog.d(TAG, "获取统计信息失败： code: " + code + " msg: " + msg);
            }
        });
    }


    /**
     * 暂停抢答
     */
    public void pauseQuickChoice(String taskId, String endText) {
        // endText is forwarded to the task as is, and on success the pause score info and flag are
        // passed straight through to the listener.
        QuickChoiceTeaTask.pauseQuickChoice(taskId, endText, new QuickChoiceTeaTask.OnCommonResultListener() {
            @Override
            public void onPauseSuccess(QuickPauseInfo.QuickPauseScoreInfo quickPauseInfo, boolean b) {
                if (onPauseQuickChoiceListener != null) {
                    onPauseQuickChoiceListener.onPauseSuccess(quickPauseInfo, b);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (onPauseQuickChoiceListener != null) {
                    onPauseQuickChoiceListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 取消暂停抢答
     */
    public void cancelPauseQuickChoice(String taskId) {
        QuickChoiceTeaTask.cancelPauseQuickChoice(taskId, new QuickChoiceTeaTask.OnCommonResultListener() {
            @Override
            public void onSuccess() {
                if (onCancelPauseQuickChoiceListener != null) {
                    onCancelPauseQuickChoiceListener.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (onCancelPauseQuickChoiceListener != null) {
                    onCancelPauseQuickChoiceListener.onFailed(code, msg);
                }
            }
        });
    }


}
