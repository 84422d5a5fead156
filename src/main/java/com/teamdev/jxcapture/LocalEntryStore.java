package com.teamdev.jxcapture;

/**
 * Entries kept for the lifetime of this virtual machine only.
 */
final class LocalEntryStore extends TextEntryStore {
    /**
     * Static, so all instances share one value. It is null until first written.
     */
    private static String text = null;

    String read() {
        synchronized (LocalEntryStore.class) {
            return text;
        }
    }

    void write(String newText) {
        synchronized (LocalEntryStore.class) {
            text = newText;
        }
    }
}
