package com.teamdev.jxdesktop.macosx.util;

/**
 * Each call returns a new converter, each with its own source component and, for keys, its own
 * modifier history.
 */
public final class EventConverterFactory {
    /** Not instantiable. */
    private EventConverterFactory() {
    }

    /**
     * Returns an instance of the mouse event converter
     *
     * @return the {@link EventConverter} for mouse events
     */
    public static EventConverter mouseConverter() {
        return new MouseEventConverter();
    }

    /**
     * Returns an instance of the keyboard event converter
     *
     * @return the {@link EventConverter} for key events
     */
    public static EventConverter keyboardConverter() {
        return new KeyEventConverter();
    }
}
