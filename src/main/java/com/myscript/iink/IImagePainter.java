package com.myscript.iink;

import com.myscript.iink.graphics.ICanvas;

import java.io.IOException;

/**
 * This interface is meant to be implemented to handle exported image parts.
 */
public interface IImagePainter
  {
  /**
   * Set the image size and pixel density.
   * @param width the view width
   * @param height the view height
   * @param pixelDensity the scaling factor
   */
  void prepareImage(int width, int height, float pixelDensity);

  /**
   * Create a canvas that can be used to draw on the image.
   * @return a canvas that can be used to draw on the image
   * @see com.myscript.iink.graphics.ICanvas
   */
  ICanvas createCanvas();

  /**
   * Save the image to the given name.
   * @param name image name
   * @throws IOException if the image cannot be saved
   */
  void saveImage(String name) throws IOException;
  }
