/*
 * A bitmap that only carries a size; its handle is filled by a native call elsewhere, and loading
 * from a file or from DIB bytes throws.
 */
package com.teamdev.jxcapture.image.win;

import com.jniwrapper.PrimitiveArray;
import com.teamdev.jxcapture.CompatibleBitmap;

import java.awt.Dimension;

final class BlankBitmap extends CompatibleBitmap {
  public BlankBitmap(Dimension size) {
    setSize(size.width, size.height);
  }

  @Override
  public final void loadFromFile(String filename) {
    throw new RuntimeException("Not implemented");
  }

  @Override
  public final void setDIBytes(PrimitiveArray diBytes) {
    throw new RuntimeException("Not implemented");
  }
}
