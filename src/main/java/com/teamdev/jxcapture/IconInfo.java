package com.teamdev.jxcapture;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

// Map to the ICONINFO Windows structure.
public final class IconInfo extends Structure {
  /**
   * The fields are aligned on 8 bytes. The getter names do not match the field comments, which
   * describe the real ICONINFO meaning.
   */
  public IconInfo() {
    init(new Parameter[] {
           status,
           width,
           height,
           firstBlock,
           secondBlock
         }, (short) 8);
  }

  /**
   * Builds a new native structure and copies the contents of theCopy into it.
   */
  private IconInfo(IconInfo theCopy) {
    this();
    initFrom(theCopy);
  }

  public final BitmapHandle getFirstBlock() { return firstBlock; }

  public final BitmapHandle getSecondBlock() { return secondBlock; }

  public final UInt32 getWidth() { return width; }

  public final UInt32 getHeight() { return height; }

  @Override
  public final Object clone() {
    return new IconInfo(this);
  }

  private Int status = new Int(); // Indicates that the icon is an icon or a cursor.
  private UInt32 width = new UInt32(); // Indicates the horisontal position of the hot spot, if info is for a cursor.
  private UInt32 height = new UInt32(); // Indicates the vertical position of the hot spot, if info is for a cursor.
  private BitmapHandle firstBlock = new CompatibleBitmap(); // Handle of the bitmap containing the mask as BW.
  private BitmapHandle secondBlock = new CompatibleBitmap(); // Handle of the bitmap containing the color bitmap.
}
