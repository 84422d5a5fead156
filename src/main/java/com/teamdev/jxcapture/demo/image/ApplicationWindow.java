package com.teamdev.jxcapture.demo.image;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Custom class defines appropriate behavior of the application
 * in the different operating systems.
 */
public class ApplicationWindow extends JFrame {
    /**
     * Needs the com.apple.eawt classes at run time, since initSystemMenu calls them
     * unconditionally.
     */
    public ApplicationWindow(JxCaptureDemo application) {
        createMenuBar();
        initSystemMenu(application);

        // setUndecorated works only before the frame becomes displayable, so it stays in the
        // constructor ahead of any showing.
        setUndecorated(true);
        // Close requests are ignored; quitting goes through handleQuit and Actions.exit.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    private void createMenuBar() {
        // Actions
        Actions.ObjectCaptureAction objectAction = new Actions.ObjectCaptureAction(TrayPopupMenu.class, Actions.ActionType.MENU);
        // All actions use TrayPopupMenu as owner, so their resource keys are shared with the tray
        // menu; capture actions take the MENU variants of text and icon.
        Actions.RegionCaptureAction regionAction = new Actions.RegionCaptureAction(TrayPopupMenu.class, Actions.ActionType.MENU);
        Actions.DesktopCaptureAction screenAction = new Actions.DesktopCaptureAction(TrayPopupMenu.class, Actions.ActionType.MENU);
        Actions.ActiveWindowCaptureAction activeWindowAction = new Actions.ActiveWindowCaptureAction(TrayPopupMenu.class, Actions.ActionType.MENU);
        Actions.CaptureToViewerAction captureToViewerAction = new Actions.CaptureToViewerAction(TrayPopupMenu.class);
        Actions.CaptureToClipboardAction captureToClipboardAction = new Actions.CaptureToClipboardAction(TrayPopupMenu.class);
        Actions.CaptureToFileAction captureToFileAction = new Actions.CaptureToFileAction(TrayPopupMenu.class);

        // Menu items
        JMenuItem active = new JMenuItem(activeWindowAction);
        JMenuItem object = new JMenuItem(objectAction);
        JMenuItem region = new JMenuItem(regionAction);
        JMenuItem screen = new JMenuItem(screenAction);
        JMenuItem showInViewer = new JRadioButtonMenuItem(captureToViewerAction);
        JMenuItem copyToClipboard = new JRadioButtonMenuItem(captureToClipboardAction);
        JMenuItem saveToFile = new JRadioButtonMenuItem(captureToFileAction);

        ApplicationSettings settings = ApplicationSettings.getInstance();
        showInViewer.setSelected(settings.isCaptureToViewer());
        saveToFile.setSelected(settings.isCaptureToFile());
        copyToClipboard.setSelected(settings.isCaptureToClipboard());

        // Settings group
        ButtonGroup settingsGroup = new ButtonGroup();
        // Selection is applied before grouping. If more than one mode reports true,
        // ButtonGroup.add keeps the first in adding order (viewer, file, clipboard) and deselects
        // the rest.
        settingsGroup.add(showInViewer);
        settingsGroup.add(saveToFile);
        settingsGroup.add(copyToClipboard);

        // Menu
        JMenu menu = new JMenu("Capture");
        // Display order (screen, active, object, region; viewer, clipboard, file) differs from the
        // grouping order above.
        menu.add(screen);
        menu.add(active);
        menu.add(object);
        menu.add(region);
        menu.addSeparator();
        menu.add(showInViewer);
        menu.add(copyToClipboard);
        menu.add(saveToFile);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);
    }

    /**
     * Assigns handlers to the special menu
     * items available on Mac OS X.
     */
    private void initSystemMenu(final JxCaptureDemo demoApp) {
        Application application = Application.getApplication();
        application.setEnabledAboutMenu(true);
        application.setEnabledPreferencesMenu(true);

        application.addApplicationListener(new ApplicationAdapter() {
            /**
             * Called when the "About" menu item is clicked.
             * Actually, it opens about dialog.
             *
             * @param e An ApplicationEvent instance.
             */
            public void handleAbout(ApplicationEvent e) {
                Actions.showAboutDialog();
                // Marking the event handled stops the default Mac OS X handling of the menu item.
                e.setHandled(true);
            }

            /**
             * Called when the "Preferences..." menu item is clicked.
             * Actually, it opens settings dialog.
             *
             * @param e An ApplicationEvent instance.
             */
            public void handlePreferences(ApplicationEvent e) {
                Actions.showSettingsDialog();
                e.setHandled(true);
            }

            /**
             * Called when the "Quit" menu item is clicked.
             * Actually, it closes the current JxCapture session.
             *
             * @param e An ApplicationEvent instance
             */
            public void handleQuit(ApplicationEvent e) {
                Actions.exit(demoApp);
                // Marking quit handled lets the system quit proceed after exit has run.
                e.setHandled(true);
            }
        });
    }
}
