/*
 * Lazily created holder of Core Graphics image calls, each looked up by name through
 * NativeLibraries. Every query allocates a fresh native return holder, invokes the function with
 * the image handle and narrows the result to int. getDataProvider returns the image's provider,
 * which releaseDataProvider gives back. releaseImage frees the image itself, so the queries must
 * come before it.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.UInt32;

// CGImageXXX, CGDataProviderXXX wrappers
public final class NativeImageSupport
{
  private NativeImageSupport() {
    // Instance creation is unnecessary outside the class
  }

  public static NativeImageSupport getInstance()
  {
    // The instance carries no state, so the single copy only avoids repeated allocation.
    if (null == s_Instance)
    {
      s_Instance = new NativeImageSupport();
    }
    return s_Instance;
  }

  public final int getWidth(CaptureHandle hImage)
  {
    final UInt32 retVal = new UInt32();
    Function getWidth = NativeLibraries.getInstance().getFunction("CGImageGetWidth");
    getWidth.invoke(retVal, hImage);

    // The UInt32 value comes back as a long and the cast keeps only its low 32 bits. A value above
    // Integer.MAX_VALUE therefore turns negative.
    return (int)retVal.getValue();
  }

  public final int getHeight(CaptureHandle hImage)
  {
    final UInt32 retVal = new UInt32();
    Function getHeight = NativeLibraries.getInstance().getFunction("CGImageGetHeight");
    getHeight.invoke(retVal, hImage);

    return (int)retVal.getValue();
  }

  public final DataProviderRef getDataProvider(CaptureHandle hImage)
  {
    // The provider reference is filled by the native call and returned to the caller, who must
    // pass it to releaseDataProvider when done.
    final DataProviderRef retVal = new DataProviderRef();
    Function getDataProvider = NativeLibraries.getInstance().getFunction("CGImageGetDataProvider");
    getDataProvider.invoke(retVal, hImage);

    return retVal;
  }

  public final int getBytesPerRow(CaptureHandle hImage)
  {
    final UInt32 retVal = new UInt32();
    Function getBytesPerRow = NativeLibraries.getInstance().getFunction("CGImageGetBytesPerRow");
    getBytesPerRow.invoke(retVal, hImage);

    // Rows may be padded, so this can exceed the width times the bytes per pixel and should be
    // used as the row stride.
    return (int)retVal.getValue();
  }

  /**
   * Returns the alpha info of the image (CGImageGetAlphaInfo), which tells whether and where the
   * fourth byte of each pixel is alpha or skipped.
   */
  public final int getAlphaInfo(CaptureHandle hImage)
  {
    final UInt32 retVal = new UInt32();
    Function getAlphaInfo = NativeLibraries.getInstance().getFunction("CGImageGetAlphaInfo");
    getAlphaInfo.invoke(retVal, hImage);

    return (int)retVal.getValue();
  }

  public final void releaseImage(CaptureHandle hImage)
  {
    // A null return holder discards whatever the function returns.
    NativeLibraries.getInstance().getFunction("CGImageRelease").invoke(null, hImage);
  }

  public final void releaseDataProvider(DataProviderRef dataProvider)
  {
    NativeLibraries.getInstance().getFunction("CGDataProviderRelease").invoke(null, dataProvider);
  }

  private static NativeImageSupport s_Instance;
}
