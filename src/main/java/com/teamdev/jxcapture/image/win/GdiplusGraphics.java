/*
 * A GDI+ graphics handle; the image constructor opens a drawing context on a GDI+ image, and a
 * failed call throws from checkStatus.
 */
package com.teamdev.jxcapture.image.win;

import com.jniwrapper.Function;
import com.jniwrapper.Pointer;

final class GdiplusGraphics extends Pointer.Void {
  GdiplusGraphics() {
  }

  GdiplusGraphics(GdiplusImage image) {
    final Function graphicsFromImage = GdiPlus.getFunction("GdipGetImageGraphicsContext");
    final GdiplusStatus status = new GdiplusStatus();
    graphicsFromImage.invoke(status, image, new Pointer(this));
    status.checkStatus();
  }

}
