package com.teamdev.jxdesktop.win32;

import com.teamdev.jxdesktop.win32.ui.WindowMessage;

/**
 * Listener of window messages, in a {@link MessageLoop} or a window's
 * {@link com.teamdev.jxdesktop.win32.ui.WindowMessageHook}: sees each message before and after
 * it is handled.
 */
public abstract class MessageListener {

  /**
   * Called before the window gets the message.
   *
   * @param message the message
   * @return false to keep the message from the window
   */
  public abstract boolean canDispatch(WindowMessage message);

  /**
   * Called after the message has been handled, or kept from the window.
   *
   * @param message    the message
   * @param dispatched whether the window got the message
   * @return true if no further listener should see the message
   */
  public abstract boolean messageDispatched(WindowMessage message, boolean dispatched);

  /**
   * @return the result given back for a message kept from the window
   */
  public abstract int getBlockedResult();
}
