package com.teamdev.jxdesktop.macosx;

import com.jniwrapper.UInt16;
import com.teamdev.jxcapture.NSApplicationWrapper;
import com.teamdev.jxcapture.NSNumberObject;
import com.teamdev.jxcapture.NSStringObject;
import com.teamdev.jxcapture.NativeRef;
import com.teamdev.jxcapture.ObjCArray;
import com.teamdev.jxcapture.ObjCClass;
import com.teamdev.jxcapture.ObjCSelector;
import com.teamdev.jxcapture.WindowInfo;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.WindowManager;
import com.teamdev.jxdesktop.macosx.accessibility.AXException;
import com.teamdev.jxdesktop.macosx.accessibility.AXUIElement;
import com.teamdev.jxdesktop.macosx.accessibility.AttributeValue;
import com.teamdev.jxdesktop.macosx.accessibility.ElementRef;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

/**
 * Discovers the windows of the running applications through the Accessibility API, which must be
 * enabled. The applications are listed by NSWorkspace; every window is a {@link WindowInfo}.
 */
public final class MacOSXWindowManager extends WindowManager {
    private static final ObjCClass WORKSPACE_CLASS = new ObjCClass("NSWorkspace");

    public MacOSXWindowManager() {
    }

    /**
     * @return the main display
     */
    public UIElement getDesktopWindow() {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return new ScreenElement(environment.getDefaultScreenDevice().getDefaultConfiguration().getBounds());
    }

    /**
     * @return the focused window of the focused application, or null
     */
    public UIElement getActiveWindow() {
        return WindowInfo.getFocusedWindow();
    }

    /**
     * Applications whose windows cannot be read through the Accessibility API are left out.
     */
    public List<Window> getAllWindows() {
        AXUIElement accessibility = AXUIElement.getInstance();
        List<Window> windows = new LinkedList<Window>();
        int[] applications = getApplicationIds();
        for (int i = 0; i < applications.length; i++) {
            ElementRef application = accessibility.createApplication(applications[i]);
            try {
                int count = accessibility.getAttributeValueCount(application, "AXWindows");
                if (count > 0) {
                    AttributeValue[] values = accessibility.copyAttributeValues(application, "AXWindows", 0, count);
                    for (int j = 0; j < values.length; j++) {
                        windows.add(new WindowInfo(new ElementRef(values[j])));
                    }
                }
            } catch (AXException e) {
                // not accessible
            }
        }
        return windows;
    }

    public List<Window> getVisibleWindows() {
        List<Window> windows = new LinkedList<Window>();
        WindowFilter filter = getVisibleWindowFilter();
        for (Window window : getAllWindows()) {
            if (filter.accept(window)) {
                windows.add(window);
            }
        }
        return windows;
    }

    /**
     * @return the window holding the element at the point, or null
     */
    public UIElement getWindowAtPoint(Point point) {
        AXUIElement accessibility = AXUIElement.getInstance();
        try {
            ElementRef element = accessibility.copyElementAtPosition(accessibility.createSystemWide(), point);
            return new WindowInfo(new ElementRef(accessibility.copyAttributeValue(element, "AXWindow")));
        } catch (AXException e) {
            return null;
        }
    }

    /**
     * @return the union of all displays
     */
    public UIElement getFullScreen() {
        Rectangle bounds = new Rectangle();
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (int i = 0; i < devices.length; i++) {
            Rectangle.union(devices[i].getDefaultConfiguration().getBounds(), bounds, bounds);
        }
        return new ScreenElement(bounds);
    }

    /**
     * Case-sensitive exact title match.
     */
    public UIElement findWindow(String windowName) {
        for (Window window : getAllWindows()) {
            if (window.getTitle().equals(windowName)) {
                return window;
            }
        }
        return null;
    }

    /**
     * Hides every application, this one included.
     */
    public void showDesktop() {
        try {
            MainMessageLoop.runOnAppKitThread(new Runnable() {
                public void run() {
                    NSApplicationWrapper application = NSApplicationWrapper.sharedApplication();
                    application.hideOtherApplications(new NativeRef());
                    application.hide(new NativeRef());
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Finds the window of this process with the bounds of the given AWT window.
     *
     * @return the window, or null when none matches
     */
    public Window createWindow(java.awt.Window awtWindow) {
        AXUIElement accessibility = AXUIElement.getInstance();
        ElementRef application = accessibility.createApplication((int) ProcessHandle.current().pid());
        Rectangle bounds = awtWindow.getBounds();
        try {
            int count = accessibility.getAttributeValueCount(application, "AXWindows");
            if (count > 0) {
                AttributeValue[] values = accessibility.copyAttributeValues(application, "AXWindows", 0, count);
                for (int i = 0; i < values.length; i++) {
                    WindowInfo window = new WindowInfo(new ElementRef(values[i]));
                    if (window.getBounds().equals(bounds)) {
                        return window;
                    }
                }
            }
        } catch (AXException e) {
            // not accessible
        }
        return null;
    }

    @Override
    protected WindowFilter createVisibleWindowFilter() {
        return new VisibleWindowFilter();
    }

    /**
     * Process identifiers of the running applications ([NSWorkspace launchedApplications]).
     */
    private static int[] getApplicationIds() {
        NativeRef workspace = (NativeRef) ObjCSelector.named("sharedWorkspace").invoke(WORKSPACE_CLASS, NativeRef.class);
        ObjCArray applications = new ObjCArray(
                (NativeRef) ObjCSelector.named("launchedApplications").invoke(workspace, NativeRef.class));
        NSStringObject key = new NSStringObject("NSApplicationProcessIdentifier");

        int[] ids = new int[(int) applications.getCount().getValue()];
        for (int i = 0; i < ids.length; i++) {
            NativeRef application = applications.objectAtIndex(new UInt16(i));
            NativeRef id = (NativeRef) ObjCSelector.named("objectForKey:").invoke(application, NativeRef.class,
                    new Object[]{key});
            ids[i] = (int) new NSNumberObject(id).getIntValue().getValue();
        }
        return ids;
    }

    /**
     * Accepts the windows that are not minimized.
     */
    public static final class VisibleWindowFilter implements WindowFilter {
        public boolean accept(Window window) {
            return window.isVisible();
        }
    }

    /**
     * A screen area: a display or the union of all displays. Its children are the visible windows.
     */
    private final class ScreenElement implements UIElement {
        private final Rectangle bounds;

        ScreenElement(Rectangle bounds) {
            this.bounds = bounds;
        }

        public Rectangle getBounds() {
            return new Rectangle(bounds);
        }

        public Point getLocation() {
            return bounds.getLocation();
        }

        public Dimension getSize() {
            return bounds.getSize();
        }

        public List getChildren() {
            return getVisibleWindows();
        }

        public UIElement getParent() {
            return null;
        }

        public void update() {
        }

        public boolean isVisible() {
            return true;
        }
    }
}
