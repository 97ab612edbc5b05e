package com.myscript.iink;

/**
 * Enum for modifier to combine two itemId arrays.
 *
 * Used by the API method "combine".
 */
public enum ItemIdCombinationModifier
  {
  /**
   * combine sends the ordinal, so reordering these constants changes the value passed to native
   * code.
   */
  UNION,
  DIFFERENCE,
  INTERSECTION
  }
