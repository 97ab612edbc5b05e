package com.xh.common.base;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * A Subscriber that takes everything and only needs onNext; errors are logged.
 */
public abstract class SimpleSubscriber<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        // Long.MAX_VALUE counts as an unbounded request in Reactive Streams, so no further request
        // calls are needed.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable t) {
        // After onError the stream ends. Subclasses override this to do more than log.
        android.util.Log.e("SimpleSubscriber", "error", t);
    }

    @Override
    public void onComplete() {
    }
}
