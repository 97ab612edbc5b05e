/*
 * Activity used as a two-button prompt that can be launched from anywhere through the static show
 * method, with its settings passed as intent extras. Button taps and closing are not returned as
 * activity results but announced through ContextMessage.sendMsg with the three action constants
 * and an empty payload. Since finish is overridden to send ACTION_ACTIVITY_DIALOG_FINISH, a button
 * tap sends its button action first and the finish action second.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.StatusBarHelper;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

public class CommonActivityDialog extends Activity {
    /**
     * Receivers tell these events apart by action name only, since every payload is empty.
     */
    public static final String ACTION_FIRST_BTN_CLICK = "ACTION_FIRST_BTN_CLICK";
    public static final String ACTION_SECOND_BTN_CLICK = "ACTION_SECOND_BTN_CLICK";
    public static final String ACTION_ACTIVITY_DIALOG_FINISH = "ACTION_ACTIVITY_DIALOG_FINISH";

    private TextView tvFirstButton;
    private TextView tvSecButton;
    private TextView tvDialogTitle;
    private TextView tvDialogContent;

    /**
     * Subclasses may return another layout, but it must contain root, tvFirstButton, tvSecButton,
     * tvDialogTitle and tvDialogContent, or initView fails on a null view.
     */
    public int getLayoutResId() {
        return R.layout.common_activity_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
        new StatusBarHelper(getWindow(), true).initActivitySystemUi(true, false);
    }

    /**
     * Starts from the context returned by Utils, and FLAG_ACTIVITY_NEW_TASK lets that start work
     * when it is not an activity; the content argument is stored under title and ends up in
     * tvDialogTitle.
     */
    public static void show(String content,
                            boolean cancelable, String firstText, String secondText) {
        Utils.getContext()
                .startActivity(new Intent(Utils.getContext(), CommonActivityDialog.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("cancelable", cancelable)
                        .putExtra("title", content)
                        .putExtra("firstBtnTxt", firstText)
                        .putExtra("secondBtnTxt", secondText)
                );
    }

    public void initView() {
        this.tvFirstButton = findViewById(R.id.tvFirstButton);
        this.tvSecButton = findViewById(R.id.tvSecButton);
        this.tvDialogTitle = findViewById(R.id.tvDialogTitle);
        this.tvDialogContent = findViewById(R.id.tvDialogContent);
        findViewById(R.id.root).setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // A tap on the root area closes only when cancelable is true; a missing extra
                // counts as true.
                if (getIntent().getBooleanExtra("cancelable", true)) {
                    finish();
                }
            }
        });
        this.tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The button action goes out before finish, which then sends the finish action.
                ContextMessage.sendMsg(ACTION_FIRST_BTN_CLICK, "");
                finish();
            }
        });
        this.tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ContextMessage.sendMsg(ACTION_SECOND_BTN_CLICK, "");
                finish();
            }
        });
        // A missing extra gives null, which setText shows as empty text.
        this.tvDialogTitle.setText(getIntent().getStringExtra("title"));
        this.tvFirstButton.setText(getIntent().getStringExtra("firstBtnTxt"));
        this.tvSecButton.setText(getIntent().getStringExtra("secondBtnTxt"));
    }

    @Override
    public void finish() {
        // Sent on every finish, whether from a button, a root tap or any other caller.
        super.finish();
        ContextMessage.sendMsg(ACTION_ACTIVITY_DIALOG_FINISH, "");
    }
}
