/*
 * Loads the native libraries once, when the class is first initialized. It also converts between
 * Java enum sets and the int bitmasks used across the native boundary, where each enum constant
 * maps to the bit 1 << ordinal.
 */
package com.myscript.iink;

import com.myscript.iink.graphics.IPath;

import java.util.EnumSet;
import java.util.Locale;

/**
 * Utility class for loading the native libraries.
 */
public final class NativeLibrary
{
  static
  {
    // Only the exact string "true" in the system property IINK_PREVENT_NATIVE_LIBS_LOADING skips
    // loading. Any other value, or no value, loads the libraries.
    if (!"true".equals(System.getProperty("IINK_PREVENT_NATIVE_LIBS_LOADING")))
    {
      clinit();
    }
  }

  private NativeLibrary()
  {
    // Nothing
  }

  /**
   * Loads the native libraries, plus the C++ runtime when running on Dalvik.
   */
  private static void clinit()
  {
    // Only on Dalvik is c++_shared loaded, and it is loaded ahead of the other two libraries.
    if (System.getProperty("java.vm.name", "").toLowerCase(Locale.US).equals("dalvik"))
    {
      System.loadLibrary("c++_shared");
    }
    System.loadLibrary("MyScriptEngine");
    System.loadLibrary("iink");
  }

  /**
   * Triggers the loading of the native libraries through the static initializer.
   */
  public static void init()
  {
  }

  /**
   * Example: if CURVE_OPS has ordinal 0 and ARC_OPS has ordinal 2, a set holding both gives 1 | 4
   * = 5, and an empty set gives 0.
   */
  static int getPathUnsupportedOperations(IPath path)
  {
    EnumSet<IPath.OperationType> unsupportedOperations = path.unsupportedOperations();
    int mask = 0;
    if (unsupportedOperations.contains(IPath.OperationType.CURVE_OPS))
    {
      mask |= (1 << IPath.OperationType.CURVE_OPS.ordinal());
    }
    if (unsupportedOperations.contains(IPath.OperationType.QUAD_OPS))
    {
      mask |= (1 << IPath.OperationType.QUAD_OPS.ordinal());
    }
    if (unsupportedOperations.contains(IPath.OperationType.ARC_OPS))
    {
      mask |= (1 << IPath.OperationType.ARC_OPS.ordinal());
    }
    return mask;
  }

  /**
   * Reverses the mask encoding for layers. Bits other than the MODEL and CAPTURE bits are ignored,
   * and 0 yields an empty set.
   */
  static EnumSet<IRenderTarget.LayerType> getLayerSet(int requestedLayers)
  {
    EnumSet<IRenderTarget.LayerType> rootedRequestedLayers = EnumSet.noneOf(IRenderTarget.LayerType.class);
    if ((requestedLayers & (1 << IRenderTarget.LayerType.MODEL.ordinal())) != 0)
    {
      rootedRequestedLayers.add(IRenderTarget.LayerType.MODEL);
    }
    if ((requestedLayers & (1 << IRenderTarget.LayerType.CAPTURE.ordinal())) != 0)
    {
      rootedRequestedLayers.add(IRenderTarget.LayerType.CAPTURE);
    }
    return rootedRequestedLayers;
  }

  /**
   * Accepts exactly one layer bit. A value with both bits set, or with neither, returns null.
   */
  static IRenderTarget.LayerType getLayer(int requestedLayer)
  {
    if (requestedLayer == (1 << IRenderTarget.LayerType.MODEL.ordinal()))
    {
      return IRenderTarget.LayerType.MODEL;
    } else if (requestedLayer == (1 << IRenderTarget.LayerType.CAPTURE.ordinal()))
    {
      return IRenderTarget.LayerType.CAPTURE;
    }
    return null;
  }
}
