/*
 * Gathers the application's user commands as static entry points, together with the Swing actions
 * that wrap them. On Mac OS X only, each capture command first checks that the accessibility API
 * is enabled; if it is not, it shows a warning and stops, and otherwise it hands off to the object
 * returned by CaptureOperations.getInstance(). The settings and About commands post their work to
 * the event dispatch thread with invokeLater. All action classes share one base constructor that
 * fills in the name, icon and accelerator from the resource bundle. Its keys are built from the
 * owner class, the action name and an optional type suffix, so one command can be labelled
 * differently in a menu.
 */
package com.teamdev.jxcapture.demo.image;

import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.macosx.accessibility.AXUIElement;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Actions for menu and etc.
 */
public class Actions {
    /**
     * Loaded when the class initialises; every ApplicationAction constructor reads from it.
     */
    private static ResourceBundle resource = ApplicationSettings.getResourceBundle();

    /**
     * Returns true when the caller must stop, which happens only on Mac OS X with the
     * accessibility API disabled, after a modal warning has been shown. On any other system, or
     * when the API is enabled, it returns false and shows nothing.
     */
    private static boolean checkAccessibilityAPI() {
        OS os = OS.detect();
        if (os instanceof OS.MacOSX) {
            AXUIElement element = AXUIElement.getInstance();
            if (!element.isAPIEnabled()) {
                String HTMLMessage = "" +
                        "<html>" +
                        "<p>JxCapture Demo will not work if the accessibility API is not enabled.</p>" +
                        "<p>You can enable the accessibility API by checking \"Enable access for assistive devices\" in Universal Access Preferences.</p>";

                // showMessageDialog blocks until the warning is dismissed, so the capture is
                // abandoned only after the user has closed it; the null parent centres it on
                // screen.
                JOptionPane.showMessageDialog(null, HTMLMessage, "Accessibility API is not enabled", JOptionPane.WARNING_MESSAGE);
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a snapshot of an active window.
     */
    public static void captureActiveWindow() {
        // All four capture commands repeat this guard-then-delegate pattern.
        if (checkAccessibilityAPI()) {
            return;
        }
        CaptureOperations.getInstance().activeWindowCapture();
    }

    /**
     * Makes a snapshot of the certain window object.
     */
    public static void captureObject() {
        if (checkAccessibilityAPI()) {
            return;
        }
        CaptureOperations.getInstance().objectCapture();
    }

    /**
     * Makes a snapshot of the certain desktop area.
     */
    public static void captureRegion() {
        if (checkAccessibilityAPI()) {
            return;
        }
        CaptureOperations.getInstance().regionCapture();
    }

    /**
     * Makes a snapshot of the entire desktop screen.
     */
    public static void captureDesktop() {
        if (checkAccessibilityAPI()) {
            return;
        }
        CaptureOperations.getInstance().desktopCapture();
    }

    /**
     * Exits the application.
     *
     * @param application Instance of the application.
     */
    public static void exit(JxCaptureDemo application) {
        application.close();
    }

    /**
     * Shows application's settings dialog.
     */
    public static void showSettingsDialog() {
        // Posted with invokeLater so the dialog is shown on the event dispatch thread whichever
        // thread calls this; the method itself returns at once.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SettingsDialog settingsDialog = SettingsDialog.getInstance();
                // Modality only takes effect when the dialog is shown, so setModal has to come
                // before setVisible.
                settingsDialog.setModal(true);
                settingsDialog.setVisible(true);
                settingsDialog.toFront();
            }
        });
    }

    /**
     * Shows "Open Image" dialog.
     */
    public static void openImage() {
        // A null result from the chooser ends the command with nothing shown. If setImage returns
        // false, the new viewer is never made visible.
        File file = new ImageFileChooser().openImageFile();
        if (file != null) {
            ImageViewer viewer = new ImageViewer();
            if (viewer.setImage(file)) {
                viewer.setVisible(true);
                viewer.toFront();
            }
        }
    }

    /**
     * Shows application's "About" dialog.
     */
    public static void showAboutDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A new dialog is built on each call and disposed when its window is closed,
                // whereas the settings dialog comes from SettingsDialog.getInstance.
                AboutDialog aboutDialog = new AboutDialog();
                aboutDialog.setDefaultCloseOperation(AboutDialog.DISPOSE_ON_CLOSE);
                aboutDialog.setModal(true);
                aboutDialog.setVisible(true);
                aboutDialog.toFront();
            }
        });
    }

    /**
     * The base implementation of all application's actions.
     */
    abstract static class ApplicationAction extends AbstractAction {
        /**
         * Shortest form: no type suffix, and the text, icon and accelerator are all looked up.
         */
        protected ApplicationAction(String actionName, Class owner) {
            this(actionName, owner, null);
        }

        protected ApplicationAction(String actionName, Class owner, ActionType type) {
            this(actionName, owner, type, true, true, true);
        }

        /**
         * Each property is looked up in its own try block, so a missing or unusable key leaves
         * only that one property unset. Example: the owner TrayPopupMenu with name Region and type
         * MENU gives a text key made of the owner's fully qualified class name followed by
         * .Action.Region.Text.Menu; with no type, the .Menu suffix is left off.
         */
        protected ApplicationAction(String actionName, Class owner, ActionType type, boolean setText, boolean setIcon, boolean setAccelerator) {
            if (setText) {
                String typeName = type != null ? "." + type.getValue() : "";
                try {
                    String text = resource.getString(owner.getName() + ".Action." + actionName + ".Text" + typeName);
                    putValue(AbstractAction.NAME, text);
                } catch (Exception e) {
                }
            }

            if (setIcon) {
                String typeName = type != null ? "." + type.getValue() : "";
                try {
                    String path = resource.getString(owner.getName() + ".Action." + actionName + ".Icon" + typeName);
                    // The icon path is resolved against ImageViewer's class rather than the
                    // owner's, so every action's icon key is read relative to the same package.
                    URL imageURL = ImageViewer.class.getResource(path);
                    putValue(AbstractAction.SMALL_ICON, new ImageIcon(imageURL));
                } catch (Exception e) {
                }
            }

            if (setAccelerator) {
                try {
                    // The accelerator key never carries the type suffix, so the menu and plain
                    // variants of one action share a shortcut. A string that KeyStroke cannot
                    // parse yields null, and null is stored as the accelerator.
                    String accelerator = resource.getString(owner.getName() + ".Action." + actionName + ".Accelerator");
                    putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Used to define postfix of the resources names.
     */
    static class ActionType {
        /**
         * Suffix added, after a dot, to the text and icon keys.
         */
        private String type;
        /**
         * The only instance in this file; the private constructor means no other instance can be
         * created outside Actions.
         */
        public final static ActionType MENU = new ActionType("Menu");

        private ActionType(String type) {
            this.type = type;
        }

        public String getValue() {
            return type;
        }
    }

    static class ActiveWindowCaptureAction extends ApplicationAction {
        public ActiveWindowCaptureAction(Class owner) {
            this(owner, null);
        }

        public ActiveWindowCaptureAction(Class owner, ActionType type) {
            super("ActiveWindow", owner, type);
        }

        public void actionPerformed(ActionEvent e) {
            Actions.captureActiveWindow();
        }
    }

    static class ObjectCaptureAction extends ApplicationAction {
        public ObjectCaptureAction(Class owner) {
            this(owner, null);
        }

        public ObjectCaptureAction(Class owner, ActionType type) {
            super("Object", owner, type);
        }

        public void actionPerformed(ActionEvent e) {
            Actions.captureObject();
        }
    }

    static class RegionCaptureAction extends ApplicationAction {
        public RegionCaptureAction(Class owner) {
            this(owner, null);
        }

        public RegionCaptureAction(Class owner, ActionType type) {
            super("Region", owner, type);
        }

        public void actionPerformed(ActionEvent e) {
            Actions.captureRegion();
        }
    }

    static class DesktopCaptureAction extends ApplicationAction {
        public DesktopCaptureAction(Class owner) {
            this(owner, null);
        }

        public DesktopCaptureAction(Class owner, ActionType type) {
            // The resource name here is Screen, not Desktop, so this action's keys read
            // Action.Screen.Text, Action.Screen.Icon and Action.Screen.Accelerator.
            super("Screen", owner, type);
        }

        public void actionPerformed(ActionEvent e) {
            Actions.captureDesktop();
        }
    }

    static class ExitAction extends ApplicationAction {
        /**
         * Kept so that actionPerformed can pass the same application instance to Actions.exit.
         */
        private JxCaptureDemo application;

        public ExitAction(Class owner, JxCaptureDemo application) {
            super("Exit", owner, null);
            this.application = application;
        }

        public void actionPerformed(ActionEvent e) {
            Actions.exit(application);
        }
    }

    static class SettingsAction extends ApplicationAction {
        public SettingsAction(Class owner) {
            // The two-argument form adds no type suffix, so the same keys are used wherever this
            // action is created.
            super("Settings", owner);
        }

        public void actionPerformed(ActionEvent e) {
            Actions.showSettingsDialog();
        }
    }

    static class OpenImageAction extends ApplicationAction {
        public OpenImageAction(Class owner) {
            super("OpenImage", owner);
        }

        public void actionPerformed(ActionEvent e) {
            Actions.openImage();
        }
    }

    static class AboutAction extends ApplicationAction {
        public AboutAction(Class owner) {
            super("About", owner);
        }

        public void actionPerformed(ActionEvent e) {
            Actions.showAboutDialog();
        }
    }

    static class CaptureToViewerAction extends ApplicationAction {
        public CaptureToViewerAction(Class owner) {
            super("ToViewer", owner);
        }

        public void actionPerformed(ActionEvent e) {
            // Switches the capture destination in the shared settings. The application window
            // places the three To* actions as radio items in one ButtonGroup, so only one of them
            // shows as selected.
            ApplicationSettings.getInstance().setCaptureToViewer();
        }
    }

    static class CaptureToFileAction extends ApplicationAction {
        public CaptureToFileAction(Class owner) {
            super("ToFile", owner);
        }

        public void actionPerformed(ActionEvent e) {
            ApplicationSettings.getInstance().setCaptureToFile();
        }
    }

    static class CaptureToClipboardAction extends ApplicationAction {
        public CaptureToClipboardAction(Class owner) {
            super("ToClipboard", owner);
        }

        public void actionPerformed(ActionEvent e) {
            ApplicationSettings.getInstance().setCaptureToClipboard();
        }
    }
}
