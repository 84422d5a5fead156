package com.teamdev.jxcapture;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt8;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.macosx.accessibility.AXException;
import com.teamdev.jxdesktop.macosx.accessibility.AXUIElement;
import com.teamdev.jxdesktop.macosx.accessibility.AXValue;
import com.teamdev.jxdesktop.macosx.accessibility.AttributeValue;
import com.teamdev.jxdesktop.macosx.accessibility.ElementRef;
import com.teamdev.jxdesktop.macosx.accessibility.ValueType;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

/**
 * A Mac OS X window, read through its Accessibility element (AXWindow). Its CoreGraphics window
 * number identifies it for capturing. Needs the Accessibility API to be enabled.
 */
public final class WindowInfo implements Window {
    private final ElementRef element;
    /**
     * Filled in by the first getWindowId and never refreshed.
     */
    private WindowId windowId;

    /**
     * @param element the Accessibility element of the window
     */
    public WindowInfo(ElementRef element) {
        this.element = element;
    }

    /**
     * Returns the focused window of the focused application.
     *
     * @return the window, or null when there is none
     */
    public static WindowInfo getFocusedWindow() {
        AXUIElement accessibility = AXUIElement.getInstance();
        try {
            ElementRef application = new ElementRef(
                    accessibility.copyAttributeValue(accessibility.createSystemWide(), "AXFocusedApplication"));
            return new WindowInfo(new ElementRef(accessibility.copyAttributeValue(application, "AXFocusedWindow")));
        } catch (AXException e) {
            return null;
        }
    }

    /**
     * @return the CoreGraphics window number, read once
     */
    public WindowId getWindowId() {
        if (windowId == null) {
            // Read while the element is still valid. Later equality checks keep using this cached
            // number.
            windowId = AXUIElement.getInstance().getCGWindowID(element);
        }
        return windowId;
    }

    public String getTitle() {
        try {
            AttributeValue title = AXUIElement.getInstance().copyAttributeValue(element, "AXTitle");
            // The text is taken out before the CFString is released and not touched afterwards.
            String text = new CFStringValue(title).getString();
            release(title);
            return text;
        } catch (AXException e) {
            // On an Accessibility error the title is empty rather than null.
            return "";
        }
    }

    /**
     * @return the frame of the window in global coordinates, origin at the top-left corner of the
     *         main display
     */
    public Rectangle getBounds() {
        AXUIElement accessibility = AXUIElement.getInstance();
        // Unlike the other getters, this one does not catch AXException, so it reaches the caller.
        AttributeValue position = accessibility.copyAttributeValue(element, "AXPosition");
        MousePoint point = new MousePoint();
        // The POINT value fills a CGPoint, which MousePoint holds with CGFloat fields.
        new AXValue(position).getValue(ValueType.POINT, point);
        release(position);

        AttributeValue size = accessibility.copyAttributeValue(element, "AXSize");
        SizeValue extent = new SizeValue();
        new AXValue(size).getValue(ValueType.SIZE, extent);
        release(size);

        // The casts truncate toward zero. For example, x = 10.7 becomes 10 and -0.5 becomes 0.
        return new Rectangle((int) point.x.getValue(), (int) point.y.getValue(),
                (int) extent.width.getValue(), (int) extent.height.getValue());
    }

    public Point getLocation() {
        return getBounds().getLocation();
    }

    public Dimension getSize() {
        return getBounds().getSize();
    }

    public boolean isMinimized() {
        try {
            AttributeValue minimized = AXUIElement.getInstance().copyAttributeValue(element, "AXMinimized");
            UInt8 value = new UInt8();
            // CFBooleanGetValue returns a one-byte Boolean, hence UInt8.
            CoreFoundationLibrary.getInstance().getFunction("CFBooleanGetValue").invoke(value, minimized);
            release(minimized);
            return value.getValue() != 0;
        } catch (AXException e) {
            // If the attribute cannot be read, the window counts as not minimized and so as
            // visible.
            return false;
        }
    }

    /**
     * A window is visible unless it is minimized.
     */
    public boolean isVisible() {
        return !isMinimized();
    }

    /**
     * @return whether this is the focused window of the focused application
     */
    public boolean isActive() {
        // The focused window is queried again on each call. Nothing is cached.
        WindowInfo focused = getFocusedWindow();
        return focused != null && focused.equals(this);
    }

    /**
     * Window icons are not read on Mac OS X.
     */
    public BufferedImage getIcon() {
        return null;
    }

    /**
     * Transparency cannot be set through the Accessibility API, so this does nothing.
     */
    public void setTransparency(byte transparency) {
    }

    /**
     * A window has no child windows here.
     */
    public List getChildren() {
        return Collections.EMPTY_LIST;
    }

    /**
     * The parent of a window is its application, which is no UIElement, so this is null.
     */
    public UIElement getParent() {
        return null;
    }

    /**
     * Every value is read live from the element, so there is nothing to refresh.
     */
    public void update() {
    }

    /**
     * Two windows are equal when they have the same window number.
     */
    @Override
    public boolean equals(Object o) {
        // Reads the window number of both sides, which may call Accessibility the first time.
        return o instanceof WindowInfo && ((WindowInfo) o).getWindowId().getValue() == getWindowId().getValue();
    }

    @Override
    public int hashCode() {
        // Consistent with equals. Only the window number is used.
        return (int) getWindowId().getValue();
    }

    private static void release(Pointer.Void value) {
        // Balances one copyAttributeValue. The value must not be used afterwards.
        CoreFoundationLibrary.getInstance().getFunction("CFRelease").invoke(null, value);
    }
}
