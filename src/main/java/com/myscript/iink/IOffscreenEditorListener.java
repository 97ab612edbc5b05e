package com.myscript.iink;

/**
 * This interface must be implemented by any class that wants to notify OffscreenEditor content changes.
 */
public interface IOffscreenEditorListener
  {
  /**
   * This method is called when the content of the OffscreenEditor has changed. You can check for
   * changes by looking inside the modified block ids array.
   *
   * @param offscreenEditor the offscreen editor that notified
   * @param blockIds the list of block ids that have been modified
   */
  void contentChanged(OffscreenEditor offscreenEditor, String[] blockIds);

  /**
   * Notify the listener that an error occurred when calling method in the engine.
   * @param offscreenEditor the offscreen editor that notified
   * @param blockId the block id concerned by the error
   * @param error the error ID
   * @param message an extra error message
   */
  void onError(OffscreenEditor offscreenEditor, String blockId, EditorError error, String message);

  /**
   * This method is called when the part of the OffscreenEditor has changed.
   *
   * @param offscreenEditor the editor being notified
   */
  void partChanged(OffscreenEditor offscreenEditor);
  }
