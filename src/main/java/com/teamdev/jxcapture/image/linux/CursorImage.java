/*
 * Paints the mouse pointer into a captured X11 frame. One CursorGrabber, created when the class
 * loads, calls XFixesGetCursorImage from libXfixes; a non-null result becomes a CursorImage whose
 * CursorStruct reads the native record. attachTo blends the cursor pixels into the frame, clipped
 * to the frame's screen bounds, and release frees the record, so it must come last.
 */
package com.teamdev.jxcapture.image.linux;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Function;
import com.jniwrapper.Int16;
import com.jniwrapper.Library;
import com.jniwrapper.LongInt;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.teamdev.jxcapture.PointerHolder;
import com.teamdev.jxcapture.RawFrame;
import com.teamdev.jxcapture.X11Native;

import java.awt.Rectangle;

public class CursorImage {

    private static final class CursorGrabber {

        private boolean  available = false;
        private Library  library   = null;
        private Function function  = null;

        public CursorGrabber() {

            // If the library or the function cannot be loaded, available stays false and grab
            // returns null on every call, so captures go on without a cursor.
            try {
                library  = new Library("libXfixes.so.3");
                function = library.getFunction("XFixesGetCursorImage");
            } catch (Exception e) {

                available = false;
                return;
            }
            available = (function != null);
        }

        public final CursorImage grab(PointerHolder display) {

            if (!available) return null;

            Pointer.Void infoHolder = new Pointer.Void(0L);
            function.invoke(infoHolder, display.getPointer());

            if (infoHolder.isNull()) return null;
            else return new CursorImage(infoHolder);
        }
    };

    //
    // Structure of the cursor.
    //
    private final class CursorStruct extends Structure {

        public Int16   x        = new Int16   ();  // Cursor x position on screen.
        public Int16   y        = new Int16   ();  // Cursor y position on screen.
        public Int16   width    = new Int16   ();  // Width of cursor icon.
        public Int16   height   = new Int16   ();  // Height of cursor icon.
        public Int16   hotSpotX = new Int16   ();  // X coordinate of hotspot.
        public Int16   hotSpotY = new Int16   ();  // Y coordinate of hotspot.
        private LongInt serial   = new LongInt ();  // Serial number.
        public Pointer.Void pixels  = new Pointer.Void();  // Array of pixels (unsigned long).

        /**
         * The order passed to init sets the field layout to match the native record; reordering
         * would misread every field.
         */
        public CursorStruct() {
            init(new Parameter[] { x, y, width, height, hotSpotX, hotSpotY, serial, pixels });
        }
    };

    private CursorStruct info    = null;
    private Pointer.Void pointer = null;

    private static CursorGrabber grabber = new CursorGrabber();

    public static CursorImage grab(PointerHolder display) {
        return grabber.grab(display);
    }

    public CursorImage(Pointer.Void pointer) {
        this.info = new CursorStruct();
        this.pointer = pointer;
        // Points info at the native record so its fields hold the returned cursor data.
        pointer.castTo(new Pointer(info));
    }

    public void attachTo(RawFrame frame, Rectangle boundaries) {

        int bpp = (int)frame.getBitsPerPixel();
        // Only 24- and 32-bit frames have the three colour bytes per pixel written below; other
        // depths leave the frame untouched.
        if (bpp != 24 && bpp != 32) return;

        // Each cursor pixel fills one native long, 4 or 8 bytes, of which only the first four are
        // read.
        int longSize = PlatformContext.getLongLength();

        MemoryBuffer buffer = frame.getBuffer();
        MemoryBuffer cursor = DataBufferFactory.getInstance().createExternMemoryBuffer(
                info.pixels.getValue(),
                (int)(info.width.getValue() * info.height.getValue() * longSize));

        int x, y, r, g, b, a;
        int bytes = bpp >> 3;

        // Top-left corner of the cursor image on screen: the pointer position minus its hotspot.
        int xx = (int)(info.x.getValue() - info.hotSpotX.getValue());
        int yy = (int)(info.y.getValue() - info.hotSpotY.getValue());

        // The loops cover only the overlap of the cursor rectangle and boundaries; an empty
        // overlap paints nothing.
        int x1 = Math.max(xx, boundaries.x);
        int y1 = Math.max(yy, boundaries.y);

        int x2 = Math.min(xx + (int)info.width.getValue(), boundaries.x + boundaries.width);
        int y2 = Math.min(yy + (int)info.height.getValue(), boundaries.y + boundaries.height);

        for (y = y1; y < y2; y++) {
            for (x = x1; x < x2; x++) {

                // Example: with a 16-pixel-wide cursor and 8-byte longs, the pixel one row down
                // and two columns in is read at (16 + 2) * 8 = 144.
                int iindex = ((y - yy) * (int)info.width.getValue() + (x - xx)) * longSize;
                int oindex = ((y - boundaries.y) * (int)frame.getWidth() + (x - boundaries.x)) * bytes;

                r = cursor.readByte(iindex    ) & 0xFF;
                g = cursor.readByte(iindex + 1) & 0xFF;
                b = cursor.readByte(iindex + 2) & 0xFF;
                a = cursor.readByte(iindex + 3) & 0xFF;

                if (a == 255) {
                    buffer.writeByte(oindex    , (byte)r);
                    buffer.writeByte(oindex + 1, (byte)g);
                    buffer.writeByte(oindex + 2, (byte)b);
                } else {
                    int r2 = buffer.readByte(oindex    ) & 0xFF;
                    int g2 = buffer.readByte(oindex + 1) & 0xFF;
                    int b2 = buffer.readByte(oindex + 2) & 0xFF;

                    // The cursor colour is added to the frame colour scaled by 255 - a, rounded;
                    // for a = 128, r = 50 and r2 = 200 this gives 50 + (25400 + 127) / 255 = 150.
                    buffer.writeByte(oindex    , (byte)(r + ((r2 * (255 - a) + 127) / 255)));
                    buffer.writeByte(oindex + 1, (byte)(g + ((g2 * (255 - a) + 127) / 255)));
                    buffer.writeByte(oindex + 2, (byte)(b + ((b2 * (255 - a) + 127) / 255)));
                }
            }
        }
    }

    public void release() {
        // Clearing pointer makes a second call do nothing.
        if (pointer != null) {
            X11Native.free(pointer);
            pointer = null;
        }
    }
}
