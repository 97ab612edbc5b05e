package com.myscript.iink;

/**
 * This interface allows receiving {@link Renderer} change events that are not related to the {@link Editor},
 * like the view transform changed by a pan or a zoom.
 */
public interface IRendererListener
  {
  /**
   * Called when the view transform of the renderer has changed.
   *
   * @param renderer the renderer for which the transform has been modified
   */
  void viewTransformChanged(Renderer renderer);
  }
