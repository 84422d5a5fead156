package com.teamdev.jxdesktop.win32.gdi;

import com.jniwrapper.Bool;
import com.jniwrapper.Int;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.NativeException;
import com.teamdev.jxdesktop.win32.ui.User32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An icon (HICON) made from the contents of an .ico file. Of the images in the file, the one of
 * the small-icon size is taken, else the first.
 */
public class Icon extends Handle {

  /**
   * The GetSystemMetrics index of the small-icon width.
   */
  private static final int SM_CXSMICON = 49;
  /**
   * The format version CreateIconFromResourceEx takes for icon image data.
   */
  private static final int ICON_VERSION = 0x00030000;
  /**
   * The ICONDIR header is three 2-byte fields; the image count is the last of them, at byte 4.
   */
  private static final int DIRECTORY_SIZE = 6;
  /**
   * Each ICONDIRENTRY holds width and height bytes first, then the image size at byte 8 and the
   * file offset at byte 12.
   */
  private static final int ENTRY_SIZE = 16;

  /**
   * @param in the .ico file contents; read to the end, not closed
   * @throws IOException if the stream cannot be read or holds no icon image
   */
  public Icon(InputStream in) throws IOException {
    byte[] file = readAll(in);
    // A file shorter than the header is treated as having zero images.
    int count = file.length >= DIRECTORY_SIZE ? readShort(file, 4) : 0;
    // The directory must fit in the file, so the entry reads below stay in bounds. For example, 2
    // entries need 6 + 2 * 16 = 38 bytes.
    if (count == 0 || file.length < DIRECTORY_SIZE + count * ENTRY_SIZE) {
      throw new IOException("Not an icon file.");
    }
    Int smallSize = new Int();
    User32.getInstance().getFunction("GetSystemMetrics").invoke(smallSize, new Int(SM_CXSMICON));
    // Falls back to the first entry when no width matches.
    int entry = DIRECTORY_SIZE;
    for (int i = 0; i < count; i++) {
      int e = DIRECTORY_SIZE + i * ENTRY_SIZE;
      // A width byte of 0 means 256.
      int width = file[e] == 0 ? 256 : file[e] & 0xFF;
      // Only the width is compared; height plays no part in the choice.
      if (width == smallSize.getValue()) {
        entry = e;
        break;
      }
    }
    int width = file[entry] == 0 ? 256 : file[entry] & 0xFF;
    int height = file[entry + 1] == 0 ? 256 : file[entry + 1] & 0xFF;
    int size = readInt(file, entry + 8);
    int offset = readInt(file, entry + 12);
    // Keeps the arraycopy inside the file. An empty image is rejected as well.
    if (offset < 0 || size <= 0 || offset + size > file.length) {
      throw new IOException("Broken icon file.");
    }
    byte[] image = new byte[size];
    System.arraycopy(file, offset, image, 0, size);
    // The new HICON is written into this handle. true marks the data as an icon rather than a
    // cursor, and flags 0 keep the default loading.
    long error = User32.getInstance().getFunction("CreateIconFromResourceEx").invoke(this,
        new PrimitiveArray(image), new UInt32(size), new Bool(true), new UInt32(ICON_VERSION),
        new Int(width), new Int(height), new UInt(0));
    // A handle that is still null means the icon was not created.
    if (isNull()) {
      throw new NativeException(error, "Failed to create the icon.");
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    // Reads until the stream reports its end; the stream is not closed here.
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  private static int readShort(byte[] b, int at) {
    // Little-endian. For example, bytes 0x02, 0x01 give 0x0102 = 258.
    return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
  }

  private static int readInt(byte[] b, int at) {
    // Two little-endian shorts, with the low one first.
    return readShort(b, at) | readShort(b, at + 2) << 16;
  }
}
