package com.teamdev.jxcapture.demo.image;

import com.teamdev.jxdesktop.OS;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Start of the image capture demo. The front end depends on the system: a tray icon on Windows,
 * the menu window on the other systems.
 */
public abstract class JxCaptureDemo {

    public JxCaptureDemo() {
    }

    /**
     * Builds and shows the front end; runs on the event dispatch thread.
     */
    protected abstract void createGUI();

    protected abstract void disposeGUI();

    /**
     * Removes the front end, closes every open image viewer and ends the program.
     */
    public void close() {
        disposeGUI();
        // Copied first: closing a viewer removes it from the list.
        List viewers = new ArrayList(CaptureOperations.getInstance().getActiveViewers());
        for (int i = 0; i < viewers.size(); i++) {
            ((ImageViewer) viewers.get(i)).dispose();
        }
        System.exit(0);
    }

    public static void main(String[] args) {
        OS os = OS.detect();
        final JxCaptureDemo demo;
        if (os instanceof OS.Windows) {
            demo = new Win32JxCaptureDemo();
        } else {
            if (os instanceof OS.MacOSX) {
                // The menu bar of the menu window goes to the top of the screen.
                System.setProperty("apple.laf.useScreenMenuBar", "true");
            }
            demo = new MenuWindowDemo();
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                demo.createGUI();
            }
        });
    }

    /**
     * Front end for the systems other than Windows: the menu window. On Mac OS X the application
     * menu holds About, Preferences and Quit; elsewhere the window's menu holds them.
     */
    private static class MenuWindowDemo extends JxCaptureDemo {
        private ApplicationWindow window;

        protected void createGUI() {
            window = new ApplicationWindow(this);
            if (!(OS.detect() instanceof OS.MacOSX)) {
                JMenu menu = window.getJMenuBar().getMenu(0);
                menu.addSeparator();
                menu.add(new JMenuItem(new Actions.OpenImageAction(TrayPopupMenu.class)));
                menu.add(new JMenuItem(new Actions.SettingsAction(TrayPopupMenu.class)));
                menu.add(new JMenuItem(new Actions.AboutAction(TrayPopupMenu.class)));
                menu.addSeparator();
                menu.add(new JMenuItem(new Actions.ExitAction(TrayPopupMenu.class, this)));
            }
            window.pack();
            window.setLocation(0, 0);
            window.setVisible(true);
        }

        protected void disposeGUI() {
            window.dispose();
        }
    }
}
