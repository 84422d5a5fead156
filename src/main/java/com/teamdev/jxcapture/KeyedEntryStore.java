package com.teamdev.jxcapture;

import java.util.prefs.Preferences;

/**
 * Entries kept in the user preferences of this package under the given key.
 */
final class KeyedEntryStore extends TextEntryStore {
    private final String key;

    KeyedEntryStore(String key) {
        this.key = key;
    }

    /**
     * The node is looked up again on every read and write.
     */
    private Preferences node() {
        return Preferences.userNodeForPackage(KeyedEntryStore.class);
    }

    String read() {
        // Null when nothing has been stored under the key.
        return node().get(key, null);
    }

    void write(String text) {
        node().put(key, text);
    }
}
