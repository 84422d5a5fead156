/*
 * Wraps a GDI+ image handle created from a GDI bitmap, and describes the encoder parameter
 * structures passed when saving one. The constructor fills the handle through an out pointer, and
 * dispose releases it through GDI+. EncoderParameters lays out a count followed by an array of
 * EncoderParameter entries, each a GUID, value count, value type and value pointer. The value type
 * enum supplies the numeric type codes.
 */
package com.teamdev.jxcapture.image.win;

import com.jniwrapper.ComplexArray;
import com.jniwrapper.Function;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.ULongInt;
import com.teamdev.jxcapture.BitmapHandle;
import com.teamdev.jxcapture.CompressionQuality;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.ole.GUID;

final class GdiplusImage extends Pointer.Void {
  public GdiplusImage() {
  }

  /**
   * Builds the image from the bitmap handle with an empty palette handle, writing the new GDI+
   * handle into this pointer; a failed status throws.
   */
  public GdiplusImage(BitmapHandle bitmap) {
    final Function createBitmapFromHbitmap = GdiPlus.getFunction("GdipCreateBitmapFromHBITMAP");
    final GdiplusStatus status = new GdiplusStatus();
    createBitmapFromHbitmap.invoke(status, bitmap, new Handle(), new Pointer(this));
    status.checkStatus();
  }

  public final void dispose() {
    final Function disposeImage = GdiPlus.getFunction("GdipDisposeImage");
    final GdiplusStatus status = new GdiplusStatus();
    disposeImage.invoke(status, this);
    status.checkStatus();
  }

  public static class EncoderParameters extends Structure {
    private ULongInt count;
    private ComplexArray parameters;

    public EncoderParameters(EncoderParameter[] parameters) {
      this.count = new ULongInt(parameters.length);
      this.parameters = new ComplexArray(parameters);
      // Both fields are registered in layout order with 8-byte alignment, so the native side reads
      // the count before the array.
      init(new Parameter[]{count, this.parameters}, (short) 8);
    }

    public ULongInt getCount() {
      return count;
    }

    public ComplexArray getParameters() {
      return parameters;
    }
  }

  public static class EncoderParameter extends Structure {
    private GUID guid;
    private ULongInt numberOfValues;
    private ULongInt type;
    private Pointer value;

    public EncoderParameter(GUID guid, int numberOfValues,
                            EncoderParameterValueType type, Pointer value) {
      this.guid = guid;
      this.numberOfValues = new ULongInt(numberOfValues);
      this.type = new ULongInt(type.getValue());
      this.value = value;
      // Field order here fixes the native layout: GUID, then count, type and value pointer.
      init(new Parameter[]{this.guid, this.numberOfValues, this.type, this.value}, (short) 8);
    }

    /**
     * Builds a one-value long parameter whose pointer targets the quality percentage, under the
     * GUID given here.
     */
    public static EncoderParameter createQualityParameter(CompressionQuality quality) {
      return new EncoderParameter(GUID.string2GUID("{1d5be4b5-fa4a-452d-9cdd-5db35105e7eb}"), 1,
          EncoderParameterValueType.EncoderParameterValueTypeLong,
          new Pointer(new ULongInt(quality.getPercentage())));
    }

    /**
     * Same shape as the quality parameter, with the percentage under a different GUID.
     */
    public static EncoderParameter createCompressionParameter(CompressionQuality quality) {
      return new EncoderParameter(GUID.string2GUID("{e09d739d-ccd4-44ee-8eba-3fbf8be4fc58}"), 1,
          EncoderParameterValueType.EncoderParameterValueTypeLong,
          new Pointer(new ULongInt(quality.getPercentage())));
    }

    public GUID getGuid() {
      return guid;
    }

    public ULongInt getNumberOfValues() {
      return numberOfValues;
    }

    public ULongInt getType() {
      return type;
    }

    public Pointer getValue() {
      return value;
    }
  }

  /**
   * Each constant carries the numeric code written into a parameter's type field, so only getValue
   * matters natively, not the ordinal.
   */
  enum EncoderParameterValueType {
    EncoderParameterValueTypeByte(0x01),
    EncoderParameterValueTypeASCII(0x02),
    EncoderParameterValueTypeShort(0x03),
    EncoderParameterValueTypeLong(0x04),
    EncoderParameterValueTypeRational(0x05),
    EncoderParameterValueTypeLongRange(0x06),
    EncoderParameterValueTypeUndefined(0x07),
    EncoderParameterValueTypeRationalRange(0x08),
    EncoderParameterValueTypePointer(0x09);

    private int value;

    EncoderParameterValueType(int val) {
      this.value = val;
    }

    public final int getValue() {
      return value;
    }
  }

}
