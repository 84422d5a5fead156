/*
 * Supplies the single desktop window manager for the current platform and the contract it
 * implements: desktop, active, all and visible windows, hit testing, lookup by name and wrapping
 * of AWT windows. getInstance creates the Windows, Mac OS X or Linux implementation on first use.
 * Each implementation supplies a default visibility filter, which the constructor installs and
 * callers may replace.
 */
package com.teamdev.jxdesktop;

import com.teamdev.jxdesktop.ui.Window;

import java.awt.Point;
import java.util.List;

/**
 * This class allows to discover visible top level windows on the desktop
 */
public abstract class WindowManager {

    public static interface WindowFilter {

        public boolean accept(Window window);
    }

    private WindowFilter visibleWindowFilter;
    private static final Object LOCK = new Object();
    private static volatile WindowManager instance;

    protected WindowManager() {
        ComRuntime.getInstance();
        // createVisibleWindowFilter runs during this superclass constructor, before the subclass's
        // own field initializers, so an implementation must not depend on them.
        setVisibleWindowFilter(createVisibleWindowFilter());
    }

    /**
     * Returns a specific window manager depending on the current OS
     */
    public static WindowManager getInstance() {
        ComRuntime.getInstance();
        // This is double-checked locking: the volatile field makes a fully built instance visible
        // to other threads, and the second check under LOCK stops two threads from both
        // constructing one. An unsupported system throws and leaves instance null, so every later
        // call throws again.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    OS os = OS.detect();
                    if (os instanceof OS.Windows) {
                        instance = new com.teamdev.jxdesktop.win32.WindowsWindowManager();
                    } else if (os instanceof OS.MacOSX) {
                        instance = new com.teamdev.jxdesktop.macosx.MacOSXWindowManager();
                    } else if (os instanceof OS.Linux) {
                        instance = new com.teamdev.jxcapture.X11WindowManager();
                    } else {
                        throw new RuntimeException("Unsupported operating system.");
                    }
                }
            }
        }
        return instance;
    }

    /**
     * @return UIElement representing desktop
     */
    public abstract UIElement getDesktopWindow();

    public abstract UIElement getActiveWindow();

    public abstract List<Window> getAllWindows();
    public abstract List<Window> getVisibleWindows();

    public abstract UIElement getWindowAtPoint(Point p);

    public abstract UIElement getFullScreen();

    public abstract UIElement findWindow(String windowName);

    public abstract void showDesktop();

    public abstract Window createWindow(java.awt.Window awtWindow);

    /**
     * Sets the new filter used to determine visibility of a window.
     *
     * @param visibleWindowFilter a new visibility filter
     */
    public void setVisibleWindowFilter(WindowFilter visibleWindowFilter) {
        this.visibleWindowFilter = visibleWindowFilter;
    }

    public WindowFilter getVisibleWindowFilter() {
        return visibleWindowFilter;
    }

    protected abstract WindowFilter createVisibleWindowFilter();

}
