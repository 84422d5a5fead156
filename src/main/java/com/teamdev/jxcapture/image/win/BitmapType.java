/*
 * Pairs each pixel format with its bytes per pixel and a media-subtype GUID string, and maps a
 * GUID back to its format.
 */
package com.teamdev.jxcapture.image.win;

import com.teamdev.jxdesktop.win32.ole.GUID;

public enum BitmapType {
    RGB24(3, "{e436eb7d-524f-11ce-9f53-0020af0ba770}"),
    RGB32(4, "{e436eb7e-524f-11ce-9f53-0020af0ba770}");
    private final int rgbSize;
    private final String mediaSubtype;

    BitmapType(int rgbSize, String mediaSubtype) {
      this.rgbSize = rgbSize;
      this.mediaSubtype = mediaSubtype;
    }

    public final int getRgbSize() {
      return rgbSize;
    }

    /**
     * Parses the string into a new GUID on each call.
     */
    public final GUID getMediaSubtype() {
        return GUID.string2GUID(mediaSubtype);
    }

    /**
     * Bits per pixel are bytes times 8: 24 for RGB24 and 32 for RGB32.
     */
    public final long getBitCount() {
        return rgbSize << 3;
    }

    /**
     * Compares against each constant's parsed GUID in turn; a null GUID throws
     * NullPointerException and any other GUID throws IllegalArgumentException.
     */
    public static BitmapType fromGUID(GUID mediaSubtype) {
      if (mediaSubtype == null) {
        throw new NullPointerException();
      }
      if (mediaSubtype.equals(RGB24.getMediaSubtype())) {
        return RGB24;
      }
      if (mediaSubtype.equals(RGB32.getMediaSubtype())) {
        return RGB32;
      }
      throw new IllegalArgumentException("Unrecognized media type: " + mediaSubtype);
    }
}
