/*
 * Shows the answer-sheet pop-up menus and dialogs on the current activity, through one shared
 * instance. Menu methods only choose item labels and pass them to showPopQuestion, which places a
 * menu at a view's screen position and forwards the chosen index. Other methods build the title,
 * question-type, index, batch, submit and create dialogs. A keyboard listener registered in the
 * constructor moves the dialog held in the dialog field up while the soft keyboard shows and back
 * when it hides. clear dismisses that dialog, detaches the listener and drops the instance, so the
 * next getInstance binds a new listener to the then-current activity.
 */
package com.xh.answersheet.teacher.utils;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.teacher.adapter.AnswerSheetListMenuAdapter;
import com.xh.answersheet.teacher.bean.QuestionIndexBean;
import com.xh.answersheet.teacher.bean.QuestionTypeBean;
import com.xh.answersheet.teacher.widget.AnswerSheetListMenu;
import com.xh.answersheet.teacher.widget.BatchModeDialog;
import com.xh.answersheet.teacher.widget.CreateAnswerSheetDialog;
import com.xh.answersheet.teacher.widget.QuestionIndexDialog;
import com.xh.answersheet.teacher.widget.QuestionTypeCreateDialog;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetPopupWindowUtils {

    /**
     * The latest tracked dialog, which the keyboard listener shifts and clear dismisses; set by
     * showDialog, showQuestionType, showQuestionIndexSetting and showCreateAnswerSheetDialog.
     */
    private CustomDialog dialog;
    /**
     * Bound to the activity that was current when this instance was built.
     */
    private KeyBoardListenerUtil keyBoardListenerUtil;

    private static AnswerSheetPopupWindowUtils instance;

    /**
     * The outer check skips the lock once an instance exists. The inner check stops two threads
     * that both passed the outer one from building two instances.
     */
    public static AnswerSheetPopupWindowUtils getInstance() {
        if (instance == null) {
            synchronized (AnswerSheetPopupWindowUtils.class) {
                if (instance == null) {
                    instance = new AnswerSheetPopupWindowUtils();
                }
            }
        }
        return instance;
    }

    private AnswerSheetPopupWindowUtils() {
        if (keyBoardListenerUtil != null) {
            keyBoardListenerUtil.clearAll();
        }
        // Both callbacks read the dialog field at event time, so they act on whichever dialog is
        // tracked then, not the one shown when the listener was made.
        KeyBoardListenerUtil.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Any exception is printed and logged instead of leaving the keyboard callback.
                try {
                    if (dialog != null) {
                        Window window = dialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams lp = window.getAttributes();
                            // With an 800 px keyboard, lp.y becomes -400; keyBoardHide sets it
                            // back to 0.
                            lp.y = -height / 2;
                            window.setAttributes(lp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HLog.e("AnswerSheetPopupWindowUtils", "keyBoardShow:" + e.getMessage());
                }
            }

            @Override
            public void keyBoardHide(int height) {
                try {
                    if (dialog != null) {
                        Window window = dialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.y = 0;
                            window.setAttributes(lp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HLog.e("AnswerSheetPopupWindowUtils", "keyBoardHide:" + e.getMessage());
                }
            }
        };
        // With no current activity there is nothing to listen on, so clear() runs instead.
        if (AppManager.getAppManager().currentActivity() != null) {
            keyBoardListenerUtil = KeyBoardListenerUtil.setListener(AppManager.getAppManager().currentActivity(), onSoftKeyBoardChangeListener);
        } else {
            clear();
        }
    }

    /**
     * The callback position indexes this list, so it depends on the flag: with showSubjective
     * true, 判断题 is position 1; with false, it is position 2 and 简答题 is 3.
     */
    public void showAddQuestionType(boolean showSubjective, AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick, View layout, View targetView) {
        List<String> items = new ArrayList<>();
        if (showSubjective) {
            items.add("选择题");
            items.add("判断题");
        } else {
            items.add("选择题");
            items.add("填空题");
            items.add("判断题");
            items.add("简答题");
        }
        showPopQuestion(iAnswerSheetMenuItemClick, layout, targetView, items);

    }

    /**
     * Here the callback gets 0 for 添加小题 through 3 for 下移. The variants below drop entries, so the
     * same action can arrive at another position; for example, 下移 is 2 in showEditQuestionNoUp.
     */
    public void showEditQuestion(AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick, View layout, View targetView) {
        List<String> items = new ArrayList<>();
        items.add("添加小题");
        items.add("修改标题");
        items.add("上移");
        items.add("下移");
        showPopQuestion(iAnswerSheetMenuItemClick, layout, targetView, items);

    }


    public void showEditQuestionNoUpAndDown(AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick, View layout, View targetView) {
        List<String> items = new ArrayList<>();
        items.add("添加小题");
        items.add("修改标题");
        showPopQuestion(iAnswerSheetMenuItemClick, layout, targetView, items);

    }

    public void showEditQuestionNoUp(AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick, View layout, View targetView) {
        List<String> items = new ArrayList<>();
        items.add("添加小题");
        items.add("修改标题");
        items.add("下移");
        showPopQuestion(iAnswerSheetMenuItemClick, layout, targetView, items);

    }

    public void showEditQuestionNoDown(AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick, View layout, View targetView) {
        List<String> items = new ArrayList<>();
        items.add("添加小题");
        items.add("修改标题");
        items.add("上移");
        showPopQuestion(iAnswerSheetMenuItemClick, layout, targetView, items);

    }

    /**
     * With a single entry, the callback only ever receives 0.
     */
    public void showEditQuestionOnlyTitle(AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick, View layout, View targetView) {
        List<String> items = new ArrayList<>();
        items.add("修改标题");
        showPopQuestion(iAnswerSheetMenuItemClick, layout, targetView, items);

    }

    /**
     * Title editor: the field is prefilled with title and the cursor placed at its end, the delete
     * icon empties it, cancel only dismisses, and submit dismisses and then passes the field text,
     * possibly empty, to the callback.
     */
    public void showEditTitle(String title, IEditTitleCallback iEditTitleCallback) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.dialog_edit_title, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_submit = view.findViewById(R.id.tv_submit);
        EditText et_content = view.findViewById(R.id.et_content);
        // A null or empty title leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            et_content.setText(title);
            et_content.setSelection(title.length());
        }
        ImageView iv_delete = view.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_content != null) {
                    et_content.setText("");
                }
                // Reports the click to the Sensors Data analytics helper; the other click handlers
                // here do the same after their own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The cancel and submit handlers capture this shown instance to dismiss it.
        CustomDialog customDialog = showDialog(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                // Dismissal comes first, so the callback runs after the dialog has been told to
                // close.
                if (iEditTitleCallback != null && et_content != null) {
                    iEditTitleCallback.callback(et_content.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * Shows a CustomDialog on the current activity, swaps in view as its content, makes it
     * non-cancellable with a transparent background, fixes the width at 400 dp and records it in
     * the dialog field for the keyboard offset.
     */
    private CustomDialog showDialog(View view) {
        CustomDialog dialog = new CustomDialog(AppManager.getAppManager().currentActivity());
        dialog.show();
        this.dialog = dialog;
        Window window = dialog.getWindow();
        // This must precede getLayoutParams below: view is inflated with a null parent and only
        // gets layout params when the window adds it here, so moving the width step earlier would
        // read null.
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        //允许对话框中的输入框弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        //设置对话框不可取消
        dialog.setCancelable(false);
        //点击非dialog区域时，dialog不消失
        dialog.setCanceledOnTouchOutside(false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only the width is forced; the height keeps what the window assigned.
        layoutParams.width = Utils.getPixelsFromDp(400);
        view.setLayoutParams(layoutParams);
        return dialog;
    }

    /**
     * The labels carry padding spaces; position 0 is 编辑 and 1 is 删除.
     */
    public void showEditAndDelDialog(AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick, View layout, View targetView) {
        List<String> items = new ArrayList<>();
        items.add("  编辑  ");
        items.add("  删除  ");
        showPopQuestion(iAnswerSheetMenuItemClick, layout, targetView, items);

    }

    public void showEditDialog(AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick, View layout, View targetView) {
        List<String> items = new ArrayList<>();
        items.add("  编辑  ");
        showPopQuestion(iAnswerSheetMenuItemClick, layout, targetView, items);

    }


    /**
     * Builds a new menu on each call, anchored to layout and targetView. The caller's callback is
     * wrapped so the menu closes after the position is forwarded, then the items are filled in and
     * the menu is shown at layout's top-left screen point.
     */
    private void showPopQuestion(AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick, View layout, View targetView, List<String> items) {
        AnswerSheetListMenu answerSheetListMenu = new AnswerSheetListMenu(AppManager.getAppManager().currentActivity(), layout, targetView);
        answerSheetListMenu.setiAnswerSheetMenuItemClick(new AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick() {
            @Override
            public void itemClick(int position) {
                // The caller's handler runs before the menu is dismissed.
                iAnswerSheetMenuItemClick.itemClick(position);
                if (answerSheetListMenu != null && answerSheetListMenu.isShowing()) {
                    answerSheetListMenu.dismiss();
                }
            }
        });
        answerSheetListMenu.items(items);
        if (!answerSheetListMenu.isShowing()) {
            // A null layout gives no position, so nothing is shown.
            if (layout != null) {
                int[] location = new int[2];
                layout.getLocationOnScreen(location);
                Point point = new Point(location[0], location[1]);
                answerSheetListMenu.show(point);
            }
        } else {
            answerSheetListMenu.dismiss();
        }
    }


    /**
     * 选择题
     */
    public void showChoiceDialog(QuestionTypeBean questionTypeBean, QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        // A deskIndex of 0 means showQuestionType applies no count cap.
        showQuestionType(questionTypeBean, 1, 0, iQuestionTypeCallback);
    }

    /**
     * 选择题
     */
    public void showChoiceDialog(QuestionTypeBean questionTypeBean, int deskIndex, QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        showQuestionType(questionTypeBean, 1, deskIndex, iQuestionTypeCallback);
    }

    /**
     * 判断题
     */
    public void showJudgeDialog(QuestionTypeBean questionTypeBean, QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        showQuestionType(questionTypeBean, 2, 0, iQuestionTypeCallback);
    }

    /**
     * 判断题
     */
    public void showJudgeDialog(QuestionTypeBean questionTypeBean, int deskIndex, QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        showQuestionType(questionTypeBean, 2, deskIndex, iQuestionTypeCallback);
    }

    /**
     * 填空题
     */
    public void showComplementDialog(QuestionTypeBean questionTypeBean, QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        showQuestionType(questionTypeBean, 3, 0, iQuestionTypeCallback);
    }


    /**
     * 填空题
     */
    public void showComplementDialog(QuestionTypeBean questionTypeBean, int deskIndex, QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        showQuestionType(questionTypeBean, 3, deskIndex, iQuestionTypeCallback);
    }

    /**
     * 简答题
     */
    public void showSimpleDialog(QuestionTypeBean questionTypeBean, int deskIndex, QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        showQuestionType(questionTypeBean, 4, deskIndex, iQuestionTypeCallback);
    }

    /**
     * type selects the kind as the wrappers use it: 1 choice, 2 judge, 3 fill-in, 4 short answer.
     * A deskIndex above zero is capped at 100 and passed to setMaxNumber, so 150 becomes 100 and
     * 30 stays 30; zero or less skips setMaxNumber. The dialog is tracked before show, so the
     * keyboard offset and clear reach it, and the callback is attached right after show.
     */
    private void showQuestionType(QuestionTypeBean questionTypeBean, int type, int deskIndex, QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        QuestionTypeCreateDialog questionTypeCreateDialog = new QuestionTypeCreateDialog(questionTypeBean, type, AppManager.getAppManager().currentActivity());
        if (deskIndex > 0) {
            deskIndex = deskIndex > 100 ? 100 : deskIndex;
            questionTypeCreateDialog.setMaxNumber(deskIndex);
        }
        dialog = questionTypeCreateDialog;
        questionTypeCreateDialog.show();
        questionTypeCreateDialog.setiQuestionTypeCallback(iQuestionTypeCallback);
    }

    public void showQuestionIndexSetting(List<QuestionIndexBean> questionIndexBeanList, int parentPosition, QuestionIndexDialog.IQuestionIndexCallback iQuestionIndexCallback) {
        // This local shadows the field; this.dialog below stores it so the keyboard offset and
        // clear reach it.
        QuestionIndexDialog dialog = new QuestionIndexDialog(AppManager.getAppManager().currentActivity(), questionIndexBeanList, parentPosition);
        this.dialog = dialog;
        dialog.setiQuestionIndexCallback(iQuestionIndexCallback);
        dialog.show();
    }


    public void showBatchDeleteDialog(String content, BatchModeDialog.IBatchDelateCallback iBatchDelateCallback) {
        String color;
        // The role check picks one of two hex colours for the 删除 label's font tag; the 取消 label
        // always uses a fixed colour.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            color = "3082FC";
        } else {
            color = "22A565";
        }
        BatchModeDialog batchModeDialog = new BatchModeDialog(AppManager.getAppManager().currentActivity(), "批量删除"
                , content
                , false, "<font color=#999999>取消</font>", "<font color=#" + color + ">删除</font>");
        // Not stored in the dialog field, so clear does not dismiss it and the keyboard listener
        // does not move it; the same holds for both submit dialogs.
        batchModeDialog.setiBatchDelateCallback(iBatchDelateCallback);
        batchModeDialog.show();
    }

    public void showSubmitFinishDialog(String content, BatchModeDialog.IBatchDelateCallback iBatchDelateCallback) {
        String color;
        // Same colour choice as showBatchDeleteDialog, applied to 确定; the cancel label here is
        // plain text.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            color = "3082FC";
        } else {
            color = "22A565";
        }
        BatchModeDialog batchModeDialog = new BatchModeDialog(AppManager.getAppManager().currentActivity(), "上交作业"
                , content
                , true, "取消", "<font color=#" + color + ">确定</font>");
        batchModeDialog.setiBatchDelateCallback(iBatchDelateCallback);
        batchModeDialog.show();
    }

    public void showSubmitUnFinishDialog(String content, BatchModeDialog.IBatchDelateCallback iBatchDelateCallback) {
        // Both labels are plain text with no font markup.
        BatchModeDialog batchModeDialog = new BatchModeDialog(AppManager.getAppManager().currentActivity(), "上交作业"
                , content
                , true, "继续做题", "确定上交");
        batchModeDialog.setiBatchDelateCallback(iBatchDelateCallback);
        batchModeDialog.show();
    }


    public void showCreateAnswerSheetDialog(CreateAnswerSheetDialog.IAnswerSheetCreateDataCallback iAnswerSheetCreateDataCallback) {
        CreateAnswerSheetDialog createAnswerSheetDialog = new CreateAnswerSheetDialog(AppManager.getAppManager().currentActivity());
        // Tracked before show, like the other editing dialogs, so clear dismisses it.
        dialog = createAnswerSheetDialog;
        createAnswerSheetDialog.setiAnswerSheetCreateDataCallback(iAnswerSheetCreateDataCallback);
        createAnswerSheetDialog.show();
    }

    public void showChoiceJudgeEditDialog(QuestionTypeBean questionTypeBean, final QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        // Opens the judge dialog (type 2) with the bean as given and no count cap.
        showQuestionType(questionTypeBean, 2, 0, iQuestionTypeCallback);
    }

    public void showMultipleChoiceEditDialog(QuestionTypeBean questionTypeBean, final QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        // Changes the caller's bean before opening: option type becomes 2 and deskBegin becomes
        // true, then the choice dialog (type 1) opens with no cap.
        questionTypeBean.setOptionType(2);
        questionTypeBean.setDeskBegin(true);
        showQuestionType(questionTypeBean, 1, 0, iQuestionTypeCallback);
    }

    public void showComplementEditDialog(QuestionTypeBean questionTypeBean, final QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback) {
        // Overwrites the caller's bean with deskBegin true, gap count "4" and total score "20" as
        // strings, then opens the fill-in dialog (type 3).
        questionTypeBean.setDeskBegin(true);
        questionTypeBean.setGapCount("4");
        questionTypeBean.setTotalScore("20");
        showQuestionType(questionTypeBean, 3, 0, iQuestionTypeCallback);
    }

    /**
     * Every step is null-guarded, so repeated calls do no harm. Nulling instance makes the next
     * getInstance build a new listener on the then-current activity.
     */
    public void clear() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (keyBoardListenerUtil != null) {
            keyBoardListenerUtil.clearAll();
            keyBoardListenerUtil = null;
        }
        instance = null;
    }


    /**
     * Receives the field text when submit is tapped in showEditTitle.
     */
    public interface IEditTitleCallback {
        void callback(String title);
    }
}
