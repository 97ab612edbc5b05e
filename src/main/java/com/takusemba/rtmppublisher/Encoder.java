package com.takusemba.rtmppublisher;

/**
 * Interface with some methods related Encoder.
 */
interface Encoder {

  /**
   * Starts to do something, for example starting MediaCodec processes etc.
   */
  void start();

  /**
   * Stops to do something, for example stopping MediaCodec processes etc.
   */
  void stop();

  /**
   * Returns running state. This is needed because we should call {@link Encoder#stop()} only when the state is "running",
   * and should call {@link Encoder#start()} only when the state is "not running".
   * In short, this method is needed to prevent to invalidate the state.
   *
   * @return true if Encoder is running, false otherwise
   */
  boolean isEncoding();
}
