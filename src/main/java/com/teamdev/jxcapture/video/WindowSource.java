/*
 * Captures a single window and keeps the source size in step with it. For a capturable window the
 * size is its client area; otherwise it is the whole window. Every size read refreshes the size
 * from the window, so a resized window is picked up without creating a new source.
 */
package com.teamdev.jxcapture.video;

import com.teamdev.jxcapture.CapturableWindow;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * This class represents a video capture area.
 * It allows to capture some window from screen.
 */
public final class WindowSource extends VideoSource {

    private final Window window;

    /**
     * Creates an instance of {@code WindowSource}.
     *
     * @param window window that should be captured.
     */
    public WindowSource(final Window window) {
        super("Window" + window.getTitle(), true);
        if (window == null) {
            throw new NullPointerException();
        }
        this.window = window;

        if (window instanceof CapturableWindow) {
            final CapturableWindow capWin = (CapturableWindow) window;
            setSize(toAbsoluteSize(capWin.getClientBounds().getSize()));
        } else {
            setSize(toAbsoluteSize(window.getSize()));
        }
    }

    /**
     * Flips negative dimensions so the stored size is never negative. For example, (-640, 480)
     * becomes (640, 480).
     */
    private static Dimension toAbsoluteSize(final Dimension sz) {
        return new Dimension(
                sz.width < 0 ? -sz.width : sz.width,
                sz.height < 0 ? -sz.height : sz.height);
    }

    public final Window getWindow() {
        return window;
    }

    @Override
    public final Dimension getSize() {
        updateSize();
        return super.getSize();
    }

    /**
     * setSize runs only when the measured size differs from the stored one. Repeated reads of an
     * unchanged window therefore leave the stored size alone.
     */
    public final void updateSize() {
        Rectangle bounds = getWindow().getBounds();
        if (getWindow() instanceof CapturableWindow) {
            bounds = ((CapturableWindow) getWindow()).getClientBounds();
        }
        final Dimension size = toAbsoluteSize(bounds.getSize());
        if (!size.equals(super.getSize())) {
            setSize(size);
        }
    }
}
