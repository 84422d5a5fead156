package com.teamdev.jxdesktop.macosx.util;

import com.jniwrapper.Pointer;

import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base for converters that turn a native event pointer into an AWT InputEvent, or null when it
 * cannot.
 */
public abstract class EventConverter {
    /** This is a common component used for creation all AWT events. */
    private JComponent component;

    /** Protected constructor. */
    protected EventConverter() {
        // Every event from one converter shares this panel as its source, since AWT events need a
        // non-null component.
        this.component = new JPanel();
    }

    /**
     * Returns the component used as the source of the created events.
     *
     * @return the source component.
     */
    protected final JComponent getComponent() {
        return component;
    }

    public abstract InputEvent convert(Pointer.Void nativeEvent);
}
