/*
 * Implements WindowManager for X11 over one display connection, opened in the constructor and
 * shared by every CapturableWindow it creates. Window lists come from the root window's
 * _NET_CLIENT_LIST_STACKING property, keeping only windows that show in the taskbar. The visible,
 * active, title and point lookups all rescan that list on each call. The desktop and full screen
 * are both the default root window.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.WindowManager;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Point;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class X11WindowManager extends WindowManager 
{
    public X11WindowManager()
    {
        // openDisplay is called with null, and the handle is kept for the lifetime of the manager.
        display = X11Native.openDisplay(null);
        setVisibleWindowFilter(new VisibleWindowFilter());
    }
        
    public UIElement getDesktopWindow()
    {
        return new CapturableWindow(display, X11Native.defaultRootWindow(display));
    }
            
    public UIElement getActiveWindow()
    {
        // Returns the first listed window whose isActive holds, or null; each check queries the
        // focus and climbs the window tree again.
        java.util.List<Window> windows = getAllWindows();
        for (Window window : windows)
        {
            if (window.isActive())
                return window;
        }
        return null;
    }

    public List<Window> getAllWindows()
    {
        java.util.List<Window> windows = new LinkedList<Window>();
        WindowProperty data = X11Native.getWindowProperty(display, 
                                                          X11Native.defaultRootWindow(display),
                                                          "_NET_CLIENT_LIST_STACKING");
        // The property lists client ids from bottom to top in stacking order; the raw buffer is
        // viewed as ULongIntValue elements and freed once the wrappers are built.
        PrimitiveArray array = new PrimitiveArray(ULongIntValue.class, (int)data.count);
        data.data.castTo(new Pointer(array));
        for (int i = 0; i < data.count; i++)
        {
            CapturableWindow w = new CapturableWindow(display, (ULongIntValue)array.getElement(i));
            if (w.showsInTaskbar())
                windows.add(w);
        }
        X11Native.free(data.data);
        return windows;
    }

    public List<Window> getVisibleWindows()
    {
        java.util.List<Window> windows = new LinkedList<Window>();
        WindowFilter filter = getVisibleWindowFilter();
        for(Window window : getAllWindows())
        {
            if (filter.accept(window))
                windows.add(window);
        }
        return windows;
    }
    
    public UIElement getWindowAtPoint(final Point point)
    {
        java.util.List<Window> windows = getVisibleWindows();
        // Reversing the bottom-to-top list puts the topmost window first, so where windows overlap
        // the one on top is returned.
        Collections.reverse(windows);    // we should verify most top window first
        for(Window window : windows)
        {
            if(!window.isMinimized() && window.isVisible())
            {
                // Bounds include frame extents, so a point on a window's border counts as inside
                // it.
                if(window.getBounds().contains(point))
                    return window;
            }
        }

        return null;
    }
    
    public UIElement getFullScreen()
    {
        return new CapturableWindow(display, X11Native.defaultRootWindow(display));
    }

    public UIElement findWindow(final String windowName)
    {
        for(Window window : getAllWindows())
        {
            // Exact, case-sensitive title match; the lowest window in stacking order with that
            // title wins.
            if(window.getTitle().equals(windowName))
                return window;
        }
        return null;
    }
    
    public void showDesktop()
    {
        // not supported
    }
    
    public Window createWindow(java.awt.Window wrapped)
    {
        return null;
    }
    
    @Override
    protected WindowFilter createVisibleWindowFilter()
    {
        return new VisibleWindowFilter();
    }

    public static final class VisibleWindowFilter implements WindowFilter
    {
        public boolean accept(final Window window)
        {
          // The cast means only CapturableWindow instances can be filtered; any other Window
          // throws ClassCastException.
          CapturableWindow w = (CapturableWindow)window;
          return w.isVisible();
        }
    }

    
    private PointerHolder display = null;
}
