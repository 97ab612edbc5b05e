package com.myscript.iink;

/**
 * Callback interface to implement to listen to the Recognizer result changes.
 */
public interface IRecognizerListener
  {
  /**
   * Notification when a new result is available.
   *
   * @param recognizer the recognizer on which the result has changed
   * @param result the result
   */
  void resultChanged(Recognizer recognizer, String result);

  /**
   * Notification when an error occurs.
   *
   * @param recognizer the recognizer on which the error has occurred
   * @param recognizerError the error code
   * @param message the detailed error message
   */
  void onError(Recognizer recognizer, RecognizerError recognizerError, String message);
  }
