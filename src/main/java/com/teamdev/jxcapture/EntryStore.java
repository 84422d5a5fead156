/*
 * Base for stores that keep an in-memory list of entries keyed by id plus version, while
 * subclasses supply the active and valid checks and start and stop. addEntry ignores an entry
 * whose id and version both match an existing one. updateEntry copies only the date onto the first
 * match and does nothing when no entry matches.
 */
package com.teamdev.jxcapture;

import java.util.LinkedList;
import java.util.List;

abstract class EntryStore {
    private final List    entries;

    protected EntryStore() {
        entries = new LinkedList();
    }

    abstract boolean isActive();

    abstract boolean isValid();

    abstract void start();

    abstract void stop();

    final void addEntry(StoreEntry newEntry) {
        for (int i = 0; i < size(); i++) {
            StoreEntry currentEntry = getEntry(i);
            // Ids are compared with equals on newEntry's id, so a null id on newEntry throws
            // NullPointerException.
            if (newEntry.getId().equals(currentEntry.getId())
                    && newEntry.getVersion() == currentEntry.getVersion()) {
                return;
            }
        }
        entries.add(newEntry);
    }

    final int size() {
        return entries.size();
    }

    final StoreEntry getEntry(int entryIndex) {
        return (StoreEntry) entries.get(entryIndex);
    }

    public final void updateEntry(StoreEntry newEntry) {
        for (int i = 0; i < size(); i++) {
            StoreEntry currentEntry = getEntry(i);
            if (newEntry.getId().equals(currentEntry.getId())
                    && newEntry.getVersion() == currentEntry.getVersion()) {
                currentEntry.setDate(newEntry.getDate());
                return;
            }
        }
    }
}
