package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.MouseDispatcher;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

/**
 * Turns system-wide mouse moves, seen through a low-level mouse hook, into AWT mouse motion events
 * in screen coordinates. The hook is installed when the first listener is added.
 */
public final class MouseEventTranslator implements MouseDispatcher {

  private static final int WM_MOUSEMOVE = 0x0200;
  private static final int WM_LBUTTONDOWN = 0x0201;
  private static final int WM_LBUTTONUP = 0x0202;

  private final List<MouseMotionListener> listeners = new CopyOnWriteArrayList<MouseMotionListener>();
  private final JPanel source = new JPanel();
  private volatile boolean buttonDown;

  private final LowLevelHook hook = new LowLevelHook(LowLevelHook.WH_MOUSE_LL) {
    protected void handle(int message, Pointer.Void data) {
      if (message == WM_LBUTTONDOWN) {
        buttonDown = true;
      } else if (message == WM_LBUTTONUP) {
        buttonDown = false;
      } else if (message == WM_MOUSEMOVE) {
        MouseHookStruct event = new MouseHookStruct();
        read(data, event);
        dispatch(new MouseEvent(source, buttonDown ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_MOVED,
            event.time.getValue(), 0, (int) event.point.getX(), (int) event.point.getY(), 0, false));
      }
    }
  };

  public MouseEventTranslator() {
  }

  public void addMotionListener(MouseMotionListener listener) {
    listeners.add(listener);
    hook.install();
  }

  public void removeMotionListener(MouseMotionListener listener) {
    listeners.remove(listener);
    if (listeners.isEmpty()) {
      hook.uninstall();
    }
  }

  private void dispatch(MouseEvent event) {
    for (MouseMotionListener listener : listeners) {
      if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
        listener.mouseDragged(event);
      } else {
        listener.mouseMoved(event);
      }
    }
  }

  /**
   * The MSLLHOOKSTRUCT structure.
   */
  private static final class MouseHookStruct extends Structure {

    private final NativePoint point = new NativePoint();
    private final UInt32 mouseData = new UInt32();
    private final UInt32 flags = new UInt32();
    private final UInt32 time = new UInt32();
    private final Pointer.Void extraInfo = new Pointer.Void();

    MouseHookStruct() {
      init(new Parameter[]{point, mouseData, flags, time, extraInfo});
    }
  }
}
