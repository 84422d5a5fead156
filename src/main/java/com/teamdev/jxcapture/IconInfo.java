package com.teamdev.jxcapture;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

// Map to the ICONINFO Windows structure.
public final class IconInfo extends Structure {
  /**
   * The fields are aligned on 8 bytes.
   */
  public IconInfo() {
    init(new Parameter[] {
           isIcon,
           xHotspot,
           yHotspot,
           maskBitmap,
           colorBitmap
         }, (short) 8);
  }

  /**
   * Builds a new native structure and copies the contents of theCopy into it.
   */
  private IconInfo(IconInfo theCopy) {
    this();
    initFrom(theCopy);
  }

  public final BitmapHandle getMaskBitmap() { return maskBitmap; }

  public final BitmapHandle getColorBitmap() { return colorBitmap; }

  public final UInt32 getXHotspot() { return xHotspot; }

  public final UInt32 getYHotspot() { return yHotspot; }

  @Override
  public final Object clone() {
    return new IconInfo(this);
  }

  private Int isIcon = new Int(); // Indicates that the icon is an icon or a cursor.
  private UInt32 xHotspot = new UInt32(); // Indicates the horisontal position of the hot spot, if info is for a cursor.
  private UInt32 yHotspot = new UInt32(); // Indicates the vertical position of the hot spot, if info is for a cursor.
  private BitmapHandle maskBitmap = new CompatibleBitmap(); // Handle of the bitmap containing the mask as BW.
  private BitmapHandle colorBitmap = new CompatibleBitmap(); // Handle of the bitmap containing the color bitmap.
}
