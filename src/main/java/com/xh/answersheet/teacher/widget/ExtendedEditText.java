/*
 * Keeps its own list of every TextWatcher added through this field, alongside the platform's list.
 * This lets clearTextChangedListeners remove them all without the caller holding any references.
 * Adding records the watcher and forwards it to super, removing drops it from both lists, and
 * clearing removes each one from super before emptying the list.
 */
package com.xh.answersheet.teacher.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that remembers its TextWatchers so that a recycled row can drop them all at once.
 */
public class ExtendedEditText extends AppCompatEditText {
    /**
     * Created on the first add, so a field that never gets watchers allocates nothing; every use
     * checks it for null.
     */
    private List<TextWatcher> watchers;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watchers == null) {
            watchers = new ArrayList<>();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) {
            // List.remove drops only the first equal entry, so a watcher that was added twice
            // needs two removals.
            watchers.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        if (watchers != null) {
            for (TextWatcher watcher : watchers) {
                // Calls super directly so the loop does not modify watchers while iterating over
                // it, which would throw ConcurrentModificationException. The list is then emptied
                // in one step.
                super.removeTextChangedListener(watcher);
            }
            watchers.clear();
        }
    }
}
