/*
 * Java wrapper around a native COM interface that extends the writer-configuration wrapper. The
 * superclass handles vtable slots 3 to 10, and this class adds slots 11 to 14 for looking up a
 * stream by pin, getting and setting parameters, and resetting multi-pass state. Each method turns
 * its arguments into jniwrapper types, calls invokeStandardVirtualMethod on the wrapped pointer,
 * and reads any out-values back from the holders it passed.
 */
package com.teamdev.jxcapture.video.win.directshow.encoding.wmv.impl;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.AsfWriterConfigParam;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IConfigAsfWriter2;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class IConfigAsfWriter2Impl extends IConfigAsfWriterImpl implements IConfigAsfWriter2 {
  public static final String INTERFACE_IDENTIFIER = "{7989CCAA-53F0-44f0-884A-F3B03F6AE066}";
  private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

  public IConfigAsfWriter2Impl() {
  }

  public IConfigAsfWriter2Impl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  public IConfigAsfWriter2Impl(IUnknown unknown) {
    super(unknown);
  }

  public IConfigAsfWriter2Impl(ComObject comObject, ClsCtx clsCtx) throws ComException {
    super(comObject, clsCtx);
  }

  public IConfigAsfWriter2Impl(ComObject comObject, IUnknown outerUnknown, ClsCtx clsCtx) throws ComException {
    super(comObject, outerUnknown, clsCtx);
  }

  public IConfigAsfWriter2Impl(Pointer.Void nativePointer) {
    super(nativePointer);
  }

  public int streamNumFromPin(IPin pin) throws ComException {
    // The native side writes a 16-bit unsigned stream number into this holder, and it is widened
    // to int, so results lie in 0 to 65535.
    UInt16 streamNum = new UInt16();
    invokeStandardVirtualMethod(11, (byte) 2, (Parameter) pin, new Pointer(streamNum));

    return (int) streamNum.getValue();
  }

  public void setParam(AsfWriterConfigParam param, int dwParam1, int dwParam2) throws ComException {
    invokeStandardVirtualMethod(12, (byte) 2,
        new UInt32(param.getValue()),
        new UInt32(dwParam1),
        new UInt32(dwParam2));
  }

  public void getParam(AsfWriterConfigParam param, UInt16 pdwParam1, UInt16 pdwParam2) throws ComException {
    // Native outputs land in 32-bit temporaries first and are then copied into the caller's 16-bit
    // holders. Those holders must not be null, or the copy throws after the native call has
    // already run.
    UInt32 param1 = new UInt32();
    UInt32 param2 = new UInt32();
    invokeStandardVirtualMethod(13, (byte) 2,
        new UInt32(param.getValue()),
        new Pointer(param1),
        new Pointer(param2));
    pdwParam1.setValue(param1.getValue());
    pdwParam2.setValue(param2.getValue());
  }

  public void resetMultiPassState() throws ComException {
    invokeStandardVirtualMethod(14, (byte) 2);
  }

  @Override
  public IID getIID() {
    return iid;
  }

  @Override
  public Object clone() {
    return new IConfigAsfWriter2Impl(this);
  }
}
