package com.xh.hw.recognition.digitclassifier;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import java8.util.concurrent.CompletableFuture;

/**
 * Classifies one 28x28 digit image with the digit model shipped in the app's assets. The model
 * file is not part of this build, so initialize fails and every classification completes with an
 * error; the score view then reports a recognition error.
 */
public class DigitClassifier {
    static final String MODEL_ASSET = "digit_classifier.tflite";
    private final Context mContext;

    public DigitClassifier(Context context) {
        // Keeps the application context when there is one, so the classifier does not hold on to
        // an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public CompletableFuture<Void> initialize() {
        CompletableFuture<Void> task = new CompletableFuture<>();
        try (InputStream model = mContext.getAssets().open(MODEL_ASSET)) {
            // Even when the asset opens, the future fails. The byte count only goes into the
            // message.
            task.completeExceptionally(new IllegalStateException("No interpreter for " + MODEL_ASSET + " (" + model.available() + " bytes)"));
        } catch (IOException e) {
            // A missing asset fails the future with the IOException from open.
            task.completeExceptionally(e);
        }
        return task;
    }

    public CompletableFuture<Character> classifyAsync(DigitBoundary digitBoundary) {
        CompletableFuture<Character> task = new CompletableFuture<>();
        // Always completes exceptionally, whatever digit is passed in.
        task.completeExceptionally(new IllegalStateException("DigitClassifier is not initialized"));
        return task;
    }
}
