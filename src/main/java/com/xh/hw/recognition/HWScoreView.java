package com.xh.hw.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.hw.recognition.digitclassifier.DigitBoundary;

import java.util.List;

/**
 * The box a teacher writes a score into. Shortly after the pen lifts the writing is recognised
 * and the callback gets the raw text, the digits kept from it and the score (clamped to 0..max).
 * Recognition goes through the digit locator and classifier of HWRecognitionEngine; when that is
 * not available the callback gets onRecognitionError.
 */
public class HWScoreView extends HWBaseRecognitionView {
    /**
     * Pause after the last touch before recognition runs, in ms. Every new touch restarts it.
     */
    private static final int RECOGNITION_DELAY = 300;
    private double mMaxScore = 100.0;
    private HWScoreCallback mScoreCallback;
    /**
     * One Runnable instance, so removeCallbacks can find and cancel the recognition an earlier
     * stroke posted.
     */
    private final Runnable mRecognitionRunnable = this::recognizeScore;

    public HWScoreView(Context context) {
        this(context, null);
    }

    public HWScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public double getMaxScore() {
        return mMaxScore;
    }

    public void setMaxScore(double maxScore) {
        mMaxScore = maxScore;
    }

    public void setScoreCallback(HWScoreCallback scoreCallback) {
        mScoreCallback = scoreCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch cancels the pending recognition, so it runs only once the pen has stayed off
        // for RECOGNITION_DELAY ms.
        removeCallbacks(mRecognitionRunnable);
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == 212) {
            postDelayed(mRecognitionRunnable, RECOGNITION_DELAY);
        }
        return handled;
    }

    private void recognizeScore() {
        Bitmap content = getBitmap();
        // With no bitmap nothing happens: the callback gets neither a score nor an error.
        if (content == null) {
            return;
        }
        try {
            HWRecognitionEngine engine = HWRecognitionEngine.getInstance();
            List<DigitBoundary> digits = engine.locateBitmaps(content, true);
            // No located digits is reported as an error, not as a score of 0.
            if (digits == null || digits.isEmpty()) {
                onError(new IllegalStateException("no digits found"));
                return;
            }
            // The engine's result and its failure are both posted to the view's thread before the
            // callback sees them.
            engine.recognize(digits).thenAccept(result -> post(() -> onResult(result))).exceptionally(e -> {
                post(() -> onError(e));
                return null;
            });
        } catch (RuntimeException e) {
            onError(e);
        }
    }

    private void onError(Throwable e) {
        if (mScoreCallback != null) {
            mScoreCallback.onRecognitionError(e);
        }
    }

    /** Keeps digits and the first decimal point, then clamps the number to 0..max. */
    void onResult(String result) {
        StringBuilder digits = new StringBuilder();
        boolean hasPoint = false;
        // A null result is read as empty, which reports a NumberFormatException.
        for (char c : (result == null ? "" : result).toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (c == '.' && !hasPoint && digits.length() > 0) {
                digits.append(c);
                hasPoint = true;
            }
        }
        if (digits.length() == 0) {
            onError(new NumberFormatException("no score in \"" + result + "\""));
            return;
        }
        // The kept text never has a minus sign. With max 100, "120" scores 100.0 and "85.5" scores
        // 85.5.
        double score = Math.max(0, Math.min(mMaxScore, Double.parseDouble(digits.toString())));
        if (mScoreCallback != null) {
            mScoreCallback.onRecognitionScoreCompleted(result, digits.toString(), score);
        }
    }
}
