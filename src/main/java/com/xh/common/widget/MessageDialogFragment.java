/*
 * Collects its text, colours, sizes and listeners through chained setters into plain fields.
 * onCreateView then builds the whole layout in code: a message filling the space above a 48 dp
 * button row that holds either one button or cancel and confirm. The dialog's width and height
 * come from dimension resource ids in the arguments and are applied in onStart. Because the fields
 * are not saved, setters must be called before showing, and a recreated instance closes itself.
 * removeAndShowDialog attaches the dialog to whichever activity is on top.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xh.common.util.ContextMessage;

/**
 * A message dialog with one button or two (confirm and cancel). Text, colours (colour resources)
 * and sizes (dimension resources) are set by chained calls before it is shown.
 */
public class MessageDialogFragment extends DialogFragment {

    public interface OnBtnClickListener {
        void onClick();
    }

    private static final String KEY_WIDTH = "width_dimen";
    private static final String KEY_HEIGHT = "height_dimen";

    private boolean mSingleButton;
    private boolean mCancelEnable = true;
    private CharSequence mContent;
    private int mContentColor;
    private int mContentSize;
    /**
     * Each button slot holds text, colour resource and size dimension, in that order. The text may
     * be a string resource id or any object, which is shown by toString.
     */
    private final Object[] mSingle = new Object[3];
    private final Object[] mConfirm = new Object[3];
    private final Object[] mCancel = new Object[3];
    private OnBtnClickListener mSingleListener;
    private OnBtnClickListener mConfirmListener;
    private OnBtnClickListener mCancelListener;

    /** widthDimen, heightDimen: dimension resources of the dialog's size. */
    public static MessageDialogFragment newInstance(int widthDimen, int heightDimen) {
        // A 0 for either dimension leaves that side wrapping its content.
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_WIDTH, widthDimen);
        args.putInt(KEY_HEIGHT, heightDimen);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageDialogFragment setIsSingleButton(boolean singleButton) {
        mSingleButton = singleButton;
        return this;
    }

    public MessageDialogFragment setOnCancelEnable(boolean cancelEnable) {
        // Applied in onCreateDialog to both back-press cancelling and touches outside.
        mCancelEnable = cancelEnable;
        return this;
    }

    public MessageDialogFragment setContentInfo(CharSequence content, int colorRes, int sizeDimen) {
        mContent = content;
        mContentColor = colorRes;
        mContentSize = sizeDimen;
        return this;
    }

    public MessageDialogFragment setOnSingleBtnTextInfo(Object text, int colorRes, int sizeDimen) {
        fill(mSingle, text, colorRes, sizeDimen);
        return this;
    }

    public MessageDialogFragment setOnDoubleBtnTextInfo(Object confirmText, int confirmColor, int confirmSize,
                                                        Object cancelText, int cancelColor, int cancelSize) {
        fill(mConfirm, confirmText, confirmColor, confirmSize);
        fill(mCancel, cancelText, cancelColor, cancelSize);
        return this;
    }

    public MessageDialogFragment setOnSingleClickListener(OnBtnClickListener listener) {
        mSingleListener = listener;
        return this;
    }

    public MessageDialogFragment setOnConfirmClickListener(OnBtnClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public MessageDialogFragment setOnCancelClickListener(OnBtnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /** Shows the dialog over the top screen under tag, replacing one already shown there. */
    public void removeAndShowDialog(String tag) {
        Activity top = ContextMessage.getTopActivity();
        // Nothing is shown when there is no top activity or it is not a FragmentActivity.
        if (!(top instanceof FragmentActivity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) top).getSupportFragmentManager();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            // commitAllowingStateLoss lets this run after the activity has saved its state, where
            // commit would throw. The removal is queued before the add, so the tag ends up with
            // one dialog.
            manager.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    private static void fill(Object[] slot, Object text, int color, int size) {
        slot[0] = text;
        // The ints are autoboxed to Integer, which button unboxes; an unfilled slot stays null and
        // reads as 0.
        slot[1] = color;
        slot[2] = size;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Text, styles and listeners are set by the caller and are not kept when recreated.
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setCancelable on the fragment governs back presses, while the outside-touch setting is
        // made on the dialog itself.
        setCancelable(mCancelEnable);
        dialog.setCanceledOnTouchOutside(mCancelEnable);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // A white card with 12 dp rounded corners; onStart makes the window background transparent
        // so the corners show.
        bg.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        root.setBackground(bg);

        TextView content = new TextView(requireContext());
        content.setGravity(Gravity.CENTER);
        content.setText(mContent);
        style(content, mContentColor, mContentSize);
        // Height 0 with weight 1 makes the message take all the height left above the buttons.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));
        if (mSingleButton) {
            buttons.addView(button(mSingle, "确定", mSingleListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        } else {
            // Cancel goes on the left and confirm on the right, each taking half the row.
            buttons.addView(button(mCancel, "取消", mCancelListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            buttons.addView(button(mConfirm, "确定", mConfirmListener), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        return root;
    }

    private TextView button(Object[] slot, String defaultText, OnBtnClickListener listener) {
        TextView button = new TextView(requireContext());
        button.setGravity(Gravity.CENTER);
        Object text = slot[0];
        // An Integer is taken as a string resource id, and null falls back to the default label.
        if (text instanceof Integer) {
            button.setText((Integer) text);
        } else {
            button.setText(text == null ? defaultText : text.toString());
        }
        style(button, slot[1] == null ? 0 : (Integer) slot[1], slot[2] == null ? 0 : (Integer) slot[2]);
        button.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, and also when no listener is set.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClick();
            }
        });
        return button;
    }

    private void style(TextView view, int colorRes, int sizeDimen) {
        // Colour resource 0 gives dark grey #333333. Size 0 keeps the text view's default size;
        // otherwise the dimension is applied in pixels as resolved.
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(requireContext(), colorRes));
        } else {
            view.setTextColor(Color.parseColor("#333333"));
        }
        if (sizeDimen != 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeDimen));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Bundle args = getArguments();
        if (dialog != null && dialog.getWindow() != null && args != null) {
            // A 0 on a side means wrap content; otherwise the dimension resource is resolved to
            // pixels and truncated.
            int width = args.getInt(KEY_WIDTH);
            int height = args.getInt(KEY_HEIGHT);
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width != 0 ? (int) getResources().getDimension(width) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    height != 0 ? (int) getResources().getDimension(height) : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
