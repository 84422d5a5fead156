package com.teamdev.jxcapture;

import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base for capture settings. It holds the area, the cursor option and the transparent-window
 * option, and fires a property change event whenever one of them actually changes.
 */
class CaptureBase {

    public static final String PROPERTY_CAPTURE_AREA = "CaptureBase.CaptureArea";
    public static final String PROPERTY_INCLUDE_CURSOR = "CaptureBase.IncludeCursor";
    public static final String PROPERTY_CAPTURE_TRANSPARENT_WINDOWS = "CaptureBase.TransparentWindows";

    private Rectangle captureArea;
    private boolean includeCursor;
    private boolean captureTransparentWindows;
    private final PropertyChangeSupport propertyChangeSupport;

    /**
     * Defaults are an empty rectangle, cursor included and transparent windows excluded.
     * SingletonLibrary.getInstance() is called so that each capture object triggers that
     * singleton's setup before it is used.
     */
    protected CaptureBase() {
        captureArea = new Rectangle();
        includeCursor = true;
        captureTransparentWindows = false;
        propertyChangeSupport = new PropertyChangeSupport(this);
        SingletonLibrary.getInstance();
    }

    /**
     * Subclasses fire their own property events through this same support object, so all listeners
     * see one event stream.
     */
    protected PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Add a property change listener.
     *
     * @param propertyName the name of the property
     * @param listener     the listener to add
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Add a default property change listener.
     *
     * @param listener the listener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove a property change listener.
     *
     * @param listener the listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Get the capturing area which is used by this object for capturing.
     *
     * @return the Rectangle specified by user
     */
    public Rectangle getCaptureArea() {
        return captureArea;
    }

    /**
     * Set capture area rectangle
     *
     * @param captureRect rectangle
     */
    public void setCaptureArea(Rectangle captureRect) {
        // A null area is rejected before the comparison, so captureArea is never null.
        if (captureRect == null) {
            throw new NullPointerException();
        }
        // An equal rectangle neither replaces the area nor fires an event. The stored value is a
        // copy, so later changes to the caller's rectangle do not affect it.
        if (!captureRect.equals(captureArea)) {
            Rectangle old = captureArea;
            captureArea = new Rectangle(captureRect);
            getPropertyChangeSupport().firePropertyChange(PROPERTY_CAPTURE_AREA, old, captureRect);
        }
    }

    /**
     * Get cursor include option
     *
     * @return true if cursor will include in capture
     */
    public boolean isIncludeCursor() {
        return includeCursor;
    }

    /**
     * Fires PROPERTY_INCLUDE_CURSOR only when the value really flips.
     */
    public void setIncludeCursor(boolean includeCursor) {
        if (this.includeCursor != includeCursor) {
            boolean old = this.includeCursor;
            this.includeCursor = includeCursor;
            getPropertyChangeSupport().firePropertyChange(PROPERTY_INCLUDE_CURSOR, old, includeCursor);
        }
    }

    public boolean isCaptureTransparentWindows() {
        return captureTransparentWindows;
    }

    /**
     * Fires PROPERTY_CAPTURE_TRANSPARENT_WINDOWS only when the value really flips.
     */
    public void setCaptureTransparentWindows(boolean isCaptureTransparentWindows) {
        if (this.captureTransparentWindows != isCaptureTransparentWindows) {
            boolean old = this.captureTransparentWindows;
            this.captureTransparentWindows = isCaptureTransparentWindows;
            getPropertyChangeSupport().firePropertyChange(PROPERTY_CAPTURE_TRANSPARENT_WINDOWS, old, isCaptureTransparentWindows);
        }
    }

    
}
