package com.myscript.iink;

/**
 * Offscreen counterpart of the gesture callbacks. Each method receives the OffscreenEditor and the
 * block, and returns an OffscreenGestureAction. Selections arrive as plain arrays of item ids
 * rather than native handles, so they can be passed to ItemIdHelper methods such as combine. Join
 * and insert receive two id arrays, first and second. There are no tap, double tap or long press
 * callbacks here.
 */
public interface IOffscreenGestureHandler
  {
  /**
   * Called when a scratch gesture is triggered by the user.
   *
   * @param block the currently selected block (if any)
   * @param selectedPoints the item ids selected by the scratch input
   * @return the action to take for this gesture
   */
  OffscreenGestureAction onScratch(OffscreenEditor editor, final String block, final String[] selectedPoints);

  /**
   * Called when a strikethrough gesture is triggered by the user.
   *
   * @param block the currently selected block (if any)
   * @param selectedPoints the item ids selected by the strikethrough input
   * @return the action to take for this gesture
   */
  OffscreenGestureAction onStrikethrough(OffscreenEditor editor, final String block, final String[] selectedPoints);

  /**
   * Called when an underline gesture is triggered by the user.
   *
   * @param block the currently selected block (if any)
   * @param selectedPoints the item ids selected by the underline input
   * @return the action to take for this gesture
   */
  OffscreenGestureAction onUnderline(OffscreenEditor editor, final String block, final String[] selectedPoints);

  /**
   * Called when surround gesture is triggered by the user.
   *
   * @param block the currently selected block (if any)
   * @param selectedPoints the item ids selected by the surround input
   * @return the action to take for this gesture
   */
  OffscreenGestureAction onSurround(OffscreenEditor editor, final String block, final String[] selectedPoints);

  /**
   * Called when a join gesture is triggered by the user.
   *
   * @param block the currently selected block (if any)
   * @param firstInputIds the first list of item ids
   * @param secondInputIds the second list of item ids
   * @return the action to take for this gesture
   */
  OffscreenGestureAction onJoin(OffscreenEditor editor, final String block, final String[] firstInputIds, final String[] secondInputIds);

  /**
   * Called when an insert gesture is triggered by the user.
   *
   * @param block the currently selected block (if any)
   * @param firstInputIds the first list of item ids
   * @param secondInputIds the second list of item ids
   * @return the action to take for this gesture
   */
  OffscreenGestureAction onInsert(OffscreenEditor editor, final String block, final String[] firstInputIds, final String[] secondInputIds);
  }
