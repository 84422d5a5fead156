package com.apple.eawt;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

/**
 * Stand-in for the Mac OS X application class of old Mac JDKs, which no other JDK has. It hands
 * the About, Preferences and Quit requests of java.awt.Desktop to the listener where the system
 * supports them; elsewhere it does nothing.
 */
public class Application {

    private static final Application INSTANCE = new Application();

    private boolean aboutMenuEnabled;
    private boolean preferencesMenuEnabled;

    private Application() {
    }

    public static Application getApplication() {
        return INSTANCE;
    }

    public void setEnabledAboutMenu(boolean enabled) {
        aboutMenuEnabled = enabled;
    }

    public void setEnabledPreferencesMenu(boolean enabled) {
        preferencesMenuEnabled = enabled;
    }

    public void addApplicationListener(final ApplicationAdapter listener) {
        if (!Desktop.isDesktopSupported()) {
            return;
        }
        Desktop desktop = Desktop.getDesktop();
        if (aboutMenuEnabled && desktop.isSupported(Desktop.Action.APP_ABOUT)) {
            desktop.setAboutHandler(new AboutHandler() {
                public void handleAbout(AboutEvent e) {
                    listener.handleAbout(new ApplicationEvent());
                }
            });
        }
        if (preferencesMenuEnabled && desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
            desktop.setPreferencesHandler(new PreferencesHandler() {
                public void handlePreferences(PreferencesEvent e) {
                    listener.handlePreferences(new ApplicationEvent());
                }
            });
        }
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            desktop.setQuitHandler(new QuitHandler() {
                public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
                    ApplicationEvent event = new ApplicationEvent();
                    listener.handleQuit(event);
                    if (event.handled) {
                        response.performQuit();
                    } else {
                        response.cancelQuit();
                    }
                }
            });
        }
    }
}
