package com.teamdev.jxcapture;

import java.util.Date;

/**
 * One record of an EntryStore: the product id and version it belongs to, a date and a value.
 */
final class StoreEntry {
    private final String id;
    private final int version;
    private Date date;
    private final String value;

    StoreEntry(String id, int version, Date date, String value) {
        this.id = id;
        this.version = version;
        this.date = date;
        this.value = value;
    }

    String getId() {
        return id;
    }

    int getVersion() {
        return version;
    }

    Date getDate() {
        return date;
    }

    /**
     * The date is the only field that can change after construction.
     */
    void setDate(Date date) {
        this.date = date;
    }

    String getValue() {
        return value;
    }

    /**
     * One line of text: id, version, date in milliseconds and value, separated by tabs.
     */
    @Override
    public String toString() {
        // The value must hold no newline, since TextEntryStore splits stored text on newlines. A
        // null date throws here.
        return id + '\t' + version + '\t' + date.getTime() + '\t' + value;
    }

    /**
     * Reads a line written by toString; returns null for a line of another form.
     */
    static StoreEntry parse(String line) {
        // A limit of 4 keeps any tabs in the value as part of it. The id must contain no tab.
        String[] parts = line.split("\t", 4);
        if (parts.length != 4) {
            return null;
        }
        try {
            // Empty id or value fields still parse. Only the version and the date must be numeric.
            return new StoreEntry(parts[0], Integer.parseInt(parts[1]),
                    new Date(Long.parseLong(parts[2])), parts[3]);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
