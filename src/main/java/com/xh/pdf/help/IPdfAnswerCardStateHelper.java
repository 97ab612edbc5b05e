/*
 * Broadcasts answer-card events to every registered listener through one lazily created,
 * process-wide instance. Screens register an OnAnswerCardStateListener, and the do* methods and
 * onScoreRefresh relay state results, failures, visibility, save and submit events and score
 * updates to them. Each dispatch iterates over a snapshot of the listener list, so callbacks may
 * add or remove listeners without breaking the loop. The list exists only between the first add
 * and clearAll, so every dispatch checks it for null first. AnswerStateBean carries the task id,
 * the teacher and student states and the card id between sender and listeners.
 */
package com.xh.pdf.help;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class IPdfAnswerCardStateHelper {
    /**
     * Volatile is what makes the double-checked locking in getInstance sound: without it, another
     * thread could see a non-null reference to a not yet fully constructed object.
     */
    private volatile static IPdfAnswerCardStateHelper instance;

    /**
     * Null until the first addAnswerCardStatusListener and again after clearAll. It holds each
     * listener at most once, in registration order, which is also the order callbacks run.
     */
    private List<OnAnswerCardStateListener> onAnswerCardStateListeners;

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static IPdfAnswerCardStateHelper getInstance() {
        if (instance == null) {
            synchronized (IPdfAnswerCardStateHelper.class) {
                if (instance == null) {
                    instance = new IPdfAnswerCardStateHelper();
                }
            }
        }
        return instance;
    }

    private IPdfAnswerCardStateHelper() {
    }


    /**
     * 通知有答题卡状态改变
     */
    public void doAnswerCardStatusChange(AnswerStateBean answerStateBean) {
        // Does nothing when no listener has been added since start or since the last clearAll.
        if (onAnswerCardStateListeners != null) {
            // A listener that removes itself, or adds another, during its callback changes only
            // the real list, not the copy being iterated, so no ConcurrentModificationException
            // occurs. A listener added mid-dispatch first hears the next event.
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListenersCopy = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListenersCopy) {
                onAnswerCardStateListener.onStateCallBackSuccess(answerStateBean);
            }
        }
    }

    /**
     * 通知答题卡状态获取失败
     */
    public void doAnswerCardStatusFailed(String taskId,int teaState, String msg) {
        // Same snapshot dispatch as above. Here the teacher state is a raw int, not the TeaState
        // enum.
        if (onAnswerCardStateListeners != null) {
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListenersCopy = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListenersCopy) {
                onAnswerCardStateListener.onStateCallBackFailed(taskId,teaState, msg);
            }
        }
    }


    /**
     * 通知状态变更
     */
    public void doAnswerCardShowChange(boolean show) {
        // Every listener receives the same flag; listeners that do not override onShowStateChange
        // ignore it.
        if (onAnswerCardStateListeners != null) {
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListenersCopy = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListenersCopy) {
                onAnswerCardStateListener.onShowStateChange(show);
            }
        }
    }

    /**
     * 检测是否可以编辑
     */
    public void checkAnswerCardEdit(Consumer<Boolean> consumer) {
        // The same consumer goes to every listener, so it may be called once per listener. It is
        // never called if there are no listeners, or if none overrides the default, which does
        // nothing. A caller waiting on it then gets no answer.
        if (onAnswerCardStateListeners != null) {
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListenersCopy = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListenersCopy) {
                onAnswerCardStateListener.checkAnswerCardEdit(consumer);
            }
        }
    }

    /**
     * 当答题卡保存或者编辑成功通知
     */
    public void doSaveOrEditSuccess(boolean isSave) {
        // isSave is passed through unchanged; listeners decide what true or false means.
        if (onAnswerCardStateListeners != null) {
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListenersCopy = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListenersCopy) {
                onAnswerCardStateListener.onSaveOrEditSuccess(isSave);
            }
        }
    }

    /**
     * 通知学生提交成功
     */
    public void doStuSubmitSuccess(AnswerStateBean answerStateBean ) {
        // Listeners get the same bean instance, so a change one listener makes is visible to the
        // ones after it.
        if (onAnswerCardStateListeners != null) {
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListenersCopy = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListenersCopy) {
                onAnswerCardStateListener.onStuSubmitSuccess(answerStateBean);
            }
        }
    }


    /**
     * 通知左侧view显示状态
     */
    public void doLeftViewStateChange(boolean show) {
        // Plain relay of the left view's visibility to every current listener.
        if (onAnswerCardStateListeners != null) {
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListenersCopy = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListenersCopy) {
                onAnswerCardStateListener.onLeftViewStateChange(show);
            }
        }
    }


    /**
     * Creates the list on first use. Null listeners are ignored, and contains uses equals, so
     * registering the same listener twice leaves a single entry.
     */
    public void addAnswerCardStatusListener(OnAnswerCardStateListener onAnswerCardStateListener) {
        if (onAnswerCardStateListeners == null)
            onAnswerCardStateListeners = new ArrayList<>();
        if (onAnswerCardStateListener != null && !onAnswerCardStateListeners.contains(onAnswerCardStateListener)) {
            onAnswerCardStateListeners.add(onAnswerCardStateListener);
        }

    }

    /**
     * Removing a listener that was never added, or passing null, is a no-op.
     */
    public void removeAnswerCardStatusListener(OnAnswerCardStateListener onAnswerCardStateListener) {
        if (onAnswerCardStateListeners != null && onAnswerCardStateListener != null) {
            onAnswerCardStateListeners.remove(onAnswerCardStateListener);
        }
    }

    /**
     * Clearing and then nulling means later dispatches do nothing until a new add creates a fresh
     * list.
     */
    public void clearAll() {
        if (onAnswerCardStateListeners != null) {
            onAnswerCardStateListeners.clear();
            onAnswerCardStateListeners = null;
        }
    }

    /**
     * Relays a new score to every current listener, using the same snapshot iteration as the do*
     * methods.
     */
    public void onScoreRefresh(float score){
        if (onAnswerCardStateListeners != null) {
            ArrayList<OnAnswerCardStateListener> onAnswerCardStateListenersCopy = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener onAnswerCardStateListener : onAnswerCardStateListenersCopy) {
                onAnswerCardStateListener.onScoreRefresh(score);
            }
        }
    }

    /**
     * Only the two state callbacks are abstract, so implementers must supply both. Every other
     * callback defaults to doing nothing and is overridden only where needed.
     */
    public interface OnAnswerCardStateListener {
        /**
         * 获取答题卡状态成功通知
         */
        void onStateCallBackSuccess(AnswerStateBean answerStateBean);

        /**
         * 获取答题卡状态失败通知
         */
        void onStateCallBackFailed(String taskId,  int teaState,String msg);


        default void onShowStateChange(boolean show) {
        }


        default void checkAnswerCardEdit(Consumer<Boolean> consumer) {

        }

        default void onSaveOrEditSuccess(boolean isSave) {

        }

        default void onLeftViewStateChange(boolean show) {

        }

        default void onStuSubmitSuccess(AnswerStateBean answerStateBean) {

        }

        default void onScoreRefresh(float score){

        }

    }

    /**
     * 老师状态，有答题卡说明已发放，否则学生端无法操作
     */
    public enum TeaState {
        /**
         * Stored in AnswerStateBean only; nothing in this class branches on these values.
         */
        NONE, HAVE
    }

    /**
     * 学生状态，未提交，可编辑，就是没有答题卡
     * 已提交，不可编辑，有答题卡
     */
    public enum StuState {
        NONE, HAVE_COMMIT_END, NOT_COMMIT
    }

    /**
     * 答题卡状态
     */
    public static class AnswerStateBean {
        /**
         * The fields are public and also have getters and setters; both routes read and write the
         * same fields.
         */
        public String taskId;
        public TeaState teaState; // 教师端发放状态
        public StuState stuState; // 学生端答题任务状态
        public String answerCardId;//答题卡id  note:当老师端发放答题任务后就有这个id
        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public TeaState getTeaState() {
            return teaState;
        }

        public void setTeaState(TeaState teaState) {
            this.teaState = teaState;
        }

        public StuState getStuState() {
            return stuState;
        }

        public void setStuState(StuState stuState) {
            this.stuState = stuState;
        }

        public String getAnswerCardId() {
            return answerCardId;
        }

        public void setAnswerCardId(String answerCardId) {
            this.answerCardId = answerCardId;
        }
    }



}
