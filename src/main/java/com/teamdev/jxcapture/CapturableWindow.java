/*
 * Wraps one X11 window, given by a display handle and window id, as a Window, answering state
 * questions by reading window properties through X11Native and acting on the window with resize,
 * move, raise and map calls. The constructor interns three _NET_WM_STATE atoms, and hasState
 * checks them against the window's _NET_WM_STATE list; the maximized, visible and taskbar checks
 * build on it. Bounds are the client geometry moved into root coordinates, then widened by
 * _NET_FRAME_EXTENTS when that property has four values. getChildren, getParent and isActive walk
 * the window tree with queryTree on the same display.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.LongInt;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.ULongInt;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

public final class CapturableWindow implements Window 
{
  public CapturableWindow(PointerHolder display, ULongIntValue windowId)
  {
    this.display = display;
    this.windowId = windowId;

    // Atoms are interned per instance, so each new wrapper, including each child built in
    // getChildren, makes three internAtom calls on the shared display.
    skipTaskbarAtom = X11Native.internAtom(this.display, "_NET_WM_STATE_SKIP_TASKBAR");
    hiddenAtom = X11Native.internAtom(this.display, "_NET_WM_STATE_HIDDEN");
    maximizedVertAtom = X11Native.internAtom(this.display, "_NET_WM_STATE_MAXIMIZED_VERT");
  }
  
  public ULongIntValue getWindowId()
  {
      return windowId;
  }

  public String getTitle()
  {
      return X11Native.fetchName(display, windowId);
  }
    
  public boolean isMinimized()
  {
      WindowProperty data = X11Native.getWindowProperty(display, windowId, "WM_STATE");
      PrimitiveArray array = new PrimitiveArray(ULongInt.class, (int)data.count);
  	  data.data.castTo(new Pointer(array));
  	  // An empty WM_STATE gives false; otherwise only the first element is checked against 3, the
  	  // value marked as minimized.
  	  if (array.getLength() == 0) return false;
      if (((ULongInt)array.getElement(0)).getValue() == 3) //minimized
          return true;
      return false;
  }
    
  public boolean isMaximized()
  {
      return hasState(maximizedVertAtom);
  }
    
  public boolean isActive()
  {
      // The window counts as active if focus is on it or on any window below it; the parent chain
      // from the focus window is climbed until the root is reached.
      ULongIntValue focusWindow = X11Native.getInputFocus(display);
      if (focusWindow.equals(windowId))
          return true;
      ULongIntValue root = new ULongIntValue();
      ULongIntValue parent = new ULongIntValue();
      WindowProperty data = new WindowProperty(0, null);
      X11Native.queryTree(display, focusWindow, root, parent, data);
      // Only the parent id is needed here, so the child list returned by queryTree is freed at
      // once.
      X11Native.free(data.data);
      if (parent.equals(windowId))
          return true;
      while (!parent.equals(root)) 
      {
          // parent is both the input and the output of queryTree, so each pass moves one level up;
          // the loop stops on a match or when parent equals root.
          X11Native.queryTree(display, parent, root, parent, data);
          X11Native.free(data.data);
          if (parent.equals(windowId))
          {
              return true;
          }
      }
      return false;
  }
    
  public void setSize(Dimension dimension)
  {
      setSize((int)dimension.getWidth(), (int)dimension.getHeight());
  }
    
  public void setSize(int width, int height)
  {
      X11Native.resizeWindow(display, windowId, width, height);
  }
    
  public void setLocation(Point point)
  {
      setLocation((int)point.getX(), (int)point.getY());
  }
    
  public void setLocation(int x, int y)
  {
      X11Native.moveWindow(display, windowId, x, y);
  }

  public void setBounds(Rectangle bounds)
  {
      setLocation(bounds.getLocation());
      setSize(bounds.getSize());
  }
    
  public void setBounds(int x, int y, int width, int height)
  {
      setLocation(x, y);
      setSize(width, height);
  }
    
  public void toFront()
  {
      X11Native.raiseWindow(display, windowId);
  }
    
  public BufferedImage getIcon()
  {
      return null;
  }

  public void setTransparency(byte transparency)
  {
  }
    
  public boolean isValid()
  {
      // Only checks that a display pointer and window id are present; the server is not asked
      // whether the window still exists.
      return !(display.getPointer() == null || windowId == null);
  }
    
  public Rectangle getClientBounds()
  {
      // Translating the window's origin (0,0) to the root window gives its screen position, which
      // replaces the location returned by getGeometry; getGeometry supplies the client size.
      Point coord = X11Native.translateCoordinates(display, windowId, X11Native.defaultRootWindow(display), new Point(0, 0));
      Rectangle rect = X11Native.getGeometry(display, windowId); // only client area
      rect.setLocation(coord);
      return rect;
  }

  public Rectangle getBounds()
  {
      Rectangle r = getClientBounds();
      WindowProperty data = X11Native.getWindowProperty(display, windowId, "_NET_FRAME_EXTENTS");
      PrimitiveArray array = new PrimitiveArray(LongInt.class, (int)data.count);
      data.data.castTo(new Pointer(array));
      // The four values are read as left, right, top, bottom; e.g. a client at (100,50) sized
      // 800x600 with extents 2,2,24,2 becomes (98,26) sized 804x626. Any other count returns the
      // client bounds unchanged.
      if (data.count == 4)  // check size of frame 
      {
          LongInt left = (LongInt)array.getElement(0);
          LongInt right = (LongInt)array.getElement(1);
          LongInt top = (LongInt)array.getElement(2);
          LongInt bottom = (LongInt)array.getElement(3);
          int width = (int)(left.getValue() + right.getValue());
          int height = (int)(top.getValue() + bottom.getValue());
          r.setBounds((int)r.getX() - (int)left.getValue(), 
                      (int)r.getY() - (int)top.getValue(), 
                      (int)r.getWidth() + width, 
                      (int)r.getHeight() + height);
      }
      return r;
  }
    
  public Point getLocation()
  {
      return getBounds().getLocation();
  }
    
  public Dimension getSize()
  {
      return getBounds().getSize();
  }

  public List getChildren()
  {
    java.util.List<Window> children = new LinkedList<Window>();
	  ULongIntValue root = new ULongIntValue();
	  ULongIntValue parent = new ULongIntValue();
	  WindowProperty data = new WindowProperty(0, null);
	  X11Native.queryTree(display, windowId, root, parent, data);
    PrimitiveArray childarray = new PrimitiveArray(ULongIntValue.class, (int)data.count);
	  data.data.castTo(new Pointer(childarray));
      
	  // Children are kept only when they are not flagged _NET_WM_STATE_SKIP_TASKBAR, so the result
	  // can be smaller than the queryTree count.
	  for (int i = 0; i < data.count; i++) 
    {
      CapturableWindow w = new CapturableWindow(display, (ULongIntValue)childarray.getElement(i));
      if (w.showsInTaskbar())
      {
          children.add(w);
      }
	  }

	  X11Native.free(data.data);
	  return children;
  }
    
  public UIElement getParent()
  {
      ULongIntValue root = new ULongIntValue();
      ULongIntValue parent = new ULongIntValue();
      WindowProperty data = new WindowProperty(0, null);
      X11Native.queryTree(display, windowId, root, parent, data);
      X11Native.free(data.data);
      // Wraps whatever immediate parent queryTree reports, with the same display; no check is made
      // on what kind of window it is.
      return new CapturableWindow(display, parent);
  }
    
  public void update()
  {
      if (isVisible())
          X11Native.mapWindow(display, windowId);
  }
    
  public boolean isVisible()
  {
      // A window is invisible only when it has the hidden state and its WM_STATE is not the
      // minimized value; a hidden but minimized window counts as visible, so update still maps it.
      if (hasState(hiddenAtom) && !isMinimized()) 
          return false;
      return true;
  }
    
  public boolean showsInTaskbar() 
  {
	  if (!hasState(skipTaskbarAtom))
          return true;
	  return false;
  }
    
  private boolean hasState(ULongInt state) 
  {
	  WindowProperty data = X11Native.getWindowProperty(display, windowId, "_NET_WM_STATE");
      PrimitiveArray array = new PrimitiveArray(LongInt.class, (int)data.count);
  	  data.data.castTo(new Pointer(array));
	  // Scans every atom in the window's _NET_WM_STATE list; a count of zero gives false.
	  for (int i = 0; i < data.count; i++) 
      {
		  if (state.equals(array.getElement(i))) 
			  return true;
	  }
	  return false;
  }  

  private ULongIntValue windowId = null;
  /**
   * Atom ids fetched once in the constructor and used as the keys for hasState.
   */
  private ULongInt skipTaskbarAtom = null;
  private ULongInt hiddenAtom = null;
  private ULongInt maximizedVertAtom = null;
  private PointerHolder display = null;
}
