package com.myscript.iink;

import com.myscript.iink.graphics.ICanvas;

import java.util.EnumSet;

/**
 * This interface must be implemented by any class that wants to provide rendering contexts to the Renderer object.
 */
public interface IRenderTarget
  {
  /**
   * Possible layer types.
   */
  enum LayerType
    {
    /** The model layer. */
    MODEL,

    /** The capture stroke layer. */
    CAPTURE
    }

  /**
   * Get the pixel density in pixels per inch.
   *
   * @return the pixel density in pixels per inch
   */
  float getPixelDensity();

  /**
   * Create a new canvas to render into.
   *
   * @param layerId the id of the layer to render into
   *
   * @return the new layer canvas
   */
  ICanvas createOffscreenRenderCanvas(int layerId);

  /**
   * In case the current backend supports offscreen rendering, it will call this function
   * to create a new offscreen surface (e.g. framebuffer) to perform offscreen rendering. Create a new offscreen
   * surface for rendering and returns an integer handle that will be passed into {@link #releaseOffscreenRenderSurface(int)}.
   *
   * @param width the width of the surface to create in pixels
   * @param height the height of the surface to create in pixels
   * @param preserveBackBuffer when true, it is intended that the drawing result be available for reading afterwards
   *
   * @return an integer handler on the created offscreen surface or a negative value if offscreen rendering is not supported
   */
  int createOffscreenRenderSurface(final int width, final int height, final boolean preserveBackBuffer);

  /**
   * In case the current backend supports offscreen rendering, it will call this function
   * to release the surface that has been created a call to {@link #createOffscreenRenderSurface(int, int, boolean)}.
   *
   * @param handler an integer handle identifying the offscreen surface to release. This handle is the value returned by {@link #createOffscreenRenderSurface(int, int, boolean)}
   */
  void releaseOffscreenRenderSurface(final int handler);

  /**
   * Returns true if offscreen rendering is supported by the current backend, false otherwise.
   * This function should return false if {@link #createOffscreenRenderSurface(int, int, boolean)} returns
   * a negative value.
   */
  boolean supportsOffscreenRendering();

  /**
   * Invalidate a rectangle area of the target.
   *
   * @param renderer the renderer that manages this target, and can be used to draw into the target
   * @param x left coordinate of the invalidated rectangle in pixels
   * @param y top coordinate of the invalidated rectangle in pixels
   * @param width width of the invalidated rectangle in pixels
   * @param height height of the invalidated rectangle in pixels
   * @param layers the layers that need to be rendered into the target
   */
  void invalidate(final Renderer renderer, final int x, final int y, final int width, final int height, final EnumSet<LayerType> layers);

  /**
   * Invalidate the whole target.
   *
   * @param renderer the renderer that manages this target, and can be used to draw into the target
   * @param layers the layers that need to be rendered into the target
   */
  void invalidate(final Renderer renderer, final EnumSet<LayerType> layers);
  }
