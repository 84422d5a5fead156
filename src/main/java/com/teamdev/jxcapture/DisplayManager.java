package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt32;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Lists the active displays and their bounds in global display coordinates (CoreGraphics).
 */
public final class DisplayManager {
    /**
     * Upper bound of the display list passed to CGGetActiveDisplayList.
     */
    private static final int MAX_DISPLAYS = 32;

    private static DisplayManager instance;

    /**
     * Created lazily on first use. There is no synchronization.
     */
    public static DisplayManager getInstance() {
        if (instance == null) {
            instance = new DisplayManager();
        }
        return instance;
    }

    private DisplayManager() {
    }

    /**
     * @return the active displays (CGGetActiveDisplayList), the main display first
     */
    public DisplayId[] getDisplays() {
        // There is room for MAX_DISPLAYS entries only, so displays beyond 32 are not listed.
        PrimitiveArray list = new PrimitiveArray(DisplayId.class, MAX_DISPLAYS);
        UInt32 count = new UInt32();
        Function function = NativeLibraries.getCoreGraphics().getFunction("CGGetActiveDisplayList");
        // The returned status is not checked. The count written back tells how many entries were
        // filled.
        function.invoke(null, new UInt32(MAX_DISPLAYS), new Pointer(list), new Pointer(count));

        // Only the first count entries of the list are valid.
        DisplayId[] displays = new DisplayId[(int) count.getValue()];
        for (int i = 0; i < displays.length; i++) {
            displays[i] = (DisplayId) list.getElement(i);
        }
        return displays;
    }

    /**
     * @return the bounds of the display (CGDisplayBounds), truncated to int
     */
    public Rectangle getBounds(DisplayId display) {
        CaptureRect bounds = new CaptureRect();
        Function function = NativeLibraries.getCoreGraphics().getFunction("CGDisplayBounds");
        function.invoke(bounds, display);
        // Fractional values are truncated toward zero, e.g. a width of 1440.5 becomes 1440.
        return new Rectangle((int) bounds.origin.x.getValue(), (int) bounds.origin.y.getValue(),
                (int) bounds.size.width.getValue(), (int) bounds.size.height.getValue());
    }

    /**
     * @return the smallest x and y over all displays, never above 0
     */
    public Point getGlobalOrigin() {
        // The search starts at (0,0), so the result is never positive. For example, a display at
        // x=-1920 beside the main one at 0 gives x=-1920. The x and y may come from different
        // displays.
        Point origin = new Point();
        DisplayId[] displays = getDisplays();
        for (int i = 0; i < displays.length; i++) {
            Rectangle bounds = getBounds(displays[i]);
            origin.x = Math.min(origin.x, bounds.x);
            origin.y = Math.min(origin.y, bounds.y);
        }
        return origin;
    }
}
