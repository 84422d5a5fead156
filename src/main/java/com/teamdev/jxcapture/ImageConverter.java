/*
 * Plain native double-precision float with no added fields or behaviour.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.DoubleFloat;

public final class ImageConverter extends DoubleFloat {
  public ImageConverter() {
  }
}
