/*
 * Base for capture sources that have a size, which starts at 0 by 0. setSize replaces it and fires
 * a PROPERTY_SIZE change, with the old and new values, through the inherited property change
 * support.
 */
package com.teamdev.jxcapture.image;

import com.teamdev.jxcapture.MediaSource;

import java.awt.Dimension;

public abstract class ImageSource extends MediaSource {
    public static final String PROPERTY_SIZE = "ImageSource.Size";

    private Dimension size = new Dimension(0, 0);

    protected ImageSource(String id, boolean input) {
        super(id, input);
    }

    protected ImageSource(String id, Dimension size, boolean input) {
        super(id, input);
        setSize(size);
    }

    protected ImageSource(String id) {
        super(id);
    }

    public ImageSource() {
    }

    public Dimension getSize() {
        return size;
    }

    public Object getData() {
        return null;
    }

    protected void setSize(Dimension size) {
        if (size == null) throw new NullPointerException("Null size");

        // An equal size fires no event, so setting 800x600 again over 800x600 is silent.
        if (!size.equals(this.size)) {
            Dimension oldSize = this.size;
            this.size = size;
            getPropertyChangeSupport().firePropertyChange(PROPERTY_SIZE, oldSize, size);
        }
    }
}
