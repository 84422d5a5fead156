/*
 * Shows a DirectShow graph's video inside Swing by making a heavyweight Canvas the owner and
 * message drain of the graph's video window, then positioning that window within the component.
 * initVideoWindow picks the graph's renderer, asks it to letterbox if it can, and creates the
 * video window. The window is attached once both it and the canvas's native handle exist, and
 * either can come first, so both addNotify and initVideoWindow try to attach. Owner, bounds,
 * visibility and full-screen changes made by attachVideoWindow, updateVideoBounds and the
 * visibility and full-screen setters are queued with OleMessageLoop.invokeLater, so they run after
 * the Swing code that scheduled them. A window message hook on the canvas toggles full screen on
 * one message id and leaves it on one key.
 */
package com.teamdev.jxcapture.video.player.win;

import com.jniwrapper.Int32;
import com.teamdev.jxcapture.video.win.directshow.Bool;
import com.teamdev.jxcapture.video.win.directshow.FilterGraphManager;
import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.filters.VideoMixingRenderer;
import com.teamdev.jxcapture.video.win.directshow.filters.VideoMixingRenderer9;
import com.teamdev.jxcapture.video.win.directshow.filters.VideoRenderer;
import com.teamdev.jxcapture.video.win.directshow.filters.VideoRendererDefault;
import com.teamdev.jxcapture.video.win.directshow.wrappers.AspectRatioMode;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IVMRAspectRatioControl9Impl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IVMRAspectRatioControlImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IVMRWindowlessControlImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IVideoWindowImpl;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.MessageListener;
import com.teamdev.jxdesktop.win32.com.OleMessageLoop;
import com.teamdev.jxdesktop.win32.ui.Wnd;
import com.teamdev.jxdesktop.win32.ui.ComponentHandle;
import com.teamdev.jxdesktop.win32.ui.WindowMessage;
import com.teamdev.jxdesktop.win32.ui.WindowMessageHook;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for displaying the video window as a Swing JComponent.
 */
final class VideoWindowPanel extends JComponent {

  /**
   * WS_CHILD and WS_CLIPSIBLINGS together form the style set on the attached video window;
   * WS_DISABLED is OR-ed into the style of the canvas's first child window.
   */
  private static final int WS_CHILD = 0x40000000;
  private static final int WS_CLIPSIBLINGS = 0x04000000;
  private static final int WS_DISABLED = 0x08000000;

  private final Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * The canvas is the native owner of the video window, and BorderLayout.CENTER makes it fill the
   * component.
   */
  private Canvas canvas;
  /**
   * Wraps the canvas's native handle; it is non-null only between addNotify and removeNotify, and
   * attachVideoWindow does nothing while it is null.
   */
  private Wnd wnd;
  /**
   * Created by initVideoWindow and nulled by releaseVideoWindow; tasks queued on the OLE loop
   * check isNull because a release can happen before they run.
   */
  private IVideoWindowImpl videoWindow;
  /**
   * While true, updateVideoBounds letterboxes the video itself; it turns false for good once the
   * renderer accepts letterboxing.
   */
  private boolean fitToAspect = true;
  /**
   * Width divided by height; null until set or until the first bounds update, which adopts the
   * component's own ratio so the video fills it.
   */
  private Double aspectRatio = null;
  /**
   * Last computed bounds, read by the queued positioning task when it runs.
   */
  private Rectangle videoBounds;
  private WindowMessageHook messageHook;
  /**
   * Being static, one full-screen state is shared by every panel in the process; setFullScreen
   * updates it only after the native call has run.
   */
  private static boolean fullScreen = false;

  public VideoWindowPanel() {
    canvas = new Canvas();
    setLayout(new BorderLayout());
    add(canvas, BorderLayout.CENTER);
    // The video window is attached only when the component is actually showing, so each hierarchy
    // change that leaves it showing tries to attach.
    addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0 && isShowing()) {
          attachVideoWindow();
        }
      }
    });
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        updateVideoBounds();
      }
    });
    setEnabled(false);
  }

  /**
   * The renderer is the first filter, in getFilters order, whose CLSID matches any entry ignoring
   * case; the order of the array does not rank the choices.
   */
  final void initVideoWindow(final FilterGraphManager filterGraphManager) {
    final String[] rendererClsids = {
      VideoMixingRenderer.CLSID,
      VideoMixingRenderer9.CLSID,
      VideoRenderer.CLSID,
      VideoRendererDefault.CLSID
    };
    FilterWrapper renderer = null;
    search:
    for (FilterWrapper fw : filterGraphManager.getFilters()) {
      for (String rendererClsid : rendererClsids) {
        if (fw.getClsid().equalsIgnoreCase(rendererClsid)) {
          renderer = fw;
          break search;
        }
      }
    }
    if (renderer != null) {
      //
      // 1. VMR RENDERING MODE
      //
      // 1.1. VMR9
      final IBaseFilter filter = renderer.getFilter();
      try {
        final IVMRAspectRatioControl9Impl vmrAspectRatioControl = new IVMRAspectRatioControl9Impl();
        vmrAspectRatioControl.setAutoDelete(false);
        filter.queryInterface(vmrAspectRatioControl.getIID(), vmrAspectRatioControl);
        vmrAspectRatioControl.setAspectRatioMode(AspectRatioMode.LetterBox);
        disableFitToAspect(false);
        vmrAspectRatioControl.release();
      } catch (ComException ignored) {
        // VMR9 is not supported
        // 1.2. VMR
        try {
          final IVMRAspectRatioControlImpl vmrAspectRatioControl = new IVMRAspectRatioControlImpl();
          vmrAspectRatioControl.setAutoDelete(false);
          filter.queryInterface(vmrAspectRatioControl.getIID(), vmrAspectRatioControl);
          vmrAspectRatioControl.setAspectRatioMode(AspectRatioMode.LetterBox);
          disableFitToAspect(false);
          vmrAspectRatioControl.release();
        } catch (ComException ignored2) {
          //
          // 2. WINDOWLESS RENDERING MODE
          //
          // VMR is not supported
          try {
            final IVMRWindowlessControlImpl windowlessControl = new IVMRWindowlessControlImpl();
            windowlessControl.setAutoDelete(false);
            filter.queryInterface(windowlessControl.getIID(), windowlessControl);
            // the renderer is in Windowless mode
            windowlessControl.setAspectRatioMode(AspectRatioMode.LetterBox);
            disableFitToAspect(false);
            windowlessControl.release();
          } catch (ComException ignored3) {
            //
            // 3. WINDOW RENDERING MODE
            //
            // Windowless rendering mode is not supported. Using default window mode.
          }
        }
      }
    }
    // Runs whether or not a renderer was found; the window starts hidden and not full screen. Its
    // border color is taken from the background at this moment, so a later setBackground does not
    // change it.
    try {
      videoWindow = new IVideoWindowImpl(filterGraphManager.getFilterGraph());
      videoWindow.setAutoShow(Bool.FALSE);
      videoWindow.setFullScreenMode(Bool.FALSE);
      videoWindow.setBorderColor(new Int32(getBackground().getRGB()));
      // If the canvas already has a native handle, the window is attached now; otherwise addNotify
      // attaches it later.
      if (wnd != null) {
        attachVideoWindow();
      }
    } catch (ComException ex) {
      logger.debug("Unable to initialize video window properly", ex);
    }
  }

  public final void addNotify() {
    super.addNotify();
    // The native handle and message hook are made once per realization; removeNotify clears wnd so
    // that a later addNotify builds fresh ones.
    if (wnd == null) {
      long hWnd = ComponentHandle.getHandle(canvas, true);
      wnd = new Wnd(hWnd);
      messageHook = new WindowMessageHook(wnd);
      messageHook.addListener(new MessageListener() {
        // Returning false blocks a message, and getBlockedResult supplies 0 as its result; only
        // the two ids below are blocked, and only while full screen is on.
        public boolean canDispatch(WindowMessage message) {
          int id = message.getMessage();
          if (fullScreen) {
            // ignore mouse button presses while in full screen mode
            if (id == 0x0201 || id == 0x0204) {
              return false;
            }
          }
          return true;
        }

        public boolean messageDispatched(WindowMessage message, boolean received) {
          // Acts only on messages that were received, and always returns false.
          if (received) {
            switch (message.getMessage()) {
              // On this id, wParam 0x1B leaves full screen; other key values do nothing.
              case 0x0100:
                int keyCode = (int) message.getWParam();
                if (keyCode == 0x1B) {
                  setFullScreen(false);
                }
                break;
              case 0x0203:
                // Flips the shared flag at once, then asks for the new state; setFullScreen writes
                // the flag again after the native call runs.
                fullScreen = !fullScreen;
                setFullScreen(fullScreen);
                break;
            }
          }
          return false;
        }

        public int getBlockedResult() {
          return 0;
        }
      });
      messageHook.install();
      // Covers the case where initVideoWindow ran before the canvas had a handle; validate is
      // called before attaching.
      if (videoWindow != null && !videoWindow.isNull()) {
        validate();
        attachVideoWindow();
      }
    }
  }

  /**
   * The video window is handed to a fresh, empty Wnd on the OLE loop before super.removeNotify
   * destroys the canvas's native peer.
   */
  public final void removeNotify() {
    canvas.setBounds(0, 0, 0, 0);
    if (videoWindow != null && !videoWindow.isNull()) {
      final Wnd drainWnd = new Wnd();
      OleMessageLoop.invokeLater(new Runnable() {
        public void run() {
          videoWindow.setVisible(Bool.FALSE);
          videoWindow.setOwner(drainWnd);
          videoWindow.setMessageDrain(drainWnd);
        }
      });
    }
    messageHook.uninstall();
    // Clearing wnd stops attachVideoWindow from running and lets the next addNotify create a new
    // handle and hook.
    wnd = null;
    super.removeNotify();
  }

  /**
   * Needs both the canvas handle and a live video window. It is called from the hierarchy
   * listener, addNotify and initVideoWindow, so it can run more than once, and each run reapplies
   * the same settings.
   */
  private void attachVideoWindow() {
    if (wnd != null && videoWindow != null && !videoWindow.isNull()) {
      try {
        // Owner, drain, style, visibility and the shared full-screen state are applied on the OLE
        // loop; updateVideoBounds below queues its own task after this one.
        OleMessageLoop.invokeLater(new Runnable() {
          public void run() {
            videoWindow.setOwner(wnd);
            videoWindow.setMessageDrain(wnd);
            videoWindow.setWindowStyle(new Int32(WS_CHILD | WS_CLIPSIBLINGS));
            videoWindow.setVisible(Bool.TRUE);
            videoWindow.setFullScreenMode(fullScreen ? Bool.TRUE : Bool.FALSE);
          }
        });
        updateVideoBounds();
        // Only the first child window of the canvas is changed, and this happens on the calling
        // thread.
        final List wndList = wnd.getChildWindows();
        if (!wndList.isEmpty()) {
          // keep the renderer's own window from taking input
          Wnd vmrWindow = (Wnd) wndList.get(0);
          vmrWindow.setWindowStyle(vmrWindow.getWindowStyle() | WS_DISABLED);
        }
      } catch (ComException ex) {
        logger.debug("Unable to configure video window properly", ex);
      }
    }
  }

  /**
   * Starts from the whole component and, while fitToAspect holds, shrinks one side to keep
   * aspectRatio and centers the result. For an 800x600 component, a ratio of 16/9 takes the first
   * branch and gives 800x450 at y = 75; a ratio of 1.0 takes the second and gives 600x600 at x =
   * 100.
   */
  private void updateVideoBounds() {
    if (videoWindow != null && !videoWindow.isNull()) {
      try {
        Dimension size = getSize();
        videoBounds = new Rectangle(new Point(0, 0), size);
        if (fitToAspect) {
          final double areaAR = (double) size.width / size.height;
          if (aspectRatio == null) {
            aspectRatio = areaAR;
          }
          if (aspectRatio >= areaAR) {
            // bad width, scaling video proportionally to fit component's size
            videoBounds.width = size.width;
            videoBounds.height = (int) (videoBounds.width / aspectRatio);
            videoBounds.x = 0;
            videoBounds.y = (size.height - videoBounds.height) / 2;
          } else if (aspectRatio < areaAR) {
            // bad height
            videoBounds.width = (int) (videoBounds.height * aspectRatio);
            videoBounds.height = size.height;
            videoBounds.x = (size.width - videoBounds.width) / 2;
            videoBounds.y = 0;
          }
        }
        // Capturing the current window lets the queued task skip it if releaseVideoWindow nulls it
        // first; videoBounds is read when the task runs, so a newer update's bounds may be used.
        final IVideoWindowImpl window = videoWindow;
        OleMessageLoop.invokeLater(new Runnable() {
          public void run() {
            if (window.isNull()) {
              return;
            }
            window.setWindowPosition(
              new Int32(videoBounds.x),
              new Int32(videoBounds.y),
              new Int32(videoBounds.width),
              new Int32(videoBounds.height));
          }
        });
      } catch (ComException ex) {
        logger.debug("Unalbe to resize video window", ex);
      }
    }
  }

  /**
   * The native visibility change is queued and may take effect after the Swing visibility change
   * below.
   */
  public final void setVisible(final boolean visible) {
    if (videoWindow != null && !videoWindow.isNull()) {
      final IVideoWindowImpl window = videoWindow;
      OleMessageLoop.invokeLater(new Runnable() {
        public void run() {
          if (window.isNull()) {
            return;
          }
          window.setVisible(new Bool(visible));
        }
      });
    }
    super.setVisible(visible);
  }

  /**
   * Does nothing without a live video window; the shared flag changes only after the native call
   * returns on the OLE loop.
   */
  public final void setFullScreen(final boolean fullScreen) {
    if (videoWindow != null && !videoWindow.isNull()) {
      final IVideoWindowImpl window = videoWindow;
      OleMessageLoop.invokeLater(new Runnable() {
        public void run() {
          if (window.isNull()) {
            return;
          }
          window.setFullScreenMode(new Bool(fullScreen));
          VideoWindowPanel.fullScreen = fullScreen;
        }
      });
    }
  }

  /**
   * The canvas fills the component and receives native input itself, so every listener is added to
   * both, and each remove method mirrors this.
   */
  public synchronized final void addMouseListener(MouseListener l) {
    super.addMouseListener(l);
    canvas.addMouseListener(l);
  }

  public synchronized final void addMouseMotionListener(MouseMotionListener l) {
    super.addMouseMotionListener(l);
    canvas.addMouseMotionListener(l);
  }

  public synchronized final void addMouseWheelListener(MouseWheelListener l) {
    super.addMouseWheelListener(l);
    canvas.addMouseWheelListener(l);
  }

  public synchronized final void addKeyListener(KeyListener l) {
    super.addKeyListener(l);
    canvas.addKeyListener(l);
  }

  public synchronized final void removeMouseListener(MouseListener l) {
    super.removeMouseListener(l);
    canvas.removeMouseListener(l);
  }

  public synchronized final void removeMouseMotionListener(MouseMotionListener l) {
    super.removeMouseMotionListener(l);
    canvas.removeMouseMotionListener(l);
  }

  public synchronized final void removeMouseWheelListener(MouseWheelListener l) {
    super.removeMouseWheelListener(l);
    canvas.removeMouseWheelListener(l);
  }

  public synchronized final void removeKeyListener(KeyListener l) {
    super.removeKeyListener(l);
    canvas.removeKeyListener(l);
  }

  /**
   * Hides and releases the video window.
   */
  public final void releaseVideoWindow() {
    // Unlike the other native calls here, this runs synchronously. The window is moved to an empty
    // owner and drain before release, and the finally block releases and nulls the wrapper even if
    // reparenting throws, so queued tasks see isNull.
    if (videoWindow != null && !videoWindow.isNull()) {
      try {
        videoWindow.setVisible(Bool.FALSE);
        Wnd drainWnd = new Wnd();
        videoWindow.setOwner(drainWnd);
        videoWindow.setMessageDrain(drainWnd);
      } catch (ComException e) {
        logger.debug("Failed to configure video window", e);
      } finally {
        videoWindow.setAutoDelete(false);
        videoWindow.release();
        videoWindow.setNull();
      }
    }
    // The field is cleared in every case, so the panel shows no video until initVideoWindow is
    // called again.
    videoWindow = null;
  }

  public final void setAspectRatio(final double ar) {
    // Bounds are recomputed only when the ratio actually changes and the canvas window is visible;
    // otherwise the new value waits for the next resize or attach.
    if (aspectRatio == null || !aspectRatio.equals(ar)) {
      aspectRatio = ar;
      if (wnd != null && wnd.isVisible()) {
        updateVideoBounds();
      }
    }
  }

  /**
   * Takes effect only the first time; the recomputed bounds then cover the whole component because
   * fitting is off.
   */
  private void disableFitToAspect(boolean update) {
    if (fitToAspect) {
      fitToAspect = false;
      updateVideoBounds();
    }
  }

  public final void setBackground(Color bg) {
    // The canvas gets the color too, since it covers the component and shows around letterboxed
    // video.
    canvas.setBackground(bg);
    super.setBackground(bg);
  }
}
