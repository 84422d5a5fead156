package com.teamdev.jxcapture;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Entries kept in the file of the given name in the user's home directory.
 */
final class NamedEntryStore extends TextEntryStore {
    private final File file;

    NamedEntryStore(String name) {
        // The file lives in the directory named by user.home.
        file = new File(System.getProperty("user.home"), name);
    }

    String read() {
        try {
            // A missing file and a read error both give null, the same as an empty store.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    void write(String text) {
        try {
            // Writing replaces the whole file. A null text throws NullPointerException.
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // an unwritable home directory leaves this store empty
        }
    }
}
