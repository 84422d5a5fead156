/*
 * Captures images on Windows from a window, the screen, a desktop, a UI element or a video frame
 * into a GDI bitmap held with a memory device context, then converts, resizes, saves or copies
 * that bitmap. takeSnapshot frees the previous bitmap and context before building new ones, and
 * getImage, resize, save and copyToClipboard each call ensureSnapshot first, so a snapshot is
 * taken on demand. The bitmap, context and capture size are shared state guarded by one lock, and
 * release frees them.
 */
package com.teamdev.jxcapture.image.win;

import com.jniwrapper.Bool;
import com.jniwrapper.ComplexArray;
import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Int32;
import com.jniwrapper.Library;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.teamdev.jxcapture.CompressionQuality;
import com.teamdev.jxcapture.CompatibleBitmap;
import com.teamdev.jxcapture.CursorHandle;
import com.teamdev.jxcapture.BitmapHandle;
import com.teamdev.jxcapture.BitmapInfoHeader;
import com.teamdev.jxcapture.ImageCodecInfo;
import com.teamdev.jxcapture.DeviceContext;
import com.teamdev.jxcapture.Gdi32Library;
import com.teamdev.jxcapture.IconInfo;
import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.InterpolationMode;
import com.teamdev.jxcapture.UIElementSource;
import com.teamdev.jxcapture.WindowDc;
import com.teamdev.jxcapture.image.DataBufferByte;
import com.teamdev.jxcapture.image.ImageFormat;
import com.teamdev.jxcapture.image.ImageSource;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.FullScreen;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxcapture.video.WindowSource;
import com.teamdev.jxcapture.video.win.VideoCaptureImpl;
import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.NativeException;
import com.teamdev.jxdesktop.win32.NativePoint;
import com.teamdev.jxdesktop.win32.NativeRect;
import com.teamdev.jxdesktop.win32.CursorInfo;
import com.teamdev.jxdesktop.win32.WindowElement;
import com.teamdev.jxdesktop.win32.ole.ComObject;
import com.teamdev.jxdesktop.win32.ole.OleStringValue;
import com.teamdev.jxdesktop.win32.ui.User32;
import com.teamdev.jxdesktop.win32.ui.Wnd;
import com.teamdev.jxdesktop.win32.ui.SystemMetric;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Windows implementation of {@link com.teamdev.jxcapture.ImageCapture}.
 *
 * @see #takeSnapshot()
 */
public class WindowsImageCapture extends ImageCapture {

  private static final Logger LOGGER = LoggerFactory.getLogger(WindowsImageCapture.class);

  /**
   * Guards bitmap, deviceContext and captureSize across snapshot, conversion, resize, save,
   * clipboard and release.
   */
  private final Object lock = new Object();

  /**
   * Fixes the bit count and bytes per pixel used when reading pixels back in getImage.
   */
  private final BitmapType pixelFormat = BitmapType.RGB32;

  /**
   * Captured bitmap; null or a null handle means no snapshot is held yet.
   */
  private BitmapHandle bitmap;
  /**
   * Memory context created by takeSnapshot on the window and screen paths; getImage reads pixels
   * through it.
   */
  private DeviceContext deviceContext;
  /**
   * Width and height of the captured or resized bitmap, used to size the pixel buffer.
   */
  private Dimension captureSize = new Dimension();

  /**
   * Enables or disables DWM composition on {@link OS.Windows#Vista}, {@link OS.Windows#Windows7}
   * and {@link OS.Windows#Windows8}.
   *
   * @param enable <code>true</code> if composition needs to be enabled;
   *               <code>false</code> otherwise.
   */
  public static void enableDwmComposition(boolean enable) {
    // Does nothing outside Vista, Windows 7 and Windows 8; dwmapi is loaded only on those
    // versions.
    final OS os = OS.detect();
    if (os instanceof OS.Windows) {
      final OS.Windows winOS = (OS.Windows) os;
      if (winOS.equals(OS.Windows.Vista)
          || winOS.equals(OS.Windows.Windows7)
          || winOS.equals(OS.Windows.Windows8)) {
        final Library lib = new Library("dwmapi.dll");
        final Function function = lib.getFunction("DwmEnableComposition");
        // Passes 1 to enable and 0 to disable; the return value is not read.
        function.invoke(null, new com.jniwrapper.Int(enable ? 1 : 0));
      }
    }
  }

  /**
   * Returns <code>true</code> if DWM composition is enabled on {@link OS.Windows#Vista},
   * {@link OS.Windows#Windows7} or {@link OS.Windows#Windows8}; <code>false</code> otherwise.
   *
   * @return <code>true</code> if composition is enabled on {@link OS.Windows#Vista},
   *         {@link OS.Windows#Windows7} or {@link OS.Windows#Windows8}; <code>false</code> otherwise.
   */
  public static boolean isDwmCompositionEnabled() {
    final OS os = OS.detect();
    if (os instanceof OS.Windows) {
      final OS.Windows winOS = (OS.Windows) os;
      if (winOS.equals(OS.Windows.Vista)
          || winOS.equals(OS.Windows.Windows7)
          || winOS.equals(OS.Windows.Windows8)) {
        final Library lib = new Library("dwmapi.dll");
        final Function function = lib.getFunction("DwmIsCompositionEnabled");
        final com.jniwrapper.Int result = new com.jniwrapper.Int();
        // The flag is written through the pointer, and only a value of 1 counts as enabled.
        function.invoke(null, new Pointer(result));
        return result.getValue() == 1;
      }
    }
    return false;
  }

  /**
   * Captures the image.
   */
  @Override
  public ImageCapture takeSnapshot() {
    synchronized (lock) {
      // Frees the previous bitmap and context first, so each snapshot replaces the last one.
      releaseResources();

      try {
        final ImageSource source = getImageSource();
        if (source instanceof WindowSource) {
          final WindowSource imageSource = (WindowSource) source;
          imageSource.updateSize();

          WindowElement element = (WindowElement) imageSource.getWindow();
          Wnd wnd = element.getWindow();
          if (wnd.isWindow()) {
            final WindowDc dc = new WindowDc(wnd);
            this.deviceContext = DeviceContext.createCompatible(dc);

            NativeRect tempRect = wnd.getBounds();
            java.awt.Rectangle sourceBounds = element.getBounds();
            // Half the size difference between the native window rectangle and the element bounds
            // is taken as the border on each side; a window 820 wide around an element 800 wide
            // gives left = (820 - 800) / 2 = 10.
            int left = (tempRect.getWidth() - sourceBounds.width) / 2;
            int top = (tempRect.getHeight() - sourceBounds.height) / 2;

            java.awt.Rectangle srcRect = getCaptureArea();
            captureSize.setSize(srcRect.getSize());
            // The bitmap matches the window context's format and the capture area's size, and is
            // selected into the memory context so drawing lands in it; the previous object is kept
            // to restore later.
            bitmap = new CompatibleBitmap(dc, captureSize.width, captureSize.height);
            final long prevObject = this.deviceContext.selectObject(bitmap);
            // The window context is released once the compatible context and bitmap exist; the
            // rest works on the memory context.
            dc.release();
            Function setWindowOrg = Gdi32Library.getInstance().getFunction("SetWindowOrgEx");
            // Moving the logical origin to the capture area's corner plus the border makes that
            // point land at pixel 0,0 of the bitmap.
            setWindowOrg.invoke(null, deviceContext, new Int(srcRect.x + left), new Int(srcRect.y + top), new Pointer.Void());

            // The window draws itself into the memory context; a false result aborts the snapshot
            // with an exception.
            if (!wnd.printWindow(this.deviceContext)) {
              throw new IllegalStateException("Unable to capture specified UIElement");
            }

            if (isIncludeCursor()) {
              // The cursor's screen position is shifted by the element origin less the border to
              // map it into bitmap coordinates.
              drawCursor(deviceContext, sourceBounds.x - left, sourceBounds.y - top);
            }
            // Restoring the previous object frees the bitmap from the memory context so later
            // calls can use it directly.
            this.deviceContext.selectObject(new Handle(prevObject));
          } else {
            throw new IllegalStateException("The specified window handle is invalid");
          }
        } else if (source instanceof FullScreen || source instanceof Desktop || source instanceof UIElementSource) {
          // Full screen, desktop and UI element sources copy pixels straight off the display
          // context.
          final java.awt.Rectangle srcRectangle = getCaptureArea();

          final String szDC = "DISPLAY";
          // Screen context over the whole display, released in the finally block even if the copy
          // fails.
          final DeviceContext dcScreen = DeviceContext.create(szDC, null, null, null);
          try {
            this.deviceContext = DeviceContext.createCompatible(dcScreen);
            int srcscreenx = 0;
            int srcscreeny = 0;
            if (source instanceof Desktop) {
              Desktop desktopSource = (Desktop) source;
              java.awt.Rectangle desktopRectangle = desktopSource.getBounds();
              srcscreenx = desktopRectangle.x;
              srcscreeny = desktopRectangle.y;
            } else if (source instanceof UIElementSource) {
              // An element is captured as it shows on screen: the area at its bounds.
              java.awt.Rectangle elementRectangle = ((UIElementSource) source).getElement().getBounds();
              srcscreenx = elementRectangle.x;
              srcscreeny = elementRectangle.y;
            }


            // For a Desktop or element source the area is relative to its bounds, so its origin is
            // added; FullScreen uses screen coordinates as is.
            final int screenX = srcscreenx + srcRectangle.x;
            final int screenY = srcscreeny + srcRectangle.y;
            // Unlike the window path, captureSize is replaced by a fresh Dimension here rather
            // than updated in place.
            captureSize = srcRectangle.getSize();
            bitmap = new CompatibleBitmap(dcScreen, captureSize.width, captureSize.height);

            final long prevObject = this.deviceContext.selectObject(bitmap);

            // SRCCOPY copies as is; CAPTUREBLT is OR-ed in when transparent windows are to be
            // included, so layered windows appear in the copy.
            long rop = DeviceContext.RasterOperation.SRCCOPY.getValue();
            if (isCaptureTransparentWindows()) {
              rop = rop | DeviceContext.RasterOperation.CAPTUREBLT.getValue();
            }

            DeviceContext.RasterOperation ropOperation = new DeviceContext.RasterOperation(rop);
            // Copies the capture area from screenX, screenY on the display into the bitmap at 0,0;
            // for a desktop at x 1920 and an area at x 100, the copy starts at screen x 2020.
            DeviceContext
                .bitBlt(this.deviceContext, 0, 0, srcRectangle.width, srcRectangle.height, dcScreen,
                    screenX, screenY, ropOperation);

            if (isIncludeCursor()) {
              // Here the capture's screen corner is subtracted directly, since the bitmap's 0,0 is
              // that point.
              drawCursor(deviceContext, screenX, screenY);
            }
            // Deselects the bitmap as on the window path before the screen context is released.
            this.deviceContext.selectObject(new Handle(prevObject));

          } finally {
            dcScreen.release();
          }
        } else {
          // Any other source is treated as a video source; a non-VideoSource fails the cast and is
          // wrapped below.
          final VideoSource videoSource = (VideoSource) source;
          final Object data = videoSource.getData();
          if (data instanceof ImmutableBitmap) {
            final ImmutableBitmap sourceFrame = (ImmutableBitmap) data;
            // Crops the frame to the capture area, then deletes the frame, which is not needed
            // after the crop.
            bitmap = sourceFrame.getSubImage(getCaptureArea());
            sourceFrame.deleteObject();
          } else {
            throw new IllegalArgumentException("Unsupported data type: " + data);
          }
        }
      } catch (Exception e) {
        // Every failure is logged at debug level and rethrown unchecked, with the original as
        // cause.
        LOGGER.debug("Failed to take snapshot", e);
        throw new RuntimeException("Failed to take snapshot", e);
      }

      return this;
    }
  }

  /**
   * Gets the captured image as a {@link BufferedImage}.
   *
   * @return Captured image
   */
  @Override
  public BufferedImage getImage() {
    // Taken outside the lock, which takeSnapshot acquires itself.
    ensureSnapshot();

    synchronized (lock) {
      // A video-capture source converts its bitmap directly, skipping the DIB read.
      if (getImageSource() instanceof VideoCaptureImpl) {
        return bitmap.toImage();
      }

      BitmapInfoHeader bitmapInfoHeader = new BitmapInfoHeader();
      bitmapInfoHeader.setStructureSize(bitmapInfoHeader.getLength());
      bitmapInfoHeader.setWidth(captureSize.width);
      // A negative height asks for a top-down DIB, so row 0 of the buffer is the top row, matching
      // the raster below.
      bitmapInfoHeader.setHeight(-captureSize.height);
      bitmapInfoHeader.setPlanes(1);
      bitmapInfoHeader.setBitCount(pixelFormat.getBitCount());
      bitmapInfoHeader.setCompression(BitmapHandle.Compression.RGB);

      int imageSize = captureSize.width * captureSize.height;
      // The buffer holds every pixel plus three spare ones at the pixel format's size; with 4
      // bytes per pixel a 100 by 50 capture gets (5000 + 3) * 4 = 20012 bytes.
      int bufferLen = (imageSize + 3) * pixelFormat.getRgbSize();
      MemoryBuffer buf = DataBufferFactory
          .getInstance().allocateMemoryBuffer(bufferLen);

      final Pointer.Void imageBuffer = new Pointer.Void(buf.getHandle());

      final Int error = new Int();
      long methodValue = BitmapHandle.FUNCTION_GET_DIBITS.invoke(
          error, new Parameter[]{deviceContext, bitmap, new UInt(),
              new UInt(captureSize.height), imageBuffer,
              new Pointer(bitmapInfoHeader), new UInt(0)});

      if (methodValue != 0) {
        throw new NativeException(methodValue);
      }

      final DataBufferByte dataBuffer = new DataBufferByte(buf, buf.getLength());
      // pixel bytes come in BGR order
      final ComponentSampleModel sampleModel = new ComponentSampleModel(DataBuffer.TYPE_BYTE,
          captureSize.width, captureSize.height, pixelFormat.getRgbSize(),
          captureSize.width * pixelFormat.getRgbSize(), new int[]{2, 1, 0});
      // Each pixel spans the format's byte size and each row width times that, with bands read
      // from offsets 2, 1, 0 to turn BGR into RGB.
      final Raster raster = WritableRaster.createRaster(sampleModel, dataBuffer, new Point());
      final BufferedImage image = new BufferedImage(captureSize.width, captureSize.height,
          BufferedImage.TYPE_INT_RGB);
      // setData copies the raster into the image's own pixels, so the result no longer depends on
      // the native buffer.
      image.setData(raster);
      return image;
    }
  }

  /**
   * Resizes the captured image.
   *
   * @param size Size of an image
   * @param mode Interpolation mode
   * @return This instance of {@link ImageCapture}
   */
  @Override
  public ImageCapture resize(Dimension size, InterpolationMode mode) {
    ensureSnapshot();
    synchronized (lock) {
      try {
        // Wraps the current bitmap as a GDI+ image to serve as the drawing source.
        final GdiplusImage currentImage = new GdiplusImage(bitmap);
        // Target bitmap of the requested size, with its own GDI+ image and graphics context for
        // drawing into it.
        final BitmapHandle newBitmap = new CompatibleBitmap(size.width, size.height);
        final GdiplusImage newImage = new GdiplusImage(newBitmap);
        final GdiplusGraphics graphics = new GdiplusGraphics(newImage);

        final Function setInterpolationMode = GdiPlus.getFunction("GdipSetInterpolationMode");
        final GdiplusStatus status = new GdiplusStatus();

        // The mode's ordinal is passed as the GDI+ interpolation value, so InterpolationMode's
        // order must follow the native codes.
        setInterpolationMode.invoke(status, graphics, new Int(mode.ordinal()));
        status.checkStatus();

        final Rectangle rect = new Rectangle(new Point(), size);
        final Function drawImage = GdiPlus.getFunction("GdipDrawImageRectI");
        final GdiplusStatus drawStatus = new GdiplusStatus();
        // Draws the whole source image scaled into the rectangle from 0,0 at the new size.
        drawImage.invoke(drawStatus, new Parameter[]{graphics, currentImage, new Int(rect.x),
            new Int(rect.y), new Int(rect.width), new Int(rect.height)});
        drawStatus.checkStatus();

        // The graphics context is deleted before its target image is converted; its status is not
        // checked.
        GdiPlus.getFunction("GdipDeleteGraphics").invoke(new Int32(), graphics);

        currentImage.dispose();
        bitmap.deleteObject();
        // The old bitmap is freed and replaced by a blank one whose handle GDI+ writes through the
        // pointer below, with white as background.
        bitmap = new BlankBitmap(size);

        final Function createHBitmapFromBitmap = GdiPlus.getFunction("GdipCreateHBITMAPFromBitmap");
        final GdiplusStatus createStatus = new GdiplusStatus();
        createHBitmapFromBitmap.invoke(createStatus, newImage, new Pointer(bitmap), new UInt32(Color.white.getRGB()));
        createStatus.checkStatus();

        newImage.dispose();
        // The intermediate image and bitmap are freed once the new handle exists, since the result
        // no longer needs them.
        newBitmap.deleteObject();

        // Set only after every step succeeded; a failure is logged and the call still returns this
        // instance.
        captureSize = size;
      } catch (Exception e) {
        LOGGER.debug("Failed to resize the image", e);
      }
    }
    return this;
  }

  /**
   * Saves the captured image to the specified file.
   *
   * @param outputFile  Image file
   * @param imageFormat Image format
   * @param quality     Image compression quality
   * @return <code>true</code> if the image is saved successfully, <code>false</code> if such image
   *         format is not supported.
   */
  @Override
  public boolean save(File outputFile, ImageFormat imageFormat, CompressionQuality quality) {
    // Arguments are checked before any snapshot is taken.
    if (imageFormat == null) {
      throw new IllegalArgumentException("Format is not specified");
    }
    if (outputFile == null) {
      throw new IllegalArgumentException("Output file is not specified");
    }

    ensureSnapshot();
    synchronized (lock) {

      final GdiplusImage img = new GdiplusImage(bitmap);

      UInt numEncoders = new UInt();
      UInt size = new UInt();
      // First asks for the encoder count and byte size, then fills a byte buffer of exactly that
      // size.
      GdiPlus.getEncoderSize(numEncoders, size);

      PrimitiveArray encoderBuffer = new PrimitiveArray(UInt8.class, (int) size.getValue());
      Pointer encoderBufferPtr = new Pointer(encoderBuffer);
      GdiPlus.getEncoders(numEncoders, size, encoderBufferPtr);

      ImageCodecInfo imageCodecInfoTemplate = new ImageCodecInfo();
      ComplexArray encoders = new ComplexArray(imageCodecInfoTemplate, (int) numEncoders.getValue());
      // The same bytes are read as an array of codec info entries, one per encoder.
      encoderBufferPtr.castTo(new Pointer(encoders));

      for (int i = 0, ii = encoders.getElementCount(); i < ii; i++) {
        ImageCodecInfo entry = (ImageCodecInfo) encoders.getElement(i);

        String mimeType = entry.mimeType.getValue();

        // Matches the encoder by MIME type ignoring case; a format id of png looks for image/png.
        if (mimeType.equalsIgnoreCase("image/" + imageFormat.getId())) {
          final ComObject clsidEncoder = entry.clsid;

          final Pointer encoderParams;
          // With a quality, one long parameter carrying its percentage is passed; without one a
          // null pointer lets the encoder use its defaults.
          if (quality != null) {
            final GdiplusImage.EncoderParameter parameter =
                GdiplusImage.EncoderParameter.createQualityParameter(quality);
            GdiplusImage.EncoderParameters parameters = new GdiplusImage.EncoderParameters(
                new GdiplusImage.EncoderParameter[]{parameter}
            );
            encoderParams = new Pointer(parameters);
          } else {
            encoderParams = new Pointer(null, true);
          }

          final Function save = GdiPlus.getFunction("GdipSaveImageToFile");
          final GdiplusStatus status = new GdiplusStatus();
          save.invoke(status, img, new OleStringValue(outputFile.getAbsolutePath()),
              new Pointer(clsidEncoder), encoderParams);
          // A failed save throws here; on success the GDI+ image is disposed and true is returned.
          status.checkStatus();
          img.dispose();
          return true;
        }
      }
      // No encoder matched the format.
      return false;
    }
  }

  private void ensureSnapshot() {
    // A snapshot counts as taken only when the bitmap exists and its handle is not null.
    final boolean isSnapshotTaken = bitmap != null && !bitmap.isNull();
    if (!isSnapshotTaken) {
      takeSnapshot();
    }
  }

  private void releaseResources() {
    synchronized (lock) {
      // Each field is cleared only after its delete succeeds; a failed delete is logged and the
      // field kept.
      if (bitmap != null && !bitmap.isNull()) {
        try {
          bitmap.deleteObject();
          bitmap = null;
        } catch (Exception e) {
          LOGGER.debug("Failed to release bitmap", e);
        }
      }
      if (deviceContext != null && !deviceContext.isNull()) {
        try {
          DeviceContext.deleteDC(deviceContext);
          deviceContext = null;
        } catch (Exception e) {
          LOGGER.debug("Failed to delete DC", e);
        }
      }
    }
  }

  /**
   * Draws the current mouse cursor into the context, with left and top giving the screen point
   * that maps to bitmap 0,0.
   */
  private void drawCursor(DeviceContext deviceContext, int left, int top) {
    final Function getCursorInfoFunction = User32.getInstance().getFunction("GetCursorInfo");

    CursorInfo cursorInfo = new CursorInfo();
    getCursorInfoFunction.invoke(new Bool(), new Pointer(cursorInfo));

    final Handle cursorHandle = cursorInfo.getCursorHandle();

    // A null handle means no cursor is shown, so nothing is drawn.
    if (cursorHandle.isNull()) {
      return;
    }

    final NativePoint cursorPosition = cursorInfo.getPosition();
    final int cursorX = (int) cursorPosition.getX();
    final int cursorY = (int) cursorPosition.getY();
    final int iconWidth = SystemMetric.get(SystemMetric.CURSOR_WIDTH);
    final int iconHeight = SystemMetric.get(SystemMetric.CURSOR_HEIGHT);

    CursorHandle iconHandle = new CursorHandle(cursorHandle.getValue());

    try {
      IconInfo iconInfo = iconHandle.getIconInfo();
      // The icon's corner is the cursor position less its hotspot; with the cursor at 500,300,
      // hotspot 0,0 and left, top at 400,200, it is drawn at 100,100.
      int icoOffsetX = cursorX - (int) iconInfo.getXHotspot().getValue();
      int icoOffsetY = cursorY - (int) iconInfo.getYHotspot().getValue();
      deviceContext.drawIcon(icoOffsetX - left, icoOffsetY - top, iconHandle, iconWidth, iconHeight, 0,
          new Handle(), 3);
      // The colour and mask bitmaps returned with the icon info are deleted here after drawing.
      deleteBitmap(iconInfo.getColorBitmap());
      deleteBitmap(iconInfo.getMaskBitmap());
    } catch (Exception e) {
      // A failure only skips the cursor; the snapshot itself goes on.
      LOGGER.debug("Failed to obtain cursor icon info", e);
    }
  }

  private static void deleteBitmap(BitmapHandle bitmap) {
    if (bitmap != null && !bitmap.isNull()) {
      bitmap.deleteObject();
    }
  }

  /**
   * Copies given image capture to the clipboard.
   *
   */
  @Override
  public void copyToClipboard() {
    ensureSnapshot();
    synchronized (lock) {
      try {
        User32 user32 = User32.getInstance();
        Function openClipboard = user32.getFunction("OpenClipboard");
        Bool result = new Bool();

        // Opens the clipboard with a null owner; a false result raises the error code returned by
        // invoke.
        long lastError = openClipboard.invoke(result, new Handle());

        if (!result.getValue()) {
          throw new NativeException(lastError);
        }

        try {
          Function emptyClipboard = user32.getFunction("EmptyClipboard");
          // Emptying clears what the clipboard holds before the bitmap is added.
          lastError = emptyClipboard.invoke(result);
          if (!result.getValue()) {
            throw new NativeException(lastError);
          }

          // The clipboard takes ownership of the handle it receives, so it gets a copy of the
          // bitmap and this capture keeps its own.
          Handle copy = new Handle();
          Function copyImage = user32.getFunction("CopyImage");
          lastError = copyImage.invoke(copy, new Parameter[]{bitmap, new UInt(0), new Int(0),
              new Int(0), new UInt(0)});
          // A null copy means CopyImage failed, and nothing has been placed on the clipboard yet.
          if (copy.isNull()) {
            throw new NativeException(lastError);
          }

          Handle handle = new Handle();
          Function setClipboardData = user32.getFunction("SetClipboardData");
          // The bitmap copy is placed on the clipboard under format 2.
          lastError = setClipboardData.invoke(handle, new UInt(2), copy);
          if (handle.isNull()) {
            // When SetClipboardData fails the clipboard has not taken the copy, so it is deleted
            // here.
            Gdi32Library.getInstance().getFunction("DeleteObject").invoke(new Bool(), copy);
            throw new NativeException(lastError);
          }
        } finally {
          // Closing runs on every path once the clipboard was opened.
          user32.getFunction("CloseClipboard").invoke(new Bool());
        }
      } catch (Exception e) {
        LOGGER.debug("Failed to copy image to clipboard", e);
        // Errors are logged and rethrown unchecked, as in takeSnapshot.
        throw new RuntimeException("Failed to copy to clipboard", e);
      }
    }
  }

  @Override
  public void release() {
    releaseResources();
  }
}
