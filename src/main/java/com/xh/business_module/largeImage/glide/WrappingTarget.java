/*
 * Glide Target that forwards lifecycle, size and load callbacks to an inner target, and does
 * nothing for each of them when the inner target is null. It keeps its own copy of the Request, so
 * getRequest works even without an inner target. removeCallback is not forwarded.
 */
package com.xh.business_module.largeImage.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 封装类
 */
public class WrappingTarget<Z> implements Target<Z> {

  /**
   * May be null; every forwarding method checks it before calling. Subclasses can reach it
   * directly.
   */
  protected final Target<Z> target;
  /**
   * Held here rather than read from the inner target, so getRequest returns the last value set
   * even when the target is null.
   */
  private Request request;
  public WrappingTarget(Target<Z> target) {
    this.target = target;
  }

  @Override
  public void onStart() {
    if (target != null) {
      target.onStart();
    }
  }

  @Override
  public void onStop() {
    if (target != null) {
      target.onStop();
    }
  }

  @Override
  public void onDestroy() {
    if (target != null) {
      target.onDestroy();
    }
  }

    @Override
    public void getSize( SizeReadyCallback cb) {
        if (target != null) {
            target.getSize(cb);
        }
    }

    @Override
    public void removeCallback( SizeReadyCallback cb) {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (target != null) {
            target.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (target != null) {
            target.onLoadFailed(errorDrawable);
        }
    }

    @Override
    public void onResourceReady( Z  resource,  Transition<? super Z> transition) {
        if (target != null) {
            target.onResourceReady(resource, transition);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (target != null) {
            target.onLoadCleared(placeholder);
        }
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest( Request request) {
        // Stored before forwarding so that getRequest reflects this request even when there is no
        // inner target to pass it to.
        this.request = request;
        if (target != null) {
            target.setRequest(request);
        }
    }
}
