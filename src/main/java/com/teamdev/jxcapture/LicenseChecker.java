/*
 * Checks a context entry against five stores. The constructor starts each active store; for an
 * inactive one it adds the context entry and then stops the store. isExpiredAt and findValue scan
 * every store for entries whose id and version both match the context. refresh writes the
 * context's date into matching entries and stops every store.
 */
package com.teamdev.jxcapture;

import java.util.Date;

final class LicenseChecker {
    private final  EntryStore[] stores;
    private final  StoreEntry contextInfo;

    LicenseChecker(StoreEntry contextInfo) {
        this.contextInfo = contextInfo;
        // Array order sets scan order, so a match in an earlier store is returned before any match
        // in a later one.
        stores = new EntryStore[] { new KeyedEntryStore("ecjgpw1257bg77iav"), new KeyedEntryStore("-5fz9u9b1d9n77sjezuuai80ktm4k8yjirbsplio9m6yt0"), new LocalEntryStore(), new NamedEntryStore("-6bspffqi914xs2ut3d0ieleutxmzj0t4zx"), new NamedEntryStore("ws9f9lj0luj1n2woe9gkorn") };
        for (int i = 0; i < stores.length; i++) {
            EntryStore currentStore = stores[i];
            if (currentStore.isActive()) {
                currentStore.start();
            } else {
                currentStore.isValid();
                currentStore.addEntry(contextInfo);
                currentStore.stop();
            }
        }
    }

    final boolean isExpiredAt(Date entryDate) {
        for (int i = 0; i < stores.length; i++) {
            EntryStore store = stores[i];
            int size = store.size();
            for (int j = 0; j < size; j++) {
                StoreEntry storedEntry = store.getEntry(j);
                boolean idMatches = storedEntry.getId().equals(contextInfo.getId());
                boolean versionMatches = (storedEntry.getVersion() == contextInfo.getVersion());
                if (idMatches && versionMatches) {
                    // An entry counts as expired only when its date is strictly before entryDate;
                    // an equal date does not count. The first expired match returns true, and
                    // false comes back only after every store has been scanned.
                    boolean expired = storedEntry.getDate().compareTo(entryDate) < 0;
                    if (expired) {
                        return expired;
                    }
                }
            }
        }
        return false;
    }

    final String findValue() {
        for (int i = 0; i < stores.length; i++) {
            EntryStore currentStore = stores[i];
            int size = currentStore.size();
            for (int j = 0; j < size; j++) {
                StoreEntry storedEntry = currentStore.getEntry(j);
                // Bit 1 marks an id match and bit 2 a version match, so only 3 means both match.
                // For example, the same id with a different version gives 1 and is skipped.
                int matchFlags = 0;
                matchFlags |= storedEntry.getId().equals(contextInfo.getId()) ? 1 : 0;
                matchFlags |= storedEntry.getVersion() == contextInfo.getVersion() ? 2 : 0;
                switch (matchFlags) {
                case 3:
                    Date currentDate = new Date();
                    // The value is returned only when the matching entry's date is before the
                    // current time. Otherwise the scan goes on, and an empty string is returned if
                    // nothing qualifies.
                    boolean storeExpired = storedEntry.getDate().compareTo(currentDate) < 0;
                    if (storeExpired) {
                        return storedEntry.getValue();
                    }
                    break;

                case 0:
                case 1:
                case 2:
                    break;
                }
            }
        }
        return "";
    }

    final void refresh() {
        for (int i = 0; i < stores.length; i++) {
            EntryStore currentStore = stores[i];
            currentStore.updateEntry(contextInfo);
            currentStore.stop();
        }
    }
}
