package com.takusemba.rtmppublisher;

/**
 * This should be implemented because this Listener includes some callbacks
 * so that you can use publish state.
 */
public interface PublisherListener {

  /**
   * Called by the publisher when publishing begins. The four callbacks report publish state
   * changes.
   */
  void onStarted();

  void onStopped();

  void onDisconnected();

  void onFailedToConnect();
}
