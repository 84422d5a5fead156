package com.teamdev.jxcapture.demo;

/**
 * Interface which must be implemented by any settings-related editor class.
 */
@SuppressWarnings("MarkerInterface")
interface SettingsEditor {
    
    /**
     * Default instance, which may be used with null-safe access.
     */
    SettingsEditor NullEditor = new SettingsEditor() {
        // Does nothing on load or commit, so callers can skip null checks.
        public void load() {
        }

        public void commit() {
        }
    };

    void load();

    void commit();
}
