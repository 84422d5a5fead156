/*
 * Gives the demo a Windows shell tray icon that carries the shared TrayPopupMenu, a tooltip and an
 * info balloon shown at startup, all with texts from the resource bundle. The icon is read from a
 * bundled .ico resource through a stream that stays open until disposeGUI closes it and removes
 * the icon.
 */
package com.teamdev.jxcapture.demo.image;

import com.teamdev.jxdesktop.win32.gdi.Icon;
import com.teamdev.jxdesktop.win32.shell.TrayIcon;
import com.teamdev.jxdesktop.win32.shell.TrayMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;

public class Win32JxCaptureDemo extends JxCaptureDemo {

    private TrayIcon trayIcon;
    /**
     * This is opened by getTrayIcon and closed only in disposeGUI.
     */
    private InputStream inputStream;

    private ResourceBundle resource;

    public Win32JxCaptureDemo() {
        resource = ApplicationSettings.getResourceBundle();
    }

    protected void createGUI() {
        String messageTitle = resource.getString("TrayIcon.Message.Title");
        String message = resource.getString("TrayIcon.Message.Message");
        String toolTipText = resource.getString("TrayIcon.ToolTip.Text");

        TrayPopupMenu popupMenu = new TrayPopupMenu(this);

        // getTrayIcon also stores the open stream in inputStream.
        trayIcon = new TrayIcon(getTrayIcon());
        trayIcon.setToolTip(toolTipText);
        trayIcon.setPopupMenu(popupMenu);
        trayIcon.setVisible(true);

        trayIcon.showMessage(new TrayMessage.Info(messageTitle, message));
    }

    protected void disposeGUI() {
        try {
            inputStream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        trayIcon.setVisible(false);
        trayIcon.dispose();
    }

    private Icon getTrayIcon() {
        // A missing resource gives a null URL, and the resulting NullPointerException, like any
        // other failure here, is rethrown wrapped in a RuntimeException.
        URL iconUrl = JxCaptureDemo.class.getResource("resources/images/JxCapture.ico");
        try {
            inputStream = iconUrl.openStream();
            return new Icon(inputStream);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
