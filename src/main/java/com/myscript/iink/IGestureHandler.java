package com.myscript.iink;

/**
 * Callbacks run when a gesture is triggered by the user. Each one returns the GestureAction to
 * take for that gesture. Every method receives the editor and the pointer tool that produced the
 * gesture. Scratch, strikethrough, underline and surround also receive the block and one content
 * selection handle. Join and insert receive two handles, a first and a second. Tap and long press
 * receive the block plus the x and y of the gesture. Double tap receives an array of words instead
 * of a block.
 */
public interface IGestureHandler
  {
  /**
   * Called when a scratch gesture is triggered by user.
   *
   * This method allows to override the scratch gesture behavior.
   *
   * @param editor the current Editor
   * @param pointerTool the current pointer tool
   * @return the action to take for this gesture
   *
   */
  GestureAction onScratch(final Editor editor, final PointerTool pointerTool, final String block, final NativeObjectHandle<ContentSelection> contentSelectionHandle);

  /**
   * Called when a strikethrough gesture is triggered by user.
   * @return the action to take for this gesture
   * @param editor the current Editor
   * @param pointerTool the current pointer tool
   */
  GestureAction onStrikethrough(final Editor editor, final PointerTool pointerTool, final String block, final NativeObjectHandle<ContentSelection> contentSelectionHandle);

  /**
   * Called when an underline gesture is triggered by user.
   * @return the action to take for this gesture
   * @param editor the current Editor
   * @param pointerTool the current pointer tool
   */
  GestureAction onUnderline(final Editor editor, final PointerTool pointerTool, final String block, final NativeObjectHandle<ContentSelection> contentSelectionHandle);

  /**
   * Called when surround gesture is triggered by user.
   * @return the action to take for this gesture
   * @param editor the current Editor
   * @param pointerTool the current pointer tool
   */
  GestureAction onSurround(final Editor editor, final PointerTool pointerTool, final String block, final NativeObjectHandle<ContentSelection> contentSelectionHandle);

  /**
   * Called when a join gesture is triggered by user.
   * @return the action to take for this gesture
   * @param editor the current Editor
   * @param pointerTool the current pointer tool
   */
  GestureAction onJoin(final Editor editor, final PointerTool pointerTool, final String block, final NativeObjectHandle<ContentSelection> firstContentSelectionHandle, final NativeObjectHandle<ContentSelection> secondContentSelectionHandle);

  /**
   * Called when an insert gesture is triggered by user.
   * @return the action to take for this gesture
   * @param editor the current Editor
   * @param pointerTool the current pointer tool
   */
  GestureAction onInsert(final Editor editor, final PointerTool pointerTool, final String block, final NativeObjectHandle<ContentSelection> firstContentSelectionHandle, final NativeObjectHandle<ContentSelection> secondContentSelectionHandle);

  /**
   * Called when a double tap gesture is triggered by user.
   * @return the action to take for this gesture
   * @param editor the current Editor
   * @param pointerTool the current pointer tool
   */
  GestureAction onDoubleTap(final Editor editor, final PointerTool pointerTool, final String[] words, final float x, final float y);

  /**
   * Called when a tap gesture is triggered by user.
   * @return the action to take for this gesture
   * @param editor the current Editor
   * @param pointerTool the current pointer tool
   */
  GestureAction onTap(final Editor editor, final PointerTool pointerTool, final String block, final float x, final float y);

  /**
   * Called when a long press gesture is triggered by user.
   * @return the action to take for this gesture
   * @param editor the current Editor
   * @param pointerTool the current pointer tool
   */
  GestureAction onLongPress(final Editor editor, final PointerTool pointerTool, final String block, final float x, final float y);

  }
