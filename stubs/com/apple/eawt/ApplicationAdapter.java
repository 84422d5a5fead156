package com.apple.eawt;

/**
 * Stand-in for the Mac OS X application listener adapter of old Mac JDKs: receives the About,
 * Preferences and Quit requests; each does nothing unless overridden.
 */
public class ApplicationAdapter {

    public void handleAbout(ApplicationEvent e) {
    }

    public void handlePreferences(ApplicationEvent e) {
    }

    public void handleQuit(ApplicationEvent e) {
    }
}
