/*
 * Loads the GDI+ library, starts it lazily and hands its functions out by name to the image,
 * graphics and capture code. The startup token, status, input and output are static and shared by
 * all callers, and the encoder helpers reuse that one status and check it right after each call.
 */
package com.teamdev.jxcapture.image.win;

import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.GdiPlusStartupInput;
import com.teamdev.jxcapture.GdiPlusStartupOutput;

final class GdiPlus {

  private static final Library library = new Library("gdiplus");

  private static Function startupFunction = library.getFunction("GdiplusStartup");

  static {
    library.getFunction("GdiplusShutdown");
  }

  private static UInt32 token = new UInt32();
  private static GdiplusStatus status = new GdiplusStatus();
  private static GdiPlusStartupInput startupInput = new GdiPlusStartupInput();
  private static GdiPlusStartupOutput startupOutput = new GdiPlusStartupOutput();


  /**
   * Starts GDI+ only while the token is still zero, and a failed startup throws from checkStatus
   * before any function is returned.
   */
  public static Function getFunction(String name) {
    if (token.getValue() == 0) {
      if (token.getValue() != 0) {
        throw new IllegalStateException("GDIPlus has been already started");

      }
      startupFunction.invoke(status, new Pointer.OutOnly(token), new Pointer.Const(startupInput),
          new Pointer.OutOnly(startupOutput));
      status.checkStatus();
    }

    return library.getFunction(name);
  }

  public static void getEncoderSize(UInt numEncoders, UInt size) {
    Function encoderSize = getFunction("GdipGetImageEncodersSize");
    encoderSize.invoke(status, new Pointer(numEncoders), new Pointer(size));
    status.checkStatus();
  }

  public static void getEncoders(UInt numEncoders, UInt size, Pointer encoderBuffer) {
    Function encoders = getFunction("GdipGetImageEncoders");
    encoders.invoke(status, numEncoders, size, encoderBuffer);
    status.checkStatus();
  }
}
