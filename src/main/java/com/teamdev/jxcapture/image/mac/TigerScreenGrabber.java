/*
 * Captures a screen rectangle by reading a display's front buffer through OpenGL. When there are
 * several displays, grab splits the requested region across them, captures each overlapping part
 * with captureDisplay and pastes the parts into one RGB image; with one display it captures the
 * main display directly. captureDisplay sets up a full-screen OpenGL context for the display,
 * reads the pixels, flips the rows because OpenGL counts from the bottom, and wraps the bytes as
 * an opaque sRGB image. The cursor image is fetched natively and drawn onto each captured part
 * when the base class flag asks for it.
 */
package com.teamdev.jxcapture.image.mac;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Function;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.DataProviderSupport;
import com.teamdev.jxcapture.CaptureHandle;
import com.teamdev.jxcapture.CaptureRect;
import com.teamdev.jxcapture.CoreFoundationHelper;
import com.teamdev.jxcapture.DisplayId;
import com.teamdev.jxcapture.DisplayManager;
import com.teamdev.jxcapture.GLContext;
import com.teamdev.jxcapture.GLPixelStore;
import com.teamdev.jxcapture.MousePoint;
import com.teamdev.jxcapture.NativeImageSupport;
import com.teamdev.jxcapture.NativeLibraries;
import com.teamdev.jxcapture.NativeRef;
import com.teamdev.jxcapture.ObjCClass;
import com.teamdev.jxcapture.ObjCSelector;
import com.teamdev.jxcapture.CFDataRef;
import com.teamdev.jxcapture.PixelFormatAttribute;
import com.teamdev.jxcapture.PixelFormatWrapper;
import com.teamdev.jxcapture.UInt32Value;
import com.teamdev.jxcapture.DataProviderRef;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Desktop screen grabber implementation for Tiger OS X.
 */
final class TigerScreenGrabber extends AbstractRectangleGrabber {
    /**
     * Initializes screen grabber.
     *
     * @param shootingRegion shooting region.
     */
    public TigerScreenGrabber(Rectangle shootingRegion) {
        super(shootingRegion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final BufferedImage grab() {
        DisplayManager displayManager = DisplayManager.getInstance();
        DisplayId[] displayArray = displayManager.getDisplays();
        final Rectangle region = getRectangle();
        // The pointer position is read once before any capture, so every display part uses the
        // same point.
        MousePoint mp = null;
        if (isIncludeCursor()) {
            mp = queryMousePoint();
        }
        BufferedImage resultImage;
        // Several displays need stitching; the result image has the region's size and stays black
        // where no display covers it.
        if (displayArray.length > 1) {
            resultImage = new BufferedImage(
                    region.width, region.height, BufferedImage.TYPE_INT_RGB);
            // [1] Calculate displays bounds
            Rectangle[] displayBounds = new Rectangle[displayArray.length];
            for (int i = 0; i < displayArray.length; i++) {
                final DisplayId id = displayArray[i];
                Rectangle bounds = displayManager.getBounds(id);
                displayBounds[i] = bounds;
            }
            // Points from a negative origin need to be corrected
            Point globalOrigin = displayManager.getGlobalOrigin();
            // [2] Capture image part from each display
            for (int i = 0; i < displayBounds.length; i++) {
                // 2.1. Calculate corrected displays bounds
                Rectangle displayBound = displayBounds[i];
                // Shifting by the absolute global origin moves every display into non-negative
                // coordinates, the space the region is intersected in; a display at x = -1280 with
                // a global origin of -1280 ends up at x = 0.
                displayBound.x += Math.abs(globalOrigin.x);
                displayBound.y += Math.abs(globalOrigin.y);
                // Displays that do not overlap the region give an empty intersection and are
                // skipped.
                Rectangle intersection = displayBound.intersection(region);
                if (!intersection.isEmpty()) {
                    // 2.2. Calculate parts of screen
                    Rectangle shootingRegion = new Rectangle();
                    // Correct X, Y coordinates
                    shootingRegion.x = intersection.x - displayBound.x;
                    // The part is made relative to its display on both axes; for example, an
                    // intersection at x = 1500 on a display starting at 1280 is read from x = 220
                    // on that display.
                    shootingRegion.y = intersection.y - displayBound.y;
                    shootingRegion.width = intersection.width;
                    shootingRegion.height = intersection.height;
                    // 2.3. Capture image of given display part
                    BufferedImage displayImage = captureDisplay(displayArray[i], shootingRegion);
                    if (isIncludeCursor()) {
                        // The display-local part is passed as the region, so the pointer offset is
                        // computed against that part's origin.
                        addMousePointer(displayImage, mp, toCaptureRect(shootingRegion));

                    }
                    // 2.4. Fill result image with corresponding data part
                    WritableRaster resultRaster = resultImage.getRaster();
                    // The part is pasted at its place inside the region; for example, an
                    // intersection at x = 1500 in a region starting at 1000 lands at column 500.
                    resultRaster.setRect(intersection.x - region.x,
                            intersection.y - region.y, displayImage.getRaster());
                }
            }
        } else {
            // With at most one display, the region is captured from the main display as it is.
            Function fn = NativeLibraries.getCoreGraphics().getFunction("CGMainDisplayID");
            DisplayId displayId = new DisplayId();
            fn.invoke(displayId);
            resultImage = captureDisplay(displayId, region);
            if (isIncludeCursor()) {
                addMousePointer(resultImage, mp, toCaptureRect(region));
            }
        }
        return resultImage;
    }

    /**
     * Converts <code>Rectangle</code> instance to <code>CaptureRect</code>.
     *
     * @param region shooting region.
     * @return instance of <code>CaptureRect</code>.
     */
    private static CaptureRect toCaptureRect(Rectangle region) {
        // Copies the rectangle into the native structure that addMousePointer and
        // getMousePointLocation use as the capture origin.
        CaptureRect rect = new CaptureRect();
        rect.size.width.setValue(region.width);
        rect.size.height.setValue(region.height);

        rect.origin.x.setValue(region.x);
        rect.origin.y.setValue(region.y);
        return rect;
    }

    /**
     * Returns image of cursor
     *
     * @return image
     */
    @Override
    final BufferedImage getCursorImage() {
        // The native call fills cgImage with the current cursor picture. Its pixels are then
        // copied out as in the other grabbers, using bytesPerRow as the row stride.
        Function getCursorImage = library.getFunction("getMouseCursorImageLeopard");
        CaptureHandle cgImage = new CaptureHandle();
        getCursorImage.invoke(cgImage);

        DataProviderRef dataProvider = NativeImageSupport.getInstance().getDataProvider(cgImage);

        CoreFoundationHelper coreFoundationHelper = CoreFoundationHelper.getInstance();
        CFDataRef cfData = DataProviderSupport.getInstance().copyData(dataProvider);

        Pointer pixelData = coreFoundationHelper.getBytePointer(cfData);

        int width = NativeImageSupport.getInstance().getWidth(cgImage);
        int height = NativeImageSupport.getInstance().getHeight(cgImage);
        int bytesPerRow = NativeImageSupport.getInstance().getBytesPerRow(cgImage);

        int dataBufferSize = bytesPerRow * height;
        NativeImageSupport.getInstance().getAlphaInfo(cgImage);

        DataBufferFactory dataBufferFactory = DataBufferFactory.getInstance();
        MemoryBuffer buffer = dataBufferFactory.createExternMemoryBuffer(
                pixelData.getPointerHandle(), dataBufferSize);

        byte[] bytes = new byte[dataBufferSize];
        buffer.readByteArray(0, bytes, 0, bytes.length);

        // Reverse the byte order of every 4-byte pixel
        for (int i = 0; i < bytes.length; i += 4) {
            // Two swaps per pixel exchange bytes 0 and 3, then 1 and 2, so [a, b, c, d] becomes
            // [d, c, b, a].
            for (int j = 0; j < 2; j++) {
                byte temp = bytes[i + 3 - j];
                bytes[i + 3 - j] = bytes[i + j];
                bytes[i + j] = temp;
            }
        }

        DataBufferByte dataBuffer = new DataBufferByte(bytes, bytes.length);

        // Each pixel spans four bytes read in order as four bands, with bytesPerRow as the
        // scanline stride so any row padding is skipped.
        int[] bandOffsets = {0, 1, 2, 3};
        ComponentSampleModel sampleModel = new ComponentSampleModel(DataBuffer.TYPE_BYTE,
                width, height, 4, bytesPerRow, bandOffsets);
        WritableRaster raster = Raster.createWritableRaster(sampleModel,
                dataBuffer, new Point());

        BufferedImage image = new BufferedImage(width, height,
            BufferedImage.TYPE_4BYTE_ABGR);

        // setData copies the raster's samples into the image's own ABGR storage.
        image.setData(raster);

        return image;
    }

    /**
     * Captures Macintosh display screenshot using OpenGL API.
     *
     * @param display displays ids array.
     * @param region  image part bounds.
     * @return captured image.
     */
    private BufferedImage captureDisplay(DisplayId display, Rectangle region) {
        DisplayManager displayManager = DisplayManager.getInstance();
        Function fn = NativeLibraries.getCoreGraphics().getFunction("CGDisplayIDToOpenGLDisplayMask");

        UInt32Value mask = new UInt32Value();
        // The display mask tells the OpenGL pixel format which display to target.
        fn.invoke(mask, display);

        // Zero-terminated list of pixel format attributes
        PixelFormatAttribute[] attributes = {
                new PixelFormatAttribute(54L),
                new PixelFormatAttribute(84L),
                new PixelFormatAttribute(mask.getValue()),
                new PixelFormatAttribute(0L)
        };
        PixelFormatWrapper flavor = null;

        NativeRef pxFlavor =
                (NativeRef) ObjCSelector.named("alloc").invoke(
                        new ObjCClass("NSOpenGLPixelFormat"), NativeRef.class, new Object[0]);
        PixelFormatWrapper pixelFormat = new PixelFormatWrapper(pxFlavor);

        // A null result means no matching pixel format; then no context is made and the method
        // returns null.
        PixelFormatWrapper pixelFormatWrapper = new PixelFormatWrapper(pixelFormat.initWithAttributes(attributes));
        if (!pixelFormatWrapper.isNull()) {
            flavor = pixelFormatWrapper;
        }
        GLContext context = null;
        if (flavor != null) {
            NativeRef glContext =
                    (NativeRef) ObjCSelector.named("alloc").invoke(
                            new ObjCClass("NSOpenGLContext"), NativeRef.class, new Object[0]);

            GLContext glContextWrapper = new GLContext(glContext);
            GLContext nsContext = new GLContext(glContextWrapper.initWithFormat(flavor, null));

            // The pixel format is released after the context is initialised with it and is not
            // used again.
            GLContext contextWrapper = new GLContext(nsContext.autorelease());
            flavor.release();

            flavor = null;
            if (!contextWrapper.isNull()) {
                context = contextWrapper;
            }
        }

        // Callers get null when OpenGL setup fails at either step.
        if (context == null) {
            return null;
        }

        // The context is set full-screen, made current and updated before any reads, since the GL
        // calls below act on the current context.
        context.setFullScreen();
        context.makeCurrentContext();
        context.update();

        int width = region.width;
        int height = region.height;

        int nRowSize = (width << 2); // 4 bytes per pixel
        // The buffer holds four bytes per pixel with no padding; for example, 1280 by 800 gives
        // 5120-byte rows and 4,096,000 bytes.
        int nPixelsSize = nRowSize * height;

        DataBufferFactory dataBufferFactory = DataBufferFactory.getInstance();
        MemoryBuffer buffer = dataBufferFactory.allocateMemoryBuffer(nPixelsSize);
        Pointer.Void mem = new Pointer.Void(buffer.getHandle());
        GLPixelStore pixelStore = GLPixelStore.getInstance();

        pixelStore.readBuffer(1028L); // GL_FRONT
        pixelStore.finish(1);
        // An alignment of 4 with zero row length and skips keeps rows tightly packed at width
        // times four bytes, matching nRowSize.
        pixelStore.store(3333, 4); // GL_PACK_ALIGNMENT
        pixelStore.store(3330, 0); // GL_PACK_ROW_LENGTH
        pixelStore.store(3331, 0); // GL_PACK_SKIP_ROWS
        pixelStore.store(3332, 0); // GL_PACK_SKIP_PIXELS


        Rectangle dispRect = displayManager.getBounds(display);
        int x = region.x;
        // OpenGL counts rows from the display's bottom edge; for example, a 900-pixel-high display
        // with region y = 100 and height 200 reads from y = 600.
        int y = dispRect.height - (region.y + height);
        // GL_UNSIGNED_INT_8_8_8_8_REV, or GL_UNSIGNED_INT_8_8_8_8 on PowerPC
        int pixelType = 33639;
        if (PlatformContext.isPPC()) {
            pixelType = 32821;
        }

        // 32993 is GL_BGRA
        pixelStore.readPixels(x, y, width, height, 32993, pixelType, mem);

        byte[] bytes = new byte[nPixelsSize];
        buffer.readByteArray(0, bytes, 0, bytes.length);

        // The rows arrive bottom-up, so they are reversed to put the top row first.
        flipVertically(width, height, bytes);

        // The context stops being current only after the pixels have been copied into the Java
        // array.
        context.clearCurrentContext();

        DataBufferByte dataBuffer = new DataBufferByte(bytes, bytes.length);

        // With a four-byte stride and offsets 2, 1, 0, red, green and blue come from bytes 2, 1
        // and 0 of each BGRA pixel, and the fourth byte is ignored.
        int[] bandOffsets = new int[]{2, 1, 0};
        ComponentSampleModel sampleModel = new ComponentSampleModel(DataBuffer.TYPE_BYTE,
                width, height, 4, width << 2, bandOffsets);
        WritableRaster raster = Raster.createWritableRaster(sampleModel,
                dataBuffer, new Point());
        ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        // No alpha and an opaque model, so the image shows the screen without transparency.
        ColorModel colorModel = new ComponentColorModel(colorSpace, false,
                false, Transparency.OPAQUE,
                DataBuffer.TYPE_BYTE);

        return new BufferedImage(colorModel, raster, false, null);
    }

    /**
     * Vertical flip of pixel raster
     *
     * @param width  width of the raster
     * @param height height of the raster
     * @param raster pixel raster
     */
    private static void flipVertically(int width, int height, byte[] raster) {
        // Swaps rows pairwise from the outside in: for height 4, rows 0 and 3 and then rows 1 and
        // 2 are exchanged. An odd middle row stays put, and heights of 0 or 1 do nothing.
        int bottom = height - 1;
        // [1] Rows buffer
        int bytesPerRow = width << 2;
        // One spare row of width times four bytes holds the top row during each swap.
        byte[] buffer = new byte[bytesPerRow];
        int top = 0;
        // [2] Flip lines
        while (top < bottom) {
            System.arraycopy(raster, top * bytesPerRow, buffer, 0, bytesPerRow);
            System.arraycopy(raster, bottom * bytesPerRow, raster, top * bytesPerRow,
                    bytesPerRow);
            System.arraycopy(buffer, 0, raster, bottom * bytesPerRow, bytesPerRow);
            ++top;
            --bottom;
        }
    }
}
