package com.xh.common.util;

/**
 * Runs call() on a worker thread, then hands its result to onResult() on the main thread.
 */
public abstract class AbstractRxAsyncTask<T> {

    protected abstract T call();

    protected void onResult(T result) {
    }

    public void execute() {
        Utils.mostExecutor.execute(() -> {
            T result;
            try {
                result = call();
            } catch (Exception e) {
                android.util.Log.e("AbstractRxAsyncTask", "task failed", e);
                return;
            }
            Utils.sHandler.post(() -> onResult(result));
        });
    }
}
