/*
 * Converts a Win32 icon or cursor handle, held by the GdiObject base, into an ARGB BufferedImage.
 * getIconInfo calls User32 GetIconInfo to get the mask and colour bitmaps. toBufferedImage reads
 * both as DIBs through a window device context, first sizing the buffer with a null-buffer
 * GetDIBits call, then walks the rows bottom-up, combining colour and mask per pixel. Monochrome
 * cursors have no colour bitmap, so the double-height mask is read at 32 bits and split into its
 * two halves.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Bool;
import com.jniwrapper.Function;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt8;
import com.jniwrapper.util.EnumItem;
import com.teamdev.jxdesktop.win32.ui.User32;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CursorHandle extends GdiObject
{
  //--------------------------------------------------------------------------
  // Class members
  //--------------------------------------------------------------------------

  private static final Logger LOG                 = LoggerFactory.getLogger(CursorHandle.class);
  private static final com.teamdev.jxdesktop.win32.FunctionName LOAD_ICON  =
      new com.teamdev.jxdesktop.win32.FunctionName("LoadIcon");
  private static final com.teamdev.jxdesktop.win32.FunctionName LOAD_IMAGE =
      new com.teamdev.jxdesktop.win32.FunctionName("LoadImage");

  //--------------------------------------------------------------------------
  // Ctors
  //--------------------------------------------------------------------------

  /**
   * Creates uninitialized icon.
   */
  public CursorHandle()
  {
    super();
    // Copies the SMALL dimension, so changing _iconSize never alters the shared constant.
    _iconSize = new Dimension(IconSize.SMALL.getDimension());
  }

  public CursorHandle(long handle)
  {
    super(handle);
    _iconSize = new Dimension(IconSize.SMALL.getDimension());
  }

  public final IconInfo getIconInfo()
  {
    IconInfo info = new IconInfo();

    User32 user32 = User32.getInstance();
    Function function = user32.getFunction("GetIconInfo");
    Bool bool = new Bool();
    Pointer pointerToInfo = new Pointer(info);

    // This handle is passed as the icon argument; the returned system error code is used only when
    // GetIconInfo reports failure.
    long systemError = function.invoke(bool, this, pointerToInfo);

    // On failure a NativeException carrying that error code is thrown instead of returning a
    // partly filled IconInfo.
    if (!bool.getValue())
      throw new com.teamdev.jxdesktop.win32.NativeException(systemError, "Failed to retrieve IconInfo for this icon.");

    return info;
  }

  public final BufferedImage toBufferedImage()
  {
    final IconInfo info = getIconInfo();

    BitmapHandle maskBlock = info.getMaskBitmap();
    BitmapHandle colorBlock = info.getColorBitmap();
    // A monochrome cursor has no colour bitmap: its mask is twice as high, the AND mask above the
    // XOR mask that stands for the colour. Both halves are then read from the mask at 32 bits.
    boolean monochrome = colorBlock.isNull();
    if (monochrome)
    {
      colorBlock = maskBlock;
    }

    // device context used to read the bitmaps
    WindowDc windowDc = new WindowDc(null);
    Bitmap bitmap = new Bitmap();
    // getObject fills bitmap from the colour bitmap.
    getObject(colorBlock, bitmap);

    // ------------------------------------------------------------------
    // fill bitmap structure
    // ----------------------------------------

    int bpp = monochrome ? 32 : (int) bitmap.getBitsPerPixel();

    BitmapInfo bmpInfo = null;

    // Depths of 16 and above need no palette; lower depths allocate 1 << bpp palette entries, e.g.
    // 256 for 8 bits.
    if (bpp >= 16)
    {
      bmpInfo = new BitmapInfo();
    }
    else
    {
      bmpInfo = new BitmapInfo(1 << bpp);
    }

    BitmapInfoHeader bmpHeader = bmpInfo.getHeader();

    int width = (int) bitmap.getWidth();
    int height = (int) bitmap.getHeight();

    bmpHeader.setWidth(width);
    bmpHeader.setHeight(height);
    bmpHeader.setPlanes(1);
    bmpHeader.setBitCount(bpp);
    bmpHeader.setCompression(BitmapHandle.Compression.RGB);

    if (bpp == 4 || bpp == 8)
    {
      int count = 1 << bpp;
      bmpHeader.setColorsUsed(count);
      bmpHeader.setColorsImportant(count);
    }

    // ----------------------------------------
    // get mask and image part itself
    // ----------------------------------------

    colorBlock.getDIBits(windowDc, 0, height,
                        new Pointer(null, true),
                        bmpInfo, 0);

    // The GetDIBits call above passes a null buffer, so it only fills the header; getImageSize
    // then gives the byte count for both buffers, e.g. 32*64*4 = 8192 bytes for a 32x64 monochrome
    // mask at 32 bits.
    long dataBlobSize = bmpHeader.getImageSize();

    PrimitiveArray colorImg = new PrimitiveArray(UInt8.class, (int) (dataBlobSize));
    colorBlock.getDIBits(windowDc, 0, height, new Pointer(colorImg), bmpInfo, 0);

    PrimitiveArray maskImg = new PrimitiveArray(UInt8.class, (int) (dataBlobSize));
    // The mask is read with the colour bitmap's header, so it comes back at the same depth and row
    // layout and both buffers can be walked with matching indexes.
    maskBlock.getDIBits(windowDc, 0, height, new Pointer(maskImg), bmpInfo, 0);

    // All pixel data is already copied into Java arrays, so the DC can be released before
    // decoding.
    windowDc.release();
    // GetIconInfo made the bitmaps for this call, so they are deleted once read.
    maskBlock.deleteObject();
    // For a monochrome cursor colorBlock is the same handle as maskBlock, which has just been
    // deleted.
    if (!monochrome)
    {
      colorBlock.deleteObject();
    }

    // Palette filled by GetDIBits; only the 8-bit case reads it.
    PrimitiveArray colorMap = bmpInfo.getColorTable();

    // ------------------------------------------------------------------
    // Copy pixels from color image to BufferedImage,
    // reading mask picture simultaneously
    // ----------------------------------------
    // The bottom-up DIB of a monochrome mask starts with the XOR half; the AND half follows.
    if (monochrome)
    {
      // Halving gives the real cursor height; e.g. a 32x64 mask yields a 32x32 image.
      height /= 2;
    }
    BufferedImage img =
        new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    int colorIndex = 0;
    // Colour reads start at the first half and mask reads halfway through the buffer, e.g. at byte
    // 4096 of 8192.
    int maskIndex = monochrome ? (int) (dataBlobSize / 2) : 0;

    int alpha = 0;
    // DIB rows are bottom-up, so y runs from the last image row to the first while both indexes
    // move forward through the buffers.
    for (int y = height - 1; y >= 0; y--)
    {
      for (int x = 0; x < width; x++)
      {
        int pixel = 0;
        alpha = 0;

        switch (bpp)
        {
          // At 8 bits both colour and mask bytes are palette indexes; the mask entry's RGB becomes
          // the alpha value, with its top byte left at 0.
          case 8:
          {
            // in 8 bits case color data is just an index in colorMap
            int colorIndex0 = getUnsignedByte(colorImg, colorIndex++);
            RgbQuad entry = (RgbQuad) colorMap.getElement(colorIndex0);

            int r = (int) entry.getRed();
            int g = (int) entry.getGreen();
            int b = (int) entry.getBlue();
            int a = 0xff;

            pixel = b | g << 8 | r << 16 | a << 24;

            int maskIndex0 = getUnsignedByte(maskImg, maskIndex++);
            RgbQuad maskEntry = (RgbQuad) colorMap.getElement(maskIndex0);

            int mr = (int) maskEntry.getRed();
            int mg = (int) maskEntry.getGreen();
            int mb = (int) maskEntry.getBlue();
            int ma = 0;

            alpha = mb | mg << 8 | mr << 16 | ma << 24;
          }
          break;

          case 16:
          {
            int b0 = getUnsignedByte(colorImg, colorIndex++);
            int b1 = getUnsignedByte(colorImg, colorIndex++);
            int a = 0x00;

            // Two little-endian bytes form a 5-5-5 value; each channel is shifted to the top of
            // its 8-bit slot, e.g. 0x7FFF gives b=0xF8, g=0xF800, r=0xF80000.
            pixel = a << 24 | b1 << 8 | b0;

            // extracting components in  5-5-5 format
            int b = (pixel & 0x001F) << 3;
            int g = (pixel & 0x03E0) << 6;
            int r = (pixel & 0x7C00) << 9;
            a = 0xff;

            pixel = a << 24 | b | g | r;

            b0 = getUnsignedByte(maskImg, maskIndex++);
            b1 = getUnsignedByte(maskImg, maskIndex++);
            a = 0x00;

            int amask = a << 24 | b1 << 8 | b0;

            // extracting components in  5-5-5 format
            int mb = (amask & 0x001F) << 3;
            int mg = (amask & 0x03E0) << 6;
            int mr = (amask & 0x7C00) << 9;

            alpha = mb | mg | mr;
          }
          break;

          case 24:
          case 32:
          {
            int b0 = getUnsignedByte(colorImg, colorIndex++);
            int b1 = getUnsignedByte(colorImg, colorIndex++);
            int b2 = getUnsignedByte(colorImg, colorIndex++);

            pixel = b0 | b1 << 8 | b2 << 16;
            int a = 0;
            if (bpp == 32)
            {
              a = getUnsignedByte(colorImg, colorIndex++);
              // Setting alpha component manually
              if (a == 0)
              {
                a = 0xff;
              }
              pixel |= a << 24;
            }
            else
            {
              pixel |= 0xff << 24;
            }

            b0 = getUnsignedByte(maskImg, maskIndex++);
            b1 = getUnsignedByte(maskImg, maskIndex++);
            b2 = getUnsignedByte(maskImg, maskIndex++);

            // The first three mask bytes form a 24-bit RGB value; at 32 bits the fourth byte is
            // skipped so maskIndex keeps pace with colorIndex.
            alpha = b0 | b1 << 8 | b2 << 16;

            if (bpp == 32)
            {
              maskIndex++;
            }
          }
          break;
        }

        // apply AlphaMask
        if (alpha != 0)
        {
          // A non-zero mask value replaces the colour; its top byte is always 0, so the pixel
          // becomes fully transparent. A zero mask keeps the colour pixel.
          img.setRGB(x, y, alpha);
        }
        else
        {
          img.setRGB(x, y, pixel);
        }
      }
    }

    return img;
  }

  private static int getUnsignedByte(final PrimitiveArray array, final int index) {
    // Returns the byte as a value from 0 to 255.
    return (int)((UInt8)array.getElement(index)).getValue();
  }

  //--------------------------------------------------------------------------
  // Inner classes
  //--------------------------------------------------------------------------

  /**
   * Enumerates possible sizes of icon objects.
   */
  public static final class IconSize extends EnumItem
  {
    public static final IconSize SMALL  = new IconSize(0, new Dimension(16, 16));
    private static final IconSize MEDIUM = new IconSize(1, new Dimension(32, 32));

    /**
     * Each size pairs an enum value with the pixel dimension that getDimension returns.
     */
    private IconSize(int value, Dimension size)
    {
      super(value);
      _size = size;
    }

    public final Dimension getDimension()
    {
      // Returns the shared Dimension itself, not a copy.
      return _size;
    }

    private Dimension _size;
  }

  //--------------------------------------------------------------------------
  // Member variables
  //--------------------------------------------------------------------------

  private Dimension _iconSize;
}
