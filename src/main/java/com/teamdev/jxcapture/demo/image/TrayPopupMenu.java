/*
 * Builds the tray icon's popup menu, with four capture commands, the image viewer, a "Capture To"
 * radio submenu initialized from ApplicationSettings, and settings, about and exit items. A
 * listener on the shared CaptureOperations turns the captureOperationEnabled property off when a
 * capture begins and on when it ends. The menu listens to its own property change and enables or
 * disables all four capture actions together, so none can start while a capture is running.
 */
package com.teamdev.jxcapture.demo.image;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class TrayPopupMenu extends JPopupMenu {

    private static final String PROPERTY_NAME = "captureOperationEnabled";

    /**
     * This is shared by every TrayPopupMenu, and each new menu adds its own listener to it.
     */
    private static CaptureOperations operations = CaptureOperations.getInstance();

    /**
     * The four capture actions are kept as fields so that the property listener can enable or
     * disable them. The menu items share these actions, so disabling an action greys out its item.
     */
    private Actions.ObjectCaptureAction objectCaptureAction = new Actions.ObjectCaptureAction(TrayPopupMenu.class);
    private Actions.RegionCaptureAction regionCaptureAction = new Actions.RegionCaptureAction(TrayPopupMenu.class);
    private Actions.DesktopCaptureAction desktopCaptureAction = new Actions.DesktopCaptureAction(TrayPopupMenu.class);
    private Actions.ActiveWindowCaptureAction windowCaptureAction = new Actions.ActiveWindowCaptureAction(TrayPopupMenu.class);

    /**
     * Starts true, matching the actions' initial state.
     */
    private boolean captureOperationEnabled = true;

    public TrayPopupMenu(JxCaptureDemo demo) {
        configCaptureOperations();
        createGUI(demo);

        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // A JPopupMenu fires many other property changes, so only this property's events
                // are acted on. Its values are always boolean, which makes the Boolean cast hold.
                if (evt.getPropertyName().equals(PROPERTY_NAME)) {
                    boolean enabled = (Boolean) evt.getNewValue();

                    windowCaptureAction.setEnabled(enabled);
                    objectCaptureAction.setEnabled(enabled);
                    regionCaptureAction.setEnabled(enabled);
                    desktopCaptureAction.setEnabled(enabled);
                }
            }
        });
    }

    private void createGUI(JxCaptureDemo demo) {
        JMenuItem windowCapture = new JMenuItem(windowCaptureAction);
        JMenuItem objectCapture = new JMenuItem(objectCaptureAction);
        JMenuItem regionCapture = new JMenuItem(regionCaptureAction);
        JMenuItem desktopCapture = new JMenuItem(desktopCaptureAction);

        JMenuItem imageViewerItem = new JMenuItem(new Actions.OpenImageAction(TrayPopupMenu.class));
        JMenuItem miSettings = new JMenuItem(new Actions.SettingsAction(TrayPopupMenu.class));
        JMenuItem miAbout = new JMenuItem(new Actions.AboutAction(TrayPopupMenu.class));
        JMenuItem exitItem = new JMenuItem(new Actions.ExitAction(TrayPopupMenu.class, demo));

        // Selection comes from settings and is set before the items join the ButtonGroup.
        JRadioButtonMenuItem captureToViewer = new JRadioButtonMenuItem(new Actions.CaptureToViewerAction(TrayPopupMenu.class));
        JMenuItem captureToFile = new JRadioButtonMenuItem(new Actions.CaptureToFileAction(TrayPopupMenu.class));
        JMenuItem captureToClipboard = new JRadioButtonMenuItem(new Actions.CaptureToClipboardAction(TrayPopupMenu.class));

        ApplicationSettings settings = ApplicationSettings.getInstance();
        captureToViewer.setSelected(settings.isCaptureToViewer());
        captureToFile.setSelected(settings.isCaptureToFile());
        captureToClipboard.setSelected(settings.isCaptureToClipboard());

        JMenu captureToMenu = new JMenu("Capture To");
        captureToMenu.setIcon(new ImageIcon(ImageViewer.class
                .getResource("resources/images/empty.png")));
        captureToMenu.add(captureToViewer);
        captureToMenu.add(captureToClipboard);
        captureToMenu.add(captureToFile);

        // The items are added to the group in the order viewer, file, clipboard. If settings
        // report more than one as true, ButtonGroup.add keeps the first selected one and clears
        // the later ones.
        ButtonGroup bg = new ButtonGroup();
        bg.add(captureToViewer);
        bg.add(captureToFile);
        bg.add(captureToClipboard);

        // Menu order is: four capture commands and the viewer, then the "Capture To" submenu, then
        // settings and about, then exit, with separators between the groups.
        add(desktopCapture);
        add(windowCapture);
        add(regionCapture);
        add(objectCapture);
        add(imageViewerItem);

        addSeparator();

        add(captureToMenu);

        addSeparator();

        add(miSettings);
        add(miAbout);

        addSeparator();

        add(exitItem);
    }

    private void configCaptureOperations() {
        // Disables capture when an operation begins.
        operations.addCaptureOperationsListener(new CaptureOperations.CaptureOperationsListener() {
            public void operationBegin() {
                setCaptureOperationEnabled(false);
            }

            public void operationComplete(boolean cancelled) {
                // The items are enabled again whether or not the capture was cancelled.
                setCaptureOperationEnabled(true);
            }
        });
    }

    /**
     * firePropertyChange sends nothing when the old and new values are equal, so a repeated false
     * or true is a no-op. Otherwise the constructor's listener applies the new value to all four
     * capture actions.
     */
    public void setCaptureOperationEnabled(boolean enabled) {
        boolean wasEnabled = this.captureOperationEnabled;
        this.captureOperationEnabled = enabled;
        firePropertyChange(PROPERTY_NAME, wasEnabled, this.captureOperationEnabled);
    }

}
