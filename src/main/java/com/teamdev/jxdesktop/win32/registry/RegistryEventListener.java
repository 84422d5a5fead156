package com.teamdev.jxdesktop.win32.registry;

import java.util.EventListener;
import java.util.EventObject;

/**
 * An interface implemented by objects that
 * listen and react to registry watcher events.
 */
public interface RegistryEventListener extends EventListener {

  /**
   * Informs listener to handle the thrown registry watcher
   * event.
   *
   * @param event registry watcher event
   */
  void handle(EventObject event);

}
