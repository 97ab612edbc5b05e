package com.xh.aiqa.qadetail.util;

import android.content.Context;
import android.widget.TextView;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.TablePlugin;

/**
 * Markdown of the AI answers, through markwon with GitHub-style tables: render() for a single
 * TextView (the recommended questions), getMarkwon() for the MarkwonAdapter lists that show an
 * answer with its tables.
 */
public class MarkdownRenderer {

    private final Markwon markwon;

    public MarkdownRenderer(Context context) {
        // The table plugin makes GitHub-style tables render as tables instead of raw pipe text.
        markwon = Markwon.builder(context)
                .usePlugin(TablePlugin.create(context))
                .build();
    }

    public Markwon getMarkwon() {
        return markwon;
    }

    /**
     * A null text shows nothing.
     */
    public void render(TextView textView, String markdown) {
        // Touches the TextView, so this must be called on the main thread.
        markwon.setMarkdown(textView, markdown == null ? "" : markdown);
    }
}
