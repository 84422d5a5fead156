package com.teamdev.jxcapture;

/**
 * An EntryStore kept as text, one StoreEntry per line: start loads the text, stop saves it.
 */
abstract class TextEntryStore extends EntryStore {

    /**
     * @return the stored text, or null when nothing is stored yet
     */
    abstract String read();

    abstract void write(String text);

    boolean isActive() {
        return read() != null;
    }

    /**
     * True when the stored text, if any, holds only well-formed entries.
     */
    boolean isValid() {
        String text = read();
        if (text != null) {
            // A trailing newline adds no empty element, because split drops trailing empty
            // strings.
            for (String line : text.split("\n")) {
                // Blank lines are allowed. start skips them too, since parse returns null for
                // them.
                if (line.length() != 0 && StoreEntry.parse(line) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    void start() {
        String text = read();
        // Malformed lines are dropped here without notice. isValid is what reports them.
        if (text != null && text.length() != 0) {
            for (String line : text.split("\n")) {
                StoreEntry entry = StoreEntry.parse(line);
                if (entry != null) {
                    addEntry(entry);
                }
            }
        }
    }

    void stop() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            // Every entry ends with a newline. An empty store writes "", not null.
            text.append(getEntry(i)).append('\n');
        }
        write(text.toString());
    }
}
