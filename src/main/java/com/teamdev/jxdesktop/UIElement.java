/*
 * Contract for an on-screen element: its bounds, location and size, its parent and children, its
 * visibility, and an update operation.
 */
package com.teamdev.jxdesktop;

public interface UIElement {

    public java.awt.Rectangle getBounds();

    public java.awt.Point getLocation();

    public java.awt.Dimension getSize();

    /**
     * Returns the list of child elements.
     */
    public java.util.List getChildren();

    public UIElement getParent();

    public void update();

    public boolean isVisible();
    
}
